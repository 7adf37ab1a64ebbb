/*
 * Parses the request's params JSON into a MessageDraft via Gson and converts it with toRequest;
 * any exception, including one from a null parse result, is logged and gives null.
 */
package app.api.rpc

import android.util.Log
import app.chat.group.PostBundle
import app.util.AppLog
import com.google.gson.Gson

object ChatMessageUtils {

    fun getChatMessage2(
        gson: Gson,
        rawRequest: RawRequest,
        localUserId: String
    ): PostBundle? {
        var claim: PostBundle? = null
        try {
            claim = gson.fromJson(rawRequest.params, MessageDraft::class.java).toRequest(localUserId)
        } catch (e: Exception){
            AppLog.log(Log.ERROR, "ChatMessageUtils", "getChatMessage(): Parse failed")
            AppLog.logException(e)
        }
        return claim
    }
}
