/*
 * Collects the views of a profile detail screen into one object for typed access, such as the call
 * and video action buttons, the icons, a card, several ConstraintLayout Groups, a list and a
 * title. The constructor only stores the references it receives and neither finds nor checks
 * views, so callers must pass views in its exact parameter order.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ProfileDetailBinding {

    public final ConstraintLayout root;

    public final ImageView avatar;

    public final FloatingActionButton callButton;

    public final FloatingActionButton videoButton;

    public final ImageView leftIcon;

    public final ImageView rightIcon;

    public final ImageView moreIcon;

    public final MaterialCardView card;

    public final Group headerGroup;

    /**
     * bodyGroup and footerGroup share one declaration, but each is a separate final field set in
     * the constructor.
     */
    public final Group bodyGroup, footerGroup;

    public final Group actionGroup;

    public final Group extraGroup;

    public final RecyclerView list;

    public final TextView title;

    /**
     * Group arguments come in the order headerGroup, group, bodyGroup, footerGroup, actionGroup,
     * extraGroup. Swapping two of them still compiles because they share a type, so only the
     * argument order keeps each Group in the right field.
     */
    public ProfileDetailBinding(
            ConstraintLayout root,
            ImageView avatar,
            FloatingActionButton callButton,
            FloatingActionButton videoButton,
            ImageView leftIcon,
            ImageView rightIcon,
            ImageView moreIcon,
            MaterialCardView card,
            Group headerGroup,
            Group group,
            Group bodyGroup,
            Group footerGroup,
            Group actionGroup,
            Group extraGroup,
            RecyclerView list,
            TextView caption,
            TextView dueAt,
            TextView assignedTo,
            TextView dot,
            TextView title,
            TextView status,
            TextView footer,
            TextView more
    ) {
        this.root = root;
        this.avatar = avatar;
        this.callButton = callButton;
        this.videoButton = videoButton;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.moreIcon = moreIcon;
        this.card = card;
        this.headerGroup = headerGroup;
        this.bodyGroup = bodyGroup;
        this.footerGroup = footerGroup;
        this.actionGroup = actionGroup;
        this.extraGroup = extraGroup;
        this.list = list;
        this.title = title;
    }
}
