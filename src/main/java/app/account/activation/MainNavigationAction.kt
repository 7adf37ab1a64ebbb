/*
 * Leaves onboarding for the main screen: hides the keyboard and starts MainActivity in a fresh
 * task. It does nothing when the fragment has no activity or is not added.
 */
package app.account.activation

import android.content.Intent
import android.util.Log
import com.beldavio.android_app.ui.MainActivity
import com.beldavio.android_app.ui.activation.ActivationChoiceFragment
import app.util.AppLog
import app.util.KeyboardUtils
import io.reactivex.functions.Action

class MainNavigationAction(val fragment: ActivationChoiceFragment) : Action {

    override fun run() {
        AppLog.log(Log.DEBUG, "ActivationChoiceFragment", "navigateToMainActivity()")
        val activity = fragment.activity
        // Skipped when the fragment has no activity or is not added.
        if(activity != null && fragment.isAdded) {
            KeyboardUtils.hideKeyboard(activity)
            val intent = Intent(activity, MainActivity::class.java)
            // CLEAR_TASK together with NEW_TASK empties the current task, so Back from
            // MainActivity cannot return to the activation screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            fragment.startActivity(intent)
        }
    }
}
