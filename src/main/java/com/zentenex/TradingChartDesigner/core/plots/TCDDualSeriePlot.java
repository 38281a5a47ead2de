/*
 * Holds two data series for plots that treat them as one. It supplies the y range over both
 * series, a first draw index taken from the first series, and a list of both series, while its
 * draw paints nothing.
 */
package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Canvas;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.utils.MinMaxResult;
import com.zentenex.TradingChartDesigner.utils.Range;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDDualSeriePlot extends TCDPlot {
    public TCDDataSeries dataSeriesFirst;
    public TCDDataSeries dataSeriesSecond;

    public TCDDualSeriePlot(TCDDataSeries dataSeriesFirst, TCDDataSeries dataSeriesSecond) {
        // Without an explicit master, the first series is used as master.
        this(dataSeriesFirst, dataSeriesSecond, dataSeriesFirst);
    }

    public TCDDualSeriePlot(TCDDataSeries dataSeriesFirst, TCDDataSeries dataSeriesSecond, TCDDataSeries masterDataSeries) {
        super(masterDataSeries);
        this.dataSeriesFirst = dataSeriesFirst;
        this.dataSeriesSecond = dataSeriesSecond;
    }

    public TCDDualSeriePlot(JSONObject jsonObject) throws JSONException {
        // Only base fields are read here, so both series stay null until setDataseries is called.
        super(jsonObject);
    }

    public TCDDataSeries getDataSeriesFirst() {
        return dataSeriesFirst;
    }

    public TCDDataSeries getDataSeriesSecond() {
        return dataSeriesSecond;
    }

    public void setDataseries(TCDDataSeries dataSeriesFirst, TCDDataSeries dataSeriesSecond) {
        this.dataSeriesFirst = dataSeriesFirst;
        this.dataSeriesSecond = dataSeriesSecond;
    }

    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public MinMaxResult autoscaled() {
        // Both series are measured over the master's visible range, so the master decides which
        // indices count.
        Range visibleRange = this.masterDataSeries.getVisibleRange();

        MinMaxResult minMaxFirst = this.dataSeriesFirst.getMinMaxValues(visibleRange);
        MinMaxResult minMaxSecond = this.dataSeriesSecond.getMinMaxValues(visibleRange);

        // Example: first min 2 max 8 and second min 5 max 12 give max 12 and min 2; Math.max and
        // Math.min return NaN if either argument is NaN.
        float maxValue = Math.max(minMaxFirst.Max, minMaxSecond.Max);
        float minValue = Math.min(minMaxFirst.Min, minMaxSecond.Min);

        // The third argument is true only when the second series' minimum is not NaN.
        return new MinMaxResult(maxValue, minValue, !Double.isNaN(minMaxSecond.Min));
    }

    @Override
    public int getFirstDrawIndex() {
        // Only the first series decides where drawing starts.
        return super.getFirstDrawIndexInDataSerie(getDataSeriesFirst());
    }

    @Override
    public ArrayList<TCDDataSeries> getDataSeriesArray() {
        // Each call builds a new list with the first series, then the second.
        ArrayList<TCDDataSeries> array = new ArrayList<>();
        array.add(getDataSeriesFirst());
        array.add(getDataSeriesSecond());

        return array;
    }

}
