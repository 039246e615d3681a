/*
 * Holds named datasource settings bound under the spring.datasource prefix, one DatabaseProperties
 * per key, and resolves a connection by name. The startup configuration may add a "default" entry
 * to the same map this bean returns.
 */
package in.bottomhalf.ps.database.models;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.autoconfigure.service.connection.ConnectionDetailsNotFoundException;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "spring.datasource")
public class MultiDataSourceProperties {

    /**
     * Only logs whether any connections were bound; an empty map does not fail here.
     */
    @PostConstruct
    public void init() {
        if(connections.isEmpty()){
            System.out.println("MultiDataSourceConfig not found!");
        }else {
            System.out.println("MultiDataSourceConfig loaded successfully!");
        }
    }

    public void validate() {
        if (connections.isEmpty()) {
            throw new ConnectionDetailsNotFoundException("No database configuration found. Please add 'spring.database.connections' property in your application (.yml or .properties) file.");
        }
    }

    private Map<String, DatabaseProperties> connections = new HashMap<>();

    /**
     * Returns the live map, so callers that put entries change this bean's state.
     */
    public Map<String, DatabaseProperties> getConnections() {
        return connections;
    }

    /**
     * Throws when nothing is configured; an unmatched name, e.g. "reports" when only "default"
     * exists, returns whatever entry the map iterates first.
     */
    public DatabaseProperties getConfig(String name) {
        if (connections == null || connections.isEmpty()) {
            throw new ConnectionDetailsNotFoundException("No database configuration found with name [" + name + "]. Please add 'spring.database' property in your application (.yml or .properties) file.");
        } else if (!connections.containsKey(name)) {
            // Unknown name: fall back to the first configured connection
            return connections.entrySet().iterator().next().getValue();
        }

        return connections.get(name);
    }

    public void setConnections(Map<String, DatabaseProperties> connections) {
        this.connections = connections;
    }

    /**
     * Snapshot list: adding or removing items leaves the map unchanged, though the elements are
     * the same objects.
     */
    public List<DatabaseProperties> asList() {
        return new ArrayList<>(connections.values());
    }

}
