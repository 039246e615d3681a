/*
 * Runtime-retained field annotation carrying two optional strings, key and name, both readable
 * through reflection.
 */
package in.bottomhalf.ps.database.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    public String key() default "";

    public String name() default "";
}
