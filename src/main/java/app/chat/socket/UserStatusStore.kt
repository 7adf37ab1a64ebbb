/*
 * Holds the watched user names and the latest presence for each sip user, and posts the status map
 * to LiveData after every update. Names ending in "@parking" form their own group: each replace
 * method swaps only its own group, leaving the other group and the stored statuses alone.
 */
package app.chat.socket

import app.api.rpc.UserPresence as RpcUserPresence
import app.calls.data.UserPresence
import androidx.lifecycle.MutableLiveData

class UserStatusStore {
    val userNames = HashSet<String>()
    val userStatuses = HashMap<String, UserPresence>()
    val statusLiveData = MutableLiveData<Map<String, UserPresence>>()

    fun putStatus(details: RpcUserPresence) {
        userStatuses[details.sipUser] = details.toPresence()
        statusLiveData.postValue(userStatuses)
    }

    fun putStatuses(details: List<RpcUserPresence>) {
        details.forEach {
            userStatuses[it.sipUser] = it.toPresence()
        }
        statusLiveData.postValue(userStatuses)
    }

    fun replaceParkingSlots(parkingSlots: Set<String>) {
        userNames.removeIf { it.endsWith("@parking") }
        userNames.addAll(parkingSlots)
    }

    fun replaceUserNames(userNames: Set<String>) {
        this.userNames.removeIf { !it.endsWith("@parking") }
        this.userNames.addAll(userNames)
    }
}
