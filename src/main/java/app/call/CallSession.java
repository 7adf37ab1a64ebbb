/*
 * Runs one SIP voice call over its own WebSocket to a proxy, with a WebRTC peer connection for the
 * audio. An outgoing call starts in dial(), which sends an INVITE carrying a local SDP offer. An
 * incoming call starts in handleIncoming(), which sends ringing; answer() then applies the remote
 * offer and replies 200 OK with an answer. Every outgoing SIP message passes through sendMessage()
 * into the socket manager's queue, and handleSipResponse() acknowledges replies by CSeq and drives
 * the state changes, with every ending converging on terminate(). Call state changes happen under
 * the stateHolder lock, and the CallService host is locked while audio, notifications and the call
 * list are updated.
 */
package app.call;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.beldavio.android_app.R;
import com.beldavio.android_app.calls.CallService;
import com.beldavio.android_app.calls.sdp.Address;
import com.beldavio.android_app.calls.sdp.Route;
import com.beldavio.android_app.data.AppDatabase;

import app.calls.data.ContactDisplayData;
import app.calls.data.ShortCode2;
import app.call.audio.CallAudioManager;
import app.sip.message.SipIdentity;
import app.sip.message.SipMessage;
import app.notify.NotificationUtils;
import app.util.AppLog;
import app.util.ExtraUtils;
import app.util.CallUtils;
import app.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DtmfSender;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpSender;
import org.webrtc.SessionDescription;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CallSession {

    /**
     * Used as the peer connection's audio track id and local stream id, and as the prefix of every
     * log line for this call.
     */
    public final String callId;
    public final SipIdentity sipAccount;
    public final String accountId;
    public final PeerConnectionFactory peerConnectionFactory;
    public final WebSocketManager webSocketManager;
    public final Context context;
    public final CallHost callHost;

    /**
     * The dialog's current request. Its tags, routes, Vias, contact, CSeq and body are changed in
     * place, and the requests and replies sent later are built from it, so it must be set before
     * any method that builds a message runs.
     */
    public SipMessage sipMessage;
    public AudioTrack audioTrack;
    public MediaStream mediaStream;

    /**
     * Set by whichever of answer() and applyRemoteAnswer() first applies a remote SDP, so the
     * initial offer/answer exchange runs once per call.
     */
    public final AtomicBoolean sessionStarted = new AtomicBoolean(false);
    /**
     * Read by renegotiate() to choose hold or normal constraints, so setHold() flips it before
     * renegotiating.
     */
    public final AtomicBoolean onHold = new AtomicBoolean(false);
    /**
     * Read only in terminate(): a positive count at the end shows the parked-call notification.
     */
    public final AtomicInteger activeCount = new AtomicInteger(0);

    public PeerConnection peerConnection;
    private AudioSource audioSource;
    /**
     * Set at construction and reset by markConnected(), so the timer in getStatusText() counts
     * from the moment the call connects.
     */
    public long startTimeMillis;

    /**
     * Stays UNKNOWN until dial(), handleIncoming(), a rejection or a CANCEL sets it; terminate()
     * neither logs nor notifies a call that ends still UNKNOWN.
     */
    public CallEndReason endReason = CallEndReason.UNKNOWN;
    /**
     * Used both as the state and as the lock that makes each check-then-set of the state atomic
     * across threads.
     */
    public final StateHolder stateHolder = new StateHolder();

    /**
     * The WebSocket manager is created here but opens no connection; the first sendMessage() opens
     * it.
     */
    public CallSession(final Context context, final String callId, final SipIdentity sipAccount, final String accountId, final PeerConnectionFactory peerConnectionFactory, final OkHttpClient httpClient, final CallHost callHost) {
        this.callId = callId;
        this.context = context;
        this.sipAccount = sipAccount;
        this.accountId = accountId;
        this.callHost = callHost;
        this.peerConnectionFactory = peerConnectionFactory;
        this.startTimeMillis = System.currentTimeMillis();

        // The proxy address comes from a string resource, and the SocketCallback listener reports
        // socket failures back to this session.
        String url = context.getString(R.string.proxy_uri);
        SocketCallback listener = new SocketCallback();
        this.webSocketManager = new WebSocketManager(url, httpClient, listener);
    }

    /**
     * With reliableDelivery set, the queued entry is marked for reliable delivery;
     * handleSipResponse() passes each reply's CSeq to acknowledge(), which matches it against the
     * CSeq stored with the queued entry.
     */
    public final void sendMessage(SipMessage message, boolean reliableDelivery) {
        String serialized = ExtraUtils.toExtra(message);
        AppLog.log(Log.DEBUG, "Call", callId + ": wsSend(): msg=" + serialized);
        // The CSeq number is read before the lock is taken and stored with the queued entry, so a
        // later reply can be matched to it.
        int cseq = message.getCseq().getSequence();
        synchronized (webSocketManager) {
            // Once terminate() has asked for a close or the socket is closed, new messages are
            // logged and dropped, so any final BYE, CANCEL or response must be sent before
            // terminate() runs.
            if (!webSocketManager.closeRequested && !webSocketManager.closed) {
                webSocketManager.queue.add(new OutgoingMessage(serialized, cseq, reliableDelivery));
                if (webSocketManager.connected) {
                    webSocketManager.scheduleSend();
                } else if (!webSocketManager.connecting) {
                    // Open the socket; queued messages go out once it is connected
                    webSocketManager.connecting = true;
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(webSocketManager.url);
                    Request request = requestBuilder.build();
                    webSocketManager.webSocket = webSocketManager.client.newWebSocket(request, webSocketManager.new SocketListener());
                }
            } else {
                AppLog.log(Log.WARN, "WebSocketManager", "send(): Socket closed - s=" + serialized);
            }
        }
    }

    /**
     * Used for the outgoing offer, the answer to an incoming call, the local audio source and
     * every renegotiation that is not a hold.
     */
    public static final MediaConstraints offerConstraints;
    static {
        offerConstraints = MediaConstraintsFactory.createConstraints(true, false);
    }

    /**
     * Used only by renegotiate() while onHold is set.
     */
    public static final MediaConstraints holdConstraints;
    static {
        holdConstraints = MediaConstraintsFactory.createConstraints(false, false);
    }

    /**
     * Set by updateDisplayName(); it stays null when no special label or contact matches, and
     * getDisplayName() then falls back to the number.
     */
    public String displayName = null;
    public String photoUri = null;

    /**
     * Callable only after handleIncoming() has stored the INVITE, since its body is taken as the
     * remote offer.
     */
    public void answer() {
        AppLog.log(Log.DEBUG, "Call", callId + ": answer()");

        synchronized (stateHolder) {
            // An existing peer connection means answer() has already run, so repeated taps are
            // ignored. A session that has already ended is not answered.
            if (peerConnection != null || stateHolder.state.equals(CallState.ENDING) || stateHolder.state.equals(CallState.ENDED)) {
                return;
            }

            createPeerConnection();

            // If applyRemoteAnswer() has already claimed sessionStarted, the peer connection is
            // still rebuilt but no answer is produced.
            if (sessionStarted.compareAndSet(false, true)) {
                SessionDescription.Type type = SessionDescription.Type.OFFER;
                String body = sipMessage.getBody();
                SessionDescription sessionDescription = new SessionDescription(type, body);

                EmptySdpObserver emptySdpObserver = new EmptySdpObserver() {
                    // This observer serves both setRemoteDescription and the later
                    // setLocalDescription. After the local answer is set the signalling state is
                    // no longer HAVE_REMOTE_OFFER, so the second success call returns here instead
                    // of creating another answer.
                    @Override
                    public void onSetSuccess() {
                        if (!peerConnection.signalingState().equals(PeerConnection.SignalingState.HAVE_REMOTE_OFFER)) {
                            return;
                        }
                        peerConnection.createAnswer(this, offerConstraints);
                    }
                    // The answer SDP replaces the stored INVITE body before the 200 OK is built
                    // from it. The OK is queued as reliable, and the call is marked connected
                    // without waiting for the caller's ACK.
                    @Override
                    public void onCreateSuccess(SessionDescription sessionDescription) {
                        peerConnection.setLocalDescription(this, sessionDescription);
                        sipMessage.setBody(sessionDescription.description);
                        sendMessage(sipMessage.createOk(), true);
                        markConnected();
                    }
                    // A failure in either description step reports the error to the host and then
                    // ends the call.
                    @Override
                    public void onSetFailure(String error) {
                        AppLog.log(Log.ERROR, "SimpleSdpObserver", callId + ": onSetFailure(): " + error);
                        AppLog.logException(new RuntimeException("Failed to answer call"));
                        failCall(error);
                        terminate();
                    }
                    @Override
                    public void onCreateFailure(String error) {
                        AppLog.log(Log.ERROR, "SimpleSdpObserver", callId + ": onCreateFailure(): " + error);
                        AppLog.logException(new RuntimeException("Failed to answer call"));
                        failCall(error);
                        terminate();
                    }
                };
                // Starts the chain; control continues in onSetSuccess once the offer is applied.
                peerConnection.setRemoteDescription(emptySdpObserver, sessionDescription);
            }
        }
    }

    /**
     * Any earlier connection is disposed first, so calling this again gives a fresh connection,
     * audio source, track and stream. The ICE server list is empty.
     */
    public final void createPeerConnection() {
        PeerConnection currentPeerConnection = this.peerConnection;
        if (currentPeerConnection != null) {
            currentPeerConnection.dispose();
        }
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(new ArrayList<>());
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXCOMPAT;
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        // Timeouts are in milliseconds: ICE reports not receiving after 1.5 s, and a connection
        // counts as unwritable after 2.5 s and at least 3 failed checks.
        rtcConfig.iceConnectionReceivingTimeout = 1500;
        rtcConfig.iceUnwritableTimeMs = 2500;
        rtcConfig.iceUnwritableMinChecks = 3;
        rtcConfig.audioJitterBufferFastAccelerate = false;
        rtcConfig.audioJitterBufferMaxPackets = 10;

        PeerConnectionObserver peerConnectionObserver = new PeerConnectionObserver();
        this.peerConnection = this.peerConnectionFactory.createPeerConnection(rtcConfig, peerConnectionObserver);
        // The local microphone source and its track are created here; setHold() later toggles this
        // same track.
        this.audioSource = this.peerConnectionFactory.createAudioSource(offerConstraints);
        this.audioTrack = this.peerConnectionFactory.createAudioTrack(this.callId, this.audioSource);
        if (!this.audioTrack.enabled()) {
            AppLog.log(Log.ERROR, "Call", this.callId + ": createPeerConnection() - audioTrack not enabled, enabling...");
            if (!this.audioTrack.setEnabled(true)) {
                AppLog.log(Log.ERROR, "Call", this.callId + ": createPeerConnection() - Failed to enable audioTrack");
            }
        }
        // The track goes into a stream named after the call, and the stream is attached to the
        // connection so the offer or answer includes audio.
        this.mediaStream = this.peerConnectionFactory.createLocalMediaStream(this.callId);
        if (!this.mediaStream.addTrack(this.audioTrack)) {
            AppLog.log(Log.ERROR, "Call", this.callId + ": createPeerConnection() - Failed to add track to MediaStream");
        }
        if (!this.peerConnection.addStream(this.mediaStream)) {
            AppLog.log(Log.ERROR, "Call", this.callId + ": createPeerConnection() - Failed to add stream to PeerConnection");
        }
    }

    /**
     * Needs a peer connection, so it works only between createPeerConnection() and terminate().
     */
    public boolean sendDtmf(String tone) {
        List<RtpSender> senders = this.peerConnection.getSenders();
        if (senders.isEmpty()) {
            return false;
        }
        DtmfSender dtmf = senders.get(0).dtmf();
        if (dtmf != null && dtmf.canInsertDtmf()) {
            // Tones are sent on the first sender only, each lasting 100 ms with a 100 ms gap. The
            // result is false when there is no sender, no DTMF sender, or DTMF cannot be inserted.
            return dtmf.insertDtmf(tone, 100, 100);
        }
        return false;
    }

    /**
     * Only a session still in NEW can dial, so a repeated call returns without sending a second
     * INVITE.
     */
    public void dial(String toNumber) {
        AppLog.log(Log.DEBUG, "Call", callId + ": dial()");
        synchronized (stateHolder) {
            if (!stateHolder.state.equals(CallState.NEW)) {
                return;
            }
            stateHolder.setState(CallState.DIALLING);
        }
        // OUTGOING makes isLive() true, so the call's audio is stopped when it ends.
        this.endReason = CallEndReason.OUTGOING;
        SipMessage sipMessage = SipMessage.createInvite(callId, sipAccount, toNumber, null);
        sipMessage.setDeviceToken(accountId);
        this.sipMessage = sipMessage;
        updateDisplayName();
        createPeerConnection();
        // The same observer receives the offer and then the result of setting it locally. The
        // INVITE is sent only after the offer exists, with the SDP as its body, and is not marked
        // for reliable delivery.
        peerConnection.createOffer(new EmptySdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                peerConnection.setLocalDescription(this, sessionDescription);
                CallSession.this.sipMessage.setBody(sessionDescription.description);
                sendMessage(CallSession.this.sipMessage, false);
            }
            @Override
            public void onSetFailure(String error) {
                AppLog.log(Log.ERROR, "SimpleSdpObserver", callId + ": onSetFailure: " + error);
                AppLog.logException(new RuntimeException("Call failed to connect"));
                failCall(error);
                terminate();
            }
            @Override
            public void onCreateFailure(String error) {
                AppLog.log(Log.ERROR, "SimpleSdpObserver", callId + ": onCreateFailure: " + error);
                AppLog.logException(new RuntimeException("Call failed to connect"));
                failCall(error);
                terminate();
            }
        }, offerConstraints);
    }

    /**
     * Replies Busy Here to an incoming INVITE without ringing. The MISSED reason makes terminate()
     * log the call and show a missed-call notification.
     */
    public void doNotDisturb(SipMessage sipMessage) {
        AppLog.log(Log.DEBUG, "Call", callId + ": dnd()");
        this.endReason = CallEndReason.MISSED;
        sipMessage.setDeviceToken(accountId);
        this.sipMessage = sipMessage;
        sendMessage(sipMessage.createBusyHere(), false);
        terminate();
    }

    /**
     * Replies to a request for a call that does not exist and ends the session; the end reason is
     * left unchanged.
     */
    public void rejectNotFound(SipMessage sipMessage) {
        AppLog.log(Log.DEBUG, "Call", callId + ": doesNotExist()");
        sipMessage.setDeviceToken(accountId);
        this.sipMessage = sipMessage;
        sendMessage(sipMessage.createCallDoesNotExist(), false);
        terminate();
    }

    /**
     * Uses the stored request, so it needs one from dial() or handleIncoming().
     */
    public void hangUp() {
        AppLog.log(Log.DEBUG, "Call", callId + ": end()");
        // A connected dialog is ended with BYE, a new request that needs the next CSeq. Before
        // connection the pending INVITE is cancelled with CANCEL, which in SIP reuses the CSeq of
        // the request it cancels, so the number is not increased.
        if (stateHolder.state.equals(CallState.CONNECTED)) {
            sipMessage.incrementCseq();
            sendMessage(sipMessage.createBye(), false);
        } else {
            sendMessage(sipMessage.createCancel(), false);
        }
        terminate();
    }

    /**
     * Example: 125 seconds into a connected call gives 125 / 60 = 2 and 125 % 60 = 5, shown as
     * "02:05". A call on hold shows the hold label instead, and any unlisted ordinal shows
     * disconnected.
     */
    public String getStatusText() {
        // Ordinals follow the declaration order of CallState
        int ordinal = stateHolder.state.ordinal();
        switch (ordinal) {
            case 1:
                return context.getString(R.string.call_state_incoming);
            case 2:
            case 3:
                return context.getString(R.string.call_state_dialling);
            case 5:
                if (isOnHold()) {
                    return context.getString(R.string.call_state_on_hold);
                }
                // Counts from startTimeMillis, which markConnected() resets on connection.
                int elapsed = getElapsedSeconds();
                String minutes = String.format(Locale.US, "%02d", elapsed / 60);
                String seconds = String.format(Locale.US, "%02d", elapsed % 60);
                return String.format(Locale.US, "%s:%s", minutes, seconds);
            default:
                return context.getString(R.string.call_state_disconnected);
        }
    }

    /**
     * An anonymous number shows the unknown-caller label, and an absent message gives an empty
     * string.
     */
    public String getDisplayName() {
        if (displayName != null) return displayName;
        String phone = getRemoteNumber();
        if (CallUtils.isAnonymous(phone)) return context.getString(R.string.cli_unknown);
        return phone;
    }

    /**
     * Prefers the remote party header when present, else the remote contact, and returns null
     * before any message is stored.
     */
    public String getRemoteUser() {
        if (this.sipMessage == null) return null;
        if (this.sipMessage.getRemoteParty() != null)
            return this.sipMessage.getRemoteParty().getDisplayName();

        return this.sipMessage.getRemoteContact().getDisplayName();
    }

    /**
     * The millisecond difference is cast to int before the division; for example, 125400 ms gives
     * 125.
     */
    public int getElapsedSeconds() {
        return (int) (System.currentTimeMillis() - startTimeMillis) / 1000;
    }

    /**
     * Prefers the user part of the remote party URI, then the user of the remote contact address,
     * and returns "" when neither gives a value.
     */
    public String getRemoteNumber() {
        if (sipMessage == null)
            return "";

        if (sipMessage.getRemoteParty() != null)
            return sipMessage.getRemoteParty().getUriUser();

        final String phone = sipMessage.getRemoteContact().getAddressUser();
        if (!TextUtils.isEmpty(phone))
            return phone;

        return "";
    }

    /**
     * Handles both requests from the far end and responses to requests this session sent.
     */
    public void handleSipResponse(SipMessage sipMessage) {
        // Acknowledged before the Call-ID check, so a reply stops any matching queued entry even
        // when it is otherwise dropped.
        webSocketManager.acknowledge(sipMessage.getCseq().getSequence());
        // Assumes this.sipMessage is set; a message from another call is reported and ignored.
        if (!sipMessage.getCallId().equals(this.sipMessage.getCallId())) {
            AppLog.logException(new RuntimeException("SIP Message Call ID Mismatch"));
            return;
        }
        // Only NOTIFY, ACK, BYE and CANCEL requests are acted on here; any other message falls
        // through to the status code checks.
        String method = sipMessage.getMethod();
        if (method != null) {
            switch (method) {
                case "NOTIFY":
                case "ACK":
                    return;
                case "BYE":
                    sipMessage.setDeviceToken(accountId);
                    sendMessage(sipMessage.createOk(), false);
                    terminate();
                    return;
                // A CANCEL that reports the call was completed elsewhere marks it answered
                // externally, which isLive() treats as not live, so no audio stop or missed-call
                // notification follows.
                case "CANCEL":
                    if (sipMessage.isCallCompletedElsewhere()) this.endReason = CallEndReason.ANSWERED_EXTERNALLY;
                    else this.endReason = CallEndReason.MISSED;
                    sendMessage(sipMessage.createOk(), false);
                    // First the CANCEL itself gets 200 OK, then the original INVITE gets a
                    // request-cancelled reply built from the stored request with the CANCEL's
                    // CSeq.
                    sendMessage(this.sipMessage.createRequestCancelled(sipMessage.getCseq().getSequence()), false);
                    terminate();
                    return;
            }
        }
        // Reached for responses and for requests not handled above; a message with neither a
        // handled method nor a status code is only logged.
        Integer code = sipMessage.getStatusCode();
        if (code == null) {
            AppLog.log(Log.WARN, "Call", "No response code in message");
        } else {
            switch (code) {
                case 100:
                    // A 100 Trying only updates the stored Via headers.
                    this.sipMessage.setVias(sipMessage.getVias());
                    return;
                // Only the first 180 moves DIALLING to RINGING; later ones return at the state
                // check.
                case 180: {
                    synchronized (stateHolder) {
                        if (!stateHolder.state.equals(CallState.DIALLING)) {
                            return;
                        }
                        stateHolder.setState(CallState.RINGING);
                    }
                    // Copying the To tag from the provisional reply ties later requests to the
                    // remote side's dialog.
                    this.sipMessage.getTo().withTag(sipMessage.getTo().getTag());
                    if (sipMessage.getVias() != null) this.sipMessage.setVias(sipMessage.getVias());
                    CallHost callHost = this.callHost;
                    if (callHost != null) {
                        CallService service = (CallService) callHost;
                        synchronized (service) {
                            service.updateCallAudio();
                            service.notifyCallState(callId, CallState.RINGING);
                        }
                    }
                    return;
                }
                // A 183 may carry early-media SDP; applying it here claims sessionStarted, so the
                // later 200 does not apply the SDP again.
                case 183:
                    this.sipMessage.getTo().withTag(sipMessage.getTo().getTag());
                    applyRemoteAnswer(sipMessage);
                    return;
                case 200:
                    // The To tag is taken only if none is stored yet, so a tag from an earlier 180
                    // or 183 is kept.
                    if (TextUtils.isEmpty(this.sipMessage.getTo().getTag())) {
                        this.sipMessage.getTo().withTag(sipMessage.getTo().getTag());
                    }
                    // A remote party header in the final answer replaces the stored one and
                    // refreshes the shown name.
                    if (sipMessage.getRemoteParty() != null) {
                        this.sipMessage.setRemoteParty(sipMessage.getRemoteParty());
                        updateDisplayName();
                    }
                    applyRemoteAnswer(sipMessage);
                    // The 200 is answered with ACK. For a re-INVITE, applyRemoteAnswer() applies
                    // the answer and markConnected() returns early because the call is already
                    // connected.
                    markConnected();
                    sipMessage.setDeviceToken(accountId);
                    sendMessage(sipMessage.createAck(), false);
                    return;
                // A 202 ends the session, the usual path after a park REFER from setParkingSlot()
                // is accepted.
                case 202:
                    terminate();
                    return;
                case 408:
                    AppLog.log(Log.DEBUG, "Call", callId + ": Timeout");
                    failCallWithReason(context.getString(R.string.call_reason_timeout));
                    terminate();
                    return;
                // Temporarily unavailable and declined both end the call with the unavailable
                // reason.
                case 480:
                case 603:
                    failUnavailable();
                    return;
                case 404:
                    AppLog.log(Log.DEBUG, "Call", callId + ": Not Found");
                    failCallWithReason(context.getString(R.string.call_reason_not_found));
                    terminate();
                    return;
                case 407:
                    // Once the stored CSeq is above 3, a further proxy challenge fails a call still
                    // being set up (one in a dialog is ignored), which bounds how often the INVITE is
                    // resent with credentials.
                    if (this.sipMessage.getCseq().getSequence() > 3) {
                        if (stateHolder.state == CallState.DIALLING || stateHolder.state == CallState.RINGING) {
                            failCall(context.getString(R.string.call_reason_forbidden));
                            terminate();
                        }
                        return;
                    }
                    // The digest response is built from the stored request URI, the challenge's
                    // nonce and the INVITE method; the realm is copied back into the
                    // Proxy-Authorization header.
                    String requestUri = this.sipMessage.getRequestUri().toString();
                    String realm = sipMessage.getProxyAuthenticate().getRealm();
                    String nonce = sipMessage.getProxyAuthenticate().getNonce();
                    String response = sipAccount.buildUri(requestUri, nonce, "INVITE");
                    this.sipMessage.setProxyAuthorization(sipAccount.getUserName(), realm, nonce, requestUri, response);
                    // The resent INVITE carries the next CSeq, which is also what the CSeq limit
                    // above counts against.
                    this.sipMessage.incrementCseq();
                    sendMessage(this.sipMessage, false);
                    return;
                case 486:
                    AppLog.log(Log.DEBUG, "Call", callId + ": User Busy");
                    failCallWithReason(context.getString(R.string.call_reason_unavailable));
                    terminate();
                    return;
                // The reply to our own CANCEL; the call ends without a failure report.
                case 487:
                    terminate();
                    return;
                case 488:
                    failCallWithReason(context.getString(R.string.call_reason_not_acceptable_here));
                    terminate();
                    return;
                case 403:
                    AppLog.log(Log.WARN, "Call", callId + ": Call Forbidden Response Code");
                    failCall(context.getString(R.string.call_reason_forbidden));
                    terminate();
                    return;
                case 500:
                case 502:
                case 503:
                    failCall(context.getString(R.string.call_reason_server_error));
                    terminate();
                    return;
                default:
                    // Any other 5xx code is treated like the explicit server errors. Other
                    // provisional 1xx codes are ignored. Every remaining code is logged as
                    // unexpected, and the call fails.
                    if (code / 100 == 1) {
                        return;
                    } else if (code / 100 == 5) {
                        failCall(context.getString(R.string.call_reason_server_error));
                        terminate();
                    } else {
                        AppLog.logException(new RuntimeException(callId + ": Call Unknown Response Code: " + sipMessage.getStatusCode()));
                        failCall(context.getString(R.string.call_reason_unexpected));
                        terminate();
                    }
                    break;
            }
        }
    }

    /**
     * Shared by 480 and 603 responses.
     */
    public final void failUnavailable() {
        AppLog.log(Log.DEBUG, "Call", callId + ": Unavailable");
        failCallWithReason(context.getString(R.string.call_reason_unavailable));
        terminate();
    }

    /**
     * Only a session in NEW accepts an INVITE, so a retransmitted INVITE sends no second ringing
     * reply.
     */
    public void handleIncoming(SipMessage sipMessage) {
        AppLog.log(Log.DEBUG, "Call", callId + ": incoming()");
        synchronized (stateHolder) {
            if (!stateHolder.state.equals(CallState.NEW)) {
                return;
            }
            stateHolder.setState(CallState.INCOMING);
        }
        this.endReason = CallEndReason.INCOMING;
        sipMessage.setDeviceToken(accountId);
        this.sipMessage = sipMessage;
        updateDisplayName();

        // Record-Route entries arrive in the order the request travelled; reversed, they become
        // the route for requests this side sends in the dialog.
        Route recordRoute = this.sipMessage.getRecordRoute();
        if (recordRoute != null) {
            recordRoute.reverseAddresses();
            this.sipMessage.setRoute(recordRoute);
        }
        // The 180 is built from the stored INVITE, so its headers match the request.
        sendMessage(this.sipMessage.createRinging(), false);
    }

    /**
     * False for missed, answered-elsewhere and never-classified calls, true otherwise; the host's
     * audio is stopped only for live calls.
     */
    public boolean isLive() {
        CallEndReason callEndReason = this.endReason;
        return (callEndReason.isMissed() || callEndReason == CallEndReason.ANSWERED_EXTERNALLY || callEndReason == CallEndReason.UNKNOWN) ? false : true;
    }

    public boolean isOnHold() {
        return onHold.get();
    }

    /**
     * Rejects with Busy Here like doNotDisturb(), but records REJECTED, which the missed-call
     * check may treat differently.
     */
    public void reject() {
        AppLog.log(Log.DEBUG, "Call", callId + ": reject()");
        endReason = CallEndReason.REJECTED;
        sendMessage(sipMessage.createBusyHere(), false);
        terminate();
    }

    /**
     * Does not change the call state; each caller follows it with terminate().
     */
    public final void failCallWithReason(String reason) {
        CallHost callHost = this.callHost;
        if (callHost != null) {
            CallService service = (CallService) callHost;
            synchronized (service) {
                service.updateCallAudio();
                // The shared audio manager is stopped only when this session is the host's active
                // call and is live, leaving another active call's audio alone.
                if (equals(service.activeCall) && isLive()) {
                    service.audioManager.stop();
                }
                // The call is removed from the host before FAILED is broadcast with the reason
                // text.
                service.clearCall(this);
                service.broadcastCallState(callId, CallState.FAILED, reason);
            }
        }
    }

    /**
     * Runs for both directions: answer() calls it after sending 200 OK, and handleSipResponse()
     * after a 200 to the INVITE.
     */
    public final void markConnected() {
        synchronized (stateHolder) {
            if (stateHolder.state == CallState.CONNECTED || stateHolder.state == CallState.ENDED) {
                return;
            }
            // The timer restarts here, so ringing time is not counted in the shown duration.
            this.startTimeMillis = System.currentTimeMillis();
            stateHolder.setState(CallState.CONNECTED);
        }
        CallHost callHost = this.callHost;
        if (callHost != null) {
            CallService service = (CallService) callHost;
            synchronized (service) {
                service.updateCallAudio();
                // Only the active call switches the device to communication mode and unmutes the
                // microphone.
                if (equals(service.activeCall)) {
                    CallAudioManager callAudioManager = service.audioManager;
                    callAudioManager.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    callAudioManager.audioManager.setMicrophoneMute(false);
                }
                service.notifyCallState(callId, CallState.CONNECTED);
            }
        }
    }

    /**
     * Idempotent: the first caller moves the state to ENDING and later callers return at once.
     */
    public final void terminate() {
        synchronized (stateHolder) {
            if (stateHolder.state.equals(CallState.ENDING) || stateHolder.state.equals(CallState.ENDED)) {
                return;
            }
            stateHolder.setState(CallState.ENDING);
        }
        // Taken under the same lock sendMessage() uses, so no message can be queued after the
        // close is requested.
        synchronized (webSocketManager) {
            webSocketManager.closeRequested = true;
            webSocketManager.scheduleSend();
        }
        // Fields are cleared after disposal so later code sees no connection or source.
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        // Set outside the lock, after the WebRTC objects are released.
        stateHolder.setState(CallState.ENDED);
        CallHost callHost = this.callHost;
        if (callHost != null) {
            CallService service = (CallService) callHost;
            synchronized (service) {
                service.updateCallAudio();
                if (equals(service.activeCall) && isLive()) {
                    service.audioManager.stop();
                }
                // Only calls whose end reason was set are logged to history, and only missed ones
                // get a notification.
                if (endReason != CallEndReason.UNKNOWN) {
                    service.logCall(this);
                    if (endReason.isMissed()) {
                        NotificationUtils.INSTANCE.showMissedCallNotification(service, this);
                    }
                }
                // The ENDED notice goes out only when the host actually removed this call, so a
                // call already cleared by failCall() is not notified twice.
                if (service.clearCall(this)) {
                    service.notifyCallState(callId, CallState.ENDED);
                    // A positive activeCount shows the parked-call notification even though the
                    // session has ended.
                    if (activeCount.get() > 0) {
                        NotificationUtils.INSTANCE.showParkedCallNotification(service, this);
                    }
                }
            }
        }
    }

    /**
     * Runs the short-code database lookup and the contacts query on the calling thread.
     */
    public final void updateDisplayName() {
        String phone = getRemoteNumber();

        if (CallUtils.isAnonymous(phone)) {
            this.displayName = context.getString(R.string.cli_unknown);
            return;
        }

        if (CallUtils.isVoicemail(phone)) {
            this.displayName = context.getString(R.string.voicemail);
            return;
        }

        String prefix = null;

        // A number starting with '*' and at least three characters long is looked up by its first
        // three characters for the account's proxy. For example "*1212345" looks up "*12", and if
        // found the rest, "12345", is shown after a feature label.
        if (phone.startsWith("*") && phone.length() >= 3) {
            String code = phone.substring(0, 3);
            ShortCode2 shortCode = AppDatabase.Companion.getInstance(context)
                    .shortCodeDao()
                    .getShortCode(sipAccount.getProxy(), code);

            if (shortCode != null) {
                String feature = shortCode.getFeatureValue("feature", null);

                int resId = R.string.short_code;

                // An unknown or missing feature keeps the generic short-code label.
                if (feature != null) {
                    switch (feature.toLowerCase(Locale.ROOT)) {
                        case "parkretrieve":
                            resId = R.string.parked_call;
                            break;
                        case "barge":
                            resId = R.string.barge;
                            break;
                        case "pickup":
                        case "globalpickup":
                            resId = R.string.pickup;
                            break;
                        case "listen":
                            resId = R.string.listen;
                            break;
                        case "whisper":
                            resId = R.string.whisper;
                            break;
                        case "record":
                            resId = R.string.record;
                            break;
                        case "assigncallroute":
                            resId = R.string.update_call_route;
                            break;
                        case "setcallerid":
                            resId = R.string.update_cli;
                            break;
                        case "togglequeueavailable":
                            resId = R.string.toggle_availability;
                            break;
                        default:
                            break;
                    }
                }

                prefix = context.getString(resId);
                // The rest after the code is what gets looked up in contacts; an empty rest shows
                // just the label.
                phone = phone.substring(3);

                if (phone.length() == 0) {
                    this.displayName = prefix;
                    return;
                }
            }
        }

        ContactDisplayData contact = null;
        // Without READ_CONTACTS no lookup is made, so only the label, if any, is shown.
        if (PermissionUtils.hasPermissions(context, "android.permission.READ_CONTACTS")) {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            String[] projection = {"display_name", "photo_uri"};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(cursor.getColumnIndex("display_name"));
                    String photo = cursor.getString(cursor.getColumnIndex("photo_uri"));
                    contact = new ContactDisplayData(name, photo);
                }
            } catch (IllegalArgumentException e) {
                AppLog.log(Log.ERROR, "ContactUtils", "getContactDisplayData: " + e);
            }
        }
        // The photo is taken only on a match. With neither a contact nor a prefix, displayName
        // keeps its previous value.
        if (contact != null) {
            this.photoUri = contact.getPhotoUri();
            if (prefix != null) {
                this.displayName = String.format("%s %s", prefix, contact.getName());
            } else {
                this.displayName = contact.getName();
            }
        } else if (prefix != null) {
            this.displayName = prefix;
        }
    }

    /**
     * Expects a connected call with a peer connection and audio track.
     */
    public void setHold(boolean hold) {
        // The flag must actually flip, so repeating the current hold state is a no-op and sends no
        // re-INVITE.
        if (!onHold.compareAndSet(!hold, hold)) {
            return;
        }
        AppLog.log(Log.DEBUG, "Call", callId + ": setHold() - hold=" + hold);
        // The order differs by direction: holding renegotiates first and then mutes the track,
        // while resuming unmutes first and then renegotiates. onHold is already set, so
        // renegotiate() picks the matching constraints.
        if (hold) {
            renegotiate();
            if (!audioTrack.setEnabled(false)) {
                AppLog.log(Log.WARN, "Call", callId + ": setHold() - Failed to disable audioTrack");
            }
        } else {
            if (!audioTrack.setEnabled(true)) {
                AppLog.log(Log.WARN, "Call", callId + ": setHold() - Failed to enable audioTrack");
            }
            renegotiate();
        }
    }

    public final void applyRemoteAnswer(SipMessage sipMessage) {
        // sessionStarted is shared with answer(), so the first remote SDP is applied only once. If a
        // 183 has already applied it, the later 200 does not apply it again. Afterwards only the
        // answer to a re-INVITE (the connection waiting with a local offer) is applied.
        if (sessionStarted.compareAndSet(false, true)) {
            // The route from Record-Route is reversed as in handleIncoming(), and the remote
            // contact becomes the target of later requests.
            Route recordRoute = sipMessage.getRecordRoute();
            if (recordRoute != null) {
                recordRoute.reverseAddresses();
                this.sipMessage.setRoute(recordRoute);
            }
            this.sipMessage.setContact(sipMessage.getContact());
            SessionDescription.Type type = SessionDescription.Type.ANSWER;
            String body = sipMessage.getBody();
            SessionDescription sessionDescription = new SessionDescription(type, body);

            // A session already torn down has nothing to apply the answer to, so it is just ended.
            if (peerConnection == null || peerConnection.signalingState().equals(PeerConnection.SignalingState.CLOSED)) {
                terminate();
            } else {
                EmptySdpObserver observer = new EmptySdpObserver() {
                    @Override
                    public void onSetFailure(String error) {
                        // A failure on an already closed connection still ends the call but is not
                        // reported as a failure.
                        if (!peerConnection.signalingState().equals(PeerConnection.SignalingState.CLOSED)) {
                            AppLog.log(Log.ERROR, "SimpleSdpObserver", callId + ": onSetFailure(): " + error);
                            AppLog.logException(new RuntimeException("Failed to set remote session description"));
                            failCall(error);
                        }
                        terminate();
                    }
                };
                peerConnection.setRemoteDescription(observer, sessionDescription);
            }
        } else if (peerConnection != null && peerConnection.signalingState().equals(PeerConnection.SignalingState.HAVE_LOCAL_OFFER)) {
            // The answer to a hold or resume re-INVITE, which renegotiate() offered.
            peerConnection.setRemoteDescription(new EmptySdpObserver(), new SessionDescription(SessionDescription.Type.ANSWER, sipMessage.getBody()));
        }
    }

    public final void failCall(String reason) {
        CallHost callHost = this.callHost;
        if (callHost != null) {
            CallService service = (CallService) callHost;
            synchronized (service) {
                service.updateCallAudio();
                if (equals(service.activeCall) && isLive()) {
                    service.audioManager.stop();
                }
                service.clearCall(this);
                service.broadcastCallState(callId, CallState.FAILED, reason);
            }
        }
    }

    /**
     * Carries no methods; each use here casts the host to CallService.
     */
    public interface CallHost {}

    /**
     * Parks the call by referring it to the parking slot's short code, the same REFER a transfer
     * sends. Returns false when the call is not connected, so nothing was sent.
     */
    public boolean setParkingSlot(String shortCode) {
        // Parking needs a connected dialog; the state is read without the stateHolder lock.
        if (sipMessage == null || !stateHolder.state.equals(CallState.CONNECTED)) {
            return false;
        }
        // REFER is a new request in the dialog, so it takes the next CSeq.
        sipMessage.incrementCseq();
        sendMessage(sipMessage.createRefer(new Address(shortCode, sipAccount.getHost())), false);
        return true;
    }

    /** Logs the peer connection's signalling changes; the call state itself follows SIP. */
    public final class PeerConnectionObserver implements PeerConnection.Observer {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            AppLog.log(Log.DEBUG, "Call", callId + ": onSignalingChange(): " + newState);
        }
    }

    /**
     * The socket closed. A close that terminate() asked for needs nothing more; any other is
     * handled like a socket failure.
     */
    public void onSocketClosed() {
        if (!webSocketManager.closeRequested) {
            ((SocketCallback) webSocketManager.listener).onSocketFailure("WebSocket closed");
        }
    }

    /**
     * The new offer replaces the stored body and goes out as a re-INVITE with the next CSeq; its
     * answer comes back in a 200 and is applied by the HAVE_LOCAL_OFFER branch of
     * applyRemoteAnswer().
     */
    public final void renegotiate() {
        peerConnection.createOffer(new EmptySdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                peerConnection.setLocalDescription(this, sessionDescription);
                sipMessage.setBody(sessionDescription.description);
                sipMessage.incrementCseq();
                sendMessage(sipMessage.createReInvite(), false);
            }
            @Override
            public void onSetFailure(String error) {
                AppLog.log(Log.ERROR, "SimpleSdpObserver", callId + ": onSetFailure(): " + error);
                AppLog.logException(new RuntimeException("Failed to update session description"));
                failCall(error);
                terminate();
            }
            @Override
            public void onCreateFailure(String error) {
                AppLog.log(Log.ERROR, "SimpleSdpObserver", callId + ": onCreateFailure(): " + error);
                AppLog.logException(new RuntimeException("Failed to update session description"));
                failCall(error);
                terminate();
            }
        }, onHold.get() ? holdConstraints : offerConstraints);
    }

    /**
     * Receives socket failures, including unrequested closes forwarded by onSocketClosed().
     */
    public final class SocketCallback implements WebSocketManager.Listener {
        public final CallSession session = CallSession.this;


        @Override
        public void onSocketFailure(String reason) {
            AppLog.log(Log.WARN, "Call", callId + ": WebSocketManager onFailure() -> " + reason);

            // A connected call with nothing left to send outlives the socket loss; any other
            // state, or pending work, fails the call with a network error and ends it.
            synchronized (stateHolder) {
                if (stateHolder.state.equals(CallState.CONNECTED) && !webSocketManager.hasPendingWork()) {
                    return;
                }
            }

            failCall(context.getString(R.string.call_reason_network_error));
            terminate();
        }
    }
}
