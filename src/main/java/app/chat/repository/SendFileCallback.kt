/*
 * Handles the HTTP response to a file upload. A failure is logged with its code and detail and
 * then thrown. A success becomes a detailed message whose chat id and text are fixed up. Its files
 * are written from the request's own Base64 content, and the message is then saved. The request
 * message given at construction supplies both the recipient and the bytes.
 */
package app.chat.repository

import android.content.Context
import android.util.Base64
import android.util.Log
import app.api.dto.ApiResponse
import app.chat.group.ThreadMeta
import app.util.AppLog
import com.beldavio.android_app.yaypi.models.ApiChatMessage
import io.reactivex.functions.Consumer
import retrofit2.HttpException
import retrofit2.Response

class SendFileCallback(
    private val repository: ChatRepository,
    private val message: ApiChatMessage,
    private val context: Context,
) : Consumer<Response<ApiResponse<ApiChatMessage>>>  {

    /**
     * A failed upload is logged, then thrown, so the error consumers show it.
     */
    override fun accept(res: Response<ApiResponse<ApiChatMessage>>) {
        if (!res.isSuccessful) {
            res.errorBody().let { errorBody ->
                if (errorBody != null) {
                    AppLog.log(
                        Log.DEBUG,
                        "ChatRepository",
                        "Failed to send file: %s - %s".format(res.raw().code, errorBody.string())
                    )
                } else {
                    // Without an error body, the raw response's status message is logged in its
                    // place.
                    AppLog.log(
                        Log.DEBUG,
                        "ChatRepository",
                        "Failed to send file: %s - %s".format(res.raw().code, res.raw().message)
                    )
                }
            }
            throw HttpException(res)
        } else {
            val response = res.body()
                ?: throw IllegalStateException("Success response with no body")
            val detailedMessage = response.result!!.toDetailedMessage()

            AppLog.log(Log.DEBUG, "ChatRepository", "fileSendChatId: sentTo=${message.to}")
            // Logs, after the recipient, the chat id that ThreadMeta.resolveChatId infers for the
            // returned message.
            AppLog.log(
                Log.DEBUG,
                "ChatRepository",
                "fileSendChatId: inferredByInbound=${ThreadMeta.resolveChatId(detailedMessage.message, false)}"
            )

            // Use "to" as the chat id
            detailedMessage.message.apply {
                // The recipient from the request is used as the chat id, and a null text becomes
                // empty.
                chatId = this@SendFileCallback.message.to
                text = text ?: ""
            }

            // Save the file immediately
            for (index in detailedMessage.files.indices) {
                // Files are paired by index: response file i gets the bytes of request file i.
                // Both lists must be in the same order, and the request needs at least as many
                // files, or this throws.
                val media = detailedMessage.files[index]
                // Invalid Base64 content makes decode throw IllegalArgumentException.
                val content2 = Base64.decode(
                    message.files[index].content,
                    Base64.NO_WRAP
                )
                repository.saveFile(context, media, content2, false)
                // The file is marked sticky after its bytes are saved and before the message
                // carrying it is stored below.
                media.sticky = true
            }

            // Saved last, so the stored message has the replaced chat id, non-null text and sticky
            // files.
            repository.saveMessage(detailedMessage)
        }
    }

}
