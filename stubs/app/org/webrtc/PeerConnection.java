// Stands in for WebRTC's media engine (org.webrtc, not served here): it produces and accepts SDP
// text and keeps the signalling state; no ICE, DTLS or audio is run.
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Offer/answer state machine of one connection. State changes happen when a description is set;
 * the observers are called afterwards on the factory's signalling thread, as in the real engine.
 */
public class PeerConnection {
    public enum SignalingState {
        STABLE,
        HAVE_LOCAL_OFFER,
        HAVE_LOCAL_PRANSWER,
        HAVE_REMOTE_OFFER,
        HAVE_REMOTE_PRANSWER,
        CLOSED
    }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    /**
     * Empty here; the real class holds server URLs and credentials and is made with
     * IceServer.builder.
     */
    public static class IceServer {
    }

    /**
     * The fields are kept but nothing here reads them, so no ICE server, policy or jitter-buffer
     * setting has any effect, as it would in the real engine.
     */
    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public int iceConnectionReceivingTimeout = -1;
        public Integer iceUnwritableTimeMs;
        public Integer iceUnwritableMinChecks;
        public boolean audioJitterBufferFastAccelerate;
        public int audioJitterBufferMaxPackets = 50;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    /** Told of each signalling state change. */
    public interface Observer {
        /**
         * The only callback; the real Observer also reports ICE candidates, connection states,
         * streams and data channels, which this stub never produces.
         */
        void onSignalingChange(SignalingState newState);
    }

    /** Audio codecs this engine offers and accepts, by encoding name, with their rtpmap values. */
    private static final String[][] CODECS = {
            {"111", "opus/48000/2"},
            {"0", "PCMU/8000"},
            {"8", "PCMA/8000"},
            {"126", "telephone-event/8000"}
    };
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Observer observer;
    private final Executor signalingThread;
    private final List<RtpSender> senders = new ArrayList<>();
    private final long sessionId = RANDOM.nextLong() & Long.MAX_VALUE;
    private final String iceUfrag = randomToken(4);
    private final String icePwd = randomToken(24);
    private final String fingerprint = randomFingerprint();
    private int sessionVersion = 1;
    private SignalingState state = SignalingState.STABLE;
    private SessionDescription remoteDescription;

    PeerConnection(Observer observer, Executor signalingThread) {
        this.observer = observer;
        this.signalingThread = signalingThread;
    }

