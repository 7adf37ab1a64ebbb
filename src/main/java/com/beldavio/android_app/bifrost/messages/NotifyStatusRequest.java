/*
 * Builds a JSON-RPC request for the method notify_message_status with a random request id. The
 * constructor's arguments go into a nested Report stamped with the current time, while the auth
 * token sits at the top of the params. When onResponse receives a new token it overwrites the
 * token in these same params, so any later serialization of this request carries it.
 */
package com.beldavio.android_app.bifrost.messages;

import app.api.rpc.JsonRpcRequest;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class NotifyStatusRequest extends JsonRpcRequest<NotifyStatusRequest.Params> {
  public NotifyStatusRequest(String authToken, String from, String messageId, String type, String status) {
    super();
    requestId = randomId();
    methodName = "notify_message_status";
    params = new Params(authToken, from, messageId, type, status);
  }

  @Override
  public void onResponse(String newToken) {
    Params.setAuthToken(params, newToken);
  }

  public static class Params {
    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("user")
    private String user;

    @SerializedName("to")
    private String to;

    @SerializedName("time")
    private Date time;

    @SerializedName("to_type")
    private String toType;

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private String status;

    @SerializedName("report")
    private Report report;

    public Params(String authToken, String from, String messageId, String type, String status) {
      this.authToken = authToken;
      // Report takes its arguments in a different order from this constructor: from becomes the
      // report's user, messageId its to, and type its to_type. The outer user, to, time, to_type,
      // message and status fields are left unset by this constructor.
      this.report = new Report(from, messageId, type, status, new Date());
    }

    public String getMessage() {
      return message;
    }

    public String getTo() {
      return to;
    }

    public String getUser() {
      return user;
    }

    public String getStatus() {
      return status;
    }

    public String getToType() {
      return toType;
    }

    /**
     * Static setter that overwrites the token on the given params and returns that same token.
     */
    public static String setAuthToken(Params input, String authToken) {
      input.authToken = authToken;
      return authToken;
    }

    public static class Report {

      @SerializedName("user")
      private String user;

      @SerializedName("time")
      private Date time;

      @SerializedName("status")
      private String status;

      @SerializedName("to")
      private String to;

      @SerializedName("to_type")
      private String toType;

      public Report(String user, String to, String toType, String status, Date time) {
        this.user = user;
        this.to = to;
        this.toType = toType;
        this.status = status;
        this.time = time;
      }
    }
  }
}
