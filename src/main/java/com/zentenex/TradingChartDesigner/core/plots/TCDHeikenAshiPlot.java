package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.scales.TCDDateScale;
import com.zentenex.TradingChartDesigner.core.scales.TCDYScalePanel;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draws one Heiken Ashi stick per visible index: a wick from high to low and a body between open
 * and close. A close at or above the open uses the rising style; otherwise the falling style is
 * used.
 */
public class TCDHeikenAshiPlot extends TCDBarSeriesPlot {

    /**
     * A bunch of constants defined for JSONExport methods
     */
    public static final String TCDHEIKEN_ASHI_PLOT_FALLING_KEY = "falling_stick";
    public static final String TCDHEIKEN_ASHI_PLOT_RISING_KEY = "rising_stick";
    public static final String TCDHEIKEN_ASHI_PLOT_MIN_WIDTH_KEY = "min_stick_width";
    public static final float DEFAULT_MIN_WIDTH = 2.0f;
    // plot members
    public TCDHeikenAshi fallingStick;  //the style of the falling heiken ashi stick
    public TCDHeikenAshi risingStick; //the style of the rising heiken ashi stick
    // cached paints
    public final Paint risingDojiPaint = new Paint();
    public final Paint fallingDojiPaint = new Paint();
    public final Paint risingWickPaint = new Paint();
    public final Paint fallingWickPaint = new Paint();
    public final Paint risingBodyPaint = new Paint();
    public final Paint fallingBodyPaint = new Paint();
    public float stickMinWidth; //the minimum width of the real body used for the tap gesture hot zone
    //base rect
    public final RectF bodyRect = new RectF();

    /**
     * Creates a new Plot for HeikenAshi data from a dictionary of OHLC data series.
     * The close series is also used as the master data series.
     *
     * @param TClOCDSeries TCLOCDSeries dictionary
     */
    public TCDHeikenAshiPlot(Map<String, TCDDataSeries> TClOCDSeries) {
        // The map is read by the ".open", ".high", ".low" and ".close" keys, and a missing key
        // passes a null series on. The close series is passed twice because it also serves as the
        // master series.
        this(TClOCDSeries.get(".open"),
                TClOCDSeries.get(".high"),
                TClOCDSeries.get(".low"),
                TClOCDSeries.get(".close"),
                TClOCDSeries.get(".close"));
    }
    
    /**
     * Creates a new plot with the provided datasries
     *
     * @param openSeries       the dataseries of the open price
     * @param highSeries       the dataseries of the max price
     * @param lowSeries        the dataseries of the low price
     * @param closeSeries      the dataseries of the close price
     * @param masterDataSeries the master dataseries
     */
    public TCDHeikenAshiPlot(TCDDataSeries openSeries, TCDDataSeries highSeries, TCDDataSeries lowSeries, TCDDataSeries closeSeries, TCDDataSeries masterDataSeries) {
        this(openSeries, highSeries, lowSeries, closeSeries, masterDataSeries, null, null);
    }

    /**
     * Sets the style of the stick when its close price is less than its open price
     */
    public void setFallingStick(TCDHeikenAshi stick) {
        // The falling doji paint only takes the shadow style when the stick is set. The draw pass
        // does not re-apply it, so later edits to the style do not reach doji lines.
        fallingStick = stick;
        if (stick != null)
            stick.getShadowLineStyle().applySettings(fallingDojiPaint);
    }
    
