/*
 * Runs a six-digit email confirmation screen. One text field holds the typed code and six boxes
 * mirror it. The code is sent when the sixth character is typed, when the keyboard action fires or
 * when the toolbar complete item is tapped. submitCode sends the code through
 * yaypiService.verifyAccount; on success it records sign-up analytics, saves the user through
 * userRepository and hands the result to ConfirmEmailNavigator or ConfirmEmailErrorConsumer. The
 * resend button calls submitVerification and starts a countdown in an activity-scoped
 * ResendCountdownViewModel, whose secondsLeft sets the button's state and label. setLoading
 * switches between form and spinner, and every request is held in one CompositeDisposable that
 * onStop clears.
 */
package com.beldavio.android_app.ui.activation

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.google.firebase.analytics.FirebaseAnalytics
import com.beldavio.android_app.R
import app.api2.ApiService
import app.api.dto.AccountInfo
import app.api.dto.ActivationRequest
import app.api.dto.ApiResponse
import app.account.activation.ConfirmEmailErrorConsumer
import app.account.activation.ConfirmEmailNavigator
import app.account.activation.ResendCountdownViewModel
import app.calls.data.UserRepository
import app.ui.binding.FragmentAccountVerifyEmailBinding
import app.ui.action.SimpleTextWatcher
import app.util.KeyboardUtils
import dagger.android.support.DaggerFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import javax.inject.Inject

class AccountConfirmEmailFragment : DaggerFragment() {

    lateinit var viewModel: ResendCountdownViewModel
    @Inject
    lateinit var yaypiService: ApiService
    @Inject
    lateinit var userRepository: UserRepository

