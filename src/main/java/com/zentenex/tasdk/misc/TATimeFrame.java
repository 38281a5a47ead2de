package com.zentenex.tasdk.misc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines 'time frame' of data bar.
 * For example, 1 minute or 3 days, etc.
 * Contains time value as interval with periodicity and in seconds.
 */
public class TATimeFrame {
    /**
     * Integer representing number of seconds
     * in one time interval.
     */
    public int seconds;

    /**
     * Value of the time frame interval.
     */
    public int interval;

    /**
     * The periodicity of time frame:
     * second, minute, hour and so on.
     */
    public TAPeriodicityEnum periodicity;

    /**
     * Represents number of seconds in time interval.
     */
    public static final int SecondsInYear = 31556926;

    /**
     * Represents number of seconds in time interval.
     */
    public static final float SecondsInMonth = 2629743.8f;

    /**
     * Represents number of seconds in time interval.
     */
    public static final int SecondsInWeek = 604800;

    /**
     * Represents number of seconds in time interval.
     */
    public static final int SecondsInDay = 86400;

    /**
     * Represents number of seconds in time interval.
     */
    public static final int SecondsInHour = 3600;

    /**
     * Represents number of seconds in time interval.
     */
    public static final int SecondsInMinute = 60;

    /**
     * Time interval epsilon.
     */
    public static final float TimeIntervalEpsilon = 0.001f;


    /**
     * Key for saving seconds.
     */
    public static final String TATIMEFRAME_SECONDS_KEY = "seconds";

    /**
     * Key for saving interval.
     */
    public static final String TATIMEFRAME_INTERVAL_KEY = "interval";

    /**
     * Key for saving <code>periodicity</code>.
     */
    public static final String TATIMEFRAME_PERIODICITY_KEY = "periodicity";

    /**
     * Calculates amount of seconds in interval of timeframe.
     * @param aTimeFrameInterval - interval of timeframe.
     * @param aTimeFramePeriod - period of timeframe.
     * @return Integer value with number of seconds in timeframe interval.
     */
    public static int secondsInInterval(int aTimeFrameInterval, TAPeriodicityEnum aTimeFramePeriod) {
        // A null periodicity throws NullPointerException here; the default branch is reached only
        // by constants added later.
        switch (aTimeFramePeriod) {
            case TAPeriodicitySecond:
                return aTimeFrameInterval;
            case TAPeriodicityMinute:
                return SecondsInMinute * aTimeFrameInterval;
            case TAPeriodicityHour:
                return SecondsInHour * aTimeFrameInterval;
            case TAPeriodicityDay:
                return SecondsInDay * aTimeFrameInterval;
            case TAPeriodicityWeek:
                return SecondsInWeek * aTimeFrameInterval;
            case TAPeriodicityMonth:
                // The cast applies before the multiplication: 2629743 × interval. Example: 2
                // months gives 5259486.
                return (int) SecondsInMonth * aTimeFrameInterval;
            case TAPeriodicityYear:
                // int arithmetic overflows above 68 years (31556926 × 69 exceeds
                // Integer.MAX_VALUE).
                return SecondsInYear * aTimeFrameInterval;
            default:
                return aTimeFrameInterval;
        }
    }

    /**
     * Create TATimeFrame object with specified number of seconds in interval.
     * @param aFrameSeconds- number of seconds.
     * @return TATimeFrame object.
     */
    public static TATimeFrame createWithSeconds(int aFrameSeconds) {
        return new TATimeFrame(aFrameSeconds);
    }

    /**
     * Create TATimeFrame object with specified parameters.
     * @param aFrameInterval - Value of the time frame interval.
     * @param aFramePeriod - The periodicity.
     * @return TATimeFrame object.
     */
    public static TATimeFrame createWithInterval(int aFrameInterval, TAPeriodicityEnum aFramePeriod) {
        return new TATimeFrame(aFrameInterval, aFramePeriod);
    }

    /**
     * Default constructor.
     */
    public TATimeFrame() {
        // Zero seconds resolves to periodicity Second with interval 0.
        this(0);
    }

    /**
     * Constructor.
     * @param aSeconds - Amount of seconds in one time frame interval.
     */
    public TATimeFrame(int aSeconds) {
        this.seconds = aSeconds;
        updatePeriodicityFromSeconds();
    }

