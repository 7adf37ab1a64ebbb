package com.common.extensions

import android.app.Activity
import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Helpers the account screens share: Glide's request manager for a context, and closing a screen
 * with RESULT_OK.
 */
object ImageLoader {

    fun with(context: Context): RequestManager = Glide.with(context)

    /** Sets RESULT_OK for the caller that started the activity for a result, then finishes it. */
    fun finishWithResult(activity: Activity) {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
