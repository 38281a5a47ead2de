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
        DateTime tRoundedDate = roundDateToTimeFrame(aDate, aTimeFrame);
        // Joda's compareTo returns exactly -1, 0 or 1, which this equality test depends on.
        if (aDate.compareTo(tRoundedDate) == -1) {
            tRoundedDate = stepDateByTimeFrame(tRoundedDate, aTimeFrame, -1);
        }
        return tRoundedDate;
    }

    /**
     * Ceil date to timeframe
     * @param aDate - source datetime
     * @param aTimeFrame - timeframe
     * @return - ceiled datetime
     */
    public static DateTime ceilDateToTimeFrame(DateTime aDate, TATimeFrame aTimeFrame) {
        DateTime tRoundedDate = roundDateToTimeFrame(aDate, aTimeFrame);
        // Reached when rounding left the date earlier than aDate, such as 10:05:30 rounded to
        // 10:05:00; one frame length is then added.
        if (aDate.compareTo(tRoundedDate) == 1) {
            tRoundedDate = stepDateByTimeFrame(tRoundedDate, aTimeFrame, 1);
        }
        return tRoundedDate;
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
        DateTime tRoundedDate = aDate;
        switch (aTimeFrame.getPeriodicity()) {
            case TAPeriodicitySecond: {
                tRoundedDate = tRoundedDate.secondOfMinute().roundFloorCopy();
                int tSecondOfMinute = tRoundedDate.getSecondOfMinute();
                int tRemainder = tSecondOfMinute % tTimeFrameInterval;
                if (tRemainder > 0) {
                    // Subtracting (remainder - interval) moves forward to the next multiple.
                    // Example: minute 7 with interval 5 adds 3. Smaller fields are cleared first.
                    tRoundedDate = tRoundedDate.minusSeconds(tRemainder - tTimeFrameInterval);
                }
                break;
            }
            case TAPeriodicityMinute: {
                tRoundedDate = tRoundedDate.minuteOfHour().roundFloorCopy();
                int tMinuteOfHour = tRoundedDate.getMinuteOfHour();
                int tRemainder = tMinuteOfHour % tTimeFrameInterval;
                if (tRemainder > 0) {
                    tRoundedDate = tRoundedDate.minusMinutes(tRemainder - tTimeFrameInterval);
                }
                break;
            }
            case TAPeriodicityHour: {
                tRoundedDate = tRoundedDate.hourOfDay().roundFloorCopy();
                int tHourOfDay = tRoundedDate.getHourOfDay();
                int tRemainder = tHourOfDay % tTimeFrameInterval;
                if (tRemainder > 0) {
                    tRoundedDate = tRoundedDate.minusHours(tRemainder - tTimeFrameInterval);
                }
                break;
            }
            case TAPeriodicityDay: {
                tRoundedDate = tRoundedDate.dayOfMonth().roundFloorCopy();
                int tDayOfMonth = tRoundedDate.getDayOfMonth();
                // Days are aligned from day 1 of the month, and months from January.
                int tRemainder = (tDayOfMonth - 1) % tTimeFrameInterval;
                if (tRemainder > 0) {
                    tRoundedDate = tRoundedDate.minusDays(tRemainder - tTimeFrameInterval);
                }
                break;
            }
            case TAPeriodicityWeek: {
                // Week frames are returned unchanged.
                break;
            }
            case TAPeriodicityMonth: {
                tRoundedDate = tRoundedDate.monthOfYear().roundFloorCopy();
                int tMonthOfYear = tRoundedDate.getMonthOfYear();
                int tRemainder = (tMonthOfYear - 1) % tTimeFrameInterval;
                if (tRemainder > 0) {
                    tRoundedDate = tRoundedDate.minusMonths(tRemainder - tTimeFrameInterval);
                }
                break;
            }
            case TAPeriodicityYear: {
                tRoundedDate = tRoundedDate.year().roundFloorCopy();
                int tYear = tRoundedDate.getYear();
                // Years are aligned to multiples counted from year 0.
                int tRemainder = tYear % tTimeFrameInterval;
                if (tRemainder > 0) {
                    tRoundedDate = tRoundedDate.minusYears(tRemainder - tTimeFrameInterval);
                }
                break;
            }

        }
        return tRoundedDate;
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
