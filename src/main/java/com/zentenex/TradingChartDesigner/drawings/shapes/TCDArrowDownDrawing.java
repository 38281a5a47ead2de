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
 * Single-point arrow whose tip sits at firstPoint, pointing down. It is sized by radius and only
 * moves as a whole; there are no resize handles.
 */
public class TCDArrowDownDrawing extends TCDDrawing {
    /** serialization keys */
    public static final String TCDARROW_DOWN_FIRST_POINT_KEY = "first_point";
    /**
     * The key literals match the left arrow's. Only the "type" value written in toJSONObject tells
     * the two apart.
     */
    public static final String TCDARROW_DOWN_RADIUS = "radius";
    public static final String TCDARROW_DOWN_FILL_STYLE_KEY = "fill_style";

    public TCDFillStyle fillStyle;

    public TCDPoint firstPoint;

    public float radius = 0;

    public float startX = 0;
    public float startY = 0;

    public TCDDrawingActionRectangleEnum rectangleAction = TCDDrawingActionRectangleEnum.None;

    public Paint paint = new Paint();

    public TCDArrowDownDrawing(TradingChartDesignerView chart, TCDChartPanel panel) {
        super(chart, panel);

        firstPoint = null;
        fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillStyle.setColor(chart.getColor(R.attr.drawing_shapes_fill));
        radius = chart.getDimen(R.dimen.drawing_arrow_radius);
    }

    public TCDArrowDownDrawing(TradingChartDesignerView chart, JSONObject jsonObject, boolean needCopy) throws JSONException {
        super(chart, jsonObject, needCopy);

        // getDouble keeps a fractional value, so a radius saved as 12.5 loads as 12.5.
        radius = (float) jsonObject.getDouble(TCDARROW_DOWN_RADIUS);
        firstPoint = TCDPoint.createFromJSONObject(jsonObject.getJSONObject(TCDARROW_DOWN_FIRST_POINT_KEY));
        fillStyle = new TCDFillStyle(jsonObject.getJSONObject(TCDARROW_DOWN_FILL_STYLE_KEY));
        // Unless this is a copy, the saved fill color is replaced by the theme color. Copies keep
        // the stored color.
        if (!needCopy) {
            fillStyle.setColor(chart.getColor(R.attr.drawing_shapes_fill));
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();

        // Requires a placed point. The firstPoint of a drawing still waiting for its first tap is
        // null, and this line would throw.
        jsonObject.put(TCDARROW_DOWN_FIRST_POINT_KEY, firstPoint.toJSONObject());
        jsonObject.put(TCDARROW_DOWN_RADIUS, radius);
        jsonObject.put("type", "arrow_down_type");
        jsonObject.put(TCDARROW_DOWN_FILL_STYLE_KEY, fillStyle.toJSONObject());

        return jsonObject;
    }

    @Override
    public void draw(Canvas canvas) {
        // There is nothing to draw until the placing tap sets the point.
        if (getFirstPoint() == null)
            return;

        if (fillStyle != null) {
            fillStyle.applySettings(paint, null);
        }

        canvas.save();
        PointF firstPt = getFirstPoint().getPointForPanel(getPanel());
        // The head spans 2*radius, and the shaft is radius wide and radius tall. Example: radius
        // 20, tip (100,100) gives vertices (80,80), (90,80), (90,60), (110,60), (110,80),
        // (120,80), then back to the tip.
        float offset = this.radius /2;

        Path path = new Path();
        path.moveTo(firstPt.x, firstPt.y);
        path.rLineTo(-this.radius, -this.radius);
        path.rLineTo(offset, 0);
        path.rLineTo(0, -this.radius);
        path.rLineTo(this.radius, 0);
        path.rLineTo(0, this.radius);
        path.rLineTo(offset, 0);
        path.close();

        canvas.drawPath(path, paint);

        if (isSelected()) {

            // draw selection marker:
            selectionMarker.drawAtPoint(firstPt, canvas);
            // The controls sit down and to the right of the tip.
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
        // Converts the shifted screen position back into a chart point.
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
            // One tap completes the drawing, since it has only one point.
            firstPoint = getPointAtLoction(location);
            this.drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
            rectangleAction = TCDDrawingActionRectangleEnum.None;

            setSelected(true);
            notifyUserDrawingCompleted();
            invalidateChart();
            return true;
        }

        // Controls get the first claim on a tap, before the figure's own hit test.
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
            // A double tap notifies even when the drawing is already selected.
            if (tapGesture.getNumberOfTaps() == 2) {
                notifyDrawingDoubleTapped();
            }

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

        // Returns false even on a hit. Only rectangleAction records the hit, and a miss clears its
        // previous value.
        return consume;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation) {
        // Never consumes. Drag state is cleared when the pan ends instead.
        boolean consume = false;

        return consume;
    }

    @Override
    public boolean handlePanGesture(TCDPanGesture panGesture) {
        boolean consume = false;

        if(!canMove())
            return consume;

        switch (panGesture.GestureState) {
            case Began: // began
                // see, if we can handle it or not:
                consume = isDragging();

                // set values for remembering the point:
                if (consume) {
                    // The drag anchor starts at the first touch.
                    startX = panGesture.getMotionEvent().getX();
                    startY = panGesture.getMotionEvent().getY();
                }
                break;

            case Changed: // changed
                consume = handlePanGestureChanged(panGesture);
                break;

            case Ended: // ended
                // Clears the action state only when a drag was in progress. Otherwise the end is
                // not consumed.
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

        // firstPoint must be set here, because it is dereferenced without a check.
        PointF pt = getFirstPoint().getPointForPanel(getPanel());

        // only a drag of the whole figure moves it
        if (rectangleAction == TCDDrawingActionRectangleEnum.ChosenFigure) {
            // -(startY - y) equals y - startY, the same sign convention as x. Example: anchor
            // (50,50) and touch (60,45) move the tip by (10,-5).
            PointF offsetPt = TCDGeometry.PointWithOffset(pt, panGesture.getMotionEvent2().getX() - startX, -(startY - panGesture.getMotionEvent2().getY()));
            firstPoint = getPointAtLoction(offsetPt);

            // Moving the anchor makes the next event apply only new movement.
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
        // The hit area equals the path's bounds: 2*radius wide, from the tip up to 2*radius above
        // it. firstPoint must be set.
        PointF pt = getFirstPoint().getPointForPanel(getPanel());

        // hit rectangle spans from (pt.x - radius, pt.y - 2 * radius) to (pt.x + radius, pt.y)
        if (TCDGeometry.TCDPointIsNearRect(point,
                new PointF(pt.x - this.radius, pt.y - 2 * this.radius),
                new PointF(pt.x + this.radius, pt.y)))
            return TCDDrawingActionRectangleEnum.ChosenFigure;

        return TCDDrawingActionRectangleEnum.None;
    }
}
