/*
 * Runs a six-character company code entry screen in which a hidden input receives the keyboard
 * text and six display views mirror it. Each character goes to its own view, with '-' for unfilled
 * positions. Reaching exactly six characters clears the input and navigates to the details screen
 * with the code in a bundle. Tapping a display view focuses the hidden input and posts a runnable
 * that receives the input method manager. The new-customer texts hide the keyboard and post
 * another runnable, and the options menu offers a login action. The binding is built by hand from
 * findViewById lookups and exists only between onCreateView and onDestroyView.
 */
package com.beldavio.android_app.ui.activation

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import app.ui.binding.FragmentAccountConnectBinding
import app.account.activation.AccountConnectPromptRunnable
import app.account.activation.ConnectFocusRunnable
import app.ui.action.SimpleTextWatcher
import app.util.AppLog
import app.util.KeyboardUtils
import com.beldavio.android_app.R
import dagger.android.support.DaggerFragment

class AccountConnectFragment : DaggerFragment() {
    companion object {
        /**
         * The watcher uses this value both as the loop start and as a list index, so it must stay
         * 0 for views[it] to map onto input1 through input6.
         */
        const val initialIndex = 0
    }

    var binding: FragmentAccountConnectBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is not invoked and the login item never appears.
        setHasOptionsMenu(true)
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.login, menu)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Only the login item is consumed by returning true; any other item returns false and
            // is left to other handlers.
            R.id.action_login -> {
                // Navigate to login
                AppLog.log(Log.DEBUG, "AccountConnectFragment", "navigate(R.id.accountLoginAction)")
                NavHostFragment.findNavController(this).navigate(R.id.accountLoginAction, null)
                true
            }
            else -> return false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_account_connect, container, false)
        // Throws when the layout lacks a view that the binding needs
        fun <T : View> findRequiredView(id: Int): T =
            view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // The root is cast to ConstraintLayout and passed in two argument positions; the argument
        // order must match the binding's constructor, and any missing id throws from
        // findRequiredView.
        binding = view.let { v ->
            FragmentAccountConnectBinding(
                v as ConstraintLayout,
                findRequiredView(R.id.app_bar_layout),
                v,
                findRequiredView(R.id.group_input),
                findRequiredView(R.id.guideline_center_horizontal),
                findRequiredView(R.id.guideline_center_vertical),
                findRequiredView(R.id.input_code),
                findRequiredView(R.id.input_code_1),
                findRequiredView(R.id.input_code_2),
                findRequiredView(R.id.input_code_3),
                findRequiredView(R.id.input_code_4),
                findRequiredView(R.id.input_code_5),
                findRequiredView(R.id.input_code_6),
                findRequiredView(R.id.toolbar),
                findRequiredView(R.id.tv_company_code),
                findRequiredView(R.id.tv_instruction),
                findRequiredView(R.id.tv_new_customer),
                findRequiredView(R.id.tv_start_here),
                findRequiredView(R.id.waiting_indicator),
            )
        }
        val currentBinding = binding!!
        
        currentBinding.tvNewCustomer.setOnClickListener { dismissKeyboardAndNavigate() }
        currentBinding.tvStartHere.setOnClickListener { dismissKeyboardAndNavigate() }

        currentBinding.input1.setOnClickListener { showKeyboard() }
        currentBinding.input2.setOnClickListener { showKeyboard() }
        currentBinding.input3.setOnClickListener { showKeyboard() }
        currentBinding.input4.setOnClickListener { showKeyboard() }
        currentBinding.input5.setOnClickListener { showKeyboard() }
        currentBinding.input6.setOnClickListener { showKeyboard() }

        // This is the hidden text input that takes the keyboard entry; it starts empty
        currentBinding.inputCode.setText("")

        // This detects the user typing all 6 digits and navigates.
        currentBinding.inputCode.addTextChangedListener(object : SimpleTextWatcher() {
            // Runs on every edit, including the setText("") in this method, which re-enters with
            // empty text and resets all six views to '-'.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val currentBinding1 = binding!!
                val code = currentBinding1.inputCode.text.toString()
                // Show each typed digit, or '-', in its own view
                val views = listOf(
                    currentBinding1.input1, currentBinding1.input2,
                    currentBinding1.input3, currentBinding1.input4,
                    currentBinding1.input5, currentBinding1.input6
                )
                (initialIndex..initialIndex+5).forEach {
                    // For the text "42" the views show 4, 2, -, -, -, -.
                    val c = code.elementAtOrElse(it) { '-' }
                    views[it].text = c.toString()
                }
                // Only an exact length of six triggers navigation, so one through five characters
                // just update the display.
                if (code.length == 6) {
                    // Navigate to the details fragment with the code
                    AppLog.log(Log.DEBUG, "AccountConnectFragment", "navigate(R.id.accountConnectDetailsAction)")
                    // The local code was read before this clear, so navigation still receives all
                    // six characters; the re-entry triggered by the clear sees length 0 and does
                    // not navigate again.
                    currentBinding1.inputCode.setText("")
                    val navController = NavHostFragment.findNavController(this@AccountConnectFragment)
                    val argumentMap = HashMap<String, Any>()
                    argumentMap["code"] = code
                    val bundle = Bundle()
                    if (argumentMap.containsKey("code")) {
                        // The map always holds "code", so the bundle always carries the code as a
                        // String under the key that AccountConnectDetailsFragment reads back.
                        bundle.putString("code", argumentMap["code"] as String)
                    }
                    navController.navigate(R.id.accountConnectDetailsAction, bundle)
                }
            }
        })

        return currentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val navController = Navigation.findNavController(view)
        val topLevelDestinations = HashSet<Int>()
        var startDestination: NavDestination? =
            navController.graph
        // Same descent as in AccountConnectDetailsFragment: nested graphs are followed to a plain
        // start destination, whose id becomes the only top-level destination.
        while (startDestination is NavGraph) {
            startDestination = startDestination.findNode(startDestination.startDestination)
        }
        topLevelDestinations.add(startDestination!!.id)
        val appBarConfig = AppBarConfiguration.Builder(topLevelDestinations).build()
        val toolbar: Toolbar = view.findViewById<Toolbar>(R.id.toolbar)!!
        val toolbarActivity = requireActivity() as AppCompatActivity
        toolbarActivity.setSupportActionBar(toolbar)
        NavigationUI.setupWithNavController(toolbar, navController, appBarConfig)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view be released; any later binding!! throws.
        binding = null
    }

    private fun dismissKeyboardAndNavigate() {
        KeyboardUtils.hideKeyboard(requireActivity())
        // Run 100 ms after hiding the keyboard
        binding!!.constraintLayout.postDelayed(AccountConnectPromptRunnable(this), 100)
    }

    private fun showKeyboard() {
        val currentBinding = binding!!
        // Focus is transferred to the hidden text input
        currentBinding.inputCode.requestFocus()
        // The input method manager is looked up from the context and passed to the runnable
        // together with this fragment.
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Postpone the runnable that works with the input method manager
        currentBinding.inputCode.postDelayed(ConnectFocusRunnable(this, imm), 100)
    }
}
