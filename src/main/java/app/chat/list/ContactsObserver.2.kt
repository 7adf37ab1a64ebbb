package app.chat.list

import androidx.lifecycle.Observer
import app.calls.data.ApiResponse
import app.calls.data.Status
import app.util.AppLog

internal object ContactsObserver : Observer<ApiResponse<*>> {

    /**
     * Only the ERROR status is logged; data and other states are ignored.
     */
    override fun onChanged(contacts: ApiResponse<*>) {
        if (contacts.source == Status.ERROR) {
            AppLog.log(6, "ChatOverviewFragment", "Failed to load contacts")
        }
    }
}
