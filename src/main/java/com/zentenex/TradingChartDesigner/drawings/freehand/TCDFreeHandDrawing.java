/*
 * Lets the user sketch a polyline on a chart panel, then select, drag and save it. A pan gesture
 * that begins while the point list is empty switches into drawing mode. Each Changed event appends
 * the finger position as a chart point, and Ended leaves drawing mode, selects the figure and
 * reports completion. Later, handleTouchBeginEvent hit-tests the touch against the segments and
 * stores the result in moveAction. handlePanGesture reads moveAction to decide whether to drag
 * every point. Points are kept in chart coordinates and converted to panel pixels for every draw
 * and hit test.
 */
package com.zentenex.TradingChartDesigner.drawings.freehand;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.TCDSelectionMarker;
import com.zentenex.TradingChartDesigner.drawings.geometric.enums.TCDDrawingActionFreeHandEnum;
import com.zentenex.TradingChartDesigner.drawings.prototype.TCDDrawing;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDDrawingActionDrawingEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TCDFreeHandDrawing extends TCDDrawing {
    public static final String TCDFREEHAND_DRAWING_POINTS_LIST_KEY = "points_list";
    public static final String TCDFREEHAND_DRAWING_LINE_STYLE_KEY = "line_style";
    public static final String TAG = "TCDFreeHandDrawing";
    /**
     * Applied to the inherited paint before every draw and serialized under the line_style key.
     */
    public TCDLineStyle lineStyle;
    /**
     * Path vertices in chart coordinates, in drawing order; each consecutive pair forms one drawn
     * segment, so order matters and a single entry draws nothing.
     */
    public List<TCDPoint> points;
    /**
     * Finger position of the previous pan event, the base for the drag delta; zeroed on each touch
     * begin and set on pan Began.
     */
    public float lastX = 0;
    public float lastY = 0;
    /**
     * Hit-test result from the latest touch begin; ChoosenFigure makes pan Changed drag the whole
     * path instead of adding points.
     */
    public TCDDrawingActionFreeHandEnum moveAction = TCDDrawingActionFreeHandEnum.None;

    /**
     * Starts with an empty path, which the first pan gesture fills; line color and width come from
     * the chart's theme resources.
     */
    public TCDFreeHandDrawing(TradingChartDesignerView chart, TCDChartPanel panel)
    {
        super(chart, panel);
        this.points = new ArrayList<TCDPoint>();
        TCDLineStyle newLineStyle = new TCDLineStyle();
        this.lineStyle = newLineStyle;

        this.lineStyle.setColor(chart.getColor(R.attr.drawing_line));
        this.lineStyle.setWidth(chart.getDimen(R.dimen.drawing_line));
    }

    /**
     * Rebuilds a drawing from the object that toJSONObject writes; points_list and line_style must
     * both be present, or getJSONArray or getJSONObject throws JSONException.
     */
    public TCDFreeHandDrawing(TradingChartDesignerView chart, JSONObject JSONObject, boolean applyTemporaryColor) throws JSONException
    {
        super(chart, JSONObject, applyTemporaryColor);

        this.points = new ArrayList<TCDPoint>();
        JSONArray pointListJsonArray = JSONObject.getJSONArray(TCDFREEHAND_DRAWING_POINTS_LIST_KEY);
        for (int i = 0; i < pointListJsonArray.length(); i++)
        {
            JSONObject pointJsonObject = pointListJsonArray.getJSONObject(i);
            TCDPoint pointObj = TCDPoint.createFromJSONObject(pointJsonObject);
            this.points.add(pointObj);
        }

        this.lineStyle = new TCDLineStyle(JSONObject.getJSONObject(TCDFREEHAND_DRAWING_LINE_STYLE_KEY));

        // Unless the temporary color is requested, the saved color is replaced with the current
        // theme color, while the saved width is kept.
        if (!applyTemporaryColor)
        {
            this.lineStyle.setColor(chart.getColor(R.attr.drawing_line));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // An empty path has nothing to draw; a one-point path passes this check but draws no
        // segment, because the loop starts at index 1.
        if (points == null || points.size() == 0)
            return;

        canvas.save();

        if (lineStyle != null)
            lineStyle.applySettings(paint);

        TCDPoint firstPoint = points.get(0);

        PointF fpp = (firstPoint).getPointForPanel(getPanel());
        TCDSelectionMarker markers = this.getSelectionMarker();

        // Each segment runs from the previous vertex's pixel position to the next; after the loop
        // tppPrev holds the last vertex, which places the controls.
        PointF tppPrev = fpp;
        for (int i = 1; i < points.size(); i++) {
            TCDPoint nextPoint = points.get(i);
            PointF npp = nextPoint.getPointForPanel(getPanel());
            canvas.drawLine(tppPrev.x, tppPrev.y, npp.x, npp.y, paint);
            tppPrev = npp;
        }

        if (isSelected()) {
            // Controls sit diagonally past the path's last point; for example, a last point at
            // (120, 80) with an offset of 10 puts them at (130, 90).
            TCDCartesianPoint controlsAtPoint = new TCDCartesianPoint((float)tppPrev.x + getControlsOffset(),
                    (float)tppPrev.y + getControlsOffset());
            this.drawControls(canvas, controlsAtPoint);
            // Endpoint markers are drawn only for two or more points, one at the first vertex and
            // one at the last.
            if (points.size() > 1) {
                markers.drawAtPoint(points.get(0).getPointForPanel(this.getPanel()), canvas);
                markers.drawAtPoint(points.get(points.size()-1).getPointForPanel(this.getPanel()), canvas);
            }
        }
        canvas.restore();
    }

    @Override
    public JSONObject toJSONObject() throws JSONException
    {
        JSONObject JSONObject = super.toJSONObject();

        JSONArray pointsListJSONArray = new JSONArray();
        for (TCDPoint point : this.points)
        {
            JSONObject pointJsonObject = point.toJSONObject();
            pointsListJSONArray.put(pointJsonObject);
        }
        JSONObject.put(TCDFREEHAND_DRAWING_POINTS_LIST_KEY, pointsListJSONArray);

        JSONObject lineStypeJsonObject = this.lineStyle.toJSONObject();
        JSONObject.put(TCDFREEHAND_DRAWING_LINE_STYLE_KEY, lineStypeJsonObject);
        JSONObject.put("type", "free_hand_drawing");
        return JSONObject;
    }


    @Override
    public void tryToMoveOn(float dx, float dy) {
        if (points == null)
            return;
        for (int i = 0; i < points.size(); i++) {

            TCDPoint point = points.get(i);
            PointF pointf = point.getPointForPanel(getPanel());
            point = (getPanel().getTimePointAtLocation(new PointF(pointf.x + dx, pointf.y + dy)));
            points.set(i, point);
        }
    }

    /**
     * Hit-tests a panel location against each consecutive segment and returns ChoosenFigure at the
     * first segment the point is near. It tests only when there are two or more points and no
     * drawing is in progress, so a touch made while sketching never counts as grabbing the figure.
     */
    public final TCDDrawingActionFreeHandEnum actionAtPoint(PointF point) {
        if (this.points == null)
            return TCDDrawingActionFreeHandEnum.None;
        if (points.size() > 1 && drawingAction == TCDDrawingActionDrawingEnum.DrawingActionDrawingNone) {
            TCDPoint prev = points.get(0);
            PointF ppp = prev.getPointForPanel(getPanel());
            for (int i = 1; i < points.size(); i++) {
                TCDPoint next = points.get(i);
                PointF npp = next.getPointForPanel(getPanel());
                if (TCDGeometry.StxPointIsNearLine(point,ppp ,npp))
                    return TCDDrawingActionFreeHandEnum.ChoosenFigure;
                ppp = npp;
            }
        }
        return TCDDrawingActionFreeHandEnum.None;
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture sender) {

        if (!canHandleUserInput())
            return false;

        MotionEvent motionEvent = sender.getMotionEvent();
        PointF touchLocation = new PointF((float)(motionEvent.getX()), (float)(motionEvent.getY()));

        if (!canSelect())
            return  false;


        if (handleTapGestureControls(sender))
            return true;

        TCDDrawingActionFreeHandEnum freeHandEnum = this.actionAtPoint(touchLocation);
        if (freeHandEnum == TCDDrawingActionFreeHandEnum.None)
            return  false;

        if (sender.getNumberOfTaps() == 2)
            notifyDrawingDoubleTapped();

        if (!isSelected())
            setSelected(true);

        return true;
    }


    @Override
    public boolean handleTouchBeginEvent(MotionEvent aEvent, PointF aLocation) {
        lastX = 0;
        lastY = 0;
        moveAction = this.actionAtPoint(aLocation);
        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation) {
        Log.d(TAG, "handleTouchEndEvent " + aEvent.toString());

        return false;
    }


    @Override
    public boolean handlePanGesture(TCDPanGesture sender) {
        Log.d(TAG, "handlePanGesture moveActionEnum =" + moveAction.name());
        if (!this.canHandleUserInput())
            return false;
        switch (sender.GestureState) {
            case Began: {
                // An empty path means this gesture is the sketch itself, so drawing mode starts
                // here; the gesture is claimed only when sketching or when the touch hit the
                // figure.
                if (this.points.size() == 0) {
                    drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointLast;
                }
                lastX = sender.getMotionEvent().getX();
                lastY = sender.getMotionEvent().getY();
                boolean result = (this.moveAction == TCDDrawingActionFreeHandEnum.ChoosenFigure) || (drawingAction == TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointLast);
                return result;
            }
            case Changed: {
                if (this.moveAction == TCDDrawingActionFreeHandEnum.ChoosenFigure) {
                    if (points.size() > 0) {
                        // The delta is measured since the previous event: last (200, 150) and now
                        // (212, 147) move every vertex by (12, -3). lastX and lastY then advance,
                        // so the next event adds only its own movement.
                        float x = sender.getMotionEvent2().getX() - lastX;
                        float y = sender.getMotionEvent2().getY() - lastY;

                        for (int i = 0; points.size() > i; i++) {
                            PointF point = points.get(i).getPointForPanel(this.getPanel());
                            PointF point1 = TCDGeometry.PointWithOffset(point, x, y);
                            points.set(i, getPointAtLoction(point1));
                        }
                        lastX = sender.getMotionEvent2().getX();
                        lastY = sender.getMotionEvent2().getY();
                        invalidateChart();
                        return true;
                    }
                    return false;
                }
                else
                if (drawingAction == TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointLast) {
                    if (this.canHandleUserInput()) {
                        // In drawing mode each move event appends one vertex, so point density
                        // follows how often move events arrive.
                        PointF point = new PointF((float) sender.getMotionEvent2().getX(), (float) sender.getMotionEvent2().getY());
                        points.add(this.getPointAtLoction(point));
                        invalidateChart();
                        return true;
                    }
                    return false;
                }
                return false;
            }
            case Ended: {
                // Ending a sketch leaves drawing mode, selects the new figure and reports
                // completion; a drag simply ends, and both paths return false.
                if (drawingAction == TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointLast) {
                    drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                    if (!this.isSelected())
                        this.setSelected(true);
                    notifyUserDrawingCompleted();
                    invalidateChart();
                    return false;

                }
            } break;

            default:
                break;
        }
        return false;
    }

    /**
     * draw skips applying a null style and leaves the inherited paint as it was.
     */
    public void setLineStyle(TCDLineStyle lineStyle){
        this.lineStyle = lineStyle;
    }
    public TCDLineStyle getLineStyle(){
        return  this.lineStyle;
    }
}
