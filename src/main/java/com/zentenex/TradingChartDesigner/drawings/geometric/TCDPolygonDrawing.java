/*
 * Implements a chart drawing that is a closed polygon of chart-anchored points, built tap by tap
 * and then moved or reshaped by dragging. Taps go through handleTapGesture, which fills the points
 * list while the drawing is being created and afterwards hit-tests it to select it. A later
 * touch-begin runs getActionAtPoint, which records in chosenAction, lineIndex and pointIndex
 * whether a vertex, an edge or the interior was hit. handlePanGesture reads that shared state to
 * move one vertex, one edge or the whole shape. draw renders the current points, and toJSONObject
 * with the JSON constructor saves and restores them along with the border and fill styles.
 */
package com.zentenex.TradingChartDesigner.drawings.geometric;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.TCDSelectionMarker;
import com.zentenex.TradingChartDesigner.drawings.geometric.enums.TCDDrawingActionPolygonActionsEnum;
import com.zentenex.TradingChartDesigner.drawings.prototype.TCDDrawing;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDDrawingActionDrawingEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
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
 * Drawing: Polygon
 */
public class TCDPolygonDrawing extends TCDDrawing {
    
    public TCDLineStyle borderStyle;
    public TCDFillStyle fillStyle;

    /**
     * Index of the second end of the edge last hit by getActionAtPoint; that edge runs from
     * points[lineIndex - 1] to points[lineIndex]. It is set to -1 when a vertex was hit instead.
     */
    public int lineIndex;
    /**
     * Index of the vertex last hit by getActionAtPoint, or -1 when an edge was hit. A ChosenFigure
     * hit leaves both indices unchanged.
     */
    public int pointIndex;

    /**
     * Both paints are reused on every draw and reconfigured from the styles each time.
     */
    public Paint borderPaint = new Paint();
    public Paint fillPaint = new Paint();
    /**
     * Stays null after the panel constructor until the first creation tap; draw, tryToMoveOn and
     * getActionAtPoint all return early on null.
     */
    public ArrayList<TCDPoint> points;

    /**
     * Set on touch-begin and read during the following pan; switching on it requires a non-null
     * value.
     */
    public TCDDrawingActionPolygonActionsEnum chosenAction;
    /**
     * Last pan position in view pixels, so each Changed step moves the shape only by the distance
     * since the previous step.
     */
    public float startX = 0;
    public float startY = 0;

    /**
     * Initializes polygon drawing
     * @param chartView   chart view
     * @param panel       panel to put drawing on
     */
    public TCDPolygonDrawing(TradingChartDesignerView chartView, TCDChartPanel panel) {

        // The default border and fill colors below come from chart theme attributes.
        super(chartView, panel);

        this.borderStyle = new TCDLineStyle();
        this.borderStyle.setColor(chartView.getColor(R.attr.drawing_circle_border_line));

        this.fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        this.fillStyle.setColor(chartView.getColor(R.attr.drawing_circle_fill));
    }

    /**
     * Initializes polygon drawing from a JSON object
     * @param chartView      chart view
     * @param object         JSON object to load from
     * @param shouldUpdateColor  if false, the chart's theme colors replace the stored border and fill colors
     * @throws JSONException JSON exception
     */
    public TCDPolygonDrawing(TradingChartDesignerView chartView, JSONObject object, boolean shouldUpdateColor) throws JSONException {
        
        // The keys read here match those written by toJSONObject, so a saved drawing loads back
        // with the same points and styles.
        super(chartView, object, shouldUpdateColor);
        
        fillStyle = new TCDFillStyle(object.getJSONObject("fill_style"));
        borderStyle = new TCDLineStyle(object.getJSONObject("border_style"));

        if (shouldUpdateColor == false) {
            borderStyle.setColor(chartView.getColor(R.attr.drawing_circle_border_line));
            fillStyle.setColor(chartView.getColor(R.attr.drawing_circle_fill));
        }

        // Each entry of "points" is an object that wraps the point under a "point" key, not the
        // bare point.
        points = new ArrayList<>();
        JSONArray pointsObject = object.getJSONArray("points");
        for (int i = 0; i < pointsObject.length(); i++) {
            JSONObject poly_point = pointsObject.getJSONObject(i);
            JSONObject pointObject = poly_point.getJSONObject("point");
            TCDPoint point = TCDPoint.createFromJSONObject(pointObject);
            points.add(point);
        }
    }

