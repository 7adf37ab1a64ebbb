/*
 * Immutable value holding an optional name and an optional photo URI.
 */
package app.calls.data

data class ContactDisplayData(val name: String?, val photoUri: String?)
