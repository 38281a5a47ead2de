/*
 * Tap gesture with a tap count that starts at 0 and is set by callers.
 */
package com.zentenex.TradingChartDesigner.utils;

import android.view.MotionEvent;

public class TCDTapGesture extends TCDGesture{

    public int numberOfTaps = 0;

    public TCDTapGesture(MotionEvent firstEvent) {
        super(firstEvent);
    }

    public int getNumberOfTaps() {
        return numberOfTaps;
    }

    public void setNumberOfTaps(int numberOfTap) {
        this.numberOfTaps = numberOfTap;
    }
}
