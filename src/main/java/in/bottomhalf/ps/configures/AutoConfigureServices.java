/*
 * Spring Boot auto-configuration class that triggers component scanning of the packages matched by
 * its scan pattern.
 */
package in.bottomhalf.ps.configures;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.context.annotation.ComponentScan;

@AutoConfiguration
@ComponentScan(basePackages = "in.bottomhalf.ps.*")
public class AutoConfigureServices {
}
