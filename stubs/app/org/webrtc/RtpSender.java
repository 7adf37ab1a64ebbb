// Stands in for WebRTC's media engine (org.webrtc, not served here): no RTP is sent.
package org.webrtc;

/** Sends one local track; carries the DTMF sender for it. */
public class RtpSender {
    private final AudioTrack track;
    private final DtmfSender dtmfSender;

    RtpSender(AudioTrack track, PeerConnection owner) {
        this.track = track;
        this.dtmfSender = new DtmfSender(owner);
    }

    public AudioTrack track() {
        return track;
    }

    public DtmfSender dtmf() {
        return dtmfSender;
    }
}
