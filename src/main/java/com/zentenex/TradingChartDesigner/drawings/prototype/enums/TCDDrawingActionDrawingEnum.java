package com.zentenex.TradingChartDesigner.drawings.prototype.enums;

/**
 * Placement stage of a drawing. Action equals each constant's ordinal, 0 to 4.
 */
public enum  TCDDrawingActionDrawingEnum {
    DrawingActionDrawingNone(0),
    DrawingActionWaitingDrawingPointFirst(1),
    DrawingActionWaitingDrawingPointNext(2),
    DrawingActionWaitingDrawingPointLast(3),
    DrawingActionDrawingFreeHand(4);

    public int Action;

    TCDDrawingActionDrawingEnum(int action) {
        this.Action = action;
    }
}
