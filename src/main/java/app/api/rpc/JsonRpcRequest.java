/*
 * Base JSON-RPC frame: subclasses set the method, id and params in their constructors, and Gson
 * writes them with the fixed "2.0" version.
 */
package app.api.rpc;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * A JSON-RPC 2.0 request frame.
 */
public class JsonRpcRequest<T> {

    @SerializedName("jsonrpc")
    private final String version;

    @SerializedName("method")
    public String methodName;

    @SerializedName("id")
    public String requestId;

    @SerializedName("params")
    public T params;

    public JsonRpcRequest() {
        this.version = "2.0";
    }

    /**
     * A new random UUID string on each call, used by subclasses as the request id.
     */
    public String randomId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Does nothing by default; subclasses override it to take a value from a response string.
     */
    public void onResponse(String response) {

    }
}
