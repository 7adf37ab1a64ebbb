/*
 * Collects a company code, a name and an e-mail address and posts them as a VerifyRequest through
 * the view model's activation repository service. The code arrives in the navigation arguments and
 * pre-fills its field. The submit button and the e-mail keyboard action both lead to submitForm,
 * which checks the fields and then subscribes with loading callbacks. The view model's loading
 * LiveData switches between the progress bar and the form. The response and error consumers
 * receive this fragment, and navigateToPendingActivation is public but not called within this
 * class.
 */
package com.beldavio.android_app.ui.activation

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import app.api.dto.VerifyRequest
import app.ui.binding.AccountConnectDetailsBinding
import app.account.activation.AccountConnectDetailsFragmentArgs
import app.account.activation.AccountConnectViewModel
import app.account.activation.AccountConnectViewModelFactory
import app.account.activation.ConnectDetailsErrorConsumer
import app.account.activation.ConnectDetailsResponseConsumer
import app.account.activation.HideLoadingCompletion
import app.account.activation.ShowLoadingSignalConsumer
import app.util.AppLog
import app.util.KeyboardUtils
import com.beldavio.android_app.R
import dagger.android.support.DaggerFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class AccountConnectDetailsFragment : DaggerFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so every binding!! here assumes the view
     * currently exists.
     */
    var binding: AccountConnectDetailsBinding? = null

    @Inject
    lateinit var viewModelFactory: AccountConnectViewModelFactory

    lateinit var viewModel: AccountConnectViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AccountConnectDetailsBinding.inflate(inflater, container, false)
        val currentBinding = binding!!

        // Restore code from navigation arguments
        val arguments = requireArguments()
        // The code is the string AccountConnectFragment puts under the "code" key once six
        // characters have been typed.
        val code = AccountConnectDetailsFragmentArgs.fromBundle(arguments).code
        currentBinding.inputCompanyCode.setText(code)

        currentBinding.button.setOnClickListener { submitForm() }

        // Submit from the keyboard action of the e-mail input
        currentBinding.inputEmail.setOnEditorActionListener { _, _, _ ->
            submitForm()
            // Returning true consumes every editor action id, not just a done or send key.
            true
        }

        // A provider scoped to this fragment returns the same view model instance across
        // configuration changes, so the loading state outlives a recreated view.
        viewModel = ViewModelProvider(this, viewModelFactory).get(
            AccountConnectViewModel::class.java
        )

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, which
        // keeps binding non-null inside it; a null value counts as not loading.
        viewModel.loading.observe(viewLifecycleOwner, Observer { loading ->
            binding!!.progressBar.visibility = if (loading == true) View.VISIBLE else View.INVISIBLE
            binding!!.groupActivateForm.visibility = if (loading == true) View.INVISIBLE else View.VISIBLE
            binding!!.groupActivateForm.requestLayout()
        })

        return currentBinding.root
    }

    private fun submitForm() {
        // Read values from the view
        val currentBinding = binding!!
        val code = currentBinding.inputCompanyCode.text.toString()
        val name = currentBinding.inputName.text.toString()
        val email = currentBinding.inputEmail.text.toString()
        // Validate and notify user of missing values
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email) || TextUtils.isEmpty(code)) {
            Toast.makeText(requireContext(), R.string.register_enter_details, Toast.LENGTH_SHORT).show()
            return
        }

        // Do not allow repeated requests
        if (!viewModel.isInitialLoading) {
            val request = VerifyRequest(code, name, email)
            // doOnSubscribe fires the show-loading consumer on subscription, and doFinally fires
            // hide-loading after success, error or disposal, so the loading flag is cleared on
            // every outcome.
            val single = viewModel.activationRepository.yaypiService.postDeployment(request)
                .doOnSubscribe(ShowLoadingSignalConsumer(viewModel))
                .doFinally(HideLoadingCompletion(viewModel))
            // Only the observers are moved to the main thread; no subscribeOn is applied here.
            single.observeOn(AndroidSchedulers.mainThread()).subscribe(ConnectDetailsResponseConsumer(this), ConnectDetailsErrorConsumer(this))
        }
    }

    fun navigateToPendingActivation() {
        AppLog.log(Log.DEBUG, "AccountConnectDetailsFragment", "navigate(R.id.accountPendingActivationAction)")
        NavHostFragment.findNavController(this).navigate(R.id.accountPendingActivationAction, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val navController = Navigation.findNavController(view)

        // The start destination of the graph is the only top level destination
        val topLevelDestinations = HashSet<Int>()
        // A graph's start destination can itself be a graph, so the loop descends until it reaches
        // a plain destination, e.g. root graph, then nested graph, then its first screen, whose id
        // is kept.
        var startDestination: NavDestination? = navController.graph
        while (startDestination is NavGraph) {
            startDestination = startDestination.findNode(startDestination.startDestination)
        }
        // With that single id as top level, the toolbar shows an up arrow on every other
        // destination.
        topLevelDestinations.add(startDestination!!.id)

        // Make an app bar configuration
        val appBarConfig = AppBarConfiguration.Builder(topLevelDestinations).build()

        // Set the toolbar
        val toolbar: Toolbar = view.findViewById<Toolbar>(R.id.toolbar)!!
        val toolbarActivity = requireActivity() as AppCompatActivity
        // Each new view replaces the activity's support action bar with this layout's toolbar.
        toolbarActivity.setSupportActionBar(toolbar)
        NavigationUI.setupWithNavController(toolbar, navController, appBarConfig)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        AppLog.log(Log.DEBUG, "AccountConnectDetailsFragment", "onDetach()")

        // Closes the soft keyboard when the fragment leaves its activity.
        KeyboardUtils.hideKeyboard(requireActivity())
    }
}
