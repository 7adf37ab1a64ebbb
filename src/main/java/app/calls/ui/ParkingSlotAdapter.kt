/*
 * Renders parking slots as rows: the slot number, a status icon tinted with the status colour and
 * labelled for accessibility, and either a "free" label or the callee number, caller number and a
 * running parked-time timer. The fragment replaces `parkingSlots` as a whole, and a null list
 * counts as empty. Each view holder remembers the time its timer counts from. Rebinding with an
 * equal time therefore leaves the running timer alone. Clicks report the position and the slot at
 * that moment to the listener.
 */
package app.calls.ui

import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.calls.data.ParkingSlot
import app.ui.binding.ListItemParkingSlotBinding
import com.beldavio.android_app.R
import java.util.Date
import java.util.Locale

class ParkingSlotAdapter(private val context: Context, private val listener: ParkingSlotClickListener?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var parkingSlots: MutableList<ParkingSlot>? = null

    // ===========================================================
    // RecyclerView.Adapter methods
    // ===========================================================

    override fun getItemCount(): Int {
        // A null list is treated as empty.
        return if (parkingSlots == null) 0 else parkingSlots!!.size
    }

    override fun onBindViewHolder(rawHolder: RecyclerView.ViewHolder, pos: Int) {
        val holder = rawHolder as ParkingSlotViewHolder
        // `pos` comes from the range given by `getItemCount`, so it indexes `parkingSlots`.
        val slot = parkingSlots!![pos]
        val slotNumber = slot.slotNumber
        holder.binding.tvSlotNumber.text = String.format(Locale.getDefault(), "%d", slotNumber)
        @DrawableRes val imageRes = slot.iconRes
        @ColorRes val colorRes = slot.colorRes
        val colorDescription = context.getString(slot.statusLabelRes)
        holder.binding.ivCallType.setImageResource(imageRes)
        // The icon is tinted with the status colour, and the same status is given as text in the
        // content description.
        holder.binding.ivCallType.setColorFilter(ContextCompat.getColor(context, colorRes))
        holder.binding.ivCallType.contentDescription = colorDescription
        if (slot.isOpen) {
            // No one is parked here; slot is free
            holder.binding.tvParkedName.text = context.getString(R.string.parking_slot_free)
            // Passing null hides the description and stops and hides the timer.
            holder.setParkedDescription(null)
            holder.setParkedTime(null)
        } else {
            // Someone is parked in this slot
            holder.binding.tvParkedName.text = slot.calleeNumber
            // The caller number goes in the secondary line, and the callee number in the main line
            // above.
            holder.setParkedDescription(slot.callerNumber)
            holder.setParkedTime(slot.time)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.list_item_parking_slot, parent, false)
        val binding = ListItemParkingSlotBinding.bind(root)
        return ParkingSlotViewHolder(binding)
    }

    inner class ParkingSlotViewHolder(val binding: ListItemParkingSlotBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The time the timer currently counts from. Null means no timer is running.
         */
        private var parkedSince: Date? = null

        init {
            // Bind click listeners
            binding.root.setOnClickListener { v ->
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                // The slot is looked up at click time, so it matches the current list after any
                // diff updates.
                val slot = parkingSlots!![position]
                listener?.onSlotClick(v, position, slot)
            }
        }

        fun setParkedDescription(text: String?) {
            if (text == null) {
                // GONE collapses the line, so free slots take less height.
                binding.tvParkedDescription.visibility = View.GONE
            } else {
                binding.tvParkedDescription.visibility = View.VISIBLE
                binding.tvParkedDescription.text = text
            }
        }

        fun setParkedTime(time: Date?) {
            if (time == null) {
                // INVISIBLE keeps the timer's space so rows stay aligned. Stopping it ends the
                // ticks.
                binding.chronometerParkedTime.visibility = View.INVISIBLE
                binding.chronometerParkedTime.stop()
            } else if (time != parkedSince) {
                // Do not update the timer if it is already tracking the correct time
                binding.chronometerParkedTime.onChronometerTickListener = Chronometer.OnChronometerTickListener { chronometer ->
                    val now = Date()
                    // Elapsed time comes from the wall clock against the parked time, not from the
                    // chronometer base. For example, 3725 seconds gives 1 hour with 125 seconds
                    // left, then 2 minutes with 5 left, shown as "01:02:05".
                    val elapsedSeconds = (now.time - time.time).toInt() / 1000
                    // A parked time in the future gives a negative value. It is shown with a
                    // leading minus, so 30 seconds ahead reads "-00:30".
                    val negative = elapsedSeconds < 0
                    val sign = if (negative) "-" else ""
                    var remaining = if (negative) -elapsedSeconds else elapsedSeconds
                    var hours = 0
                    if (remaining >= 3600) { // >= 1 hour
                        hours = remaining / 3600
                        remaining -= hours * 3600
                    }
                    var minutes = 0
                    if (remaining >= 60) {
                        minutes = remaining / 60
                        remaining -= minutes * 60
                    }
                    // Under an hour, the hours field is dropped and the format is mm:ss.
                    if (hours == 0) {
                        chronometer.text = String.format(Locale.getDefault(), "%s%02d:%02d", sign, minutes, remaining)
                    } else {
                        chronometer.text = String.format(Locale.getDefault(), "%s%02d:%02d:%02d", sign, hours, minutes, remaining)
                    }
                }
                binding.chronometerParkedTime.visibility = View.VISIBLE
                // The base only starts the ticking. The listener overwrites the text on each tick.
                binding.chronometerParkedTime.base = SystemClock.elapsedRealtime()
                binding.chronometerParkedTime.start()
            }
            // Recorded in every branch, including null, so that a slot becoming occupied again
            // with any time restarts the timer.
            parkedSince = time
        }
    }

    // ===========================================================
    // ParkingSlotClickListener interface
    // ===========================================================

    interface ParkingSlotClickListener {

        fun onSlotClick(v: View, pos: Int, slot: ParkingSlot)

    }

}
