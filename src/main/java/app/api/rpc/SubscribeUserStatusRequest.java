/*
 * Builds the JSON-RPC subscribe_user_status call; the user set is flattened into one comma-joined
 * string, and onResponse can swap the token.
 */
package app.api.rpc;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class SubscribeUserStatusRequest extends JsonRpcRequest<SubscribeUserStatusRequest.SubscribeUserStatusParams> {

    public SubscribeUserStatusRequest(String authToken, Set<String> users) {
        requestId = randomId();
        methodName = "subscribe_user_status";
        params = new SubscribeUserStatusParams(authToken, users);
    }

    @Override
    public void onResponse(String response) {
        this.params.authToken = response;
    }

    public static class SubscribeUserStatusParams {

        @SerializedName("auth_token")
        private String authToken;

        @SerializedName("user")
        private String user;

        public SubscribeUserStatusParams(String authToken, Set<String> users) {
            this.authToken = authToken;
            // The set's iteration order decides the string order; for example users a and b give
            // "a,b".
            this.user = TextUtils.join(",", users);
        }
    }
}
