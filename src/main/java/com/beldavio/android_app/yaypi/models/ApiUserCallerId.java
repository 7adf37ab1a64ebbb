/*
 * Payload naming a caller id by uuid, which Gson writes as a caller_id object holding that uuid.
 */
package com.beldavio.android_app.yaypi.models;

import com.google.gson.annotations.SerializedName;

public class ApiUserCallerId {

    @SerializedName("caller_id")
    private CallerId callerId;

    public ApiUserCallerId(String callerIdUuid) {
        this.callerId = new CallerId(callerIdUuid);
    }

    public static class CallerId {

        @SerializedName("uuid")
        private String uuid;

        public CallerId(String uuid) {
            this.uuid = uuid;
        }
    }
}