    /**
     * Serializes the drawing to json
     * @return configuration JSON object
     * @throws JSONException JSON exception
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {

        JSONObject object = super.toJSONObject();

        JSONArray pointsArray = new JSONArray();
        for (TCDPoint point : points) {
            JSONObject pointObject = new JSONObject();
            pointObject.put("point", point.toJSONObject());
            pointsArray.put(pointObject);
        }

        object.put("points", pointsArray);
        object.put("border_style", borderStyle.toJSONObject());
        object.put("fill_style", fillStyle.toJSONObject());
        // Tags the serialized object with this drawing's kind alongside the fields written by the
        // superclass.
        object.put("type", "polygon_type");

        return object;
    }

    /**
     * Draws polygon
     * @param canvas drawing canvas
     */
    @Override
    public void draw(Canvas canvas) {

        if (points == null)
            return;

        // Paired with canvas.restore at the end, so no canvas state set while drawing leaks to
        // other drawings.
        canvas.save();

        // With a single point, as right after the first creation tap, only a selection marker is
        // drawn at it, because there is no path to draw.
        if (points.size() < 2) {
            getSelectionMarker().drawAtPoint(points.get(0).getPointForPanel(getPanel()), canvas);
        } else {
            if (this.borderStyle != null)
                this.borderStyle.applySettings(borderPaint);

            PointF start = points.get(0).getPointForPanel(getPanel());

            TCDSelectionMarker selectionMarker = getSelectionMarker();
            
            if (this.fillStyle != null) {
                this.fillStyle.applySettings(fillPaint, new RectF(0, 0, 0, 0));
            }

            Path polygon = new Path();
            // Builds one path through all points in list order; close adds the edge from the last
            // point back to the first.
            polygon.moveTo(start.x, start.y);

            if (isSelected()) {
                selectionMarker.drawAtPoint(start, canvas);
            }

            for (int i = 1; i < points.size(); i++) {
                PointF p = points.get(i).getPointForPanel(getPanel());
                polygon.lineTo(p.x, p.y);
                if (isSelected()) {
                    selectionMarker.drawAtPoint(p, canvas);
                }
            }

            polygon.close();

            // With even-odd filling, regions of a self-crossing polygon that are enclosed an even
            // number of times are left unfilled.
            polygon.setFillType(Path.FillType.EVEN_ODD);
            // Fill is drawn first so the border stays visible on top of it.
            canvas.drawPath(polygon, fillPaint);
            canvas.drawPath(polygon, borderPaint);

            if (isSelected()) {
                // The controls sit diagonally from the first vertex, shifted by getControlsOffset
                // on both axes.
                drawControls(canvas, new TCDCartesianPoint(start.x + getControlsOffset(), start.y + getControlsOffset()));
            }
        }
        canvas.restore();
    }

    /**
     * Moves drawing for given offset (overriden)
     * @param dx distance on the X-axis to move
     * @param dy distance on the Y-axis to move
     */
    @Override
    public void tryToMoveOn(float dx, float dy) {

        if (points == null)
            return;

        for (int i = 0; i < points.size(); i++) {
            PointF point = points.get(i).getPointForPanel(getPanel());
            // Each point is converted to panel pixels, shifted, and converted back through the
            // panel, so a new point object replaces the old one.
            points.set(i, getPanel().getTimePointAtLocation(new PointF(point.x + dx, point.y + dy)));
        }
    }

    /**
     * Handles touches
     * @param tap touch event
     * @return was touch handled
     */
    @Override
    public boolean handleTapGesture(final TCDTapGesture tap) {

        // Taps during creation are consumed without any hit test, because the polygon is still
        // being built.
        if (!canHandleUserInput())
            return false;

        MotionEvent motionEvent = tap.getMotionEvent();
        PointF eventLocation = new PointF(motionEvent.getX(), motionEvent.getY());

        switch (drawingAction) {
            case DrawingActionWaitingDrawingPointFirst:
                // first tap starts a new polygon
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointNext;
                points = new ArrayList<>();
                points.add(getPointAtLoction(eventLocation));
                
                setSelected(true);
                invalidateChart();
                return true;
            case DrawingActionWaitingDrawingPointNext:
                // each tap adds a point, a double tap adds the last one
                if (tap.getNumberOfTaps() == 2) {
                    // The double-tap location becomes the final vertex before creation ends, so a
                    // polygon made from a first tap followed by one double tap has two points.
                    points.add(getPointAtLoction(eventLocation));
                    drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                    
                    notifyDrawingDoubleTapped();

                    setSelected(true);
                    notifyUserDrawingCompleted();
                    invalidateChart();
                } else {
                    points.add(getPointAtLoction(eventLocation));
                    invalidateChart();
                }
                
                return true;
            default:
                break;
        }

        // From here on the drawing is finished; the controls get the tap first, then a hit test
        // decides whether the tap belongs to this polygon.
        if (!canSelect()) {
            return false;
        }

        if (handleTapGestureControls(tap)) {
            return true;
        }

        TCDDrawingActionPolygonActionsEnum action = getActionAtPoint(eventLocation);

        if (action == TCDDrawingActionPolygonActionsEnum.None) {
            // A miss returns false so the tap can go to other drawings or the chart.
            return false;
        }

        if (tap.getNumberOfTaps() == 2) {
            notifyDrawingDoubleTapped();
        }

        // A hit returns true whether or not the drawing was already selected.
        if (this.isSelected() == false) {
            this.setSelected(true);
            return true;
        }

        return true;
    }

