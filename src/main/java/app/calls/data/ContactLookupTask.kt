/*
 * Looks up one device contact by its _ID on a background thread and sets the result on the
 * LiveData on the main thread. A match becomes a Contact2 with "phone" as its first argument,
 * carrying the id, display name and thumbnail URI; when nothing matches, null is set.
 */
package app.calls.data

import android.os.AsyncTask
import android.provider.ContactsContract
import androidx.lifecycle.MutableLiveData

private class ContactLookupTask(
    private val repository: ContactsRepository,
    private val contactId: String?,
    private val result: MutableLiveData<Contact2?>
) : AsyncTask<Unit, Void, Contact2>() {

    protected override fun doInBackground(vararg units: Unit): Contact2? {
        val contentResolver = repository.application.contentResolver
        val contactUri = ContactsContract.Contacts.CONTENT_URI
        val projection = arrayOf(
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
        )
        // use closes the cursor, also on the early return; a null cursor or no matching row falls
        // through to the null result.
        contentResolver.query(
            contactUri, projection, "_id = ?",
            arrayOf<String?>(contactId), null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                // Read from the _ID column, so it equals the id the query matched on.
                val lookupKey =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                val name =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                val photoUri =
                    cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI))
                return Contact2("phone", lookupKey, null, name).apply {
                    this.photoUri = photoUri
                }
            }
        }
        return null
    }

    /**
     * Runs on the main thread, so the value can be set directly.
     */
    override fun onPostExecute(contact: Contact2?) {
        result.value = contact
    }
}
