package app.chat.list

import com.google.android.material.snackbar.Snackbar
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.chat.ChatOptionsActivity
import s.a.x.e_2

/**
 * Anchored to the binding root, so the message appears on the options screen.
 */
class AvatarUpdateErrorConsumer(val activity: ChatOptionsActivity) :
    e_2<Throwable> {
    override fun d(throwable: Throwable) {
        // -1 is Snackbar.LENGTH_SHORT.
        Snackbar.k(activity.binding.root, activity.getString(R.string.avatar_update_failed), -1)
            .l()
    }
}
