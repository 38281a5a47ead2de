/*
 * Callback that receives the tapped plot together with an index.
 */
package com.zentenex.TradingChartDesigner.listeners;

import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;

public interface ITCDPlotTapListener {

    void onPlotTapped(TCDPlot thePlot, int theIndex);
}
