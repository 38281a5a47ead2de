/*
 * Implements a triangle drawing on a chart panel. The user places three vertices with successive
 * taps, then can drag a single vertex, one side or the whole figure. Vertices are stored as
 * TCDPoint values and converted to screen coordinates for the panel on every draw and hit test. A
 * touch-begin event runs the hit test and stores the result in triangleAction, and the later pan
 * gesture acts on that stored choice. MPDragStartX and MPDragStartY hold the last finger position,
 * so each move applies only the step since the previous event. Styles and vertices round-trip
 * through JSON.
 */
package com.zentenex.TradingChartDesigner.drawings.geometric;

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
import com.zentenex.TradingChartDesigner.drawings.geometric.enums.TCDDrawingActionTriangleEnum;
import com.zentenex.TradingChartDesigner.drawings.prototype.TCDDrawing;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDDrawingActionDrawingEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;
import com.zentenex.TradingChartDesigner.utils.TCDTapGesture;
import com.zentenex.android.tradingchartdesigner.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDTriangleDrawing extends TCDDrawing {
    public static final String TCDTRIANGLE_FIRST_POINT_KEY = "first_point";
    public static final String TCDTRIANGLE_SECOND_POINT_KEY = "second_point";
    public static final String TCDTRIANGLE_THIRD_POINT_KEY = "third_point";
    public static final String TCDTRIANGLE_BORDER_STYLE_KEY = "border_style";
    public static final String TCDTRIANGLE_FILL_STYLE_KEY = "fill_style";
    /**
     * Used only for the two-vertex preview line; the finished triangle is drawn with the inherited
     * paint.
     */
    public Paint strokePaint = new Paint();
    public TCDPoint firstPoint;
    public TCDPoint secondPoint;
    public TCDPoint thirdPoint;
    public TCDLineStyle borderLineStyle;
    public TCDFillStyle fillStyle;
    /**
     * Last finger position seen during a drag. It is zeroed at touch begin, set when the pan
     * begins, and advanced after every Changed step.
     */
    public float MPDragStartX = 0.0F;
    public float MPDragStartY = 0.0F;
    /**
     * The part of the triangle hit by the last touch begin; None means nothing is chosen and pans
     * are not claimed.
     */
    public TCDDrawingActionTriangleEnum triangleAction = TCDDrawingActionTriangleEnum.None;

    public TCDTriangleDrawing(TradingChartDesignerView aChart, TCDChartPanel aPanel) {
        super(aChart, aPanel);
        // All three vertices start null; draw returns early until the first tap sets firstPoint,
        // and taps fill the rest in order.
        this.thirdPoint = null;
        this.secondPoint = null;
        this.firstPoint = null;

        TCDLineStyle triangleLineStyle = new TCDLineStyle();
        this.borderLineStyle = triangleLineStyle;
        // Default border width and colour come from the chart's dimension and theme resources.
        this.borderLineStyle.setWidth(aChart.getDimen(R.dimen.drawing_triangle_border));
        this.borderLineStyle.setColor(aChart.getColor(R.attr.drawing_triangle_border));

        TCDFillStyle fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);
        this.fillStyle = fillStyle;
        this.fillStyle.setColor(aChart.getColor(R.attr.drawing_triangle_fill));
    }

    /**
     * Every key must be present, since getJSONObject throws JSONException for a missing one and
     * the drawing is not built.
     */
    public TCDTriangleDrawing(TradingChartDesignerView aChart, JSONObject aObject, boolean aCanApplyColors) throws JSONException {
        super(aChart, aObject, aCanApplyColors);
        this.borderLineStyle = new TCDLineStyle(aObject.getJSONObject(TCDTRIANGLE_BORDER_STYLE_KEY));
        this.fillStyle = new TCDFillStyle(aObject.getJSONObject(TCDTRIANGLE_FILL_STYLE_KEY));
        this.firstPoint = TCDPoint.createFromJSONObject(aObject.getJSONObject(TCDTRIANGLE_FIRST_POINT_KEY));
        this.secondPoint = TCDPoint.createFromJSONObject(aObject.getJSONObject(TCDTRIANGLE_SECOND_POINT_KEY));
        this.thirdPoint = TCDPoint.createFromJSONObject(aObject.getJSONObject(TCDTRIANGLE_THIRD_POINT_KEY));
        // When colours may not be applied, only the colours are replaced by theme defaults; the
        // width and other settings read from JSON stay.
        if (!aCanApplyColors) {
            this.borderLineStyle.setColor(aChart.getColor(R.attr.drawing_triangle_border));
            this.fillStyle.setColor(aChart.getColor(R.attr.drawing_triangle_fill));
        }
    }

    // Any action other than None means a point, a side or the whole figure is chosen
    public boolean hasChosenAction() {
        switch (this.triangleAction) {
            case ChosenFirstPoint:
            case ChosenSecondPoint:
            case ChosenThirdPoint:
            case ChosenFigure:
            case ChosenFirstLine:
            case ChosenSecondLine:
            case ChosenThirdLine:
                return true;

            default:
                return false;
        }
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Dereferences all three vertices and both styles, so it expects a completed triangle. It
        // adds a fixed type tag next to the base-class fields.
        JSONObject dict = super.toJSONObject();
        dict.put(TCDTRIANGLE_BORDER_STYLE_KEY, this.borderLineStyle.toJSONObject());
        dict.put(TCDTRIANGLE_FILL_STYLE_KEY, this.fillStyle.toJSONObject());
        dict.put(TCDTRIANGLE_FIRST_POINT_KEY, this.firstPoint.toJSONObject());
        dict.put(TCDTRIANGLE_SECOND_POINT_KEY, this.secondPoint.toJSONObject());
        dict.put(TCDTRIANGLE_THIRD_POINT_KEY, this.thirdPoint.toJSONObject());
        dict.put("type", "triangle_type");
        return dict;
    }

    public TCDFillStyle getFillStyle() {
        return this.fillStyle;
    }

    public TCDLineStyle getBorderLineStyle() {
        return this.borderLineStyle;
    }

    @Override
    public void draw(Canvas canvas) {
        // With no vertex placed there is nothing to draw, and save is not called, so no restore is
        // needed.
        if (this.firstPoint == null) {
            return;
        }
        RectF rect;
        // Paired with the restore at the end, which every non-empty path reaches.
        canvas.save();
        TCDChartPanel panel = getPanel();
        PointF screenStxCPointFirst = this.firstPoint.getPointForPanel(panel);
        // Only the first vertex exists during creation, so just its marker is shown.
        if (this.secondPoint == null) {
            selectionMarker.drawAtPoint(screenStxCPointFirst, canvas);
        } else {
            // Two vertices: the first side is previewed as a plain line with both endpoint
            // markers.
            if (this.thirdPoint == null) {
                PointF screenStxCPointSecond = new PointF(this.getSecondPoint().getPointForPanel(panel).x, this.getSecondPoint().getPointForPanel(panel).y);
                if (this.borderLineStyle != null) {
                    this.borderLineStyle.applySettings(strokePaint);
                }
                canvas.drawLine(screenStxCPointFirst.x, screenStxCPointFirst.y, screenStxCPointSecond.x, screenStxCPointSecond.y, strokePaint);
                this.selectionMarker.drawAtPoint(this.getFirstPoint().getPointForPanel(this.getPanel()), canvas);
                this.selectionMarker.drawAtPoint(this.getSecondPoint().getPointForPanel(this.getPanel()), canvas);
            } else {
                // The fill style gets a bounding rect spanning the screen positions of the first
                // and second vertices.
                rect = TCDGeometry.TCDMakeRect(screenStxCPointFirst, this.secondPoint.getPointForPanel(panel));
                this.borderLineStyle.applySettings(paint);
                Path path = new Path();
                path.moveTo(this.firstPoint.getPointForPanel(panel).x, this.firstPoint.getPointForPanel(panel).y);
                path.lineTo(this.secondPoint.getPointForPanel(panel).x, this.secondPoint.getPointForPanel(panel).y);
                path.lineTo(this.thirdPoint.getPointForPanel(panel).x, this.thirdPoint.getPointForPanel(panel).y);
                path.close();
                // The shared paint is set to the border settings first, then reconfigured for the
                // fill and the same path drawn again. The applySettings calls must stay in this
                // order relative to each drawPath.
                canvas.drawPath(path, paint);
                if (this.fillStyle != null) {
                    this.fillStyle.applySettings(paint, rect);
                    canvas.drawPath(path, paint);
                }
                // When selected, all three vertices get markers, and the controls sit offset right
                // and down from the third vertex by the controls offset.
                if (this.isSelected) {
                    this.selectionMarker.drawAtPoint(this.getFirstPoint().getPointForPanel(this.getPanel()), canvas);
                    this.selectionMarker.drawAtPoint(this.getSecondPoint().getPointForPanel(this.getPanel()), canvas);
                    this.selectionMarker.drawAtPoint(this.getThirdPoint().getPointForPanel(this.getPanel()), canvas);
                    this.drawControls(canvas, new TCDCartesianPoint(this.getThirdPoint().getPointForPanel(this.getPanel()).x + this.getControlsOffset(), this.getThirdPoint().getPointForPanel(this.getPanel()).y + this.getControlsOffset()));
                }
            }
        }

        canvas.restore();
    }

    @Override
    public void tryToMoveOn(float dx, float dy) {
        // Deltas are in screen pixels; e.g. a vertex at (50, 80) with dx 5 and dy -3 is mapped
        // back from (55, 77). The first vertex moves even when the others are missing.
        if (this.firstPoint == null) return;
        PointF point = this.firstPoint.getPointForPanel(this.getPanel());
        this.firstPoint = this.getPanel().getTimePointAtLocation(new PointF(point.x + dx, point.y + dy));
        // The second and third vertices move only when both exist, so a partly built triangle
        // shifts just its first vertex.
        if (this.secondPoint == null || this.thirdPoint == null) return;
        point = this.secondPoint.getPointForPanel(this.getPanel());
        this.secondPoint = this.getPanel().getTimePointAtLocation(new PointF(point.x + dx, point.y + dy));
        point = this.thirdPoint.getPointForPanel(this.getPanel());
        this.thirdPoint = this.getPanel().getTimePointAtLocation(new PointF(point.x + dx, point.y + dy));
    }

    @Override
    public boolean handleTapGesture(TCDTapGesture aGesture) {
        if (!this.canHandleUserInput()) return false;
        MotionEvent event = aGesture.getMotionEvent();
        PointF point = new PointF(event.getX(), event.getY());
        // While creating, each tap places the next vertex
        switch (this.drawingAction) {
            case DrawingActionWaitingDrawingPointFirst:
                this.firstPoint = this.getPointAtLoction(point);
                this.drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointNext;
                this.invalidateChart();
                return true;

            case DrawingActionWaitingDrawingPointNext:
                // The second tap fixes the second vertex; draw then shows the preview line.
                this.secondPoint = this.getPointAtLoction(point);
                this.drawingAction = TCDDrawingActionDrawingEnum.DrawingActionWaitingDrawingPointLast;
                this.invalidateChart();
                return true;

            case DrawingActionWaitingDrawingPointLast:
                // The third tap completes the shape: it selects the drawing, reports completion
                // and leaves creation mode.
                this.thirdPoint = this.getPointAtLoction(point);
                this.drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                this.setSelected(true);
                this.notifyUserDrawingCompleted();
                this.invalidateChart();
                return true;

            default:
                // After creation a tap only matters if selection is allowed. The controls get the
                // first chance to consume it.
                if (!this.canSelect()) {
                    return false;
                }
                if (this.handleTapGestureControls(aGesture)) {
                    return true;
                }
                // This hit test dereferences all three vertices, which are set once creation has
                // finished.
                TCDDrawingActionTriangleEnum action = this.getActionAtLocation(point);
                if (action == TCDDrawingActionTriangleEnum.None) {
                    return false;
                }

                // A double tap is reported but still falls through to selection.
                if (aGesture.getNumberOfTaps() == 2) {
                    this.notifyDrawingDoubleTapped();
                }

                // Both branches return true, so any tap that hits the figure is consumed whether
                // or not it was already selected.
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
        // A touch that misses the figure clears triangleAction. This method always
        // returns false, so the pan gesture decides whether the drag is claimed.
        this.MPDragStartX = this.MPDragStartY = 0.0F;
        this.triangleAction = this.getActionAtLocation(aLocation);
        return false;
    }

    @Override
    public boolean handleTouchEndEvent(MotionEvent aEvent, PointF aLocation) {
        // Touch end never consumes the event; the chosen action is cleared in the pan Ended case
        // instead.
        return false;
    }

    @Override
    public boolean handlePanGesture(TCDPanGesture aPanGesture) {
        if (!this.canMove()) return false;

        switch (aPanGesture.GestureState) {

            // The drag is claimed only if touch begin hit a part, and the start position comes
            // from the first motion event of the pan.
            case Began:
                boolean hasAction = this.hasChosenAction();
                if (hasAction) {
                    this.MPDragStartX = (float) aPanGesture.getMotionEvent().getX();
                    this.MPDragStartY = (float) aPanGesture.getMotionEvent().getY();
                }
                return hasAction;

            case Changed:
                return this.handlePanGestureChanged(aPanGesture);

            // Clears both action states after a claimed drag. Without a chosen action, control
            // falls through to default and returns false.
            case Ended:
                if (this.hasChosenAction()) {
                    this.drawingAction = TCDDrawingActionDrawingEnum.DrawingActionDrawingNone;
                    this.triangleAction = TCDDrawingActionTriangleEnum.None;
                    return true;
                }

            default:
                return false;
        }
    }

    /**
     * Moves vertices per pan step according to triangleAction and returns false when nothing is
     * chosen.
     */
    public boolean handlePanGestureChanged(TCDPanGesture aPanGesture) {
        if (!this.hasChosenAction()) return false;

        // Screen positions are read before any vertex changes, so a shifted side or figure moves
        // from where it stood at the start of this step.
        PointF MPFirstPoint = this.getFirstPoint().getPointForPanel(this.getPanel());
        PointF MPSecondPoint = this.getSecondPoint().getPointForPanel(this.getPanel());
        PointF MPThirdPoint = this.getThirdPoint().getPointForPanel(this.getPanel());

        switch (this.triangleAction) {
            // a single vertex follows the finger
            case ChosenFirstPoint:
                // A chosen vertex is placed directly under the finger; no delta is used.
                MPFirstPoint.x = aPanGesture.getMotionEvent2().getX();
                MPFirstPoint.y = aPanGesture.getMotionEvent2().getY();
                this.firstPoint = this.getPointAtLoction(MPFirstPoint);
                break;

            case ChosenSecondPoint:
                MPSecondPoint.x = aPanGesture.getMotionEvent2().getX();
                MPSecondPoint.y = aPanGesture.getMotionEvent2().getY();
                this.secondPoint = this.getPointAtLoction(MPSecondPoint);
                break;

            case ChosenThirdPoint:
                MPThirdPoint.x = aPanGesture.getMotionEvent2().getX();
                MPThirdPoint.y = aPanGesture.getMotionEvent2().getY();
                this.thirdPoint = this.getPointAtLoction(MPThirdPoint);
                break;

            // the whole figure is shifted
            case ChosenFigure: {
                // Horizontal step since the last event; e.g. a last x of 100 and a current x of
                // 110 give dX = 10.
                float dX = aPanGesture.getMotionEvent2().getX() - this.MPDragStartX;
                // Equals currentY minus last Y; e.g. last 200 and current 190 give dY = -10,
                // moving the figure up by 10 pixels.
                float dY = -(this.MPDragStartY - aPanGesture.getMotionEvent2().getY());
                this.firstPoint = this.getPointAtLoction(TCDGeometry.PointWithOffset(MPFirstPoint, dX, dY));
                this.secondPoint = this.getPointAtLoction(TCDGeometry.PointWithOffset(MPSecondPoint, dX, dY));
                this.thirdPoint = this.getPointAtLoction(TCDGeometry.PointWithOffset(MPThirdPoint, dX, dY));
            }
            break;

            // one side (its two vertices) is shifted
            case ChosenFirstLine: {
                // The first side joins the first and second vertices; the third stays put.
                float dX = aPanGesture.getMotionEvent2().getX() - this.MPDragStartX;
                float dY = -(this.MPDragStartY - aPanGesture.getMotionEvent2().getY());
                this.firstPoint = this.getPointAtLoction(TCDGeometry.PointWithOffset(MPFirstPoint, dX, dY));
                this.secondPoint = this.getPointAtLoction(TCDGeometry.PointWithOffset(MPSecondPoint, dX, dY));
            }
            break;

            // The second side joins the second and third vertices.
            case ChosenSecondLine: {
                float dX = aPanGesture.getMotionEvent2().getX() - this.MPDragStartX;
                float dY = -(this.MPDragStartY - aPanGesture.getMotionEvent2().getY());
                this.secondPoint = this.getPointAtLoction(TCDGeometry.PointWithOffset(MPSecondPoint, dX, dY));
                this.thirdPoint = this.getPointAtLoction(TCDGeometry.PointWithOffset(MPThirdPoint, dX, dY));
            }
            break;

            // The third side joins the third vertex back to the first.
            case ChosenThirdLine: {
                float dX = aPanGesture.getMotionEvent2().getX() - this.MPDragStartX;
                float dY = -(this.MPDragStartY - aPanGesture.getMotionEvent2().getY());
                this.thirdPoint = this.getPointAtLoction(TCDGeometry.PointWithOffset(MPThirdPoint, dX, dY));
                this.firstPoint = this.getPointAtLoction(TCDGeometry.PointWithOffset(MPFirstPoint, dX, dY));
            }
            break;

            default:
                return false;
        }

        // Advancing the start point makes the next Changed step incremental; e.g. a move to 110
        // and then to 115 applies 10 and then 5.
        this.MPDragStartX = (float) aPanGesture.getMotionEvent2().getX();
        this.MPDragStartY = (float) aPanGesture.getMotionEvent2().getY();
        this.invalidateChart();
        return true;
    }

    public TCDPoint getFirstPoint() {
        return this.firstPoint;
    }

    public void setFirstPoint(TCDPoint aFirstPoint) {
        this.firstPoint = aFirstPoint;
    }

    public TCDPoint getSecondPoint() {
        return this.secondPoint;
    }

    public void setSecondPoint(TCDPoint aSecondPoint) {
        this.secondPoint = aSecondPoint;
    }

    public TCDPoint getThirdPoint() {
        return this.thirdPoint;
    }

    public void setThirdPoint(TCDPoint aThirdPoint) {
        this.thirdPoint = aThirdPoint;
    }

    /**
     * Checks the parts in a fixed priority: vertices first, then sides, then the figure. A touch
     * near a vertex, which also lies on two sides, therefore chooses the vertex. The side order
     * (1–2, 2–3, 3–1) matches the line cases in the pan handler. All three vertices must be set.
     */
    public final TCDDrawingActionTriangleEnum getActionAtLocation(PointF aLocation) {
        PointF MPFirstPoint = this.firstPoint.getPointForPanel(this.getPanel());
        PointF MPSecondPoint = this.secondPoint.getPointForPanel(this.getPanel());
        PointF MPThirdPoint = this.thirdPoint.getPointForPanel(this.getPanel());

        boolean isNearFirstPoint = TCDGeometry.StxPointIsNearPoint(aLocation, MPFirstPoint);
        if (isNearFirstPoint) {
            return TCDDrawingActionTriangleEnum.ChosenFirstPoint;
        }

        boolean isNearSecondPoint = TCDGeometry.StxPointIsNearPoint(aLocation, MPSecondPoint);
        if (isNearSecondPoint) {
            return TCDDrawingActionTriangleEnum.ChosenSecondPoint;
        }

        boolean isNearThirdPoint = TCDGeometry.StxPointIsNearPoint(aLocation, MPThirdPoint);
        if (isNearThirdPoint) {
            return TCDDrawingActionTriangleEnum.ChosenThirdPoint;
        }

        boolean isNearFirstLine = TCDGeometry.StxPointIsNearLine(aLocation, MPFirstPoint, MPSecondPoint);
        if (isNearFirstLine) {
            return TCDDrawingActionTriangleEnum.ChosenFirstLine;
        }

        boolean isNearSecondLine = TCDGeometry.StxPointIsNearLine(aLocation, MPSecondPoint, MPThirdPoint);
        if (isNearSecondLine) {
            return TCDDrawingActionTriangleEnum.ChosenSecondLine;
        }

        boolean isNearThirdLine = TCDGeometry.StxPointIsNearLine(aLocation, MPThirdPoint, MPFirstPoint);
        if (isNearThirdLine) {
            return TCDDrawingActionTriangleEnum.ChosenThirdLine;
        }

        ArrayList<PointF> points = new ArrayList<>();
        points.add(this.getFirstPoint().getPointForPanel(this.getPanel()));
        points.add(this.getSecondPoint().getPointForPanel(this.getPanel()));
        points.add(this.getThirdPoint().getPointForPanel(this.getPanel()));

        // The polygon test over the three vertices is checked last, so the whole-figure drag
        // applies only when no vertex or side is near.
        boolean isNearFigure = TCDGeometry.StxPointIsNearPolligon(aLocation, points);
        if (isNearFigure) {
            return TCDDrawingActionTriangleEnum.ChosenFigure;
        }
        return TCDDrawingActionTriangleEnum.None;
    }
}
