/*
 * Routes clicks on the activation screen's views by an integer code that the fragment assigns in
 * onCreateView. Codes 0 and 1 open the country picker, and code 3 starts the barcode scanner. Code
 * 2 unlocks the phone field and, if the field is empty, launches the Play services phone-number
 * hint picker. Results from the hint picker and the scanner come back to the fragment's
 * onActivityResult under RC_HINT and RC_QR. The listener reads the fragment's binding, focusHelper
 * and apiClient directly, so those fields must already be set when a click arrives.
 */
package com.beldavio.android_app.ui.activation

import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentSender
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.HintRequest
import com.beldavio.android_app.ui.activation.ActivationChoiceFragment.Companion.RC_HINT
import com.beldavio.android_app.ui.activation.ActivationChoiceFragment.Companion.RC_QR
import com.beldavio.android_app.ui.activation.ActivationChoiceFragment.Companion.TAG
import com.beldavio.android_app.ui.settings.BarcodeScanningActivity
import app.util.AppLog

/**
 * アクションボタンのクリックを処理するリスナークラスです。
 */
class ActionClickListener(private val action: Int, private val target: ActivationChoiceFragment)
    : View.OnClickListener
{
    override fun onClick(view: View) {
        // Any code outside 0 to 3 throws, so a new code has to be added both here and where the
        // fragment creates the listeners.
        when (action) {
            0 -> ActivationChoiceFragment.showCountryPicker(target)
            1 -> ActivationChoiceFragment.showCountryPicker(target)
            2 -> {
                // Enable editing phone number.
                target.binding!!.inputPhoneNumber.isEnabled = true
                target.binding!!.inputPhoneNumber.requestFocus()

                // Try to prefill phone number by Credential API.
                if (TextUtils.isEmpty(target.binding!!.inputPhoneNumber.text.toString())) {
                    // Hide soft keyboard if displaying.
                    val focusHelper = target.focusHelper!!
                    val currentFocus = target.requireActivity().currentFocus
                    // The keyboard is hidden only when the focused view is the phone field that
                    // the helper was built for; focus on any other view is left as it is.
                    if (currentFocus != null && currentFocus == focusHelper.focusView) {
                        focusHelper.inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                    }

                    // Request phone number hint from the Google Play services.
                    val builder = HintRequest.Builder()
                            .setPhoneNumberIdentifierSupported(true)
                    // The hint request only asks for phone-number identifiers, and the pending
                    // intent is built from the fragment's apiClient, which must not be null.
                    val intent: PendingIntent = Auth.CredentialsApi.getHintPickerIntent(
                            target.apiClient!!, builder.build())
                    // Both failure cases are only logged, so the field stays enabled and focused
                    // for manual typing.
                    try {
                        target.startIntentSenderForResult(intent.intentSender, RC_HINT, null, 0, 0, 0, null)
                    } catch (e: IntentSender.SendIntentException) {
                        AppLog.log(Log.WARN, TAG, "Could not start hint picker Intent: $e")
                    } catch (e: ActivityNotFoundException) {
                        AppLog.log(Log.WARN, TAG, "Could not start hint picker Intent: $e")
                    }
                } else {
                    // A field that already has text skips the hint picker and only schedules the
                    // delayed refocus.
                    target.focusPhoneField()
                }
            }
            3 -> target.startActivityForResult(Intent(target.requireContext(), BarcodeScanningActivity::class.java), RC_QR)
            else -> throw NullPointerException()
        }
    }
}
