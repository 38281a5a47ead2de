package com.zentenex.TradingChartDesigner.drawings.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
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

/**
 * Single-point arrow whose tip sits at firstPoint, pointing left. It is sized by radius and only
 * moves as a whole.
 */
public class TCDArrowLeftDrawing extends TCDDrawing {
    /** serialization keys */
    public static final String TCDARROW_LEFT_FIRST_POINT_KEY = "first_point";
    /**
     * The key literals match the down arrow's. Only the "type" value tells the saved objects
     * apart.
     */
    public static final String TCDARROW_LEFT_RADIUS = "radius";
    public static final String TCDARROW_LEFT_FILL_STYLE_KEY = "fill_style";

    public TCDFillStyle fillStyle;

    public TCDPoint firstPoint;

    public float radius = 0;

    public float startX = 0;
    public float startY = 0;

    public TCDDrawingActionRectangleEnum rectangleAction = TCDDrawingActionRectangleEnum.None;

    public Paint paint = new Paint();

    public TCDArrowLeftDrawing(TradingChartDesignerView chart, TCDChartPanel panel) {
        super(chart, panel);

        firstPoint = null;
        fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillStyle.setColor(chart.getColor(R.attr.drawing_shapes_fill));
        radius = chart.getDimen(R.dimen.drawing_arrow_radius);
    }

