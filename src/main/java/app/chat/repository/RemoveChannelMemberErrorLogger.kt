/*
 * Logs a failed channel-member removal at ERROR level under the ChatRepository tag, followed by
 * the throwable's text.
 */
package app.chat.repository

import android.util.Log
import app.util.AppLog
import io.reactivex.functions.Consumer

object RemoveChannelMemberErrorLogger : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        AppLog.log(Log.ERROR, "ChatRepository", "Failed to remove channel member: $e")
    }

}
