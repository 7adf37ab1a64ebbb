/*
 * Tracks which users are typing in each thread and publishes the per-thread map through LiveData.
 * stopTyping removes the user, posts the map and cancels that user's pending timeout callback on
 * the main-thread handler.
 */
package app.chat.socket

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.util.AppLog
import androidx.lifecycle.MutableLiveData
import java.util.Locale

class TypingStatusManager {

    // Timeout after 5s
    val timeoutMillis = 5000

    val typingUsers = HashMap<String, MutableSet<String>>()
    // Keyed by threadId:userId
    val timeoutRunnables = HashMap<String, Runnable>()
    val typingLiveData = MutableLiveData<Map<String, Set<String>>>()

    val handler = Handler(Looper.getMainLooper())



    /**
     * Example: thread "t1" and user "u2" give "t1:u2"; Locale.US keeps the output the same
     * whatever the device locale is.
     */
    fun buildKey(threadId: String, userId: String): String {
        return String.format(Locale.US, "%s:%s", threadId, userId)
    }

    fun stopTyping(threadId: String, userId: String) {
        AppLog.log(Log.DEBUG, "TypingStatusManager", String.format("onStopTyping(): %s - %s", threadId, userId))
        val userIds = typingUsers[threadId] ?: return
        userIds.remove(userId)
        typingLiveData.postValue(typingUsers)
        timeoutRunnables.remove(buildKey(threadId, userId))?.let {
            handler.removeCallbacks(it)
        }
    }

}
