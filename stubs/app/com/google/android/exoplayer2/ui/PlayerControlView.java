// Stands in for ExoPlayer 2.11 (com.google.android.exoplayer2, not served here): voice-note playback over android.media.MediaPlayer.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.exoplayer2.Player;

/** A play/pause button for a player. */
public class PlayerControlView extends FrameLayout {

    private final ImageButton playPauseButton;
    private Player player;

    /**
     * Only a play/pause button is built, refreshed on click or setPlayer; ExoPlayer's view adds
     * seek and time controls and follows the player's events.
     */
    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playPauseButton = new ImageButton(context);
        playPauseButton.setContentDescription("Play");
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        playPauseButton.setOnClickListener(v -> {
            if (player != null) {
                player.setPlayWhenReady(!player.getPlayWhenReady());
                updatePlayPause();
            }
        });
        addView(playPauseButton);
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
        updatePlayPause();
    }

    private void updatePlayPause() {
        boolean playing = player != null && player.getPlayWhenReady();
        playPauseButton.setContentDescription(playing ? "Pause" : "Play");
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
