/*
 * Logs a failed channel delete at ERROR level under the ChatRepository tag, followed by the
 * throwable's text.
 */
package app.chat.repository

import android.util.Log
import app.util.AppLog
import io.reactivex.functions.Consumer

object DeleteChannelErrorLogger : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        AppLog.log(Log.ERROR, "ChatRepository", "Failed to delete channel: $e")
    }

}
