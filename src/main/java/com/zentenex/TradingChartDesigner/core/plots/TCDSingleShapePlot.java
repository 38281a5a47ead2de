/*
 * Plots one data series as a polyline plus a filled circle at each value, and maps taps back to a
 * data point. The constructors and the JSON form set up the line and fill styles. draw then walks
 * from the first drawable index, stroking the path with the line style when one is set and
 * painting the circles with the fill style, both through one shared Paint. In draw, point objects
 * come from the chart's pool and are handed back after each use. handleTapGesture reports a hit
 * through notifyPlotTappedOnDataPointAtIndex.
 */
package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDSingleShapePlot extends TCDSingleSeriePlot{
    public static final String TCDLINEPLOT_LINE_STYLE_KEY = "line_style";
    public static final String TCDLINEPLOT_FILL_STYLE_KEY = "fill_style";
    /**
     * Shared by the line and the circles; draw reconfigures it with the line style and then with
     * the fill style, so each pass sets what it needs before painting.
     */
    public final Paint paint = new Paint();
	public TCDLineStyle lineStyle = null;
    public TCDFillStyle fillStyle = null;
    /**
     * Reused across draws and reset before each line is built, so no path state carries over
     * between frames.
     */
    public final Path path = new Path();

	public static TCDSingleShapePlot seriesLinePlot(TCDDataSeries dataSerie){
		// The series acts as its own master, so visible-range and column lookups use the same
		// series that supplies the values.
		return new TCDSingleShapePlot(dataSerie,dataSerie,null);
	}

	public static TCDSingleShapePlot seriesLinePlot(TCDDataSeries dataSerie, TCDDataSeries masterDataSerie){
		return new TCDSingleShapePlot(dataSerie,masterDataSerie,null);
	}

	public TCDSingleShapePlot(TCDDataSeries dataSeries, TCDDataSeries masterDataSeries) {
        this(dataSeries,masterDataSeries,null);
	}

    public TCDSingleShapePlot(TCDDataSeries dataSeries, TCDDataSeries masterDataSeries, TCDFillStyle fillStyle) {
        super(dataSeries, masterDataSeries);
        // A null fill style becomes a solid-color one; in both cases its color is then set to
        // white, so the color of a passed style is replaced.
        if(fillStyle == null) fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        this.fillStyle = fillStyle;
        fillStyle.setColor(Color.WHITE);
    }

    /**
     * The fill style must be present. getJSONObject throws JSONException if its key is
     * missing. A missing line style leaves lineStyle null.
     */
    public TCDSingleShapePlot(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        JSONObject lineStyleJson = jsonObject.optJSONObject(TCDLINEPLOT_LINE_STYLE_KEY);
        if(lineStyleJson != null) lineStyle = new TCDLineStyle(lineStyleJson);
        fillStyle = new TCDFillStyle(jsonObject.getJSONObject(TCDLINEPLOT_FILL_STYLE_KEY));
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();
        if(lineStyle != null) jsonObject.put(TCDLINEPLOT_LINE_STYLE_KEY, lineStyle.toJSONObject());
        jsonObject.put(TCDLINEPLOT_FILL_STYLE_KEY, fillStyle.toJSONObject());
        // Written after the parent's fields, and put replaces any plot_type value already in the
        // object.
        jsonObject.put("plot_type", "line_plot");
        return jsonObject;
    }

    public TCDLineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(TCDLineStyle lineStyle) {
        this.lineStyle = lineStyle;
        if(lineStyle != null){
            // Applied at once so the paint matches the new style; draw applies it again before
            // stroking, so later edits to the style object still show up.
            lineStyle.applySettings(paint);
        }
    }

    public TCDFillStyle getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(TCDFillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    @Override
    public void draw(Canvas canvas) {
        int firstDrawIndex = getFirstDrawIndex();

        // Integer.MAX_VALUE marks that there is no drawable index, and it is checked before any
        // series access.
        if(firstDrawIndex == Integer.MAX_VALUE) return;
        TCDDataSeries dataSeries = getDataSeries();

        int lastVisibleIndex = this.masterDataSeries.getLastVisibleIndex();

        // Nothing is drawn when the first drawable index equals the master series' last visible
        // index.
        if(firstDrawIndex == lastVisibleIndex) return;

        if(lineStyle != null){
            /*start drawing line with series values*/
            TCDChartPanel panel = this.getPanel();
            float currentValue = dataSeries.getValueAtIndex(firstDrawIndex);

            path.reset();
            // The path starts at the first drawable index with no NaN check; later points skip NaN
            // values, so a gap is bridged by one straight segment rather than breaking the line.
            PointF currentPoint =
                    panel.getLocationOfDataPointAtIndex(firstDrawIndex,this.dataSeries,currentValue);
            path.moveTo(currentPoint.x,currentPoint.y);
            // Each pooled PointF is handed back right after its coordinates are copied into the
            // path, so it must not be read afterward.
            panel.getChart().getPointFObjectsPool().giveBack(currentPoint);
            for (int index = firstDrawIndex + 1; index < dataSeries.getCount(); index ++) {
                 currentValue = dataSeries.getValueAtIndex(index);
                if(!Float.isNaN(currentValue)) {
                    currentPoint =
                            panel.getLocationOfDataPointAtIndex(index,this.dataSeries,currentValue);
                    path.lineTo(currentPoint.x,currentPoint.y);
                    panel.getChart().getPointFObjectsPool().giveBack(currentPoint);
                    // The break comes after lineTo, so the line reaches the first valued point
                    // past the visible range; with the last visible index at 50 and a NaN at 51,
                    // the line runs through index 52 and stops there.
                    if (index > lastVisibleIndex) {
                        break;
                    }
                }
            }
            lineStyle.applySettings(paint);
            canvas.drawPath(path,paint);
        }

        // Fill settings overwrite the line settings on the shared paint, so the circles must be
        // drawn after the line.
        this.fillStyle.applySettings(paint, null);
        // The radius is a quarter of the column width at the first drawable index and is used for
        // every circle; a 20 px column gives 5 px circles.
        float radius = (float)getPanel().getChart().getDateScale().getWidthOfColumnAtIndex(firstDrawIndex) * 0.25f;

        for (int index = firstDrawIndex; index < dataSeries.getCount(); index ++) {
            float currentValue = dataSeries.getValueAtIndex(index);
            if(Float.isNaN(currentValue))
                continue;
            PointF dataPoint = getPanel().getLocationOfDataPointAtIndex(index,this.dataSeries,currentValue);
            canvas.drawCircle(dataPoint.x, dataPoint.y, radius,paint);
            getPanel().getChart().getPointFObjectsPool().giveBack(dataPoint);
           // Like the line, the circles stop after the first valued point beyond the last visible
           // index.
           if(index > lastVisibleIndex) return;
        }
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture tapGesture) {
        PointF tapLocation = new PointF(
                tapGesture.getMotionEvent().getX(),tapGesture.getMotionEvent().getY());
        // The tap's x coordinate is mapped to an index on the master series; Integer.MAX_VALUE
        // means no column lies under it.
        int plotIndex = getPanel().getChart().getDateScale().
                getIndexOfDataPointAtXLocation(tapLocation.x,this.masterDataSeries);
        if(plotIndex == Integer.MAX_VALUE) return false;

        TCDDataSeries dataSeries = getDataSeries();

        float currentValue = dataSeries.getValueAtIndex(plotIndex);
        // Hit tests place points with the master series, while draw places them with
        // this.dataSeries.
        PointF plotLocation
                = getPanel().getLocationOfDataPointAtIndex(
                plotIndex,this.masterDataSeries,currentValue);

        float leftPointVal = Float.NaN; int leftDataPointIndex = Integer.MAX_VALUE;
        // Scans left past NaN values to the nearest valued point; the index stays
        // Integer.MAX_VALUE if there is none.
        for(int i = plotIndex - 1; i >= 0; i--){
            leftPointVal = dataSeries.getValueAtIndex(i);
            if(!Float.isNaN(leftPointVal)){
                leftDataPointIndex = i;
                break;
            }
        }
        if(leftDataPointIndex != Integer.MAX_VALUE) {
            PointF leftPoint
                    = getPanel().getLocationOfDataPointAtIndex(
                    leftDataPointIndex, this.masterDataSeries, leftPointVal);

            PointF leftMiddlePoint = TCDGeometry.TCDPointGetMiddlePoint(leftPoint, plotLocation);
            // Only the half of the left segment nearest this point counts; neighbours at x 100 and
            // 140 give a hit zone from x 120 to 140, so a tap is credited to the closer data
            // point.
            if(TCDGeometry.StxPointIsNearLine(tapLocation, leftMiddlePoint,plotLocation)){
                notifyPlotTappedOnDataPointAtIndex(plotIndex);
                return true;
            }
        }

        float rightPointVal = Float.NaN; int rightDataPointIndex = Integer.MAX_VALUE;
        // Mirrors the left scan, bounded by the series count.
        for(int i = plotIndex + 1; i < dataSeries.getCount(); i++){
            rightPointVal = dataSeries.getValueAtIndex(i);
            if(!Float.isNaN(rightPointVal)){
                rightDataPointIndex = i;
                break;
            }
        }
        if(rightDataPointIndex != Integer.MAX_VALUE){
            PointF rightPoint
                    = getPanel().getLocationOfDataPointAtIndex(
                    rightDataPointIndex,this.masterDataSeries,rightPointVal);

            PointF rightMiddlePoint = TCDGeometry.TCDPointGetMiddlePoint(plotLocation,rightPoint);
            if(TCDGeometry.StxPointIsNearLine(tapLocation,plotLocation,rightMiddlePoint)){
                notifyPlotTappedOnDataPointAtIndex(plotIndex);
                return true;
            }
        }

        // False when neither half-segment is near the tap, which includes a point with no valued
        // neighbours.
        return false;
    }
}
