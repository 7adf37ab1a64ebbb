/*
 * Backs the settings dialog by exposing the active user's details and a pair-code request state as
 * LiveData, and by starting network calls through the repository's service. Pair-code requests are
 * RxJava subscriptions held in one CompositeDisposable, which is disposed when the view model is
 * cleared. The presence update runs as a coroutine in viewModelScope. The avatar upload is
 * returned as a cold Completable, so the caller subscribes to it and owns its lifetime.
 */
package app.settings.dialog

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.dto.PairCodeResponse
import app.calls.data.ApiResponse
import app.calls.data.SharedFile
import app.calls.data.Resource
import app.calls.data.Status2 as Status
import app.calls.data.User
import app.calls.data.UserRepository
import app.calls.data.UserSaveConsumer
import app.util.AppLog
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import com.beldavio.android_app.R
import kotlinx.coroutines.launch
import retrofit2.HttpException

class SettingsViewModel(val userRepository: UserRepository) : ViewModel() {

    private val disposables: CompositeDisposable = CompositeDisposable()

    val userLiveData: LiveData<Resource<User>>
    /**
     * Starts as LOADING with no data, so an observer attached before any request sees a loading
     * state instead of null.
     */
    val pairCodeState: MutableLiveData<ApiResponse<PairCodeResponse>> =
            MutableLiveData(ApiResponse(Status.LOADING, null, null))

    init {
        userLiveData = userRepository.observeActiveUserDetails()
    }

    public override fun onCleared() {
        disposables.dispose()
    }

    /**
     * Read from the repository on every access, so it follows whichever user is active at that
     * moment and may be null.
     */
    val activeUserUuid: String?
        get() = userRepository.activeUserId

    fun requestPairCode() {
        // doOnSubscribe resets the state to LOADING for each new request, and results are moved to
        // the main thread because LiveData.setValue only accepts calls there.
        disposables.add(userRepository.yaypiService.getPairCode()!!
                .doOnSubscribe { pairCodeState.setValue(ApiResponse(Status.LOADING, null, null)) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val pairCodeResponse = response!!.result
                    // A response counts as a success only when isSuccess is true and result is
                    // non-null; isSuccess with a null result still becomes ERROR, carrying the
                    // response's own message and code.
                    if (response.isSuccess && pairCodeResponse != null) {
                        pairCodeState.setValue(ApiResponse(Status.SUCCESS, pairCodeResponse, null))
                    } else {
                        pairCodeState.setValue(ApiResponse(Status.ERROR, null, response.statusMessage, response.statusCode))
                    }
                }
                ) { error -> AppLog.log(Log.DEBUG, "SettingsViewModel", "Failed to request pair code: " + error)
                    // HTTP failures keep their status code, for example 404, while network and
                    // other errors are reported with a null code.
                    if (error is HttpException) {
                        pairCodeState.setValue(ApiResponse(Status.ERROR, null, error.toString(), error.code()))
                    } else {
                        pairCodeState.setValue(ApiResponse(Status.ERROR, null, error.toString(), null))
                    }
                })
    }

    /**
     * Sends the availability settings of every local user, with the stored chat status, in the
     * view model's scope.
     */
    fun updateNotificationSettings(doNotDisturb: Boolean, allowInternalCalls: Boolean, muteChatNotifications: Boolean) {
        val preferences = userRepository.preferences
        // The stored chat status is read once, before launching; a missing value becomes an empty
        // string.
        val chatStatus = preferences.sharedPreferences.getString(preferences.getString(R.string.pref_chat_status_key), null) ?: ""
        viewModelScope.launch {
            // The coroutine is cancelled along with the view model; it sends nothing when there
            // are no local users and drops HTTP and IO failures.
            UpdatePresenceCoroutine(this@SettingsViewModel, doNotDisturb, allowInternalCalls, muteChatNotifications, chatStatus).updatePresence()
        }
    }

    fun updateAvatar(avatar: SharedFile?): Completable {
        val activeUuid = activeUserUuid
        if (activeUuid == null) {
            throw IllegalStateException("Active User not set")
        } else {
            // The uuid is captured when this is called, and the upload runs on the IO scheduler
            // only once subscribed; its result goes to UserSaveConsumer for that uuid, and
            // ignoreElement leaves callers with only completion or an error.
            return userRepository.yaypiService
                    .uploadUserAvatar(activeUuid, avatar!!)!!
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess(UserSaveConsumer(userRepository, activeUuid))
                    .ignoreElement()
        }
    }
}
