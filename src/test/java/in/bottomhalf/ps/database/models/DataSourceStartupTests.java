/*
 * Starts minimal web contexts that contain only property binding, Jackson and
 * AutoConfigureServices. The tests check how spring.datasource properties become named connections
 * in MultiDataSourceProperties. They also check that startup fails with a specific message when a
 * connection lacks a field or when none is configured.
 */
package in.bottomhalf.ps.database.models;

import static org.assertj.core.api.Assertions.assertThat;

import in.bottomhalf.ps.configures.AutoConfigureServices;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;

class DataSourceStartupTests {
    /**
     * The runner is immutable, since each withPropertyValues call returns a new runner. Properties
     * added in one test therefore never leak into another.
     */
    private final WebApplicationContextRunner runner = new WebApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class,
                    JacksonAutoConfiguration.class, AutoConfigureServices.class));

    /**
     * Prefixes every field. For example, connection("connections.main.", "database=x") yields
     * "spring.datasource.connections.main.database=x".
     */
    private static String[] connection(String prefix, String... fields) {
        return Arrays.stream(fields).map(field -> "spring.datasource." + prefix + field).toArray(String[]::new);
    }

    /**
     * Supplies a complete, valid set of the five fields that DatabaseProperties.validate requires.
     */
    private static String[] connection(String prefix) {
        return connection(prefix, "url=jdbc:mariadb://localhost:3306/", "database=ps_demo", "user-id=ps_user",
                "password=ps_pass", "driver-class-name=org.mariadb.jdbc.Driver");
    }

    @Test
    void singleConnectionIsKeptAsDefault() {
        // An empty prefix puts the fields at the top level of spring.datasource.
        runner.withPropertyValues(connection("")).run(context -> {
            assertThat(context).hasNotFailed();
            // A single top-level connection is stored under the key "default", and its value is
            // the DatabaseProperties bean itself.
            assertThat(context.getBean(MultiDataSourceProperties.class).getConnections())
                    .containsOnlyKeys("default")
                    .containsValue(context.getBean(DatabaseProperties.class));
        });
    }

    @Test
    void namedConnectionsStartAndAreLookedUpByName() {
        // The two withPropertyValues calls add up, so both named connections are present. The
        // report connection's empty password still lets the context start.
        runner.withPropertyValues(connection("connections.main."))
                .withPropertyValues(connection("connections.report.", "url=jdbc:mariadb://localhost:3307/",
                        "database=reports", "user-id=reader", "password=", "driver-class-name=org.mariadb.jdbc.Driver"))
                .run(context -> {
                    final var properties = context.getBean(MultiDataSourceProperties.class);
                    assertThat(properties.getConnections()).containsOnlyKeys("main", "report");
                    assertThat(properties.getConfig("report").getDatabase()).isEqualTo("reports");
                    // A name with no entry falls back to the first connection in asList, not to
                    // null.
                    assertThat(properties.getConfig("unknown")).isSameAs(properties.asList().get(0));
                });
    }

    @Test
    void startupFailsWithoutAUsableConnection() {
        // This field list leaves out database for main, so startup fails with a message naming
        // "main".
        runner.withPropertyValues(connection("connections.main.", "url=jdbc:mariadb://localhost:3306/",
                "user-id=ps_user", "password=ps_pass", "driver-class-name=org.mariadb.jdbc.Driver"))
                .run(context -> assertThat(context.getStartupFailure()).rootCause()
                        .hasMessageContaining("missing field for: main"));
        // With no datasource properties at all, startup fails with its own message.
        runner.run(context -> assertThat(context.getStartupFailure()).rootCause()
                .hasMessage("Database configuration not found"));
    }
}
