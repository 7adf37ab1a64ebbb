/*
 * Reply holding a pair code and the time it stops being valid, with that time parsed by Gson into
 * a java.util.Date.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PairCodeResponse {
    @SerializedName("pair_code")
    private String pairCode;

    @SerializedName("valid_until")
    private Date validUntil;

    public String getPairCode() {
        return pairCode;
    }

    public Date getValidUntil() {
        return validUntil;
    }
}
