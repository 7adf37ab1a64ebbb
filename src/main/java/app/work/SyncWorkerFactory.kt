package app.work

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import app.calls.data.UserRepository
import com.beldavio.android_app.workers.SyncAccountsWorker
import com.beldavio.android_app.workers.UpdateDeviceTokenWorker

/**
 * WorkManager's default factory builds workers by reflection from (Context, WorkerParameters).
 * This factory adds the UserRepository that SyncAccountsWorker and UpdateDeviceTokenWorker need.
 */
class SyncWorkerFactory(     private val userRepository: UserRepository,
) : WorkerFactory() {

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? {
        // Matching uses the fully qualified class name stored with the enqueued work. Renaming or
        // moving SyncAccountsWorker stops matching work that is already enqueued.
        return when (workerClassName) {
            SyncAccountsWorker::class.java.name -> SyncAccountsWorker(
                appContext,
                workerParameters,
                userRepository
            )
            // Its repository also holds the API service and the preferences it needs.
            UpdateDeviceTokenWorker::class.java.name -> UpdateDeviceTokenWorker(
                appContext,
                workerParameters,
                userRepository,
                userRepository.yaypiService,
                userRepository.preferences
            )
            else -> null // Default factory as fallback
        }
    }
}
