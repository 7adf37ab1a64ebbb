/*
 * Network-bound resource for one user by uuid that always fetches, observes the stored row and
 * saves the converted server user.
 */
package app.calls.data

import androidx.lifecycle.LiveData
import app.api.dto.ApiResponse
import com.beldavio.android_app.yaypi.models.ApiUser
import io.reactivex.Single

class UserResource(private val repository: UserRepository,
                   private val userUuid: String,
    ) : NetworkBoundResource<ApiUser, User>() {
    override fun createCall(): Single<ApiResponse<ApiUser>> = repository.yaypiService.getUser(userUuid)

    override fun loadFromDb(): LiveData<User> = repository.userDao.observeByUuid(userUuid)

    override fun saveCallResult(data: ApiUser, cached: User?) {
        val updated: User = data.toSipAccount()
        // sortName, sortKey and isFavorite come from the cached row; with none cached they default
        // to "", "" and false.
        updated.sortName = cached?.sortName ?: ""
        updated.sortKey = cached?.sortKey ?: ""
        updated.isFavorite = cached?.isFavorite ?: false
        repository.userDao.saveUser(updated)
    }

    override fun shouldFetch(data: User?): Boolean = true

}
