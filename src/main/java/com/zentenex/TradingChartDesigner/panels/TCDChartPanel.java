/*
 * Represents one horizontal band of a trading chart. It owns the band's plots, user drawings, y
 * scale panel, grid and title, logo and instrument-symbol annotations. layout sizes the band from
 * the chart bounds by its height weight and places the annotations. draw paints the layers, while
 * drawDrawings and drawTitles are separate calls. Touch, tap, pan and pinch gestures pass through
 * the band's objects in a fixed priority order. The date scale, crosshair and user drawing belong
 * to the chart and are shared by all panels. layout must run before drawing or hit-testing, since
 * both read the frames it sets. The panel can be saved to and rebuilt from JSON.
 */
package com.zentenex.TradingChartDesigner.panels;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.annotations.TCDInstrumentSymbolAnnotation;
import com.zentenex.TradingChartDesigner.annotations.TCDPanelLogoAnnotation;
import com.zentenex.TradingChartDesigner.annotations.TCDPanelTitleAnnotation;
import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDTimePoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.core.scales.TCDDateScale;
import com.zentenex.TradingChartDesigner.core.scales.TCDYScalePanel;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.drawings.prototype.TCDDrawing;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.utils.TCDPadding;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDScaleGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TCDChartPanel {

    /**
     * JSON keys shared by the JSON constructor and toJSONObject. The constructor reads every key
     * except the crosshair with a throwing getter, so a missing key raises JSONException.
     */
    public static final String TCDCHARTPANEL_HEIGHT_WEIGHT_KEY = "panel_height_weight";
    public static final String TCDCHARTPANEL_MINHEIGHT_WEIGHT_KEY = "panel_min_height_weight";
    public static final String TCDCHARTPANEL_PADDING_KEY = "panel_padding";
    public static final String TCDCHARTPANEL_BACKGROUND_KEY = "panel_background";
    public static final String TCDCHARTPANEL_YSCALEPANEL_KEY = "panel_yscalepanel";
    public static final String TCDCHARTPANEL_GRID_KEY = "panel_grid";
    public static final String TCDCHARTPANEL_DRAWINGS_KEY = "panel_drawings";
    public static final String TCDCHARTPANEL_PLOTS_KEY = "panel_plots";
    public static final String TCDCHART_PANEL_TITLEANNOTATIONS_KEY = "panel_title_annotations";
    public static final String TCDCHART_PANEL_MOVING_OPTIONS_KEY = "panel_moving_options";
    public static final String TCDCHART_PANEL_SHOW_WATERMARKS_KEY = "panel_show_watermarks";
    public static final String TCDCHART_PANEL_SHOW_INSTRUMENT_SYMBOL_KEY = "panel_show_instrument_symbol";
    public static final String TCDCHART_CROSSHAIR_KEY = "crosshair";


    /**
     * Serves both as the starting minHeightWeight and as the heightWeight the one-argument
     * constructor passes on.
     */
    public static final float MIN_HEIGHT_WEIGHT = 0.1f;
    public static final float ScaleDefaultMinMoveOffset = 1.0f;
    /**
     * Default for zoomFactor. A pinch turns into a date-scale offset of finalScale * zoomFactor *
     * 5.
     */
    public static final float TCDDefaultZoomFactor = 10.0f;
    /**
     * Pinch steps smaller than this are ignored. For example, lastScale 1.000 and a new scale of
     * 1.005 give a delta of 0.005, so there is no zoom, but lastScale still moves to 1.005, so
     * small steps do not add up.
     */
    public static final float TCDMinPinchScaleChange = 0.01f;

    /**
     * Share of the layout bounds' height this panel takes. With bounds 1000 px tall and weight
     * 0.3, the frame is 300 px tall.
     */
    public float heightWeight = 1.0f;
    public float minHeightWeight = MIN_HEIGHT_WEIGHT;
    public TCDChartPanelZoomKindEnum zoomKind = TCDChartPanelZoomKindEnum.TCDZoomDates;
    public final Paint paint = new Paint();
    /**
     * frame is the panel band inside the layout bounds. plotFrame is frame inset by padding.
     * extendedFrame has frame's vertical span but the chart frame's left and right, and serves as
     * the hit area for touch-begin and tap.
     */
    public final RectF frame = new RectF();
    public final RectF plotFrame = new RectF();
    public final RectF extendedFrame = new RectF();
    public ArrayList<TCDPlot> plots;
    public ArrayList<TCDDrawing> drawings;
    public TradingChartDesignerView chart = null;
    public TCDYScalePanel yScalePanel;
    public TCDFillStyle fillStyle;
    public TCDPadding padding;
    /**
     * Cached from frame by layout. setHeight can overwrite height until the next layout.
     */
    public float height = 0, width = 0;
    public TCDPanelTitleAnnotation titleAnnotation;
    public TCDPanelLogoAnnotation logoAnnotation;
    public TCDInstrumentSymbolAnnotation instrumentSymbolAnnotation;
    /**
     * Pinch state: scaleStarted is set only by a Began event inside frame, and lastScale holds the
     * previous Changed scale.
     */
    public boolean scaleStarted;
    public float lastScale;
    public TCDGrid gridPrototype;
    /**
     * Bit-flag option read by handlePanGesture. The main constructors replace this default.
     */
    public TCDChartPanelMoveOptionsEnum panelMovingOptions = TCDChartPanelMoveOptionsEnum.TCDPanelNoMove;
    public float zoomFactor = TCDDefaultZoomFactor;
    /**
     * A non-empty id enables the double-tap notification in handleTapGesture.
     */
    public String indicatorId;
    public float indicatorHeight = 0.0f;
    public boolean showWaterMarks = false;
    public boolean showInstrumentName = false;

    /**
     * Starts the panel at MIN_HEIGHT_WEIGHT (0.1) of the layout height.
     */
    public TCDChartPanel(TradingChartDesignerView chart) {
        this(chart, MIN_HEIGHT_WEIGHT);
    }

    /**
     * Builds every part with defaults from the chart's theme attributes and dimensions. chart is
     * dereferenced at once, so it must not be null. The last two calls replace the field defaults
     * (no move, date-only zoom) with horizontal move plus auto scale, and date zoom plus value
     * auto scale.
     */
    public TCDChartPanel(TradingChartDesignerView chart, float heightWeight) {

        TCDFillStyle fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        this.fillStyle = fillStyle;
        this.fillStyle.setColor(chart.getColor(R.attr.chart_fill_color));

        setChart(chart);
        setHeightWieght(heightWeight);
        TCDGrid tcdGrid = new TCDGrid(chart);
        this.gridPrototype = tcdGrid;

        // The grid needs this back reference, because draw reads the grid's panel for its frame
        // and y scale.
        this.gridPrototype.setChartPanel(this);
        this.plots = new ArrayList<>();
        this.drawings = new ArrayList<>();
        this.titleAnnotation = new TCDPanelTitleAnnotation(chart, this);
        this.logoAnnotation = new TCDPanelLogoAnnotation(chart, this, null);
        this.instrumentSymbolAnnotation = new TCDInstrumentSymbolAnnotation(chart, this, null);
        this.yScalePanel = new TCDYScalePanel(this, chart);


        // TCDPadding takes its arguments in the order top, bottom, left, right, not the
        // left-top-right-bottom order RectF uses.
        float top = chart.getDimen(R.dimen.panel_padding_top);
        float bottom = chart.getDimen(R.dimen.panel_padding_bottom);
        float left = chart.getDimen(R.dimen.panel_padding_left);
        float right = chart.getDimen(R.dimen.panel_padding_right);
        this.padding = new TCDPadding(top, bottom, left, right);

        setPanelMovingOptions(TCDChartPanelMoveOptionsEnum.TCDPanelHorizontalMoveWithAutoScale);

        setZoomKind(TCDChartPanelZoomKindEnum.TCDZoomDatesAndAutoScaleValues);

    }

    /**
     * Runs the defaulting constructor first, then overwrites from JSON. When applyColors is false,
     * the background fill and grid keep the theme defaults. zoomKind is not stored, so it stays
     * TCDZoomDatesAndAutoScaleValues.
     */
    public TCDChartPanel(TradingChartDesignerView chart, JSONObject jsObj, boolean applyColors) throws JSONException {

        this(chart);
        // Assigned directly, so unlike setMinHeightWeight this does not raise heightWeight to
        // minHeightWeight.
        this.heightWeight = (float) jsObj.getDouble(TCDCHARTPANEL_HEIGHT_WEIGHT_KEY);
        this.showWaterMarks = jsObj.getBoolean(TCDCHART_PANEL_SHOW_WATERMARKS_KEY);
        this.showInstrumentName = jsObj.getBoolean(TCDCHART_PANEL_SHOW_INSTRUMENT_SYMBOL_KEY);
        this.minHeightWeight = (float) jsObj.getDouble(TCDCHARTPANEL_MINHEIGHT_WEIGHT_KEY);
        this.padding = new TCDPadding(jsObj.getJSONObject(TCDCHARTPANEL_PADDING_KEY));


        // Replaces the default y scale panel and links it back to this panel.
        TCDYScalePanel yScalePanel = new TCDYScalePanel(this,chart, jsObj.getJSONObject(TCDCHARTPANEL_YSCALEPANEL_KEY), applyColors);
        this.yScalePanel = yScalePanel;
        this.yScalePanel.setChartPanel(this);

        if (applyColors) {

            this.fillStyle = new TCDFillStyle(jsObj.getJSONObject(TCDCHARTPANEL_BACKGROUND_KEY));
            TCDGrid tcdGrid = new TCDGrid(chart, jsObj.getJSONObject(TCDCHARTPANEL_GRID_KEY), applyColors);
            this.gridPrototype = tcdGrid;
            this.gridPrototype.setChartPanel(this);

        }

        // Entries for which createFromJSONObject returns null are skipped. Loaded drawings are
        // marked complete, matching toJSONObject, which saves only complete drawings.
        this.drawings = new ArrayList<>();
        JSONArray jsArray = jsObj.getJSONArray(TCDCHARTPANEL_DRAWINGS_KEY);
        for (int i = 0; i < jsArray.length(); i++) {
            TCDDrawing drawing;
            if ((drawing = TCDDrawing.createFromJSONObject(chart, jsArray.getJSONObject(i), applyColors)) != null) {
                drawing.setPanel(this);
                drawing.setDrawingComplete();
                drawings.add(drawing);
            }
        }

        // The JSON-built title annotation gets no panel in its constructor, so it is linked right
        // after.
        this.titleAnnotation = new TCDPanelTitleAnnotation(chart, jsObj.getJSONObject(TCDCHART_PANEL_TITLEANNOTATIONS_KEY), applyColors);
        this.titleAnnotation.setPanel(this);

        // The crosshair belongs to the chart, so restoring it also moves it onto this panel. The
        // key is optional, unlike the others.
        if (jsObj.has(TCDCHART_CROSSHAIR_KEY)) {

            chart.getCrosshair().setPanel(this);
            chart.getCrosshair().restoreFromJSON(chart, jsObj.getJSONObject(TCDCHART_CROSSHAIR_KEY), applyColors);

        }

        // The logo and symbol annotations are not persisted and are recreated with the same
        // arguments as in the defaulting constructor.
        this.logoAnnotation = new TCDPanelLogoAnnotation(chart, this, null);
        this.instrumentSymbolAnnotation = new TCDInstrumentSymbolAnnotation(chart, this, null);

        // valueOf needs the exact constant name and throws IllegalArgumentException, not
        // JSONException, for an unknown value.
        this.panelMovingOptions = TCDChartPanelMoveOptionsEnum.valueOf(jsObj.getString(TCDCHART_PANEL_MOVING_OPTIONS_KEY));

        // Plots created here are not linked to this panel; setPanelForPlots does that linking.
        JSONArray jsPlots = jsObj.getJSONArray(TCDCHARTPANEL_PLOTS_KEY);

        this.plots =new ArrayList<>() ;
        for (int pi = 0; pi < jsPlots.length(); pi++) {
            this.plots.add(TCDPlot.createFromJSONObject(jsPlots.getJSONObject(pi)));
        }
    }

    /**
     * Writes the keys the JSON constructor reads, with three filters: the crosshair only from the
     * panel it is on, only complete drawings, and only user plots. zoomKind and indicatorId are
     * not written.
     */
    public JSONObject toJSONObject() throws JSONException {

        JSONObject result = new JSONObject();

        result.put(TCDCHARTPANEL_HEIGHT_WEIGHT_KEY, getHeightWieght());

        result.put(TCDCHART_PANEL_SHOW_WATERMARKS_KEY,this.showWaterMarks);

        result.put(TCDCHARTPANEL_MINHEIGHT_WEIGHT_KEY, getMinHeightWeight());

        result.put(TCDCHARTPANEL_PADDING_KEY, getPadding().toJSONObject());

        result.put(TCDCHARTPANEL_BACKGROUND_KEY, getFillStyle().toJSONObject());

        result.put(TCDCHARTPANEL_YSCALEPANEL_KEY, getYScalePanel().toJSONObject());

        result.put(TCDCHARTPANEL_GRID_KEY, getGridPrototype().toJSONObject());

        // Only the panel holding the crosshair saves it, so on load it is restored onto that same
        // panel.
        if (this.chart.getCrosshair().getPanel().equals(this))
            result.put(TCDCHART_CROSSHAIR_KEY, this.chart.getCrosshair().toJSONObject());

        JSONArray jsArray = new JSONArray();
        // A drawing still being created is left out, so a half-made shape is never saved.
        for (TCDDrawing drawing : drawings) {
            if (drawing.isDrawingComplete())
                jsArray.put(drawing.toJSONObject());

        }
        result.put(TCDCHARTPANEL_DRAWINGS_KEY, jsArray);

        result.put(TCDCHART_PANEL_TITLEANNOTATIONS_KEY, this.titleAnnotation.toJSONObject());

        result.put(TCDCHART_PANEL_MOVING_OPTIONS_KEY, this.panelMovingOptions);

        result.put(TCDCHART_PANEL_SHOW_INSTRUMENT_SYMBOL_KEY, this.showInstrumentName);


        JSONArray jsPlots = new JSONArray();


        // Plots that are not user plots are not written.
        for (TCDPlot plot : plots) {
            if (plot.isUserPlot())
                jsPlots.put(plot.toJSONObject());
        }


        result.put(TCDCHARTPANEL_PLOTS_KEY, jsPlots);

        return result;
    }

    /**
     * x comes from the chart-wide date scale and y from this panel's own y scale. The result is a
     * newly allocated PointF.
     */
    public PointF getLocationOfTimePoint(TCDTimePoint timePoint) {

        TCDDateScale dateScale = getChart().getDateScale();
        float x = dateScale.getXPointAtDate(timePoint.getDate());
        float y = getYScalePanel().getYPointAtValue(timePoint.getValue());
        PointF result = new PointF(x, y);
        return result;

    }

    /**
     * The x position depends only on the shared date scale, so a given index lands at the same x
     * in every panel.
     */
    public float getXLocationOfDataPointAtIndex(int index, TCDDataSeries dSeries) {
        TCDDateScale dateScale = getChart().getDateScale();
        float x = dateScale.getXLocationOfDataPointAtIndex(index);
        return x;
    }

    /**
     * The returned point is borrowed from the chart's PointF pool rather than allocated.
     */
    public PointF getLocationOfDataPointAtIndex(int index, TCDDataSeries dSeries, float value) {
        TCDDateScale dateScale = getChart().getDateScale();
        float x = dateScale.getXLocationOfDataPointAtIndex(index);
        float y = getYScalePanel().getYPointAtValue(value);
        PointF point = this.chart.getPointFObjectsPool().borrow();
        point.x = x;
        point.y = y;

        return point;
    }

    /**
     * Inverse of getLocationOfTimePoint. Any exception in either scale is printed and null is
     * returned, so callers must check for null.
     */
    public TCDTimePoint getTimePointAtLocation(PointF location) {

        TCDTimePoint result = null;
        try {
            result = new TCDTimePoint(getChart().getDateScale().getDateAtXPoint(location.x),
                    getYScalePanel().getValueForYPoint(location.y));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * top is this panel's offset below bounds.top. For example, with bounds.top 0, height 1000,
     * top 700 and heightWeight 0.3, the frame runs from 700 to 1000.
     */
    public void layout(RectF bounds, float top) throws Throwable {

        this.frame.set(bounds.left, bounds.top + top, bounds.right, bounds.top + top + (bounds.height() * heightWeight));
        // Spans the chart frame's full width, so hit tests for touch-begin and tap reach past
        // frame's left and right edges.
        this.extendedFrame.set(chart.getFrame().left, bounds.top + top, chart.getFrame().right, bounds.top + top + (bounds.height() * heightWeight));
        // plotFrame is frame shrunk by padding; the title and logo are anchored to it.
        this.plotFrame.set(this.frame.left + this.padding.Left,
                this.frame.top + this.padding.Top,
                this.frame.right - this.padding.Rigth,
                this.frame.bottom - this.padding.Bottom);

        this.height = this.frame.height();
        this.width = this.frame.width();

        // These run after the frames are set, so anything they read from this panel is current.
        this.getYScalePanel().layout();
        this.getTitleAnnotation().layout();


        // The title sits at plotFrame's top-left, the logo at its bottom-left, and the instrument
        // symbol at frame's center.
        TCDCartesianPoint titleLocation = new TCDCartesianPoint(this.plotFrame.left, this.plotFrame.top);
        this.getTitleAnnotation().setLocation(titleLocation);

        TCDCartesianPoint logoLocation = new TCDCartesianPoint(this.plotFrame.left, this.plotFrame.bottom);
        TCDCartesianPoint instrumentSymbolLocation = new TCDCartesianPoint(this.frame.centerX(), this.frame.centerY());


        this.logoAnnotation.setLocation(logoLocation);
        this.instrumentSymbolAnnotation.setLocation(instrumentSymbolLocation);

    }

    public void drawDrawings(Canvas canvas) {

        // A panel with no drawing list draws nothing and skips the save/restore pair.
        if (this.drawings == null)
            return;


        canvas.save();
        // This clip is intersected with the current clip. Drawings are
        // confined to the frame minus both y scale widths.
        canvas.clipRect(getFrameWithoutYScale());


        // Each drawing's exception is caught, so one failing drawing neither stops the rest nor
        // skips the restore.
        for (TCDDrawing drawing : drawings) {
            try {
                drawing.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        canvas.restore();

    }

    /**
     * Clips the title to plotFrame so it cannot spill into the padding.
     */
    public void drawTitles(Canvas canvas) {
        canvas.save();
        canvas.clipRect(this.plotFrame);

        titleAnnotation.draw(canvas);
        canvas.restore();
    }

    /**
     * Layers paint in this order, each over the last: background, grid, instrument symbol, plots,
     * y scale, logo. Drawings and titles are not drawn here; they have their own methods.
     */
    public void draw(Canvas canvas) {

        // With no fillStyle the paint keeps its previous settings, and the rectangle is still
        // drawn.
        if (this.fillStyle != null)
            this.fillStyle.applySettings(this.paint, this.frame);
        canvas.drawRect(frame, paint);

        canvas.save();

        // grid lines: vertical ones at the date scale's dates, horizontal ones at the y scale's values
        TCDGrid grid = this.gridPrototype;
        // Mode is a bitmask, and the X and Y bits are tested separately, so a mode carrying both
        // bits draws both sets of lines.
        if (grid.showGridLineOptions != ShowGridLineOptionsEnum.GridNoLines) {
            grid.getGridLinesStyle().applySettings(grid.gridLinesPaint);

            int xLinesMode = ShowGridLineOptionsEnum.GridXLines.Mode;
            if ((grid.showGridLineOptions.Mode & xLinesMode) == xLinesMode) {
                // The vertical lines use the chart-wide date scale, so they line up across panels.
                // They span frame's full height, and all of them are batched into one Path and one
                // draw call.
                ArrayList<DateTime> dates = grid.chartView.getDateScalePanel().getDates();
                if (dates.size() != 0) {
                    float bottom = grid.getCharPanel().getFrame().bottom;
                    float top = grid.getCharPanel().getFrame().top;
                    TCDDateScale dateScale = grid.chartView.getDateScale();
                    Path path = new Path();
                    for (DateTime date : dates) {
                        float x = dateScale.getXPointAtDate(date);
                        path.moveTo(x, top);
                        path.lineTo(x, bottom);
                    }
                    canvas.drawPath(path, grid.gridLinesPaint);
                }
            }

            // Horizontal lines sit at this panel's y-scale values and span frame's full width, not
            // just plotFrame.
            int yLinesMode = ShowGridLineOptionsEnum.GridYLines.Mode;
            if ((grid.showGridLineOptions.Mode & yLinesMode) == yLinesMode) {
                TCDYScalePanel gridYScalePanel = grid.getCharPanel().getYScalePanel();
                ArrayList<Float> values = gridYScalePanel.getValues();
                if (values.size() != 0) {
                    float left = grid.getCharPanel().getFrame().left;
                    float right = grid.getCharPanel().getFrame().right;
                    Path path = new Path();
                    for (Float value : values) {
                        float y = gridYScalePanel.getYPointAtValue(value);
                        path.moveTo(left, y);
                        path.lineTo(right, y);
                    }
                    canvas.drawPath(path, grid.gridLinesPaint);
                }
            }
        }

        // The symbol is drawn before the plots, so the plots paint over it.
        if(this.showInstrumentName)
            this.instrumentSymbolAnnotation.draw(canvas);
        canvas.restore();

        canvas.save();

        if (this.plots != null) {
            for (TCDPlot plot : plots) {
                plot.draw(canvas);
            }
        }

        canvas.restore();

        canvas.save();
        this.yScalePanel.draw(canvas);
        canvas.restore();

        canvas.save();
        if(this.showWaterMarks) {
            this.logoAnnotation.draw(canvas);
        }
        canvas.restore();

    }

    public float getHeightWieght() {
        return heightWeight;
    }

    public void setHeightWieght(float panelWieght) {
        heightWeight = panelWieght;
    }

    public TCDPadding getPadding() {
        return padding;
    }

    public float getMinHeightWeight() {
        return minHeightWeight;
    }

    /**
     * Raises heightWeight to the new minimum when it is below it, but never lowers it. For
     * example, a minimum of 0.2 with a weight of 0.1 gives a weight of 0.2.
     */
    public void setMinHeightWeight(float value) {
        minHeightWeight = value;

        if (heightWeight < minHeightWeight)
            heightWeight = minHeightWeight;
    }

    public float getHeight() {
        return height;
    }

    public RectF getFrame() {
        return frame;
    }

    /**
     * Returns a new RectF each call. For example, a frame from 0 to 800 with scale widths of 0 on
     * the left and 60 on the right gives 0 to 740.
     */
    public RectF getFrameWithoutYScale() {
        float leftScaleWidth = this.yScalePanel.getLeftScaleFrame().width();
        float rightScaleWidth = this.yScalePanel.getRightScaleFrame().width();
        RectF result = new RectF(this.frame.left + leftScaleWidth, this.frame.top, this.frame.right - rightScaleWidth, this.frame.bottom);
        return result;
    }

    public TradingChartDesignerView getChart() {
        return chart;
    }

    public void setChart(TradingChartDesignerView chart) {
        this.chart = chart;
    }

    public Paint getPaint() {
        return paint;
    }

    public ArrayList<TCDPlot> getPlots() {
        return plots;
    }

    public ArrayList<TCDDrawing> getDrawings() {
        return drawings;
    }

    /**
     * Keeps the given list itself, not a copy, and points each plot at this panel.
     */
    public void setPlots(ArrayList<TCDPlot> series) {
        this.plots = series;
        setPanelForPlots();
    }

    public void setPanelForPlots() {

        for (TCDPlot plot : this.plots)
            plot.setChartPanel(this);
    }

    public TCDYScalePanel getYScalePanel() {
        return yScalePanel;
    }

    public TCDFillStyle getFillStyle() {
        return fillStyle;
    }

    public RectF getPlotFrame() {
        return plotFrame;
    }

    public TCDPanelTitleAnnotation getTitleAnnotation() {
        return titleAnnotation;
    }


    /**
     * Returns false outside extendedFrame. While the chart has a user drawing in progress, that
     * drawing takes the touch whenever it falls in extendedFrame. Otherwise existing drawings are
     * tried in list order, then the title annotation, and the first to handle it wins.
     */
    public boolean handleTouchBeginEvent(MotionEvent event, PointF architecturalPoint) {


        if(!extendedFrame.contains(architecturalPoint.x,architecturalPoint.y))
            return false;

        TCDDrawing drawing;

        if((drawing = this.getChart().getUserDrawing())!=null){

            if(frame.contains(architecturalPoint.x,architecturalPoint.y)) {

                // A new drawing joins this panel on its first touch. The contains check keeps
                // repeated touches from adding it twice.
                if (drawing.isWaitingForFirstPoint() && !drawings.contains(drawing)) {
                    drawings.add(drawing);
                    drawing.setPanel(this);
                }

                if (this != drawing.getPanel()) {
                    return false;//prevent changing source panel for drawing during creation
                }


                drawing.handleTouchBeginEvent(event, architecturalPoint);
                return true;
            }
            else
                return true;


        }

        for (TCDDrawing drawing1 : this.drawings) {

            boolean handled = drawing1.handleTouchBeginEvent(event, architecturalPoint);

            if (handled)
                return true;
        }


        if (titleAnnotation.handleTouchBeginEvent(event, architecturalPoint))
            return true;


        return false;

    }

    /**
     * Only the title annotation receives touch-end events.
     */
    public boolean handleTouchEndEvent(MotionEvent event, PointF architecturalPoint) {

        if (titleAnnotation.handleTouchEndEvent(event, architecturalPoint))
            return true;

        return false;
    }

    public boolean handleTapGesture(TCDTapGesture tapGesture) {

        // The chart is redrawn before the location test, even for taps that land outside this
        // panel.
        this.chart.draw();
        if(!extendedFrame.contains(tapGesture.getMotionEvent().getX(),tapGesture.getMotionEvent().getY()))
            return false;

        // Priority order: crosshair, title, the drawing in progress, existing drawings, y scale,
        // then plots. A drawing in progress only ever receives taps inside frame on its own panel.
        if(chart.getCrosshair().handleTapGesture(tapGesture,this))
            return true;

        if (this.titleAnnotation.handleTapGesture(tapGesture))
            return true;

        TCDChartPanelObject obj;

        if((obj = this.getChart().getUserDrawing())!=null){
            if(obj.getPanel()!=this)
                return false;

            if(frame.contains(tapGesture.getMotionEvent().getX(),tapGesture.getMotionEvent().getY())) {
                return obj.handleTapGesture(tapGesture);
            }
            else
                return false;

        }

        for(TCDDrawing drawing: this.drawings){
            if(drawing.handleTapGesture(tapGesture))
                return true;
        }

        if(this.getYScalePanel()!=null && this.getYScalePanel().handleTapGesture(tapGesture))
            return true;

        // Selection is cleared only after no drawing and no y scale claimed the tap, so a tap on
        // empty space deselects.
        for(TCDDrawing drawing: this.drawings){
            drawing.clearSelection();
        }

        for(TCDPlot plot: this.plots){
            if(plot.handleTapGesture(tapGesture))
                return true;
        }

        // Needs exactly two taps and a non-empty indicatorId. The method still returns false
        // afterwards, so the tap is reported unhandled.
        if(tapGesture.getNumberOfTaps() == 2 && getIndicatorId()!=null && getIndicatorId().length()>0)
        {
            notifyIndicatorDoubleTapped(getIndicatorId());
        }


        return false;
    }

    public boolean handlePanGesture(TCDPanGesture panGesture) {

        // The y scale and the drawings get the gesture before the motion-event null check, so only
        // panel scrolling needs an event.
        if(this.getYScalePanel()!=null && this.getYScalePanel().handlePanGesture(panGesture))
            return true;

        for(TCDDrawing drawing: this.drawings){
            if(drawing.handlePanGesture(panGesture))
                return true;
        }

        boolean cangoOnVertical = false;
        boolean cangoOnHorizontal = false;
        boolean cangoOnHorizontalWithAutoScale = false;

        if(panGesture.getMotionEvent()==null)
            return false;

        // Each flag holds when all bits of that option are present in MoveOptions.
        cangoOnHorizontal = (getPanelMovingOptions().MoveOptions & TCDChartPanelMoveOptionsEnum.TCDPanelHorizontalMove.MoveOptions)
                == TCDChartPanelMoveOptionsEnum.TCDPanelHorizontalMove.MoveOptions;

        cangoOnHorizontalWithAutoScale = (getPanelMovingOptions().MoveOptions & TCDChartPanelMoveOptionsEnum.TCDPanelHorizontalMoveWithAutoScale.MoveOptions)
                == TCDChartPanelMoveOptionsEnum.TCDPanelHorizontalMoveWithAutoScale.MoveOptions;

        cangoOnVertical = (getPanelMovingOptions().MoveOptions & TCDChartPanelMoveOptionsEnum.TCDPanelVerticalMove.MoveOptions)
                == TCDChartPanelMoveOptionsEnum.TCDPanelVerticalMove.MoveOptions;

        if(!cangoOnHorizontal && !cangoOnVertical && !cangoOnHorizontalWithAutoScale)
            return false;

        // Scrolls only when the pan position lies inside frame. Vertical scrolling negates
        // DistanceY.
        if (frame.contains(panGesture.getMotionEvent().getX(), panGesture.getMotionEvent().getY())) {
            if(cangoOnHorizontal)
                getChart().getDateScale().scrollOnOffset(panGesture.DistanceX);
            if(cangoOnVertical)
                getYScalePanel().scrollOnOffset(-panGesture.DistanceY);


            if(cangoOnHorizontalWithAutoScale) {
                getChart().getDateScale().scrollOnOffset(panGesture.DistanceX);
                // Auto scaling is requested through the chart's panel collection rather than on
                // this panel's y scale.
                getChart().getChartPanels().setNeedAutoscale();
            }

            getChart().layoutAndInvalidate();

        }

        // Returns false even after scrolling, so the gesture is never reported consumed here.
        return false;
    }

    public boolean handleScaleGesture(TCDScaleGesture scaleGesture) {


        TCDChartPanelObject obj;

        // A user drawing in progress takes every pinch, wherever it happens.
        if((obj = this.getChart().getUserDrawing())!=null){

            return obj.handleScaleGesture(scaleGesture);
        }

        if(this.getYScalePanel()!=null && this.getYScalePanel().handleScaleGesture(scaleGesture))
            return true;

        boolean handled = false;

        switch (scaleGesture.GestureState) {
            case Began: {

                float locationX = scaleGesture.Location.x;
                float locationY = scaleGesture.Location.y;

                // Only a pinch that begins inside frame starts zooming, and only Began can return
                // true.
                if (this.frame.contains(locationX, locationY)) {
                    scaleStarted = true;
                    lastScale =  scaleGesture.Scale;
                    handled = true;
                }
            }
            break;

            case Changed:{

                if (scaleStarted) {

                    // Example: lastScale 1.2 and scale 1.5 give direction 1, finalScale 1.5 and
                    // offset 75. Pinching in from 0.8 to 0.5 gives direction -1, finalScale -1/0.5
                    // = -2 and offset -100. Below 1 the reciprocal is used, and a scale of 0 is
                    // skipped so that division cannot happen.
                    float scaleDelta = (this.lastScale - scaleGesture.Scale);

                    if (scaleGesture.Scale != 0.0f && Math.abs(scaleDelta) >= TCDMinPinchScaleChange) {


                        int direction = lastScale <= scaleGesture.Scale ? 1 : -1;

                        float finalScale;
                        if(scaleGesture.Scale>= 1.0f){
                            finalScale = direction * scaleGesture.Scale;
                        }
                        else {
                            finalScale = direction / (scaleGesture.Scale);
                        }

                        float offset = finalScale * zoomFactor * 5f;

                        // The auto-scale variants turn on auto scaling for this panel's y scale
                        // only.
                        switch (getZoomKind()){

                            case TCDZoomDates:
                                chart.getDateScale().zoomOnOffset(offset);
                                break;
                            case TCDZoomDatesAndAutoScaleValues:
                                chart.getDateScale().zoomOnOffset(offset);
                                this.yScalePanel.setAutoScale(true);
                                break;
                            case TCDZoomDatesWithLeavingHoveredDateAndAutoScaleValues:
                            case TCDZoomDatesWithLeavingHoveredDate:
                                // Splits the offset by the pinch point's distance to each frame
                                // edge, and the two parts add up to offset. For example, with
                                // frame 0 to 800, pinch at x 200 and offset 80, the left part is
                                // 20 and the right part is 60.
                                float dateScaleWidth = this.frame.width();
                                float initialLeftOffset = ( offset * (scaleGesture.Location.x - this.frame.left))/dateScaleWidth;
                                float initialRightOffset = (offset * (this.frame.right - scaleGesture.Location.x))/dateScaleWidth;
                                chart.getDateScale().zoomOnLeftAndRightOffsets(initialLeftOffset,initialRightOffset);

                                if(getZoomKind() == TCDChartPanelZoomKindEnum.TCDZoomDatesWithLeavingHoveredDateAndAutoScaleValues)
                                    this.yScalePanel.setAutoScale(true);

                                break;

                        }
                    }

                    // Updated on every Changed event, including steps below the threshold.
                    this.lastScale = scaleGesture.Scale;



                }
            }
            break;
            // Resets the pinch state so the next pinch must begin inside frame again.
            case Ended:{

                if(this.scaleStarted){
                    this.scaleStarted = false;
                    this.lastScale = 0.0f;
                }
            }
            break;

        }

        return handled;
    }

    public void clearSelection() {

        for(TCDDrawing drawing: this.drawings){
            drawing.clearSelection();
        }

    }


    public TCDChartPanelMoveOptionsEnum getPanelMovingOptions() {
        return panelMovingOptions;
    }

    public void setPanelMovingOptions(TCDChartPanelMoveOptionsEnum panelMovingOptions) {
        this.panelMovingOptions = panelMovingOptions;
    }

    public RectF getExtendedFrame() {
        return extendedFrame;
    }

    public TCDChartPanelZoomKindEnum getZoomKind() {
        return zoomKind;
    }

    public void setZoomKind(TCDChartPanelZoomKindEnum zoomKind) {
        this.zoomKind = zoomKind;
    }

    public TCDGrid getGridPrototype(){
        return gridPrototype;
    }

    /**
     * Forwards to the chart, which handles indicator events for all panels.
     */
    public void notifyIndicatorDoubleTapped(String indicatorId){
        getChart().handleIndicatorDoubleTapped(indicatorId);
    }

    public void notifyIndicatorResized(String indicatorId, float heightInCurrentCoordinateSystem){
        getChart().handleIndicatorResized(indicatorId,heightInCurrentCoordinateSystem);
    }

    /**
     * The next layout overwrites this value from frame.
     */
    public void setHeight(float height) {
        this.height = height;
    }

    public String getIndicatorId() {
        return indicatorId;
    }

    public void setIndicatorId(String indicatorId) {
        this.indicatorId = indicatorId;
    }

    public float getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setIndicatorHeight(float indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public void setShowWaterMarks(boolean value) {
        this.showWaterMarks = value;

    }

    public  void setShowInstrumentName(boolean value) {
        this.showInstrumentName = value;
    }

    /**
     * The text only shows while showInstrumentName is true.
     */
    public void setInstrumentSymbolTitle(String title){
        this.instrumentSymbolAnnotation.setInstrumentSymbolText(title);
    }

}
