/*
 * Error payload adding ErrorCode and ErrorMessage JSON fields to ApiResponse.
 */
package in.bottomhalf.ps.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ApiErrorResponse extends ApiResponse {
    @JsonProperty("ErrorCode")
    String errorCode;
    @JsonProperty("ErrorMessage")
    String errorMessage;
}
