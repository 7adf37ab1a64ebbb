/*
 * Shows a bottom sheet that lists the User accounts passed in its arguments, followed by a final
 * "manage accounts" row. Each account row shows the account's name, sort name and initials, and an
 * avatar loaded through Glide, or the initials when there is no photo. Tapping any row reports the
 * choice to the listener and closes the sheet. An account row passes its User, and the manage row
 * passes null. The caller must set the listener and put the account list under ACCOUNTS_KEY before
 * the view is created.
 */
package app.settings.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.calls.data.User
import app.image.AppRequestManager
import app.image.ImageLoadListener
import app.util.AvatarUrlBuilder
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.beldavio.android_app.R
import de.hdodenhof.circleimageview.CircleImageView

class AccountSelectDialogFragment : BottomSheetDialogFragment() {

    /**
     * The argument is null only when the "manage accounts" row was tapped, so implementations must
     * treat null as that choice and not as a missing account.
     */
    interface Listener {
        fun onAccountSelected(account: User?)
    }

    /**
     * A plain field that is not saved in the arguments, so it is null again after the fragment is
     * recreated; in that case taps only dismiss the sheet.
     */
    var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is built, which is why it is in onCreate and not in
        // onCreateView.
        this.setStyle(STYLE_NORMAL, R.style.AppWidget_BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        val view = inflater.inflate(R.layout.dialog_select_option_list, container, false)
        // The heading view sits inside layout_options, so the rows added below appear after it.
        val layout = view.findViewById<LinearLayout>(R.id.layout_options)!!
        layout.findViewById<TextView>(R.id.tv_bottom_sheet_heading)!!.setText(R.string.accounts)

        // USERS
        val accounts = requireArguments().getSerializable(
            ACCOUNTS_KEY
        ) as ArrayList<User>? ?: throw IllegalArgumentException(
            "No accounts provided to AccountSelectDialogFragment"
        )
        // Rows are added in list order. A missing or null list under ACCOUNTS_KEY makes the elvis
        // above throw IllegalArgumentException.
        for (account in accounts) {
            // The row is inflated with layout as parent so it gets the right layout params, but it
            // is not attached until addView at the end of the loop.
            val listItem = inflater.inflate(
                R.layout.list_item_sheet_account,
                layout,
                false
            ) as ConstraintLayout

            val avatar = listItem.findViewById<CircleImageView>(R.id.avatar)!!
            val avatarFallback = listItem.findViewById<TextView>(R.id.avatar_fallback)!!
            val companyName = listItem.findViewById<TextView>(R.id.company_name)!!
            val userName = listItem.findViewById<TextView>(R.id.user_name)!!
            companyName.text = account.sortName
            userName.text = account.name
            avatarFallback.text = account.initials
            // A null or empty photoUri shows the initials instead. INVISIBLE keeps the avatar's
            // space so the rows stay aligned. The cast to AppRequestManager throws
            // ClassCastException if Glide.with returns any other RequestManager.
            if (TextUtils.isEmpty(account.photoUri)) {
                avatar.visibility = View.INVISIBLE
                avatarFallback.visibility = View.VISIBLE
            } else {
                (Glide.with(context) as AppRequestManager).load(
                    AvatarUrlBuilder.build(context, account.photoUri)
                ).dontAnimate().listener(
                    ImageLoadListener(avatar, avatarFallback)
                ).into(avatar)
            }

            // Each lambda captures the account from its own iteration, so every row reports its
            // own User.
            listItem.setOnClickListener {
                listener?.onAccountSelected(account)
                dismiss()
            }

            layout.addView(listItem)
        }

        // MANAGE ACCOUNTS
        val manageOption = inflater.inflate(
            R.layout.list_item_sheet_option_text,
            layout,
            false
        ) as ConstraintLayout
        val tvDescription = manageOption.findViewById<TextView>(R.id.tv_description)!!
        tvDescription.text = getString(R.string.manage_accounts)
        manageOption.setOnClickListener {
            // Null tells the listener to open account management.
            listener?.onAccountSelected(null)
            dismiss()
        }
        layout.addView(manageOption)

        return view
    }

    private companion object {
        /**
         * The same key string appears in ImageSourceSelectDialogFragment, but each fragment reads
         * only its own arguments bundle.
         */
        private const val ACCOUNTS_KEY = "sources"
    }
}
