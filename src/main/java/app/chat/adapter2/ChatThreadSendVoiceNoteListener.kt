/*
 * Send-button handler for a recorded voice note. It takes the activity's voiceFile, exposes it
 * through the app's FileProvider as a content Uri, reads it into a FileAttachment, and sends it as
 * a file message with empty text. A missing file or a read failure logs an error and returns
 * without sending anything.
 */
package app.chat.adapter2

import android.content.DialogInterface
import android.util.Log
import androidx.core.content.FileProvider
import app.api.rpc.FileAttachment
import app.util.AppLog
import com.beldavio.android_app.ui.chat.messages.ChatThreadActivity
import com.beldavio.android_app.utils.FileUtils
import java.io.IOException

internal class ChatThreadSendVoiceNoteListener(private val activity: ChatThreadActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val voiceNoteFile = activity.voiceFile
        if (voiceNoteFile == null) {
            AppLog.log(Log.ERROR, "ChatThreadActivity", "sendVoiceNote(): tempVoiceNoteFile is null")
            return
        }

        // Get media content
        val tempUri = FileProvider.getUriForFile(activity, "com.beldavio.android_app.fileprovider", voiceNoteFile)
        AppLog.log(Log.DEBUG, "ChatThreadActivity", "tempUri: $tempUri")
        val attachment: FileAttachment
        try {
            attachment = FileUtils.readAttachment(activity.contentResolver, tempUri)
        } catch (e: IOException) {
            // Only IOException is caught, and the user gets no feedback beyond the log entry.
            AppLog.log(Log.ERROR, "ChatThreadActivity", "Failed to get file content for voice note: $e")
            return
        }

        // Send message
        activity.sendFiles("", listOf(attachment), null)
    }
}