    /**
     * Creates a new plot with the provided datasries
     *
     * @param openSeries       the dataseries of the open price
     * @param highSeries       the dataseries of the max price
     * @param lowSeries        the dataseries of the low price
     * @param closeSeries      the dataseries of the close price
     * @param masterDataSeries the master dataseries
     * @param risingStick      the style of the rising stick, or null for the default green stick
     * @param fallingStick     the style of the falling stick, or null for the default red stick
     */
    public TCDHeikenAshiPlot(TCDDataSeries openSeries, TCDDataSeries highSeries, TCDDataSeries lowSeries, TCDDataSeries closeSeries, TCDDataSeries masterDataSeries,
                             TCDHeikenAshi risingStick, TCDHeikenAshi fallingStick) {
        super(openSeries, highSeries, lowSeries, closeSeries, masterDataSeries);

        // A null style falls back to the default red stick. It goes through the setter so the doji
        // paint is initialised.
        if (fallingStick == null)
            fallingStick = TCDHeikenAshi.redStick();
        setFallingStick(fallingStick);

        if (risingStick == null)
            risingStick = TCDHeikenAshi.greenStick();
        setRisingStick(risingStick);

        // This value only sizes the tap hot zone and does not change the drawing.
        stickMinWidth = DEFAULT_MIN_WIDTH;
    }

    /**
     * Creates a new plot object from a JSONObject
     *
     * @param json a JSON Object
     * @throws JSONException if some of parameters are not exist
     */
    public TCDHeikenAshiPlot(JSONObject json) throws JSONException {
        super(json);
        // The falling, rising and min width keys are all required, and a missing one throws
        // JSONException.
        setFallingStick(new TCDHeikenAshi(json.getJSONObject(TCDHEIKEN_ASHI_PLOT_FALLING_KEY)));
        setRisingStick(new TCDHeikenAshi(json.getJSONObject(TCDHEIKEN_ASHI_PLOT_RISING_KEY)));
        stickMinWidth = (float) json.getDouble(TCDHEIKEN_ASHI_PLOT_MIN_WIDTH_KEY);
    }

