/*
 * Decides from the DAO lookup result whether the contact must be added before chatting. In both
 * cases the value emitted is the contact's uuid.
 */
package app.contacts

import app.api.dto.UserProfile
import java.util.Optional
import io.reactivex.Single
import io.reactivex.functions.Function

internal class ContactChatStarter(
    private val parent: ContactChatLookup,
    private val contact: UserProfile
) : Function<Optional<*>, Single<String>> {

    override fun apply(optional: Optional<*>): Single<String> {
        // If present, the contact already exists and no further call is made. If empty,
        // addChatContact runs and its result is replaced by the uuid, so an error from it fails
        // the whole Single.
        return if (optional.isPresent) {
            Single.just(contact.uuid)
        } else {
            val contactId: String = contact.uuid
            parent.activity.viewModel
                    .chatRepository
                    .addChatContact(parent.userId, contactId)
                    .map { contactId }
        }
    }
}
