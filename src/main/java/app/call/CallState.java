/*
 * Lifecycle states of a call, declared from NEW to ENDED.
 */
package app.call;

public enum CallState {
    NEW,
    INCOMING,
    DIALLING,
    RINGING,
    FAILED,
    CONNECTED,
    ENDING,
    ENDED
}
