/*
 * Holds typed references to a profile screen with an avatar, a name, tabs and a ViewPager2 pager,
 * along with a toolbar, a progress bar and a Group. The constructor only stores what it is given
 * and looks nothing up.
 */
package app.ui.binding;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ProfileTabsBinding {

    public final ConstraintLayout root;

    public final CircleImageView avatar;

    public final TextView name;

    public final Group group;

    public final ProgressBar loadingIndicator;

    public final TabLayout tabs;

    public final MaterialToolbar toolbar;

    public final TextView subtitle;

    public final ViewPager2 viewPager;

    public ProfileTabsBinding(
            ConstraintLayout root,
            CircleImageView avatar,
            TextView name,
            Group group,
            ProgressBar loadingIndicator,
            TabLayout tabs,
            MaterialToolbar toolbar,
            TextView statsSubtitle,
            TextView statsTitle,
            ViewPager2 viewPager
    ) {
        this.root = root;
        this.avatar = avatar;
        this.name = name;
        this.group = group;
        this.loadingIndicator = loadingIndicator;
        this.tabs = tabs;
        this.toolbar = toolbar;
        // subtitle is taken from statsTitle, the ninth argument, not from statsSubtitle, the
        // eighth. Both are TextViews, so swapping them at a call site still compiles.
        this.subtitle = statsTitle;
        this.viewPager = viewPager;
    }
}
