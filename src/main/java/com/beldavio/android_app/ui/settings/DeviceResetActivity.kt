/*
 * Offers a single reset button that opens a confirmation dialog; its positive button goes to
 * DeviceResetConfirmListener, which is given this activity. The view model's state LiveData drives
 * the screen. Any state other than INITIAL shows progress and disables the button, and RESET opens
 * LaunchActivity in a fresh task. The up arrow only closes this screen.
 */
package com.beldavio.android_app.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.settings.dialog.CancelClickListener
import app.settings.dialog.DeviceResetConfirmListener
import app.settings.dialog.DeviceResetViewModel
import app.settings.dialog.SettingsViewModelFactory
import com.beldavio.android_app.R
import com.beldavio.android_app.databinding.ActivityDeviceResetBinding
import com.beldavio.android_app.ui.LaunchActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

/**
 * Asks for confirmation, then resets the device through DeviceResetViewModel: the server forgets
 * this device and the local data is wiped. Once reset, the app starts again from its launcher.
 */
class DeviceResetActivity : DaggerAppCompatActivity() {

    @Inject
    lateinit var viewModelFactory: SettingsViewModelFactory
    lateinit var viewModel: DeviceResetViewModel
    lateinit var binding: ActivityDeviceResetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeviceResetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.device_reset_title)
        }
        // Activity-scoped, so a reset in progress keeps its state across a rotation, and the new
        // observer receives that state again.
        viewModel = ViewModelProvider(this, viewModelFactory)[DeviceResetViewModel::class.java]

        binding.btnReset.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.device_reset_title)
                .setMessage(R.string.device_reset_confirm_message)
                .setPositiveButton(R.string.device_reset_button, DeviceResetConfirmListener(this))
                .setNegativeButton(R.string.cancel, CancelClickListener)
                .show()
        }

        viewModel.state.observe(this, Observer { state ->
            val resetting = state != DeviceResetViewModel.ResetState.INITIAL
            binding.progressBar.visibility = if (resetting) View.VISIBLE else View.GONE
            binding.btnReset.isEnabled = !resetting
            if (state == DeviceResetViewModel.ResetState.RESET) {
                // Nothing of the old session is left: start over from the launcher activity.
                val launch = Intent(this, LaunchActivity::class.java)
                // NEW_TASK with CLEAR_TASK removes every activity of the old task, so back cannot
                // return into the wiped session.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(launch)
                // Also finishes the activities below this one that share its affinity.
                finishAffinity()
            }
        })
    }

    /**
     * Only the up arrow is handled here; other items fall through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
