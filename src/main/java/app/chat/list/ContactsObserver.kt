package app.chat.list

import androidx.lifecycle.Observer
import app.calls.data.ApiResponse

class ContactsObserver<T>(private val viewModel: ChatMembersViewModel) : Observer<Any> {
    override fun onChanged(newData: Any?) {
        val allContacts = newData as ApiResponse<*>
        // Current chat snapshot; null if chatResource has not emitted yet.
        val chatInfo = viewModel.chatResource.value
        viewModel.filterMembers(allContacts, chatInfo)
    }
}
