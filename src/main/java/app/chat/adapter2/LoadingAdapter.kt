package app.chat.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LoadingBarBinding
import com.beldavio.android_app.R

/**
 * Adapter showing a single loading indicator
 */
class LoadingAdapter(private val context: Context, private var loading: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    //region Static Types
    /**
     * View holder for progress view in list
     *
     * @constructor Creates a new holder
     *
     * @property binding Container for progress view
     */
    class LoadingViewHolder(val binding: LoadingBarBinding) : RecyclerView.ViewHolder(binding.root)
    //endregion

    //region Overrides
    override fun getItemCount() = if (loading) 1 else 0

    /**
     * The count is 0 when not loading, so a bound holder normally shows the bar. The GONE branch
     * covers a bind made while the flag is false.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val loading = loading
        // Only LoadingViewHolder is ever created here, so this cast holds.
        val binding = (holder as LoadingViewHolder).binding
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_loading, parent, false)
        // Fails fast with the resource name if the layout lacks progress_bar.
        val progressBar = view.findViewById<ContentLoadingProgressBar>(R.id.progress_bar)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.progress_bar))
        // The cast requires the layout's root to be a ConstraintLayout.
        val binding = LoadingBarBinding(view as ConstraintLayout, progressBar)
        return LoadingViewHolder(binding)
    }
    //endregion

    //region Public Methods
    /**
     * Toggles visibility of progress view
     *
     * @param loading Whether the progress view should be shown
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
        // Notifies a whole-set change because the count flips between 0 and 1.
        notifyDataSetChanged()
    }
    //endregion
}
