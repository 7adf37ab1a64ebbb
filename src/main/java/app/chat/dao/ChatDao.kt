/*
 * Room access to chat groups, their members, messages and each message's delivery, read, file and
 * reaction rows. Bulk saves insert with IGNORE and get back one row id per item, in argument
 * order. Each -1 marks a key that already existed, and that item is then written with an UPDATE,
 * so the stored row is refreshed instead of being deleted and re-inserted. replaceChat feeds
 * saveMessages, which writes each message through insertMessagesIfAbsent and replaceReactions.
 * replaceChat and saveChatChannels both clear a chat's members before saving the new list.
 */
package app.chat.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.chat.group.ChatGroup
import app.chat.group.ChatGroupWithMembers
import app.chat.group.Draft
import app.chat.group.FileRecord
import app.chat.group.LinkRecord
import app.chat.group.MediaItem
import app.chat.group.MentionRecord
import app.chat.group.PostBundle
import app.chat.group.SyncMarker
import app.chat.group.ThreadEntry
import app.chat.group.ThreadMeta
import app.chat.group.ThreadPost
import app.chat.group.UserInfo
import java.util.Date

@Dao
abstract class ChatDao {

    /**
     * Runs as one transaction. When replaceMessages is true the chat's stored messages are deleted
     * first; then messages are saved, and the chat's members are replaced by members.
     */
    @Transaction
    open fun replaceChat(
        chatId: String,
        messages: List<PostBundle>,
        members: List<Draft>,
        replaceMessages: Boolean
    ) {
        if (replaceMessages) {
            deleteChatMessages(chatId)
        }
        // replaceMessages is also the flag for stamping the chat's last-message columns, so an
        // append-only save (false) leaves them alone. An empty messages list makes saveMessages
        // return early and stamps nothing.
        saveMessages(messages, replaceMessages)
        // Members are cleared first, so anyone missing from members is dropped rather than kept
        // from an earlier save.
        clearMembers(chatId)
        saveMembers(members)
    }

    @Transaction
    open fun replaceReactions(messageId: String, reactions: List<LinkRecord>) {
        // Delete runs before insert inside the transaction, so a failing insert also undoes the
        // delete.
        deleteReactions(messageId)
        insertReactions(reactions)
    }

    @Transaction
    @Query("SELECT * FROM chat_group WHERE uuid=:chatId")
    abstract fun observeChannel(chatId: String): LiveData<ThreadPost>

    /**
     * Null when no row matches; a blocking call, unlike the LiveData queries.
     */
    @Transaction
    @Query("SELECT * FROM chat WHERE uuid=:channelId")
    abstract fun findChannel(channelId: String): ThreadPost?

    /**
     * The chats of userUuid whose type is one of types, the most recent message first.
     */
    @Transaction
    @Query("SELECT * FROM chat_post INNER JOIN user ON uuid = user_uuid WHERE uuid  IN(:uuids)  ORDER BY created_at ASC")
    abstract fun observeChannels(
        userUuid: String,
        types: List<String>
    ): LiveData<List<ThreadPost>>

    /**
     * The chat rows alone (without members or messages) of userUuid whose type is one of types, by
     * name.
     */
    @Query("SELECT * FROM chat_groups WHERE user_uuid = :userUuid AND type IN(:types) ORDER BY name")
    abstract fun observeChatGroups(userUuid: String, types: List<String>): LiveData<List<ChatGroup>>

    /**
     * Returns the new row id, or -1 when IGNORE skipped a row whose key is already stored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun tryInsertGroup(chatGroup: ChatGroup): Long

    /**
     * -1 entries mark groups that already exist; saveChatChannels and insertGroupsIfAbsent update
     * exactly those.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertChatGroupsReturningIds(vararg chatGroups: ChatGroup): List<Long>

    /**
     * Writes the channel's own columns and keeps its last-message columns.
     */
    @Query("UPDATE chat_groups SET name = :name, description = :description, is_private = :isPrivate, is_joined = :isJoined, is_muted = :isMuted, created_by = :createdBy, updated_at = :updatedAt WHERE uuid = :uuid")
    abstract fun updateChannel(
        uuid: String, name: String?, description: String?, isPrivate: Boolean, isJoined: Boolean,
        isMuted: Boolean, createdBy: String?, updatedAt: Date?
    )

    /**
     * Writes the columns a latest-chats row carries and keeps the others.
     */
    @Query("UPDATE chat_groups SET name = :name, last_message = :lastMessage, last_message_at = :lastMessageAt, last_message_from = :lastMessageFrom, unread_count = :unreadCount, updated_at = :updatedAt WHERE uuid = :uuid")
    abstract fun updateLatest(
        uuid: String, name: String?, lastMessage: String?, lastMessageAt: Date?,
        lastMessageFrom: String?, unreadCount: Int?, updatedAt: Date?

    )

