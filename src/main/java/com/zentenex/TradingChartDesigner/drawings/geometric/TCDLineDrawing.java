/*
 * Draws and edits a straight line between two chart points on a panel. Two taps place it: the
 * first stores firstPoint and switches drawingAction to wait for the last point, and the second
 * stores secondPoint, selects the drawing and reports completion. After that, a touch begin
 * hit-tests the endpoints and the segment into action. The pan handlers then drag one endpoint or
 * the whole line based on that choice, tracking the previous finger position in panStartX and
 * panStartY. Points and style round-trip through JSON under the three key constants.
 */
package com.zentenex.TradingChartDesigner.drawings.geometric;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.geometric.enums.TCDDrawingActionLineActionsEnum;
import com.zentenex.TradingChartDesigner.drawings.prototype.TCDDrawing;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDDrawingActionDrawingEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDLineDrawing extends TCDDrawing {

	/**
	 * These keys are shared by the JSON constructor and toJSONObject, so renaming one stops
	 * previously written JSON from being read back.
	 */
	public static final String TCDLINE_DRAWING_FIRST_POINT_KEY = "first_point";
	public static final String TCDLINE_DRAWING_SECOND_POINT_KEY = "second_point";
	public static final String TCDLINE_DRAWING_LINE_STYLE_KEY = "line_style";

	// MARK: - Class members
	public TCDDrawingActionLineActionsEnum action;
	// Last pan location
    public float   panStartX = 0, panStartY = 0;

	/**
	 * Stored in chart terms and converted to panel pixels with getPointForPanel on every use, so
	 * the line follows any change in the panel's mapping.
	 */
	public TCDPoint firstPoint, secondPoint;

	/**
	 * Applied to the shared paint on each draw, so replacing it through setLineStyle takes effect
	 * on the next redraw.
	 */
	public TCDLineStyle lineStyle;
	
	// MARK: - Methods implementation
	/**
	 * Default initializer
	 * 
	 * @param aView
	 * @param aPanel
	 */
	public TCDLineDrawing(final TradingChartDesignerView aView, final TCDChartPanel aPanel) {
		super(aView, aPanel);

		// Both points stay null until taps place them; draw and tryToMoveOn check for that.
		firstPoint = secondPoint = null;
		
		// Create default settings
		final TCDLineStyle aLineStyle = new TCDLineStyle();
		// Colour comes from a theme attribute and width from a dimension resource; the JSON
		// constructor keeps the stored width even when it replaces the colour.
		aLineStyle.setColor(aView.getColor(R.attr.drawing_line));
		aLineStyle.setWidth(aView.getDimen(R.dimen.drawing_line));
		lineStyle = aLineStyle;
	}
	
	/**
	 * Creating drawing from json object
	 * 
	 * @param aView
	 * 			Drawing's parent view
	 * @param aJSONObject
	 * 			JSONObject to grab data from
	 * @param aSaveColor
	 * 			Whether the stored line color is kept
	 * 
	 * @throws JSONException
	 */
	public TCDLineDrawing(final TradingChartDesignerView aView, final JSONObject aJSONObject, final boolean aSaveColor)
			throws JSONException {
		// The base class reads the shared fields first; the stored colour is replaced by the theme
		// colour only after the points are read, and only when aSaveColor is false.
		super(aView, aJSONObject, aSaveColor);

		// Fill up style
		lineStyle = new TCDLineStyle(aJSONObject.getJSONObject(TCDLINE_DRAWING_LINE_STYLE_KEY));

		// Read and create points
		firstPoint = TCDPoint.createFromJSONObject(aJSONObject
				.getJSONObject(TCDLINE_DRAWING_FIRST_POINT_KEY));
		secondPoint = TCDPoint.createFromJSONObject(aJSONObject
				.getJSONObject(TCDLINE_DRAWING_SECOND_POINT_KEY));

		// Check if we should keep original color
		if (!aSaveColor) {
			// Assign proper color
			lineStyle.setColor(aView.getColor(R.attr.drawing_line));
		}
	}
	
	@Override
	public JSONObject toJSONObject() throws JSONException {
		// Both points must be set before this call, since each one is serialized unconditionally.
		final JSONObject resultObject = super.toJSONObject();

		// Parameters to store
		// - first point
		resultObject.put(TCDLINE_DRAWING_FIRST_POINT_KEY, firstPoint.toJSONObject());
		// - second point
		resultObject.put(TCDLINE_DRAWING_SECOND_POINT_KEY, secondPoint.toJSONObject());
		// - style
		resultObject.put(TCDLINE_DRAWING_LINE_STYLE_KEY, lineStyle.toJSONObject());
		
		// Object type
		resultObject.put("type", "line_type");

		return resultObject;
	}

	// MARK: - Prototype methods
	@Override
	public void draw(final Canvas aCanvas) {
		// Do we have start point?
		if (getFirstPoint() == null) {
			return;
		}
		final TCDChartPanel aPanel = getPanel();
		
		// Positions are recomputed each draw rather than cached.
		final PointF firstPointLoc = getFirstPoint().getPointForPanel(aPanel);
		// Do we have a second point?
		if (getSecondPoint() != null) {
			// The paint is shared, so the style is applied before every line is drawn.
			lineStyle.applySettings(paint);
			
			final PointF secondPointLoc = getSecondPoint().getPointForPanel(aPanel);
			// Draw line
			final Path linePath = new Path();
			linePath.moveTo(firstPointLoc.x, firstPointLoc.y);
			linePath.lineTo(secondPointLoc.x, secondPointLoc.y);
			aCanvas.drawPath(linePath, paint);

			// Draw point locations if selected
			if (isSelected()) {
				selectionMarker.drawAtPoint(firstPointLoc, aCanvas);
				selectionMarker.drawAtPoint(secondPointLoc, aCanvas);

				// Draw controls
				final TCDCartesianPoint point = new TCDCartesianPoint(
						secondPointLoc.x + getControlsOffset(),
						secondPointLoc.y + getControlsOffset());
				// Controls sit diagonally past the second endpoint, shifted by getControlsOffset
				// on both axes.
				drawControls(aCanvas, point);
			}
		}
		// Draw only staring marker
		else {
			// While the second point is pending, only the start marker is shown, whether or not
			// the drawing is selected.
			selectionMarker.drawAtPoint(firstPointLoc, aCanvas);
		}
	}
	
	@Override
	public void tryToMoveOn(final float aDeltaX, final float aDeltaY) {
		if (firstPoint == null) {
			return;
		}
		
		final TCDChartPanel panel = getPanel();
		final PointF fLoc = firstPoint.getPointForPanel(panel);
		final PointF fNewLoc = new PointF(fLoc.x + aDeltaX, fLoc.y + aDeltaY);
		// The pixel delta is converted back through the panel, so a 10 px shift becomes whatever
		// time and value difference 10 px represents at the current scale.
		firstPoint = panel.getTimePointAtLocation(fNewLoc);

		if (secondPoint == null) {
			return;
		}
		
		final PointF sLoc = secondPoint.getPointForPanel(panel);
		final PointF sNewLoc = new PointF(sLoc.x + aDeltaX, sLoc.y + aDeltaY);
		secondPoint = panel.getTimePointAtLocation(sNewLoc);
	}
	
	// Gesture handlers
    
	@Override
	public boolean handleTouchBeginEvent(final MotionEvent aEvent, final PointF aLocation) {
		// The hit-test result recorded here decides what the later pan gesture moves.
		if (!canMove()) {
			return false;
		}
		
		// Resetting panning state
		panStartY = panStartX = 0;
		
		// Retrieve press action
		// A miss clears the earlier action, as the pan Ended branch does.
		action = getActionAtLocation(aLocation);
		
		// The touch is always reported as unhandled; the only effects are the pan reset and the
		// new action.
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
		// The first tap clears any stale hit result before placing the start point.
		case DrawingActionWaitingDrawingPointFirst:
			// Save start point
			action = TCDDrawingActionLineActionsEnum.None;
			firstPoint = getPointAtLoction(aLocation);

			drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointLast;
			invalidateChart();

			return true;
			
		// A tap on an existing line selects it; taps that hit neither the controls nor the line
		// return false.
		case DrawingActionDrawingNone:
		default:
			if (!canSelect()) {
				return false;
			}

			// Check control tap
			if (handleTapGestureControls(aGesture)) {
				return true;
			}
			
			// No tapped point, just return
			TCDDrawingActionLineActionsEnum tapAction = getActionAtLocation(aLocation);
			if (tapAction == TCDDrawingActionLineActionsEnum.None) {
				return false;
			}
			
			// Notify
			if (aGesture.getNumberOfTaps() == 2) {
				notifyDrawingDoubleTapped();
			}
			
			// Both paths return true; tapping a line that is already selected leaves it selected.
			if (!isSelected()) {
				setSelected(true);

				return true;
			}
			
			return true;

		// Although this label follows default, a switch matches by label, so this case is still
		// reached.
		case DrawingActionWaitingDrawingPointLast:
			// Save end point
			secondPoint = getPointAtLoction(aLocation);
			
			
			// Reset drawing actions
			drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;

			// Enable selection
			setSelected(true);
			// Notify
			notifyUserDrawingCompleted();

			// Force redraw
			invalidateChart();
			
			return true;
		}
	}
	
	@Override
	public boolean handlePanGesture(final TCDPanGesture anAction) {
		if (!canMove()) {
			return false;
		}
		
		switch (anAction.GestureState) {
		// The pan start is recorded only when touch begin hit something, so an empty-area pan is
		// not claimed.
		case Began: {
			boolean isActionChosen = isActionChosen();
			if (isActionChosen) {
				panStartX = anAction.getMotionEvent().getX();
				panStartY = anAction.getMotionEvent().getY();
			}
			return isActionChosen;
		}

		case Changed:
			return handlePanGestureChanged(anAction);

		case Ended:
			// Clearing both states means the next drag must hit-test again at its own touch begin.
			if (isActionChosen()) {
				drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
				action = TCDDrawingActionLineActionsEnum.None;
				return true;
			}
			break;
			
		default:
			break;
		}

		return false;
	}
	
	public boolean isActionChosen() {
		// A switch on a null enum throws NullPointerException, so null is first mapped to None.
		if (action == null) {
			action = TCDDrawingActionLineActionsEnum.None;
		}
		switch (action) {
		case ChosenLine:
		case ChosenPoint1:
		case ChosenPoint2:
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
		
		// Despite its name, velocity holds the current finger position from getMotionEvent2.
		final PointF velocity = new PointF(aGesture.getMotionEvent2().getX(), aGesture.getMotionEvent2().getY());
				
		// Resolve action
		if (action == null) {
			action = TCDDrawingActionLineActionsEnum.None;
		}
		switch (action) {
		case None:
		default: {
			return false;
		}

		// The endpoint jumps to the finger position itself, not to its old position plus a delta.
		case ChosenPoint1: {
			firstPoint = getPointAtLoction(velocity);
			break;
		}
		
		case ChosenPoint2: {
			secondPoint = getPointAtLoction(velocity);
			break;
		}

		case ChosenLine: {
			// With panStartY 100 and finger y 110, dY is -10 and the new y is pLoc.y - (-10),
			// which is pLoc.y + 10: the same as adding the screen delta.
			final float dX = aGesture.getMotionEvent2().getX() - panStartX;
			final float dY = panStartY - aGesture.getMotionEvent2().getY();
			final TCDChartPanel panel = getPanel();

			// Move both points of the line
			final PointF pLoc = getFirstPoint().getPointForPanel(panel);
			
			setFirstPoint(getPointAtLoction(new PointF(pLoc.x + dX, pLoc.y - dY)));
			
			final PointF tLoc = getSecondPoint().getPointForPanel(panel);
			
			setSecondPoint(getPointAtLoction(new PointF(tLoc.x + dX, tLoc.y - dY)));

			break;
		}
		}
		
		// Updating the start here makes each Changed delta relative to the previous event rather
		// than to the gesture start.
		panStartX = aGesture.getMotionEvent2().getX();
		panStartY = aGesture.getMotionEvent2().getY();

		invalidateChart();

		return true;
	}
	
	// MARK: - Styles get/set
	public TCDPoint getFirstPoint() {
    	return firstPoint;
    }
    public void setFirstPoint(final TCDPoint aPoint) {
    	firstPoint = aPoint;
    }

    public TCDPoint getSecondPoint() {
    	return secondPoint;
    }
    public void setSecondPoint(final TCDPoint aPoint) {
    	secondPoint = aPoint;
    }
	
	public TCDLineStyle getLineStyle() {
		return lineStyle;
	}	
	public void setLineStyle(final TCDLineStyle aLineDrawingStyle) {
		lineStyle = aLineDrawingStyle;
	}

	// MARK: - Location helpers
	/**
	 * Return action for a specified location
	 *
	 * @param aLocation
	 * @return
	 */
	public final TCDDrawingActionLineActionsEnum getActionAtLocation(final PointF aLocation) {
		// Endpoints are tested before the segment, because a tap on an endpoint also lies near the
		// line and should pick the point.
		final TCDChartPanel aPanel = getPanel();
		// Check first point
		PointF loc = firstPoint.getPointForPanel(aPanel);
		if (TCDGeometry.StxPointIsNearPoint(aLocation, loc)) {
			return TCDDrawingActionLineActionsEnum.ChosenPoint1;
		}
		// Check second point
		loc = secondPoint.getPointForPanel(aPanel);
		if (TCDGeometry.StxPointIsNearPoint(aLocation, loc)) {
			return TCDDrawingActionLineActionsEnum.ChosenPoint2;
		}

		// Only when neither endpoint is near is the segment between them tested, giving ChosenLine
		// for a drag of the whole line.
		if (TCDGeometry.StxPointIsNearLine(aLocation, firstPoint.getPointForPanel(aPanel),
				secondPoint.getPointForPanel(aPanel))) {
			return TCDDrawingActionLineActionsEnum.ChosenLine;
		}

		return TCDDrawingActionLineActionsEnum.None;
	}

}
