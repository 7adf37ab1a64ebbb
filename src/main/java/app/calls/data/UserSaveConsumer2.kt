/*
 * For each account response, builds a User from the result, upserts it through UserDao.saveUser,
 * then stores its uuid in the preferences.
 */
package app.calls.data

import app.api.dto.AccountInfo
import app.api.dto.ApiResponse
import io.reactivex.functions.Consumer

// Save the user when it is loaded.
internal class UserSaveConsumer2(private val repository: UserRepository) : Consumer<ApiResponse<AccountInfo>> {
    override fun accept(response: ApiResponse<AccountInfo>) {
        val user = response.result.buildUser()
        repository.userDao.saveUser(user)
        repository.preferences.setUserUuid(user.uuid)
    }

}
