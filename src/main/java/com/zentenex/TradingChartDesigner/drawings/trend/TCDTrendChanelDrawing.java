/*
 * Draws a trend channel of three parallel lines from three chart points that the user places with
 * successive taps. Points are kept as TCDPoint values and converted to screen positions for the
 * panel on every draw, hit test and move. The base class's drawingAction field steps the placement
 * taps from first to second to third point. Touch-begin stores the hit handle in chosenTriangle,
 * and the pan handlers then drag that point and clear the handle when the pan ends. toJSONObject
 * and the JSON constructor round-trip the three points and the line style.
 */
package com.zentenex.TradingChartDesigner.drawings.trend;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TCDCartesianPoint;
import com.zentenex.TradingChartDesigner.core.TCDGeometry;
import com.zentenex.TradingChartDesigner.core.TCDPoint;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.geometric.enums.TCDDrawingActionTriangleEnum;
import com.zentenex.TradingChartDesigner.drawings.prototype.TCDDrawing;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDDrawingActionDrawingEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDTrendChanelDrawing extends TCDDrawing {

    public TCDTrendChanelDrawing(TradingChartDesignerView chart, TCDChartPanel panel)
    {
        super(chart, panel);

        // With no points yet, draw returns at once; the third point keeps its default null.
        _firstPoint = _secondPoint = null;

        _lineStyle = new TCDLineStyle();

        _lineStyle.setColor(chart.getColor(R.attr.drawing_trend_channel_line));
        _lineStyle.setWidth(chart.getDimen(R.dimen.drawing_trend_channel_line));
    }

    /**
     * Each getJSONObject call throws JSONException when its key is absent, so all three points and
     * the line style must be present.
     */
    public TCDTrendChanelDrawing(TradingChartDesignerView chart, JSONObject json, boolean updateColors) throws JSONException
    {
        super(chart, json, updateColors);

        _firstPoint = TCDPoint.createFromJSONObject(json.getJSONObject(TCDTREND_CHANEL_FIRST_POINT_KEY));
        _secondPoint = TCDPoint.createFromJSONObject(json.getJSONObject(TCDTREND_CHANEL_SECOND_POINT_KEY));
        _thirdPoint = TCDPoint.createFromJSONObject(json.getJSONObject(TCDTREND_CHANEL_THIRD_POINT_KEY));
        _lineStyle = new TCDLineStyle(json.getJSONObject(TCDTREND_CHANEL_LINE_STYLE_KEY));

        // When updateColors is false, the stored colour is replaced by the current theme colour
        // while the stored width is kept.
        if (!updateColors)
            _lineStyle.setColor(chart.getColor(R.attr.drawing_trend_channel_line));
    }

    public TCDPoint getFirstPoint() { return _firstPoint; }
    public void setFirstPoint(TCDPoint newPoint) { _firstPoint = newPoint; }

    public TCDPoint getSecondPoint() { return _secondPoint; }
    public void setSecondPoint(TCDPoint newPoint) { _secondPoint = newPoint; }

    public TCDPoint getThirdPoint() { return _thirdPoint; }
    public void setThirdPoint(TCDPoint newPoint) { _thirdPoint = newPoint; }

    public TCDLineStyle getLineStyle() { return _lineStyle; }
    public void setLineStyle(TCDLineStyle newLineStyle) { _lineStyle = newLineStyle; }

    /**
     * Only the three point handles count here; hits on a line or inside the figure leave this
     * false, so pans on them are not taken.
     */
    public boolean isPointChosen() {
        switch (chosenTriangle) {
            case ChosenFirstPoint:
            case ChosenSecondPoint:
            case ChosenThirdPoint:
                return true;
            default:
                return false;
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException
    {
        // All three points must be set before serialising, since each one is dereferenced.
        JSONObject json = super.toJSONObject();

        json.put(TCDTREND_CHANEL_FIRST_POINT_KEY, _firstPoint.toJSONObject());
        json.put(TCDTREND_CHANEL_SECOND_POINT_KEY, _secondPoint.toJSONObject());
        json.put(TCDTREND_CHANEL_THIRD_POINT_KEY, _thirdPoint.toJSONObject());
        json.put(TCDTREND_CHANEL_LINE_STYLE_KEY, _lineStyle.toJSONObject());
        // This type tag is written after the base fields and overrides any "type" key the base
        // class wrote.
        json.put("type", "trend_chanel_type");

        return json;
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (_firstPoint == null)
            return;

        canvas.save();

        TCDChartPanel panel = getPanel();

        PointF fp = _firstPoint.getPointForPanel(panel);

        // With two points placed, only markers are shown; the channel lines appear once the third
        // point exists.
        if (_secondPoint != null)
        {
            if (_thirdPoint == null) {
                selectionMarker.drawAtPoint(getFirstPoint().getPointForPanel(getPanel()), canvas);
                selectionMarker.drawAtPoint(getSecondPoint().getPointForPanel(getPanel()), canvas);
            } else {
                PointF fsp = getFirstPoint().getPointForPanel(getPanel());
                PointF sp = getSecondPoint().getPointForPanel(getPanel());
                PointF tp = getThirdPoint().getPointForPanel(getPanel());
                PointF lfp = new PointF();
                //lfp is fsp mirrored through sp
                lfp.x = sp.x - (fsp.x - sp.x);
                lfp.y = sp.y - (fsp.y - sp.y);

                // The lines run to the right edge by default, or to x = 0 for the angles tested
                // below, so they extend in the direction from the second point toward the third.
                float lcX = canvas.getWidth();
                float angle = (float) TCDGeometry.StxGetRotateAngle(sp, tp);
                // The line style is applied to the shared paint field before each draw, so edits
                // to _lineStyle show on the next redraw.
                if (_lineStyle != null) _lineStyle.applySettings(paint);

                if (angle < 90 || angle > 270)
                    lcX = 0;

                // All three lines share the slope of the second-to-third point segment. For
                // example, with sp (150,180), tp (250,130) and lcX 1000, the slope is -50/100 =
                // -0.5 and this line ends at (1000, (1000-150)*-0.5+180) = (1000, -245).
                float lastStartX = sp.x;
                float lastStartY = sp.y;
                float lastEndX = lcX;
                float lastEndY = (lcX - sp.x) * ((tp.y - sp.y) / (tp.x - sp.x)) + sp.y; // linear equation
                canvas.drawLine(lastStartX, lastStartY, lastEndX, lastEndY, paint);

                float secondStartX = fsp.x;
                float secondStartY = fsp.y;
                float secondEndX = lcX;
                // The line through the first point keeps the same slope, so it stays parallel to
                // the line through the second point.
                float secondEndY = (lcX - fsp.x) * ((tp.y - sp.y) / (tp.x - sp.x)) + fsp.y; // linear equation
                canvas.drawLine(secondStartX, secondStartY, secondEndX, secondEndY, paint);

                // The third line starts at the mirrored point. With fsp (100,200) and sp (150,180)
                // it starts at (200,160), at the same distance as fsp but on the opposite side of
                // the middle line.
                float item3StartX = lfp.x;
                float item3StartY = lfp.y;
                float item3EndX = lcX;
                float item3EndY = (lcX - lfp.x) * ((tp.y - sp.y) / (tp.x - sp.x)) + lfp.y; // linear equation
                canvas.drawLine(item3StartX, item3StartY, item3EndX, item3EndY, paint);

                // Markers and controls appear only when selected, and the controls sit diagonally
                // offset from the third point by getControlsOffset.
                if (isSelected){
                    selectionMarker.drawAtPoint(getFirstPoint().getPointForPanel(getPanel()), canvas);
                    selectionMarker.drawAtPoint(getSecondPoint().getPointForPanel(getPanel()), canvas);
                    selectionMarker.drawAtPoint(getThirdPoint().getPointForPanel(getPanel()), canvas);

                    drawControls(canvas, new TCDCartesianPoint(getThirdPoint().getPointForPanel(getPanel()).x + getControlsOffset() , getThirdPoint().getPointForPanel(getPanel()).y  + getControlsOffset() ));
                }
            }
        } else {
            // With only the first point placed, a single marker is drawn at it.
            selectionMarker.drawAtPoint(fp, canvas);
        }

        canvas.restore();
    }

    @Override
    public void tryToMoveOn(float dX, float dY)
    {
        // Points are shifted in screen space and mapped back to time points, and the method stops
        // at the first missing point, so a half-placed drawing moves only the points that exist.
        if (_firstPoint == null) return;

        PointF oldLocation = _firstPoint.getPointForPanel(getPanel());
        _firstPoint = getPanel().getTimePointAtLocation(new PointF(oldLocation.x + dX, oldLocation.y + dY));

        if (_secondPoint == null) return;

        oldLocation = _secondPoint.getPointForPanel(getPanel());

        _secondPoint = getPanel().getTimePointAtLocation(new PointF(oldLocation.x + dX, oldLocation.y + dY));


        if (_thirdPoint == null) return;

        oldLocation = _thirdPoint.getPointForPanel(getPanel());

        _thirdPoint = getPanel().getTimePointAtLocation(new PointF(oldLocation.x + dX, oldLocation.y + dY));
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture gesture)
    {
        // Placement taps are checked first; when none is pending, the drawing falls to the
        // selection branch.
        if (!canHandleUserInput()) return false;

        MotionEvent evt = gesture.getMotionEvent();
        PointF point = new PointF(evt.getX(), evt.getY());

        switch (drawingAction)
        {
            case DrawingActionWaitingDrawingPointFirst: {
                // First tap: the first point is stored and the drawing then waits for the second.
                _firstPoint = getPointAtLoction(point);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointNext;
                invalidateChart();
                return true;
            }
            case DrawingActionWaitingDrawingPointNext: {
                _secondPoint = getPointAtLoction(point);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointLast;
                invalidateChart();
                return true;
            }
            // The third tap ends placement, selects the drawing and reports completion before the
            // redraw.
            case DrawingActionWaitingDrawingPointLast: {
                _thirdPoint = getPointAtLoction(point);
                drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;

                setSelected(true);
                notifyUserDrawingCompleted();

                invalidateChart();
                return true;
            }
            case DrawingActionDrawingNone:
            default: {
                // A tap counts only on a drawing that can be selected; its controls get the tap
                // first, then the shape hit test.
                if (!canSelect()) return false;

                if (handleTapGestureControls(gesture)) return true;

                // This local shadows the chosenTriangle field, so a tap does not change which
                // handle a later pan will drag.
                TCDDrawingActionTriangleEnum chosenTriangle = getTriangleAtLocation(point);

                if (chosenTriangle == TCDDrawingActionTriangleEnum.None) return false;

                // A double tap is reported but still handled as a selection, and both selected and
                // unselected paths return true.
                if (gesture.getNumberOfTaps() == 2) {
                    notifyDrawingDoubleTapped();
                }

                if (!isSelected()) {
                    this.setSelected(true);

                    return true;
                }
                return true;
            }
        }
    }

    @Override
    public boolean handleTouchBeginEvent(MotionEvent event, PointF point)
    {
        if (!canMove()) return false;

        // The hit test dereferences all three points, so it assumes a fully placed drawing.
        TCDDrawingActionTriangleEnum triangle = getTriangleAtLocation(point);

        chosenTriangle = triangle;

        // The touch is never claimed here; it only records the hit for the pan that may follow.
        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent event, PointF point)
    {
        return false;
    }

    @Override
    public boolean handlePanGesture(TCDPanGesture gesture)
    {
        if (!canMove()) return false;

        PointF point;

        switch (gesture.GestureState)
        {
            case Began: {
                boolean pointChosen = isPointChosen();
                if (pointChosen) {
                    point = new PointF(gesture.getMotionEvent().getX(), gesture.getMotionEvent().getY());
                }

                // A pan begins only when touch-begin found one of the three point handles.
                return pointChosen;
            }
            case Changed: {
                return handlePanGestureChanged(gesture);
            }
            case Ended: {
                if (isPointChosen()) {
                    // The handle is cleared when the pan ends, so the next pan needs a fresh
                    // touch-begin hit.
                    drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                    chosenTriangle = TCDDrawingActionTriangleEnum.None;

                    return true;
                }

                break;
            }
            case Cancelled:
            case Possible:
            case Failed:
            default:
                break;
        }

        return false;
    }

    public boolean handlePanGestureChanged(TCDPanGesture gesture)
    {
        // Only the chosen point moves; the other two keep their stored time points.
        if (!isPointChosen()) return false;

        PointF fp = getFirstPoint().getPointForPanel(getPanel());
        PointF sp = getSecondPoint().getPointForPanel(getPanel());
        PointF tp = getThirdPoint().getPointForPanel(getPanel());

        switch (chosenTriangle)
        {
            case ChosenFirstPoint:
                // The second motion event gives the finger's current position, which is converted
                // straight into the new chart point.
                fp.x = gesture.getMotionEvent2().getX();
                fp.y = gesture.getMotionEvent2().getY();
                _firstPoint = getPointAtLoction(fp);
                break;
            case ChosenSecondPoint:
                sp.x = gesture.getMotionEvent2().getX();
                sp.y = gesture.getMotionEvent2().getY();
                _secondPoint = getPointAtLoction(sp);
                break;
            case ChosenThirdPoint:
                tp.x = gesture.getMotionEvent2().getX();
                tp.y = gesture.getMotionEvent2().getY();
                _thirdPoint = getPointAtLoction(tp);
                break;
            default:
                return false;
        }

        PointF point2 = new PointF(gesture.getMotionEvent2().getX(), gesture.getMotionEvent2().getY());

        // A redraw is requested after each move so the lines follow the finger.
        invalidateChart();

        return true;
    }

    /**
     * These are chart points in time/value terms, not pixels, so they stay anchored to the data
     * when the panel scrolls or zooms.
     */
    public TCDPoint _firstPoint, _secondPoint, _thirdPoint;

    public TCDLineStyle _lineStyle;

    /**
     * Points are checked before edges and edges before the inside, so a tap near a vertex picks
     * the vertex even when it also lies on an edge.
     */
    public final TCDDrawingActionTriangleEnum getTriangleAtLocation(PointF location) {
        PointF fp = _firstPoint.getPointForPanel(getPanel());
        PointF sp = _secondPoint.getPointForPanel(getPanel());
        PointF tp = _thirdPoint.getPointForPanel(getPanel());
        if (TCDGeometry.StxPointIsNearPoint(location, fp)) return TCDDrawingActionTriangleEnum.ChosenFirstPoint;
        if (TCDGeometry.StxPointIsNearPoint(location, sp)) return TCDDrawingActionTriangleEnum.ChosenSecondPoint;
        if (TCDGeometry.StxPointIsNearPoint(location, tp)) return TCDDrawingActionTriangleEnum.ChosenThirdPoint;
        // Edge hits test the triangle through the three points, not the drawn channel lines.
        if (TCDGeometry.StxPointIsNearLine(location, fp, sp)) return TCDDrawingActionTriangleEnum.ChosenFirstLine;
        if (TCDGeometry.StxPointIsNearLine(location, sp, tp)) return TCDDrawingActionTriangleEnum.ChosenSecondLine;
        if (TCDGeometry.StxPointIsNearLine(location, tp, fp)) return TCDDrawingActionTriangleEnum.ChosenThirdLine;


        // The inside check uses the same three points as a polygon, giving ChosenFigure when no
        // handle or edge was near.
        ArrayList<PointF> points = new ArrayList<PointF>();
        points.add(getFirstPoint().getPointForPanel(getPanel()));
        points.add(getSecondPoint().getPointForPanel(getPanel()));
        points.add(getThirdPoint().getPointForPanel(getPanel()));
        if (TCDGeometry.StxPointIsNearPolligon(location, points))
            return TCDDrawingActionTriangleEnum.ChosenFigure;

        return TCDDrawingActionTriangleEnum.None;
    }

    /**
     * Set on touch-begin and read by the pan handlers, so it links the start of a drag to its
     * moves.
     */
    public TCDDrawingActionTriangleEnum chosenTriangle = TCDDrawingActionTriangleEnum.None;
    /**
     * One Paint object is reused for every channel line and is restyled on each draw.
     */
    public Paint paint = new Paint();

    /**
     * JSON keys shared by toJSONObject and the JSON constructor; changing one breaks reading of
     * data saved earlier.
     */
    public static final String TCDTREND_CHANEL_FIRST_POINT_KEY = "first_point";
    public static final String TCDTREND_CHANEL_SECOND_POINT_KEY = "second_point";
    public static final String TCDTREND_CHANEL_THIRD_POINT_KEY = "third_point";
    public static final String TCDTREND_CHANEL_LINE_STYLE_KEY = "line_style";
}
