/*
 * Adds rotation to chart drawings. Static helpers rotate a point, or a rectangle's two corners,
 * about a center. Pan handling turns horizontal finger movement into the angle field: Began stores
 * the start x in lastPanX and sets rotating. Each Changed event adds or subtracts the x delta
 * since lastPanX, as rotateEnum selects, then advances lastPanX. Ended clears rotating. Each
 * handler returns false at once when rotatable is off.
 */
package com.zentenex.TradingChartDesigner.drawings.prototype;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.drawings.prototype.enums.TCDDrawingActionRotateEnum;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPanGesture;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TCDRotatableDrawing extends TCDDrawing {
    public String LOG_TAG = "RotatableDrawings";
    public boolean rotatable = true;
    public boolean rotating = true;
    public boolean rotateModActive = false;
    /**
     * Degrees. Pan updates keep it within (-360, 360), and because % keeps the dividend's sign it
     * can go negative.
     */
    public float angle = 0;
    /**
     * X of the last pan event handled; each Changed event measures its delta from here.
     */
    public float lastPanX = 0;
    /**
     * Selects the direction of pan rotation; None leaves angle unchanged.
     */
    public TCDDrawingActionRotateEnum rotateEnum = TCDDrawingActionRotateEnum.None;

    public TCDRotatableDrawing(TradingChartDesignerView chart, TCDChartPanel panel) {
        super(chart, panel);
    }

    public TCDRotatableDrawing(TradingChartDesignerView chart, JSONObject jsonObject, boolean copy) throws JSONException {
        super(chart, jsonObject, copy);
    }

    /**
     * Standard 2D rotation about center. For example, point (1,0), center (0,0) and 90 degrees
     * give about (0,1), since cos is 0 and sin is 1. With screen y pointing down, positive angles
     * turn clockwise.
     */
    public static PointF rotatePoint(PointF point, PointF center, float angleInDegrees) {
        // 0.017453292519943295 = PI / 180, degrees to radians
        return new PointF(
                (float)(
                    Math.cos((double)(angleInDegrees * 0.017453292519943295)) * (point.x - center.x) -
                    Math.sin((double)(angleInDegrees * 0.017453292519943295)) * (point.y - center.y)
                    + center.x),
                (float)(
                    Math.cos((double)(angleInDegrees * 0.017453292519943295)) * (point.y - center.y) +
                    Math.sin((double)(angleInDegrees * 0.017453292519943295)) * (point.x - center.x)
                    + center.y)
        );
    }

    /**
     * Rotates only the top-left and bottom-right corners and writes them back into rect, so the
     * argument is changed and returned. A null point means the rect's own center. For example,
     * (0,0,2,2) turned 180 degrees becomes (2,2,0,0).
     */
    public static RectF rotateRectangle(RectF rect, PointF point, float angleInDegrees) {
        PointF rotatePoint;

        if (point == null)
            rotatePoint = new PointF(rect.centerX(), rect.centerY());
        else
            rotatePoint = point;

        PointF topLeft = rotatePoint(new PointF(rect.left, rect.top), rotatePoint, angleInDegrees);
        PointF bottomRight = rotatePoint(new PointF(rect.right, rect.bottom), rotatePoint, angleInDegrees);

        rect.set(topLeft.x , topLeft.y, bottomRight.x, bottomRight.y);
        return rect;
    }

    @Override
    public void draw(Canvas canvas) {

    }

    /**
     * Center point of the drawing, supplied by subclasses.
     */
    public abstract PointF getCenterPoint();


    /**
     * Angle in degrees (0..360) of the vector pointing from the second point to the first one.
     */
    public double getAngle(PointF center, PointF point) {
        // angle in rad
        double a = Math.atan2((double) center.y - point.y, (double) center.x - point.x);

        // angle in degrees
        a = a / Math.PI * 180.0;

        // atan2 gives -180..180. For center (0,0) and point (1,1), atan2(-1,-1) is -135, and
        // adding 360 gives 225, so results lie in [0, 360).
        if (a < 0)
            a += 360;

        return a;
    }

    public void activateRotateMod() {
        rotateModActive = true;
    }

    public void disActivateRotateMod() {
        rotateModActive = false;
    }

    public boolean isInRotateMod() {
        return rotateModActive;
    }

    public void setRotatingNow(boolean nowRotating) {
        rotating = nowRotating;
    }

    public boolean nowRotating() {
        return rotating;
    }

    public void setRotatable(boolean rotatableNew) {
        rotatable = rotatableNew;
    }

    public boolean isRotatable() {
        return rotatable;
    }

    public void setAngle(float newAngle) {
        angle = newAngle;
    }

    public float getAngle() {
        return angle;
    }

    @Override
    public boolean handleTouchBeginEvent(MotionEvent aEvent, PointF aLocation) {
        boolean consume = false;

        if (!isRotatable()) {
            return false;
        }

        if (rotateModActive) {
            // The next pan Began overwrites this zero; the touch is never consumed.
            lastPanX = 0;
        }

        return consume;
    }

    @Override
    public boolean handlePanGesture(TCDPanGesture panGesture) {
        boolean consume = false;

        if(!this.isRotatable())
            return false;

        // Any other gesture state returns false.
        switch (panGesture.GestureState) {
            // Consumes the pan. The start x comes from getMotionEvent, while later deltas use
            // getMotionEvent2.
            case Began: // began
                rotating = true;
                lastPanX = panGesture.getMotionEvent().getX();
                float lastPanY = panGesture.getMotionEvent().getY();

                consume = true;
                break;

            case Changed: // changed
                consume = handlePanGestureChanged(panGesture);
                break;

            case Ended: // ended
                rotating = false;
                break;
        }

        return consume;
    }

    public boolean handlePanGestureChanged(TCDPanGesture panGesture) {
        boolean consume = false;

        if(!this.isRotatable())
            return false;

        // One pixel of horizontal drag is one degree: a 30 px drag left takes angle 10 to -20
        // under DrawingActionRotate, and to 40 under the inverse. With None the angle stays, but
        // lastPanX still advances and the event is consumed.
        switch(rotateEnum) {
            case DrawingActionRotate:
                float panX = panGesture.getMotionEvent2().getX() - lastPanX;

                angle = (angle + panX) % 360;
                break;
            case DrawingActionRotateInverse:
                panX = panGesture.getMotionEvent2().getX() - lastPanX;

                angle = (angle - panX) % 360;
                break;
        }

        lastPanX = panGesture.getMotionEvent2().getX();
        float lastPanY = panGesture.getMotionEvent2().getY();

        consume = true;

        return consume;
    }
}
