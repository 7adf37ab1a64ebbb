/*
 * Generic envelope for API replies: a status code, an extended code, a message and a typed result
 * payload.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Objeto básico para recibir un Result genérico en las llamadas API
 */
public class ApiResponse<T> {
    @SerializedName("status_code")
    private int statusCode;

    @SerializedName("extended_code")
    private int extendedCode;

    @SerializedName("status_message")
    private String statusMessage;

    @SerializedName("result")
    private T result;

    public T getResult() {
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Integer division keeps the hundreds digit, so any code from 200 to 299 counts as success:
     * 204 / 100 = 2 gives true, while 302 / 100 = 3 gives false.
     */
    public boolean isSuccess() {
        return statusCode / 100 == (int) 0x2;
    }

}
