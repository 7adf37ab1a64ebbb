package app.account.activation

import com.beldavio.android_app.ui.activation.AccountLoginFragment
import com.beldavio.android_app.ui.activation.OnboardingActivity
import io.reactivex.functions.Action

class LoginNavigator(val fragment: AccountLoginFragment) : Action {
    override fun run() {
        // Onboarding is finished only while the fragment is added. Otherwise the completion is ignored.
        if(fragment.isAdded) {
            OnboardingActivity.finishOnboarding(fragment.activity)
        }
    }
}
