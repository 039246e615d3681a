/*
 * Runs stored procedures through Spring JDBC and maps rows of the first returned result set onto
 * caller-supplied classes with Jackson. executeProcedure builds a SimpleJdbcCall on the configured
 * catalog, declares each parameter by name and SQL type, and returns the raw output map. execute,
 * getList and getRecords call it and then convert the map entry under "#result-set-1" into a list
 * of the target class; they differ only in what they return for no rows. The bean is
 * request-scoped behind a class proxy, so each HTTP request gets its own instance and its own
 * JdbcTemplate.
 */
package in.bottomhalf.ps.database.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import in.bottomhalf.ps.database.models.DatabaseProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;

@Component
@RequestScope(proxyMode = ScopedProxyMode.TARGET_CLASS)
public class DbProcedureManager {
    @Autowired
    ObjectMapper mapper;
    @Autowired
    DatabaseProperties databaseProperties;
    /**
     * Built in the constructor from the constructor-injected properties, so every request-scoped
     * instance creates a new template and data source.
     */
    private final JdbcTemplate jdbcTemplate;

    @Autowired
    public DbProcedureManager(DatabaseProperties databaseProperties) {
        this.jdbcTemplate = new Template().getTemplate(databaseProperties);
    }

    /**
     * Runs no query; converts the given map's "#result-set-1" entry to a list of clazz and returns
     * its first element, or null when that entry is absent or has no rows.
     */
    public <T> T convertType(final Map<String, Object> resultSet, final Class<T> clazz) {
        var type = TypeFactory.defaultInstance().constructCollectionType(List.class, clazz);

        List<T> result = mapper
                .convertValue(resultSet.get("#result-set-1"), type);

        if (result == null || result.isEmpty()) {
            return null;
        }

        return result.get(0);
    }

    /**
     * Returns only the first row as tClass, or null when there are no rows; any further rows are
     * dropped.
     */
    public <T> T execute(String procedureName, List<DbParameters> sqlParams, Class<T> tClass) throws Exception {
        final var resultSet = executeProcedure(procedureName, sqlParams);

        var type = TypeFactory.defaultInstance().constructCollectionType(List.class, tClass);

        List<T> result = mapper
                .convertValue(resultSet.get("#result-set-1"), type);

        if (result == null || result.isEmpty()) {
            return null;
        }

        return result.get(0);
    }

    /**
     * Varargs form of the list call; unlike getRecords it returns an empty list instead of null
     * when nothing comes back. Passing no parameters calls the procedure with none declared.
     */
    public <T> List<T> getList(String procedureName, Class<T> tClass, DbParameters... sqlParams) throws Exception {
        final var resultSet = executeProcedure(procedureName, Arrays.stream(sqlParams).toList());
        var type = TypeFactory.defaultInstance().constructCollectionType(List.class, tClass);

        List<T> result = mapper
                .convertValue(resultSet.get("#result-set-1"), type);

        if (result == null || result.isEmpty()) {
            return new ArrayList<>();
        }
        return result;
    }

    /**
     * Returns the converted list as is, so the result is null when the output map has no
     * "#result-set-1" entry.
     */
    public <T> List<T> getRecords(String procedureName, List<DbParameters> sqlParams, Class<T> tClass)
            throws Exception {

        final var resultSet = executeProcedure(procedureName, sqlParams);
        var type = TypeFactory.defaultInstance().constructCollectionType(List.class, tClass);

        return mapper
                .convertValue(resultSet.get("#result-set-1"), type);
    }

    /**
     * Result sets appear in the returned map under keys such as "#result-set-1". Any failure,
     * including a null sqlParams list hitting the loop, is rethrown wrapped in a plain Exception.
     */
    public <T> Map<String, Object> executeProcedure(String procedureName, List<DbParameters> sqlParams)
            throws Exception {

        // The catalog name comes from the field-injected properties, while the template it runs on
        // was built from the constructor-injected ones.
        final var simpleJdbcCall = new SimpleJdbcCall(jdbcTemplate)
                .withCatalogName(databaseProperties.getDatabase())
                .withProcedureName(procedureName);

        final Map<String, Object> paramSet = new HashMap<String, Object>();

        try {
            // Each parameter goes into the value map and the declared list together; a repeated
            // name overwrites the earlier value in the map.
            for (final DbParameters dbParameters : sqlParams) {
                paramSet.put(dbParameters.parameter, dbParameters.value);
                simpleJdbcCall.addDeclaredParameter(new SqlParameter(dbParameters.parameter, dbParameters.type));
            }

            return simpleJdbcCall.execute(paramSet);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

}
