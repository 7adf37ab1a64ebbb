package app.call.ui;

import app.call.audio.AudioDevice;

/**
 * Click handler that hands callInfo to the dialog fragment's listener and then calls the
 * fragment's dismiss().
 */
public final class CallSwapClickListener implements android.view.View.OnClickListener {
    public final app.call.ui.DeviceSelectDialogFragment fragment;
    public final AudioDevice callInfo;
    
    public CallSwapClickListener(final app.call.ui.DeviceSelectDialogFragment fragment, final AudioDevice callInfo) {
        super();
        this.fragment = fragment;
        this.callInfo = callInfo;
    }
    
    @Override
    public final void onClick(final android.view.View view) {
        final app.call.ui.DeviceSelectDialogFragment fragment = this.fragment;
        final AudioDevice callInfo = this.callInfo;
        final app.call.ui.CallConnectedFragment.Listener listener = fragment.listener;
        // With no listener attached the selection is dropped, but dismiss() still runs.
        if (listener != null) {
            listener.onCallSelected(callInfo);
        }
        fragment.dismiss();
    }
}
