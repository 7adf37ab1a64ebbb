package app.contacts

import app.api.dto.UserProfile
import app.util.ContactInvites
import com.beldavio.android_app.ui.contacts.ContactViewActivity
import s.a.x.e_2

class ContactsLoadedConsumer internal constructor(
    private val activity: ContactViewActivity
) : e_2<UserProfile> {

    /**
     * A profile without uuid has its numbers passed to the invite flow; one with a uuid is left
     * alone.
     */
    override fun d(profile: UserProfile) {
        // only invite if contacts were fetched, not if an API contact detail was found
        if (profile.uuid == null) {
            ContactInvites.inviteContacts(activity, profile.numbers)
        }
    }
}
