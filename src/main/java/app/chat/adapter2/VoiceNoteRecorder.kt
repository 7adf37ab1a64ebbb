/*
 * Records a voice note from the microphone into a cache file when the chat input asks for one,
 * then shows a dialog whose buttons finish or discard it. The recorder, the temp file and the
 * dialog are all stored on the activity, where the dialog listeners built with that activity can
 * reach them. A non-null activity.recorder also marks a recording as running.
 */
package app.chat.adapter2

import android.media.MediaRecorder
import android.util.Log
import android.view.View
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.chat.messages.ChatViewActivity
import com.beldavio.android_app.widgets.ChatMessageInput
import app.util.AppLog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File

class VoiceNoteRecorder(
    private val activity: ChatViewActivity
) : ChatMessageInput.VoiceNoteListener {

    override fun onVoiceNoteRequested() {
        // A non-null recorder means a recording is already running, so a second request is
        // ignored.
        if (activity.recorder != null) {
            AppLog.log(Log.DEBUG, TAG, "recordAudio(): recorder already exists")
            return
        }
        // Every recording uses this same path under the external cache directory.
        val tempVoiceFile = File(activity.externalCacheDir,
                "voice-notes/voice-note.aac")
        // This is set before the checks below, so it stays set even when the directory can't be
        // created or prepare() fails.
        activity.tempVoiceNoteFile = tempVoiceFile
        AppLog.log(Log.DEBUG, TAG, "tempVoiceFile=" + tempVoiceFile.path)
        val voiceNoteDir = tempVoiceFile.parentFile
        if (voiceNoteDir != null) {
            if (!voiceNoteDir.exists() && !voiceNoteDir.mkdirs()) {
                AppLog.log(Log.DEBUG, TAG, "recordVoiceNote(): could not create temp directory")
                return
            }
            // setup recorder, audio is written to the temporary voice note file
            val recorder = MediaRecorder()
            // The recorder is stored before prepare(), so the failure path below must clear it
            // again. Left set, it would make the guard above reject every later request.
            activity.recorder = recorder
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
            recorder.setOutputFile(tempVoiceFile.path)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
            try {
                recorder.prepare()
            } catch (e: Exception) {
                AppLog.log(Log.DEBUG, TAG, "prepare() failed: $e")
                recorder.release()
                activity.recorder = null
                return
            }
            // start() runs outside the try, so an exception it throws is not caught here.
            recorder.start()

            // show record view in dialog, wait for finished or cancel
            val layoutVoiceNoteRecord: View = activity.layoutInflater
                    .inflate(R.layout.view_voice_note_record, null)
            val dialogBuilder = MaterialAlertDialogBuilder(activity)
            dialogBuilder.setView(layoutVoiceNoteRecord)
            dialogBuilder.setPositiveButton(R.string.finish, ChatViewVoiceNoteDialogListener(activity))
            dialogBuilder.setNegativeButton(R.string.cancel, DismissDialogCancelListener)
            // Cancelling the dialog, for example with back, goes to its own listener, separate
            // from the negative button's listener.
            dialogBuilder.setOnCancelListener(ChatViewCancelListener(activity))
            activity.dialog = dialogBuilder.show()
        }
    }

    companion object {
        private const val TAG = "ChatViewActivity"
    }
}
