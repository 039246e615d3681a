/*
 * Spring component declared for configuration properties under the "psi" prefix, with a single
 * string field, useDb.
 */
package in.bottomhalf.ps.model;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "psi")
public class LibConfiguration {
    String useDb;
}
