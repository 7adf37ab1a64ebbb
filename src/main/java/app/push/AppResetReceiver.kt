package app.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.util.AppLog
import com.beldavio.android_app.ui.LaunchActivity

private const val TAG = "AppFcmService"

/**
 * Acts on ResetBroadcaster's APP_RESET: the app's data is gone, so whatever screen is open the
 * app starts again from LaunchActivity, which routes to the welcome screen.
 */
class AppResetReceiver(private val application: Context) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        AppLog.log(Log.INFO, TAG, "onReceive(): ${intent.action}")
        val launch = Intent(application, LaunchActivity::class.java)
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        application.startActivity(launch)
    }
}
