/*
 * Runs the pre-activation choice screen, where the user either enters a phone number to verify or
 * scans a barcode to pair this device. onCreateView builds the binding, the view model, the
 * Credentials API client and a SoftInputHelper. It then attaches ActionClickListener codes 0 to 3
 * to four views, and those listeners and the companion's country picker read these public fields
 * back. A typed or hinted number ends in requestVerification, which hands it to AppVerifyService.
 * A scanned barcode instead goes through an Rx chain that toggles the view model's loading flag,
 * and the screen observes that flag to swap between the form and the progress bar.
 */
package com.beldavio.android_app.ui.activation

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.beldavio.android_app.R
import com.beldavio.android_app.activation.AppVerifyService
import com.beldavio.android_app.ui.settings.BarcodeScanningActivity
import app.account.activation.AccountConnectViewModel
import app.account.activation.AccountConnectViewModelFactory
import app.account.activation.ChoiceCancelListener
import app.account.activation.ChoiceFocusRunnable
import app.account.activation.ChoiceSelectListener
import app.account.activation.LinkDeviceErrorConsumer
import app.account.activation.LoadingStartConsumer
import app.account.activation.LoadingStopAction
import app.account.activation.MainNavigationAction
import app.account.activation.PairDeviceFunction
import app.activation.flow.FcmTokenSource
import app.ui.binding.FragmentActivationChoiceBinding
import app.util.AppLog
import app.util.CountryCodes
import app.ui.BaseFragment
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

/**
 * 認証／ログイン前の選択画面のフラグメントです。
 */
class ActivationChoiceFragment : BaseFragment() {

    /**
     * Holds the pairing subscription and is cleared in onDestroy, so a chain started from RC_QR
     * keeps running until the fragment itself is destroyed, not just its view.
     */
    private val disposables = CompositeDisposable()

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! here and in
     * ActionClickListener depends on that window.
     */
    var binding: FragmentActivationChoiceBinding? = null
    var focusHelper: SoftInputHelper? = null
    /**
     * The region last passed to updateCountryDisplay; submitPhoneNumber uses it for both the
     * "+code" prefix and parsing.
     */
    var regionCode: String? = null

    lateinit var viewModel: AccountConnectViewModel
    /**
     * Must be assigned before onCreateView reads it, or the lateinit access throws.
     */
    lateinit var viewModelFactory: AccountConnectViewModelFactory

    /** Google Play services API. */
    var apiClient: GoogleApiClient? = null

