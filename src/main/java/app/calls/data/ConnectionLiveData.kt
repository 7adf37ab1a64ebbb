/*
 * Turns the CONNECTIVITY_ACTION broadcast into LiveData of ConnectionState. The receiver is
 * registered in onActive and removed in onInactive, so it listens only while the LiveData has
 * active observers, and LiveData calls these two in pairs. Each broadcast that carries extras
 * posts one state. That state is connected with the broadcast's own network type, or else
 * connected with the active network's type, or else type -1 and not connected. Metered status is
 * only logged and never changes the posted state.
 */
package app.calls.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.util.Log
import androidx.lifecycle.LiveData
import app.util.AppLog

class ConnectionLiveData(private val applicationContext: Context) : LiveData<ConnectionLiveData.ConnectionState>() {
    companion object {
        private const val TAG: String = "ConnectionLiveData"
    }

    private val connectivityManager: ConnectivityManager =
        applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    init {
        AppLog.log(Log.DEBUG, TAG,"init()")
    }

    override fun onActive() {
        AppLog.log(Log.DEBUG, TAG,"onActive()")
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        applicationContext.registerReceiver(networkReceiver, filter)
    }

    override fun onInactive() {
        AppLog.log(Log.DEBUG, TAG, "onInactive()")
        applicationContext.unregisterReceiver(networkReceiver)
    }

    /**
     * Created during construction, before LiveData can call onActive, so registration never sees
     * it uninitialized.
     */
    private val networkReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without extras posts nothing, so observers keep the previous state.
            if (intent.extras == null) {
                return
            }
            val networkInfo: NetworkInfo? = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO)
            if (networkInfo == null) {
                AppLog.log(Log.DEBUG, TAG, "onReceive(): networkInfo=null")
            }
            AppLog.log(Log.DEBUG, TAG,
                "onReceive(): isActiveNetworkMetered()=${connectivityManager.isActiveNetworkMetered}")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.let {
                    AppLog.log(Log.DEBUG, TAG,
                        "onReceive(): NET_CAPABILITY_NOT_METERED=" +
                                "${it.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)}")
                }
            }
            if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
                val networkType: Int = networkInfo.type
                postValue(ConnectionState(networkType, true))
                return
            }
            // Fallback for a broadcast about a network that went down while another stays up, e.g.
            // mobile lost with Wi-Fi active: Wi-Fi's type is posted as connected.
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting) {
                val networkType: Int = activeNetworkInfo.type
                postValue(ConnectionState(networkType, true))
                return
            }
            postValue(ConnectionState(-1, false))
        }
    }

    class ConnectionState(networkType: Int, val connected: Boolean)

}
