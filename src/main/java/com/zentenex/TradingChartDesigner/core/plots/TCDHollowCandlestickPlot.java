/*
 * Draws price bars as hollow candlesticks and turns taps into data-point notifications. The
 * constructors pick a rising and a falling candle style and copy each style's shadow line into a
 * line paint. draw() then walks the visible range. Each bar's colour comes from comparing its
 * close with the previous bar's close. Whether its body is filled comes from comparing its close
 * with its own open. handleTapGesture() maps the tap's x to a data index and then tests the tap
 * against that bar's wick line and against a widened body rectangle. The JSON constructor and
 * toJSONObject() read and write the same three keys.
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
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDHollowCandlestickPlot extends TCDBarSeriesPlot {
    public final static String TCDCANDLESTICKPLOT_RISING_CANDLE_KEY = "rising_candle";
    public final static String TCDCANDLESTICKPLOT_MIN_CANDLE_WIDTH_KEY = "min_candle_width";
    public final static String TCDCANDLESTICKPLOT_FALLING_CANDLE_KEY = "falling_candle";
    /**
     * Starting value for candleMinWidth; in the code shown, candleMinWidth only widens the tap
     * target in handleTapGesture, not the drawn body.
     */
    public static final float StxCandlestickDefaultMinWidth = 2;

    public TCDHollowCandlestick fallingCandle;
    public TCDHollowCandlestick risingCandle;
    public final Paint risingLinePaint = new Paint();
    public final Paint risingBorderPaint = new Paint();
    public final Paint risingWickPaint = new Paint();
    public final Paint fallingLinePaint = new Paint();
    public final Paint fallingWickPaint = new Paint();
    public final Paint fallingBorderPaint = new Paint();
    /**
     * One fill paint shared by every bar; it is reconfigured from the current candle's fill style
     * each time a body is filled.
     */
    public final Paint bodyFillPaint = new Paint();
    public float candleMinWidth;
    /**
     * Reused for every bar in draw() so no rectangle is allocated per bar; the wick lines are
     * drawn from its top and bottom edges.
     */
    public final RectF bodyRect = new RectF();

    /**
     * Expects the ".open", ".high", ".low" and ".close" entries, and the close series also serves
     * as the master series; an absent key yields a null series.
     */
    public TCDHollowCandlestickPlot(Map<String, TCDDataSeries> seriesDict) {
        this(seriesDict.get(".open"),
                seriesDict.get(".high"),
                seriesDict.get(".low"),
                seriesDict.get(".close"),
                seriesDict.get(".close"));
    }

    public TCDHollowCandlestickPlot(TCDDataSeries openSeries,
                                    TCDDataSeries highSeries,
                                    TCDDataSeries lowSeries,
                                    TCDDataSeries closeSeries,
                                    TCDDataSeries masterSeries) {
        this(openSeries, highSeries, lowSeries, closeSeries, masterSeries, null, null);
    }

    /**
     * Null candles are replaced by the red (falling) and green (rising) defaults before the
     * setters run, so both candle fields are non-null after construction.
     */
    public TCDHollowCandlestickPlot(TCDDataSeries openSeries,
                                    TCDDataSeries highSeries,
                                    TCDDataSeries lowSeries,
                                    TCDDataSeries closeSeries,
                                    TCDDataSeries masterSeries,
                                    TCDHollowCandlestick risingCandle,
                                    TCDHollowCandlestick fallingCandle) {
        super(openSeries, highSeries, lowSeries, closeSeries, masterSeries);
        if (fallingCandle == null) {
            fallingCandle = TCDHollowCandlestick.redCandleStick();
        }
        this.setFallingCandle(fallingCandle);
        if (risingCandle == null) {
            risingCandle = TCDHollowCandlestick.greenCandleStick();
        }
        this.setRisingCandle(risingCandle);
        this.candleMinWidth = StxCandlestickDefaultMinWidth;
    }


    /**
     * All three keys are required, because getJSONObject and getDouble throw JSONException when a
     * key is absent.
     */
    public TCDHollowCandlestickPlot(JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        TCDHollowCandlestick fallingCandle = new TCDHollowCandlestick(jsonObject.getJSONObject(TCDCANDLESTICKPLOT_FALLING_CANDLE_KEY));
        this.setFallingCandle(fallingCandle);
        TCDHollowCandlestick risingCandle = new TCDHollowCandlestick(jsonObject.getJSONObject(TCDCANDLESTICKPLOT_RISING_CANDLE_KEY));
        this.setRisingCandle(risingCandle);
        this.candleMinWidth = (float) jsonObject.getDouble(TCDCANDLESTICKPLOT_MIN_CANDLE_WIDTH_KEY);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();
        jsonObject.put(TCDCANDLESTICKPLOT_FALLING_CANDLE_KEY,
                this.getFallingCandle().toJSONObject());
        jsonObject.put(TCDCANDLESTICKPLOT_RISING_CANDLE_KEY,
                this.getRisingCandle().toJSONObject());
        jsonObject.put(TCDCANDLESTICKPLOT_MIN_CANDLE_WIDTH_KEY,
                this.candleMinWidth);
        jsonObject.put("plot_type",
                TCDHOLLOW_CANDLESTICK_PLOT_TYPE);
        return jsonObject;
    }

    @Override
    public void draw(Canvas canvas) {
        int firstIndex;

        TCDDataSeries masterSeries = this.masterDataSeries;
        firstIndex = this.getFirstDrawIndex();

        // Integer.MAX_VALUE signals that there is nothing to draw.
        if (firstIndex == Integer.MAX_VALUE) {
            return;
        }

        int lastIndex = masterSeries.getLastVisibleIndex();

        TCDDateScale dateScale = this.getPanel().getChart().getDateScale();
        TCDYScalePanel yScalePanel = this.getPanel().getYScalePanel();

        float candleWidth = 0.0f, shadowWidth = 0.0f;

        boolean hasMonoSpacedColumns = dateScale.hasMonoSpacedColumns();

        // The body is half the column width and the shadow offset is half the body; with a 20-px
        // column, candleWidth is 10 and shadowWidth is 5. Without mono-spaced columns, both values
        // stay 0.
        if (hasMonoSpacedColumns) {
            candleWidth = (float) (dateScale.getWidthOfColumnAtIndex(firstIndex) / 2.0);
            shadowWidth = candleWidth / 2.0f;
        }

        // Stroke width is a fifth of the body width, so 10 px gives 2 px. It is written into the
        // candles' own style objects on every draw.
        float candleStrokeWidth = candleWidth / 5.0f;

        this.risingCandle.getBodyBorderLineStyle().setWidth(candleStrokeWidth);
        this.risingCandle.getShadowLineStyle().setWidth(candleStrokeWidth);
        this.fallingCandle.getShadowLineStyle().setWidth(candleStrokeWidth);
        this.fallingCandle.getBodyBorderLineStyle().setWidth(candleStrokeWidth);

        // Wick and border paints are configured once per draw, after the widths are set, so every
        // bar in this pass shares them.
        this.risingCandle.getShadowLineStyle().applySettings(risingWickPaint);
        this.risingCandle.getBodyBorderLineStyle().applySettings(risingBorderPaint);
        this.fallingCandle.getShadowLineStyle().applySettings(fallingWickPaint);
        this.fallingCandle.getBodyBorderLineStyle().applySettings(fallingBorderPaint);

        float openValue, highValue, lowValue, closeValue;
        float xLocation, openY, highY, lowY, closeY;
        float previousCloseValue;

        // The first visible bar is compared with the bar just before it. At index 0 it is compared
        // with itself, so that bar counts as falling.
        if (firstIndex > 0) {
            previousCloseValue = this.closeDataSeries.getValueAtIndex(firstIndex - 1);
        } else {
            previousCloseValue = this.closeDataSeries.getValueAtIndex(firstIndex);
        }

        int valueCompare; // 0 equal; -1 less; 1 greater
        boolean isRisingBar;
        TCDHollowCandlestick currentCandleStick;

        for (int i = firstIndex; i <= lastIndex; i++) {

            openValue = this.openDataSeries.getValueAtIndex(i);
            highValue = this.highDataSeries.getValueAtIndex(i);
            lowValue = this.lowDataSeries.getValueAtIndex(i);
            closeValue = this.closeDataSeries.getValueAtIndex(i);

            xLocation = dateScale.getXLocationOfDataPointAtIndex(i);
            openY = yScalePanel.getYPointAtValue(openValue);
            highY = yScalePanel.getYPointAtValue(highValue);
            lowY = yScalePanel.getYPointAtValue(lowValue);
            closeY = yScalePanel.getYPointAtValue(closeValue);

            valueCompare = closeValue > openValue ? 1 : (closeValue == openValue ? 0 : -1);

            isRisingBar = false;


            // Rising means the close is above the previous close, whatever the bar's own open. An
            // equal close takes the falling style.
            if (closeValue > previousCloseValue) {
                isRisingBar = true;
            }
            if (isRisingBar) {
                currentCandleStick = this.getRisingCandle();
            } else {
                currentCandleStick = this.getFallingCandle();
            }

            // When open and close map to the same y, no body is drawn: only a horizontal line
            // candleWidth wide, e.g. from x-5 to x+5.
            if (openY == closeY) {
                float xDojiLeft = xLocation - shadowWidth;
                float xDojiRight = xLocation + shadowWidth;



                if (isRisingBar) {

                    canvas.drawLine(xDojiLeft, openY, xDojiRight, openY, this.risingLinePaint);
                } else {
                    canvas.drawLine(xDojiLeft, openY, xDojiRight, openY, this.fallingLinePaint);
                }

            } else {
                // The body is centred on xLocation: rLeft = x - candleWidth/2 and rRight = x +
                // candleWidth/2.
                float rLeft = xLocation - shadowWidth, rRight = rLeft + candleWidth;
                float rTop, rBottom;

                // When close is above open, open's y is used as the bottom edge; otherwise close's
                // y is. The top edge is then placed the open–close distance above it.
                if (valueCompare > 0) {
                    rBottom = openY;
                } else {
                    rBottom = closeY;
                }

                rTop = rBottom - Math.abs(openY - closeY);

                this.bodyRect.set(rLeft, rTop, rRight, rBottom);


                // Only candles that did not close above their open get a filled body
                if (valueCompare <= 0) {
                    if (currentCandleStick.getBodyFillStyle() != null) {
                        currentCandleStick.getBodyFillStyle().applySettings(this.bodyFillPaint, bodyRect);
                        canvas.drawRect(bodyRect, bodyFillPaint);
                    }
                }

                // The border is stroked for every non-doji bar, so a rising-close body with no
                // fill still shows its outline.
                if (currentCandleStick.getBodyBorderLineStyle() != null) {
                    currentCandleStick.getBodyBorderLineStyle().applySettings(isRisingBar ? risingBorderPaint : fallingBorderPaint);
                    canvas.drawRect(bodyRect, isRisingBar ? risingBorderPaint : fallingBorderPaint);
                }

                // The lower wick runs from the body's bottom edge to the low, and the upper wick
                // from its top edge to the high, both at the bar's x.
                canvas.drawLine(xLocation, this.bodyRect.bottom, xLocation, lowY,
                        isRisingBar ? risingWickPaint : fallingWickPaint);
                canvas.drawLine(xLocation, this.bodyRect.top, xLocation, highY,
                        isRisingBar ? risingWickPaint : fallingWickPaint);
            }

            // Updated after every bar, including doji bars, so the next comparison always uses the
            // immediately preceding close.
            previousCloseValue = closeValue;
        }
    }

    public float getCandleMinWidth() {
        return candleMinWidth;
    }

    public void setCandleMinWidth(float candleMinWidth) {
        this.candleMinWidth = candleMinWidth;
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture tapGesture) {
        PointF tappedPoint = new PointF(tapGesture.getMotionEvent().getX(), tapGesture.getMotionEvent().getY());

        TCDDataSeries masterSeries = this.masterDataSeries;
        TCDDateScale dateScale = this.getPanel().getChart().getDateScale();
        int index = dateScale.getIndexOfDataPointAtXLocation(tappedPoint.x, masterSeries);

        // Integer.MAX_VALUE means no data point lies at the tapped x.
        if (index == Integer.MAX_VALUE) {
            return false;
        }

        TCDDataSeries openSeries = this.openDataSeries;
        TCDDataSeries highSeries = this.highDataSeries;
        TCDDataSeries lowSeries = this.lowDataSeries;
        TCDDataSeries closeSeries = this.closeDataSeries;
        float highValue = highSeries.getValueAtIndex(index);
        float lowValue = lowSeries.getValueAtIndex(index);

        TCDYScalePanel yScalePanel = this.getPanel().getYScalePanel();
        float upperY = yScalePanel.getYPointAtValue(highValue);
        float lowerY = yScalePanel.getYPointAtValue(lowValue);
        float xPoint = this.getPanel().getChart().getDateScale().getXLocationOfDataPointAtIndex(index);

        boolean tappedOnWick = false;
        // The wick test runs first, and the body test is skipped once it succeeds.
        if (TCDGeometry.StxPointIsNearLine(tappedPoint, new PointF(xPoint, lowerY),
                new PointF(xPoint, upperY))) {
            tappedOnWick = true;
        }

        boolean tappedOnBody = false;

        if (!tappedOnWick) {
            float openValue = openSeries.getValueAtIndex(index);
            float closeValue = closeSeries.getValueAtIndex(index);
            float topY = yScalePanel.getYPointAtValue(openValue);
            float bottomY = yScalePanel.getYPointAtValue(closeValue);
            // The hit width is half the column, but at least candleMinWidth. With a 6-px column
            // the width is 3, which beats the default of 2, so the target spans x-1.5 to x+1.5.
            float width = (float) this.getPanel().getChart().getDateScale().getWidthOfColumnAtIndex(index) / 2.0f;
            float minWidth = Math.max(width, this.candleMinWidth);
            if (TCDGeometry.TCDPointIsNearRect(tappedPoint, new PointF(xPoint - minWidth / 2, topY),
                    new PointF(xPoint + minWidth / 2, bottomY))) {
                tappedOnBody = true;
            }
        }

        if (tappedOnWick || tappedOnBody) {

            this.notifyPlotTappedOnDataPointAtIndex(index);

            return true;
        }

        return false;
    }

    public TCDHollowCandlestick getFallingCandle() {
        return fallingCandle;
    }

    /**
     * Besides storing the candle, copies its shadow style into fallingLinePaint, which draw() uses
     * for falling doji lines. A null candle is stored without touching the paint.
     */
    public void setFallingCandle(TCDHollowCandlestick fallingCandle) {
        this.fallingCandle = fallingCandle;
        if (fallingCandle != null) {
            fallingCandle.getShadowLineStyle().applySettings(fallingLinePaint);
        }
    }

    public TCDHollowCandlestick getRisingCandle() {
        return risingCandle;
    }

    /**
     * Rising counterpart of setFallingCandle: its shadow style configures risingLinePaint for
     * rising doji lines.
     */
    public void setRisingCandle(TCDHollowCandlestick risingCandle) {
        this.risingCandle = risingCandle;
        if (risingCandle != null) {
            risingCandle.getShadowLineStyle().applySettings(risingLinePaint);
        }
    }
}
