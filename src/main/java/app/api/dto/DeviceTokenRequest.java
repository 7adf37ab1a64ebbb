/*
 * Body carrying one device token under the key device_token.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

public class DeviceTokenRequest {
    @SerializedName("device_token")
    private String deviceToken;
}
