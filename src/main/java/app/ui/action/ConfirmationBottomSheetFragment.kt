/*
 * Bottom sheet that asks the user to confirm one request. It reads a title, optional option labels
 * and a request id from its arguments, then builds a heading followed by a positive row and a
 * negative row. Only a positive choice is reported to the host context through Listener, and
 * either choice dismisses the sheet.
 */
package app.ui.action

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.beldavio.android_app.R

class ConfirmationBottomSheetFragment : BottomSheetDialogFragment() {
    var listener: Listener? = null
    override fun onAttach(
        context: Context
    ) {
        super.onAttach(context)
        // The hosting context must implement Listener, or attaching throws ClassCastException. The
        // listener is set here so that the click handlers can rely on it.
        listener = context as? Listener ?: throw ClassCastException(
            context.toString() + "must implement ConfirmationBottomSheetFragment.Listener"
        )
    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.AppWidget_BottomSheetDialog,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val layoutInflater = inflater.inflate(
            R.layout.dialog_select_option_list,
            container,
            false,
        )
        val mLinearLayout = layoutInflater.findViewById<LinearLayout>(R.id.layout_options)!!
        val mBundle = requireArguments()
        // The "title" argument is required, and without it creating the view throws
        // IllegalArgumentException.
        val mTpString = mBundle.getString("title") ?: throw IllegalArgumentException("No message provided to ConfirmationBottomSheetFragment")
        // Update title of this bottom sheet:
        val mTextView = mLinearLayout.findViewById<TextView>(R.id.tv_bottom_sheet_heading)!!
        mTextView.text = mTpString

        // Inflate the positive option
        val mPositiveOptionView = inflater.inflate(
            R.layout.list_item_sheet_option_text,
            mLinearLayout,
            false,
        )
        val mTextView2 = mPositiveOptionView.findViewById<TextView>(R.id.tv_description)!!
        // Missing labels fall back to the yes and cancel strings.
        mTextView2.text = mBundle.getString("positive_option", getString(R.string.yes))
        mPositiveOptionView.setOnClickListener {
            // The request id defaults to 0 when it is absent, so a sheet shown without one reports
            // 0.
            listener!!.onOptionSelected(mBundle.getInt("request_id", 0))
            // The request is done, close this bottom sheet:
            dismiss()
        }
        // Rows are added in order, so the positive option comes after the heading and before the
        // negative one.
        mLinearLayout.addView(mPositiveOptionView)

        // Inflate the negative option
        val mNegativeOptionView = inflater.inflate(
            R.layout.list_item_sheet_option_text,
            mLinearLayout,
            false,
        )
        val mTextView3 = mNegativeOptionView.findViewById<TextView>(R.id.tv_description)!!
        mTextView3.text = mBundle.getString("negative_option", getString(R.string.cancel))
        // Choosing the negative option reports nothing to the listener, so the host cannot tell it
        // apart from any other dismissal.
        mNegativeOptionView.setOnClickListener {
            // Simply dismiss this bottom sheet and take no action:
            dismiss()
        }
        mLinearLayout.addView(mNegativeOptionView)
        return layoutInflater
    }

    /**
     * Implemented by the host context. onOptionSelected receives the request id that was passed in
     * the arguments.
     */
    interface Listener {
        fun onOptionSelected(
            requestId: Int
        )
    }
}
