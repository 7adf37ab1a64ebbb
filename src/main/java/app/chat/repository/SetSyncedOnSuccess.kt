package app.chat.repository

import app.api.dto.ApiResponse
import io.reactivex.functions.Consumer

/** Marks the channel (userUuid holds its id) as joined when the response succeeds. */
class SetSyncedOnSuccess<T>(
    private val repository: ChatRepository,
    private val userUuid: String
) : Consumer<T?> {

    override fun accept(res: T?) {
        // A null or non-ApiResponse value makes this cast throw.
        if ((res as ApiResponse<*>).isSuccess) {
            repository.chatDao.setJoined(userUuid, true)
        }
    }
}
