/*
 * Shows the chat overview screen: a three-tab pager of chat lists, the current user's avatar, a
 * search field and an action mode for a selected chat. When no chat user uuid is stored,
 * onCreateView returns no view and registers nothing; otherwise it inflates the binding and
 * observes the activity-scoped ChatsViewModel. The activeChats stream decides whether the pager is
 * attached, replaced by a loading indicator, or replaced by an unavailable message. Search text is
 * pushed into the view model, and the lastQuery uuid starts, updates or finishes the action mode.
 * The binding is nulled in onDestroyView, so any binding!! access after that throws.
 */
package app.chat.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import app.calls.data.Status2
import app.chat.group.ThreadPost
import app.chat.repository.SetChatFlagRunnable
import app.image.GlideApp
import app.image.ImageLoadListener
import app.prefs.AppPreferences
import app.ui.action.ActionModeCallback
import app.util.AppLog
import app.util.AvatarUrlBuilder
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.chat.create.NewChatActivity
import com.beldavio.android_app.databinding.FragmentViewpagerBinding
import dagger.android.support.DaggerFragment
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.launch

class ChatOverviewFragment : DaggerFragment(), SearchView.OnQueryTextListener {

    @Inject
    lateinit var viewModelFactory: ChatViewModelFactory

    @Inject
    lateinit var preferences: AppPreferences

    /**
     * Set in onCreateView after the chat user check; the menu and search callbacks are only wired
     * after that point, so they can rely on it.
     */
    lateinit var viewModel: ChatsViewModel
    /**
     * Holds the mute subscriptions; onDestroyView clears it, which disposes any that are still
     * running.
     */
    private val disposables = CompositeDisposable()
    private lateinit var tabLayoutMediator: TabLayoutMediator

