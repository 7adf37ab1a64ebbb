package app.chat.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SingleTextBinding
import com.beldavio.android_app.R

/**
 * Shows at most one row. getItemCount returns 0 while the header is hidden, so the list takes no
 * space.
 */
class HeaderAdapter(private val context: Context, private var text: String, private var headerVisible: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    //region Static Types
    /**
     * View holder for the header text view
     *
     * @constructor Creates a new holder
     *
     * @property binding Container for header text view
     */
    class HeaderViewHolder(val binding: SingleTextBinding) : RecyclerView.ViewHolder(binding.root)
    //endregion

    //region Overrides
    override fun getItemCount() = if (headerVisible) 1 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only HeaderViewHolder is ever created here, so this cast holds.
        val binding = (holder as HeaderViewHolder).binding
        binding.text.text = text
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_header, parent, false)
        // Fails fast with the resource name if the layout lacks tv_text.
        val textView = view.findViewById<TextView>(R.id.tv_text)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_text))
        // The cast requires the layout's root to be a ConstraintLayout.
        val binding = SingleTextBinding(view as ConstraintLayout, textView)
        return HeaderViewHolder(binding)
    }
    //endregion

    //region Public Methods
    /**
     * Toggles visibility of header view
     *
     * @param visible Whether the header item should be visible
     */
    fun setHeaderVisible(visible: Boolean) {
        headerVisible = visible
        // Notifies a whole-set change because the count flips between 0 and 1.
        notifyDataSetChanged()
    }
    //endregion
}