    /**
     * ソフトウェアキーボードを操作するためのヘルパークラスです。
     */
    inner class SoftInputHelper(val focusView: View) {
        /**
         * Tied to the main looper, so the runnables that focusPhoneField posts run on the UI
         * thread.
         */
        val handler = Handler(Looper.getMainLooper())
        val inputMethodManager: InputMethodManager
        val delayMillis = 250
        init {
            // Calls requireContext, so the helper can only be built while the fragment is
            // attached, which is why it is created in onCreateView.
            inputMethodManager =
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the fragment add its complete item to the menu; the loading observer later switches
        // this off and on.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val navController = Navigation.findNavController(view)
        val appBarConfig = AppBarConfiguration.Builder(navController.graph).build()

        // The layout's toolbar becomes the activity's action bar, and NavigationUI keeps its title
        // and up button matched to the nav graph's current destination.
        val toolbar: Toolbar = view.findViewById<Toolbar>(R.id.toolbar)!!
        (requireActivity() as AppCompatActivity).setSupportActionBar(toolbar)
        NavigationUI.setupWithNavController(toolbar, navController, appBarConfig)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLog.log(Log.DEBUG, TAG, "onActivityResult(): resultCode=$resultCode")

        // The request codes match the ones ActionClickListener uses when it starts the hint picker
        // and the scanner.
        when (requestCode) {
            RC_HINT -> {
                // Obtain the phone number from the result
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val credential: Credential? = data.getParcelableExtra(Credential.EXTRA_KEY)

                    // The credential id carries the picked number; a missing credential or id
                    // returns without refocusing the field.
                    val phoneNumber = credential?.id ?: return

                    AppLog.log(Log.DEBUG, TAG, "onActivityResult(): phoneNumber=$phoneNumber")

                    // A number from the hint picker skips the confirmation dialog that
                    // submitPhoneNumber shows for typed numbers.
                    requestVerification(phoneNumber)
                } else {
                    // Focus the phone number field again.
                    focusPhoneField()
                }
            }
            RC_QR -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Throws if the scanner returns OK without EXTRA_BARCODE_VALUE.
                    val barcodeValue = data.getStringExtra(BarcodeScanningActivity.EXTRA_BARCODE_VALUE)!!
                    // Pair this device only if pairing has not already started.
                    if (!viewModel.isInitialLoading) {
                        val context = requireContext()
                        // PairDeviceFunction flat-maps the Single from FcmTokenSource into a
                        // Completable that carries the scanned value. doOnSubscribe and doFinally
                        // hand the view model to the loading start and stop callbacks. Results are
                        // observed on the main thread before MainNavigationAction or
                        // LinkDeviceErrorConsumer receives them.
                        val dis = Single.create(FcmTokenSource(viewModel.activationRepository))
                                .flatMapCompletable(PairDeviceFunction(viewModel, context, barcodeValue))
                                .doOnSubscribe(LoadingStartConsumer(viewModel))
                                .doFinally(LoadingStopAction(viewModel))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(MainNavigationAction(this), LinkDeviceErrorConsumer(this))
                        disposables.add(dis)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentActivationChoiceBinding.inflate(inflater, container, false)

        // Get AccountConnectViewModel
        viewModel = ViewModelProvider(this, viewModelFactory).get(AccountConnectViewModel::class.java)

        // Build a GoogleApiClient with Credentials API
        val builder = GoogleApiClient.Builder(requireContext())
                .addApi(Auth.CREDENTIALS_API)
        // The client is built but not connected here; ActionClickListener passes it to
        // getHintPickerIntent.
        apiClient = builder.build()

        binding!!.inputPhoneNumber.imeOptions = EditorInfo.IME_ACTION_GO
        // Any editor action, not only Go, submits the number, and returning true consumes the
        // event.
        binding!!.inputPhoneNumber.setOnEditorActionListener { _, _, _ ->
            submitPhoneNumber()
            true
        }
        // Must exist before the focusPhoneField call below and before any click on the phone
        // field.
        focusHelper = SoftInputHelper(binding!!.inputPhoneNumber)

        // Each integer picks a branch in ActionClickListener.onClick: 0 and 1 open the country
        // picker, 2 handles the phone field, and 3 opens the barcode scanner.
        binding!!.tvCountryName.setOnClickListener(ActionClickListener(0, this))
        binding!!.tvCountryCode.setOnClickListener(ActionClickListener(1, this))
        binding!!.inputPhoneNumber.setOnClickListener(ActionClickListener(2, this))
        binding!!.tvActivateSecondDevice.setOnClickListener(ActionClickListener(3, this))

        // Set country name and code by locale.
        val locale = Locale.getDefault()
        // The default country comes from the device locale; for example, "JP" shows +81 and
        // Japan's name.
        updateCountryDisplay(locale.country)

        focusPhoneField()

        // Start to load app's countries asynchronously.
        CountryCodes.LoadCountriesTask().execute()

        // When processing is true, the complete item and the form are hidden and the progress bar
        // is shown; false or null restores them.
        viewModel.loading.observe(viewLifecycleOwner, Observer { processing ->
            val visible = processing == true
            // Show or hide menu item for complete authentication.
            setHasOptionsMenu(!visible)

            if (visible) {
                binding!!.progressBar.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the form's space in the layout while the
                // progress bar shows.
                binding!!.groupActivateForm.visibility = View.INVISIBLE
            } else {
                binding!!.progressBar.visibility = View.INVISIBLE
                binding!!.groupActivateForm.visibility = View.VISIBLE
            }
            // Request re-layout.
            binding!!.groupActivateForm.requestLayout()
        })

        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()

        disposables.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this point binding!! throws; requestVerification uses binding?. so it can still
        // run without a view.
        binding = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.complete, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
            R.id.action_complete -> {
                submitPhoneNumber()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    /**
     * 電話番号の入力フィールドにフォーカスを当てます。
     */
    fun focusPhoneField() {
        // Focus is applied after delayMillis, which is 250 ms, on the main handler, and
        // ChoiceFocusRunnable is given the whole helper.
        focusHelper!!.handler.postDelayed(
                ChoiceFocusRunnable(focusHelper!!),
                focusHelper!!.delayMillis.toLong())
    }

    /**
     * 国コード、国名のテキストを更新します。
     */
    fun updateCountryDisplay(regionCode: String?) {
        // Region "JP" gives 81; an unknown region gives 0, which then displays as "+0".
        val countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode)
        val locale = Locale.getDefault()
        val countryName = CountryCodes.getCountryName(regionCode, locale)

        // Save current region code.
        this.regionCode = regionCode

        binding!!.tvCountryCode.text = String.format(Locale.getDefault(), "+%d", countryCode)
        binding!!.tvCountryName.text = countryName
    }

    /**
     * 電話番号を送信します。
     */
    private fun submitPhoneNumber()
    {
        // Example: with region "JP", the input "9012345678" has no "+" and doesn't start with
        // "81", so it becomes "+819012345678". A local number whose digits happen to begin with
        // the country code is left without the prefix.
        val countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode)
        var numberString = binding!!.inputPhoneNumber.text.toString()
        // Locale.US keeps ASCII digits in the prefix, for example "+81".
        val prefix = String.format(Locale.US, "+%d", countryCode)
        // Prepend the country code if the number has no plus sign and doesn't start with the code.
        if (!numberString.startsWith("+") && !numberString.startsWith(countryCode.toString())) {
            numberString = prefix + numberString
        }

        // Get the default "E.164" format, like '+81(国番号)9012345678'.
        var parsedNumber: String? = null
        if (!TextUtils.isEmpty(numberString)) {
            val numberUtil = PhoneNumberUtil.getInstance()
            // Text that can't be parsed becomes null and leads to the invalid-number toast, the
            // same as a number that fails isPossibleNumber, which checks length rather than full
            // validity.
            val number = try {
                numberUtil.parse(numberString, regionCode)
            } catch (e: NumberParseException) {
                null
            }
            if (number != null && numberUtil.isPossibleNumber(number)) {
                parsedNumber = numberUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164)
            }
        }

        if (parsedNumber == null) {
            Toast.makeText(requireContext(), R.string.signup_invalid_number, Toast.LENGTH_SHORT)
            .show()
        } else {
            val builder = MaterialAlertDialogBuilder(requireContext())
            builder.setTitle(R.string.signup_confirm_number)
            builder.setMessage(parsedNumber)
            // Only Yes starts verification; Edit cancels the dialog through CancelClickListener
            // and leaves the typed text in place.
            builder.setPositiveButton(R.string.yes) { _: DialogInterface, _: Int ->
                requestVerification(parsedNumber)
            }
            builder.setNegativeButton(R.string.edit, CancelClickListener)
            builder.show()
        }
    }

    fun requestVerification(phoneNumber: String) {
        // Without an attached context nothing happens, not even disabling the field.
        context?.let { ctx ->
            binding?.inputPhoneNumber?.isEnabled = false
            val authIntent = Intent(ctx, AppVerifyService::class.java)
            authIntent.action = "com.beldavio.action.VERIFY"
            // The service gets the number only through these literal extras, with the method fixed
            // at 1.
            authIntent.putExtra(
                    "com.beldavio.extra.VERIFY_METHOD",
                    1)
            authIntent.putExtra(
                    "com.beldavio.extra.VERIFY_METHOD_VALUE",
                    phoneNumber)

            ctx.startService(authIntent)
        }
    }

    companion object {
        const val TAG = "ActivationChoiceFragment"
        /**
         * These request codes are shared with ActionClickListener and checked in onActivityResult.
         */
        const val RC_HINT = 1
        const val RC_QR = 2

        /**
         * 国選択画面を表示します。
         */
        fun showCountryPicker(fragment: ActivationChoiceFragment)
        {
            val countryCodes = CountryCodes.getCountryNames() // <country name, country code> の仕様
            // The dialog items follow the map's key order, and ChoiceSelectListener receives the
            // same array and map. The !! above throws when getCountryNames returns null.
            val countryNames = countryCodes!!.keys.toTypedArray<CharSequence>() // 表示用の選択肢を配列に変換
            val dlgBldr = MaterialAlertDialogBuilder(fragment.requireContext())
            dlgBldr.setTitle(R.string.signup_choose_country)
            dlgBldr.setItems(
                    countryNames,
                    ChoiceSelectListener(fragment, countryNames, countryCodes))
            dlgBldr.setNegativeButton(R.string.cancel, ChoiceCancelListener)
            dlgBldr.show()
        }
    }

}
