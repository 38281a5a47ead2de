/*
 * Converts a close series into Kagi-style bars, one per swing in close price, under the same
 * .open, .high, .low, .close and .volume keys. A rising swing gives a bar from the previous
 * reference price up to its last close; a falling swing gives one from the reference down.
 * Consecutive closes that keep beating the running bound are merged into one swing. Closes equal
 * to the reference produce no bar, so the output can be shorter than the input. Only closes drive
 * the result, and the other input series supply dates and volume.
 */
package com.zentenex.TradingChartDesigner.core.plots.helpers;

import com.zentenex.TradingChartDesigner.datapoints.TCDValueDataPoint;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class KagiHelper extends Helper {
    @Override
    public Map<String,TCDDataSeries> getDataSeriesMap(Map<String,TCDDataSeries> dataSeriesMap, float dataFactor) {
        // All five keys must be present; close drives the loop, and the other series are read at
        // the same indexes.
        openDataSeries = dataSeriesMap.get(".open");
        highDataSeries = dataSeriesMap.get(".high");
        lowDataSeries = dataSeriesMap.get(".low");
        closeDataSeries = dataSeriesMap.get(".close");
        volumeDataSeries = dataSeriesMap.get(".volume");
        TreeMap<String, TCDDataSeries> KagiMap = new TreeMap<>();
        // Both start at the first close, so the first bar measures from that price and the first
        // close itself never makes a bar.
        float currentHigh = closeDataSeries.getValueAtIndex(0);
        float currentLow = closeDataSeries.getValueAtIndex(0);
        ArrayList<TCDValueDataPoint> newOpenDataSeries = new ArrayList<>();
        ArrayList<TCDValueDataPoint> newHighDataSeries = new ArrayList<>();
        ArrayList<TCDValueDataPoint> newLowDataSeries = new ArrayList<>();
        ArrayList<TCDValueDataPoint> newCloseDataSeries = new ArrayList<>();
        ArrayList<TCDValueDataPoint> newVolumeDataSeries = new ArrayList<>();

        int count = closeDataSeries.getCount();
        // currentHigh holds the reference price, lastPrice the lower bound and secondPrice the upper bound
        float lastPrice = currentHigh;
        float secondPrice = currentLow;

        // Each branch leaves index on the last close it used, and the for increment then moves
        // past it, so the next iteration starts at the first unused close.
        for (int index = 0; index < count; index ++) {
             float price = closeDataSeries.getValueAtIndex(index);
             // When the close is above the reference but not above secondPrice, the while consumes
             // nothing and the bar reaches this close alone.
             if(price > currentHigh){
                 // Consume closes while each exceeds the upper bound. Index is then stepped back
                 // to the last consumed close, which keeps it valid for the date lookups below.
                 // Closes 10, 11, 12, 11 stop at index 3 with price 12, giving one bar from 10 to
                 // 12 dated at index 2.
                 int runStart = index;
                 while (index < closeDataSeries.getCount() && (closeDataSeries.getValueAtIndex(index) > secondPrice)) {
                   price = closeDataSeries.getValueAtIndex(index);
                   index++;
                   secondPrice = price;
                 }
                 if (index > runStart) index--;

                 // The bar is dated at the index where its last price occurred.
                 TCDValueDataPoint openDataPoint =
                         new TCDValueDataPoint(openDataSeries.getDateAtIndex(index),currentHigh);
                 TCDValueDataPoint highDataPoint =
                         new TCDValueDataPoint(highDataSeries.getDateAtIndex(index),price);
                 TCDValueDataPoint lowDataPoint =
                         new TCDValueDataPoint(lowDataSeries.getDateAtIndex(index),currentHigh);
                 TCDValueDataPoint closeDataPoint =
                         new TCDValueDataPoint(closeDataSeries.getDateAtIndex(index),price);
                 // Volume is the single value at the bar's last index, not a sum over the merged
                 // closes.
                 TCDValueDataPoint volumeDataPoint =
                         new TCDValueDataPoint(closeDataSeries.getDateAtIndex(index), volumeDataSeries.getValueAtIndex(index));

                 newOpenDataSeries.add(openDataPoint);
                 newHighDataSeries.add(highDataPoint);
                 newLowDataSeries.add(lowDataPoint);
                 newCloseDataSeries.add(closeDataPoint);
                 newVolumeDataSeries.add(volumeDataPoint);
                 // The old reference becomes the lower bound, and the new close becomes both
                 // reference and upper bound, so the next bar opens where this one closed.
                 lastPrice = currentHigh;
                 currentHigh = price;
                 secondPrice = price;
             }
            else if(price < currentHigh){
                  int runStart = index;
                  while (index < closeDataSeries.getCount() && (closeDataSeries.getValueAtIndex(index) < lastPrice)) {
                      price = closeDataSeries.getValueAtIndex(index);
                      index++;
                      lastPrice = price;
                  }
                  if (index > runStart) index--;

                 TCDValueDataPoint openDataPoint =
                         new TCDValueDataPoint(openDataSeries.getDateAtIndex(index),currentHigh);
                 TCDValueDataPoint highDataPoint =
                         new TCDValueDataPoint(highDataSeries.getDateAtIndex(index),currentHigh);
                 TCDValueDataPoint lowDataPoint =
                         new TCDValueDataPoint(lowDataSeries.getDateAtIndex(index),price);
                 TCDValueDataPoint closeDataPoint =
                         new TCDValueDataPoint(closeDataSeries.getDateAtIndex(index), price);
                 TCDValueDataPoint volumeDataPoint =
                         new TCDValueDataPoint(closeDataSeries.getDateAtIndex(index), volumeDataSeries.getValueAtIndex(index));

                 newOpenDataSeries.add(openDataPoint);
                 newHighDataSeries.add(highDataPoint);
                 newLowDataSeries.add(lowDataPoint);
                 newCloseDataSeries.add(closeDataPoint);
                 newVolumeDataSeries.add(volumeDataPoint);
                  // After a falling bar the new close is both reference and lower bound and the
                  // old reference is the upper bound, so a rebound must pass that bound to merge
                  // further closes.
                  lastPrice = price;
                  secondPrice = currentHigh;
                  currentHigh = price;
            }

        }

        // These locals shadow the inherited fields, which is why the input names below are read
        // through this.
        TCDValueDataPointsDataSeries openDataSeries = new TCDValueDataPointsDataSeries(newOpenDataSeries);
        TCDValueDataPointsDataSeries highDataSeries = new TCDValueDataPointsDataSeries(newHighDataSeries);
        TCDValueDataPointsDataSeries lowDataSeries = new TCDValueDataPointsDataSeries(newLowDataSeries);
        TCDValueDataPointsDataSeries closeDataSeries = new TCDValueDataPointsDataSeries(newCloseDataSeries);
        TCDValueDataPointsDataSeries volumeDataSeries = new TCDValueDataPointsDataSeries(newVolumeDataSeries);

        closeDataSeries.setSerieName(this.closeDataSeries.getSeriesName());
        openDataSeries.setSerieName(this.openDataSeries.getSeriesName());
        highDataSeries.setSerieName(this.highDataSeries.getSeriesName());
        lowDataSeries.setSerieName(this.lowDataSeries.getSeriesName());
        volumeDataSeries.setSerieName(this.volumeDataSeries.getSeriesName());

        KagiMap.put(".open",openDataSeries);
        KagiMap.put(".high",highDataSeries);
        KagiMap.put(".low",lowDataSeries);
        KagiMap.put(".close",closeDataSeries);
        KagiMap.put(".volume",volumeDataSeries);

        return KagiMap;
    }
}
