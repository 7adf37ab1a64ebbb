/*
 * Checks an API response and, on success, records the user as a member of the channel through the
 * repository.
 */
package app.chat.repository

import app.api.dto.ApiResponse
import io.reactivex.functions.Consumer
import java.io.IOException

class ResponseChecker<T>(
    private val repository: ChatRepository,
    private val channelId: String,
    private val userId: String,
) : Consumer<ApiResponse<T>> {

    override fun accept(response: ApiResponse<T>) {
        if (!response.isSuccess) {
            // Status message and code are joined with no separator, so "Forbidden" and 403 give
            // "Forbidden403".
            throw IOException("${response.statusMessage}${response.statusCode}")
        }
        // The member is stored locally only after the status check passes.
        repository.addChannelMember(channelId, userId)
    }

}
