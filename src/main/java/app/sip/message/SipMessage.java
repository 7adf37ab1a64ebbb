package app.sip.message;

import com.google.gson.annotations.SerializedName;
import com.beldavio.android_app.calls.sdp.Address;
import com.beldavio.android_app.calls.sdp.CallSequence;
import com.beldavio.android_app.calls.sdp.Contact;
import com.beldavio.android_app.calls.sdp.ProxyAuthenticate;
import com.beldavio.android_app.calls.sdp.ProxyAuthorization;
import com.beldavio.android_app.calls.sdp.RemoteParty;
import com.beldavio.android_app.calls.sdp.Route;

import app.util.RandomCodeGenerator;

import java.util.List;
import java.util.UUID;

/**
 * Represents a SIP Message as a Java object ready for import/export with JSON.
 *
 * Apart from plain accessors, it offers a few convenience methods that build
 * common requests and responses from an existing message.
 */
public class SipMessage {

    @SerializedName("status")
    private String statusText;

    @SerializedName("method")
    private String method;

    @SerializedName("via")
    private List<Via> vias;

    @SerializedName("code")
    private Integer statusCode;

    @SerializedName("request_uri")
    private Address requestUri;

    @SerializedName("to")
    private Contact to;

    @SerializedName("from")
    private Contact from;

    @SerializedName("call_id")
    private String callId;

    @SerializedName("cseq")
    private CallSequence cseq;

    @SerializedName("body")
    private String body;

    /**
     * Gson fills this from either JSON key, but always writes it back out under
     * proxy_authenticate.
     */
    @SerializedName(value = "proxy_authenticate", alternate = "www_authenticate")
    private ProxyAuthenticate proxyAuthenticate;

    @SerializedName("authorization")
    private ProxyAuthorization authorization;

    @SerializedName("proxy_authorization")
    private ProxyAuthorization proxyAuthorization;

    @SerializedName("remote_party_id")
    private RemoteParty remoteParty;

    @SerializedName("record_route")
    private Route recordRoute;

    @SerializedName("route")
    private Route route;

    @SerializedName("contact")
    private Contact contact;

    @SerializedName("refer_to")
    private Contact referTo;

    @SerializedName("referred_by")
    private Contact referredBy;

    /**
     * No setter or builder here changes this, so every message this app serializes reports device
     * "android".
     */
    @SerializedName("device")
    private final String device = "android";

    @SerializedName("device_token")
    private String deviceToken;

    @SerializedName("reason")
    private String reason;

    @SerializedName("internal_call")
    private boolean internalCall;

    /**
     * Transient, so Gson never reads or writes it, and a parsed message starts as false. Only
     * createInvite and createRegister set it true. It decides whether From or To is the local side
     * in BYE, REFER, re-INVITE and getRemoteContact.
     */
    public transient boolean outbound = false;

    /**
     * Creates an ACK request.
     *
     * @return a ACK request message ready to be routed
     */
    public SipMessage createAck() {
        // The request URI comes from the To address, so a null To throws NullPointerException. The
        // ACK copies this message's CSeq number, with method ACK.
        SipMessage ack = new SipMessage();
        ack.method = "ACK";
        ack.requestUri = this.to.getAddress();
        ack.from = this.from;
        ack.to = this.to;
        ack.route = this.route;
        ack.contact = this.contact;
        ack.callId = this.callId;
        ack.cseq = new CallSequence(this.cseq.getSequence(), "ACK");
        ack.deviceToken = this.deviceToken;
        return ack;
    }

