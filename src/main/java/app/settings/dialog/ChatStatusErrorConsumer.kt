/*
 * Runs when a chat status update fails. It rolls the edit-text preference back to the last status
 * still shown in its summary, then shows an error toast. It skips everything if the fragment is
 * detached.
 */
package app.settings.dialog

import android.widget.Toast
import androidx.preference.EditTextPreference
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.settings.SettingsFragment
import io.reactivex.functions.Consumer

class ChatStatusErrorConsumer(
	private val fragment: SettingsFragment
) : Consumer<Throwable> {

	override fun accept(error: Throwable) {
		val activity = fragment.activity
		// Both checks are needed because findPreference and getString need an attached fragment.
		if (activity == null || !fragment.isAdded) return
		val preference = fragment.findPreference<EditTextPreference>(
			fragment.getString(R.string.pref_chat_status_key)
		)!!
		// Restore the text from the shown summary, unless the summary is the placeholder
		preference.text =
			if (preference.summary.toString() != fragment.getString(R.string.no_chat_status_set)) {
				preference.summary.toString()
			} else {
				""
			}
		Toast.makeText(activity, R.string.yaypi_error_update_chat_status, Toast.LENGTH_SHORT).show()
	}
}
