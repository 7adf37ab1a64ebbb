/*
 * Collects a company code, a name and an email, and the connect button sends them together as a
 * VerifyRequest. While the request runs, the progress bar shows and the button is disabled;
 * doFinally restores both after either outcome. The response and error handlers receive this
 * activity and decide what follows.
 */
package com.beldavio.android_app.ui.settings.accounts

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import app.account.activation.AccountConnectViewModelFactory
import app.api.dto.VerifyRequest
import app.settings.secondarylogin.DeploymentResponseHandler
import app.settings.secondarylogin.RequestDeploymentErrorHandler
import com.beldavio.android_app.R
import com.beldavio.android_app.databinding.ActivitySecondaryConnectCodeBinding
import dagger.android.support.DaggerAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Adds another account to this device with a company code (POST /app/deployment/additional). On
 * success the activity finishes with RESULT_OK; failures show a snackbar.
 */
class SecondaryConnectCodeActivity : DaggerAppCompatActivity() {

    /**
     * Used only for its activationRepository, which holds the service; this screen builds no
     * ViewModel.
     */
    @Inject
    lateinit var viewModelFactory: AccountConnectViewModelFactory
    lateinit var binding: ActivitySecondaryConnectCodeBinding
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySecondaryConnectCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.accounts_add_code)
        }
        binding.btnConnect.setOnClickListener { requestDeployment() }
    }

    private fun requestDeployment() {
        val code = binding.inputCompanyCode.text.toString()
        val name = binding.inputName.text.toString()
        val email = binding.inputEmail.text.toString()
        // If any field is empty, the click does nothing: no message is shown and no request is
        // sent.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(name) || TextUtils.isEmpty(email)) return
        binding.progressBar.visibility = View.VISIBLE
        // Disabling the button stops a second tap from sending a duplicate request while one is
        // pending.
        binding.btnConnect.isEnabled = false
        disposables.add(
            viewModelFactory.activationRepository.yaypiService
                .postAdditionalDeployment(VerifyRequest(code, name, email))!!
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // Runs after success or error, so the form can be used again after a failure.
                    binding.progressBar.visibility = View.GONE
                    binding.btnConnect.isEnabled = true
                }
                .subscribe(DeploymentResponseHandler(this), RequestDeploymentErrorHandler(this))
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes the screen without setting a result.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending request along with its handlers.
        disposables.dispose()
    }
}
