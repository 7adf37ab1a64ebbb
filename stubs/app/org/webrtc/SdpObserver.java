// Stands in for WebRTC's media engine (org.webrtc, not served here): only the signalling side is kept.
package org.webrtc;

/** Receives the results of creating and applying session descriptions. */
public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
