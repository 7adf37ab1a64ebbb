/*
 * Click handler that reads the DtmfFragment's listener at click time and calls onEndCall() on it
 * if one is set; with no listener the click does nothing.
 */
package app.call.ui;

public final class CallActionClickListener implements android.view.View.OnClickListener {
    public final app.call.ui.DtmfFragment fragment;
    
    public CallActionClickListener(final app.call.ui.DtmfFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final android.view.View view) {
        final app.call.ui.DtmfFragment.Listener listener = this.fragment.listener;
        if (listener != null) {
            listener.onEndCall();
        }
    }
}
