package app.settings.dialog

import app.api.dto.DevicePreferences
import retrofit2.HttpException
import java.io.IOException

class UpdatePresenceCoroutine(private val viewModel: SettingsViewModel, private val doNotDisturb: Boolean, private val allowInternalCalls: Boolean, private val muteChatNotifications: Boolean, private val chatStatus: String) {

    /**
     * Sends one request with one preference entry per local user. With no local users nothing is
     * sent.
     */
    suspend fun updatePresence() {
        val localUsers = viewModel.userRepository.getLocalUsers()
        if (localUsers.isEmpty()) {
            return
        }

        val preferences = localUsers.map { user ->
            DevicePreferences(user.uuid, doNotDisturb,
                    allowInternalCalls, muteChatNotifications,
                    chatStatus)
        }

        val presenceRequest = DevicePreferences.DeviceListRequest(preferences)
        // Only HttpException and IOException are swallowed, and any other failure propagates to the caller.
        try {
            viewModel.userRepository.yaypiService
                    .updateAvailability(presenceRequest)
        } catch (error: HttpException) {
            // A failed presence update is ignored
            return
        } catch (error: IOException) {
            // A failed presence update is ignored
            return
        }
    }
}
