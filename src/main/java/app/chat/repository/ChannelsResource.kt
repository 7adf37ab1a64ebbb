package app.chat.repository

import androidx.lifecycle.LiveData
import app.api.dto.ApiResponse
import app.calls.data.NetworkBoundResource
import app.chat.group.ChatGroupWithMembers
import app.chat.group.Contact2
import com.beldavio.android_app.yaypi.models.ApiChatChannel
import io.reactivex.Flowable
import java.util.ArrayList

/**
 * Network-bound resource for fetching my channels:
 *
 * - On fetch success: save fetched channels into db
 * - shouldFetch: always true
 */
class ChannelsResource internal constructor(
    private val userId: String,
    private val mapper: ActiveUserChannelsMapper
) : NetworkBoundResource<List<ApiChatChannel>, List<Contact2>>() {

    override fun shouldFetch(data: List<ApiChatChannel>?): Boolean {
        return true
    }

    override fun loadFromDb(): LiveData<List<Contact2>> {
        // Observes members of channel-type groups for userId, not for mapper.userUuid.
        return mapper.repository.chatDao.observeMembers(userId, "channel")
    }

    /**
     * Saves all fetched channels in one call, with no deletion of stored channels absent from the
     * fetch.
     */
    override fun saveCallResult(data: List<ApiChatChannel>, existing: List<Contact2>?) {
        val channels: MutableList<ChatGroupWithMembers> = ArrayList()
        for (c in data) {
            channels.add(c.getChatChannel(userId))
        }
        mapper.repository.chatDao.saveChannels(channels)
    }

    override fun createCall(): Flowable<ApiResponse<List<ApiChatChannel>>> {
        // Sends both the requested userId and the mapper's userUuid. These can differ.
        return mapper.repository.yaypiService.getChatChannels(userId, mapper.userUuid)
    }
}
