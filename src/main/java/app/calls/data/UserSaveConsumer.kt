/*
 * Stores the response's fileKey as the photo URI of the row for userUuid.
 */
package app.calls.data

import app.api.dto.ApiResponse
import io.reactivex.functions.Consumer

class UserSaveConsumer(
    private val repository: UserRepository,
    private val userUuid: String) : Consumer<ApiResponse<SharedFile>> {

    override fun accept(response: ApiResponse<SharedFile>) {
        repository.userDao.updatePhotoUri(userUuid, response.result.fileKey)
    }

}
