package com.beldavio.android_app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.callbacks.MessagesScroller;

import o.x.b.d0;

/**
 * Message list that installs its own animator and layout manager every time an adapter is set.
 */
public class MessagesList extends RecyclerView {

    public ScrollEventListener scrollEventListener;

    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns -1 until a layout manager exists. The cast holds because applyAdapter always
     * installs a LinearLayoutManager subclass.
     */
    public int getFirstVisibleItem() {

        RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
        if (layoutManager == null) {
            return -1;
        }
        return ((LinearLayoutManager) layoutManager).u1();
    }

    /**
     * Routes every adapter through applyAdapter with stackFromEnd true, so a plain setAdapter
     * never skips the custom setup.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.applyAdapter(adapter, true);
    }

    public void setScrollEventListener(ScrollEventListener scrollEventListener) {
        this.scrollEventListener = scrollEventListener;
    }

    public void scrollToPositionWithOffset(int position, int offset) {

        // Throws ClassCastException if some other layout manager was set from outside.
        LinearLayoutManager layoutManager = (MessagesListLayoutManager) this.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        layoutManager.L1(position, offset);
    }

    /**
     * Each call replaces the animator and layout manager before the adapter is attached, so the
     * adapter always binds to the new layout manager.
     */
    public void applyAdapter(RecyclerView.Adapter<?> adapter, boolean stackFromEnd) {

        final d0 animator = new o.x.b.g();
        animator.g = false;
        this.setItemAnimator(animator);

        MessagesListLayoutManager layoutManager = new MessagesListLayoutManager(this.getContext(),
                RecyclerView.VERTICAL, stackFromEnd);
        this.setLayoutManager(layoutManager);
        this.h(new ScrollTracker(layoutManager));
        super.setAdapter(adapter);
    }

    public void smoothScrollTo(int position) {
        // Smooth scroll to the given position
        final MessagesListLayoutManager layoutManager = (MessagesListLayoutManager) this.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        // The target position must be set before the scroller is handed to the layout manager.
        RecyclerView.SmoothScroller scroller = new MessagesScroller(layoutManager, this.getContext());
        scroller.a = position;
        layoutManager.i1(scroller);
    }

    /**
     * Forwards visible range changes to scrollEventListener. It fires only when the first or last
     * visible position differs from the previous onScrolled call.
     */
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

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            int firstVisible = this.layoutManager.v1();
            // Stays -1 when no fully matching view is found.
            int lastVisible = -1;
            int lastChildIndex = this.layoutManager.K()-1;
            View view = this.layoutManager.x1(lastChildIndex, -1, true, false);
            if (view != null) {
                lastVisible = this.layoutManager.Z(view);
            }

            ScrollEventListener listener = MessagesList.this.scrollEventListener;
            if (listener != null) {
                if ((firstVisible != this.lastFirstVisible) || (lastVisible != this.lastLastVisible)) {
                    listener.onScrollEvent(this.layoutManager.U(), firstVisible, lastVisible);
                }
            }

            // Updated even with no listener set, so a listener attached later is compared against
            // current positions rather than stale ones.
            this.lastFirstVisible = firstVisible;
            this.lastLastVisible = lastVisible;
        }
    }

    public interface ScrollEventListener {

        void onScrollEvent(int itemCount, int firstVisible, int lastVisible);
    }

    public class MessagesListLayoutManager extends LinearLayoutManager {

        public MessagesListLayoutManager(Context context, int orientation, boolean stackFromEnd) {
            super(orientation, stackFromEnd);

            this.N1(stackFromEnd);
        }
    }
}
