/*
 * Builds either SettingsViewModel or DeviceResetViewModel around the same UserRepository, and
 * throws IllegalArgumentException for any other requested class.
 */
package app.settings.dialog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.calls.data.UserRepository

class SettingsViewModelFactory(private val userRepository: UserRepository) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches supertypes, so asking for ViewModel itself returns a
        // SettingsViewModel.
        return if (modelClass.isAssignableFrom(SettingsViewModel::class.java)) {
            modelClass.cast(SettingsViewModel(userRepository))
        } else if (modelClass.isAssignableFrom(DeviceResetViewModel::class.java)) {
            modelClass.cast(DeviceResetViewModel(userRepository))
        } else {
            throw IllegalArgumentException("ViewModel not found for class " + modelClass.simpleName)
        }
    }
}
