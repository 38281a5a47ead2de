/*
 * Draws and edits an Andrews pitchfork on a chart panel from three anchor points, which are stored
 * as chart points and converted to panel pixels on every draw and hit test. Successive taps fill
 * the points in order, driven by drawingAction, and only selection markers appear until all three
 * exist. A touch-begin stores the vertex found by findTriangleAction in triangleAction, the pan
 * handlers drag that vertex, and the end of the pan clears it. The points and line style
 * round-trip through JSON under the key constants.
 */
package com.zentenex.TradingChartDesigner.drawings.trend;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.geometric.enums.TCDDrawingActionTriangleEnum;
import com.zentenex.TradingChartDesigner.drawings.prototype.TCDDrawing;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDDrawingActionDrawingEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDAndrewsPitchForkDrawing extends TCDDrawing
{
	static public final String TCDANDREWS_PITCHFORK_FIRST_POINT_KEY = "first_point";
	static public final String TCDANDREWS_PITCHFORK_SECOND_POINT_KEY = "second_point";
	static public final String TCDANDREWS_PITCHFORK_THIRD_POINT_KEY = "third_point";
	
	static public final String TCDANDREWS_PITCHFORK_LINE_STYLE_KEY = "line_style";
	
	public TCDPoint firstPoint;
	public TCDPoint secondPoint;
	
	public TCDPoint thirdPoint;
	
	public TCDLineStyle lineStyle;
	
	/**
	 * Reused for every line, and configured from lineStyle just before drawing.
	 */
	public Paint paint = new Paint();
	
	/**
	 * Set on touch-begin and cleared on pan end; only the three vertex values let a pan drag a
	 * point.
	 */
	public TCDDrawingActionTriangleEnum triangleAction = TCDDrawingActionTriangleEnum.None;
	
	public TCDAndrewsPitchForkDrawing(TradingChartDesignerView chart, TCDChartPanel panel)
	{
		super(chart, panel);
		// Null points mark a drawing not yet started, which draw and tryToMoveOn check in order;
		// thirdPoint is left at its null default.
		secondPoint = null;
		firstPoint = null;
		this.lineStyle = new TCDLineStyle();
		lineStyle.setWidth(chart.getDimen(R.dimen.drawing_andrews_pitch_fork_line));
		lineStyle.setColor(chart.getColor(R.attr.drawing_andrews_pitch_fork_line));
	}
	
	public TCDAndrewsPitchForkDrawing(TradingChartDesignerView chart, JSONObject jsonObject, boolean applyColors) throws JSONException
	{
		super(chart, jsonObject, applyColors);
		
		firstPoint = TCDPoint.createFromJSONObject(jsonObject.getJSONObject(TCDANDREWS_PITCHFORK_FIRST_POINT_KEY));
		secondPoint = TCDPoint.createFromJSONObject(jsonObject.getJSONObject(TCDANDREWS_PITCHFORK_SECOND_POINT_KEY));
		thirdPoint = TCDPoint.createFromJSONObject(jsonObject.getJSONObject(TCDANDREWS_PITCHFORK_THIRD_POINT_KEY));

		this.lineStyle = new TCDLineStyle(jsonObject.getJSONObject(TCDANDREWS_PITCHFORK_LINE_STYLE_KEY));
		
		// When colors are not applied, only the color is replaced by the theme value, while the
		// width and other settings stay as read from JSON.
		if (!applyColors)
			this.lineStyle.setColor(chart.getColor(R.attr.drawing_andrews_pitch_fork_line));
	}
	/**
	 * Line and figure hits do not count, so tapping an edge or the interior never starts a vertex
	 * drag.
	 */
	public boolean isTriangleActionActive()
	{
		switch (triangleAction)
		{
			case ChosenFirstPoint: return true;
			case ChosenSecondPoint: return true;
			case ChosenThirdPoint: return true;
		}
		return false;
	}
	
	@Override
	public JSONObject toJSONObject() throws JSONException
	{
			// All three points must be set, because each is serialized without a null check, so a
			// drawing still being placed cannot be saved this way.
			JSONObject jsonObject = super.toJSONObject();
			
			jsonObject.put(TCDANDREWS_PITCHFORK_FIRST_POINT_KEY,  firstPoint.toJSONObject());
			jsonObject.put(TCDANDREWS_PITCHFORK_SECOND_POINT_KEY, secondPoint.toJSONObject());
			jsonObject.put(TCDANDREWS_PITCHFORK_THIRD_POINT_KEY, thirdPoint.toJSONObject());
			
			jsonObject.put(TCDANDREWS_PITCHFORK_LINE_STYLE_KEY, this.lineStyle.toJSONObject());
			
			// Written after the superclass fields, so this tag replaces any "type" the superclass
			// put.
			jsonObject.put("type", "andrews_pitch_fork_type");
			
			return jsonObject;
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		TCDChartPanel panel = this.getPanel();
		
		if (firstPoint == null)
			return;
		canvas.save();
		{
			PointF firstPointLocation = this.firstPoint.getPointForPanel(panel);
			
			if (this.secondPoint != null)
			{
				if (this.thirdPoint == null)
				{
					// With two points placed, only their markers are shown, and no lines appear
					// until the third tap.
					selectionMarker.drawAtPoint(this.getFirstPoint().getPointForPanel(this.getPanel()), canvas);
					selectionMarker.drawAtPoint(this.getSecondPoint().getPointForPanel(this.getPanel()), canvas);
				}
				else
				{
					PointF e1 = this.getFirstPoint().getPointForPanel(this.getPanel());
					PointF e2 = this.getSecondPoint().getPointForPanel(this.getPanel());
					PointF e3 = this.getThirdPoint().getPointForPanel(this.getPanel());
					
					// The median runs from the first point through the midpoint of points two and
					// three, and gg is its slope in pixels, which every extended line reuses so
					// all three come out parallel.
					PointF diff = TCDGeometry.TCDPointGetMiddlePoint(e2, e3);
					float angle = (float) TCDGeometry.StxGetRotateAngle(diff, e1);
					
					float gg = (diff.y - e1.y)/(diff.x - e1.x);
					
					// Stays 0 when the fork opens leftward, so the lines then run to the left
					// canvas edge instead of the right.
					float extremeX = 0.0f;
					
					if (this.lineStyle != null)
						this.lineStyle.applySettings(this.paint);
					
					// the fork opens to the right: extend the lines to the right edge
					if (angle < 90.0f || angle > 270.0f)
						extremeX = canvas.getWidth();
					
					
					{
						if (this.lineStyle != null)
							this.lineStyle.applySettings(this.paint);
						
						float x1 = e2.x;
						float y1 = e2.y;
						
						float x2 = e3.x;
						float y2 = e3.y;
						
						// Base segment joining the second and third points.
						canvas.drawLine(x1, y1, x2, y2, paint);
						
						float x3 = x1;
						float y3 = y1;
						
						float x4 = extremeX;
						// Example: e1=(0,0), e2=(100,40), e3=(100,80) give midpoint (100,60) and
						// gg=0.6; with a canvas width of 500, this parallel ends at
						// y=(500-100)*0.6+40=280.
						float y4 = (x4 - x1)*gg + y1;
						
						canvas.drawLine(x3, y3, x4, y4, paint);
						
						x3 = e1.x;
						y3 = e1.y;
						
						x4 = extremeX;
						y4 = (x4 - x3)*gg + y3;
						
						// Median from the first point; in the example above it ends at (500,300).
						canvas.drawLine(x3, y3, x4, y4, paint);
						
						x1 = e3.x;
						y1 = e3.y;
						
						x4 = extremeX;
						y4 = (x4 - x1)*gg + y1;
						
						// Parallel through the third point, which closes the fork.
						canvas.drawLine(x1, y1, x4, y4, paint);
					}
					
					if (this.isSelected())
					{
						this.selectionMarker.drawAtPoint(this.getFirstPoint().getPointForPanel(this.getPanel()), canvas);
						this.selectionMarker.drawAtPoint(this.getSecondPoint().getPointForPanel(this.getPanel()), canvas);
						this.selectionMarker.drawAtPoint(this.getThirdPoint().getPointForPanel(this.getPanel()), canvas);
						
						// The controls sit at the third point shifted by getControlsOffset on both
						// axes.
						TCDCartesianPoint cartesianPoint = new TCDCartesianPoint( this.getThirdPoint().getPointForPanel(this.getPanel()).x+this.getControlsOffset(), this.getThirdPoint().getPointForPanel(this.getPanel()).y+this.getControlsOffset());
						this.drawControls(canvas, cartesianPoint);
					}
				}
			}
			else
			{
				this.selectionMarker.drawAtPoint(firstPointLocation, canvas);
			}
		}
		canvas.restore();
	}
	
	@Override
	public void tryToMoveOn(float dx, float dy)
	{
		// Each point is shifted in pixel space and then mapped back to a time point, so the shift
		// follows the current panel scale; the method stops at the first null point, so a partly
		// placed fork moves only the points it has.
		PointF point;
		if (this.firstPoint == null)
			return;
		point = this.firstPoint.getPointForPanel(this.getPanel());
		this.firstPoint = this.getPanel().getTimePointAtLocation(new PointF(point.x+dx, point.y+dy));
		
		if (this.secondPoint == null)
			return;
		point = this.secondPoint.getPointForPanel(this.getPanel());
		this.secondPoint = this.getPanel().getTimePointAtLocation(new PointF(point.x+dx, point.y+dy));
		
		if (this.thirdPoint == null)
			return;
		point = this.thirdPoint.getPointForPanel(this.getPanel());
		this.thirdPoint = this.getPanel().getTimePointAtLocation(new PointF(point.x+dx, point.y+dy));
	}
	
	@Override
	public boolean handleTapGesture(TCDTapGesture gesture)
	{
		if (!this.canHandleUserInput())
			return false;
		
		MotionEvent motionEvent = gesture.getMotionEvent();
		PointF point = new PointF(motionEvent.getX(), motionEvent.getY());
		
		// Placement runs as a state machine, first to next to last to none, and each tap stores
		// one point taken from the tap location.
		switch (this.drawingAction)
		{
			case DrawingActionWaitingDrawingPointFirst: // waiting for the first point
				this.firstPoint = this.getPointAtLoction(point);
				this.drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointNext;
				this.invalidateChart();
				return true;
			case DrawingActionWaitingDrawingPointNext: // waiting for the second point
				this.secondPoint = this.getPointAtLoction(point);
				this.drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointLast;
				this.invalidateChart();
				return true;
			case DrawingActionWaitingDrawingPointLast: // waiting for the last point
				this.thirdPoint = this.getPointAtLoction(point);
				this.drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
				// The third tap ends placement, selects the drawing and reports completion before
				// redrawing.
				this.setSelected(true);
				this.notifyUserDrawingCompleted();
				this.invalidateChart();
				return true;
			default:
				if (!this.canSelect())
					return false;
				
				if (this.handleTapGestureControls(gesture))
					return true;
				
				// Needs all three points, which holds here because placement has finished or the
				// drawing was loaded from JSON.
				TCDDrawingActionTriangleEnum triangleAction = this.findTriangleAction(point);
				
				if (triangleAction == TCDDrawingActionTriangleEnum.None)
					return false;
				
				if (gesture.getNumberOfTaps() == 2)
					this.notifyDrawingDoubleTapped();
				
				// Any hit is consumed whether or not the drawing was already selected, and a
				// double tap also raises the double-tap notice.
				if (!this.isSelected())
				{
					this.setSelected(true);
					return true;
				}
				
				return true;
		}
	}
	
	
	
	@Override
	public boolean handleTouchBeginEvent(MotionEvent motionEvent, PointF point)
	{
		if (!this.canMove())
			return false;
		
		
		// Returns false so the touch is not consumed; the recorded hit only decides whether a
		// following pan drags a vertex.
		this.triangleAction = this.findTriangleAction(point);
		return false;
	}
	
	@Override
	public boolean handleTouchEndEvent(MotionEvent motionEvent, PointF point)
	{
		
		return false;
	}
	
	@Override
	public boolean handlePanGesture(TCDPanGesture panGesture)
	{
		if (!this.canMove())
			return false;
		
		switch (panGesture.GestureState)
		{
			// The pan is claimed only if touch-begin landed near a vertex.
			case Began:
			{
				boolean active = this.isTriangleActionActive();
				if (active)
				{
					float dx = panGesture.getMotionEvent().getX();
					float dy = panGesture.getMotionEvent().getY();
				}
				return active;
			}
			case Changed:
				{
					return this.handlePanGestureChanged(panGesture);
				}
			case Ended:
				if (this.isTriangleActionActive())
				{
					// Resets both state fields so a later pan does not keep dragging the old
					// vertex.
					this.drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
					this.triangleAction = TCDDrawingActionTriangleEnum.None;
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}
	
	public boolean handlePanGestureChanged(TCDPanGesture panGesture)
	{
		if (!this.isTriangleActionActive())
			return false;
		
		// All three points are converted, but only the dragged one is overwritten with the second
		// motion event's coordinates and mapped back to a chart point; the others stay unchanged.
		PointF e1 = this.getFirstPoint().getPointForPanel(this.getPanel());
		PointF e2 = this.getSecondPoint().getPointForPanel(this.getPanel());
		PointF e3 = this.getThirdPoint().getPointForPanel(this.getPanel());
		
		switch (this.triangleAction)
		{
			case ChosenFirstPoint:
			{
				e1.x = panGesture.getMotionEvent2().getX();
				e1.y = panGesture.getMotionEvent2().getY();
				
				this.firstPoint = this.getPointAtLoction(e1);
			}
				break;
			case ChosenSecondPoint:
			{
				e2.x = panGesture.getMotionEvent2().getX();
				e2.y = panGesture.getMotionEvent2().getY();
				
				this.secondPoint = this.getPointAtLoction(e2);
			}
				break;
			case ChosenThirdPoint:
			{
				e3.x = panGesture.getMotionEvent2().getX();
				e3.y = panGesture.getMotionEvent2().getY();
				
				this.thirdPoint = this.getPointAtLoction(e3);
			}
				break;
			// Reached only if triangleAction holds a non-vertex value, which the guard above
			// already rejects.
			default:
				return false;
		}
		float dx = panGesture.getMotionEvent2().getX();
		float dy = panGesture.getMotionEvent2().getY();
		
		// Redraws each time the pointer moves so the fork follows the finger.
		this.invalidateChart();
		
		return true;
	}
	
	public TCDPoint getFirstPoint()
	{
		return firstPoint;
	}
	
	public void setFirstPoint(TCDPoint firstPoint)
	{
		this.firstPoint = firstPoint;
	}
	
	public TCDPoint getSecondPoint()
	{
		return secondPoint;
	}
	
	public void setSecondPoint(TCDPoint secondPoint)
	{
		this.secondPoint = secondPoint;
	}
	
	public TCDPoint getThirdPoint()
	{
		return thirdPoint;
	}
	
	public void setThirdPoint(TCDPoint thirdPoint)
	{
		this.thirdPoint = thirdPoint;
	}
	
	public TCDLineStyle getLineStyle()
	{
		return lineStyle;
	}
	
	public void setLineStyle(TCDLineStyle lineStyle)
	{
		this.lineStyle = lineStyle;
	}
	
	/**
	 * Checks in priority order: vertices first, then the three triangle edges, then the triangle's
	 * interior. A touch near both a vertex and an edge therefore picks the vertex. The hit test
	 * uses the triangle of the anchor points and not the extended fork lines. All three points
	 * must be non-null.
	 */
	public final TCDDrawingActionTriangleEnum findTriangleAction(PointF point)
	{
		PointF e1 = this.firstPoint.getPointForPanel(this.getPanel());
		PointF e2 = this.secondPoint.getPointForPanel(this.getPanel());
		PointF e3 = this.thirdPoint.getPointForPanel(this.getPanel());
		
		
		if (TCDGeometry.StxPointIsNearPoint(point, e1))
			return TCDDrawingActionTriangleEnum.ChosenFirstPoint;
		if (TCDGeometry.StxPointIsNearPoint(point, e2))
			return TCDDrawingActionTriangleEnum.ChosenSecondPoint;
		if (TCDGeometry.StxPointIsNearPoint(point, e3))
			return TCDDrawingActionTriangleEnum.ChosenThirdPoint;
		
		if (TCDGeometry.StxPointIsNearLine(point, e1, e2))
			return TCDDrawingActionTriangleEnum.ChosenFirstLine;
		if (TCDGeometry.StxPointIsNearLine(point, e2, e3))
			return TCDDrawingActionTriangleEnum.ChosenSecondLine;
		if (TCDGeometry.StxPointIsNearLine(point, e3, e1))
			return TCDDrawingActionTriangleEnum.ChosenThirdLine;
		
		// check chosen figure
		ArrayList<PointF> polligon = new ArrayList<PointF>();
		polligon.add(this.getFirstPoint().getPointForPanel(this.getPanel()));
		polligon.add(this.getSecondPoint().getPointForPanel(this.getPanel()));
		polligon.add(this.getThirdPoint().getPointForPanel(this.getPanel()));
		
		if (TCDGeometry.StxPointIsNearPolligon(point, polligon))
			return TCDDrawingActionTriangleEnum.ChosenFigure;
		
		return TCDDrawingActionTriangleEnum.None;
	}
}
