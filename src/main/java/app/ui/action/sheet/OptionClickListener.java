package app.ui.action.sheet;

import android.view.View;

/**
 * Manages clicking on an option.
 */
public final class OptionClickListener implements View.OnClickListener {

    public final ListOptionsDialogFragment fragment;
    public final ListOption option;

    public OptionClickListener(ListOptionsDialogFragment fragment, ListOption option) {
        this.fragment = fragment;
        this.option = option;
    }

    @Override
    public final void onClick(View v) {
        // The listener is told of the choice before dismiss runs. It must already be set, or this
        // throws.
        fragment.listener.onOptionSelected(option);
        fragment.dismiss();
    }
}
