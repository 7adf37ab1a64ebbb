/*
 * Shows a bottom sheet with one row per image source from a map passed through newInstance. Each
 * row shows its description string. Rows are sorted by ImageSource order. The host context must
 * implement Listener; onAttach stores it, and tapping a row reports that source and dismisses the
 * sheet. Without arguments from newInstance, onCreateView throws IllegalArgumentException.
 */
package app.settings.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.beldavio.android_app.R

class ImageSourceSelectDialogFragment : BottomSheetDialogFragment() {

    interface Listener {
        fun onImageSourceSelected(source: ImageSource)
    }

    /**
     * Overwritten in onAttach with the host context, so any value set before attaching is
     * replaced.
     */
    var listener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A context that is not a Listener casts to null, and the elvis then throws so the problem
        // shows up at attach time rather than on the first tap.
        listener = context as? Listener?
            ?: throw ClassCastException(
                "${context}must implement ImageSourceSelectDialogFragment.Listener"
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(STYLE_NORMAL, R.style.AppWidget_BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_select_option_list, container, false)
        val layout = view.findViewById<LinearLayout>(R.id.layout_options)!!
        layout.findViewById<TextView>(R.id.tv_bottom_sheet_heading)!!
            .setText(R.string.change_profile_picture)
        val sources = requireArguments().getSerializable(SOURCES_KEY)
                as Map<ImageSource, String>? ?: throw IllegalArgumentException(
            "No sources provided to ImageSourceSelectDialogFragment"
        )
        // Map order is not kept, so keys are sorted by enum order. For example, {NONE, CAMERA}
        // becomes CAMERA then NONE.
        val sourcesList = sources.keys.toMutableList()
        sourcesList.sort()
        for (source in sourcesList) {
            // The key comes from the map's own keys, so the lookup returns that key's stored
            // description.
            val description = sources[source]
            val item = inflater.inflate(
                R.layout.list_item_sheet_option_text,
                layout,
                false
            )
            val tvDescription = item.findViewById<TextView>(R.id.tv_description)!!
            tvDescription.text = description
            item.setOnClickListener {
                // onAttach has set the listener or thrown, so it is non-null by the time a row can
                // be tapped.
                listener!!.onImageSourceSelected(source)
                dismiss()
            }

            layout.addView(item)
        }
        return view
    }

    companion object {

        private const val SOURCES_KEY = "sources"

        fun newInstance(
            sources: Map<ImageSource, String>
        ): ImageSourceSelectDialogFragment {
            val fragment = ImageSourceSelectDialogFragment()
            val args = Bundle()
            // A HashMap copy is stored because putSerializable needs a Serializable value, and the
            // general Map interface does not guarantee one.
            args.putSerializable(SOURCES_KEY, HashMap(sources))
            fragment.arguments = args
            return fragment
        }
    }
}
