/*
 * Request body carrying one use_direct flag, a Boolean that may be null.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

public class DirectCallSetting {
    @SerializedName("use_direct")
    private Boolean useDirect;

    public DirectCallSetting(Boolean useDirect) {
        this.useDirect = useDirect;
    }
}
