/*
 * Rx error consumer for inserting a call log entry: it logs the session's call id with the failure
 * and records the throwable, without rethrowing or retrying.
 */
package app.call;

import app.util.AppLog;

import io.reactivex.functions.Consumer;

public final class CallHistoryErrorConsumer implements Consumer {
    public final CallSession session;

    public CallHistoryErrorConsumer(CallSession callSession) {
        this.session = callSession;
    }

    @Override
    public final void accept(Object obj) {
        CallSession callSession = this.session;
        Throwable th = (Throwable) obj;
        AppLog.log(6, "CallService", String.format("recordHistory(): Failed to insert call log for call %s", callSession.callId));
        AppLog.logException(th);
    }
}
