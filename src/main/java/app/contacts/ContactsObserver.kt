/*
 * Rebuilds contactsList whenever the phone numbers change. It adds an entry for the API contact
 * when one is loaded, then sorts the list.
 */
package app.contacts

import app.calls.data.TypedNumber
import androidx.lifecycle.Observer

internal class ContactsObserver(
    private val viewModel: ContactViewModel
) : Observer<List<TypedNumber>> {

    override fun onChanged(numbers: List<TypedNumber>) {
        val contacts: MutableList<TypedNumber> = ArrayList(numbers)
        val apiContact = viewModel.mApiContact.value
        if (apiContact != null) {
            // append API contact as item
            contacts.add(TypedNumber(  // if API contact was found
                    apiContact.rawVersion.toString(),
                    -27, true))
        }
        // The sort uses TypedNumber's natural order, so the added entry's place depends on its
        // compareTo and not on the order entries were added.
        contacts.sort()
        viewModel.contactsList.value = contacts
    }
}
