/*
 * Builds a pan gesture either from MotionEvents or from plain distances. The distance form passes
 * a null first event, so getMotionEvent then returns null, and GestureState stays null until it is
 * assigned.
 */
package com.zentenex.TradingChartDesigner.utils;

import android.view.MotionEvent;

public class TCDPanGesture extends TCDGesture {
    public float DistanceX;
    public float DistanceY;

    public TCDGestureState GestureState;

    public TCDPanGesture(MotionEvent firstEvent) {
        super(firstEvent);
    }

    public TCDPanGesture(float distanceX, float distanceY) {
        super(null);
        this.DistanceX = distanceX;
        this.DistanceY = distanceY;
    }

    public TCDPanGesture(MotionEvent firstEvent, MotionEvent secondEvent) {
        super(firstEvent, secondEvent);
    }
}
