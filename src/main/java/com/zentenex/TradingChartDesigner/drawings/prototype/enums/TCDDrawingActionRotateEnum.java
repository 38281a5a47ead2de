/*
 * Selects how horizontal pan movement changes a rotatable drawing's angle; Action equals each
 * ordinal.
 */
package com.zentenex.TradingChartDesigner.drawings.prototype.enums;

public enum TCDDrawingActionRotateEnum {
    None(0),
    DrawingActionRotate(1),
    DrawingActionRotateInverse(2);

    public int Action;

    TCDDrawingActionRotateEnum(int action) {
        Action = action;
    }
}
