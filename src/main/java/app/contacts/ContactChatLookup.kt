/*
 * Maps a user profile to a Single of the chat id to open. It looks the contact up by uuid in the
 * chat contact DAO on the IO scheduler. It then hands the result to ContactChatStarter, which
 * either reuses the contact or adds it first.
 */
package app.contacts

import app.api.dto.UserProfile
import com.beldavio.android_app.ui.contacts.ContactViewActivity
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class ContactChatLookup(
    val activity: ContactViewActivity,
    val userId: String
) : Function<UserProfile, Single<String>> {

    override fun apply(contact: UserProfile): Single<String> {
        val contactChat = activity.viewModel
                .chatRepository
                .chatContactDao.findContactByUuid(contact.uuid)
                .subscribeOn(Schedulers.io())
        // The lookup passes itself so the starter can reach the activity's chat repository and the
        // user id.
        val starter = ContactChatStarter(this, contact)
        return contactChat.flatMap(starter)
    }

}
