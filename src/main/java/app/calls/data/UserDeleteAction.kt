package app.calls.data

import io.reactivex.functions.Action

class UserDeleteAction(
    private val userRepository: UserRepository,
    private val userUuid: String) : Action {

    override fun run() {
        // Does nothing when no stored user has this uuid.
        val removeUser = userRepository.userDao.findByUuid(userUuid) ?: return
        if (userRepository.preferences.getUserUuid() == removeUser.uuid) {
            // If the selected user is removed, fall back to the active user, or null when there is
            // none.
            userRepository.preferences.setUserUuid(userRepository.userDao.getActiveUser()?.uuid)
        }
        if (userRepository.preferences.getChatUserUuid() == removeUser.uuid) {
            userRepository.preferences.setChatUserUuid(null)
        }
        // Preferences are updated before the record changes.
        userRepository.userDao.updateUserRecord(removeUser)
    }
}
