/*
 * Network-bound resource for one user's short codes, which shouldFetch always requests from the
 * server and which is read from ShortCodeDao through repository.holder. A successful response
 * replaces every stored short code of that user, so codes missing from the response disappear and
 * cached is not consulted. Failures are only logged.
 */
package app.calls.data

import android.util.Log
import androidx.lifecycle.LiveData
import app.api.dto.ApiResponse
import app.util.AppLog
import io.reactivex.Single

class ShortCodesResource(
    private val userUuid: String,
    private val repository: ActiveUserShortCodeFetch) : NetworkBoundResource<MutableList<ShortCode2>, MutableList<ShortCode2>>() {

    override fun createCall(): Single<ApiResponse<MutableList<ShortCode2>>> =
        repository.holder.yaypiService.getShortCodes() as Single<ApiResponse<MutableList<ShortCode2>>>

    override fun loadFromDb(): LiveData<MutableList<ShortCode2>> =
        repository.holder.shortCodeDao.getShortCodes(userUuid)

    override fun saveCallResult(data: MutableList<ShortCode2>, cached: MutableList<ShortCode2>?) {
        repository.holder.shortCodeDao.replaceShortCodes(userUuid, data)
    }

    override fun shouldFetch(data: MutableList<ShortCode2>?): Boolean = true

    override fun onFetchFailed(throwable: Throwable) {
        AppLog.log(Log.DEBUG, "ShortCodesRepository", "getShortCodesResource.onFetchFailed(): t=$throwable")
    }

}
