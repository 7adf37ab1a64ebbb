package app.account.activation

import com.beldavio.android_app.ui.activation.AccountLoginFragment
import com.beldavio.android_app.ui.activation.OnboardingActivity
import io.reactivex.functions.Action

class LoginNavigator(val fragment: AccountLoginFragment) : Action {
    override fun run() {
        // Onboarding is finished only when Z() holds. Otherwise the completion is ignored.
        if(fragment.Z()) {
            OnboardingActivity.finishOnboarding(fragment.A())
        }
    }
}
