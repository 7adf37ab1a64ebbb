package app.util

/** Builders for log lines. */
object LogMessages {

    /** Starts a log line with the given text. */
    @JvmStatic
    fun build(prefix: String): StringBuilder = StringBuilder(prefix)

    /**
     * Logs [message] followed by [throwable] at [priority] under [tag]. [value] and [name] name the
     * argument the caller passes on (a non-null parameter, so there is nothing to check).
     */
    @JvmStatic
    fun logThrowable(value: Any, name: String, message: String, throwable: Throwable, priority: Int, tag: String) {
        AppLog.log(priority, tag, message + throwable)
    }
}
