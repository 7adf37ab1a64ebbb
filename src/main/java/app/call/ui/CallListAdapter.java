/*
 * Shows call sessions as RecyclerView rows and highlights the row whose callId equals
 * selectedCallId. Callers push data through updateCalls, which keeps its own copy of the list that
 * getItemCount and onBindViewHolder then read. Each row's views live in an ItemSummaryBinding held
 * by a CallViewHolder, which attaches a click handler to one of them.
 */
package app.call.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldavio.android_app.R;

import app.ui.binding.ItemSummaryBinding;
import app.call.CallSession;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;

public class CallListAdapter extends RecyclerView.Adapter
{
    /**
     * Compared with equals in onBindViewHolder, so a null value leaves every row unselected.
     */
    public String selectedCallId;
    public final Context context;
    /**
     * Null until the first updateCalls, which stores a copy here rather than the caller's list.
     */
    public List<CallSession> calls;
    public final CallSelectListener listener;
    
    public CallListAdapter(final Context context, final CallSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }
    
    @Override
    public int getItemCount() {
        final List<CallSession> calls = this.calls;
        int size;
        // Before the first updateCalls the list is null, which shows zero rows.
        if (calls == null) {
            size = 0;
        }
        else {
            size = calls.size();
        }
        return size;
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
        final CallViewHolder callViewHolder = (CallViewHolder)viewHolder;
        final List<CallSession> calls = this.calls;
        if (calls != null) {
            // Guard for an empty list; in a non-empty list, n indexes calls directly.
            if (calls.isEmpty()) {
                return;
            }
            final CallSession b = this.calls.get(n);
            callViewHolder.binding.text3.setText(b.getDisplayName());
            callViewHolder.binding.text2.setText(b.getStatusText());
            // Example: with selectedCallId "b", row b gets colorPrimary and text1 at 4
            // (View.INVISIBLE, space kept), while other rows get colorGreyLight and text1 at 0
            // (View.VISIBLE).
            final boolean equals = b.callId.equals(this.selectedCallId);
            callViewHolder.binding.root.setBackgroundColor(ContextCompat.getColor(this.context, equals ? R.color.colorPrimary : R.color.colorGreyLight));
            callViewHolder.binding.text1.setVisibility(equals ? 4 : 0);
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        final View inflate = LayoutInflater.from(this.context).inflate(R.layout.list_item_call, viewGroup, false);
        // The view type n is ignored, so every row uses list_item_call. id tracks the lookup so
        // that a missing view is named in the exception.
        int id = R.id.btn_swap;
        final TextView textView = (TextView)inflate.findViewById(R.id.btn_swap);
        if (textView != null) {
            id = R.id.tv_call_state;
            final TextView textView2 = (TextView)inflate.findViewById(R.id.tv_call_state);
            if (textView2 != null) {
                id = R.id.tv_cli;
                final TextView textView3 = (TextView)inflate.findViewById(R.id.tv_cli);
                if (textView3 != null) {
                    // The row root must be a ConstraintLayout for this cast to succeed.
                    return new CallViewHolder(new ItemSummaryBinding((ConstraintLayout)inflate, textView, textView2, textView3));
                }
            }
        }
        final String resourceName = inflate.getResources().getResourceName(id);
        final StringBuilder sb = new StringBuilder();
        sb.append("Missing required view with ID: ");
        sb.append(resourceName);
        throw new NullPointerException(sb.toString());
    }
    
    /**
     * Stores a copy of list and selects callId s. The first call stores it without diffing, and
     * later calls diff old against new with DiffUtil.
     */
    public void updateCalls(final List<CallSession> list, final String s) {
        final List<CallSession> calls = this.calls;
        if (calls == null) {
            // Even an empty list stored here is non-null, so every later call takes the diff path.
            this.calls = new ArrayList<CallSession>(list);
            this.selectedCallId = s;
            notifyDataSetChanged();
            return;
        }
        // The callback reads this.calls and selectedCallId as the old state and list and s as the
        // new state. Both fields are therefore replaced only after DiffUtil.calculateDiff returns.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            // Reports a row unchanged only when its display name and status text match and it is
            // selected in neither state. For example, moving the selection from A to B makes both
            // A and B rebind and refresh their highlight, even if their text is the same.
            @Override
            public boolean areContentsTheSame(final int n, final int n2) {
                final CallSession b = CallListAdapter.this.calls.get(n);
                final CallSession b2 = list.get(n2);
                return TextUtils.equals(b.getDisplayName(), b2.getDisplayName()) && TextUtils.equals(b.getStatusText(), b2.getStatusText()) && !TextUtils.equals(b2.callId, s) && !TextUtils.equals(b.callId, CallListAdapter.this.selectedCallId);
            }
            
            @Override
            public boolean areItemsTheSame(final int n, final int n2) {
                // Identity is callId compared case-insensitively, so "AB" and "ab" count as one
                // call that is moved or updated rather than removed and re-inserted.
                return CallListAdapter.this.calls.get(n).callId.equalsIgnoreCase(list.get(n2).callId);
            }
            
            @Override
            public int getNewListSize() {
                return list.size();
            }
            
            @Override
            public int getOldListSize() {
                return CallListAdapter.this.calls.size();
            }
        });
        // The fields are set before dispatchUpdatesTo, so rows that rebind during dispatch read
        // the new list and selection.
        this.calls = new ArrayList<CallSession>(list);
        this.selectedCallId = s;
        diffResult.dispatchUpdatesTo(this);
    }
    
    public class CallViewHolder extends RecyclerView.ViewHolder
    {
        public final ItemSummaryBinding binding;
        public final CallListAdapter adapter = CallListAdapter.this;
        
        public CallViewHolder(final ItemSummaryBinding binding) {
            super(binding.root);
            // The click handler is built with this holder, which also carries the enclosing
            // adapter.
            final ItemSummaryBinding itemBinding = this.binding = binding;
            itemBinding.text1.setOnClickListener(new ContactClickListener(this));
        }
    }
    
    /**
     * Declares no methods; the adapter only stores the instance passed to its constructor.
     */
    public interface CallSelectListener
    {
    }
}
