package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.scales.TCDDateScale;
import com.zentenex.TradingChartDesigner.core.scales.TCDYScalePanel;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draws OHLC bars. Each bar is a vertical high–low line with an open tick to the left and a close
 * tick to the right.
 */
public class TCDBarPlot extends TCDBarSeriesPlot {

    public final static String TCDBARPLOT_RISING_BAR_STYLE_KEY = "rising_bar_style";
    public final static String TCDBARPLOT_FALLING_BAR_STYLE_KEY = "falling_bar_style";
    public final static String TCDBARPLOT_MIN_BAR_WIDTH_KEY = "min_bar_width";

    /**
     * The TCDLineStyle to apply to bars where close >= open.
     */
    @Nullable
    public TCDLineStyle risingBarStyle;
    /**
     * The TCDLineStyle to apply to bars where close <open.
     */
    @Nullable
    public TCDLineStyle fallingBarStyle;
    /**
     * The minimum width for every bar irrespective of the width of the data point horizontal interval.
     */
    public float minBarWidth;
    @NonNull
    public final Paint risingPaint = new Paint();
    @NonNull
    public final Paint fallingPaint = new Paint();
    @NonNull
    public final Path barPath = new Path();

    /**
     * @param dataSeries A Map of open, high, low and close series.
     */
    public TCDBarPlot(@NonNull Map<String, TCDDataSeries> dataSeries) {

        // A missing key yields a null series. Close is passed twice; the second time it is the
        // master argument.
        this(dataSeries.get(".open"),
                dataSeries.get(".high"),
                dataSeries.get(".low"),
                dataSeries.get(".close"),
                dataSeries.get(".close"));

    }

    /**
     * A plot for high, low, open and close series.
     *
     * @param openDataSeries      The open data series.
     * @param highDataSeries      The high data series.
     * @param lowDataSeries       The low data series.
     * @param closeDataSeries     The close data series.
     * @param masterDataSeries The data series for the visible range of the x-axis.
     */
    public TCDBarPlot(@Nullable TCDDataSeries openDataSeries, @Nullable TCDDataSeries highDataSeries, @Nullable TCDDataSeries lowDataSeries, @Nullable TCDDataSeries closeDataSeries, @Nullable TCDDataSeries masterDataSeries) {
        this(openDataSeries, highDataSeries, lowDataSeries, closeDataSeries, masterDataSeries, null, null);
    }

    /**
     * A plot for high, low, open and close series.
     *
     * @param openDataSeries      The open data series.
     * @param highDataSeries      The high data series.
     * @param lowDataSeries       The low data series.
     * @param closeDataSeries     The close data series.
     * @param masterDataSeries The data series for the visible range of the x-axis.
     * @param risingBarStyle      The style of the bar when the closing value is greater or equal to the opening value.
     * @param fallingBarStyle     The style of the bar when the closing value is less than the opening value.
     */
    public TCDBarPlot(@Nullable TCDDataSeries openDataSeries, @Nullable TCDDataSeries highDataSeries, @Nullable TCDDataSeries lowDataSeries, @Nullable TCDDataSeries closeDataSeries, @Nullable TCDDataSeries masterDataSeries, @Nullable TCDLineStyle risingBarStyle, @Nullable TCDLineStyle fallingBarStyle) {
        // The five-argument superclass constructor makes the close series the master series.
        super(openDataSeries, highDataSeries, lowDataSeries, closeDataSeries, masterDataSeries);

        // Defaults apply only if superclass construction left both styles unset. Null arguments
        // fall back to solid green and red styles.
        if (this.risingBarStyle == null && this.fallingBarStyle == null) {

            if (risingBarStyle == null)
                risingBarStyle = TCDLineStyle.greenSolidLineStyle();
            this.risingBarStyle = risingBarStyle;

            if (fallingBarStyle == null)
                fallingBarStyle = TCDLineStyle.redSolidLineStyle();
            this.fallingBarStyle = fallingBarStyle;
        }
        applyBarStyles();
    }


    /**
     * getJSONObject and getDouble throw JSONException when a key is missing, so all three keys are
     * required.
     */
    public TCDBarPlot(@NonNull JSONObject object) throws JSONException {

        super(object);
        this.risingBarStyle = new TCDLineStyle(object.getJSONObject(TCDBARPLOT_RISING_BAR_STYLE_KEY));
        this.fallingBarStyle = new TCDLineStyle( object.getJSONObject(TCDBARPLOT_FALLING_BAR_STYLE_KEY));
        this.minBarWidth = (float) object.getDouble(TCDBARPLOT_MIN_BAR_WIDTH_KEY);

        applyBarStyles();
    }