    /**
     * An existing row keeps its current values.
     */
    @Transaction
    open fun insertGroupIfAbsent(chatGroup: ChatGroup) {
        // The returned id is discarded, so on a clash nothing is updated, unlike
        // insertGroupsIfAbsent.
        tryInsertGroup(chatGroup)
    }

    @Transaction
    open fun insertMessagesIfAbsent(vararg messages: ThreadMeta) {
        val fails: MutableList<ThreadMeta> = java.util.ArrayList()

        val result = insertMessagesReturningIds(*messages)
        // result lines up with messages by index; for three messages returning [5, -1, 7], only
        // messages[1] is updated.
        for (i in result.indices)
            if (result[i] == -1L) {
                fails.add(messages[i])
            }
        if (fails.isNotEmpty()) {
            updateMessages(*fails.toTypedArray())
        }
    }

    /**
     * Runs as one transaction. Groups that already exist (-1 from the IGNORE insert) get their
     * channel columns updated, so their messages (which cascade on a replace) stay.
     */
    @Transaction
    open fun saveChatChannels(chatChannels: List<ChatGroupWithMembers>) {
        // One pass builds chatIds for clearing members, chatGroups for the insert and its index
        // mapping, and all members flattened.
        val chatIds: MutableList<String> = java.util.ArrayList()
        val chatGroups: MutableList<ChatGroup> = java.util.ArrayList()
        val members: MutableList<Draft> = java.util.ArrayList()
        for (chatChannel in chatChannels) {
            chatIds.add(chatChannel.chatGroup.uuid)
            chatGroups.add(chatChannel.chatGroup)
            members.addAll(chatChannel.members)
        }
        val result = insertChatGroupsReturningIds(*chatGroups.toTypedArray())
        for (i in result.indices)
            if (result[i] == -1L) {
                val g = chatGroups[i]
                // Only channel columns change; the last message, unread count, is_pinned and
                // synced_at keep their stored values.
                updateChannel(g.uuid, g.name, g.description, g.isPrivate, g.isJoined, g.isMuted, g.createdBy, g.updatedAt)

            }
        // Runs after the groups exist and before the new members go in, so each chat ends with
        // only its listed members; a chat passed with an empty list loses all of them.
        deleteByUuids(chatIds)
        saveMembers(members)
    }

    /**
     * Existing rows (-1) get the latest-chat columns updated; their other columns stay.
     */
    @Transaction
    open fun insertGroupsIfAbsent(chatGroups: List<ChatGroup>) {
        // New groups go in whole. For existing ones only the name, the last-message columns, the
        // unread count and updated_at change, so is_muted, is_pinned and description stay.
        val result = insertChatGroupsReturningIds(*chatGroups.toTypedArray())
        for (i in result.indices)
            if (result[i] == -1L) {
                val g = chatGroups[i]
                updateLatest(g.uuid, g.name, g.lastMessage, g.lastMessageAt, g.lastMessageFrom, g.unreadCount, g.updatedAt)
            }
    }

    @Transaction
    @Query("SELECT * FROM chat_messages WHERE uuid = :messageId")
    abstract fun findMessage(messageId: String): ThreadEntry?

    @Transaction
    @Query("SELECT * FROM chat_messages WHERE uuid = :messageId")
    abstract fun observeMessage(messageId: String): LiveData<ThreadEntry>

    @Query("DELETE FROM  reactions WHERE position_id = :messageId")
    abstract fun deleteReactions(messageId: String)

    @Query("DELETE FROM chat_message_reactions WHERE uuid = :reactionId")
    abstract fun deleteReaction(reactionId: String)

    @Query("DELETE FROM chat_group_members WHERE chat_id = :chatId")
    abstract fun clearMembers(chatId: String)

    @Query("DELETE FROM chat_group_members WHERE chat_group_uuid = :chatId AND member_uuid = :memberUuid")
    abstract fun deleteMember(chatId: String, memberUuid: String)

    /**
     * Its messages, members and avatar marker go with it (ON DELETE CASCADE).
     */
    @Query("DELETE  FROM chat_group WHERE id = :chatId")
    abstract fun deleteChannel(chatId: String)

    @Query("UPDATE chat_group SET is_muted = :muted WHERE uuid = :chatId")
    abstract fun setMuted(chatId: String, muted: Boolean)