    /* (non-Javadoc)
     * @see com.zentenex.TradingChartDesigner.core.plots.TCDBarSeriesPlot#toJSONObject()
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        
        // Both sticks must be non-null here, because their styles are exported without a null
        // check.
        json.put(TCDHEIKEN_ASHI_PLOT_FALLING_KEY,getFallingStick().toJSONObject());
        json.put(TCDHEIKEN_ASHI_PLOT_RISING_KEY,getRisingStick().toJSONObject());
        json.put(TCDHEIKEN_ASHI_PLOT_MIN_WIDTH_KEY,stickMinWidth);
        
        // This is written after the superclass export, so it replaces any plot_type the superclass
        // wrote.
        json.put("plot_type","heiken_ashi_plot");

        return json;
    }

    /* (non-Javadoc)
     * @see com.zentenex.TradingChartDesigner.core.plots.TCDBarSeriesPlot#draw(android.graphics.Canvas)
     */
    @Override
    public void draw(Canvas canvas) {
        TCDDataSeries openSeries, highSeries, lowSeries, closeSeries, series;
        int fromIdx, toIdx, i;
        TCDDateScale scale;
        TCDYScalePanel yScalePanel;
        float xLoc, width, xLoc1, xLoc2, y, openY, hightY, lowY, closeY, fPadding, lineThick;
        float openValue, highValue, lowValue, closeValue;
        TCDHeikenAshi stick;
        boolean higherThanOpen;

        series = masterDataSeries;
        fromIdx = getFirstDrawIndex();

        // Integer.MAX_VALUE from getFirstDrawIndex means there is nothing to draw.
        if (fromIdx == Integer.MAX_VALUE) // no value to draw
            return;

        toIdx = series.getLastVisibleIndex();
        openSeries = openDataSeries;
        highSeries = highDataSeries;
        lowSeries = lowDataSeries;
        closeSeries = closeDataSeries;

        scale = getPanel().getChart().getDateScale();
        yScalePanel = this.getPanel().getYScalePanel();

        width = fPadding = 0.0f;
        // Width comes from the first visible column only and is reused for every stick. With
        // variable-width columns, width, padding and line thickness all stay 0. For example, a 20
        // px column gives width 10 and fPadding 5, so the body spans xLoc-5 to xLoc+5.
        if (scale.hasMonoSpacedColumns()) {
            width = (float) (scale.getWidthOfColumnAtIndex(fromIdx) / 2.0);
            fPadding = width / 2.0f;
        }

        // Line thickness is a fifth of the body width, 2 px for a 10 px body. It is written into
        // the shared stick styles on every draw.
        lineThick = width / 5.0f;
        getRisingStick().getBodyBorderLineStyle().setWidth(lineThick);
        getRisingStick().getShadowLineStyle().setWidth(lineThick);
        getFallingStick().getShadowLineStyle().setWidth(lineThick);
        getFallingStick().getBodyBorderLineStyle().setWidth(lineThick);

        //update wick paints

        getRisingStick().getShadowLineStyle().applySettings(risingWickPaint);
        // The paints are refreshed after the widths change so they carry this frame's line
        // thickness.
        getRisingStick().getBodyBorderLineStyle().applySettings(risingBodyPaint);
        getFallingStick().getShadowLineStyle().applySettings(fallingWickPaint);
        getFallingStick().getBodyBorderLineStyle().applySettings(fallingBodyPaint);

        //paint
        i = fromIdx;
        while (i <= toIdx) {
            openValue = openSeries.getValueAtIndex(i);
            highValue = highSeries.getValueAtIndex(i);
            lowValue = lowSeries.getValueAtIndex(i);
            closeValue = closeSeries.getValueAtIndex(i);

            xLoc = scale.getXLocationOfDataPointAtIndex(i);

            openY = yScalePanel.getYPointAtValue(openValue);
            hightY = yScalePanel.getYPointAtValue(highValue);
            lowY = yScalePanel.getYPointAtValue(lowValue);
            closeY = yScalePanel.getYPointAtValue(closeValue);

            // An equal open and close counts as rising.
            higherThanOpen = closeValue >= openValue;


            stick = (higherThanOpen) ? getRisingStick() : getFallingStick();
            Paint wick = (higherThanOpen) ? risingWickPaint : fallingWickPaint;
            // The wick is drawn before the body so the body covers the part of the wick between
            // open and close.
            canvas.drawLine(xLoc, hightY, xLoc, lowY, wick);

            if (openY == closeY) { //doji
                xLoc1 = xLoc - fPadding;
                xLoc2 = xLoc + fPadding;
                Paint paint = (higherThanOpen) ? risingDojiPaint : fallingDojiPaint;
                canvas.drawLine(xLoc1, openY, xLoc2, openY, paint);
            } else { //real body
                xLoc1 = xLoc - fPadding;

                // Screen y grows downward, so the rectangle's bottom is the larger y. For a rising
                // stick with openY 120 and closeY 100, the body runs from top 100 to bottom 120.
                y = (higherThanOpen) ? openY : closeY;
                bodyRect.set(xLoc1, y - Math.abs(openY - closeY), xLoc1 + width, y);

                // The fill is drawn before the border so the outline stays visible. Either part is
                // skipped when its style is null.
                if (stick.getBodyFillStyle() != null) {
                    stick.getBodyFillStyle().applySettings(((higherThanOpen) ? risingBodyPaint : fallingBodyPaint), bodyRect);
                    canvas.drawRect(bodyRect, ((higherThanOpen) ? risingBodyPaint : fallingBodyPaint));
                }
                if (stick.getBodyBorderLineStyle() != null) {
                    stick.getBodyBorderLineStyle().applySettings(((higherThanOpen) ? risingBodyPaint : fallingBodyPaint));
                    canvas.drawRect(bodyRect, ((higherThanOpen) ? risingBodyPaint : fallingBodyPaint));
                }
            }

            i++;
        }

    }

    /**
     * Returns the minimum width of the real body
     */
    public float getStickMinWidth() {
        return stickMinWidth;
    }

