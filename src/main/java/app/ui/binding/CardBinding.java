/*
 * Holds final references to the views of one layout, each set once from the constructor arguments.
 * The class does no view lookup itself, so each field is exactly the object the caller passed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class CardBinding {
    public final ConstraintLayout rootLayout;
    public final FloatingActionButton actionButton;
    /**
     * A nested KeypadBinding, so its own views are reached through this field rather than
     * directly.
     */
    public final KeypadBinding contentView;
    public final TextView titleText;

    public CardBinding(ConstraintLayout rootLayout, FloatingActionButton actionButton,
                       View headerView, ConstraintLayout bodyView,
                       KeypadBinding contentView, TextView titleText) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.contentView = contentView;
        this.titleText = titleText;
    }
}
