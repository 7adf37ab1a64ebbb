/*
 * Requests a pairing code from the settings view model once per screen and renders the
 * pairCodeState LiveData. It shows a progress bar while loading, the code and its expiry time on
 * success, and an error message on failure. The view model is scoped to this activity, so the
 * state survives a rotation and is delivered again to the new observer.
 */
package com.beldavio.android_app.ui.settings

import android.os.Bundle
import android.text.format.DateFormat
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.calls.data.Status2 as Status
import app.settings.dialog.SettingsViewModel
import app.settings.dialog.SettingsViewModelFactory
import com.beldavio.android_app.R
import com.beldavio.android_app.databinding.ActivityLinkDeviceBinding
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

/**
 * Shows the pairing code (GET /app/pair-code) that a new device enters to join this account.
 */
class LinkDeviceActivity : DaggerAppCompatActivity() {

    @Inject
    lateinit var viewModelFactory: SettingsViewModelFactory
    lateinit var binding: ActivityLinkDeviceBinding
    private lateinit var viewModel: SettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLinkDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.link_device_title)
        }
        viewModel = ViewModelProvider(this, viewModelFactory)[SettingsViewModel::class.java]
        viewModel.pairCodeState.observe(this, Observer { state ->
            val pairCode = state.data
            // Hidden in every state except LOADING, so both success and error stop the progress
            // bar.
            binding.progressBar.visibility = if (state.source == Status.LOADING) View.VISIBLE else View.GONE
            // A SUCCESS that carries no data changes nothing but the progress bar.
            if (state.source == Status.SUCCESS && pairCode != null) {
                binding.tvPairCode.text = pairCode.pairCode
                // The code is good until its expiry, which the server sets.
                pairCode.validUntil?.let { validUntil ->
                    binding.tvMessage.text = getString(R.string.link_device_instructions) + "\n\n" +
                        getString(R.string.link_device_valid_until, DateFormat.getTimeFormat(this).format(validUntil))
                }
            } else if (state.source == Status.ERROR) {
                binding.tvMessage.text = getString(R.string.link_device_code_error, state.message)
            }
        })
        // First creation only; after a rotation the last state is delivered again instead of a new
        // request being sent.
        if (savedInstanceState == null) {
            viewModel.requestPairCode()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
