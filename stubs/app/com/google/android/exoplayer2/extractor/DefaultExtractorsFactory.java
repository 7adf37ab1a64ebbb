// Stands in for ExoPlayer 2.11 (com.google.android.exoplayer2, not served here): voice-note playback over android.media.MediaPlayer.
package com.google.android.exoplayer2.extractor;

/** All container formats. */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