    /**
     * Creates a BYE request.
     *
     * @return a BYE request message ready to be routed
     */
    public SipMessage createBye() {
        SipMessage bye = new SipMessage();
        bye.method = "BYE";
        // Targets the remote Contact, so contact must be set on this message or
        // NullPointerException is thrown.
        bye.requestUri = this.contact.getAddress();
        // On a call placed here we are From. On a received call the headers swap, so From is still
        // the local side.
        bye.from = this.outbound ? this.from : this.to;
        bye.to = this.outbound ? this.to : this.from;
        bye.route = this.route;
        bye.callId = this.callId;
        // Copies the current sequence number only. Calling incrementCseq on this message before
        // this call changes the number; calling it afterwards does not.
        bye.cseq = new CallSequence(this.cseq.getSequence(), "BYE");
        bye.deviceToken = this.deviceToken;
        return bye;
    }

    /**
     * Creates a CANCEL request.
     *
     * @return a CANCEL request message ready to be routed
     */
    public SipMessage createCancel() {
        SipMessage cancel = new SipMessage();
        cancel.method = "CANCEL";
        cancel.requestUri = this.requestUri;
        cancel.from = this.from;
        cancel.to = this.to;
        // Unlike the other requests built here, CANCEL reuses this message's Via list and request
        // URI.
        cancel.vias = this.vias;
        cancel.route = this.route;
        cancel.callId = this.callId;
        cancel.cseq = new CallSequence(this.cseq.getSequence(), "CANCEL");
        cancel.deviceToken = this.deviceToken;
        return cancel;
    }

    /**
     * Creates a REFER request.
     *
     * @param referTo the number or URI to transfer the call to
     * @return a REFER request message ready to be routed
     */
    public SipMessage createRefer(Address referTo) {
        SipMessage refer = new SipMessage();
        refer.method = "REFER";
        refer.requestUri = this.requestUri;
        refer.from = this.outbound ? this.from : this.to;
        refer.to = this.outbound ? this.to : this.from;
        refer.route = this.route;
        refer.contact = this.contact;
        // Refer-To carries only the target address, with no display name.
        refer.referTo = new Contact(null, referTo);
        refer.referredBy = this.outbound? this.from: this.to;
        refer.callId = this.callId;
        refer.cseq = new CallSequence(this.cseq.getSequence(), "REFER");
        refer.deviceToken = this.deviceToken;
        return refer;
    }

    /**
     * Creates a 481 Call Does Not Exist response.
     *
     * @return a 481 response message ready to be routed
     */
    public SipMessage createCallDoesNotExist() {
        SipMessage notExists = new SipMessage();
        // The CSeq keeps this message's number but its method is fixed to INVITE, and the body is
        // echoed back.
        notExists.statusCode = 481;
        notExists.statusText = "Call Does Not Exist";
        notExists.from = this.from;
        notExists.to =this.to;
        notExists.vias = this.vias;
        notExists.recordRoute = this.recordRoute;
        notExists.contact = this.contact;
        notExists.callId = this.callId;
        notExists.cseq = new CallSequence(this.cseq.getSequence(), "INVITE");
        notExists.body = this.body;
        notExists.deviceToken = this.deviceToken;
        return notExists;
    }

    /**
     * Creates a 487 Request Cancelled response.
     *
     * @return a 487 response message ready to be routed
     */
    public SipMessage createRequestCancelled(int requestSequence) {
        // The sequence number comes from the argument rather than this message, with method
        // INVITE. No Record-Route or Contact is copied.
        SipMessage requestCancelled = new SipMessage();
        requestCancelled.statusCode = 487;
        requestCancelled.statusText = "Request Cancelled";
        requestCancelled.from = this.from;
        requestCancelled.to =this.to;
        requestCancelled.vias = this.vias;
        requestCancelled.callId = this.callId;
        requestCancelled.cseq = new CallSequence(requestSequence, "INVITE");
        requestCancelled.deviceToken = this.deviceToken;
        return requestCancelled;
    }

