/*
 * Starts a Spring Boot web application with three HTTP endpoints that delegate to injected library
 * beans. The two GET routes read items through stored procedures on DbProcedureManager. The POST
 * route binds a JSON body to Claims and returns whatever TokenHubService produces for it. Spring
 * injects both fields before any handler can run.
 */
package in.bottomhalf.example;

import in.bottomhalf.ps.database.utils.DbParameters;
import in.bottomhalf.ps.database.utils.DbProcedureManager;
import in.bottomhalf.ps.model.ApiResponse;
import in.bottomhalf.ps.service.TokenHubService;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The host's part only: the library supplies DbProcedureManager and TokenHubService.
 */
@SpringBootApplication
@RestController
public class ExampleApplication {
    @Autowired
    DbProcedureManager dbProcedureManager;
    @Autowired
    TokenHubService tokenHubService;

    /**
     * Jackson binds the request JSON keys "userId" and "role" straight onto these public fields,
     * so the class needs no setters.
     */
    public static class Claims {
        public String userId;
        public String role;
    }

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @GetMapping("/items")
    public List<Map> items() throws Exception {
        // Each row of sp_item_get_all becomes a Map, so the JSON response reflects whatever
        // columns the procedure returns.
        return dbProcedureManager.getList("sp_item_get_all", Map.class);
    }

    @GetMapping("/items/{id}")
    public Map item(@PathVariable int id) throws Exception {
        // The path segment is parsed to int and passed as the INTEGER parameter _item_id. For an
        // unknown id, execute yields null, as LibraryApplicationTests expects for this procedure.
        return dbProcedureManager.execute("sp_item_get_by_id", List.of(new DbParameters("_item_id", id, Types.INTEGER)), Map.class);
    }

    @PostMapping("/token")
    public ApiResponse token(@RequestBody Claims claims) throws Exception {
        // The ApiResponse is returned as received, so the client sees the token under
        // "ResponseBody".
        return tokenHubService.generateToken(claims);
    }
}
