/*
 * Shows the app's settings screen from a preference XML and keeps it in step with the server
 * through ApiService calls. Server-side user state arrives through the activity-scoped
 * SettingsViewModel and is copied into the switches. Edits come back through
 * onSharedPreferenceChanged, which sends the matching update request. The fragment only listens
 * for these edits between onResume and onPause. All RxJava subscriptions go into one
 * CompositeDisposable, which is cleared in onStop, and their results are handled on the main
 * thread. The call order is fixed: onAttach injects the fields, onCreate wires the click targets,
 * onCreateView sets viewModel, and onStart reads it.
 */
package com.beldavio.android_app.ui.settings

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.SwitchPreference
import app.api2.ApiService
import app.api.dto.ApiResponse
import app.api.dto.CallRecordingSetting
import app.api.dto.DirectCallSetting
import app.calls.data.Resource
import app.calls.data.User
import app.calls.data.UserPresence
import app.prefs.AppPreferences
import app.prefs.StringPrefLiveData
import app.settings.dialog.BugReportClickListener
import app.settings.dialog.CallerIdsConsumer
import app.settings.dialog.CallerIdsErrorConsumer
import app.settings.dialog.CancelDialogClickListener
import app.settings.dialog.ChatStatusErrorConsumer
import app.settings.dialog.ChatStatusRunnable
import app.settings.dialog.DiscardResultConsumer
import app.settings.dialog.ImageSource
import app.settings.dialog.ImageSourceSelectDialogFragment
import app.settings.dialog.PreferenceUpdateErrorConsumer
import app.settings.dialog.RecordingUpdateErrorConsumer
import app.settings.dialog.SettingsViewModel
import app.settings.dialog.SettingsViewModelFactory
import app.settings.dialog.UnusedResultConsumer
import app.util.AppLog
import app.util.PermissionUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.beldavio.android_app.R
import com.beldavio.android_app.data.UserPresenceChat
import com.beldavio.android_app.ui.settings.accounts.AccountsViewActivity
import com.beldavio.android_app.yaypi.models.ApiUserCallerId
import dagger.android.support.AndroidSupportInjection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.Locale
import javax.inject.Inject
import pub.devrel.easypermissions.EasyPermissions

