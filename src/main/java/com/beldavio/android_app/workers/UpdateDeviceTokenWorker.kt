/*
 * Runs as a WorkManager job that sends a new push token, taken from the KEY_TOKEN input, to the
 * server, then stores it and re-registers each local account. With no local accounts the server
 * call is skipped, yet the token is still stored. A missing token fails the job outright. A
 * non-success response stops the job before anything is stored.
 */
package com.beldavio.android_app.workers

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.api2.ApiService
import app.api.dto.PushTokenRequest
import app.calls.data.UserRepository
import app.prefs.AppPreferences
import app.util.AppLog
import com.beldavio.android_app.calls.RegisterIntentService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

class UpdateDeviceTokenWorker(
        context: Context,
        workerParams: WorkerParameters,
        private val userRepository: UserRepository,
        private val yaypiService: ApiService,
        private val preferences: AppPreferences
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork() = withContext(Dispatchers.IO) {
        AppLog.log(Log.DEBUG, TAG, "doWork()")
        val newToken = inputData.getString(KEY_TOKEN)
        if (newToken == null) {
            AppLog.log(Log.ERROR, TAG, "doWork(): newToken is null")
            return@withContext Result.failure()
        }

        val accounts = userRepository.getLocalUsers()
        if (accounts.isNotEmpty()) {
            val apiResponse = yaypiService.updateDevice(PushTokenRequest(newToken))!!.await()!!
            AppLog.log(Log.DEBUG, TAG, "doWork(): apiResponse=${apiResponse.statusCode}")
            if (!apiResponse.isSuccess()) {
                // A 4xx status, e.g. 403 / 100 == 4, fails for good; any other non-success code
                // retries the whole job, server call included.
                return@withContext if (apiResponse.statusCode / 100 == 4) {
                    Result.failure()
                } else {
                    Result.retry()
                }
            }
        }

        // This line is reached only when the server accepted the token or there were no accounts
        // to update.
        preferences.setStringPref("account_token", newToken)
        // The SIP gateway pushes calls to the token of each account's REGISTER: register them anew.
        accounts.forEach { applicationContext.startService(Intent(applicationContext, RegisterIntentService::class.java).putExtra("com.beldavio.extra.ACCOUNT", it)) }

        Result.success()
    }

    companion object {
        /**
         * This is the input data key; if it is absent, the worker fails.
         */
        const val KEY_TOKEN = "TOKEN"
        private const val TAG = "UpdateDeviceTokenWorker"
    }
}
