/*
 * Serves as a switchMap function from a contact to that contact's presence. It registers the
 * contact's lower-cased raw name with the presence service. It then exposes only that name's entry
 * from the shared status map.
 */
package app.contacts

import androidx.lifecycle.LiveData
import app.calls.data.Contact2
import app.calls.data.UserPresence
import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

class ContactPresenceMapper internal constructor(
    private val viewModel: ContactViewModel
) : Function<Contact2?, LiveData<UserPresence?>> {

    override fun apply(contact: Contact2?): LiveData<UserPresence?> {
        // no contact or no raw name, nothing to observe
        return if (contact?.rawName == null) {
            // A MutableLiveData without a value never emits, so observers receive nothing instead
            // of a null status.
            MutableLiveData()
        } else {
            // fetch presence for the contact's lower case raw name
            val lowerCaseRawName = contact.lowerCaseRawName()!!
            // observeUsers is called each time apply runs, so a new registration is made whenever
            // the source contact changes.
            viewModel.presenceService.observeUsers(HashSet(listOf(
                    lowerCaseRawName
            )))
            Transformations.map(
                    viewModel.presenceService.userStatusStore.statusLiveData
            ) { statuses: Map<String, UserPresence> ->
                statuses[lowerCaseRawName]
            }
        }
    }

}
