/*
 * Shows short codes in a RecyclerView, each row giving the code and a localized text for the
 * feature it triggers. The owner assigns items, and a null list counts as empty. Rows are inflated
 * and bound through a view binding. Each holder's click handler looks up the item at its current
 * position and passes that item's short code to the optional listener.
 */
package app.inject.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListItemShortCodeBinding
import app.calls.data.ShortCode2
import com.google.i18n.phonenumbers.NumberParseException
import com.beldavio.android_app.R
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

class ShortCodeAdapter(
    private val context: Context,
    private val listener: ShortCodeClickListener?
) : RecyclerView.Adapter<ShortCodeAdapter.ShortCodeViewHolder>() {

    var items: List<ShortCode2>? = null

    /**
     * A null list yields zero rows, so binding is not reached while items is null.
     */
    override fun getItemCount(): Int {
        return when (items) {
            null -> 0
            else -> items!!.size
        }
    }

    override fun onBindViewHolder(holder: ShortCodeViewHolder, pos: Int) {
        val item = items!![pos]
        holder.binding.tvShortCode.text = item.shortCode
        // The feature name is matched case-insensitively: lowercasing with Locale.ROOT turns
        // "PlaySound" into "playsound" whatever the device language. A missing feature makes the
        // subject null, which falls to the else branch along with any unlisted name.
        holder.binding.tvDescription.text = when (item.getFeatureValue("feature", null)?.lowercase(Locale.ROOT)) {
            "playsound" -> {
                // The sound name fills the string's placeholder, with "?" given as
                // getFeatureValue's second argument.
                context.getString(
                    R.string.short_code_feature_playsound,
                    item.getFeatureValue("sound_name", "?")
                )
            }

            "listen" -> {
                context.getString(R.string.short_code_feature_listen)
            }

            "pickup" -> {
                context.getString(R.string.short_code_feature_pickup)
            }

            "record" -> {
                context.getString(R.string.short_code_feature_record)
            }

            "barge" -> {
                context.getString(R.string.short_code_feature_barge)
            }

            "globalpickup" -> {
                context.getString(R.string.short_code_feature_globalpickup)
            }

            "togglerecording" -> {
                context.getString(R.string.short_code_feature_togglerecording)
            }

            "togglequeueavailable" -> {
                context.getString(R.string.short_code_feature_togglequeueavailable)
            }

            "whisper" -> {
                context.getString(R.string.short_code_feature_whisper)
            }

            "setcallerid" -> {
                // Without a number, the caller ID is shown as anonymous.
                var number = item.getFeatureValue("number", null)
                if (number != null) {
                    // format number if possible
                    val phoneUtil = PhoneNumberUtil.getInstance()
                    try {
                        // With region "ZZ", libphonenumber accepts only international numbers with
                        // a leading '+'. For example "+12025550123" becomes "(202) 555-0123" in
                        // NATIONAL style, while anything that throws is shown unchanged.
                        val code = phoneUtil.parse(number, "ZZ")
                        number = phoneUtil.format(code, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
                    } catch (e: NumberParseException) {
                        // keep the number as given
                    }
                } else {
                    number = context.getString(R.string.cli_anonymous)
                }
                context.getString(
                    R.string.short_code_feature_setcallerid,
                    number,
                    item.getFeatureValue("display_name", "?")
                )
            }

            "assigncallroute" -> {
                context.getString(R.string.short_code_feature_assigncallroute)
            }

            "parkretrieve" -> {
                context.getString(
                    R.string.short_code_feature_parkretrieve,
                    item.getFeatureValue("slot", "")
                )
            }

            else -> {
                context.getString(R.string.short_code_feature_unknown)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ShortCodeViewHolder {
        // Passing false inflates the row without attaching it, leaving RecyclerView to add it to
        // the parent.
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_short_code, parent, false)
        return ShortCodeViewHolder(ListItemShortCodeBinding.bind(view))
    }

    inner class ShortCodeViewHolder(val binding: ListItemShortCodeBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The handler is set once per holder and reads the position at click time, so a
            // recycled holder reports whichever item it currently shows.
            binding.root.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val pos = getAdapterPosition()
                    // The position is NO_POSITION while the holder is not bound to a current
                    // position, and the click is then ignored.
                    if (pos == RecyclerView.NO_POSITION) return
                    val item = items!![pos]
                    listener?.onItemClick(view, pos, item.shortCode)
                }
            })
        }
    }

    interface ShortCodeClickListener {
        fun onItemClick(view: View, index: Int, shortCode: String)
    }
}
