package app.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.beldavio.android_app.R

/** Avatar URLs and colours. */
object AvatarUrlBuilder {

    /** Colours given to names and avatars, picked by a hash of the user's id. */
    private val AVATAR_COLORS = intArrayOf(
        Color.parseColor("#E53935"), Color.parseColor("#D81B60"), Color.parseColor("#8E24AA"),
        Color.parseColor("#5E35B1"), Color.parseColor("#3949AB"), Color.parseColor("#1E88E5"),
        Color.parseColor("#00897B"), Color.parseColor("#43A047"), Color.parseColor("#F4511E"),
        Color.parseColor("#6D4C41")
    )

    /**
     * The full URL of an avatar: null for no path, a full URL as it is, and a server path against
     * the API host.
     */
    @JvmStatic
    fun build(context: Context, path: String?): String? {
        if (TextUtils.isEmpty(path)) return null
        if (path!!.startsWith("http://") || path.startsWith("https://") || path.startsWith("content://")) return path
        return context.getString(R.string.api_url_base) + "/" + path.trimStart('/')
    }

    /** The same colour for the same hash, so a user keeps one colour everywhere. */
    @JvmStatic
    fun getAvatarColor(hash: Int): Int = AVATAR_COLORS[Math.floorMod(hash, AVATAR_COLORS.size)]

    /** The drawable, tinted with the colour resource. */
    @JvmStatic
    fun getTintedDrawable(context: Context, @DrawableRes drawableRes: Int, @ColorRes colorRes: Int): Drawable {
        val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes)!!).mutate()
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes))
        return drawable
    }
}
