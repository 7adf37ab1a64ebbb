package app.chat.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.chat.group.ChatGroup
import app.chat.group.ChatGroupInfo
import app.chat.group.ChatGroupWithMembers
import app.chat.group.Contact2
import app.chat.group.Draft
import app.chat.group.FileRecord
import app.chat.group.LinkRecord
import app.chat.group.MediaItem
import app.chat.group.MentionRecord
import app.chat.group.NewChatGroup
import app.chat.group.PostBundle
import app.chat.group.SyncMarker
import app.chat.group.ThreadEntry
import app.chat.group.ThreadMeta
import app.chat.group.ThreadPost
import java.util.Date

@Dao
abstract class ChatDao {

    /**
     * Runs as one transaction. Members are cleared only when replaceMessages is true, then
     * messages are saved, chat_group_post rows for chatId are deleted, and members are saved last.
     */
    @Transaction
    open fun replaceChat(
        chatId: String,
        messages: List<PostBundle>,
        members: List<Draft>,
        replaceMessages: Boolean
    ) {
        if (replaceMessages) {
            clearMembers(chatId)
        }
        // The same flag decides whether the chat's last-message columns are updated.
        saveMessages(messages, replaceMessages)
        deleteChatMessages(chatId)
        saveMembers(members)
    }

    /**
     * Delete then insert inside one transaction, so none of the previous reactions for messageId
     * survive, and an empty list leaves none.
     */
    @Transaction
    open fun replaceReactions(messageId: String, reactions: List<LinkRecord>) {
        deleteReactions(messageId)
        insertReactions(reactions)
    }

    @Query("SELECT * FROM chat_group WHERE uuid=:chatId")
    abstract fun observeChannel(chatId: String): LiveData<ThreadPost>


    @Query("SELECT * FROM chat WHERE uuid=:channelId")
    abstract fun findChannel(channelId: String): ThreadPost


    @Transaction
    @Query("SELECT * FROM chat_post INNER JOIN user ON uuid = user_uuid WHERE uuid  IN(:uuids)  ORDER BY created_at ASC")
    abstract fun observeChannels(
        chatId: String,
        uuids: List<String>
    ): LiveData<List<ThreadPost>>


    /**
     * Returns the new row id, or -1 when a row with this uuid already exists.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun tryInsertGroup(chatGroup: NewChatGroup): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertGroup(chatGroup: NewChatGroup)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertChatGroupArray(vararg chatGroups: ChatGroup)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertChatGroupsReturningIds(vararg chatGroups: ChatGroup): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertGroups(chatGroups: List<ChatGroupInfo>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertGroupsReturningIds(chatGroups: List<ChatGroupInfo>): List<Long>

    /**
     * The second insert also uses IGNORE, so an existing row keeps its current values.
     */
    @Transaction
    open fun insertGroupIfAbsent(chatGroup: NewChatGroup) {
        val result = tryInsertGroup(chatGroup)
        if (result == -1L) {
            insertGroup(chatGroup)
        }
    }


    @Transaction
    open fun insertMessagesIfAbsent(vararg messages: ThreadMeta) {
        val fails: MutableList<ThreadMeta> = java.util.ArrayList()
        val result = insertMessagesReturningIds(*messages)
        for (i in result.indices)
            if (result[i] == -1L) {
                fails.add(messages[i])
            }
        if (fails.isNotEmpty()) {
            updateMessages(*fails.toTypedArray())
        }
    }


    /**
     * Runs as one transaction. Groups returning -1 from the IGNORE insert are sent through another
     * IGNORE insert.
     */
    @Transaction
    open fun saveChatChannels(chatChannels: List<ChatGroupWithMembers>) {
        val chatIds: MutableList<String> = java.util.ArrayList()
        val chatGroups: MutableList<ChatGroup> = java.util.ArrayList()
        val members: MutableList<Draft> = java.util.ArrayList()
        for (chatChannel in chatChannels) {
            chatIds.add(chatChannel.chatGroup.uuid)
            chatGroups.add(chatChannel.chatGroup)
            members.addAll(chatChannel.members)
        }
        val result = insertChatGroupsReturningIds(*chatGroups.toTypedArray())
        val fails: MutableList<ChatGroup> = java.util.ArrayList()
        for (i in result.indices)
            if (result[i] == -1L) {
                fails.add(chatGroups[i])
            }
        if (fails.isNotEmpty()) {
            insertChatGroupArray(*fails.toTypedArray())
        }
        // Clears the members of every chat in the batch first, so each chat ends with exactly the
        // members given, and none if its list was empty.
        deleteByUuids(chatIds)
        saveMembers(members)
    }


    /**
     * Existing rows (-1) are written with REPLACE, which deletes the conflicting row and inserts
     * the new one.
     */
    @Transaction
    open fun insertGroupsIfAbsent(chatGroups: List<ChatGroupInfo>) {
        val fails: MutableList<ChatGroupInfo> = java.util.ArrayList()
        val result = insertGroupsReturningIds(chatGroups)
        for (i in result.indices)
            if (result[i] == -1L) {
                fails.add(chatGroups[i])
            }
        if (fails.isNotEmpty()) {
            insertGroups(fails)
        }
    }


