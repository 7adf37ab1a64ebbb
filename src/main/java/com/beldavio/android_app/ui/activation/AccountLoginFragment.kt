/*
 * Shows the email and password login form, sends the credentials to the API and turns the reply
 * into either a finished login, an account chooser dialog or an error snackbar. The button, the
 * password field's editor action and the toolbar's complete item all call attemptLogin, and the
 * loading flag keeps a second request from starting while one is running. setLoading switches
 * between the progress bar and the input group and moves focus back to a field when loading ends.
 * completeLogin records the sign-up and then saves the chosen user, handing the save result to
 * separate success and error handlers on the main thread.
 */
package com.beldavio.android_app.ui.activation

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.beldavio.android_app.R
import app.account.activation.AccountSelectListener
import app.account.activation.DismissCancelListener
import app.account.activation.FocusInputRunnable
import app.account.activation.LoginCancelListener
import app.account.activation.LoginNavigator
import app.account.activation.LoginSaveErrorConsumer
import app.calls.data.User
import app.calls.data.UserRepository
import app.ui.binding.AccountLoginBinding
import app.push.SignUpTracker
import app.util.KeyboardUtils
import app.api2.ApiService
import app.api.dto.LoginRequest
import com.beldavio.android_app.yaypi.models.ApiUser
import dagger.android.support.DaggerFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.HttpException
import java.io.IOException
import javax.inject.Inject
import kotlin.streams.toList

class AccountLoginFragment : DaggerFragment() {

    @Inject
    lateinit var yaypiService: ApiService

    @Inject
    lateinit var userRepository: UserRepository

