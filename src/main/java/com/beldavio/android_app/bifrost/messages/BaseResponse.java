/*
 * Base for JSON-RPC 2.0 replies read through Gson, carrying the request id and an optional error
 * with code, message and data.
 */
package com.beldavio.android_app.bifrost.messages;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class BaseResponse {

  @SerializedName("jsonrpc")
  private final String jsonrpc;

  @SerializedName("id")
  private String id;

  @SerializedName("error")
  private Error error;

  public BaseResponse() {
    // The version is fixed here; id and error get values only from deserialization.
    jsonrpc = "2.0";
  }

  public Error getError() {
    return error;
  }

  public String getId() {
    return id;
  }

  public static class Error {
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private Object data;

    public String describe() {
      // Renders the error as its code, a dash, then its message; Locale.US keeps the digits ASCII.
      return String.format(Locale.US, "%d - %s", code, message);
    }
  }
}
