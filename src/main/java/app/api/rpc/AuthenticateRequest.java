/*
 * Builds the JSON-RPC "authenticate" call: the constructor fills the inherited frame fields with a
 * fresh random id, the method name and a nested params object that Gson writes under snake_case
 * keys.
 */
package app.api.rpc;

import com.google.gson.annotations.SerializedName;

/**
 * A request to authenticate a device token for a user.
 */
public class AuthenticateRequest extends JsonRpcRequest<AuthenticateRequest.AuthenticateParams> {

  public AuthenticateRequest(String deviceToken, String username, Boolean userStatusOnly) {
    requestId = randomId();
    methodName = "authenticate";
    // The Boolean argument is unboxed into the params' primitive boolean parameter here and boxed
    // again into its Boolean field.
    params = new AuthenticateParams(deviceToken, username, userStatusOnly);
  }

  public static class AuthenticateParams {

    @SerializedName("device")
    private final String device;

    @SerializedName("device_token")
    private final String deviceToken;

    @SerializedName("username")
    private final String username;

    @SerializedName("user_status_only")
    private final Boolean userStatusOnly;

    public AuthenticateParams(String deviceToken, String username, boolean userStatusOnly) {
      // Every authenticate call reports the device as "android"; callers cannot set it.
      this.device = "android";
      this.deviceToken = deviceToken;
      this.username = username;
      this.userStatusOnly = userStatusOnly;
    }
  }
}
