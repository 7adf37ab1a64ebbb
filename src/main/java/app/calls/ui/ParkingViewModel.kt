/*
 * Loads the parking slots for the active user and exposes them merged with live presence data.
 * Each new active user id triggers a database load, and the result is pushed into mutableSlots. A
 * switchMap then hands every new list to ParkingSlotsMapper, which keys the slots by a parking id,
 * asks the presence service to watch those ids and maps the service's status LiveData through
 * SlotPresenceMapper. As a result, the exposed slots change both when the user changes and when a
 * presence status is published.
 */
package app.calls.ui

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.calls.data.ParkingSlot
import app.calls.data.StorageHolder
import app.calls.data.UserPresence
import app.calls.data.UserRepository
import app.chat.socket.PresenceWebsocketService
import app.util.AppLog
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import java.util.SortedMap
import java.util.TreeMap
import java.util.function.Function
import java.util.function.Predicate
import java.util.stream.Collectors

class ParkingViewModel(
    parkingRepository: StorageHolder,
    userRepository: UserRepository,
    presenceService: PresenceWebsocketService,
) :
    ViewModel() {
    /**
     * Raw slot list from the last completed load; only the init coroutine writes it, and it is the
     * source that slots is derived from.
     */
    private val mutableSlots: MutableLiveData<List<ParkingSlot>> = MutableLiveData()
    private val disposables = CompositeDisposable()

    val slots: LiveData<List<ParkingSlot>>

    init {
        // reload the parking slots whenever the active user changes
        val parkingFlow = userRepository.observeActiveUserId().mapLatest {
            // mapLatest cancels a load still awaiting when a new user id arrives, so an older
            // user's slots cannot overwrite a newer user's.
            parkingRepository.database.getParkingPresence().await()
        }

        // viewModelScope runs on the main dispatcher, so assigning value directly is allowed;
        // collection stops when the ViewModel is cleared.
        viewModelScope.launch {
            parkingFlow.collect { response ->
                mutableSlots.value = response.result
            }
        }

        // switchMap drops the presence source built for the previous list and subscribes to the
        // one built for the new list.
        slots = Transformations.switchMap(mutableSlots, ParkingSlotsMapper(presenceService))
    }

    override fun onCleared() {
        disposables.dispose()
    }

    class SlotPresenceMapper internal constructor(private val slotMap: SortedMap<String, ParkingSlot>) :
        androidx.arch.core.util.Function<Map<String, UserPresence>, List<ParkingSlot>> {
        override fun apply(allPresence: Map<String, UserPresence>): List<ParkingSlot> {
            // Walks the slot ids in the map's sorted order and keeps only ids with a presence
            // entry. Each result is built from that presence, with the stored slot's short code
            // copied onto it. For example, slots 12@parking and 3@parking with presence only for
            // 3@parking yield a single slot. The filter is what makes the !! below hold.
            return slotMap.keys.stream().filter(ContainsKeyPredicate(allPresence))
                .map(object : Function<String, ParkingSlot> {
                    override fun apply(slotId: String): ParkingSlot {
                        val slot: ParkingSlot = allPresence[slotId]!!.toPresenceModel()
                        slot.setShortCode(slotMap.get(slotId)!!.shortCode)
                        return slot
                    }
                }).collect(Collectors.toList())
        }

        internal class ContainsKeyPredicate(private val map: Map<String, UserPresence>) : Predicate<String> {
            override fun test(key: String): Boolean {
                return map.containsKey(key)
            }
        }
    }

    internal class ParkingSlotsMapper(private val presenceService: PresenceWebsocketService) :
        androidx.arch.core.util.Function<List<ParkingSlot>, LiveData<List<ParkingSlot>>> {
        override fun apply(parkingSlots: List<ParkingSlot>): LiveData<List<ParkingSlot>> {
            AppLog.log(Log.DEBUG, "ParkingViewModel", "Parking Slots: " + parkingSlots.size)
            // Collectors.toMap throws IllegalStateException if two slots share a slot number. The
            // TreeMap then orders the keys as strings, so 10@parking sorts before 7@parking.
            val slotMap: SortedMap<String, ParkingSlot> = TreeMap(
                parkingSlots.stream().collect(
                    Collectors.toMap(
                        SlotIdKeyFunction(),
                        SlotIdentityFunction()
                    )
                )
            )
            // With no slots, this returns a fixed empty list and registers nothing with the
            // presence service.
            if (slotMap.isEmpty()) return MutableLiveData(emptyList())
            val slotIds: Set<String> = slotMap.keys
            // Registers these ids with the presence service; the returned LiveData then maps every
            // status update into the slot list.
            presenceService.observeUsers(slotIds)
            return Transformations.map(
                presenceService.userStatusStore.statusLiveData,
                SlotPresenceMapper(slotMap)
            )
        }

        internal class SlotIdKeyFunction :
            Function<ParkingSlot, String> {
            override fun apply(slot: ParkingSlot): String {
                // Builds the key that is matched against presence data; for example, slot number 7
                // gives 7@parking.
                return "" + slot.getSlotNumber() + "@parking"
            }
        }

        internal class SlotIdentityFunction :
            Function<ParkingSlot, ParkingSlot> {
            override fun apply(parkingSlot: ParkingSlot): ParkingSlot {
                return parkingSlot
            }
        }
    }
}
