/*
 * Builds point-and-figure columns from closing prices. A running column, up or down, grows in
 * rounded multiples of size while closes keep moving its way, and is written out as one bar only
 * when price turns back past the reversal distance. The flag up and the bounds min and max hold
 * the column in progress between closes, so a column still running at the end of the data is not
 * written. Each output point takes the close series' date and the volume at the close that caused
 * the reversal.
 */
package com.zentenex.TradingChartDesigner.core.plots.helpers;

import android.util.Log;

import com.zentenex.TradingChartDesigner.datapoints.TCDValueDataPoint;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class PointAndFigureHelper extends Helper{
	/**
	 * This is the number of size steps in a reversal; it is read on every call, so set it with
	 * setReversal before getDataSeriesMap.
	 */
	public int reversal=1;
	public PointAndFigureHelper(){};
	
	@Override 
	public Map<String, TCDDataSeries> getDataSeriesMap(Map<String, TCDDataSeries> ohlcDataseriesMap,float size){
		
		
		openDataSeries= ohlcDataseriesMap.get(".open");
		highDataSeries= ohlcDataseriesMap.get(".high");
		lowDataSeries = ohlcDataseriesMap.get(".low");
		closeDataSeries = ohlcDataseriesMap.get(".close");
		volumeDataSeries = ohlcDataseriesMap.get(".volume");
		TreeMap<String,TCDDataSeries> dataWrapper = new TreeMap<String,TCDDataSeries>();
		ArrayList<TCDValueDataPoint> openList = new ArrayList<TCDValueDataPoint>();
		ArrayList<TCDValueDataPoint> highList = new ArrayList<TCDValueDataPoint>();
		ArrayList<TCDValueDataPoint> lowList = new ArrayList<TCDValueDataPoint>();
		ArrayList<TCDValueDataPoint> closeList = new ArrayList<TCDValueDataPoint>();
		ArrayList<TCDValueDataPoint> volumeList = new ArrayList<TCDValueDataPoint>();
	
		// The tests below add size to rev, so with reversal 1 and size 1 a turn needs a move of 2
		// from the column's end.
		float rev = reversal*size;
		float max=0,min=0;
		boolean up = true;
		min = closeDataSeries.getValueAtIndex(0);
		max = closeDataSeries.getValueAtIndex(0);
		for(int i=0;i<closeDataSeries.getCount();i++){
			float test = closeDataSeries.getValueAtIndex(i);
			if(up){
				if(test >= max+size){
					// The top is rounded to the nearest multiple of size and can land above the
					// close: max 10, size 1 and close 12.6 give round(2.6) = 3, so max becomes 13.
					max += Math.round((test-max)/size)*size;
				}else
					if(test<= max-rev-size){
						//stroim kolonki
						
						TCDValueDataPoint dataOpen = new TCDValueDataPoint(closeDataSeries.getDateAtIndex(i),min);
						// The up column is written with open and low at min, and high and close at
						// max.
						TCDValueDataPoint dataHigh = new TCDValueDataPoint(closeDataSeries.getDateAtIndex(i),max);
						TCDValueDataPoint dataLow = new TCDValueDataPoint(closeDataSeries.getDateAtIndex(i),min);
						TCDValueDataPoint dataClose = new TCDValueDataPoint(closeDataSeries.getDateAtIndex(i),max);
						TCDValueDataPoint dataVolume = new TCDValueDataPoint(closeDataSeries.getDateAtIndex(i),volumeDataSeries.getValueAtIndex(i));
						openList.add(dataOpen);
						highList.add(dataHigh);
						lowList.add(dataLow);
						closeList.add(dataClose);
						volumeList.add(dataVolume);
				
						// The new down column starts one box below the old top and reaches the
						// rounded close: max 13 and close 10.8 give max 12 and min 12 - round(1.2)
						// = 11.
						max=max-size;
						min = max - Math.round((max-test)/size)*size;
						up = false;
					}
			}else{
				if(test <= min-size){
					// Falling closes extend the down column the same way, by rounded multiples of
					// size below min.
					min -= Math.round((min-test)/size)*size;
					Log.d(LOG_TAG,Float.toString(min));
				}else
					if(test>= min+rev+size){
						//stroim kolonki
						TCDValueDataPoint dataOpen = new TCDValueDataPoint(closeDataSeries.getDateAtIndex(i),max);
						// The down column is written with open and high at max and low and close
						// at min; the next up column then starts one box above its bottom.
						TCDValueDataPoint dataHigh = new TCDValueDataPoint(closeDataSeries.getDateAtIndex(i),max);
						TCDValueDataPoint dataLow = new TCDValueDataPoint(closeDataSeries.getDateAtIndex(i),min);
						TCDValueDataPoint dataClose = new TCDValueDataPoint(closeDataSeries.getDateAtIndex(i),min);
						TCDValueDataPoint dataVolume = new TCDValueDataPoint(closeDataSeries.getDateAtIndex(i),volumeDataSeries.getValueAtIndex(i));
						openList.add(dataOpen);
						highList.add(dataHigh);
						lowList.add(dataLow);
						closeList.add(dataClose);
						volumeList.add(dataVolume);
				
						min = min+size;
						max = min + Math.round((test-min)/size)*size;
					up = true;
					}		
			}
		}
		
		
		TCDValueDataPointsDataSeries closeDataSeriesOut = new TCDValueDataPointsDataSeries(closeList);
		closeDataSeriesOut.setSerieName(closeDataSeries.getSeriesName());
		TCDValueDataPointsDataSeries openDataSeriesOut = new TCDValueDataPointsDataSeries(openList);
		openDataSeriesOut.setSerieName(openDataSeries.getSeriesName());
		TCDValueDataPointsDataSeries highDataSeriesOut = new TCDValueDataPointsDataSeries(highList);
		highDataSeriesOut.setSerieName(highDataSeries.getSeriesName());
		TCDValueDataPointsDataSeries lowDataSeriesOut = new TCDValueDataPointsDataSeries(lowList);
		lowDataSeriesOut.setSerieName(lowDataSeries.getSeriesName());
		TCDValueDataPointsDataSeries volumeDataSeriesOut = new TCDValueDataPointsDataSeries(volumeList);
		volumeDataSeriesOut.setSerieName(volumeDataSeries.getSeriesName());
		dataWrapper.put(".open", openDataSeriesOut);
		dataWrapper.put(".high", highDataSeriesOut);
		dataWrapper.put(".low", lowDataSeriesOut);
		dataWrapper.put(".close", closeDataSeriesOut);
		dataWrapper.put(".volume", volumeDataSeriesOut);
		return dataWrapper;
	}
	public void setReversal (int r){
		this.reversal=r;
	}
}
