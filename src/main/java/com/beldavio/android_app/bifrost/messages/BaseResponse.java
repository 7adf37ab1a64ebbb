package com.beldavio.android_app.bifrost.messages;

import e.d.d.q.b;

import java.util.Locale;

/**
 * JSON-RPC response envelope. jsonrpc is always "2.0" after construction; id and error come from
 * parsing.
 */
public class BaseResponse {

  @b("jsonrpc")
  private final String jsonrpc;

  @b("id")
  private String id;

  @b("error")
  private Error error;

  public BaseResponse() {
    jsonrpc = "2.0";
  }

  public Error getError() {
    return error;
  }

  public String getId() {
    return id;
  }

  public static class Error {
    @b("code")
    private int code;

    @b("message")
    private String message;

    @b("data")
    private Object data;

    public String describe() {
      // Code 5 with message "bad" gives "5 - bad". Locale.US keeps the digits the same on every
      // device.
      return String.format(Locale.US, "%d - %s", code, message);
    }
  }
}
