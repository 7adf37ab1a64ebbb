/*
 * Registers this device for a given account uuid and completes once the pair-code request
 * succeeds. The response goes to PairDeviceConsumer and is then discarded by ignoreElement.
 */
package app.account.activation

import android.content.Context
import android.os.Build
import android.provider.Settings
import app.activation.flow.PairDeviceConsumer
import app.api.dto.DeviceRegistrationRequest
import io.reactivex.Completable
import io.reactivex.functions.Function

class PairDeviceFunction(val viewModel: AccountConnectViewModel, val context: Context, val deviceId: String) : Function<String, Completable> {

    override fun apply(uuid: String): Completable {
        // Fallback name: manufacturer and model joined by one space.
        val defaultModel = String.format("%s %s", *arrayOf(android.os.Build.MANUFACTURER, android.os.Build.MODEL))
        val deviceModel: String
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // API 25 and later read the device name set in global settings, and fall back to the
            // manufacturer-model string when it is unset.
            deviceModel = Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME) ?: defaultModel
        }
        else {
            deviceModel = defaultModel
        }
        // The request gets the manufacturer-model string and the nickname gets the device name; on
        // older releases both are the same string.
        val request = DeviceRegistrationRequest(deviceId, uuid, defaultModel)
        request.setNickname(deviceModel)
        val repository = viewModel.activationRepository
        return repository.yaypiService.createPairCode(request).doOnSuccess(PairDeviceConsumer(repository)).ignoreElement()
    }
}
