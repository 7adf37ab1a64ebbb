package app.chat.group

/**
 * Pairs one chat group with the member rows that are saved alongside it.
 */
class ChatGroupWithMembers(var chatGroup: ChatGroup) {
    var members:List<Draft> = ArrayList()
}
