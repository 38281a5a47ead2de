/*
 * Draws the master series as a connected polyline across the visible range, optionally filling the
 * area between that line and the bottom of the panel, and detects taps near the line. One Paint
 * serves both passes: setLineStyle loads the line style into it, the fill style is applied to it
 * for the area pass, and the line style is reapplied afterwards so the next draw strokes again.
 * Screen points come from the chart's PointF pool and are handed back after use. Line and fill
 * styles are saved to and restored from JSON next to the base plot's fields.
 */
package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDLinePlot extends TCDBarSeriesPlot {

    public final Paint linePaint = new Paint();

    public TCDLineStyle lineStyle = null;
    /**
     * Reused on each draw as the rectangle that the fill style is applied over.
     */
    public final RectF bounds = new RectF();
    /**
     * Holds the line outline, which the same draw then extends into the closed fill outline. It is
     * reset at the start of each draw.
     */
    public final Path path = new Path();
    public TCDFillStyle fillStyle = null;
    public static final String TCDLINEPLOT_LINE_STYLE_KEY = "line_style";
    public static final String TCDLINEPLOT_FILL_STYLE_KEY = "fill_style";

    /**
     * The close series serves as both the close and the master series. A key absent from the map
     * gives a null series.
     */
    public TCDLinePlot(Map<String, TCDDataSeries> tcdDataSeriesMap)
    {
        this(tcdDataSeriesMap.get(".open"),
                tcdDataSeriesMap.get(".high"),
                tcdDataSeriesMap.get(".low"),
                tcdDataSeriesMap.get(".close"),
                tcdDataSeriesMap.get(".close")
        );
    }

    public TCDLinePlot(TCDDataSeries openDataSeries, TCDDataSeries highDataSeries, TCDDataSeries lowDataSeries, TCDDataSeries closeDataSeries, TCDDataSeries masterDataSeries)
    {
        this(openDataSeries, highDataSeries, lowDataSeries, closeDataSeries, masterDataSeries, null, null);
    }


    /**
     * Installs a default line style (antialiased, 1 px, green, solid) and loads it into linePaint
     * through setLineStyle. Also installs a fill style in solid-colour mode.
     */
    public TCDLinePlot(TCDDataSeries openDataSeries, TCDDataSeries highDataSeries, TCDDataSeries lowDataSeries, TCDDataSeries closeDataSeries, TCDDataSeries masterDataSeries, TCDCandlestick risingCandlestick, TCDCandlestick fallingCandlestick) {
        super(openDataSeries, highDataSeries, lowDataSeries, closeDataSeries, masterDataSeries);

        if(this.lineStyle == null){
            TCDLineStyle style = TCDLineStyle.greenSolidLineStyle();
            style.setAntialiasing(true);
            style.setWidth(1.0f);
            this.setLineStyle(style);
        }

        if(this.fillStyle == null){
            this.fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        }
    }

    /**
     * Both keys are required; getJSONObject throws JSONException if either is missing. The line
     * style goes straight into the field without passing through setLineStyle.
     */
    public TCDLinePlot(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        this.lineStyle = new TCDLineStyle(jsonObject.getJSONObject(TCDLINEPLOT_LINE_STYLE_KEY));
        this.fillStyle = new TCDFillStyle(jsonObject.getJSONObject(TCDLINEPLOT_FILL_STYLE_KEY));
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {

        JSONObject jsonObject = super.toJSONObject();

        jsonObject.put(TCDLINEPLOT_LINE_STYLE_KEY, this.getLineStyle().toJSONObject());
        jsonObject.put(TCDLINEPLOT_FILL_STYLE_KEY, this.getFillStyle().toJSONObject());

        jsonObject.put("plot_type", "line_plot");

        return jsonObject;
    }

    public TCDLineStyle getLineStyle() {
        return lineStyle;
    }

    /**
     * A null style clears the field but leaves linePaint with its previous settings.
     */
    public void setLineStyle(TCDLineStyle lineStyle) {
        this.lineStyle = lineStyle;
        if(lineStyle !=null)
            lineStyle.applySettings(this.linePaint);
    }

    public TCDFillStyle getFillStyle() {
        return fillStyle;
    }
    public void setFillStyle(TCDFillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }


    @Override
    public void draw(Canvas canvas){
        this.path.reset();

        final TCDDataSeries masterDataSeries = this.masterDataSeries;

        final int firstDrawIndex = getFirstDrawIndex();
        if(firstDrawIndex == Integer.MAX_VALUE)
            return;
        final int lastVisibleIndex = masterDataSeries.getLastVisibleIndex();
        // A single visible point has no segment to draw.
        if (firstDrawIndex == lastVisibleIndex) {
            return;
        }

        final int dataSeriesCount = masterDataSeries.getCount();

        TCDChartPanel panel = this.getPanel();

        PointF point = panel.getLocationOfDataPointAtIndex(firstDrawIndex, masterDataSeries, masterDataSeries.getValueAtIndex(firstDrawIndex));
        path.moveTo(point.x, point.y);
        panel.getChart().getPointFObjectsPool().giveBack(point);

        // Tracks the smallest screen y, which is the highest drawn point, so that the fill bounds
        // start at the line's peak.
        float lowest = (float) Integer.MAX_VALUE;
        // Runs toward the series end but breaks after the first valid point past lastVisibleIndex,
        // so the line continues one point beyond the visible edge. For first 10 and last 20,
        // points 11 through 21 are appended and then the loop stops. NaN values are skipped, so a
        // gap is bridged by a straight segment between the valid points on either side.
        for (int index = firstDrawIndex + 1; index < dataSeriesCount; index++) {

            lowest = point.y < lowest ? point.y : lowest;

            float y = masterDataSeries.getValueAtIndex(index);

            if (!Float.isNaN(y)) {
                point = panel.getLocationOfDataPointAtIndex(index, masterDataSeries, y);
                path.lineTo(point.x, point.y);
                // A point past the visible edge extends the path but does not affect the fill
                // bounds.
                if (index <= lastVisibleIndex)
                    lowest = point.y < lowest ? point.y : lowest;

                panel.getChart().getPointFObjectsPool().giveBack(point);

                if (index > lastVisibleIndex)
                    break;
            }
        }

        canvas.drawPath(path, linePaint);

        if(this.fillStyle != null){

            PointF pEnd = panel.getLocationOfDataPointAtIndex(lastVisibleIndex, masterDataSeries, masterDataSeries.getValueAtIndex(lastVisibleIndex));
            PointF pBeg = panel.getLocationOfDataPointAtIndex(firstDrawIndex, masterDataSeries, masterDataSeries.getValueAtIndex(firstDrawIndex));

            // Closes the shape down to the panel's bottom edge, at the last visible x and then the
            // first drawn x, so the fill covers the area under the line.
            path.lineTo(pEnd.x, panel.getFrame().bottom);
            path.lineTo(pBeg.x, panel.getFrame().bottom);
            path.close();

            bounds.set(pBeg.x, lowest, pEnd.x, panel.getFrame().bottom);

            this.fillStyle.applySettings(linePaint, bounds);
            canvas.drawPath(path,linePaint);

            // Reloads the line style into linePaint after the fill pass.
            if(this.lineStyle != null)
                this.lineStyle.applySettings(linePaint);

            this.panel.getChart().getPointFObjectsPool().giveBack(pEnd);
            this.panel.getChart().getPointFObjectsPool().giveBack(pBeg);

        }

    }


    /**
     * A tap counts when it lies near the half of each neighbouring segment that belongs to the
     * tapped point. The trailing half toward the next valid close is tested first, then the
     * leading half from the previous valid close.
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

        float closeP = closeDataSeries.getValueAtIndex(tappedIndex);
        PointF closeLoc = this.getPanel().getLocationOfDataPointAtIndex(tappedIndex, masterDataSeries, closeP);

        /*
         |  Trailing edge: from the tapped data point halfway towards the next valid data point
         */
        float rightVal = Float.NaN;
        int rightValIndex = Integer.MAX_VALUE;
        // Skips NaN closes in the same way draw bridges gaps. If index 6 is NaN and index 7 holds
        // a value, the trailing half runs from point 5 to the midpoint of points 5 and 7.
        for (int i = (tappedIndex + 1); i < closeDataSeries.getCount(); i++) {
            rightVal = closeDataSeries.getValueAtIndex(i);
            if(!Float.isNaN(rightVal)){
                rightValIndex = i;
                break;
            }

        }

        PointF rightLoc = null;
        // With no valid close after the tapped index, the trailing test is skipped. The last valid
        // point therefore has only its leading half.
        if(rightValIndex != Integer.MAX_VALUE){
            // A valid value follows the tapped point
            rightLoc = this.getPanel().getLocationOfDataPointAtIndex(rightValIndex, masterDataSeries, rightVal);
            PointF trailingPt = TCDGeometry.TCDPointGetMiddlePoint(closeLoc, rightLoc);
            if( TCDGeometry.StxPointIsNearLine(point, closeLoc, trailingPt)) {
                this.notifyPlotTappedOnDataPointAtIndex(tappedIndex);
                return true;
            }
        }

        /*
         |  Leading edge: from halfway after the previous valid data point to the tapped data point
         */
        float leftVal = Float.NaN;
        int leftValIndex = Integer.MAX_VALUE;
        // Searches backward for the nearest valid close. If none exists, the leading test is
        // skipped, so the first valid point has only its trailing half.
        for (int i = (tappedIndex - 1); i >= 0 ; i--) {
            leftVal = closeDataSeries.getValueAtIndex(i);
            if(!Float.isNaN(leftVal)){
                leftValIndex = i;
                break;
            }
        }

        PointF leftLoc = null;
        if(leftValIndex != Integer.MAX_VALUE){
            // A valid value precedes the tapped point
            leftLoc = this.getPanel().getLocationOfDataPointAtIndex(leftValIndex, masterDataSeries, leftVal);
            PointF leadingPt = TCDGeometry.TCDPointGetMiddlePoint(leftLoc, closeLoc);
            if( TCDGeometry.StxPointIsNearLine(point, leadingPt, closeLoc)) {
                this.notifyPlotTappedOnDataPointAtIndex(tappedIndex);
                return true;
            }
        }

        return false;
    }

}
