package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Canvas;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.utils.MinMaxResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class to manage plot with only one dataseries.
 */
public class TCDSingleSeriePlot extends TCDPlot {
    /***
     * Reference to the data series used to render the visual content of this plot
     */
    public TCDDataSeries dataSeries;

    /**
     * Constructor
     * Important: the same data serie is used to expose minimum and maximum values properties.
     * @param dataSeries reference to the data series attached to this plot, cannot be nil
     */
    public TCDSingleSeriePlot(TCDDataSeries dataSeries) {
        // The same series serves as both the data series and the master, which sets the time
        // frame.
        this(dataSeries, dataSeries);
    }

    /**
     * Constructor
     * Important: the same data serie is used to expose minimum and maximum values properties.
     * @param serie reference to the data series attached to this plot, cannot be nil
     * @param masterSerie reference to the master serie, defining the time frame of the data
     */
    public TCDSingleSeriePlot(TCDDataSeries serie,
                              TCDDataSeries masterSerie) {
        // The master goes to TCDPlot; the plotted series is kept here.
        super(masterSerie);

        this.dataSeries = serie;
    }

    /**
     * JSON Deserializer
     * @param jsonRepresentation reference to a JSONObject instance, cannot be nil
     * @throws JSONException JSONException
     */
    public TCDSingleSeriePlot(JSONObject jsonRepresentation) throws JSONException {
        // dataSeries stays null until setDataseries is called.
        super(jsonRepresentation);
    }

    public TCDDataSeries getDataSeries() {
        return this.dataSeries;
    }

    public void setDataseries(TCDDataSeries dataseries) {
        this.dataSeries = dataseries;
    }

    /* Abstract methods implementation --------------------------------------------------------- */

    @Override
    public MinMaxResult autoscaled() {

        // Here, we need to compute the minimum and maximum value in the visible area
        return this.dataSeries.getMinMaxValues(this.masterDataSeries.getVisibleRange());
    }

    @Override
    public int getFirstDrawIndex() {
        // The first draw index is computed on the plotted series, not on the master.
        return super.getFirstDrawIndexInDataSerie(getDataSeries());
    }

    @Override
    public ArrayList<TCDDataSeries> getDataSeriesArray() {
        // A new single-element list is built on each call.
        ArrayList<TCDDataSeries> result = new ArrayList<TCDDataSeries>();
        result.add(this.getDataSeries());
        return result;
    }

    /**
     * This draws nothing; subclasses supply the rendering.
     */
    @Override
    public void draw(Canvas canvas) {
        // To override
    }
}
