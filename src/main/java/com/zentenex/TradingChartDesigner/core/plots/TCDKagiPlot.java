/*
 * Draws a Kagi-style line chart from each bar's open, high and low, and turns taps into data-point
 * notifications. For each visible bar, draw() puts a vertical line at the bar's x. It then adds a
 * horizontal connector to the next bar's x at either the high or the low, depending on whether the
 * open is below the high. The rising or falling paint is chosen by comparing the bar with the
 * previous bar's high or low. A vertical line that crosses that previous extreme is split into two
 * colours at it. Both line styles are resized from the column width and copied into their paints
 * at the start of every draw.
 */
package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.scales.TCDDateScale;
import com.zentenex.TradingChartDesigner.core.scales.TCDYScalePanel;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDKagiPlot extends TCDBarSeriesPlot {

    public final String TCD_KAGI_PLOT_FALLING_LINE_COLOR_KEY = "falling_style_color";
    public final String TCD_KAGI_PLOT_RISING_LINE_COLOR_KEY = "rising_style_color";
    public final String TCD_KAGI_PLOT_RISING_LINE_STYLE_KEY = "rising_style";
    public final String TCD_KAGI_PLOT_FALLING_LINE_STYLE_KEY = "falling_style";
    public TCDLineStyle risingLineStyle;
    public TCDLineStyle fallingLineStyle;

    /**
     * Filled from the line styles at the start of each draw(), after the widths are set, so style
     * changes made through the setters take effect on the next draw.
     */
    public final Paint risingPaint = new Paint();
    public final Paint fallingPaint = new Paint();

    /**
     * Uses the ".open", ".high", ".low" and ".close" entries, with the close series also as
     * master; an absent key yields a null series.
     */
    public TCDKagiPlot(Map<String, TCDDataSeries> seriesDict) {
        this(seriesDict.get(".open"), seriesDict.get(".high"),
                seriesDict.get(".low"), seriesDict.get(".close"), seriesDict.get(".close"));
    }

    public TCDKagiPlot(TCDDataSeries open, TCDDataSeries high,
                       TCDDataSeries low, TCDDataSeries close, TCDDataSeries master) {
        this(open, high, low, close, master, null, null);
    }

    /**
     * Null styles are replaced by green solid (rising) and red solid (falling) defaults, so both
     * style fields are non-null afterwards.
     */
    public TCDKagiPlot(TCDDataSeries open, TCDDataSeries high,
                       TCDDataSeries low, TCDDataSeries close, TCDDataSeries master,
                       TCDLineStyle risingLineStyle, TCDLineStyle fallingLineStyle) {
        super(open, high, low, close, master);
        if (risingLineStyle == null) {
            risingLineStyle = TCDLineStyle.greenSolidLineStyle();
        }
        if (fallingLineStyle == null) {
            fallingLineStyle = TCDLineStyle.redSolidLineStyle();
        }
        this.setFallingLineStyle(fallingLineStyle);
        this.setRisingLineStyle(risingLineStyle);
    }

    /**
     * Both style keys are required; getJSONObject throws JSONException if either is absent.
     */
    public TCDKagiPlot(JSONObject jsonObject) throws JSONException {

        super(jsonObject);
        TCDLineStyle risingStyle = new TCDLineStyle(jsonObject.getJSONObject(TCD_KAGI_PLOT_RISING_LINE_STYLE_KEY));
        TCDLineStyle fallingStyle = new TCDLineStyle(jsonObject.getJSONObject(TCD_KAGI_PLOT_FALLING_LINE_STYLE_KEY));

        this.setRisingLineStyle(risingStyle);
        this.setFallingLineStyle(fallingStyle);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();
        jsonObject.put(TCD_KAGI_PLOT_RISING_LINE_STYLE_KEY,
                this.risingLineStyle.toJSONObject());
        jsonObject.put(TCD_KAGI_PLOT_FALLING_LINE_STYLE_KEY,
                this.fallingLineStyle.toJSONObject());
        jsonObject.put("plot_type",
                "kagi_plot");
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

        TCDDataSeries openSeries = this.openDataSeries;
        TCDDataSeries highSeries = this.highDataSeries;
        TCDDataSeries lowSeries = this.lowDataSeries;

        TCDDateScale dateScale = this.getPanel().getChart().getDateScale();
        TCDYScalePanel yScalePanel = this.getPanel().getYScalePanel();

        // At index 0 the first bar's own high and low stand in as the previous values, so it
        // cannot count as crossing them.
        float previousLowValue;
        float previousHighValue;
        if (firstIndex > 0) {
            previousLowValue = lowSeries.getValueAtIndex(firstIndex - 1);
            previousHighValue = highSeries.getValueAtIndex(firstIndex - 1);
        } else {
            previousLowValue = lowSeries.getValueAtIndex(firstIndex);
            previousHighValue = highSeries.getValueAtIndex(firstIndex);
        }
        // Line width is a tenth of the first visible column: a 20-px column gives 2-px lines for
        // every bar in this pass.
        float width = (float) (dateScale.getWidthOfColumnAtIndex(firstIndex) / 10.0);
        this.fallingLineStyle.setWidth(width);
        this.risingLineStyle.setWidth(width);
        this.fallingLineStyle.applySettings(fallingPaint);
        this.risingLineStyle.applySettings(risingPaint);

        for (int i = firstIndex; i <= lastIndex; i++) {
            float openValue = openSeries.getValueAtIndex(i);
            float highValue = highSeries.getValueAtIndex(i);
            float lowValue = lowSeries.getValueAtIndex(i);

            float xLocation = dateScale.getXLocationOfDataPointAtIndex(i);
            float lowY = yScalePanel.getYPointAtValue(lowValue);
            float highY = yScalePanel.getYPointAtValue(highValue);

            // Bars whose open is below their high take this branch and end with a connector at the
            // high. All others end with a connector at the low.
            if (openValue < highValue) {
                // Yes rising bar
                Paint linePaint;

                // When the high rises past the previous high while the low is still under it, the
                // line is split. For example, with previous high 10, low 8 and high 12, the
                // stretch 8→10 is falling and 10→12 is rising.
                if (highValue > previousHighValue && lowValue < previousHighValue) {
                    float previousHighY = yScalePanel.getYPointAtValue(previousHighValue);

                    linePaint = fallingPaint;
                    canvas.drawLine(xLocation, lowY, dateScale.getXLocationOfDataPointAtIndex(i), previousHighY, linePaint);

                    linePaint = risingPaint;
                    canvas.drawLine(xLocation, previousHighY, dateScale.getXLocationOfDataPointAtIndex(i), highY, linePaint);
                } else if (highValue <= previousHighValue) {
                    linePaint = fallingPaint;
                    canvas.drawLine(xLocation, lowY, dateScale.getXLocationOfDataPointAtIndex(i), highY, linePaint);
                } else {
                    linePaint = risingPaint;
                    canvas.drawLine(xLocation, lowY, dateScale.getXLocationOfDataPointAtIndex(i), highY, linePaint);
                }

                // The connector reuses whichever paint drew the last vertical segment. It runs at
                // the high from this bar's x to the x of index i + 1.
                canvas.drawLine(xLocation, highY, dateScale.getXLocationOfDataPointAtIndex(i + 1), highY, linePaint);

            } else {
                Paint linePaint;

                // Mirror of the rising case. When the low drops past the previous low while the
                // high is above it, the part down to the previous low is rising and the part below
                // it is falling.
                if (lowValue < previousLowValue && highValue > previousLowValue) {
                    float previousLowY = yScalePanel.getYPointAtValue(previousLowValue);

                    linePaint = risingPaint;
                    canvas.drawLine(xLocation, highY, dateScale.getXLocationOfDataPointAtIndex(i), previousLowY, linePaint);

                    linePaint = fallingPaint;
                    canvas.drawLine(xLocation, previousLowY, dateScale.getXLocationOfDataPointAtIndex(i), lowY, linePaint);

                } else if (lowValue >= previousLowValue) {
                    linePaint = risingPaint;
                    canvas.drawLine(xLocation, lowY, dateScale.getXLocationOfDataPointAtIndex(i), highY, linePaint);
                } else {
                    linePaint = fallingPaint;
                    canvas.drawLine(xLocation, lowY, dateScale.getXLocationOfDataPointAtIndex(i), highY, linePaint);
                }
                // Connector at the low toward the next bar's x, in the paint of the last vertical
                // segment.
                canvas.drawLine(xLocation, lowY, dateScale.getXLocationOfDataPointAtIndex(i + 1), lowY, linePaint);
            }

            // Both extremes are carried forward after every bar, whichever branch ran.
            previousHighValue = highValue;
            previousLowValue = lowValue;
        }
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
            // Both corners share xPoint, so this rectangle has zero width. A tap counts only by
            // falling within the nearness allowed by TCDPointIsNearRect.
            if (TCDGeometry.TCDPointIsNearRect(tappedPoint, new PointF(xPoint, topY),
                    new PointF(xPoint, bottomY))) {
                tappedOnBody = true;
            }
        }

        if (tappedOnWick || tappedOnBody) {
            this.notifyPlotTappedOnDataPointAtIndex(index);

            return true;
        }

        return false;
    }

    /**
     * Only stores the style; fallingPaint is refreshed from it at the next draw().
     */
    public void setFallingLineStyle(TCDLineStyle fallingLineStyle) {
        this.fallingLineStyle = fallingLineStyle;
    }

    public TCDLineStyle getFallingLineStyle() {
        return fallingLineStyle;
    }

    public void setRisingLineStyle(TCDLineStyle risingLineStyle) {
        this.risingLineStyle = risingLineStyle;
    }

    public TCDLineStyle getRisingLineStyle() {
        return risingLineStyle;
    }
}
