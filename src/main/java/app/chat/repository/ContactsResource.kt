/*
 * Refreshes one user's chat contacts from the service on every load while observers see the
 * contacts stored for that user; each fetched contact is converted for userUuid before saving.
 */
package app.chat.repository

import androidx.lifecycle.LiveData
import app.api.dto.ApiResponse
import app.api.dto.ContactInfo
import app.calls.data.NetworkBoundResource
import app.chat.group.UserInfo
import io.reactivex.Single
import java.util.ArrayList

/**
 * Network-bound resource for fetching chat contacts:
 *
 * - On fetch success: save fetched contacts into db
 * - shouldFetch: always true
 */
class ContactsResource(
    val userUuid: String,
    private val repository: ChatRepository
) : NetworkBoundResource<List<ContactInfo>, List<UserInfo>>() {

    override fun shouldFetch(data: List<UserInfo>?): Boolean {
        return true
    }

    override fun loadFromDb(): LiveData<List<UserInfo>> {
        return repository.chatContactDao.observeContacts(userUuid)
    }

    /**
     * existing is never consulted and this method removes nothing, so contacts the server stops
     * returning stay in the db. An empty reply passes an empty list to insertMissingContacts.
     */
    override fun saveCallResult(data: List<ContactInfo>, existing: List<UserInfo>?) {
        val contacts: MutableList<UserInfo> = ArrayList()
        val fetched = data
        for (c in fetched) {
            contacts.add(c.toContact(userUuid))
        }
        repository.chatContactDao.insertMissingContacts(contacts)
    }

    override fun createCall(): Single<ApiResponse<List<ContactInfo>>> {
        return repository.yaypiService.getChatContacts(userUuid)
    }
}
