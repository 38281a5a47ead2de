package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.utils.MinMaxResult;
import com.zentenex.TradingChartDesigner.utils.Range;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the open, high, low, close and volume series. draw does nothing here; subclasses render.
 */
public class TCDBarSeriesPlot extends TCDPlot {

    /**
     * The open series.
     */
    @Nullable
    public TCDDataSeries openDataSeries;
    /**
     * The high series.
     */
    @Nullable
    public TCDDataSeries highDataSeries;
    /**
     * The low series.
     */
    @Nullable
    public TCDDataSeries lowDataSeries;
    /**
     * The close series.
     */
    @Nullable
    public TCDDataSeries closeDataSeries;

    /**
     * The volume series.
     */
    @Nullable
    public TCDDataSeries volumeDataSeries;

    /**
     * A plot for the high, low, open, close and volume series.
     *
     * @param dataSeries A Map of high, low, open, close and volume series.
     */
    public TCDBarSeriesPlot(@NonNull Map<String, TCDDataSeries> dataSeries) {

        // A missing key yields a null series. The close series also serves as the master series.
        this(dataSeries.get(".open"),
                dataSeries.get(".high"),
                dataSeries.get(".low"),
                dataSeries.get(".close"),
                dataSeries.get(".volume"),
                dataSeries.get(".close"));

    }


    /**
     * A plot for the high, low, open, close and volume series.
     *
     * @param openDataSeries      The open data series.
     * @param highDataSeries      The high data series.
     * @param lowDataSeries       The low data series.
     * @param closeDataSeries     The close data series.
     * @param volumeDataSeries    The volume data series.
     * @param masterDataSeries The data series for the visible range of the x-axis.
     */
    public TCDBarSeriesPlot(@Nullable TCDDataSeries openDataSeries, @Nullable TCDDataSeries highDataSeries, @Nullable TCDDataSeries lowDataSeries, @Nullable TCDDataSeries closeDataSeries, @Nullable TCDDataSeries volumeDataSeries, @Nullable TCDDataSeries masterDataSeries) {
        super(masterDataSeries);

        this.openDataSeries = openDataSeries;
        this.highDataSeries = highDataSeries;
        this.lowDataSeries = lowDataSeries;
        this.closeDataSeries = closeDataSeries;
        this.volumeDataSeries = volumeDataSeries;
    }


    /**
     * A plot for the high, low, open, close and volume series.
     *
     * @param openDataSeries   The open data series.
     * @param highDataSeries   The high data series.
     * @param lowDataSeries    The low data series.
     * @param closeDataSeries  The close data series.
     * @param volumeDataSeries The volume data series.
     */
    public TCDBarSeriesPlot(@Nullable TCDDataSeries openDataSeries, @Nullable TCDDataSeries highDataSeries, @Nullable TCDDataSeries lowDataSeries, @Nullable TCDDataSeries closeDataSeries, @Nullable TCDDataSeries volumeDataSeries) {

        // Uses the close series as the master series.
        this(openDataSeries, highDataSeries, lowDataSeries, closeDataSeries, volumeDataSeries, closeDataSeries );
    }


    /**
     * Series fields are not read from JSON here and remain null.
     */
    public TCDBarSeriesPlot(@NonNull JSONObject object) throws JSONException {
        super(object);
    }

    @NonNull
    @Override
    public MinMaxResult autoscaled() {

        // The visible range of the master series drives both lookups, so all series must cover its
        // indices.
        Range range = this.masterDataSeries.getVisibleRange();

        MinMaxResult minValues = this.lowDataSeries.getMinMaxValues(range);
        MinMaxResult maxValues = this.highDataSeries.getMinMaxValues(range);

        // The vertical range spans the lowest low to the highest high. Validity is decided by the
        // minimum alone.
        float maxValue = Float.valueOf(maxValues.Max);
        float minValue = Float.valueOf(minValues.Min);
        boolean isValid = !Double.isNaN(minValue);

        return new MinMaxResult(maxValue, minValue, isValid);
    }

    @Override
    public int getFirstDrawIndex() {
        // Drawing starts from the close series.
        return super.getFirstDrawIndexInDataSerie(this.closeDataSeries);
    }

    /**
     * Get an ArrayList of the data series in this TCDBarSeriesPlot.
     *
     * @return The open, high, low, close and volume data series.
     */
    @NonNull
    @Override
    public ArrayList<TCDDataSeries> getDataSeriesArray() {

        // The order is fixed as open, high, low, close, volume. Entries may be null.
        ArrayList<TCDDataSeries> series = new ArrayList<>();
        series.add(this.openDataSeries);
        series.add(this.highDataSeries);
        series.add(this.lowDataSeries);
        series.add(this.closeDataSeries);
        series.add(this.volumeDataSeries);

        return series;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

    }
}
