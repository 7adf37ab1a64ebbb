/*
 * Hosts the settings fragment and handles the profile picture choice from
 * ImageSourceSelectDialogFragment. NONE deletes the avatar on the server, while CAMERA and every
 * other source launch a picker for a result. onActivityResult turns the returned image into bytes,
 * Base64-encodes them into a SharedFile, and uploadAvatar sends it through the view model. Every
 * Rx subscription is kept in disposables and disposed in onDestroy; getBinding gives outside code
 * this activity's binding.
 */
package com.beldavio.android_app.ui.settings

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import app.settings.dialog.ImageSource
import app.settings.dialog.ImageSourceSelectDialogFragment
import app.settings.dialog.ProfileImageDeleteErrorConsumer
import app.settings.dialog.ProfileImageRemovedAction
import app.settings.dialog.SettingsViewModel
import app.settings.dialog.SettingsViewModelFactory
import app.calls.data.SharedFile
import app.util.AppLog
import com.google.android.material.snackbar.Snackbar
import java.io.ByteArrayOutputStream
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
        // Without an active user, no picture change happens at all, not even launching a picker.
        val userUuid = viewModel.activeUserUuid ?: return
        if (source == ImageSource.NONE) {
            disposables.add(
                viewModel.userRepository.yaypiService.deleteUserAvatar(userUuid)!!
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ProfileImageRemovedAction(this), ProfileImageDeleteErrorConsumer(this))
            )
        } else if (source == ImageSource.CAMERA) {
            // With no output extra, the camera app returns only a small bitmap in the result's
            // "data" extra.
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
        } else {
            // Any source other than NONE and CAMERA opens a content picker limited to images.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_LIBRARY)
        }
    }

    /**
     * The camera hands back a small bitmap, the picture library a content address; either is
     * uploaded as the new profile picture.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing result intent ends here, with no upload.
        if (resultCode != RESULT_OK || data == null) return
        val picture: ByteArray? = when (requestCode) {
            // A missing or non-Bitmap "data" extra yields null and skips the upload; otherwise the
            // bitmap is compressed in memory as JPEG at quality 90.
            REQUEST_CAMERA -> (data.extras?.get("data") as? Bitmap)?.let { bitmap ->
                val out = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                out.toByteArray()
            }
            // The picked file is read whole into memory as it is, whatever its image format; a
            // null stream yields null.
            REQUEST_LIBRARY -> data.data?.let { uri -> contentResolver.openInputStream(uri)?.use { it.readBytes() } }
            else -> null
        }
        if (picture != null) {
            // NO_WRAP keeps the Base64 text on one line, without inserted line breaks.
            uploadAvatar(SharedFile(Base64.encodeToString(picture, Base64.NO_WRAP), true))
        }
    }

    private fun uploadAvatar(avatar: SharedFile) {
        disposables.add(
            viewModel.updateAvatar(avatar)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Success and failure both report through a short Snackbar on the root view,
                    // and a failure is also logged with its message.
                    Snackbar.make(binding.root, R.string.profile_image_updated, Snackbar.LENGTH_SHORT).show()
                }, { error ->
                    AppLog.log(Log.DEBUG, "SettingsActivity", "Profile image upload failed - ${error.message}")
                    Snackbar.make(binding.root, R.string.profile_image_update_failed, Snackbar.LENGTH_SHORT).show()
                })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending delete or upload so their handlers do not touch the destroyed views.
        disposables.dispose()
    }

    companion object {
        /**
         * Request codes that onActivityResult uses to tell the camera result from the library
         * result.
         */
        const val REQUEST_CAMERA = 1
        const val REQUEST_LIBRARY = 2

        @JvmStatic
        fun getBinding(activity: SettingsActivity): ActivitySettingsBinding = activity.binding
    }
}
