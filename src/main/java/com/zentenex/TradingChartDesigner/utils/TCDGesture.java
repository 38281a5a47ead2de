/*
 * Carries one or two MotionEvents for a gesture, with public distance fields and an IsEnd flag
 * that every constructor starts at false.
 */
package com.zentenex.TradingChartDesigner.utils;

import android.view.MotionEvent;

public class TCDGesture {
    public MotionEvent firstEvent;
    public MotionEvent secondEvent;
    public float DistanceX;
    public float DistanceY;
    public boolean IsEnd;
    public static final float PanMinThreshold = 1f;

    public TCDGesture(MotionEvent firstEvent) {
        this.firstEvent = firstEvent;
        this.IsEnd = false;
    }

    public TCDGesture(MotionEvent firstEvent, MotionEvent secondEvent){
        // Delegating first keeps IsEnd false; in the one-event form secondEvent stays null.
        this(firstEvent);
        this.secondEvent = secondEvent;
    }

    public MotionEvent getMotionEvent() {
        return firstEvent;
    }

    public MotionEvent getMotionEvent2() { return secondEvent; }
}
