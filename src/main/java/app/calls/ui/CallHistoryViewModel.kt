/*
 * Exposes the active user's call history as LiveData and clears that history on request. switchMap
 * subscribes again whenever the active user id changes, and a null id yields an empty list.
 * Deletion runs on viewModelScope, so it is cancelled if the view model is cleared.
 */
package app.calls.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.calls.data.CallHistory
import app.calls.data.CallHistoryRepository
import app.calls.data.UserRepository
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

class CallHistoryViewModel(private val callRepository: CallHistoryRepository, private val userRepository: UserRepository) : ViewModel() {

  val calls: LiveData<List<CallHistory>> = userRepository.observeActiveUserIdLive().switchMap {
    if (it != null) { callRepository.callHistoryDao.observeCallHistory(it).asLiveData(EmptyCoroutineContext) }
    else { MutableLiveData(emptyList()) }
  }

  private val disposables = CompositeDisposable()

  override fun onCleared() {
    disposables.clear()
  }

  fun deleteHistory() {
    viewModelScope.launch {
      // Throws inside the coroutine if no user is active when it runs.
      callRepository.callHistoryDao.clearCallHistory(userRepository.activeUserId!!)
    }
  }
}
