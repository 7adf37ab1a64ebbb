/*
 * Shows the first onboarding screen with two buttons that navigate through the graph's actions,
 * and sets up its toolbar with the NavController. On the first showing of a new fragment, it
 * forwards once to the pending screen when the preferences say approval is pending.
 */
package com.beldavio.android_app.ui.activation

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import app.prefs.YayPreferences
import app.ui.BaseFragment
import app.util.AppLog
import com.beldavio.android_app.R
import javax.inject.Inject

/**
 * Start of the onboarding graph: activation by phone number or by company code. A deployment
 * still waiting for approval goes straight back to the pending screen.
 */
class WelcomeFragment : BaseFragment() {

    @Inject
    lateinit var preferences: YayPreferences

    /**
     * Kept with the fragment, not its view, so coming back from the pending screen does not
     * forward to it again.
     */
    private var pendingChecked = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_welcome, container, false)
        // The !! makes a layout without this button fail at once with a NullPointerException.
        view.findViewById<View>(R.id.btn_activate_phone)!!.setOnClickListener {
            AppLog.log(Log.DEBUG, TAG, "navigate(R.id.welcomeActivationChoiceAction)")
            NavHostFragment.findNavController(this).navigate(R.id.welcomeActivationChoiceAction)
        }
        view.findViewById<View>(R.id.btn_company_code)!!.setOnClickListener {
            AppLog.log(Log.DEBUG, TAG, "navigate(R.id.welcomeAccountConnectAction)")
            NavHostFragment.findNavController(this).navigate(R.id.welcomeAccountConnectAction)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val navController = Navigation.findNavController(view)
        // Built from the graph, the configuration treats its start destination as top level, so
        // the toolbar shows no up arrow on that screen.
        val appBarConfig = AppBarConfiguration.Builder(navController.graph).build()
        val toolbar: Toolbar = view.findViewById<Toolbar>(R.id.toolbar)!!
        (requireActivity() as AppCompatActivity).setSupportActionBar(toolbar)
        // From here on the toolbar title and up button follow the current destination.
        NavigationUI.setupWithNavController(toolbar, navController, appBarConfig)

        // A fragment recreated from saved state starts with pendingChecked false again, so a
        // non-null savedInstanceState is what stops a second forward after recreation.
        if (!pendingChecked && savedInstanceState == null) {
            // Set before reading the preference, so the check runs once whether or not it
            // forwards.
            pendingChecked = true
            if (preferences.isPendingApproval) {
                AppLog.log(Log.DEBUG, TAG, "navigate(R.id.accountPendingActivationAction)")
                navController.navigate(R.id.accountPendingActivationAction)
            }
        }
    }

    companion object {
        const val TAG = "WelcomeFragment"
    }
}
