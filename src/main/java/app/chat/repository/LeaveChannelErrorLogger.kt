/*
 * Logs a failed channel leave at ERROR; one shared INSTANCE can serve as any RxJava Throwable
 * consumer.
 */
package app.chat.repository

import android.util.Log
import io.reactivex.functions.Consumer

class LeaveChannelErrorLogger : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        Log.println(Log.ERROR, "ChatRepository", "Failed to leave channel: $e")
    }

    companion object {
        val INSTANCE = LeaveChannelErrorLogger()
    }
}
