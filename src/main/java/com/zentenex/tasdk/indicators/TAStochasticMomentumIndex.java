package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Index;

/**
 * Stochastic Momentum Index from the High, Low and Close series. It takes three %K periods, a %D
 * period, and a moving average type for each of %K and %D. All of these are checked only when
 * calculate runs.
 */
public class TAStochasticMomentumIndex extends TAIndicator {
    /** %K Period. */
    public int kPeriod;
    /** %K Smoothing Period. */
    public int kSmooth;
    /** %K Double Smoothing Periods. */
    public int kDblSmooth;
    /** %D Period. */
    public int dPeriod;
    /** %K Moving Average Type. */
    public int kMAType;
    /** %D Moving Average Type. */
    public int dMAType;

    /**
     * Creates a new StochasticMomentumIndex indicator.
     * @param aRecordsCount Number of records to be used for calculation.
     */
    public TAStochasticMomentumIndex(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * Returns %K Period.
     * @return %K Period
     */
    public int getKPeriod() {
        return kPeriod;
    }

    /**
     * Sets %K Period.
     * @param kPeriod %K Period
     */
    public void setKPeriod(int kPeriod) {
        this.kPeriod = kPeriod;
    }

    /**
     * Returns %K Smoothing Period.
     * @return %K Smoothing Period
     */
    public int getKSmooth() {
        return kSmooth;
    }

    /**
     * Sets %K Smoothing Period.
     * @param kSmooth %K Smoothing Period
     */
    public void setKSmooth(int kSmooth) {
        this.kSmooth = kSmooth;
    }

    /**
     * Returns %K Double Smoothing Periods.
     * @return %K Double Smoothing Periods
     */
    public int getKDblSmooth() {
        return kDblSmooth;
    }

    /**
     * Sets %K Double Smoothing Periods.
     * @param kDblSmooth %K Double Smoothing Periods
     */
    public void setKDblSmooth(int kDblSmooth) {
        this.kDblSmooth = kDblSmooth;
    }

    /**
     * Returns %D Period.
     * @return %D Period
     */
    public int getDPeriod() {
        return dPeriod;
    }

    /**
     * Sets %D Period.
     * @param dPeriod %D Period
     */
    public void setDPeriod(int dPeriod) {
        this.dPeriod = dPeriod;
    }

    /**
     * Returns %K Moving Average Type.
     * @return %K Moving Average Type
     */
    public int getAMAType() {
        return kMAType;
    }

    /**
     * Sets %K Moving Average Type.
     * @param aMAType %K Moving Average Type
     */
    public void setAMAType(int aMAType) {
        this.kMAType = aMAType;
    }

    /**
     * Returns %D Moving Average Type.
     * @return %D Moving Average Type
     */
    public int getDMAType() {
        return dMAType;
    }

    /**
     * Sets %D Moving Average Type.
     * @param dMAType %D Moving Average Type
     */
    public void setDMAType(int dMAType) {
        this.dMAType = dMAType;
    }

    @Override
    public String[] getResultSeriesName() {
        return new String[] {"%K", "%D"};
    }

    @Override
    public void calculate() {
        super.calculate();
        // Only High, Low and Close are required here; Open and Volume are not. The first missing
        // series is logged, and no result is assigned.
        if(recordset.getField("High") == null) {
            Log.e("TAStochasticMomentumIndex", "Data series 'High' not found.");
            return;
        }
        if(recordset.getField("Low") == null) {
            Log.e("TAStochasticMomentumIndex", "Data series 'Low' not found.");
            return;
        }
        if(recordset.getField("Close") == null) {
            Log.e("TAStochasticMomentumIndex", "Data series 'Close' not found.");
            return;
        }
        int kPeriod = getKPeriod();
        // The four periods are checked in argument order, and each is rejected when 0 or above the
        // record count. With 30 records, 30 passes and 31 fails. No period is compared with
        // another.
        if (kPeriod == 0 || kPeriod > getRecordsCount()) {
            Log.e("TAStochasticMomentumIndex", "Invalid %K Period value " + kPeriod);
            return;
        }
        int kSmooth = getKSmooth();
        if (kSmooth == 0 || kSmooth > getRecordsCount()) {
            Log.e("TAStochasticMomentumIndex", "Invalid %K Smoothing Period value " + kSmooth);
            return;
        }
        int kDblSmooth = getKDblSmooth();
        if (kDblSmooth == 0 || kDblSmooth > getRecordsCount()) {
            Log.e("TAStochasticMomentumIndex", "Invalid %D Double Smoothing Periods value " + kDblSmooth);
            return;
        }
        int dPeriod = getDPeriod();
        if (dPeriod == 0 || dPeriod > getRecordsCount()) {
            Log.e("TAStochasticMomentumIndex", "Invalid %D Period value " + dPeriod);
            return;
        }
        int kMAType = getAMAType();
        // The %K type is checked before the %D type.
        validateMAType(kMAType);
        int dMAType = getDMAType();
        validateMAType(dMAType);

        Index indicator = new Index();
        // Arguments go kPeriod, kSmooth, kDblSmooth, dPeriod, then the %K and %D types. No series
        // name is passed here.
        this.indicator = indicator.StochasticMomentumIndex(navigator, recordset, 
                     kPeriod, kSmooth, kDblSmooth, dPeriod, kMAType, dMAType);
    }

}
