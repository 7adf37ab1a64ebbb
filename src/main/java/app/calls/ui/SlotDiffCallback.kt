/*
 * Lets DiffUtil compare the adapter's current parking slots (the old list) with a new list. Rows
 * count as the same item when their slot numbers match, and as unchanged when direction, callee,
 * caller and time all match. The old list is read from the adapter on every call, so the diff must
 * be computed before the adapter's list is replaced.
 */
package app.calls.ui

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import app.calls.data.ParkingSlot
import app.util.DateUtils

/**
 * Detect differences between the old and new parking slot lists
 */
class SlotDiffCallback constructor(private val adapter: ParkingSlotAdapter, private val newItems: List<ParkingSlot>) : DiffUtil.Callback() {

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = adapter.parkingSlots!![oldItemPosition]
        val newItem = newItems[newItemPosition]
        // A change in any of these four fields causes the row to be rebound.
        return oldItem.direction == newItem.direction &&
                TextUtils.equals(oldItem.calleeNumber, newItem.calleeNumber) &&
                TextUtils.equals(oldItem.callerNumber, newItem.callerNumber) &&
                DateUtils.compareDates(oldItem.time, newItem.time) == 0
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = adapter.parkingSlots!![oldItemPosition]
        val newItem = newItems[newItemPosition]
        // The slot number is the identity, so a slot whose occupant changes is updated in place
        // rather than removed and reinserted.
        return (oldItem.slotNumber == newItem.slotNumber)
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun getOldListSize(): Int {
        return adapter.parkingSlots!!.size
    }

}
