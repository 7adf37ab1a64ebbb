/*
 * Shows one of three selectable lists, chosen by the integer argument: 0 for phone contacts merged
 * with chat members, 1 for joined chats, 2 for public groups. The fragment gets
 * NewChatSelectViewModel from the activity's scope, observes that list's LiveData in onCreateView,
 * and swaps the loading indicator for the list once usable data arrives. Contact clicks either
 * toggle selection in the view model or go to the host's Listener, and group clicks open a join
 * confirmation sheet. The arguments must hold the id, as newInstance sets it, because
 * requireArguments throws without them, and the host context must implement Listener.
 */
package app.chat.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.calls.data.Resource
import app.calls.data.Status2
import app.chat.group.ChatGroup
import app.chat.group.UserInfo
import app.chat.list.ChatViewModelFactory
import app.ui.BaseFragment
import app.ui.action.ConfirmationBottomSheetFragment
import app.ui.binding.SelectMembersBinding
import com.beldavio.android_app.R
import java.util.stream.Collectors
import javax.inject.Inject

class NewChatSelectFragment : BaseFragment(), ChatContactAdapter.OnContactClickListener, ChatGroupAdapter.OnChatClickListener {
    /**
     * Callback the hosting context must implement; it receives a contact tapped while nothing is
     * selected.
     */
    interface Listener {
        fun onContactClick(contact: ConversationItem?)
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the !! uses below rely on the view
     * existing.
     */
    private var binding: SelectMembersBinding? = null
    @Inject
    lateinit var viewModelFactory: ChatViewModelFactory
    private lateinit var viewModel: NewChatSelectViewModel
    private var listener: Listener? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time, before any click can need the listener.
        if (context !is Listener) {
            throw ClassCastException(context.toString() + "must implement NewChatSelectFragment.Listener")
        }
        listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // 2 is show groups
        setHasOptionsMenu(args.getInt(ARG_SELECTED_ID) == 2)
    }

