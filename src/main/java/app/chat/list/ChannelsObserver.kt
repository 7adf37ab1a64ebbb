/*
 * Listens for joined-channel resources and logs the resource's message only when its source equals
 * Status2.ERROR; every other state is ignored.
 */
package app.chat.list

import androidx.lifecycle.Observer
import app.calls.data.Resource
import app.calls.data.Status2
import app.util.AppLog

internal object ChannelsObserver : Observer<Resource<*>> {

    override fun onChanged(channels: Resource<*>) {
        if (channels.source == Status2.ERROR) {
            AppLog.log(6, "ChatOverviewFragment", "Failed to load channels: ${channels.message}")
        }
    }
}
