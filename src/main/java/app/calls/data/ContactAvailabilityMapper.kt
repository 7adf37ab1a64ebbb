/*
 * Picks this contact's entry out of a map keyed by phoneContactId, as an Optional that is empty
 * when no entry exists.
 */
package app.calls.data

import io.reactivex.functions.Function
import java.util.Optional

class ContactAvailabilityMapper(private val contact: Contact2) : Function<Map<String, Contact2>, Optional<Contact2>> {
    override fun apply(map: Map<String, Contact2>): Optional<Contact2> {
        return Optional.ofNullable(map[contact.phoneContactId])
    }

}
