/*
 * On dialog dismiss, stops the given player if it was set to play and then releases it, so it
 * cannot be reused afterwards.
 */
package app.chat.adapter2

import android.content.DialogInterface
import com.google.android.exoplayer2.SimpleExoPlayer

internal class VoiceNotePlayerDismissListener(private val player: SimpleExoPlayer) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        if (player.playWhenReady) {
            player.playWhenReady = false
        }
        player.release()
    }
}
