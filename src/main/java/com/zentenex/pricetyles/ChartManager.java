/*
 * Base for the per-style chart managers: it holds a map of five parallel OHLCV point series keyed
 * ".open", ".high", ".low", ".close" and ".volume", a plot, and one bar-count listener. Subclasses
 * build their plot in the constructor and implement updateDataSeries(TABar). They do this by
 * calling the map-based updateDataSeries, which overwrites the bar with the same date or appends a
 * new one, and then passing the change in point count to the listener. Static mergeDataSeries and
 * the window builder serve styles that derive their own series, such as Kagi and Heiken Ashi.
 */
package com.zentenex.pricetyles;

import android.util.Log;

import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.datapoints.TCDValueDataPoint;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.enums.PriceStyle;
import com.zentenex.tasdk.misc.TABar;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public abstract class ChartManager {

    /**
     * Raw bars, one series per key. The code indexes all five lists at the same position, so they
     * must stay the same length and aligned index by index.
     */
    public Map<String, TCDDataSeries> mDataSeries;

    /**
     * Called with the new close count minus the old one, for example 1 after a bar is appended.
     */
    public interface  OnChangeBarsCount {
        void changed(int num);
    }

    public interface SetPriceStyleCallback {
        void done();

        void fail();
    }

    /**
     * Only one listener is held: adding replaces any earlier one, and removing sets the field to
     * null, which every shown update checks before calling it.
     */
    public OnChangeBarsCount sChangeBarsCountListener;

    /**
     * Plot that each subclass creates in its constructor over the series it draws.
     */
    public TCDPlot mPlot;

    public ChartManager(Map<String, TCDDataSeries> dataSeriesMap) {
        this.mDataSeries = dataSeriesMap;
    }

    /**
     * Replaces the contents of old's five point lists with the points of newMap's lists. Each list
     * is cleared and the new points are appended by reference, so afterwards both maps hold the
     * same point objects. Both maps need all five keys holding TCDValueDataPointsDataSeries, or
     * the cast or the getDataPoints call throws. KagiManager uses this to refresh the series
     * objects its plot was given without swapping them for new ones.
     */
    public static void mergeDataSeries(Map<String, TCDDataSeries> old, Map<String, TCDDataSeries> newMap) {

        ArrayList<TCDValueDataPoint> oldOpen = ((TCDValueDataPointsDataSeries) old.get(".open")).getDataPoints();
        ArrayList<TCDValueDataPoint> oldHigh = ((TCDValueDataPointsDataSeries) old.get(".high")).getDataPoints();
        ArrayList<TCDValueDataPoint> oldLow = ((TCDValueDataPointsDataSeries) old.get(".low")).getDataPoints();
        ArrayList<TCDValueDataPoint> oldClose = ((TCDValueDataPointsDataSeries) old.get(".close")).getDataPoints();
        ArrayList<TCDValueDataPoint> oldVolume = ((TCDValueDataPointsDataSeries) old.get(".volume")).getDataPoints();

        ArrayList<TCDValueDataPoint> newOpen = ((TCDValueDataPointsDataSeries) newMap.get(".open")).getDataPoints();
        ArrayList<TCDValueDataPoint> newHigh = ((TCDValueDataPointsDataSeries) newMap.get(".high")).getDataPoints();
        ArrayList<TCDValueDataPoint> newLow = ((TCDValueDataPointsDataSeries) newMap.get(".low")).getDataPoints();
        ArrayList<TCDValueDataPoint> newClose = ((TCDValueDataPointsDataSeries) newMap.get(".close")).getDataPoints();
        ArrayList<TCDValueDataPoint> newVolume = ((TCDValueDataPointsDataSeries) newMap.get(".volume")).getDataPoints();

        oldOpen.clear();
        oldHigh.clear();
        oldLow.clear();
        oldClose.clear();
        oldVolume.clear();

        oldOpen.addAll(newOpen);
        oldHigh.addAll(newHigh);
        oldLow.addAll(newLow);
        oldClose.addAll(newClose);
        oldVolume.addAll(newVolume);
    }

    public abstract void restoreUserPreferences(String s);
    public abstract String saveUserPreferences();

    public void addOnChangeBarsCountListener(OnChangeBarsCount listener) {
        sChangeBarsCountListener = listener;
    }

    public void removeOnChangeBarsCountListener() {
        sChangeBarsCountListener = null;
    }

    public abstract Map<String, TCDDataSeries> getCurrentDataSeries();

    /**
     * Entry point for a new or updated bar. It returns this so that calls can be chained.
     */
    public abstract ChartManager updateDataSeries(TABar bar);

    public abstract PriceStyle getPriceStyle();

    /**
     * Upserts one bar by date, matching on the open series from the newest end and stopping at the
     * first equal date, so with duplicate dates only the latest is touched. A match overwrites
     * high, low, close and volume at that index but keeps the stored open. With no match, one
     * point per series is appended. Example: stored dates 10:00 and 10:01 with an incoming 10:01
     * bar rewrite index 1, while a 10:02 bar makes every list three long.
     */
    public void updateDataSeries(Map<String, TCDDataSeries> dataSeriesMap, TABar bar) {

        ArrayList<TCDValueDataPoint> open = ((TCDValueDataPointsDataSeries) dataSeriesMap.get(".open")).getDataPoints();
        ArrayList<TCDValueDataPoint> high = ((TCDValueDataPointsDataSeries) dataSeriesMap.get(".high")).getDataPoints();
        ArrayList<TCDValueDataPoint> low = ((TCDValueDataPointsDataSeries) dataSeriesMap.get(".low")).getDataPoints();
        ArrayList<TCDValueDataPoint> close = ((TCDValueDataPointsDataSeries) dataSeriesMap.get(".close")).getDataPoints();
        ArrayList<TCDValueDataPoint> volume = ((TCDValueDataPointsDataSeries) dataSeriesMap.get(".volume")).getDataPoints();



        // Probe for the contains test below. Whether it is found depends on how TCDValueDataPoint
        // defines equality.
        TCDValueDataPoint currentOApoint = TCDValueDataPoint.create(bar.getDate(), (float) bar.getOpen());

        // If contains succeeds but no stored date equals the bar's date, this branch neither
        // changes nor appends anything.
        if (open.contains(currentOApoint)) {

            for (int i = open.size() - 1; i >= 0; i--) {

                // The index found in the open list is reused for the other four lists, which is
                // why they have to stay aligned.
                if (open.get(i).getDate().compareTo(bar.getDate()) == 0) {

                    Log.d("DEBUG", "In CHARTSTOK onserver update: " + bar.getDate());

                    TCDValueDataPoint currentHpoint = high.get(i);
                    TCDValueDataPoint currentLpoint = low.get(i);
                    TCDValueDataPoint currentCpoint = close.get(i);
                    TCDValueDataPoint currentVpoint = volume.get(i);

                    currentHpoint.setValue((float) bar.getHigh());
                    currentLpoint.setValue((float) bar.getLow());
                    currentCpoint.setValue((float) bar.getClose());
                    currentVpoint.setValue((float) bar.getVolume());

                    break;

                }

            }

        } else {

            // Records whether the backward search found this date, so that a new bar is appended
            // only when none matched.
            boolean update = false;

            for (int i = open.size() - 1; i >= 0; i--) {
                if (open.get(i).getDate().compareTo(bar.getDate()) == 0) {

                    update = true;

                    Log.d("DEBUG", "In CHARTSTOK onserver update: " + bar.getDate());

                    TCDValueDataPoint currentHpoint = high.get(i);
                    TCDValueDataPoint currentLpoint = low.get(i);
                    TCDValueDataPoint currentCpoint = close.get(i);
                    TCDValueDataPoint currentVpoint = volume.get(i);

                    currentHpoint.setValue((float) bar.getHigh());
                    currentLpoint.setValue((float) bar.getLow());
                    currentCpoint.setValue((float) bar.getClose());
                    currentVpoint.setValue((float) bar.getVolume());

                    break;

                }
            }

            if (!update) {

                Log.d("DEBUG", "In CHARTSTOK onserver NEW BAR: " + bar.getDate());

                // All five new points carry the bar's date, so the series stay aligned at the new
                // last index.
                TCDValueDataPoint o = TCDValueDataPoint.create(bar.getDate(), (float) bar.getOpen());
                TCDValueDataPoint h = TCDValueDataPoint.create(bar.getDate(), (float) bar.getHigh());
                TCDValueDataPoint l = TCDValueDataPoint.create(bar.getDate(), (float) bar.getLow());
                TCDValueDataPoint c = TCDValueDataPoint.create(bar.getDate(), (float) bar.getClose());
                TCDValueDataPoint v = TCDValueDataPoint.create(bar.getDate(), (float)bar.getVolume());

                open.add(o);
                high.add(h);
                low.add(l);
                close.add(c);
                volume.add(v);
            }

        }

    }

    /**
     * @param numEls - количество подсчитанных предыдущих баров
     */
    public Map<String, TCDDataSeries> getLastsElementsFromDataSeriesMap(Map<String, TCDDataSeries> dataSeriesMap, int numEls) throws IndexOutOfBoundsException{

        // Copies the last numEls bars into new point objects in five new lists, oldest first. The
        // index is the close count minus the remaining numEls, so with 10 bars and numEls 6 it
        // reads indexes 4 to 9. The close count sets the index for every series, so the other four
        // must be at least as long. A numEls above the count gives a negative index, the case
        // declared as IndexOutOfBoundsException. Zero or less yields five empty series.
        ArrayList<TCDValueDataPoint> newO = new ArrayList<TCDValueDataPoint>();
        ArrayList<TCDValueDataPoint> newH = new ArrayList<TCDValueDataPoint>();
        ArrayList<TCDValueDataPoint> newL = new ArrayList<TCDValueDataPoint>();
        ArrayList<TCDValueDataPoint> newC = new ArrayList<TCDValueDataPoint>();
        ArrayList<TCDValueDataPoint> newV = new ArrayList<TCDValueDataPoint>();

        while (numEls > 0) {
            TCDValueDataPoint newOPoint = TCDValueDataPoint.create(dataSeriesMap.get(".open").getDateAtIndex(
                            dataSeriesMap.get(".close").getCount() - numEls),
                    dataSeriesMap.get(".open").getValueAtIndex(
                            dataSeriesMap.get(".close").getCount() - numEls));
            TCDValueDataPoint newHPoint = TCDValueDataPoint.create(dataSeriesMap.get(".high").getDateAtIndex(
                            dataSeriesMap.get(".close").getCount() - numEls),
                    dataSeriesMap.get(".high").getValueAtIndex(
                            dataSeriesMap.get(".close").getCount() - numEls));
            TCDValueDataPoint newLPoint = TCDValueDataPoint.create(dataSeriesMap.get(".low").getDateAtIndex(
                            dataSeriesMap.get(".close").getCount() - numEls),
                    dataSeriesMap.get(".low").getValueAtIndex(
                            dataSeriesMap.get(".close").getCount() - numEls));
            TCDValueDataPoint newCPoint = TCDValueDataPoint.create(dataSeriesMap.get(".close").getDateAtIndex(
                            dataSeriesMap.get(".close").getCount() - numEls),
                    dataSeriesMap.get(".close").getValueAtIndex(
                            dataSeriesMap.get(".close").getCount() - numEls));
            TCDValueDataPoint newVPoint = TCDValueDataPoint.create(dataSeriesMap.get(".volume").getDateAtIndex(
                            dataSeriesMap.get(".close").getCount() - numEls),
                    dataSeriesMap.get(".volume").getValueAtIndex(
                            dataSeriesMap.get(".close").getCount() - numEls));

            newO.add(newOPoint);
            newH.add(newHPoint);
            newL.add(newLPoint);
            newC.add(newCPoint);
            newV.add(newVPoint);

            numEls--;
        }

        // The window's lists are new, so appending bars to it leaves dataSeriesMap's lists
        // unchanged.
        TCDValueDataPointsDataSeries ods = new TCDValueDataPointsDataSeries(newO);
        TCDValueDataPointsDataSeries hds = new TCDValueDataPointsDataSeries(newH);
        TCDValueDataPointsDataSeries lds = new TCDValueDataPointsDataSeries(newL);
        TCDValueDataPointsDataSeries cds = new TCDValueDataPointsDataSeries(newC);
        TCDValueDataPointsDataSeries vds = new TCDValueDataPointsDataSeries(newV);

        // Uses the same five keys, so the result can go anywhere a full OHLCV map is expected,
        // including back into updateDataSeries.
        Map<String, TCDDataSeries> dateSeriesMap = new TreeMap<String, TCDDataSeries>();
        dateSeriesMap.put(".open", ods);
        dateSeriesMap.put(".high", hds);
        dateSeriesMap.put(".low", lds);
        dateSeriesMap.put(".close", cds);
        dateSeriesMap.put(".volume", vds);

        return dateSeriesMap;
    }

    public abstract TCDPlot getPlot();

    /**
     * Replaces mPlot, which every getPlot override shown here returns.
     */
    public void setPlot(TCDPlot plot) {
        this.mPlot = plot;
    }

    /**
     * constructor model TABar and then convert in to Map<String, TCDDataSeries> for table chart
     */
    public Map<String, TCDDataSeries> convertTABarToMap(TABar bar) {
        // Each of the five series gets exactly one point dated bar.getDate(). The resulting map is
        // separate from mDataSeries.
        ArrayList<TCDValueDataPoint> open = new ArrayList<>();
        ArrayList<TCDValueDataPoint> high = new ArrayList<>();
        ArrayList<TCDValueDataPoint> low = new ArrayList<>();
        ArrayList<TCDValueDataPoint> close = new ArrayList<>();
        ArrayList<TCDValueDataPoint> volume = new ArrayList<>();

        TCDValueDataPoint currentOpen = new TCDValueDataPoint(bar.getDate(), (float) bar.getOpen());
        TCDValueDataPoint currentHigh = new TCDValueDataPoint(bar.getDate(), (float) bar.getHigh());
        TCDValueDataPoint currentLow = new TCDValueDataPoint(bar.getDate(), (float) bar.getLow());
        TCDValueDataPoint currentClose = new TCDValueDataPoint(bar.getDate(), (float) bar.getClose());
        TCDValueDataPoint currentVolume = new TCDValueDataPoint(bar.getDate(), (float) bar.getVolume());

        open.add(currentOpen);
        high.add(currentHigh);
        low.add(currentLow);
        close.add(currentClose);
        volume.add(currentVolume);

        TCDValueDataPointsDataSeries closeDS = new TCDValueDataPointsDataSeries(close);
        TCDValueDataPointsDataSeries openDS = new TCDValueDataPointsDataSeries(open);
        TCDValueDataPointsDataSeries highDS = new TCDValueDataPointsDataSeries(high);
        TCDValueDataPointsDataSeries lowDS = new TCDValueDataPointsDataSeries(low);
        TCDValueDataPointsDataSeries volumeDS = new TCDValueDataPointsDataSeries(volume);

        Map<String, TCDDataSeries> dataSeries = new TreeMap<>();
        dataSeries.put(".open", openDS);
        dataSeries.put(".high", highDS);
        dataSeries.put(".low", lowDS);
        dataSeries.put(".close", closeDS);
        dataSeries.put(".volume", volumeDS);

        return dataSeries;
    }


}
