/*
 * Handles the avatar-delete HTTP response by logging whether it succeeded and then clearing the
 * channel's local avatar.
 */
package app.chat.repository

import android.util.Log
import app.util.AppLog
import io.reactivex.functions.Consumer
import retrofit2.Response

class DeleteChannelAvatarCallback(
    private val repository: ChatRepository,
    private val channelId: String
) : Consumer<Response<Unit>> {

    override fun accept(response: Response<Unit>) {
        AppLog.log(Log.DEBUG, "ChatRepository", "deleteChannelAvatar(): success=${response.isSuccessful}")
        // A 404 is handled like success and also clears the local avatar; any other failure leaves
        // it in place.
        if (response.isSuccessful || response.raw().code == 404) {
            repository.deleteLocalAvatar(channelId)
        }
    }

}
