/*
 * Holds a chat title, its entry and file attachments; chatUuid reads through chat.
 */
package app.chat.group

import app.api.rpc.FileAttachment

class ChatSummary {



    var title: String =""

    val chatUuid: String?  get() = chat?.header?.uuid

    var chat: ThreadEntry? = null

    var items : MutableList<FileAttachment> = ArrayList()

}
