/*
 * Builds a prepared MediaPlayer from a raw resource with a legacy stream type; the caller owns and
 * must release the returned player.
 */
@file:JvmName("MediaPlayerFactory")

package app.util

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import androidx.annotation.RawRes

/**
 * Creates a media player from a resource file.
 */
@Throws(java.io.IOException::class)
fun createPlayer(context: Context, @RawRes resourceId: Int, streamType: Int): MediaPlayer {
    val soundSource = context.resources.openRawResourceFd(resourceId)
    val player = MediaPlayer()
    try {
        player.setDataSource(soundSource.fileDescriptor, soundSource.startOffset, soundSource.length)
        player.setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(streamType).build())
        player.prepare()
    } catch (e: Exception) {
        // Frees the partly set-up player before rethrowing, so a failure leaks nothing.
        player.release()
        throw e
    } finally {
        // Runs on success and failure alike.
        soundSource.close()
    }
    return player
}
