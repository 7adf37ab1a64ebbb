/*
 * Swaps visibility between an image view and its placeholder when a Glide request finishes. On
 * success the target becomes visible and the placeholder takes the fallback visibility; on failure
 * the two swap roles.
 */
package app.image

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener(
        private val targetView: View,
        private val placeholderView: View,
        private val fallbackVisibility: Int = View.INVISIBLE
) : RequestListener<Drawable> {

    override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        targetView.visibility = View.VISIBLE
        placeholderView.visibility = fallbackVisibility
        // Returning false means the event is not consumed, so Glide still delivers the result to
        // the target as usual.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        targetView.visibility = fallbackVisibility
        placeholderView.visibility = View.VISIBLE
        return false
    }

}
