/*
 * Logs a failed read-receipt send at WARN level under the ChatRepository tag, followed by the
 * throwable's text.
 */
package app.chat.repository

import android.util.Log
import app.util.AppLog
import io.reactivex.functions.Consumer

object ReadReceiptErrorLogger : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        AppLog.log(Log.WARN, "ChatRepository", "Failed to send read receipts: $t")
    }

}
