/*
 * Handles the submit button of a bug report dialog. It reads the text typed into the EditText.
 * Empty text gets a toast asking for details. Otherwise the text is logged as a BugReportException
 * through AppLog and a confirmation toast is shown.
 */
package app.settings.dialog

import android.content.DialogInterface
import android.text.TextUtils
import android.widget.EditText
import android.widget.Toast
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.settings.SettingsFragment
import app.util.AppLog

class BugReportClickListener(
	private val fragment: SettingsFragment,
	private val reportDetails: EditText
) : DialogInterface.OnClickListener {

	override fun onClick(di: DialogInterface, i: Int) {
		val text = reportDetails.text.toString()
		// Only zero-length text is rejected here, so text made only of spaces still counts as a
		// report.
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(
				fragment.requireContext(),
				R.string.submit_bug_report_provide_details,
				Toast.LENGTH_LONG
			).show()
		} else {
			AppLog.logException(SettingsFragment.BugReportException(text))
			Toast.makeText(
				fragment.requireContext(),
				R.string.bug_report_submitted,
				Toast.LENGTH_LONG
			).show()
		}
	}
}
