/*
 * Converts date-time text between the layout read from and written to the web service, the SQLite
 * layout and several on-screen layouts. Each pattern conversion builds its own SimpleDateFormat on
 * every call, so it uses the default locale and time zone. Most string converters log a failed
 * parse and return an empty string, but a few format the current time instead. Date-returning
 * methods fall back to the current time, or to getMinDate. A separate group maps .NET tick counts
 * to and from Java Dates, shifting by a whole-hour offset chosen from the date's zone. Other
 * helpers format seconds or minutes as clock text and look up weekday names from string arrays.
 */
package track.trak8.util;

import android.content.res.Resources;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import track.trak8.UI.R;

public class DateTimeHelper {


    /**
     * Only day, month and year are overwritten on a calendar that starts at now, so hour, minute,
     * second and millisecond keep the current values.
     */
    public static Date getMinDate() {
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.YEAR, 1990);
        return calendar.getTime();
    }

    // ----------------------------------------------------------------
    public static Date convertToDateFromString(String datum, String stringFormat) {

        SimpleDateFormat sdf = new SimpleDateFormat(stringFormat);
        // Starting from getMinDate means that any exception thrown by parse leaves this fallback
        // rather than null. An invalid pattern still throws from the constructor above, which sits
        // outside the try.
        Date date = getMinDate();
        try {
            date = sdf.parse(datum);
        } catch (Exception e) {
            Log.e("jm_error", "Crash @ converting on " + datum + " with string format: " + stringFormat);
            e.printStackTrace();
        }

        return date;
    }

    // .NET DateTime ticks (100 ns) <-> Java Date
    static final long TICKS_AT_EPOCH = 621355968000000000L;
    /**
     * A tick is 100 ns, so 10,000 ticks make one millisecond.
     */
    private final static long TICKS_PER_MILLISECOND = 10000L;
    /**
     * 36,000,000,000 ticks / 10,000 = 3,600,000 ms, which is one hour, so hourDiff2 and hourDiff3
     * are two and three hours.
     */
    static final long hourDiff1 = 36000000000L; //posun o rozdiel v hodinach v tickoch
    static final long hourDiff2 = 72000000000L;
    static final long hourDiff3 = 108000000000L;

    /**
     * Date.getTimezoneOffset reports minutes, negative east of UTC: -60 selects one hour, -120 two
     * and -180 three. Any other offset, including 0, keeps the two-hour value set first.
     */
    public static long getHOURDIFF(Date date) {

        long hour = hourDiff2;

        if (date.getTimezoneOffset() == -60) {
            hour = hourDiff1;
        } else if (date.getTimezoneOffset() == -120) {
            hour = hourDiff2;
        } else if (date.getTimezoneOffset() == -180) {
            hour = hourDiff3;
        }

        return hour;

    }

    public static Date NetDateTimeTicksToJavaDate(long ticks) {

        // Subtracting TICKS_AT_EPOCH gives ticks since the Unix epoch. A provisional Date built
        // from them serves only to read the zone offset at that instant, and that shift is then
        // removed before dividing down to milliseconds. Example in a zone at -120: ticks =
        // TICKS_AT_EPOCH + 72,000,000,000 gives posun 0, the Unix epoch instant.
        long posun = ticks - TICKS_AT_EPOCH - getHOURDIFF(new Date((ticks - TICKS_AT_EPOCH) / TICKS_PER_MILLISECOND));

        return new Date(posun / TICKS_PER_MILLISECOND);
    }


    //---------------------------------------------------------------------------

    public static String convertDateToFormatString(Date date, String outputFormat) {

        // An invalid pattern makes the constructor throw IllegalArgumentException, which is not
        // caught here.
        SimpleDateFormat outFormat = new SimpleDateFormat(outputFormat);

        return outFormat.format(date);
    }

    //---------------------------------------------------------------------------
    public static long convertFromDateToTicks(final Date date) {
        // Stays 0 if anything inside the try throws; for example a null date fails at getTime.
        long ticks = 0;
        try {
            // Inverse of NetDateTimeTicksToJavaDate: milliseconds times 10,000, plus the epoch
            // ticks, plus the zone's hour shift.
            ticks = (date.getTime() * TICKS_PER_MILLISECOND) + TICKS_AT_EPOCH + getHOURDIFF(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ticks;
    }


    //---------------------------------------------------------------------------
    public static Date now() {
        return new Date();
    }

    /**
     * Adds value units of the Calendar field given as type, for example Calendar.HOUR with -2, in
     * the default zone. The passed Date is left unchanged.
     */
    public static Date addTime(final Date date, final int type, final int value) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(type, value);
        return c.getTime();
    }


    /**
     * Prints whole hours and the leftover minutes and drops the leftover seconds: 3725 s gives
     * hour 1 and toMinutes(125) = 2, so "01:02". Hours above 99 print with more digits.
     */
    public static String secundToHourString(long secundValue) {

        String output = "00:00";

        if (secundValue == 0) {
            //na nulovu pozíciu to padne
        } else {

            long hour = TimeUnit.SECONDS.toHours(secundValue);
            long minute = TimeUnit.SECONDS.toMinutes(secundValue - hour * 60 * 60);

            output = String.format("%02d:%02d", hour, minute);
        }
        return output;
    }

    /**
     * Fractional minutes are truncated: 125.5 gives hour 2 and (int) 5.5 = 5, so "02:05".
     */
    public static String minuteToHourString(float minuteValue) {

        String output = "00:00";

        if (minuteValue == 0) {
            //na nulovu pozíciu to padne
        } else {

            int hour = (int) (minuteValue / 60);
            int minute = (int) (minuteValue - hour * 60);

            output = String.format("%02d:%02d", hour, minute);
        }
        return output;
    }


    /**
     * 3725 s gives 1 h, then 2 min, then 3725 - 3600 - 120 = 5 s, so "01:02:05". Zero returns the
     * preset "00:00", which has no seconds field.
     */
    public static String secundToHourWithSecundString(long secundValue) {

        String output = "00:00";

        if (secundValue == 0) {
            //na nulovu pozíciu to padne
        } else {

            long hour = TimeUnit.SECONDS.toHours(secundValue);
            long minute = TimeUnit.SECONDS.toMinutes(secundValue - hour * 60 * 60);
            long secunds = TimeUnit.SECONDS.toSeconds(secundValue - hour * 60 * 60 - minute * 60);
            output = String.format("%02d:%02d:%02d", hour, minute, secunds);
        }
        return output;
    }


    /**
     * Reads the unpadded web-service layout; single-letter fields also accept two-digit values.
     * Any failure logs and returns the current time, so callers cannot tell a bad string from now.
     */
    public static Date convertToDate(String datum) {

        SimpleDateFormat formatRead = new SimpleDateFormat("d.M.yyyy H:m:s");
        Date date = new Date();

        try {

            date = formatRead.parse(datum);

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Status", "Crash Datetime converting 1");
        }

        return date;
    }

    /**
     * Falls back to the current time in the same way, but the pattern comes from the caller and an
     * invalid one throws before the try.
     */
    public static Date convertToDate(String datum, String formatInput) {

        SimpleDateFormat formatRead = new SimpleDateFormat(formatInput);
        Date date = new Date();

        try {

            date = formatRead.parse(datum);

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Status", "Crash Datetime converting 2");
        }

        return date;
    }


    /**
     * Measures elapsed time from a SQLite-style start string to now. A start that cannot be parsed
     * becomes the current time inside convertToDateFromSQL, so start and end are then nearly
     * equal.
     */
    public static String getDuratioDrive(String startDate) {

        Date start = DateTimeHelper.convertToDateFromSQL(startDate);
        Date end = new Date(); //now
        long sec = TimeSpan.dateDifferenceSeconds(start, end);
        return TimeSpan.toStringLong(TimeSpan.fromSeconds(sec));
    }


    //---------------------------------------------------------------------------

    public static String convertDateToString(Date datum, String format) {

        SimpleDateFormat newFormat = new SimpleDateFormat(format);
        return newFormat.format(datum);
    }

    /**
     * Writes the unpadded web-service layout, so 9:07 with zero seconds prints as 9:7:0.
     */
    public static String convertDateToString(Date datum) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy H:m:s");

        return sdf.format(datum);
    }

    ///Local converted
    public static String convertDateFromWSToSQL(String datum) {

        // Reads day-month-year with dashes and a time with dots, and writes the unpadded d.M.yyyy
        // H:m:s layout. A failed parse formats the current time rather than returning an empty
        // string.
        SimpleDateFormat formatRead = new SimpleDateFormat("dd-MM-yyyy HH.mm.ss");
        SimpleDateFormat outFormat = new SimpleDateFormat("d.M.yyyy H:m:s");
        Date date = new Date();
        try {

            date = formatRead.parse(datum);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Status", "3 Crash Datetime converting convertDateFromWSToSQL" + datum);
        }

        return outFormat.format(date);
    }

    ///UTC nonconverted
    public static String convertDateFromWSToSQL2(String datum) {

        // The input has a literal T and no zone, so it is read as default-zone local time and
        // written back with a space. Text after the seconds, such as fractions or a zone suffix,
        // is ignored because parsing stops at the end of the pattern.
        SimpleDateFormat formatRead = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {

            date = formatRead.parse(datum);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Status", "4 Crash Datetime converting convertDateFromWSToSQL2 " + datum);
        }

        return outFormat.format(date);
    }

    ///UTC nonconverted
    public static String convertDateFromWSToShortOut(String datum) {

        // Takes the same input as convertDateFromWSToSQL2 but outputs only the day, and a failure
        // returns an empty string.
        SimpleDateFormat formatRead = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat outFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        try {

            date = formatRead.parse(datum);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Status", "5 Crash Datetime converting convertDateFromWSToSQL2 " + datum);
            return "";
        }

        return outFormat.format(date);
    }

    /**
     * Only ParseException is caught; any other exception reaches the caller, and a failed parse
     * yields an empty string.
     */
    public static String fromSQLiteToWS(String date) {
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat newFormat = new SimpleDateFormat("d.M.yyyy H:m:s");
        String reformattedStr = "";
        try {

            reformattedStr = newFormat.format(oldFormat.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("6 date format exception", date + " " + e.getMessage());
        }

        return reformattedStr;
    }


    /**
     * Same input as fromSQLiteToWS, written with zero-padded fields.
     */
    public static String fromSQLiteToDrida(String date) {
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat newFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        String reformattedStr = "";
        try {

            reformattedStr = newFormat.format(oldFormat.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("7 date format exception", date + " " + e.getMessage());
        }

        return reformattedStr;
    }

    /**
     * Converts the dashes-and-dots server layout to the SQLite layout; a failure yields an empty
     * string.
     */
    public static String fromSERVER_toSQLite(String date) {
        SimpleDateFormat oldFormat = new SimpleDateFormat("dd-MM-yyyy HH.mm.ss");
        SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String reformattedStr = "";
        try {

            reformattedStr = newFormat.format(oldFormat.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("8 date format exception", "SERVER_toSQLite" + date + " " + e.getMessage());
        }

        return reformattedStr;
    }


    public static Date convertToDateFromSQL(String datum) {

        // Single-letter time fields let unpadded values such as 7:5:9 parse.
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd H:m:s");
        SimpleDateFormat newFormat = new SimpleDateFormat("d.M.yyyy H:m:s");

        String reformattedStr = "";
        try {

            // The value is formatted into the web-service layout and parsed back below, so the
            // same instant to the second is returned. If this parse fails the string stays empty,
            // the second parse fails too, and the current time is returned.
            reformattedStr = newFormat.format(oldFormat.parse(datum));

        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("9 date format exception", datum + " " + e.getMessage());
        }

        Date date = new Date();

        try {

            date = newFormat.parse(reformattedStr);

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("10 Status", "Crash Datetime converting");
        }

        return date;
    }

    /**
     * Outputs a two-digit year with hours and minutes and drops the seconds; a failure yields an
     * empty string.
     */
    public static String convertToDateFromSQLtoShort(String datum) {

        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd H:m:s");
        SimpleDateFormat newFormat = new SimpleDateFormat("d.M.yy HH:mm");

        String reformattedStr = "";
        try {

            reformattedStr = newFormat.format(oldFormat.parse(datum));

        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("11 date format exception", datum + " " + e.getMessage());
        }

        return reformattedStr;
    }

    /**
     * Behaves like the single-argument convertToDate: web-service layout, and the current time on
     * failure.
     */
    public static Date convertToDateFromWS(String datum) {

        SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy H:m:s");

        Date date = new Date();

        try {

            date = sdf.parse(datum);

        } catch (Exception e) {

            e.printStackTrace();
            Log.i("12 Status", "Crash Datetime converting");
        }

        return date;
    }

    public static String getDayOfWeek(Resources res) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives index 0 to 6.
        // The array must start with Sunday and hold at least seven entries, or indexing throws.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        String days[] = res.getStringArray(R.array.day_of_week);
        return days[day];
    }

    /**
     * Expects day, month and year separated by dots, with only digits after the second dot;
     * otherwise parseInt throws NumberFormatException. Returns 1 (Sunday) to 7.
     */
    public static int getDayOfWeekFromDate(String date) {

        String[] d = date.split("\\.");
        int year = Integer.parseInt(d[2]);
        // Calendar months start at 0, so month 3 in the text becomes 2.
        int month = Integer.parseInt(d[1]) - 1;
        int day = Integer.parseInt(d[0]);

        Calendar calendar = new GregorianCalendar();
        // The time fields keep the current values, but they do not change the weekday. The lenient
        // default lets out-of-range numbers roll over, so day 32 moves into the next month.
        calendar.set(year, month, day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * The input has no seconds, so the output always ends in :0.
     */
    public static String convertDateToString(String datum) {

        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd H:m");
        SimpleDateFormat newFormat = new SimpleDateFormat("d.M.yyyy H:m:s");

        String reformattedStr = "";
        try {

            reformattedStr = newFormat.format(oldFormat.parse(datum));

        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("13 date format exception", datum + " " + e.getMessage());
        }

        return reformattedStr;
    }

    /**
     * Converts dd.MM.yyyy to yyyy-MM-dd; a failure yields an empty string.
     */
    public static String toSQLiteDate(String date) {
        SimpleDateFormat oldFormat = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd");

        String reformattedStr = "";
        try {

            reformattedStr = newFormat.format(oldFormat.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("14 date format exception", date + " " + e.getMessage());
        }

        return reformattedStr;

    }

    /**
     * Reverse of toSQLiteDate, with the same empty-string fallback.
     */
    public static String fromSQLiteDate(String date) {

        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat newFormat = new SimpleDateFormat("dd.MM.yyyy");

        String reformattedStr = "";

        try {
            reformattedStr = newFormat.format(oldFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("15 date format exception", date + " " + e.getMessage());
        }

        return reformattedStr;

    }

    /**
     * Pads hours and minutes to two digits, so "7:5" becomes "07:05"; a failure yields an empty
     * string.
     */
    public static String padZerosToTime(String time) {

        SimpleDateFormat oldFormat = new SimpleDateFormat("H:m");
        SimpleDateFormat newFormat = new SimpleDateFormat("HH:mm");
        String reformattedStr = "";
        try {

            reformattedStr = newFormat.format(oldFormat.parse(time));

        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("16 date format exception", time + " " + e.getMessage());
        }
        return reformattedStr;
    }

    /**
     * Drops the seconds from a SQLite datetime and reorders it to day-first.
     */
    public static String fromSQLiteToTask(String date) {
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat newFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        String reformattedStr = "";
        try {

            reformattedStr = newFormat.format(oldFormat.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("17 date format exception", "SQLiteToTask " + date + " " + e.getMessage());
        }

        return reformattedStr;
    }


    /**
     * Inverse of fromSQLiteToWS: unpadded web-service text becomes padded SQLite text, and a
     * failure yields an empty string.
     */
    public static String fromWSToSQLite(String date) {

        SimpleDateFormat oldFormat = new SimpleDateFormat("d.M.yyyy H:m:s");
        SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String reformattedStr = "";
        try {

            reformattedStr = newFormat.format(oldFormat.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("18 date format exception", date + "(d.M.yyyy H:m:s) -> yyyy-MM-dd HH:mm:ss" + e.getMessage());
        }

        return reformattedStr;
    }

    /**
     * Keeps only hours and minutes of T-separated text, so a time part of 07:05:30 gives "07:05".
     */
    public static String getTimeFromWSDateTime(String date) {

        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat newFormat = new SimpleDateFormat("HH:mm");

        String reformattedStr = "";
        try {

            reformattedStr = newFormat.format(oldFormat.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("19 date format exception", date + " -> HH:mm" + e.getMessage());
        }

        return reformattedStr;
    }

    /**
     * Keeps only the day part of the same T-separated input, as dd.MM.yyyy.
     */
    public static String getDateFromWSDateTime(String date) {

        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat newFormat = new SimpleDateFormat("dd.MM.yyyy");

        String reformattedStr = "";
        try {

            reformattedStr = newFormat.format(oldFormat.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("20 date format exception", date + " -> dd.MM.yyyy" + e.getMessage());
        }

        return reformattedStr;
    }

    /**
     * The weekday index is 1 to 7, so minus one matches a Sunday-first array. The first two
     * characters of date are used as the day, so the day must be written with two digits:
     * "05.03.yyyy" gives the short name plus " 05.".
     */
    public static String getShortDayFromDate(String date, Resources res) {
        String[] days = res.getStringArray(R.array.day_of_week_short);
        String day = days[getDayOfWeekFromDate(date) - 1];
        return day + " " + date.subSequence(0, 2) + ".";
    }

    /**
     * Cuts the seconds from HH:mm:ss text; a failure yields an empty string.
     */
    public static String removeSeconds(String date) {

        SimpleDateFormat oldFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat newFormat = new SimpleDateFormat("HH:mm");

        String reformattedStr = "";
        try {

            reformattedStr = newFormat.format(oldFormat.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("21 date format exception", date + " -> HH:mm" + e.getMessage());
        }

        return reformattedStr;
    }

    /**
     * A failed parse formats the current time rather than returning an empty string.
     */
    public static String convertDatetoShortString(String datum) {

        SimpleDateFormat formatRead = new SimpleDateFormat("d.M.yyyy H:m:s");
        SimpleDateFormat outFormat = new SimpleDateFormat("d.M.yy HH:mm"); // mm casto zamenimi za MM
        Date date = new Date();

        try {

            date = formatRead.parse(datum);

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("22 Status", "Crash Datetime converting");
        }

        return outFormat.format(date);
    }


    /**
     * Current local time in the unpadded web-service layout.
     */
    public static String getWebServiceDateTime() {
        SimpleDateFormat tf = new SimpleDateFormat("d.M.yyyy H:m:s");
        Calendar c = Calendar.getInstance();
        return tf.format(c.getTime());
    }

    public static String getTime() {
        SimpleDateFormat tf = new SimpleDateFormat("HH:mm");
        Calendar c = Calendar.getInstance();
        return tf.format(c.getTime());
    }

    public static String getDate() {
        SimpleDateFormat tf = new SimpleDateFormat("dd.MM.yyyy");
        Calendar c = Calendar.getInstance();
        return tf.format(c.getTime());
    }

    public static String getSQLDateTime() {
        SimpleDateFormat tf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar c = Calendar.getInstance();
        return tf.format(c.getTime());
    }

    public static String getSQLDateTimeS() {
        SimpleDateFormat tf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        return tf.format(c.getTime());
    }

    /**
     * The 1000L makes the product a long, so large hour counts do not overflow int. hours = 2
     * subtracts 7,200,000 ms, and a negative count moves forward.
     */
    public static String getSQLDateTimeS_minus_hours(int hours) {
        SimpleDateFormat tf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        Date newDate = new Date(c.getTime().getTime() - 3600 * 1000L * hours);

        return tf.format(newDate);
    }


    /**
     * Converts a SQLite datetime to padded day-first text with seconds; a failure yields an empty
     * string.
     */
    public static String FromSQLDateDateTimeSToWindow(String datum) {


        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat newFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

        String reformattedStr = "";
        try {

            reformattedStr = newFormat.format(oldFormat.parse(datum));

        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("23 date format exception", datum + " -> dd.MM.yyyy HH:mm:ss" + e.getMessage());
        }

        return reformattedStr;
    }


    public static String getWindowsDateTimeS() {
        SimpleDateFormat tf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Calendar c = Calendar.getInstance();
        return tf.format(c.getTime());
    }

    public static String getYear() {
        SimpleDateFormat tf = new SimpleDateFormat("yyyy");
        Calendar c = Calendar.getInstance();
        return tf.format(c.getTime());
    }

    public static String getMonth() {
        SimpleDateFormat tf = new SimpleDateFormat("MM");
        Calendar c = Calendar.getInstance();
        return tf.format(c.getTime());
    }


    /**
     * True only for the exact unpadded text "1.1.1 0:0:0"; a padded form does not match, and a
     * null argument throws because equals is called on it.
     */
    public static Boolean dateWrong(String object) {
        return object.equals("1.1.1 0:0:0");
    }

    /**
     * Appends midnight to a d.M.yyyy date, so the output ends in " 0:0:0".
     */
    public static String toWebServiceDate(String datum) {

        SimpleDateFormat oldFormat = new SimpleDateFormat("d.M.yyyy");
        SimpleDateFormat newFormat = new SimpleDateFormat("d.M.yyyy H:m:s");

        String reformattedStr = "";
        try {

            reformattedStr = newFormat.format(oldFormat.parse(datum));

        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("24 date format exception", datum + " -> " + " d.M.yyyy H:m:s\n" + e.getMessage());
        }

        return reformattedStr;
    }


    /**
     * Adds two HH:mm values. Each is turned into a Date on the same day and measured from "00:00"
     * with TimeSpan: "01:30" and "02:45" give 5400 + 9900 = 15300 seconds, which toStringHM then
     * formats. A null endTime counts as zero.
     */
    public static String sumTime(String startTime, String endTime) {

        if (endTime == null) {
            endTime = "00:00";
        }

        Date start = DateTimeHelper.convertToDateFromHours("00:00");
        Date end = DateTimeHelper.convertToDateFromHours(startTime);

        long sec = TimeSpan.dateDifferenceSeconds(start, end);
        end = DateTimeHelper.convertToDateFromHours(endTime);
        sec = sec + TimeSpan.dateDifferenceSeconds(start, end);

        return TimeSpan.toStringHM(TimeSpan.fromSeconds(sec));
    }

    /**
     * Parsing HH:mm alone yields that time on the epoch day in the default zone, and the
     * format-and-reparse round trip keeps that instant. If either parse fails, the current
     * date-time is returned.
     */
    private static Date convertToDateFromHours(String time) {

        SimpleDateFormat oldFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat newFormat = new SimpleDateFormat("d.M.yyyy H:m:s");

        String reformattedStr = "";
        try {

            reformattedStr = newFormat.format(oldFormat.parse(time));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date date = new Date();

        try {
            date = newFormat.parse(reformattedStr);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }


    /**
     * Pads the web-service layout and drops the seconds, so a time of 7:5:9 becomes 07:05.
     */
    public static String padToWsDate(String wsDate) {
        //d.M.yyyy H:m:s

        SimpleDateFormat oldFormat = new SimpleDateFormat("d.M.yyyy H:m:s");
        SimpleDateFormat newFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

        String reformattedStr = "";
        try {
            reformattedStr = newFormat.format(oldFormat.parse(wsDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reformattedStr;
    }

    /**
     * Same as convertToDate with a caller-supplied pattern: the current time on any parse failure.
     */
    public static Date stringToDate(String inputDate, String inputFormat) {


        SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);
        Date date = new Date();
        try {
            date = sdf.parse(inputDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }
}