    /**
     * Handles start of touch (overriden)
     * @param event touch event
     * @param eventLocation gesture location
     * @return was touch handled
     */
    @Override
    public boolean handleTouchBeginEvent(MotionEvent event, PointF eventLocation) {

        // chosenAction is only refreshed when the drawing may be moved.
        if (!canMove()) {
            return false;
        }

        // Reset so a stale position from an earlier pan is never used; the Began phase sets the
        // real start.
        startY = 0;
        startX = 0;

        // A touch that misses the drawing clears any previously chosen action.
        chosenAction = getActionAtPoint(eventLocation);

        // Returns false so the touch is not consumed here; the pan gesture decides later from
        // chosenAction.
        return false;
    }

    /**
     * Handles end of touch (overriden)
     * @param event touch gesture
     * @param eventLocation touch gesture location
     * @return was touch handled
     */
    @Override
    public boolean handleTouchEndEvent(MotionEvent event, PointF eventLocation) {

        return false;
    }

    /**
     * Handles pan (overriden)
     * @param pan drag event
     * @return was touch handled
     */
    @Override
    public boolean handlePanGesture(final TCDPanGesture pan) {

        if (!canMove()) {
            return false;
        }

        switch (pan.GestureState) {
            case Began: {
                // gesture began
                if (chosenAction == null) {
                    chosenAction = TCDDrawingActionPolygonActionsEnum.None;
                }

                // A pan is claimed only when the preceding touch-begin landed on a vertex, an edge
                // or the interior.
                boolean isActionCorrect = isActionChosen();
                if (isActionCorrect) {
                    startX = pan.getMotionEvent().getX();
                    startY = pan.getMotionEvent().getY();
                }
                return isActionCorrect;
            }

            case Changed:
                // gesture changed
                return handlePanGestureChanged(pan);

            case Ended:
                // gesture ended
                if (!isActionChosen()) {
                    return false;
                }

                // Clears the drag state so the next pan needs a fresh hit from touch-begin.
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                chosenAction = TCDDrawingActionPolygonActionsEnum.None;
                return true;

            default:
                return false;
        }
    }

    /**
     * Handles drag
     * @param pan drag gesture
     * @return was touch handled
     */
    public boolean handlePanGestureChanged(final TCDPanGesture pan) {

        if (!isActionChosen()) {
            return false;
        }

        switch (chosenAction) {
            case ChosenFigure: {

                // Example: with startX at 100 and the current event at 110, every vertex moves 10
                // pixels right; startX then becomes 110, so a next event at 115 moves them 5 more.
                float diffX = pan.getMotionEvent2().getX() - startX;
                float diffY = pan.getMotionEvent2().getY() - startY;

                for (int i = 0; i < points.size(); i++) {
                    PointF offsetPoint = com.zentenex.TradingChartDesigner.core.TCDGeometry.PointWithOffset(points.get(i).getPointForPanel(getPanel()), diffX, diffY);
                    // Each moved pixel position is turned back into a chart point, so the shape
                    // stays anchored to chart coordinates after the drag.
                    points.set(i, getPointAtLoction(offsetPoint));
                }

                break;
            }

            // Moves both ends of the hit edge by the same offset, which also stretches the edges
            // on either side of it.
            case ChosenLine: {

                float diffX = pan.getMotionEvent2().getX() - startX;
                float diffY = pan.getMotionEvent2().getY() - startY;

                PointF firstPoint = points.get(lineIndex).getPointForPanel(getPanel());
                // lineIndex is at least 1 here because getActionAtPoint only reports edges for i
                // starting at 1.
                PointF secondPoint = points.get(lineIndex - 1).getPointForPanel(getPanel());

                PointF offsetFirstPoint = com.zentenex.TradingChartDesigner.core.TCDGeometry.PointWithOffset(firstPoint, diffX, diffY);
                PointF offsetSecondPoint = com.zentenex.TradingChartDesigner.core.TCDGeometry.PointWithOffset(secondPoint, diffX, diffY);

                points.set(lineIndex, getPointAtLoction(offsetFirstPoint));
                points.set(lineIndex - 1, getPointAtLoction(offsetSecondPoint));

                break;
            }

            case ChosenPoint: {

                float diffX = pan.getMotionEvent2().getX() - startX;
                float diffY = pan.getMotionEvent2().getY() - startY;

                PointF point = points.get(pointIndex).getPointForPanel(getPanel());
                PointF offsetPoint = com.zentenex.TradingChartDesigner.core.TCDGeometry.PointWithOffset(point, diffX, diffY);

                points.set(pointIndex, getPointAtLoction(offsetPoint));
                break;
            }

            default:
                break;
        }

        // Saving the current position makes the next Changed step incremental, as in the
        // ChosenFigure example.
        startX = pan.getMotionEvent2().getX();
        startY = pan.getMotionEvent2().getY();

        // Redraws the chart so the change appears while the finger is still moving.
        invalidateChart();

        return true;
    }

