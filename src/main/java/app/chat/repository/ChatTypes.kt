/*
 * Holds the fixed list of chat type strings, "user" and "channel".
 */
package app.chat.repository

object ChatTypes {
    val userChatTypes = listOf("user", "channel")
}
