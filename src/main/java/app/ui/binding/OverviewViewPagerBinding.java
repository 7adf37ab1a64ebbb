/*
 * Inflates the layout of an overview screen built around tabs and a ViewPager and exposes its
 * views as typed fields. inflate() inflates without attaching, attaches by hand when asked, then
 * looks up each required ID in order. It throws with the resource name of the first ID that is
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.beldavio.android_app.R;

public final class OverviewViewPagerBinding {

    public final ConstraintLayout root;

    public final AppBarLayout appBar;

    public final Group group;

    public final ProgressBar loadingIndicator;

    public final TabLayout tabs;

    public final MaterialToolbar toolbar;

    public final ViewPager viewPager;

    public OverviewViewPagerBinding(
            ConstraintLayout root,
            AppBarLayout appBar,
            Group group,
            ProgressBar loadingIndicator,
            TabLayout tabs,
            MaterialToolbar toolbar,
            TextView title,
            ViewPager viewPager
    ) {
        this.root = root;
        this.appBar = appBar;
        this.group = group;
        this.loadingIndicator = loadingIndicator;
        this.tabs = tabs;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    public static OverviewViewPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When parent is non-null, the inflater can use it to build layout params for the root.
        // Passing false keeps parent from adopting the view yet, so the returned view is the
        // layout root itself.
        View rootView = inflater.inflate(R.layout.fragment_overview_viewpager, parent, false);
        // Attaching happens before the lookups. If a view is missing, the root has already been
        // added to parent when the exception is thrown.
        if (attachToParent) {
            parent.addView(rootView);
        }
        int id;
        missingId:
        {
            id = R.id.app_bar_layout;
            final AppBarLayout appBar = rootView.findViewById(R.id.app_bar_layout);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.group_pager;
            final Group group = rootView.findViewById(R.id.group_pager);
            if (group == null) {
                break missingId;
            }

            id = R.id.loading_indicator;
            final ProgressBar loadingIndicator = rootView.findViewById(R.id.loading_indicator);
            if (loadingIndicator == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            final TabLayout tabs = rootView.findViewById(R.id.tab_layout);
            if (tabs == null) {
                break missingId;
            }

            id = R.id.toolbar;
            final MaterialToolbar toolbar = rootView.findViewById(R.id.toolbar);
            if (toolbar == null) {
                break missingId;
            }

            // tv_unavailable is looked up as required: if it is absent, inflate() throws just as
            // for any other view.
            id = R.id.tv_unavailable;
            final TextView title = rootView.findViewById(R.id.tv_unavailable);
            if (title == null) {
                break missingId;
            }

            id = R.id.view_pager;
            final ViewPager viewPager = rootView.findViewById(R.id.view_pager);
            if (viewPager == null) {
                break missingId;
            }

            // Assumes the layout root is a ConstraintLayout; otherwise the cast throws
            // ClassCastException.
            return new OverviewViewPagerBinding((ConstraintLayout) rootView, appBar, group, loadingIndicator, tabs,
                    toolbar, title, viewPager);
        }
        // Reached only by a break from the block above, with id holding the ID whose lookup
        // returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
