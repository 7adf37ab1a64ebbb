/*
 * Immutable contacts screen state: a loading flag, two permission flags and an optional contact
 * list.
 */
package app.contacts

import app.calls.data.Contact2

data class ContactsUiModel(
    val inProgress: Boolean = false,
    val requiresContactsPermission: Boolean = false,
    val hasContactsPermission : Boolean = false,
    val contacts: List<Contact2>? = null
)
