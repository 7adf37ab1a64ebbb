/*
 * Handles a pairing response by requiring an AccountInfo result, building a User from it, saving
 * it and storing its uuid as the active user.
 */
package app.activation.flow

import app.api.dto.AccountInfo
import app.api.dto.ApiResponse
import io.reactivex.functions.Consumer

class PairDeviceConsumer<T>(
    private val dependencies: PairingDependencies
) : Consumer<T> {

    override fun accept(value: T) {
        val response = value as ApiResponse<*>
        // A null result throws here, so the Rx subscriber gets an error instead of a saved user.
        val accountInfo = response.result as AccountInfo? ?: throw IllegalStateException(
            "pairDevice(): success response with no activation config"
        )
        val user = accountInfo.buildUser()
        dependencies.userDao.saveUser(user)
        dependencies.preferences.userUuid = user.uuid
    }
}
