// Stands in for ExoPlayer 2.11 (com.google.android.exoplayer2, not served here): voice-note playback over android.media.MediaPlayer.
package com.google.android.exoplayer2.drm;

/** DRM sessions; media here is never protected. */
public interface DrmSessionManager {

    DrmSessionManager DUMMY = new DrmSessionManager() {
    };
}
