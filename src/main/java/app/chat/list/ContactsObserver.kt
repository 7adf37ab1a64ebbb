package app.chat.list

import androidx.lifecycle.Observer
import app.calls.data.Resource
import app.calls.data.Status2
import app.util.AppLog

class ContactsObserver<T>(private val viewModel: ChatMembersViewModel) : Observer<Any> {
    override fun onChanged(newData: Any?) {
        val allContacts = newData as Resource<*>
        // Current chat snapshot; null if chatResource has not emitted yet.
        val chatInfo = viewModel.chatResource.value
        viewModel.filterMembers(allContacts, chatInfo)
    }

    /**
     * The bare name ContactsObserver, used as an observer of the contacts list, only logs load
     * errors.
     */
    internal companion object : Observer<Resource<*>> {

        /**
         * Only the ERROR status is logged; data and other states are ignored.
         */
        override fun onChanged(contacts: Resource<*>) {
            if (contacts.source == Status2.ERROR) {
                AppLog.log(6, "ChatOverviewFragment", "Failed to load contacts")
            }
        }
    }
}
