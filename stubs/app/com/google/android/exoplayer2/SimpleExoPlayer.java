// Stands in for ExoPlayer 2.11 (com.google.android.exoplayer2, not served here): voice-note playback over android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;

/** Plays one local media source with the platform MediaPlayer. */
public class SimpleExoPlayer implements ExoPlayer {

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean prepared;
    private boolean playWhenReady;

    SimpleExoPlayer(Context context) {
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        // Prepares synchronously on the calling thread and swallows any failure, leaving the
        // player unprepared; ExoPlayer prepares asynchronously and reports errors to its
        // listeners. Only the URI's file path is read.
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(mediaSource.getUri().getPath());
            mediaPlayer.prepare();
            prepared = true;
            if (playWhenReady) mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            prepared = false;
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared) return;
        if (playWhenReady) {
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        playWhenReady = false;
        if (prepared) mediaPlayer.stop();
        prepared = false;
    }

    @Override
    public void release() {
        prepared = false;
        mediaPlayer.release();
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }
}
