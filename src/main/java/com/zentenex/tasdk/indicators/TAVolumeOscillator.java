/*
 * Computes a volume oscillator on the field at recordset position 1 from a short term length, a
 * long term length and a flag that picks the output mode, all set through the setters before
 * calculate. The checks run in a fixed order and stop at the first failure with a log entry,
 * leaving indicator unassigned.
 */
package com.zentenex.tasdk.indicators;

import android.util.Log;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Oscillator;

public class TAVolumeOscillator extends TAIndicator {
    public int shortTerm;
    public int longTerm;
    public boolean usePercentage;

    public TAVolumeOscillator(int aRecordsCount) {
        super(aRecordsCount);
    }

    public int getShortTerm() {
        return shortTerm;
    }

    public void setShortTerm(int shortTerm) {
        this.shortTerm = shortTerm;
    }

    public int getLongTerm() {
        return longTerm;
    }

    public void setLongTerm(int longTerm) {
        this.longTerm = longTerm;
    }

    public boolean getUsePercentage() {
        return usePercentage;
    }

    public void setUsePercentage(boolean usePercentage) {
        this.usePercentage = usePercentage;
    }


    @Override
    public void calculate() {
        super.calculate();
        int sTerm = getShortTerm();
        int lTerm = getLongTerm();
        // Examples: 5 and 10 pass every check; 12 and 10 stop here; 0 and 10 stop at the next
        // check; 3 and 6 pass the first two checks and stop at the long term minimum of 8.
        if( sTerm > lTerm ) {
            Log.e("TAVolumeOscillator","Long Term should be large or equals Short Term");
            return;
        }
        if( sTerm == 0 ) {
            Log.e("TAVolumeOscillator","Invalid Short Term value "+sTerm);
            return;
        }
        if( lTerm < 8 ) {
            Log.e("TAVolumeOscillator","Invalid Long term value "+lTerm+". Minimum value should be 8");
            return;
        }

        // The flag becomes an integer code for the oscillator: true maps to 2 and false to 1.
        int useP = getUsePercentage() ? 2 : 1;

        Oscillator oscillator = new Oscillator();
        Field field = recordset.getField(recordset.getName(1));
        indicator = oscillator.VolumeOscillator(
                navigator,
                field,
                sTerm,
                lTerm,
                useP,
                "Indicator");

    }
}
