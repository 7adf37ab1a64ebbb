/*
 * Collects a name, email, password and confirmation from the form, checks them locally, and sends
 * a RegisterRequest through the injected ApiService, with success and error handled on the main
 * thread by AccountCreateConsumer and AccountCreateErrorConsumer. onCreateView builds the binding
 * that setLoading and attemptRegister depend on, and onDestroyView clears it, so those methods
 * work only while the view exists. The loading flag stops a second submission while a request is
 * pending. A submission starts from the toolbar's complete item or from the editor action on the
 * confirm-password field.
 */
package com.beldavio.android_app.ui.activation

import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import com.beldavio.android_app.R

import app.account.activation.AccountCreateConsumer
import app.account.activation.AccountCreateErrorConsumer
import app.api2.ApiService
import app.api.dto.RegisterRequest
import app.ui.binding.ProfileFormBinding
import app.prefs.AppPreferences
import app.util.AppLog

import io.reactivex.android.schedulers.AndroidSchedulers

import dagger.android.support.DaggerFragment
import javax.inject.Inject

/**
 * A [Fragment] that allows users to create a new account.
 *
 */
class AccountCreateFragment : DaggerFragment() {

  /**
   * Null before onCreateView and after onDestroyView, so each !! access throws outside that
   * window.
   */
  var binding: ProfileFormBinding? = null

  /**
   * Dagger fills these fields during DaggerFragment's injection, before onCreateView reads prefs.
   */
  @Inject lateinit var apiService: ApiService
  @Inject lateinit var prefs: AppPreferences

  /**
   * Whether we're currently waiting for a response.
   */
  private var loading = false

  /**
   * Makes the layout's toolbar the activity's action bar and lets NavigationUI drive its title and
   * up button, with the graph's start destination treated as top level.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val navController = Navigation.findNavController(view)
    // Make sure actions in the ActionBar propagate to NavController.
    val appBarConfiguration = AppBarConfiguration.Builder(
        navController.graph).build()
    val toolbar = view.findViewById<Toolbar>(R.id.toolbar)!!
    val activity = requireActivity() as AppCompatActivity
    activity.setSupportActionBar(toolbar)
    NavigationUI.setupWithNavController(toolbar, navController, appBarConfiguration)
  }

  /**
   * INVISIBLE rather than GONE keeps both views' space, so the ConstraintLayout does not shift
   * when the form and progress bar swap.
   */
  fun setLoading(what: Boolean) {
    loading = what
    if (what) {
      binding!!.progressBar.visibility = View.VISIBLE
      binding!!.groupCreateForm.visibility = View.INVISIBLE
    } else {
      binding!!.progressBar.visibility = View.INVISIBLE
      binding!!.groupCreateForm.visibility = View.VISIBLE
    }
    // A relayout is requested so the Group's new visibility is applied to the views it references.
    binding!!.groupCreateForm.requestLayout()
  }

  fun attemptRegister() {

    // Checks run in order: empty fields, then length, then match. The first failure shows a toast
    // and returns. For example, "secret12" against "secret13" passes the length check (8
    // characters) but fails the match.
    val name = binding!!.inputFullName.text.toString()
    val email = binding!!.inputEmail.text.toString()
    val pwd = binding!!.inputPassword.text.toString()
    val confirmPwd = binding!!.inputConfirmPassword.text.toString()
    // Check that all required fields are filled in.
    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd)) {
      Toast.makeText(requireContext(), R.string.register_enter_details, Toast.LENGTH_SHORT).show()
      return
    }
    if (pwd.length < 8) {
      Toast.makeText(requireContext(), R.string.register_password_requirements,
          Toast.LENGTH_SHORT)
          .show()
      return
    }
    if (pwd != confirmPwd) {
      Toast.makeText(requireContext(), R.string.register_password_not_match, Toast.LENGTH_SHORT).show()
      return
    }
    // Placed after validation, so bad input still gets its toast during a request, while a valid
    // repeat submission does nothing.
    if (loading) return
    setLoading(true)
    val registerRequest = RegisterRequest(name, email, pwd)
    // observeOn moves both consumers to the main thread so they can touch views.
    apiService.createAccount(registerRequest)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(AccountCreateConsumer(this), AccountCreateErrorConsumer(this))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true) // Inform the system that this fragment has menu items to contribute
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Drops the view references once the view is destroyed.
    binding = null
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.complete, menu)
  }

  /**
   * Returning true marks the complete item as handled; other items fall through as unhandled.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      R.id.action_complete -> {
        attemptRegister()
        true
      }
      else -> false
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    // attachToRoot is false because the fragment manager adds the returned view itself.
    val view = inflater.inflate(R.layout.fragment_account_create, container, false)
    // Looks up a view of the inflated layout and fails if it is missing.
    fun <T : View> findRequired(id: Int): T =
        view.findViewById<T>(id)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id))
    // Arguments must follow ProfileFormBinding's constructor order. A missing ID throws with its
    // resource name, and a root other than ConstraintLayout fails the cast.
    binding = ProfileFormBinding(
        view as ConstraintLayout,
        findRequired<AppBarLayout>(R.id.app_bar_layout),
        findRequired<TextInputLayout>(R.id.email_input_layout),
        findRequired<Group>(R.id.group_create_form),
        findRequired<TextInputEditText>(R.id.input_confirm_password),
        findRequired<TextInputEditText>(R.id.input_email),
        findRequired<TextInputEditText>(R.id.input_full_name),
        findRequired<TextInputEditText>(R.id.input_password),
        findRequired<TextInputLayout>(R.id.name_input_layout),
        findRequired<TextInputLayout>(R.id.password_confirm_input_layout),
        findRequired<TextInputLayout>(R.id.password_input_layout),
        findRequired<ProgressBar>(R.id.progress_bar),
        findRequired<Toolbar>(R.id.toolbar),
        findRequired<TextView>(R.id.tv_create_account),
        findRequired<TextView>(R.id.tv_have_an_account),
        findRequired<TextView>(R.id.tv_login),
        findRequired<TextView>(R.id.tv_terms_conditions))
    // Lets links inside the terms text respond to taps.
    binding!!.tvTermsConditions.movementMethod = LinkMovementMethod.getInstance()
    binding!!.tvLogin.setOnClickListener(NavigateClickListener(0, this))
    binding!!.tvHaveAnAccount.setOnClickListener(NavigateClickListener(1, this))
    // Any editor action on the last field submits, and returning true consumes it.
    binding!!.inputConfirmPassword.setOnEditorActionListener(
        object : TextView.OnEditorActionListener {
          override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
            attemptRegister()
            return true
          }
        })
    // A missing key reads as 0, which equals DEFAULT_VALUE, so nothing happens. A stored id such
    // as 42 sends the user to email verification instead.
    if (prefs.preferences.getInt("yay_account_id", 0) != DEFAULT_VALUE) {
      AppLog.log(3, "AccountCreateFragment", "navigate(R.id.accountVerifyEmailAction)")
      NavHostFragment.findNavController(this).navigate(R.id.accountVerifyEmailAction, null)
    }
    return binding!!.root
  }

  companion object {
    val DEFAULT_VALUE = 0
    /**
     * Static so that NavigateClickListener can navigate given only the fragment instance.
     */
    fun navigateToAccountLogin(fragment: AccountCreateFragment) {
      AppLog.log(3, "AccountCreateFragment", "navigate(R.id.accountLoginAction)")
      NavHostFragment.findNavController(fragment).navigate(R.id.accountLoginAction, null)
    }
  }
}
