/*
 * Starts recording a voice note when the message input asks for one, then shows a dialog while
 * recording runs. The recorder and output file live on the activity, so a non-null
 * activity.recorder turns any further request into a no-op and only one recording runs at a time.
 * Every note is written to the same fixed path, voice-notes/voice-note.aac, under the external
 * cache directory. The dialog's finish button, cancel button and cancel listener are wired to
 * other listener objects, and the shown dialog is stored in activity.activePopup.
 */
package app.chat.adapter2

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import android.media.MediaRecorder
import android.util.Log
import android.view.View
import app.util.AppLog
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.chat.messages.ChatThreadActivity
import com.beldavio.android_app.widgets.ChatMessageInput
import java.io.File

class ChatThreadVoiceListener (private val activity: ChatThreadActivity) : ChatMessageInput.VoiceNoteListener {

    override fun onVoiceNoteRequested() {

        if (activity.recorder != null) {

            AppLog.log(Log.DEBUG, "ChatThreadActivity", "recordAudio(): recorder already exists")
            return
        }

        // Initialize temp audio file
        activity.voiceFile =
            File(activity.getExternalCacheDir(), "voice-notes/voice-note.aac")

        AppLog.log(
            Log.DEBUG, "ChatThreadActivity",
            "tempVoiceFile=" + activity.voiceFile!!.path
        )

        // Verify path exists
        val dir: File? = activity.voiceFile!!.parentFile
        // With no parent directory the block is skipped and nothing records. A missing directory
        // that mkdirs cannot create also aborts. In both cases voiceFile stays set.
        dir?.let { dirF ->

            if (!dirF.exists() && !dirF.mkdirs()) {

                AppLog.log(Log.DEBUG, "ChatThreadActivity", "recordVoiceNote(): could not create temp directory")

                return
            }

            // Initialize recorder
            activity.recorder = MediaRecorder()

            // MediaRecorder needs this order: audio source, then output format, then output file
            // and encoder, and only then prepare().
            activity.recorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)

            activity.recorder!!.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)

            activity.recorder!!.setOutputFile(activity.voiceFile!!.path)

            activity.recorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)

            try {

                activity.recorder!!.prepare()

            } catch (t: Exception) {

                AppLog.log(Log.DEBUG, "ChatThreadActivity", "prepare() failed: $t")

                // A failed prepare releases the recorder and clears the field, so the next request
                // can try again instead of stopping at the already-exists check.
                activity.recorder!!.release()
                activity.recorder = null
                return
            }

            // start() is outside the try, so an exception from it reaches the caller with
            // activity.recorder still set.
            activity.recorder!!.start()

            // Initialize alert dialog
            val view :
                    View? = activity.layoutInflater.inflate(R.layout.view_voice_note_record, null)

            val builder = MaterialAlertDialogBuilder(activity)
            builder.setView(view)
            builder.setPositiveButton(R.string.finish, ChatThreadVoiceNoteDialogListener(activity))
            builder.setNegativeButton(R.string.cancel, ChatDialogCancelListener)
            builder.setOnCancelListener(ChatThreadCancelListener(activity))

            activity.activePopup = builder.show()
        }
    }
}
