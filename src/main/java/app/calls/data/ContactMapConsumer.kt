package app.calls.data

import androidx.lifecycle.MutableLiveData
import app.api.dto.UserProfile
import io.reactivex.functions.Consumer

internal class ContactMapConsumer(private val result: MutableLiveData<MutableMap<String, UserProfile>?>) : Consumer<MutableMap<String, UserProfile>> {
    override fun accept(map: MutableMap<String, UserProfile>) {
        // postValue lets this consumer run on any thread; rapid posts may coalesce to the latest
        // map.
        result.postValue(map)
    }

}
