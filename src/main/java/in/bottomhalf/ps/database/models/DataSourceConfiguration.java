/*
 * Startup check that merges and validates datasource settings once both property beans are bound.
 * A single top-level URL is validated and registered under "default" in the shared connections
 * map. Otherwise every named connection must validate, or startup fails.
 */
package in.bottomhalf.ps.database.models;

import jakarta.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;

@Configuration
@DependsOn({"databaseProperties", "multiDataSourceProperties"})
public class DataSourceConfiguration {
    @Autowired
    DatabaseProperties databaseProperties;
    @Autowired
    MultiDataSourceProperties multiDataSourceProperties;

    @PostConstruct
    public void ConfigureDatabase() throws Exception {
        if (databaseProperties == null) {
            throw new Exception("Fail to construct the database fields class");
        }

        if (multiDataSourceProperties == null) {
            throw new Exception("Fail to construct the database manager");
        }

        // A top-level URL takes the single-connection path, and named connections already in the
        // map are then not validated here.
        if (databaseProperties.getUrl() != null) {
            databaseProperties.validate();
            multiDataSourceProperties.getConnections().put("default", databaseProperties);

        } else {
            if (multiDataSourceProperties.getConnections().isEmpty()) {
                throw new Exception("Database configuration not found");
            } else {
                // The first entry that fails validation stops the loop, and because it throws from
                // the post-construct method, context startup is aborted.
                multiDataSourceProperties.getConnections().forEach((key, value) -> {
                    try {
                        value.validate();
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                        throw new RuntimeException("Database configuration detail not found or missing field for: " + key);
                    }
                });
            }
        }
    }

}
