/*
 * Shows a toast with the caller ID load error string, adding the error message, or the throwable's
 * text when there is no message.
 */
package app.settings.dialog

import com.beldavio.android_app.R
import com.beldavio.android_app.ui.settings.SettingsFragment
import io.reactivex.functions.Consumer

class CallerIdsErrorConsumer(
	private val fragment: SettingsFragment
) : Consumer<Throwable> {

	override fun accept(error: Throwable) {
		SettingsFragment.showToast(
			fragment,
			R.string.yaypi_error_get_caller_ids,
			error.message ?: error.toString()
		)
	}
}
