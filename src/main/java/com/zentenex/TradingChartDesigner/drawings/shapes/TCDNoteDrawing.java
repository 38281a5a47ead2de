/*
 * Implements a chart note: a one-character label drawn inside a small circle that sits on a
 * pointed tail whose tip is the note's anchor point. The anchor is kept as a time-based point and
 * converted to panel screen coordinates on every draw, hit test and move, so the note follows the
 * chart. The first tap, while the drawing waits for its first point, places the note; later taps
 * select it. A touch-begin hit test sets rectangleAction, which the following pan gesture reads to
 * drag the anchor. toJSONObject and the JSON constructor use the same keys, and a static dialog
 * lets the user pick the character before drawing starts.
 */
package com.zentenex.TradingChartDesigner.drawings.shapes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.InputFilter;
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
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDTextStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * drawing object of "NOTE" type
 */
public class TCDNoteDrawing extends TCDDrawing {

    /**
     * Keys shared by toJSONObject and the JSON constructor; changing one side alone breaks loading
     * of saved notes.
     */
    public static final String TCDNOTE_TEXT_KEY = "text";
    public static final String TCDNOTE_TEXT_STYLE_KEY = "text_style";
    public static final String TCDNOTE_LINE_STYLE_KEY = "line_style";
    public static final String TCDNOTE_FILL_STYLE_KEY = "fill_style";
    public static final String TCDNOTE_FIRST_POINT_KEY = "first_point";
    public static final String TCDNOTE_RADIUS = "radius";

    /**
     * action for rectangle
     */
    public TCDDrawingActionRectangleEnum rectangleAction = TCDDrawingActionRectangleEnum.None;

    /**
     * saved last touch view coordinate x for moving line action
     */
    public float lastTouchX = 0;

    /**
     * saved last touch view coordinate y for moving line action
     */
    public float lastTouchY = 0;

    /**
     * drawing main point in time basis
     */
    public TCDPoint firstPoint;

    /**
     * fill style
     */
    public TCDFillStyle fillStyle;

    /**
     * line style
     */
    public TCDLineStyle lineStyle;

    /**
     * text style
     */
    public TCDTextStyle textStyle;

    /**
     * android object for drawing text
     */
    public Paint textPaint = new android.graphics.Paint();

    /**
     * android object for drawing fill
     */
    public Paint fillPaint = new android.graphics.Paint();

    /**
     * android object for drawing line
     */
    public Paint linePaint = new android.graphics.Paint();

    /**
     * figure radius
     */
    public float radius;

    /**
     * note text
     */
    public String text = "N";

    /**
     * we should save all drawing parametrs to file
     *
     * @return JSON object with drawing values
     * @throws JSONException
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {
        // The base class writes its common fields first and the note adds its own; firstPoint must
        // already be set, because its toJSONObject is called without a null check.
        JSONObject jsonObject = super.toJSONObject();
        jsonObject.put(TCDNOTE_TEXT_KEY, text);
        jsonObject.put(TCDNOTE_FIRST_POINT_KEY, firstPoint.toJSONObject());
        jsonObject.put(TCDNOTE_RADIUS, radius);
        jsonObject.put("type", "note_type");
        jsonObject.put(TCDNOTE_TEXT_STYLE_KEY, textStyle.toJSONObject());
        jsonObject.put(TCDNOTE_LINE_STYLE_KEY, lineStyle.toJSONObject());
        jsonObject.put(TCDNOTE_FILL_STYLE_KEY, fillStyle.toJSONObject());
        return jsonObject;
    }

    /**
     * draw simple note drawing
     */
    @Override
    public void draw(Canvas context) {
        // Nothing is drawn until a tap has placed the anchor.
        if (getFirstPoint() == null) {
            return;
        }

        // Styles are copied into the paints on every frame, so a color change such as setFillColor
        // shows on the next redraw.
        if (textStyle != null) {
            textStyle.applySettings(textPaint);
        }

        if (lineStyle != null) {
            lineStyle.applySettings(linePaint);
        }

        if (fillStyle != null) {
            fillStyle.applySettings(fillPaint, null);
        }

        context.save();

        PointF nPoint = getFirstPoint().getPointForPanel(getPanel());
        // The head circle has radius halfR and is centered one radius above the anchor; for radius
        // 20 at anchor (100, 200) its center is (100, 180) and it spans y 170 to 190.
        float halfR = radius / 2;

        Path aPath = new Path();
        // The arc's box is the head circle's bounding square; Android measures angles clockwise
        // from the positive x axis, so starting at 45 and sweeping 90 degrees traces the lower
        // quarter of the circle, from about (107, 187) to (93, 187) in the example.
        RectF aArc = new RectF(nPoint.x - halfR, nPoint.y - radius - halfR, nPoint.x + halfR, nPoint.y - halfR);
        aPath.arcTo(aArc, 45, 90);

        // Joining the arc end to the anchor and closing back to the arc start makes a tail whose
        // tip is the anchor itself, so the note points at the chosen chart location.
        aPath.lineTo(nPoint.x, nPoint.y);
        aPath.close();

        context.drawPath(aPath, fillPaint);

        // The circle is drawn after the tail, so it lies over the tail's top edge.
        context.drawCircle(nPoint.x, nPoint.y - radius, halfR, linePaint);

        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);

