package app.settings.dialog

import com.google.android.material.snackbar.Snackbar
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.settings.SettingsActivity
import io.reactivex.functions.Action

/**
 * Runs after the profile image is removed and shows a short confirmation snackbar on the root view
 * of the settings activity's binding.
 */
class ProfileImageRemovedAction(
	private val activity: SettingsActivity
) : Action {

	override fun run() {
		Snackbar.make(
			SettingsActivity.getBinding(activity).root,
			activity.getString(R.string.profile_image_removed),
			Snackbar.LENGTH_SHORT
		).show()
	}
}
