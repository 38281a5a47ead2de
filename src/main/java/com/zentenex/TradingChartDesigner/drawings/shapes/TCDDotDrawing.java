/*
 * Draws a filled circle centred on one chart point, which the user places with one tap and can
 * then select or drag. The centre is kept as a TCDPoint and turned into panel pixels on every
 * draw, hit test and drag, so the dot follows the chart while its radius stays in pixels. Hit
 * tests use TCDPointIsNearCircle both for taps and for touch begin, which stores the result in
 * actionRectangle. Pan Began records the finger, each Changed step moves the centre by the finger
 * delta, and Ended clears the drag state. Both constructors and toJSONObject share the
 * first_point, radius and fill_style keys.
 */
package com.zentenex.TradingChartDesigner.drawings.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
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
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDDotDrawing extends TCDDrawing {
    /**
     * Dot centre in chart terms. It stays null until the placing tap, and draw does nothing while
     * it is null.
     */
    public TCDPoint firstPoint;
    public static final String TCDDOT_FIRST_POINT_KEY = "first_point";
    public static final String TCDDOT_FILL_STYLE_KEY = "fill_style";
    public static final String TCDDOT_RADIUS = "radius";
    public TCDFillStyle fillStyle;
    public Paint paint = new Paint();
    /**
     * Set on touch begin to ChosenFigure when the finger is near the circle, otherwise to None.
     * Only ChosenFigure lets pans move the dot.
     */
    public TCDDrawingActionRectangleEnum actionRectangle = TCDDrawingActionRectangleEnum.None;
    /**
     * touchX and touchY are the last finger position during a drag in view pixels. radius is the
     * circle radius in pixels.
     */
    public float touchX = 0, touchY = 0, radius;


    public TCDDotDrawing(TradingChartDesignerView TCDChartDesignerView, TCDChartPanel TCDChartPanel) {
        super(TCDChartDesignerView, TCDChartPanel);
        firstPoint = null;
        fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillStyle.setColor(TCDChartDesignerView.getColor(R.attr.drawing_shapes_fill));
        // Default size comes from the drawing_dot_radius dimension resource.
        radius = TCDChartDesignerView.getDimen(R.dimen.drawing_dot_radius);
    }


    public TCDDotDrawing(TradingChartDesignerView TCDChartDesignerView, JSONObject aJSONObject, boolean applyColors) throws JSONException {
        super(TCDChartDesignerView, aJSONObject, applyColors);
        // A missing radius, first_point or fill_style key makes this constructor throw
        // JSONException.
        radius = (float) aJSONObject.getDouble(TCDDOT_RADIUS);
        firstPoint = TCDPoint.createFromJSONObject(aJSONObject.getJSONObject(TCDDOT_FIRST_POINT_KEY));
        fillStyle = new TCDFillStyle(aJSONObject.getJSONObject(TCDDOT_FILL_STYLE_KEY));
        // Without applied colors, the stored fill color gives way to the theme's
        // drawing_shapes_fill attribute.
        if (!applyColors) {
            fillStyle.setColor(TCDChartDesignerView.getColor(R.attr.drawing_shapes_fill));
        }
    }


    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        // Needs firstPoint to be placed, since toJSONObject is called on it directly.
        json.put(TCDDOT_FIRST_POINT_KEY, this.firstPoint.toJSONObject());
        json.put(TCDDOT_RADIUS, this.radius);
        json.put("type", "dot_type");
        json.put(TCDDOT_FILL_STYLE_KEY, this.fillStyle.toJSONObject());
        return json;
    }


    @Override
    public void draw(Canvas canvas) {
        if (getFirstPoint() == null) return;
        // Fill settings go into the reused paint on each draw, so fill color changes show on the
        // next frame.
        if (fillStyle != null) {
            fillStyle.applySettings(paint, null);
        }
        canvas.save();
        PointF pointInPanel = getFirstPoint().getPointForPanel(getPanel());
        // Centre and radius are both in panel pixels, so zooming the chart moves the dot but does
        // not resize it.
        canvas.drawCircle(pointInPanel.x, pointInPanel.y, radius, paint);
        if (isSelected()) {
            selectionMarker.drawAtPoint(pointInPanel, canvas);
            // The marker is drawn on the centre. The controls sit getControlsOffset to the right
            // of and below it.
            drawControls(canvas, new TCDCartesianPoint(pointInPanel.x + getControlsOffset(), pointInPanel.y + getControlsOffset()));
        }
        canvas.restore();
    }


    @Override
    public void tryToMoveOn(float correctionX, float correctionY) {
        if (firstPoint == null) return;
        PointF pointInPanel = firstPoint.getPointForPanel(getPanel());
        // Moves the centre by the pixel correction and converts the result back to a chart point
        // through the panel.
        firstPoint = getPanel().getTimePointAtLocation(new PointF(pointInPanel.x + correctionX, pointInPanel.y + correctionY));
    }




    @Override
    public boolean handleTapGesture(TCDTapGesture aTapGesture) {
        if (!canHandleUserInput()) return false;
        MotionEvent motionEvent = aTapGesture.getMotionEvent();
        PointF locationPoint = new PointF(motionEvent.getX(), motionEvent.getY());
        switch (drawingAction) {
            // Placing mode: the tap sets the centre, finishes the drawing action and selects the
            // dot.
            case DrawingActionWaitingDrawingPointFirst:
                firstPoint = getPointAtLoction(locationPoint);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                actionRectangle = TCDDrawingActionRectangleEnum.None;
                setSelected(true);
                notifyUserDrawingCompleted();
                invalidateChart();
                return true;
            default:
                if (!canSelect()) return false;
                if (handleTapGestureControls(aTapGesture)) return true;
                TCDDrawingActionRectangleEnum action = TCDDrawingActionRectangleEnum.None;
                // A tap counts as a hit when TCDPointIsNearCircle accepts it for the centre and
                // radius. This needs firstPoint to be set.
                if (TCDGeometry.TCDPointIsNearCircle(locationPoint, getFirstPoint().getPointForPanel(getPanel()), radius))
                    action = TCDDrawingActionRectangleEnum.ChosenFigure;
                if (action == TCDDrawingActionRectangleEnum.None) {
                    return false;
                }
                // A double tap on the dot is reported. Any hit selects the dot if needed and
                // returns true.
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
        if (!canMove()) return false;
        // Clears stale drag positions before pan Began records new ones.
        touchX = touchY = 0;
        TCDDrawingActionRectangleEnum action = TCDDrawingActionRectangleEnum.None;
        // Same circle test as for taps. It also needs a placed centre.
        if (TCDGeometry.TCDPointIsNearCircle(aLocation, getFirstPoint().getPointForPanel(getPanel()), radius)) {
            action = TCDDrawingActionRectangleEnum.ChosenFigure;
        }
        // A miss clears the previous actionRectangle. Returning false lets the touch
        // reach other handlers.
        actionRectangle = action;
        return false;
    }


    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation) {
        return false;
    }


    @Override
    public boolean handlePanGesture(TCDPanGesture aPanGesture) {
        if (!canMove()) return false;
        switch (aPanGesture.GestureState) {
            case Began:
                // When no drag is active, Began falls through to Changed, whose handler returns
                // false.
                if (isDraggingAction()) {
                    touchX = aPanGesture.getMotionEvent().getX();
                    touchY = aPanGesture.getMotionEvent().getY();
                    return true;
                }

            case Changed:
                return handlePanGestureChanged(aPanGesture);
            case Ended:
                if (isDraggingAction()) {
                    // Clearing both the drawing action and the hit state stops later pans from
                    // dragging until the next touch hits.
                    drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                    actionRectangle = TCDDrawingActionRectangleEnum.None;
                    return true;
                }

        }
        return false;
    }


    public boolean handlePanGestureChanged(TCDPanGesture aPanGesture) {
        if (!isDraggingAction()) {
            return false;
        }
        PointF pointFForFirstPoint = getFirstPoint().getPointForPanel(getPanel());
        // Only ChosenFigure moves the dot. OnTimePoint passes isDraggingAction but ends in the
        // final return false here.
        switch (actionRectangle) {
            case ChosenFigure: {
                // The offset is the finger delta since the last event, because -(touchY - y)
                // equals y - touchY. With the centre at (40,80), last finger (10,10) and finger
                // now at (13,6), the centre becomes (43,76).
                PointF nextPoint = TCDGeometry.PointWithOffset(pointFForFirstPoint, aPanGesture.getMotionEvent2().getX() - touchX, -(touchY - aPanGesture.getMotionEvent2().getY()));
                firstPoint = getPointAtLoction(nextPoint);
                // Keeping the latest finger position makes each following step move only by the
                // new delta.
                touchX = aPanGesture.getMotionEvent2().getX();
                touchY = aPanGesture.getMotionEvent2().getY();
                invalidateChart();
                return true;
            }
        }
        return false;
    }

    public TCDPoint getFirstPoint() {
        return firstPoint;
    }


    public TCDFillStyle getFillStyle() {
        return fillStyle;
    }


    public void setFillColor(int fillColor) {
        fillStyle.setColor(fillColor);
    }


    /**
     * OnTimePoint and ChosenFigure both mean a drag is in progress; None does not.
     */
    public final boolean isDraggingAction() {
        switch (actionRectangle) {
            case OnTimePoint:
            case ChosenFigure:
                return true;
        }
        return false;
    }
}