        textPaint.setTextAlign(Paint.Align.CENTER);

        // ascent is negative and descent positive, so subtracting their half-sum moves the
        // baseline down and centers the glyph on the circle; with ascent -10 and descent 3 the
        // baseline lands 3.5 below the circle center.
        context.drawText(text,
                nPoint.x,
                nPoint.y - radius - (textPaint.descent() + textPaint.ascent()) / 2,
                textPaint);

        // The selection marker goes on the anchor, and the controls go down and to the right of
        // it, shifted by getControlsOffset on both axes.
        if (isSelected()) {
            selectionMarker.drawAtPoint(getFirstPoint().getPointForPanel(getPanel()), context);

            TCDCartesianPoint aPoint = new TCDCartesianPoint(nPoint.x + getControlsOffset(), nPoint.y + getControlsOffset());

            drawControls(context, aPoint);
        }

        context.restore();
    }

    /**
     * try to move first point on
     */
    @Override
    public void tryToMoveOn(float dX, float dY) {
        if (firstPoint == null) {
            return;
        }

        // The move happens in screen space and is converted back through the panel, so dX and dY
        // are pixels, not time or price units.
        PointF prevScreenPointOnPanel = firstPoint.getPointForPanel(getPanel());
        PointF nextScreenPointOnPanel = new PointF(prevScreenPointOnPanel.x + dX, prevScreenPointOnPanel.y + dY);
        firstPoint = getPanel().getTimePointAtLocation(nextScreenPointOnPanel);
    }

    /**
     * handle tap gesture event from view
     *
     * @param aGesture - tap gesture object contains or not contains motion event
     * @return - if event was handled
     */
    @Override
    public boolean handleTapGesture(TCDTapGesture aGesture) {
        if (canHandleUserInput() == false) {
            return false;
        }

        MotionEvent motionEvent = aGesture.getMotionEvent();
        PointF tapPoint = new PointF(motionEvent.getX(), motionEvent.getY());

        // While the drawing waits for its first point, any tap places the note there with no hit
        // test, and the drawing is completed, selected and redrawn in one step.
        switch (drawingAction) {
            case DrawingActionWaitingDrawingPointFirst: {
                firstPoint = getPointAtLoction(tapPoint);

                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                rectangleAction = TCDDrawingActionRectangleEnum.None;

                setSelected(true);
                notifyUserDrawingCompleted();
                invalidateChart();

                return true;
            }
            default: {
                if (canSelect() == false) {
                    return false;
                }

                // Controls get the tap before the body hit test, so a tap on a control never
                // reaches selection.
                if (handleTapGestureControls(aGesture)) {
                    return true;
                }

                TCDDrawingActionRectangleEnum hitted = hitTest(tapPoint);

                if (hitted == TCDDrawingActionRectangleEnum.None) {
                    return false;
                }

                // A double tap on the body sends the double-tap notice and still selects the note
                // below.
                if (aGesture.getNumberOfTaps() == 2) {
                    notifyDrawingDoubleTapped();
                }

                if (isSelected() == false) {
                    setSelected(true);
                }
                return true;
            }
        }
    }

    /**
     * handle touch begin event from view
     *
     * @param aEvent    - motion event from view
     * @param aLocation - calculated real location on drawing base
     * @return - if event was handled
     */
    @Override
    public boolean handleTouchBeginEvent(MotionEvent aEvent, PointF aLocation) {
        if (canMove() == false) {
            return false;
        }

        // Clears the saved touch so a position from an earlier drag is not reused; the pan Began
        // state sets the real start point.
        lastTouchX = 0;
        lastTouchY = 0;

        // Records what the touch landed on for the pan gesture that follows; returning false
        // leaves the event to other handlers, so this only prepares state.
        rectangleAction = hitTest(aLocation);

        return false;
    }

    /**
     * handle touch end event from view
     *
     * @param aEvent    - motion event from view
     * @param aLocation - calculated real location on drawing base
     * @return - if event was handled
     */
    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation) {
        return false;
    }

    /**
     * handle pan gesture event from view
     *
     * @param aGesture - pan gesture object contains or not contains motion event
     * @return - if event was handled
     */
    @Override
    public boolean handlePanGesture(TCDPanGesture aGesture) {
        if (canMove() == false) {
            return false;
        }

        switch (aGesture.GestureState) {
            case Began: {
                // The pan is claimed only when touch-begin hit the note; otherwise the gesture is
                // left for the chart.
                boolean handled = isMovingAction();

                if (handled) {
                    lastTouchX = aGesture.getMotionEvent().getX();
                    lastTouchY = aGesture.getMotionEvent().getY();
                }

                return handled;
            }
            case Changed: {
                return handlePanGestureChanged(aGesture);
            }
            case Ended: {
                boolean handled = isMovingAction();

                if (handled) {
                    // Clearing both states ends the drag, so the next pan needs a fresh hit at
                    // touch-begin.
                    drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                    rectangleAction = TCDDrawingActionRectangleEnum.None;
                }

                return handled;
            }
            default:
                return false;
        }
    }

    /**
     * handle pan gesture event from view
     *
     * @param aGesture - pan gesture object contains or not contains motion event
     * @return - if event was handled
     */
    public boolean handlePanGestureChanged(TCDPanGesture aGesture) {
        // Inner also counts as moving, but only ChosenFigure moves the note below; hitTest in this
        // class returns only ChosenFigure or None.
        if (isMovingAction() == false) {
            return false;
        }

        PointF nPoint = getFirstPoint().getPointForPanel(getPanel());

        switch (rectangleAction) {
            case ChosenTopLeft:
            case ChosenTopRight:
            case ChosenBottomLeft:
            case ChosenBottomRight: {
                return false;
            }
            case ChosenFigure: {
                // The offset is the finger's movement since the last event: x is current minus
                // last, and -(lastY - currentY) is also current minus last. From (50, 80) to (56,
                // 77) the anchor shifts by (6, -3). Saving the new touch afterwards keeps each
                // step incremental.
                nPoint = TCDGeometry.PointWithOffset(nPoint, aGesture.getMotionEvent2().getX() - lastTouchX, -(lastTouchY - aGesture.getMotionEvent2().getY()));
                firstPoint = getPointAtLoction(nPoint);

                lastTouchX = aGesture.getMotionEvent2().getX();
                lastTouchY = aGesture.getMotionEvent2().getY();

                invalidateChart();
                return true;
            }
            default:
                return false;
        }
    }

    public TCDPoint getFirstPoint() {
        return firstPoint;
    }

    public void setText(String value) {
        text = value;
    }

    public String getText() {
        return text;
    }

    public TCDFillStyle getFillStyle() {
        return fillStyle;
    }

    /**
     * The same color goes to the tail fill and the head circle's paint so the two parts match;
     * text color is left as it was.
     */
    public void setFillColor(int aFillColor) {
        fillStyle.setColor(aFillColor);
        lineStyle.setColor(aFillColor);
    }

    /**
     * True only for touches on the note's body, the only states in which a pan drags it.
     */
    public final boolean isMovingAction() {
        switch (rectangleAction) {
            case ChosenFigure:
            case Inner: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * The hit box spans one radius either side of the anchor and two radii above it. For radius 20
     * at (100, 200) it runs from (80, 160) to (120, 200), wider than the drawn head and tail,
     * which cover x 90 to 110 and y 170 to 200.
     */
    public final TCDDrawingActionRectangleEnum hitTest(PointF aLocation) {
        PointF nPoint = getFirstPoint().getPointForPanel(getPanel());
        PointF nPoint1 = new PointF(nPoint.x - radius, nPoint.y - radius * 2);
        PointF nPoint2 = new PointF(nPoint.x + radius, nPoint.y);

        if (TCDGeometry.TCDPointIsNearRect(aLocation, nPoint1, nPoint2)) {
            return TCDDrawingActionRectangleEnum.ChosenFigure;
        } else {
            return TCDDrawingActionRectangleEnum.None;
        }
    }
    /**
     * Asks for the note's character and starts the user drawing only from the positive button; the
     * dialog has no other button that starts it.
     */
    public static void showInputTextDialog(final Context context, final TCDNoteDrawing noteDrawing, TradingChartDesignerView chartDesignerView) {

        final TradingChartDesignerView chartView = chartDesignerView;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final EditText editText = new EditText(context);

        // LengthFilter(1) limits entry to one character, the single letter drawn in the head.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});


        if (noteDrawing.getText() != null) {
            // The placeholder input_here is shown as a hint rather than prefilled, so it is not
            // submitted back unless the user types it.
            if (noteDrawing.getText().equals("input_here")) {
                editText.setHint(noteDrawing.getText());
            }
            else {
                editText.setText(noteDrawing.getText());
            }


        }

        editText.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        builder.setView(editText);
        builder.setTitle(context.getResources().getString(R.string.drawing_text_input_message));
        builder.setPositiveButton(
                context.getResources().getString(R.string.drawing_text_positive_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty input keeps the current text, which is N for a new note; drawing
                        // starts in either case with whatever text the note then holds.
                        if (!editText.getText().toString().equals("")) {
                            noteDrawing.setText(editText.getText().toString());
                        }
                        chartView.startUserDrawing(noteDrawing);
                        Log.d(LogTags.LOG_TAG, "TCDNoteDrawing -> showInputTextDialog");
                    }
                });
        builder.show();

    }



    /**
     * A new note has no anchor yet. It takes text size, line width and radius from the view's
     * resources, and one theme color for its text, head and tail.
     */
    public TCDNoteDrawing(TradingChartDesignerView aChartView, TCDChartPanel aPanel) {
        super(aChartView, aPanel);
        firstPoint = null;

        textStyle = new TCDTextStyle();
        textStyle.TextSize = aChartView.getDimen(R.dimen.drawing_note_text_size);
        textStyle.Color = aChartView.getColor(R.attr.drawing_shapes_fill);

        lineStyle = new TCDLineStyle();
        lineStyle.setColor(aChartView.getColor(R.attr.drawing_shapes_fill));
        lineStyle.setWidth(aChartView.getDimen(R.dimen.drawing_line));

        fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        fillStyle.setColor(aChartView.getColor(R.attr.drawing_shapes_fill));
        radius = aChartView.getDimen(R.dimen.drawing_note_radius);
    }

    public TCDNoteDrawing(TradingChartDesignerView aChartView, JSONObject jsonObject, boolean isChangeTheme) throws JSONException {
        super(aChartView, jsonObject,isChangeTheme);
        // getString and getDouble throw JSONException when a key is missing, so an incomplete
        // object aborts construction.
        text = jsonObject.getString(TCDNOTE_TEXT_KEY);
        radius = (float) jsonObject.getDouble(TCDNOTE_RADIUS);
        firstPoint = TCDPoint.createFromJSONObject(jsonObject.getJSONObject(TCDNOTE_FIRST_POINT_KEY));

        textStyle = new TCDTextStyle(jsonObject.getJSONObject(TCDNOTE_TEXT_STYLE_KEY));
        lineStyle = new TCDLineStyle(jsonObject.getJSONObject(TCDNOTE_LINE_STYLE_KEY));
        fillStyle = new TCDFillStyle(jsonObject.getJSONObject(TCDNOTE_FILL_STYLE_KEY));

        // When isChangeTheme is false, the saved text size and colors are replaced with current
        // theme values; when it is true, the saved styles are kept. Text, radius and anchor always
        // come from the saved object.
        if (!isChangeTheme) {
            textStyle.TextSize = aChartView.getDimen(R.dimen.drawing_note_text_size);
            textStyle.Color = aChartView.getColor(R.attr.drawing_shapes_fill);
            lineStyle.setColor(aChartView.getColor(R.attr.drawing_shapes_fill));
            fillStyle.setColor(aChartView.getColor(R.attr.drawing_shapes_fill));
        }
    }
}
