package com.beldavio.android_app.ui.activation

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.base.core.ui.activation.ActivationStateViewModel
import app.prefs.YayPreferences
import app.util.AppLog
import com.beldavio.android_app.activation.AppVerifyService
import com.beldavio.android_app.R
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

/**
 * Hosts the onboarding navigation graph (welcome, phone activation, company code, login and
 * account creation) and passes AppVerifyService's status broadcasts to ActivationStateViewModel.
 */
class OnboardingActivity : DaggerAppCompatActivity() {

    @Inject
    lateinit var preferences: YayPreferences

    private lateinit var viewModel: ActivationStateViewModel

    private val statusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onVerifyStatus(intent.getIntExtra(EXTRA_VERIFY_STATUS, -1))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        viewModel = ViewModelProvider(this).get(ActivationStateViewModel::class.java)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(statusReceiver, IntentFilter(ACTION_VERIFY_STATUS_CHANGE))
        // Leaving the code screen back to the number while AppVerifyService still runs cancels it.
        var previous: Int? = null
        navController(this).addOnDestinationChangedListener { _, destination, _ ->
            if (previous == R.id.activationCodeFragment && destination.id == R.id.activationChoiceFragment
                && AppVerifyService.lastStatus != 90 && AppVerifyService.lastStatus != 95) {
                startService(Intent(this, AppVerifyService::class.java).setAction("com.beldavio.action.CANCEL"))
            }
            previous = destination.id
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver)
        super.onDestroy()
    }

    /**
     * 20 (code requested) opens the code screen from the phone number screen, 90 (verified)
     * finishes onboarding, and 95 (service stopped unverified) leaves the code screen again.
     */
    fun onVerifyStatus(status: Int) {
        AppLog.log(Log.DEBUG, TAG, "onVerifyStatus(): status=$status")
        viewModel.onStatusChanged(status)
        val navController = navController(this)
        val current = navController.currentDestination?.id
        when (status) {
            20 -> if (current == R.id.activationChoiceFragment) {
                navController.navigate(R.id.activationCodeAction)
            }
            90 -> finishOnboarding(this)
            95 -> if (current == R.id.activationCodeFragment) {
                navController.popBackStack()
            }
        }
    }

    companion object {
        const val TAG = "OnboardingActivity"
        const val ACTION_VERIFY_STATUS_CHANGE = "com.beldavio.action.VERIFY_STATUS_CHANGE"
        const val EXTRA_VERIFY_STATUS = "com.beldavio.extra.VERIFY_STATUS"

        private fun navController(activity: FragmentActivity): NavController =
            (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
                .navController

        /**
         * Opens the main screen through the graph's global action and closes onboarding. A null
         * activity (a fragment already detached) does nothing.
         */
        @JvmStatic
        fun finishOnboarding(activity: Activity?) {
            if (activity !is FragmentActivity) return
            AppLog.log(Log.DEBUG, TAG, "navigate(R.id.globalMainActivityAction)")
            navController(activity).navigate(R.id.globalMainActivityAction)
            activity.finish()
        }
    }
}
