/*
 * Send loop run on WebSocketManager's single-thread executor: each pass either resends the message
 * awaiting a reply or takes the next queued one, sends its payload, and repeats while something
 * was sent. A message flagged awaitsResponse becomes pendingMessage and is resent after each wait
 * until acknowledge clears it or the retries run out. An empty queue ends the loop and, if a close
 * was requested, closes the socket with code 1000.
 */
package app.call;

import app.util.AppLog;

public final class MessageQueueSender implements Runnable {
    public final WebSocketManager manager;

    public MessageQueueSender(WebSocketManager webSocketManager) {
        this.manager = webSocketManager;
    }

    @Override
    public final void run() {
        WebSocketManager webSocketManager = this.manager;
        boolean sent;
        do {
            boolean connected = webSocketManager.connected;
            sent = false;
            String tag = "WebSocketManager";
            // Not being connected ends the loop at once; SocketListener.onOpen schedules the
            // sender again when there is work.
            if (!connected) {
                AppLog.log(3, tag, "sendQueuedMessage() Failed - not connected");
            } else {
                synchronized (webSocketManager.lock) {
                    // A message awaiting its response is resent after a one second wait, up to ten times
                    if (webSocketManager.pendingMessage != null) {
                        int i = webSocketManager.retryCount + 1;
                        webSocketManager.retryCount = i;
                        // retryCount is reset to 0 at the first send, so passes 1 to 10 each wait
                        // and resend, giving one send plus ten resends; pass 11 drops the message
                        // and reads the queue instead.
                        if (i > 10) {
                            AppLog.log(3, tag, "sendQueuedMessage(): No response in max attempts, giving up");
                            webSocketManager.pendingMessage = null;
                            webSocketManager.retryCount = 0;
                        } else {
                            try {
                                // The wait ends early when acknowledge() notifies. An interrupted
                                // wait stops the sender and keeps the interrupt status.
                                webSocketManager.lock.wait(1000);
                            } catch (InterruptedException e) {
                                AppLog.log(3, tag, "sendQueuedMessage(): Wait interrupted - " + e.getMessage());
                                Thread.currentThread().interrupt();
                                return;
                            }
                        }
                    }
                }
                // Read again after the wait, so a message acknowledged during the wait is null
                // here and the queue is read instead.
                OutgoingMessage outgoingMessage = webSocketManager.pendingMessage;
                if (outgoingMessage == null) {
                    outgoingMessage = webSocketManager.queue.poll();
                    if (outgoingMessage == null) {
                        AppLog.log(3, tag, "sendQueuedMessage(): Queue empty");
                        if (webSocketManager.closeRequested) {
                            AppLog.log(3, tag, "sendQueuedMessage(): Closing");
                            webSocketManager.webSocket.close(1000, null);
                        }
                        // continue goes to the loop test with sent still false, so the loop ends
                        // here.
                        continue;
                    }
                    // Messages without awaitsResponse are sent once and never tracked.
                    if (outgoingMessage.awaitsResponse) {
                        synchronized (webSocketManager.lock) {
                            webSocketManager.pendingMessage = outgoingMessage;
                            webSocketManager.retryCount = 0;
                        }
                    }
                }
                webSocketManager.webSocket.send(outgoingMessage.payload);
                sent = true;
            }
        } while (sent);
    }
}
