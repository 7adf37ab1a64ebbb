/*
 * Pairs a ChatGroup with the member rows saveChatChannels saves for it.
 */
package app.chat.group

class ChatGroupWithMembers(@JvmField var chatGroup: ChatGroup) {
    @JvmField
    var members:List<Draft> = ArrayList()
}
