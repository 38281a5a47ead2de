/*
 * Implements a vertical line drawing. One tap fixes a chart point, and the line is drawn at that
 * point's screen x from the top row of the canvas to the bottom row. Only tapPoint and the line
 * style are persisted. topPoint and bottomPoint are rebuilt in draw on every frame, and the hit
 * test measures against them, so hit testing relies on a prior draw. A touch-begin hit test stores
 * lineAction, and pan gestures then move the tap point by the finger's step since the previous
 * event.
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

public class TCDVerticalLineDrawing extends TCDDrawing {
    public static final String TCDVERTICAL_LINE_DRAWING_TAP_POINT_KEY = "tap_point";
    public static final String TCDVERTICAL_LINE_DRAWING_LINE_STYLE_KEY = "line_style";
    /**
     * The only persisted anchor; its screen x alone fixes where the line is drawn.
     */
    public TCDPoint tapPoint;
    /**
     * topPoint and bottomPoint are derived in draw from the canvas height and are not saved to
     * JSON.
     */
    public TCDPoint topPoint;
    public TCDPoint bottomPoint;
    public TCDLineStyle lineStyle;
    public float MPDragStartX = 0.0F;
    public float MPDragStartY = 0.0F;
    /**
     * Not initialised by either constructor; hasChosenAction treats null as None.
     */
    public TCDDrawingActionLineActionsEnum lineAction;

    public TCDVerticalLineDrawing(TradingChartDesignerView aChart, TCDChartPanel aPanel) {
        super(aChart, aPanel);
        // Nothing is placed yet, so draw returns early until the creation tap sets tapPoint.
        bottomPoint = null;
        topPoint = null;
        tapPoint = null;

        TCDLineStyle line_style = new TCDLineStyle();
        lineStyle = line_style;
        lineStyle.setColor(aChart.getColor(R.attr.drawing_line));
    }

    /**
     * Reads only the style and tap point; topPoint and bottomPoint stay null until the first draw.
     */
    public TCDVerticalLineDrawing(TradingChartDesignerView aChart, JSONObject aObject, boolean aCanApplyColors) throws JSONException {
        super(aChart, aObject, aCanApplyColors);

        lineStyle = new TCDLineStyle(aObject.getJSONObject(TCDVERTICAL_LINE_DRAWING_LINE_STYLE_KEY));
        tapPoint = TCDPoint.createFromJSONObject(aObject.getJSONObject(TCDVERTICAL_LINE_DRAWING_TAP_POINT_KEY));

        // Without colour permission the stored colour is replaced by the theme's line colour,
        // keeping the other style settings.
        if (!aCanApplyColors) {
            lineStyle.setColor(aChart.getColor(R.attr.drawing_line));
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject dict = super.toJSONObject();

        // Expects tapPoint to be set, since it is dereferenced here.
        dict.put(TCDVERTICAL_LINE_DRAWING_TAP_POINT_KEY, tapPoint.toJSONObject());
        dict.put(TCDVERTICAL_LINE_DRAWING_LINE_STYLE_KEY, lineStyle.toJSONObject());
        dict.put("type", "vertical_line_type");

        return dict;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.getTapPoint() == null) return;

        TCDChartPanel panel = getPanel();

        PointF tapPointPx = this.getTapPoint().getPointForPanel(panel);

        // The end points are converted back to chart points so that the hit test can later map
        // them to the panel again.
        PointF topPx = new PointF(tapPointPx.x, 0f);
        topPoint = getPointAtLoction(topPx);

        // Uses the last pixel row, height minus 1, so the line ends inside the canvas.
        PointF bottomPx = new PointF(tapPointPx.x, canvas.getHeight() - 1);
        bottomPoint = getPointAtLoction(bottomPx);

        // The halving is integer division before the float conversion; e.g. a height of 801 gives
        // 400, and a height of 800 gives 799 / 2 = 399.
        PointF centrePx = new PointF(tapPointPx.x, (canvas.getHeight() - 1) / 2);

        lineStyle.applySettings(paint);

        Path path = new Path();

        path.moveTo(topPx.x, topPx.y);
        path.lineTo(bottomPx.x, bottomPx.y);

        canvas.drawPath(path, paint);

        // When selected, the marker sits at the vertical centre and the controls are shifted right
        // at the same height.
        if (this.isSelected()) {
            this.selectionMarker.drawAtPoint(centrePx, canvas);
            this.drawControls(canvas, new TCDCartesianPoint(centrePx.x + this.getControlsOffset(), centrePx.y));
        }
    }

    @Override
    public void tryToMoveOn(float dx, float dy) {
        if (this.getTapPoint() == null) return;

        PointF point = this.getTapPoint().getPointForPanel(this.getPanel());
        // Only dx is applied; the tap point keeps its screen y, so this move is purely horizontal.
        this.tapPoint = this.getPanel().getTimePointAtLocation(new PointF(point.x + dx, point.y));
    }

    // Only the line itself can be chosen for dragging
    public boolean hasChosenAction() {
        // Normalises the uninitialised field so the switch below never receives null.
        if (lineAction == null) {
            lineAction = TCDDrawingActionLineActionsEnum.None;
        }

        switch (lineAction) {
            case ChosenLine:
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture aGesture) {
        if (!this.canHandleUserInput()) return false;

        MotionEvent event = aGesture.getMotionEvent();
        PointF point = new PointF(event.getX(), event.getY());

        // The single creation tap places the line
        switch (this.drawingAction) {
            case DrawingActionWaitingDrawingPointFirst:
                // A single tap both places and completes the line: it clears lineAction, leaves
                // creation mode, selects and reports completion.
                lineAction = TCDDrawingActionLineActionsEnum.None;

                tapPoint = getPointAtLoction(point);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                this.setSelected(true);
                this.notifyUserDrawingCompleted();
                this.invalidateChart();
                return true;

            default:
                // After creation a tap needs selection permission, and the controls get the first
                // chance to consume it.
                if (!this.canSelect()) return false;
                if (this.handleTapGestureControls(aGesture)) {
                    return true;
                }
                TCDDrawingActionLineActionsEnum actionType = this.getActionAtLocation(point);

                if (actionType == TCDDrawingActionLineActionsEnum.None) {
                    return false;
                }

                // A double tap is reported and still falls through to selection.
                if (aGesture.getNumberOfTaps() == 2) {
                    this.notifyDrawingDoubleTapped();
                }

                if (!this.isSelected()) {
                    this.setSelected(true);
                    return true;
                }
                return true;
        }
    }

    @Override
    public boolean handleTouchBeginEvent(MotionEvent aEvent, PointF aLocation) {
        if (!this.canMove()) return false;
        // The drag origin is reset here and set properly when the pan begins.
        this.MPDragStartX = this.MPDragStartY = 0.0f;
        // A touch that misses the line clears lineAction.
        this.lineAction = this.getActionAtLocation(aLocation);
        // Always returns false, leaving the pan gesture to decide whether the drag is claimed.
        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation) {
        return false;
    }

    @Override
    public boolean handlePanGesture(TCDPanGesture aPanGesture) {
        if (!this.canMove()) return false;
        switch (aPanGesture.GestureState) {

            // The drag is claimed only when touch begin hit the line; the start position comes
            // from the pan's first motion event.
            case Began:
                boolean hasAction = this.hasChosenAction();
                if (hasAction) {
                    this.MPDragStartX = (float) aPanGesture.getMotionEvent().getX();
                    this.MPDragStartY = (float) aPanGesture.getMotionEvent().getY();
                }
                return hasAction;

            case Changed:
                return this.handlePanGestureChanged(aPanGesture);

            // Clears state after a claimed drag; without a chosen action, control falls through to
            // default and returns false.
            case Ended:
                if (this.hasChosenAction()) {
                    this.drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                    this.lineAction = TCDDrawingActionLineActionsEnum.None;
                    return true;
                }

            default:
                return false;
        }
    }

    public boolean handlePanGestureChanged(TCDPanGesture aPanGesture) {
        if (!this.hasChosenAction()) return false;

        if (lineAction == null) {
            lineAction = TCDDrawingActionLineActionsEnum.None;
        }

        switch (lineAction) {
            case ChosenLine:
                break;

            default:
                return false;
        }

        // Moves the tap point by the finger's step since the last event; only the ChosenLine
        // action gets here.
        TCDChartPanel panel = getPanel();

        PointF tapPointPx = this.getTapPoint().getPointForPanel(panel);

        // dY is last Y minus current Y, the opposite sign to the triangle's step.
        float dX = aPanGesture.getMotionEvent2().getX() - MPDragStartX;
        float dY = MPDragStartY - aPanGesture.getMotionEvent2().getY();

        // Subtracting dY gives tapY plus (currentY minus lastY); e.g. lastY 300 and currentY 320
        // give dY = -20, moving the point down 20 pixels. Only x changes the drawn line, but the
        // new y is kept and saved.
        this.setTapPoint(this.getPointAtLoction(new PointF(tapPointPx.x + dX, tapPointPx.y - dY)));

        // Advancing the start point keeps each Changed step incremental.
        this.MPDragStartX = (float) aPanGesture.getMotionEvent2().getX();
        this.MPDragStartY = (float) aPanGesture.getMotionEvent2().getY();
        this.invalidateChart();
        return true;
    }

    public TCDPoint getTapPoint() {
        return tapPoint;
    }

    public void setTapPoint(TCDPoint aPoint) {
        tapPoint = aPoint;
    }

    public TCDLineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(TCDLineStyle aStyle) {
        lineStyle = aStyle;
    }

    /**
     * Measures against topPoint and bottomPoint from the latest draw, which span the full canvas
     * height, so a touch near the line's x at any height chooses the line.
     */
    public final TCDDrawingActionLineActionsEnum getActionAtLocation(PointF aLocation) {
        TCDChartPanel panel = getPanel();

        PointF topPointPx = topPoint.getPointForPanel(panel);
        PointF bottomPointPx = bottomPoint.getPointForPanel(panel);

        if (topPointPx != null && bottomPointPx != null) {
            boolean isNearLine = TCDGeometry.StxPointIsNearLine(aLocation, topPointPx, bottomPointPx);
            if (isNearLine) {
                return TCDDrawingActionLineActionsEnum.ChosenLine;
            }
        }

        return TCDDrawingActionLineActionsEnum.None;
    }
}
