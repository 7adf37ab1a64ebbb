package app.settings.dialog

import com.beldavio.android_app.R
import com.beldavio.android_app.ui.settings.SettingsFragment
import io.reactivex.functions.Consumer

/**
 * Shows a toast with the recording update error string, adding the error message, or the
 * throwable's text when there is no message.
 */
class RecordingUpdateErrorConsumer(
	private val fragment: SettingsFragment
) : Consumer<Throwable> {

	override fun accept(error: Throwable) {
		SettingsFragment.showToast(
			fragment,
			R.string.yaypi_error_update_recording,
			error.message ?: error.toString()
		)
	}
}
