package app.calls.data

import androidx.lifecycle.LiveData
import app.api.dto.AccountInfo
import app.api.dto.ApiResponse
import io.reactivex.Single

/**
 * A [NetworkBoundResource] implementation used to fetch and cache the list of contacts from the
 * API.
 */
class ContactsResource(private val repository: UserRepository) :
    NetworkBoundResource<MutableList<AccountInfo>, List<User>>() {

    /**
     * Stored contacts are the cached side that saveCallResult reconciles against.
     */
    override fun loadFromDb(): LiveData<List<User>> = repository.userDao.observeAllUsers()

    override fun createCall(): Single<ApiResponse<MutableList<AccountInfo>>> =
        repository.yaypiService.devices as Single<ApiResponse<MutableList<AccountInfo>>>

    override fun saveCallResult(data: MutableList<AccountInfo>, contacts: List<User>?) {
        // Keep the local ids of known users and delete the users no longer returned
        val existingContacts: MutableMap<String, User> = contacts!!.associateByTo(HashMap()) { it.uuid }
        val updated: List<User> = data.map(AccountInfo::buildUser).toList()
        for (user in updated) {
            val match: User? = existingContacts[user.uuid]
            // Known users keep their local id so the save overwrites their row; new users get id
            // 0.
            user.id = match?.id ?: 0
        }
        for (user in updated) {
            // Whatever uuids remain afterwards were not returned by the API.
            existingContacts.keys.remove(user.uuid)
        }

        repository.userDao.saveUsers(updated)
        // Runs after the save, so only stale uuids are deleted.
        repository.userDao.deleteUsers(existingContacts.keys)
    }

    override fun shouldFetch(data: List<User>?): Boolean = true

}
