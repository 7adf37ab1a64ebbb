/*
 * Bundles the views of an error-state layout under one object. The constructor stores each
 * argument in the field of the same name and performs no lookup or null check, so callers pass
 * views they have already found.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ErrorStateBinding {

    public final ConstraintLayout root;

    public final Button actionButton;

    public final ProgressBar loadingIndicator;

    public final ImageView icon;

    public final TextView message;

    public ErrorStateBinding(
            ConstraintLayout root,
            Button actionButton,
            ProgressBar loadingIndicator,
            ImageView icon,
            TextView message
    ) {
        this.root = root;
        this.actionButton = actionButton;
        this.loadingIndicator = loadingIndicator;
        this.icon = icon;
        this.message = message;
    }
}
