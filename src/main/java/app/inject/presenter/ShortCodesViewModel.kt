package app.inject.presenter

import androidx.lifecycle.LiveData
import app.calls.data.ActiveUserShortCodeFetch
import app.calls.data.RepositoryHolder
import app.data.Resource
import app.calls.data.ShortCode2
import o.j.b.e_2
import o.r.ViewModel

internal class ShortCodesViewModel(shortCodesRepository: RepositoryHolder) : ViewModel() {
    private val _shortCodes: LiveData<Resource<List<ShortCode2>>>

    init {
        val activeUser = shortCodesRepository.userRepository.activeUser()
        // Built once at construction from the active user and ActiveUserShortCodeFetch; exposed
        // read-only through shortCodes.
        _shortCodes = e_2.i0(activeUser, ActiveUserShortCodeFetch(shortCodesRepository))
    }

    val shortCodes: LiveData<Resource<List<ShortCode2>>>
        get() = _shortCodes
}
