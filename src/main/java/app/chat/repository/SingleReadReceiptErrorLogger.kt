package app.chat.repository

import android.util.Log
import app.util.AppLog
import io.reactivex.functions.Consumer

/** Error logger for sending a single read receipt */
object SingleReadReceiptErrorLogger : Consumer<Throwable> {

    /**
     * A warning, since a lost read receipt is not fatal.
     */
    override fun accept(t: Throwable) {
        AppLog.log(Log.WARN, "ChatRepository", "Failed to send read receipt: $t")
    }

}
