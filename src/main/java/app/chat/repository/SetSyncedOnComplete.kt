package app.chat.repository

import io.reactivex.functions.Consumer

/** Clears the pinned flag of the user once a response arrives. */
class SetSyncedOnComplete<T>(
    private val repository: ChatRepository,
    private val userUuid: String
) : Consumer<T?> {

    /**
     * Runs for any value, including null or a failed response.
     */
    override fun accept(apiResponse: T?) {
        repository.chatDao.setPinned(userUuid, false)
    }
}
