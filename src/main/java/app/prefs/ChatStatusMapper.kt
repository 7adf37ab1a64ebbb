/*
 * Builds a ChatStatus from three stored chat preferences each time apply is called.
 */
package app.prefs

import app.api.dto.ChatStatus
import androidx.arch.core.util.Function

/**
 * Selectively retrieves the current [ChatStatus] dto from the supplied [YayPreferences].
 */
class ChatStatusMapper(private val preferences: YayPreferences) : Function<Long, ChatStatus> {

    /**
     * The input is never read; missing keys give false, false and 0L.
     */
    override fun apply(input: Long?): ChatStatus = preferences.run {
        ChatStatus(
            sharedPreferences.getBoolean("chat_available", false),
            sharedPreferences.getBoolean("chat_enabled", false),
            sharedPreferences.getLong("chat_status_synced_at", 0L)
        )
    }
}
