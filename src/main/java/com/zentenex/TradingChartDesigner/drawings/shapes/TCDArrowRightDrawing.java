/*
 * Draws a filled right-pointing arrow anchored at one chart point, placed by a tap and moved by
 * dragging. The tip sits at firstPoint, and radius sizes the whole shape, so it fills the box from
 * two radii left of the tip to the tip and from one radius above it to one below. A touch begin
 * runs hitTest and stores the result in rectangleAction. handlePanGesture then reads that field to
 * decide whether a pan drags the arrow, and clears it when the pan ends. toJSONObject and the JSON
 * constructor save and restore the point, radius and fill style under shared keys.
 */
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

public class TCDArrowRightDrawing extends TCDDrawing {

    public static final String TCDARROW_RIGHT_FIRST_POINT_KEY = "first_point";
    public static final String TCDARROW_RIGHT_RADIUS = "radius";
    public static final String TCDARROW_RIGHT_FILL_STYLE_KEY = "fill_style";

    /**
     * Tip of the arrow in chart coordinates. It is null until the placing tap, and draw skips
     * drawing while it is null; hitTest, toJSONObject and the pan handler convert it without a
     * null check, so they need it set.
     */
    public TCDPoint firstPoint;
    /**
     * Result of the last touch-begin hit test: ChosenFigure while a drag of the arrow is armed,
     * None otherwise.
     */
    public TCDDrawingActionRectangleEnum  rectangleAction;
    public TCDFillStyle fillStyle;
    /**
     * Reused by every draw; fillStyle copies its settings into it before the path is drawn.
     */
    public Paint paint;
    /**
     * Arrow size in panel pixels: the head is one radius long and two radii tall, and the shaft is
     * one radius long and one radius tall.
     */
    public float radius;
    /**
     * Finger position at the previous pan step, so each Changed event moves the arrow only by the
     * motion since then.
     */
    public float lastX, lastY;

    public TCDArrowRightDrawing(TradingChartDesignerView chart, TCDChartPanel parentPanel) {

        super(chart, parentPanel);

        rectangleAction = TCDDrawingActionRectangleEnum.None;

        lastX = 0;
        lastY = 0;

        paint = new Paint();
        firstPoint = null;

        // A new drawing starts with a solid fill in the theme's shape colour and the theme's arrow
        // radius.
        fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillStyle.setColor(chart.getColor(R.attr.drawing_shapes_fill));

        radius = chart.getDimen(R.dimen.drawing_arrow_radius);
    }

    public TCDArrowRightDrawing(TradingChartDesignerView chart, JSONObject jsonObject, boolean useDefaultColor) throws JSONException {

        super(chart, jsonObject, useDefaultColor);


        rectangleAction = TCDDrawingActionRectangleEnum.None;

        lastX = 0;
        lastY = 0;

        paint = new Paint();

        // getDouble keeps the fraction of the float that toJSONObject writes, so a saved radius of
        // 12.5 comes back as 12.5.
        radius = (float) jsonObject.getDouble(TCDARROW_RIGHT_RADIUS);
        firstPoint = TCDPoint.createFromJSONObject(jsonObject.getJSONObject(TCDARROW_RIGHT_FIRST_POINT_KEY));
        fillStyle = new TCDFillStyle(jsonObject.getJSONObject(TCDARROW_RIGHT_FILL_STYLE_KEY));

        // When useDefaultColor is false, the saved fill colour is replaced by the theme colour,
        // and the rest of the saved fill style is kept.
        if(!useDefaultColor)
            fillStyle.setColor(chart.getColor(R.attr.drawing_shapes_fill));
    }

    @Override
    public void draw(Canvas canvas) {

        if(getFirstPoint() == null)
            return;

        if (fillStyle != null) {
            fillStyle.applySettings(paint, null);
        }

        canvas.save();

        PointF firstPointOffset = getFirstPoint().getPointForPanel(getPanel());

        // Half a radius is the step from the head's edge in to the shaft, which makes the shaft
        // half as tall as the head.
        float delta = radius / 2;

        // With the tip at (x, y) and radius 10, the path visits (x-10, y+10), (x-10, y+5), (x-20,
        // y+5), (x-20, y-5), (x-10, y-5) and (x-10, y-10), then closes back to the tip.
        Path arrowPath = new Path();
        arrowPath.moveTo(firstPointOffset.x, firstPointOffset.y);
        arrowPath.rLineTo(-radius, radius);
        arrowPath.rLineTo(0, -delta);
        arrowPath.rLineTo(-radius, 0);
        arrowPath.rLineTo(0, -radius);
        arrowPath.rLineTo(radius, 0);
        arrowPath.rLineTo(0, -delta);
        arrowPath.close();

        canvas.drawPath(arrowPath, paint);

        if(isSelected()){
            selectionMarker.drawAtPoint(firstPointOffset,canvas);
            // The controls are anchored below and to the right of the tip, by the shared controls
            // offset.
            drawControls(canvas, new TCDCartesianPoint(firstPointOffset.x + getControlsOffset(), firstPointOffset.y + getControlsOffset()));
        }
        canvas.restore();
    }

