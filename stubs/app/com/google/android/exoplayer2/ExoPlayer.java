// Stands in for ExoPlayer 2.11 (com.google.android.exoplayer2, not served here): voice-note playback over android.media.MediaPlayer.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

/** A player that plays a media source. */
public interface ExoPlayer extends Player {

    void prepare(MediaSource mediaSource);
}
