/*
 * A request frame whose params stay as an untyped Gson JsonElement.
 */
package app.api.rpc;

import com.google.gson.JsonElement;

public class RawRequest extends JsonRpcRequest<JsonElement> {
}
