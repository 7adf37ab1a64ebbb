/*
 * Observes a contacts load result and writes an error-level log entry only when its source is
 * Status2.ERROR; any other result is ignored.
 */
package app.contacts

import android.util.Log
import androidx.lifecycle.Observer
import app.calls.data.Resource
import app.calls.data.Status2
import app.util.AppLog

object ContactsLoadObserver : Observer<Resource<*>> {

    override fun onChanged(contacts: Resource<*>) {
        if (contacts.source === Status2.ERROR) {
            AppLog.log(Log.ERROR, "ContactsOverviewFragment", "Failed to load contacts")
        }
    }
}
