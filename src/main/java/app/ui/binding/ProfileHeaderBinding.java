/*
 * Holds the views of a profile header in one of two shapes, chosen by which constructor is used.
 * One shape fills container, group, list and the title, subtitle and badge texts; the other fills
 * text1 and text2. Both set root and avatar. Every field the chosen constructor does not fill is
 * null, so callers must know which shape they hold before using a field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ProfileHeaderBinding {

    public final ConstraintLayout root;

    public final FrameLayout container;

    public final Group group;

    public final CircleImageView avatar;

    public final RecyclerView list;

    public final TextView title, subtitle, badge;

    public final TextView text1;

    public final TextView text2;

    /**
     * The title, dueDate and inProgress arguments become title, subtitle and badge, in that order.
     */
    public ProfileHeaderBinding(
            ConstraintLayout root,
            ConstraintLayout headerRoot,
            FrameLayout container,
            Group group,
            CircleImageView avatar,
            RecyclerView list,
            TextView title,
            TextView dueDate,
            TextView inProgress
    ) {
        this.root = root;
        this.container = container;
        this.group = group;
        this.avatar = avatar;
        this.list = list;
        this.title = title;
        this.subtitle = dueDate;
        this.badge = inProgress;
        this.text1 = null;
        this.text2 = null;
    }

    /**
     * Java picks this overload from the argument types. For example, a call with six arguments
     * whose fourth is a FragmentContainerView lands here, leaving the list-related fields null.
     */
    public ProfileHeaderBinding(ConstraintLayout root, View profileHeaderBar,
            CircleImageView avatar, FragmentContainerView fragmentContainer, TextView text1,
            TextView text2) {
        this.root = root;
        this.avatar = avatar;
        this.text1 = text1;
        this.text2 = text2;
        this.container = null;
        this.group = null;
        this.list = null;
        this.title = null;
        this.subtitle = null;
        this.badge = null;
    }
}
