/*
 * Builds a chat list from the shared ChatsViewModel. Tabs 0 and 1 render searchedChats, with tab 1
 * keeping only channel chats, and tab 2 renders threadsData. While the query is not blank, tab 0
 * also swaps its RecyclerView to a ChatSearchAdapter of messages the server found. A long press in
 * any tab writes lastQuery, which flows back to every tab's adapter as the highlight. Taps open
 * ChatThreadActivity for threads and ChatViewActivity for anything else.
 */
package app.chat.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calls.data.Resource
import app.chat.adapter2.ChatSearchAdapter
import app.chat.group.ThreadEntry
import app.chat.group.ThreadPost
import app.prefs.YayPreferences
import app.util.DateUtils
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.chat.messages.ChatThreadActivity
import com.beldavio.android_app.ui.chat.messages.ChatViewActivity
import dagger.android.support.DaggerFragment
import javax.inject.Inject

/**
 * One tab of the chat overview: all latest chats (0), only groups (1) or threads (2), filtered by
 * the overview's search. A tap opens the chat; a long press selects it for the overview's
 * action mode (through the activity-scoped ChatsViewModel's lastQuery).
 */
class ChatListFragment : DaggerFragment(), ChatSearchAdapter.OnMessageClickListener {

    @Inject
    lateinit var preferences: YayPreferences

    @Inject
    lateinit var viewModelFactory: ChatViewModelFactory

