/*
 * Extends BaseResponse with the JSON "result" member kept as an untyped JsonElement for the caller
 * to parse.
 */
package app.api.rpc;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.beldavio.android_app.bifrost.messages.BaseResponse;

public class ResultResponse extends BaseResponse {

    @SerializedName("result")
    private JsonElement result;

    public JsonElement getResult() {
        return result;
    }
}
