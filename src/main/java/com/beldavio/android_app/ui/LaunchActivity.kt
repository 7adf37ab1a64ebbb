package com.beldavio.android_app.ui

import android.content.Intent
import android.os.Bundle
import app.calls.data.UserDao
import app.prefs.AppPreferences
import com.beldavio.android_app.ui.activation.OnboardingActivity
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

/**
 * The launcher: sends a signed-in user whose account is not waiting for approval to MainActivity,
 * and anyone else to the onboarding screens.
 */
class LaunchActivity : DaggerAppCompatActivity() {

    @Inject
    lateinit var preferences: AppPreferences

    @Inject
    lateinit var userDao: UserDao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activated = preferences.isLoggedIn && !preferences.isPendingApproval
        val next = if (activated) MainActivity::class.java else OnboardingActivity::class.java
        startActivity(Intent(this, next))
        finish()
    }
}
