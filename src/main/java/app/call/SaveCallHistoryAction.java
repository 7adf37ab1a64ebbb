/*
 * Rx action that writes one call to the app's call history: it builds a CallHistory row from the
 * session's call id, the SIP account's proxy, remote number, display name, remote user, start
 * time, elapsed seconds and end reason log type, and inserts it through the repository's DAO.
 */
package app.call;

import app.calls.data.CallHistory;
import app.calls.data.CallHistoryRepository;
import com.beldavio.android_app.calls.CallService;

import io.reactivex.functions.Action;

public final class SaveCallHistoryAction implements Action {
    public final CallService service;
    public final CallSession session;

    public SaveCallHistoryAction(CallService callService, CallSession callSession) {
        this.service = callService;
        this.session = callSession;
    }

    @Override
    public final void run() {
        CallHistoryRepository callHistoryRepository = this.service.callHistoryRepository;
        callHistoryRepository.getCallHistoryDao().insertCall(new CallHistory(this.session.callId, this.session.sipAccount.getProxy(), this.session.getRemoteNumber(), this.session.getDisplayName(), this.session.getRemoteUser(), this.session.startTimeMillis, this.session.getElapsedSeconds(), this.session.endReason.logType));
    }
}
