package app.work

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import app.calls.data.UserRepository
import com.beldavio.android_app.workers.SyncAccountsWorker

/**
 * WorkManager's default factory builds workers by reflection from (Context, WorkerParameters).
 * This factory adds the UserRepository that SyncAccountsWorker needs.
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
            else -> null // Default factory as fallback
        }
    }
}
