/*
 * No-op SdpObserver, so subclasses override only the callbacks they need; used directly, it
 * ignores failures as well as successes.
 */
package app.call;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class EmptySdpObserver implements SdpObserver {
    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
    }

    @Override
    public void onSetSuccess() {
    }

    @Override
    public void onCreateFailure(String s) {
    }

    @Override
    public void onSetFailure(String s) {
    }
}
