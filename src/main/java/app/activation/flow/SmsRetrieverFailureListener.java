/*
 * Shared, stateless failure callback for starting the SMS retriever: it only logs the exception
 * and arms no timeout, unlike SmsRetrieverReadyListener.
 */
package app.activation.flow;

import app.util.AppLog;
import com.google.android.gms.tasks.OnFailureListener;

public final class SmsRetrieverFailureListener implements OnFailureListener {
    public static final SmsRetrieverFailureListener INSTANCE = new SmsRetrieverFailureListener();

    @Override
    public final void onFailure(Exception exc) {
        AppLog.log(5, "AppVerifyService", "SmsRetriever failed to start: " + exc.toString());
    }
}
