package app.contacts

import androidx.lifecycle.LiveData
import app.calls.data.Contact2
import app.calls.data.TypedNumber
import androidx.lifecycle.Observer

internal class ContactDetailsObserver(
    private val viewModel: ContactViewModel,
    private val data: LiveData<List<TypedNumber>>
) : Observer<Contact2?> {

    /**
     * A null contact publishes nothing, leaving the previous list in place.
     */
    override fun onChanged(contact: Contact2?) {
        if (contact != null) {
            // add first contact entry only for API contact details
            val contacts = mutableListOf(
                    TypedNumber(  // if API contact was found
                    contact.rawVersion.toString(),
                    -27, true))
            // append other contact details
            val rawNumbers = data.value  // may be null
            // Without raw numbers the published list holds only the API contact row.
            if (rawNumbers != null) {
                contacts.addAll(rawNumbers)
                contacts.sort()
            }
            viewModel.contactsList.value = contacts
        }
    }

}
