package app.util

import android.content.Context
import com.beldavio.android_app.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateUtils {

/**
 * Compares two [Date] objects, while treating nulls as `null` dates.
 */
fun compareDates(date1: Date?, date2: Date?): Int {
    // Null sorts before any date: compareDates(null, d) is -1, and two nulls compare as 0.
    return if (date1 == null) {
        if (date2 == null) 0 else -1
    } else {
        if (date2 == null) 1 else date1.compareTo(date2)
    }
}

/**
 * Compares two [Date] objects for equality, while treating nulls as `null` dates.
 */
@JvmStatic
fun areDatesEqual(date1: Date?, date2: Date?): Boolean {
    return if (date1 == null) {
        date2 == null
    } else {
        date2 != null && date1 == date2
    }
}

/**
 * Creates a date label for a list header. If the date is today or yesterday, the text
 * "Today" or "Yesterday" will be shown. If it is another earlier date, then the date
 * is shown in a full format (e.g. "2 January 2015").
 */
fun getRelativeDateLabel(context: Context, date: Date?): String {
    return when {
        date == null -> ""
        date.isToday() -> context.getString(R.string.today)
        date.isYesterday() -> context.getString(R.string.yesterday)
        else -> "d MMMM yyyy".formatted().format(date)
    }
}

/**
 * Formats the specified date as a short date/time. If [date] is `null`, this method will
 * return an empty string. If it is today, need to only return the time. If it was another date
 * yesterday, it will show a relative date ("Yesterday"). Otherwise, it will show the formatted
 * date only.
 */
fun formatShortDate(context: Context, date: Date?): String {
    val dateFmt = "d MMM".formatted()
    return when {
        // Null is handled before any Calendar is built from the date.
        date == null -> ""
        date.isToday() -> createTimeFormat().format(date)
        date.isYesterday() -> context.getString(R.string.yesterday)
        else -> dateFmt.format(date)
    }
}

/**
 * Formats the specified time stamp as a relative [Date] timestamp. If the date had occurred less
 * than 60 minutes ago, the timestamp will be shown as number of minutes. If it occurred over
 * 24 hours ago, then the timestamp will be in days, otherwise the exact hour elapsed will be
 * shown. If it occurred over a week ago, it will show a full [Date] timestamp instead.
 */
fun formatTimeAgo(context: Context, pastTimestamp: Long): String {
    val now = System.currentTimeMillis()
    // Conversion truncates toward zero, so 59 seconds gives 0 minutes and only timestamps at least
    // a minute ahead count as negative.
    val minutesElapsed = TimeUnit.MINUTES.convert(now - pastTimestamp, TimeUnit.MILLISECONDS).toInt()
    return if (minutesElapsed < 0) {
        context.getString(R.string.just_now)
    } else if (minutesElapsed < 60) {
        // The count is passed twice, once to choose the plural form and once as the format
        // argument.
        context.resources.getQuantityString(R.plurals.minutes_ago, minutesElapsed, minutesElapsed)
    } else {
        // For example, 150 minutes gives 2 hours, with the remainder dropped.
        val hoursElapsed = minutesElapsed / 60
        if (hoursElapsed < 24) {
            context.resources.getQuantityString(R.plurals.hours_ago, hoursElapsed, hoursElapsed)
        } else {
            // For example, 10079 minutes gives 6 days; 1440 minutes gives exactly 1 day.
            val daysElapsed = minutesElapsed / (60 * 24)
            // Seven whole days still shows "days ago"; the date format starts at 8.
            if (daysElapsed <= 7) {
                context.resources.getQuantityString(R.plurals.days_ago, daysElapsed, daysElapsed)
            } else {
                // Show full date from 1 week ago onwards
                "d MMMM".formatted().format(Date(pastTimestamp))
            }
        }
    }
}

/**
 * Creates a date format for this pattern using the default locale.
 */
fun String.formatted(): DateFormat = SimpleDateFormat(this, Locale.getDefault())

/**
 * Gets a time format in HH:mm and the default [Locale].
 */
@JvmStatic
fun createTimeFormat(): DateFormat = "HH:mm".formatted().apply {
    timeZone = TimeZone.getDefault()
}

/**
 * Checks if both calendar dates currently represent the same day.
 */
fun Calendar.isSameCalendarDay(other: Calendar) =
        this[Calendar.YEAR] == other[Calendar.YEAR] && this[Calendar.DAY_OF_YEAR] ==
                other[Calendar.DAY_OF_YEAR]

/**
 * Checks if both dates represent the same day, which have the same year and day of year.
 */
@JvmStatic
fun isSameDay(date1: Date, date2: Date): Boolean {
    // Both calendars use the default time zone, so the result depends on the device zone.
    val cal1 = Calendar.getInstance().apply { time = date1 }
    val cal2 = Calendar.getInstance().apply { time = date2 }
    return cal1[Calendar.YEAR] == cal2[Calendar.YEAR] && cal1[Calendar.DAY_OF_YEAR] ==
            cal2[Calendar.DAY_OF_YEAR]
}

/**
 * Checks if this [Date] object is today.
 */
fun Date?.isToday(): Boolean {
    // This calendar holds the receiver date, not the current time.
    val now = Calendar.getInstance().apply { time = this@isToday }
    val today = Calendar.getInstance()
    return now.isSameCalendarDay(today)
}

/**
 * Checks if this [Date] object is yesterday.
 */
fun Date?.isYesterday(): Boolean {
    // Subtracting a day rolls across month and year, so 1 January becomes 31 December of the
    // previous year and the YEAR check still holds.
    val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
    val date = Calendar.getInstance().apply { time = this@isYesterday }
    return date.isSameCalendarDay(yesterday)
}
}