    /**
     * Non-null only from onCreateView until onDestroyView. Every binding!! below relies on its
     * callback running inside that window.
     */
    private var binding: FragmentAccountVerifyEmailBinding? = null
    private val disposables = CompositeDisposable()
    /**
     * Mirrors the last setLoading argument. submitCode returns early while it is true, so the
     * auto-submit, editor action and menu item cannot start a second verification while one is in
     * flight.
     */
    private var isSubmitting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the framework never calls onCreateOptionsMenu, and the complete item never
        // appears in the toolbar.
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
        : View {
        val rootBinding = inflater
            .inflate(R.layout.fragment_account_verify_email, container, false)

        val viewBinding = FragmentAccountVerifyEmailBinding.bind(rootBinding).also {
            this.binding = it
        }

        // The six boxes only display characters. Tapping any of them moves focus to inputCode and
        // raises the keyboard so typing goes into the single real field.
        viewBinding.inputCode1.setOnClickListener(ClickFocusListener(index = 0, fragment = this))
        viewBinding.inputCode2.setOnClickListener(ClickFocusListener(index = 1, fragment = this))
        viewBinding.inputCode3.setOnClickListener(ClickFocusListener(index = 2, fragment = this))
        viewBinding.inputCode4.setOnClickListener(ClickFocusListener(index = 3, fragment = this))
        viewBinding.inputCode5.setOnClickListener(ClickFocusListener(index = 4, fragment = this))
        viewBinding.inputCode6.setOnClickListener(ClickFocusListener(index = 5, fragment = this))

        viewBinding.inputCode.setOnEditorActionListener { _: TextView,
                                                          _actionId: Int,
                                                          _event: KeyEvent?
            ->
            submitCode()

            // Returning true consumes every editor action, so the keyboard's default handling does
            // not also run.
            true
        }

        viewBinding.inputCode.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence,
                                       start: Int,
                                       before: Int,
                                       count: Int
            ) {
                // The boxes are rebuilt from the full text on every change. For example, "12"
                // fills the boxes with "1", "2", "-", "-", "-", "-". Characters past the sixth are
                // never shown.
                val code = binding!!.inputCode.text.toString()
                val codeInputs = arrayOf(
                    binding!!.inputCode1,
                    binding!!.inputCode2,
                    binding!!.inputCode3,
                    binding!!.inputCode4,
                    binding!!.inputCode5,
                    binding!!.inputCode6
                ).asList()

                for (index in 0..5) {
                    val c = if (code.length > index) code[index] else '-'
                    codeInputs[index]!!.text = c.toString()
                }

                // Typing the sixth character submits at once. Later edits that keep the length at
                // 6 call submitCode again, which the isSubmitting guard ignores while a request is
                // running.
                if (code.length == 6) {
                    submitCode()
                }
            }
        })

        viewBinding.btnResendCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Here loading starts on the click itself, before subscribing. In submitCode it
                // starts in doOnSubscribe.
                setLoading(true)
                disposables.add(yaypiService
                    .submitVerification()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(object : Action {
                        override fun run() {
                            setLoading(false)
                        }
                    })
                    .subscribe(object : Consumer<ApiResponse<AccountInfo>> {
                        override fun accept(response: ApiResponse<AccountInfo>) {
                            viewModel.timer.start()
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(error: Throwable) {
                            // The Toast is shown only while the fragment is at least STARTED, so
                            // an error that arrives after the screen has stopped is dropped.
                            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                                Toast.makeText(requireContext(), error.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                )
            }
        })

        // Scoping to the activity lets the countdown outlive this fragment's view. A recreated
        // view re-observes the same secondsLeft instead of restarting the timer.
        this.viewModel =
            ViewModelProvider(requireActivity()).get(ResendCountdownViewModel::class.java)

        // null disables the button and keeps its label. A positive count disables it and shows the
        // countdown, e.g. 30 formats signup_resend_code_in with 30. Zero or below enables it with
        // the plain resend label.
        viewModel.secondsLeft.observe(viewLifecycleOwner, Observer { secondsLeft ->
            if (secondsLeft == null) {
                binding!!.btnResendCode.isEnabled = false
            } else if (secondsLeft > 0) {
                binding!!.btnResendCode.isEnabled = false
                binding!!.btnResendCode.text = getString(R.string.signup_resend_code_in, secondsLeft)
            } else {
                binding!!.btnResendCode.isEnabled = true
                binding!!.btnResendCode.text = getString(R.string.signup_resend_code)
            }
        })

        return viewBinding.root
    }

    override fun onCreateOptionsMenu(menu: Menu,
                                     inflater: MenuInflater
    ) {
        inflater.inflate(R.menu.complete, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_complete -> {
                submitCode()
                true
            }
            else -> false
        }
    }

    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?
    ) {
        val navController = Navigation.findNavController(view)
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph).build()
        val mToolbar = view.findViewById<Toolbar>(R.id.toolbar)!!
        val activity = this.requireActivity()

        // Smart-casts activity for the next lines, and throws ClassCastException if the host is
        // not an AppCompatActivity.
        activity as AppCompatActivity

        // Makes the layout's toolbar the action bar so the complete menu item shows in it.
        // NavigationUI then drives its title and up button from the nav graph.
        activity.setSupportActionBar(mToolbar)
        NavigationUI.setupWithNavController(mToolbar, navController, appBarConfiguration)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the background, so the code field is
        // focused again each time.
        focusCodeInputAndShowKeyboard()
    }

    private fun focusCodeInputAndShowKeyboard() {
        binding!!.inputCode.requestFocus()
        val imm = requireActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Focus is requested again after 100 ms, together with the keyboard request. The null
        // check skips the work if the view was destroyed during the delay.
        binding!!.inputCode.postDelayed(object : Runnable {
            override fun run() {
                if (binding != null) {
                    binding!!.inputCode.requestFocus()
                    imm.showSoftInput(binding!!.inputCode,
                        InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }, 100)
    }

    private fun submitCode() {
        if (isSubmitting) {
            return
        }

        val code = binding!!.inputCode.text.toString()
        // Any length other than 6, including an empty field, only shows the prompt and a Toast and
        // refocuses the field. No request is made.
        if (code.length != 6) {
            binding!!.tvInstruction.setText(R.string.verify_email_enter_code)
            Toast.makeText(requireContext(), R.string.signup_enter_code, Toast.LENGTH_SHORT).show()
            focusCodeInputAndShowKeyboard()

            return
        }

        val request = ActivationRequest(
            code
        )

        disposables.add(yaypiService
            .verifyAccount(request)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(subscription: Disposable) {
                    setLoading(true)
                }
            })
            .doFinally(object : Action {
                override fun run() {
                    setLoading(false)
                }
            })
            .subscribe(object : Consumer<ApiResponse<AccountInfo>> {
                override fun accept(response: ApiResponse<AccountInfo>) {
                    // On a non-success response the user is asked to enter the code again;
                    // doFinally restores the input.
                    if (response.isSuccess) {
                        val user = response.result.buildUser()
                        val context = requireContext()
                        // Record the completed sign-up in analytics
                        val analytics = FirebaseAnalytics.getInstance(context)
                        analytics.setUserId(user.uuid)
                        analytics.setUserProperty("sign_up_method", "app")
                        val bundle = Bundle()
                        bundle.putString("method", "lite")
                        analytics.logEvent("sign_up", bundle)
                        // Saving is added to the same composite, so onStop also cancels a save
                        // that is still running.
                        disposables.add(userRepository
                            .saveUser(user)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ConfirmEmailNavigator(this@AccountConfirmEmailFragment),
                                ConfirmEmailErrorConsumer(this@AccountConfirmEmailFragment))
                        )
                    } else {
                        binding!!.tvInstruction.setText(R.string.verify_email_enter_code)
                        Toast.makeText(requireContext(), R.string.signup_enter_code, Toast.LENGTH_SHORT).show()
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(error: Throwable) {
                    setLoading(false)
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        Toast.makeText(requireContext(),
                            getString(R.string.completing_setup_error, error.message),
                            Toast.LENGTH_SHORT).show()
                    }
                }
            })
        )
    }

    fun setLoading(isLoading: Boolean) {
        // Every request path sets this flag through here. doFinally clears it after the request
        // ends, so submission is possible again.
        isSubmitting = isLoading
        if (isLoading) {
            // INVISIBLE rather than GONE keeps the input group's space in the layout, so the
            // waiting indicator appears without the screen shifting.
            binding!!.groupInput.visibility = View.INVISIBLE
            binding!!.groupInput.requestLayout()
            binding!!.btnResendCode.visibility = View.INVISIBLE
            binding!!.waitingIndicator.visibility = View.VISIBLE
            KeyboardUtils.hideKeyboard(requireActivity())
        } else {
            binding!!.groupInput.visibility = View.VISIBLE
            binding!!.groupInput.requestLayout()
            binding!!.btnResendCode.visibility = View.VISIBLE
            binding!!.waitingIndicator.visibility = View.INVISIBLE

            // Each time loading ends, the code field is refocused and the keyboard is raised for
            // another attempt.
            focusCodeInputAndShowKeyboard()
        }
    }

    /**
     * The index is only checked against the range 0 to 5. Every valid index does the same thing,
     * focusing the shared inputCode field.
     */
    class ClickFocusListener(private val index: Int,
                             private val fragment: AccountConfirmEmailFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {
                0, 1, 2, 3, 4, 5 -> {
                    fragment.focusCodeInputAndShowKeyboard()
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // clear disposes the pending requests but leaves the composite usable, so submissions
        // after the next onStart can still be added. Disposing a request here fires its doFinally
        // callback.
        disposables.clear()
    }
}
