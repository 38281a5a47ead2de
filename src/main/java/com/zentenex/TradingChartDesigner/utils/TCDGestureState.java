package com.zentenex.TradingChartDesigner.utils;

public enum TCDGestureState {
    Began (0),
    Changed (1),
    Ended (2),
    Possible (3),
    Cancelled (4),
    Failed (5);

    /**
     * Holds 0 to 5 in declaration order; public and not final.
     */
    public int GestureState;

    TCDGestureState(int theState) {
        GestureState = theState;
    }
}
