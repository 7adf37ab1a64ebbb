/*
 * Drives the socket lifecycle from an observed id: every change first stops the registry with
 * close code 1000, then starts it again only when the new id is non-null, which forces a
 * reconnect.
 */
package app.chat.socket

import android.util.Log
import app.util.AppLog
import androidx.lifecycle.Observer
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.ShutdownReason
import com.tinder.scarlet.lifecycle.LifecycleRegistry

class IdChangeObserver<T>(
        val stateHolder: LifecycleRegistry
) : Observer<T> {
    override fun onChanged(id: T?) {
        id as String?
        AppLog.log(Log.DEBUG, "LiveDataIdLifecycle", "id=$id")

        stateHolder.onNext(Lifecycle.State.Stopped.WithReason(ShutdownReason(1000, "ID Changed")))
        if (id != null) {
            stateHolder.onNext(Lifecycle.State.Started)
        }
    }
}
