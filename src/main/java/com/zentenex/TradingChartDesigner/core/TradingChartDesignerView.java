/*
 * Hosts a multi-panel trading chart as an Android view: it owns the chart panels, the date scale
 * and its panel, the crosshair, the indicators and the data series, and routes touch input and
 * drawing to them. Touch events become pan, tap and scale gesture objects that are offered to the
 * chart panels or date scale panel, and the first one that reports handling the gesture consumes
 * it. Drawing is deferred: callers set `needsLayout` or call `invalidate`, and `onDraw` lays out
 * first if needed and then paints into two cached bitmaps, plots underneath and drawings on top.
 * Chart state and indicators round-trip through JSON strings via the save and restore methods. The
 * static helpers turn bar sequences into five named series (open, high, low, close, volume) and
 * merge later bars into them.
 */
package com.zentenex.TradingChartDesigner.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.core.scales.TCDDateScale;
import com.zentenex.TradingChartDesigner.core.scales.TCDDateScalePanel;
import com.zentenex.TradingChartDesigner.core.scales.TCDYScalePanel;
import com.zentenex.TradingChartDesigner.datapoints.TCDValueDataPoint;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.drawings.prototype.TCDDrawing;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.indicators.IndicatorFactory;
import com.zentenex.TradingChartDesigner.indicators.TCDIndicator;
import com.zentenex.TradingChartDesigner.listeners.ITCDPlotTapListener;
import com.zentenex.TradingChartDesigner.listeners.IUserDrawingListener;
import com.zentenex.TradingChartDesigner.listeners.IUserIndicatorListener;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanels;
import com.zentenex.TradingChartDesigner.panels.TCDCrosshair;
import com.zentenex.TradingChartDesigner.pools.PointFPool;
import com.zentenex.TradingChartDesigner.utils.TCDColorUtils;
import com.zentenex.TradingChartDesigner.utils.TCDGestureState;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDScaleGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.misc.TABar;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradingChartDesignerView extends View implements ScaleGestureDetector.OnScaleGestureListener{
	public static final String TAG = "TradingChartDesignerView";

	/**
	 * JSON keys written by `save` and read by `restore`; the indicators key is used only by
	 * `saveIndicators` and `restoreIndicators`, and the crosshair key is written by `save` but not
	 * read back by `restore`.
	 */
	public static final String TCDCHART_CHART_PANELS_KEY = "chart_panels";
	public static final String TCDCHART_DATESCALE_KEY = "date_scale";
	public static final String TCDCHART_DATESCALE_PANEL_KEY = "date_scale_panel";
	public static final String TCDCHART_INDICATORS_KEY = "indicators";
	public static final String TCDCHART_PANELSRECT_LINE_STYLE_KEY = "panelsrect_line_style";
	public static final String TCDCHART_CROSSHAIR_KEY = "crosshair";

	/**
	 * Height weight handed to every panel created by `addChartPanel`.
	 */
	public static final float TCDNewPanelHeightWeight = 0.1f;

	public int backgroundColor;
	public TCDChartPanels        chartPanels = null;
	public ArrayList<TCDDataSeries>  masterDataSeries = null;
	/**
	 * Replaced wholesale by `restoreIndicators`, so code holding the old list reference will not
	 * see restored indicators.
	 */
	public ArrayList<TCDIndicator> indicators = null; // list of indicators applied to some chart panel.
	/**
	 * Set in `onMeasure` to (0, 0, measured width, measured height); the frame helpers below
	 * derive their content rectangles from it.
	 */
	public RectF                      frame = null;

	public TCDDateScalePanel   dateScalePanel = null;
	public TCDDateScale        dateScale = null;
	/**
	 * Checked and cleared in `onDraw`, so layout runs at most once per frame and only right before
	 * painting.
	 */
	public boolean                             needsLayout = false;

	public ScaleGestureDetector                scaleGestureDetector = null;
	public GestureDetector                     gestureDetector = null;
	/**
	 * Becomes true on the first scroll event and false on finger release; it decides whether a pan
	 * is reported as Began or Changed and whether an Ended pan is sent on release.
	 */
	public Boolean                             isPanning;
	// Set while a scale gesture is in progress; scroll events are ignored meanwhile.
	public Boolean isScaling = false;

	public TCDCrosshair crosshair;

	public TCDDrawing userDrawing = null;
	public IUserDrawingListener userDrawingListener = null;
	public IUserIndicatorListener userIndicatorListener = null;
	public ITCDPlotTapListener plotTapListener = null;

	public TCDDrawing selectedDrawing = null;

	/**
	 * Holds the plots bitmap and the drawings bitmap that `onDraw` paints into and then composites
	 * onto the screen canvas.
	 */
	public DrawingCache drawingCache = null;

	public TCDLineStyle panelsRectLineStyle = null;
	public Paint panelsRectPaint = null;

	/**
	 * Fixed-size pool of 10 points, exposed through `getPointFObjectsPool`.
	 */
	public PointFPool pointFObjectsPool = null;

	public IndicatorFactory indicatorFactory = null;

	/**
	 * Name lookups (`getDataSeriesWithName` and everything built on it) search this list, while
	 * record counts and the master symbol come from `masterDataSeries`, so a series must be in
	 * this list to be read or written by name.
	 */
	public ArrayList<TCDDataSeries> dataSeriesList = new ArrayList<TCDDataSeries>();

	public TradingChartDesignerView(Context context,AttributeSet attrs) {
		super(context,attrs);
		backgroundColor = getColor(R.attr.chart_fill_color);
		// The paint must exist before `setPanelsRectLineStyle`, because that setter applies the
		// style's settings to this paint.
		panelsRectPaint = new Paint();
		setPanelsRectLineStyle(new TCDLineStyle(getColor(R.attr.panels_rect_line_color),
				getDimen(R.dimen.panels_rect_line_width)));
		// The date scale is built before its panel because the panel is constructed around it; the
		// panels container is built before the crosshair is pointed at the main panel.
		this.dateScale = new TCDDateScale(this);
		this.dateScalePanel = new TCDDateScalePanel(this,dateScale);
		this.chartPanels = new TCDChartPanels(this);
		this.crosshair = new TCDCrosshair(this);
		this.crosshair.setPanel(this.getMainPanel());
		this.masterDataSeries = new ArrayList<TCDDataSeries>();
		this.frame = new RectF();
		this.needsLayout = true;
		this.isPanning = false;
		scaleGestureDetector = new ScaleGestureDetector(getContext(),this);
		gestureDetector = new GestureDetector(getContext(), new TCDGestureListener());
		
		setIndicators(new ArrayList<TCDIndicator>());
		
		this.drawingCache = new DrawingCache();
		this.pointFObjectsPool = new PointFPool(10);
		this.indicatorFactory = new IndicatorFactory(this);
	}


	/**
	 * Runs the full default setup first, so `setPanels` sees a chart whose date scale, crosshair
	 * and caches already exist.
	 */
	public TradingChartDesignerView(Context context,AttributeSet attrs,TCDChartPanel[] panels) {
		this(context,attrs);
		this.setPanels(panels);
	}

	/**
	 * Translates the platform's single-pointer gestures into pan and tap gesture objects for the
	 * chart's panels; `chartView` is the enclosing view.
	 */
	public class TCDGestureListener extends GestureDetector.SimpleOnGestureListener {
		public final TradingChartDesignerView chartView;

		public TCDGestureListener() {
			super();
			chartView = TradingChartDesignerView.this;
		}

		/**
		 * Reports a pan as Began on the first scroll after a release and as Changed afterwards;
		 * the chart panels get first refusal and the date scale panel only sees the pan when the
		 * panels decline it. Returning false while scaling keeps two-finger zooms from also
		 * panning.
		 */
		@Override
		public boolean onScroll (MotionEvent e1, MotionEvent e2, float distanceX, float distnaceY) {
			if (chartView.isScaling) {
				return false;
			}
			TCDPanGesture panGesture = new TCDPanGesture(e1,e2);
			panGesture.DistanceX = distanceX;
			panGesture.DistanceY = distnaceY;

			if (!chartView.isPanning) {
				panGesture.GestureState = TCDGestureState.Began;
			} else {
				panGesture.GestureState = TCDGestureState.Changed;
			}
			chartView.isPanning = true;

			if (chartView.chartPanels.handlePanGesture(panGesture)) {
				return true;
			} else if (chartView.dateScalePanel.handlePanGesture(panGesture)) {
				return true;
			}

			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Only the chart panels receive taps; the tap count of 1 lets them tell a confirmed
			// single tap from the double tap below.
			TCDTapGesture tapGesture = new TCDTapGesture(e);
			tapGesture.setNumberOfTaps(1);

			if (chartView.chartPanels.handleTapGesture(tapGesture)) {
				return true;
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Same routing as a single tap but with a tap count of 2.
			TCDTapGesture tapGesture = new TCDTapGesture(e);
			tapGesture.setNumberOfTaps(2);

			if (chartView.chartPanels.handleTapGesture(tapGesture)){
				return true;
			}
			return false;
		}
	}

	public PointFPool getPointFObjectsPool() {
		return this.pointFObjectsPool;
	}

	public DrawingCache gettCDDrawingCache() {
		return this.drawingCache;
	}

	/**
	 * Serializes panels, date scale, date scale panel, panels-frame line style and crosshair into
	 * one JSON object string; indicators are saved separately by `saveIndicators`.
	 */
	public String save() throws JSONException {
		JSONObject jsonObjects = new JSONObject();
		jsonObjects.put(TCDCHART_CHART_PANELS_KEY,this.chartPanels.toJSONObject());
		jsonObjects.put(TCDCHART_DATESCALE_KEY,dateScale.toJSONObject());
		jsonObjects.put(TCDCHART_DATESCALE_PANEL_KEY,dateScalePanel.toJSONObject());
		jsonObjects.put(TCDCHART_PANELSRECT_LINE_STYLE_KEY, getPanelsRectLineStyle().toJSONObject());
		jsonObjects.put(TCDCHART_CROSSHAIR_KEY, crosshair.toJSONObject());
		return jsonObjects.toString();
	}

	/**
	 * Rebuilds panels from the saved JSON, then replaces the date scale and its panel with new
	 * objects and rewires them to each other. Missing panel or date scale keys make
	 * `getJSONObject` throw a JSONException; the line style key is read only when `applyColors` is
	 * true.
	 */
	public void restore(String jsonString,boolean applyColors) throws JSONException {
		if (jsonString == null) {
			return;
		}

		JSONObject jsonObjects = new JSONObject(jsonString);
		JSONObject jsonChartPanelsObjects = jsonObjects.getJSONObject(TCDCHART_CHART_PANELS_KEY);
		this.chartPanels.restoreFromJSON(this,jsonChartPanelsObjects,applyColors);
		// we can now add the cross-hair's title
		this.getMainPanel().getTitleAnnotation().getAnnotations().add(crosshair.getTitleAnnotation());

		// A new date scale object replaces the one created in the constructor, so it must be
		// handed to the new date scale panel below.
		this.dateScale = new TCDDateScale(this,jsonObjects.getJSONObject(TCDCHART_DATESCALE_KEY));

		this.dateScalePanel = new TCDDateScalePanel(this,jsonObjects.getJSONObject(TCDCHART_DATESCALE_PANEL_KEY),applyColors);
		this.dateScalePanel.setDateScale(dateScale);
		if (applyColors) {
			setPanelsRectLineStyle(new TCDLineStyle(jsonObjects.getJSONObject(TCDCHART_PANELSRECT_LINE_STYLE_KEY)));
		}
	}
	
	/**
	 * Writes every indicator's JSON into one array under the indicators key, in list order.
	 */
	public String saveIndicators() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		for (TCDIndicator indicator: getIndicators()) {
			jsonArray.put(indicator.toJSONObject());
		}
		jsonObject.put(TCDCHART_INDICATORS_KEY, jsonArray);
		return jsonObject.toString();
	}
	
	/**
	 * Builds the whole list before swapping it in, so a JSONException on any entry leaves the
	 * current indicators untouched. Unlike `addIndicator`, no duplicate check or parameter setup
	 * is done here.
	 */
	public void restoreIndicators(String json, boolean applyColors) throws JSONException {
		if (json == null) {
			return;
		}
		
		JSONObject jsonObject = new JSONObject(json);		
		JSONArray jsonArray = jsonObject.getJSONArray(TCDCHART_INDICATORS_KEY);
		ArrayList<TCDIndicator> newIndicators = new ArrayList<TCDIndicator>();
		for (int i = 0; i < jsonArray.length(); i++) {
			TCDIndicator indicator = TCDIndicator.createFromJSONObject(
					this, jsonArray.getJSONObject(i), applyColors);
			newIndicators.add(indicator);
		}
		
		setIndicators(newIndicators);
	}

	/**
	 * Splits each bar into five points with the same date and collects them into open, high, low,
	 * close and volume series named symbol plus suffix (for symbol XYZ, "XYZ.close"). The map keys
	 * are only the suffixes, such as ".close", which `updateDataSeriesMap` relies on; volume is
	 * cast to float. An empty bar sequence yields five empty series.
	 */
	static public Map<String, TCDDataSeries> getDataSeriesMap(Iterable<TABar> bars,String symbol)
	{
		Hashtable<String,TCDDataSeries> hashMap = new Hashtable<String, TCDDataSeries>();
		ArrayList<TCDValueDataPoint> open = new ArrayList<TCDValueDataPoint>();
		ArrayList<TCDValueDataPoint> high = new ArrayList<TCDValueDataPoint>();
		ArrayList<TCDValueDataPoint> low = new ArrayList<TCDValueDataPoint>();
		ArrayList<TCDValueDataPoint> close = new ArrayList<TCDValueDataPoint>();
		ArrayList<TCDValueDataPoint> volume = new ArrayList<TCDValueDataPoint>();

		for(TABar bar : bars)
		{
			TCDValueDataPoint dp  =  TCDValueDataPoint.create(bar.getDate(),bar.getOpen());
			TCDValueDataPoint dp1 =  TCDValueDataPoint.create(bar.getDate(),bar.getHigh());
			TCDValueDataPoint dp2 =  TCDValueDataPoint.create(bar.getDate(),bar.getLow());
			TCDValueDataPoint dp3 =  TCDValueDataPoint.create(bar.getDate(),bar.getClose());
			TCDValueDataPoint dp4 =  TCDValueDataPoint.create(bar.getDate(),(float) bar.getVolume());
			open.add(dp);
			high.add(dp1);
			low.add(dp2);
			close.add(dp3);
			volume.add(dp4);
		}


		TCDValueDataPointsDataSeries serieop = new TCDValueDataPointsDataSeries(open);
		serieop.setSerieName(symbol.concat(".open"));
		TCDValueDataPointsDataSeries serieh  = new TCDValueDataPointsDataSeries(high);
		serieh.setSerieName(symbol.concat(".high"));
		TCDValueDataPointsDataSeries seriel  = new TCDValueDataPointsDataSeries(low);
		seriel.setSerieName(symbol.concat(".low"));
		TCDValueDataPointsDataSeries seriec  = new TCDValueDataPointsDataSeries(close);
		seriec.setSerieName(symbol.concat(".close"));
		TCDValueDataPointsDataSeries seriev  = new TCDValueDataPointsDataSeries(volume);
		seriev.setSerieName(symbol.concat(".volume"));


		hashMap.put(".open", serieop);
		hashMap.put(".high", serieh);
		hashMap.put(".low",  seriel);
		hashMap.put(".close",seriec);
		hashMap.put(".volume",seriev);
		return hashMap;
	}


	/**
	 * Merges one bar into a map made by `getDataSeriesMap`. If the open series already contains a
	 * point equal to one built from the bar's date and open value (equality is whatever
	 * `TCDValueDataPoint` defines), the last index with that date is found and high, low and close
	 * there are overwritten; open and volume stay as they were. Otherwise five new points are
	 * appended, so the five lists keep equal length and matching indexes.
	 */
	static public void updateDataSeriesMap(Map<String, TCDDataSeries> hashMap, TABar bar)
	{
		 ArrayList<TCDValueDataPoint> open  = ((TCDValueDataPointsDataSeries)hashMap.get(".open")).getDataPoints();
		 ArrayList<TCDValueDataPoint> high  = ((TCDValueDataPointsDataSeries)hashMap.get(".high")).getDataPoints();
		 ArrayList<TCDValueDataPoint> low   = ((TCDValueDataPointsDataSeries)hashMap.get(".low")).getDataPoints();
		 ArrayList<TCDValueDataPoint> close = ((TCDValueDataPointsDataSeries)hashMap.get(".close")).getDataPoints();
		 ArrayList<TCDValueDataPoint> vol   = ((TCDValueDataPointsDataSeries)hashMap.get(".volume")).getDataPoints();
		 if(open.contains(TCDValueDataPoint.create(bar.getDate(),bar.getOpen())))
		 {
			 // Walks from the end because an updated bar is normally the latest one; the index
			 // found in the open list is used for the other lists since all five are appended
			 // together.
			 for(int index=open.size()-1; index>=0; --index)
			 if(open.get(index).getDate().compareTo(bar.getDate()) == 0)
			 {
				 TCDValueDataPoint currhigh   =  high.get(index);
				 TCDValueDataPoint currlow    =  low.get(index);
				 TCDValueDataPoint currclose  =  close.get(index);

				 currhigh.setValue (bar.getHigh());
				 currlow.setValue  (bar.getLow());
				 currclose.setValue(bar.getClose());
				 break;
			 }

		 }
		 else
		 {
			TCDValueDataPoint dp  =  TCDValueDataPoint.create(bar.getDate(),bar.getOpen());
			TCDValueDataPoint dp1 =  TCDValueDataPoint.create(bar.getDate(),bar.getHigh());
			TCDValueDataPoint dp2 =  TCDValueDataPoint.create(bar.getDate(),bar.getLow());
			TCDValueDataPoint dp3 =  TCDValueDataPoint.create(bar.getDate(),bar.getClose());
			TCDValueDataPoint dp4 =  TCDValueDataPoint.create(bar.getDate(),(float) bar.getVolume());
			open.add(dp);
			high.add(dp1);
			low.add(dp2);
			close.add(dp3);
			vol.add(dp4);
		 }
	}

	private void setIndicators(ArrayList<TCDIndicator> indicators) {
		this.indicators = indicators;
	}

	/**
	 * Every event returns true, so the view keeps receiving the rest of the touch stream after
	 * ACTION_DOWN.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int maskedAction = action & MotionEvent.ACTION_MASK;

		// Panels are told about the initial touch before any gesture detector sees the event.
		if (maskedAction == MotionEvent.ACTION_DOWN) {
			PointF loc = new PointF(event.getX(),event.getY());
			chartPanels.handleTouchBeginEvent(event,loc);
		}


		// Multi-pointer events go only to the scale detector and single-pointer events only to the
		// gesture detector, so a pinch never reaches the scroll and tap handling.
		if (event.getPointerCount() > 1) {
			scaleGestureDetector.onTouchEvent(event);

		} else {
			gestureDetector.onTouchEvent(event);
		}

		// On release or cancel, end a running pan gesture and clear the scaling flag.
		if (maskedAction == MotionEvent.ACTION_UP || maskedAction == MotionEvent.ACTION_CANCEL) {

			PointF loc = new PointF(event.getX(),event.getY());
			chartPanels.handleTouchEndEvent(event,loc);

			if (this.isPanning) {
				// The Ended pan carries no motion events; it only tells the panels to finish the
				// pan started in `onScroll`.
				TCDPanGesture panGesture = new TCDPanGesture(null,null);
				panGesture.GestureState = TCDGestureState.Ended;
				this.isPanning = false;
				this.isScaling = false;
				chartPanels.handlePanGesture(panGesture);
			} else {
				// isScaling is cleared on release, whether or not a pan is running. onScaleEnd
				// does not clear it, so scrolling stays blocked until the finger is lifted.
				this.isScaling = false;
			}
			return true;
		}
		return true;
	}
	
	/**
	 * Uses the exact size when one is imposed; otherwise the size is 100 px, capped by an AT_MOST
	 * limit. For example AT_MOST 500 gives min(100, 500) = 100, AT_MOST 60 gives 60, and
	 * UNSPECIFIED gives 100. The frame is reset to match the result.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int heightSize; int widthSize; int defaultSize = 100;

		int widthMode  = MeasureSpec.getMode(widthMeasureSpec);
		widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		heightSize = MeasureSpec.getSize(heightMeasureSpec);

		//Measure Width
		if (widthMode == MeasureSpec.EXACTLY) {
			//Must be this size
		} else if (widthMode == MeasureSpec.AT_MOST) {
			//Can't be bigger than...
			widthSize = Math.min(defaultSize, widthSize);
		} else {
			//Be whatever you want
			widthSize = defaultSize;
		}

		//Measure Height
		if (heightMode == MeasureSpec.EXACTLY) {
			//Must be this size
		} else if (heightMode == MeasureSpec.AT_MOST) {
			//Can't be bigger than...
			heightSize = Math.min(defaultSize, heightSize);
		} else {
			//Be whatever you want
			heightSize = defaultSize;
		}

		this.setMeasuredDimension(widthSize, heightSize);
		frame.set(0, 0, widthSize, heightSize);
	}

	/**
	 * When set, the next `onDraw` repaints only the drawings layer and reuses the plots bitmap
	 * from the previous frame, then clears the flag so later frames draw everything.
	 */
	public boolean DrawDrawingsLayerOnly = false; 
	
	/**
	 * Draws in a fixed order: layout if pending, clear the drawings layer, then either only the
	 * drawings layer or the full chart, and finally the plots bitmap with the drawings bitmap over
	 * it. Drawings, crosshair and titles always go to the drawings bitmap, so they sit above plots
	 * and the panels frame.
	 */
	@Override
	public void onDraw(Canvas canvas) {		
		super.onDraw(canvas);

		// The cache is sized to the canvas on every frame before anything is painted into it.
		drawingCache.init(canvas.getWidth(), canvas.getHeight());

		
		if (needsLayout) {
			layout();
			needsLayout = false;
		}
		
		drawingCache.clearDrawingsBitmap();
		
		if (DrawDrawingsLayerOnly) {
			
			chartPanels.drawDrawings(drawingCache.getDrawingsCanvas());
			crosshair.draw(drawingCache.getDrawingsCanvas());
			
			// reset to false to draw again
			DrawDrawingsLayerOnly = false;
			
			// In drawings-only mode the listener is told about the currently selected drawing
			// after it has been redrawn.
			if (userDrawingListener != null) {
				userDrawingListener.onUserDrawingChanged(selectedDrawing);
			}

			chartPanels.drawTitles(drawingCache.getDrawingsCanvas());
		} else {
			
			// Full redraws start from the background color so stale plot pixels are cleared.
			drawingCache.getBitmap().eraseColor(backgroundColor);

			Canvas plotsCanvas = drawingCache.getCanvas();
			chartPanels.draw(plotsCanvas);
	
			// draw date scale
			Canvas dateScaleCanvas = drawingCache.getCanvas();
			// An exception from the date scale panel is printed and swallowed so the drawings,
			// panels frame and crosshair are still painted.
			try {
				dateScalePanel.draw(dateScaleCanvas);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			chartPanels.drawDrawings(drawingCache.getDrawingsCanvas());

			//draws rect around chart
			drawingCache.getCanvas().drawRect(chartPanels.getFrame(), panelsRectPaint);
			
			crosshair.draw(drawingCache.getDrawingsCanvas());
			
			chartPanels.drawTitles(drawingCache.getDrawingsCanvas());
		}

		canvas.drawBitmap(drawingCache.getBitmap(), 0, 0, null);
		canvas.drawBitmap(drawingCache.getDrawingsBitmap(), 0, 0, null);
	}

	
	public void setDataSeries(ArrayList<TCDDataSeries> nvp){
		this.dataSeriesList = nvp;
	}
	public ArrayList<TCDDataSeries> getDataSeries(){
		return this.dataSeriesList;
	}

	/**
	 * Marks layout as pending and requests a redraw; the layout itself runs at the start of the
	 * next `onDraw`.
	 */
	public void layoutAndInvalidate() {
		needsLayout = true;
		draw();
	}


	public void draw() {
		invalidate();
	}
	
	/**
	 * Only sets flags; nothing is recomputed or redrawn until the next layout and draw.
	 */
	public void autoscale() {
		dateScale.setAutoScale(true);
		chartPanels.setNeedAutoscale();
	}
	

	/**
	 * The date scale is laid out before the panels; a failure in panel layout is printed and
	 * swallowed so the date scale panel still gets its layout.
	 */
	public void layout() {
		dateScale.layout();
		try {
		chartPanels.layout();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		this.dateScalePanel.layout();
	}
	

	public TCDChartPanels getChartPanels() {
		return this.chartPanels;
	}
	/**
	 * Reattaches the panels container to this view before handing it the new panels.
	 */
	public void setPanels(TCDChartPanel [] panels) {
		this.chartPanels.setChart(this);
		this.chartPanels.setPanels(panels);
	}

	

	public RectF getFrame() {
		return this.frame;
	}


	/**
	 * Subtracts the widest left and widest right Y scale found across all panels. For example, in
	 * a 1000 px wide frame with one panel's left scale 60 px, another's 80 px and no right scales,
	 * the result spans 80 to 1000. With no panels it returns the frame object itself rather than a
	 * copy.
	 */
	public RectF getFrameWithoutYScale() {
		if (chartPanels == null || chartPanels.getPanels() == null) {
			return this.frame;
		}

		float leftYScaleWidth = 0;
		float rightYScaleWidth = 0;

		// take the widest Y scale on each side across all panels.
		for (TCDChartPanel panel:this.chartPanels.getPanels()) {
			TCDYScalePanel yScalePanel = panel.getYScalePanel();
			float lYsW = yScalePanel.isOnLeft() ? yScalePanel.getLeftScaleFrame().width() : 0;
			float rYsW = yScalePanel.isOnRight() ? yScalePanel.getRightScaleFrame().width() : 0;
			leftYScaleWidth = Math.max(leftYScaleWidth,lYsW);
			rightYScaleWidth = Math.max(rightYScaleWidth,rYsW);
		}

		RectF contentFrame = new RectF(this.frame);
		contentFrame.set(this.frame.left + leftYScaleWidth,this.frame.top,
									this.frame.right - rightYScaleWidth,this.frame.bottom);
		return contentFrame;
	}

	/**
	 * Removes the date scale panel's calculated height from the top or bottom, wherever it sits.
	 * For example, an 800 px tall frame with a 40 px scale at the bottom gives a rectangle from 0
	 * to 760.
	 */
	public RectF getFrameWithoutDateScale() {
		if (this.dateScale == null) {
			return this.frame;
		}

		float topDateScaleH = 0;
		float bottomDateScale = 0;

		topDateScaleH = (dateScalePanel.isOnTop() ? dateScalePanel.getCalculatedHeight() : 0);
		bottomDateScale = (dateScalePanel.isOnBottom() ? dateScalePanel.getCalculatedHeight() : 0);
		RectF contentFrame = new RectF(this.frame);
		contentFrame.set(this.frame.left,this.frame.top + topDateScaleH,
									this.frame.right,this.frame.bottom - bottomDateScale);
		return contentFrame;
	}

	public TCDCrosshair getCrosshair() {
		return this.crosshair;
	}

	public ArrayList<TCDDataSeries> getMasterDataSeries() {
		return this.masterDataSeries;
	}

	/**
	 * The main panel's title takes its symbol from the first series' name, so the list should hold
	 * a series whose name carries the symbol.
	 */
	public void setMasterDataSeries(ArrayList<TCDDataSeries> masterData) {
		this.masterDataSeries = masterData;
		this.getMainPanel().setInstrumentSymbolTitle(this.getMasterSymbol());
	}

	public TCDDateScalePanel getDateScalePanel() {
		return this.dateScalePanel;
	}

	public TCDDateScale getDateScale() {
		return this.dateScale;
	}



	public void setNeedsLayout(boolean need) {
		this.needsLayout = need;
	}
// Listeners
	@Override
	public boolean onScale(ScaleGestureDetector det) {

		// The date scale panel gets first refusal, then the chart panels; a redraw is requested
		// only when one of them handles the scale. Setting `isScaling` here stops `onScroll` from
		// panning for the rest of the touch.
		TCDScaleGesture scaleGesture = new TCDScaleGesture();
		scaleGesture.GestureState = TCDGestureState.Changed;
		scaleGesture.Scale = det.getScaleFactor();
		scaleGesture.ScaleX = det.getCurrentSpanX();
		scaleGesture.ScaleY = det.getCurrentSpanY();
		scaleGesture.Location = new PointF(det.getFocusX(), det.getFocusY());
		this.isScaling = true;

		if (dateScalePanel.handleScaleGesture(scaleGesture)) {
			this.invalidate();
			return true;
		} else if (chartPanels.handleScaleGesture(scaleGesture)) {
			this.invalidate();
			return true;
		}

		return false;
	}

	/**
	 * Returning false here makes the scale detector ignore the rest of this gesture, which happens
	 * when neither the date scale panel nor the chart panels accept it.
	 */
	@Override
	public boolean onScaleBegin(ScaleGestureDetector det) {

		TCDScaleGesture scaleGesture = new TCDScaleGesture();
		scaleGesture.GestureState = TCDGestureState.Began;
		scaleGesture.Location = new PointF(det.getFocusX(), det.getFocusY());
		scaleGesture.Scale = det.getScaleFactor();
		scaleGesture.ScaleX = det.getCurrentSpanX();
		scaleGesture.ScaleY = det.getCurrentSpanY();

		if (dateScalePanel.handleScaleGesture(scaleGesture)) {
			return true;
		} else if (chartPanels.handleScaleGesture(scaleGesture)) {
			return true;
		}

		return false; // Abort gesture
	}

	/**
	 * Unlike Began and Changed, Ended is sent to both receivers unconditionally so whichever one
	 * took the gesture can finish it.
	 */
	@Override
	public void onScaleEnd(ScaleGestureDetector det) {
		TCDScaleGesture scaleGesture = new TCDScaleGesture();
		scaleGesture.GestureState = TCDGestureState.Ended;
		scaleGesture.Location = new PointF(det.getFocusX(), det.getFocusY());

		dateScalePanel.handleScaleGesture(scaleGesture);
		chartPanels.handleScaleGesture(scaleGesture);
	}

	/**
	 * Takes the part of the first master series' name before the first dot, such as "XYZ" from
	 * "XYZ.close"; a name with no dot gives null.
	 */
	public String getMasterSymbol()
	{
		TCDDataSeries serie = getMasterDataSerie();
		String symbol = null;
		String dataSerieName = serie.getSeriesName();
		int index = dataSerieName.indexOf(".");
		if(index != -1)
			symbol = dataSerieName.substring(0,index );
		return symbol;
	}

	/**
	 * New panels get the fixed weight `TCDNewPanelHeightWeight` and are added through the panels
	 * container.
	 */
	public TCDChartPanel addChartPanel() throws Exception {
		TCDChartPanels chartPanels = this.getChartPanels();
		TCDChartPanel    panel  = new TCDChartPanel(this,TCDNewPanelHeightWeight);
		chartPanels.addChartPanel(panel);
		return panel;
	}
	
	

	// Data Series manipulation / values operations
	public int getRecordsCount()
	{
		// The record count is the count of the first master series; an empty master list gives 0.
		if(getMasterDataSeries().size() == 0)
			return 0;
		return getMasterDataSeries().get(0).getCount();
	}

	/**
	 * Clears values in every series of `dataSeriesList`; master series are cleared only if they
	 * are the same objects.
	 */
	public void clearAllValues(){
		for(TCDDataSeries ds: this.getDataSeries())
			ds.removeAllValues();
	}

	public ArrayList<String> getDataSeriesNames()
	{
		ArrayList<TCDDataSeries> dataseries = this.getDataSeries();
		ArrayList<String> names = new ArrayList<String>();
		for(TCDDataSeries dataserie: dataseries)
			names.add(dataserie.getSeriesName());
		return names;
	}

	/**
	 * Returns the first series whose name matches exactly, skipping null entries, or null when
	 * none matches. The match is cast to the value series type, so every series reached by name
	 * must be of that type.
	 */
	public TCDValueDataPointsDataSeries getDataSeriesWithName(String dataSeriesName)
	{
		for(TCDDataSeries ser: this.getDataSeries())
		{
			if(ser != null) {
				if (ser.getSeriesName().compareTo(dataSeriesName) == 0) {
					return (TCDValueDataPointsDataSeries)ser;
				}
			}
		}
		return null;
	}

	/**
	 * Builds the series name from the symbol plus the suffix for the type, the same naming used by
	 * `getDataSeriesMap`; any other type looks up the bare symbol.
	 */
	public TCDValueDataPointsDataSeries getDataSeriesForSymbol(String symbol, TCDDataSeriesTypeEnum type)
	{
		String dataSeriesName = symbol;
		switch(type)
		{
		case TCDOpenDataseries  : dataSeriesName = symbol.concat(".open");   break;
		case TCDHighDataseries  : dataSeriesName = symbol.concat(".high");   break;
		case TCDLowDataseries   : dataSeriesName = symbol.concat(".low");    break;
		case TCDCloseDataseries : dataSeriesName = symbol.concat(".close");  break;
		case TCDVolumeDataseries: dataSeriesName = symbol.concat(".volume"); break;
		default:break;
		}

		return this.getDataSeriesWithName(dataSeriesName);
	}


	// Updates the data series.
	public void appendValue(float value, DateTime date, String dataSeriesName)
	{
		// Appends the point at the end of the named series; nothing happens when no series has
		// that name.
		TCDDataPointsDataSeries dataSerie = this.getDataSeriesWithName(dataSeriesName);

		if(dataSerie != null) {
			TCDValueDataPoint dp = new TCDValueDataPoint(date, value);
			dataSerie.getDataPoints().add(dp);
		}
	}

	public void zoomIn(int recordsCount)
	{
		this.getDateScale().zoomInOnRecordsCount(recordsCount);
	}

	public void zoomOut(int recordsCount)
	{
		this.getDateScale().zoomOutOnRecordsCount(recordsCount);
	}

	public void resetZoom()
	{
		this.getDateScale().resetZoom();
	}

	// Scrolls the series to the left/right, by the provided number of records.
	public void scrollLeft(int recordsCount)
	{
		// Unlike the zoom and visible-record methods, scrolling also schedules a layout and
		// redraw.
		this.getDateScale().scrollLeft(recordsCount);
		this.layoutAndInvalidate();
	}

	public void scrollRight(int recordsCount)
	{
		this.getDateScale().scrollRight(recordsCount);
		this.layoutAndInvalidate();
	}

	// instantly updates the first/last visible records => reflects on the screen.
	public void setFirstVisibleRecord(int recordIndex)
	{
		// Only updates the date scale; no layout or redraw is requested here.
		this.getDateScale().setFirstVisibleRecord(recordIndex);
	}

	public void setLastVisibleRecord(int recordIndex)
	{
		this.getDateScale().setLastVisibleRecord(recordIndex);
	}



	public TCDDataSeries getMasterDataSerie()
	{
		if(masterDataSeries.size() ==0)
     		 return null;
		return masterDataSeries.get(0);
	}

	public void setValue(DateTime date, String dataSeriesName, float value)
	{
		// Looks up the point by date; a missing series or missing date leaves everything
		// unchanged.
		TCDDataPointsDataSeries dataSerie = this.getDataSeriesWithName(dataSeriesName);
		if(dataSerie != null) {
			TCDValueDataPoint dp = (TCDValueDataPoint) dataSerie.getDataPointAtDate(date);
			if (dp != null) dp.setValue(value);
        }
    }

	public void setValue(int recordIndex, String dataSeriesName, float value)
	{
		// Looks up the point by position in the series rather than by date.
		TCDDataPointsDataSeries dataSerie = this.getDataSeriesWithName(dataSeriesName);
		if(dataSerie != null)
		{
		                TCDValueDataPoint dp  = (TCDValueDataPoint) dataSerie.getDataPoints().get(recordIndex);
		                if (dp != null) dp.setValue(value);
		}
	}

	public float getValue(int recordIndex,String dataSeriesName)
	{
		// NaN signals a missing series or point, so callers should test with `Float.isNaN` rather
		// than compare values.
		TCDDataPointsDataSeries dataSerie = this.getDataSeriesWithName(dataSeriesName);
		if(dataSerie != null)
		{
		         TCDValueDataPoint dp  = (TCDValueDataPoint) dataSerie.getDataPoints().get(recordIndex);
		         if(dp != null) return dp.getValue();
		}
		return Float.NaN;
	}

	public float getValue(DateTime date,String dataSerieName)
	{
		TCDDataPointsDataSeries dataSerie = this.getDataSeriesWithName(dataSerieName);
		if(dataSerie != null) {
			TCDValueDataPoint dp = (TCDValueDataPoint) dataSerie.getDataPointAtDate(date);
			if (dp != null) return dp.getValue();
		}
		return Float.NaN;
	}

	public DateTime getDate(int recordIndex,String dataSerieName)
	{
		DateTime date = null;
		// Returns null when no series has that name.
		TCDDataPointsDataSeries dataSerie = this.getDataSeriesWithName(dataSerieName);
		if(dataSerie != null)
		date = dataSerie.getDateAtIndex(recordIndex);
		return date;
	}

	public float getMinValue(String dataSerieName)
	{
		// Min and max come from the series itself and are NaN when no series has the name.
		TCDDataSeries serie = this.getDataSeriesWithName(dataSerieName);
		if(serie != null)
		   return serie.getMinValue();
		return Float.NaN;
	}

	public float getMaxValue(String dataSerieName)
	{
		TCDDataSeries serie = this.getDataSeriesWithName(dataSerieName);
		if(serie != null)
		   return serie.getMaxValue();
		return Float.NaN;
	}

	// Returns the x pixel location of the provided recordIndex.
	public float getXPixelOfRecord(int recordIndex) throws Exception
	{
		// The X position comes from the date scale, but only once at least one master series
		// exists; otherwise an exception is thrown.
		if(this.getMasterDataSerie() != null)
			return this.dateScale.getXLocationOfDataPointAtIndex(recordIndex);

		throw new Exception("There are no data series added.");
	}

	/**
	 * The value is an int, so fractional prices must be rounded before calling; an empty panel
	 * list throws.
	 */
	public float getYPixelOfValue(int value) throws Exception
	{

		// this operation is always done in the main panel.
		List<TCDChartPanel> panels = this.getChartPanels().getPanels();
		if(panels.size() != 0)
			return panels.get(0).getYScalePanel().getYPointAtValue(value);

		throw new Exception("There are no panels added.");
	}


	/**
	 * Clears any existing selection before the drawing starts, then records it as the drawing in
	 * progress until `handleUserDrawingCompleted` reports it.
	 */
	public void startUserDrawing(TCDDrawing drawing) {
		this.chartPanels.clearSelction();
		drawing.startUserDrawing();
		this.setUserDrawing(drawing);
	}
	

	/**
	 * Returns the first panel, or null when there is no container or no panels.
	 */
	public TCDChartPanel getMainPanel() {
		if (this.chartPanels != null) {
			if (this.chartPanels.getPanels() != null && this.chartPanels.getPanels().size() > 0) {
				return this.chartPanels.getPanels().get(0);
			}
		}
		return null;
	}

	/**
	 * Clears the in-progress drawing only if the completed one is it, so completing some other
	 * drawing does not drop the current one.
	 */
	public void handleUserDrawingCompleted(TCDDrawing drawing) {
		if (drawing == getUserDrawing()) {
			setUserDrawing(null);
		}
		
		if (this.userDrawingListener != null) {
			this.userDrawingListener.onUserDrawingCompleted(drawing);
		}
	}

	public void handlePlotTapped(TCDPlot plot, int position) {
		if (this.plotTapListener != null) {
			this.plotTapListener.onPlotTapped(plot, position);
		}
	}

	
	/**
	 * The listener always hears about `fromDrawing` first. A change occurs when it is the current
	 * selection or is now selected; the selection then becomes `fromDrawing` if selected, else
	 * null, and a replaced drawing is deselected. For example, with A selected and B becoming
	 * selected, A is deselected and the listener gets B; with A selected and A deselected, the
	 * listener gets null; with nothing selected and `fromDrawing` unselected, nothing changes.
	 */
	public void handleObjectSelectionChanged(TCDDrawing fromDrawing) {
		boolean changed = false;

		if (this.userDrawingListener != null) {
			this.userDrawingListener.onDrawingSelected(fromDrawing);
		}
		
		if (this.selectedDrawing != null) {
			changed = (this.selectedDrawing == fromDrawing) || (fromDrawing.isSelected());
		} else {
			changed = (fromDrawing.isSelected());
		}

		if (changed) {

			TCDDrawing savedSelectedDrawing = this.selectedDrawing;

			this.selectedDrawing = fromDrawing.isSelected() ? fromDrawing : null;

			if (this.selectedDrawing != savedSelectedDrawing) {
				if (savedSelectedDrawing != null) {
					savedSelectedDrawing.setSelected(false);
				}
			}


			if (userDrawingListener != null) {
				this.userDrawingListener.onDrawingSelected(this.selectedDrawing);
			}
		}
	}

	public void handleDrawingDoubleTapped(TCDDrawing drawing) {
		if (this.userDrawingListener != null) {
			this.userDrawingListener.onDrawingDoubleTapped(drawing);
		}
	}
	
	public void handleDrawingSettings(TCDDrawing drawing) {
		if (this.userDrawingListener != null) {
			this.userDrawingListener.onUserDrawingSettingsClick(drawing);
		}
	}
	
	/**
	 * Clones the drawing by writing it to JSON and reading it back; if that fails the error is
	 * printed and nothing is copied.
	 */
	public void handleDrawingCopy(TCDDrawing drawingToCopy) {
		// copy the drawing through its JSON form.
		TCDDrawing drawingCopy = null;
		try {
			drawingCopy = TCDDrawing.createFromJSONObject(this, drawingToCopy.toJSONObject(), true);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (drawingCopy == null) {
			return;
		}

		// The original is deselected and the copy, moved by 50 and 50 and selected, is added to
		// the same panel; `selectedDrawing` is not updated and no redraw is requested here.
		drawingToCopy.setSelected(false);

		TCDChartPanel panel = drawingToCopy.getPanel();
		drawingCopy.setPanel(panel);
		drawingCopy.tryToMoveOn(50,50);
		drawingCopy.setSelected(true);
		panel.getDrawings().add(drawingCopy);
	}

	/**
	 * Only asks the listener; the drawing is removed when `removeDrawing` is called.
	 */
	public void handleDrawingRemove(TCDDrawing drawingToRemove) {
		if (this.userDrawingListener != null) {
			this.userDrawingListener.onUserDrawingRemoveClick(drawingToRemove);
		}
	}
	
	/**
	 * Clears the selection first if this drawing holds it, removes it from its own panel and then
	 * requests a redraw.
	 */
	public void removeDrawing(TCDDrawing drawingToRemove) {
		if (selectedDrawing == drawingToRemove) {
			selectedDrawing.setSelected(false);
			selectedDrawing = null;
		}
		
		TCDChartPanel panel = drawingToRemove.getPanel();
		panel.getDrawings().remove(drawingToRemove);

		draw();
	}
	
	public IUserDrawingListener getUserDrawingListener() {
		return userDrawingListener;
	}

	public void setUserDrawingListener(IUserDrawingListener userDrawingListener) {
		this.userDrawingListener = userDrawingListener;
	}

	public IUserIndicatorListener getUserIndicatorListener() {
		return userIndicatorListener;
	}

	public void setUserIndicatorListener(
			IUserIndicatorListener userIndicatorListener) {
		this.userIndicatorListener = userIndicatorListener;
	}

	public TCDDrawing getSelectedDrawing() {
		return selectedDrawing;
	}

	public void setSelectedDrawing(TCDDrawing selectedDrawing) {
		this.selectedDrawing = selectedDrawing;
	}
	
	public TCDDrawing getUserDrawing() {
		return userDrawing;
	}

	public void setUserDrawing(TCDDrawing userDrawing) {
		this.userDrawing = userDrawing;
	}

	public ITCDPlotTapListener gettCDPlotTapListener() {
		return plotTapListener;
	}

	public void settCDPlotTapListener(ITCDPlotTapListener plotTapListener) {
		this.plotTapListener = plotTapListener;
	}

	/**
	 * Duplicates, as judged by `contains` and so by the indicator's equality, are logged and
	 * ignored. The chart is attached before `setupParameters` runs, and parameters that are
	 * already set are kept.
	 */
	public void addIndicator(TCDIndicator indicator) {
		if (getIndicators().contains(indicator)) {
			Log.e(TAG, String.format("Indicator '%s' already added.", indicator.getName()));
			return;
		}
		
		indicator.setChart(this);
		if(indicator.getParameters() == null)
			indicator.setupParameters();

		getIndicators().add(indicator);
	}
	
	/**
	 * The indicator is detached from the chart before it leaves the list; a null argument is
	 * ignored.
	 */
	public void removeIndicator(TCDIndicator indicator) {
		if (indicator == null) {
			return;
		}
		
		indicator.removeFromChart();
		getIndicators().remove(indicator);		
	}
	
	/**
	 * An out-of-range index makes `get` throw before anything is removed.
	 */
	public void removeIndicator(int indicatorIndex) {
		TCDIndicator indicator = getIndicators().get(indicatorIndex);
		indicator.removeFromChart();
		getIndicators().remove(indicatorIndex);
	}

	/**
	 * An indicator whose calculation throws is removed, and `i--` re-checks the same index, which
	 * now holds the next indicator. For example, with [A, B, C] and B failing at i = 1, B is
	 * removed, i drops to 0 and the loop resumes at 1 with C.
	 */
	public void calculateIndicators() {
		for (int i = 0; i < getIndicators().size(); i++) {
			TCDIndicator indicator = getIndicators().get(i);
			try {
				indicator.calculate();
			} catch (Exception e) {
				e.printStackTrace();
				removeIndicator(indicator);
				i--;
			}
		}
	}
	
	/**
	 * These handlers only forward indicator events to the listener and do nothing when none is
	 * set.
	 */
	public void handleIndicatorDoubleTapped(String indicatorName) {
		if (this.userIndicatorListener != null) {
			this.userIndicatorListener.onIndicatorDoubleTapped(indicatorName);
		}
	}
	
	public void handleIndicatorResized(String indicatorName, float heightPercent) {
		if (this.userIndicatorListener != null) {
			this.userIndicatorListener.onIndicatorResized(indicatorName, heightPercent);
		}
	}
	
	public void handleIndicatorSettings(String indicatorName) {
		if (this.userIndicatorListener != null) {
			this.userIndicatorListener.onIndicatorSettingsClick(indicatorName);
		}
	}
	public void handleIndicatorRemove(String indicatorName) {
		if (this.userIndicatorListener != null) {
			this.userIndicatorListener.onIndicatorRemoveClick(indicatorName);
		}
	}


	public TCDLineStyle getPanelsRectLineStyle() {
		return panelsRectLineStyle;
	}

	/**
	 * Stores the style and applies it to the paint used for the rectangle drawn around the panels;
	 * a null style leaves the paint's previous settings as they were.
	 */
	public void setPanelsRectLineStyle(TCDLineStyle panelsRectLineStyle) {
		this.panelsRectLineStyle = panelsRectLineStyle;
		if(this.panelsRectLineStyle != null) {
			this.panelsRectLineStyle.applySettings(this.panelsRectPaint);
		}
	}

	public IndicatorFactory getIndicatorsFactory() {
		return indicatorFactory;
	}

	public void setIndicatorsFactory(IndicatorFactory indicatorFactory) {
		this.indicatorFactory = indicatorFactory;
	}

	public ArrayList<TCDIndicator> getIndicators() {
		return indicators;
	}

	/**
	 * Returns the first indicator whose id equals the argument, or null if none does.
	 */
	public TCDIndicator getIndicator(String indicatorId) {
		for (TCDIndicator indicator: indicators) {
			if (indicator.getId().equals(indicatorId)) {
				return indicator;
			}
		}

		return null;
	}
	
	public boolean isCrosshairOn() {
		return crosshair.isOn();
	}

	public void setCrosshairOn(boolean crosshairOn) {
		crosshair.setOn(crosshairOn);
	}

	/**
	 * Resolves a theme attribute of this view's context to a color.
	 */
	public int getColor(int attr) {
		return TCDColorUtils.themeAttributeToColor(attr, getContext());
	}

	public float getDimen(int id) {
		return getResources().getDimension(id);
	}
}
