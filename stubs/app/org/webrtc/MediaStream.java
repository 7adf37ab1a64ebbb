// Stands in for WebRTC's media engine (org.webrtc, not served here): no audio flows.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** A local stream: a label and its audio tracks. */
public class MediaStream {
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    private final String label;

    MediaStream(String label) {
        this.label = label;
    }

    public String getId() {
        return label;
    }

    /** False when the track is already in the stream. */
    public boolean addTrack(AudioTrack track) {
        if (audioTracks.contains(track)) return false;
        return audioTracks.add(track);
    }
}
