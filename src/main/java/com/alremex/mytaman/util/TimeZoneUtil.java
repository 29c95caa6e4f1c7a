/*
 * Converts between java.util.Date instants and text in UTC or the device's default zone, and turns
 * the age of a date into short relative labels. Each call builds its own SimpleDateFormat, so no
 * formatter is shared between calls. The only shared state is the far-future date, which is built
 * lazily. The two relative-age methods compare the given date with the current clock. They walk a
 * table of unit lengths from largest to smallest and stop at the first unit that fits at least
 * once.
 */
package com.alremex.mytaman.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneUtil {
    /**
     * Far-future sentinel, built on the first call of getMAXDATE and reused by every later call.
     */
    private static Date MAXDATE;

    public static Date getMAXDATE() {
        // Built from a default-zone Calendar, so the stored instant depends on the zone in force
        // at first use.
        if (MAXDATE == null) {
            Calendar cal = Calendar.getInstance();
            cal.set(9000, 12, 1, 0, 0, 0);
            MAXDATE = cal.getTime();
        }
        return MAXDATE;
    }

    public static String localTimeStringFromUTCDate(Date date) {
        return localTimeStringFromUTCDate(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * A Date holds no zone, so the text depends only on the default zone at call time. The same
     * instant prints differently on devices set to different zones.
     */
    public static String localTimeStringFromUTCDate(Date date, String localTimeFormat) {
        TimeZone myTimeZone = TimeZone.getDefault();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(localTimeFormat);
        simpleDateFormat.setTimeZone(myTimeZone);
        return simpleDateFormat.format(date);
    }

    /**
     * Tries the ISO form with milliseconds and a literal Z first, then the "yyyy-MM-dd HH:mm:ss
     * UTC" form, reading both as UTC. Returns null if neither parses, so callers must check for
     * null.
     */
    public static Date parseLocalTimeFromUTCString(String UTCStringDate) {
        Date dateFinal = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateFinal = sdf.parse(UTCStringDate);
        } catch (ParseException e) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'UTC'", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                dateFinal = sdf.parse(UTCStringDate);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        return dateFinal;
    }

    public static String getUTCStringFromLocalTime(Date localTime) {
        return getUTCStringFromLocalTime(localTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }

    /**
     * Formats the instant in UTC whatever the device zone is; the pattern's text fields are
     * localized by the default locale.
     */
    public static String getUTCStringFromLocalTime(Date localTime, String sdf_setting) {
        SimpleDateFormat sdf = new SimpleDateFormat(sdf_setting, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String s = sdf.format(localTime);

        return s;
    }

    /**
     * No zone is set, so the text is read as default-zone local time. Returns null, after printing
     * the trace, when the text does not match the pattern.
     */
    public static Date getDateFromString(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Example: 7200 s elapsed gives 0 for year, month and day, then 2 for hour, so the result is
     * "2 hours ago". 90 s gives "1 minute ago", because the plural s is added only when the count
     * exceeds 1.
     */
    public static String mostSignificantTimeUnit(Date updated_at) {
        String returnString = "";

        Date currentDateTime = Calendar.getInstance().getTime();

        // elapsed seconds since updated_at
        long differenceFromCurrentToUpdate = (currentDateTime.getTime() - updated_at.getTime()) / 1000;

        Long[] splitTimeUnitValue = new Long[]{
                (long) (3600 * 24 * 365), // year
                (long) (3600 * 24 * 30), // month
                (long) (3600 * 24), // date
                (long) (3600), // hour
                (long) (60), // minute
                (long) 1, // second
                (long) (0)
        };

        String[] splitTimeUnitString = new String[]{
                "year", "month", "day", "hour", "minute", "second", "just now"
        };

        returnString = "unknown";

        // for Long[]
        Long currentLongTimeUnit = (long) 0;

        // for String[]
        String currentStringTimeUnit = "";

        // If no unit fits (under one second elapsed, or a date in the future), the loop ends on
        // the 0 entry and the result is "unknown".
        for (int i = 0; i < splitTimeUnitValue.length; i++) {
            currentLongTimeUnit = (Long) (splitTimeUnitValue[i]);
            currentStringTimeUnit = splitTimeUnitString[i];

            if (currentLongTimeUnit != 0) {
                if (differenceFromCurrentToUpdate / currentLongTimeUnit >= 1) {
                    break;
                }
            }
        }
        if (currentLongTimeUnit == 6) {
            returnString = splitTimeUnitString[6];
        } else if (currentLongTimeUnit != 0) {

            // Months count as 30 days and years as 365 days, so 40 days prints "1 month ago".
            currentStringTimeUnit = (differenceFromCurrentToUpdate / currentLongTimeUnit > 1) ? currentStringTimeUnit + "s" : currentStringTimeUnit;

            returnString = (differenceFromCurrentToUpdate / currentLongTimeUnit) + " " + currentStringTimeUnit + " ago";
        } else {
            returnString = "unknown";
        }

        return returnString;
    }

    /**
     * Returns a date-format pattern, not formatted text. Ages of at least one day (86400 s) or at
     * least one hour (3600 s) both map to the same pattern. Anything under an hour, or in the
     * future, yields "unknown".
     */
    public static String mostSignificantTimeDateFormat(Date updated_at) {
        String returnString = "";

        Date currentDateTime = Calendar.getInstance().getTime();

        // elapsed seconds since updated_at
        long differenceFromCurrentToUpdate = (currentDateTime.getTime() - updated_at.getTime()) / 1000;

        Long[] splitTimeUnitValue = new Long[]{
                (long) (3600 * 24), // date
                (long) (3600), // hour
        };

        String[] splitTimeUnitString = new String[]{
                "MMM dd, yyyy - hh:mm a", "MMM dd, yyyy - hh:mm a"
        };

        returnString = "unknown";

        // for Long[]
        Long currentLongTimeUnit = (long) 0;

        // for String[]
        String currentStringTimeUnit = "";

        int i;
        for (i = 0; i < splitTimeUnitValue.length; i++) {
            currentLongTimeUnit = (Long) (splitTimeUnitValue[i]);
            currentStringTimeUnit = splitTimeUnitString[i];

            if (currentLongTimeUnit != 0) {
                if (differenceFromCurrentToUpdate / currentLongTimeUnit >= 1) {
                    break;
                }
            }
        }
        // no unit matched
        if (i >= splitTimeUnitValue.length) {
            currentLongTimeUnit = (long) 0;
            currentStringTimeUnit = "";
        }
        if (currentLongTimeUnit == 1) {
            returnString = splitTimeUnitString[1];
        } else if (currentLongTimeUnit != 0) {
            returnString = currentStringTimeUnit;
        } else {
            returnString = "unknown";
        }

        return returnString;
    }

    /**
     * Zeroes the time fields in place through the 12-hour HOUR field plus AM. This leaves the
     * calendar at midnight of its current day in its own zone.
     */
    public static void clearTime(Calendar cal) {
        cal.set(Calendar.AM_PM, Calendar.AM);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }
}
