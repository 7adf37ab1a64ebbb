/*
 * Logs each Rx error at ERROR level under the ContactsRepository tag; the stateless shared
 * instance can serve every subscription.
 */
package app.calls.data

import android.util.Log
import app.util.AppLog
import io.reactivex.functions.Consumer

internal class ContactsErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AppLog.log(Log.ERROR, "ContactsRepository", throwable.toString())
    }

    companion object {
        val instance = ContactsErrorConsumer()
    }
}
