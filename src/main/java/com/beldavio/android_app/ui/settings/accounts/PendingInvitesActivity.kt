/*
 * Loads the pending invites from the service and shows them in a list, with an empty-state text.
 * refreshInvites runs once from onCreate and again after each accepted invite. showInvites binds
 * the first result directly and diffs later ones. Accepting an invite saves the account built from
 * the response through the repository, then sets RESULT_OK so the accounts screen reloads its list
 * when it gets the result. Every subscription shares one CompositeDisposable, which onDestroy
 * disposes.
 */
package com.beldavio.android_app.ui.settings.accounts

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.dto.UserDetails
import app.settings.dialog.SettingsViewModel
import app.settings.dialog.SettingsViewModelFactory
import app.settings.secondarylogin.AcceptInviteErrorHandler
import app.settings.secondarylogin.InviteDiffCallback
import app.settings.secondarylogin.InvitesAdapter
import app.util.AppLog
import com.beldavio.android_app.R
import com.beldavio.android_app.databinding.ActivityPendingInvitesBinding
import dagger.android.support.DaggerAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Lists the invites waiting for this user (GET /app/invite). Tapping one accepts it and saves the
 * account it brings onto this device.
 */
class PendingInvitesActivity : DaggerAppCompatActivity(), InvitesAdapter.OnInviteClickListener {

    /**
     * Dagger injects this; it is used only to build the SettingsViewModel that supplies
     * userRepository.
     */
    @Inject
    lateinit var viewModelFactory: SettingsViewModelFactory
    lateinit var binding: ActivityPendingInvitesBinding
    private lateinit var viewModel: SettingsViewModel
    private lateinit var adapter: InvitesAdapter
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPendingInvitesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.accounts_pending_invites)
        }
        viewModel = ViewModelProvider(this, viewModelFactory)[SettingsViewModel::class.java]
        adapter = InvitesAdapter(this, this)
        binding.invitesList.layoutManager = LinearLayoutManager(this)
        binding.invitesList.adapter = adapter
        refreshInvites()
    }

    /**
     * Each call adds a new subscription. Errors are only logged at debug level, so a failed load
     * leaves the list and the empty text as they were.
     */
    fun refreshInvites() {
        disposables.add(
            viewModel.userRepository.yaypiService.invites!!
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val invites = response?.result?.filterNotNull() ?: emptyList()
                    // A null response or null result becomes an empty list, which shows tvEmpty.
                    showInvites(invites)
                }, { error ->
                    AppLog.log(Log.DEBUG, "PendingInvitesActivity", "refreshInvites(): error=$error")
                })
        )
    }

    private fun showInvites(invites: List<UserDetails>) {
        // Set on every load, including a reload that returns no invites after the last one is
        // accepted.
        binding.tvEmpty.visibility = if (invites.isEmpty()) View.VISIBLE else View.GONE
        // The first load has no old list, so it binds without a diff.
        if (adapter.invites == null) {
            adapter.invites = invites
            adapter.notifyDataSetChanged()
        } else {
            // The diff reads the old list from the adapter, so it runs before the new list is set.
            val diff = DiffUtil.calculateDiff(InviteDiffCallback(adapter, invites))
            adapter.invites = invites
            diff.dispatchUpdatesTo(adapter)
        }
    }

    override fun onInviteClick(view: View, position: Int, invite: UserDetails) {
        val repository = viewModel.userRepository
        // If the response or its result is null, the !! calls throw inside flatMapCompletable.
        // That exception reaches AcceptInviteErrorHandler just as a failed request would.
        disposables.add(
            repository.yaypiService.acceptInvite(invite.uuid)!!
                .flatMapCompletable { response -> repository.saveUser(response!!.result!!.buildUser()) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The account list this screen was opened from shows the new account.
                    setResult(RESULT_OK)
                    // Reloads the invites from the service so the list reflects the acceptance.
                    refreshInvites()
                }, AcceptInviteErrorHandler(this))
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up navigation closes the screen, keeping any RESULT_OK already set.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending load or accept so its callback does not reach the destroyed views.
        disposables.dispose()
    }
}
