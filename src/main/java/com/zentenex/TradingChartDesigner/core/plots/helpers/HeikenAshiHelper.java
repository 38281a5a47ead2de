/*
 * Turns open, high, low, close and volume series into Heiken-Ashi series under the same five map
 * keys. Each output close averages the four raw prices of its bar. Each output open is the
 * midpoint of the previous output open and close, seeded with the first raw open and close. The
 * high and low widen to include both, and volume passes through unchanged. The inputs are first
 * stored in the shared inherited fields.
 */
package com.zentenex.TradingChartDesigner.core.plots.helpers;

import com.zentenex.TradingChartDesigner.datapoints.TCDValueDataPoint;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HeikenAshiHelper extends Helper {
    @Override
    public Map<String,TCDDataSeries> getDataSeriesMap(Map<String,TCDDataSeries> currentOHLCmap,float dataFactor) {
        // All five keys must be present; the loop runs over the open series' count, so the other
        // four series need at least that many entries.
        openDataSeries = currentOHLCmap.get(".open");
        highDataSeries = currentOHLCmap.get(".high");
        lowDataSeries = currentOHLCmap.get(".low");
        closeDataSeries = currentOHLCmap.get(".close");
        volumeDataSeries = currentOHLCmap.get(".volume");

        TreeMap<String, TCDDataSeries> heikenAshi = new TreeMap<>();

        ArrayList<TCDValueDataPoint> haOpenDataPoints = new ArrayList<>();
        ArrayList<TCDValueDataPoint> haHighDataPoints = new ArrayList<>();
        ArrayList<TCDValueDataPoint> haLowDataPoints = new ArrayList<>();
        ArrayList<TCDValueDataPoint> haCloseDataPoints = new ArrayList<>();
        ArrayList<TCDValueDataPoint> haVolumeDataPoints = new ArrayList<>();

        // Seeding with raw values makes the first output open equal (open + close) / 2 of the
        // first bar.
        float currentOpen = openDataSeries.getValueAtIndex(0);
        float currentClose = closeDataSeries.getValueAtIndex(0);

         for(int index = 0; index < openDataSeries.getCount(); index ++){

            float open = openDataSeries.getValueAtIndex(index);
            float high = highDataSeries.getValueAtIndex(index);
            float low = lowDataSeries.getValueAtIndex(index);
            float close = closeDataSeries.getValueAtIndex(index);

            float oc2 = (currentOpen + currentClose)/2;
            // Worked bars: open 10, high 14, low 8, close 12 give haClose 11 and haOpen 11,
            // leaving low 8 and high 14. A next bar of 12, 13, 11, 12 gives haClose 12 and haOpen
            // 11, and since low 11 is not below 11, the low becomes 11.
            float haClose = (open + high + low + close)/4;

            float haOpen = oc2;
            float haHigh = high;
            float haLow = low;

            // the low becomes the smallest of low, haOpen and haClose
            if(!((low < haOpen) && (low < haClose))){
                haLow = (oc2 <= low && oc2 <= haClose) ? oc2 : haClose;
            }
            // the high becomes the largest of high, haOpen and haClose
            if(!((high > haOpen) && (high > haClose))){
                haHigh = (oc2 >= high && oc2 >= haClose) ? oc2 : haClose;
            }

             TCDValueDataPoint haOpenDataPoint =
                     new TCDValueDataPoint(openDataSeries.getDateAtIndex(index),haOpen);
             TCDValueDataPoint haHighDataPoint =
                     new TCDValueDataPoint(highDataSeries.getDateAtIndex(index),haHigh);
             TCDValueDataPoint haLowDataPoint =
                     new TCDValueDataPoint(lowDataSeries.getDateAtIndex(index),haLow);
             TCDValueDataPoint haCloseDataPoint =
                     new TCDValueDataPoint(closeDataSeries.getDateAtIndex(index),haClose);
             TCDValueDataPoint haVolumeDataPoint =
                     new TCDValueDataPoint(closeDataSeries.getDateAtIndex(index),volumeDataSeries.getValueAtIndex(index));

            haOpenDataPoints.add(haOpenDataPoint);
            haHighDataPoints.add(haHighDataPoint);
            haLowDataPoints.add(haLowDataPoint);
            haCloseDataPoints.add(haCloseDataPoint);
            haVolumeDataPoints.add(haVolumeDataPoint);

            // These feed the next bar's open, so each output open depends on every earlier output
            // bar, not only on the raw previous bar.
            currentOpen = haOpen;
            currentClose = haClose;
        }

        TCDValueDataPointsDataSeries haOpenDataSeries = new TCDValueDataPointsDataSeries(haOpenDataPoints);
        TCDValueDataPointsDataSeries haHighDataSeries = new TCDValueDataPointsDataSeries(haHighDataPoints);
        TCDValueDataPointsDataSeries haLowDataSeries = new TCDValueDataPointsDataSeries(haLowDataPoints);
        TCDValueDataPointsDataSeries haCloseDataSeries = new TCDValueDataPointsDataSeries(haCloseDataPoints);
        TCDValueDataPointsDataSeries haVolumeDataSeries = new TCDValueDataPointsDataSeries(haVolumeDataPoints);

        // Each output series takes the name of its input, so only the values differ from the
        // originals.
        haCloseDataSeries.setSerieName(closeDataSeries.getSeriesName());
        haOpenDataSeries.setSerieName(openDataSeries.getSeriesName());
        haHighDataSeries.setSerieName(highDataSeries.getSeriesName());
        haLowDataSeries.setSerieName(lowDataSeries.getSeriesName());
        haVolumeDataSeries.setSerieName(volumeDataSeries.getSeriesName());

        heikenAshi.put(".open",haOpenDataSeries);
        heikenAshi.put(".high",haHighDataSeries);
        heikenAshi.put(".low",haLowDataSeries);
        heikenAshi.put(".close",haCloseDataSeries);
        heikenAshi.put(".volume",haVolumeDataSeries);

        return heikenAshi;
    }
}
