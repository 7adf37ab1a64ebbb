/*
 * Holds the search screen's state: the active user's details, a connectivity LiveData built from
 * the application context, and the current query text.
 */
package app.di.core

import android.content.Context
import androidx.lifecycle.LiveData
import app.calls.data.Resource
import app.calls.data.ConnectionLiveData
import app.calls.data.User
import app.calls.data.UserRepository
import app.prefs.YayPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SearchViewModel(
    applicationContext: Context,
    val preferences: YayPreferences,
    userRepository: UserRepository
) : ViewModel() {

    val userLiveData: LiveData<Resource<User>> = userRepository.observeActiveUserDetails()

    val connectionState = ConnectionLiveData(applicationContext)

    /**
     * setQuery assigns through value, and setValue requires the main thread, so setQuery must be
     * called there.
     */
    val searchText = MutableLiveData<String>()

    fun setQuery(query: String) {
        searchText.value = query
    }

}