    public TCDArrowLeftDrawing(TradingChartDesignerView chart, JSONObject jsonObject, boolean needCopy) throws JSONException {
        super(chart, jsonObject, needCopy);

        // Read as a double, so a radius saved as 12.5 by toJSONObject reads back as 12.5.
        radius = (float) jsonObject.getDouble(TCDARROW_LEFT_RADIUS);
        firstPoint = TCDPoint.createFromJSONObject(jsonObject.getJSONObject(TCDARROW_LEFT_FIRST_POINT_KEY));
        fillStyle = new TCDFillStyle(jsonObject.getJSONObject(TCDARROW_LEFT_FILL_STYLE_KEY));
        // When not copying, the stored fill color gives way to the theme color. A copy keeps the
        // saved color.
        if (!needCopy) {
            fillStyle.setColor(chart.getColor(R.attr.drawing_shapes_fill));
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();

        // A drawing not yet placed has a null firstPoint and cannot be serialized.
        jsonObject.put(TCDARROW_LEFT_FIRST_POINT_KEY, firstPoint.toJSONObject());
        jsonObject.put(TCDARROW_LEFT_RADIUS, radius);
        jsonObject.put("type", "arrow_left_type");
        jsonObject.put(TCDARROW_LEFT_FILL_STYLE_KEY, fillStyle.toJSONObject());

        return jsonObject;
    }

    @Override
    public void draw(Canvas canvas) {
        // The drawing stays invisible until the placing tap.
        if (getFirstPoint() == null)
            return;

        if (fillStyle != null) {
            fillStyle.applySettings(paint, null);
        }

        canvas.save();
        PointF firstPt = getFirstPoint().getPointForPanel(getPanel());
        // The head is radius long and 2*radius tall, and the shaft is radius long and radius tall.
        // Example: radius 20, tip (100,100) gives (120,80), (120,90), (140,90), (140,110),
        // (120,110), (120,120), then back to the tip.
        float offset = this.radius / 2;

        Path path = new Path();
        path.moveTo(firstPt.x, firstPt.y);
        path.rLineTo(this.radius, -this.radius);
        path.rLineTo(0, offset);
        path.rLineTo(this.radius, 0);
        path.rLineTo(0, this.radius);
        path.rLineTo(-this.radius, 0);
        path.rLineTo(0, offset);
        path.close();

        canvas.drawPath(path, paint);

        if (isSelected()) {

            // draw selection marker:
            selectionMarker.drawAtPoint(firstPt, canvas);
            // The controls are placed down and to the right of the tip.
            drawControls(canvas, new TCDCartesianPoint(firstPt.x + getControlsOffset(), firstPt.y + getControlsOffset()));
        }

        canvas.restore();
    }

    @Override
    public void tryToMoveOn(float dx, float dy) {
        if (firstPoint == null)
            return;

        PointF pt = firstPoint.getPointForPanel(getPanel());
        PointF offsetPt = new PointF(pt.x + dx, pt.y + dy);
        // Maps the shifted screen position back to a chart point.
        firstPoint = getPanel().getTimePointAtLocation(offsetPt);
    }

    /** override drawing protocol method */
    @Override
    public boolean handleTapGesture(TCDTapGesture tapGesture) {
        if(!canHandleUserInput())
            return false;

        MotionEvent recog = tapGesture.getMotionEvent();

        PointF location = new PointF(recog.getX(), recog.getY());

        /** waiting for the first point: place the drawing at the tap */
        if (drawingAction == TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointFirst) {
            // A single tap finishes placement, because the arrow has one point.
            firstPoint = getPointAtLoction(location);
            this.drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
            rectangleAction = TCDDrawingActionRectangleEnum.None;

            setSelected(true);
            notifyUserDrawingCompleted();
            invalidateChart();
            return true;
        }

        // Controls handle the tap before the figure hit test runs.
        if(!canSelect())
            return false;

        boolean cons = handleTapGestureControls(tapGesture);
        if(cons) {
            return true;
        }

        // -- test, if any of our selectable points are applicable to testPoint:
        TCDDrawingActionRectangleEnum r = hitTest(location);

        // -- we have a hit!
        if (r!=TCDDrawingActionRectangleEnum.None) {
            // A double tap notifies whether or not the drawing was already selected.
            if (tapGesture.getNumberOfTaps() == 2) {
                notifyDrawingDoubleTapped();
            }

            // A repeated tap on a selected drawing is consumed with no change.
            if(isSelected())
                return true;

            // select self:
            setSelected(true);
            return true;
        }

        return false;
    }

    /** touchesBegan - we need it to check, if the user touched the figure area, and remember, which one: */
    @Override
    public boolean handleTouchBeginEvent(MotionEvent aEvent, PointF aLocation) {
        boolean consume = false;

        if(!canMove())
            return consume;

        // Clears the drag anchor; the pan "began" state sets it again.
        startX = 0;
        startY = 0;

        // -- test, if any of our selectable points are applicable to testPoint:
        TCDDrawingActionRectangleEnum r = hitTest(aLocation);

        // mark, so that we can handle the gesture:
        rectangleAction = r;

        // Returns false even on a hit; only rectangleAction remembers it. A miss resets it to
        // None.
        return consume;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation) {
        // Never consumes; drag state is reset when the pan ends.
        boolean consume = false;

        return consume;
    }

    @Override
    public boolean handlePanGesture(TCDPanGesture panGesture) {
        boolean consume = false;

        if(!canMove())
            return consume;

        // Other gesture states return false.
        switch (panGesture.GestureState) {
            case Began: // began
                // see, if we can handle it or not:
                consume = isDragging();

                // set values for remembering the point:
                if (consume) {
                    // Anchors the drag at the first touch so later deltas are measured from it.
                    startX = panGesture.getMotionEvent().getX();
                    startY = panGesture.getMotionEvent().getY();
                }
                break;

            case Changed: // changed
                consume = handlePanGestureChanged(panGesture);
                break;

            case Ended: // ended
                // State is cleared only if a drag was active. Otherwise the end is left
                // unconsumed.
                if(isDragging()) {
                    drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                    rectangleAction = TCDDrawingActionRectangleEnum.None;
                    consume = true;

                }
                break;
        }

        return consume;
    }

    public boolean handlePanGestureChanged(TCDPanGesture panGesture) {
        boolean consume = false;

        if(!isDragging())
            return consume;

        // Needs a placed firstPoint; there is no null check.
        PointF pt = getFirstPoint().getPointForPanel(getPanel());

        // only a drag of the whole figure moves it
        if (rectangleAction == TCDDrawingActionRectangleEnum.ChosenFigure) {
            // -(startY - y) is y - startY. Example: anchor (50,50) and touch (60,45) shift the tip
            // by (10,-5).
            PointF offsetPt = TCDGeometry.PointWithOffset(pt, panGesture.getMotionEvent2().getX() - startX, -(startY - panGesture.getMotionEvent2().getY()));
            firstPoint = getPointAtLoction(offsetPt);

            // Moving the anchor keeps each change event incremental.
            startX = panGesture.getMotionEvent2().getX();
            startY = panGesture.getMotionEvent2().getY();

            consume = true;
            invalidateChart();
        }

        return consume;
    }

    public TCDPoint getFirstPoint() {
        return firstPoint;
    }

    public TCDFillStyle getFillStyle() {
        return fillStyle;
    }

    //fill color:
    public void setFillColor(int aColor)    {
        fillStyle.setColor(aColor);
    }

    // MARK: - Internal:

    // determines, whether our moving follows a touch, or not
    public final boolean isDragging() {
        return rectangleAction == TCDDrawingActionRectangleEnum.ChosenFigure || rectangleAction == TCDDrawingActionRectangleEnum.Other;
    }

    // do the hit test
    /**
     * Function to know if there was a touched by user drawing.
     *
     * @param point Core Geometry Point
     * @return TCDDrawingActionRectangleEnum Enum type in which there was a touched
     */
    public final TCDDrawingActionRectangleEnum hitTest(PointF point) {
        // This rectangle is exactly the path's bounds, so a tap anywhere in it hits, including
        // outside the arrow outline. firstPoint must be set.
        PointF pt = getFirstPoint().getPointForPanel(getPanel());

        //---------- pt.x;pt.y - this.radius    pt.x + 2 * this.radius;pt.y - this.radius   |
        //---------- |                                                                      |
        //---------- |                                                                      |
        //---------- | pt.x;pt.y + this.radius   pt.x + 2 * this.radius;pt.y + this.radius |

        if (TCDGeometry.TCDPointIsNearRect(point,
                new PointF(pt.x, pt.y - this.radius),
                new PointF(pt.x + this.radius * 2, pt.y + this.radius)))
            return TCDDrawingActionRectangleEnum.ChosenFigure;

        return TCDDrawingActionRectangleEnum.None;
    }
}
