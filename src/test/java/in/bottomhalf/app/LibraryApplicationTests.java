/*
 * Runs the library end to end in a full Spring Boot context. Before the context starts,
 * startTokenHub launches stubs/TokenHub.java as a child JVM on a free port. It reads the URL from
 * the child's first output line and registers it as properties; stopTokenHub ends the process
 * after all tests. The tests cover stored-procedure calls, the signature of a generated token, and
 * refusal of a wrong access token.
 */
package in.bottomhalf.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import in.bottomhalf.ps.database.utils.DbParameters;
import in.bottomhalf.ps.database.utils.DbProcedureManager;
import in.bottomhalf.ps.service.TokenHubService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Types;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * An application outside in.bottomhalf.ps that only has the library on its classpath, against the
 * database of db/setup.sql and the token servers' stand-in, stubs/TokenHub.java.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/",
        "spring.datasource.database=ps_demo",
        "spring.datasource.user-id=ps_user",
        "spring.datasource.password=ps_pass",
        "spring.datasource.driver-class-name=org.mariadb.jdbc.Driver"})
class LibraryApplicationTests {
    // The child process and the bottomhalf.token property both receive this value, so the hub
    // accepts the service's requests. Changing the value in only one place makes every token test
    // fail.
    static final String ACCESS_TOKEN = "test-access-token";
    // Static because both the @DynamicPropertySource method and the @AfterAll method are static.
    static Process tokenHub;

    // A nested static configuration class gives @SpringBootTest an application to start from the
    // test's own package.
    @SpringBootApplication
    static class Application {
    }

    // The item_id key maps onto itemId, and name matches by its own name.
    public static class Item {
        @JsonProperty("item_id")
        public int itemId;
        public String name;
    }

    // The expected payload asserted in generatesATokenSignedWithTheHubSecret is built from these
    // two values.
    static class Claims {
        String userId = "42";
        String role = "admin";
    }

    @Autowired
    DbProcedureManager dbProcedureManager;
    @Autowired
    TokenHubService tokenHubService;
    @Autowired
    ObjectMapper mapper;

    // Runs before the context is created, so the hub URLs and access token already exist as
    // properties when TokenHubService is built.
    @DynamicPropertySource
    static void startTokenHub(DynamicPropertyRegistry registry) throws Exception {
        // Uses the running JDK's java launcher to run the source file directly, and port "0" lets
        // the child pick a free port. redirectErrorStream merges stderr, so a startup error
        // becomes the first line read.
        tokenHub = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/TokenHub.java", "0", ACCESS_TOKEN).redirectErrorStream(true).start();
        final String line = new BufferedReader(new InputStreamReader(tokenHub.getInputStream())).readLine();
        final String url = line.substring(line.indexOf("http"));
        registry.add("bottomhalf.hub.url", () -> url + "/hub");
        registry.add("bottomhalf.token.url", () -> url + "/token");
        registry.add("bottomhalf.token", () -> ACCESS_TOKEN);
    }

    @AfterAll
    static void stopTokenHub() {
        // Ends the child JVM so that it does not outlive the test run and keep its port open.
        tokenHub.destroy();
    }

    @Test
    void callsStoredProceduresInsideARequest() throws Exception {
        // Item 2 exists with the name Notebook, and item 99 does not.
        final var second = new DbParameters("_item_id", 2, Types.INTEGER);
        final var missing = new DbParameters("_item_id", 99, Types.INTEGER);

        assertEquals("Notebook", dbProcedureManager.execute("sp_item_get_by_id", List.of(second), Item.class).name);
        // When the procedure returns no row, execute yields null instead of throwing.
        assertNull(dbProcedureManager.execute("sp_item_get_by_id", List.of(missing), Item.class));
        assertEquals(List.of(1, 2, 3),
                dbProcedureManager.getList("sp_item_get_all", Item.class).stream().map(item -> item.itemId).toList());
        // When nothing matches, getList with varargs parameters returns an empty list, not null.
        assertEquals(List.of(), dbProcedureManager.getList("sp_item_get_by_id", Item.class, missing));
        // The rename returns no row, so execute yields null. The rename changes only item 3, so
        // the read of item 2 below is unaffected.
        assertNull(dbProcedureManager.execute("sp_item_rename",
                List.of(new DbParameters("_item_id", 3, Types.INTEGER), new DbParameters("_name", "Stapler", Types.VARCHAR)), Item.class));
        assertEquals("Notebook", dbProcedureManager.getRecords("sp_item_get_by_id", List.of(second), Item.class).get(0).name);
    }

    @Test
    void generatesATokenSignedWithTheHubSecret() throws Exception {
        // The split pattern escapes the dot, because a bare "." would match every character. The
        // three parts are the header, the payload and the signature.
        final String[] token = ((String) tokenHubService.generateToken(new Claims()).getResponseBody()).split("\\.");

        final var mac = Mac.getInstance("HmacSHA256");
        // getTokenRequest holds the secret that generateToken fetched from the hub, so this call
        // must come after generateToken.
        mac.init(new SecretKeySpec(tokenHubService.getTokenRequest().getSecret().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        final byte[] signature = mac.doFinal((token[0] + "." + token[1]).getBytes(StandardCharsets.UTF_8));
        // The signature is compared as unpadded base64url, the encoding the token uses.
        assertEquals(token[2], Base64.getUrlEncoder().withoutPadding().encodeToString(signature));
        // The decoded payload must equal exactly these two claims, with "42" kept as a string.
        assertEquals(Map.of("userId", "42", "role", "admin"), mapper.readValue(Base64.getUrlDecoder().decode(token[1]), Map.class));
    }

    @Test
    void refusesAWrongAccessToken() {
        // Overwrites the private field on the shared singleton service. The finally block restores
        // it so later tests in the same context still work.
        ReflectionTestUtils.setField(tokenHubService, "tokenHubKey", "wrong-access-token");
        try {
            // The hub answers 401 to an unknown access token, so the test accepts any exception.
            assertThrows(Exception.class, () -> tokenHubService.generateToken(new Claims()));
        } finally {
            ReflectionTestUtils.setField(tokenHubService, "tokenHubKey", ACCESS_TOKEN);
        }
    }
}
