package com.zentenex.tasdk.misc;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

/**
 * Class which generates list of bars.
 */
public class BarsGenerator {

    /**
     * Class tag for logging
     */
    public static final String TAG = "BarsGenerator";

    /**
     * Start price for bars.
     */
    public float startPrice = 0;

    /**
     * Price variation, used for generating
     * random price values.
     */
    public float priceVariation = 0;

    /**
     * Start volume for bars.
     */
    public long startVolume = 0;

    /**
     * Volume variation, used for generating
     * random volume values.
     */
    public float volumeVariation = 0;

    /**
     * The periodicity and interval
     * of data bars.
     */
    public TATimeFrame timeFrame;

    /**
     * Object that receive bars updates.
     */
    public IBarsUpdateListener listener;

    /**
     * Thread that updates bars.
     */
    public Thread updateThread;

    /**
     * Variable used for stopping
     * update thread.
     */
    public volatile boolean running = false;

    /**
     * Last updated bar.
     */
    public TABar lastBar;

    /**
     * Create bars generator object with specified listener (can be null).
     * @param aListener Object that receive bars updates.
     */
    public BarsGenerator(IBarsUpdateListener aListener) {
        listener = aListener;
    }

    /**
     * Generates new data bars with specified amount of bars.
     * @param aCount - amount of bars to generate.
     * @return Generated list of bars.
     */
    public ArrayList<TABar> generateBars(int aCount) {
        // Generation replaces lastBar, which the update thread mutates, so this is refused while
        // it runs and null is returned.
        if (running) {
            Log.e(TAG, "Update bars thread currently running, stop it first!");
            return null;
        }

        ArrayList<TABar> tBars = new ArrayList<>();
        float tStartPrice = startPrice;
        long tStartVolume = startVolume;
        // Anchor is the current date with the time set to 12:00:00; milliseconds are kept from the
        // current time.
        MutableDateTime tMutableTime = new MutableDateTime();
        tMutableTime.setHourOfDay(12);
        tMutableTime.setMinuteOfHour(0);
        tMutableTime.setSecondOfMinute(0);
        DateTime tDate = tMutableTime.toDateTime();
        Random tRandom = new Random();

        // timeFrame must be set before calling, or the switch below throws NullPointerException.
        for (int i = 0; i < aCount; i++) {
            //Step back by one time frame interval.
            switch (timeFrame.getPeriodicity()) {
                case TAPeriodicitySecond:
                    tDate = tDate.minusSeconds((int) timeFrame.getInterval());
                    break;
                case TAPeriodicityMinute:
                    tDate = tDate.minusMinutes((int) timeFrame.getInterval());
                    break;
                case TAPeriodicityHour:
                    tDate = tDate.minusHours((int) timeFrame.getInterval());
                    break;
                case TAPeriodicityDay:
                    tDate = tDate.minusDays((int) timeFrame.getInterval());
                    break;
                case TAPeriodicityWeek:
                    tDate = tDate.minusWeeks((int) timeFrame.getInterval());
                    break;
                case TAPeriodicityMonth:
                    tDate = tDate.minusMonths((int) timeFrame.getInterval());
                    break;
                case TAPeriodicityYear:
                    tDate = tDate.minusYears((int) timeFrame.getInterval());
                    break;
            }

            //Generate bar values.
            float tLowHigh = tStartPrice > priceVariation ? tStartPrice - priceVariation : tStartPrice;
            float tHighHigh = tStartPrice + priceVariation;
            float tHigh = (float) (tLowHigh + Math.random() * (tHighHigh - tLowHigh));
            float tLowLow = tStartPrice > priceVariation ? tStartPrice - priceVariation : tStartPrice;
            float tHighLow = tStartPrice + priceVariation;
            float tLow = (float) (tLowLow + Math.random() * (tHighLow - tLowLow));
            float tLowClose = tStartPrice > priceVariation ? tStartPrice - priceVariation : tStartPrice;
            float tHighClose = tStartPrice + priceVariation;
            float tClose = (float) (tLowClose + Math.random() * (tHighClose - tLowClose));
            // High and low fold in the open and all three draws, so high ≥ open, close and low ≤
            // them whatever was drawn.
            float tMaxPrice = Math.max(tStartPrice, Math.max(tHigh, Math.max(tLow, tClose)));
            float tMinPrice = Math.min(tStartPrice, Math.min(tHigh, Math.min(tLow, tClose)));
            // The lower bound is clamped to the start volume the same way as prices.
            long lowVolume = tStartVolume > volumeVariation ? (long) (tStartVolume - volumeVariation) : tStartVolume;
            long highVolume = (long) (tStartVolume + volumeVariation);
            // New volume is low + (non-negative random long) % span, in [low, high). Example: 1000
            // with variation 100 gives 900 + 0..199. The span must be at least 1, or the long
            // modulo throws ArithmeticException.
            tStartVolume = lowVolume + (tRandom.nextLong() & Long.MAX_VALUE) % (highVolume - lowVolume);
            // Bars are built newest first: the running price is this bar's close and the draw its
            // open, which the older bar built next closes at, so after reversal each bar opens at
            // the close of the bar before it.
            TABar tBar = new TABar(tClose, tMaxPrice, tMinPrice, tStartPrice, tStartVolume);
            tBar.setDate(tDate);
            tBars.add(tBar);
            tStartPrice = tClose;
        }
        // Reversed to oldest first; lastBar is the newest bar. aCount must be at least 1, or
        // get(-1) throws.
        Collections.reverse(tBars);
        lastBar = tBars.get(tBars.size() - 1);
        return tBars;
    }

