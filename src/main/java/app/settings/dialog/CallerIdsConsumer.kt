/*
 * Receives the caller ID list from the API and fills the caller ID ListPreference. Display labels
 * become the entries and uuids become the values, both sorted. The current selection comes from
 * the user held in the view model, and an anonymous summary is shown when the user has no custom
 * caller ID. It does nothing unless the fragment is attached. An empty list hides the preference.
 */
package app.settings.dialog

import androidx.preference.ListPreference
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.settings.SettingsFragment
import com.beldavio.android_app.yaypi.models.ApiCallerId
import app.api.dto.ApiResponse
import io.reactivex.functions.Consumer

class CallerIdsConsumer(
	private val fragment: SettingsFragment
) : Consumer<ApiResponse<*>?> {

	override fun accept(response: ApiResponse<*>?) {
		@Suppress("UNCHECKED_CAST")
		if (fragment.activity != null && fragment.isAdded) {
			// Assumes a non-null response whose result is a Collection of ApiCallerId. The cast is
			// unchecked, so a wrong element type only fails when an element is used.
			val callerIds = (response!!.result as Collection<ApiCallerId>)
				.toMutableList()
			val cliPreference = fragment.findPreference<ListPreference>(
				fragment.getString(R.string.pref_cli_key)
			)!!
			if (callerIds.isEmpty()) {
				cliPreference.summary = "You have no Caller IDs"
				cliPreference.isVisible = false
				return
			}
			// Sorts by ApiCallerId's natural order, so entries and entryValues below share the
			// same index for each caller ID.
			callerIds.sort()
			val entries = ArrayList<CharSequence>()
			val entryValues = ArrayList<CharSequence>()
			for (callerId in callerIds) {
				entries.add(callerId.displayLabel)
				entryValues.add(callerId.uuid)
			}
			cliPreference.entries = entries.toTypedArray()
			cliPreference.entryValues = entryValues.toTypedArray()
			// If the user has not loaded yet, the summary is left unchanged and no value is
			// selected.
			val user = fragment.viewModel.userLiveData.value?.data
			if (user != null) {
				if (user.hasCustomCallerId) {
					val defaultCallerId = user.callerId
					if (defaultCallerId != null) {
						// The value is a uuid. If no entry has that uuid, ListPreference.entry
						// returns null and the summary becomes empty.
						cliPreference.value = defaultCallerId
						cliPreference.summary = cliPreference.entry
					} else {
						cliPreference.summary = fragment.getString(R.string.cli_anonymous)
					}
				} else {
					cliPreference.summary = fragment.getString(R.string.cli_anonymous)
				}
			}
			// The list was disabled while its entries were fetched; now they can be chosen.
			cliPreference.isEnabled = true
			cliPreference.isVisible = true
		}
	}
}
