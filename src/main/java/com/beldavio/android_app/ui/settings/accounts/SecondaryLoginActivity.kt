/*
 * Collects an email and password for an extra account, posts them through loginAdditional and
 * turns the reply into a direct login, a user picker or an error snackbar. attemptLogin starts the
 * request, and the loading flag blocks further requests until setLoading(false) runs from a result
 * branch, the error handler or the picker's dismissal. setLoading also swaps the form for the
 * progress bar and, when clearing, refocuses a field after a short delay. finishLogin saves the
 * chosen user and hands success and failure to separate handlers on the main thread.
 */
package com.beldavio.android_app.ui.settings.accounts

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import app.api.dto.LoginRequest
import app.api2.ApiService
import app.calls.data.User
import app.calls.data.UserRepository
import app.push.SignUpTracker
import app.settings.secondarylogin.AccountSelectListener
import app.settings.secondarylogin.ActivateUserErrorHandler
import app.settings.secondarylogin.DialogDismissListener
import app.settings.secondarylogin.FocusAndShowKeyboard
import app.settings.secondarylogin.SecondaryLoginRunnable
import app.ui.binding.AccountLoginBinding as FragmentAccountLoginBinding
import app.util.AppLog
import app.util.KeyboardUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.beldavio.android_app.R
import dagger.android.support.DaggerAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.IOException
import java.net.HttpURLConnection
import javax.inject.Inject
import kotlin.streams.toList
import retrofit2.HttpException

/**
 * This activity is shown to get login settings (email and password) when the user is
 * already logged in and wants to add a secondary account.
 */
class SecondaryLoginActivity : DaggerAppCompatActivity() {

    /**
     * True from the start of a request until a result branch, the error handler or the picker's
     * dismissal clears it; attemptLogin returns early while it is set.
     */
    private var loading: Boolean = false
    /**
     * Assigned in onCreate before any listener is attached, so every later reader sees it set.
     */
    lateinit var binding: FragmentAccountLoginBinding

    @Inject lateinit var userRepository: UserRepository
    @Inject lateinit var yaypiService: ApiService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentAccountLoginBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        binding.button.setOnClickListener { attemptLogin() }
        // The keyboard action on the password field also triggers a login; returning true consumes
        // the action.
        binding.inputPassword.setOnEditorActionListener(TextView.OnEditorActionListener { _, _, _ ->
            this.attemptLogin()
            true
        })

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.invite_choose_members)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.complete, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The complete menu item is the third way to trigger attemptLogin, next to the button and
        // the keyboard action.
        if (item.itemId == R.id.action_complete) {
            attemptLogin()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("CheckResult")
    private fun attemptLogin() {
        val email = binding.inputEmail.text.toString()
        val password = binding.inputPassword.text.toString()
        // Empty fields are checked before the loading guard, so the hint snackbar appears even
        // while a request is pending.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            Snackbar.make(binding.root, getString(R.string.login_enter_email_password), Snackbar.LENGTH_SHORT).show()
            return
        }
        if (loading) return // already trying to login
        setLoading(true)
        binding.groupLogin.visibility = View.INVISIBLE
        binding.groupLogin.requestLayout()

        // Wait for HTTP response...
        val creds = LoginRequest(email, password)
        // Results are moved to the main thread because every branch below touches views or shows
        // dialogs.
        yaypiService.loginAdditional(creds)!!
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val apiUsers = response!!.result!!
                    // Converts each ApiUser to a User, keeping server order.
                    val users = apiUsers.stream().map(ApiUserMapper).toList()
                    // A 201 reply logs in at once with the first user, index NO_ID = 0, so that
                    // reply needs a non-empty result.
                    if (response.statusCode == 201) {
                        finishLogin(users[NO_ID])
                    } else if (users.isEmpty()) {
                        setLoading(false)
                        // Snackbars and dialogs are shown only while the activity is at least
                        // STARTED; otherwise only the loading state is reset.
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            Snackbar.make(binding.root, getString(R.string.login_no_users), Snackbar.LENGTH_LONG).show()
                        }
                    } else if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        // Labels follow the order of users, so a tapped index points at the same
                        // position in users.
                        val items = Array<CharSequence?>(users.size) { users[it].name }
                        MaterialAlertDialogBuilder(this)
                                .setTitle(R.string.login_select_user)
                                .setItems(items, AccountSelectListener(this, users))
                                .setNegativeButton(R.string.cancel, DialogDismissListener)
                                .setOnDismissListener { this.setLoading(false) }
                                .show()
                    } else {
                        // Several users but the activity is not visible: no picker is shown, and
                        // the form is restored.
                        setLoading(false)
                    }
                }, { error: Throwable? ->
                    AppLog.log(3, "SecondaryLoginActivity", "loginAdditional(): error=$error")
                    // Loading is cleared first so the form returns even when no message can be
                    // shown.
                    setLoading(false)
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        val message: String
                        if (error is HttpException) {
                            val code = error.code()
                            // 403 is matched before the 5xx range; e.g. 502 / 100 = 5 gives the
                            // server error text, while 404 falls through to the generic login text
                            // with the exception message.
                            message = when {
                                code == HttpURLConnection.HTTP_FORBIDDEN -> {
                                    getString(R.string.api_error_login_403)
                                }
                                code / 100 == 5 -> {
                                    getString(R.string.api_error_500)
                                }
                                else -> {
                                    getString(R.string.yaypi_error_login, error.message)
                                }
                            }
                        } else if (error is IOException) {
                            message = getString(R.string.api_error_no_network)
                        } else {
                            message = getString(R.string.error_unexpected)
                        }
                        Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG).show()
                    }
                })
    }

    /** Tracks the login and activates the given user. */
    fun finishLogin(user: User) {
        // The sign-up is logged before the user is saved, whatever the outcome of saving.
        SignUpTracker.logSignUp(this, user.uuid, "login_activity")
        userRepository.saveUser(user)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SecondaryLoginRunnable(this), ActivateUserErrorHandler(this))
    }

    /**
     * The flag is always updated; views change only once the lifecycle has reached at least
     * CREATED.
     */
    fun setLoading(value: Boolean) {
        loading = value
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            if (loading) {
                binding.progressBar.visibility = View.VISIBLE
                binding.groupLogin.visibility = View.INVISIBLE
                binding.groupLogin.requestLayout()
                KeyboardUtils.hideKeyboard(this)
            } else {
                binding.progressBar.visibility = View.INVISIBLE
                binding.groupLogin.visibility = View.VISIBLE
                binding.groupLogin.requestLayout()
                // With the email empty focus goes there, otherwise to the password, e.g. after a
                // wrong password the password field is refocused.
                val viewToFocus = if (binding.inputEmail.text!!.isEmpty()) binding.inputEmail else binding.inputPassword
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The focus request is posted after 100 ms rather than run at once.
                viewToFocus.postDelayed(FocusAndShowKeyboard(viewToFocus, inputMethodManager), 100L)
            }
        }
    }

    companion object {
        /**
         * Index of the first user in the result list, used for a direct 201 login.
         */
        private const val NO_ID = 0
    }
}
