package app.di.core

import android.content.Context
import app.calls.data.UserRepository
import app.prefs.YayPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Supplies SearchViewModel to a ViewModelProvider with its three dependencies.
 */
class SearchViewModelFactory(
    private val context: Context,
    private val preferences: YayPreferences,
    private val userRepository: UserRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel itself, and
        // cast then returns the new SearchViewModel. Any other class throws
        // IllegalArgumentException naming its simple name.
        if (modelClass.isAssignableFrom(SearchViewModel::class.java)) {
            return modelClass.cast(SearchViewModel(context, preferences, userRepository))
        }
        throw IllegalArgumentException("ViewModel not found for class " + modelClass.simpleName)
    }
}
