/*
 * Logs a failed message download at WARN level rather than ERROR, with the message uuid and the
 * throwable.
 */
package app.chat.repository

import android.util.Log
import app.util.AppLog
import io.reactivex.functions.Consumer

class DownloadMessageErrorLogger(private val messageUuid: String) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        AppLog.log(Log.WARN, "ChatRepository",
            "Failed to download message %s: %s".format(messageUuid, e)
        )
    }

}
