package app.chat.socket

import app.api.rpc.UserStatusDetails
import app.calls.data.UserPresence
import o.r.z_2

class UserStatusStore {
    val userNames = HashSet<String>()
    val userStatuses = HashMap<String, UserPresence>()
    val statusLiveData = z_2<Map<String, UserPresence>>()

    fun putStatus(details: UserStatusDetails) {
        userStatuses[details.userName] = details.userPresence
        statusLiveData.j(userStatuses)
    }

    fun putStatuses(details: List<UserStatusDetails>) {
        details.forEach {
            userStatuses[it.userName] = it.userPresence
        }
        statusLiveData.j(userStatuses)
    }

    fun replaceParkingSlots(parkingSlots: Set<String>) {
        userNames.removeIf { it.startsWith("@parking") }
        userNames.addAll(parkingSlots)
    }

    fun replaceUserNames(userNames: Set<String>) {
        this.userNames.removeIf { !it.startsWith("@parking") }
        this.userNames.addAll(userNames)
    }
}