    /**
     * Non-null only between a successful onCreateView and onDestroyView.
     */
    private var binding: FragmentViewpagerBinding? = null
    private lateinit var sectionPagerAdapter: SectionPagerAdapter
    /**
     * Null whenever no chat is selected; the lastQuery observer creates, reuses or drops it.
     */
    private var actionMode: ChatActionModeCallback? = null
    /**
     * Saved page index, applied on the first adapter attach and then cleared.
     */
    private var restoredPage: Int? = null

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search, menu)
    }

    /**
     * Runs each time the menu is prepared, so listeners are rewired and the view model is resynced
     * with whatever query the SearchView still holds.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val menuItem = menu.findItem(R.id.action_search)
        val searchView = menuItem.actionView as SearchView
        searchView.queryHint = getString(R.string.search_chats)
        searchView.setOnClickListener(SearchViewClickListener(searchView))
        searchView.setOnQueryTextListener(this)
        if (!searchView.isIconified) {
            searchView.requestFocus()
        }

        // searchInput is set at once, while the posted searchQuery reaches the main thread later;
        // several posts before delivery collapse to the last one.
        viewModel.searchInput.value = searchView.query.toString()
        viewModel.searchQuery.postValue(searchView.query.toString())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning null leaves the binding null and no observers registered.
        if (preferences.chatUserUuid == null) {
            AppLog.log(6, "ChatOverviewFragment", "No active chat user found")
            AppLog.logException(RuntimeException("No active chat user found"))
            return null
        }

        binding = FragmentViewpagerBinding.inflate(inflater, container, false)
        setHasOptionsMenu(true)
        // ViewPager2 does not restore its own page; the page is saved under CURRENT_PAGE and
        // reapplied through restoredPage instead.
        binding!!.viewPager.isSaveEnabled = false
        // With three pages and a limit of 2, every page is within two of the current one, so all
        // three stay created.
        binding!!.viewPager.offscreenPageLimit = DEFAULT_PAGE_SIZE
        sectionPagerAdapter = SectionPagerAdapter(this)
        // Positions outside 0..2 get no tab text. The mediator is attached only while the adapter
        // is set.
        tabLayoutMediator = TabLayoutMediator(binding!!.tabLayout, binding!!.viewPager) { tab, position ->
            tab.text = when (position) {
                0 -> getString(R.string.chats_title_all)
                1 -> getString(R.string.chats_title_groups)
                2 -> getString(R.string.chats_title_threads)
                else -> null
            }
        }
        if (savedInstanceState != null) {
            restoredPage = savedInstanceState.getInt(CURRENT_PAGE, DEFAULT_PAGE)
        }

        binding!!.avatar.setOnClickListener(FragmentClickListener(0, this))
        binding!!.avatarFallback.setOnClickListener(FragmentClickListener(1, this))
        binding!!.fabNewChat.setOnClickListener { startActivity(Intent(requireContext(), NewChatActivity::class.java)) }
        // Start in the loading state until activeChats delivers data.
        resetPagerState()

        val activity = requireActivity()
        // Scoped to the activity's store, so another fragment of the same activity asking with the
        // same class gets the same instance.
        viewModel = ViewModelProvider(activity.viewModelStore, viewModelFactory)[ChatsViewModel::class.java]
        // Resources without data are ignored. The available check comes first, so a LOADING
        // resource whose data is available and enabled keeps the pager visible instead of
        // resetting it.
        viewModel.activeChats.observe(viewLifecycleOwner) { chatAvailabilityResource ->
            val data = chatAvailabilityResource.data ?: return@observe
            val chatsLoading = chatAvailabilityResource.source == Status2.LOADING
            when {
                data.isChatAvailable && data.isChatEnabled -> {
                    binding!!.loadingIndicator.visibility = View.GONE
                    binding!!.tvInfo.visibility = View.GONE
                    binding!!.groupPager.visibility = View.VISIBLE
                    binding!!.groupPager.requestLayout()
                    // Attaching only when no adapter is set avoids calling attach on a mediator
                    // that is already attached, which TabLayoutMediator rejects.
                    if (binding!!.viewPager.adapter == null) {
                        binding!!.viewPager.adapter = sectionPagerAdapter
                        tabLayoutMediator.attach()
                        restoredPage?.let { binding!!.viewPager.setCurrentItem(it, false) }
                        // Cleared so the saved page is used only on the first attach after a
                        // restore.
                        restoredPage = null
                    }
                }
                chatsLoading -> {
                    resetPagerState()
                }
                else -> {
                    binding!!.tvInfo.setText(R.string.chat_unavailable)
                    binding!!.tvInfo.visibility = View.VISIBLE
                    binding!!.loadingIndicator.visibility = View.GONE
                    binding!!.groupPager.visibility = View.GONE
                    binding!!.groupPager.requestLayout()
                    // The mediator is detached before the adapter is removed, so the next attach
                    // starts from a clean state.
                    if (binding!!.viewPager.adapter != null) {
                        tabLayoutMediator.detach()
                        binding!!.viewPager.adapter = null
                    }
                }
            }
        }

        // Initials are always set so the fallback is ready. TextUtils.isEmpty is true for both
        // null and "", and either shows the fallback instead of loading a photo.
        viewModel.currentUser.observe(viewLifecycleOwner) { user ->
            user ?: return@observe
            binding!!.avatarFallback.text = user.initials
            if (TextUtils.isEmpty(user.photoUri)) {
                // INVISIBLE keeps the avatar's layout space while the fallback is shown.
                binding!!.avatar.visibility = View.INVISIBLE
                binding!!.avatarFallback.visibility = View.VISIBLE
            } else {
                GlideApp.with(this)
                    .load(AvatarUrlBuilder.build(requireContext(), user.photoUri))
                    .dontAnimate()
                    .listener(ImageLoadListener(binding!!.avatar, binding!!.avatarFallback, View.GONE))
                    .into(binding!!.avatar)
            }
        }

        // Both observers only log failures.
        viewModel.contacts.observe(viewLifecycleOwner, ContactsObserver)
        viewModel.joinedChats.observe(viewLifecycleOwner, ChannelsObserver)
        // lastQuery carries the selected chat's uuid. It is looked up in userChatsData; a null
        // uuid or a missing match ends the selection.
        viewModel.lastQuery.observe(viewLifecycleOwner) { uuid ->
            val chats = viewModel.userChatsData.value?.data as List<ThreadPost>?
            val chat = if (uuid != null) chats?.firstOrNull { chat -> chat.channel.uuid == uuid } else null
            if (chat == null) {
                // Finishing the mode reaches onDestroyActionMode, which also resets lastQuery to
                // null.
                actionMode?.actionMode?.finish()
                actionMode = null
            } else {
                // The first selection starts a new mode, titled with the channel name or the
                // generic thread string.
                if (actionMode == null) {
                    actionMode = ChatActionModeCallback(
                        R.menu.chat_selected_options,
                        chat.channel.name ?: getString(R.string.thread),
                        chat
                    )
                    requireActivity().startActionMode(actionMode)
                } else {
                    // An open mode is reused: the chat and title are swapped, and invalidate
                    // reruns onPrepareActionMode so the pin and mute icons match the new chat.
                    actionMode!!.chat = chat
                    val title = chat.channel.name ?: getString(R.string.thread)
                    actionMode!!.title = title
                    actionMode!!.actionMode?.title = title
                    actionMode!!.actionMode?.invalidate()
                }
            }
        }

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as AppCompatActivity).run {
            setSupportActionBar(binding!!.toolbar)
            supportActionBar?.run {
                setDisplayHomeAsUpEnabled(false)
                setDisplayShowHomeEnabled(true)
            }
        }
    }

    /**
     * Shows the loading indicator and removes the adapter, so the next available state attaches it
     * again and creates fresh pages.
     */
    private fun resetPagerState() {
        binding!!.loadingIndicator.visibility = View.VISIBLE
        binding!!.tvInfo.visibility = View.GONE
        binding!!.groupPager.visibility = View.GONE
        binding!!.groupPager.requestLayout()
        if (binding!!.viewPager.adapter != null) {
            tabLayoutMediator.detach()
            binding!!.viewPager.adapter = null
        }
    }

    /**
     * lifecycleScope cancels the coroutine when the fragment is destroyed.
     */
    fun launchInLifecycleScope() {
        lifecycleScope.launch { showAccountSelect() }
    }

    /**
     * Observers bound to viewLifecycleOwner are removed by the framework; the options menu,
     * disposables and binding are dropped here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        setHasOptionsMenu(false)
        disposables.clear()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // If no view was created, nothing is saved, and a later restore falls back to
        // DEFAULT_PAGE.
        binding?.let { outState.putInt(CURRENT_PAGE, it.viewPager.currentItem) }
    }

    /**
     * Every keystroke updates both view model fields, the same way onPrepareOptionsMenu does.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        viewModel.searchInput.value = newText
        viewModel.searchQuery.postValue(newText)
        return true
    }

    /**
     * Submitting only hides the keyboard, because onQueryTextChange has already pushed the text.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        val activity: Activity? = activity
        if (activity != null && isAdded) {
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val currentFocusedView = activity.currentFocus
            if (currentFocusedView != null) {
                inputManager.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)
            }
        }
        return true
    }

    /**
     * Three pages, one per tab title; the position is passed to ChatListFragment so each page
     * knows its list.
     */
    private inner class SectionPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int {
            return 3
        }

        override fun createFragment(position: Int): Fragment = ChatListFragment.newInstance(position)
    }

    /**
     * chat is mutable so the lastQuery observer can switch the selected chat without restarting
     * the mode.
     */
    private inner class ChatActionModeCallback(
        menuResId: Int,
        title: String,
        var chat: ThreadPost
    ) : ActionModeCallback(menuResId, title) {
        /**
         * Icons follow the chat's current pinned and muted flags; returning true tells the
         * framework the menu changed.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            val pinMenuItem = menu.findItem(R.id.action_pin_chat)
            if (chat.channel.isPinned) {
                pinMenuItem.setIcon(R.drawable.ic_star_border_white)
            } else {
                pinMenuItem.setIcon(R.drawable.ic_star_white)
            }
            val muteMenuItem = menu.findItem(R.id.action_mute_chat)
            // A chat whose other user was deleted cannot be muted; unknown counts as not deleted.
            muteMenuItem.isEnabled = !(chat.channel.userDeleted ?: false)
            if (chat.isMuted) {
                muteMenuItem.setIcon(R.drawable.ic_alerts_on_white)
            } else {
                muteMenuItem.setIcon(R.drawable.ic_alerts_off_white)
            }
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Clears this callback's own ActionMode, not the fragment's callback reference
            this.actionMode = null
            // Clearing the selection lets the lastQuery observer see null and drop the fragment's
            // reference.
            viewModel.lastQuery.value = null
        }

        /**
         * Both actions send the negated current flag and then finish the mode. The mute call is
         * observed on the main thread and tracked in disposables. The pin call runs
         * SetChatFlagRunnable on the io scheduler. Any other item returns false.
         */
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.action_mute_chat -> {
                    disposables.add(viewModel.chatRepository.setChatPinned(chat.channel.type, chat.channel.uuid, !chat.isMuted)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe())
                    mode.finish()
                    true
                }
                R.id.action_pin_chat -> {
                    Completable.fromAction(SetChatFlagRunnable(viewModel.chatRepository, chat.channel.uuid, !chat.channel.isPinned))
                        .subscribeOn(Schedulers.io())
                        .subscribe()
                    mode.finish()
                    true
                }
                else -> false
            }
        }
    }

    companion object {
        /**
         * DEFAULT_PAGE is the fallback when the bundle lacks CURRENT_PAGE. DEFAULT_PAGE_SIZE is
         * the pager's offscreen limit.
         */
        const val DEFAULT_PAGE = 0
        const val DEFAULT_PAGE_SIZE = 2
        /**
         * Bundle key for the saved pager position.
         */
        private const val CURRENT_PAGE = "current_page"
    }
}
