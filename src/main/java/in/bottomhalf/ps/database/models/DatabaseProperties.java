/*
 * Holds the settings for one database connection, which Spring binds from properties under the
 * spring.datasource prefix. Callers run validate before using a connection; it throws on the first
 * required field that is unset.
 */
package in.bottomhalf.ps.database.models;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * One connection: the top-level spring.datasource fields, and each entry of
 * spring.datasource.connections.
 */
@Component
@ConfigurationProperties(prefix = "spring.datasource")
public class DatabaseProperties {
    private String url;
    private String database;
    /**
     * Spring's relaxed binding fills this from the key user-id.
     */
    private String userId;
    private String password;
    private String driverClassName;

    /**
     * Every field that Template reads must be set; the password may be empty.
     */
    public void validate() throws Exception {
        // The order of these checks decides the message. For example, with both url and database
        // absent, the exception names only 'url'.
        require("url", url);
        require("database", database);
        require("user-id", userId);
        require("driver-class-name", driverClassName);
        // The password gets a null check only, so a configured "password=" (the empty string)
        // passes, as the report connection in DataSourceStartupTests shows.
        if (password == null) {
            throw new Exception("Database property 'password' is not set");
        }
    }

    /**
     * isBlank makes whitespace-only values such as "  " count as unset, the same as null.
     */
    private static void require(String name, String value) throws Exception {
        if (value == null || value.isBlank()) {
            throw new Exception("Database property '" + name + "' is not set");
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public void setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }
}
