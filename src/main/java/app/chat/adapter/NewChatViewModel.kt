/*
 * Keeps the new-chat screen's state: a loading flag, the repository's active chats as a Resource
 * list, a selected-id set fed by the repository's active user id, and optional group settings.
 */
package app.chat.adapter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.api.dto.GroupRequest
import app.calls.data.Resource
import app.chat.group.UserInfo
import app.chat.repository.ChatRepository

class NewChatViewModel(
    val chatRepository: ChatRepository
) : ViewModel() {

    /**
     * Starts false; LoadingShowConsumer sets it to true and LoadingHideAction sets it back to
     * false.
     */
    val loading: MutableLiveData<Boolean> = MutableLiveData(false)
    val chats: LiveData<Resource<List<UserInfo>>> = chatRepository.observeActiveChats()
    val selectedIds = MediatorLiveData<Set<String>>()
    var settings: GroupRequest? = null

    init {
        selectedIds.addSource(chatRepository.activeUserId, ChatIdsObserver)
    }

    private object ChatIdsObserver : Observer<String?> {
        override fun onChanged(threadId: String?) {
            val selected = HashSet<String>()
        }
    }
}
