package app.call;

/**
 * How a call ended, with the CallLog.Calls type it is logged under. UNKNOWN sessions are never
 * logged.
 */
public enum CallEndReason {
    UNKNOWN(0),
    INCOMING(1),
    OUTGOING(2),
    MISSED(3),
    REJECTED(5),
    ANSWERED_EXTERNALLY(7);

    public final int logType;

    CallEndReason(int logType) {
        this.logType = logType;
    }

    public boolean isMissed() {
        return this == MISSED;
    }
}
