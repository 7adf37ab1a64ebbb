/*
 * Logs a file-send error at DEBUG level under the ChatRepository tag.
 */
package app.chat.repository

import android.util.Log
import app.util.AppLog
import io.reactivex.functions.Consumer

object SendFileErrorLogger : Consumer<Throwable>  {

    override fun accept(e: Throwable) {
        AppLog.log(Log.DEBUG, "ChatRepository", "Error sending file: $e")
    }

}
