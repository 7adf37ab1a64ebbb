/*
 * Acts as an RxJava error consumer for a failed reset: it logs an error line, then casts the value
 * to Throwable and logs it. A value that is not a Throwable throws ClassCastException.
 */
package app.push

import android.util.Log
import app.util.AppLog
import io.reactivex.functions.Consumer

private const val TAG = "AppFcmService"

class ResetErrorHandler<T : Any> : Consumer<T> {

    override fun accept(throwable: T) {
        AppLog.log(Log.ERROR, TAG, "handleReset(): App reset via push notification failed")
        AppLog.logException(throwable as Throwable)
    }

    companion object {
        val instance = ResetErrorHandler<Any>()
    }
}
