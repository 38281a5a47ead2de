/*
 * Wraps Index.TwiggsMoneyFlow. calculate requires Open, High, Low, Close and Volume series in the
 * recordset and a period that is nonzero and at most the record count, then passes the whole
 * recordset and the period. The checks run in that order, so when there are several problems only
 * the first is logged, and indicator is not assigned on any failure.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Index;

public class TATwiggsMoneyFlow extends TAIndicator {

    public int period;

    public TATwiggsMoneyFlow(int aRecordsCount) {
        super(aRecordsCount);
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }


    @Override
    public void calculate() {
        super.calculate();
        if( recordset.getField("Open")==null ) {
            Log.e("TATwiggsMoneyFlow","Data series 'Open' not found.");
            return;
        }
        if( recordset.getField("High")==null ) {
            Log.e("TATwiggsMoneyFlow","Data series 'High' not found.");
            return;
        }
        if( recordset.getField("Low")==null ) {
            Log.e("TATwiggsMoneyFlow","Data series 'Low' not found.");
            return;
        }
        if( recordset.getField("Close")==null ) {
            Log.e("TATwiggsMoneyFlow","Data series 'Close' not found.");
            return;
        }
        if( recordset.getField("Volume")==null ) {
            Log.e("TATwiggsMoneyFlow","Data series 'Volume' not found.");
            return;
        }
        // period is an int field that defaults to 0, so calculate stops here unless setPeriod was
        // called with a value such as 21 and there are at least 21 records.
        int period = getPeriod();
        if( period == 0 || period>getRecordsCount() ) {
            Log.e("TATwiggsMoneyFlow","Invalid Period value "+period);
            return;
        }

        Index index = new Index();
        indicator = index.TwiggsMoneyFlow(
                navigator,
                recordset,
                period,
                "Indicator");
    }
}
