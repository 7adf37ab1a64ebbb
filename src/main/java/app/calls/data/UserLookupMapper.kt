/*
 * Maps a user uuid to DAO LiveData that observes that user. A null uuid gets an empty
 * MutableLiveData that holds no value.
 */
package app.calls.data

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

internal class UserLookupMapper(
    private val owner: UserRepository
) : Function<String?, LiveData<User>> {

    override fun apply(input: String?): LiveData<User> =
        input?.let { owner.userDao.observeByUuid(it) } ?: MutableLiveData<User>()
}
