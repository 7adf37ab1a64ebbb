/*
 * Builds the two recents ViewModels from the repositories and presence service given to the
 * constructor.
 */
package app.calls.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.calls.data.CallHistoryRepository
import app.calls.data.StorageHolder
import app.calls.data.UserRepository
import app.chat.socket.PresenceWebsocketService

class RecentsViewModelFactory(
    val userRepository: UserRepository,
    val parkingRepository: StorageHolder ,
    val callRepository: CallHistoryRepository,
    val presenceService: PresenceWebsocketService
) : ViewModelProvider.Factory{
    override fun <T: ViewModel> create(modelClass: Class<T>): T{
        // isAssignableFrom also matches supertypes, so asking for ViewModel itself returns a
        // ParkingViewModel because this check comes first. Any class that fits neither check
        // throws IllegalArgumentException.
        if(modelClass.isAssignableFrom( ParkingViewModel::class.java))
            return ParkingViewModel(
                parkingRepository,
                userRepository,
                presenceService) as T
        if(!modelClass.isAssignableFrom(CallHistoryViewModel::class.java)) {

            val message: String = "ViewModel not found for class "+modelClass.simpleName
            throw IllegalArgumentException(message)
        }
        // The cast is unchecked; the checks above ensure that T can hold this instance.
        return CallHistoryViewModel(callRepository,userRepository) as T
    }
}
