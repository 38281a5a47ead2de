/*
 * Static helpers for hit-testing and geometry in pixel space. Most of the near tests allow a fixed
 * tolerance of TCD_POINT_DEVIATION. The line, triangle and rectangle-edge tests are built on
 * StxPointIsNearLine. Polygons use an even-odd crossing test, and the circle and ellipse tests
 * have their own rules. Angles are in degrees.
 */
package com.zentenex.TradingChartDesigner.core;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class TCDGeometry {

    /**
     * Tolerance in the same units as the coordinates; the comparisons that use it are inclusive.
     */
    public static final float  TCD_POINT_DEVIATION = 20;
    public static final int NOT_FOUND = Integer.MAX_VALUE;

    public static PointF PointWithOffset(PointF point, float dx, float dy) {
        return new PointF(point.x + dx, point.y + dy);
    }

    public static boolean TCDValueIsNearValue(float value, float valueToCompare) {
        float delta = Math.abs(value - valueToCompare);
        return delta <= TCD_POINT_DEVIATION;
    }

    /**
     * Order of the ends does not matter; for example, 105 against 100 and 10 passes, because the
     * upper limit is 120.
     */
    public static boolean StxValueIsBetweenOrNearValues(float value, float valueStart, float valueEnd) {
        float minOfAB = Math.min(valueStart, valueEnd);
        float maxOfAB = Math.max(valueStart, valueEnd);
        return (value >= (minOfAB - TCD_POINT_DEVIATION)) && (value <= (maxOfAB + TCD_POINT_DEVIATION));
    }

    public static boolean StxValueIsBetweenValues(float value, float valueA, float valueB) {
        float minOfAB = Math.min(valueA, valueB);
        float maxOfAB = Math.max(valueA, valueB);
        return (value >= minOfAB) && (value <= maxOfAB);
    }

    public static boolean StxPointIsNearPoint(PointF point, PointF pointToComare) {
        return TCDValueIsNearValue(point.x, pointToComare.x) && TCDValueIsNearValue(point.y, pointToComare.y);
    }

    public static boolean StxPointIsInsideOrNearRectangle(PointF point, PointF rectStart, PointF rectEnd) {
        return StxValueIsBetweenOrNearValues(point.x, rectStart.x, rectEnd.x) && StxValueIsBetweenOrNearValues(point.y, rectStart.y, rectEnd.y);
    }

    public static boolean StxPointIsInsideRectangle(PointF point, PointF rectPoint1, PointF rectPoint2) {
        return StxValueIsBetweenValues(point.x, rectPoint1.x, rectPoint2.x) && StxValueIsBetweenValues(point.y, rectPoint1.y, rectPoint2.y);
    }

    /**
     * Rejects points outside the line's bounding box grown by the tolerance, then measures the
     * distance along one axis.
     */
    public static boolean StxPointIsNearLine(PointF point, PointF lineStart, PointF lineEnd) {

        if(!StxPointIsInsideOrNearRectangle(point, lineStart, lineEnd))  {
            return false;
        }

        // Lines within the tolerance of vertical count as hit once the box test passes, which also
        // avoids dividing by a near-zero run.
        if(Math.abs(lineStart.x - lineEnd.x) <= TCD_POINT_DEVIATION){
            return true;
        }

        double slope = (lineStart.y - lineEnd.y)/ (lineStart.x - lineEnd.x);
        // atan returns -90 to 90, so after abs the angle is 0 to 90.
        double angle = (Math.atan(slope) * 180/Math.PI);
        angle = Math.abs(angle);

        if(Math.abs(angle -90) <= 10 || Math.abs(angle -270) <= 10){
            // For steep lines, within 10 degrees of vertical (slope above about 5.7), the
            // horizontal distance is compared, because the vertical distance grows with the slope.
            float xVal =  (float)((point.y - (lineStart.y - slope * lineStart.x))/slope);

            return TCDValueIsNearValue(xVal, point.x);

        }else{
            // For example, the line (0,0)-(100,50) has slope 0.5, so at point (40,30) the line's y
            // is 20; the gap of 10 is within 20, so it is a hit.
            float yVal = (float)(lineStart.y + slope * (point.x - lineStart.x));
            return TCDValueIsNearValue(yVal, point.y);
        }
    }

    /**
     * Even-odd ray casting with no tolerance band: it returns whether the point lies strictly
     * inside. j trails i and starts at the last vertex, so the closing edge is included, and an
     * empty list gives false.
     */
    public static boolean StxPointIsNearPolligon(PointF point, ArrayList<PointF> polligonPoints) {
        int j = polligonPoints.size() - 1;
        boolean oddNodes = false;

        for (int i = 0; i < polligonPoints.size(); j = i++) {
            // This condition means the edge ends have different y values, so the division below
            // never divides by zero.
            if (polligonPoints.get(i).y < point.y && polligonPoints.get(j).y >= point.y
                    || polligonPoints.get(j).y < point.y && polligonPoints.get(i).y >= point.y) {
                if (polligonPoints.get(i).x + (point.y - polligonPoints.get(i).y) / (polligonPoints.get(j).y - polligonPoints.get(i).y) * (polligonPoints.get(j).x - polligonPoints.get(i).x) < point.x) {
                    oddNodes = !oddNodes;
                }
            }
        }

        return oddNodes;
    }

    /**
     * Tests only the three edges, so a point deep inside the triangle is not a hit.
     */
    public static boolean StxPointIsNearTriangle(PointF point, PointF pointA, PointF pointB, PointF pointC) {
        return StxPointIsNearLine(point, pointA, pointB) ||
                StxPointIsNearLine(point, pointC, pointB) ||
                StxPointIsNearLine(point, pointA, pointC);
    }

    /**
     * Angle of the vector from B to A, normalised to [0, 360); A(0,10) with B(0,0) gives 90.
     */
    public static double StxGetRotateAngle(PointF pointA, PointF pointB) {
        double xA = pointA.x;
        double yA = pointA.y;
        double xB = pointB.x;
        double yB = pointB.y;
        double angle = 0f;

        angle = Math.atan2(yA-yB, xA-xB)/Math.PI * 180;

        return angle < 0 ? angle + 360 : angle;
    }

    /**
     * Standard rotation about center by angle degrees; target (10,0) about (0,0) by 90 becomes
     * (0,10), which appears clockwise on screen when y points down.
     */
    public static PointF StxRotatePoint(PointF target, PointF center, float angle) {
        double point_x = Math.cos(angle*(Math.PI/180)) * (target.x - center.x) - Math.sin(angle*(Math.PI/180)) * (target.y - center.y) + center.x;
        double point_y = Math.cos(angle*(Math.PI/180)) * (target.y - center.y) + Math.sin(angle*(Math.PI/180)) * (target.x - center.x) + center.y;
        return new PointF((float)point_x, (float)point_y);
    }


    /**
     * Orders the corners; the third and fourth RectF arguments are the right and bottom edges, not
     * width and height.
     */
    public static RectF TCDMakeRect(PointF pointA, PointF pointB) {
        float x = Math.min(pointA.x, pointB.x);
        float y = Math.min(pointA.y, pointB.y);
        float w = Math.max(pointA.x, pointB.x);
        float h = Math.max(pointA.y, pointB.y);
        return new RectF(x, y, w, h);
    }

    public static boolean TCDPointIsNearCircle(PointF point, PointF circleLocation, float radius) {
        float dx = point.x - circleLocation.x;
        float dy = point.y - circleLocation.y;

        // A square test with strict bounds: a corner point such as (radius-1, radius-1) from the
        // centre still counts.
        return ((Math.abs(dx) < radius) && (Math.abs(dy) < radius));
    }

    public static boolean TCDPointIsOnCircleBorder(PointF point, PointF circleLocation, float radius) {
        double distance = Math.hypot((point.x - circleLocation.x), (point.y - circleLocation.y));

        // Hit when the distance from the centre is within 20 of the radius.
        return  TCDValueIsNearValue((float)distance, radius);
    }

    public static boolean TCDPointIsNearEllipse(PointF point, PointF ellipseLocation, float radiusX, float radiusY) {

        float a = point.x - ellipseLocation.x;
        float b = point.y - ellipseLocation.y;

        // Normalised ellipse equation; a zero radius makes the term infinite or NaN, so the result
        // is then false.
        return (a * a / (radiusX * radiusX) + b * b / (radiusY * radiusY)) < 1;
    }

    public static boolean TCDPointIsOnEllipseBorder(PointF point, PointF ellipseLocation, float radiusX, float radiusY) {

        float a = point.x - ellipseLocation.x;
        float b = point.y - ellipseLocation.y;
        double ellipseZoneValue = (a * a / (radiusX * radiusX) + b * b / (radiusY * radiusY));

        double TCD_ELLIPSE_MIN = 0.8;
        double TCD_ELLIPSE_MAX = 1.3;

        // The band is relative, not in pixels, so it widens with size; with both radii 100,
        // distances from about 89 to 114 pass.
        return TCD_ELLIPSE_MIN < ellipseZoneValue && ellipseZoneValue < TCD_ELLIPSE_MAX;
    }

    public static float TCDSegmentLength(PointF pointA, PointF pointB) {
        return (float)Math.hypot((pointA.x - pointB.x),(pointA.y - pointB.y));
    }

    public static PointF TCDPointGetMiddlePoint(PointF pointA, PointF pointB) {
        return new PointF((pointA.x + pointB.x)/2, (pointA.y + pointB.y)/2);
    }

    /**
     * Builds all four edges from two opposite corners; points well inside the rectangle are not
     * hits.
     */
    public static boolean TCDPointIsNearRect(PointF point, PointF rectPoint1, PointF rectPoint2) {
        PointF leftTop = rectPoint1;
        PointF rightBottom = rectPoint2;
        PointF leftBottom = new PointF(rectPoint1.x, rectPoint2.y);
        PointF rightTop = new PointF(rectPoint2.x, rectPoint1.y);

        return StxPointIsNearLine(point, leftTop, leftBottom) ||
        StxPointIsNearLine(point, leftBottom, rightBottom) ||
        StxPointIsNearLine(point, rightBottom, rightTop) ||
        StxPointIsNearLine(point, rightTop, leftTop);
    }
}