    @Override
    public @NonNull JSONObject toJSONObject() throws JSONException {

        JSONObject object = super.toJSONObject();
        // Uses the same keys the JSON constructor reads. "plot_type" tags the object as a bar
        // plot.
        object.put(TCDBARPLOT_RISING_BAR_STYLE_KEY, this.risingBarStyle.toJSONObject());
        object.put(TCDBARPLOT_FALLING_BAR_STYLE_KEY, this.fallingBarStyle.toJSONObject());
        object.put(TCDBARPLOT_MIN_BAR_WIDTH_KEY, this.minBarWidth);
        object.put("plot_type", "bar_plot");
        return object;
    }

    /**
     * Get the TCDLineStyle to apply to bars where close >= open.
     *
     * @return The line style.
     */
    @Nullable
    public TCDLineStyle getRisingBarStyle() {
        return this.risingBarStyle;
    }

    /**
     * Set the TCDLineStyle to apply to bars where close >= open.
     *
     * @param col The line style.
     */
    public void setRisingBarStyle(@NonNull TCDLineStyle col) {

        // Reapplies the styles to the paints immediately, so the next draw uses the new style.
        this.risingBarStyle = col;
        applyBarStyles();
    }

    /**
     * Get the TCDLineStyle to apply to bars where close <open.
     *
     * @return The line style.
     */
    @Nullable
    public TCDLineStyle getFallingBarStyle() {
        return this.fallingBarStyle;
    }

    /**
     * Set the TCDLineStyle to apply to bars where close <open.
     *
     * @param col The line style.
     */
    public void setFallingBarStyle(@NonNull TCDLineStyle col) {
        this.fallingBarStyle = col;
        applyBarStyles();
    }

    /**
     * Get the minimum width for every bar irrespective of the width of the data point horizontal interval.
     *
     * @return the minimum width of the bar.
     */
    public float getMinBarWidth() {
        return this.minBarWidth;
    }

    /**
     * Set the minimum width for every bar irrespective of the width of the data point horizontal interval.
     *
     * @param minBarWidth the minimum width of the bar.
     */
    public void setMinBarWidth(float minBarWidth) {
        // Takes effect on the next draw or tap test; no paint depends on it.
        this.minBarWidth = minBarWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        int startIndex = masterDataSeries.getFirstVisibleIndex();

        // Integer.MAX_VALUE means nothing is visible.
        if (startIndex == Integer.MAX_VALUE)
            return;

        int endIndex = this.getMasterDataSeries().getLastVisibleIndex();

        TCDDataSeries openSeries = this.openDataSeries;
        TCDDataSeries highSeries = this.highDataSeries;
        TCDDataSeries lowSeries = this.lowDataSeries;
        TCDDataSeries closeSeries = this.closeDataSeries;

        TCDDateScale dateScale = this.getPanel().getChart().getDateScale();
        TCDYScalePanel yPanel = this.getPanel().getYScalePanel();

        boolean haveMonoSpacedColumns = dateScale.hasMonoSpacedColumns();

        // Bar width comes from the first visible column only and is used for every bar. For
        // example, a column 20 wide gives width 10, tick length 5 and stroke 2.
        float width = (float) Math.max(dateScale.getWidthOfColumnAtIndex(startIndex) / 2.0, this.minBarWidth);
        // Ticks are drawn only for monospaced columns; otherwise halfWidth is 0 and every bar is a
        // plain line.
        float halfWidth = haveMonoSpacedColumns ? width / 2f : 0.0f;

        // Overwrites the style widths on every draw, so any width set on these styles is replaced.
        this.risingBarStyle.setWidth(width / 5.0f);
        this.fallingBarStyle.setWidth(width / 5.0f);
        this.risingBarStyle.applySettings(this.risingPaint);
        this.fallingBarStyle.applySettings(this.fallingPaint);

        for (int i = startIndex; i <= endIndex; i++) {

            float x = dateScale.getXLocationOfDataPointAtIndex(i);

            float openVal = openSeries.getValueAtIndex(i);
            float closeVal = closeSeries.getValueAtIndex(i);

            float openYPoint = yPanel.getYPointAtValue(openVal);
            float highYPoint = yPanel.getYPointAtValue(highSeries.getValueAtIndex(i));
            float lowYPoint = yPanel.getYPointAtValue(lowSeries.getValueAtIndex(i));
            float closeYPoint = yPanel.getYPointAtValue(closeVal);

            // Equal open and close counts as rising.
            boolean isRising = closeVal >= openVal;
            Paint paint = isRising ? this.risingPaint : this.fallingPaint;

            // barPath is shared across bars and must be cleared for each one.
            this.barPath.reset();

            // Ticks shorter than one pixel are dropped. For example, a column 3 wide with
            // minBarWidth 0 gives halfWidth 0.75, so only the high–low line is drawn.
            if (halfWidth < 1) { // Simple line

                this.barPath.moveTo(x, highYPoint);
                this.barPath.lineTo(x, lowYPoint);
            } else { // Render opening and closing points

                this.barPath.moveTo(x - halfWidth, openYPoint);
                this.barPath.lineTo(x, openYPoint);

                this.barPath.moveTo(x, lowYPoint);
                this.barPath.lineTo(x, highYPoint);

                this.barPath.moveTo(x, closeYPoint);
                this.barPath.lineTo(x + halfWidth, closeYPoint);
            }

            // One draw call per bar, because the paint depends on direction.
            canvas.drawPath(this.barPath, paint);
        }
    }

