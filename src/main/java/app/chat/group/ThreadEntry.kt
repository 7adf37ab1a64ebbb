package app.chat.group

import androidx.room.Embedded
import androidx.room.Ignore
import androidx.room.Relation

/**
 * A message as shown: with its receipts, files, reactions, sender, chat and quoted message.
 */
class ThreadEntry(@JvmField @Embedded var header: ThreadMeta) {

    @JvmField
    @Relation(parentColumn = "uuid", entityColumn = "chat_message_uuid")
    var deliveries: List<FileRecord> = ArrayList()

    @JvmField
    @Relation(parentColumn = "uuid", entityColumn = "chat_message_uuid")
    var reads: List<MentionRecord> = ArrayList()

    @JvmField
    @Relation(parentColumn = "uuid", entityColumn = "chat_message_uuid")
    var media: List<MediaItem> = ArrayList()

    @JvmField
    @Relation(parentColumn = "uuid", entityColumn = "chat_message_uuid")
    var links: List<LinkRecord> = ArrayList()

    /** The sender. */
    @JvmField
    @Relation(parentColumn = "from", entityColumn = "uuid")
    var user: UserInfo? = null

    @JvmField
    @Relation(parentColumn = "chat_group_uuid", entityColumn = "uuid")
    var channel: ChatGroup? = null

    @JvmField
    @Relation(parentColumn = "reply_to", entityColumn = "uuid", entity = ThreadMeta::class)
    var quote: ThreadSummary? = null

    /** False while the message is being sent (a local placeholder). */
    @JvmField
    @Ignore
    var visible: Boolean = true

    /** Read by every one of ids. */
    fun hasAllMentions(ids: Set<String>): Boolean = reads.map { it.contactUuid }.containsAll(ids)

    /** Delivered to every one of ids. */
    fun hasAllFileIds(ids: Set<String>): Boolean = deliveries.map { it.contactUuid }.containsAll(ids)

    fun isReadBy(contactUuid: String): Boolean = reads.any { it.contactUuid == contactUuid }

    /** The reactions, oldest first. */
    fun getSortedLinks(): List<LinkRecord> = links.sortedBy { it.time }
}
