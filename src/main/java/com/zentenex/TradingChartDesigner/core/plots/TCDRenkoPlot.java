package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.scales.TCDDateScale;
import com.zentenex.TradingChartDesigner.core.scales.TCDYScalePanel;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A concrete and very simple implementation of a plot which draws Renko bricks, one per data point, spanning the
 * low and the high value of the point. Rising and falling bricks are rendered with their own {@link TCDRenko} style.
 *
 * @see TCDRenko
 */
public class TCDRenkoPlot extends TCDBarSeriesPlot{

    // JSON keys
    public static final String TCD_RENKO_PLOT_FALLING_BRICK_KEY = "falling_brick";
    public static final String TCD_RENKO_PLOT_RISING_BRICK_KEY = "rising_brick";

    // Public constants
    public static final float TCD_BRICK_MIN_WIDTH = 2f;
    public static final float DEFAULT_MIN_WIDTH = 2f;

    // Internal data structures
    public TCDRenko fallingBrick;
    public TCDRenko risingBrick;
    /**
     * These objects are shared by every brick and every draw call, and draw overwrites them for
     * each data point.
     */
    public final Paint risingPaint = new Paint();
    public final Paint fallingPaint = new Paint();
    public final RectF brickRect = new RectF();

    /**
     * Creates a new instance of the receiver object using the series found in the specified map. The close series
     * is used as the master data series.
     *
     * @param dataSeriesMap a non-null map with at least the open, high, low and close series.
     */
    public TCDRenkoPlot(Map<String,TCDDataSeries> dataSeriesMap) {
        // The close series is passed twice, once as close values and once as the master series
        // that drives the date scale indexes. Map.get returns null for an absent key, and that
        // null reaches the superclass as it is.
        this(
                dataSeriesMap.get(".open"),
                dataSeriesMap.get(".high"),
                dataSeriesMap.get(".low"),
                dataSeriesMap.get(".close"),
                dataSeriesMap.get(".close")
        );
    }

    /**
     * Creates a new instance of the receiver object using the specified series and the default bricks.
     *
     * @param openDataSeries the non-null open series of values
     * @param highDataSeries the non-null high series of values
     * @param lowDataSeries  the non-null low series of values
     * @param closeDataSeries  the non-null close series of values
     * @param masterDataSeries master data series.
     */
    public TCDRenkoPlot(TCDDataSeries openDataSeries, TCDDataSeries highDataSeries, TCDDataSeries lowDataSeries,
                        TCDDataSeries closeDataSeries, TCDDataSeries masterDataSeries) {
        this(openDataSeries, highDataSeries, lowDataSeries, closeDataSeries, masterDataSeries, null, null);
    }

    /**
     * Creates a new instance of the receiver object using the specified series and brick objects.
     *
     * @param openDataSeries the non-null open series of values
     * @param highDataSeries the non-null high series of values
     * @param lowDataSeries  the non-null low series of values
     * @param closeDataSeries  the non-null close series of values
     * @param masterDataSeries master data series.
     * @param risingBrick the Renko with which to render the rising brick, can be null
     * @param fallingBrick the Renko with which to render the falling brick, can be null
     */
    public TCDRenkoPlot(TCDDataSeries openDataSeries, TCDDataSeries highDataSeries, TCDDataSeries lowDataSeries,
                        TCDDataSeries closeDataSeries, TCDDataSeries masterDataSeries, TCDRenko risingBrick,
                        TCDRenko fallingBrick) {
        super(openDataSeries, highDataSeries, lowDataSeries, closeDataSeries, masterDataSeries);

        // Bricks are set through the setters so that the matching paint also receives the brick's
        // body fill settings. A null brick falls back to the red falling and green rising
        // defaults.
        if(fallingBrick == null){
            fallingBrick = TCDRenko.redBrick();
        }
        setFallingBrick(fallingBrick);

        if(risingBrick == null){
            risingBrick = TCDRenko.greenBrick();
        }
        setRisingBrick(risingBrick);
    }

