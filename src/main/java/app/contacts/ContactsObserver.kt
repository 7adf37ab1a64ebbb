package app.contacts

import app.calls.data.TypedNumber
import o.r.a0
import s.a.z.a_2

internal class ContactsObserver(
    private val viewModel: ContactViewModel
) : a0<List<TypedNumber>> {

    /**
     * The incoming list is copied before the API contact row is appended, so the source list is
     * never changed.
     */
    override fun a(numbers: List<TypedNumber>) {
        val contacts: MutableList<TypedNumber> = ArrayList(numbers)
        val apiContact = viewModel.mApiContact.d()
        // The API contact row uses rawVersion as its number text and type -27.
        if (apiContact != null) {
            // append API contact as item
            contacts.add(TypedNumber(  // if API contact was found
                    apiContact.rawVersion.toString(),
                    -27, true))
        }
        a_2.l0(contacts)
        viewModel.contactsList.l(contacts)
    }
}
