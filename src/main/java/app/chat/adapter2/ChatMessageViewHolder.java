package app.chat.adapter2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.group.ThreadEntry;

/**
 * The whole item view sends its clicks and long clicks to this holder.
 */
public abstract class ChatMessageViewHolder<T> extends RecyclerView.ViewHolder  implements View.OnClickListener, View.OnLongClickListener {

    public AdapterRef adapter;

    public ChatMessageViewHolder(View view, AdapterRef adapter) {
        super(view);
        this.adapter = adapter;
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    /**
     * Bind the view to the given item and the item that follows it
     *
     * This function will be called over and over again whenever data
     * is scrolled back into view.
     *
     * @param item The currently bound item
     * @param nextItem Next item in the list
     */
    public abstract void bind(T item, Object nextItem);

    /**
     * Called when this view holder is attached to the recycler view window
     */
    public void onAttached() {
    }

    /**
     * Called when this viewholder is detached from the recycler view window
     */
    public void onDetached() {
    }

    /**
     * Called when this viewholder is returned to the recycled views pool
     */
    public void onRecycled() {
    }

    @Override
    public void onClick(View v) {
        if(adapter != null) {
            int position = getAdapterPosition();
            // The adapter is assumed to be a ChatMessagesAdapter; any other AdapterRef causes a
            // ClassCastException.
            ChatMessagesAdapter messagesAdapter = (ChatMessagesAdapter) adapter;
            // NO_POSITION means the holder has no current adapter row, so there is no item to
            // report.
            if (messagesAdapter.listener == null || position == RecyclerView.NO_POSITION) {
                return;
            }

            Object item = messagesAdapter.items.get(position).item;
            // Only message rows reach the listener; clicks on Date header rows are ignored.
            if (item instanceof ThreadEntry) {
                messagesAdapter.listener.onItemClick(v, (ThreadEntry) item);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(adapter != null) {
            int position = getAdapterPosition();
            ChatMessagesAdapter messagesAdapter = (ChatMessagesAdapter) adapter;
            if (messagesAdapter.listener == null || position == RecyclerView.NO_POSITION) {
                return false;
            }

            Object item = messagesAdapter.items.get(position).item;
            if (item instanceof ThreadEntry) {
                // The listener's result decides whether the long press is consumed.
                return messagesAdapter.listener.onItemLongClick(v, (ThreadEntry) item);
            }
        }
        return false;
    }

    /**
     * Marker type that lets holders keep a reference to their adapter.
     */
    public interface AdapterRef {
    }
}
