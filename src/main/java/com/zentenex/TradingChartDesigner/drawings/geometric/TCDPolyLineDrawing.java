package com.zentenex.TradingChartDesigner.drawings.geometric;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.TCDSelectionMarker;
import com.zentenex.TradingChartDesigner.drawings.geometric.enums.TCDDrawingActionPolygonActionsEnum;
import com.zentenex.TradingChartDesigner.drawings.prototype.TCDDrawing;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDDrawingActionDrawingEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A polyline through an ordered list of points. Each neighbouring pair forms one segment.
 */
public class TCDPolyLineDrawing extends TCDDrawing {

    // MARK: - Class members
 	// ivar from getActionAtLocation method
    public int selectedSegmentIndex, selectedPointIndex;

 	// ivar from handlePanGesture method
    public float   panStartX = 0, panStartY = 0;
    // Action chosen on touch begin
    public TCDDrawingActionPolygonActionsEnum  action;

    
    public TCDLineStyle lineStyle;

    /**
     * The list order defines the segments. When points is null, draw, moves and hit tests return
     * early.
     */
    public ArrayList<TCDPoint> points;
    // MARK: - Methods implemetation
    // Constructors
    /**
     * Default constructor
     * 
     * @param aView
     * @param aPanel
     */
    public TCDPolyLineDrawing(final TradingChartDesignerView aView, final TCDChartPanel aPanel) {
		super(aView, aPanel);

        // Default settings
		final TCDLineStyle aLineStyle = new TCDLineStyle();
		aLineStyle.setColor(aView.getColor(R.attr.drawing_line));
		lineStyle = aLineStyle;
    }
    
    /**
     * Creating polyline from json object
     *
     * @param aView
     *			Drawing's parent view
     * @param aJSONObject
     *			Dictionary with data
     * @param aSaveColor
     *			Whether the stored line color is kept
     * @throws JSONException
     */
    public TCDPolyLineDrawing(final TradingChartDesignerView aView, final JSONObject aJSONObject, final boolean aSaveColor)
			throws JSONException {
		super(aView, aJSONObject, aSaveColor);

        // Line style
    	lineStyle = new TCDLineStyle(aJSONObject.getJSONObject("line_style"));

		// Check if we should keep original line style
		if (!aSaveColor) {
			// Assign proper line style
			lineStyle.setColor(aView.getColor(R.attr.drawing_line));
		}

        // Points
		points = new ArrayList<>();
		// In the JSON record, "first_point" holds the array and each element wraps its point under
		// "second_point". These keys must match toJSONObject.
		final JSONArray pointsArray = aJSONObject.getJSONArray("first_point");
		for (int i = 0; i < pointsArray.length(); i++) {
            // Retrieve point data
			final JSONObject pointObject = pointsArray.getJSONObject(i);
            // Get point itself
			final TCDPoint point = TCDPoint.createFromJSONObject(pointObject
					.getJSONObject("second_point"));

            // Save
            points.add(point);
        }
    }

    // Serialization
    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Create result object
		final JSONObject resultObject = super.toJSONObject();

        // Points array
		final JSONArray pointsArray = new JSONArray();
        
		// Points are written in list order, so the segments survive a round trip.
		for (final TCDPoint point : points) {
            // Object for a point
			final JSONObject pointObj = new JSONObject();
            // Get point representation
            pointObj.put("second_point", point.toJSONObject());
            // Save
            pointsArray.put(pointObj);
        }
        // Save
        resultObject.put("first_point", pointsArray);

        // Line style
        resultObject.put("line_style", lineStyle.toJSONObject());

        // Object type
        resultObject.put("type", "polyline_type");

