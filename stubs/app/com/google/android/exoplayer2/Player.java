// Stands in for ExoPlayer 2.11 (com.google.android.exoplayer2, not served here): voice-note playback over android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** A media player: play or pause, stop, release. */
public interface Player {

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    void stop();

    void release();
}
