package app.contacts

import androidx.lifecycle.LiveData
import app.calls.data.Contact2
import app.calls.data.UserPresence
import o.c.a.c.a_2
import o.j.b.e_2
import o.r.z_2

class ContactPresenceMapper internal constructor(
    private val viewModel: ContactViewModel
) : a_2<Contact2?, LiveData<UserPresence?>> {

    /**
     * Returns a new empty live data when there is nothing to observe, so observers get no
     * presence.
     */
    override fun apply(contact: Contact2?): LiveData<UserPresence?> {
        // no contact or no raw name, nothing to observe
        return if (contact?.rawName == null) {
            z_2()
        } else {
            // fetch presence for the contact's lower case raw name
            val lowerCaseRawName = contact.lowerCaseRawName()!!
            // Registers this one name with the presence service; the status is then looked up
            // under the same lower-case key.
            viewModel.presenceService.observeUsers(HashSet(listOf(
                    lowerCaseRawName
            )))
            e_2.M(
                    viewModel.presenceService.userStatusStore.statuses
            ) { statuses: Map<String?, UserPresence?> ->
                statuses[lowerCaseRawName]
            }
        }
    }

}