    /**
     * Creates a new instance of the receiver object using the specified JSON object.
     *
     * @param dictionary a dictionary defining a saved TCDRenkoPlot object.
     *
     * @throws JSONException when any key is missing in the JSON object parameter.
     */
    public TCDRenkoPlot(JSONObject dictionary) throws JSONException {
        super(dictionary);

        // Both brick keys are required, because getJSONObject throws JSONException when a key is
        // absent or is not an object. toJSONObject writes the same two keys.
        this.setFallingBrick(new TCDRenko(dictionary.getJSONObject(TCD_RENKO_PLOT_FALLING_BRICK_KEY)));
        this.setRisingBrick(new TCDRenko(dictionary.getJSONObject(TCD_RENKO_PLOT_RISING_BRICK_KEY)));
    }

    /**
     * Returns this {@code TCDRenkoPlot} as a JSON object.
     *
     * @return the class rendered as JSON object.
     *
     * @throws JSONException when a problem occurs building the JSON object.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject result = super.toJSONObject();
        result.put(TCD_RENKO_PLOT_FALLING_BRICK_KEY, this.getFallingBrick().toJSONObject());
        result.put(TCD_RENKO_PLOT_RISING_BRICK_KEY, this.getRisingBrick().toJSONObject());
        // plot_type is put after super.toJSONObject(), so this value replaces any plot_type the
        // superclass wrote.
        result.put("plot_type", "renko_plot");
        return result;
    }

    /**
     * Called to render each plot once per display refresh call.
     *
     * @param canvas the graphics context on which one the entry will render.
     */
    @Override
    public void draw(Canvas canvas) {

        // Get data series derived pointers
        TCDDataSeries dataSeries = this.masterDataSeries;

        // Retrieves the first drawable index
        int fromIndex = this.getFirstDrawIndex();
        // Integer.MAX_VALUE means there is no drawable index. Nothing is drawn and only a debug
        // line is logged.
        if (fromIndex == Integer.MAX_VALUE){
            Log.d("Renko", "fromIndex = not found");
            return;
        }

        // Retrieves the last draw index
        int toIndex = dataSeries.getLastVisibleIndex();

        // Retrieves the chart's graphics and geometry objects
        TCDDateScale dateScale = this.getPanel().getChart().getDateScale();
        TCDYScalePanel yScalePanel = this.getPanel().getYScalePanel();

        // Evaluates the half width of a brick
        float tickWidth = 0f;
        // Bricks get a width only when columns are mono-spaced; otherwise tickWidth stays 0 and
        // every brick is drawn zero wide. tickWidth is the half width. For a column width of 20 it
        // is 20 / 2 / 2 = 5, so the brick spans x - 5 to x + 5, which is half the column.
        if (dateScale.hasMonoSpacedColumns()) {
            tickWidth = (float) (dateScale.getWidthOfColumnAtIndex(fromIndex) / 2.0) / 2f;
        }

        // Loops between the specified range of indexes
        for (int i = fromIndex; i <= toIndex; i++) {

            // Evaluates the X, high and low location of the value at the current index
            float x = dateScale.getXLocationOfDataPointAtIndex(i);
            float lowYValue = this.lowDataSeries.getValueAtIndex(i);
            float highYValue;
            // The high series is used whenever the master series has data. Otherwise the brick
            // collapses onto the low value.
            if (this.masterDataSeries.getCount() > 0) {
                highYValue = this.highDataSeries.getValueAtIndex(i);
            } else {
                highYValue = lowYValue;
            }

            // Evaluates whether the brick is rising
            boolean isPositive = (this.closeDataSeries.getValueAtIndex(i) > this.openDataSeries.getValueAtIndex(i));

            // Evaluates the low and high Y locations
            float minYLocation = yScalePanel.getYPointAtValue(lowYValue);
            float maxYLocation = yScalePanel.getYPointAtValue(highYValue);

            // Evaluates the brick rect
            brickRect.set(x - tickWidth, minYLocation, x + tickWidth, maxYLocation);
            // A brick counts as rising only when close is strictly above open. Equal open and
            // close are drawn with the falling brick.
            if (isPositive) {
                // The fill style is applied with the current brickRect before each drawRect, so
                // the paint is set up for each brick's own bounds.
                this.risingBrick.getBodyFillStyle().applySettings(risingPaint,brickRect);
                canvas.drawRect(brickRect, risingPaint);
            } else {
                this.fallingBrick.getBodyFillStyle().applySettings(fallingPaint,brickRect);
                canvas.drawRect(brickRect, fallingPaint);
            }

        }

    }

