package app.account.activation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.activation.flow.PairingDependencies
import app.calls.data.User
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class AccountConnectViewModel(val activationRepository: PairingDependencies) :
    ViewModel() {
    val loading = MutableLiveData<Boolean>()
    // Read on each call, so it tells whether a request is running now.
    val isInitialLoading: Boolean
        get() = loading.value == true
    fun saveUser(user: User) {
        activationRepository.run {
            // Room refuses the main thread, where ConnectDetailsResponseConsumer calls this: the
            // write runs on io and is waited for.
            Completable.fromAction { userDao.saveUser(user) }.subscribeOn(Schedulers.io()).blockingAwait()
            preferences.userUuid = user.uuid
        }
    }

    init {
        // setValue makes the flag read false at once. Unlike postValue, it must run on the main
        // thread.
        loading.value = false
    }
}
