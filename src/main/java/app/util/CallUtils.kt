/*
 * Small helpers for call-log display: phone-number cleanup, mapping CallLog call types to label
 * strings and icon drawables, and checks for anonymous or voicemail numbers.
 */
package app.util

import android.content.Context
import android.provider.CallLog
import android.text.TextUtils
import com.beldavio.android_app.R

object CallUtils {

    // Normalizes phone numbers to remove spaces and dashes
    @JvmStatic
    fun normalizePhoneNumber(phoneNumber: String): String {
        // Only spaces and dashes are removed and other punctuation stays, e.g. "+1 (555) 010-0"
        // becomes "+1(555)0100".
        var strPhone = phoneNumber.replace(" ", "")
        strPhone = strPhone.replace("-", "")
        return strPhone
    }

    /**
     * Any call type not listed falls back to the call_type_unknown string.
     */
    fun getCallTypeLabel(context: Context, callType: Int)
        = when(callType){
            CallLog.Calls.INCOMING_TYPE -> context.getString(R.string.call_type_incoming)
            CallLog.Calls.OUTGOING_TYPE -> context.getString(R.string.call_type_outgoing)
            CallLog.Calls.MISSED_TYPE -> context.getString(R.string.call_type_missed)
            CallLog.Calls.VOICEMAIL_TYPE -> context.getString(R.string.call_type_voicemail)
            CallLog.Calls.REJECTED_TYPE -> context.getString(R.string.call_type_rejected)
            CallLog.Calls.BLOCKED_TYPE -> context.getString(R.string.call_type_blocked)
            CallLog.Calls.ANSWERED_EXTERNALLY_TYPE -> context.getString(R.string.call_type_answered_externally)
            else -> context.getString(R.string.call_type_unknown)
        }

    /**
     * Null, empty or exactly "anonymous" counts as anonymous, and the comparison is
     * case-sensitive.
     */
    @JvmStatic
    fun isAnonymous(number: String?) =
        TextUtils.isEmpty(number) || "anonymous" == number

    /**
     * True only for the exact lowercase string "voicemail"; null gives false.
     */
    @JvmStatic
    fun isVoicemail(number: String?) =
        "voicemail" == number

    /**
     * Missed, rejected and externally answered calls share the missed icon, and unlisted types get
     * ic_call_transparent.
     */
    fun getCallTypeIcon(callType: Int) : Int {
        return when (callType) {
            CallLog.Calls.INCOMING_TYPE -> R.drawable.ic_call_received
            CallLog.Calls.OUTGOING_TYPE -> R.drawable.ic_call_made
            CallLog.Calls.MISSED_TYPE,
            CallLog.Calls.REJECTED_TYPE,
            CallLog.Calls.ANSWERED_EXTERNALLY_TYPE -> R.drawable.ic_call_missed
            CallLog.Calls.VOICEMAIL_TYPE -> R.drawable.ic_voicemail
            CallLog.Calls.BLOCKED_TYPE -> R.drawable.ic_call_blocked
            else -> R.drawable.ic_call_transparent
        }
    }
}