        return resultObject;
    }

    // MARK: - Prototype methods
	@Override
	public void draw(final Canvas aCanvas) {
		if (points == null) {
			return;
		}
		// save and restore enclose all drawing, so canvas state changes do not leak to later
		// drawings.
		aCanvas.save();
		
		// A single point, as at the start of drawing, shows only its marker, selected or not.
		if (points.size() < 2) {
			final PointF loc = points.get(0).getPointForPanel(getPanel());
			getSelectionMarker().drawAtPoint(loc, aCanvas);
		} else {
			// Set line width if available
			if (lineStyle != null) {
				lineStyle.applySettings(paint);
			}
			
			// First point
			PointF loc = points.get(0).getPointForPanel(getPanel());
			
			// Marker
			final TCDSelectionMarker marker = getSelectionMarker();
			if (isSelected()) {
				marker.drawAtPoint(loc, aCanvas);
			}
			
			// Render line segments
			for (int i = 1, size = points.size(); i < size; i++) {
				final PointF tLoc = points.get(i).getPointForPanel(getPanel());
				
				// Draw line segment
				aCanvas.drawLine(loc.x, loc.y, tLoc.x, tLoc.y, paint);
				
				// Render marker
				if (isSelected()) {
					marker.drawAtPoint(tLoc, aCanvas);
				}
				
				loc = tLoc;
			}

			// Draw selection
			if (isSelected()) {
				// After the loop, loc is the last point, and the controls are placed at an offset
				// from it.
				final TCDCartesianPoint point = new TCDCartesianPoint(loc.x + getControlsOffset(),
						loc.y + getControlsOffset());
				drawControls(aCanvas, point);
			}
		}
		
		aCanvas.restore();
	}
			 
	@Override
	public void tryToMoveOn(final float aDeltaX, final float aDeltaY) {
		if (points == null) {
			return;
		}

		final TCDChartPanel panel = getPanel();
		for (int i = 0, size = points.size(); i < size; i++) {
			final PointF loc = points.get(i).getPointForPanel(panel);
			final PointF newLoc = new PointF(loc.x + aDeltaX, loc.y + aDeltaY);
			// Each point is shifted in pixels and converted back through the panel, replacing it
			// in place.
			points.set(i, panel.getTimePointAtLocation(newLoc));
		}
	}
	
	// Gesture handlers
    //---------------------------------------------------------------------------------------------
	@Override
	public boolean handleTouchBeginEvent(final MotionEvent aEvent, final PointF aLocation) {
		if (!canMove()) {
			return false;
		}
		
		// Resetting panning state
		panStartY = panStartX = 0;
		
		// Retrieve press action
		action = getActionAtLocation(aLocation);
		
		// Always returns false, so the touch is not consumed. Only the pressed part is remembered.
		return false;
	}
	
    //---------------------------------------------------------------------------------------------
    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation)
    {
    	return false;
    }
    
	@Override
	public boolean handleTapGesture(final TCDTapGesture aGesture) {
		if (!canHandleUserInput()) {
			return false;
		}
		// Reload location
		final MotionEvent touchEvent = aGesture.getMotionEvent();
		final PointF aLocation = new PointF(touchEvent.getX(), touchEvent.getY());
		
		// Resolve action
		switch (drawingAction) {
		// Taps are ignored in free-hand mode.
		case DrawingActionDrawingFreeHand:
			return false;
			
		// A single tap appends a point and keeps drawing. A double tap appends the last point,
		// ends drawing, selects the polyline and notifies listeners.
		case DrawingActionWaitingDrawingPointFirst:
			// The first tap creates the list, as in TCDPolygonDrawing.
			if (points == null) points = new ArrayList<>();
			// Saving point
			if (aGesture.getNumberOfTaps() == 2) {
				// Adding point
				points.add(getPointAtLoction(aLocation));

				// Reset drawing actions
				drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
				notifyDrawingDoubleTapped();

				// Enable selection
				setSelected(true);
				// Notify
				notifyUserDrawingCompleted();

				// Force redraw
				invalidateChart();
			} else {
				// Adding point
				points.add(getPointAtLoction(aLocation));

				// Force redraw
				invalidateChart();
			}
			return true;
			
		case DrawingActionDrawingNone:
		default:
			if (!canSelect()) {
				return false;
			}

			// Check controls tap
			if (handleTapGestureControls(aGesture)) {
				return true;
			}
			
			// No tapped point, just return
			final TCDDrawingActionPolygonActionsEnum tapAction = getActionAtLocation(aLocation);
			if (tapAction == TCDDrawingActionPolygonActionsEnum.None) {
				return false;
			}
			
			// Notify
			if (aGesture.getNumberOfTaps() == 2) {
				notifyDrawingDoubleTapped();
			}
			
			if (!isSelected()) {
				setSelected(true);

				return true;
			}
			
			return true;
		}
	}
	
	@Override
	public boolean handlePanGesture(final TCDPanGesture anAction) {
		if (!canMove()) {
			return false;
		}
		
		switch (anAction.GestureState) {
		case Began:
			// Resolve action
			if (action == null) {
				action = TCDDrawingActionPolygonActionsEnum.None;
			}

			boolean isActionChosen = isActionChosen();
			if (isActionChosen) {
				panStartX = anAction.getMotionEvent().getX();
				panStartY = anAction.getMotionEvent().getY();
			}
			return isActionChosen;
			
		case Changed:
			return handlePanGestureChanged(anAction);
			
		case Ended:
			if (isActionChosen()) {
				drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
				action = TCDDrawingActionPolygonActionsEnum.None;

				return true;
			}
			break;

		default:
			break;
		}

	    return false;
	}
	
	/**
	 * action must be non-null. ChosenRectangle counts as chosen, but pan Changed only updates the
	 * pan start for it.
	 */
	public boolean isActionChosen() {
		// Resolve action
		switch (action) {
		case ChosenLine:
		case ChosenPoint:
		case ChosenFigure:
			return true;
			
		default:
			return false;
		}
	}
	
	public boolean handlePanGestureChanged(final TCDPanGesture aGesture) {
		// Check chosen action
		if (!isActionChosen()) {
			return false;
		}
		
		// Resolve action
		switch (action) {
		// Offsets are taken from the previous event, so the selected point moves step by step with
		// the finger.
		case ChosenPoint: {
			// Calculate offsets
			final float dX = aGesture.getMotionEvent2().getX() - panStartX;
			final float dY = aGesture.getMotionEvent2().getY() - panStartY;

			final PointF loc = points.get(selectedPointIndex).getPointForPanel(getPanel());
			final PointF newLoc = TCDGeometry.PointWithOffset(loc, dX, dY);

			points.set(selectedPointIndex, getPointAtLoction(newLoc));
			break;
		}

		case ChosenLine: {
			// Calculate offsets
			final float dX = aGesture.getMotionEvent2().getX() - panStartX;
			final float dY = aGesture.getMotionEvent2().getY() - panStartY;

			final PointF loc = points.get(selectedSegmentIndex).getPointForPanel(getPanel());
			// A segment index i is always at least 1 and names the segment ending at point i.
			// Index 2 moves points 1 and 2 together.
			final PointF tLoc = points.get(selectedSegmentIndex - 1).getPointForPanel(getPanel());

			final PointF newLoc = TCDGeometry.PointWithOffset(loc, dX, dY);
			final PointF newTLoc = TCDGeometry.PointWithOffset(tLoc, dX, dY);

			points.set(selectedSegmentIndex, getPointAtLoction(newLoc));
			points.set(selectedSegmentIndex - 1, getPointAtLoction(newTLoc));
			break;
		}

		default:
			break;
		}
		
		// The start is reset on every event, so the next delta is incremental and moves are not
		// added twice.
		panStartX = aGesture.getMotionEvent2().getX();
		panStartY = aGesture.getMotionEvent2().getY();
		
		invalidateChart();
		
		return true;
	}
	
	// MARK: - Styles get/set
	public void setLineStyle(final TCDLineStyle aLineDrawingStyle) {
		lineStyle = aLineDrawingStyle;
	}
	public TCDLineStyle getLineStyle() {
		return lineStyle;
	}
	
	/**
	 * Return action for a specified location
	 * 
	 * @param aLocation
	 * @return
	 */
	public final TCDDrawingActionPolygonActionsEnum getActionAtLocation(
			final PointF aLocation) {
		// Points win over segments. The first point is checked on its own, then each later point
		// is tested before the segment leading to it. The index that does not apply is set to -1.
		if (points == null) {
			return TCDDrawingActionPolygonActionsEnum.None;
		}

		// Retrieve first point
		PointF loc = points.get(0).getPointForPanel(getPanel());
		// Check if tap lays on a first point
		if (TCDGeometry.StxPointIsNearPoint(aLocation, loc)) {
			// selectedPointIndex is valid only with ChosenPoint, and selectedSegmentIndex only
			// with ChosenLine.
			selectedSegmentIndex = -1;
			selectedPointIndex = 0;
			return TCDDrawingActionPolygonActionsEnum.ChosenPoint;
		}

		// Iterate through all points except first one
		for (int i = 1, size = points.size(); i < size; i++) {
			final PointF tLoc = points.get(i).getPointForPanel(getPanel());
			// First, check if tap locates on one of polygon points
			if (TCDGeometry.StxPointIsNearPoint(aLocation, tLoc)) {
				selectedSegmentIndex = -1;
				selectedPointIndex = i;
				return TCDDrawingActionPolygonActionsEnum.ChosenPoint;
			}

			// Then, check if tap located on polygon's line
			if (TCDGeometry.StxPointIsNearLine(aLocation, loc, tLoc)) {
				selectedPointIndex = -1;
				selectedSegmentIndex = i;
				return TCDDrawingActionPolygonActionsEnum.ChosenLine;
			}

			// Exchange first point
			loc = tLoc;
		}

		return TCDDrawingActionPolygonActionsEnum.None;
	}
}