    @Query("SELECT * FROM chat_group  WHERE uuid = :chatId")
    abstract fun findChat(chatId: String): ThreadEntry

    @Query("SELECT * FROM chat_group WHERE uuid = :chatId")
    abstract fun observeChat(chatId: String): LiveData<ThreadEntry>


    @Query("DELETE FROM chat_group WHERE uuid = :chatId")
    abstract fun deleteChat(chatId: String)

    @Query("DELETE FROM  reactions WHERE position_id = :messageId")
    abstract fun deleteReactions(vararg messageId: String)

    @Query("DELETE FROM chat_group_members WHERE chat_id = :chatId")
    abstract fun clearMembers(chatId: String)

    @Query("DELETE  FROM chat_group WHERE id = :chatId")
    abstract fun deleteChannel(chatId: String)

    @Query("DELETE FROM chat_group WHERE uuid = :chatId")
    abstract fun clearChat(chatId: String)

    @Query("UPDATE chat_group SET is_muted = :muted WHERE uuid = :chatId")
    abstract fun setMuted(chatId: String, muted: Boolean)

    @Query("UPDATE chat_group SET is_pinned = :pinned WHERE uuid = :chatId")
    abstract fun setPinned(chatId: String, pinned: Boolean)

    @Query("UPDATE group_conversations SET is_hidden = :hidden WHERE chat_id = :chatId")
    abstract fun setHidden(chatId: String, hidden: Boolean)

    @Query("UPDATE chat_group SET is_archived = :archived WHERE uuid = :chatId")
    abstract fun setArchived(chatId: String, archived: Boolean)

    @Query("UPDATE chat_group SET group_name = :title WHERE conversation_id = :chatId")
    abstract fun updateChatTitle(chatId: String, title: String)

    @Query("UPDATE chat_group SET changed_at = :timestamp  WHERE conversation_id = :chatId AND id = :uuid")
    abstract fun updateTimestamp(chatId: String, uuid: String, timestamp: Long)

    @Query("DELETE FROM chat_group WHERE uuid IN(:uuids)")
    abstract fun deleteChats(uuids: Collection<String>)

    @Query("UPDATE chat_group SET last_message = :subtitle, last_message_sender = :userDisplay, last_message_at = :createdAt WHERE uuid = :chatId")
    abstract fun updateLastMessage(chatId: String,subtitle: String, userDisplay: String, createdAt: Date )

    @Query("SELECT * FROM chat_group WHERE uuid IN(:uuids)")
    abstract fun findMembersByUuids(uuids: Collection<String>): List<Contact2>



    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveMembers(items: List<Draft>)

    /**
     * Keeps member rows with joined_at set and left_at null, ordered by the user's created_at,
     * newest first.
     */
    @Query("SELECT ch.* FROM chat_group_members ce LEFT JOIN user ch ON ce.uuid = ch.uuid AND ce.uuid != :userUuid WHERE ce.chat_id = :chatId AND ce.joined_at IS NOT NULL AND ce.left_at IS NULL AND ch.deleted_at IS NULL ORDER BY ch.created_at DESC")
    abstract fun observeMembers(chatId: String, userUuid: String): LiveData<List<Contact2>>

    /**
     * Removes member rows for all the given chats in one statement.
     */
    @Query("DELETE FROM chat_group_members WHERE chat_id IN(:chatIds)")
    abstract fun deleteByUuids(chatIds: List<String>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertChatMeta(item: SyncMarker)


    /**
     * An empty list returns before any write, so no last-message update happens.
     */
    @Transaction
    open fun saveMessages(messages: List<PostBundle>, updateLastMessage: Boolean) {
        if (messages.isEmpty()) return
        var lastMessage: ThreadMeta? = null
        // Keeps the message with the largest getTimeMillis. On a tie the first one seen wins,
        // because the comparison is strict.
        messages.forEach { message ->
            if (lastMessage == null || message.message.getTimeMillis() > lastMessage!!.getTimeMillis()) {
                lastMessage = message.message
            }
            insertMessagesIfAbsent(message.message)
            insertDeliveries(*message.deliveries.toTypedArray())
            insertReads(*message.reads.toTypedArray())
            insertFiles(*message.files.toTypedArray())
            // Reactions are replaced per message, so an empty reactions list removes the existing
            // ones.
            replaceReactions(message.message.uuid, message.reactions)
        }

        // lastMessage is non-null here because messages was not empty.
        if (updateLastMessage) {
            updateLastMessage(
                lastMessage!!.chatId,
                lastMessage!!.displayText,
                lastMessage!!.userDisplay,
                lastMessage!!.createdAt
            )
        }
    }


    /**
     * Results follow argument order, with -1 for each row skipped on conflict.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertMessagesReturningIds(vararg messages: ThreadMeta): LongArray

    /**
     * Matches rows by primary key and returns the number of rows changed.
     */
    @Update
    abstract fun updateMessages(vararg messages: ThreadMeta): Int


    /**
     * REPLACE overwrites any row with the same key.
     */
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
