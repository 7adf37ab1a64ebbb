/*
 * Loads one user's contacts through the contact DAO and refreshes them from the API's user list.
 * Each fetched ApiUser becomes one Contact2 row for this user, and the whole new list is handed to
 * contactDao.replaceAll together with the user id.
 */
package app.calls.data

import android.util.Log
import androidx.lifecycle.LiveData
import app.api.dto.ApiResponse
import app.util.AppLog
import com.beldavio.android_app.yaypi.models.ApiUser
import io.reactivex.Single

class ApiContactsResource(
        val userId: String,
        val owner: ActiveUserContactsFetch) : NetworkBoundResource<List<ApiUser>, List<Contact2>>() {
    override fun createCall(): Single<ApiResponse<List<ApiUser>>> {
        return owner.repository.yaypiService.getUsers()
    }

    override fun loadFromDb(): LiveData<List<Contact2>> {
        return owner.repository.contactDao.getContacts(userId)
    }

    /**
     * Always true, so every start of result requests the users, and cached rows are published as
     * LOADING until the reply arrives.
     */
    override fun shouldFetch(data: List<Contact2>?): Boolean {
        return true
    }

    override fun saveCallResult(apiUsers: List<ApiUser>, existing: List<Contact2>?) {
        // Each row gets this user id, a null second argument, the API uuid and the display name;
        // the existing rows passed in are not consulted.
        owner.repository.contactDao.replaceAll(userId, apiUsers.map { apiUser ->
            Contact2(userId, null, apiUser.uuid, apiUser.displayName).apply {
                rawName = apiUser.userNameLower
                rawVersion = apiUser.extension
                starred = apiUser.canBePickedUp()
                deleted = apiUser.canBeListened()
                favorite = apiUser.canBeWhispered()
                hidden = apiUser.canBeBarged()
            }
        })
    }

    override fun onFetchFailed(t: Throwable) {
        AppLog.log(Log.WARN, "ContactsRepository", "apiContactsResource.onFetchFailed(): t=$t")
    }
}
