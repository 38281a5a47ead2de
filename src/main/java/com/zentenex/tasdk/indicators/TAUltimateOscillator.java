/*
 * Computes the ultimate oscillator from High, Low and Close through Oscillator.UltimateOscillator,
 * using three cycle lengths supplied through the setters. calculate checks the three series first,
 * then each cycle in turn, and logs an error and returns at the first problem.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Oscillator;

public class TAUltimateOscillator extends TAIndicator {

    public int cycle1;
    public int cycle2;
    public int cycle3;

    public TAUltimateOscillator(int aRecordsCount) {
        super(aRecordsCount);
    }

    public int getCycle1() {
        return cycle1;
    }

    public void setCycle1(int cycle1) {
        this.cycle1 = cycle1;
    }

    public int getCycle2() {
        return cycle2;
    }

    public void setCycle2(int cycle2) {
        this.cycle2 = cycle2;
    }

    public int getCycle3() {
        return cycle3;
    }

    public void setCycle3(int cycle3) {
        this.cycle3 = cycle3;
    }

    @Override
    public void calculate() {
        super.calculate();
        if( recordset.getField("High")==null ) {
            Log.e("TAUltimateOscillator","Data series 'High' not found.");
            return;
        }
        if( recordset.getField("Low")==null ) {
            Log.e("TAUltimateOscillator","Data series 'Low' not found.");
            return;
        }
        if( recordset.getField("Close")==null ) {
            Log.e("TAUltimateOscillator","Data series 'Close' not found.");
            return;
        }
        // Each cycle is tested only against zero; no upper bound from getRecordsCount() is
        // applied, so cycle values such as 7, 14 and 28 pass whatever the record count is.
        int p1 = getCycle1(); if( p1==0 ) { Log.e("TAUltimateOscillator","Invalid cycle1 value "+p1); return; }
        int p2 = getCycle2(); if( p2==0 ) { Log.e("TAUltimateOscillator","Invalid cycle2 value "+p2); return; }
        int p3 = getCycle3(); if( p3==0 ) { Log.e("TAUltimateOscillator","Invalid cycle3 value "+p3); return; }

        Oscillator oscillator = new Oscillator();
        // The cycles are passed in the order p1, p2, p3, together with the whole recordset.
        indicator = oscillator.UltimateOscillator(
                navigator,
                recordset,
                p1,
                p2,
                p3,
                "Indicator");
    }
}
