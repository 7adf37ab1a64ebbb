/*
 * Shows this device's accounts from the user DAO's live list and lets the user make one active,
 * remove one, or open one of three screens that add one. onCreate connects the adapter to the DAO
 * observer, which binds the first list directly and diffs each later one. The three add buttons
 * share REQUEST_ADD_ACCOUNT, so onActivityResult handles them the same way: a RESULT_OK reloads
 * the device's users from the service and saves them through userDao. Every Rx subscription goes
 * into one CompositeDisposable, which onDestroy disposes.
 */
package com.beldavio.android_app.ui.settings.accounts

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.calls.data.User
import app.calls.data.UserDeleteAction
import app.settings.dialog.SettingsViewModel
import app.settings.dialog.SettingsViewModelFactory
import app.settings.secondarylogin.AccountDiffCallback
import app.settings.secondarylogin.AccountRemovedAction
import app.settings.secondarylogin.AccountsAdapter
import app.settings.secondarylogin.RemoveAccountErrorHandler
import app.util.AppLog
import com.beldavio.android_app.R
import com.beldavio.android_app.databinding.ActivityAccountsViewBinding
import dagger.android.support.DaggerAppCompatActivity
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Lists the accounts on this device. A tap selects the account, the remove button removes its
 * device from the server and the account from this device, and the buttons below add an account.
 */
class AccountsViewActivity : DaggerAppCompatActivity(), AccountsAdapter.OnAccountClickListener {

    /**
     * Dagger fills this during DaggerAppCompatActivity.onCreate, so it is ready once
     * super.onCreate returns; it is used only to build the SettingsViewModel.
     */
    @Inject
    lateinit var viewModelFactory: SettingsViewModelFactory
    lateinit var binding: ActivityAccountsViewBinding
    private lateinit var viewModel: SettingsViewModel
    private lateinit var adapter: AccountsAdapter
    /**
     * Holds the reload and removal subscriptions so onDestroy can cancel any that are still
     * running.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccountsViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.accounts)
        }
        viewModel = ViewModelProvider(this, viewModelFactory)[SettingsViewModel::class.java]

        adapter = AccountsAdapter(this, this)
        // Highlights the active user's row before the first list arrives.
        adapter.selectedUserUuid = viewModel.activeUserUuid
        binding.accountsList.layoutManager = LinearLayoutManager(this)
        binding.accountsList.adapter = adapter

        // The observer is tied to this activity's lifecycle, so lists arrive only while the screen
        // is started and stop after it is destroyed.
        viewModel.userRepository.userDao.observeAllUsers().observe(this, Observer { users: List<User> ->
            if (adapter.items == null) {
                adapter.items = users
                adapter.notifyDataSetChanged()
            } else {
                // The diff reads the old list from the adapter, so it runs before the new list
                // is assigned.
                val diff = DiffUtil.calculateDiff(AccountDiffCallback(adapter, users))
                adapter.items = users
                diff.dispatchUpdatesTo(adapter)
            }
        })

        binding.btnAddLogin.setOnClickListener { startActivityForResult(Intent(this, SecondaryLoginActivity::class.java), REQUEST_ADD_ACCOUNT) }
        binding.btnAddCode.setOnClickListener { startActivityForResult(Intent(this, SecondaryConnectCodeActivity::class.java), REQUEST_ADD_ACCOUNT) }
        binding.btnInvites.setOnClickListener { startActivityForResult(Intent(this, PendingInvitesActivity::class.java), REQUEST_ADD_ACCOUNT) }
    }

    /**
     * An account was added on the server: the device's accounts (GET /app/device) are saved, so
     * the list shows it whichever screen added it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or any other request code, does nothing.
        if (requestCode == REQUEST_ADD_ACCOUNT && resultCode == RESULT_OK) {
            val repository = viewModel.userRepository
            // Users are saved inside doOnSuccess, still on the io scheduler, so the main-thread
            // success callback has nothing to do. A null response, a null result or null entries
            // are skipped, and entries whose buildUser gives null are dropped.
            disposables.add(
                repository.yaypiService.devices!!
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess { response ->
                        response?.result?.filterNotNull()?.mapNotNull { it.buildUser() }?.forEach { repository.userDao.saveUser(it) }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { error -> AppLog.log(Log.WARN, "AccountsViewActivity", "refreshAccounts(): error=$error") })
            )
        }
    }

    /**
     * The adapter calls this for a click anywhere in a row; the clicked view's id decides between
     * removing the account and selecting it.
     */
    override fun onItemClick(view: View, position: Int, user: User) {
        val repository = viewModel.userRepository
        if (view.id == R.id.remove_account) {
            // andThen runs UserDeleteAction only after the server deletes the device. If the
            // server call fails, the local user stays and RemoveAccountErrorHandler receives the
            // error.
            disposables.add(
                repository.yaypiService.deleteDevice(user.sortKey)!!
                    .andThen(Completable.fromAction(UserDeleteAction(repository, user.uuid)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AccountRemovedAction(this), RemoveAccountErrorHandler)
            )
        } else {
            // The tapped account becomes the active one; its row no longer offers removal.
            repository.preferences.userUuid = user.uuid
            adapter.selectedUserUuid = user.uuid
            // Both the old and the new selected rows change, so every row is redrawn.
            adapter.notifyDataSetChanged()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow only closes the screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * The request code shared by all three add screens.
         */
        const val REQUEST_ADD_ACCOUNT = 1
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels pending service calls so their callbacks are not delivered after the
        // activity is destroyed.
        disposables.dispose()
    }
}
