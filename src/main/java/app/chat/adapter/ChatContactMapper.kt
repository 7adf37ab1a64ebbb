/*
 * Wraps the ConversationItem constructor as a Function for mapping UserInfo lists.
 */
package app.chat.adapter

import app.chat.group.UserInfo
import java.util.function.Function

internal object ChatContactMapper : Function<UserInfo, ConversationItem> {

    override fun apply(userInfo: UserInfo): ConversationItem {
        return ConversationItem(userInfo)
    }
}