    /**
     * Set in onCreateView and cleared in onDestroyView, so every binding!! in this class assumes
     * the view hierarchy still exists.
     */
    var binding: AccountLoginBinding? = null
    /**
     * Only changed through setLoading; attemptLogin returns early while it is true.
     */
    private var loading: Boolean = false


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val navController = Navigation.findNavController(view)
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph).build()
        // The !! means the inflated layout must contain a Toolbar with this id, or the fragment
        // fails here.
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)!!
        (requireActivity() as AppCompatActivity).setSupportActionBar(toolbar)
        NavigationUI.setupWithNavController(toolbar, navController, appBarConfiguration)
    }

    @SuppressLint("CheckResult")
    fun attemptLogin() {
        val login = binding!!.inputEmail.text.toString()
        val password = binding!!.inputPassword.text.toString()
        // Runs before the loading check, so the empty-field snackbar still appears while a request
        // is running.
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password)) {
            Snackbar.make(binding!!.root, getString(R.string.login_enter_email_password), Snackbar.LENGTH_SHORT).show()
            return
        }
        if (loading) {
            return
        }
        setLoading(true)
        binding!!.groupLogin.visibility = View.INVISIBLE
        binding!!.groupLogin.requestLayout()

        val loginRequest = LoginRequest(login, password)
        yaypiService.login(loginRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val apiUsers = response.result
                    // Keeps the server's order, so users[0] is the first account the server
                    // returned.
                    val users = apiUsers.stream().map { obj: ApiUser -> obj.toSipAccount() }.toList()
                    val id = response.statusCode
                    // A 201 status logs in with the first account straight away. Any other status
                    // with a non-empty list opens the chooser, so a 200 with three accounts shows
                    // three names.
                    if (id == 201) {
                        completeLogin(users[0])
                    } else if (users.isNotEmpty()) {
                        // The dialog is built only while the fragment is at least STARTED.
                        // Otherwise the form is unlocked so a later attempt is not blocked by the
                        // loading flag.
                        if (lifecycle.currentState >= Lifecycle.State.STARTED) {
                            // The names are in the same order as users, and that same list is
                            // passed to AccountSelectListener.
                            val names = users.map { it.name }.toTypedArray()
                            val dialogBuilder = MaterialAlertDialogBuilder(requireContext())
                                    .setTitle(R.string.login_select_user)
                                    .setItems(names, AccountSelectListener(this,
                                            users))
                                    .setNegativeButton(R.string.cancel, DismissCancelListener)
                            // Back or an outside tap goes to LoginCancelListener, which is
                            // separate from the negative button's DismissCancelListener.
                            dialogBuilder.setOnCancelListener(LoginCancelListener(this))
                            dialogBuilder.show()
                        } else {
                            setLoading(false)
                        }
                    } else {
                        // Loading is reset whether or not the fragment is visible. Only the
                        // snackbar depends on the lifecycle state.
                        setLoading(false)
                        if (lifecycle.currentState >= Lifecycle.State.STARTED) {
                            Snackbar.make(binding!!.root, getString(R.string.login_no_users), Snackbar.LENGTH_LONG).show()
                        }
                    }
                }, { error ->
                    // login error
                    setLoading(false)

                    if (lifecycle.currentState >= Lifecycle.State.STARTED) {
                        // For example, an HTTP 403 gives the 403 text, a 502 falls in 500..599 and
                        // gives the server-error text, a 401 formats the exception message into
                        // the generic login error, and an IOException gives the no-network text.
                        val message = when (error) {
                            is HttpException -> when (error.code()) {
                                403 -> getString(R.string.api_error_login_403)
                                in 500..599 -> getString(R.string.api_error_500)
                                else -> getString(R.string.yaypi_error_login, error.message)
                            }
                            is IOException -> getString(R.string.api_error_no_network)
                            else -> getString(R.string.error_unexpected)
                        }

                        Snackbar.make(binding!!.root, message, Snackbar.LENGTH_LONG).show()
                    }
                })
    }

    /**
     * Can be called from asynchronous callbacks after the view is gone. In that case only the flag
     * changes, which the next attemptLogin relies on.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
        // The flag is always updated, but views are only touched while the binding exists and the
        // lifecycle is at least CREATED.
        if (binding != null && lifecycle.currentState >= Lifecycle.State.CREATED) {
            if (loading) {
                binding!!.progressBar.visibility = View.VISIBLE
                binding!!.groupLogin.visibility = View.INVISIBLE
                binding!!.groupLogin.requestLayout()
                KeyboardUtils.hideKeyboard(requireActivity())
            } else {
                binding!!.progressBar.visibility = View.INVISIBLE
                binding!!.groupLogin.visibility = View.VISIBLE
                binding!!.groupLogin.requestLayout()

                // Focus the email field if not yet filled, or the password field, and request keyboard.
                val focusView = if (binding!!.inputEmail.text!!.isEmpty()) {
                    binding!!.inputEmail
                } else {
                    binding!!.inputPassword
                }
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The focus and keyboard request is posted on the view's queue with a 100 ms delay
                // rather than run at once.
                focusView.postDelayed(FocusInputRunnable(focusView, imm), 100)
            }
        }
    }

    fun completeLogin(user: User) {
        // Logged before saving, with "login_activity" as the source, so it is recorded even if the
        // save later fails.
        SignUpTracker.logSignUp(requireContext(), user.uuid, "login_activity")

        // The save result is observed on the main thread. Success goes to LoginNavigator and
        // failure to LoginSaveErrorConsumer, and both get this fragment.
        userRepository.saveUser(user)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LoginNavigator(this), LoginSaveErrorConsumer(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.complete, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The complete action takes the same path as the button, including the empty-field and
        // loading checks.
        if (item.itemId == R.id.action_complete) {
            attemptLogin()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AccountLoginBinding.inflate(inflater, container, false)

        binding!!.button.setOnClickListener {
            attemptLogin()
        }

        // Any editor action on the password field starts a login. Returning true consumes the
        // event.
        binding!!.inputPassword.setOnEditorActionListener { _, _, _ ->
            attemptLogin()
            true
        }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // After this, setLoading skips all view work because binding is null.
        binding = null
    }


}
