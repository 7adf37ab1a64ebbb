/*
 * Saves the given users and makes the first one active. An empty list leaves both the database and
 * the stored uuid unchanged.
 */
package app.calls.data

import io.reactivex.functions.Action

internal class ClearUsersRunnable(
    private val repository: UserRepository,
    private val users: List<User>
) : Action {

    override fun run() {
        if (users.isNotEmpty()) {
            repository.userDao.saveUsers(users)
            repository.preferences.userUuid = users.first().uuid
        }
    }
}
