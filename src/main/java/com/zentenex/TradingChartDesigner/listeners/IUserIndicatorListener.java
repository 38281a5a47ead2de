/*
 * Callback for indicator events, keyed by the indicator's string id; a resize also reports the new
 * height.
 */
package com.zentenex.TradingChartDesigner.listeners;

public interface IUserIndicatorListener {
    void onIndicatorDoubleTapped(String theIndicatorId);
    void onIndicatorResized(String theIndicatorId, float theNewHeight);
    void onIndicatorSettingsClick(String theIndicatorId);
    void onIndicatorRemoveClick(String theIndicatorId);
}
