/*
 * Shown while an account waits for activation. It polls the deployment state while the fragment is
 * started and moves to the main activity once polling completes. A cancel button asks for
 * confirmation, then deletes the deployment through the view model's repository and leaves the
 * screen. Both the poll and the cancel request go into one CompositeDisposable that onStop clears,
 * so polling restarts on every onStart. onStart reads viewModel, which onCreateView must already
 * have set.
 */
package com.beldavio.android_app.ui.activation

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.beldavio.android_app.R
import com.beldavio.android_app.databinding.FragmentAccountPendingActivationBinding
import app.account.activation.AccountConnectViewModel
import app.account.activation.AccountConnectViewModelFactory
import app.account.activation.CancelActivationErrorConsumer
import app.account.activation.CreatedResponsePredicate
import app.account.activation.DeploymentPollConsumer
import app.account.activation.ErrorLogConsumer
import app.account.activation.PendingPopBackStackRunnable
import app.account.activation.TimerFlatMapFunction
import app.activation.flow.ResetAccountConsumer
import app.util.AppLog
import dagger.android.support.DaggerFragment
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AccountPendingActivationFragment : DaggerFragment() {

    @Inject
    lateinit var viewModelFactory: AccountConnectViewModelFactory

    private lateinit var viewModel: AccountConnectViewModel

    /**
     * Cleared rather than disposed in onStop, so it can still accept the new poll added on the
     * next onStart.
     */
    private val disposables = CompositeDisposable()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentAccountPendingActivationBinding.inflate(inflater, container, false)

        // The reset button deletes the deployment. The dialog's cancel button only closes the
        // dialog.
        binding.cancelDeployment.setOnClickListener {
            val dialogBuilder = MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.cancel_activation_title)
                    .setMessage(R.string.cancel_activation_message)
                    .setPositiveButton(R.string.reset) { _, _ ->
                        val repository = viewModel.activationRepository
                        // Only completion or failure matters here: ResetAccountConsumer clears
                        // the local state on success or 404 and throws otherwise, and
                        // ignoreElement drops the response.
                        disposables.add(repository.yaypiService.deleteDeployment()
                                .doOnSuccess(ResetAccountConsumer(repository))
                                .ignoreElement()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(PendingPopBackStackRunnable(this), CancelActivationErrorConsumer(this)))
                    }
                    .setNegativeButton(R.string.cancel) { dialog: DialogInterface, _: Int -> dialog.cancel() }
            dialogBuilder.show()
        }

        // Must run before onStart, which passes viewModel to the poll stages.
        viewModel = ViewModelProvider(this, viewModelFactory).get(AccountConnectViewModel::class.java)

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Poll every 10 seconds; once the stream completes, continue to the main activity.
        val deploymentPoll = Flowable.interval(0, 10, TimeUnit.SECONDS)
                .flatMapSingle(TimerFlatMapFunction(viewModel))
                .takeUntil(CreatedResponsePredicate)
                .doOnEach(DeploymentPollConsumer(viewModel))
                .doOnError(ErrorLogConsumer)
                .observeOn(AndroidSchedulers.mainThread())
        // interval(0, …) fires the first request immediately. takeUntil completes the stream after
        // passing on the first response that CreatedResponsePredicate accepts, and only that
        // completion triggers the navigation below.
        disposables.add(deploymentPoll
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    // Approved: the next start goes to the main screen, not back to this one.
                    viewModel.activationRepository.preferences.setBooleanPref("app_pending_approval", false)
                    // Runs on the main thread because of the preceding observeOn, as navigation
                    // requires.
                    AppLog.log(Log.DEBUG, "AccountPendingActivationFragment", "navigate(R.id.globalMainActivityAction)")
                    NavHostFragment.findNavController(this).navigate(R.id.globalMainActivityAction, null)
                }
                .subscribe()
        )
    }

    override fun onStop() {
        super.onStop()

        // Stops the poll and any pending cancel request while the screen is not visible.
        disposables.clear()
    }
}
