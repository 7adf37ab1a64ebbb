// Stands in for WebRTC's media engine (org.webrtc, not served here): tones are checked and kept, not sent as RTP.
package org.webrtc;

/** Queues DTMF tones (RFC 4733 telephone-events in the real engine). */
public class DtmfSender {
    private final PeerConnection owner;
    private String tones = "";
    private int duration = 100;
    private int interToneGap = 50;

    DtmfSender(PeerConnection owner) {
        this.owner = owner;
    }

    public boolean canInsertDtmf() {
        return owner.signalingState() != PeerConnection.SignalingState.CLOSED;
    }

    /**
     * Same limits as the real engine: tones from 0-9, A-D, *, # and ',' (a pause), durations of
     * 40 to 6000 ms and gaps of at least 30 ms.
     */
    public boolean insertDtmf(String tones, int duration, int interToneGap) {
        if (!canInsertDtmf() || tones == null || duration < 40 || duration > 6000 || interToneGap < 30) {
            return false;
        }
        if (!tones.toUpperCase().matches("[0-9A-D*#,]*")) {
            return false;
        }
        this.tones = tones;
        this.duration = duration;
        this.interToneGap = interToneGap;
        return true;
    }

    public String tones() {
        return tones;
    }

    public int duration() {
        return duration;
    }

    public int interToneGap() {
        return interToneGap;
    }
}
