/*
 * Produces Prime Number Bands from the High and Low series. calculate() fetches both by name and
 * stops with a logged error if either is missing. Otherwise it passes them to Bands and stores the
 * result in indicator.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Bands;
import com.zentenex.tasdk.Field;

public class TAPrimeNumberBands extends TAIndicator {

    /**
     * Creates a new Prime Number Bands indicator.
     * @param aRecordsCount Number of records to be used for calculation.
     */
    public TAPrimeNumberBands(int aRecordsCount) {
        super(aRecordsCount);
    }

    /**
     * Gives one name per band, top first, and PrimeNumberBands gets no output name, unlike the
     * builders that return a single series.
     */
    @Override
    public String[] getResultSeriesName() {
        return new String[] {"Prime Bands Top", "Prime Bands Bottom"};
    }

    @Override
    public void calculate() {
    	super.calculate();
        Field highField = recordset.getField("High");
        if(highField == null) {
            Log.e("TAPrimeNumberBands", "Data series 'High' not found.");
            return;
        }
        Field lowField = recordset.getField("Low");
        if(lowField == null) {
            Log.e("TAPrimeNumberBands", "Data series 'Low' not found.");
            return;
        }
        Bands indicator = new Bands();
        this.indicator = indicator.PrimeNumberBands(navigator, highField, lowField);
    }
}
