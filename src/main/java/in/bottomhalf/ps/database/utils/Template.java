/*
 * Builds a JdbcTemplate over a DriverManagerDataSource configured from DatabaseProperties;
 * getTemplate calls getDatasource and attaches the result.
 */
package in.bottomhalf.ps.database.utils;

import in.bottomhalf.ps.database.models.DatabaseProperties;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class Template {
    /**
     * DriverManagerDataSource opens a new connection for each request and does no pooling.
     */
    public DriverManagerDataSource getDatasource(DatabaseProperties databaseProperties) {
        final var dataSource = new DriverManagerDataSource();
        dataSource.setDriverClassName(databaseProperties.getDriverClassName());
        // The database name is appended to the base URL with no separator, so a base ending in "/"
        // plus database "app" gives that base followed by "app"; without the slash the two run
        // together.
        dataSource.setUrl(databaseProperties.getUrl() + databaseProperties.getDatabase());
        dataSource.setUsername(databaseProperties.getUserId());
        dataSource.setPassword(databaseProperties.getPassword());
        dataSource.setCatalog(databaseProperties.getDatabase());
        return dataSource;
    }

    public JdbcTemplate getTemplate(DatabaseProperties databaseProperties) {
        final var template = new JdbcTemplate();
        template.setDataSource(getDatasource(databaseProperties));
        return template;
    }
}
