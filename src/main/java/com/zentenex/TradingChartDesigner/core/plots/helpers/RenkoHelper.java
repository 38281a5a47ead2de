/*
 * Converts an OHLC map into fixed-height bricks built from the open prices: when an open moves at
 * least one size step past the last brick, one brick per whole step is appended. The floats prev
 * and node bound the last brick; at the start they are the first open and one step above it. Each
 * brick gets a timestamp after the previous brick's and the volume of its source bar, which is
 * repeated for every brick made from that bar. The output reuses the five keys, with names taken
 * from the input series.
 */
package com.zentenex.TradingChartDesigner.core.plots.helpers;

import android.util.Log;

import com.zentenex.TradingChartDesigner.datapoints.TCDValueDataPoint;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;

public class RenkoHelper extends Helper{
   
	/**
	 * These fields are static, so all instances share them and each call replaces them with its
	 * own input series.
	 */
	public static  TCDDataSeries closeSeries;
	public static  TCDDataSeries highSeries;
	public static  TCDDataSeries lowSeries;
	public static  TCDDataSeries volumeSeries;
	public static  TCDDataSeries openSeries;

	public RenkoHelper (){};
   
	@Override 
	public Map<String, TCDDataSeries> getDataSeriesMap(Map<String, TCDDataSeries> ohlcDataseriesMap,float size){
	   
		Log.d("RenkoHelper","renko start");
	   openSeries=ohlcDataseriesMap.get(".open");
	   highSeries=ohlcDataseriesMap.get(".high");
	   lowSeries = ohlcDataseriesMap.get(".low");
	   closeSeries = ohlcDataseriesMap.get(".close");
	   volumeSeries = ohlcDataseriesMap.get(".volume");
	   
	   TreeMap<String, TCDDataSeries> dataWrapper=new TreeMap<String,TCDDataSeries>();
	   ArrayList<TCDValueDataPoint> dataOpen = new ArrayList<TCDValueDataPoint>();
	   ArrayList<TCDValueDataPoint> dataHigh = new ArrayList<TCDValueDataPoint>();
	   ArrayList<TCDValueDataPoint> dataLow = new ArrayList<TCDValueDataPoint>();
	   ArrayList<TCDValueDataPoint> dataClose = new ArrayList<TCDValueDataPoint>();
	   ArrayList<TCDValueDataPoint> dataVolume = new ArrayList<TCDValueDataPoint>();
	   
	   
	   float prev  = 0;
	   float value = 0;
	   
	   float node = 0;
	   
	   DateTime dt = openSeries.getDateAtIndex(0);//set start date of serie
	   DateTime prev_dt = dt;
	   
	   prev = openSeries.getValueAtIndex(0);
	   // An up move is measured from node and a down move from prev, so from open 100 with size 5
	   // the first brick needs an open of 110 or more, or 95 or less.
	   node = prev + size;
	   for(int i=0;i<openSeries.getCount();i++){
		   
		   value = openSeries.getValueAtIndex(i);
		   int brick;
		   // Up bricks are counted from node, not prev. Example: node 105 and open 117 give
		   // 2.4 truncated to 2 bricks, 105-110 and 110-115, leaving prev 110 and node 115.
		   if(value-node >= size){
			   brick = (int) Math.abs((value-node)/size);
			   for(int j=0;j<brick;j++){
				   
				   prev = node;
				   node = node + size;  
				   
				   // If the source date is not later than the last brick's date, the brick uses
				   // that date plus one millisecond (Joda's plus(long) adds milliseconds). This
				   // keeps the bricks from one bar at distinct, rising times.
				   if(openSeries.getDateAtIndex(i).compareTo(prev_dt) == 0){
					   dt = prev_dt;
					   dt = dt.plus(1);
				   }else if (openSeries.getDateAtIndex(i).compareTo(prev_dt) == -1){
					   dt = prev_dt;
					   dt = dt.plus(1); 
				   }else dt = openSeries.getDateAtIndex(i);
				   
				   // Each up brick spans prev to node, with open and low at the bottom and high
				   // and close at the top.
				   TCDValueDataPoint dataOpenPoint = new TCDValueDataPoint(dt,prev);
				   TCDValueDataPoint dataHighPoint = new TCDValueDataPoint(dt,node);
				   TCDValueDataPoint dataLowPoint = new TCDValueDataPoint(dt,prev);
				   TCDValueDataPoint dataClosePoint = new TCDValueDataPoint(dt,node);
				   TCDValueDataPoint dataVolumePoint = new TCDValueDataPoint(dt,volumeSeries.getValueAtIndex(i));
				   dataOpen.add(dataOpenPoint);
				   dataHigh.add(dataHighPoint);
				   dataLow.add(dataLowPoint);
				   dataClose.add(dataClosePoint);
				   dataVolume.add(dataVolumePoint);
				   prev_dt = dt;
			   }
			   
		   }else if(prev-value >= size){
			   // Down bricks are counted from prev: prev 100, size 5 and open 88 give 12/5 = 2.4,
			   // cast to 2 bricks (100-95 and 95-90), leaving prev 90 and node 95.
			   brick = (int) ((prev-value)/size);
					   
			   for(int j=0;j<brick;j++){
				   if(openSeries.getDateAtIndex(i).compareTo(prev_dt) == 0){
					   dt = prev_dt;
					   dt = dt.plus(1);
				   }else if (openSeries.getDateAtIndex(i).compareTo(prev_dt) == -1){
					   dt = prev_dt;
					   dt = dt.plus(1); 
				   }else dt = openSeries.getDateAtIndex(i);
					   
				   // Each down brick runs from prev at open and high down to prev - size at low
				   // and close; prev and node move down only after its points are added.
				   TCDValueDataPoint dataOpenPoint = new TCDValueDataPoint(dt,prev);
				   TCDValueDataPoint dataHighPoint = new TCDValueDataPoint(dt,prev);
				   TCDValueDataPoint dataLowPoint = new TCDValueDataPoint(dt,prev -size);
				   TCDValueDataPoint dataClosePoint = new TCDValueDataPoint(dt,prev -size);
				   TCDValueDataPoint dataVolumePoint = new TCDValueDataPoint(dt,volumeSeries.getValueAtIndex(i));
				   dataOpen.add(dataOpenPoint);
				   dataHigh.add(dataHighPoint);
				   dataLow.add(dataLowPoint);
				   dataClose.add(dataClosePoint);
				   dataVolume.add(dataVolumePoint);
				   prev_dt = dt;
					   
				   node = prev;
				   prev = prev - size;
				   
				}
			}}   
	   
	   
	   TCDValueDataPointsDataSeries closeDataSeriesOut = new TCDValueDataPointsDataSeries(dataClose);
		closeDataSeriesOut.setSerieName(closeSeries.getSeriesName());
		TCDValueDataPointsDataSeries openDataSeriesOut = new TCDValueDataPointsDataSeries(dataOpen);
		openDataSeriesOut.setSerieName(openSeries.getSeriesName());
		TCDValueDataPointsDataSeries highDataSeriesOut = new TCDValueDataPointsDataSeries(dataHigh);
		highDataSeriesOut.setSerieName(highSeries.getSeriesName());
		TCDValueDataPointsDataSeries lowDataSeriesOut = new TCDValueDataPointsDataSeries(dataLow);
		lowDataSeriesOut.setSerieName(lowSeries.getSeriesName());
		TCDValueDataPointsDataSeries volumeDataSeriesOut = new TCDValueDataPointsDataSeries(dataVolume);
		volumeDataSeriesOut.setSerieName(volumeSeries.getSeriesName());
		dataWrapper.put(".open", openDataSeriesOut);
		dataWrapper.put(".high", highDataSeriesOut);
		dataWrapper.put(".low", lowDataSeriesOut);
		dataWrapper.put(".close", closeDataSeriesOut);
		dataWrapper.put(".volume", volumeDataSeriesOut);
	   
		Log.d("RenkoHelper","renko helper end");
	   return dataWrapper;
	   
	   
}}
