package com.zentenex.tasdk.misc;

import org.joda.time.DateTime;

/**
 * Class containing information about one data
 * bar as open, close, low, high values and DateTime object.
 */
public class TABar {
    /**
     * Public fields can also be written directly, bypassing the setters.
     */
    public float open;
    public float high;
    public float close;
    public float low;
    public long volume;
    /**
     * Stays null until setDate is called; the constructor does not set it.
     */
    public DateTime date;

    /**
     * No check is made that high ≥ low or that open and close lie between them.
     */
    public TABar(float aOpen, float aHigh, float aLow, float aClose, long aVolume) {
        setOpen(aOpen);
        setHigh(aHigh);
        setLow(aLow);
        setClose(aClose);
        setVolume(aVolume);
    }

    /**
     * Gets date.
     *
     * @return Date
     */
    public DateTime getDate() {
        return date;
    }

    /**
     * Sets date.
     *
     * @param aDate the new date
     */
    public void setDate(DateTime aDate) {
        date = aDate;
    }

    /**
     * Gets open.
     *
     * @return open
     */
    public float getOpen() {
        return open;
    }

    /**
     * Sets open.
     *
     * @param mOpen the new open
     */
    public void setOpen(float mOpen) {
        this.open = mOpen;
    }

    /**
     * Gets high.
     *
     * @return high
     */
    public float getHigh() {
        return high;
    }

    /**
     * Sets high.
     *
     * @param mHigh the new high
     */
    public void setHigh(float mHigh) {
        this.high = mHigh;
    }

    /**
     * Gets low.
     *
     * @return low
     */
    public float getLow() {
        return low;
    }

    /**
     * Sets low.
     *
     * @param mLow the new low
     */
    public void setLow(float mLow) {
        this.low = mLow;
    }

    /**
     * Gets close.
     *
     * @return close
     */
    public float getClose() {
        return close;
    }

    /**
     * Sets close.
     *
     * @param mClose the new close
     */
    public void setClose(float mClose) {
        this.close = mClose;
    }

    /**
     * Gets volume.
     *
     * @return volume
     */
    public long getVolume() {
        return this.volume;
    }

    /**
     * Sets volume.
     *
     * @param mVolume the new volume
     */
    public void setVolume(long mVolume) {
        this.volume = mVolume;
    }

    /**
     * Wheter bar is rising
     * @return True - close price not lower than open price
     */
    public boolean isRising() {
        // Equal open and close counts as rising. With a NaN price, both this and isFalling return
        // false.
        return close >= open;
    }

    /**
     * Wheter bar is falling
     * @return True - open price higher than close price
     */
    public boolean isFalling() {
        return close < open;
    }
}