    /**
     * A long press toggles the contact whether or not a selection exists, so it is how selection
     * mode starts; returning true consumes the event.
     */
    override fun onContactLongClick(view: View, position: Int, contact: ConversationItem): Boolean {
        viewModel.toggleContact(contact)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val args = requireArguments()
        // 2 is show groups
        if (args.getInt(ARG_SELECTED_ID) == 2) {
            inflater.inflate(R.menu.new_chat_group, menu)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SelectMembersBinding.inflate(inflater, container, false)
        val activity: FragmentActivity = requireActivity()
        val context: Context = requireContext()
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding!!.list.layoutManager = layoutManager
        // The list stays hidden behind the indicator until showContacts runs on the first usable
        // delivery.
        binding!!.list.visibility = View.GONE
        binding!!.loadingIndicator.visibility = View.VISIBLE
        // Scoped to the activity, so every fragment of this activity using this provider sees the
        // same selection and selected chat.
        viewModel = ViewModelProvider(
            requireActivity(),
            viewModelFactory
        )[NewChatSelectViewModel::class.java]
        val args = requireArguments()
        val selectedId = args.getInt(ARG_SELECTED_ID)
        // An id other than 0, 1 or 2 sets no adapter, and the indicator stays visible.
        when (selectedId) {
            0 -> {
                val adapter = ChatContactAdapter(activity, this)
                binding!!.list.adapter = adapter
                // chat members merged with phone contacts
                handleChatContactsLiveData(viewModel.mergedContacts, adapter)
                // observe and update selected chat participants
                viewModel.selectedContacts.observe(
                    viewLifecycleOwner,
                    ContactsObserver(adapter)
                )
            }
            1 -> {
                val adapter = ChatContactAdapter(activity, this)
                binding!!.list.adapter = adapter
                handleSubscribedChatsLiveData(viewModel.joinedChats, adapter)
                // observe and update selected chat participants
                viewModel.selectedContacts.observe(
                    viewLifecycleOwner,
                    SelectedContactsObserver(adapter)
                )
            }
            2 -> {
                val adapter = ChatGroupAdapter(activity, this)
                binding!!.list.adapter = adapter
                handlePublicChatsLiveData(viewModel.publicChats, adapter)
            }
        }
        return binding!!.root
    }

    private fun handleChatContactsLiveData(
        apiResponseLiveData: LiveData<Resource<List<ConversationItem>>>,
        adapter: ChatContactAdapter
    ) {
        // The guard skips null data and also skips empty data while the source is LOADING; empty
        // data with any other status still replaces the list.
        apiResponseLiveData.observe(viewLifecycleOwner) { response: Resource<List<ConversationItem>> ->
            if (response.data == null || response.data.isNullOrEmpty() && response.source == Status2.LOADING) {
                // empty local data, remote data will come soon
                return@observe
            }
            // The view model's updateContacts builds an ArrayList, which is what makes this cast
            // to MutableList hold.
            adapter.updateContacts(response.data as MutableList<ConversationItem>)
            showContacts()
        }
    }

    private fun handleSubscribedChatsLiveData(
        apiResponseLiveData: LiveData<Resource<List<UserInfo>>>,
        adapter: ChatContactAdapter
    ) {
        apiResponseLiveData.observe(viewLifecycleOwner) { response: Resource<List<UserInfo>> ->
            if (response.data == null || response.data.isNullOrEmpty() && response.source == Status2.LOADING) {
                // empty local data, remote data will come soon
                return@observe
            }
            adapter.setContacts(response.data!!)
            showContacts()
        }
    }

    /**
     * Turns the selected set into item keys for the adapter's selection; a null value leaves the
     * current selection untouched.
     */
    private class ContactsObserver constructor(private val adapter: ChatContactAdapter) :
        Observer<Set<ConversationItem>> {
        override fun onChanged(contacts: Set<ConversationItem>?) {
            updateSelection(contacts)
        }

        private fun updateSelection(contacts: Set<ConversationItem>?) {
            if (contacts == null) {
                return
            }
            // Collecting into a set means two selected items with the same key give a single id.
            val ids = contacts.stream()
                .map<String>(ContactKeyMapper())
                .collect(Collectors.toSet())
            adapter.setSelectedIds(ids)
        }
        private class ContactKeyMapper constructor() : java.util.function.Function<ConversationItem, String>
            {
                override fun apply(contact: ConversationItem): String {
                    return contact.key
                }
            }
    }

    /**
     * Same key mapping as ContactsObserver, here driving the joined chats list.
     */
    private class SelectedContactsObserver constructor(private val adapter: ChatContactAdapter) :
        Observer<Set<ConversationItem>> {
        override fun onChanged(contacts: Set<ConversationItem>?) {
            updateSelection(contacts)
        }

        private fun updateSelection(contacts: Set<ConversationItem>?) {
            if (contacts == null) {
                return
            }
            val ids = contacts.stream()
                .map<String>(SelectedContactKeyMapper())
                .collect(Collectors.toSet())
            adapter.setSelectedIds(ids)
        }
        private class SelectedContactKeyMapper constructor() : java.util.function.Function<ConversationItem, String>
        {
            override fun apply(contact: ConversationItem): String {
                return contact.key
            }
        }
    }

    private fun handlePublicChatsLiveData(
        apiResponseLiveData: LiveData<Resource<List<ChatGroup>>>,
        adapter: ChatGroupAdapter
    ) {
        apiResponseLiveData.observe(viewLifecycleOwner) { response: Resource<List<ChatGroup>> ->
            if (response.data == null || response.data.isNullOrEmpty() && response.source == Status2.LOADING) {
                // empty local data, remote data will come soon
                return@observe
            }
            val publicChannels = response.data!!
            // The first delivery fills the adapter with a full refresh, and later ones dispatch
            // only the computed differences.
            if (adapter.chats == null) {
                adapter.chats = ArrayList(publicChannels)
                adapter.notifyDataSetChanged()
            } else {
                // The diff is computed before adapter.chats is replaced, while the adapter handed
                // to the callback still holds the previous list.
                val diffResult = DiffUtil.calculateDiff(ChatGroupDiffCallback(adapter, publicChannels))
                // A new ArrayList copies the response list, so later changes to it do not reach
                // the adapter.
                adapter.chats = ArrayList(publicChannels)
                diffResult.dispatchUpdatesTo(adapter)
            }
            showContacts()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after its view is destroyed, though the
        // fragment itself may live on.
        binding = null
    }

    /**
     * Called only from observers bound to viewLifecycleOwner, which fire only while the view
     * exists, so binding is non-null here.
     */
    private fun showContacts() {
        binding!!.loadingIndicator.visibility = View.GONE
        binding!!.list.visibility = View.VISIBLE
    }

    companion object {
        /**
         * The three ids onCreateView handles.
         */
        val CHAT_VIEW_IDS = listOf(0, 1, 2)
        private const val ARG_SELECTED_ID = "chat_view_id"

        @JvmStatic
        fun newInstance(selectedId: Int): NewChatSelectFragment = NewChatSelectFragment().apply {
            arguments = Bundle().apply { putInt(ARG_SELECTED_ID, selectedId) }
        }
    }

    override fun onContactClick(view: View, position: Int, contact: ConversationItem) {
        val selectedContacts = viewModel.selectedContacts.value
        // While at least one contact is selected, a tap grows or shrinks the selection; with none,
        // the tap goes to the host listener instead.
        if (selectedContacts != null && !selectedContacts.isEmpty()) {
            // toggle contact selection
            viewModel.toggleContact(contact)
        } else {
            listener?.onContactClick(contact)
        }
    }

    override fun onChatClick(view: View, position: Int, chat: ChatGroup) {
        // The chosen chat is kept in the activity-scoped view model, where code outside this
        // fragment can read it after the dialog is answered.
        viewModel.selectedChat.value = chat
        val title = String.format(
            getString(R.string.join_group),
            chat.name
        )
        val dialog = ConfirmationBottomSheetFragment()
        val dialogArgs = Bundle()
        // join group request
        dialogArgs.putInt("request_id", 1)
        // The sheet reads the keys request_id and title from its arguments.
        dialogArgs.putString("title", title)
        dialog.arguments = dialogArgs
        dialog.show(parentFragmentManager, "confirm_dialog")
    }
}
