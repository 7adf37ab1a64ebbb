/*
 * Passes only contacts whose phoneContactId is non-null.
 */
package app.calls.data

import java.util.function.Predicate

object HasPhoneContactId : Predicate<Contact2> {
    override fun test(contact: Contact2): Boolean {
        return contact.phoneContactId != null
    }
}
