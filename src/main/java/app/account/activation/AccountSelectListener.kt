/*
 * Logs in with the account picked in a chooser dialog: the tapped index picks a User, whose uuid
 * goes to the fragment's service.
 */
package app.account.activation

import android.content.DialogInterface
import com.beldavio.android_app.ui.activation.AccountLoginFragment
import app.calls.data.User
import io.reactivex.android.schedulers.AndroidSchedulers

class AccountSelectListener(val fragment: AccountLoginFragment, val accounts: List<User>) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // which indexes accounts directly, so the dialog items must be listed in the same order as
        // this list.
        val user = accounts[which]
        val yaypiService = fragment.yaypiService
        // observeOn moves both callbacks to the main thread because the error consumer touches the
        // fragment's views.
        yaypiService.loginUser(user.uuid)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(AccountLoginConsumer(fragment), AccountLoginErrorConsumer(fragment))
    }
}
