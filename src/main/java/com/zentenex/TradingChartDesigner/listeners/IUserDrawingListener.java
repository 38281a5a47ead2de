/*
 * Callback for user drawing events: selection, double tap, completion, change, and the settings
 * and remove clicks; each one receives the affected TCDDrawing.
 */
package com.zentenex.TradingChartDesigner.listeners;

import com.zentenex.TradingChartDesigner.drawings.prototype.TCDDrawing;

public interface IUserDrawingListener {
    void onDrawingSelected(TCDDrawing theDrawing);
    void onDrawingDoubleTapped(TCDDrawing theDrawing);
    void onUserDrawingCompleted(TCDDrawing theDrawing);
    void onUserDrawingChanged(TCDDrawing theDrawing);
    void onUserDrawingSettingsClick(TCDDrawing theDrawing);
    void onUserDrawingRemoveClick(TCDDrawing theDrawing);
}
