/*
 * Shows a failed avatar update as a short Snackbar on the options screen's root view; the
 * throwable's content is not used.
 */
package app.chat.list

import com.google.android.material.snackbar.Snackbar
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.chat.ChatOptionsActivity
import io.reactivex.functions.Consumer

class AvatarUpdateErrorConsumer(val activity: ChatOptionsActivity) :
    Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Snackbar.make(activity.binding.root, activity.getString(R.string.avatar_update_failed), Snackbar.LENGTH_SHORT)
            .show()
    }
}