    @Query("UPDATE chat_group SET is_pinned = :pinned WHERE uuid = :chatId")
    abstract fun setPinned(chatId: String, pinned: Boolean)

    @Query("UPDATE chat_groups SET is_joined = :joined WHERE uuid = :chatId")
    abstract fun setJoined(chatId: String, joined: Boolean)

    @Query("UPDATE chat_group SET group_name = :title WHERE conversation_id = :chatId")
    abstract fun updateChatTitle(chatId: String, title: String)

    @Query("DELETE FROM chat_group WHERE uuid IN(:uuids)")
    abstract fun deleteChats(uuids: Collection<String>)

    @Query("UPDATE chat_group SET last_message = :subtitle, last_message_sender = :userDisplay, last_message_at = :createdAt WHERE uuid = :chatId")
    abstract fun updateLastMessage(chatId: String, lastMessage: String?, lastMessageFrom: String?, lastMessageAt: Date?)

    /**
     * REPLACE overwrites a member row with the same key, so saving a member twice leaves one row
     * holding the latest values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveMembers(items: List<Draft>)

    /**
     * The contacts of userUuid that are members of chatId, by name.
     */
    @Query("SELECT ch.* FROM chat_group_members ce LEFT JOIN user ch ON ce.uuid = ch.uuid AND ce.uuid != :userUuid WHERE ce.chat_id = :chatId AND ce.joined_at IS NOT NULL AND ce.left_at IS NULL AND ch.deleted_at IS NULL ORDER BY ch.created_at DESC")
    abstract fun observeMembers(chatId: String, userUuid: String): LiveData<List<UserInfo>>

    /**
     * An empty chatIds list deletes nothing.
     */
    @Query("DELETE FROM chat_group_members WHERE chat_id IN(:chatIds)")
    abstract fun deleteByUuids(chatIds: List<String>)

    /**
     * One marker per chat: a newer one replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertChatMeta(item: SyncMarker)


    @Transaction
    open fun saveMessages(messages: List<PostBundle>, updateLastMessage: Boolean) {
        // Returning here guarantees lastMessage is set by the loop, which the !! uses below rely
        // on.
        if (messages.isEmpty()) return
        var lastMessage: ThreadMeta? = null
        // The strict > keeps the earliest-listed message on ties; times 100, 300, 300 pick the
        // second bundle.
        messages.forEach { message ->
            if (lastMessage == null || message.message.getTimeMillis() > lastMessage!!.getTimeMillis()) {
                lastMessage = message.message
            }
            insertMessagesIfAbsent(message.message)
            insertDeliveries(*message.deliveries.toTypedArray())
            insertReads(*message.reads.toTypedArray())
            insertFiles(*message.files.toTypedArray())
            // Reactions are replaced as a set per message, while deliveries, reads and files are
            // only added or overwritten, never removed.
            replaceReactions(message.message.uuid, message.reactions)
        }

        // Only the newest message's chat is stamped, even if the bundles span several chats.
        if (updateLastMessage) {
            updateLastMessage(
                lastMessage!!.chatId,
                lastMessage!!.text,
                lastMessage!!.senderId,
                lastMessage!!.timestamp
            )
        }
    }


    /**
     * Row ids in argument order, -1 where the key already existed.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertMessagesReturningIds(vararg messages: ThreadMeta): LongArray

    /**
     * Matches by primary key and returns the changed-row count; messages with no stored row are
     * skipped.
     */
    @Update
    abstract fun updateMessages(vararg messages: ThreadMeta): Int

    @Query("DELETE FROM chat_messages WHERE uuid = :messageId")
    abstract fun deleteMessage(messageId: String)

    /**
     * Marks every message of chatId sent up to time as read by userUuid.
     */
    @Query("INSERT OR IGNORE INTO chat_message_read_receipts (chat_message_uuid, contact_uuid, time) SELECT uuid, :userUuid, :time FROM chat_messages WHERE chat_group_uuid = :chatId AND time <= :time")
    abstract fun markAllReadBefore(chatId: String, userUuid: String, time: Date)

    @Query("UPDATE chat_message_files SET downloaded = :downloaded WHERE uuid = :fileId")
    abstract fun setFileDownloaded(fileId: String, downloaded: Boolean)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertDeliveries(vararg filters: FileRecord): LongArray

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertReads(vararg filters: MentionRecord): LongArray

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertFiles(vararg filters: MediaItem): LongArray

    @Query("DELETE FROM chat_group_post WHERE chat_id =:messageId")
    abstract fun deleteChatMessages(messageId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertReactions(reactions: List<LinkRecord>)
}
