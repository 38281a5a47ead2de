/*
 * Draws each visible data point of a bar series as a filled rectangle and maps taps back onto
 * those rectangles. The rising and falling sticks each own a Paint: the setters load the stick's
 * border style into that paint once, and draw loads the stick's fill into the same paint for every
 * rectangle. The index range comes from getFirstDrawIndex and the master series' last visible
 * index. Positions come from the chart's date scale and the panel's y scale. Sticks are saved to
 * and restored from JSON under the rising and falling keys, next to the base plot's own fields.
 */
package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.scales.TCDDateScale;
import com.zentenex.TradingChartDesigner.core.scales.TCDYScalePanel;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDLineBreakPlot extends TCDBarSeriesPlot {

    public Paint risingPaint = new Paint();
    public Paint fallingPaint = new Paint();

    /**
     * Reused for every rectangle in draw so that no RectF is allocated per data point. Its
     * contents are only meaningful during that loop.
     */
    public final RectF stickRect = new RectF();

    public TCDLineBreak risingStick;
    public TCDLineBreak fallingStick;

    public static final String TCDLINE_BREAK_PLOT_FALLING_STICK_KEY = "falling_style";
    public static final String TCDLINE_BREAK_PLOT_RISING_STICK_KEY = "rising_style";

    /**
     * The close series serves as both the close and the master series. A key absent from the map
     * gives a null series.
     */
    public TCDLineBreakPlot(Map<String, TCDDataSeries> tcdDataSeriesMap)
    {
        this(tcdDataSeriesMap.get(".open"),
                tcdDataSeriesMap.get(".high"),
                tcdDataSeriesMap.get(".low"),
                tcdDataSeriesMap.get(".close"),
                tcdDataSeriesMap.get(".close")
                );
    }

    public TCDLineBreakPlot(TCDDataSeries openDataSeries, TCDDataSeries highDataSeries, TCDDataSeries lowDataSeries, TCDDataSeries closeDataSeries, TCDDataSeries masterDataSeries) {
        this(openDataSeries, highDataSeries, lowDataSeries, closeDataSeries, masterDataSeries, TCDLineBreak.greenStick(), TCDLineBreak.redStick());
    }

    /**
     * A null stick is skipped, and its field keeps its current value, which is null for a new
     * plot.
     */
    public TCDLineBreakPlot(TCDDataSeries openDataSeries, TCDDataSeries highDataSeries, TCDDataSeries lowDataSeries, TCDDataSeries closeDataSeries, TCDDataSeries masterDataSeries, TCDLineBreak risingStick, TCDLineBreak fallingStick) {
        super(openDataSeries, highDataSeries, lowDataSeries, closeDataSeries, masterDataSeries);

        if(fallingStick != null)
            setFallingStick(fallingStick);

        if(risingStick != null)
            setRisingStick(risingStick);
    }

    /**
     * Both stick keys are required here: getJSONObject throws JSONException if either is absent.
     */
    public TCDLineBreakPlot(JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        setRisingStick(new TCDLineBreak(jsonObject.getJSONObject(TCDLINE_BREAK_PLOT_RISING_STICK_KEY)));
        setFallingStick(new TCDLineBreak(jsonObject.getJSONObject(TCDLINE_BREAK_PLOT_FALLING_STICK_KEY)));

    }

    @Override
    public JSONObject toJSONObject() throws JSONException {

        JSONObject jsonObject = super.toJSONObject();

        jsonObject.put(TCDLINE_BREAK_PLOT_FALLING_STICK_KEY, fallingStick.toJSONObject());
        jsonObject.put(TCDLINE_BREAK_PLOT_RISING_STICK_KEY, risingStick.toJSONObject());

        jsonObject.put("plot_type", "line_break_plot");

        return jsonObject;
    }

    @Override
    public void draw(Canvas canvas) {
        TCDDataSeries masterDataSeries = this.masterDataSeries;

        int firstDrawIndex = getFirstDrawIndex();
        // Integer.MAX_VALUE from getFirstDrawIndex means there is nothing to draw.
        if(firstDrawIndex == Integer.MAX_VALUE)
            return;

        int lastVisibleIndex = masterDataSeries.getLastVisibleIndex();

        TCDDataSeries highDataSeries = this.highDataSeries;
        TCDDataSeries closeDataSeries = this.closeDataSeries;
        TCDDataSeries lowDataSeries = this.lowDataSeries;

        TCDDateScale dateScale = getPanel().getChart().getDateScale();
        TCDYScalePanel yScalePanel = getPanel().getYScalePanel();

        float sticksBodyWidthHalf = 0;

        // The body width is a quarter of the column width: a 20 px column gives a half-width of 20
        // / 2 / 2 = 5, so each rectangle is 10 px wide. Without mono-spaced columns the half-width
        // stays 0, and each rectangle has zero width.
        if(dateScale.hasMonoSpacedColumns()){
            float columnWidth = (float) (dateScale.getWidthOfColumnAtIndex(firstDrawIndex) / 2.0);
            sticksBodyWidthHalf = columnWidth / 2;
        }



        for (int i = firstDrawIndex; i <= lastVisibleIndex; i++) {

            float closePrice = closeDataSeries.getValueAtIndex(i);
            // The value named openPrice is read from the high series, so each rectangle spans from
            // the high value to the low value.
            float openPrice = highDataSeries.getValueAtIndex(i);
            float low = lowDataSeries.getValueAtIndex(i);

            float xLoc = dateScale.getXLocationOfDataPointAtIndex(i);

            float highY = yScalePanel.getYPointAtValue(openPrice);
            float lowY = yScalePanel.getYPointAtValue(low);

            // Left and right are centred on the data point's x. Top is the low value's y and
            // bottom is the high value's y.
            stickRect.set(xLoc - sticksBodyWidthHalf, lowY, xLoc + sticksBodyWidthHalf, highY);

            // The rising fill is chosen only when the close equals the high series value. Every
            // other case, including a NaN close (NaN never compares equal), uses the falling fill.
            if(closePrice == openPrice) {

                risingStick.getBodyFillStyle().applySettings(risingPaint, stickRect);
                canvas.drawRect(stickRect, risingPaint);
            }
            else {

                fallingStick.getBodyFillStyle().applySettings(fallingPaint, stickRect);
                canvas.drawRect(stickRect, fallingPaint);
            }

        }

    }

    /**
     * Runs two hit tests in order: first a vertical line from the low value to the high value at
     * the point's x, then a rectangle spanning the open and close values. Either hit notifies
     * listeners with the index and returns true.
     */
    @Override
    public boolean handleTapGesture(TCDTapGesture tapEvent) {

        TCDDataSeries masterDataSeries = this.masterDataSeries;

        PointF point = new PointF(tapEvent.getMotionEvent().getX(), tapEvent.getMotionEvent().getY());

        int tappedIndex = getPanel().getChart().getDateScale().getIndexOfDataPointAtXLocation(point.x, masterDataSeries);

        // Integer.MAX_VALUE means no data point lies under the tap's x.
        if(tappedIndex == Integer.MAX_VALUE)
            return false;

        TCDDataSeries closeDataSeries = this.closeDataSeries;

        float openP = highDataSeries.getValueAtIndex(tappedIndex);
        float lowP = lowDataSeries.getValueAtIndex(tappedIndex);


        TCDYScalePanel yScalePanel = getPanel().getYScalePanel();

        float yOpenLoc = yScalePanel.getYPointAtValue(openP);
        float yLowLoc = yScalePanel.getYPointAtValue(lowP);

        float xLoc = getPanel().getChart().getDateScale().getXLocationOfDataPointAtIndex(tappedIndex);
        PointF lowLoc = new PointF(xLoc, yLowLoc);
        PointF openLoc = new PointF(xLoc, yOpenLoc);


        /*
         |   Peak Detection
         */
        if(TCDGeometry.StxPointIsNearLine(point, lowLoc, openLoc)) {
            this.notifyPlotTappedOnDataPointAtIndex(tappedIndex);
            return true;
        }

        /*
         |   Body Detection
         */
        float dataSeriesHigh = openDataSeries.getValueAtIndex(tappedIndex);
        float dataSeriesLow = closeDataSeries.getValueAtIndex(tappedIndex);

        float bodyHighY = yScalePanel.getYPointAtValue(dataSeriesHigh);
        float bodyLowY = yScalePanel.getYPointAtValue(dataSeriesLow);
        float bodyWidth = (float) getPanel().getChart().getDateScale().getWidthOfColumnAtIndex(tappedIndex);
        // at least 5 pixels so that thin columns remain tappable
        float bodyWidthHalf = Math.max(bodyWidth / 2, 5.0f) / 2;

        float beginX = xLoc - bodyWidthHalf;
        float endX = xLoc + bodyWidthHalf;

        // These are opposite corners of the body rectangle: the left edge at the open value's y
        // and the right edge at the close value's y.
        PointF ptrHighLoc = new PointF(beginX, bodyHighY);
        PointF ptrLowLoc = new PointF(endX, bodyLowY);

        if(TCDGeometry.TCDPointIsNearRect(point, ptrHighLoc, ptrLowLoc)){
            notifyPlotTappedOnDataPointAtIndex(tappedIndex);
            return true;
        }

        return false;

    }

    /**
     * Replaces the given stick's body fill with a new solid fill in the green stick colour. Any
     * fill passed in is therefore discarded, and the caller's object is modified. The border style
     * is applied to risingPaint here; draw later applies the fill to the same paint.
     */
    public void setRisingStick(TCDLineBreak risingStick) {
        TCDFillStyle fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillStyle.setColor(TCDLineBreak.greenStick().getBodyFillStyle().getColor());

        risingStick.setBodyFillStyle(fillStyle);
        risingStick.getBodyBorderLineStyle().applySettings(risingPaint);

        this.risingStick = risingStick;

    }

    /**
     * Works like setRisingStick, but uses the red stick colour and fallingPaint.
     */
    public void setFallingStick(TCDLineBreak fallingStick) {
        TCDFillStyle fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillStyle.setColor(TCDLineBreak.redStick().getBodyFillStyle().getColor());
        fallingStick.setBodyFillStyle(fillStyle);

        fallingStick.getBodyBorderLineStyle().applySettings(fallingPaint);

        this.fallingStick = fallingStick;
    }

    public TCDLineBreak getRisingStick() {
        return risingStick;
    }

    public TCDLineBreak getFallingStick() {
        return fallingStick;
    }
}
