/*
 * Computes where 2D lines or segments, given as PointF or double coordinates, meet.
 * lineIntersection treats the points as infinite lines, getInterSectionPoint and its PointF
 * wrapper keep only hits inside both segments, and intersects answers yes or no, counting overlap
 * of collinear segments. The point-returning paths return null when their denominator is exactly
 * zero and a new PointF otherwise.
 */
package com.zentenex.TradingChartDesigner.utils;

import android.graphics.PointF;

public class GeometryUtil {

    public static PointF lineIntersection(PointF p0,PointF p1,PointF p2,PointF p3) {
        // d is the cross determinant of the directions p0-p1 and p2-p3; for p0=(0,0), p1=(2,2),
        // p2=(0,2), p3=(2,0) it is -8.
        float d = (p0.x - p1.x) * (p2.y - p3.y) - (p0.y - p1.y) * (p2.x - p3.x);
        if (d == 0)
        {
            return null;// Lines are parallel or coincident
        }
        else
        {
            // The numerators over d give the meeting point of the infinite lines, here (1,1), even
            // when it lies beyond the given points.
            float x = ((p2.x - p3.x) * (p0.x * p1.y - p0.y * p1.x) - (p0.x - p1.x) * (p2.x * p3.y - p2.y * p3.x)) / d;
            float y = ((p2.y - p3.y) * (p0.x * p1.y - p0.y * p1.x) - (p0.y - p1.y) * (p2.x * p3.y - p2.y * p3.x)) / d;
            return new PointF(x, y);
        }
    }

    // Returns the intersection point of the two segments, or null if they do not intersect.
    public static PointF getInterSectionPoint(double p0_x, double p0_y, double p1_x, double p1_y,
                            double p2_x, double p2_y, double p3_x, double p3_y)
    {
        double s1_x, s1_y, s2_x, s2_y;
        s1_x = p1_x - p0_x;     s1_y = p1_y - p0_y;
        s2_x = p3_x - p2_x;     s2_y = p3_y - p2_y;

        // Zero covers parallel, collinear and zero-length segments alike.
        if (-s2_x * s1_y + s1_x * s2_y == 0)
        {
            return null; // Segments are parallel
        }

        double s, t;
        // t is the fraction along the first segment and s the fraction along the second; the
        // example above gives 0.5 for both.
        s = (-s1_y * (p0_x - p2_x) + s1_x * (p0_y - p2_y)) / (-s2_x * s1_y + s1_x * s2_y);
        t = ( s2_x * (p0_y - p2_y) - s2_y * (p0_x - p2_x)) / (-s2_x * s1_y + s1_x * s2_y);

        if (s >= 0 && s <= 1 && t >= 0 && t <= 1)
        {
            // Collision detected
            return new PointF((float) (p0_x + (t * s1_x)), (float) (p0_y + (t * s1_y)));
        }

        return null; // No collision
    }

    public static PointF getIntersectionPoint(PointF s1, PointF d1, PointF s2, PointF d2){
        // Arguments are the start and end of the first segment, then of the second.
        return getInterSectionPoint(s1.x,s1.y,d1.x,d1.y,s2.x,s2.y,d2.x,d2.y);
    }

    public static boolean intersects(PointF p11, PointF p12, PointF p21, PointF p22) {
        // Each segment becomes a line a*x + b*y = c through its endpoints.
        double a1 = p12.y - p11.y;
        double b1 = p11.x - p12.x;
        double c1 = a1 * p11.x + b1 * p11.y;

        double a2 = p22.y - p21.y;
        double b2 = p21.x - p22.x;
        double c2 = a2 * p21.x + b2 * p21.y;

        double det = a1 * b2 - a2 * b1;
        if (det == 0) {
            double dx = a1 * p21.x + b1 * p21.y; //Determine if lines are colinear
            // Collinear case: the segments' x spans and y spans must both overlap, with inclusive
            // bounds.
            if (dx == c1) {
                return Math.max(Math.min(p11.x, p12.x), Math.min(p21.x, p22.x)) <= Math.min(Math.max(p11.x, p12.x), Math.max(p21.x, p22.x))
                        && Math.max(Math.min(p11.y, p12.y), Math.min(p21.y, p22.y)) <= Math.min(Math.max(p11.y, p12.y), Math.max(p21.y, p22.y));
            } else {
                return false;
            }
        }
        // Cramer's rule gives where the lines cross, and that point must then fall within both
        // segments' bounding boxes, edges included.
        double x = (b2 * c1 - b1 * c2)/det;
        double y = (a1 * c2 - a2 * c1)/det;

        return !(x < Math.min(p11.x, p12.x) || x > Math.max(p11.x, p12.x)
                || y < Math.min(p11.y, p12.y) || y > Math.max(p11.y, p12.y)
                || x < Math.min(p21.x, p22.x) || x > Math.max(p21.x, p22.x)
                || y < Math.min(p21.y, p22.y) || y > Math.max(p21.y, p22.y));
    }
}
