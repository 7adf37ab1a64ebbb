package app.chat.group

/**
 * The uuid, name and avatar of a chat contact: a partial update of a "chat_contacts" row.
 */
class AccountProfile(
    @JvmField var uuid: String,
    @JvmField var name: String?,
    @JvmField var avatar: String?
)
