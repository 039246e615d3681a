/*
 * Runtime-retained field annotation with one optional key string, readable through reflection at
 * runtime.
 */
package in.bottomhalf.ps.database.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Transient {
    public String key() default "";
}