    public synchronized SignalingState signalingState() {
        return state;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /** Plan-B style: each track of the stream gets a sender. */
    public synchronized boolean addStream(MediaStream stream) {
        if (state == SignalingState.CLOSED) return false;
        for (AudioTrack track : stream.audioTracks) {
            senders.add(new RtpSender(track, this));
        }
        return true;
    }

    public synchronized List<RtpSender> getSenders() {
        return new ArrayList<>(senders);
    }

    /**
     * The SDP is built at once from local state and holds no candidates; the real engine gathers
     * ICE candidates after setLocalDescription, which never happens here.
     */
    public void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        final String failure;
        final String sdp;
        synchronized (this) {
            failure = state == SignalingState.CLOSED ? "CreateOffer failed because the session was shut down" : null;
            boolean receive = !"false".equalsIgnoreCase(constraints == null ? null : constraints.find("OfferToReceiveAudio"));
            sdp = failure != null ? null : buildSdp("actpass", direction(!senders.isEmpty(), receive), codecLines(null));
        }
        post(() -> {
            if (failure != null) sdpObserver.onCreateFailure(failure);
            else sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp));
        });
    }

    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        final String failure;
        final String sdp;
        synchronized (this) {
            if (state != SignalingState.HAVE_REMOTE_OFFER) {
                failure = "CreateAnswer called when PeerConnection is in a wrong state.";
                sdp = null;
            } else {
                failure = null;
                String remote = remoteDescription.description;
                // The answer's direction mirrors the offer's: what the far end sends is received here.
                boolean remoteSends = !remote.contains("a=recvonly") && !remote.contains("a=inactive");
                boolean remoteReceives = !remote.contains("a=recvonly") && !remote.contains("a=inactive");
                sdp = buildSdp("active", direction(!senders.isEmpty() && remoteReceives, remoteSends), codecLines(remote));
            }
        }
        post(() -> {
            if (failure != null) sdpObserver.onCreateFailure(failure);
            else sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
        });
    }

    public void setLocalDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        final String failure;
        synchronized (this) {
            failure = apply(sdp, true);
        }
        notifySet(sdpObserver, failure);
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        final String failure;
        synchronized (this) {
            failure = apply(sdp, false);
            if (failure == null) remoteDescription = sdp;
        }
        notifySet(sdpObserver, failure);
    }

    public void dispose() {
        synchronized (this) {
            if (state == SignalingState.CLOSED) return;
            state = SignalingState.CLOSED;
            senders.clear();
        }
        post(() -> observer.onSignalingChange(SignalingState.CLOSED));
    }

    /** Runs an observer call on the signalling thread; after the factory is disposed it is dropped. */
    private void post(Runnable task) {
        try {
            signalingThread.execute(task);
        } catch (RejectedExecutionException e) {
            // The factory has been disposed.
        }
    }

    private void notifySet(final SdpObserver sdpObserver, final String failure) {
        final SignalingState newState = signalingState();
        post(() -> {
            if (failure != null) {
                sdpObserver.onSetFailure(failure);
            } else {
                observer.onSignalingChange(newState);
                sdpObserver.onSetSuccess();
            }
        });
    }

    /** Moves the state as RFC 3264 offer/answer allows; returns an error text or null. */
    private String apply(SessionDescription sdp, boolean local) {
        if (sdp == null || sdp.type == null || sdp.description == null) {
            return "SessionDescription is NULL.";
        }
        String text = sdp.description;
        // Only the v=0 prefix and an m=audio line are checked, whereas the real engine parses the
        // whole description and rejects malformed lines.
        if (!text.startsWith("v=0") || !text.contains("m=audio ")) {
            return "Failed to parse SessionDescription. " + text;
        }
        SignalingState next = null;
        switch (sdp.type) {
            case OFFER:
                if (state == SignalingState.STABLE || state == (local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER)) {
                    next = local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
                }
                break;
            case PRANSWER:
            case ANSWER:
                SignalingState offered = local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
                SignalingState provisional = local ? SignalingState.HAVE_LOCAL_PRANSWER : SignalingState.HAVE_REMOTE_PRANSWER;
                if (state == offered || state == provisional) {
                    next = sdp.type == SessionDescription.Type.ANSWER ? SignalingState.STABLE : provisional;
                }
                break;
        }
        if (next == null) {
            return "Failed to set " + (local ? "local " : "remote ") + sdp.type.canonicalForm()
                    + " sdp: Called in wrong state: " + state.name().toLowerCase(Locale.US);
        }
        state = next;
        return null;
    }

    private static String direction(boolean send, boolean receive) {
        return send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive");
    }

    /**
     * The payload types to put in the m-line with their rtpmap lines. For an answer, only the
     * offered codecs this engine knows, under the offer's payload numbers.
     */
    private static Map<String, String> codecLines(String remoteOffer) {
        // Codecs are matched by encoding name alone, ignoring the clock rate, channel count and
        // fmtp parameters that the real engine also compares.
        Map<String, String> codecs = new LinkedHashMap<>();
        if (remoteOffer == null) {
            for (String[] codec : CODECS) codecs.put(codec[0], codec[1]);
            return codecs;
        }
        for (String line : remoteOffer.split("\r?\n")) {
            if (!line.startsWith("a=rtpmap:")) continue;
            String[] parts = line.substring("a=rtpmap:".length()).split(" ", 2);
            if (parts.length < 2) continue;
            String name = parts[1].split("/")[0];
            for (String[] codec : CODECS) {
                if (codec[1].split("/")[0].equalsIgnoreCase(name)) codecs.put(parts[0], parts[1]);
            }
        }
        // Static payload types may be offered without rtpmap lines.
        for (String line : remoteOffer.split("\r?\n")) {
            if (!line.startsWith("m=audio ")) continue;
            String[] fields = line.split(" ");
            for (int i = 3; i < fields.length; i++) {
                if (fields[i].equals("0") && !codecs.containsKey("0")) codecs.put("0", "PCMU/8000");
                if (fields[i].equals("8") && !codecs.containsKey("8")) codecs.put("8", "PCMA/8000");
            }
        }
        return codecs;
    }

    /**
     * One audio section only, without the BUNDLE group, msid, ssrc or fmtp lines the real engine
     * writes.
     */
    private String buildSdp(String setup, String direction, Map<String, String> codecs) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(sessionId).append(' ').append(sessionVersion++).append(" IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\n");
        sdp.append("t=0 0\r\n");
        // A port of 0 rejects the audio stream when no offered codec is known.
        sdp.append("m=audio ").append(codecs.isEmpty() ? 0 : 9).append(" UDP/TLS/RTP/SAVPF");
        for (String payload : codecs.keySet()) sdp.append(' ').append(payload);
        sdp.append("\r\n");
        sdp.append("c=IN IP4 0.0.0.0\r\n");
        sdp.append("a=rtcp:9 IN IP4 0.0.0.0\r\n");
        sdp.append("a=ice-ufrag:").append(iceUfrag).append("\r\n");
        sdp.append("a=ice-pwd:").append(icePwd).append("\r\n");
        sdp.append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\n");
        sdp.append("a=setup:").append(setup).append("\r\n");
        sdp.append("a=mid:audio\r\n");
        sdp.append('a').append('=').append(direction).append("\r\n");
        sdp.append("a=rtcp-mux\r\n");
        for (Map.Entry<String, String> codec : codecs.entrySet()) {
            sdp.append("a=rtpmap:").append(codec.getKey()).append(' ').append(codec.getValue()).append("\r\n");
        }
        return sdp.toString();
    }

    private static String randomToken(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) token.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return token.toString();
    }

    /**
     * Random bytes tied to no certificate; the real engine hashes its DTLS certificate, so no
     * handshake could be checked against this value.
     */
    private static String randomFingerprint() {
        List<String> bytes = new ArrayList<>();
        for (int i = 0; i < 32; i++) bytes.add(String.format(Locale.US, "%02X", RANDOM.nextInt(256)));
        return String.join(":", bytes);
    }
}
