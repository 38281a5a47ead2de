package com.zentenex.tasdk.misc;

import org.joda.time.DateTime;
import org.joda.time.Interval;

/**
 * Class with static functions for time work
 */

public class TATimeUtils {
    /**
     * Floor date to timeframe
     * @param aDate - source datetime
     * @param aTimeFrame - timeframe
     * @return - floored datetime
     */
    public static DateTime floorDateToTimeFrame(DateTime aDate, TATimeFrame aTimeFrame) {
        // Rounding clears the finer fields, so the rounded date may be earlier than aDate. When it
        // is later, one frame length is subtracted. Example: 10:07:23 with 5 minutes
        // rounds to 10:10:00 and floors to 10:05:00.
        DateTime tRoudedDate = roundDateToTimeFrame(aDate, aTimeFrame);
        // Joda's compareTo returns exactly -1, 0 or 1, which this equality test depends on.
        if (aDate.compareTo(tRoudedDate) == -1) {
            tRoudedDate = stepDateByTimeFrame(tRoudedDate, aTimeFrame, -1);
        }
        return tRoudedDate;
    }

    /**
     * Ceil date to timeframe
     * @param aDate - source datetime
     * @param aTimeFrame - timeframe
     * @return - ceiled datetime
     */
    public static DateTime ceilDateToTimeFrame(DateTime aDate, TATimeFrame aTimeFrame) {
        DateTime tRoudedDate = roundDateToTimeFrame(aDate, aTimeFrame);
        // Reached when rounding left the date earlier than aDate, such as 10:05:30 rounded to
        // 10:05:00; one frame length is then added.
        if (aDate.compareTo(tRoudedDate) == 1) {
            tRoudedDate = stepDateByTimeFrame(tRoudedDate, aTimeFrame, 1);
        }
        return tRoudedDate;
    }

    private static DateTime stepDateByTimeFrame(DateTime aDate, TATimeFrame aTimeFrame, int aSign) {
        int tTimeFrameInterval = (int)Math.ceil(aTimeFrame.getInterval());
        switch (aTimeFrame.getPeriodicity()) {
            case TAPeriodicityMonth:
                return aDate.plusMonths(aSign * tTimeFrameInterval);
            case TAPeriodicityYear:
                return aDate.plusYears(aSign * tTimeFrameInterval);
            default:
                return aDate.plusSeconds(aSign * aTimeFrame.getSeconds());
        }
    }

    /**
     * Round date to timeframe
     * @param aDate - source datetime
     * @param aTimeFrame - timeframe
     * @return - rounded datetime
     */
    public static DateTime roundDateToTimeFrame(DateTime aDate, TATimeFrame aTimeFrame) {
        // Interval must be at least 1, or the modulo below throws ArithmeticException.
        int tTimeFrameInterval = (int)Math.ceil(aTimeFrame.getInterval());
        DateTime tRoudedDate = aDate;
        switch (aTimeFrame.getPeriodicity()) {
            case TAPeriodicitySecond: {
                tRoudedDate = tRoudedDate.secondOfMinute().roundFloorCopy();
                int tSecondOfMinute = tRoudedDate.getSecondOfMinute();
                int tRemainder = tSecondOfMinute % tTimeFrameInterval;
                if (tRemainder > 0) {
                    // Subtracting (remainder - interval) moves forward to the next multiple.
                    // Example: minute 7 with interval 5 adds 3. Smaller fields are cleared first.
                    tRoudedDate = tRoudedDate.minusSeconds(tRemainder - tTimeFrameInterval);
                }
                break;
            }
            case TAPeriodicityMinute: {
                tRoudedDate = tRoudedDate.minuteOfHour().roundFloorCopy();
                int tMinuteOfHour = tRoudedDate.getMinuteOfHour();
                int tRemainder = tMinuteOfHour % tTimeFrameInterval;
                if (tRemainder > 0) {
                    tRoudedDate = tRoudedDate.minusMinutes(tRemainder - tTimeFrameInterval);
                }
                break;
            }
            case TAPeriodicityHour: {
                tRoudedDate = tRoudedDate.hourOfDay().roundFloorCopy();
                int tHourOfDay = tRoudedDate.getHourOfDay();
                int tRemainder = tHourOfDay % tTimeFrameInterval;
                if (tRemainder > 0) {
                    tRoudedDate = tRoudedDate.minusHours(tRemainder - tTimeFrameInterval);
                }
                break;
            }
            case TAPeriodicityDay: {
                tRoudedDate = tRoudedDate.dayOfMonth().roundFloorCopy();
                int tDayOfMonth = tRoudedDate.getDayOfMonth();
                // Days are aligned from day 1 of the month, and months from January.
                int tRemainder = (tDayOfMonth - 1) % tTimeFrameInterval;
                if (tRemainder > 0) {
                    tRoudedDate = tRoudedDate.minusDays(tRemainder - tTimeFrameInterval);
                }
                break;
            }
            case TAPeriodicityWeek: {
                // Week frames are returned unchanged.
                break;
            }
            case TAPeriodicityMonth: {
                tRoudedDate = tRoudedDate.monthOfYear().roundFloorCopy();
                int tMonthOfYear = tRoudedDate.getMonthOfYear();
                int tRemainder = (tMonthOfYear - 1) % tTimeFrameInterval;
                if (tRemainder > 0) {
                    tRoudedDate = tRoudedDate.minusMonths(tRemainder - tTimeFrameInterval);
                }
                break;
            }
            case TAPeriodicityYear: {
                tRoudedDate = tRoudedDate.year().roundFloorCopy();
                int tYear = tRoudedDate.getYear();
                // Years are aligned to multiples counted from year 0.
                int tRemainder = tYear % tTimeFrameInterval;
                if (tRemainder > 0) {
                    tRoudedDate = tRoudedDate.minusYears(tRemainder - tTimeFrameInterval);
                }
                break;
            }

        }
        return tRoudedDate;
    }

    /**
     * Returns the signed difference in seconds, positive when the first argument is later, or NaN
     * if either argument is null.
     */
    public static float TimeIntervalBetweenDates(DateTime aLatestDateTime, DateTime aEarliestDateTime) {
        if (aLatestDateTime == null || aEarliestDateTime == null) {
            return Float.NaN;
        }
        float tIntervalSign = 1;
        try {
            DateTime tTearDate = aLatestDateTime;
            // The dates are swapped because a Joda Interval rejects an end before its start. The
            // sign restores the direction. Example: 10:00:00 against 10:00:30 gives -30.
            if (aLatestDateTime.compareTo(aEarliestDateTime) < 0) {
                aLatestDateTime = aEarliestDateTime;
                aEarliestDateTime = tTearDate;
                tIntervalSign = -1;
            }
            Interval tInterval = new Interval(aEarliestDateTime, aLatestDateTime);
            long tIntervalTimeMillis = tInterval.toDurationMillis();
            // The float result keeps about 7 significant digits, so long spans lose sub-second
            // precision.
            return tIntervalSign * (((float)tIntervalTimeMillis) / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Float.NaN;
    }
}
