/*
 * Draws open-high-low-close data as candlesticks and decides whether a tap lands on one, using the
 * four price series and the master series held by the parent plot. Each data point is drawn with
 * one of two TCDCandlestick style sets: the rising set when close is at least open, and the
 * falling set otherwise. The candle setters copy each set's shadow style into the paint used for
 * flat candles. On every pass, draw resets the line widths from the column width and reapplies the
 * shadow and border styles to their paints. Both style sets and the minimum candle width are saved
 * to and loaded from JSON alongside the parent's fields.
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
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDCandlestickPlot extends TCDBarSeriesPlot {

    public static final String TCDCANDLESTICKPLOT_FALLING_CANDLE_KEY = "falling_candle";
    public static final String TCDCANDLESTICKPLOT_RISING_CANDLE_KEY = "rising_candle";
    public static final String TCDCANDLESTICKPLOT_MIN_CANDLE_WIDTH_KEY = "min_candle_width";

    /**
     * Default to least width to use when zooming out
     *
     */
    public static final float StxCandlestickDefaultMinWidth = 2f;

    public TCDCandlestick fallingCandle;
    public TCDCandlestick risingCandle;
    /**
     * Used only for candles whose open and close land on the same y. These paints are configured
     * in setRisingCandle and setFallingCandle, not in draw.
     */
    public final Paint risingPaint = new Paint();
    public final Paint fallingPaint = new Paint();
    /**
     * This paint and the three below it are reconfigured at the start of every draw call.
     */
    public final Paint risingShadowPaint = new Paint();
    public final Paint fallingShadowPaint = new Paint();
    public final Paint risingBorderPaint = new Paint();
    public final Paint fallingBorderPaint = new Paint();
    /**
     * Shared by rising and falling bodies, and set again from the candle's fill style just before
     * each body is filled.
     */
    public final Paint bodyFillPaint = new Paint();
    /**
     * Within this class it is read only by handleTapGesture, where it sets the smallest width of
     * the tap hit area; draw sizes candles from the column width instead.
     */
    public float candleMinWidth;
    /**
     * One rectangle is reused for every body rather than allocating a new one for each candle.
     */
    public final RectF bodyRect = new RectF();

    public TCDCandlestickPlot(Map<String, TCDDataSeries> dataSeriesCollection){
        // Series are looked up by the keys .open, .high, .low and .close, and the close series
        // also serves as the master. A missing key passes null through.
        this(dataSeriesCollection.get(".open"),
                dataSeriesCollection.get(".high"),
                dataSeriesCollection.get(".low"),
                dataSeriesCollection.get(".close"),
                dataSeriesCollection.get(".close"));
    }

    public TCDCandlestickPlot(TCDDataSeries openDataSeries, TCDDataSeries highDataSeries, TCDDataSeries lowDataSeries, TCDDataSeries closeDataSeries, TCDDataSeries masterDataSeries){
        this(openDataSeries, highDataSeries, lowDataSeries, closeDataSeries, masterDataSeries, null, null);
    }

    public TCDCandlestickPlot(TCDDataSeries openDataSeries, TCDDataSeries highDataSeries, TCDDataSeries lowDataSeries, TCDDataSeries closeDataSeries, TCDDataSeries masterDataSeries, TCDCandlestick risingCandle, TCDCandlestick fallingCandle){
        super(openDataSeries, highDataSeries, lowDataSeries, closeDataSeries, masterDataSeries);

        // Any candle argument left null is replaced by the red or green default. candleMinWidth is
        // set to 2 only inside this branch.
        if(this.fallingCandle == null && this.risingCandle == null){
            if(fallingCandle == null)
                fallingCandle = TCDCandlestick.redCandleStick();

            this.setFallingCandle(fallingCandle);

            if(risingCandle == null)
                risingCandle = TCDCandlestick.greenCandleStick();

            this.setRisingCandle(risingCandle);

            candleMinWidth = StxCandlestickDefaultMinWidth;
        }
    }

    public TCDCandlestickPlot(JSONObject jsonObj) throws JSONException {
        super(jsonObj);

        // All three keys are required, and a missing one makes getJSONObject or getDouble throw
        // JSONException.
        this.setFallingCandle(new TCDCandlestick(jsonObj.getJSONObject(TCDCANDLESTICKPLOT_FALLING_CANDLE_KEY)));
        this.setRisingCandle(new TCDCandlestick(jsonObj.getJSONObject(TCDCANDLESTICKPLOT_RISING_CANDLE_KEY)));
        this.candleMinWidth = (float) jsonObj.getDouble(TCDCANDLESTICKPLOT_MIN_CANDLE_WIDTH_KEY);
    }

    /**
     * @return {JSONObject}
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();

        // Both candles must be set here, because their toJSONObject is called without a null
        // check.
        jsonObject.put(TCDCANDLESTICKPLOT_FALLING_CANDLE_KEY, this.getFallingCandle().toJSONObject());
        jsonObject.put(TCDCANDLESTICKPLOT_RISING_CANDLE_KEY, this.getRisingCandle().toJSONObject());
        jsonObject.put(TCDCANDLESTICKPLOT_MIN_CANDLE_WIDTH_KEY, this.candleMinWidth);
        // This is written after the parent's fields, so it replaces any plot_type value that
        // super.toJSONObject put.
        jsonObject.put("plot_type", "candlestick_plot");

        return jsonObject;
    }

    /**
     * Draw the plot in the bounds given the graphics context.
     * The graphics context is already setup for drawing into the plot rectangle.
     *
     * @param canvas
     */
    @Override
    public void draw(Canvas canvas) {

        TCDDataSeries masterDataSeries = this.masterDataSeries;
        int firstIndex;
        int lastIndex;

        // A first draw index of Integer.MAX_VALUE means there is nothing to draw.
        if((firstIndex = this.getFirstDrawIndex()) == Integer.MAX_VALUE)
            return;

        lastIndex = masterDataSeries.getLastVisibleIndex();

        TCDDataSeries openDataSeries = this.openDataSeries;
        TCDDataSeries highDataSeries = this.highDataSeries;
        TCDDataSeries lowDataSeries = this.lowDataSeries;
        TCDDataSeries closeDataSeries = this.closeDataSeries;

        float delta = 0;
        float x;
        float openPrice;
        float highPrice;
        float lowPrice;
        float closePrice;
        float sx = 0;
        float sopy;
        float shipy;
        float slopy;
        float scy;
        float pLeft;
        float pRight;
        float pTop;

        TCDDateScale dateScale = this.getPanel().getChart().getDateScale();
        TCDYScalePanel yScalePanel = this.getPanel().getYScalePanel();

        /** Set line width to be a ratio of column width */
        if(dateScale.hasMonoSpacedColumns()){
            // The body is half a column wide, and sx, its half-width, is a quarter of a column, so
            // the body runs from x - sx to x + sx. For a 20 px column, delta is 10, sx is 5 and
            // lineWidth is 2. Without mono-spaced columns, delta and sx stay 0.
            delta = (float)(dateScale.getWidthOfColumnAtIndex(firstIndex) / 2.0);
            sx = delta/2f;
        }

        float lineWidth = delta/5f;

        // The widths are written into the candles' own style objects, so they persist there and
        // appear in later JSON output. These calls expect both candles to have shadow and border
        // styles.
        this.risingCandle.getBodyBorderLineStyle().setWidth(lineWidth);
        this.risingCandle.getShadowLineStyle().setWidth(lineWidth);
        this.fallingCandle.getShadowLineStyle().setWidth(lineWidth);
        this.fallingCandle.getBodyBorderLineStyle().setWidth(lineWidth);

        this.risingCandle.getShadowLineStyle().applySettings(this.risingShadowPaint);
        this.risingCandle.getBodyBorderLineStyle().applySettings(this.risingBorderPaint);
        this.fallingCandle.getShadowLineStyle().applySettings(this.fallingShadowPaint);
        this.fallingCandle.getBodyBorderLineStyle().applySettings(this.fallingBorderPaint);

        /** Draw entire column vertical lines */
        for (int i=firstIndex; i<=lastIndex; i++){

            openPrice = openDataSeries.getValueAtIndex(i);
            highPrice = highDataSeries.getValueAtIndex(i);
            lowPrice = lowDataSeries.getValueAtIndex(i);
            closePrice = closeDataSeries.getValueAtIndex(i);

            x = dateScale.getXLocationOfDataPointAtIndex(i);
            sopy = yScalePanel.getYPointAtValue(openPrice);
            shipy = yScalePanel.getYPointAtValue(highPrice);
            slopy = yScalePanel.getYPointAtValue(lowPrice);
            scy = yScalePanel.getYPointAtValue(closePrice);

            // A candle with equal open and close counts as rising.
            boolean isRising = (closePrice >= openPrice);
            TCDCandlestick candlestick = (isRising)? this.getRisingCandle():this.getFallingCandle();
            Paint shadowPaint = (isRising)? this.risingShadowPaint: this.fallingShadowPaint;

            /** Draw Low High Line in All Cases */
            canvas.drawLine(x, shipy, x, slopy, shadowPaint);

            /** Draw open/close depending of what kind of price change */
            if(sopy == scy){
                /** Simply draw the horizontal line for open/close is equal */
                pLeft = x - sx;
                // A flat candle is drawn as a horizontal line from x - sx to x + sx. Its paint was
                // set from the shadow style when the candle was assigned, so it carries the width
                // that style had at that time, not the width set above.
                pRight = x + sx;
                canvas.drawLine(pLeft, sopy, pRight, sopy, ((isRising)?risingPaint:fallingPaint));
            }
            else{
                /** Draw a Filled Rect from Open to Close */
                pLeft = x - sx;
                // The bottom edge is the open y for rising candles and the close y for falling
                // ones, and the top is that y minus the gap. If higher prices map to smaller y, a
                // rising candle with open at y 100 and close at y 80 gets top 100 - 20 = 80, so
                // the body spans exactly from close to open.
                pTop = ((isRising)? sopy: scy) - Math.abs(sopy - scy);

                // The right edge is pLeft + delta, which is x + sx, the same half-width that
                // handleTapGesture uses for its hit area.
                this.bodyRect.set(pLeft, pTop, pLeft + delta, ((isRising)? sopy: scy));

                // The fill is drawn before the border so that the outline stays on top of the
                // body.
                if(candlestick.getBodyFillStyle() != null){
                    candlestick.getBodyFillStyle().applySettings(this.bodyFillPaint, this.bodyRect);
                    canvas.drawRect(this.bodyRect, this.bodyFillPaint);
                }

                if(candlestick.getBodyBorderLineStyle() != null){
                    TCDLineStyle lineStyle = candlestick.getBodyBorderLineStyle();
                    // The border style was already applied before the loop and is applied again
                    // here to the paint for this candle's direction.
                    lineStyle.applySettings(((isRising)?this.risingBorderPaint:this.fallingBorderPaint));
                    canvas.drawRect(this.bodyRect, ((isRising)?this.risingBorderPaint:this.fallingBorderPaint));
                }
            }
        }
    }

    /**
     * @return {float} candleMinWidth {get:set}
     *
     */
    public float getCandleMinWidth() {
        return this.candleMinWidth;
    }
    public void setCandleMinWidth(float candleMinWidth) {
        this.candleMinWidth = candleMinWidth;
    }

    /**
     * Handle tap plot gesture, and notify the delegate
     *
     * @param gesture
     * @return Return TRUE if handled at the plot, FALSE otherwise
     */
    @Override
    public boolean handleTapGesture(TCDTapGesture gesture) {
        // A tap hits a data point if it is near the high-low line at that point's x, or, failing
        // that, near the body rectangle between the open and close y.
        PointF locationInView = new PointF(gesture.getMotionEvent().getX(), gesture.getMotionEvent().getY());
        int hitIndex;

        hitIndex = this.getPanel().getChart().getDateScale().getIndexOfDataPointAtXLocation(locationInView.x, this.masterDataSeries);
        // Integer.MAX_VALUE means no data point lies under the tap's x.
        if(hitIndex == Integer.MAX_VALUE)
            //! hit Index didn't found
            return false;

        TCDDataSeries openDataSeries = this.openDataSeries;
        TCDDataSeries highDataSeries = this.highDataSeries;
        TCDDataSeries lowDataSeries = this.lowDataSeries;
        TCDDataSeries closeDataSeries = this.closeDataSeries;

        float x;
        float openYPoint;
        float lowYPoint;
        float highYPoint;
        float closeYPoint;
        float deltaX;
        float minX;
        float maxX;
        float minY;
        float maxY;

        highYPoint = this.getPanel().getYScalePanel().getYPointAtValue(highDataSeries.getValueAtIndex(hitIndex));
        lowYPoint = this.getPanel().getYScalePanel().getYPointAtValue(lowDataSeries.getValueAtIndex(hitIndex));

        x = this.getPanel().getChart().getDateScale().getXLocationOfDataPointAtIndex(hitIndex);

        if(TCDGeometry.StxPointIsNearLine(locationInView, new PointF(x, lowYPoint), new PointF(x, highYPoint))){
            this.notifyPlotTappedOnDataPointAtIndex(hitIndex);
            return true;
        }

        openYPoint = this.getPanel().getYScalePanel().getYPointAtValue(openDataSeries.getValueAtIndex(hitIndex));
        closeYPoint = this.getPanel().getYScalePanel().getYPointAtValue(closeDataSeries.getValueAtIndex(hitIndex));

        // The hit half-width is a quarter of the column width, but never less than half of
        // candleMinWidth. A 20 px column gives max(10, 2) / 2 = 5, which matches the body drawn by
        // draw, while a 2 px column gives max(1, 2) / 2 = 1.
        deltaX = Math.max((float) this.getPanel().getChart().getDateScale().getWidthOfColumnAtIndex(hitIndex) / 2f, this.candleMinWidth) / 2f;
        minX = x - deltaX;
        maxX = x + deltaX;

        // The open and close y are passed as corners in that order, whichever of the two is higher
        // on screen.
        minY = openYPoint;
        maxY = closeYPoint;

        if(TCDGeometry.TCDPointIsNearRect(locationInView, new PointF(minX, minY), new PointF(maxX, maxY))){
            this.notifyPlotTappedOnDataPointAtIndex(hitIndex);
            return true;
        }

        return false;
    }

    /**
     * @return {TCDCandlestick}: {get:set}
     */
    public TCDCandlestick getFallingCandle() {
        return this.fallingCandle;
    }
    public void setFallingCandle(TCDCandlestick candle) {
        // Copies the shadow style into fallingPaint for flat falling candles, so a non-null candle
        // must have a shadow style. Passing null clears the candle and leaves the paint unchanged.
        this.fallingCandle = candle;

        if(this.fallingCandle != null)
            this.fallingCandle.getShadowLineStyle().applySettings(this.fallingPaint);
    }

    /**
     * @return {TCDCandlestick}: {get:set}
     */
    public TCDCandlestick getRisingCandle() {
        return this.risingCandle;
    }
    public void setRisingCandle(TCDCandlestick candle) {
        // Does the same for the rising side, configuring risingPaint from the candle's shadow
        // style.
        this.risingCandle = candle;

        if(this.risingCandle != null)
            this.risingCandle.getShadowLineStyle().applySettings(this.risingPaint);
    }

}
