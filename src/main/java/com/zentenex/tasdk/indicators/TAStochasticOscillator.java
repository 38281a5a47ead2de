/*
 * Holds the settings of a stochastic oscillator (%K period, %K slowing, %D period and a
 * moving-average type) and uses them to compute it. On calculate it checks that the High, Low and
 * Close series exist and that the three periods are usable, then hands the recordset to
 * Oscillator.StochasticOscillator. The settings are public fields that the setters write and
 * calculate reads through the getters, so all of them must be set before calculate runs. A failed
 * check logs an error and returns without assigning indicator.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Oscillator;

public class TAStochasticOscillator extends TAIndicator {

    /**
     * calculate accepts each of the three periods only when it is nonzero and no larger than
     * getRecordsCount(). With 50 records, 50 passes and 51 is rejected; the int default of 0
     * always fails.
     */
    public int kPeriod;
    public int kSlowing;
    public int dPeriod;
    public int amaType;

    public TAStochasticOscillator(int aRecordsCount) {
        super(aRecordsCount);
    }

    public int getKPeriod() {
        return kPeriod;
    }

    public void setKPeriod(int kPeriod) {
        this.kPeriod = kPeriod;
    }

    public int getKSlowing() {
        return kSlowing;
    }

    public void setKSlowing(int kSlowing) {
        this.kSlowing = kSlowing;
    }

    public int getDPeriod() {
        return dPeriod;
    }

    public void setDPeriod(int dPeriod) {
        this.dPeriod = dPeriod;
    }

    public int getAMAType() {
        return amaType;
    }

    public void setAMAType(int amaType) {
        this.amaType = amaType;
    }

    /**
     * Yields two series instead of one, listed %K first and %D second.
     */
    @Override
    public String[] getResultSeriesName() {
        return new String[] {
                "%K",
                "%D"
        };
    }

    @Override
    public void calculate() {
        super.calculate();
        if( recordset.getField("High")==null ) {
            Log.e("TAStochasticOscillator","Data series 'High' not found.");
            return;
        }
        if( recordset.getField("Low")==null ) {
            Log.e("TAStochasticOscillator","Data series 'Low' not found.");
            return;
        }
        if( recordset.getField("Close")==null ) {
            Log.e("TAStochasticOscillator","Data series 'Close' not found.");
            return;
        }
        int period = getKPeriod();
        if( period == 0 || period>getRecordsCount() ) {
            Log.e("TAStochasticOscillator","Invalid %K Period value "+period);
            return;
        }
        int slowing = getKSlowing();
        if( slowing == 0 || slowing>getRecordsCount() ) {
            Log.e("TAStochasticOscillator","Invalid %K Slowing value "+slowing);
            return;
        }
        int smooth = getDPeriod();
        if( smooth == 0 || smooth>getRecordsCount() ) {
            Log.e("TAStochasticOscillator","Invalid %D Period value "+smooth);
            return;
        }
        // The type code is passed to validateMAType and then, unchanged, to the oscillator call.
        int maType = getAMAType();
        validateMAType(maType);

        Oscillator oscillator = new Oscillator();
        // Unlike the single-series wrappers, no result name argument is passed here; the output is
        // described by the two names that getResultSeriesName returns.
        indicator = oscillator.StochasticOscillator(
                navigator,
                recordset,
                period,
                slowing,
                smooth,
                maType);
    }

}
