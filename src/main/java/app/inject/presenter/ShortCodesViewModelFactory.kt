/*
 * Builds ShortCodesViewModel with the shared repository holder for ViewModelProvider.
 * isAssignableFrom also accepts a supertype such as ViewModel itself, and any other class throws
 * IllegalArgumentException naming it.
 */
package app.inject.presenter

import app.calls.data.RepositoryHolder
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class ShortCodesViewModelFactory(private val shortCodesRepository: RepositoryHolder) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ShortCodesViewModel::class.java)) {
            return modelClass.cast(ShortCodesViewModel(shortCodesRepository))
        }
        throw IllegalArgumentException("ViewModel not found for class " + modelClass.simpleName)
    }
}
