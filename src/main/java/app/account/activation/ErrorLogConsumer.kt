/*
 * A single shared instance that logs each Throwable it receives at error level under the
 * AccountConnectViewModel tag, without rethrowing it.
 */
package app.account.activation

import android.util.Log
import app.util.LogMessages
import io.reactivex.functions.Consumer

val ErrorLogConsumer = object : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        LogMessages.logThrowable(
            e,
            "e",
            "Error leaked to flowable: ",
            e,
            Log.ERROR,
            "AccountConnectViewModel",
        )
    }
}
