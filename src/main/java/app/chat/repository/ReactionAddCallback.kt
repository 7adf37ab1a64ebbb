/*
 * Stores a just-added reaction as a LinkRecord once the server answers.
 */
package app.chat.repository

import app.api.dto.ApiResponse
import app.api.rpc.Reaction
import app.chat.group.LinkRecord
import io.reactivex.functions.Consumer

class ReactionAddCallback(
    private val repository: ChatRepository,
    private val channelId: String,
    private val reaction: Reaction,
) : Consumer<ApiResponse<Reaction>> {

    override fun accept(response: ApiResponse<Reaction>) {
        // Only the uuid comes from the server reply; a null result throws NullPointerException.
        val newReaction = response.result!!
        repository.chatDao.insertReactions(
            listOf(
                LinkRecord(
                    uuid = newReaction.uuid,
                    messageUuid = channelId,
                    contactUuid = reaction.user,
                    content = reaction.content,
                    time = reaction.time,
                )
            )
        )
    }

}