    /**
     * Called to notify the receiver when a single tap gesture occur over the panel on which it is set.
     *
     * @param recognizer the gesture recognizer which parsed the event.
     *
     * @return true if the plot will handle the gesture, false if it will be ignored.
     */
    @Override
    public boolean handleTapGesture(TCDTapGesture recognizer) {
        // Evaluates the tapped location
        PointF tapLocation = new PointF(recognizer.getMotionEvent().getX(),recognizer.getMotionEvent().getY());

        // Retrieves the index of the data point at the given location
        int index = this.getPanel().getChart().getDateScale().getIndexOfDataPointAtXLocation(tapLocation.x, this.masterDataSeries);
        // Integer.MAX_VALUE means no data point lies under the tapped x, so the tap is left to
        // others.
        if (index == Integer.MAX_VALUE) {
            return false;
        }

        // Retrieves data locations of the specified data point
        float highYValue = highDataSeries.getValueAtIndex(index);
        float lowYValue = lowDataSeries.getValueAtIndex(index);
        float openYValue = openDataSeries.getValueAtIndex(index);
        float closeYValue = closeDataSeries.getValueAtIndex(index);

        // Evaluates the tapped location and the bar stick and wicks
        float highY = this.getPanel().getYScalePanel().getYPointAtValue(highYValue);
        float lowY = this.getPanel().getYScalePanel().getYPointAtValue(lowYValue);
        float openY = this.getPanel().getYScalePanel().getYPointAtValue(openYValue);
        float closeY = this.getPanel().getYScalePanel().getYPointAtValue(closeYValue);
        float xLocation = this.getPanel().getChart().getDateScale().getXLocationOfDataPointAtIndex(index);

        // Checks if the user tapped over the bar stick
        PointF highLocation = new PointF(xLocation, highY);
        PointF lowLocation = new PointF(xLocation, lowY);
        // The first test checks the vertical low-to-high segment at the point's x.
        if (TCDGeometry.StxPointIsNearLine(tapLocation, lowLocation, highLocation)) {
            this.notifyPlotTappedOnDataPointAtIndex(index);
            return true;
        }

        // Checks if the user tapped over the bar open / close
        float barWidth = (Math.max((float) this.getPanel().getChart().getDateScale().getWidthOfColumnAtIndex(index) / 2f, TCD_BRICK_MIN_WIDTH) / 2f);
        // Open and close are opposite corners of the hit rectangle, with open on the left and
        // close on the right.
        PointF openLocation = new PointF(xLocation - barWidth, openY);
        PointF closeLocation = new PointF(xLocation + barWidth, closeY);
        if (TCDGeometry.TCDPointIsNearRect(tapLocation, openLocation, closeLocation)) {
            this.notifyPlotTappedOnDataPointAtIndex(index);
            return true;
        }

        return false;
    }

    // Getters and setters
    /**
     * Receiver's falling Renko brick.
     * @return the falling Renko brick object.
     */
    public TCDRenko getFallingBrick() {
        return fallingBrick;
    }

    /**
     * Sets the receiver's falling Renko brick.
     * @param aFallingBrick the new Renko brick to use.
     */
    public void setFallingBrick(TCDRenko aFallingBrick) {
        // A null brick is accepted and stored. draw reads both bricks for every visible point, so
        // both must be non-null by the time the plot is drawn.
        if (aFallingBrick != null) {
            aFallingBrick.getBodyFillStyle().applySettings(fallingPaint,rect);
        }
        this.fallingBrick = aFallingBrick;
    }

    /**
     * Rising Renko brick.
     * @return the rising Renko brick object.
     */
    public TCDRenko getRisingBrick() {
        return risingBrick;
    }

    /**
     * Sets receiver's rising Renko brick.
     * @param aRisingBrick the new Renko brick to use.
     */
    public void setRisingBrick(TCDRenko aRisingBrick) {
        this.risingBrick = aRisingBrick;
        if (aRisingBrick != null) {
            aRisingBrick.getBodyFillStyle().applySettings(risingPaint,rect);
        }
    }

}