    /**
     * Starts bars update process.
     */
    public void startBarsUpdate() {
        if (running) {
            Log.d(TAG, "Bars updated thread already started.");
            return;
        }
        Log.d(TAG, "Starting bars update thread...");
        // The thread reads lastBar, so generateBars must have succeeded before starting updates.
        updateThread = new Thread() {
            @Override
            public void run() {
                while (running) {
                    Random tRandom = new Random();
                    // Each tick draws prices around the bar's open, not its last close, so every
                    // tick stays within open ± priceVariation.
                    float tStartPrice = lastBar.getOpen();
                    long tStartVolume = lastBar.getVolume();

                    //Generate bar values.
                    float tHigh = lastBar.getHigh();
                    float tLow =  lastBar.getLow();
                    float tLowOpen = tStartPrice > priceVariation ? tStartPrice - priceVariation : tStartPrice;
                    float tHighOpen = tStartPrice + priceVariation;
                    float tFirstPrice = (float) (tLowOpen + Math.random() * (tHighOpen - tLowOpen));
                    float tSecondPrice = (float) (tLowOpen + Math.random() * (tHighOpen - tLowOpen));
                    float tClose = (float) (tLowOpen + Math.random() * (tHighOpen - tLowOpen));
                    // High and low only ever widen across ticks, and always take in the close.
                    float tNewHigh = Math.max(tHigh, Math.max(tFirstPrice, Math.max(tSecondPrice, tClose)));
                    float tNewLow = Math.min(tLow, Math.min(tFirstPrice, Math.min(tSecondPrice, tClose)));
                    long lowVolume = tStartVolume > volumeVariation ? (long) (tStartVolume - volumeVariation) : tStartVolume;
                    long highVolume = (long) (tStartVolume + volumeVariation);
                    tStartVolume = lowVolume + (tRandom.nextLong() & Long.MAX_VALUE) % (highVolume - lowVolume);

                    //Update last bar
                    lastBar.setHigh(tNewHigh);
                    lastBar.setLow(tNewLow);
                    lastBar.setClose(tClose);
                    lastBar.setVolume(tStartVolume);
                    // The callback runs on this background thread and receives the same bar object
                    // each time, mutated in place.
                    if (listener != null) {
                        listener.onBarsUpdate(lastBar);
                    }
                    try {
                        // An interrupt is only printed; the loop ends only when running becomes
                        // false.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, "Updates bars thread finished.");
            }
        };
        // Set before start() so the loop condition is true on its first check.
        running = true;
        updateThread.start();
        Log.d(TAG, "Bars update thread started.");
    }

    /**
     * Stops bars update process.
     */
    public void stopBarsUpdate() {
        if (!running) {
            Log.d(TAG, "Updates bars thread not running.");
        } else {
            Log.d(TAG, "Stopping bars update thread...");
            // The loop sees the cleared flag after its current sleep, so join can block the caller
            // for about a second.
            running = false;
            try {
                updateThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets start price for bars.
     * @param aPrice Start price value for bars.
     */
    public void setStartPrice(float aPrice) {
        startPrice = aPrice;
    }

    /**
     * Sets price variation, used for generating
     * random price values.
     * @param aPrice Value of price variation.
     */
    public void setPriceVariation(float aPrice) {
        priceVariation = aPrice;
    }

    /**
     * Sets price start volume.
     * @param aVolume - Start volume for bars
     */
    public void setStartVolume(long aVolume) {
        startVolume = aVolume;
    }

    /**
     * Sets volume variation, used for generating
     * random volume variation.
     * @param aVolumeVariation Value of volume variation.
     */
    public void setVolumeVariation(long aVolumeVariation) {
        // The long argument is stored in a float field.
        volumeVariation = aVolumeVariation;
    }

    /**
     * Sets value of {@link #timeFrame}
     * @param aTimeFrame The periodicity and interval
     * of data bars
     */
    public void setTimeFrame(TATimeFrame aTimeFrame) {
        timeFrame = aTimeFrame;
    }
}
