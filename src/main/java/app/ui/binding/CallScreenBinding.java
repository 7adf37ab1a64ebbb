/*
 * Groups typed references to a call screen's views, including a nested KeypadBinding for the
 * keypad, so screen code can reach them without repeated lookups. The constructor only stores
 * views the caller has already found and checks none of them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class CallScreenBinding {

    public final ConstraintLayout root;

    public final ImageView clearNumberButton;

    public final FloatingActionButton dialButton;

    public final KeypadBinding dialpad;

    public final EditText numberDisplay;

    public final Toolbar toolbar;

    public final TextView userDisplay;

    public CallScreenBinding(
            ConstraintLayout root,
            AppBarLayout appBar,
            ImageView imageView,
            FloatingActionButton fab,
            View backdrop,
            ConstraintLayout callSciInput,
            KeypadBinding dialpad,
            EditText input,
            Toolbar toolbar,
            TextView title
    ) {
        this.root = root;
        // Fields are matched to arguments by position, not by name: imageView becomes
        // clearNumberButton, input becomes numberDisplay and title becomes userDisplay.
        this.clearNumberButton = imageView;
        this.dialButton = fab;
        this.dialpad = dialpad;
        this.numberDisplay = input;
        this.toolbar = toolbar;
        this.userDisplay = title;
    }
}
