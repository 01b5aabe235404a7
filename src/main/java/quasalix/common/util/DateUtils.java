/*
 * Date helpers built on java.util.Calendar: day-of-week codes and parsing of day lists, start and
 * end instants of a day, week, month, quarter or year, same-day and same-minute tests, and parsing
 * of date and date-time text. Each LT method creates Calendar.getInstance(), which uses the
 * default zone and locale, and hands it to its TZ twin. The TZ twin does the work by setting
 * fields on that calendar and leaves it changed, so a calendar passed in should not be used by
 * another thread meanwhile. Parsing runs from checkNonNullIP through a regex match to txtToDate
 * and then txtToTime, with checkRange guarding each numeric field.
 */
package quasalix.common.util;

import quasalix.common.annotations.VisibleForTesting;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils
{
    /**
     * 60,000 ms in a minute, 3,600,000 in an hour, 86,400,000 in a day; "STD" days ignore
     * daylight-saving shifts of 23 or 25 hours.
     */
    public static final long MILLIS_IN_ONE_MINUTE = 60 * 1000L;
    public static final long MILLIS_IN_STD_HOUR = 60L * MILLIS_IN_ONE_MINUTE;
    public static final long MILLIS_IN_STD_DAY = 24L * MILLIS_IN_STD_HOUR;

    /**
     * Zero milliseconds; END_OF_TIME uses Long.MAX_VALUE milliseconds as the latest representable
     * instant.
     */
    public static final Date EPOC = new Date(0L);
    public static final Date END_OF_TIME = new Date(Long.MAX_VALUE);

    /**
     * Indexed by the 0-based day number from getDayTZ: 0 is SUN and 6 is SAT.
     */
    public static final String[] DAYS =
        {"SUN","MON","TUE","WED","THU","FRI","SAT"};

    /**
     * getMatchingDaysA compares these entries with lower-cased input, so a match needs them in
     * lower case as well.
     */
    public static final String[] DAYS_LC =
        StringUtil.lcAll( DateUtils.DAYS );

    /**
     * Whole-string form: a four-digit year, then a one- or two-digit month and day, with optional
     * surrounding whitespace.
     */
    private final static Pattern DATE_FORMAT = Pattern.compile(
            "\\s*(\\d{4})-(\\d{1,2})-(\\d{1,2})\\s*"
    );

    /**
     * Groups 1 to 3 are the date, group 4 is the dash or whitespace separator, groups 5 and 6 are
     * hour and minute, and the optional group 7 wraps the seconds in group 8.
     */
    private final static Pattern DATE_TIME_FORMAT = Pattern.compile(
            "\\s*(\\d{4})-(\\d{1,2})-(\\d{1,2})(-|\\s)(\\d{1,2}):(\\d{1,2})(:(\\d{1,2}))?\\s*"
    );

    @VisibleForTesting
    protected DateUtils()
    {}

    public static int getDayLT( Date fromDate )
    {
        Calendar cal = Calendar.getInstance();
        return getDayTZ( fromDate, cal );
    }

    /**
     * Returns 0 to 6; for example, Calendar.SATURDAY (7) becomes 6, which indexes "SAT" in DAYS.
     */
    public static int getDayTZ( Date fromDate, Calendar calForTZ )
    {   // SUN = 1 - SAT = 7
        calForTZ.setTime( fromDate );
        int val = calForTZ.get( Calendar.DAY_OF_WEEK );
        //day of week suffers from typical jvm bad decisions - start at 1 not 0
        val = val - 1;
        return val;
    }

    public static List<Integer> getMatchingDaysA( String dateTxt )
    {
        List<Integer> temp;
        // A blank or null input gives Collections.emptyList(), which cannot be added to.
        if ( StringUtil.isNullOrBlank( dateTxt ) )
        {
            temp = Collections.emptyList();
        }
        else
        {
            // Splits on commas only; tokens that name no day are skipped, and results keep the
            // order of first appearance. For example, "mon,SUN,mon,xyz" gives [1, 0].
            String[] days = StringUtil.trimAll( dateTxt.split( "," ) );
            temp = new ArrayList< Integer >( days.length );
            for ( String day : days )
            {
                String dayLC = day.toLowerCase();
                for ( int j = 0; j < DAYS_LC.length; j++ )
                {
                    if ( DAYS_LC[j].equals( dayLC ) )
                    {
                        Integer val = Integer.valueOf( j );
                        if ( !temp.contains( val ) )
                        {   // not dups
                            temp.add( val );
                        }
                        // At most one entry of DAYS_LC can equal a token, so the search stops at
                        // the first match.
                        break;
                    }
                }
            }
        }
        return temp;
    }

    public static Date clearMillisLT( Date in )
    {
        Calendar cal = Calendar.getInstance();
        return clearMillisTZ( in, cal );
    }

    /**
     * Returns a new Date; the input is untouched, and the calendar is left at the truncated time.
     */
    public static Date clearMillisTZ( Date out, Calendar forTZ )
    {
        forTZ.setTime( out );
        forTZ.set( Calendar.MILLISECOND, 0 );
        return forTZ.getTime();
    }

    public static boolean isMidnightLT( Date forDate )
    {
        Calendar calForTZ = Calendar.getInstance();
        return isMidnightTZ( forDate, calForTZ );
    }

    public static boolean isMidnightTZ( Date forDate, Calendar calForTZ )
    {
        calForTZ.setTime( forDate );
        // True only for exactly 00:00:00.000 in the calendar's zone.
        return calForTZ.get( Calendar.HOUR_OF_DAY ) == 0 &&
               calForTZ.get( Calendar.MINUTE )      == 0 &&
               calForTZ.get( Calendar.SECOND )      == 0 &&
               calForTZ.get( Calendar.MILLISECOND ) == 0;
    }

    public static long getStartDateForDayLT( long forDateInMillis )
    {
        Calendar calForTZ = Calendar.getInstance();
        return getStartDateForDayTZ( forDateInMillis, calForTZ );
    }

    public static long getStartDateForDayTZ( long forDateInMillis, Calendar calForTZ )
    {
        // Zeroing the time fields gives the first millisecond of that calendar day in the
        // calendar's zone.
        calForTZ.setTimeInMillis( forDateInMillis );
        calForTZ.set( Calendar.HOUR_OF_DAY, 0 );
        calForTZ.set( Calendar.MINUTE,      0 );
        calForTZ.set( Calendar.SECOND,      0 );
        calForTZ.set( Calendar.MILLISECOND, 0 );
        return calForTZ.getTime().getTime();
    }

    public static boolean isNearlyMidnightLT( Date forDate )
    {
        Calendar calForTZ = Calendar.getInstance();
        return isNearlyMidnightTZ( forDate, calForTZ );
    }

    public static boolean isNearlyMidnightLT( Date forDate, boolean ignoreMillis )
    {
        Calendar calForTZ = Calendar.getInstance();
        return isNearlyMidnightTZ( forDate, calForTZ, ignoreMillis );
    }

    public static boolean isNearlyMidnightTZ( Date forDate, Calendar calForTZ )
    {
        return isNearlyMidnightTZ( forDate, calForTZ, false );
    }

    /**
     * Matches 23:59:59.999; with ignoreMillis set, any millisecond within 23:59:59 also counts.
     */
    public static boolean isNearlyMidnightTZ( Date forDate, Calendar calForTZ, boolean ignoreMillis )
    {
        calForTZ.setTime( forDate );
        return 23 ==  calForTZ.get( Calendar.HOUR_OF_DAY ) &&
               59 ==  calForTZ.get( Calendar.MINUTE  ) &&
               59 ==  calForTZ.get( Calendar.SECOND  ) &&
               ( ignoreMillis ||
                 999 == calForTZ.get( Calendar.MILLISECOND ) );
    }

    public static long getNearlyMidnightLT( long forDateInMillis )
    {
        Calendar calForTZ = Calendar.getInstance();
        return getNearlyMidnightTZ( forDateInMillis, calForTZ );
    }

    @VisibleForTesting
    static long getNearlyMidnightTZ( long forDateInMillis, Calendar calForTZ )
    {
        // Gives the last millisecond of the day, which on a standard day is 86,399,999 ms after
        // getStartDateForDayTZ's result.
        calForTZ.setTimeInMillis( forDateInMillis );
        calForTZ.set( Calendar.HOUR_OF_DAY, 23 );
        calForTZ.set( Calendar.MINUTE,      59 );
        calForTZ.set( Calendar.SECOND,      59 );
        calForTZ.set( Calendar.MILLISECOND, 999 );
        return calForTZ.getTime().getTime();
    }

    public static long getEndDateForWeekLT( long forDateInMillis )
    {
        Calendar calForTZ = Calendar.getInstance();
        return getEndDateForWeekTZ( forDateInMillis, calForTZ );
    }

    @VisibleForTesting
    static long getEndDateForWeekTZ( long forDateInMillis, Calendar calForTZ )
    {
        calForTZ.setTimeInMillis( forDateInMillis );
        // Which Saturday is chosen follows the calendar's own week, as set by its first day of
        // week, so the result can depend on locale.
        calForTZ.set( Calendar.DAY_OF_WEEK,  Calendar.SATURDAY   );
        calForTZ.set( Calendar.HOUR_OF_DAY,  23 );
        calForTZ.set( Calendar.MINUTE,       59 );
        calForTZ.set( Calendar.SECOND,       59 );
        calForTZ.set( Calendar.MILLISECOND, 999 );
        return calForTZ.getTime().getTime();
    }

    public static long getEndDateForMonthLT( long forDateInMillis )
    {
        Calendar calForTZ = Calendar.getInstance();
        return getEndDateForMonthTZ( forDateInMillis, calForTZ );
    }

    @VisibleForTesting
    static long getEndDateForMonthTZ( long forDateInMillis, Calendar calForTZ )
    {
        calForTZ.setTimeInMillis( forDateInMillis );
        // getActualMaximum gives the length of the calendar's current month, for example 29 for
        // February in a leap year.
        calForTZ.set( Calendar.DAY_OF_MONTH, calForTZ.getActualMaximum( Calendar.DAY_OF_MONTH ) );
        calForTZ.set( Calendar.HOUR_OF_DAY,  23  );
        calForTZ.set( Calendar.MINUTE,       59  );
        calForTZ.set( Calendar.SECOND,       59  );
        calForTZ.set( Calendar.MILLISECOND, 999  );
        return calForTZ.getTime().getTime();
    }

    public static long getEndDateForQuarterLT( long forDateInMillis )
    {
        Calendar calForTZ = Calendar.getInstance();
        return getEndDateForQuarterTZ( forDateInMillis, calForTZ );
    }

    @VisibleForTesting
    static long getEndDateForQuarterTZ( long forDateInMillis, Calendar calForTZ )
    {
        calForTZ.setTimeInMillis( forDateInMillis );
        // Month must be changed only after the day is 1. For example, day 31 of May (month 4) is
        // in quarter 1; moving it to June (month 5), which has 30 days, would otherwise roll over
        // into July.
        calForTZ.set( Calendar.DAY_OF_MONTH, 1 );
        // Calendar months are 0-based, so August (7) gives quarter 2, an end month of 8
        // (September) and a start month of 6 (July).
        int quarter = calForTZ.get( Calendar.MONTH ) / 3;
        calForTZ.set( Calendar.MONTH,        ( 3 * quarter ) + 2 );
                               //set to day 1 to allow actual max month day
        return getEndDateForMonthTZ( calForTZ.getTimeInMillis(), calForTZ );
    }

    public static long getStartDateForWeekLT( long forDateInMillis )
    {
        Calendar localCal = Calendar.getInstance();
        return getStartDateForWeekTZ( forDateInMillis, localCal );
    }

    public static long getStartDateForWeekTZ( long forDateInMillis, Calendar calForTZ )
    {
        calForTZ.setTimeInMillis( forDateInMillis );
        // As with the end of the week, the week the Sunday falls in follows the calendar's first
        // day of week.
        calForTZ.set( Calendar.DAY_OF_WEEK,  Calendar.SUNDAY );
        calForTZ.set( Calendar.HOUR_OF_DAY,  0 );
        calForTZ.set( Calendar.MINUTE,       0 );
        calForTZ.set( Calendar.SECOND,       0 );
        calForTZ.set( Calendar.MILLISECOND,  0 );
        return calForTZ.getTimeInMillis();
    }

    public static long getStartDateForMonthLT( long forDateInMillis )
    {
        Calendar localCal = Calendar.getInstance();
        return getStartDateForMonthTZ( forDateInMillis, localCal );
    }

    public static long getStartDateForMonthTZ( long forDateInMillis, Calendar calForTZ )
    {
        calForTZ.setTimeInMillis( forDateInMillis );
        calForTZ.set( Calendar.DAY_OF_MONTH, 1 );
        calForTZ.set( Calendar.HOUR_OF_DAY,  0 );
        calForTZ.set( Calendar.MINUTE,       0 );
        calForTZ.set( Calendar.SECOND,       0 );
        calForTZ.set( Calendar.MILLISECOND,  0 );
        return calForTZ.getTimeInMillis();
    }

    public static long getStartDateForQuarterLT( long forDateInMillis )
    {
        Calendar localCal = Calendar.getInstance();
        return getStartDateForQuarterTZ( forDateInMillis, localCal );
    }

    public static long getStartDateForQuarterTZ( long forDateInMillis, Calendar calForTZ )
    {
        calForTZ.setTimeInMillis( forDateInMillis );
        calForTZ.set( Calendar.DAY_OF_MONTH, 1 );
        int quarter = calForTZ.get( Calendar.MONTH ) / 3;
        // The day is set to 1 first for the same rollover reason as in getEndDateForQuarterTZ;
        // getStartDateForMonthTZ then zeroes the time.
        calForTZ.set( Calendar.MONTH,        3 * quarter );
        return getStartDateForMonthTZ( calForTZ.getTimeInMillis(), calForTZ );
    }

    public static long getStartDateForYearTZ( long forDateInMillis, Calendar calForTZ )
    {
        calForTZ.setTimeInMillis( forDateInMillis );
        calForTZ.set( Calendar.DAY_OF_MONTH, 1 );
        calForTZ.set( Calendar.MONTH,        0 );
        // Both this and the month and day settings above point to 1 January, so either way the
        // calendar resolves the fields, the day is the same.
        calForTZ.set( Calendar.DAY_OF_YEAR,  1 );
        calForTZ.set( Calendar.HOUR_OF_DAY,  0 );
        calForTZ.set( Calendar.MINUTE,       0 );
        calForTZ.set( Calendar.SECOND,       0 );
        calForTZ.set( Calendar.MILLISECOND,  0 );
        return calForTZ.getTimeInMillis();
    }

    public static long getStartDateForYearLT( long forDateInMillis )
    {
        Calendar calForLT = Calendar.getInstance();
        return getStartDateForYearTZ( forDateInMillis, calForLT );
    }

    public static long getEndDateForYearTZ( long forDateInMillis, Calendar calForTZ )
    {
        calForTZ.setTimeInMillis( forDateInMillis );
        // Month 11 is December, and day 31 always exists in it, so no rollover can occur.
        calForTZ.set( Calendar.MONTH,        11  );
        calForTZ.set( Calendar.DAY_OF_MONTH, 31  );
        calForTZ.set( Calendar.HOUR_OF_DAY,  23  );
        calForTZ.set( Calendar.MINUTE,       59  );
        calForTZ.set( Calendar.SECOND,       59  );
        calForTZ.set( Calendar.MILLISECOND,  999 );
        return calForTZ.getTimeInMillis();
    }

    public static long getEndDateForYearLT( long forDateInMillis )
    {
        Calendar calForLT = Calendar.getInstance();
        return getEndDateForYearTZ( forDateInMillis, calForLT );
    }

    public static boolean isSameDayLT( Date d1, Date d2 )
    {
        return isSameDayTZ( d1, d2, Calendar.getInstance() );
    }

    /**
     * Uses the default zone. Requires the same minute-of-hour field and a gap under 60,000 ms:
     * 10:05:59 and 10:05:01 match, while 10:05 and 11:05 share the field but are 3,600,000 ms
     * apart and do not.
     */
    public static boolean isSameMinute( Date dr, Date dp )
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime( dr );
        int m1 = cal.get( Calendar.MINUTE );
        cal.setTime( dp );
        int m2 = cal.get( Calendar.MINUTE );
        if ( m1  == m2 )
        {   // get millis to see if same minute but diff hours
            long diff = dr.getTime() - dp.getTime();
            if ( Math.abs( diff ) < MILLIS_IN_ONE_MINUTE )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Two instants share a day exactly when their end-of-day instants are equal in the calendar's
     * zone; the calendar is left at the end of d2's day.
     */
    public static boolean isSameDayTZ( Date d1, Date d2, Calendar calForTZ )
    {
        long d1Time = d1.getTime();
        long d2Time = d2.getTime();
        long endOfD1 = getNearlyMidnightTZ( d1Time, calForTZ );
        long endOfD2 = getNearlyMidnightTZ( d2Time, calForTZ );
        return endOfD1 == endOfD2;
    }

    public static boolean isAllDayLT( Date startDate, Date endDate )
    {
        // True only when both dates fall on one day, start is exactly 00:00:00.000 and end is
        // exactly 23:59:59.999.
        return   isSameDayLT( startDate, endDate ) &&
                 isMidnightLT( startDate ) &&
                 isNearlyMidnightLT( endDate );
    }

    public static Date parseDateLT( String rawIP ) throws ParseException
    {
        Calendar calForLT = Calendar.getInstance();
        return parseDateTZ(rawIP, calForLT);
    }

    public static Date parseDateTimeLT( String rawIP ) throws ParseException
    {
        Calendar calForLT = Calendar.getInstance();
        return parseDateTimeTZ(rawIP, calForLT);
    }

    public static Date parseDateTZ( String rawIP, Calendar calForTZ ) throws ParseException
    {
        // A null or empty input fails here with error offset 0, before the regex is tried.
        checkNonNullIP( rawIP, "YYYY-MM-DD" );
        Matcher match = DATE_FORMAT.matcher( rawIP );
        if ( ! match.matches() )
        {
            // matches() needs the whole input to fit the pattern, so trailing text other than
            // whitespace is rejected.
            throw new ParseException("Invalid date for format YYYY-MM-DD - " + rawIP, 0 );
        }
        String yrTxt =  match.group( 1 );
        String moTxt =  match.group( 2 );
        String dtTxt =  match.group( 3 );
        return txtToDate( rawIP, yrTxt, moTxt, dtTxt, calForTZ );
    }

    private static void checkNonNullIP( String rawIP, String fmt ) throws ParseException
    {
        if (StringUtil.isNullOrEmpty( rawIP ) )
        {
            throw new ParseException("Invalid date for format " + fmt, 0 );
        }
    }

    public static Date parseDateTimeTZ( String rawIP, Calendar calForTZ ) throws ParseException
    {
        checkNonNullIP( rawIP, "YYYY-MM-DD-HH:MM" );
        Matcher match = DATE_TIME_FORMAT.matcher( rawIP );
        if ( ! match.matches() )
        {
            throw new ParseException("Invalid date time for format YYYY-MM-DD HH:MM:SS or YYYY-MM-DD-HH:MM - " + rawIP, 0 );
        }
        String yrTxt  =  match.group( 1 );
        String moTxt  =  match.group( 2 );
        String dtTxt  =  match.group( 3 );
         // group 4 in RE is the separator '-' OR Space
        String hrTxt  =  match.group( 5 );
        String minTxt =  match.group( 6 );
        // Seconds default to "0" when the optional seconds group is absent, so "HH:MM" input
        // parses to second 0.
        String secondTxt =  Objects.firstNonNull( match.group( 8 ), "0" );
        // Both steps share calForTZ: txtToDate leaves it at midnight with milliseconds at 0, and
        // txtToTime then sets the time of day on it.
        Date dateOnly = txtToDate( rawIP, yrTxt, moTxt, dtTxt, calForTZ );
        return txtToTime( rawIP, dateOnly, hrTxt, minTxt, secondTxt, calForTZ );
    }

    @VisibleForTesting
    static Date txtToDate( String rawIP, String yrTxt, String moTxt, String dtTxt, Calendar calForTZ ) throws ParseException
    {
        try
        {
            // ParseException offsets mark the failure: 1 for missing parts, 2 for unparsable
            // numbers, and 0 from the format and range checks.
            if ( ! Objects.allNonNull( yrTxt, moTxt, dtTxt ) )
            {
                throw new ParseException("Invalid date for format YYYY-MM-DD - " + rawIP, 1 );
            }
            int yr  = Integer.parseInt( yrTxt );
            int mo  = Integer.parseInt( moTxt );
            int day = Integer.parseInt( dtTxt );
            checkRange( "month",        mo, 1, 12 );
            // The day range is 1 to 31 for every month; checkRange does not check the length of
            // the given month.
            checkRange( "day of month", day, 1, 31 );
            // The month is reduced by one because Calendar months are 0-based; this set call
            // leaves milliseconds alone, so the next line zeroes them.
            calForTZ.set( yr, mo - 1, day, 0, 0, 0 );
            calForTZ.set( Calendar.MILLISECOND, 0 );
            return calForTZ.getTime();
        }
        catch ( NumberFormatException e )
        {
            throw new ParseException("Invalid date for format YYYY-MM-DD - " + rawIP, 2 );
        }
    }

    @VisibleForTesting
    static Date txtToTime(String rawIP, Date dateOnly, String hrTxt, String minTxt, String secondTxt, Calendar calForTZ ) throws ParseException
    {
        try
        {
            if ( !Objects.allNonNull( hrTxt, minTxt, secondTxt ) )
            {
                throw new ParseException("Invalid time for format HH:MM:SS or HH:MM - " + rawIP, 1);
            }
            int hr = Integer.parseInt( hrTxt );
            int min = Integer.parseInt( minTxt );
            int secs = Integer.parseInt( secondTxt );
            // Hour 24, minute 60 or second 60 each fail here with error offset 0.
            checkRange( "hour in day",   hr, 0, 23 );
            checkRange( "minute in hour", min, 0, 59 );
            checkRange( "seconds in minute", secs, 0, 59 );
            // Starting from dateOnly keeps the milliseconds at 0 from txtToDate, so only hour,
            // minute and second change.
            calForTZ.setTime( dateOnly );
            calForTZ.set( Calendar.HOUR_OF_DAY, hr );
            calForTZ.set( Calendar.MINUTE, min );
            calForTZ.set( Calendar.SECOND, secs );
            return calForTZ.getTime();
        }
        catch ( NumberFormatException e )
        {
            throw new ParseException( "Invalid time for format HH:MM:SS or HH:MM - " + rawIP, 2);
        }
    }

    @VisibleForTesting
    static boolean checkRange( String type, int toCheck, int minToCheck, int maxToCheck ) throws ParseException
    {
        // Both bounds are inclusive; for example, 12 passes [1,12] and 13 throws. A value in range
        // always returns true.
        if ( toCheck < minToCheck || toCheck > maxToCheck )
        {
            throw new ParseException(
                "Expected value for " + type +
                " should be in range [ " + minToCheck + ","  + maxToCheck + "]", 0);
        }
        return true;
    }
}
