package app.chat.list

import androidx.lifecycle.Observer
import app.calls.data.ApiResponse
import app.calls.data.Status
import app.util.AppLog

internal object ChannelsObserver : Observer<ApiResponse<*>> {

    /**
     * Only the ERROR status is logged, together with the response message.
     */
    override fun onChanged(channels: ApiResponse<*>) {
        if (channels.source == Status.ERROR) {
            AppLog.log(6, "ChatOverviewFragment", "Failed to load channels: ${channels.message}")
        }
    }
}