    /**
     * Determines which action was chosen
     *
     * @return is action chosen
     */
    public boolean isActionChosen() {
        boolean result = false;

        // Returns true only for the three hit kinds; None gives false.
        switch (chosenAction) {
            case None:
                result = false;
                break;

            case ChosenPoint:
            case ChosenLine:
            case ChosenFigure:
                result = true;
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Gets selected action
     *
     * @param eventLocation event location
     * @return chosen action
     */
    public final TCDDrawingActionPolygonActionsEnum getActionAtPoint(PointF eventLocation) {

        if (points == null) {
            return TCDDrawingActionPolygonActionsEnum.None;
        }

        // Hit priority is vertex, then edge, then interior, and the first match returns at once.
        TCDDrawingActionPolygonActionsEnum chosenAction = TCDDrawingActionPolygonActionsEnum.None;

        // Unlike draw, this reads points.get(0) without a size check.
        PointF previousPoint = points.get(0).getPointForPanel(getPanel());

        if (com.zentenex.TradingChartDesigner.core.TCDGeometry.StxPointIsNearPoint(eventLocation, previousPoint)) {
            chosenAction = TCDDrawingActionPolygonActionsEnum.ChosenPoint;
            // These index writes are side effects that handlePanGestureChanged later relies on
            // when moving a single vertex or edge.
            lineIndex = -1;
            pointIndex = 0;
            return chosenAction;
        }

        ArrayList<PointF> polyPoints = new ArrayList<PointF>();
        polyPoints.add(previousPoint);
        for (int i = 1; i < points.size(); i++) {

            // Vertex i is tested before edge (i - 1, i), so a touch near both the vertex and the
            // edge reports ChosenPoint.
            polyPoints.add(points.get(i).getPointForPanel(getPanel()));

            if (com.zentenex.TradingChartDesigner.core.TCDGeometry.StxPointIsNearPoint(eventLocation, points.get(i).getPointForPanel(getPanel()))) {
                chosenAction = TCDDrawingActionPolygonActionsEnum.ChosenPoint;
                lineIndex = -1;
                pointIndex = i;
                return chosenAction;
            }

            // Only edges between consecutive list entries are tested here; touches near the
            // closing edge from the last point to the first reach only the polygon test below.
            if (com.zentenex.TradingChartDesigner.core.TCDGeometry.StxPointIsNearLine(eventLocation, previousPoint, points.get(i).getPointForPanel(getPanel()))) {
                chosenAction = TCDDrawingActionPolygonActionsEnum.ChosenLine;
                pointIndex = -1;
                lineIndex = i;
                return chosenAction;
            }

            previousPoint = points.get(i).getPointForPanel(getPanel());
        }

        // The polygon test runs only when no vertex or edge matched, using the full pixel outline
        // collected in the loop.
        if (com.zentenex.TradingChartDesigner.core.TCDGeometry.StxPointIsNearPolligon(eventLocation, polyPoints)) {
            chosenAction = TCDDrawingActionPolygonActionsEnum.ChosenFigure;
            return chosenAction;
        }

        return chosenAction;
    }

    /**
     * Setter for @fillStyle property
     */
    public void setFillStyle(TCDFillStyle fillStyle) {

        // Takes effect on the next draw, when the style is applied to fillPaint.
        this.fillStyle = fillStyle;
    }

    /**
     * Getter for @fillStyle property
     */
    public TCDFillStyle getFillStyle() {

        return this.fillStyle;
    }

    /**
     * Setter for @borderStyle property
     */
    public void setBorderLineStyle(TCDLineStyle borderStyle) {
        // draw skips applying a null border style, so borderPaint then keeps whatever settings it
        // last had.
        this.borderStyle = borderStyle;
    }
    
    /**
     * Getter for @borderStyle property
     */
    public TCDLineStyle getBorderLineStyle() {
        return this.borderStyle;
    }
}
