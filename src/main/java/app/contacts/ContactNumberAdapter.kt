/*
 * Shows a contact's typed phone numbers in a RecyclerView, one row per entry. Each number is
 * formatted internationally when it can be parsed and is labelled by its type. Rows whose type is
 * -27 also show a presence icon taken from statusSource. The caller assigns numbers and
 * statusSource directly, and neither assignment refreshes the list by itself. Row clicks go to the
 * optional listener with the position and the entry.
 */
package app.contacts

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.calls.data.TypedNumber
import app.calls.data.UserPresence
import app.ui.binding.ListItemContactNumberBinding
import com.google.i18n.phonenumbers.NumberParseException
import com.beldavio.android_app.R
import com.google.i18n.phonenumbers.PhoneNumberUtil

class ContactNumberAdapter(
    private val context: Context,
    private val listener: OnNumberClickListener?
) : RecyclerView.Adapter<ContactNumberAdapter.ContactNumberViewHolder>() {
    /**
     * getItemCount treats null as empty. Binding and clicks assume the list is non-null whenever
     * rows exist.
     */
    @JvmField
    var numbers: List<TypedNumber>? = null
    @JvmField
    var statusSource: UserPresence? = null

    override fun getItemCount(): Int {
        return if (numbers == null) {
            0
        } else numbers!!.size
    }

    override fun onBindViewHolder(holder: ContactNumberViewHolder, position: Int) {
        val typedNumber = numbers!![position]
        val tvNumber = holder.binding.tvNumber
        val phoneNumberUtil = PhoneNumberUtil.getInstance()
        val normalizedNumber: String
        // With the unknown region, parse throws NumberParseException for a number without a
        // leading +, for example "030123456". The raw string is then shown unchanged.
        normalizedNumber = try {
            // region set to "ZZ" (unknown)
            val phoneNumber = phoneNumberUtil.parse(typedNumber.number, "ZZ")
            phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        } catch (ignore: NumberParseException) {
            typedNumber.number
        }
        tvNumber.text = normalizedNumber
        val tvType = holder.binding.tvType
        // type must be non-null, or the !! throws during binding.
        tvType.text = context.getString(TypedNumber.getTypeLabelRes(typedNumber.type!!))
        val statusSource = statusSource
        // The icon needs both a type of -27 and a non-null status. Otherwise it is hidden, which
        // also hides an icon left over on a recycled row.
        if (typedNumber.type == -27
                && statusSource != null) {
            val ivStatus = holder.binding.ivStatus
            ivStatus.visibility = View.VISIBLE
            val imageResource = statusSource.presenceIconRes
            // prevent unnecessary reset of AnimationDrawable
            if (ivStatus.tag == null || imageResource != ivStatus.tag as Int) {
                ivStatus.setImageResource(imageResource)
                ivStatus.tag = imageResource
                // start animation, which is NOT automatically started
                val drawable = ivStatus.drawable
                if (drawable is AnimationDrawable) {
                    drawable.start()
                }
            }
        } else {
            holder.binding.ivStatus.visibility = View.GONE
        }
    }

    /**
     * Inflates the row and looks up its four child views in a fixed order, then builds the binding
     * by hand.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactNumberViewHolder {
        val view = LayoutInflater.from(context).inflate(
                R.layout.list_item_contact_number, parent, false)
        // id of the first required view that is missing from the layout
        var missingId = R.id.iv_on_platform
        val ivOnPlatform = view.findViewById<ImageView>(R.id.iv_on_platform)
        if (ivOnPlatform != null) {
            missingId = R.id.iv_status
            val ivStatus = view.findViewById<ImageView>(R.id.iv_status)
            if (ivStatus != null) {
                missingId = R.id.tv_number
                val tvNumber = view.findViewById<TextView>(R.id.tv_number)
                if (tvNumber != null) {
                    missingId = R.id.tv_type
                    val tvType = view.findViewById<TextView>(R.id.tv_type)
                    if (tvType != null) {
                        val binding = ListItemContactNumberBinding(
                                view as ConstraintLayout,
                                ivOnPlatform,
                                ivStatus,
                                tvNumber,
                                tvType
                        )
                        return ContactNumberViewHolder(binding)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * The holder is an inner class, so a click reads the adapter's current numbers and listener at
     * click time.
     */
    inner class ContactNumberViewHolder internal constructor(val binding: ListItemContactNumberBinding)
        : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            // handle click
            binding.root.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // NO_POSITION means the row is no longer tied to an item, so the click is dropped.
            val position = this.adapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val number = numbers!![position]
            if (listener != null) {
                listener.onNumberClick(v, position, number)
            }
        }
    }

    interface OnNumberClickListener {
        fun onNumberClick(v: View, position: Int, number: TypedNumber)
    }

}