    @Override
    public boolean handleTapGesture(@NonNull TCDTapGesture tapper) {

        PointF tapPoint = new PointF(tapper.getMotionEvent().getX(), tapper.getMotionEvent().getY());

        // Integer.MAX_VALUE means no data point at the tapped x.
        int index = this.getPanel().getChart().getDateScale().getIndexOfDataPointAtXLocation(tapPoint.x, masterDataSeries);

        if (index == Integer.MAX_VALUE)
            return false;

        TCDDataSeries closeSeries = this.closeDataSeries;

        float highVal = this.highDataSeries.getValueAtIndex(index);
        float lowVal = this.lowDataSeries.getValueAtIndex(index);

        TCDYScalePanel yScale = this.getPanel().getYScalePanel();
        float highYPoint = yScale.getYPointAtValue(highVal);
        float lowYPoint = yScale.getYPointAtValue(lowVal);

        // Check the central vertical line first
        float xPoint = this.getPanel().getChart().getDateScale().getXLocationOfDataPointAtIndex(index);
        PointF upper = new PointF(xPoint, highYPoint);
        PointF lower = new PointF(xPoint, lowYPoint);

        // Checks the vertical line first, then the open tick, then the close tick. The first hit
        // notifies and returns true.
        if (TCDGeometry.StxPointIsNearLine(tapPoint, lower, upper)) {
            this.notifyPlotTappedOnDataPointAtIndex(index);
            return true;
        } else {
            // Check for a hit on the opening tick
            float w = Math.max((float) this.getPanel().getChart().getDateScale().getWidthOfColumnAtIndex(index) / 2.0f, this.minBarWidth);
            float halfwidth = this.getPanel().getChart().getDateScale().hasMonoSpacedColumns() ? w / 2.0f : 0.0f;
            float openYValue = yScale.getYPointAtValue(openDataSeries.getValueAtIndex(index));
            PointF left = new PointF(xPoint - halfwidth, openYValue);
            PointF right = new PointF(xPoint, openYValue);
            if (TCDGeometry.StxPointIsNearLine(tapPoint, left, right)) {
                this.notifyPlotTappedOnDataPointAtIndex(index);
                return true;
            } else {
                // Check for a hit on the closing tick
                float closeYPos = yScale.getYPointAtValue(closeSeries.getValueAtIndex(index));
                left = new PointF(xPoint, closeYPos);
                right = new PointF(xPoint + halfwidth, closeYPos);
                if (TCDGeometry.StxPointIsNearLine(tapPoint, left, right)) {
                    this.notifyPlotTappedOnDataPointAtIndex(index);
                    return true;
                }
            }
        }

        // No part of the bar was hit, so the superclass decides.
        return super.handleTapGesture(tapper);
    }

    /**
     * Null checks are needed because the styles are nullable fields.
     */
    public final void applyBarStyles() {

        if (this.risingBarStyle != null)
            this.risingBarStyle.applySettings(this.risingPaint);
        if (this.fallingBarStyle != null)
            this.fallingBarStyle.applySettings(this.fallingPaint);
    }
}
