/*
 * Holds a shared string constant whose value is "mysql".
 */
package in.bottomhalf.ps.model;

public class JPLConstant {
    public static final String MYSQL = "mysql";
}
