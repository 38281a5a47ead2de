/*
 * Turns an OHLC series map into line-break bars: it scans the closing prices, and when closes run
 * above the upper bound or below the lower bound it emits one bar from that bound to the furthest
 * close of the run. The floats min and max carry the span of the last emitted bar into the next
 * step. The output uses the same five keys, with series names copied from the input series.
 */
package com.zentenex.TradingChartDesigner.core.plots.helpers;

import com.zentenex.TradingChartDesigner.datapoints.TCDValueDataPoint;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class LineBreakHelper extends Helper{
	public LineBreakHelper(){};
	
	@Override 
	public Map<String, TCDDataSeries> getDataSeriesMap(Map<String, TCDDataSeries> ohlcDataseriesMap,float size){
		
		// All five keys must be present, because each input series' name is read when the output
		// is built.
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
	
		//смотрим на минимум и максимум
		float max=0,min=0;
		// The starting bounds come from the first bar's low and high, not from its close.
		min = lowDataSeries.getValueAtIndex(0);
		max = highDataSeries.getValueAtIndex(0);
		
		for(int i=0;i<closeDataSeries.getCount();i++){
			float test = closeDataSeries.getValueAtIndex(i);
			if(test>max){
				// In a rising run, min serves as the running top, starting at the old max, and i
				// advances while each close beats the previous one. Example: bounds 9..11 and
				// closes 12, 13, 11 move min to 12, then to 13, and stop at the 11.
				min = max;
				while((closeDataSeries.getValueAtIndex(i) >min)&&(i<closeDataSeries.getCount()-1)){
					min = closeDataSeries.getValueAtIndex(i);
					i++;
				}
				// This steps i back to the last close of the run, so the bar takes that bar's date
				// and volume and the loop's i++ resumes at the close that broke the run. In the
				// example, i returns to the 13 and a bar from 11 to 13 is written.
				if(closeDataSeries.getValueAtIndex(i) <= min) i--;
				TCDValueDataPoint dataOpen = new TCDValueDataPoint(openDataSeries.getDateAtIndex(i),max);
				TCDValueDataPoint dataHigh = new TCDValueDataPoint(highDataSeries.getDateAtIndex(i),min);
				TCDValueDataPoint dataLow = new TCDValueDataPoint(lowDataSeries.getDateAtIndex(i),max);
				TCDValueDataPoint dataClose = new TCDValueDataPoint(closeDataSeries.getDateAtIndex(i),min);
				TCDValueDataPoint dataVolume = new TCDValueDataPoint(closeDataSeries.getDateAtIndex(i),volumeDataSeries.getValueAtIndex(i));
				openList.add(dataOpen);
				highList.add(dataHigh);
				lowList.add(dataLow);
				closeList.add(dataClose);
				volumeList.add(dataVolume);
			}else if (test<min){
				// A falling run mirrors the rising one with max as the running bottom, so the bar
				// opens at the old lower bound and closes at the lowest close of the run.
				max = min;
				while((closeDataSeries.getValueAtIndex(i) < max)&&(i<closeDataSeries.getCount()-1)){
					max = closeDataSeries.getValueAtIndex(i);
					i++;
				}
				if(closeDataSeries.getValueAtIndex(i) >= max) i--;
				TCDValueDataPoint dataOpen = new TCDValueDataPoint(openDataSeries.getDateAtIndex(i),min);
				TCDValueDataPoint dataHigh = new TCDValueDataPoint(highDataSeries.getDateAtIndex(i),min);
				TCDValueDataPoint dataLow = new TCDValueDataPoint(lowDataSeries.getDateAtIndex(i),max);
				TCDValueDataPoint dataClose = new TCDValueDataPoint(closeDataSeries.getDateAtIndex(i),max);
				TCDValueDataPoint dataVolume = new TCDValueDataPoint(closeDataSeries.getDateAtIndex(i),volumeDataSeries.getValueAtIndex(i));
				openList.add(dataOpen);
				highList.add(dataHigh);
				lowList.add(dataLow);
				closeList.add(dataClose);
				volumeList.add(dataVolume);
			}else{
				// A close inside the bounds is swapped here and again after the branch, so the two
				// swaps cancel and the bounds stay unchanged.
				float temp = min;
				min = max;
				max = temp;
			}
			// swap min and max after every step
			float temp = min;
			min = max;
			max = temp;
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
}
