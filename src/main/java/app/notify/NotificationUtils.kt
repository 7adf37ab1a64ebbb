/*
 * Builds the app's call notifications: incoming, ongoing, missed and parked calls, each on its own
 * channel. On Android O and later, each method creates its channel before it builds the
 * notification. Every notification gets the same colour, the same small icon and a circular
 * contact photo from loadCircularBitmap. Each one also carries PendingIntents that either reopen
 * the call screen through getCallActivityPendingIntent or send CallService an action intent
 * holding the call id. Incoming and ongoing notifications are returned for the caller to post,
 * while missed and parked ones are posted here. On pre-O devices, which have no channels, the
 * ongoing, missed and parked notifications set a low priority on the builder instead.
 */
package app.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.call.CallSession
import app.util.AppLog
import app.util.CallUtils
import com.beldavio.android_app.R
import com.beldavio.android_app.calls.CallService
import com.beldavio.android_app.ui.MainActivity
import com.beldavio.android_app.ui.call.CallActivity
import java.io.IOException
import kotlin.math.min

object NotificationUtils {

    private const val TAG = "NotificationUtils"

    /**
     * Channel ids, one per kind of notification; the matching method gives each its importance,
     * vibration and sound settings, and takes the visible channel name from a string resource.
     */
    private const val NOTIFICATION_CHANNEL_INCOMING_CALLS = "incoming_call_notifications"
    private const val NOTIFICATION_CHANNEL_ONGOING_CALLS = "ongoing_call_notifications"
    private const val NOTIFICATION_CHANNEL_MISSED_CALLS = "missed_call_notifications"
    private const val NOTIFICATION_CHANNEL_PARKED_CALLS = "parked_call_notifications"

    /**
     * Request codes for the activity PendingIntents. The system tells PendingIntents apart by
     * request code and intent target but not by extras, so distinct codes keep the open-call,
     * parked and missed-call tap targets from replacing one another.
     */
    private const val REQUEST_CODE_OPEN_CALL_ACTIVITY = 4
    private const val REQUEST_CODE_PARKED_CALL_ACTIVITY = 5
    private const val REQUEST_CODE_CALL_ACTIVITY = 7

    /**
     * Fixed id for the parked-call notification, so posting a new one replaces the previous one
     * instead of adding another.
     */
    private const val NOTIFICATION_ID_CALL_PARKED = 2

    /**
     * Clear the notification with the given notification id.
     *
     * @param context The Android Context
     * @param notificationId The id of the notification to cancel
     */
    fun clearNotification(context: Context, notificationId: Int) {
        AppLog.log(Log.DEBUG, TAG, "clearNotification()")
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
    }

