/*
 * Logs a failed unmute at ERROR level, naming the chat id and the throwable.
 */
package app.chat.repository

import android.util.Log
import app.util.AppLog
import io.reactivex.functions.Consumer

class UnmuteChatErrorLogger(private val chatId: String) : Consumer<Throwable>  {

    override fun accept(e: Throwable) {
        AppLog.log(Log.ERROR, "ChatRepository",
            "Failed to unmute chat %s: %s".format(chatId, e)
        )
    }

}
