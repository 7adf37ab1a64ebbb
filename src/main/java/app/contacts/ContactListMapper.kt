/*
 * Turns an optional profile lookup into a profile. A profile that was found passes through
 * unchanged. An empty result becomes a profile built from the contact's phone numbers.
 */
package app.contacts

import app.api.dto.UserProfile
import app.calls.data.Contact2
import app.util.ContactInvites
import com.beldavio.android_app.ui.contacts.ContactViewActivity
import java.util.Optional
import io.reactivex.functions.Function

class ContactListMapper internal constructor(
    private val activity: ContactViewActivity,
    private val contact: Contact2
) : Function<Optional<UserProfile>, UserProfile> {

    override fun apply(optional: Optional<UserProfile>): UserProfile {
        return if (optional.isPresent) {
            val profile = optional.get()
            profile
        } else {
            // empty result, fall back to the contact's phone numbers
            if (activity.contactList == null) {
                // The phone numbers are read only once and cached in activity.contactList, and
                // later empty results reuse that list. phoneContactId must be non-null here, or
                // the !! throws.
                val phoneNumbers = ContactInvites.getContactPhoneNumbers(
                        activity,
                        contact.phoneContactId!!, false)
                activity.contactList = ArrayList(phoneNumbers)
            }
            UserProfile(activity.contactList)
        }
    }
}
