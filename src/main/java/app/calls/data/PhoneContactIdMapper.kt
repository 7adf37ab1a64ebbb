/*
 * Returns a contact's phoneContactId, throwing NullPointerException when it is null.
 */
package app.calls.data

import java.util.function.Function

object PhoneContactIdMapper : Function<Contact2, String> {
    override fun apply(contact: Contact2): String = contact.phoneContactId!!
}
