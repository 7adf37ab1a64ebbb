/*
 * Handles a pick in the account chooser dialog: the clicked index selects a User from accounts,
 * and that user's uuid is sent to confirmAdditionalLogin.
 */
package app.settings.secondarylogin

import android.content.DialogInterface
import app.calls.data.User
import com.beldavio.android_app.ui.settings.accounts.SecondaryLoginActivity
import io.reactivex.android.schedulers.AndroidSchedulers

internal class AccountSelectListener(
    private val activity: SecondaryLoginActivity, private val accounts: List<User>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, pos: Int) {
        val user = accounts[pos]

        // Results arrive on the main thread because both handlers update the activity's views;
        // success goes to LoginResponseHandler and failure to LoginErrorHandler.
        activity.yaypiService.confirmAdditionalLogin(user.uuid)!!
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                LoginResponseHandler(activity),
                LoginErrorHandler(activity)
            )
    }
}
