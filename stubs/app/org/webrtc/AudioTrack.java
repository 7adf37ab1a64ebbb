// Stands in for WebRTC's media engine (org.webrtc, not served here): no audio flows.
package org.webrtc;

/** A local audio track; only its id and enabled flag are kept. */
public class AudioTrack {
    private final String id;
    private volatile boolean enabled = true;

    AudioTrack(String id, AudioSource source) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        this.enabled = enable;
        return true;
    }
}
