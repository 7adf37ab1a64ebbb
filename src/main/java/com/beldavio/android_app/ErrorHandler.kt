/*
 * Global RxJava error handler: an UndeliverableException is only logged as a warning, while any
 * other throwable is logged and also passed to AppLog.logException.
 */
package com.beldavio.android_app

import android.util.Log
import app.util.AppLog
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.functions.Consumer

object ErrorHandler : Consumer<Throwable>
{
    override fun accept(t: Throwable) {
        if (t is UndeliverableException) {
            // Merely log undeliverable exceptions
            AppLog.log(Log.WARN, "RxJava", t.toString())
        } else {
            // Log and report all others
            AppLog.log(Log.WARN, "RxJava", t.toString())
            AppLog.logException(t)
        }
    }
}
