/*
 * Rx Action that deletes one user by uuid through the DAO's list-based delete.
 */
package app.calls.data

import io.reactivex.functions.Action

internal class DeleteUserRunnable(
    private val repository: UserRepository,
    private val userUuid: String
) : Action {

    override fun run() {
        repository.userDao.deleteUsers(listOf(userUuid))
    }
}
