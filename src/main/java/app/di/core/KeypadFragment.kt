/*
 * Shows a phone keypad whose keys type into a number field that has no soft keyboard, play DTMF
 * tones and keep a shared SearchViewModel's query in step with that field. onCreateView builds the
 * binding, wires the touch, click and long-click handlers and observes the view model. Each edit
 * path writes the field and then calls setQuery, while the searchText observer writes the query
 * back into the field, and a text watcher stops that loop. Connection state decides whether the
 * dial button works and which line the user display shows. The host activity must implement
 * Listener; a long press on '*' opens a short code picker, whose result onActivityResult merges
 * into the number.
 */
package app.di.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.ui.BaseFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.short_codes.ShortCodesActivity
import app.util.AppLog
import app.ui.binding.CallScreenBinding
import app.ui.binding.KeypadBinding
import app.ui.action.SimpleTextWatcher
import javax.inject.Inject
import kotlin.math.min

/**
 * <h3>Class description</h3>
 *
 * <p>
 * Presents keypad to user within an embedded fragment.
 * <p>
 */
class KeypadFragment : BaseFragment() {

    /**
     * Stays null when creation fails in onCreateView and after onDestroyView; key presses then
     * skip the tone through the safe call.
     */
    private var toneGenerator: ToneGenerator? = null
    /**
     * Set only between onCreateView and onDestroyView; every handler dereferences it with !!, so
     * none may run outside that window.
     */
    private var binding: CallScreenBinding? = null
    /**
     * The host activity, set in onAttach; the click and long-click handlers pass dial and
     * clear-all requests out through it.
     */
    private var listener: Listener? = null

    /**
     * Scoped to the activity in onCreateView, so other fragments of the same activity share its
     * query and user data; it must be set before any key or text event reaches a handler.
     */
    private lateinit var viewModel: SearchViewModel

    @Inject
    lateinit var viewModelFactory: SearchViewModelFactory

    /**
     * Mirrors the last connection state seen; the user observer writes the display only while this
     * is true, so the offline message is not overwritten.
     */
    private var dialEnabled: Boolean = false

    /**
     * Last user line built by the user observer, kept so the connection observer can restore it
     * when the connection returns; null until user data arrives.
     */
    private var userDisplayText: String? = null

    interface Listener {
        /**
         * Receives the display text as typed; the query has already been cleared when this is
         * called.
         */
        fun onDial(number: String)
        /**
         * Raised by a long press on the key that types "1".
         */
        fun onClearAll()
    }


    companion object {
        /**
         * Serves both as the first handler index code and as position zero in the text.
         */
        const val ZERO_INDEX = 0
    }

    /**
     * Relies on onCreateView having already set the binding, which the fragment lifecycle
     * guarantees; the toolbar becomes the activity's action bar.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity() as AppCompatActivity
        activity.setSupportActionBar(binding!!.toolbar)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 is the one the '*' long press uses to open ShortCodesActivity; cancelled
        // or empty results leave the number unchanged.
        if (requestCode == 1 && data != null && resultCode == Activity.RESULT_OK) {
            // Prefix the number with '*' and the returned short code, dropping a short code
            // ('*' and the two characters after it) already at the start.
            val existingText: CharSequence = binding!!.numberDisplay.text
            // With "*12345" the suffix is "345"; with "*1", min caps the start at 2 and the suffix
            // is empty; text not starting with '*' is kept whole.
            val existingSuffix =
                if (!existingText.isNullOrEmpty() && existingText[ZERO_INDEX] == '*')
                    existingText.subSequence(min(3, existingText.length), existingText.length)
                else existingText

            // A returned code of "99" on "*12345" gives "*99345".
            val value =
                String.format("*%s%s", data.getStringExtra("com.beldavio.extra.SHORT_CODE"), existingSuffix)
            setNumberText(value)
            // Moves the cursor to the end so further keys append after the new text; the query is
            // then set to match.
            binding!!.numberDisplay.setSelection(value.length)
            viewModel.setQuery(value)
        }
    }

    /**
     * <h3>Function description</h3>
     *
     * <p>
     * Callback on the attached lifecycle hook which passes in the activity context we are attached to.
     * <p>
     *
     * @param[context] A reference to the activity context we have attached to.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails fast when the host can't take dial and clear-all callbacks, since the handlers
        // dereference listener with !!.
        if (context !is Listener) {
            throw ClassCastException("$context" + "must implement KeypadFragment.Listener")
        }
        listener = context

    }

    /**
     * Replaces the whole text of the number display with the given text.
     *
     * @param text to be shown
     */
    fun setNumberText(text: CharSequence) {
        // Edits the field's Editable in place, so the text watcher fires with the new content.
        val digits = binding!!.numberDisplay.editableText
        digits.replace(0, digits.length, text)
    }

