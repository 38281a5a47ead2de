/*
 * Draws and edits a rectangle on a chart panel from two stored chart points, whose screen
 * positions are recomputed from the panel each time they are used. Two taps place the first and
 * then the second point. After that, a touch-begin picks the corner, edge or body under the
 * finger, and pan-changed events move that part, rewriting both points and switching the chosen
 * part when a drag crosses the opposite side. computeCorners sorts the two points into min/max
 * corners, so the points may be stored in either order. The same four keys are used to write the
 * shape to JSON and to read it back.
 */
package com.zentenex.TradingChartDesigner.drawings.geometric;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.geometric.enums.TCDDrawingActionRectangleEnum;
import com.zentenex.TradingChartDesigner.drawings.prototype.TCDDrawing;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDDrawingActionDrawingEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDRectangleDrawing extends TCDDrawing {

    /**
     * Both points are null until the first and second taps. draw and tryToMoveOn handle either one
     * being null, but computeCorners and everything built on it need both.
     */
    public TCDPoint firstPoint;
    public TCDPoint secondPoint;
    public TCDLineStyle borderLineStyle;
    public TCDFillStyle fillStyle;

    /**
     * Reused across draw calls; the styles write their settings into these paints before each
     * rectangle is painted.
     */
    public Paint borderPaint = new Paint();
    public Paint fillPaint = new Paint();

    //Handle move action
    public TCDDrawingActionRectangleEnum rectangleAction = TCDDrawingActionRectangleEnum.None;
    /**
     * Previous finger position, used by the edge and body modes to turn each pan event into a
     * delta. It is zeroed on touch begin and refreshed after every handled pan change.
     */
    public float lastTouchX = 0.0F;
    public float lastTouchY = 0.0F;

    /**
     * These key names are shared by toJSONObject and the JSON constructor, so changing one breaks
     * loading of drawings saved with the other.
     */
    public static final String TCDRECTANGLE_BORDER_STYLE_KEY = "border_style";
    public static final String TCDRECTANGLE_FILL_STYLE_KEY = "fill_style";
    public static final String TCDRECTANGLE_FIRST_POINT_KEY = "first_point";
    public static final String TCDRECTANGLE_SECOND_POINT_KEY = "second_point";

    public TCDRectangleDrawing(final TradingChartDesignerView chartView, final TCDChartPanel panel) {
        super(chartView, panel);

        // With no points yet, draw renders nothing until the first tap.
        secondPoint = null;
        firstPoint = null;

        borderLineStyle = new TCDLineStyle();
        borderLineStyle.setColor(chartView.getColor(R.attr.drawing_rectangle_border));
        borderLineStyle.setWidth(chartView.getDimen(R.dimen.drawing_rectangle_border));

        fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillStyle.setColor(chartView.getColor(R.attr.drawing_rectangle_fill));
    }

    /**
     * Rebuilds a saved rectangle; getJSONObject throws JSONException when any of the four keys is
     * absent. When aReuseSavedColors is false, only the two colors are replaced by the current
     * theme colors, and the other saved style values are kept.
     */
    public TCDRectangleDrawing(TradingChartDesignerView aChart, JSONObject aRootElement, boolean aReuseSavedColors) throws JSONException {
        super(aChart, aRootElement, aReuseSavedColors);

        borderLineStyle = new TCDLineStyle(aRootElement.getJSONObject(TCDRECTANGLE_BORDER_STYLE_KEY));
        fillStyle = new TCDFillStyle(aRootElement.getJSONObject(TCDRECTANGLE_FILL_STYLE_KEY));
        firstPoint = TCDPoint.createFromJSONObject(aRootElement.getJSONObject(TCDRECTANGLE_FIRST_POINT_KEY));
        secondPoint = TCDPoint.createFromJSONObject(aRootElement.getJSONObject(TCDRECTANGLE_SECOND_POINT_KEY));

        if (aReuseSavedColors == false) {
            borderLineStyle.setColor(aChart.getColor(R.attr.drawing_rectangle_border));
            fillStyle.setColor(aChart.getColor(R.attr.drawing_rectangle_fill));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing can be shown before the first tap.
        if (firstPoint == null) {
            return;
        }

        canvas.save();

        final TCDChartPanel panel = getPanel();
        final PointF firstViewPoint = firstPoint.getPointForPanel(panel);

        // With only the first point placed, just a marker is drawn at it while the drawing waits
        // for the second tap.
        if (secondPoint != null) {
            final PointF secondViewPoint = secondPoint.getPointForPanel(panel);

            final RectF rectangle = TCDGeometry.TCDMakeRect(firstViewPoint, secondViewPoint);

            if (fillStyle != null) {
                // The fill is painted before the border so the border stays visible on top.
                fillStyle.applySettings(fillPaint, rectangle);
                canvas.drawRect(rectangle, fillPaint);
            }

            if (borderLineStyle != null) {
                borderLineStyle.applySettings(borderPaint);
            }

            canvas.drawRect(rectangle, borderPaint);

            // Markers go on the four sorted corners, which are the same positions
            // getActionAtLocation tests for corner hits.
            if (isSelected == true) {
                final PointF topLeft = new PointF();
                final PointF bottomRight = new PointF();
                computeCorners(topLeft, bottomRight);

                final PointF bottomLeft = new PointF(topLeft.x, bottomRight.y);
                final PointF topRight = new PointF(bottomRight.x, topLeft.y);

                selectionMarker.drawAtPoint(topLeft, canvas);
                selectionMarker.drawAtPoint(topRight, canvas);
                selectionMarker.drawAtPoint(bottomRight, canvas);
                selectionMarker.drawAtPoint(bottomLeft, canvas);

                // The controls are placed one offset beyond the largest x and one offset beyond
                // the largest y of the sorted corners.
                drawControls(canvas, new TCDCartesianPoint(bottomRight.x + getControlsOffset(), topLeft.y + getControlsOffset()));
            }
        } else {
            selectionMarker.drawAtPoint(firstViewPoint, canvas);
        }

        canvas.restore();
    }

    @Override
    public void tryToMoveOn(float aX, float aY) {
        if (firstPoint == null) {
            return;
        }

        // Each point is shifted by the same view-space offset and turned back into a chart point,
        // so the rectangle keeps its on-screen size during the move.
        PointF point = firstPoint.getPointForPanel(getPanel());
        firstPoint = getPanel().getTimePointAtLocation(new PointF(point.x + aX, point.y + aY));

        if (secondPoint == null) {
            return;
        }

        point = secondPoint.getPointForPanel(getPanel());
        secondPoint = getPanel().getTimePointAtLocation(new PointF(point.x + aX, point.y + aY));
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture aGesture) {
        if (canHandleUserInput() == false) {
            return false;
        }
        final MotionEvent motionEvent = aGesture.getMotionEvent();
        final PointF viewPoint = new PointF(motionEvent.getX(), motionEvent.getY());
        // Creation is a two-step state machine: the first tap stores firstPoint, and the second
        // stores secondPoint, selects the drawing and reports completion. Taps after that are only
        // used for selection.
        switch (drawingAction) {
            case DrawingActionWaitingDrawingPointFirst:
                firstPoint = getPointAtLoction(viewPoint);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointLast;
                invalidateChart();
                return true;
            case DrawingActionWaitingDrawingPointLast:
                secondPoint = getPointAtLoction(viewPoint);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                rectangleAction = TCDDrawingActionRectangleEnum.None;
                setSelected(true);
                notifyUserDrawingCompleted();
                invalidateChart();
                return true;
            default:
                // After creation, a tap counts only if it lands on a control, a corner, an edge or
                // the body. A double tap is reported, and an unselected drawing becomes selected;
                // taps anywhere else return false and stay unhandled.
                if (canSelect() == false)
                    return false;
                if (handleTapGestureControls(aGesture))
                    return true;
                TCDDrawingActionRectangleEnum action = getActionAtLocation(viewPoint);
                if (action == TCDDrawingActionRectangleEnum.None) {
                    return false;
                }
                if (aGesture.getNumberOfTaps() == 2) {
                    notifyDrawingDoubleTapped();
                }
                if (this.isSelected() == false) {
                    setSelected(true);
                    return true;
                }
                return true;
        }
    }

    @Override
    public boolean handlePanGesture(TCDPanGesture aGesture) {
        if (canMove() == false) {
            return false;
        }
        // Began accepts the pan only if handleTouchBeginEvent already chose a part. Ended clears
        // the chosen part, so the next drag has to pick one again.
        switch (aGesture.GestureState) {
            case Began:
                boolean result = hasChosenAction();
                if (result == true) {
                    lastTouchX = aGesture.getMotionEvent().getX();
                    lastTouchY = aGesture.getMotionEvent().getY();
                }
                return result;
            case Ended:
                if (hasChosenAction() == false) {
                    return false;
                }
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                rectangleAction = TCDDrawingActionRectangleEnum.None;
                return true;
            case Changed:
                return handlePanGestureChanged(aGesture);
        }
        return false;
    }

    /**
     * Reads the corners afresh from the stored points, replaces the dragged part, then writes the
     * two corners back as firstPoint and secondPoint. Corner modes set absolute finger
     * coordinates, while edge and body modes add the motion since lastTouchX/Y.
     */
    public boolean handlePanGestureChanged(TCDPanGesture aGesture) {
        if (hasChosenAction() == false) {
            return false;
        }
        final PointF topLeft = new PointF();
        final PointF bottomRight = new PointF();
        computeCorners(topLeft, bottomRight);

        PointF newTopLeft = new PointF(topLeft.x, topLeft.y);
        PointF newBottomRight = new PointF(bottomRight.x, bottomRight.y);

        switch (rectangleAction) {
            // Example: with corners (10,50) and (60,20), dragging this corner to (70,40) keeps y
            // above 20 but passes x 60, so the mode becomes ChosenBottomRight and later events
            // move the corner on the other side.
            case ChosenBottomLeft:
                newTopLeft.x = aGesture.getMotionEvent2().getX();
                newTopLeft.y = aGesture.getMotionEvent2().getY();
                if (newTopLeft.y < bottomRight.y) {
                    if (newTopLeft.x < bottomRight.x) {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopLeft;
                    } else {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopRight;
                    }
                } else if (newTopLeft.x > bottomRight.x) {
                    rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomRight;
                }
                break;
            case ChosenBottomRight:
                newBottomRight.x = aGesture.getMotionEvent2().getX();
                newTopLeft.y = aGesture.getMotionEvent2().getY();
                if (newBottomRight.x < topLeft.x) {
                    if (newTopLeft.y < bottomRight.y) {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopLeft;
                    } else {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomLeft;
                    }
                } else if (newTopLeft.y < bottomRight.y) {
                    rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopRight;
                }
                break;
            case ChosenTopLeft:
                newTopLeft.x = aGesture.getMotionEvent2().getX();
                newBottomRight.y = aGesture.getMotionEvent2().getY();
                if (newTopLeft.x > bottomRight.x) {
                    if (newBottomRight.y < topLeft.y) {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopRight;
                    } else {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomRight;
                    }
                } else if (newBottomRight.y > topLeft.y) {
                    rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomLeft;
                }
                break;
            case ChosenTopRight:
                newBottomRight.x = aGesture.getMotionEvent2().getX();
                newBottomRight.y = aGesture.getMotionEvent2().getY();
                if (newBottomRight.y > topLeft.y) {
                    if (newBottomRight.x < topLeft.x) {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomLeft;
                    } else {
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomRight;
                    }
                } else if (newBottomRight.x < topLeft.x) {
                    rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopLeft;
                }
                break;
            // Example: with lastTouchX at 100 and the finger at 130, the min-x edge moves right by
            // 30. If it passes the max-x edge, the mode flips to ChosenRight so the drag carries
            // on with the opposite edge.
            case ChosenLeft:
                float diffX = aGesture.getMotionEvent2().getX() - lastTouchX;
                newTopLeft.x += diffX;
                if (newBottomRight.x < newTopLeft.x) {
                    rectangleAction = TCDDrawingActionRectangleEnum.ChosenRight;
                }
                break;
            case ChosenRight:
                diffX = aGesture.getMotionEvent2().getX() - lastTouchX;
                newBottomRight.x += diffX;
                if (newBottomRight.x < newTopLeft.x) {
                    rectangleAction = TCDDrawingActionRectangleEnum.ChosenLeft;
                }
                break;
            // Mirrors the left/right case on y: ChosenTop shifts the smaller-y edge and
            // ChosenBottom the larger-y edge, and each flips when it crosses the other.
            case ChosenTop:
                float diffY = aGesture.getMotionEvent2().getY() - lastTouchY;
                newBottomRight.y += diffY;
                if (newBottomRight.y > newTopLeft.y) {
                    rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottom;
                }
                break;
            case ChosenBottom:
                diffY = aGesture.getMotionEvent2().getY() - lastTouchY;
                newTopLeft.y += diffY;
                if (newBottomRight.y > newTopLeft.y) {
                    rectangleAction = TCDDrawingActionRectangleEnum.ChosenTop;
                }
                break;
            // The whole shape moves by the finger delta and keeps its size in view space.
            case ChosenFigure:
                float diffX1 = aGesture.getMotionEvent2().getX() - lastTouchX;
                float diffY1 = aGesture.getMotionEvent2().getY() - lastTouchY;
                newTopLeft = TCDGeometry.PointWithOffset(newTopLeft, diffX1, diffY1);
                newBottomRight = TCDGeometry.PointWithOffset(newBottomRight, diffX1, diffY1);
                break;
            default:
                return false;
        }

        // The corners are stored unsorted; computeCorners sorts them again on its next call, which
        // is why the mode swaps above are enough to keep a crossing drag consistent.
        firstPoint = getPointAtLoction(newTopLeft);
        secondPoint = getPointAtLoction(newBottomRight);

        // Updated after every change so the next delta is measured from this event.
        lastTouchX = aGesture.getMotionEvent2().getX();
        lastTouchY = aGesture.getMotionEvent2().getY();

        invalidateChart();
        return true;
    }

    @Override
    public boolean handleTouchBeginEvent(MotionEvent aEvent, PointF aLocation) {
        if (canMove() == false) {
            return false;
        }

        // Zeroed here; the Began case of handlePanGesture sets the real start position once a part
        // has been chosen.
        lastTouchX = 0;
        lastTouchY = 0;

        // The part is decided when the touch starts and changes later only through the crossing
        // swaps in handlePanGestureChanged. Returning false leaves the touch unconsumed.
        rectangleAction = getActionAtLocation(aLocation);

        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation) {
        return false;
    }

    /**
     * Both pan handlers use this check to refuse drags that did not start on a part of the
     * rectangle.
     */
    public boolean hasChosenAction() {
        // Any action declared after None, up to the tenth one, counts as chosen
        final int ordinal = rectangleAction.ordinal();
        return ordinal >= 1 && ordinal <= 10;
    }

    public TCDPoint getFirstPoint() {
        return firstPoint;
    }

    public void setFirstPoint(TCDPoint aFirst) {
        firstPoint = aFirst;
    }

    public TCDPoint getSecondPoint() {
        return secondPoint;
    }

    public void setSecondPoint(TCDPoint aSecond) {
        secondPoint = aSecond;
    }

    public TCDFillStyle getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(TCDFillStyle aFill) {
        fillStyle = aFill;
    }

    public TCDLineStyle getBorderLineStyle() {
        return borderLineStyle;
    }

    public void setBorderLineStyle(TCDLineStyle aBorder) {
        borderLineStyle = aBorder;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Both points and both styles must be non-null here, because toJSONObject is called on
        // each of them directly.
        JSONObject aRootElement = super.toJSONObject();

        aRootElement.put(TCDRECTANGLE_BORDER_STYLE_KEY, borderLineStyle.toJSONObject());
        aRootElement.put(TCDRECTANGLE_FILL_STYLE_KEY, fillStyle.toJSONObject());
        aRootElement.put(TCDRECTANGLE_FIRST_POINT_KEY, firstPoint.toJSONObject());
        aRootElement.put(TCDRECTANGLE_SECOND_POINT_KEY, secondPoint.toJSONObject());
        aRootElement.put("type", "rectangle_type");

        return aRootElement;
    }

    /**
     * Fills topLeft with the smallest x and largest y of both points and
     * bottomRight with the largest x and smallest y, in panel coordinates.
     */
    public final void computeCorners(PointF topLeft, PointF bottomRight) {
        // Both points must be non-null before this is called.
        final TCDChartPanel panel = getPanel();
        final PointF firstViewPoint = firstPoint.getPointForPanel(panel);
        final PointF secondViewPoint = secondPoint.getPointForPanel(panel);

        // Either output may be passed as null to skip filling it.
        if (topLeft != null) {
            topLeft.x = Math.min(firstViewPoint.x, secondViewPoint.x);
            topLeft.y = Math.max(firstViewPoint.y, secondViewPoint.y);
        }

        if (bottomRight!= null) {
            bottomRight.x = Math.max(firstViewPoint.x, secondViewPoint.x);
            bottomRight.y = Math.min(firstViewPoint.y, secondViewPoint.y);
        }
    }

    /**
     * Corners are tested before edges and edges before the interior, so a touch near a corner
     * grabs the corner even though it is also near two edges. Each corner maps to the mode that
     * moves it: min-x/max-y to ChosenBottomLeft, min-x/min-y to ChosenTopLeft, max-x/min-y to
     * ChosenTopRight, and max-x/max-y to ChosenBottomRight.
     */
    public final TCDDrawingActionRectangleEnum getActionAtLocation(PointF point) {
        final PointF topLeft = new PointF();
        final PointF bottomRight = new PointF();
        computeCorners(topLeft, bottomRight);

        PointF topRight = new PointF(bottomRight.x, topLeft.y);
        PointF bottomLeft = new PointF(topLeft.x, bottomRight.y);

        if (TCDGeometry.StxPointIsNearPoint(point, topLeft)) {
            return TCDDrawingActionRectangleEnum.ChosenBottomLeft;
        } else if (TCDGeometry.StxPointIsNearPoint(point, bottomLeft)) {
            return TCDDrawingActionRectangleEnum.ChosenTopLeft;
        } else if (TCDGeometry.StxPointIsNearPoint(point, bottomRight)) {
            return TCDDrawingActionRectangleEnum.ChosenTopRight;
        } else if (TCDGeometry.StxPointIsNearPoint(point, topRight)) {
            return TCDDrawingActionRectangleEnum.ChosenBottomRight;
        } else if (TCDGeometry.StxPointIsNearLine(point, topRight, topLeft)) {
            return TCDDrawingActionRectangleEnum.ChosenBottom;
        } else if (TCDGeometry.StxPointIsNearLine(point, bottomLeft, bottomRight)) {
            return TCDDrawingActionRectangleEnum.ChosenTop;
        } else if (TCDGeometry.StxPointIsNearLine(point, topLeft, bottomLeft)) {
            return TCDDrawingActionRectangleEnum.ChosenLeft;
        } else if (TCDGeometry.StxPointIsNearLine(point, topRight, bottomRight)) {
            return TCDDrawingActionRectangleEnum.ChosenRight;
        } else if (TCDGeometry.StxPointIsInsideOrNearRectangle(point, bottomLeft, topRight)) {
            return TCDDrawingActionRectangleEnum.ChosenFigure;
        } else if (TCDGeometry.StxPointIsNearLine(point, topRight, topLeft)) {
            return TCDDrawingActionRectangleEnum.ChosenBottom;
        } else if (TCDGeometry.StxPointIsNearLine(point, bottomLeft, bottomRight)) {
            return TCDDrawingActionRectangleEnum.ChosenTop;
        } else if (TCDGeometry.StxPointIsNearLine(point, topLeft, bottomLeft)) {
            return TCDDrawingActionRectangleEnum.ChosenLeft;
        } else if (TCDGeometry.StxPointIsNearLine(point, topRight, bottomRight)) {
            return TCDDrawingActionRectangleEnum.ChosenRight;
        }
        // None means the touch missed the shape, so taps go unhandled and pans are refused.
        return TCDDrawingActionRectangleEnum.None;
    }

}
