package app.util

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.logging.HttpLoggingInterceptor
import org.webrtc.Loggable
import org.webrtc.Logging.Severity

/** Adds a [android.util.Log] compatible interface to Crashlytics. */
object AppLog {

    /** Bridges [android.util.Log] priorities into the Crashlytics log. */
    @JvmStatic
    fun log(priority: Int, tag: String, message: String) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Any priority not listed below keeps 'V'.
        var priorityLetter = 'V' // Used for VERBOSE and unknown priorities
        when (priority) {
            Log.ERROR -> priorityLetter = 'E'
            Log.WARN -> priorityLetter = 'W'
            Log.INFO -> priorityLetter = 'I'
            Log.DEBUG -> priorityLetter = 'D'
            Log.ASSERT -> priorityLetter = 'A'
        }
        // Crashlytics timestamps the line and queues it on its background worker.
        // Lines read like "E/Tag: message".
        crashlytics.log("$priorityLetter/$tag: $message")
    }

    fun d(tag: String, message: String) = log(Log.DEBUG, tag, message)
    fun i(tag: String, message: String) = log(Log.INFO, tag, message)
    fun w(tag: String, message: String) = log(Log.WARN, tag, message)
    fun e(tag: String, message: String) = log(Log.ERROR, tag, message)

    /** Sends the exception to Crashlytics. */
    @JvmStatic
    fun logException(t: Throwable) {
        // Crashlytics captures the date and thread here, so they reflect the caller, not when its
        // worker runs.
        FirebaseCrashlytics.getInstance().recordException(t)
    }

    /** Sets user ID for error reporting. */
    fun setUserIdentifier(identifier: String) {
        FirebaseCrashlytics.getInstance().setUserId(identifier)
    }

    /** A [Loggable] that forwards WebRTC framework logs to [log]. */
    class InjectableLogger(private val tag: String) : Loggable {
        override fun onLogMessage(message: String?, severity: Severity?, label: String?) {
            // Tag "Rtc" with label "Pc" becomes "Rtc - Pc"; with no label the tag is used alone.
            val convertedTag = label?.let { "$tag - $it" } ?: tag
            // A null or unlisted severity is logged as DEBUG.
            val level = when (severity) {
                Severity.LS_ERROR -> Log.ERROR
                Severity.LS_WARNING -> Log.WARN
                Severity.LS_INFO -> Log.INFO
                Severity.LS_VERBOSE -> Log.VERBOSE
                else -> Log.DEBUG
            }
            // A null message is logged as the text "null".
            log(level, convertedTag, message.toString())
        }
    }

    /** Repackages logs from an OkHttp logging interceptor to a tagged logger. */
    class TagLogger(private val tag: String, private val priority: Int) : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            // Every line from the interceptor uses the single priority given at construction.
            AppLog.log(priority, tag, message)
        }
    }
}
