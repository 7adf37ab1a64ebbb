// Stands in for WebRTC's media engine (org.webrtc, not served here): no microphone is opened.
package org.webrtc;

/** The local audio source; here it captures nothing. */
public class AudioSource {
    AudioSource() {
    }

    /** Releases the source; nothing is held here. */
    public void dispose() {
    }
}
