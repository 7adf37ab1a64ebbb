package app.contacts

import app.api.dto.UserProfile
import java.util.Optional
import s.a.p_2
import s.a.x.f

internal class ContactChatStarter(
    private val parent: ContactChatLookup,
    private val contact: UserProfile
) : f<Optional<*>, p_2<String>> {

    /**
     * Either way the result resolves to the contact's uuid; the friend request is only sent when
     * the lookup came back empty.
     */
    override fun apply(optional: Optional<*>): p_2<String> {
        return if (optional.isPresent) {
            p_2.g(contact.uuid)
        } else {
            val contactId: String = contact.uuid
            parent.activity.viewModel
                    .chatRepository
                    .addFriend(parent.userId, contactId)
                    .h { contactId }
        }
    }
}
