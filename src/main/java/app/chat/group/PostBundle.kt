package app.chat.group

/**
 * A message with its delivery and read receipts, files and reactions, as received from the
 * server and saved together.
 */
class PostBundle(@JvmField var message: ThreadMeta) {

    @JvmField
    var deliveries: List<FileRecord> = ArrayList()

    @JvmField
    var reads: List<MentionRecord> = ArrayList()

    @JvmField
    var files: List<MediaItem> = ArrayList()

    @JvmField
    var reactions: List<LinkRecord> = ArrayList()
}
