package com.zentenex.TradingChartDesigner.utils;

public enum TCDGestureState {
    GestureStateBegin (0),
    GestureStateChanged (1),
    GestureStateEnded (2);

    /**
     * Holds 0, 1, 2 in declaration order; public and not final.
     */
    public int GestureState;

    TCDGestureState(int theState) {
        GestureState = theState;
    }
}
