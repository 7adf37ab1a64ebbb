package app.util

import android.util.Log
import e.d.c.k.e_2
import e.d.c.k.f.g.g
import e.d.c.k.f.g.r_2
import e.d.c.k.f.g.s0
import e.d.c.k.f.g.s_2
import e.d.c.k.f.g.t_2
import e.d.c.k.f.g.u_2
import e.d.c.k.f.g.z_2
import okhttp3.logging.HttpLoggingInterceptor
import java.util.Date
import org.webrtc.Loggable
import org.webrtc.Logging.Severity

/** Adds a [android.util.Log] compatible interface to Crashlytics. */
object AppLog {

    /** Bridges [android.util.Log] priorities into the Crashlytics log. */
    fun log(priority: Int, tag: String, message: String) {
        val crashlytics = e_2.a()
        // Any priority not listed below keeps 'V'.
        var priorityLetter = 'V' // Used for VERBOSE and unknown priorities
        when (priority) {
            Log.ERROR -> priorityLetter = 'E'
            Log.WARN -> priorityLetter = 'W'
            Log.INFO -> priorityLetter = 'I'
            Log.DEBUG -> priorityLetter = 'D'
            Log.ASSERT -> priorityLetter = 'A'
        }
        // Queue the timestamped line on the Crashlytics background worker.
        val core: z_2 = crashlytics.a
        // Stored as an offset from core.c rather than as absolute epoch time.
        val timestamp = System.currentTimeMillis() - core.c
        val controller: r_2 = core.f
        // Lines read like "E/Tag: message".
        controller.e_4.b(s_2(controller, timestamp, "$priorityLetter/$tag: $message"))
    }

    /** Sends the exception to Crashlytics. */
    fun logException(t: Throwable) {
        val core = e_2.a().a.f
        val date = Date()
        val currentThread = Thread.currentThread()
        val worker = core.e_4
        // Date and thread are captured here so they reflect the caller, not when the worker runs.
        worker.b(g(worker, t_2(core, date, t, currentThread)))
    }

    /** Sets user ID for error reporting. */
    fun setUserIdentifier(identifier: String) {
        val core = e_2.a().a.f
        val userId: s0 = core.d_4
        userId.a = s0.a(identifier)
        core.e_4.b(u_2(core, userId))
    }

    /** A [Loggable] that forwards WebRTC framework logs to [log]. */
    class WebRtcLogSink(private val tag: String) : Loggable {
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
    class TaggedLogger(private val tag: String, private val priority: Int) : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            // Every line from the interceptor uses the single priority given at construction.
            AppLog.log(priority, tag, message)
        }
    }
}
