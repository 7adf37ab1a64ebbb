package app.settings.dialog

import android.util.Log
import com.google.android.material.snackbar.Snackbar
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.settings.SettingsActivity
import app.util.AppLog
import io.reactivex.functions.Consumer

/**
 * Runs when deleting the profile image fails. It logs the error message at debug level and shows a
 * short "update failed" snackbar on the settings screen's root view.
 */
class ProfileImageDeleteErrorConsumer(
	private val activity: SettingsActivity
) : Consumer<Throwable> {

	override fun accept(error: Throwable) {
		AppLog.log(Log.DEBUG, "SettingsActivity", "Profile image delete failed - ${error.message}")
		Snackbar.make(
			SettingsActivity.getBinding(activity).root,
			activity.getString(R.string.profile_image_update_failed),
			Snackbar.LENGTH_SHORT
		).show()
	}
}
