package com.beldavio.android_app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.calls.ui.RecentsOverviewFragment
import app.chat.list.ChatOverviewFragment
import app.contacts.ContactsOverviewFragment
import app.di.core.KeypadFragment
import app.di.core.SearchViewModel
import app.di.core.SearchViewModelFactory
import app.main.core.ui.search.SearchFragment
import app.prefs.AppPreferences
import app.ui.binding.MainNavBinding
import app.util.AppLog
import com.beldavio.android_app.R
import com.beldavio.android_app.calls.CallService
import com.beldavio.android_app.calls.RegisterIntentService
import com.beldavio.android_app.data.AppDatabase
import com.beldavio.android_app.ui.settings.SettingsActivity
import dagger.android.support.DaggerAppCompatActivity
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The main screen: a bottom navigation over the contacts, recents, chats and keypad tabs, shown
 * one at a time in the fragment container. The extra VIEW ("contacts", "recents",
 * "recents.parked") picks the tab to open.
 */
class MainActivity : DaggerAppCompatActivity(), KeypadFragment.Listener,
    SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {

    @Inject
    lateinit var preferences: AppPreferences

    @Inject
    lateinit var searchViewModelFactory: SearchViewModelFactory

    private lateinit var binding: MainNavBinding

    private lateinit var searchViewModel: SearchViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        binding = MainNavBinding(
            findViewById<ConstraintLayout>(R.id.main_root),
            findViewById(R.id.navigation),
            findViewById(R.id.fragment_container)
        )
        searchViewModel = ViewModelProvider(this, searchViewModelFactory).get(SearchViewModel::class.java)
        binding.navigation.setOnNavigationItemSelectedListener { item ->
            showTab(item.itemId, null)
            true
        }
        if (savedInstanceState == null) {
            openView(intent.getStringExtra(EXTRA_VIEW))
        }
        // Every activation ends on this screen: register the device's accounts with the SIP
        // gateway (REGISTER with this device's token), so their calls are pushed here.
        AppDatabase.getInstance(this).userDao().loadAllUsers().subscribeOn(Schedulers.io()).subscribe({ users ->
            users.forEach { startService(Intent(this, RegisterIntentService::class.java).putExtra("com.beldavio.extra.ACCOUNT", it)) }
        }, { AppLog.logException(it) })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        openView(intent.getStringExtra(EXTRA_VIEW))
    }

    private fun openView(view: String?) {
        val tab = when (view) {
            VIEW_RECENTS, VIEW_RECENTS_PARKED -> R.id.navigation_recents
            VIEW_CHATS -> R.id.navigation_chats
            VIEW_KEYPAD -> R.id.navigation_keypad
            else -> R.id.navigation_contacts
        }
        // Selecting the item without its listener, so the tab is shown once, with its arguments.
        binding.navigation.setOnNavigationItemSelectedListener(null)
        binding.navigation.selectedItemId = tab
        binding.navigation.setOnNavigationItemSelectedListener { item ->
            showTab(item.itemId, null)
            true
        }
        showTab(tab, if (view == VIEW_RECENTS_PARKED) Bundle().apply { putInt("tab", 1) } else null)
    }

    private fun showTab(itemId: Int, arguments: Bundle?) {
        val fragment: Fragment = when (itemId) {
            R.id.navigation_recents -> RecentsOverviewFragment()
            R.id.navigation_chats -> ChatOverviewFragment()
            R.id.navigation_keypad -> KeypadFragment()
            else -> ContactsOverviewFragment()
        }
        fragment.arguments = arguments
        hideSearch()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }

    /** The toolbar of each tab shows this menu too: it opens the settings. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        // The contacts and recents tabs search the contacts from the toolbar. The chats tab
        // searches its chats itself, and the keypad's number is its own search text.
        val tab = binding.navigation.selectedItemId
        if (tab == R.id.navigation_contacts || tab == R.id.navigation_recents) {
            menuInflater.inflate(R.menu.search, menu)
            val item = menu.findItem(R.id.action_search)
            (item.actionView as SearchView).setOnQueryTextListener(this)
            item.setOnActionExpandListener(this)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_settings) {
            startActivity(Intent(this, SettingsActivity::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onQueryTextChange(newText: String): Boolean {
        searchViewModel.setQuery(newText)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        searchViewModel.setQuery(query)
        return true
    }

    /** An expanded search shows the matching contacts over the tab. */
    override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
        findViewById<View>(R.id.search_container).visibility = View.VISIBLE
        if (supportFragmentManager.findFragmentById(R.id.search_container) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.search_container, SearchFragment())
                .commit()
        }
        return true
    }

    override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
        hideSearch()
        return true
    }

    /**
     * Clears the search text while the search still follows it, then removes the search. With no
     * search shown, the text (the keypad's number) stays.
     */
    private fun hideSearch() {
        val container = findViewById<View>(R.id.search_container)
        if (container.visibility != View.VISIBLE) return
        searchViewModel.setQuery("")
        container.visibility = View.GONE
        supportFragmentManager.findFragmentById(R.id.search_container)?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    override fun onDial(number: String) {
        CallService.startOutboundCall(this, number)
    }

    override fun onClearAll() {
        searchViewModel.setQuery("")
    }

    companion object {
        const val EXTRA_VIEW = "com.beldavio.extra.VIEW"
        const val VIEW_CONTACTS = "contacts"
        const val VIEW_RECENTS = "recents"
        const val VIEW_RECENTS_PARKED = "recents.parked"
        const val VIEW_CHATS = "chats"
        const val VIEW_KEYPAD = "keypad"

        /**
         * The intent that opens this screen on the given view; clearTask starts it in a new task
         * in place of every activity in the current one.
         */
        @JvmStatic
        fun getStartActivityIntent(context: Context, clearTask: Boolean, view: String?): Intent {
            val intent = Intent(context, MainActivity::class.java)
            if (clearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            if (view != null) intent.putExtra(EXTRA_VIEW, view)
            return intent
        }

        @JvmStatic
        fun createIntent(context: Context, clearTask: Boolean, view: String?): Intent =
            getStartActivityIntent(context, clearTask, view)
    }
}
