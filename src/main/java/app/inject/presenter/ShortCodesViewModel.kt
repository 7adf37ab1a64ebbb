/*
 * Exposes the active user's short codes as LiveData. Each time the active user id changes,
 * ActiveUserShortCodeFetch maps the new id to a fresh source, and switchMap drops the previous
 * source, so only the latest one feeds shortCodes.
 */
package app.inject.presenter

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import app.calls.data.ActiveUserShortCodeFetch
import app.calls.data.RepositoryHolder
import app.calls.data.Resource
import app.calls.data.ShortCode2
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

internal class ShortCodesViewModel(shortCodesRepository: RepositoryHolder) : ViewModel() {
    private val _shortCodes: LiveData<Resource<List<ShortCode2>>>

    init {
        val activeUser = shortCodesRepository.userRepository.observeActiveUserIdLive()
        @Suppress("UNCHECKED_CAST")
        _shortCodes = Transformations.switchMap(
            activeUser,
            ActiveUserShortCodeFetch(shortCodesRepository) as Function<String?, LiveData<Resource<List<ShortCode2>>>>
        )
    }

    val shortCodes: LiveData<Resource<List<ShortCode2>>>
        get() = _shortCodes
}
