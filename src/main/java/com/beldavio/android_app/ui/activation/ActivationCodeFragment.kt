/*
 * Shows a six-digit code entry screen: typing goes into one EditText, whose text is copied into
 * six single-character TextViews and auto-submitted once it is six characters long. A finished
 * code, or a request for a new one, is sent as an Intent to AppVerifyService, and this fragment
 * does not wait for any reply. A view model scoped to the activity drives which views are visible
 * and the resend button's countdown. The binding exists only from onCreateView until
 * onDestroyView, and the view callbacks, the menu handler and the observers read it with `!!`
 * inside that window. onCreate enables the options menu, onCreateView binds the views and wires
 * listeners, and onViewCreated then attaches the toolbar to navigation.
 */
package com.beldavio.android_app.ui.activation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.google.android.material.appbar.AppBarLayout
import com.beldavio.android_app.R
import com.beldavio.android_app.activation.AppVerifyService
import app.base.core.ui.activation.ActivationStateViewModel
import app.ui.action.SimpleTextWatcher
import app.base.core.databinding.FragmentActivationCodeBinding

class ActivationCodeFragment : Fragment() {

    /**
     * Holds the bound views; it is null before onCreateView and after onDestroyView.
     */
    private var binding: FragmentActivationCodeBinding? = null

    //region Lifecycle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the view is not inside a navigation host, so this must run after the view is
        // attached.
        val navController = Navigation.findNavController(view)

        // The start destination of the nav graph is the only top-level
        // destination.
        var current: NavDestination = navController.graph
        val topLevel: MutableSet<Int> = HashSet()
        // Descends nested graphs until it reaches a plain destination. For example, if the root's
        // start is a nested graph whose start is a fragment, the loop runs twice and stops on that
        // fragment. The `!!` fails if a start destination id is absent from its graph.
        while (current is NavGraph) {
            current = current.findNode(current.startDestination)!!
        }
        topLevel.add(current.id)
        // Only that start destination counts as top level, so the toolbar shows an Up arrow on
        // every other destination.
        val appBarConfiguration = AppBarConfiguration.Builder(topLevel).build()

