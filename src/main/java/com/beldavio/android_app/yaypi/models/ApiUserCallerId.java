package com.beldavio.android_app.yaypi.models;

import e.d.d.q.b;

/**
 * Carries a single caller id uuid nested under "caller_id".
 */
public class ApiUserCallerId {

    @b("caller_id")
    private CallerId callerId;

    public ApiUserCallerId(String callerIdUuid) {
        this.callerId = new CallerId(callerIdUuid);
    }

    public static class CallerId {

        @b("uuid")
        private String uuid;

        public CallerId(String uuid) {
            this.uuid = uuid;
        }
    }
}
