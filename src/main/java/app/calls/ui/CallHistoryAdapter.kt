/*
 * Binds call-history entries to list rows and passes redial taps to a listener. The items list is
 * assigned from outside, and while it is unset the adapter reports zero rows. Each row shows a
 * label built from the contact name, a placeholder or the number, plus the SIP name, a call-type
 * icon and a relative start time. The redial button is hidden for anonymous numbers, and its click
 * looks up the entry at the holder's adapter position at the moment of the tap.
 */
package app.calls.ui

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.calls.data.CallHistory
import app.ui.binding.ListItemCallLogBinding
import app.util.CallUtils
import app.util.DateUtils
import com.beldavio.android_app.R
import java.util.Locale

class CallHistoryAdapter(private val context: Context, private val listener: OnCallClickListener?) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Stays null until the first list arrives. CallDiffCallback reads this as the old list, so it
   * should be reassigned only after a diff has been calculated.
   */
  var items: List<CallHistory>? = null

  interface OnCallClickListener {
    fun onCallClick(view: View, position: Int, call: CallHistory)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val binding = ListItemCallLogBinding.inflate(LayoutInflater.from(context), parent, false)
    return ViewHolder(binding)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val viewHolder = holder as ViewHolder
    val call = items!![position]

    // name stays the raw number even when the label uses the contact name, because the anonymous
    // check further down needs the raw number.
    var name = call.number
    var subtext = call.contactName
    // With no contact name, the fallback order is the anonymous placeholder, then the voicemail
    // label, then the raw number.
    if (TextUtils.isEmpty(subtext)) {
      subtext = if (CallUtils.isAnonymous(name)) {
        val x = context.getString(R.string.cli_anonymous)
        val y = x
        y
      } else if (CallUtils.isVoicemail(name)) {
        val x = context.getString(R.string.voicemail)
        val y = x
        y
      } else {
        name
      }
    }

    val did = call.sipName
    // The SIP name is appended unless it matches the label ignoring case. For example, label
    // "Alice" with SIP name "Office" gives "Alice - Office", while SIP name "alice" leaves
    // "Alice".
    if (!TextUtils.isEmpty(did) && !did.equals(subtext, ignoreCase = true)) {
      subtext = String.format(Locale.getDefault(), "%s - %s", subtext, did)
    }
    viewHolder.binding.tvContactName.text = subtext

    val typeIcon = CallUtils.getCallTypeIcon(call.type)
    val callType = CallUtils.getCallTypeLabel(context, call.type)
    viewHolder.binding.ivCallType.setImageResource(typeIcon)
    viewHolder.binding.ivCallType.contentDescription = callType

    val isAnon = CallUtils.isAnonymous(name)
    // INVISIBLE keeps the button's space in the layout, unlike GONE.
    viewHolder.binding.ivRedial.visibility = if (isAnon) View.INVISIBLE else View.VISIBLE
    viewHolder.binding.tvDetails.text = "%s".format(DateUtils.formatTimeAgo(context, call.start))
  }

  override fun getItemCount(): Int {
    var x = 0
    if (items != null) {
      x = items!!.size
    }
    return x
  }

  inner class ViewHolder(val binding: ListItemCallLogBinding) : RecyclerView.ViewHolder(binding.root) {
    init {
      binding.ivRedial.setOnClickListener { v: View ->
        val position = adapterPosition
        // NO_POSITION is reported while a row is being removed or the adapter is updating, and the
        // tap is then ignored.
        if (position == RecyclerView.NO_POSITION) return@setOnClickListener
        val items = items
        // The list is read at tap time, so the entry matches the current data rather than the data
        // that was bound.
        val call = items!![position]
        listener?.onCallClick(v, position, call)
      }
    }
  }
}