        // Set up the default toolbar
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)!!
        val activity = requireActivity() as AppCompatActivity
        // Makes this toolbar the action bar so the menu inflated in onCreateOptionsMenu appears on
        // it.
        activity.delegate.setSupportActionBar(toolbar)
        NavigationUI.setupWithNavController(toolbar, navController, appBarConfiguration)
    }

    /**
     * Focuses the code field at once, then again after 100 ms before opening the keyboard. The
     * delayed block re-reads the binding and returns quietly if the view was destroyed in the
     * meantime.
     */
    private fun showKeyboard() {
        binding!!.inputCode.requestFocus()

        val imm =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        binding!!.inputCode.postDelayed({
            val b = binding ?: return@postDelayed
            b.inputCode.requestFocus()
            imm.showSoftInput(b.inputCode, InputMethodManager.SHOW_FORCED)
        }, 100)
    }

    /**
     * Only the length is checked here. For example, "12345" has length 5, so the else branch
     * restores the instruction text, shows a toast and reopens the keyboard instead of sending.
     */
    private fun submitCode() {
        val code = binding!!.inputCode.text.toString()
        if (code.length == 6) {
            // Pass the code to the activation service.
            val context = requireContext()
            val intent = Intent(context, AppVerifyService::class.java)
            intent.action = "com.beldavio.action.VERIFY_MESSAGE"
            intent.putExtra("com.beldavio.extra.MESSAGE", code)
            // Returns right after starting the service; this method does not change the views
            // after sending.
            context.startService(intent)

        } else {
            binding!!.tvInstruction.setText(R.string.signup_enter_code)
            Toast.makeText(
                requireContext(), R.string.signup_enter_code,
                Toast.LENGTH_SHORT
            ).show()
            showKeyboard()
        }
    }

    //endregion Lifecycle

    //region Menu

    // The action bar carries a 'Complete' button that submits the code.

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.complete, menu)
    }

    /**
     * Consumes only the Complete item; returning false lets other items go to their default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_complete -> {
                submitCode()
                true
            }
            else -> false
        }
    }

    //endregion Menu

    //region Views

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        val view = inflater.inflate(R.layout.fragment_activation_code, container, false)

        // Bind the layout's views, failing on the first one that is missing.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val appBarLayout = view.findViewById<AppBarLayout>(R.id.app_bar_layout)
            ?: missingView(R.id.app_bar_layout)
        val btnResendCode = view.findViewById<Button>(R.id.btn_resend_code)
            ?: missingView(R.id.btn_resend_code)
        // The layout's root view must be a ConstraintLayout, or this cast throws.
        val rootLayout = view as ConstraintLayout
        val groupInput = view.findViewById<Group>(R.id.group_input)
            ?: missingView(R.id.group_input)
        val guidelineCenterHorizontal = view.findViewById<Guideline>(R.id.guideline_center_horizontal)
            ?: missingView(R.id.guideline_center_horizontal)
        val guidelineCenterVertical = view.findViewById<Guideline>(R.id.guideline_center_vertical)
            ?: missingView(R.id.guideline_center_vertical)
        val inputCode = view.findViewById<EditText>(R.id.input_code)
            ?: missingView(R.id.input_code)
        val inputCode1 = view.findViewById<TextView>(R.id.input_code_1)
            ?: missingView(R.id.input_code_1)
        val inputCode2 = view.findViewById<TextView>(R.id.input_code_2)
            ?: missingView(R.id.input_code_2)
        val inputCode3 = view.findViewById<TextView>(R.id.input_code_3)
            ?: missingView(R.id.input_code_3)
        val inputCode4 = view.findViewById<TextView>(R.id.input_code_4)
            ?: missingView(R.id.input_code_4)
        val inputCode5 = view.findViewById<TextView>(R.id.input_code_5)
            ?: missingView(R.id.input_code_5)
        val inputCode6 = view.findViewById<TextView>(R.id.input_code_6)
            ?: missingView(R.id.input_code_6)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)!!
            ?: missingView(R.id.toolbar)
        val tvInstruction = view.findViewById<TextView>(R.id.tv_instruction)
            ?: missingView(R.id.tv_instruction)
        val tvVerifyUser = view.findViewById<TextView>(R.id.tv_verify_user)
            ?: missingView(R.id.tv_verify_user)
        val waitingIndicator = view.findViewById<ProgressBar>(R.id.waiting_indicator)
            ?: missingView(R.id.waiting_indicator)

        // The arguments are positional, so their order must match the binding constructor's
        // parameter order.
        binding = FragmentActivationCodeBinding(
            rootLayout, appBarLayout, btnResendCode,
            rootLayout, groupInput, guidelineCenterHorizontal, guidelineCenterVertical,
            inputCode, inputCode1, inputCode2, inputCode3, inputCode4, inputCode5,
            inputCode6, toolbar, tvInstruction, tvVerifyUser, waitingIndicator
        )

        // Tapping any of the six boxes focuses the single code field and opens the keyboard, since
        // the boxes only display its text.
        binding!!.inputCode1.setOnClickListener {
            showKeyboard()
        }
        binding!!.inputCode2.setOnClickListener {
            showKeyboard()
        }
        binding!!.inputCode3.setOnClickListener {
            showKeyboard()
        }
        binding!!.inputCode4.setOnClickListener {
            showKeyboard()
        }
        binding!!.inputCode5.setOnClickListener {
            showKeyboard()
        }
        binding!!.inputCode6.setOnClickListener {
            showKeyboard()
        }

        // Submit the code on any editor action of the keyboard.
        binding!!.inputCode.setOnEditorActionListener { _: TextView?, _: Int, _: KeyEvent? ->
            submitCode()
            // Returning true marks the editor action as consumed.
            true
        }

        // Set visual code entry boxes to the entered (input) values.
        binding!!.inputCode.addTextChangedListener(object : SimpleTextWatcher() {
            // Redraws all six boxes on every change. For example, text "123" shows 1, 2, 3, -, -,
            // -. Text longer than six characters shows only its first six, and auto-submit does
            // not fire because the length is not exactly 6.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val code = binding!!.inputCode.text.toString()
                val digits = listOf<TextView>(
                    binding!!.inputCode1, binding!!.inputCode2, binding!!.inputCode3,
                    binding!!.inputCode4, binding!!.inputCode5, binding!!.inputCode6
                )
                for (i in 0..5) {
                    // Show the entered digit, or a dash where none is entered yet
                    val digit = if (code.length > i) code[i] else '-'
                    digits[i].text = digit.toString()
                }

                // Submit once all six digits are entered.
                if (code.length == 6) {
                    // Runs on every change that leaves exactly six characters, so deleting and
                    // retyping the last digit submits again.
                    submitCode()
                }
            }
        })

        // Request a new code
        binding!!.btnResendCode.setOnClickListener {
            // Unlike submitCode, this Intent carries only an action and no extra.
            val context = requireContext()
            val intent = Intent(context, AppVerifyService::class.java)
            intent.action = "com.beldavio.action.RESEND"
            context.startService(intent)
        }

        // The view model is shared with the activity.
        val vm = ViewModelProvider(requireActivity())[ActivationStateViewModel::class.java]

        // Tied to the view's lifecycle, so it stops before onDestroyView clears the binding.
        // Stages 20 and 70 show the progress indicator and hide the input and resend button.
        // Stages 30 and 80 do the reverse and reopen the keyboard. The pairs differ only in the
        // instruction text, and any other value or null leaves the views unchanged.
        vm.state.observe(viewLifecycleOwner) { stage: Int? ->
            if (stage != null) {
                when (stage) {
                    20 -> {
                        binding!!.waitingIndicator.visibility = View.VISIBLE
                        binding!!.groupInput.visibility = View.INVISIBLE
                        binding!!.groupInput.requestLayout()
                        binding!!.tvInstruction.setText(R.string.signup_sending_code)
                        binding!!.btnResendCode.visibility = View.INVISIBLE
                    }
                    30 -> {
                        binding!!.waitingIndicator.visibility = View.INVISIBLE
                        binding!!.groupInput.visibility = View.VISIBLE
                        binding!!.groupInput.requestLayout()
                        binding!!.tvInstruction.setText(R.string.signup_enter_code)
                        binding!!.btnResendCode.visibility = View.VISIBLE
                        showKeyboard()
                    }
                    70 -> {
                        binding!!.waitingIndicator.visibility = View.VISIBLE
                        binding!!.groupInput.visibility = View.INVISIBLE
                        binding!!.groupInput.requestLayout()
                        binding!!.tvInstruction.setText(R.string.signup_checking_code)
                        binding!!.btnResendCode.visibility = View.INVISIBLE
                    }
                    80 -> {
                        binding!!.waitingIndicator.visibility = View.INVISIBLE
                        binding!!.groupInput.visibility = View.VISIBLE
                        binding!!.groupInput.requestLayout()
                        binding!!.tvInstruction.text = getString(R.string.signup_checking_code_error)
                        binding!!.btnResendCode.visibility = View.VISIBLE
                        showKeyboard()
                    }
                }
            }
        }
        // A null value disables the button without changing its text. For example, 15 keeps it
        // disabled with the countdown string formatted with 15, while 0 or a negative value
        // enables it with the plain resend text.
        vm.resendCountdown.observe(viewLifecycleOwner) { resendIn: Int? ->
            if (resendIn == null) {
                binding!!.btnResendCode.isEnabled = false
                return@observe
            }
            if (resendIn > 0) {
                binding!!.btnResendCode.isEnabled = false
                binding!!.btnResendCode.text = getString(R.string.signup_resend_code_in, resendIn)
            } else {
                binding!!.btnResendCode.isEnabled = true
                binding!!.btnResendCode.text = getString(R.string.signup_resend_code)
            }
        }

        // This is the inflated view itself, which was also bound as rootLayout.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once this is null, a pending delayed task from showKeyboard returns without doing
        // anything.
        binding = null
    }

    //endregion Views
}
