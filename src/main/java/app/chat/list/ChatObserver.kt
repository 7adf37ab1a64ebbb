package app.chat.list

import androidx.lifecycle.Observer
import app.calls.data.Resource

class ChatObserver<T>(private val viewModel: ChatMembersViewModel) : Observer<Any> {
    override fun onChanged(newData: Any?) {
        // Throws on null or on any value that is not an Resource.
        val chat = newData as Resource<*>
        viewModel.filterMembers(viewModel.chatMembers.value, chat)
    }
}
