/*
 * Chooses whether getContacts skips the server lookup, shows contacts before it finishes, or waits
 * for it.
 */
package app.calls.data

enum class ContactsRequestPolicy {
    DO_NOT_REQUEST,
    REQUEST,
    REQUIRE
}
