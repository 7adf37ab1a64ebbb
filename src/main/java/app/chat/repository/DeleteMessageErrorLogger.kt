/*
 * Logs a failed message delete at ERROR level, naming the message uuid given at construction and
 * the throwable.
 */
package app.chat.repository

import android.util.Log
import app.util.AppLog
import io.reactivex.functions.Consumer

class DeleteMessageErrorLogger(private val messageUuid: String) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        AppLog.log(Log.ERROR, "ChatRepository",
            "Failed to delete message %s: %s".format(messageUuid, e)
        )
    }

}
