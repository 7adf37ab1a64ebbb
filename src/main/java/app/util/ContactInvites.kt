/*
 * Reads a contact's phone numbers from the Contacts provider and starts an SMS invite to one of
 * them. getContactPhoneNumbers returns a set of TypedNumber, the same type inviteContacts takes as
 * a list. With no numbers inviteContacts shows a toast; with one it opens the SMS app directly;
 * with several it shows a dialog of labelled, internationally formatted numbers and sends to the
 * one picked. Both send paths build the same smsto intent with the invite body and show a toast
 * when no app can handle it.
 */
package app.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.text.TextUtils
import android.widget.Toast
import app.calls.data.TypedNumber
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.beldavio.android_app.R
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

/** Mainly utilities to do with inviting Contacts to register via SMS. */
object ContactInvites {

    /** Returns all the phone numbers for the given Contact. */
    fun getContactPhoneNumbers(
        context: Context,
        contactId: String,
        fallbackToData1: Boolean
    ): Set<TypedNumber> {
        val result = HashSet<TypedNumber>()
        // An empty contactId returns the empty set before any query, so the result is never null.
        if (TextUtils.isEmpty(contactId)) return result

        // The column lookups below read only these columns, so any column read there must also be
        // listed here.
        val PHONE_PROJECTION = arrayOf(
            ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY
        )

        // A null cursor skips the loop and yields the empty set; use closes the cursor even if a
        // read throws.
        context.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            PHONE_PROJECTION,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
            arrayOf(contactId),
            null
        )?.use { phoneCursor ->
            while (phoneCursor.moveToNext()) {
                var number = phoneCursor.getString(
                    phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER)
                )
                // A row without a normalized number falls back to the raw NUMBER column only when
                // fallbackToData1 is set; otherwise the row is left out of the result.
                if (number == null) {
                    if (fallbackToData1) {
                        number = phoneCursor.getString(
                            phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        )
                    } else continue  // skip
                }
                val type = phoneCursor.getInt(
                    phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)
                )
                // The flag is stored as an int, and any value above zero counts as super-primary.
                val isSuperPrimary =
                    phoneCursor.getInt(
                        phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY)
                    ) > 0
                result.add(TypedNumber(number, type, isSuperPrimary))
            }
        }
        return result
    }

    /** Invites a Contact to register by SMS. If the Contact has multiple phone numbers, a dialog is shown to let them choose first. */
    fun inviteContacts(context: Context, phoneNumbers: List<TypedNumber>) {
        // The number of candidates decides the flow: a toast, a direct SMS, or a choice dialog.
        when (phoneNumbers.size) {
            0 -> Toast.makeText(
                context, R.string.invite_contact_no_numbers, Toast.LENGTH_SHORT
            ).show()
            1 -> {
                val phoneNumber = phoneNumbers[0].number
                val smsIntent = Intent(Intent.ACTION_SENDTO,
                        Uri.parse("smsto:$phoneNumber"))
                smsIntent.putExtra("sms_body", context.getString(R.string.invite_sms_body))
                try {
                    context.startActivity(smsIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, R.string.invite_sms_app_not_found, Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // Multiple numbers to let them choose from.
                val phoneUtil = PhoneNumberUtil.getInstance()
                // One PhoneNumber object is reused for every entry; each parse overwrites its
                // fields.
                val phoneNumber = Phonenumber.PhoneNumber()
                // Maps each label shown in the dialog to the number the invite is sent to.
                val phoneChoices = HashMap<String, String>()
                for (number in phoneNumbers) {
                    val label = context.getString(TypedNumber.getTypeLabelRes(number.type))
                    var formattedNumber = number.number
                    try {
                        // With the unknown region "ZZ" only numbers written with a leading +
                        // parse, so "+14155550123" becomes "+1 415-555-0123", while a local number
                        // throws and keeps its raw text.
                        phoneUtil.parse(number.number, "ZZ", phoneNumber)
                        formattedNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
                    } catch (nfe: NumberParseException) {}
                    // The display text is the key, so two entries with the same label and
                    // formatted number collapse into one choice, the later number winning; HashMap
                    // order also means the dialog need not follow the input order.
                    phoneChoices[String.format(Locale.US, "%s: %s", label, formattedNumber)] = number.number
                }

                // The keys are copied once so the clicked index maps back through this same array
                // to the map entry.
                val phoneChoicesAdapter = phoneChoices.keys.toTypedArray<CharSequence>()
                MaterialAlertDialogBuilder(context).apply {
                    this.setTitle(R.string.invite_choose_number)
                    // The click handler turns the chosen index into its display text, then into
                    // the stored number, and sends the invite there.
                    this.setItems(phoneChoicesAdapter) { _, item: Int ->
                        val chosenNumber = phoneChoices[phoneChoicesAdapter[item].toString()] ?: error("Invalid phoneChoices option chosen")
                        val smsIntent = Intent(Intent.ACTION_SENDTO,
                                Uri.parse("smsto:$chosenNumber"))
                        smsIntent.putExtra("sms_body", context.getString(R.string.invite_sms_body))
                        try {
                            context.startActivity(smsIntent)
                        } catch (e: ActivityNotFoundException) {
                            Toast.makeText(context, R.string.invite_sms_app_not_found, Toast.LENGTH_SHORT).show()
                        }
                    }
                }.setNegativeButton(R.string.cancel, CancelOnClick()).show()
            }
        }
    }

    /**
     * Calls cancel rather than dismiss, so any cancel listener on the dialog also runs.
     */
    private class CancelOnClick : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }
}
