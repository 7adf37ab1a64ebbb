package com.beldavio.android_app.ui.settings

import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import app.settings.dialog.ImageSource
import app.settings.dialog.ImageSourceSelectDialogFragment
import app.settings.dialog.ProfileImageDeleteErrorConsumer
import app.settings.dialog.ProfileImageRemovedAction
import app.settings.dialog.SettingsViewModel
import app.settings.dialog.SettingsViewModelFactory
import com.beldavio.android_app.R
import com.beldavio.android_app.databinding.ActivitySettingsBinding
import dagger.android.support.DaggerAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Hosts SettingsFragment. The settings view model is scoped to this activity, so the fragment
 * shares it.
 */
class SettingsActivity : DaggerAppCompatActivity(), ImageSourceSelectDialogFragment.Listener {

    @Inject
    lateinit var viewModelFactory: SettingsViewModelFactory
    lateinit var binding: ActivitySettingsBinding
    private lateinit var viewModel: SettingsViewModel
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.settings_title)
        }
        viewModel = ViewModelProvider(this, viewModelFactory)[SettingsViewModel::class.java]
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.settings_container, SettingsFragment())
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only removing the picture is handled here: the profile picture is deleted on the server.
     */
    override fun onImageSourceSelected(source: ImageSource) {
        val userUuid = viewModel.activeUserUuid ?: return
        if (source == ImageSource.NONE) {
            disposables.add(
                viewModel.userRepository.yaypiService.deleteUserAvatar(userUuid)!!
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ProfileImageRemovedAction(this), ProfileImageDeleteErrorConsumer(this))
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    companion object {
        @JvmStatic
        fun getBinding(activity: SettingsActivity): ActivitySettingsBinding = activity.binding
    }
}
