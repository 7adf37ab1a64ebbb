/*
 * Rx error consumer for accepting an invite; it logs the throwable at debug level and shows a
 * short snackbar with fixed text on the pending-invites screen.
 */
package app.settings.secondarylogin

import android.util.Log
import com.google.android.material.snackbar.Snackbar
import app.util.AppLog
import io.reactivex.functions.Consumer
import com.beldavio.android_app.ui.settings.accounts.PendingInvitesActivity

class AcceptInviteErrorHandler(private val activity: PendingInvitesActivity) : Consumer<Throwable> {

    /* Report an error occurred accepting an invite */
    override fun accept(error: Throwable) {
        AppLog.log(Log.DEBUG, "PendingInvitesActivity", "acceptInvite(): error=" + error)
        // Only the fixed message reaches the user; the error details go to the log alone.
        Snackbar.make(
                this.activity.binding.root,
                "Could not accept invite, please try again later",
                Snackbar.LENGTH_SHORT).show()
    }
}
