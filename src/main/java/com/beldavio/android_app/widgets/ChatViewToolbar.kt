/*
 * Chat screen toolbar that inflates its own row layout, adds it as a child and wraps the four
 * required views in a binding. The constructor checks each view before building the binding. After
 * that, setStatus and setTitle write straight into the binding's text fields.
 */
package com.beldavio.android_app.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.TitledImageRowBinding
import com.beldavio.android_app.R

class ChatViewToolbar(context: Context, attrs: AttributeSet) :
    Toolbar(context, attrs, 0) {
    private val binding: TitledImageRowBinding

    init {
        // Inflating against the toolbar without attaching gives the row layout params made by the
        // toolbar, which addView then uses.
        val view =
            LayoutInflater.from(context).inflate(R.layout.toolbar_chat, this, false)
        addView(view)
        val statusIndicator = view.findViewById<TextView>(R.id.status_indicator)
        val toolbarImage = view.findViewById<ImageView>(R.id.toolbar_image)
        val toolbarImagePlaceholder = view.findViewById<TextView>(R.id.toolbar_image_placeholder)
        val toolbarTitle = view.findViewById<TextView>(R.id.toolbar_title)

        // Id of the first required view that the layout lacks, if any
        val missingId: Int? = when {
            statusIndicator == null -> R.id.status_indicator
            toolbarImage == null -> R.id.toolbar_image
            toolbarImagePlaceholder == null -> R.id.toolbar_image_placeholder
            toolbarTitle == null -> R.id.toolbar_title
            else -> null
        }
        // The exception names the first missing id, in the order checked above.
        if (missingId != null) {
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId)
            )
        }

        // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
        binding = TitledImageRowBinding(
            view as ConstraintLayout,
            statusIndicator,
            toolbarImage,
            toolbarImagePlaceholder,
            toolbarTitle
        )
    }

    fun setStatus(status: String) {
        binding.text1.text = status
    }

    /**
     * A String argument resolves to this overload rather than Toolbar's setTitle(CharSequence), so
     * the text goes to binding.text3 and not to the toolbar's built-in title.
     */
    fun setTitle(title: String) {
        binding.text3.text = title
    }
}