    /**
     * Creates a 486 Busy Here response.
     *
     * @return a 486 response message ready to be routed
     */
    public SipMessage createBusyHere() {
        SipMessage busyHere = new SipMessage();
        busyHere.statusCode = 486;
        busyHere.statusText = "Busy Here";
        busyHere.from = this.from;
        busyHere.to =this.to;
        busyHere.vias = this.vias;
        busyHere.recordRoute = this.recordRoute;
        // The Contact is built from the local To address, which drops any display name.
        busyHere.contact = new Contact(null, this.to.getAddress());
        busyHere.callId = this.callId;
        // Shares the CSeq object, so a later incrementCseq on either message changes both.
        busyHere.cseq = this.cseq;
        busyHere.deviceToken = this.deviceToken;
        return busyHere;
    }

    /**
     * Creates a 180 Ringing response.
     *
     * @return a 180 response message ready to be routed
     */
    public SipMessage createRinging() {
        // Tags this message's own To contact. The response shares that object, so later responses
        // built from this message carry the same tag.
        this.to.withTag(generateRandomToken());
        SipMessage ringing = new SipMessage();
        ringing.statusCode = 180;
        ringing.statusText = "Ringing";
        ringing.from = this.from;
        ringing.to =this.to;
        ringing.vias = this.vias;
        ringing.recordRoute = this.recordRoute;
        ringing.contact = new Contact(null, this.to.getAddress());
        ringing.callId = this.callId;
        ringing.cseq = this.cseq;
        ringing.deviceToken = this.deviceToken;
        return ringing;
    }

    /**
     * Creates a 200 OK response.
     *
     * @return a 200 response message ready to be routed
     */
    public SipMessage createOk() {
        SipMessage ok = new SipMessage();
        ok.statusCode = 200;
        ok.statusText = "OK";
        ok.from = this.from;
        ok.to =this.to;
        ok.vias = this.vias;
        ok.recordRoute = this.recordRoute;
        // Copies this message's contact and body, so the local Contact and the answer body must be
        // set here before calling.
        ok.contact = this.contact;
        ok.callId = this.callId;
        ok.cseq = this.cseq;
        ok.body = this.body;
        ok.deviceToken = this.deviceToken;
        return ok;
    }

    /**
     * Creates a reInvite.
     *
     * @return a reInvite message ready to be routed
     */
    public SipMessage createReInvite() {
        SipMessage reInvite = new SipMessage();
        reInvite.method = "INVITE";
        reInvite.requestUri = this.requestUri;
        reInvite.from = this.outbound ? this.from : this.to;
        reInvite.to = this.outbound ? this.to : this.from;
        reInvite.route = this.route;
        reInvite.callId = this.callId;
        // Keeps this message's sequence number without incrementing it.
        reInvite.cseq = new CallSequence(this.cseq.getSequence(), "INVITE");;
        reInvite.body = this.body;
        reInvite.deviceToken = this.deviceToken;
        return reInvite;
    }

    /**
     * Creates a SIP Message describing an outbound SIP INVITE request for the given destination.
     *
     * @param callId the call ID of the new call
     * @param from the identity placing the call
     * @param destination the number or URI being called
     * @param sdp not used; the body of the request is left empty
     * @return a new message ready to be routed
     */
    public static SipMessage createInvite(String callId, SipIdentity from, String destination, String sdp) {
        // The request URI and To both put destination at the identity's host. From gets a fresh
        // 12-character tag and To gets none. Setting outbound keeps From as the local side in the
        // follow-up requests built from this message.
        SipMessage deadlyMessage = new SipMessage();
        deadlyMessage.outbound = true;
        deadlyMessage.method = "INVITE";
        deadlyMessage.requestUri = new Address(destination, from.getHost());
        deadlyMessage.from = new Contact(from.getDisplayName(), new Address(from.getUserName(), from.getHost()), generateRandomToken());
        deadlyMessage.to = new Contact(destination, new Address(destination, from.getHost()));
        deadlyMessage.callId = callId;
        deadlyMessage.cseq = new CallSequence(1, "INVITE");
        deadlyMessage.body = null;
        return deadlyMessage;
    }

