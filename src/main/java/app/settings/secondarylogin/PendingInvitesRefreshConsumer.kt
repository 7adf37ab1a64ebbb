/*
 * Rx consumer that takes a Disposable, which fits an onSubscribe hook; it ignores the disposable
 * and calls refreshInvites on the pending-invites activity.
 */
package app.settings.secondarylogin

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import com.beldavio.android_app.ui.settings.accounts.PendingInvitesActivity

class PendingInvitesRefreshConsumer(private val activity: PendingInvitesActivity) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        this.activity.refreshInvites()
    }
}
