package in.bottomhalf.ps.service;

import in.bottomhalf.ps.model.ApiResponse;

import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;

/**
 * One shared instance: the URL set last is the one the next invoke posts to.
 */
@Service
public class HttpRequestService {
    private final RestClient restClient = RestClient.create();
    private String httpUrl;

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public ApiResponse invoke(Object body) {
        return restClient.post()
                .uri(httpUrl)
                .contentType(MediaType.APPLICATION_JSON)
                .body(body)
                .retrieve()
                .body(ApiResponse.class);
    }
}
