/*
 * Holds final references to a CoordinatorLayout root, a FloatingActionButton, two RecyclerViews
 * and a SwipeRefreshLayout, each assigned once from the constructor.
 */
package app.ui.binding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FeedBinding {
    public final CoordinatorLayout rootLayout;
    public final FloatingActionButton newPostButton;
    /**
     * Two separate RecyclerViews are kept, so each one is configured on its own.
     */
    public final RecyclerView feedList;
    public final RecyclerView secondaryList;
    /**
     * Callers listen for the pull-to-refresh gesture and clear its refreshing state through this
     * field.
     */
    public final SwipeRefreshLayout refreshLayout;

    public FeedBinding(CoordinatorLayout rootLayout, FloatingActionButton newPostButton,
                       CoordinatorLayout secondaryView, RecyclerView feedList,
                       RecyclerView secondaryList, SwipeRefreshLayout refreshLayout) {
        this.rootLayout = rootLayout;
        this.newPostButton = newPostButton;
        this.feedList = feedList;
        this.secondaryList = secondaryList;
        this.refreshLayout = refreshLayout;
    }
}