    private lateinit var viewModel: ChatsViewModel
    private val adapter = ChatsAdapter()
    private var infoView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_chat_list, container, false)
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        infoView = view.findViewById(R.id.tv_info)

        // The activity's ViewModelStore gives the overview and every tab the same ChatsViewModel.
        // A fragment-scoped store would give this tab its own selection and search query.
        viewModel = ViewModelProvider(requireActivity().viewModelStore, viewModelFactory)[ChatsViewModel::class.java]
        // requireArguments throws unless the fragment came with arguments, as newInstance gives
        // it. A page other than 1 or 2 gets unfiltered searchedChats, but only page 0 gets search
        // results.
        val page = requireArguments().getInt(ARG_PAGE)
        if (page == PAGE_THREADS) {
            viewModel.threadsData.observe(viewLifecycleOwner) { showChats(it, null) }
        } else {
            // A null type shows every chat, while "channel" keeps only chats whose ChatGroup.type
            // equals it (see showChats).
            val type = if (page == PAGE_GROUPS) "channel" else null
            viewModel.searchedChats.observe(viewLifecycleOwner) { showChats(it, type) }
        }
        if (page == PAGE_ALL) {
            // While a search is typed, the page lists the messages that the server finds instead.
            val searchAdapter = ChatSearchAdapter(requireContext(), this)
            searchAdapter.currentUserId = preferences.chatUserUuid
            viewModel.searchedMessages.observe(viewLifecycleOwner) { messages ->
                searchAdapter.messages = messages
                searchAdapter.notifyDataSetChanged()
                // switchMap emits an empty list right after each query change. So clearing the
                // query brings the chat adapter back on that emission, and reassigning only on a
                // change avoids rebuilding every row.
                val shown = if (viewModel.searchQuery.value.isNullOrBlank()) adapter else searchAdapter
                if (list.adapter !== shown) list.adapter = shown
            }
        }
        // Every tab highlights the chat with this uuid; a null clears the highlight.
        viewModel.lastQuery.observe(viewLifecycleOwner) { uuid -> adapter.setSelected(uuid) }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so dropping infoView stops it from holding the
        // destroyed view.
        infoView = null
    }

    private fun showChats(resource: Resource<List<ThreadPost>>?, type: String?) {
        // A resource without data leaves the current list on screen unchanged.
        val chats = resource?.data ?: return
        val shown = if (type == null) chats else chats.filter { it.channel.type == type }
        // Newest first, by lastMessageAt, then updatedAt, then createdAt. For example, a chat with
        // no messages updated at 10:00 sorts above one whose last message was at 09:00. A chat
        // with all three null goes last.
        adapter.setChats(shown.sortedByDescending { it.channel.lastMessageAt ?: it.channel.updatedAt ?: it.channel.createdAt })
        // The empty-state text follows the filtered list, so the groups tab can show it while
        // other tabs have rows.
        infoView?.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun openChat(type: String, chatId: String) {
        // Without a stored chat user id, a tap opens nothing.
        val userId = preferences.chatUserUuid ?: return
        // Only ChatViewActivity receives the type, so any type other than "thread" is passed on to
        // it.
        val intent = if (type == "thread") {
            ChatThreadActivity.createIntent(requireContext(), userId, chatId)
        } else {
            ChatViewActivity.createIntent(requireContext(), userId, type, chatId)
        }
        startActivity(intent)
    }

    /** A found message opens its chat. */
    override fun onMessageClick(view: View, entry: ThreadEntry) {
        // chatType falls back to "user" when toType is null, so a found message without a type
        // opens as a one-to-one chat.
        openChat(entry.header.chatType, entry.header.chatId)
    }

    /**
     * Returning false leaves the long press unconsumed, so search results never change the
     * selection.
     */
    override fun onMessageLongClick(view: View, entry: ThreadEntry): Boolean = false

    private inner class ChatsAdapter : RecyclerView.Adapter<ChatsAdapter.ChatHolder>() {
        private var chats: List<ThreadPost> = emptyList()
        private var selectedUuid: String? = null

        /**
         * notifyDataSetChanged redraws every row, because list changes are not diffed.
         */
        fun setChats(chats: List<ThreadPost>) {
            this.chats = chats
            notifyDataSetChanged()
        }

        fun setSelected(uuid: String?) {
            selectedUuid = uuid
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = chats.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatHolder =
            ChatHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_chat, parent, false))

        override fun onBindViewHolder(holder: ChatHolder, position: Int) {
            val chat = chats[position]
            val channel = chat.channel
            val context = holder.itemView.context
            // Chats without a name are labelled with the generic thread string.
            holder.name.text = channel.name ?: context.getString(R.string.thread)
            // The channel's stored preview comes first, then the text of the last loaded message,
            // then an empty string.
            holder.message.text = channel.lastMessage ?: chat.messages.lastOrNull()?.header?.text ?: ""
            val time = channel.lastMessageAt ?: chat.messages.lastOrNull()?.header?.timestamp
            holder.time.text = if (time == null) "" else DateUtils.formatShortDate(context, time)
            // A null or zero unread count leaves the badge empty; a count of 3 shows "3".
            val unread = channel.unreadCount ?: 0
            holder.unread.text = if (unread > 0) unread.toString() else ""
            // The selection is compared by uuid, so it survives refreshes that replace the
            // ThreadPost objects.
            holder.itemView.isSelected = channel.uuid == selectedUuid
            holder.itemView.isActivated = channel.uuid == selectedUuid
        }

        inner class ChatHolder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tv_chat_name)!!
            val message: TextView = view.findViewById(R.id.tv_message)!!
            val time: TextView = view.findViewById(R.id.tv_time)!!
            val unread: TextView = view.findViewById(R.id.tv_unread)!!

            init {
                view.setOnClickListener {
                    // adapterPosition is NO_POSITION while a row is being removed or rebound, and
                    // taps at that moment are ignored.
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) chats[position].channel.let { openChat(it.type, it.uuid) }
                }
                view.setOnLongClickListener {
                    val position = adapterPosition
                    // Setting lastQuery updates every tab's highlight and the overview's action
                    // mode. Returning true consumes the press, so no click follows.
                    if (position != RecyclerView.NO_POSITION) viewModel.lastQuery.value = chats[position].channel.uuid
                    true
                }
            }
        }
    }

    companion object {
        private const val ARG_PAGE = "page"
        const val PAGE_ALL = 0
        const val PAGE_GROUPS = 1
        const val PAGE_THREADS = 2

        @JvmStatic
        fun newInstance(page: Int): ChatListFragment = ChatListFragment().apply {
            arguments = Bundle().apply { putInt(ARG_PAGE, page) }
        }
    }
}
