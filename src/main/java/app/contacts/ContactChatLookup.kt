package app.contacts

import app.api.dto.UserProfile
import com.beldavio.android_app.ui.contacts.ContactViewActivity
import s.a.x.f

class ContactChatLookup(
    val activity: ContactViewActivity,
    val userId: String
) : f<UserProfile, Any> {

    /**
     * Looks up a stored chat by the contact's uuid, then lets ContactChatStarter decide whether a
     * friend request is needed first.
     */
    override fun apply(contact: UserProfile): Any {
        val contactChat = activity.viewModel
                .chatRepository
                .chatContactDao[contact.uuid]
                .m(s.a.b0.a_2.b)
        val starter = ContactChatStarter(this, contact)
        return s.a.z.a_2.b0(s.a.y.e.c.g(s.a.y.e.f.g(contactChat, starter)))
    }

}
