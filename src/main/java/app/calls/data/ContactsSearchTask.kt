/*
 * Searches the device contacts on a background thread and hands the matches to a MediatorLiveData
 * on the main thread. A null or empty query lists every contact; otherwise the provider's filter
 * URI matches the query. Only contacts with a phone number are returned, sorted by display name
 * ascending. Each match becomes a Contact2 with "phone" as its first argument, carrying the
 * contact's _ID, name and thumbnail URI.
 */
package app.calls.data

import android.net.Uri
import android.os.AsyncTask
import android.provider.ContactsContract
import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData

internal class ContactsSearchTask(
    private val repository: ContactsRepository,
    private val query: String?,
    private val result: MediatorLiveData<MutableList<Contact2>?>
) : AsyncTask<Unit, Void, MutableList<Contact2>>() {

    protected override fun doInBackground(vararg units: Unit): MutableList<Contact2>? {
        val contentResolver = repository.application.contentResolver
        var contractUri = ContactsContract.Contacts.CONTENT_URI
        // TextUtils.isEmpty is true for both null and "", so either value lists all contacts.
        if (!TextUtils.isEmpty(query)) {
            // Uri.encode escapes the query for a path segment, e.g. "Ann Lee" becomes "Ann%20Lee".
            contractUri = Uri.withAppendedPath(
                ContactsContract.Contacts.CONTENT_FILTER_URI,
                Uri.encode(query)
            )
        }
        val projection = arrayOf(
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
        )
        // HAS_PHONE_NUMBER is 1 or 0, so this keeps only contacts with at least one number.
        val selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0"
        val sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " ASC"
        val results: MutableList<Contact2> = ArrayList<Contact2>()
        // use closes the cursor; a null cursor leaves the list empty.
        contentResolver.query(contractUri, projection, selection, null, sortOrder)
            ?.use { cursor ->
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        val contactId =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                        val name =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                        val photoUri =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI))
                        results.add(
                            Contact2(
                                "phone",
                                contactId,
                                null,
                                name
                            ).apply {
                                this.photoUri = photoUri
                            })
                    } while (cursor.moveToNext())
                }
            }
        return results
    }

    override fun onPostExecute(contacts: MutableList<Contact2>) {
        result.value = contacts
    }
}
