/*
 * Response shape holding a list of DeviceSettings under the key devices.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceListResponse {
    @SerializedName("devices")
    private List<DeviceSettings> devices;
}
