/*
 * A vertical RecyclerView for chat messages that builds a new item animator, layout manager and
 * scroll tracker each time an adapter is set. It reports changes in the fully visible item range
 * to one ScrollEventListener. setAdapter always goes through applyAdapter with stackFromEnd true,
 * while applyAdapter can be called directly to choose the flag. The scrolling helpers read the
 * current layout manager, do nothing when none is set, and cast it to MessagesListLayoutManager,
 * so they rely on applyAdapter having installed it.
 */
package com.beldavio.android_app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.callbacks.MessagesScroller;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class MessagesList extends RecyclerView {

    /**
     * Receives range changes from the current ScrollTracker and may be null, in which case the
     * tracker still records positions but reports nothing.
     */
    public ScrollEventListener scrollEventListener;

    private ScrollTracker scrollTracker;

    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns -1 when no layout manager is set; otherwise returns the first item that is even
     * partly visible, whereas the tracker counts only fully visible items.
     */
    public int getFirstVisibleItem() {

        RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
        if (layoutManager == null) {
            return -1;
        }
        return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.applyAdapter(adapter, true);
    }

    public void setScrollEventListener(ScrollEventListener scrollEventListener) {
        this.scrollEventListener = scrollEventListener;
    }

    public void scrollToPositionWithOffset(int position, int offset) {

        LinearLayoutManager layoutManager = (MessagesListLayoutManager) this.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    public void applyAdapter(RecyclerView.Adapter<?> adapter, boolean stackFromEnd) {

        final SimpleItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, updated items are redrawn in place instead of cross-faded.
        animator.setSupportsChangeAnimations(false);
        this.setItemAnimator(animator);

        MessagesListLayoutManager layoutManager = new MessagesListLayoutManager(this.getContext(),
                RecyclerView.VERTICAL, stackFromEnd);
        this.setLayoutManager(layoutManager);
        // The previous adapter's tracker reads the layout manager replaced above, so it goes.
        this.removeOnScrollListener(this.scrollTracker);
        this.scrollTracker = new ScrollTracker(layoutManager);
        this.addOnScrollListener(this.scrollTracker);
        super.setAdapter(adapter);
    }

    public void smoothScrollTo(int position) {
        // Smooth scroll to the given position
        final MessagesListLayoutManager layoutManager = (MessagesListLayoutManager) this.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        RecyclerView.SmoothScroller scroller = new MessagesScroller(layoutManager, this.getContext());
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    public class ScrollTracker extends RecyclerView.OnScrollListener {

        public final LinearLayoutManager layoutManager;
        public int lastFirstVisible;
        public int lastLastVisible;

        public ScrollTracker(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        /**
         * Example: if items 3 to 7 were fully visible and items 4 to 8 now are, the listener gets
         * (itemCount, 4, 8), while a scroll that leaves both ends unchanged is not reported. Both
         * stored ends start at 0, so a first scroll that ends on 0 and 0 is also silent. Positions
         * can be -1 when no item is fully visible.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            int firstVisible = this.layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisible = this.layoutManager.findLastCompletelyVisibleItemPosition();

            ScrollEventListener listener = MessagesList.this.scrollEventListener;
            if (listener != null) {
                if ((firstVisible != this.lastFirstVisible) || (lastVisible != this.lastLastVisible)) {
                    listener.onScrollEvent(this.layoutManager.getItemCount(), firstVisible, lastVisible);
                }
            }

            // Stored even without a listener, so a listener attached later is compared against the
            // latest range.
            this.lastFirstVisible = firstVisible;
            this.lastLastVisible = lastVisible;
        }
    }

    public interface ScrollEventListener {

        void onScrollEvent(int itemCount, int firstVisible, int lastVisible);
    }

    public class MessagesListLayoutManager extends LinearLayoutManager {

        /**
         * The flag goes both to the superclass constructor's third argument, which is
         * reverseLayout, and to setStackFromEnd, so true reverses item order and also anchors the
         * items at the end.
         */
        public MessagesListLayoutManager(Context context, int orientation, boolean stackFromEnd) {
            super(context, orientation, stackFromEnd);

            this.setStackFromEnd(stackFromEnd);
        }
    }
}