    /**
     * <h3>Function description</h3>
     *
     * <p>
     * Responsible for hooking up the fragment and its constituent elements when a layout
     * is to be inflated for the fragment.
     * <p>
     *
     * @param[inflater] Instance to use when inflating the layouts / binding for the fragment.
     * @param[group] Used to generate LayoutParams for the View.
     * @param[savedInstanceState] Provides a means to reference the previous saved state of the activity if the fragment has been re-created.
     * @return View instance which has now been inflated within this fragment.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        // Volume 50 on the DTMF stream; construction can throw, in which case toneGenerator stays
        // null and the keys still type.
        try {
            @Suppress("MagicNumber")
            toneGenerator = ToneGenerator(AudioManager.STREAM_DTMF, 50)
        } catch (rte: RuntimeException) {
            AppLog.log(Log.WARN, "KeypadFragment", "ToneGenerator DTMF init failed: $rte")
            AppLog.logException(rte)
            // We'll just not play DTMF tone. Other functionality is not affected.
        }

        // Inflated unattached; the root must be a ConstraintLayout, as the cast below requires.
        val view = inflater.inflate(R.layout.fragment_keypad, group, false)

        // Bind the layout's views; the id of the first view not found is reported.
        var missingId = R.id.app_bar_layout
        // Each lookup records its id before searching, so when one returns null the labelled
        // return leaves the block with null and the thrown message names that id. The root view
        // fills both ConstraintLayout slots of the binding.
        binding = run bind@{
            val appBarLayout = view.findViewById<AppBarLayout>(R.id.app_bar_layout) ?: return@bind null
            missingId = R.id.clear_number_button
            val imageView = view.findViewById<ImageView>(R.id.clear_number_button) ?: return@bind null
            missingId = R.id.dial_button
            val fab = view.findViewById<FloatingActionButton>(R.id.dial_button) ?: return@bind null
            missingId = R.id.divider
            val divider = view.findViewById<View>(R.id.divider) ?: return@bind null
            val constraintLayout = view as ConstraintLayout
            missingId = R.id.keypad
            val keypadView = view.findViewById<View>(R.id.keypad) ?: return@bind null
            // A separate binding is made for the included keypad view.
            val keypadBinding = KeypadBinding.bind(keypadView)
            missingId = R.id.number_display
            val numberDisplay = view.findViewById<EditText>(R.id.number_display) ?: return@bind null
            missingId = R.id.toolbar
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar) ?: return@bind null
            missingId = R.id.user_display
            val userDisplay = view.findViewById<TextView>(R.id.user_display) ?: return@bind null

            CallScreenBinding(constraintLayout, appBarLayout, imageView, fab, divider, constraintLayout, keypadBinding, numberDisplay, toolbar, userDisplay)
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))

        with(binding!!) {
            // TYPE_NULL and no soft input on focus keep the system keyboard away, so only the
            // keypad writes; selectable text still lets the user place the cursor and select
            // ranges that the handlers replace or delete.
            numberDisplay.inputType = InputType.TYPE_NULL or InputType.TYPE_CLASS_PHONE
            numberDisplay.showSoftInputOnFocus = false

            numberDisplay.setTextIsSelectable(true)

            numberDisplay.addTextChangedListener(object : SimpleTextWatcher() {
                // The searchText observer writes the query into this field, which fires this
                // watcher; skipping text that already equals the query, ignoring case, stops that
                // round trip from calling setQuery again.
                override fun afterTextChanged(s: Editable) =
                    if (!s.toString().equals(viewModel.searchText.value, ignoreCase = true))
                        viewModel.setQuery(s.toString())
                    else
                        Unit
            })

            // The first argument is the character each view types and the second its tone, so key1
            // types "0", key2 types "1" and the '#' key plays the DTMF pound tone.
            dialpad.key2.setOnTouchListener(KeypadTouchListener("1", ToneGenerator.TONE_DTMF_1))
            dialpad.key3.setOnTouchListener(KeypadTouchListener("2", ToneGenerator.TONE_DTMF_2))
            dialpad.key4.setOnTouchListener(KeypadTouchListener("3", ToneGenerator.TONE_DTMF_3))
            dialpad.key5.setOnTouchListener(KeypadTouchListener("4", ToneGenerator.TONE_DTMF_4))
            dialpad.key6.setOnTouchListener(KeypadTouchListener("5", ToneGenerator.TONE_DTMF_5))
            dialpad.key7.setOnTouchListener(KeypadTouchListener("6", ToneGenerator.TONE_DTMF_6))
            dialpad.key8.setOnTouchListener(KeypadTouchListener("7", ToneGenerator.TONE_DTMF_7))
            dialpad.key9.setOnTouchListener(KeypadTouchListener("8", ToneGenerator.TONE_DTMF_8))
            dialpad.key0.setOnTouchListener(KeypadTouchListener("9", ToneGenerator.TONE_DTMF_9))
            dialpad.key1.setOnTouchListener(KeypadTouchListener("0", ToneGenerator.TONE_DTMF_0))
            dialpad.keyStar.setOnTouchListener(KeypadTouchListener("*", ToneGenerator.TONE_DTMF_S))
            dialpad.keyHash.setOnTouchListener(KeypadTouchListener("#", ToneGenerator.TONE_DTMF_P))

            // Long-press codes are 0 on the key typing "0", 1 on the key typing "1" and 2 on '*';
            // these fire alongside the touch listeners because onTouch returns false.
            dialpad.key1.setOnLongClickListener(KeypadLongClickListener(ZERO_INDEX, this@KeypadFragment))
            dialpad.key2.setOnLongClickListener(KeypadLongClickListener(1, this@KeypadFragment))
            dialpad.keyStar.setOnLongClickListener(KeypadLongClickListener(2, this@KeypadFragment))

            // Click codes 0 and 1 select dialling and deleting in KeypadClickListener; long-press
            // code 3 clears the whole number.
            dialButton.setOnClickListener(KeypadClickListener(ZERO_INDEX, this@KeypadFragment))
            clearNumberButton.setOnClickListener(KeypadClickListener(1, this@KeypadFragment))
            clearNumberButton.setOnLongClickListener(KeypadLongClickListener(3, this@KeypadFragment))
        }

        viewModel = ViewModelProvider(requireActivity(), viewModelFactory).get(SearchViewModel::class.java)
        // Rebuilds the user line each time user data changes and caches it; it reaches the view
        // only while dialling is enabled.
        viewModel.userLiveData.observe(viewLifecycleOwner) { resource ->
            resource.data?.let { user ->
                val number = user.number
                // Show the user's own number when it is to be shown and known, else the extension.
                userDisplayText = if (user.hasCustomCallerId && number != null) {
                    // Numbers without a country code are parsed as UK ones and shown in national
                    // format; an unparsable number is shown as stored.
                    val formattedNumber = try {
                        val phoneNumberUtil = PhoneNumberUtil.getInstance()
                        phoneNumberUtil.format(phoneNumberUtil.parse(number, "GB"), PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
                    } catch (_: NumberParseException) {
                        number
                    }
                    getString(R.string.keypad_number_display, formattedNumber)
                } else {
                    getString(R.string.keypad_ext_display, user.extension)
                }
                if (dialEnabled) binding!!.userDisplay.text = userDisplayText
            }
        }
        // A null state counts as disconnected, so the button is disabled and dimmed and the
        // offline message is shown. On reconnect the cached user line comes back, which is empty
        // text if no user data has arrived yet.
        viewModel.connectionState.observe(viewLifecycleOwner) { connectionState ->
            if (connectionState != null && connectionState.connected) {
                dialEnabled = true
                binding!!.dialButton.isEnabled = true
                binding!!.dialButton.alpha = 1F
                binding!!.userDisplay.text = userDisplayText
            } else {
                dialEnabled = false
                binding!!.dialButton.isEnabled = false
                binding!!.dialButton.alpha = 0.5F
                binding!!.userDisplay.setText(R.string.no_internet_connection)
            }
        }

        // Pushes query changes into the field; a null query leaves the text as it is.
        viewModel.searchText.observe(viewLifecycleOwner) {
            it?.let { setNumberText(it) }
        }

        return binding!!.root
    }

    /**
     * <h3>Function description</h3>
     *
     * <p>
     * Function defined on the view lifecycle which is executed when the view for the fragment
     * is destroyed.
     * <p>
     *
     * <p>
     * Drops the binding and releases the DTMF tone generator.
     * <p>
     */
    override fun onDestroyView() {
        // After this no handler may touch the binding; the generator is released and a new one is
        // made in the next onCreateView.
        super.onDestroyView()
        binding = null
        if (toneGenerator != null) {
            toneGenerator!!.release()
            toneGenerator = null
        }
    }

