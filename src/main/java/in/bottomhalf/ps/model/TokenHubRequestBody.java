/*
 * Request body that carries an access token, serialized under the JSON key "AccessToken".
 */
package in.bottomhalf.ps.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TokenHubRequestBody {
    @JsonProperty("AccessToken")
    String accessToken;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
