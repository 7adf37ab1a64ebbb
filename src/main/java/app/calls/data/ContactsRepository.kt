/*
 * Builds a LiveData list of phone contacts, optionally enriched with platform profiles from the
 * server. getContacts runs ContactsSearchTask searches, re-searching per query when one is given.
 * It also sends the full list through getOnPlatformContacts2, which reads normalized numbers from
 * the device contacts provider on an I/O thread and posts them to setUserOnPlatform. A
 * MediatorLiveData combines the latest list and profile map, and mergeContacts attaches profiles
 * to contact copies by phoneContactId.
 */
package app.calls.data

import android.app.Application
import android.content.Context
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.text.TextUtils
import android.util.Log
import androidx.collection.LongSparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.api.dto.NumbersRequest
import app.api.dto.UserProfile
import app.api2.ApiService
import app.util.AppLog
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import kotlin.streams.toList

class ContactsRepository(internal val application: Application,
                         internal val contactDao: ContactDao,
                         internal val yaypiService: ApiService,
                         val userRepository: UserRepository) {

    companion object

    fun getOnPlatformContacts2(contacts: MutableList<Contact2>): Single<MutableMap<String, UserProfile>> {
        // HasPhoneContactId must run before PhoneContactIdMapper, whose !! would throw for
        // contacts without a phone contact id.
        val contactIds: List<String> =
            contacts.stream().filter(HasPhoneContactId).map(PhoneContactIdMapper).toList()
        return Single.fromCallable {
            getContactsNormalizedNumbers(application, contactIds)
        }
            .subscribeOn(Schedulers.io())
            .flatMap { result ->
                val numbers = mutableListOf<Long>()
                // LongSparseArray keeps keys sorted ascending and unique, so the request carries
                // each number once, in numeric order.
                for (i in 0 until result.size()) numbers.add(result.keyAt(i))
                yaypiService.setUserOnPlatform(NumbersRequest(numbers))
                    .map(ContactNumberMapper(result))
            }
    }

    /**
     * Maps the normalized phone numbers (without leading '+') of the given phone contacts to
     * their contact ids.
     */
    private fun getContactsNormalizedNumbers(context: Context, contactIds: List<String>): LongSparseArray<String> {
        val numbers = LongSparseArray<String>()
        if (contactIds.isNotEmpty()) {
            val projection = arrayOf(Phone.CONTACT_ID, Phone.NORMALIZED_NUMBER, Phone.NUMBER)
            var start = 0
            while (start < contactIds.size) {
                // Query in chunks of at most 500 contact ids
                val end = minOf(start + 500, contactIds.size)
                // Example: 1200 ids give chunks 0..499, 500..999 and 1000..1199, each below
                // SQLite's default 999 host-parameter limit.
                val chunk = contactIds.subList(start, end)
                val selection = String.format("%s in (%s)", Phone.CONTACT_ID,
                    TextUtils.join(", ", Collections.nCopies(chunk.size, "?")))
                context.contentResolver.query(Phone.CONTENT_URI, projection, selection,
                    chunk.toTypedArray(), null)?.use { cursor ->
                    while (cursor.moveToNext()) {
                        val contactId = cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID))
                        var number: String = cursor.getString(cursor.getColumnIndex(Phone.NORMALIZED_NUMBER)) ?: continue
                        // Strips every leading plus sign, e.g. "+123456" becomes "123456" and then
                        // 123456L.
                        while (number.startsWith("+")) {
                            number = number.substring(1)
                        }
                        try {
                            // A number shared by two contacts keeps the contact id read last; text
                            // that is not a valid Long, such as more than 19 digits, is logged and
                            // dropped.
                            numbers.put(number.toLong(), contactId)
                        } catch (e: NumberFormatException) {
                            AppLog.log(Log.DEBUG, "ContactUtils",
                                "getContactsNormalizedNumbers: Invalid number - $number")
                        }
                    }
                }
                start += 500
            }
        }
        return numbers
    }

    fun getContacts(data: LiveData<String>?, onPlatformOptions: ContactsRequestPolicy): LiveData<MutableList<Contact2>> {
        val results = MediatorLiveData<MutableList<Contact2>>() // Single source of truth for UI ...
        val phoneContacts = MediatorLiveData<MutableList<Contact2>?>()
        val searchPhoneContactsTask = ContactsSearchTask(this, null, phoneContacts)
        searchPhoneContactsTask.execute()

        // If a query is given, search the phone contacts again whenever it changes...
        val phoneContactQueryResults: LiveData<MutableList<Contact2>?> = if (data != null) {
            // switchMap starts a new task for each query and stops observing the previous query's
            // results.
            Transformations.switchMap(data) { query ->
                val searchResults = MediatorLiveData<MutableList<Contact2>?>()
                ContactsSearchTask(this, query, searchResults).execute()
                searchResults
            }
        } else {
            phoneContacts
        }

        // Look up which of the phone contacts are on the platform
        val filteredContacts: LiveData<MutableMap<String, UserProfile>?> =
            if (onPlatformOptions == ContactsRequestPolicy.DO_NOT_REQUEST) {
                // With no lookup the map stays null, so the first source below passes lists
                // straight through and the second never merges.
                MutableLiveData(null)
            } else {
                Transformations.switchMap(phoneContacts) { contacts ->
                    val systemContacts = MutableLiveData<MutableMap<String, UserProfile>?>()
                    // A null or empty list yields a null map and makes no network call; if the
                    // request fails, nothing here sets systemContacts.
                    if (contacts != null && contacts.isNotEmpty()) {
                        getOnPlatformContacts2(contacts)
                            .subscribe(
                                ContactMapConsumer(systemContacts),
                                ContactsErrorConsumer.instance)
                    } else {
                        systemContacts.value = null
                    }
                    systemContacts
                }
            }

        // Until a profile map exists, REQUEST and DO_NOT_REQUEST show the raw list while REQUIRE
        // emits nothing.
        results.addSource(phoneContactQueryResults) {
            if (it == null) return@addSource

            // If a merge result does not exist yet...
            val filtered = filteredContacts.value
            if (filtered == null) {
                if (onPlatformOptions != ContactsRequestPolicy.REQUIRE) {
                    results.value = it
                }
                return@addSource
            }

            // Create UI-facing data representation...
            results.value = mergeContacts(it, filtered)
        }

        // Handles a map arriving after the list; a map arriving first is merged by the source
        // above once the list comes. A null map is ignored, so under REQUIRE an empty contact list
        // never emits.
        results.addSource(filteredContacts) {
            // If phone contacts query results are available...
            val phoneContacts: MutableList<Contact2>? = phoneContactQueryResults.value
            if (it == null || phoneContacts == null) return@addSource // Wait...

            // Create UI-facing data representation...
            results.value = mergeContacts(phoneContacts, it)
        }

        return results
    }

    /**
     * Merges the relevant portions of the raw [Contact2] list with user account information loaded
     * from the server.
     */
    private fun mergeContacts(
        phoneContacts: MutableList<Contact2>?,
        onPlatformContacts: MutableMap<String, UserProfile>
    ): MutableList<Contact2> {
        // Copies keep phoneContact and hasPhoneNumber writes off the source objects, which earlier
        // emissions and later merges of the same list still hold.
        val result: MutableList<Contact2> = mutableListOf() // Must be copies, not references!
        for (contact in phoneContacts!!) {
            val merged = Contact2(contact)
            val userProfile = onPlatformContacts[merged.phoneContactId]
            merged.phoneContact = userProfile
            // A contact without a matching profile, or with a profile whose uuid is null, gets
            // hasPhoneNumber false.
            merged.hasPhoneNumber = userProfile?.uuid != null
            result.add(merged)
        }
        return result
    }

}
