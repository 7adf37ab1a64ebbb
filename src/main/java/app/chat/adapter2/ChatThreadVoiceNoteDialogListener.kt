/*
 * Dialog click handler that resets the activity's voice-note state and, if voiceFile is still set,
 * shows a confirm dialog with an ExoPlayer control view for playing the recording back. Send
 * passes the file to ChatThreadSendVoiceNoteListener, and Discard does nothing beyond closing. Any
 * dismissal pauses and releases the player.
 */
package app.chat.adapter2

import android.content.DialogInterface
import android.net.Uri
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.chat.messages.ChatThreadActivity

internal class ChatThreadVoiceNoteDialogListener(private val activity: ChatThreadActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Runs before voiceFile is read. If that field is null afterwards, no confirm
        // dialog is shown.
        activity.resetVoiceNoteState()
        val voiceNoteFile = activity.voiceFile
        if (voiceNoteFile != null) {
            // Build pre-send verification dialog
            val confirmDialogContentView = activity.layoutInflater.inflate(R.layout.view_voice_note_confirm, null)
            // A new player is built on each click. Only the dismiss listener set below releases
            // it, so the dialog must actually be dismissed for this cleanup to happen.
            val player = SimpleExoPlayer.Builder(activity).build()
            val playerView = confirmDialogContentView.findViewById<PlayerControlView>(R.id.player_view)!!
            playerView.player = player
            val dataSource = DefaultDataSourceFactory(activity, Util.getUserAgent(activity, "ChatApp.example"))
            // The raw file path becomes a Uri with no scheme, which DefaultDataSource treats as a
            // local file.
            val mediaSource = ProgressiveMediaSource.Factory(dataSource).createMediaSource(Uri.parse(voiceNoteFile.path))
            // prepare loads the source without starting playback, so the user starts it from the
            // control view.
            player.prepare(mediaSource)
            val dialogBuilder = MaterialAlertDialogBuilder(activity)
            dialogBuilder.setView(confirmDialogContentView)
            dialogBuilder.setPositiveButton(R.string.send, ChatThreadSendVoiceNoteListener(activity))
            dialogBuilder.setNegativeButton(R.string.discard, ChatThreadNoOpDialogClickListener)
            // Runs after Send, after Discard, and on cancel, because alert dialog buttons dismiss
            // the dialog.
            dialogBuilder.setOnDismissListener(ChatViewVoiceNotePlayerDismissListener(player))
            dialogBuilder.show()
        }
    }
}
