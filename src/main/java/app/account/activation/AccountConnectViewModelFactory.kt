/*
 * Builds AccountConnectViewModel for a ViewModelProvider and hands each new instance the
 * PairingDependencies that were given to the factory.
 */
package app.account.activation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.activation.flow.PairingDependencies
import app.util.LogMessages

class AccountConnectViewModelFactory(
    val activationRepository: PairingDependencies
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes for AccountConnectViewModel or any of its supertypes, such as
        // ViewModel. Any other class throws IllegalArgumentException naming that class.
        require(modelClass.isAssignableFrom(AccountConnectViewModel::class.java)) {
            LogMessages.build("ViewModel not found for class ").append(modelClass.simpleName).toString()
        }
        @Suppress("UNCHECKED_CAST")
        return modelClass.cast(
            AccountConnectViewModel(activationRepository)
        ) as T
    }
}
