package app.settings.dialog

import com.beldavio.android_app.R
import com.beldavio.android_app.ui.settings.SettingsFragment
import io.reactivex.functions.Consumer

/**
 * Shows a toast with the preference update error string, adding the error message, or the
 * throwable's text when there is no message.
 */
class PreferenceUpdateErrorConsumer(
	private val fragment: SettingsFragment
) : Consumer<Throwable> {

	override fun accept(error: Throwable) {
		SettingsFragment.showToast(
			fragment,
			R.string.yaypi_error_update_preference,
			error.message ?: error.toString()
		)
	}
}
