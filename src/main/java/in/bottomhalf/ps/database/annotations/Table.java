/*
 * Runtime-retained annotation for type declarations, carrying optional key and name strings
 * readable through reflection.
 */
package in.bottomhalf.ps.database.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    public String key() default "";

    public String name() default "";
}