    /**
     * Constructor.
     * @param aInterval Value of the time frame interval.
     * @param aPeriodicity Time frame periodicity.
     */
    public TATimeFrame(int aInterval, TAPeriodicityEnum aPeriodicity) {
        // Periodicity is kept as given, not normalised. Example: (120, Second) stays Second with
        // interval 120, while the seconds constructor gives Minute 2.
        interval = aInterval;
        periodicity = aPeriodicity;
        int tSeconds = TATimeFrame.secondsInInterval(aInterval, aPeriodicity);
        seconds = tSeconds;
    }

    /**
     * Constructor.
     * @param aJSONObject JSON object with saved time frame values.
     */
    public TATimeFrame(JSONObject aJSONObject) throws JSONException {
        // All three values are read independently with no consistency check. A missing key throws
        // JSONException, and an unknown name throws IllegalArgumentException from valueOf.
        interval = aJSONObject.getInt(TATIMEFRAME_INTERVAL_KEY);
        periodicity = TAPeriodicityEnum.valueOf(aJSONObject.getString(TATIMEFRAME_PERIODICITY_KEY));
        seconds = aJSONObject.getInt(TATIMEFRAME_SECONDS_KEY);
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(TATIMEFRAME_INTERVAL_KEY, interval);
        // The enum is written in its name form, which the JSON constructor reads back with
        // valueOf.
        jo.put(TATIMEFRAME_PERIODICITY_KEY, periodicity);
        jo.put(TATIMEFRAME_SECONDS_KEY, seconds);
        return jo;
    }

    /**
     * Gets amount of seconds in one time frame interval.
     * @return Integer amount of seconds in one time frame interval.
     */
    public int getSeconds() {
        return seconds;
    }

    /**
     * Sets amount of seconds in one time frame interval.
     * @param aSeconds Amount of seconds in one time frame interval.
     */
    public void setSeconds(int aSeconds) {
        // Periodicity and interval are re-derived only when the value actually changes.
        if (seconds != aSeconds) {
            seconds = aSeconds;
            updatePeriodicityFromSeconds();
        }
    }

    /**
     * Sets time frame periodicity: days, hours, weeks and so on.
     * @param aPeriodicity The new time frame periodicity.
     */
    public void setPeriodicity(TAPeriodicityEnum aPeriodicity) {
        if (periodicity != aPeriodicity) {
            periodicity = aPeriodicity;
            // Interval is kept and seconds is recomputed. Example: interval 3 changed from Minute
            // to Hour gives 10800.
            int tSeconds = TATimeFrame.secondsInInterval(interval, aPeriodicity);
            seconds = tSeconds;
        }
    }

    /**
     * Gets time frame periodicity: days, hours, weeks and so on.
     * @return Time frame periodicity.
     */
    public TAPeriodicityEnum getPeriodicity() {
        return periodicity;
    }

    /**
     * Sets time frame interval.
     * @param aInterval The new time frame interval.
     */
    public void setInterval(int aInterval) {
        if (interval != aInterval) {
            interval = aInterval;
            int tSeconds = secondsInInterval(aInterval, periodicity);
            seconds = tSeconds;
        }
    }

    /**
     * Gets time frame interval.
     */
    public double getInterval() {
        // Stored as int; the double return is cast back to int by callers.
        return interval;
    }

    /**
     * Updates {@link #periodicity} and {@link #interval} depend on {@link #seconds}.
     */
    public void updatePeriodicityFromSeconds() {
        // The largest unit not exceeding seconds wins, and integer division drops the remainder.
        // Example: 90 s gives Minute 1, and 2629743 s gives Month 1. Negative seconds fall through
        // to Second.
        if (seconds >= SecondsInYear) {
            periodicity = TAPeriodicityEnum.TAPeriodicityYear;
            interval = seconds / SecondsInYear;
        } else if (seconds >= (int) SecondsInMonth) {
            periodicity = TAPeriodicityEnum.TAPeriodicityMonth;
            interval = seconds / (int) SecondsInMonth;
        } else if (seconds >= SecondsInWeek) {
            periodicity = TAPeriodicityEnum.TAPeriodicityWeek;
            interval = seconds / SecondsInWeek;
        } else if (seconds >= SecondsInDay) {
            periodicity = TAPeriodicityEnum.TAPeriodicityDay;
            interval = seconds / SecondsInDay;
        } else if (seconds >= SecondsInHour) {
            periodicity = TAPeriodicityEnum.TAPeriodicityHour;
            interval = seconds / SecondsInHour;
        } else if (seconds >= SecondsInMinute) {
            periodicity = TAPeriodicityEnum.TAPeriodicityMinute;
            interval = seconds / SecondsInMinute;
        } else {
            periodicity = TAPeriodicityEnum.TAPeriodicitySecond;
            interval = seconds;
        }
    }
}
