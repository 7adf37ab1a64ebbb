/*
 * Central access to the signed-in users, built on the user DAO, the preferences and the API
 * service. The active user is the uuid stored in preferences; reads resolve it against the DAO,
 * and the Flow and LiveData observers re-emit when it changes. Writers such as saveUser store a
 * user row and its uuid together. resetApp ends with local data wiped even if the server call
 * fails.
 */
package app.calls.data

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.api.dto.AccountInfo
import app.api2.ApiService
import app.prefs.FilteredStringFlow
import app.prefs.PreferenceStringFlow
import app.prefs.StringPrefLiveData
import app.prefs.YayPreferences
import app.prefs.emitInitialLoad
import app.util.AppLog
import app.util.ClearAppDataCoroutine
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

class UserRepository(
    val yaypiService: ApiService,
    @JvmField internal val userDao: UserDao,
    internal val preferences: YayPreferences
) {

    /**
     * Built only on first access. switchMap swaps the observed DAO LiveData through
     * UserLookupMapper whenever the uuid changes.
     */
    private val activeUserIdLiveLazy = lazy { Transformations.switchMap(preferences.observeChatUserUuid(), UserLookupMapper(this)) }

    val activeUserIdFlowLazy = lazy { preferences.observeChatUserUuid() }

    /**
     * Runs on the io scheduler, and the row is written before the uuid so the stored id is set
     * only after its row exists.
     */
    fun saveUser(user: User) = Completable.fromAction {
        userDao.saveUser(user)
        preferences.userUuid = user.uuid
    }
        .subscribeOn(Schedulers.io())

    suspend fun fetchUsers(): app.api.dto.ApiResponse<List<AccountInfo>> {
        // The !! throws if devices is null. The cast is unchecked, so a payload of the wrong type
        // only fails when its elements are used.
        return yaypiService.devices!!.await() as app.api.dto.ApiResponse<List<AccountInfo>>
    }

    val activeUser: User?
    get() = activeUserId?.let {
        userDao.findByUuid(it)
    }

    val activeUserId: String?
    get() = preferences.userUuid

    // emits the stored user uuid once on start and again whenever its key changes
    fun observeActiveUserId(): Flow<String?> =
        PreferenceStringFlow(
            FilteredStringFlow(preferences.changedKeys, "user_uuid")
                .onStart { emitInitialLoad("user_uuid") },
            preferences,
            "user_uuid"
        ).distinctUntilChanged()

    fun observeActiveUserIdLive(): LiveData<String?> =
        StringPrefLiveData(preferences.prefs, "user_uuid", null)

    /**
     * Moves to the IO dispatcher and suspends until the DAO's Rx result arrives.
     */
    suspend fun getLocalUsers(): List<User> =
        withContext(Dispatchers.IO) {
            userDao.loadAllUsers().await()
        }

    /**
     * A null uuid yields a fixed ERROR Resource without querying; each new uuid builds a fresh
     * UserResource.
     */
    fun observeActiveUserDetails() = Transformations.switchMap(observeActiveUserIdLive()) { userUuid: String? ->
        userUuid?.let {
            UserResource(this, it).result
        } ?: MutableLiveData(
            Resource<User>(Status2.ERROR, null, "activeUserId was null", null)
        )
    }

    suspend fun resetApp() {
        // API failures are logged and swallowed, so the local clear that follows runs either way,
        // on the IO dispatcher.
        try {
            yaypiService.resetMultiUser()
        } catch (e: Exception) {
            AppLog.log(Log.ERROR, "UserRepository", "resetApp(): API request failed: $e")
        }
        withContext(Dispatchers.IO) { ClearAppDataCoroutine(preferences).invoke() }
    }
}
