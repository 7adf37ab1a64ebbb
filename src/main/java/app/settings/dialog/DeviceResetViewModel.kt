package app.settings.dialog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.calls.data.UserRepository

class DeviceResetViewModel(
	private val userRepository: UserRepository,
) : ViewModel() {

	val state = MutableLiveData<ResetState>(ResetState.INITIAL)

	/**
	 * RESET is posted only after resetApp returns. If it throws, the state stays RESETTING.
	 */
	suspend fun resetApp() {
		state.postValue(ResetState.RESETTING)
		userRepository.resetApp()
		state.postValue(ResetState.RESET)
	}

	enum class ResetState {
		INITIAL,
		RESETTING,
		RESET,
	}
}
