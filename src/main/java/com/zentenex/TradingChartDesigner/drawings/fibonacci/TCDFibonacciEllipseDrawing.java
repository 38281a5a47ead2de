/*
 * Draws a Fibonacci ellipse from a center point and two radius points, which are stored as chart
 * points and converted to panel pixels each time they are used. draw turns the two distances from
 * the center into horizontal and vertical radii. It then renders one scaled ellipse per enabled
 * Fibonacci level, with a translucent ring between successive levels and a percent label. Creation
 * takes two taps: the first sets the center, the second sets both radius points. After that,
 * handleTouchBeginEvent stores a hit-test result in ellipseAction, and handlePanGesture reads it
 * with lastTouchX/lastTouchY to move the figure or one radius point. The JSON constructor and
 * toJSONObject share the same three keys.
 */
package com.zentenex.TradingChartDesigner.drawings.fibonacci;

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
import com.zentenex.TradingChartDesigner.drawings.geometric.enums.TCDDrawingActionEllipseActionsEnum;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDDrawingActionDrawingEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDFibonacciEllipseDrawing extends TCDFibonacciDrawing {

    /**
     * Keys shared by the JSON constructor and toJSONObject; changing a string value would stop
     * previously saved drawings from loading.
     */
    public static final String TCDELLIPSE_CENTER_POINT_KEY = "center_point";
    public static final String TCDELLIPSE_HOR_RADIUS_POINT_EKY = "horizontal_radius_point";
    public static final String TCDELLIPSE_VER_RADIUS_POINT_KEY = "vertical_radius_point";

    /**
     * Chart-space points; all geometry converts them to panel pixels with getPointForPanel at the
     * moment of use, so nothing pixel-based is cached between calls.
     */
    public TCDPoint centerPoint;
    public TCDPoint horizontalRadiusPoint;
    public TCDPoint verticalRadiusPoint;

    /**
     * Finger position from the previous pan step, used to compute incremental deltas; zeroed on
     * touch begin and set at pan Began only when an action was chosen.
     */
    public float lastTouchX = 0f, lastTouchY = 0f;
    /**
     * Written by handleTouchBeginEvent, read during the pan, and cleared back to None when a pan
     * with a chosen action ends.
     */
    public TCDDrawingActionEllipseActionsEnum ellipseAction = TCDDrawingActionEllipseActionsEnum.None;

    /**
     * All three points start null, so draw and tryToMoveOn return early until the first creation
     * tap sets the center.
     */
    public TCDFibonacciEllipseDrawing(TradingChartDesignerView aChart, TCDChartPanel ownerPanel) {
        super(aChart, ownerPanel);
        verticalRadiusPoint = null;
        horizontalRadiusPoint = null;
        centerPoint = null;
    }

    /**
     * getJSONObject throws JSONException when a key is absent, so all three points must be present
     * in the stored object.
     */
    public TCDFibonacciEllipseDrawing(TradingChartDesignerView aChart, JSONObject aJsonObject, boolean applyColors) throws JSONException {
        super(aChart, aJsonObject, applyColors);
        centerPoint = TCDPoint.createFromJSONObject(aJsonObject.getJSONObject(TCDELLIPSE_CENTER_POINT_KEY));
        horizontalRadiusPoint = TCDPoint.createFromJSONObject(aJsonObject.getJSONObject(TCDELLIPSE_HOR_RADIUS_POINT_EKY));
        verticalRadiusPoint = TCDPoint.createFromJSONObject(aJsonObject.getJSONObject(TCDELLIPSE_VER_RADIUS_POINT_KEY));
    }

    /**
     * Only the three Chosen values count; None and any constant not listed fall through to false.
     */
    public boolean hasChosenAction() {
        switch (ellipseAction) {
            case ChosenFigure:
            case ChosenBorderX:
            case ChosenBorderY:
                return true;
            case None:
                return false;
        }
        return false;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Precondition: all three points are non-null, since each is dereferenced; the put calls
        // for type run after super, so this type value replaces any the parent stored under the
        // same key.
        JSONObject jsonObject = super.toJSONObject();
        jsonObject.put(TCDELLIPSE_CENTER_POINT_KEY, centerPoint.toJSONObject());
        jsonObject.put(TCDELLIPSE_HOR_RADIUS_POINT_EKY, horizontalRadiusPoint.toJSONObject());
        jsonObject.put(TCDELLIPSE_VER_RADIUS_POINT_KEY, verticalRadiusPoint.toJSONObject());
        jsonObject.put("type", "fibonacci_ellipse_type");
        return jsonObject;
    }

    /**
     * Draws the Fibonacci ellipse on the canvas.
     *
     * <pre>
     * Params: aCanvas - canvas to draw the Fibonacci ellipse on
     * </pre>
     */
    @Override
    public void draw(Canvas aCanvas) {
        if (centerPoint == null) {
            return;
        }
        // The save here is paired with the restore at the end, including when only the center
        // marker is drawn.
        aCanvas.save();
        TCDChartPanel ownerPanel = getPanel();
        PointF centerPointOnPanel = centerPoint.getPointForPanel(ownerPanel);
        TCDPoint horizontalRPoint = horizontalRadiusPoint;
        TCDPoint verticalRPoint = verticalRadiusPoint;
        // Both radius points are set by the same creation tap, so until then only the center
        // marker is drawn in the else branch.
        if ((horizontalRPoint != null) && (verticalRPoint != null)) {
            // Radii are Euclidean pixel distances, so a radius point that is off the axis still
            // counts by its full distance from the center.
            float horizontalRadius = TCDGeometry.TCDSegmentLength(centerPointOnPanel, horizontalRPoint.getPointForPanel(ownerPanel));
            float verticalRadius = TCDGeometry.TCDSegmentLength(centerPointOnPanel, verticalRPoint.getPointForPanel(ownerPanel));
            RectF outerCircleFrame = new RectF();
            outerCircleFrame.set(centerPointOnPanel.x - horizontalRadius, centerPointOnPanel.y - verticalRadius, centerPointOnPanel.x + horizontalRadius, centerPointOnPanel.y + verticalRadius);
            // Holds the previous enabled level's bounds; the first enabled level reuses its own
            // rectangle, so its ring has no area.
            RectF lastCircleRect = null;
            for (Object fd : getFibonacciData()) {
                TCDFibonacciPrototype TCDFibonacciData = (TCDFibonacciPrototype) fd;
                if (!TCDFibonacciData.isEnabled()) {continue;}
                float level = TCDFibonacciData.getLevel();
                // Example: radii 100 and 60 at level 0.618 give 61.8 and 37.08 pixels.
                float levelHorizontalRadius = horizontalRadius * level;
                float levelVerticalRadius = verticalRadius * level;

                TCDLineStyle ls = TCDFibonacciData.getStyle();
                Paint paint = new Paint();
                ls.applySettings(paint);
                RectF nextFrame = new RectF();
                nextFrame.set(centerPointOnPanel.x - levelHorizontalRadius, centerPointOnPanel.y - levelVerticalRadius, centerPointOnPanel.x + levelHorizontalRadius, centerPointOnPanel.y + levelVerticalRadius);
                RectF currentCircle = nextFrame;

                if (lastCircleRect == null) {
                    lastCircleRect = currentCircle;
                }
                // With EVEN_ODD, the area covered by both ovals cancels out, so only the band
                // between the previous and current level (in list order) is filled.
                Path fullCircle = new Path();
                fullCircle.addOval(lastCircleRect, Path.Direction.CW);
                fullCircle.close();
                fullCircle.addOval(currentCircle, Path.Direction.CW);
                fullCircle.setFillType(Path.FillType.EVEN_ODD);
                fullCircle.close();
                // Alpha is set after applySettings so the style's opacity is overridden for the
                // fill only.
                paint.setAlpha(50);
                paint.setStyle(Paint.Style.FILL);
                aCanvas.drawPath(fullCircle, paint);

                lastCircleRect = currentCircle;

                // A fresh paint keeps the outline at the style's own opacity; it is then switched
                // to FILL for the label text.
                Paint pathPaint = new Paint();
                ls.applySettings(pathPaint);
                aCanvas.drawOval(currentCircle, pathPaint);
                pathPaint.setTextSize(textSize);
                pathPaint.setTextAlign(Paint.Align.CENTER);
                pathPaint.setStyle(Paint.Style.FILL);
                // The label is centered on the bottom of the level ellipse, since canvas y grows
                // downward.
                aCanvas.drawText("" + TCDFibonacciData.getLevelInPercents() + "%", centerPointOnPanel.x, centerPointOnPanel.y + levelVerticalRadius, pathPaint);
            }
            // These four markers sit at the ends of the unscaled axes, the same spots
            // getActionAtPoint tests for border drags.
            if (isSelected) {
                //Draw markers at the ellipse border points.
                selectionMarker.drawAtPoint(new PointF(centerPointOnPanel.x - horizontalRadius, centerPointOnPanel.y), aCanvas);
                selectionMarker.drawAtPoint(new PointF(centerPointOnPanel.x, centerPointOnPanel.y + verticalRadius), aCanvas);
                selectionMarker.drawAtPoint(new PointF(centerPointOnPanel.x + horizontalRadius, centerPointOnPanel.y), aCanvas);
                selectionMarker.drawAtPoint(new PointF(centerPointOnPanel.x, centerPointOnPanel.y - verticalRadius), aCanvas);
                // Controls are anchored at the bottom-right corner of the unscaled ellipse's
                // bounding box.
                drawControls(aCanvas, new TCDCartesianPoint(centerPointOnPanel.x + horizontalRadius, centerPointOnPanel.y + verticalRadius));
            }
        } else {
            //Otherwise draw center point marker.
            selectionMarker.drawAtPoint(centerPointOnPanel, aCanvas);
        }
        aCanvas.restore();
    }

    /**
     * Each point is shifted by the pixel delta and mapped back to a chart point; the method stops
     * at the first null point, so a partly created drawing moves only the points it has.
     */
    @Override
    public void tryToMoveOn(float aDx, float aDy) {
        if (centerPoint == null) {
            return;
        }
        PointF centerOnPanel = centerPoint.getPointForPanel(getPanel());
        centerPoint = getPanel().getTimePointAtLocation(new PointF(centerOnPanel.x + aDx, centerOnPanel.y + aDy));

        if (horizontalRadiusPoint == null) {
            return;
        }
        PointF horRadiusPointOnPanel = horizontalRadiusPoint.getPointForPanel(getPanel());
        horizontalRadiusPoint = getPanel().getTimePointAtLocation(new PointF(horRadiusPointOnPanel.x + aDx, horRadiusPointOnPanel.y + aDy));

        if (verticalRadiusPoint == null) {
            return;
        }
        PointF verRadiusPointOnPanel = verticalRadiusPoint.getPointForPanel(getPanel());
        verticalRadiusPoint = getPanel().getTimePointAtLocation(new PointF(verRadiusPointOnPanel.x + aDx, verRadiusPointOnPanel.y + aDy));
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture aTapGesture){
        if (!canHandleUserInput()) {
            return false;
        }
        MotionEvent e = aTapGesture.getMotionEvent();
        PointF touchPoint = new PointF(e.getX(), e.getY());
        // Creation state machine: the first tap stores the center, the second stores the radii and
        // finishes; any later tap is a selection tap.
        switch (drawingAction) {
            case DrawingActionWaitingDrawingPointFirst:
                centerPoint = getPointAtLoction(touchPoint);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointLast;
                invalidateChart();
                return true;
            case DrawingActionWaitingDrawingPointLast:
                // Projects the tap onto the two axes through the center; e.g. center (200,150) and
                // tap (260,190) give points (260,150) and (200,190), so the radii are 60 and 40.
                PointF centerPointOnPanel = centerPoint.getPointForPanel(getPanel());
                PointF importantPoint = new PointF(touchPoint.x, centerPointOnPanel.y);
                horizontalRadiusPoint = getPointAtLoction(importantPoint);
                importantPoint = new PointF(centerPointOnPanel.x, touchPoint.y);
                verticalRadiusPoint = getPointAtLoction(importantPoint);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                setSelected(true);
                notifyUserDrawingCompleted();
                invalidateChart();
                return true;
            default:

                // Control taps are checked before the figure's own hit test; a tap that misses
                // both is reported as unhandled.
                if (!canSelect()) {
                    return false;
                }

                if (handleTapGestureControls(aTapGesture)) {
                    return true;
                }
                TCDDrawingActionEllipseActionsEnum action = getActionAtPoint(touchPoint);
                if (action == TCDDrawingActionEllipseActionsEnum.None) {
                    return false;
                }
                // A double tap notifies listeners and still selects the drawing if it was not
                // already selected.
                if (aTapGesture.getNumberOfTaps() == 2) {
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
    public boolean handleTouchBeginEvent(MotionEvent aEvent, PointF aLocation) {
        // The hit result is stored but false is returned, so the touch is not consumed; the pan
        // Began step decides whether to take over.
        if (!canMove()) {
            return false;
        }
        lastTouchY = 0f;
        lastTouchX = 0f;
        // A miss resets the current action to None, as Ended does.
        ellipseAction = getActionAtPoint(aLocation);
        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation) {
        return false;
    }

    @Override
    public boolean handlePanGesture(TCDPanGesture aPanGesture) {
        if (!canMove()) {
            return false;
        }
        switch (aPanGesture.GestureState) {
            case Began:
                // Start coordinates are recorded only when the preceding touch began on the figure
                // or a marker; otherwise the pan is declined.
                boolean actionChosen = hasChosenAction();
                if (actionChosen) {
                    lastTouchX = aPanGesture.getMotionEvent().getX();
                    lastTouchY = aPanGesture.getMotionEvent().getY();
                }
                return actionChosen;
            case Changed: {
                if (hasChosenAction()) {
                    PointF touchPoint = new PointF(aPanGesture.getMotionEvent2().getX(), aPanGesture.getMotionEvent2().getY());
                    switch (ellipseAction) {
                        case ChosenFigure: {
                            // dY is taken as lastTouchY minus the current y and then applied as
                            // -dY, so the net vertical shift equals the finger's. E.g. (100,200)
                            // to (110,180) gives dX 10, dY 20, offset (10,-20).
                            float dX = aPanGesture.getMotionEvent2().getX() - lastTouchX;
                            float dY = lastTouchY - aPanGesture.getMotionEvent2().getY();
                            TCDChartPanel ownerPanel = getPanel();
                            PointF tmpCenterPoint = centerPoint.getPointForPanel(ownerPanel);
                            PointF tmpHorizontalRadiusPoint = horizontalRadiusPoint.getPointForPanel(ownerPanel);
                            PointF tmpVerticalRadiusPoint = verticalRadiusPoint.getPointForPanel(ownerPanel);

                            // All three points get the same pixel offset, which keeps both pixel
                            // radii unchanged at the moment of the move.
                            centerPoint = getPointAtLoction(TCDGeometry.PointWithOffset(tmpCenterPoint, dX, -dY));
                            horizontalRadiusPoint = getPointAtLoction(TCDGeometry.PointWithOffset(tmpHorizontalRadiusPoint, dX, -dY));
                            verticalRadiusPoint = getPointAtLoction(TCDGeometry.PointWithOffset(tmpVerticalRadiusPoint, dX, -dY));
                            break;
                        }
                        // The dragged radius point is set to the raw touch point, not projected
                        // onto its axis, so the radius becomes the full distance to the finger.
                        case ChosenBorderY:
                            verticalRadiusPoint = getPointAtLoction(touchPoint);
                            break;
                        case ChosenBorderX:
                            horizontalRadiusPoint = getPointAtLoction(touchPoint);
                            break;
                        default:
                            return false;
                    }
                    // Stored after every change so the next step's delta is relative to this step,
                    // not to the pan start.
                    lastTouchX = aPanGesture.getMotionEvent2().getX();
                    lastTouchY = aPanGesture.getMotionEvent2().getY();
                    invalidateChart();
                    return true;
                } else {
                    return false;
                }
            }
            case Ended:
                if (hasChosenAction()) {
                    // Clearing the action here means a new touch-begin hit test is needed before
                    // the next drag.
                    ellipseAction = TCDDrawingActionEllipseActionsEnum.None;
                    return true;
                } else {
                    return false;
                }
            default:
                return false;
        }
    }
    
    // Properties

    public TCDPoint getCenterPoint() {
        return centerPoint;
    }

    /**
     * The setters only assign; none requests a redraw.
     */
    public void setCenterPoint(TCDPoint centerPoint) {
        this.centerPoint = centerPoint;
    }

    public TCDPoint getHorizontalRadiusPoint() {
        return horizontalRadiusPoint;
    }

    public void setHorizontalRadiusPoint(TCDPoint horizontalRadiusPoint) {
        this.horizontalRadiusPoint = horizontalRadiusPoint;
    }

    public TCDPoint getVerticalRadiusPoint() {
        return verticalRadiusPoint;
    }

    public void setVerticalRadiusPoint(TCDPoint verticalRadiusPoint) {
        this.verticalRadiusPoint = verticalRadiusPoint;
    }

    /**
     * Precondition: all three points are non-null. The tests run left, right, bottom, top, then
     * outline, and the first match wins, so a marker takes priority over the outline near its end.
     * Only the unscaled ellipse is tested, not the level ellipses.
     */
    public final TCDDrawingActionEllipseActionsEnum getActionAtPoint(PointF aPoint) {
        TCDChartPanel ownerPanel = getPanel();
        PointF centerPointOnPanel = centerPoint.getPointForPanel(ownerPanel);
        float horizontalRadius = TCDGeometry.TCDSegmentLength(centerPointOnPanel, horizontalRadiusPoint.getPointForPanel(ownerPanel));
        float verticalRadius = TCDGeometry.TCDSegmentLength(centerPointOnPanel, verticalRadiusPoint.getPointForPanel(ownerPanel));

        //Check if the point is near the ellipse border points.
        PointF tmpPoint = new PointF(centerPointOnPanel.x - horizontalRadius, centerPointOnPanel.y);
        if (TCDGeometry.StxPointIsNearPoint(aPoint, tmpPoint)) {
            return TCDDrawingActionEllipseActionsEnum.ChosenBorderX;
        }
        tmpPoint.x = centerPointOnPanel.x + horizontalRadius;
        if (TCDGeometry.StxPointIsNearPoint(aPoint, tmpPoint)) {
            return TCDDrawingActionEllipseActionsEnum.ChosenBorderX;
        }
        tmpPoint.x = centerPointOnPanel.x;
        tmpPoint.y = centerPointOnPanel.y + verticalRadius;
        if (TCDGeometry.StxPointIsNearPoint(aPoint, tmpPoint)) {
            return TCDDrawingActionEllipseActionsEnum.ChosenBorderY;
        }
        tmpPoint.y = centerPointOnPanel.y - verticalRadius;
        if (TCDGeometry.StxPointIsNearPoint(aPoint, tmpPoint)) {
            return TCDDrawingActionEllipseActionsEnum.ChosenBorderY;
        }

        // Only reached when no axis-end marker matched; a touch near the ellipse border selects
        // the whole figure for moving.
        if (TCDGeometry.TCDPointIsNearEllipse(aPoint, centerPointOnPanel, horizontalRadius, verticalRadius)) {
            return TCDDrawingActionEllipseActionsEnum.ChosenFigure;
        }

        return TCDDrawingActionEllipseActionsEnum.None;
    }
}
