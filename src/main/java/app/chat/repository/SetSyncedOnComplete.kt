package app.chat.repository

import io.reactivex.functions.Consumer

/** Marks the channel (userUuid holds its id) as left once a response arrives. */
class SetSyncedOnComplete<T>(
    private val repository: ChatRepository,
    private val userUuid: String
) : Consumer<T?> {

    /**
     * Runs for any value, including null or a failed response.
     */
    override fun accept(apiResponse: T?) {
        repository.chatDao.setJoined(userUuid, false)
    }
}
