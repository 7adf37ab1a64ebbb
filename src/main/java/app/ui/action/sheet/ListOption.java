package app.ui.action.sheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

/**
 * An option layout, loaded into a list of options presented to a user
 * in a [ListOptionsDialogFragment].
 */
public abstract class ListOption implements Serializable {

    /**
     * The label that identifies the option.
     */
    public abstract String getLabel();

    /**
     * Creates the item's view for display as an option.
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup parent);
}