    @Override
    public void tryToMoveOn(float deltaX, float deltaY) {

        if(this.firstPoint == null)
            return;

        PointF firstPointOnPanel = this.firstPoint.getPointForPanel(getPanel());

        // The move goes through panel pixels: a tip at (50, 80) moved by (5, -3) becomes the time
        // point found at (55, 77).
        this.firstPoint =  getPanel().getTimePointAtLocation(new PointF(firstPointOnPanel.x + deltaX, firstPointOnPanel.y + deltaY));
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture gesture) {

        if(!canHandleUserInput())
            return false;

        MotionEvent event = gesture.getMotionEvent();
        PointF pointPressed = new PointF(event.getX(), event.getY());


        switch (drawingAction) {
            case DrawingActionWaitingDrawingPointFirst: // the tap places the arrow
                this.firstPoint = getPointAtLoction(pointPressed);
                this.drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                this.rectangleAction = TCDDrawingActionRectangleEnum.None;
                setSelected(true);
                notifyUserDrawingCompleted();
                invalidateChart();
                return true;
            default:
                break;
        }

        // Outside the placing step, a tap must pass canSelect. The drawing's controls then get the
        // first chance to take it, before the arrow's own box is tested.
        if(!canSelect())
            return false;

        if(handleTapGestureControls(gesture))
            return true;


        TCDDrawingActionRectangleEnum action = hitTest(pointPressed);

        if(action == TCDDrawingActionRectangleEnum.None)
            return false;

        // A double tap on the arrow is reported and also selects the arrow.
        if(gesture.getNumberOfTaps() == 2)
            notifyDrawingDoubleTapped();

        if(!isSelected())
            setSelected(true);

        return true;
    }

    /**
     * Returns false even on a hit, so this method never consumes the touch; it only arms or
     * disarms the drag that handlePanGesture checks later.
     */
    @Override
    public boolean handleTouchBeginEvent(MotionEvent event, PointF point) {

        if(!canMove())
            return false;

        // The last position is cleared here; on Began, handlePanGesture sets it to the real finger
        // position when a drag is armed.
        lastY = 0.0f;
        lastX = 0.0f;
        TCDDrawingActionRectangleEnum action = hitTest(point);

        // A miss clears rectangleAction.
        rectangleAction = action;

        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent event, PointF point) {
        return false;
    }

    @Override
    public boolean handlePanGesture(TCDPanGesture gesture) {

        if(!canMove())
            return false;

        boolean wasDragging = false;

        // Began records the start position only if touch begin armed a drag. Changed moves the
        // arrow. Ended disarms the drag and still returns true for it.
        switch (gesture.GestureState) {
            case Began:

                wasDragging = isDragging();

                if (wasDragging) {
                    lastX = gesture.getMotionEvent().getX();
                    lastY = gesture.getMotionEvent().getY();
                }

                break;
            case Changed:
                wasDragging =  handlePanGestureChanged(gesture);
                break;
            case Ended:
                if (isDragging()) {
                    drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                    rectangleAction = TCDDrawingActionRectangleEnum.None;
                    wasDragging = true;
                }

                break;
            default:
                break;
        }

        return wasDragging;
    }

    /**
     * Adds the finger's motion since the last step to the tip's panel position and converts the
     * result back to a chart point. For example, last (100, 200) with the finger now at (110, 195)
     * gives an offset of (10, -5), and last becomes (110, 195). Returns true only when a
     * ChosenFigure drag moved the arrow.
     */
    public boolean handlePanGestureChanged(TCDPanGesture gesture) {

        if (!isDragging())
            return false;

        PointF pointPressed = getFirstPoint().getPointForPanel(getPanel());

        switch (rectangleAction) {
            case ChosenFigure: { // move the whole arrow by the finger's offset

                // -(lastY - y) equals y - lastY, so both axes take the finger position minus the
                // last one.
                PointF dragPoint = TCDGeometry.PointWithOffset(pointPressed,  gesture.getMotionEvent2().getX() - lastX, -(lastY - gesture.getMotionEvent2().getY()));

                this.firstPoint = getPointAtLoction(dragPoint);

                lastX = gesture.getMotionEvent2().getX();
                lastY = gesture.getMotionEvent2().getY();

                invalidateChart();
                return true;
            }
            default:
                break;
        }

        return false;
    }

    public TCDPoint getFirstPoint(){
        return  firstPoint;
    }

    public TCDFillStyle getFillStyle() {
        return fillStyle;
    }

    /**
     * Changes only the colour; the fill mode and the other style settings stay as they are.
     */
    public void setFillColor(int color) {
        fillStyle.setColor(color);
    }

    public final boolean isDragging(){
        switch (rectangleAction) {
            // Both count as dragging, but only ChosenFigure moves the arrow in
            // handlePanGestureChanged.
            case ChosenFigure:
            case Other: {
                return true;
            }
            default:
                return false;
        }

    }

    @Override
    public JSONObject toJSONObject() throws JSONException {

        // Adds this shape's fields to those of the base drawing. The type string marks the record
        // as a right arrow, and firstPoint is written without a null check.
        JSONObject jsonObject = super.toJSONObject();
        jsonObject.put(TCDARROW_RIGHT_FIRST_POINT_KEY, firstPoint.toJSONObject());
        jsonObject.put(TCDARROW_RIGHT_RADIUS, radius);
        jsonObject.put("type", "arrow_right_type");
        jsonObject.put(TCDARROW_RIGHT_FILL_STYLE_KEY, fillStyle.toJSONObject());

        return jsonObject;
    }

    /**
     * Tests the arrow's bounding box. For a tip at (100, 50) with radius 10, the corners are (80,
     * 40) and (100, 60). Returns ChosenFigure for any location that TCDGeometry.TCDPointIsNearRect
     * accepts for that box, and None otherwise.
     */
    public final TCDDrawingActionRectangleEnum hitTest(PointF location) {

        PointF pointPressed = getFirstPoint().getPointForPanel(getPanel());

        PointF firstCorner = new PointF(pointPressed.x - radius*2 , pointPressed.y - radius);
        PointF secondCorner = new PointF(pointPressed.x, pointPressed.y + radius);

        if(TCDGeometry.TCDPointIsNearRect(location, firstCorner, secondCorner))
            return TCDDrawingActionRectangleEnum.ChosenFigure;

        return TCDDrawingActionRectangleEnum.None;
    }



}
