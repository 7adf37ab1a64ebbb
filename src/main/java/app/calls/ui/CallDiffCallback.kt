/*
 * Compares the adapter's current call list with a replacement list so DiffUtil can redraw only the
 * rows that changed. Rows are matched by uuid, and a matched row counts as unchanged only when its
 * contact name, number, SIP name, start and type all match. The old list is read live from
 * adapter.items, so the diff must be calculated before the adapter's items are replaced.
 */
package app.calls.ui

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import app.calls.data.CallHistory

class CallDiffCallback(private val adapter: CallHistoryAdapter, private val newList: List<CallHistory>) : DiffUtil.Callback() {
  override fun getOldListSize(): Int {
    // Throws if the adapter has no list yet, so a diff is only possible after a first list has
    // been assigned.
    return adapter.items!!.size
  }

  override fun getNewListSize(): Int {
    return newList.size
  }

  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    val old = adapter.items!![oldItemPosition]
    val oldNumber = old.number
    val oldCName = old.contactName
    val oldDID = old.sipName
    val oldDate = old.start
    val oldType = old.type

    val new = newList[newItemPosition]
    val newNumber = new.number
    val newCName = new.contactName
    val newDID = new.sipName
    val newDate = new.start
    val newType = new.type

    // Do inlined equals comparison
    val cNameEquals = TextUtils.equals(oldCName, newCName)
    val numberEquals = TextUtils.equals(oldNumber, newNumber)
    val dateEquals = oldDate == newDate
    val didEquals = TextUtils.equals(oldDID, newDID)
    val typeEquals = oldType == newType
    // TextUtils.equals counts two nulls as equal, so an entry with no contact name on both sides
    // still matches.
    return cNameEquals && numberEquals && dateEquals && didEquals && typeEquals
  }

  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    val old = adapter.items!![oldItemPosition]
    val oldUUID = old.uuid

    val new = newList[newItemPosition]
    val newUUID = new.uuid

    // Do inlined equals comparison
    val uuidEquals = TextUtils.equals(oldUUID, newUUID)
    // Identity rests on uuid alone, so an entry whose other fields changed is rebound in place
    // instead of being removed and inserted.
    return uuidEquals
  }
}
