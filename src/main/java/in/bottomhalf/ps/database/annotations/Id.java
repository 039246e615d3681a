/*
 * Runtime-retained marker annotation for fields, with no members; only its presence can be
 * checked.
 */
package in.bottomhalf.ps.database.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
