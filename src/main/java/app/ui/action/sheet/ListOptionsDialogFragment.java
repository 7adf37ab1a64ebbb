package app.ui.action.sheet;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldavio.android_app.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Presents a list of options in a dialog.
 * <p>
 * Options are dismissed when a user selects the option, or the user may
 * explicitly exit the options menu, which is reported through [.onCancel].
 */
public class ListOptionsDialogFragment extends BottomSheetDialogFragment
{
    /**
     * Callback to receive selected options, or cancellation.
     */
    public interface Listener {

        void onOptionSelected(ListOption option);

        void onCancelled();
    }

    /**
     * Set from the context in onAttach and null until then, which onCancel guards against.
     */
    public Listener listener;

    /**
     * Creates a new instance to run and dismiss once.
     * Each option should be linked to an action.
     *
     * @param options you must provide at least one option
     */
    public static ListOptionsDialogFragment newInstance(String title, List<ListOption> options) {
        ListOptionsDialogFragment fragment = new ListOptionsDialogFragment();
        Bundle arguments = new Bundle();
        // A null title is left out of the bundle, so onCreateView falls back to the default message.
        if (title != null) {
            arguments.putSerializable("title", title);
        }
        // Copied into an ArrayList so the bundle holds a Serializable list whatever type the
        // caller passed.
        arguments.putSerializable("options", new ArrayList<>(options));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement Listener. Any other host fails at once with
        // ClassCastException.
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new ClassCastException(context.toString() + "must implement ListOptionsDialogFragment.Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_select_option_list, container, false);
        LinearLayout optionsList = (LinearLayout) contentView.findViewById(R.id.layout_options);

        // The heading is looked up inside the options layout, so it must be placed there.
        TextView title = (TextView) optionsList.findViewById(R.id.tv_bottom_sheet_heading);

        Bundle bundle = requireArguments();
        String titleText = bundle.getString("title");
        if (titleText != null) {
            title.setText(titleText);
        } else {
            title.setText(R.string.message_options);
        }

        // This unchecked cast holds because newInstance always stores an ArrayList of ListOption
        // under this key.
        @SuppressWarnings("unchecked")
        List<ListOption> options = (List<ListOption>) bundle.getSerializable("options");

        // Missing or empty options fail here, when the view is built, rather than in newInstance.
        if (options == null || options.isEmpty()) {
            throw new IllegalArgumentException("No options provided to ListOptionsDialogFragment");
        }

        // Views are added in list order, and each click handler holds its own option.
        for (ListOption option : options) {
            View optionView = option.createView(inflater, optionsList);
            optionView.setOnClickListener(new OptionClickListener(this, option));
            optionsList.addView(optionView);
        }

        return contentView;
    }

    /**
     * If the dialog is cancelled then no option is chosen, [ListOptionsDialogFragment.Listener.onOptionSelected]
     * will not be called, so the listener is told of the cancellation instead.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // The listener is null until onAttach has run, and then the cancellation is dropped.
        if (listener != null) {
            listener.onCancelled();
        }
    }
}