    /**
     * If the stick real body is low the area of hot zone for tap gesture is not good. With this min width value
     * it is possible to specifiy a minimum size of the real body
     * when the real body is too low. Useful for tap gesture. <b>The drawing is not influenced or modified</b>
     *
     * @param value the new minimum real body width size
     */
    public void setStickMinWidth(float value) {
        // No range check is made, and the value only affects handleTapGesture.
        stickMinWidth = value;
    }

    /* (non-Javadoc)
     * @see com.zentenex.TradingChartDesigner.core.plots.TCDBarSeriesPlot#handleTapGesture(com.zentenex.TradingChartDesigner.utils.TCDTapGesture)
     */
    @Override
    public boolean handleTapGesture(TCDTapGesture gesture) {
        TCDDataSeries highSeries, lowSeries, openSeries, closeSeries;
        TCDDateScale scale;
        TCDYScalePanel yScalePanel;
        float highValue, lowValue, openValue, closeValue;
        float highY, lowY;
        float xLoc, openY, closeY, padding;
        PointF pressPoint;
        int result;

        pressPoint = new PointF(gesture.getMotionEvent().getX(), gesture.getMotionEvent().getY());

        scale = this.getPanel().getChart().getDateScale();

        // Integer.MAX_VALUE means no data point lies under the tap.
        result = scale.getIndexOfDataPointAtXLocation(pressPoint.x, this.masterDataSeries);

        if (result == Integer.MAX_VALUE)
            return false;

        openSeries = openDataSeries;
        closeSeries = closeDataSeries;
        highSeries = highDataSeries;
        lowSeries = lowDataSeries;

        highValue = highSeries.getValueAtIndex(result);
        lowValue = lowSeries.getValueAtIndex(result);

        yScalePanel = this.getPanel().getYScalePanel();

        highY = yScalePanel.getYPointAtValue(highValue);
        lowY = yScalePanel.getYPointAtValue(lowValue);

        // The wick is tested first, so a tap near it reports the index without reading open and
        // close.
        xLoc = scale.getXLocationOfDataPointAtIndex(result);

        // check for a tap on the wick of the bar
        if (TCDGeometry.StxPointIsNearLine(pressPoint, new PointF(xLoc, lowY), new PointF(xLoc, highY))) {
            notifyPlotTappedOnDataPointAtIndex(result);
            return true;
        }

        // check for a tap on the body
        openValue = openSeries.getValueAtIndex(result);
        closeValue = closeSeries.getValueAtIndex(result);

        openY = yScalePanel.getYPointAtValue(openValue);
        closeY = yScalePanel.getYPointAtValue(closeValue);

        // The hot zone half-width is max(column / 2, stickMinWidth) / 2. A 20 px column gives
        // max(10, 2) / 2 = 5, matching the drawn body. A 2 px column gives max(1, 2) / 2 = 1, so
        // the zone is 2 px wide instead of 1.
        padding = Math.max((float) scale.getWidthOfColumnAtIndex(result) / 2.0f, stickMinWidth) / 2.0f;
        if (TCDGeometry.TCDPointIsNearRect(pressPoint, new PointF(xLoc - padding, openY), new PointF(xLoc + padding, closeY))) {
            notifyPlotTappedOnDataPointAtIndex(result);
            return true;
        }

        // The tap was near neither the wick nor the body of that index.
        return false;
    }

    /**
     * Returns the style of the stick when its close price is less than its open price
     */
    public TCDHeikenAshi getFallingStick() {
        return fallingStick;
    }

    /**
     * Returns the style of the stick when its close price is higher than or equal to its open price
     */
    public TCDHeikenAshi getRisingStick() {
        return risingStick;
    }

    /**
     * Sets the style of the stick when its close price is higher than or equal to its open price
     */
    public void setRisingStick(TCDHeikenAshi stick) {
        risingStick = stick;
        if (stick != null)
            stick.getShadowLineStyle().applySettings(risingDojiPaint);
    }
}
