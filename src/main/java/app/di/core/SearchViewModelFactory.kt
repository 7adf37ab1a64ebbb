package app.di.core

import android.content.Context
import app.calls.data.UserRepository
import app.prefs.AppPreferences
import o.r.i0
import o.r.j0

class SearchViewModelFactory(
    private val context: Context,
    private val preferences: AppPreferences,
    private val userRepository: UserRepository
) : j0.b {

    /**
     * Builds only SearchViewModel or a supertype of it; any other requested class throws
     * IllegalArgumentException.
     */
    override fun <T : i0?> a(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SearchViewModel::class.java)) {
            return modelClass.cast(SearchViewModel(context, preferences, userRepository))
        }
        throw IllegalArgumentException("ViewModel not found for class " + modelClass.simpleName)
    }
}
