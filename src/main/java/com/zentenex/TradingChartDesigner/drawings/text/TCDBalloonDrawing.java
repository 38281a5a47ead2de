/*
 * Draws a text label inside a rounded speech-balloon outline whose tail ends at an anchor point on
 * a chart panel, and lets the user place, select and drag that anchor. A new balloon gets its
 * anchor from one tap while the drawing action waits for the first point; later taps go through
 * hit-testing and selection instead. Dragging is a three-step handshake: touch begin hit-tests the
 * balloon into rectangleAction, pan Began stores the pointer in lastX/lastY, and each Changed
 * event shifts the anchor by the pointer delta. The text, padding, radius, anchor and both styles
 * round-trip through JSON, and a static dialog edits the text before drawing starts.
 */
package com.zentenex.TradingChartDesigner.drawings.text;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zentenex.LogTags;
import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.geometric.enums.TCDDrawingActionRectangleEnum;
import com.zentenex.TradingChartDesigner.drawings.prototype.TCDDrawing;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDDrawingActionDrawingEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDTextStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDBalloonDrawing extends TCDDrawing {
    public static final String TCDBALLOON_BORDER_STYLE_KEY = "border_style";
    public TCDLineStyle borderStyle;
    public Paint borderPaint;

    public static final String TCDBALLOON_TEXT_STYLE_KEY = "text_style";
    public static final String TCDBALLOON_MESSAGE = "message";
    public static final String TCDBALLOON_PADDING = "padding";
    public static final String TCDBALLOON_RADIUS = "radius";
    public static final String TCDBALLOON_FIRST_POINT_KEY = "first_point";

    /**
     * Set at touch begin from hit-testing the balloon; the pan handlers read it to decide whether
     * to drag, and pan end and anchor placement reset it to None.
     */
    public TCDDrawingActionRectangleEnum rectangleAction = TCDDrawingActionRectangleEnum.None;

    public float padding, radius;
    public Paint textPaint;
    public TCDTextStyle textStyle;
    public TCDPoint firstPoint;
    public String text;

    /**
     * Pointer position from the previous pan step, so each Changed event moves the anchor only by
     * the movement since the last one; zeroed at touch begin and set at pan Began.
     */
    public float lastX = 0, lastY = 0;

    /**
     * Starts with no anchor and the placeholder text "Text"; sizes and colors come from the view's
     * dimension and theme resources.
     */
    public TCDBalloonDrawing(TradingChartDesignerView designerView, TCDChartPanel panel) {
        super(designerView, panel);
        textPaint = new Paint();
        borderPaint = new Paint();
        firstPoint = null;
        text = "Text";
        textStyle = new TCDTextStyle();
        textStyle.TextSize = designerView.getDimen(R.dimen.drawing_balloon_text_size);
        textStyle.Color = designerView.getColor(R.attr.drawing_shapes_fill);

        borderStyle = new TCDLineStyle();
        borderStyle.setColor(designerView.getColor(R.attr.drawing_rectangle_border));
        borderStyle.setWidth(designerView.getDimen(R.dimen.drawing_rectangle_border));

        padding = designerView.getDimen(R.dimen.drawing_balloon_padding);
        radius = designerView.getDimen(R.dimen.drawing_balloon_radius);
    }

    /**
     * Every key read here must be present, or the JSONObject getters throw JSONException. When
     * applyColors is false, the stored border and text colors are replaced with the current theme
     * colors, while the message, padding, radius and sizes are kept.
     */
    public TCDBalloonDrawing(TradingChartDesignerView designerView, JSONObject jsonObject, boolean applyColors) throws JSONException {
        super(designerView, jsonObject, applyColors);
        textPaint = new Paint();
        borderPaint = new Paint();

        text = jsonObject.getString(TCDBALLOON_MESSAGE);
        padding = (float) jsonObject.getDouble(TCDBALLOON_PADDING);
        radius = (float) jsonObject.getDouble(TCDBALLOON_RADIUS);

        firstPoint = TCDPoint.createFromJSONObject(jsonObject.getJSONObject(TCDBALLOON_FIRST_POINT_KEY));
        textStyle = new TCDTextStyle(jsonObject.getJSONObject(TCDBALLOON_TEXT_STYLE_KEY));
        borderStyle = new TCDLineStyle(jsonObject.getJSONObject(TCDBALLOON_BORDER_STYLE_KEY));

        if (!applyColors) {
            borderStyle.setColor(designerView.getColor(R.attr.drawing_rectangle_border));
            textStyle.Color = designerView.getColor(R.attr.drawing_shapes_fill);
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();
        // The anchor must already be placed, because its toJSONObject is called without a null
        // check.
        jsonObject.put(TCDBALLOON_FIRST_POINT_KEY, firstPoint.toJSONObject());
        jsonObject.put(TCDBALLOON_MESSAGE, text);
        jsonObject.put(TCDBALLOON_PADDING, padding);
        jsonObject.put(TCDBALLOON_RADIUS, radius);
        jsonObject.put("type", "balloon_type");
        jsonObject.put(TCDBALLOON_TEXT_STYLE_KEY, textStyle.toJSONObject());
        jsonObject.put(TCDBALLOON_BORDER_STYLE_KEY, borderStyle.toJSONObject());
        return jsonObject;
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until the anchor has been placed.
        if (getFirstPoint() == null)
            return;
        // The styles are copied onto the paints on every frame, so changes to the style objects
        // show up at the next draw.
        if (textStyle != null)
            textStyle.applySettings(textPaint);
        if (borderStyle != null)
            borderStyle.applySettings(borderPaint);
        canvas.save();
        PointF pt1 = getFirstPoint().getPointForPanel(getPanel());

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // The text baseline is centred horizontally on the anchor and raised by the text height
        // plus padding. Example: anchor (100,100), text 40 by 10 and padding 5 give a baseline
        // start of (80,85).
        PointF textPt = new PointF(pt1.x - (float) bounds.width() / 2,
                pt1.y - (float) bounds.height() - padding);

        canvas.drawText(getText(), textPt.x, textPt.y, textPaint);

        // In screen coordinates, where y grows downward, these four points are the box's
        // bottom-left, top-left, top-right and bottom-right corners, whatever their names say. In
        // the example they are (75,90), (75,70), (125,70) and (125,90).
        PointF textLeftTop = new PointF(textPt.x - padding, textPt.y + padding);
        PointF textRightTop = new PointF(textLeftTop.x, textLeftTop.y - (float) bounds.height() - 2 * padding);
        PointF textRightDown = new PointF(textRightTop.x + (float) bounds.width() + 2 * padding, textRightTop.y);
        PointF textLeftDown = new PointF(textRightDown.x, textLeftTop.y);

        Path balloonPath = new Path();
        RectF rectF = new RectF();

        // The outline runs clockwise on screen, starting with the bottom-left corner arc from 90°
        // to 180°. Each arcTo joins its start to the current point with a straight line; the first
        // arcTo, on an empty path, only moves there.
        rectF.set(textLeftTop.x, textLeftTop.y - 2 * radius, textLeftTop.x + 2 * radius, textLeftTop.y);
        balloonPath.arcTo(rectF, 90, 90);

        // The lineTo targets lie on the straight edges between corner arcs. In the example these
        // are (75,80) on the left edge, (85,70) on the top edge and (125,80) on the right edge.
        balloonPath.lineTo(textRightTop.x, textRightTop.y + (float) bounds.height());
        rectF.set(textRightTop.x, textRightTop.y, textRightTop.x + 2 * radius, textRightTop.y + 2 * radius);
        balloonPath.arcTo(rectF, 180, 90);

        balloonPath.lineTo(textRightDown.x - (float) bounds.width(), textRightDown.y);
        rectF.set(textRightDown.x - 2 * radius, textRightDown.y, textRightDown.x, textRightDown.y + 2 * radius);
        balloonPath.arcTo(rectF, 270, 90);

        balloonPath.lineTo(textLeftDown.x, textLeftDown.y - (float) bounds.height());
        rectF.set(textLeftDown.x - 2 * radius, textLeftDown.y - 2 * radius, textLeftDown.x, textLeftDown.y);
        balloonPath.arcTo(rectF, 0, 90);

        // The indent is a fifth of the box width. The bottom edge runs to two indents from the
        // right, down to the anchor, and back up at two indents from the left, so the tail's base
        // is centred on the anchor. Example: width 50 gives indent 10 and a base from x 105 to 95
        // meeting at (100,100).
        float indent = Math.abs(textLeftDown.x - textLeftTop.x) / 5;
        balloonPath.lineTo(textLeftDown.x - (2 * indent), textLeftDown.y);
        balloonPath.lineTo(pt1.x, pt1.y);
        balloonPath.lineTo(textLeftTop.x + (2 * indent), textLeftTop.y);
        // close() returns to the start of the first arc, which completes the bottom edge.
        balloonPath.close();

        canvas.drawPath(balloonPath, borderPaint);
        // When selected, the marker sits on the anchor and the controls are offset diagonally from
        // it.
        if (isSelected()) {
            selectionMarker.drawAtPoint(pt1, canvas);
            drawControls(canvas, new TCDCartesianPoint(pt1.x + getControlsOffset(),
                    pt1.y + getControlsOffset()));
        }
        canvas.restore();
    }

    /**
     * The anchor is converted to panel pixels, shifted by the offset, and mapped back through the
     * panel. The stored point therefore stays a panel time point, not a pixel position.
     */
    @Override
    public void tryToMoveOn(float xOffset, float yOffset) {
        if (firstPoint == null)
            return;
        PointF firstPointCoordinates = firstPoint.getPointForPanel(getPanel());
        firstPoint = getPanel().getTimePointAtLocation(new PointF(firstPointCoordinates.x + xOffset,
                firstPointCoordinates.y + yOffset));
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture tapGesture) {
        if (!canHandleUserInput())
            return false;
        MotionEvent motionEvent = tapGesture.getMotionEvent();
        PointF tapLocation = new PointF(motionEvent.getX(), motionEvent.getY());

        // Any drawing action other than waiting for the first point is handled as a selection
        // tap. Waiting for the first point falls through to placing the anchor.
        if (drawingAction != TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointFirst) {
            if (!canSelect())
                return false;
            if (handleTapGestureControls(tapGesture))
                return true;
            TCDDrawingActionRectangleEnum action = getRectangleAtPoint(tapLocation);
            if (action == TCDDrawingActionRectangleEnum.None)
                return false;
            // The double-tap notice fires on any hit, whatever the selection state. The first tap
            // then selects the drawing; later taps on a selected drawing are consumed with no
            // change.
            if (tapGesture.getNumberOfTaps() == 2)
                notifyDrawingDoubleTapped();
            if (!isSelected()) {
                setSelected(true);
                return true;
            }
            return true;
        }

        // placing the balloon's anchor point
        firstPoint = getPointAtLoction(tapLocation);
        drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
        rectangleAction = TCDDrawingActionRectangleEnum.None;
        setSelected(true);
        notifyUserDrawingCompleted();
        invalidateChart();
        return true;
    }

    @Override
    public boolean handleTouchBeginEvent(MotionEvent event, PointF gestureRecognizerLocation) {
        // Records only whether the touch landed on the balloon and always returns false. It needs
        // a placed anchor, because getRectangleAtPoint reads it.
        if (!canMove())
            return false;
        lastY = 0;
        lastX = 0;
        rectangleAction = getRectangleAtPoint(gestureRecognizerLocation);
        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent event, PointF gestureRecognizerLocation) {
        return false;
    }

    @Override
    public boolean handlePanGesture(TCDPanGesture panGesture) {
        if (!canMove())
            return false;

        // Began stores the starting pointer position, Changed moves the balloon, and Ended clears
        // both actions.
        switch (panGesture.GestureState) {
            case Began: {
                // Dragging starts only if touch begin hit the balloon; otherwise Began declines
                // the pan.
                if (isRectangleDraggable()) {
                    lastX = panGesture.getMotionEvent().getX();
                    lastY = panGesture.getMotionEvent().getY();
                    return true;
                }
                return false;
            }
            case Changed: {
                return handlePanGestureChanged(panGesture);
            }
            case Ended: {
                if (isRectangleDraggable()) {
                    drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                    rectangleAction = TCDDrawingActionRectangleEnum.None;
                    return true;
                }
                // An Ended pan without a draggable state leaves the switch and returns false.
                break;
            }
            default: {
                return false;
            }

        }
        return false;
    }

    /**
     * The y term -(lastY - y) equals y - lastY, so both axes follow the finger. Example: with last
     * (200,300) and the pointer at (210,295), the anchor moves 10 right and 5 up.
     */
    public boolean handlePanGestureChanged(TCDPanGesture panGesture) {
        if (!isRectangleDraggable())
            return false;
        PointF pointPosition = getFirstPoint().getPointForPanel(getPanel());

        // isRectangleDraggable also accepts Other, but only ChosenFigure moves the anchor.
        if (rectangleAction != TCDDrawingActionRectangleEnum.ChosenFigure)
            return false;

        firstPoint = getPointAtLoction(TCDGeometry.PointWithOffset(pointPosition,
                panGesture.getMotionEvent2().getX() - lastX,
                -(lastY - panGesture.getMotionEvent2().getY())));
        // Updating the stored position after the move makes the next Changed event apply only new
        // movement.
        lastX = panGesture.getMotionEvent2().getX();
        lastY = panGesture.getMotionEvent2().getY();
        invalidateChart();
        return true;
    }

    /**
     * The OK button applies non-empty text and then passes the drawing to startUserDrawing,
     * whether or not the text changed.
     */
    public static void showInputTextDialog(Context ctx, final TCDBalloonDrawing barDrawing, final TradingChartDesignerView designerView) {
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

        final EditText input = new EditText(ctx);

        if (barDrawing.getText() != null) {
            // The text "input_here" counts as a placeholder: it is shown as a hint, so the field
            // starts empty.
            if (barDrawing.getText().equals("input_here")) {
                input.setHint(barDrawing.getText());
            } else
                input.setText(barDrawing.getText());
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        input.setLayoutParams(lp);
        alert.setView(input);

        alert.setTitle(ctx.getResources().getString(R.string.drawing_text_input_message));
        alert.setPositiveButton(ctx.getResources().getString(R.string.drawing_text_positive_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // An empty entry keeps the current text.
                if (!input.getText().toString().equals(""))
                    barDrawing.setText(input.getText().toString());

                designerView.startUserDrawing(barDrawing);
                Log.d(LogTags.LOG_TAG, "TCDBalloonDrawing -> showInputTextDialog");
            }
        });

        alert.show();
    }

    public TCDPoint getFirstPoint() {
        return firstPoint;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public TCDLineStyle getBorderLineStyle() {
        return borderStyle;
    }

    public void setBorderColor(int color) {
        borderStyle.setColor(color);
    }

    /**
     * Only the ChosenFigure and Other rectangle actions count as draggable.
     */
    public final boolean isRectangleDraggable() {
        return rectangleAction == TCDDrawingActionRectangleEnum.ChosenFigure || rectangleAction == TCDDrawingActionRectangleEnum.Other;
    }

    /**
     * Requires an anchor. The hit area spans the anchor's x ± (text width / 2 + padding) and runs
     * from the anchor's y up by 2 × text height + 2 × padding. It covers both the box and the tail.
     * Example: width 40, height 10, padding 5, anchor (100,100) gives x 75..125 and y 70..100.
     */
    public final TCDDrawingActionRectangleEnum getRectangleAtPoint(PointF point) {
        PointF pointPosition = getFirstPoint().getPointForPanel(getPanel());
        Rect bounds = new Rect();
        // The text is measured the same way as in draw, so the hit area follows the current text
        // and text size. Here textLeftTop is the bottom-left at the anchor's y, and textRightDown
        // is the top-right at the box's drawn top edge.
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        PointF textLeftTop = new PointF(pointPosition.x - (float) bounds.width() / 2 - padding, pointPosition.y);
        PointF textRightDown = new PointF(pointPosition.x + (float) bounds.width() / 2 + padding,
                textLeftTop.y - 2 * (float) bounds.height() - padding * 2);

        // How near counts as a hit is decided by TCDGeometry; every miss gives None.
        if (TCDGeometry.TCDPointIsNearRect(point, textLeftTop, textRightDown))
            return TCDDrawingActionRectangleEnum.ChosenFigure;
        return TCDDrawingActionRectangleEnum.None;
    }
}
