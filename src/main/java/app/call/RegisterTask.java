/*
 * WebSocket listener that runs one SIP REGISTER exchange: on open it sends the REGISTER built in
 * the constructor as JSON, and each reply is parsed as a SipMessage. A 401 is answered with the
 * same message, now carrying an authorization built from the proxy challenge and a raised CSeq; a
 * 200 closes the socket. A parse error, a missing code, any other code or too many tries closes
 * the socket and calls onRegistrationFailed, which only logs.
 */
package app.call;

import android.content.Context;

import app.sip.message.SipIdentity;
import app.sip.message.SipMessage;
import app.util.AppLog;
import app.util.ExtraUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class RegisterTask extends WebSocketListener {
    public final SipIdentity config;
    public final SipMessage message;

    public RegisterTask(Context context, SipIdentity config, String callId) {
        this.config = config;
        this.message = SipMessage.createRegister(config, callId);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        AppLog.log(3, "RegisterTask", "WebSocket error: " + t.toString());
        onRegistrationFailed();
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        AppLog.log(3, "RegisterTask", "Message: " + text);

        SipMessage response;

        try {
            Gson gson = ExtraUtils.gson;
            response = gson.fromJson(text, SipMessage.class);
        } catch (JsonParseException ex) {
            AppLog.log(6, "RegisterTask", "Failed to parse text as SipResponse");
            AppLog.logException(ex);

            webSocket.close(1000, null);
            onRegistrationFailed();
            return;
        }

        Integer statusCode = response.getStatusCode();
        if (statusCode == null) {
            AppLog.logException(new RuntimeException("Registration Error: No response code provided"));

            webSocket.close(1000, null);
            onRegistrationFailed();
            return;
        }

        if (statusCode == 401) {
            // The CSeq sequence doubles as the try counter: a 401 is answered only while it is 3
            // or less, and each answer raises it through incrementCseq.
            if (message.getCseq().getSequence() > 3) {
                AppLog.log(3, "RegisterTask", "Authentication error");

                webSocket.close(1000, null);
                onRegistrationFailed();
                return;
            }

            String requestUri = message.getRequestUri().toString();
            String realm = response.getProxyAuthenticate().getRealm();
            String nonce = response.getProxyAuthenticate().getNonce();
            // buildUri combines the request URI, the nonce and the method name into the response
            // value passed to setAuthorization.
            String res = config.buildUri(requestUri, nonce, "REGISTER");

            message.setAuthorization(config.getUserName(), realm, nonce, requestUri, res);
            // The CSeq is raised after the header is set and before serializing, so the resent
            // message carries the new number.
            message.incrementCseq();

            Gson gson = ExtraUtils.gson;
            String json = gson.toJson(message);
            webSocket.send(json);

        } else if (statusCode == 200) {
            AppLog.log(3, "RegisterTask", "Register OK");
            // Success only closes the socket; nothing else is signalled here.
            webSocket.close(1000, null);

        } else {
            AppLog.logException(new RuntimeException("Registration Error: Unexpected response code " + statusCode));

            webSocket.close(1000, null);
            onRegistrationFailed();
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Gson gson = ExtraUtils.gson;
        String json = gson.toJson(this.message);
        webSocket.send(json);
    }

    public final void onRegistrationFailed() {
        AppLog.log(5, "RegisterTask", "Registration Failed");
    }
}
