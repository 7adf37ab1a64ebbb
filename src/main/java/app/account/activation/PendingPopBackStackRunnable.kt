/*
 * Action that pops the navigation back stack down to the welcome destination, keeping welcome
 * itself because inclusive is false.
 */
package app.account.activation

import android.util.Log
import androidx.navigation.fragment.NavHostFragment
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.activation.AccountPendingActivationFragment
import app.util.AppLog
import io.reactivex.functions.Action

class PendingPopBackStackRunnable(val fragment: AccountPendingActivationFragment) : Action {

    override fun run() {
        AppLog.log(Log.DEBUG, "AccountPendingActivationFragment", "popBackStack(R.id.welcomeFragment)")
        // If welcomeFragment is not on the stack, popBackStack returns false and changes nothing.
        NavHostFragment.findNavController(fragment).popBackStack(R.id.welcomeFragment, false)
    }
}