    /**
     * Creates an outbound REGISTER request with a new call ID.
     *
     * @param from the identity to register
     * @param deviceToken the token of this device
     * @return a new message ready to be routed
     */
    public static SipMessage createRegister(SipIdentity from, String deviceToken) {
        SipMessage registerRequest = new SipMessage();
        registerRequest.outbound = true;
        registerRequest.method = "REGISTER";
        // The request URI has only the host and no user part.
        registerRequest.requestUri = new Address(null, from.getHost());
        registerRequest.from = new Contact(null, new Address(from.getUserName(), from.getHost()), generateRandomToken());
        registerRequest.to = new Contact(null, new Address(from.getUserName(), from.getHost()));
        // Each call makes a new random Call-ID, so registrations built here never share one.
        registerRequest.callId = UUID.randomUUID().toString();
        registerRequest.cseq = new CallSequence(1, "REGISTER");
        registerRequest.deviceToken = deviceToken;
        return registerRequest;
    }

    /**
     * Sets the body of a SipMessage.
     *
     * @param body the body of the message.
     */
    public SipMessage setBody(String body) {
        this.body = body;
        return this;
    }

    public static String generateRandomToken() {
        // Fills a 12 character buffer with randomly picked symbols
        RandomCodeGenerator generator = new RandomCodeGenerator(12);
        int length = generator.buffer.length;
        for (int i = 0; i < length; i++) {
            char[] buffer = generator.buffer;
            char[] symbols = generator.symbols;
            // Each position is drawn uniformly from symbols, and repeats are allowed.
            buffer[i] = symbols[generator.random.nextInt(symbols.length)];
        }
        char[] buffer = generator.buffer;
        return new String(buffer);
    }

    public void setRemoteParty(RemoteParty remoteParty) {
        this.remoteParty = remoteParty;
    }

    public boolean isInternalCall() {
        return internalCall;
    }

    public String getToUri() {
        // Null when there is no To header; otherwise the user part of its address.
        return (to == null) ? null : this.to.getAddressUser();
    }

    public SipMessage setVias(List<Via> vias) {
        this.vias = vias;
        return this;
    }

    public SipMessage setRoute(Route route) {
        this.route = route;
        return this;
    }

    public SipMessage setContact(Contact contact) {
        this.contact = contact;
        return this;
    }

    public SipMessage incrementCseq() {
        // Mutates the CSeq in place, so any 180, 486 or 200 built from this message sees the
        // change.
        this.cseq.increment();
        return this;
    }

    public SipMessage setAuthorization(String username, String realm, String nonce, String uri, String response) {
        this.authorization = new ProxyAuthorization(username, realm, nonce, uri, response);
        return this;
    }

    public SipMessage setProxyAuthorization(String username, String realm, String nonce, String uri, String response) {
        this.proxyAuthorization = new ProxyAuthorization(username, realm, nonce, uri, response);
        return this;
    }

    public SipMessage setDeviceToken(String token) {
        this.deviceToken = token;
        return this;
    }

    // Getters

    public String getBody() {
        return body;
    }

    public CallSequence getCseq() {
        return cseq;
    }

    public String getCallId() {
        return callId;
    }

    public Route getRecordRoute() {
        return recordRoute;
    }

    public Contact getContact() {
        return contact;
    }

    public ProxyAuthenticate getProxyAuthenticate() {
        return proxyAuthenticate;
    }

    public RemoteParty getRemoteParty() {
        return remoteParty;
    }

    public String getMethod() {
        return method;
    }

    public List<Via> getVias() {
        return vias;
    }

    public Address getRequestUri() {
        return requestUri;
    }

    public Contact getTo() {
        return to;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    /**
     * The far side: To for calls placed here, From for received ones.
     */
    public Contact getRemoteContact() {
        return this.outbound ? this.to : this.from;
    }

    public boolean isCallCompletedElsewhere() {
        // Case-insensitive substring match on the reason text; a null reason gives false.
        return reason != null && reason.toLowerCase().contains("call completed elsewhere");
    }
}
