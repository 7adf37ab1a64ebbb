package app.contacts

import app.api.dto.UserProfile
import app.util.ContactInvites
import com.beldavio.android_app.ui.contacts.ContactViewActivity
import io.reactivex.functions.Consumer

class ContactsLoadedConsumer internal constructor(
    private val activity: ContactViewActivity
) : Consumer<UserProfile> {

    /**
     * A profile without uuid has its numbers passed to the invite flow; one with a uuid is left
     * alone.
     */
    override fun accept(profile: UserProfile) {
        // only invite if contacts were fetched, not if an API contact detail was found
        if (profile.uuid == null) {
            ContactInvites.inviteContacts(activity, profile.contacts)
        }
    }
}