    /**
     * Long-press handler whose action is picked by an index code fixed in onCreateView; an unknown
     * code throws.
     */
    inner class KeypadLongClickListener(private val index: Int, private val fragment: KeypadFragment) : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            when (index) {
                // Key 0: insert '+', or turn a 0 just before the cursor into '+'.
                ZERO_INDEX -> {
                    // The touch listener has already typed "0" on press, so with "44" and the
                    // cursor at 2 the press gives "440" and the long press turns it into "44+";
                    // with no 0 before the cursor, '+' is inserted.
                    val digits = fragment.binding!!.numberDisplay.editableText
                    val start = fragment.binding!!.numberDisplay.selectionStart
                    if (start > ZERO_INDEX && digits[start - 1] == '0') {
                        digits.replace(start - 1, start, "+")
                    } else {
                        digits.insert(start, "+")
                    }
                    fragment.viewModel.setQuery(fragment.binding!!.numberDisplay.text.toString())
                    return true
                }
                // Key 1.
                1 -> {
                    fragment.listener!!.onClearAll()
                    return true
                }
                // Key '*': drop the '*' just typed and let the user pick a short code.
                2 -> {
                    // Enabled by default when the preference is unset.
                    val prefs = fragment.viewModel.preferences
                    val key = prefs.getString(R.string.pref_longpress_shortcodes_key)
                    if (prefs.prefs.getBoolean(key, true)) {
                        // Removes the '*' that the press itself typed before the picker opens, so
                        // onActivityResult builds the prefix on the remaining text.
                        val start = fragment.binding!!.numberDisplay.selectionStart
                        if (start > ZERO_INDEX && fragment.binding!!.numberDisplay.text[start - 1] == '*') {
                            fragment.binding!!.numberDisplay.editableText.delete(start - 1, start)
                        }
                        fragment.viewModel.setQuery(fragment.binding!!.numberDisplay.text.toString())

                        // Request code 1 ties the result to onActivityResult.
                        @Suppress("DEPRECATION")
                        fragment.startActivityForResult(Intent(fragment.requireContext(), ShortCodesActivity::class.java), 1)
                    }
                    return true
                }
                // Clear button: clear the whole number.
                3 -> {
                    // Only the query is cleared here; the field itself is not edited.
                    fragment.viewModel.setQuery("")
                    return true
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Types on ACTION_DOWN rather than on release, so text appears at first contact; returning
     * false leaves the event to the view, so long presses still fire.
     */
    inner class KeypadTouchListener(private val value: String, private val tone: Int) : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                    var value = value
                    // A selection is replaced by the typed character and collapsed to its end;
                    // otherwise the character goes in at the cursor.
                    if (binding!!.numberDisplay.hasSelection()) {
                        val digits = binding!!.numberDisplay.editableText
                        digits.replace(binding!!.numberDisplay.selectionStart, binding!!.numberDisplay.selectionEnd, value)
                        binding!!.numberDisplay.setSelection(binding!!.numberDisplay.selectionEnd)
                    } else {
                        val digits = binding!!.numberDisplay.editableText
                        digits.insert(binding!!.numberDisplay.selectionStart, value)
                    }
                    viewModel.setQuery(binding!!.numberDisplay.text.toString())
                    // Plays a 200 ms tone, skipped when the generator could not be made.
                    toneGenerator?.startTone(tone, 200)
                }
            }
            return false
        }
    }

    /**
     * Click handler whose action is picked by an index code; an unknown code throws.
     */
    inner class KeypadClickListener(private val index: Int, private val fragment: KeypadFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            when (index) {
                // Dial button: dial the number shown.
                ZERO_INDEX -> run {
                    // The text is read before the query is cleared, so the listener gets the
                    // number as shown; an empty field does nothing.
                    val sequence = fragment.binding!!.numberDisplay.text.toString()
                    if (!TextUtils.isEmpty(sequence)) {
                        fragment.viewModel.setQuery("")
                        fragment.listener!!.onDial(sequence)
                    }
                }
                // Clear button: delete the selection, or the character before the cursor.
                1 -> run {
                    v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                    if (fragment.binding!!.numberDisplay.hasSelection()) {
                        val digits = fragment.binding!!.numberDisplay.editableText
                        digits.delete(fragment.binding!!.numberDisplay.selectionStart, fragment.binding!!.numberDisplay.selectionEnd)
                        fragment.viewModel.setQuery(fragment.binding!!.numberDisplay.text.toString())
                    } else {
                        // There is nothing to delete at the start; otherwise, with "123" and the
                        // cursor at 3, the result is "12".
                        if (fragment.binding!!.numberDisplay.selectionStart == ZERO_INDEX) return
                        val digits = fragment.binding!!.numberDisplay.editableText
                        digits.delete(fragment.binding!!.numberDisplay.selectionStart - 1, fragment.binding!!.numberDisplay.selectionStart)
                        fragment.viewModel.setQuery(fragment.binding!!.numberDisplay.text.toString())
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }
}
