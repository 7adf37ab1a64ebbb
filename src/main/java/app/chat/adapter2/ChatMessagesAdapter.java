/*
 * Feeds a RecyclerView with a flat list of chat rows, each a ListItem wrapping either a
 * ThreadEntry message or a Date used as a day header. setMessages rebuilds that list and, once
 * rows exist, diffs it against the previous one so only changed rows redraw, while prependMessage
 * inserts at the top directly. Selection state (selectedKey, selectedMessageIds) and typingUsers
 * are read during binding, and their setters notify the affected rows. getItemViewType maps each
 * row to one of five view types, which onCreateViewHolder turns into a date-header, incoming or
 * outgoing holder; attach, detach and recycle callbacks are forwarded to the holders.
 */
package app.chat.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.group.MediaItem;
import app.chat.group.ThreadEntry;
import app.util.DateUtils;
import com.beldavio.android_app.R;
import com.beldavio.android_app.ui.chat.messages.ChatMessageInViewHolder;
import com.beldavio.android_app.ui.chat.messages.ChatMessageOutViewHolder;
import com.beldavio.android_app.ui.chat.messages.DateHeaderViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatMessagesAdapter extends RecyclerView.Adapter implements ChatMessageViewHolder.AdapterRef {

    public final Context context;
    public final String currentUserId;
    public final String chatType;
    public final ItemListener listener;
    /**
     * Always true from the constructor, so setMessages always reverses the list it is given in
     * place, which also changes the caller's list.
     */
    public final boolean reverseOrder;
    /**
     * Key of the row drawn as selected; null means no row is selected.
     */
    public String selectedKey = null;

    /**
     * Rows in display order. Date rows carry a null key, message rows carry their header uuid.
     */
    public List<ListItem<?>> items;
    /**
     * Handed to outgoing holders at bind time and compared by the diff callbacks through
     * hasAllMentions and hasAllFileIds.
     */
    public Set<String> selectedMessageIds;
    /**
     * Keys are matched against media uuids in onBindViewHolder, where matching media are marked
     * hidden.
     */
    public Map<String, MediaItem> typingUsers = new HashMap<>();

    public interface ItemListener {
        void onItemClick(View view, ThreadEntry item);
        boolean onItemLongClick(View view, ThreadEntry item);
    }

    public ChatMessagesAdapter(String currentUserId, String chatType, Context context, ItemListener listener) {
        this.currentUserId = currentUserId;
        this.chatType = chatType;
        this.selectedMessageIds = new HashSet<>();
        this.items = new ArrayList<>();
        this.context = context;
        this.listener = listener;
        this.reverseOrder = true;
    }

    /**
     * Linear scan that returns the first match; gives -1 for a null key, a null list or no match.
     * Date rows never match because their key is null.
     */
    public final int indexOfKey(String key) {
        if(key == null) {
            return -1;
        }

        if(items != null) {
            for(int i = 0, s = items.size(); i < s; ++i) {
                if(key.equals(items.get(i).key)) {
                    return i;
                }
            }
        }

        return -1;
    }

    public void setSelectedMessages(Set<String> selectedMessageIds) {
        // With nothing previously selected, the new set is swapped in and every row redraws
        // without diffing.
        if(this.selectedMessageIds.isEmpty()) {
            this.selectedMessageIds = selectedMessageIds;
            notifyDataSetChanged();
        } else {
            // The diff runs before the field is replaced, so inside the callback
            // ChatMessagesAdapter.this.selectedMessageIds is the old set, while the bare name
            // refers to the new set passed in.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return items.size();
                }

                @Override
                public int getNewListSize() {
                    return items.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // The row list itself does not change here, so positions pair one to one.
                    return oldItemPosition == newItemPosition;
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    if(oldItemPosition != newItemPosition) {
                        return false;
                    }

                    ListItem old = items.get(oldItemPosition);
                    if(old.item instanceof Date) {
                        return true;
                    } else if(old.item instanceof ThreadEntry) {
                        ThreadEntry thread = (ThreadEntry)old.item;
                        // Rows sent by other users do not depend on the selection and are reported
                        // as unchanged.
                        if(!currentUserId.equals(thread.header.senderId)) {
                            return true;
                        }
                        // A row is reported changed when either the mentions check or the file-id
                        // check gives a different answer for the old set than for the new one.
                        return thread.hasAllMentions(ChatMessagesAdapter.this.selectedMessageIds) == thread.hasAllMentions(selectedMessageIds)
                                && thread.hasAllFileIds(ChatMessagesAdapter.this.selectedMessageIds) == thread.hasAllFileIds(selectedMessageIds);

                    } else {
                        throw new IllegalStateException("Unhandled Item Type " + old.item.getClass().getSimpleName());
                    }
                }
            });

            // Assigned after calculateDiff but before dispatch, so rows rebound by the dispatch
            // read the new set.
            this.selectedMessageIds = selectedMessageIds;
            result.dispatchUpdatesTo(this);
        }
    }

    /**
     * Rows are found by matching a MediaItem's message uuid against row keys. Both the previous and
     * the new typing users are notified, so cleared rows redraw as well as newly set ones.
     */
    public void setTypingUsers(Map<String, MediaItem> users) {
        for(MediaItem prev : typingUsers.values()) {
            notifyItemChanged(indexOfKey(prev.messageUuid));
        }

        for(MediaItem current : users.values()) {
            notifyItemChanged(indexOfKey(current.messageUuid));
        }

        this.typingUsers = users;
    }

    public void setMessages(final List<ThreadEntry> messages) {
        if(reverseOrder) {
            Collections.reverse(messages);
        }

        List<ListItem<?>> newList = new ArrayList<>();
        // Each day's date row is placed after that day's messages and uses the last message's
        // timestamp. For messages A and B on day 1 and C on day 2, the rows are A, B, date(B), C,
        // date(C).
        if(!messages.isEmpty()) {
            ThreadEntry prev = messages.get(0);
            newList.add(new ListItem<>(prev, prev.header.uuid));

            for(int i = 1; i < messages.size(); i++) {
                ThreadEntry current = messages.get(i);
                Date currentTimestamp = current.header.timestamp;
                if(!DateUtils.isSameDay(currentTimestamp, prev.header.timestamp)) {
                    newList.add(new ListItem<>(prev.header.timestamp));
                }

                newList.add(new ListItem<>(current, current.header.uuid));

                prev = current;
            }

            // Closes the final day group; an empty input leaves newList empty.
            newList.add(new ListItem<>(prev.header.timestamp));
        }

        // On the first load, or when the list is empty, every row redraws without diffing.
        if(items.isEmpty()) {
            items = newList;
            notifyDataSetChanged();
        } else {
            // Both callbacks read items as the old list and newList as the new one, so items must
            // not be replaced until calculateDiff returns.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return items.size();
                }

                @Override
                public int getNewListSize() {
                    return newList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    ListItem old = items.get(oldItemPosition);
                    ListItem current = newList.get(newItemPosition);

                    // Items are not the same if the class is different
                    if(!old.item.getClass().equals(current.item.getClass())) {
                        return false;
                    }

                    if(old.item instanceof Date) {
                        return DateUtils.areDatesEqual((Date)old.item, (Date)current.item);
                    } else if(old.item instanceof ThreadEntry) {
                        ThreadEntry oldThread = (ThreadEntry)old.item;
                        ThreadEntry newThread = (ThreadEntry)current.item;
                        // A message keeps its identity across updates through its header uuid.
                        return TextUtils.equals(oldThread.header.uuid, newThread.header.uuid);
                    } else {
                        throw new IllegalStateException("Unhandled Item Type " + old.item.getClass().getSimpleName());
                    }
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    ListItem old = items.get(oldItemPosition);
                    ListItem current = newList.get(newItemPosition);

                    // Items are not the same if the class is different
                    if(!old.item.getClass().equals(current.item.getClass())) {
                        return false;
                    }

                    if(old.item instanceof Date) {
                        return DateUtils.areDatesEqual((Date)old.item, (Date)current.item);
                    }

                    if(!(old.item instanceof ThreadEntry)) {
                        throw new IllegalStateException("Unhandled Item Type " + old.item.getClass().getSimpleName());
                    }

                    ThreadEntry oldThread = (ThreadEntry)old.item;
                    ThreadEntry newThread = (ThreadEntry)current.item;

                    // bind receives the following row, so a change in whether the next row is a
                    // message from the same sender forces a redraw. For example, old rows [A(s1),
                    // date] and new rows [A(s1), B(s1), date] give false and then true, so A is
                    // redrawn.
                    if(matchesSenderAt(ChatMessagesAdapter.this.items, oldItemPosition + 1, oldThread.header.senderId)
                            != matchesSenderAt(newList, newItemPosition + 1, newThread.header.senderId)) {
                        return false;
                    }

                    // Selection-dependent checks apply only to the current user's messages,
                    // matching the rule in setSelectedMessages.
                    if(currentUserId.equals(newThread.header.senderId)) {
                        // For messages from current user we need to check visibility and mentions
                        if(oldThread.visible != newThread.visible) {
                            return false;
                        }

                        boolean mentionedSelf = newThread.hasAllMentions(selectedMessageIds);
                        if(mentionedSelf != oldThread.hasAllMentions(selectedMessageIds)) {
                            return false;
                        }

                        // File ids are compared only when the mention result did not change and is
                        // false.
                        if(!mentionedSelf && newThread.hasAllFileIds(selectedMessageIds) != oldThread.hasAllFileIds(selectedMessageIds)) {
                            return false;
                        }
                    }

                    // The media size check must come before containsMediaChanges, which indexes
                    // newMedia by old positions; the short-circuit keeps it from running on lists
                    // of different lengths.
                    return TextUtils.equals(oldThread.header.text, newThread.header.text)
                            && DateUtils.areDatesEqual(oldThread.header.timestamp, newThread.header.timestamp)
                            && DateUtils.areDatesEqual(oldThread.header.updatedAt, newThread.header.updatedAt)
                            && oldThread.header.edited == newThread.header.edited
                            && oldThread.getSortedLinks().equals(newThread.getSortedLinks())
                            && oldThread.media.size() == newThread.media.size()
                            && !containsMediaChanges(oldThread.media, newThread.media);
                }
            });

            // Swapped before dispatch so that rows rebound by the dispatch read the new list.
            items = newList;
            result.dispatchUpdatesTo(this);
        }
    }

    /**
     * True only when the position exists and holds a message from senderId; a date row or the end
     * of the list gives false.
     */
    private boolean matchesSenderAt(List<ListItem<?>> list, int nextPosition, String senderId) {
        if(nextPosition < list.size()) {
            Object item = list.get(nextPosition).item;
            if(item instanceof ThreadEntry) {
                return TextUtils.equals(senderId, ((ThreadEntry)item).header.senderId);
            }
        }

        return false;
    }

    /**
     * Compares the media pairwise by index with isSameFileAs and stops at the first mismatch; an
     * empty old list gives false.
     */
    private boolean containsMediaChanges(List<MediaItem> oldMedia, List<MediaItem> newMedia) {
        for(int i = 0, s = oldMedia.size(); i < s; i++) {
            if(!oldMedia.get(i).isSameFileAs(newMedia.get(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Selecting the same key again does nothing. Otherwise the old row is redrawn to clear its
     * highlight, then the new row if it is found. A null key clears the selection without
     * redrawing any new row, since indexOfKey(null) is -1.
     */
    public void setSelectedId(String key) {
        if(selectedKey != null) {
            if(selectedKey.equals(key)) {
                return;
            } else {
                notifyItemChanged(indexOfKey(selectedKey));
            }
        }

        int position = indexOfKey(key);
        if(position != -1) {
            notifyItemChanged(position);
        }

        selectedKey = key;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a date row. The current user's messages get negative types and everyone else's
        // positive ones; the magnitude is 2 when there is media or a quote, and 1 otherwise. For
        // example, your own message with one attachment is -2, and a plain text reply from someone
        // else is 1.
        Object item = items.get(position).item;
        if(item instanceof Date) {
            return 0;
        } else if(item instanceof ThreadEntry) {
            ThreadEntry entry = (ThreadEntry)item;
            if(entry.header.senderId.equals(currentUserId)) {
                boolean isMedia = entry.media != null && !entry.media.isEmpty();
                return isMedia || entry.quote != null ? -2 : -1;
            } else {
                boolean isMedia = entry.media != null && !entry.media.isEmpty();
                return isMedia || entry.quote != null ? 2 : 1;
            }
        }

        throw new IllegalStateException("Unexpected item type in list");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ChatMessageViewHolder holder = (ChatMessageViewHolder)viewHolder;
        ListItem item = items.get(position);
        // Null for the last row; otherwise the row below in list order, which may be a Date.
        ListItem nextItem = (items.size() > position + 1) ? items.get(position + 1) : null;

        // Update media items to include typing states
        if(item.item instanceof ThreadEntry) {
            ThreadEntry entry = (ThreadEntry) item.item;
            // Sets the hidden flag directly on the entry's MediaItem objects on every bind,
            // looking each one up by media uuid.
            for(MediaItem media : entry.media) {
                media.hidden = typingUsers.containsKey(media.uuid);
            }
        }

        if(holder instanceof ChatMessageOutViewHolder) {
            ((ChatMessageOutViewHolder)holder).recipientIds = selectedMessageIds;
        }
        holder.bind(item.item, nextItem == null ? null : nextItem.item);

        // Date rows are never highlighted because their key is null.
        holder.itemView.setSelected(item.key != null && item.key.equals(selectedKey));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatMessageViewHolder holder;
        // These view types must match the values returned by getItemViewType; any other value
        // throws.
        if(viewType == 0) {
            final View view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_message_date_header, parent, false);
            holder = new DateHeaderViewHolder(view, this);
        } else if(viewType == 1) {
            final View view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_message_in, parent, false);
            holder = new ChatMessageInViewHolder(view, this, currentUserId, chatType);
        } else if(viewType == 2) {
            final View view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_message_in_files, parent, false);
            holder = new ChatMessageInViewHolder(view, this, currentUserId, chatType);
        } else if(viewType == -1) {
            final View view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_message_out, parent, false);
            holder = new ChatMessageOutViewHolder(view, this, currentUserId);
        } else if(viewType == -2) {
            final View view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_message_out_files, parent, false);
            holder = new ChatMessageOutViewHolder(view, this, currentUserId);
        } else {
            throw new IllegalStateException("Invalid view type " + viewType);
        }

        return holder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        // The cast holds because onCreateViewHolder creates only ChatMessageViewHolder subclasses.
        ChatMessageViewHolder holder = (ChatMessageViewHolder) viewHolder;
        holder.onAttached();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        ChatMessageViewHolder holder = (ChatMessageViewHolder) viewHolder;
        holder.onDetached();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        ChatMessageViewHolder holder = (ChatMessageViewHolder) viewHolder;
        holder.onRecycled();
    }

    public void prependMessage(ThreadEntry thread) {
        Date threadDate = thread.header.timestamp;
        boolean needsDateHeader = true;
        // The header is skipped only when the top row is a message from the same day; an empty
        // list or a top Date row always gets a new header.
        if(items.size() > 0) {
            Object topItem = items.get(0).item;
            if(topItem instanceof ThreadEntry) {
                Date topVisibleDate = ((ThreadEntry) topItem).header.timestamp;
                if (DateUtils.isSameDay(threadDate, topVisibleDate)) {
                    needsDateHeader = false;
                }
            }
        }

        if(needsDateHeader) {
            // The header goes in first and the message is then inserted above it, giving the
            // message followed by the date, the same order setMessages produces.
            items.add(0, new ListItem<>(thread.header.timestamp));
        }

        ListItem<ThreadEntry> listItem = new ListItem<>(thread, thread.header.uuid);
        items.add(0, listItem);

        int numItems = needsDateHeader ? 2 : 1;
        // Two rows are inserted at the top when a header was added, and one row otherwise.
        notifyItemRangeInserted(0, numItems);
    }

    public Date getMessageDate(int position) {
        // A date row returns its own Date and a message returns its header timestamp; any other
        // item type fails the cast.
        Object item = items.get(position).item;
        if(item instanceof Date) {
            return (Date)item;
        } else {
            ThreadEntry entry = (ThreadEntry)item;
            return entry.header.timestamp;
        }

    }

    /**
     * The one-argument constructor is used for date rows and leaves key null. indexOfKey and the
     * selection highlight depend on that.
     */
    public static class ListItem<T> {
        public T item;
        public String key;

        public ListItem(T item) {
            this.item = item;
            this.key = null;
        }

        public ListItem(T item, String key) {
            this.item = item;
            this.key = key;
        }
    }
}
