/*
 * Maps a user id to a LiveData: null gives an ERROR Resource with "No Active User", any other id
 * gives the result of an ApiContactsResource.
 */
package app.calls.data

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class ActiveUserContactsFetch(val repository: ContactsRepository): Function<String, LiveData<*>> {
    override fun apply(userId: String?): LiveData<*> {
        return if(userId == null) {
            MutableLiveData(Resource(Status2.ERROR, null, "No Active User"))
        } else {
            ApiContactsResource(userId,this).result
        }
    }
}
