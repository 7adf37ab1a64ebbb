/*
 * Wipes local app data in sequence: database records on the IO dispatcher, shared preferences, the
 * Firebase messaging token, then two unique WorkManager works, and finally the cache directory.
 * Each step awaits the previous one, and the nested classes turn the token task's callback and
 * WorkManager futures into coroutine resumptions. Work cancellation errors and token deletion
 * failures are logged and do not stop the sequence.
 */
package app.util

import android.util.Log
import androidx.work.DirectExecutor
import androidx.work.WorkManager
import app.calls.data.DeleteAllDatabaseJob
import app.prefs.YayPreferences
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class ClearAppDataCoroutine(
    private val preferences: YayPreferences
) {

    /**
     * Only the cache deletion result is returned; the token step's Boolean and the cancellation
     * results are ignored, and preferences also serves as the Context for WorkManager and
     * cacheDir.
     */
    suspend operator fun invoke(): Boolean {

        // Clear database records
        withContext(Dispatchers.IO) {
            val deleteAllJob = DeleteAllDatabaseJob(preferences)
            deleteAllJob()
        }

        // Clear "shared" preferences and save now (not asynchronously as with apply())
        preferences.prefs.edit().clear().commit()

        // Delete Firebase token
        suspendCoroutine<Boolean> { cont ->
            FirebaseMessaging.getInstance()
                .deleteToken()
                .addOnCompleteListener(DeleteTokenListener(cont))
        }

        // Wait for cancellation of the WorkManager Work
        val workManager = WorkManager.getInstance(preferences)
        // Each cancellation has its own try, so a failure on syncActivation still lets
        // updateDeviceToken be cancelled.
        try {
            val syncActivationOperation = workManager.cancelUniqueWork("syncActivation")
            awaitResult(syncActivationOperation.result)
        } catch (e: Throwable){
            AppLog.log(Log.WARN, "ResetUtils", "clearAppData(): Failed to cancel Work - syncActivation")
            AppLog.logException(e)
        }
        try {
            awaitResult(workManager.cancelUniqueWork("updateDeviceToken").result)
        } catch (e: Throwable){
            AppLog.log(Log.WARN, "ResetUtils", "clearAppData(): Failed to cancel Work - updateDeviceToken")
            AppLog.logException(e)
        }

        // Clear all caches
        return preferences.cacheDir.deleteRecursively()
    }

    suspend fun awaitResult(
        future : ListenableFuture<out Any?>
    ): Any? {
        // An already finished future is read directly, with ExecutionException unwrapped so the
        // caller sees the original cause.
        if (future.isDone) {
            try {
                return future.get()
            } catch (t: ExecutionException) {
                throw t.cause ?: t
            }
        }
        // Otherwise the coroutine suspends until the listener runs, directly on whatever thread
        // completes the future.
        return suspendCancellableCoroutine {
            future.addListener(FutureResultRunnable(it, future), DirectExecutor.INSTANCE)
        }
    }

    class FutureResultRunnable(
        private val cont : CancellableContinuation<Any?>,
        private val future: ListenableFuture<out Any?>
    ) : Runnable {
        override fun run() {
            try {
                cont.resume(future.get())
            } catch (t: Throwable) {
                val cause = t.cause ?: t
                // A cancelled future makes get throw CancellationException, which cancels the
                // coroutine instead of resuming it with an error.
                if (t is CancellationException)
                    cont.cancel(cause) // cancellation in progress
                else
                    cont.resumeWithException(cause)
            }
        }
    }

    class DeleteTokenListener(private val cont : Continuation<Boolean>) :
        OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            if (!task.isSuccessful) {
                AppLog.log(Log.ERROR, "ResetUtils", "clearAppData(): Failed to delete Firebase Token")
                AppLog.logException(task.exception!!)
            }
            // Resumes with the success flag even on failure, so a failed token deletion does not
            // stop invoke.
            cont.resume(task.isSuccessful)
        }
    }
}
