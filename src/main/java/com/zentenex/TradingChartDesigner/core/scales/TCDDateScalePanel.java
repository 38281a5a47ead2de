/*
 * Lays out, paints and handles touch for the date axis strip above and/or below a chart's plot
 * area. layout() pushes the text and line styles into the paints, sizes the top and bottom frames
 * from the label text height and the chart frame without its Y scale, then fills `dates` through
 * determineDates(). draw() relies on the frames and dates left by the latest layout() to paint
 * backgrounds, tick lines, labels and markers. Touches, pans and pinches that start inside a frame
 * scroll or zoom the shared date scale. Styles, display interval, label spacing, padding and
 * position are written to and read from JSON.
 */
package com.zentenex.TradingChartDesigner.core.scales;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.TCDDateMarker;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDTextStyle;
import com.zentenex.TradingChartDesigner.utils.TCDPadding;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDScaleGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTextUtils;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.misc.TATimeUtils;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class TCDDateScalePanel
{
    public TCDLineStyle lineStyle;
    public TCDTextStyle textStyle;
	public TCDFillStyle fillStyle;
	
    public TCDDateScalePositionEnum position;
    public TCDDateScale dateScale;
    public TCDPadding padding;
    /**
     * True from a pinch that began inside a frame until it ends or is cancelled; Changed events
     * zoom only while it is set.
     */
    public boolean isScaling;
    /**
     * Multiplier used by scale(): offset = scale * 5 * zoomStep, so a scale of 1.2 with the
     * default 10 gives 60.
     */
    public float zoomStep;
	/**
	 * Gesture scale from the previous Began or Changed event, used to ignore steps smaller than
	 * 0.01.
	 */
	public float lastScale;
	/**
	 * X of the active pointer when the last scroll was applied, so each move scrolls by the
	 * distance since then.
	 */
	public float lastTouchX;
	
	/**
	 * After layout() each label frame equals its background frame; it stays empty when that side
	 * is not shown.
	 */
	public RectF bottomLabelFrame;
    public RectF bottomFrame;
	public RectF topLabelFrame; 
    public RectF topFrame;
    
	public Paint fillPaint;
	public Paint textPaint;
	public Paint linePaint;
	
	/**
	 * Extra pixels added after each label's width when labels are spaced automatically.
	 */
	public float minOffsetBetweenDates;
	/**
	 * Horizontal step in pixels below which a drag or pan does not scroll.
	 */
	public float minScrollDistance;
    /**
     * Dates that get a tick and a label; rebuilt by determineDates() on every layout().
     */
    public ArrayList<DateTime> dates;
	/**
	 * NaN selects automatic spacing by label width; any other value is a fixed pixel step between
	 * probed dates.
	 */
	public float displayInterval;
    
    public ArrayList<TCDDateMarker> markers;
	
	public Boolean isDragging;
	/**
	 * Pointer id followed during a raw touch drag; -1 after resetDragState().
	 */
	public int activePointerId;
	
	//json keys
	public static final String TCDDATESCALEPANLE_POSITION_KEY = "position";
	public static final String TCDDATESCALEPANLE_BACKGROUND_KEY = "background";
	public static final String TCDDATESCALEPANLE_MINOFFSET_BETWEEN_DATES_KEY = "min_offset_between_dates";
	public static final String TCDDATESCALEPANLE_DISPLAY_INTERVAL_KEY = "display_interval";
	public static final String TCDDATESCALEPANLE_DATE_TEXT_STYLE_KEY = "date_text_style";
	public static final String TCDDATESCALEPANLE_DATE_LINE_STYLE_KEY = "date_line_style";
	public static final String TCDDATESCALEPANLE_PADDING_KEY = "padding";
	
	/**
	 * Takes defaults from the view's theme colors and dimensions. dateScale stays null, so it must
	 * be set before layout() or any scrolling.
	 */
	public TCDDateScalePanel(TradingChartDesignerView chartView)
	{
		fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
		fillStyle.setColor(chartView.getColor(R.attr.date_scale_fill_color));
		
		fillPaint = new Paint();
		textPaint = new Paint();
		linePaint = new Paint();

		topFrame = new RectF();
		topFrame.setEmpty();

		bottomFrame= new RectF();
		bottomFrame.setEmpty();
		
		bottomLabelFrame= new RectF();
		bottomLabelFrame.setEmpty(); 
		
		topLabelFrame= new RectF();
		topLabelFrame.setEmpty();
		
		minOffsetBetweenDates = chartView.getDimen(R.dimen.min_offset_between_dates_width);
		
		textStyle = new TCDTextStyle();
		textStyle.TextSize = chartView.getDimen(R.dimen.date_scale_text_size);
		textStyle.Color = chartView.getColor(R.attr.date_scale_text_color);
		textStyle.applySettings(textPaint);
		
		lineStyle = new TCDLineStyle();
		lineStyle.setColor(chartView.getColor(R.attr.date_scale_line_color));
		lineStyle.applySettings(linePaint);
		
		
		minScrollDistance = 1;
		
		markers = new ArrayList<TCDDateMarker>();
		
		float marginTop = chartView.getDimen(R.dimen.date_scale_padding_top);
		float marginBottom = chartView.getDimen(R.dimen.date_scale_padding_bottom);
		float marginLeft = chartView.getDimen(R.dimen.date_scale_padding_left);
		float marginRight = chartView.getDimen(R.dimen.date_scale_padding_right);
		 
		
		padding = new TCDPadding(marginTop, marginBottom, marginLeft, marginRight);
		
		isDragging = false;	
		
		position = TCDDateScalePositionEnum.DATESCALEPOSITIONBOTTOM;	
		zoomStep = 10;
		
		isScaling = false;
		lastScale = 0;
		displayInterval = Float.NaN;
		
		dates = new ArrayList<DateTime>();
	}
	
	public TCDDateScalePanel(TradingChartDesignerView chartView, TCDDateScale aDateScale)
	{
		this(chartView);
		dateScale = aDateScale;
	}
	
	/**
	 * Starts from the theme defaults; the three styles are replaced only when isApplyColors is
	 * true. The min offset, padding and position keys are required: org.json throws JSONException
	 * when one is missing, and valueOf throws on an unknown position name.
	 */
	public TCDDateScalePanel(TradingChartDesignerView chartView, JSONObject json, boolean isApplyColors) throws JSONException
	{
		this(chartView);
		if(isApplyColors)
		{
			fillStyle  =  new TCDFillStyle(json.getJSONObject(TCDDATESCALEPANLE_BACKGROUND_KEY));
			lineStyle  =  new TCDLineStyle(json.getJSONObject(TCDDATESCALEPANLE_DATE_LINE_STYLE_KEY));
			textStyle  =  new TCDTextStyle(json.getJSONObject(TCDDATESCALEPANLE_DATE_TEXT_STYLE_KEY));
		}
		
		// A missing interval means automatic spacing, matching toJSONObject(), which omits a NaN
		// or infinite interval.
		if(json.has(TCDDATESCALEPANLE_DISPLAY_INTERVAL_KEY))
			displayInterval = (float) json.getDouble(TCDDATESCALEPANLE_DISPLAY_INTERVAL_KEY);
		else
			displayInterval = Float.NaN;
		
		minOffsetBetweenDates = (float) json.getDouble(TCDDATESCALEPANLE_MINOFFSET_BETWEEN_DATES_KEY);
		padding = new TCDPadding(json.getJSONObject(TCDDATESCALEPANLE_PADDING_KEY));
		position = TCDDateScalePositionEnum.valueOf(json.getString(TCDDATESCALEPANLE_POSITION_KEY));
	}
	
	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject json = new JSONObject();
		
		json.put(TCDDATESCALEPANLE_BACKGROUND_KEY, fillStyle.toJSONObject());
		json.put(TCDDATESCALEPANLE_DATE_LINE_STYLE_KEY, lineStyle.toJSONObject());
		json.put(TCDDATESCALEPANLE_DATE_TEXT_STYLE_KEY, textStyle.toJSONObject());
		
		if(!Float.isNaN(displayInterval) && !Float.isInfinite(displayInterval))
			json.put(TCDDATESCALEPANLE_DISPLAY_INTERVAL_KEY, displayInterval);
		
		json.put(TCDDATESCALEPANLE_MINOFFSET_BETWEEN_DATES_KEY, minOffsetBetweenDates);
		json.put(TCDDATESCALEPANLE_PADDING_KEY, padding.toJSONObject());
		json.put(TCDDATESCALEPANLE_POSITION_KEY, position);
		return json;
	}
	
    /**
     * Reapplies the styles every time because the setters can replace them, clears all four
     * frames, then rebuilds only the sides that position enables.
     */
    public void layout()
    {
    	if(textStyle != null)
    		textStyle.applySettings(textPaint);
    	
    	if(lineStyle != null)
    	    lineStyle.applySettings(linePaint);
    	
		topFrame.setEmpty();
		bottomFrame.setEmpty();
		
		bottomLabelFrame.setEmpty(); 
		topLabelFrame.setEmpty();   
		
		if(position != TCDDateScalePositionEnum.DATESCALEPOSITIONNONE)
		{
			// Strip height is top padding + height of "Jan 1" + bottom padding. The top strip
			// spans y 0..height, and the bottom strip sits on the chart frame's bottom edge
			// (bottom 500 with height 30 gives 470..500).
			float height = getCalculatedHeight();
	    	RectF frame = dateScale.getChart().getFrameWithoutYScale();
	    	
	    	float left = frame.left;
	    	
	    	if(isOnTop())
	    	{
	    		float bottom = 0 + height;
	    		topFrame.set(left, 0, frame.right, bottom);
	    		topLabelFrame.set(left, 0, frame.right, bottom); 
	    	}
	    	
	    	if(isOnBottom())
	    	{
		    	float top = frame.bottom - height;
		    	bottomFrame.set(left, top, frame.right, frame.bottom); 
		    	bottomLabelFrame.set(left, top, frame.right, frame.bottom); 
	    	}
		}

    	// Must follow the frame setup because the date walk reads the label frames; it also
    	// dereferences dateScale even when position is NONE.
    	determineDates();
    }
    
    
    /**
     * Each separator line is on the strip edge that faces the plot: the lower edge for the top
     * strip and the upper edge for the bottom strip.
     */
    public void draw(Canvas canvas) throws Exception
    {
    	if(isOnTop())
    	{
    		if(fillStyle != null)
    		    fillStyle.applySettings(fillPaint, topFrame);
    		
    		canvas.drawRect(topFrame, fillPaint);
    		
    		canvas.drawLine(topFrame.left, topFrame.bottom, topFrame.right, topFrame.bottom, linePaint);
    	}
    	
    	if(isOnBottom())
    	{
    		if(fillStyle != null)
    		    fillStyle.applySettings(fillPaint, bottomFrame);
    		
    		canvas.drawRect(bottomFrame, fillPaint);
    		
    		canvas.drawLine(bottomFrame.left, bottomFrame.top, bottomFrame.right, bottomFrame.top, linePaint);
    	}
    	
    	canvas.save();
 
    	if(position.position != TCDDateScalePositionEnum.DATESCALEPOSITIONNONE.position)
    	{
    		RectF tempFrame = bottomLabelFrame;
    		RectF tempTopFrame = topLabelFrame;
	    	// Label baselines sit padding.Bottom above the lower edge of each strip.
	    	float bottomY = tempFrame.bottom - padding.Bottom;
	    	float topY = tempTopFrame.bottom - padding.Bottom;
	    	
	    	TCDDateScale dateScale = getDateScale();
	    	float y0, y1, y2, y3;
	    	y0 = tempFrame.bottom;
	    	y1 = tempFrame.top;
	    	y2 = tempTopFrame.bottom;
	    	y3 = tempTopFrame.top;
	    	
	    	// An epoch start as the first prevDate differs in year from any date outside the
	    	// epoch's year, so the first label gets the longest date form.
	    	DateTime prevDate = new DateTime(0);
	    	String prevString = "";
		    for (DateTime date : dates )
		    {
				float x =  dateScale.getXPointAtDate(date);
				String timeStr = stringFromDate(date,prevDate);
				
				// A label that repeats the last drawn one is skipped, both tick and text, and
				// prevDate is not advanced, so the next label is compared with the last one drawn.
				if(prevString.compareTo(timeStr) == 0)
					continue;
				
				if(isOnBottom())
				{
			    	canvas.drawLine(x, y0, x, y1,linePaint);
					// Text starts padding.Left to the right of its tick.
					canvas.drawText(timeStr,x+padding.Left,bottomY,textPaint);
				}
				
				
				if(isOnTop())
				{
			    	canvas.drawLine(x, y2, x, y3,linePaint);
					canvas.drawText(timeStr,x+padding.Left,topY,textPaint);
				}

				prevString = timeStr;
				prevDate = date;
		    }
    	}
    	
	    // Markers are drawn after the labels, on top of them, for every position including NONE.
	    for (TCDDateMarker marker : markers)
	    {
    		marker.draw(canvas,this);
	    }
    	canvas.restore();
    }
    
    /**
     * Bit test on the position code: BOTH (3) & TOP (2) == 2 is true, BOTTOM (1) & 2 == 0 is
     * false, and NONE is never on top.
     */
    public boolean isOnTop()
    {
    	int valueToCheck = TCDDateScalePositionEnum.DATESCALEPOSITIONTOP.position;
		return (position.position & valueToCheck) == valueToCheck;
    }
    
    public boolean isOnBottom()
    {
    	int valueToCheck = TCDDateScalePositionEnum.DATESCALEPOSITIONBOTTOM.position;
		return (position.position & valueToCheck) == valueToCheck;
    }    
    
    /**
     * Returns the live list, which the next layout() clears and refills.
     */
    public ArrayList<DateTime> getDates()
	{
	
		return dates;
	}
    
	/**
	 * A down inside a frame starts a drag and claims the event. Each move of at least
	 * minScrollDistance scrolls by lastTouchX - x, so a finger moving 20 px left scrolls by +20.
	 * Up and cancel reset the drag and return false.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
	    switch (event.getAction() & MotionEvent.ACTION_MASK)
	    {
	        case MotionEvent.ACTION_DOWN:
	            if(containsPoint(event.getX(), event.getY()))
	        	{
	            	isDragging = true;
	
	    			// Save the position and ID of this pointer
	    			lastTouchX = event.getX();
	    			activePointerId = event.getPointerId(0);
	    			
	        		return true;
	        	}
	
	            break;
	        case MotionEvent.ACTION_MOVE:
	        {
	    		if(isDragging)
	    		{
	    			// Find the index of the active pointer and fetch its position
	    			final int pointerIndex = event.findPointerIndex(activePointerId);
	
	    			// The followed pointer is not in this event, so the drag is dropped.
	    			if(pointerIndex == -1)
	    			{
	    				resetDragState();
	    				return true;
	    			}
	    			
	    			final float x = event.getX(pointerIndex);
	    			
					float deltaX = lastTouchX - x;
	    			
	    			if(Math.abs(deltaX)>=minScrollDistance)
	    			{
	    		    	getDateScale().scrollOnOffset(deltaX);
	    	        	lastTouchX = x;
	    	        	return true;
	    			}
	
	
	    		}
	    		
	
	        	break;
	        }
	        
	
	        case MotionEvent.ACTION_UP:
	        {
	    		resetDragState();
	            return false;
	        }
	
	        case MotionEvent.ACTION_CANCEL:
	        {
	    		resetDragState();
				return false;
	        }
	
			// When the followed finger lifts, the other of the first two pointer indices takes
			// over and its x is used as the new reference, so the next delta does not jump.
			case MotionEvent.ACTION_POINTER_UP:
			{
				// Extract the index of the pointer that left the touch sensor
				final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = event.getPointerId(pointerIndex);
				if (pointerId == activePointerId)
				{
					// Choose a new active pointer
					int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					activePointerId = event.getPointerId(newPointerIndex);
					lastTouchX = event.getX(newPointerIndex);
				}
	            return false;
			}   
	    }
	    // Downs outside the frames, moves below the threshold, moves without a drag and all other
	    // actions return false.
	    return false;  
	}
	
	public boolean containsPoint(float x, float y)
	{
		return topFrame.contains(x, y) || bottomFrame.contains(x, y);
	}

	/**
	 * Only a Began inside a frame returns true. Changed zooms while scaling but still reports
	 * unhandled.
	 */
	public boolean handleScaleGesture(TCDScaleGesture gesture)
	{
		boolean isHandled = false;
		switch(gesture.GestureState)
		{
		
		case Began:
			if(containsPoint(gesture.Location.x,gesture.Location.y))
			{
				lastScale = gesture.Scale;
				isScaling = true;
				isHandled = true;
			}

			break;
		case Changed:
			if(isScaling)
			{
				//tiny scale changes (less than 0.01f) are ignored
				float scaleStep = 0.01f;
				
				// lastScale is updated even when a step is skipped, so the 0.01 threshold applies
				// to each step and not to the accumulated change: steps 1.000 → 1.005 → 1.010
				// never zoom.
				if(Math.abs(lastScale-gesture.Scale)>=scaleStep)
					scale(gesture.Scale);
					
				lastScale = gesture.Scale;
			}
			break;
		// Cancelled resets only an active pinch, while Ended resets unconditionally.
		case Cancelled:
			if(isScaling)
			{
				isScaling = false;
				lastScale = 0;
			}
			break;
		case Ended:
			isScaling = false;
			lastScale = 0;
			break;
		case Failed:
			break;
		case Possible:
			break;
		default:
			break;
		
		}
		
		return isHandled;
	}

	public boolean handleTapGesture(TCDTapGesture gesture)
	{
		//not implemented
		return false;
	}

	/**
	 * A Began inside a frame starts a drag and can scroll by its own DistanceX at once.
	 */
	public boolean handlePanGesture(TCDPanGesture gesture)
	{
		boolean isHandled = false;
		switch(gesture.GestureState)
		{
		
		case Began:
			if(containsPoint(gesture.getMotionEvent().getX(),gesture.getMotionEvent().getY()))
			{
				isDragging = true;
				isHandled = true;
				
				if(Math.abs(gesture.DistanceX)>=minScrollDistance)
					getDateScale().scrollOnOffset(gesture.DistanceX);
			}
			break;
		case Changed:
			// A Changed step below minScrollDistance ends the drag, so later Changed events are
			// ignored until a new Began.
			if(isDragging && Math.abs(gesture.DistanceX)>=minScrollDistance)
			{
				getDateScale().scrollOnOffset(gesture.DistanceX);
				isHandled = true;
				break;
			}
			
			isDragging = false;
			break;
		case Cancelled:
		// Every other state ends the drag without claiming the gesture.
		case Ended:
		case Failed:
		case Possible:
		default:
			isDragging = false;
			break;
		
		}

		return isHandled;
	}
	
	/**
	 * Scales below 1 are negated, so the sign carries the pinch direction: 0.8 gives -0.8*5*10 =
	 * -40, 1.2 gives +60, and exactly 1 gives +50.
	 */
	public void scale(float scale)
	{
		if(scale<1)
			scale *=-1;
		
		float scaleOffset =  scale*5*zoomStep;
		
		getDateScale().zoomOnOffset(scaleOffset);
	}
	
	/**
	 * activePointerId -1 marks that no pointer is being followed.
	 */
	public void resetDragState()
	{
		activePointerId = -1;
		isDragging = false;
		lastTouchX = 0;
	}
    
    /**
     * Measures "Jan 1" with the current textPaint, so the text style must be applied first, as
     * layout() does.
     */
    public float getCalculatedHeight()
    {
	    Rect temp = new Rect();
	    String digit = "Jan 1";
	    textPaint.getTextBounds(digit,0,digit.length(),temp);
	    return padding.Bottom + temp.height() + padding.Top;
    }
    
	/**
	 * With no first visible date the list stays empty and draw() shows no ticks or labels.
	 */
	public void determineDates()
	{
		dates.clear();
		
		if(dateScale.getFirstVisibleDate() == null)
			return;
		
		if(Float.isNaN(displayInterval))
			determineDateWithFloatInterval();
		else
			determineDateWithFixedInterval();
	}
	
	/**
	 * Walks left to right across the label frame, the bottom one or the top one when the bottom is
	 * empty. Each step takes the date under x, rounds it up to the time frame, snaps x to that
	 * date and advances by the label's width plus minOffsetBetweenDates. For example, a snapped x
	 * of 10 with a 40 px label and an offset of 20 probes next at 70.
	 */
	public void determineDateWithFloatInterval()
	{
		TCDDateScale dateScale = getDateScale();

		if(!dateScale.isVisibleRangeEmpty())
		{
    		RectF tempFrame = bottomLabelFrame; 
			
    		if(tempFrame.isEmpty())
    			tempFrame = topLabelFrame;
    		
	    	float maxX = tempFrame.right - padding.Rigth;
	    	float deltaX = tempFrame.left + padding.Left;
	    	// Uses the same starting prevDate as draw(), so the widths measured here match the
	    	// labels draw() prints.
	    	DateTime prevDate =  new DateTime(0);	
	    	while(deltaX<maxX)
			{
				DateTime date = dateScale.getDateAtXPoint(deltaX);
		    	date = TATimeUtils.ceilDateToTimeFrame(date, getDateScale().getTimeFrame());
		    	
		    	deltaX = dateScale.getXPointAtDate(date);
		    	// A rounded date at or past the right edge ends the walk before it is added.
		    	if(deltaX>=maxX)
		    		break;
		    	
		    	dates.add(date);
		    	
		    	
		    	
		    	String timeStr = stringFromDate(date,prevDate);
		    	prevDate = date;
		    	
	    		deltaX += TCDTextUtils.getTextBounds(timeStr, textPaint).width()+minOffsetBetweenDates;
			}
		}

		
		// Guarantees at least one date, the first visible one, when the walk produced none or the
		// visible range is empty.
		if(dates.size() == 0)
		{
			//Append first displayed date
			dates.add(dateScale.getFirstVisibleDate());
		}
		
	}
	
	/**
	 * Probes every displayInterval pixels with no rounding or snapping. For example, a frame
	 * spanning 0..300 with 5 px padding on each side and an interval of 100 gives dates at x 5,
	 * 105 and 205.
	 */
	public void determineDateWithFixedInterval()
	{
		TCDDateScale dateScale = getDateScale();
		
		if(!dateScale.isVisibleRangeEmpty())
		{
    		RectF tempFrame = bottomLabelFrame; 
			
    		if(tempFrame.isEmpty())
    			tempFrame = topLabelFrame;
    		
	    	float maxX = tempFrame.right - padding.Rigth;
	    	float deltaX = tempFrame.left + padding.Left;
			
	    	while(deltaX<maxX)
			{
				DateTime date = dateScale.getDateAtXPoint(deltaX);
				
				dates.add(date);
		    	
		    	deltaX += displayInterval;
			}
		}

		if(dates.size() == 0)
		{
			//Append first displayed date
			dates.add(dateScale.getFirstVisibleDate());
		}
	}	
	
	/**
	 * Label text depends on the periodicity and on which fields changed since prevDate.
	 * For example, under day and week frames, a date on the 1st after one in the prior month of
	 * the same year prints "Feb 01".
	 */
	public String stringFromDate(DateTime date, DateTime prevDate)
	{
		DateTimeFormatterBuilder builder = new DateTimeFormatterBuilder();
		
		switch (getDateScale().getTimeFrame().getPeriodicity())
		{
			// The date part is written only for the largest field that changed and is followed by
			// a space and the short time; within the same day only the time is printed.
			case TAPeriodicityMinute:
			case TAPeriodicityHour:

	    	    // Minute and hour frames show the date part only when year, month or day changed, followed
	    	    // by the short time.
	    	    if(date.getYear() != prevDate.getYear())
	    	    	builder = builder.append(DateTimeFormat.mediumDate()).appendLiteral(" ");
	    	    else if(date.getMonthOfYear() != prevDate.getMonthOfYear())
	    	    	builder = builder.append(DateTimeFormat.forPattern("MMM dd")).appendLiteral(" ");
	    	    else if(date.getDayOfMonth() != prevDate.getDayOfMonth())
	    	    	builder = builder.append(DateTimeFormat.forPattern("dd")).appendLiteral(" ");
	    	    
	    	    builder =  builder.append(DateTimeFormat.shortTime());

				return builder.toFormatter().print(date);
			case TAPeriodicityDay:
			case TAPeriodicityWeek:
			{
	    	    if(date.getYear() != prevDate.getYear())
	    	    	return DateTimeFormat.mediumDate().print(date);
	    	    
	    	    if(date.getMonthOfYear() != prevDate.getMonthOfYear())
	    	    	return DateTimeFormat.forPattern("MMM dd").print(date);
	    	    
	    	    return DateTimeFormat.forPattern("dd").print(date);
			}
				
			// Month frames show "MMM yyyy" when the year changes and "MMM" otherwise.
			case TAPeriodicityMonth:
			{
	    	    if(date.getYear() != prevDate.getYear())
	    	    	return DateTimeFormat.forPattern("MMM yyyy").print(date);
	    	    
	    	    return DateTimeFormat.forPattern("MMM").print(date);
			}
				
				
			// Year frames ignore prevDate.
			case TAPeriodicityYear:
				return DateTimeFormat.forPattern("yyyy").print(date);
				
			// Second frames follow the same rule as minute and hour frames, but with the medium time.
			default:
	    	    if(date.getYear() != prevDate.getYear())
	    	    	builder = builder.append(DateTimeFormat.mediumDate());
	    	    else if(date.getMonthOfYear() != prevDate.getMonthOfYear())
	    	    	builder = builder.append(DateTimeFormat.forPattern("MMM dd"));
	    	    else if(date.getDayOfMonth() != prevDate.getDayOfMonth())
	    	    	builder = builder.append(DateTimeFormat.forPattern("dd"));
	    	    
	    	    // The space is appended in every case, before the medium time.
	    	    builder = builder.appendLiteral(" ");
	    	    
	    	    return builder.append(DateTimeFormat.mediumTime()).toFormatter().print(date);

				
		}
	}
	
	public TCDLineStyle getLineStyle()
	{
		return lineStyle;
	}

	/**
	 * Shared with the marker and gesture code; null until set by a constructor or setDateScale().
	 */
	public TCDDateScale getDateScale()
	{
		return dateScale;
	}

	public void setDateScale(TCDDateScale dateScale)
	{
		this.dateScale = dateScale;
	}



	public void setLineStyle(TCDLineStyle lineStyle)
	{
		this.lineStyle = lineStyle;
	}

	public TCDTextStyle getTextStyle()
	{
		return textStyle;
	}

	public void setTextStyle(TCDTextStyle textStyle)
	{
		this.textStyle = textStyle;
	}

	public RectF getBottomFrame()
	{
		return bottomFrame;
	}

	public RectF getTopFrame()
	{
	
		return topFrame;
	}

	public TCDDateScalePositionEnum getPosition()
	{

		return position;
	}

	public void setPosition(TCDDateScalePositionEnum position)
	{
		
		this.position = position;
	}

	/**
	 * Live list; draw() draws each marker in it, in list order.
	 */
	public ArrayList<TCDDateMarker> getMarkers()
	{
		return markers;
	}

	public TCDPadding getPadding()
	{
		return padding;
	}

	public float getDisplayInterval()
	{
		return displayInterval;
	}

	public void setDisplayInterval(float displayInterval)
	{
		this.displayInterval = displayInterval;
	}

	public TCDFillStyle getFillStyle()
	{
		return fillStyle;
	}

	public void setFillStyle(TCDFillStyle fillStyle)
	{
		this.fillStyle = fillStyle;
	}
	public float getMinOffsetBetweenDates()
	{
		return minOffsetBetweenDates;
	}

	public void setMinOffsetBetweenDates(float minOffsetBetweenDates)
	{
		this.minOffsetBetweenDates = minOffsetBetweenDates;
	}
}
