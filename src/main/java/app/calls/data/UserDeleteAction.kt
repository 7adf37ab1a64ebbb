package app.calls.data

import io.reactivex.functions.Action

class UserDeleteAction(
    private val userRepository: UserRepository,
    private val userUuid: String) : Action {

    override fun run() {
        // Does nothing when no stored user has this uuid.
        val removeUser = userRepository.userDao.findByUuid(userUuid) ?: return
        // The record is deleted first, so the fallback below can't pick the removed user again.
        userRepository.userDao.deleteUser(removeUser)
        if (userRepository.preferences.userUuid == removeUser.uuid) {
            // If the selected user is removed, fall back to the active user, or null when there is
            // none.
            userRepository.preferences.setUserUuid(userRepository.userDao.activeUser?.uuid)
        }
        if (userRepository.preferences.chatUserUuid == removeUser.uuid) {
            userRepository.preferences.setChatUserUuid(null)
        }
    }
}
