/*
 * Provides static helpers for formatting and parsing dates between the device time zone and UTC,
 * listing the days of a month, and turning elapsed milliseconds into short text such as "2 mins".
 * Each call creates its own SimpleDateFormat, so no formatter is shared between callers. The
 * duration helpers build on one another: durationReadableAsArray splits a millisecond count into
 * whole units, mostSignificantTimeDateFormat keeps the largest one, and durationReadableFull joins
 * them all. Calendar helpers adjust or offset a Calendar or Date in place or from the current
 * time.
 */
package com.alremex.mytaman.pegasuswork

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.TimeZone

class DateUtil {
    companion object {
        const val DATE_WITHDAY_WITHOUT_TIME_DISPLAY_FORMAT_STRING = "dd/MM/yyyy"
        const val DATE_WITHDAY_DISPLAY_FORMAT_STRING = "dd/MM/yyyy EEEE, hh:mm aa"
        const val DATE_WITHDAY_SPLIT_DISPLAY_FORMAT_STRING = "dd/MM/yyyy\r\nEEEE, hh:mm aa"
        const val DATE_DISPLAY_FORMAT_STRING = "yyyy-MM-dd HH:mm"
        const val DATE_DISPLAY_FORMAT_STRING1 = "yyyy-MM-dd"
        const val TIME_DISPLAY_FORMAT_STRING = "HH:mm:ss"
        const val DATE_SHORT = "dd MMM"
        const val CRAPPY_FORMAT_STRING = "MMM dd, yyyy - hh:mm grid_item"
        const val CRAPPY_FORMAT_STRING1 = "MMM dd, yyyy"
        const val FILENAME_FORMAT_STRING = "yyyyMMdd_HHmmssSSS"
        const val FILENAME_FORMAT_STRING_DATE_ONLY = "yyyyMMdd"
        const val ISO_FORMAT_STRING0 = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        const val ISO_FORMAT_STRING1 = "yyyy-MM-dd HH:mm:ss 'UTC'"
        const val FIREBASE_CHAT_FORMAT = "yyyy-MM-dd HH:mm:ss Z"
        const val ISO_FORMAT_STRING2 = "yyyy-MM-dd HH:mm:ss.SSS"
        /**
         * Built from a Calendar on first read and kept in cachedMAXDATE, so later reads return the
         * same Date object.
         */
        val MAXDATE: Date
            get() {
                if (cachedMAXDATE == null) {
                    val cal = Calendar.getInstance()
                    cal.set(9000, 12, 1, 0, 0, 0)
                    cachedMAXDATE = cal.time
                }
                return cachedMAXDATE!!
            }
        private var cachedMAXDATE: Date? = null
        const val DATE_TIME = "HH:mm:ss"

        fun localTimeStringFromDate(utcTime: Date?): String {
            return localTimeStringFromDate(utcTime, DateUtil.DATE_DISPLAY_FORMAT_STRING)
        }

        /**
         * Formats the instant in the device's default time zone, so one Date gives different text
         * on devices set to different zones.
         */
        fun localTimeStringFromDate(utcTime: Date?, dateFormatString: String): String {
            val currentTimeZone = TimeZone.getDefault()


            val sdf = SimpleDateFormat(dateFormatString)
            sdf.timeZone = currentTimeZone
            return sdf.format(utcTime)
        }


        /**
         * Tries ISO_FORMAT_STRING0 in UTC first; if that pattern fails it retries with
         * ISO_FORMAT_STRING1 in UTC, and returns null only when both fail.
         */
        fun parseLocalTimeFromUTCString(utcString: String?): Date? {
            val utcTime: Date

            try {
                var sdf = SimpleDateFormat(DateUtil.ISO_FORMAT_STRING0, Locale.getDefault())
                val utcTimeZone = TimeZone.getTimeZone("UTC")
                sdf.timeZone = utcTimeZone
                utcTime = sdf.parse(utcString)


            } catch (e: ParseException) {
                val sdf = SimpleDateFormat(DateUtil.ISO_FORMAT_STRING1, Locale.getDefault())
                val utcTimeZone = TimeZone.getTimeZone("UTC")
                sdf.timeZone = utcTimeZone
                try {
                    return sdf.parse(utcString)
                } catch (e1: ParseException) {
                    e1.printStackTrace()
                }

                return null
            }

            return utcTime
        }

        /**
         * Index 0 is an empty placeholder so months are 1-based: 1 gives "Jan" and 12 gives "Dec";
         * any value outside 0 to 12 throws an index exception.
         */
        fun getMonthName(num: Int): String {
            val months = arrayOf(
                "",
                "Jan",
                "Feb",
                "Mar",
                "Apr",
                "May",
                "Jun",
                "Jul",
                "Aug",
                "Sep",
                "Oct",
                "Nov",
                "Dec"
            )
            return months[num]
        }

        /**
         * Takes a 1-based month and returns each day of it as a two-digit string; for month 2 in a
         * leap year that is "01" through "29", 29 entries.
         */
        fun getAllDateBasedOnMonthAndYear(month: Int, year: Int): ArrayList<String> {
            val sdf = SimpleDateFormat("dd")
            val calendar = Calendar.getInstance()
            // clear resets every field so the start point is midnight on day 1 with no leftover
            // time from the current moment.
            calendar.clear()
            // Calendar months are 0-based, so the 1-based month argument is reduced by one.
            calendar.set(year, month - 1, 1)
            val maxDaysInMonth = calendar.getActualMaximum(Calendar.DATE)
            val days = ArrayList<String>()
            for (i in 0 until maxDaysInMonth) {
                days.add(sdf.format(calendar.time))
                calendar.add(Calendar.DATE, 1)
            }

            return days
        }

        /**
         * Parses with the caller's pattern in UTC and returns null, after printing the stack
         * trace, if the text does not match.
         */
        fun parseLocalTimeFromUTCString(utcString: String, dateFormat: String?): Date? {
            val utcTime: Date

            try {
                var sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
                val utcTimeZone = TimeZone.getTimeZone("UTC")
                sdf.timeZone = utcTimeZone
                utcTime = sdf.parse(utcString)


            } catch (e: ParseException) {
                val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
                val utcTimeZone = TimeZone.getTimeZone("UTC")
                sdf.timeZone = utcTimeZone
                try {
                    return sdf.parse(utcString)
                } catch (e1: ParseException) {
                    e1.printStackTrace()
                }

                return null
            }


            return utcTime
        }


        fun getUTCStringFromLocalTime(localTime: Date?): String {
            return getUTCStringFromLocalTime(localTime, DateUtil.ISO_FORMAT_STRING0)
        }


        /**
         * A null date yields an empty string; otherwise the instant is written in UTC using the
         * given pattern.
         */
        fun getUTCStringFromLocalTime(localTime: Date?, formatString: String): String {
            return if (localTime == null) {
                ""
            } else {


                val sdf = SimpleDateFormat(formatString, Locale.getDefault())
                val utcTimeZone = TimeZone.getTimeZone("UTC")
                sdf.timeZone = utcTimeZone
                sdf.format(localTime)


            }
        }


        /**
         * Measures the time from the given date until now; a future date gives a negative
         * difference, which yields no units and so "just now".
         */
        fun mostSignificantTimeUnit(date: Date): String {

            val now = Calendar.getInstance()
            val nowDate = now.time
            val difference = nowDate.time - date.time

            return DateUtil.mostSignificantTimeDateFormat(difference)
        }


        /**
         * Returns only the first and therefore largest unit, for example "1 day" for 90061000 ms,
         * or "just now" when the duration is under one second.
         */
        fun mostSignificantTimeDateFormat(durationMiliseconds: Long): String {

            val durationReadableSeconds = durationReadableAsArray(durationMiliseconds)

            return if (durationReadableSeconds.size == 0) {
                "just now"
            } else durationReadableSeconds[0]
        }

        /**
         * Unit strings are unique because each carries a different unit name, so comparing with
         * last() leaves the comma off only the final entry; 90061000 ms gives "1 day,1 hr,1 min,1
         * sec".
         */
        fun durationReadableFull(durationMiliseconds: Long): String {

            val durationReadableSeconds = durationReadableAsArray(durationMiliseconds)

            var sentence = ""
            for (unit in durationReadableSeconds) {
                sentence += unit

                if (durationReadableSeconds.last() != unit) {
                    sentence += ","
                }
            }

            return if (durationReadableSeconds.size == 0) "just now" else sentence

        }

        fun durationReadableAsArray(durationMiliseconds: Long): LinkedList<String> {
            // Whole seconds are used from here on; the remaining milliseconds are dropped, so
            // anything under 1000 ms gives an empty list.
            val durationSeconds = durationMiliseconds / 1000

            // Despite the InMilli names these values are counts of seconds.
            val secondsInMilli: Long = 1
            val minutesInMilli: Long = secondsInMilli * 60
            val hoursInMilli: Long = minutesInMilli * 60
            val daysInMilli: Long = hoursInMilli * 24
            // 365 / 12 is integer division giving 30, so a month counts as 30 days, 2592000
            // seconds.
            val monthsInMilli: Long = daysInMilli * (365 / 12)
            val yearsInMilli: Long = daysInMilli * 365



            val secondsInYear = yearsInMilli
            val secondsInMonth = monthsInMilli
            val secondsInDay = daysInMilli
            val secondsInHour = hoursInMilli
            val secondsInMinute = minutesInMilli
            val secondsInSeconds = secondsInMilli

            val durations = arrayOf(
                secondsInYear,
                secondsInMonth,
                secondsInDay,
                secondsInHour,
                secondsInMinute,
                secondsInSeconds
            )
            val durationNames = arrayOf("yr", "mth", "day", "hr", "min", "sec")

            // Units are taken greedily from largest to smallest: 150 seconds gives 0 years,
            // months, days and hours, then "2 mins" leaving 30, then "30 secs".
            var duration = durationSeconds
            val durationReadableSeconds = LinkedList<String>()

            for (i in durations.indices) {
                val unit = durations[i]

                // Units with a count below one are skipped, so zero units never appear in the
                // list.
                if (unit != 0L && duration / unit < 1) {
                    continue
                }

                val unitIterationNumber = duration / unit
                durationReadableSeconds.add(
                    unitIterationNumber.toString() + " " + durationNames[i] + if (unitIterationNumber >= 2) "s" else ""
                )
                duration -= unitIterationNumber * unit
            }
            return durationReadableSeconds
        }

        /**
         * Moves the given Calendar to midnight of its own day; the caller's object is changed and
         * nothing is returned.
         */
        fun clearTime(dateTime: Calendar) {
            dateTime.set(Calendar.AM_PM, Calendar.AM)
            // HOUR is the 12-hour field, so setting AM first makes hour 0 mean midnight.
            dateTime.set(Calendar.HOUR, 0)
            dateTime.set(Calendar.MINUTE, 0)
            dateTime.set(Calendar.SECOND, 0)
            dateTime.set(Calendar.MILLISECOND, 0)

        }

        /**
         * Starts from the given date, or from now when it is null; a negative count moves back,
         * and Calendar.add clamps the day when the target month is shorter.
         */
        fun addMonths(months: Int, date: Date? = null): Date {
            val cal = Calendar.getInstance()
            if (date != null)
                cal.time = date
            cal.add(Calendar.MONTH, months)
            return cal.time
        }
    }

}
