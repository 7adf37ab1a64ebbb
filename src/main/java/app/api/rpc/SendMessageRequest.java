/*
 * Builds the JSON-RPC send_message call with a random id, holding the auth token, recipient,
 * recipient type, content and reply target in its params.
 */
package app.api.rpc;

import com.google.gson.annotations.SerializedName;

public class SendMessageRequest extends JsonRpcRequest<SendMessageRequest.SendMessageParams> {

    public SendMessageRequest(String authToken, String sipTo, String type, String content, String replyTo) {
        requestId = randomId();
        methodName = "send_message";
        params = new SendMessageParams(authToken, sipTo, type, content, replyTo);
    }

    /**
     * Replaces the stored auth token with the response string, so serializing this same request
     * again carries the new token.
     */
    @Override
    public void onResponse(String response) {
        this.params.authToken = response;
    }

    public static class SendMessageParams {
        @SerializedName("auth_token")
        private String authToken;

        @SerializedName("to")
        private String to;

        @SerializedName("to_type")
        private String toType;

        @SerializedName("content")
        private String content;

        @SerializedName("reply_to")
        private String replyTo;

        public SendMessageParams(String authToken, String sipTo, String type, String content, String replyTo) {
            this.authToken = authToken;
            // The sipTo argument is written under the JSON key "to".
            this.to = sipTo;
            this.toType = type;
            this.content = content;
            this.replyTo = replyTo;
        }
    }
}
