/*
 * Runs after a chat status update succeeds and shows the new status as the preference summary, if
 * the fragment is still attached.
 */
package app.settings.dialog

import android.text.TextUtils
import androidx.preference.EditTextPreference
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.settings.SettingsFragment
import io.reactivex.functions.Action

class ChatStatusRunnable(
	private val fragment: SettingsFragment,
	private val status: String?
) : Action {

	override fun run() {
		if (fragment.activity == null || !fragment.isAdded) return
		val preference = fragment.findPreference<EditTextPreference>(
			fragment.getString(R.string.pref_chat_status_key)
		)!!
		// A null or empty status shows the placeholder, which ChatStatusErrorConsumer later relies
		// on to tell "no status" apart from a real one.
		preference.summary = if (!TextUtils.isEmpty(status)) status else fragment.getString(R.string.no_chat_status_set)
	}
}
