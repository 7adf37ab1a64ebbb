// Stands in for ExoPlayer 2.11 (com.google.android.exoplayer2, not served here): voice-note playback over android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

/** A single media file read from start to end. */
public final class ProgressiveMediaSource implements MediaSource {

    private final Uri uri;

    /**
     * Only the URI is kept; the data source, extractor, DRM, retry and cache arguments and the tag
     * are ignored here, whereas ExoPlayer loads media through them.
     */
    public ProgressiveMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            ExtractorsFactory extractorsFactory, DrmSessionManager drmSessionManager,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy, String customCacheKey,
            int continueLoadingCheckIntervalBytes, Object tag) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(),
                    DrmSessionManager.DUMMY, new DefaultLoadErrorHandlingPolicy(), null, 1024 * 1024, null);
        }
    }
}
