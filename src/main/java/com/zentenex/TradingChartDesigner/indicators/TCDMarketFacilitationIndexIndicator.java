/*
 * Computes the Market Facilitation Index from the full OHLCV data of a chosen symbol and draws it
 * as a single line, red by default. It has no period settings. The symbol's close series is used
 * only to size the TA buffer and as the master series that the results are aligned to. The
 * indicator's name is assigned in setupParameters rather than in a constructor.
 */
package com.zentenex.TradingChartDesigner.indicators;

import android.graphics.Color;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.tasdk.indicators.TAMarketFacilitationIndex;

import java.util.ArrayList;

public class TCDMarketFacilitationIndexIndicator extends TCDIndicator {
	/**
	 * Initialize Parameters
	 */
	@Override
	public void setupParameters() {
		String aSymbol = chart.getMasterSymbol();

		// The name is set only once setupParameters runs, and it differs from the shorter title
		// that calculate sets.
		name = "Market Facilitation Index";
		parameters = new ArrayList<TCDIndicatorParameter>();
		parameters.add(new TCDIndicatorParameter("Symbol", aSymbol));
		parameters.add(TCDIndicatorParameter.createWithPanel("Panel", null));
		parameters.add(TCDIndicatorParameter.createWithColor("Color", Color.RED));
		parameters.add(new TCDIndicatorParameter("Line Width", 2.0f));
	}

	/**
	 * Calculate Indicator
	 */
	@Override
	public void calculate() {
		String sname = "Market Facilitation Idx";
		title = sname;

		/*
		 * Get parameter values
		 * */

		TCDIndicatorParameter symbolParam = getParameter("Symbol");
		String aSymbol = symbolParam.getValue().toString();

		/* Create DataSeries that will be dataSource */
        TCDValueDataPointsDataSeries dataSourceSeries = chart.getDataSeriesForSymbol(aSymbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        // The close series only provides the length; the actual inputs are attached by
        // addOHLCVSourceFromSymbolToIndicator.
        int dataLength = dataSourceSeries.getCount();

		TAMarketFacilitationIndex taMarketFacilitationIndex = new TAMarketFacilitationIndex(dataLength);
		addOHLCVSourceFromSymbolToIndicator(aSymbol, taMarketFacilitationIndex);

		taMarketFacilitationIndex.calculate();
		// The second argument is 2 for this indicator, and the close series serves as the master
		// series for alignment.
		readResultDataSeriesOfIndicator(taMarketFacilitationIndex,
				2,
				dataSourceSeries);
		// Plot Indicator
		plotIndicator();
	}

}
