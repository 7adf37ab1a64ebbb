/*
 * Runs as a WorkManager job that replaces the stored accounts with the server's list, then may
 * post a notification. Local users are read before the fetch so that their database ids can be
 * carried over by uuid. Local uuids that the server no longer returns are deleted after the save.
 * A non-success response ends the job before any database change. The notification appears only
 * when the input sets KEY_NOTIFY, and its text and tap target depend on how many accounts were
 * synced.
 */
package com.beldavio.android_app.workers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.calls.data.User
import app.calls.data.UserRepository
import app.util.AppLog
import com.beldavio.android_app.R
import com.beldavio.android_app.ui.LaunchActivity
import com.beldavio.android_app.ui.settings.accounts.AccountsViewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The repository arrives through the constructor, so a WorkerFactory that supplies it must build
 * this worker; the default factory cannot.
 */
class SyncAccountsWorker(
    context: Context,
    workerParams: WorkerParameters,
    private val userRepository: UserRepository
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork() = withContext(Dispatchers.IO) {
        AppLog.log(Log.DEBUG, TAG, "doWork()")

        // Grab the local (old) accounts first
        val oldAccounts = userRepository.getLocalUsers()

        // Query userRepository to fetch remote data
        val apiResponse = userRepository.fetchUsers()

        AppLog.log(Log.DEBUG, TAG, "doWork(): apiResponse=${apiResponse.statusCode}")
        if (!apiResponse.isSuccess()) {
            // Integer division picks the status class: 404 / 100 == 4 gives failure, so client
            // errors are not retried, while 503 / 100 == 5 or any other non-success code asks
            // WorkManager to retry.
            return@withContext if (apiResponse.statusCode / 100 == 4) {
                Result.failure()
            } else {
                Result.retry()
            }
        }

        // Build the user entities from the remote data
        val accounts = apiResponse.result.map { it.buildUser() }.toList()

        // Set correct DB values
        val oldAccountsMap = hashMapOf<String, User>()
        oldAccounts.associateTo(oldAccountsMap) { it.uuid to it }
        // Each remote account reuses the local row id with the same uuid, or gets 0. Example:
        // local a→5 and b→7 with remote a and c give a id 5 and c id 0.
        accounts.forEach { it.id = oldAccountsMap[it.uuid]?.id ?: 0 }
        // This must run after the id pass, which needs every entry; in the example only b is left.
        accounts.forEach { oldAccountsMap.remove(it.uuid) }

        // Insert
        userRepository.userDao.saveUsers(accounts)
        // The remaining keys are uuids that are absent from the server's list, so those accounts
        // are removed locally.
        userRepository.userDao.deleteUsers(oldAccountsMap.keys)

        val shouldNotify = inputData.getBoolean(KEY_NOTIFY, false)
        if (shouldNotify) {
            val context = applicationContext
            // Exactly one synced account selects the launch screen and first-activation text; zero
            // or several select the accounts overview.
            val isOnlyAccount = accounts.count() == 1
            AppLog.log(Log.DEBUG, "NotificationUtils", "showActivationCompleteNotification()")
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from API 26, and the builder below posts to this same channel
            // id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    "miscellaneous_notifications",
                    context.getString(R.string.notification_channel_name_other),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                channel.enableVibration(true)
                manager.createNotificationChannel(channel)
            }
            val notificationBuilder = NotificationCompat.Builder(context, "miscellaneous_notifications")
                .setContentTitle(context.getString(R.string.activation_complete_title))
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setSmallIcon(R.drawable.ic_notification)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setAutoCancel(true)
            // Request codes 6 and 8 differ so the two PendingIntents stay distinct under
            // FLAG_UPDATE_CURRENT. FLAG_IMMUTABLE is required from Android 12 on.
            if (isOnlyAccount) {
                // First account: open the app itself
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    6,
                    Intent(context, LaunchActivity::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                notificationBuilder.setContentIntent(pendingIntent)
                    .setContentText(context.getString(R.string.activation_complete_text))
                    .setStyle(
                        NotificationCompat.BigTextStyle()
                            .bigText(context.getString(R.string.activation_complete_text))
                    )
            } else {
                // Additional account: open the accounts overview
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    8,
                    Intent(context, AccountsViewActivity::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                notificationBuilder.setContentIntent(pendingIntent)
                    .setContentText(context.getString(R.string.secondary_activation_complete_text))
                    .setStyle(
                        NotificationCompat.BigTextStyle()
                            .bigText(context.getString(R.string.secondary_activation_complete_text))
                    )
            }
            // Below API 26 there is no channel importance, so this priority governs how the
            // notification is shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notificationBuilder.priority = NotificationCompat.PRIORITY_DEFAULT
            }
            // Because the id is fixed at 3, a later run replaces this notification instead of
            // adding another.
            manager.notify(3, notificationBuilder.build())
        }

        Result.success()
    }

    companion object {
        const val KEY_NOTIFY = "NOTIFY"
        private const val TAG = "SyncAccountsWorker"
    }
}
