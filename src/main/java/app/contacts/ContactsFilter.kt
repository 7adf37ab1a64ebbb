package app.contacts

import androidx.arch.core.util.Function
import app.calls.data.Resource
import app.calls.data.Contact2
import java.util.ArrayList

/**
 * Keeps the contacts that have a display name and, unless onlyLinked is set, those that have a phone number
 */
internal class ContactsFilter(private val onlyLinked: Boolean) :
        Function<Resource<List<Contact2>>, Resource<List<Contact2>>> {

    override fun apply(contactsResource: Resource<List<Contact2>>): Resource<List<Contact2>> {
        // Requires non-null data.
        val contacts = contactsResource.data!!
        val filtered = ArrayList<Contact2>()
        for (c in contacts) {
            if (c.displayName != null) {
                // Contacts with a display name are always kept
                filtered.add(c)
                continue
            }

            // With onlyLinked set, every contact without a display name is dropped. A null
            // hasPhoneNumber counts as no number.
            if (onlyLinked || c.hasPhoneNumber != true) continue
            // A contact without a display name, but with phone number(s)
            filtered.add(c)

        }
        // Source and message are carried over so the filter keeps the response status.
        return Resource(contactsResource.source, filtered, contactsResource.message)
    }
}
