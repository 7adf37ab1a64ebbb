/*
 * Request body carrying only an activation code, sent under the key activation_code.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

public class ActivationRequest {
    @SerializedName("activation_code")
    private String activationCode;

    public ActivationRequest(String activationCode) {
        this.activationCode = activationCode;
    }
}
