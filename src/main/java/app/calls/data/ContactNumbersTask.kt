/*
 * Collects the user's contact phone numbers off the main thread, drops duplicates while keeping
 * first-seen order, and sets them as a list on the main thread.
 */
package app.calls.data

import android.os.AsyncTask
import androidx.lifecycle.MutableLiveData
import app.util.ContactInvites

class ContactNumbersTask(
    private val repository: ContactsRepository,
    private val userId: String?,
    private val result: MutableLiveData<List<String>>
) : AsyncTask<Unit, Void, Set<String>>() {

    override fun doInBackground(vararg voids: Unit): Set<String> {
        // A null userId is not allowed: userId!! throws inside the background task.
        return ContactInvites.getContactPhoneNumbers(
            repository.application,
            userId!!, true
        ).mapTo(LinkedHashSet()) { it.number }
    }

    override fun onPostExecute(contactNumbers: Set<String>) {
        result.value = ArrayList(contactNumbers)
    }
}
