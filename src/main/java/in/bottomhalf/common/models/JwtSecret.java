package in.bottomhalf.common.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * The secret handed out by the token hub, and the claims sent with it to the token manager.
 */
public class JwtSecret {
    @JsonProperty("Secret")
    String secret;
    @JsonProperty("Claims")
    Map<String, Object> claims;

    public String getSecret() {
        return secret;
    }

    public void setClaims(Map<String, Object> claims) {
        this.claims = claims;
    }
}
