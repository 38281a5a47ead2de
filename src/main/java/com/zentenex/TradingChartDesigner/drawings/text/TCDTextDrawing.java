/*
 * A chart drawing that shows one text string at a single anchor point and lets the user type it,
 * move it and resize it. showInputTextDialog sets the text and hands the drawing to the chart view
 * for user drawing. The next tap made while the first point is awaited fixes firstPoint. After
 * that, touch-begin records the handle or body hit in rectangleAction, pan Began stores the start
 * coordinates, Changed moves or rescales relative to them, and Ended clears that state. The cached
 * height and width come from the paint's text bounds and feed both hit-testing and the selection
 * markers. State is saved by toJSONObject and restored by the JSON constructor.
 */
package com.zentenex.TradingChartDesigner.drawings.text;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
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
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDTextDrawing extends TCDDrawing {

    /**
     *  Lables for JSON Object
     */
    public static final String TCDTEXT_FIRST_POINT_KEY = "first_point";
    public static final String TCDTEXT_COLOR = "text_color";
    public static final String TCDTEXT_SIZE = "text_size";
    public static final String TCDTEXT_MESSAGE = "message";

    /**
     * Placeholder text: the input dialog shows it as a hint instead of prefilled text, so the user
     * types into an empty field.
     */
    static public final String DEFAULT_TEXT_MESSAGE = "input_here";

    /**
     * Only the positive button sets the text and starts drawing, so dismissing the dialog any
     * other way leaves the drawing unstarted.
     */
    static public void showInputTextDialog(final Context context, final TCDTextDrawing textDrawing, final TradingChartDesignerView chartView){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
// Set up the input
        final EditText input = new EditText(context);
        // A real message is prefilled for editing, while the placeholder only appears as a hint.
        if(textDrawing.getText() != null){
            if(textDrawing.getText().equals(TCDTextDrawing.DEFAULT_TEXT_MESSAGE))
                input.setHint(textDrawing.getText());
            else
                input.setText(textDrawing.getText());
        }
        input.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        builder.setView(input);
        builder.setTitle(context.getResources().getString(R.string.drawing_text_input_message));
// Set up the buttons
        builder.setPositiveButton(context.getResources().getString(R.string.drawing_text_positive_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty entry keeps the current text, for example the placeholder, but drawing
                // still starts below.
                if(!input.getText().toString().equals(""))
                    textDrawing.setText(input.getText().toString());
                chartView.startUserDrawing(textDrawing);
                Log.d(LogTags.LOG_TAG,"TCDTextDrawing -> showInputTextDialog");
            }
        });
        builder.show();
    }

    /**
     * Point for figure
     */
    public TCDPoint firstPoint; // first point
    /**
     * Changing text needs the bounds recomputed, which setText does.
     */
    public String text = DEFAULT_TEXT_MESSAGE;
    /**
     * The value passed to Paint.setTextSize, and the quantity the bottom-left handle rescales.
     */
    public float textSize = 50;

    /**
     * Cached text bounds; both constructors overwrite these initial values through
     * calculateHeightWidth.
     */
    public float height = 10, width = 10;

    /**
     * Records which corner or body the current touch began on; pan handling acts only while it is
     * not None.
     */
    public TCDDrawingActionRectangleEnum rectangleAction = TCDDrawingActionRectangleEnum.None;
    /**
     * Coordinates of the previous pan step, so each Changed event applies only the movement since
     * that step.
     */
    public float lastTouchY = 0, lastTouchX = 0;

    /**
     * firstPoint stays null until a tap places it; draw and tryToMoveOn return early until then.
     */
    public TCDTextDrawing(TradingChartDesignerView chartView, TCDChartPanel panel) {
        super(chartView, panel);
        paint.setTextSize(textSize);
        paint.setColor(chartView.getColor(R.attr.drawing_text_color));
        calculateHeightWidth(paint);

        firstPoint = null;

    }

    /**
     * text is read before calculateHeightWidth because the bounds depend on the string as well as
     * the size. Colour comes from the JSON only when the flag is set; otherwise the theme colour
     * is used.
     */
    public TCDTextDrawing(TradingChartDesignerView chartView, JSONObject jsonObject, boolean useColorsFromJSONObject) throws JSONException {
        super(chartView, jsonObject, useColorsFromJSONObject);
        // textSize is saved as a float and read back as a floating-point value, so a fractional
        // size is kept on reload.
        textSize = (float) jsonObject.getDouble(TCDTEXT_SIZE);
        int color;
        if(useColorsFromJSONObject){
            color = jsonObject.getInt(TCDTEXT_COLOR);
        } else{
            color = chartView.getColor(R.attr.drawing_text_color);
        }
        text = jsonObject.getString(TCDTEXT_MESSAGE);
        paint.setColor(color);
        paint.setTextSize(textSize);
        calculateHeightWidth(paint);
        firstPoint = TCDPoint.createFromJSONObject(jsonObject.getJSONObject(TCDTEXT_FIRST_POINT_KEY));
    }

    /**
     * Call only once firstPoint is set, since its toJSONObject is invoked. Colour is taken from
     * the paint, so the value set through setTextColor is what gets stored.
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = super.toJSONObject();
        jsonObject.put(TCDTEXT_FIRST_POINT_KEY, firstPoint.toJSONObject());
        jsonObject.put(TCDTEXT_COLOR, paint.getColor());
        jsonObject.put(TCDTEXT_SIZE, textSize);
        jsonObject.put(TCDTEXT_MESSAGE, text);
        jsonObject.put("type", "text_type");
        return jsonObject;
    }

    /**
     * True for every value except None, so any touched handle or the body counts as chosen.
     */
    public boolean isRectangleActionChosen(){
        switch (rectangleAction){
            case ChosenLeft:
            case ChosenBottomRight:
            case ChosenBottomLeft:
            case ChosenBottom:
            case ChosenFigure:
            case ChosenRight:
            case ChosenTop:
            case ChosenTopRight:
            case ChosenForRotate:
            case ChosenTopLeft:
                return true;

            case None:
                return false;
        }
        return false;
    }

    /**
     * Measures the current text at the paint's current size; the result is in screen pixels.
     */
    public void calculateHeightWidth(Paint paint){
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        height = bounds.height();
        width = bounds.width();
    }
    @Override
    public void draw(Canvas c) {
        if(firstPoint == null)
            return;
        c.save();
        PointF firstPointLocation = getFirstPoint().getPointForPanel(getPanel());
        // drawText treats y as the baseline, so the anchor is the bottom-left of the text and the
        // box extends upward by height.
        c.drawText(text, firstPointLocation.x, firstPointLocation.y, paint);
        if(isSelected()) {
            // Re-measuring here keeps the markers in line with any size or text change made since
            // the last frame.
            calculateHeightWidth(paint);


            PointF basePoint = getFirstPoint().getPointForPanel(getPanel());
            PointF topLeftPoint = new PointF(basePoint.x, basePoint.y - height);
            PointF topRightPoint = new PointF(topLeftPoint.x + width, topLeftPoint.y);
            PointF bottomRightPoint = new PointF(topRightPoint.x, basePoint.y);

            selectionMarker.drawAtPoint(basePoint, c);
            selectionMarker.drawAtPoint(topRightPoint, c);
            selectionMarker.drawAtPoint(bottomRightPoint, c);
            selectionMarker.drawAtPoint(topLeftPoint, c);

            // Controls sit diagonally below and right of the bottom-right corner, shifted by the
            // controls offset on both axes.
            drawControls(c, new TCDCartesianPoint(bottomRightPoint.x + getControlsOffset(), bottomRightPoint.y + getControlsOffset()));

        }

        c.restore();
    }

    @Override
    public void tryToMoveOn(float deltaX, float deltaY) {
        if(firstPoint == null)
            return;
        PointF curPoint = firstPoint.getPointForPanel(getPanel());
        PointF newPoint = new PointF(curPoint.x + deltaX, curPoint.y + deltaY);
        firstPoint = getPanel().getTimePointAtLocation(newPoint);
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture sender) {
        if (!canHandleUserInput()) return false;

        MotionEvent event = sender.getMotionEvent();
        PointF location = new PointF(event.getX(), event.getY());

        switch (drawingAction) {
            default:
                if (!canSelect()) {
                    return false;
                }

                // Taps on the controls are tried before the text box, so a control takes priority
                // over selecting the drawing.
                if (handleTapGestureControls(sender)) {
                    return true;
                }

                // A tap on a corner or inside the box is consumed whether or not the drawing was
                // already selected, and a double tap also notifies listeners.
                if (getRectangleActionAtPoint(location) != TCDDrawingActionRectangleEnum.None) {

                    if (sender.getNumberOfTaps() == 2) {
                        notifyDrawingDoubleTapped();
                    }

                    if (!isSelected()) {
                        setSelected(true);
                        return true;
                    } else {
                        return true;
                    }
                }
                break;
            // While the drawing is being placed, the first tap fixes the anchor, ends drawing
            // mode, selects the drawing and reports completion.
            case DrawingActionWaitingDrawingPointFirst:
                firstPoint = getPointAtLoction(location);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                rectangleAction = TCDDrawingActionRectangleEnum.None;
                setSelected(true);
                notifyUserDrawingCompleted();
                invalidateChart();
                return true;
        }
        return false;
    }

    @Override
    public boolean handleTouchBeginEvent(MotionEvent event, PointF touchPoint) {
        if (!canMove()) {
            return false;
        }

        // Resets the pan origin; Began sets the real start point before any Changed event uses it.
        lastTouchX = 0;
        lastTouchY = 0;

        TCDDrawingActionRectangleEnum action = getRectangleActionAtPoint(touchPoint);

        // A touch that misses every handle clears rectangleAction to None. Returning
        // false lets the tap and pan handlers still see the touch.
        rectangleAction = action;
        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent event, PointF touchPoint) {
        return false;
    }

    @Override
    public boolean handlePanGesture(TCDPanGesture sender) {
        if (!canMove()) {
            return false;
        }
        switch (sender.GestureState) {
            case Changed:
                return handlePanGestureChanged(sender);
            case Began:
                // The pan is claimed only when the touch began on a handle or the body, so other
                // pans pass through to the chart.
                if(isRectangleActionChosen()) {
                    lastTouchX = sender.getMotionEvent().getX();
                    lastTouchY = sender.getMotionEvent().getY();
                    return true;
                }
                return false;
            case Ended:
                // Clearing both states ends the drag, and a later pan must start a new touch on a
                // handle.
                if (isRectangleActionChosen()) {
                    drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                    rectangleAction = TCDDrawingActionRectangleEnum.None;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Only body drags and the bottom-left handle act; the other corners fall to default and return
     * false without updating the last touch point.
     */
    public boolean handlePanGestureChanged(TCDPanGesture sender) {
        if(!isRectangleActionChosen()){
            return false;
        }

        PointF basePoint = getFirstPoint().getPointForPanel(getPanel());
        PointF topRightPoint = new PointF(basePoint.x + width, basePoint.y - height);
        PointF bottomLeftPoint = new PointF(basePoint.x, basePoint.y);

        switch (rectangleAction){
            case ChosenFigure:
                // The offset is the finger's movement since the last step, e.g. lastTouchX 100 and
                // a new x of 130 move the anchor 30 px right; the y term works out to newY minus
                // lastTouchY, so dragging down moves the text down.
                bottomLeftPoint = TCDGeometry.PointWithOffset(bottomLeftPoint, sender.getMotionEvent2().getX() - lastTouchX, -(lastTouchY - sender.getMotionEvent2().getY()));
                break;
            case ChosenBottomLeft:
                // y is positive when the finger moves up, because screen y shrinks upward.
                float x = sender.getMotionEvent2().getX() - lastTouchX;
                float y = lastTouchY - sender.getMotionEvent2().getY();

                // The larger axis drives the resize, e.g. 40 px left with 10 px up gives x = -40,
                // so y = -40.
                if(Math.abs(x) > Math.abs(y))
                    y = x;
                // A quarter of the movement is applied, e.g. 20 px up adds 5 to the size; a change
                // that would bring the size to zero or below is skipped.
                if (textSize + y / 4.f > 0)
                    textSize += y / 4.f;
                paint.setTextSize(textSize);
                calculateHeightWidth(paint);
                if(topRightPoint.y > basePoint.y){
                    if(topRightPoint.x < basePoint.x){
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomLeft;
                    }else{
                        rectangleAction = TCDDrawingActionRectangleEnum.ChosenBottomRight;
                    }
                }else if(topRightPoint.x < basePoint.x){
                    rectangleAction = TCDDrawingActionRectangleEnum.ChosenTopLeft;
                }
                break;
            default:
                return false;
        }


        // For a resize bottomLeftPoint is still the old anchor, so the text grows or shrinks about
        // its bottom-left corner.
        firstPoint = getPointAtLoction(bottomLeftPoint);

        // Storing this step's position makes the next Changed event incremental rather than
        // cumulative.
        lastTouchX = sender.getMotionEvent2().getX();
        lastTouchY = sender.getMotionEvent2().getY();
        invalidateChart();


        return true;
    }
    public TCDPoint getFirstPoint() {
        return firstPoint;
    }

    public void setText(String text) {
        this.text = text;
        // Reapplying the size before measuring keeps the bounds consistent with the current
        // textSize.
        paint.setTextSize(getTextSize());
        calculateHeightWidth(paint);
    }

    public String getText() {
        return text;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        paint.setTextSize(textSize);
        calculateHeightWidth(paint);
    }

    public float getTextSize(){
        return this.textSize;
    }

    public void setTextColor(int color){
        // Colour does not affect the bounds, so no re-measure is needed.
        paint.setColor(color);
    }

    public int getTextColor(){
        return paint.getColor();
    }

    public float getHeight() {
        return this.height;
    }

    public float getWidth() {
        return this.width;
    }

    /**
     * Works in screen coordinates. Corners are tested before the box so a touch near a corner
     * picks the handle rather than the body. The anchor comes first, so on a box small enough for
     * corners to overlap, the bottom-left handle wins.
     */
    public final TCDDrawingActionRectangleEnum getRectangleActionAtPoint(PointF point) {
        PointF basePoint = getFirstPoint().getPointForPanel(getPanel());
        PointF topRightPoint = new PointF(basePoint.x + width, basePoint.y - height);
        PointF bottomRightPoint = new PointF(topRightPoint.x, basePoint.y);
        PointF topLeftPoint = new PointF(basePoint.x, topRightPoint.y);

        // Order is critical

        if (TCDGeometry.StxPointIsNearPoint(point, basePoint)) {
            return TCDDrawingActionRectangleEnum.ChosenBottomLeft;
        }

        if (TCDGeometry.StxPointIsNearPoint(point, topLeftPoint)) {
            return TCDDrawingActionRectangleEnum.ChosenTopLeft;
        }

        if (TCDGeometry.StxPointIsNearPoint(point, topRightPoint)) {
            return TCDDrawingActionRectangleEnum.ChosenTopRight;
        }

        if (TCDGeometry.StxPointIsNearPoint(point, bottomRightPoint)) {
            return TCDDrawingActionRectangleEnum.ChosenBottomRight;
        }

        if (TCDGeometry.TCDPointIsNearRect(point, topLeftPoint, bottomRightPoint)) {
            return TCDDrawingActionRectangleEnum.ChosenFigure;
        }

        // A touch away from every corner and outside the box hits nothing.
        return TCDDrawingActionRectangleEnum.None;
    }
}
