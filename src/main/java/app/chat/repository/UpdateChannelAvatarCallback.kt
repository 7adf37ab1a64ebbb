/*
 * Handles the avatar-upload response by logging the outcome and, on success, storing the uploaded
 * bytes as the channel's local avatar.
 */
package app.chat.repository

import android.util.Log
import app.util.AppLog
import io.reactivex.functions.Consumer
import retrofit2.Response

class UpdateChannelAvatarCallback(
    private val repository: ChatRepository,
    private val channelId: String,
    private val avatarBytes: ByteArray,
) : Consumer<Response<Unit>> {

    override fun accept(response: Response<Unit>) {
        AppLog.log(Log.DEBUG, "ChatRepository", "updateChannelAvatar(): success=${response.isSuccessful}")
        // Any failure, a 404 included, leaves the local avatar unchanged.
        if (response.isSuccessful) {
            repository.saveAvatar(channelId, avatarBytes)
        }
    }

}
