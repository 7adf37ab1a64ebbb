/*
 * Acts as an RxJava completion action: it logs the reset, then sends a local broadcast with the
 * APP_RESET action. Only receivers registered with LocalBroadcastManager inside this process get
 * it, and the service serves only as the Context.
 */
package app.push

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util.AppLog
import com.beldavio.android_app.firebase.YayFirebaseMessagingService
import io.reactivex.functions.Action

private const val TAG = "AppFcmService"

class ResetBroadcaster(private val service: YayFirebaseMessagingService) : Action {

    override fun run() {
        AppLog.log(Log.INFO, TAG, "handleReset(): App has been reset via push notification")
        val resetBroadcastIntent = Intent("com.beldavio.action.APP_RESET")
        LocalBroadcastManager.getInstance(service).sendBroadcast(resetBroadcastIntent)
    }
}
