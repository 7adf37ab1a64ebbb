package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ProfileHeaderBinding {

    public final ConstraintLayout root;

    public final FrameLayout container;

    public final Group group;

    public final CircleImageView avatar;

    public final RecyclerView list;

    public final TextView title, subtitle, badge;

    /**
     * root and headerRoot share a type, as do the three TextViews. subtitle is set from dueDate
     * and badge from inProgress, so pass those views in those positions.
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
    }
}
