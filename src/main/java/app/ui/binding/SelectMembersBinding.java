/*
 * Inflates the fragment_select_members layout and returns its card, progress bar, RecyclerView and
 * title text as typed fields. inflate() creates the view without attaching it and attaches it to
 * parent only when asked. It then looks up the four child IDs in order; the first null lookup
 * stops the checks and becomes a NullPointerException naming that resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.beldavio.android_app.R;

public final class SelectMembersBinding {

    public final ConstraintLayout root;

    public final MaterialCardView membersCard;

    public final ProgressBar loadingIndicator;

    public final RecyclerView list;

    public final TextView title;

    public SelectMembersBinding(
            ConstraintLayout root,
            MaterialCardView membersCard,
            ProgressBar loadingIndicator,
            RecyclerView list,
            TextView title
    ) {
        this.root = root;
        this.membersCard = membersCard;
        this.loadingIndicator = loadingIndicator;
        this.list = list;
        this.title = title;
    }

    public static SelectMembersBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.fragment_select_members, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws.
        if (attachToParent) {
            parent.addView(rootView);
        }
        int id;
        missingId:
        {
            id = R.id.cv_select_members;
            final MaterialCardView membersCard = rootView.findViewById(R.id.cv_select_members);
            if (membersCard == null) {
                break missingId;
            }

            id = R.id.loading_indicator;
            final ProgressBar loadingIndicator = rootView.findViewById(R.id.loading_indicator);
            if (loadingIndicator == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            final RecyclerView list = rootView.findViewById(R.id.recycler_view);
            if (list == null) {
                break missingId;
            }

            id = R.id.tv_select_members;
            final TextView title = rootView.findViewById(R.id.tv_select_members);
            if (title == null) {
                break missingId;
            }

            // Casts the inflated root to ConstraintLayout. A layout with another root type fails
            // here with ClassCastException, not with the missing-view message.
            return new SelectMembersBinding((ConstraintLayout) rootView, membersCard, loadingIndicator, list, title);
        }
        // For example, if tv_select_members is absent, the first three lookups pass, id holds that
        // ID, and the message ends with its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
