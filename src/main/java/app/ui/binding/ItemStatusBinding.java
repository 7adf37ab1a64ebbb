/*
 * Bundles the views of a status row for typed access. The constructor only stores the references
 * it is given.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

public final class ItemStatusBinding {

    public final ConstraintLayout root;

    public final Group group;

    public final ProgressBar loadingIndicator;

    public final TextView title;

    public final TextView subtitle;

    public final TextView caption;

    public ItemStatusBinding(
            ConstraintLayout container,
            Group group,
            ImageView icon,
            ProgressBar loadingIndicator,
            TextView end,
            TextView title,
            TextView details,
            TextView time
    ) {
        this.root = container;
        this.group = group;
        this.loadingIndicator = loadingIndicator;
        // Arguments map to fields by position, not by name: end becomes title, title becomes
        // subtitle and time becomes caption.
        this.title = end;
        this.subtitle = title;
        this.caption = time;
    }
}
