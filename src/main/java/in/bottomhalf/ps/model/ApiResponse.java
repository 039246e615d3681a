package in.bottomhalf.ps.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body a server answers with is serialized as "ResponseBody".
 */
public class ApiResponse {
    @JsonProperty("ResponseBody")
    Object responseBody;

    public Object getResponseBody() {
        return responseBody;
    }
}
