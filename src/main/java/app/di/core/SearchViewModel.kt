package app.di.core

import android.content.Context
import androidx.lifecycle.LiveData
import app.calls.data.ApiResponse
import app.calls.data.ConnectionLiveData
import app.calls.data.User
import app.calls.data.UserRepository
import app.prefs.AppPreferences
import o.r.i0
import o.r.z_2

/**
 * Holds the search query and the active user's details.
 */
class SearchViewModel(
    applicationContext: Context,
    private val preferences: AppPreferences,
    userRepository: UserRepository
) : i0() {

    /**
     * Read once when the view model is built.
     */
    val userLiveData: LiveData<ApiResponse<User>> = userRepository.observeActiveUserDetails()

    private val helper = ConnectionLiveData(applicationContext)

    val searchText = z_2<String>()

    fun setQuery(query: String) {
        searchText.l(query)
    }

}
