package app.push

import android.util.Log
import app.util.AppLog
import s.a.x.e_2

private const val TAG = "AppFcmService"

class ResetErrorHandler<T : Any> : e_2<T> {

    override fun d(throwable: T) {
        AppLog.log(Log.ERROR, TAG, "handleReset(): App reset via push notification failed")
        // Callers must pass a Throwable, or this cast throws ClassCastException.
        AppLog.logException(throwable as Throwable)
    }

    companion object {
        val instance = ResetErrorHandler<Any>()
    }
}
