/*
 * Turns minute counts, numbers and timestamps into localized display text, and sorts Volley
 * request failures into kinds such as unauthorized, maintenance, network, server or a login that
 * needs a membership choice. The functions sit in a companion object and are JVM-static, so
 * callers need no instance. The duration functions build pieces from Android plural resources and
 * choose which pieces to join from the size of the input. Timestamp formatting goes through
 * formatTimestamp to getFormatter, which swaps the given pattern for the locale's best pattern
 * when it can and applies the requested time zone.
 */
package app.util.helpers

import android.app.Activity
import android.content.Context
import android.text.format.DateFormat
import com.android.volley.NoConnectionError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimevik.app.model.responses.Errorable
import com.mimevik.app.model.responses.idp.IdpApiErrorResponse
import com.mimevik.app.model.responses.idp.custom.IdpApiErrorResponseLogin
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date, time and duration formatting, and the checks on Volley errors (network, 401, maintenance,
 * multiple memberships). (Library code once merged into this class is in DateFormatUtilsLibraryParts.kt.)
 */
open class DateFormatUtils {

    companion object {
        /**
         * True only when a response arrived with HTTP status 401; a failure with no response gives
         * false.
         */
        @JvmStatic
        fun isUnauthorized(error: VolleyError) = (error.networkResponse?.statusCode == 401)

        /**
         * Maintenance is recognised only by the X-Maintenance-Mode response header being "full" or
         * "light"; the response body is not read.
         */
        @JvmStatic
        fun isMaintenanceError(error: VolleyError) = isFullMaintenance(error) || isLightMaintenance(error)

        // The header name is matched in any case, as HTTP header names are.
        @JvmStatic
        fun isFullMaintenance(error: VolleyError) =
                error.networkResponse?.headers?.any { it.key.equals("X-Maintenance-Mode", true) && it.value == "full" } ?: false

        /**
         * Same header check as isFullMaintenance with the value "light"; a missing response or
         * headers map gives false.
         */
        @JvmStatic
        fun isLightMaintenance(error: VolleyError) =
                error.networkResponse?.headers?.any { it.key.equals("X-Maintenance-Mode", true) && it.value == "light" } ?: false

        /**
         * Looks at the cause wrapped inside the VolleyError, not at the error's own class, so a
         * TimeoutError with no cause gives false here.
         */
        @JvmStatic
        fun isNetworkError(error: VolleyError): Boolean {
            val cause = error.cause
            return cause != null && (cause is UnknownHostException || cause is ConnectException ||
                    cause is SocketException || cause is TimeoutError)
        }

        /** The server answered with a 5xx status. */
        @JvmStatic
        fun isServerError(error: VolleyError): Boolean = (error.networkResponse?.statusCode ?: 0) in 500..599

        /**
         * The request never got an answer (no connection, time-out or a network failure), so the
         * same request may succeed when sent again.
         */
        @JvmStatic
        fun isRetryableError(error: VolleyError): Boolean =
                error is TimeoutError || error is NoConnectionError || isNetworkError(error)

        /**
         * Errors that have their own handling and need no generic error message: maintenance (its
         * own dialogs) and the login answer asking to choose a membership.
         */
        @JvmStatic
        fun isHandledError(error: VolleyError): Boolean =
                isMaintenanceError(error) || isLoginMultipleMembershipError(error)

        @JvmStatic
        fun isLoginMultipleMembershipError(error: VolleyError): Boolean {
            // The type token makes Gson build the login-specific error class, while the result is
            // held as the wider Errorable.
            val type = object : TypeToken<IdpApiErrorResponseLogin>() {}.type
            var errorable: Errorable?
            try {
                val bytes = error.networkResponse?.data
                // A failure with no response body counts as no match; the body bytes are read as
                // UTF-8 JSON.
                errorable = if (bytes != null) {
                    Gson().fromJson<Errorable>(String(bytes, Charsets.UTF_8), type)
                } else {
                    null
                }
            } catch (e: Exception) {
                // A parse failure, such as a body that is not JSON, is logged and treated as no
                // match instead of being thrown on.
                e.printStackTrace()
                errorable = null
            }
            // Gson returns null for an empty body, so the nullable cast lets that case fall
            // through to false.
            val response: IdpApiErrorResponse? = errorable as IdpApiErrorResponseLogin?
            return response?.key == "API.ACTION.ADDITIONAL_ACTION_REQUIRED"
        }

        @JvmStatic
        fun formatDays(context: Context, days: Int): String {
            // Days become minutes, so 2 days (2880 minutes) comes out as 48 hours from
            // formatDuration, while 3 days (4320) comes out in days.
            return formatDuration(context, days * 60 * 24)
        }

        @JvmStatic
        fun formatMinutesAsDays(activity: Activity, minutes: Int): String {
            // Whole days, rounded down and never below zero: 2000 minutes gives 1 day and -10
            // gives 0.
            val days = Math.max(0.0, Math.floor(minutes / 1440.0)).toInt()
            return activity.resources
                    .getQuantityString(com.mimevik.app.fitnessfirst.R.plurals.duration_days_short, days, days)
        }

        /**
         * Builds every candidate piece first, then picks a combination by size: under an hour only
         * minutes, from 60 to 2880 minutes the total hours plus any minutes, and above that days
         * with their non-zero hours and minutes.
         */
        @JvmStatic
        fun formatDuration(context: Context, minutes: Int): String {
            // Each count is clamped to zero for the plural lookup, while the unclamped parts
            // decide which branch runs.
            val minutesPart = minutes % 60
            val minuteCount = Math.max(0, minutesPart)
            var result = context.resources
                    .getQuantityString(com.mimevik.app.fitnessfirst.R.plurals.duration_minutes_short, minuteCount, minuteCount)
            // Total hours are used up to two days: 150 minutes gives 2 hours and 30 minutes.
            val totalHours = Math.max(0, minutes / 60)
            val totalHoursText = context.resources
                    .getQuantityString(com.mimevik.app.fitnessfirst.R.plurals.duration_hours_short, totalHours, totalHours)
            // Hours left after whole days: 3000 minutes gives 2 days and 2 hours.
            val hoursPart = minutes % 1440 / 60
            val hourCount = Math.max(0, hoursPart)
            val hoursText = context.resources
                    .getQuantityString(com.mimevik.app.fitnessfirst.R.plurals.duration_hours_short, hourCount, hourCount)
            val dayCount = Math.max(0, minutes / 1440)
            val daysText = context.resources
                    .getQuantityString(com.mimevik.app.fitnessfirst.R.plurals.duration_days_short, dayCount, dayCount)
            if (minutes >= 60) {
                // The cut-off is inclusive, so exactly 2880 minutes reads as 48 hours, not 2 days.
                if (minutes <= 2880) {
                    result = if (minutesPart == 0) totalHoursText else "$totalHoursText $result"
                } else if (hoursPart == 0 && minutesPart == 0) {
                    result = daysText
                } else if (hoursPart == 0) {
                    result = "$daysText $result"
                } else if (minutesPart == 0) {
                    result = "$daysText $hoursText"
                } else {
                    result = "$daysText $hoursText $result"
                }
            }
            return result
        }

        /**
         * A duration of a day or more written as days, hours and minutes, leaving out zero parts:
         * 3840 minutes gives "2 days 16 hrs". Shorter ones are written as formatDuration does.
         */
        @JvmStatic
        fun formatLongDuration(context: Context, minutes: Int): String {
            // Under a day falls back to formatDuration. From 1440 minutes up the days piece always
            // appears, so 1500 minutes gives 1 day and 1 hour, where formatDuration gives 25
            // hours.
            if (minutes < 1440) return formatDuration(context, minutes)
            val resources = context.resources
            val days = minutes / 1440
            val hours = minutes % 1440 / 60
            val rest = minutes % 60
            val parts = mutableListOf(resources.getQuantityString(com.mimevik.app.fitnessfirst.R.plurals.duration_days_short, days, days))
            if (hours > 0) parts.add(resources.getQuantityString(com.mimevik.app.fitnessfirst.R.plurals.duration_hours_short, hours, hours))
            if (rest > 0) parts.add(resources.getQuantityString(com.mimevik.app.fitnessfirst.R.plurals.duration_minutes_short, rest, rest))
            return parts.joinToString(" ")
        }

        /** A whole number written for the app's locale (grouping as the locale does). */
        @JvmStatic
        fun formatNumber(context: Context, number: Int): String {
            // Takes the first configured locale and falls back to English if the lookup throws;
            // 12345 in an English locale gives "12,345".
            val locale = try {
                context.resources.configuration.locales.get(0)
            } catch (e: Exception) {
                Locale.ENGLISH
            }
            return NumberFormat.getIntegerInstance(locale).format(number)
        }

        @JvmStatic
        fun formatTimeOfDay(activity: Activity, timeString: String): String {
            // Parsing and formatting both use UTC, so the clock time in the string is shown
            // without a time-zone shift.
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val date: Date? = try {
                SimpleDateFormat("HH:mm:ss", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(timeString)
            } catch (e: Exception) {
                null
            }
            // A string that does not parse as HH:mm:ss is replaced by the current moment, so bad
            // input yields the current time instead of an error.
            calendar.time = date ?: Date()
            // On the hour the minutes are left out: "14:00:00" uses the "ha" skeleton and
            // "14:30:00" uses "h:mma". Each is then mapped to the locale's best pattern.
            return if (calendar.get(Calendar.MINUTE) == 0) {
                formatTimestamp(calendar.timeInMillis, "ha", "UTC", activity)
            } else {
                formatTimestamp(calendar.timeInMillis, "h:mma", "UTC", activity)
            }
        }

        @JvmStatic
        fun formatDateTime(context: Context, timeZone: String?, timestamp: Long): String {
            // The pattern is taken as a skeleton, so the locale may reorder the weekday, day,
            // month and time.
            return formatTimestamp(timestamp, "EEEE d MMMM, HH:mm", timeZone, context)
        }

        /**
         * With keepPattern false the format is a skeleton replaced by the locale's best pattern.
         * With keepPattern true, or if that lookup or the probe throws, the given pattern is used
         * as is.
         */
        @JvmStatic
        fun getFormatter(format: String, timeZone: String?, context: Context, keepPattern: Boolean): SimpleDateFormat {
            var pattern = format
            if (!keepPattern) {
                try {
                    var locale: Locale
                    try {
                        locale = context.resources.configuration.locales.get(0)
                    } catch (e: Exception) {
                        locale = Locale.ENGLISH
                    }
                    val bestDateTimePattern: String? = DateFormat.getBestDateTimePattern(locale, pattern)
                    if (bestDateTimePattern != null) {
                        // A best pattern this SimpleDateFormat can't read (a 'c' weekday) throws here.
                        SimpleDateFormat(bestDateTimePattern, locale)
                        pattern = bestDateTimePattern
                    }
                } catch (e: Exception) {
                }
            }
            // The locale is looked up again here because the lookup above runs only when
            // keepPattern is false.
            var locale: Locale
            try {
                locale = context.resources.configuration.locales.get(0)
            } catch (e: Exception) {
                locale = Locale.ENGLISH
            }
            val formatter = SimpleDateFormat(pattern, locale)
            formatter.applyLocalizedPattern(formatter.toLocalizedPattern())
            // A null zone keeps the formatter's default zone; an unknown zone ID makes
            // TimeZone.getTimeZone return GMT.
            if (timeZone != null) {
                formatter.timeZone = TimeZone.getTimeZone(timeZone)
            }
            return formatter
        }

        @JvmStatic
        fun isSameYear(calendar: Calendar, other: Calendar): Boolean {
            // Only the year fields are compared, each read in its own calendar's time zone.
            return calendar.get(Calendar.YEAR) == other.get(Calendar.YEAR)
        }

        @JvmStatic
        fun formatTime(context: Context, timeZone: String?, timestamp: Long): String {
            // Like the other timestamp helpers, it passes its pattern through the locale's
            // best-pattern lookup.
            return formatTimestamp(timestamp, "HH:mm", timeZone, context)
        }

        @JvmStatic
        fun formatTimestamp(timestamp: Long, format: String, timeZone: String?, context: Context): String {
            // Builds a fresh formatter on every call with keepPattern false, so each format string
            // is taken as a skeleton.
            return getFormatter(format, timeZone, context, false).format(timestamp)
        }
    }
}