    /**
     * Returns the photo at imageUri cropped to a circle. If the uri is null or reading it throws
     * IOException, the ic_contact drawable is used instead; null is returned only if that drawable
     * is also missing.
     */
    fun loadCircularBitmap(context: Context, imageUri: String?): Bitmap? {
        var bitmap = imageUri?.let {
            try {
                MediaStore.Images.Media.getBitmap(context.contentResolver, Uri.parse(it))
            } catch (e: IOException) {
                AppLog.log(Log.WARN, "ImageUtils", "Failed to get Bitmap for uri $it")
                null
            }
        }
        // Fallback path: a BitmapDrawable already holds a bitmap, while any other drawable is
        // drawn onto a new bitmap below.
        if (bitmap == null) {
            val drawable = context.getDrawable(R.drawable.ic_contact)
            bitmap = when (drawable) {
                null -> null
                is BitmapDrawable -> drawable.bitmap
                else -> {
                    // Render any other drawable into a bitmap of its intrinsic size.
                    val wrappedDrawable = DrawableCompat.wrap(drawable)
                    Bitmap.createBitmap(wrappedDrawable.intrinsicWidth, wrappedDrawable.intrinsicHeight,
                            Bitmap.Config.ARGB_8888).also { rendered ->
                        val canvas = Canvas(rendered)
                        wrappedDrawable.setBounds(0, 0, canvas.width, canvas.height)
                        wrappedDrawable.draw(canvas)
                    }
                }
            }
        }

        var roundedBitmap: Bitmap? = null
        bitmap?.let {
            // The result is a square whose side is the shorter edge; for example, a 200x300 photo
            // gives a 200x200 bitmap with a radius of 100, centred at (100, 100).
            val diameter = min(it.width, it.height)
            val radius = diameter / 2f
            roundedBitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888).apply {
                val paint = Paint().apply {
                    color = Color.BLACK
                    isAntiAlias = true
                }
                val canvas = Canvas(this)
                canvas.drawCircle(radius, radius, radius, paint)

                // SRC_IN keeps source pixels only where the black circle was painted, so the area
                // outside the circle stays transparent. The source is drawn unscaled from the
                // top-left, so on a 200x300 photo rows 200 to 299 fall outside the bitmap and are
                // cut off.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                val src = Rect(0, 0, it.width, it.height)
                canvas.drawBitmap(it, src, src, paint)
            }
        }
        return roundedBitmap
    }

    /**
     * Builds the notification for a ringing call but does not post it.
     */
    fun getIncomingCallNotification(context: Context, call: CallSession): Notification {

        AppLog.log(Log.DEBUG, TAG, "getIncomingCallNotification()")
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Setup the notification channel for the Android Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel has high importance and public lockscreen visibility, and its vibration
            // and sound are switched off. Creating a channel that already exists does not reset
            // the sound or vibration settings it already has.
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(
                    NOTIFICATION_CHANNEL_INCOMING_CALLS,
                    context.getString(R.string.notification_channel_name_incoming_calls),
                    importance
            )
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channel.enableVibration(false)
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
        }

        val displayName = call.getDisplayName()
        val remoteUser = call.remoteUser

        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_INCOMING_CALLS)
                .apply {
                    setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    setSmallIcon(R.drawable.ic_notification)
                    setLargeIcon(loadCircularBitmap(context, call.photoUri))
                    setContentTitle(displayName)
                    // The subtitle shows the remote user only when it adds something. If it is
                    // null, empty or equal to the display name ignoring case, the generic
                    // incoming-call text is shown; for example, display name "Ann" with remote
                    // user "ann" gives the generic text.
                    setContentText(if (remoteUser.isNullOrEmpty() || remoteUser.equals(displayName, true))
                        context.getString(R.string.incoming_call)
                    else
                        remoteUser)
                    setWhen(call.startTimeMillis)
                    setOngoing(true)
                    setPriority(NotificationCompat.PRIORITY_MAX)
                    setCategory(NotificationCompat.CATEGORY_CALL)
                    setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    // One PendingIntent serves as both the tap target and the full-screen intent,
                    // so either of them opens the call screen for this call id.
                    val callActivityPendingIntent = getCallActivityPendingIntent(context, call.callId)
                    setContentIntent(callActivityPendingIntent)
                    setFullScreenIntent(callActivityPendingIntent, true)
                    val rejectCallIntent = Intent(context, CallService::class.java).apply {
                        action = "com.beldavio.action.REJECT_CALL"
                        putExtra("com.beldavio.extra.CALL_ID", call.callId)
                    }
                    // Request codes 2, 1 and 3 keep the reject, accept and end service intents
                    // apart. FLAG_UPDATE_CURRENT rewrites their call id extra each time; from
                    // Android 12 every PendingIntent must also say whether it is mutable.
                    addAction(0, context.getString(R.string.reject_call),
                            PendingIntent.getService(context, 2, rejectCallIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                    val acceptCallIntent = Intent(context, CallService::class.java).apply {
                        action = "com.beldavio.action.ACCEPT_CALL"
                        putExtra("com.beldavio.extra.CALL_ID", call.callId)
                    }
                    addAction(0, context.getString(R.string.accept_call),
                            PendingIntent.getService(context, 1, acceptCallIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                }

        return builder.build()
    }

    /**
     * Builds the notification shown while a call is connected; like the incoming one, it is
     * returned rather than posted.
     */
    fun getOngoingCallNotification(context: Context, call: CallSession): Notification {

        AppLog.log(Log.DEBUG, TAG, "getOngoingCallNotification()")
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Setup the notification channel for the Android Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance keeps the running-call notification quiet, with vibration and sound
            // also off on the channel.
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(
                    NOTIFICATION_CHANNEL_ONGOING_CALLS,
                    context.getString(R.string.notification_channel_name_ongoing_calls),
                    importance
            )
            channel.enableVibration(false)
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
        }

        val displayName = call.getDisplayName()
        val remoteUser = call.remoteUser

        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ONGOING_CALLS)
                .apply {
                    setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    setSmallIcon(R.drawable.ic_notification)
                    setLargeIcon(loadCircularBitmap(context, call.photoUri))
                    setContentTitle(displayName)
                    setContentText(if (remoteUser.isNullOrEmpty() || remoteUser.equals(displayName, true))
                        context.getString(R.string.ongoing_call)
                    else
                        remoteUser)
                    setWhen(call.startTimeMillis)
                    // Together with setWhen above, this shows the elapsed time counted from the
                    // call's startTimeMillis instead of a fixed timestamp.
                    setUsesChronometer(true)
                    setOngoing(true)
                    setCategory(NotificationCompat.CATEGORY_CALL)
                    setContentIntent(getCallActivityPendingIntent(context, call.callId))
                    val endCallIntent = Intent(context, CallService::class.java).apply {
                        action = "com.beldavio.action.END_CALL"
                        putExtra("com.beldavio.extra.CALL_ID", call.callId)
                    }
                    // Request code 3 keeps the end-call PendingIntent apart from the reject (2)
                    // and accept (1) ones, which target the same service class.
                    addAction(0, context.getString(R.string.end_call),
                            PendingIntent.getService(context, 3, endCallIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                }

        // Before O there are no channels, so the priority on the builder takes the place of the
        // channel's low importance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(NotificationCompat.PRIORITY_LOW)
        }

        return builder.build()
    }

    /**
     * Every call returns the same PendingIntent, because the request code and target never change.
     * FLAG_UPDATE_CURRENT then replaces its call id extra with the newest one.
     */
    fun getCallActivityPendingIntent(context: Context, callId: String): PendingIntent {
        // Opens the call screen for the given call in a fresh task.
        val callActivityIntent = Intent(context, CallActivity::class.java).apply {
            // NEW_TASK is needed because the intent is launched from a notification rather than
            // from an activity. CLEAR_TASK removes the activities already in that task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtra("com.beldavio.extra.CALL_ID", callId)
        }
        return PendingIntent.getActivity(context, REQUEST_CODE_OPEN_CALL_ACTIVITY, callActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Display a missed call notification to the user.
     *
     * @param context The Android Context
     * @param call The [CallSession]
     */
    fun showMissedCallNotification(context: Context, call: CallSession) {

        AppLog.log(Log.DEBUG, TAG, "showMissedCallNotification()")
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Setup the notification channel for the Android Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Default importance with vibration on; unlike the call channels, the sound is left at
            // the channel default.
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(
                    NOTIFICATION_CHANNEL_MISSED_CALLS,
                    context.getString(R.string.notification_channel_name_missed_calls),
                    importance
            )
            channel.enableVibration(true)
            notificationManager.createNotificationChannel(channel)
        }

        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_MISSED_CALLS)
                .apply {
                    setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    setSmallIcon(R.drawable.ic_notification)
                    setLargeIcon(loadCircularBitmap(context, call.photoUri))
                    setContentTitle(context.getString(R.string.missed_call))
                    // The remote user is shown whenever it is non-null, even if it is empty; only
                    // null falls back to the display name.
                    setContentText(if (call.remoteUser != null) call.remoteUser else call.getDisplayName())
                    setAutoCancel(true)
                    setCategory(NotificationCompat.CATEGORY_EVENT)
                    // Tapping opens the main screen on the recents section, and setAutoCancel
                    // above removes the notification on that tap.
                    setContentIntent(PendingIntent.getActivity(
                            context,
                            REQUEST_CODE_CALL_ACTIVITY,
                            MainActivity.getStartActivityIntent(context, false, "recents"),
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    ))
                    // A return-call action is added only when the number is not anonymous. Its
                    // request code is the hash of the call id, so each missed call gets its own
                    // one-shot PendingIntent, which can dial only once.
                    if (!CallUtils.isAnonymous(call.remoteNumber)) {
                        addAction(0, context.getString(R.string.return_call),
                                PendingIntent.getService(
                                        context,
                                        call.callId.hashCode(),
                                        CallService.createOutboundCallIntent(context, call.remoteNumber),
                                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                ))
                    }
                }

        // The notification below is posted under the hash of the call id, so each missed call gets
        // its own entry. clearNotification needs that same hash to remove it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(NotificationCompat.PRIORITY_LOW)
        }

        // Show the notification to the user.
        notificationManager.notify(call.callId.hashCode(), builder.build())
    }

    fun showParkedCallNotification(context: Context, call: CallSession) {

        AppLog.log(Log.DEBUG, TAG, "showParkedCallNotification()")
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Setup the notification channel for the Android Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(
                    NOTIFICATION_CHANNEL_PARKED_CALLS,
                    context.getString(R.string.notification_channel_name_parked_calls),
                    importance
            )
            channel.enableVibration(false)
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
        }

        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_PARKED_CALLS)
                .apply {
                    setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    setSmallIcon(R.drawable.ic_notification)
                    setLargeIcon(loadCircularBitmap(context, call.photoUri))
                    setContentTitle(if (call.remoteUser != null) call.remoteUser else call.getDisplayName())
                    // The slot number is read from activeCount when the notification is built;
                    // later changes to it do not update a notification already shown.
                    setContentText(context.getString(R.string.parked_call_in_slot, call.activeCount.get()))
                    setAutoCancel(true)
                    setUsesChronometer(false)
                    setOngoing(false)
                    setCategory(NotificationCompat.CATEGORY_STATUS)
                    // FLAG_ONE_SHOT lets this tap intent fire only once, and auto-cancel removes
                    // the notification on that tap.
                    setContentIntent(PendingIntent.getActivity(context,
                            REQUEST_CODE_PARKED_CALL_ACTIVITY,
                            MainActivity.getStartActivityIntent(context, false, "recents.parked"),
                            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(NotificationCompat.PRIORITY_LOW)
        }

        // Posting under the fixed id replaces any parked-call notification already showing.
        notificationManager.notify(NOTIFICATION_ID_CALL_PARKED, builder.build())
    }
}
