/*
 * Computes a trade volume index from a price series and a volume series. Both default to the
 * master symbol's close and volume series. setupParameters captures these series objects when it
 * runs, and calculate uses them as stored without looking the symbol up again. calculate feeds
 * them to TATradeVolumeIndex under the keys Source and Volume, applies the minimum tick value,
 * runs it, reads the result with an integer of 0 and plots it.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TATradeVolumeIndex;

import java.util.ArrayList;

public class TCDTradeVolumeIndexIndicator extends TCDIndicator {

    @Override
    public void setupParameters() {
        name = "Trade Volume Index";

        String symbol = chart.getMasterSymbol();

        TCDValueDataPointsDataSeries closeSeries = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        TCDValueDataPointsDataSeries volumeSeries = chart.getDataSeriesForSymbol(symbol, TCDDataSeriesTypeEnum.TCDVolumeDataseries);

        parameters = new ArrayList<>();
        parameters.add(TCDIndicatorParameter.createWithDataseries("Series", closeSeries));
        parameters.add(TCDIndicatorParameter.createWithDataseries("Volume", volumeSeries));
        parameters.add(new TCDIndicatorParameter("MinimumTickValue", 0.25f));
        parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
        parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
        parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
    }

    @Override
    public void calculate() {

        float minimumTickValue = (float) getParameter("MinimumTickValue").getValue();

        // %f prints six decimals, so the default gives "Trade Vol Idx(0.250000)".
        title = String.format("Trade Vol Idx(%f)", minimumTickValue);

        TCDDataSeries seriesSource = (TCDDataSeries) getParameter("Series").getValue();
        TCDDataSeries volumeSource = (TCDDataSeries) getParameter("Volume").getValue();

        // Only the price series count sizes the indicator; the length of the volume series is not
        // consulted.
        int closeSeriesCount = seriesSource.getCount();

        TATradeVolumeIndex indicator = new TATradeVolumeIndex(closeSeriesCount);

        addSourceToIndicator(seriesSource, indicator, "Source");

        // Both sources must be added before calculate(), under the exact keys Source and Volume.
        addSourceToIndicator(volumeSource, indicator, "Volume");

        indicator.setMinTickValue(minimumTickValue);

        indicator.calculate();

        readResultDataSeriesOfIndicator(indicator, 0, seriesSource);

        plotIndicator();
    }

}
