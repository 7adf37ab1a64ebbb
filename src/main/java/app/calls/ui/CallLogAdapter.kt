/*
 * Shows call log rows from a cursor in a list: a display name with fallbacks, a call-type icon,
 * the number-type label with a relative time, the contact photo and a redial button. The adapter
 * and its view holders share the single `cursor` field. Row count and binding treat a null or
 * closed cursor as an empty list. Binding a row and tapping redial both move the same cursor to
 * their own position before reading it, so every read must come right after its own
 * `moveToPosition`.
 */
package app.calls.ui

import android.Manifest
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.CallLog
import android.provider.CallLog.Calls
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.calls.data.TypedNumber
import app.ui.binding.ListItemCallLogBinding
import app.util.CallUtils
import app.util.DateUtils
import app.util.PermissionUtils
import com.beldavio.android_app.R
import com.beldavio.android_app.calls.CallService
import com.bumptech.glide.Glide

class CallLogAdapter(private val context: Context, private val listener: CallLogClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shared by binding and the redial click, which each move it to a row before reading. Its
     * position between calls has no meaning. A null or closed cursor counts as zero rows.
     */
    var cursor: Cursor? = null

    // ===========================================================
    // RecyclerView.Adapter methods
    // ===========================================================
    override fun getItemCount(): Int {
        // Copied into a local so the null check and the smart cast both hold for the reads below.
        val query = cursor
        if (query == null || query.isClosed) {
            return 0
        }
        return query.count
    }

    override fun onBindViewHolder(rawHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = rawHolder as CallLogViewHolder
        val query = cursor ?: return
        if (query.isClosed) {
            return
        }
        // Every column read below comes from this row, so this move must happen before any
        // `getString` or `getInt`.
        query.moveToPosition(position)

        // Get needed info and set it to the views
        val number = query.getString(query.getColumnIndex(Calls.NUMBER))
        var name: String? = query.getString(query.getColumnIndex(CallLog.Calls.CACHED_NAME))
        // Order of choice: the voicemail label wins even over a cached name, then the cached name,
        // then the cached formatted number, then the raw number, then the private-number label.
        // For example, with an empty cached name, an empty formatted number and number "5551234",
        // the row shows "5551234".
        name = if (CallUtils.isVoicemail(number)) {
            context.getString(R.string.voicemail)
        } else if (TextUtils.isEmpty(name)) {
            val formattedNumber = query.getString(query.getColumnIndex(CallLog.Calls.CACHED_FORMATTED_NUMBER)).let { if (TextUtils.isEmpty(it)) number else it }
            if (TextUtils.isEmpty(formattedNumber)) {
                context.getString(R.string.private_number)
            } else {
                formattedNumber
            }
        } else {
            name
        }
        val type = query.getInt(query.getColumnIndex(CallLog.Calls.TYPE))
        val callTypeLabel = CallUtils.getCallTypeLabel(context, type)
        val callTypeIcon = CallUtils.getCallTypeIcon(type)
        val date = query.getLong(query.getColumnIndex(Calls.DATE))
        val numberType = query.getInt(query.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE))
        // A positive cached type is mapped to a label by `TypedNumber`. Zero or a negative value
        // falls back to the "main" label.
        val numberTypeLabel: String = if (numberType > 0) {
            context.getString(TypedNumber.getTypeLabelRes(numberType))
        } else {
            context.getString(R.string.number_type_main)
        }
        holder.binding.ivCallType.setImageResource(callTypeIcon)
        holder.binding.ivCallType.contentDescription = callTypeLabel
        // Produces text such as "<number type>, <time ago>".
        holder.binding.tvDetails.text = String.format("%s, %s", numberTypeLabel, DateUtils.formatTimeAgo(context, date))
        holder.binding.tvContactName.text = name
        // INVISIBLE rather than GONE keeps the button's space, so anonymous rows keep the same
        // layout as the others.
        holder.binding.ivRedial.visibility = if (CallUtils.isAnonymous(number)) View.INVISIBLE else View.VISIBLE
        // The cached photo URI is read only on API 23 and above with READ_CONTACTS granted.
        // Otherwise the row gets the default contact icon.
        val photoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            PermissionUtils.hasPermissions(context, Manifest.permission.READ_CONTACTS)) {
            query.getString(query.getColumnIndex(CallLog.Calls.CACHED_PHOTO_URI))
        } else {
            null
        }
        if (!TextUtils.isEmpty(photoUri)) {
            // Both branches load into the thumbnail, so a recycled row never keeps the previous
            // row's photo.
            Glide.with(context).load(Uri.parse(photoUri)).placeholder(R.drawable.ic_contact).circleCrop().into(holder.binding.contactThumb)
        } else {
            Glide.with(context).load(R.drawable.ic_contact).circleCrop().into(holder.binding.contactThumb)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ListItemCallLogBinding.inflate(LayoutInflater.from(context), parent, false)
        return CallLogViewHolder(binding)
    }

    inner class CallLogViewHolder(val binding: ListItemCallLogBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Registered once per holder. `adapterPosition` is read at click time, so the click
            // follows the row's current position. It is NO_POSITION while the row is being removed
            // or re-laid out.
            binding.ivRedial.setOnClickListener { view ->
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // This assumes a cursor has been set. The cursor is repositioned here because
                // binding may have left it on another row.
                val query = cursor!!
                query.moveToPosition(adapterPosition)
                val number = query.getString(query.getColumnIndex(Calls.NUMBER))
                if (!TextUtils.isEmpty(number)) {
                    CallService.startOutboundCall(context, number)
                }
                // The listener is notified even when the number is empty and no call was started.
                listener?.onItemClick(view, adapterPosition)
            }
        }
    }

    // ===========================================================
    // CallLogClickListener interface
    // ===========================================================

    interface CallLogClickListener {

        fun onItemClick(v: View, pos: Int)

    }

}
