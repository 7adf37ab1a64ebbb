/*
 * Network-bound resource for chat availability whose local copy lives in preferences, not a table.
 * loadFromDb watches the sync-time preference and maps it to a ChatStatus. createCall asks the
 * server for the status of chatId. saveCallResult writes both flags and a fresh sync time. The
 * ChatRepository is reached through the switch map's own repository field.
 */
package app.chat.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.api.dto.ApiResponse
import app.api.dto.ChatStatus
import app.calls.data.NetworkBoundResource
import app.prefs.ChatStatusMapper
import app.prefs.LongPrefLiveData
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class ChatAvailabilityResource(
    private val chatId: String,
    val repository: ChatAvailabilitySwitchMap,
) : NetworkBoundResource<ChatStatus, ChatStatus>() {

    override fun loadFromDb(): LiveData<ChatStatus> {
        val preferences = repository.repository.preferences
        val syncedAtLiveData = LongPrefLiveData(preferences.sharedPreferences, "chat_status_synced_at", 0L)
        return Transformations.map(
            syncedAtLiveData,
            ChatStatusMapper(preferences)
        )
    }

    /**
     * Fetches on null data, on either flag false, or when the elapsed time truncated to whole
     * minutes exceeds 1: 90 s gives 1 and skips, 120 s gives 2 and fetches.
     */
    override fun shouldFetch(data: ChatStatus?): Boolean {
        // Skip fetching only if chat is available, enabled and was synced within the last minute
        return data == null
            || !data.isChatAvailable
            || !data.isChatEnabled
            || TimeUnit.MINUTES.convert(
            System.currentTimeMillis() - data.syncedAt,
            TimeUnit.MILLISECONDS
        ).toInt() > 1
    }

    override fun createCall(): Single<ApiResponse<ChatStatus>> =
        repository.repository.yaypiService.getChatStatus(chatId)

    override fun saveCallResult(data: ChatStatus, dbData: ChatStatus?) {
        repository.repository.preferences.apply {
            setBooleanPref("chat_available", data.isChatAvailable)
            setBooleanPref("chat_enabled", data.isChatEnabled)
            // The timestamp that loadFromDb observes is written after both flags.
            setLongPref("chat_status_synced_at", System.currentTimeMillis())
        }
    }
}
