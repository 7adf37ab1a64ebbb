/*
 * Manages one WebSocket connection for SIP messages: messages are queued and sent in order by
 * MessageQueueSender on a one-thread executor, and replies come in through SocketListener. The
 * connection flags are changed under the manager's monitor, while pendingMessage and retryCount
 * are guarded by lock, and both are shared between the socket callbacks and the sender thread.
 * Every incoming message acknowledges the pending message through acknowledge(-1) and is handed to
 * the call session as a SipMessage. The listener has to be a CallSession.SocketCallback, because
 * the socket callbacks cast it.
 */
package app.call;

import app.sip.message.SipMessage;
import app.util.AppLog;
import app.util.ExtraUtils;
import com.google.gson.JsonParseException;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketManager {
    public final String url;
    public final OkHttpClient client;
    public final Listener listener;
    public final Executor executor;

    /**
     * Guards pendingMessage and retryCount; its wait and notify let acknowledge cut the sender's
     * one-second wait short.
     */
    public final Object lock = new Object();
    public final Queue<OutgoingMessage> queue = new ConcurrentLinkedQueue<>();
    /**
     * One shared instance, reused by every scheduleSend.
     */
    public final Runnable sendTask = new MessageQueueSender(this);

    public WebSocket webSocket;
    
    public OutgoingMessage pendingMessage;
    public boolean connecting;
    public boolean connected;
    public boolean closeRequested;
    public boolean closed;
    public int retryCount;

    public WebSocketManager(String url, OkHttpClient client, Listener listener) {
        this.url = url;
        this.client = client;
        this.listener = listener;

        // A single thread runs sendTask, so repeated scheduleSend calls never run the sender
        // concurrently, and sends keep their order.
        // The thread exits once idle, so a finished manager leaves no thread behind.
        ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1);
        pool.setKeepAliveTime(1, TimeUnit.SECONDS);
        pool.allowCoreThreadTimeOut(true);
        this.executor = pool;
    }

    /**
     * True while a message awaits a reply or any message is queued; onOpen uses it to decide
     * whether to start the sender.
     */
    public synchronized boolean hasPendingWork() {
        return (pendingMessage != null || !queue.isEmpty());
    }

    public final void scheduleSend() {
        executor.execute(sendTask);
    }

    /**
     * An id of -1 clears whatever is pending, and any other id clears it only on a match. Example:
     * with pending id 7, acknowledge(5) changes nothing, while acknowledge(7) or acknowledge(-1)
     * clears it and wakes the sender.
     */
    public void acknowledge(int id) {
        synchronized (lock) {
            if (pendingMessage == null) {
                return;
            }
            if (id == -1 || id == pendingMessage.id) {
                pendingMessage = null;
                retryCount = 0;
                lock.notify();
            }
        }
    }

    public final class SocketListener extends WebSocketListener {
        public SocketListener() {
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            AppLog.log(4, "WebSocketManager", "WebSocketListener.onClosed()");

            synchronized (WebSocketManager.this) {
                connected = false;
                // closed stays true, so later onFailure calls return before reaching the session.
                closed = true;
                CallSession.SocketCallback callback = (CallSession.SocketCallback) listener;
                AppLog.log(3, "Call", callback.session.callId + ": WebSocketManager onClosed()");
                callback.session.onSocketClosed();
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            AppLog.log(6, "WebSocketManager", "WebSocketListener.onFailure(): " + t.toString());

            synchronized (WebSocketManager.this) {
                connecting = false;
                connected = false;

                // Once the socket has closed, failures are no longer passed to the session.
                if (closed) {
                    return;
                }
                String error = t.toString();
                ((CallSession.SocketCallback) listener).onSocketFailure(error);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            AppLog.log(3, "WebSocketManager", "WebSocketListener.onMessage()");

            // Any incoming text counts as the reply to the pending message, so it is cleared
            // before parsing, even when parsing then fails.
            acknowledge(-1);
            CallSession.SocketCallback callback = (CallSession.SocketCallback) listener;
            AppLog.log(3, "Call", callback.session.callId + ": WebSocketManager onMessage() -> " + text);
            try {
                callback.session.handleSipResponse(ExtraUtils.gson.fromJson(text, SipMessage.class));
            } catch (JsonParseException e) {
                AppLog.log(6, "Call", callback.session.callId + ": Failed to parse WebSocket message as SipMessage");
                AppLog.logException(e);
            }
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            AppLog.log(3, "WebSocketManager", "WebSocketListener.onOpen()");

            synchronized (WebSocketManager.this) {
                connecting = false;
                connected = true;

                // Starts the sender only when it has something to do: a requested close, or a
                // pending or queued message.
                if (closeRequested || hasPendingWork()) {
                    scheduleSend();
                }
            }
        }
    }

    public interface Listener {
        void onSocketFailure(String reason);
    }
}
