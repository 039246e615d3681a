package in.bottomhalf.ps.database.utils;

/**
 * One procedure parameter: its name, its value and its java.sql.Types code.
 */
public class DbParameters {
    String parameter;
    Object value;
    int type;

    public DbParameters(String parameter, Object value, int type) {
        this.parameter = parameter;
        this.value = value;
        this.type = type;
    }
}
