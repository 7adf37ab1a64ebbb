/*
 * Keeps one user's stored channels in step with the service: each load shows the db's "channel"
 * groups and also requests channels of the mapper's chatType, then saves the reply.
 */
package app.chat.repository

import androidx.lifecycle.LiveData
import app.api.dto.ApiResponse
import app.calls.data.NetworkBoundResource
import app.chat.group.ChatGroupWithMembers
import app.chat.group.ChatGroup
import com.beldavio.android_app.yaypi.models.ApiChatChannel
import io.reactivex.Single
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
) : NetworkBoundResource<List<ApiChatChannel>, List<ChatGroup>>() {

    /**
     * Always true, so each load goes to the network even when channels are already stored.
     */
    override fun shouldFetch(data: List<ChatGroup>?): Boolean {
        return true
    }

    override fun loadFromDb(): LiveData<List<ChatGroup>> {
        return mapper.repository.chatDao.observeChatGroups(userId, listOf("channel"))
    }

    /**
     * existing is ignored; each fetched channel is converted for userId and the whole list goes to
     * saveChatChannels in one call, so an empty reply still reaches the DAO.
     */
    override fun saveCallResult(data: List<ApiChatChannel>, existing: List<ChatGroup>?) {
        val channels: MutableList<ChatGroupWithMembers> = ArrayList()
        for (c in data) {
            channels.add(c.toChannel(userId))
        }
        mapper.repository.chatDao.saveChatChannels(channels)
    }

    override fun createCall(): Single<ApiResponse<List<ApiChatChannel>>> {
        return mapper.repository.yaypiService.getChatChannels(userId, mapper.chatType)
    }
}
