// Stands in for ExoPlayer 2.11 (com.google.android.exoplayer2, not served here): voice-note playback over android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** The default retry policy. */
public class DefaultLoadErrorHandlingPolicy implements LoadErrorHandlingPolicy {
}