class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener,
    Preference.OnPreferenceClickListener, EasyPermissions.PermissionCallbacks {
    @Inject
    lateinit var preferences: AppPreferences
    @Inject
    lateinit var yaypiService: ApiService
    @Inject
    lateinit var viewModelFactory: SettingsViewModelFactory
    lateinit var viewModel: SettingsViewModel
    /**
     * Counts taps on the version entry. Nothing in this class resets it, so every tap from the
     * second one on opens the bug report dialog.
     */
    private var versionTapCount = 0
    /**
     * Holds every pending request. clear() in onStop cancels them but leaves the container usable,
     * so onStart and later preference changes can add to it again.
     */
    private val disposables = CompositeDisposable()

    /**
     * Passes the result to EasyPermissions, which calls onPermissionsDenied or
     * onPermissionsGranted back on this fragment because it is passed as the callback.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        // Registered here and unregistered in onPause, so preference writes only trigger server
        // updates while the screen is resumed.
        preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Stores the preference hierarchy state in a Bundle under "android:preferences". It also
     * stores the caller-id list's entries and values, which onCreate reads back using the same two
     * keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val hierarchy: PreferenceGroup? = preferenceScreen
        if (hierarchy != null) {
            val container = Bundle()
            hierarchy.saveHierarchyState(container)
            outState.putBundle("android:preferences", container)
        }

        // The !! throws if the XML has no caller-id preference; entries and values are only stored
        // when they are non-null.
        val caller = preferenceScreen.findPreference<ListPreference>(getString(R.string.pref_cli_key))!!

        val entries = caller.entries
        if (entries != null) {
            outState.putCharSequenceArray("cli_entries", entries)
        }
        val entryValues = caller.entryValues
        if (entryValues != null) {
            outState.putCharSequenceArray("cli_entry_values", entryValues)
        }
    }

    /**
     * Runs on every start, so the media summaries and the chat status are refreshed each time the
     * screen becomes visible again.
     */
    override fun onStart() {
        super.onStart()

        // Chat
        run {
            // Summaries are built from the stored value sets, so they match whatever was saved the
            // last time the screen was shown.
            val mediaWifiPrefs = findPreference<MultiSelectListPreference>(getString(R.string.pref_key_media_auto_download_wifi))!!
            val mediaWifiPrefSet = mediaWifiPrefs.values
            updateMediaSummary(mediaWifiPrefs, mediaWifiPrefSet, getString(R.string.no_media), getString(R.string.all_media))

            val mediaOtherPrefs = findPreference<MultiSelectListPreference>(getString(R.string.pref_key_media_auto_download_other))!!
            val mediaOtherPrefSet = mediaOtherPrefs.values
            updateMediaSummary(mediaOtherPrefs, mediaOtherPrefSet, getString(R.string.no_media), getString(R.string.all_media))
        }

        // Chat status
        run{
            val chatStatus = findPreference<EditTextPreference>(getString(R.string.pref_chat_status_key))!!
            // The listener is applied each time the edit dialog binds its field, not only once.
            chatStatus.setOnBindEditTextListener(EditTextInitializer)
            val text = chatStatus.text
            // A null or empty status shows the placeholder text instead of an empty summary.
            chatStatus.summary = if (TextUtils.isEmpty(text)) getString(R.string.no_chat_status_set) else text

            // viewModel is set in onCreateView, which runs before onStart, but the !! on
            // activeUserUuid throws if no user is active. doOnSuccess re-enables the preference
            // for any response, even one where isSuccess is false. On error only the logger runs.
            disposables.add(
                yaypiService.getUserPresence(viewModel.activeUserUuid!!)!!
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { EnablePreferenceAction(chatStatus).run() }
                    .subscribe({ response ->
                        if (response!!.isSuccess) {
                            val presence = response.result!!
                            val chatStatusText = presence.chat.status
                            // Setting text also stores the server value in the shared preferences,
                            // not just on the screen.
                            chatStatus.text = chatStatusText
                            chatStatus.summary = if (TextUtils.isEmpty(chatStatusText)) getString(R.string.no_chat_status_set) else chatStatusText
                        }
                    },
                        ChatStatusErrorLogger
                    )
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // Any request still running when the screen stops is dropped, and its callbacks never run.
        disposables.clear()
    }

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        // PreferenceFragmentCompat calls this from inside super.onCreate. That is why onCreate can
        // look up preferences right after its super call.
        addPreferencesFromResource(R.xml.preferences)
    }

    override fun onAttach(context: Context) {
        // Injection must happen before any lifecycle code touches the preferences, yaypiService or
        // viewModelFactory fields.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    class BugReportException(detailMessage: String?) : RuntimeException(detailMessage)

    /**
     * Returns true for the five keys it handles and false for every other key. Each key is
     * compared with a fresh getString, in order.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        return when (preference.key) {
            getString(R.string.pref_reset_app_key) -> {
                startActivity(Intent(context, DeviceResetActivity::class.java))
                true
            }
            getString(R.string.pref_version_key) -> {
                // Show a dialog for submitting bug reports once the version has been tapped repeatedly
                if (++versionTapCount >= 2) {
                    activity?.let { activity ->
                        if (isAdded) {
                            // Inflated with a null root because the dialog builder supplies the
                            // parent through setView.
                            val view = layoutInflater.inflate(R.layout.view_submit_bug_report, null)
                            val details: EditText = view.findViewById(R.id.report_details)!!

                            val builder = MaterialAlertDialogBuilder(activity)
                            builder.setView(view)
                            builder.setTitle(R.string.submit_bug_report_title)
                            builder.setMessage(R.string.submit_bug_report_message)
                            // The listener gets this fragment and the details field, so it can
                            // read the typed text when the button is pressed.
                            builder.setPositiveButton(R.string.submit_bug_report_confirm, BugReportClickListener(this, details))
                            builder.setNegativeButton(R.string.cancel, CancelDialogClickListener)

                            builder.show()
                        }
                    }
                }
                true
            }
            getString(R.string.pref_account_key) -> {
                startActivity(Intent(context, AccountsViewActivity::class.java))
                true
            }
            getString(R.string.pref_profile_picture_key) -> {
                // The activity is the dialog's listener: it takes or picks the picture and uploads it.
                ImageSourceSelectDialogFragment.newInstance(mapOf(
                    ImageSource.CAMERA to getString(R.string.profile_image_take_photo),
                    ImageSource.LIBRARY to getString(R.string.profile_image_choose),
                    ImageSource.NONE to getString(R.string.profile_image_remove)
                )).show(parentFragmentManager, "image_source")
                // Returning true marks the click as handled, so no default preference behaviour
                // runs after the dialog is shown.
                true
            }
            getString(R.string.pref_link_device_key) -> {
                startActivity(Intent(context, LinkDeviceActivity::class.java))
                true
            }
            else -> false
        }
    }

    /**
     * The preference lookups below depend on super.onCreate having already inflated the XML
     * through onCreatePreferences. Each !! throws if a key is missing from the XML.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Account preference
        val account = preferenceScreen.findPreference<Preference>(getString(R.string.pref_account_key))!!
        account.onPreferenceClickListener = this
        // Version information
        val version = preferenceScreen.findPreference<Preference>(getString(R.string.pref_version_key))!!
        // The version summary is a fixed string, not read from the package info.
        version.summary = "4.1.1"
        version.onPreferenceClickListener = this
        // Reset button
        val reset = preferenceScreen.findPreference<Preference>(getString(R.string.pref_reset_app_key))!!
        reset.onPreferenceClickListener = this
        // Profile picture and linking another device
        preferenceScreen.findPreference<Preference>(getString(R.string.pref_profile_picture_key))!!.onPreferenceClickListener = this
        preferenceScreen.findPreference<Preference>(getString(R.string.pref_link_device_key))!!.onPreferenceClickListener = this

        // Restores the caller-id choices only when the fragment is recreated. A key that was never
        // saved gives null, which leaves the list empty.
        if (bundle != null) {
            val cli = preferenceScreen.findPreference<ListPreference>(getString(R.string.pref_cli_key))!!
            cli.entries = bundle.getCharSequenceArray("cli_entries")
            cli.entryValues = bundle.getCharSequenceArray("cli_entry_values")
        }
    }

    /**
     * Chooses one of three summaries. An empty set gives noPrefText. A set the same size as
     * entries gives allPrefText. Otherwise the chosen values are mapped to their labels. Example:
     * entries [Images, Video], values [img, vid], set {vid} gives "Video"; set {img, vid} gives
     * the all-media text. Labels are joined in the set's iteration order.
     */
    private fun updateMediaSummary(preference: MultiSelectListPreference, autoDownloadSet: Set<String?>, noPrefText: String?, allPrefText: String?) {
        if (autoDownloadSet.isEmpty()) {
            preference.summary = noPrefText ?: ""
        }
        else if (autoDownloadSet.size == (preference.entries as Array<*>).size && allPrefText != null) {
            preference.summary = allPrefText
        }
        else {
            val entriesUsed = ArrayList<CharSequence>()
            for (media in autoDownloadSet) {
                val index = preference.entryValues?.indexOfLast { it == media } ?: -1
                entriesUsed.add(preference.entries[index])
            }
            preference.summary = TextUtils.join(", ", entriesUsed)
        }
    }

    /**
     * The view model always takes all three flags together. That is why each change handler reads
     * the two unchanged flags from preferences before calling this.
     */
    private fun updateNotificationSettings(isDnd: Boolean, allowInternal: Boolean, isMuted: Boolean) {
        viewModel.updateNotificationSettings(isDnd, allowInternal, isMuted)
    }

    /**
     * Does nothing when no user is active. A null cli is passed on as-is; the anonymous-off branch
     * uses it. Success is ignored, and on failure a toast shows the error message, or the
     * throwable's text when the message is null.
     */
    private fun updateCallerId(cli: String?) {
        val user = viewModel.activeUserUuid
        if (user != null) {
            disposables.add(
                yaypiService.updateCallerId(user, ApiUserCallerId(cli))!!
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(NoOpConsumer, Consumer<Throwable> { throwable ->
                        showToast(this, R.string.yaypi_error_update_caller_id, throwable.message ?: throwable.toString())
                    })
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The view model comes from the activity, so other fragments of the same activity share
        // it. Both observers below stop with the view's lifecycle.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[SettingsViewModel::class.java]
        viewModel.userLiveData.observe(viewLifecycleOwner, Observer { resource: Resource<User> ->
            val user = resource.data
            if (user != null) {
                showActiveUser(user)
            }
        })
        // Reacts to every non-null value stored under "user_uuid". Each one disables the caller-id
        // list and asks the server for that user's caller IDs. The two consumers take this
        // fragment to handle the reply.
        StringPrefLiveData(preferences.sharedPreferences, "user_uuid", null).observe(viewLifecycleOwner, Observer { s: String? ->
            if (s == null) return@Observer
            val cli = findPreference<ListPreference>(getString(R.string.pref_cli_key))!!

            cli.isEnabled = false
            disposables.add(yaypiService.getCallerIds(s)!!
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallerIdsConsumer(this), CallerIdsErrorConsumer(this)))
        })

        return view
    }

    // Mirrors the server-side settings of the active user into the preferences
    private fun showActiveUser(user: User) {
        // Skips the update when the fragment is detached, because findPreference and getString
        // need an attached fragment.
        if (activity != null && isAdded) {
            val account = findPreference<Preference>(getString(R.string.pref_account_key))!!
            account.title = String.format(Locale.US, "%s (%s)", user.displayName, user.username)

            // Each server flag is written to the shared preferences and also applied to the
            // switch. A null callRecording or useDirectCalls counts as false.
            preferences.setBooleanPref(preferences.getString(R.string.pref_recording_key), user.callRecording == true)
            val recording = findPreference<SwitchPreference>(getString(R.string.pref_recording_key))!!
            recording.isChecked = user.callRecording == true
            // The recording switch is greyed out whenever global recording is on, so the user
            // cannot override it.
            recording.isEnabled = !user.globalRecording

            preferences.setBooleanPref(preferences.getString(R.string.pref_on_platform_key), user.useDirectCalls == true)
            val onPlatform = findPreference<SwitchPreference>(getString(R.string.pref_on_platform_key))!!
            onPlatform.isChecked = user.useDirectCalls == true
            onPlatform.isEnabled = true

            preferences.setBooleanPref(preferences.getString(R.string.pref_mute_chat_key), user.muteChatNotifications)
            val muteChat = findPreference<SwitchPreference>(getString(R.string.pref_mute_chat_key))!!
            muteChat.isChecked = user.muteChatNotifications

            val anonymous = findPreference<SwitchPreference>(getString(R.string.pref_anonymous_key))!!
            anonymous.isChecked = user.hasCustomCallerId
            anonymous.isEnabled = true

            val cli = findPreference<ListPreference>(getString(R.string.pref_cli_key))
            // The anonymous summary is only set when the user has no custom caller ID; otherwise
            // the current summary is left alone.
            if (!user.hasCustomCallerId) {
                cli!!.summary = getString(R.string.cli_anonymous)
            }
        }
    }

    @Suppress("NAME_SHADOWING")
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // A null key returns at once. Keys with no preference on this screen, or whose preference
        // is disabled, are ignored too.
        val preference = findPreference<Preference>(key ?: return)
        if (preference != null && preference.isEnabled) {
            if (activity != null && isAdded) {
                when (key) {
                    // The permission is requested only when logging is switched on. A missing
                    // value counts as on. If the user denies it, onPermissionsDenied turns the
                    // switch back off.
                    getString(R.string.pref_log_calls_key) -> if (sharedPreferences.getBoolean(key, true)) {
                        PermissionUtils.requestPermissionsForFragment(this, PERMISSION_WRITE_CALL_LOG, getString(R.string.permission_required_write_call_log), Manifest.permission.WRITE_CALL_LOG)
                    }
                    getString(R.string.pref_default_handler_key) -> {
                        if (sharedPreferences.getBoolean(key, true)) {
                            PermissionUtils.requestPermissionsForFragment(this, PERMISSION_PROCESS_OUTGOING_CALLS, getString(R.string.permission_required_process_outgoing_calls), Manifest.permission.PROCESS_OUTGOING_CALLS)
                        }
                    }
                    // Switching anonymous off sends a null caller ID. Switching it on sends the
                    // stored caller-id value and shows the matching entry as the summary.
                    getString(R.string.pref_anonymous_key) -> {
                        if (!sharedPreferences.getBoolean(key, false)) {
                            updateCallerId(null)
                        }
                        else {
                            val anonymousCli = sharedPreferences.getString(getString(R.string.pref_cli_key), null)
                            val cli = findPreference<ListPreference>(getString(R.string.pref_cli_key))!!
                            cli.summary = cli.entry
                            updateCallerId(anonymousCli)
                        }
                    }
                    // Sends the newly chosen value and replaces the summary with the
                    // human-readable entry for it.
                    getString(R.string.pref_cli_key) -> {
                        val cliValue = sharedPreferences.getString(key, null)
                        updateCallerId(cliValue)
                        val cli = findPreference<ListPreference>(key)!!
                        cli.summary = cli.entry
                    }
                    getString(R.string.pref_recording_key) -> {
                        // Both the request and its error handler need a non-null active user;
                        // without one nothing is sent.
                        val isEnabled = sharedPreferences.getBoolean(key, false)
                        val user = viewModel.activeUserUuid
                        if (user != null) {
                            disposables.add(
                                yaypiService.updateUserRecording(user, CallRecordingSetting(isEnabled))!!
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(UnusedResultConsumer, RecordingUpdateErrorConsumer(this))
                            )
                        }
                    }
                    getString(R.string.pref_on_platform_key) -> {
                        val isEnabled = sharedPreferences.getBoolean(key, false)
                        val user = viewModel.activeUserUuid
                        if (user != null) {
                            disposables.add(
                                yaypiService.updateDirectUser(DirectCallSetting(isEnabled))!!
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(DiscardResultConsumer, PreferenceUpdateErrorConsumer(this))
                            )
                        }
                    }
                    getString(R.string.pref_dnd_key) -> {
                        // Example: turning do-not-disturb on sends (true, stored allowInternal,
                        // stored chatMuted). The other two branches below follow the same pattern
                        // for their own flag.
                        val dnd = sharedPreferences.getBoolean(key, false)
                        val allowInternal = preferences.isInternalAllowed()
                        val chatMuted = preferences.isChatMuted
                        updateNotificationSettings(dnd, allowInternal, chatMuted)
                    }
                    getString(R.string.pref_allow_internal_key) -> {
                        val allowInternal = sharedPreferences.getBoolean(key, false)
                        val dnd = preferences.isDoNotDisturb
                        val chatMuted = preferences.isChatMuted
                        updateNotificationSettings(dnd, allowInternal, chatMuted)
                    }
                    getString(R.string.pref_mute_chat_key) -> {
                        val chatMuted = sharedPreferences.getBoolean(key, false)
                        val dnd = preferences.isDoNotDisturb
                        val allowInternal = preferences.isInternalAllowed()
                        updateNotificationSettings(dnd, allowInternal, chatMuted)
                    }
                    getString(R.string.pref_chat_status_key) -> {
                        val chatStatus = sharedPreferences.getString(key, null)
                        val user = viewModel.activeUserUuid
                        if (user != null) {
                            // The success handler gets the status that was sent, so it can work
                            // with that exact text.
                            disposables.add(
                                yaypiService.updatePresenceChat(UserPresenceChat(chatStatus))!!
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(ChatStatusRunnable(this, chatStatus), ChatStatusErrorConsumer(this))
                            )
                        }
                    }
                    getString(R.string.pref_key_media_auto_download_wifi) -> {
                        // The cast depends on this key being a MultiSelectListPreference in the
                        // XML, as onStart also assumes.
                        val multiSelectListPreference = preference as MultiSelectListPreference
                        val mediaPrefSet = multiSelectListPreference.values
                        updateMediaSummary(multiSelectListPreference, mediaPrefSet, getString(R.string.no_media), getString(R.string.all_media))
                    }
                    getString(R.string.pref_key_media_auto_download_other) -> {
                        val multiSelectListPreference = preference as MultiSelectListPreference
                        val mediaPrefSet = multiSelectListPreference.values
                        updateMediaSummary(multiSelectListPreference, mediaPrefSet, getString(R.string.no_media), getString(R.string.all_media))
                    }
                }
            }
        }
    }

    /**
     * Capitalises sentences and selects the existing text when the field gets focus, so typing
     * replaces the old status.
     */
    object EditTextInitializer : EditTextPreference.OnBindEditTextListener {
        override fun onBindEditText(editText: EditText) {
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            editText.setSelectAllOnFocus(true)
            editText.selectAll()
        }
    }

    companion object {
        private const val TAG = "SettingsFragment"
        /**
         * The request codes let onPermissionsDenied tell which switch to turn back off.
         */
        private const val PERMISSION_WRITE_CALL_LOG = 1
        private const val PERMISSION_PROCESS_OUTGOING_CALLS = 2

        @Suppress("NAME_SHADOWING")
        @JvmStatic
        fun showToast(fragment: SettingsFragment, @StringRes stringId: Int, vararg formatArgs: Any?) {
            fragment.activity?.let { activity ->
                if (fragment.isAdded) {
                    val message = activity.getString(stringId, *formatArgs)
                    AppLog.log(Log.WARN, TAG, message)
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // Turns the matching switch off again for the listed permissions
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Both the request code and the denied permission must match before the switch is reset.
        if (requestCode == PERMISSION_WRITE_CALL_LOG && perms.contains(Manifest.permission.WRITE_CALL_LOG)) {
            val preference = findPreference<SwitchPreference>(getString(R.string.pref_log_calls_key))!!
            preference.isChecked = false
        }
        if (requestCode == PERMISSION_PROCESS_OUTGOING_CALLS && perms.contains(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            val preference = findPreference<SwitchPreference>(getString(R.string.pref_default_handler_key))!!
            preference.isChecked = false
        }
    }

    /**
     * Nothing more is needed here, because the switch is already on when permission is granted.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so changes made while paused do not send any
        // requests.
        preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Used as the doOnSuccess step in onStart to turn the chat status preference back on.
     */
    private class EnablePreferenceAction(private val preference: EditTextPreference) : Action {
        override fun run() {
            preference.isEnabled = true
        }
    }

    /**
     * Only logs the failure; the chat status summary keeps whatever it showed before.
     */
    private object ChatStatusErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            AppLog.log(Log.WARN, TAG, "Failed to check chat status: $error")
        }
    }

    /**
     * Used as the success handler for caller-id updates, where only errors need handling.
     */
    private object NoOpConsumer : Consumer<ApiResponse<*>?> {
        override fun accept(response: ApiResponse<*>?) {
        }
    }
}
