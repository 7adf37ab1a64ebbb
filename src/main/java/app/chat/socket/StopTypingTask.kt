/*
 * A Runnable that clears one user's typing state in one thread when it runs.
 */
package app.chat.socket

class StopTypingTask(
        val manager: TypingStatusManager,
        val threadId: String,
        val userId: String
) : Runnable {
    override fun run() {
        manager.stopTyping(threadId, userId)
    }
}
