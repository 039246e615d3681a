/*
 * Obtains a JwtSecret from a token hub, then asks a token manager to issue a token carrying an
 * object's fields as claims. generateToken first calls getTokenRequest, which points the shared
 * HttpRequestService at the hub URL, sends the configured access key and converts the reply body
 * into a JwtSecret. It then repoints the same service at the token manager URL and sends that
 * JwtSecret with the claims attached. Because both steps change the URL on one shared service, the
 * hub call must finish before the URL is switched.
 */
package in.bottomhalf.ps.service;

import com.fasterxml.jackson.databind.ObjectMapper;

import in.bottomhalf.common.models.JwtSecret;
import in.bottomhalf.ps.model.ApiResponse;
import in.bottomhalf.ps.model.TokenHubRequestBody;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class TokenHubService {
    @Autowired
    HttpRequestService httpRequestService;
    @Value("${bottomhalf.token.url}")
    String tokenManagerUri;
    @Value("${bottomhalf.token}")
    String tokenHubKey;

    @Value("${bottomhalf.hub.url}")
    String tokenHubUrl;

    @Autowired
    ObjectMapper mapper;

    /**
     * Claims hold only fields declared directly on the object's class, including static ones but
     * not inherited ones, keyed by field name; null values are kept in the map.
     */
    public ApiResponse generateToken(Object claimObject) throws Exception {
        try {
            final var claims = new HashMap<String, Object>();

            var jwtSecret = getTokenRequest();
            // This must come after getTokenRequest, which leaves the service pointed at the hub
            // URL.
            this.httpRequestService.setHttpUrl(tokenManagerUri);
            Class<?> clazz = claimObject.getClass();
            for (var field : clazz.getDeclaredFields()) {
                field.setAccessible(true); // Make private fields accessible
                Object value = field.get(claimObject);
                claims.put(field.getName(), value);
            }
            jwtSecret.setClaims(claims);
            return httpRequestService.invoke(jwtSecret);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Repoints the shared HTTP service at the hub URL and maps the response body onto JwtSecret;
     * any extra state left on the service stays for the next caller.
     */
    public JwtSecret getTokenRequest() throws Exception {
        this.httpRequestService.setHttpUrl(tokenHubUrl);
        final var tokenHubRequestBody = new TokenHubRequestBody();
        tokenHubRequestBody.setAccessToken(tokenHubKey);
        final var response = this.httpRequestService.invoke(tokenHubRequestBody);

        return mapper
                .convertValue(response.getResponseBody(), JwtSecret.class);
    }
}
