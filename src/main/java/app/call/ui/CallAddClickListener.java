/*
 * Click handler that reads the DiallingFragment's listener at click time and calls
 * onDialCancelled() on it if one is set; with no listener the click is ignored.
 */
package app.call.ui;

public final class CallAddClickListener implements android.view.View.OnClickListener {
    public final app.call.ui.DiallingFragment fragment;
    
    public CallAddClickListener(final app.call.ui.DiallingFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final android.view.View view) {
        final app.call.ui.DiallingFragment.Listener listener = this.fragment.listener;
        if (listener != null) {
            listener.onDialCancelled();
        }
    }
}
