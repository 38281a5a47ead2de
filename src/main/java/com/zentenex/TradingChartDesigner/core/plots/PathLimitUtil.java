package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Path;
import android.graphics.PointF;

import com.zentenex.TradingChartDesigner.utils.GeometryUtil;

/**
 * Utility class for building a single Path consisting of multiple segments,
 * clipped to a user-defined limit line (level line) and maintaining the
 * segment's positional context (above or below the level line).
 * <p>
 * Usage:
 * <pre>
 *   PathLimitUtil util = new PathLimitUtil( startLimit, endLimit, LinePosition.BELOW);
 *   // ... in draw callback:
 *   util.drawStart(firstPoint, secondPoint);
 *   util.drawPath(prevPoint, currentPoint);
 *   util.drawFinish(lastPoint);
 *   Path resultPath = util.getResultPath();
 * </pre>
 */
public class PathLimitUtil {

    /**
     * Defines whether the subsequent segment is above or below the level line.
     */
    public enum LinePosition {
        BELOW,
        ABOVE
    }

    // The single combined path to be filled and returned.
    public Path resultPath = new Path();

    // Intermediate path segment for clipping logic.
    public Path currentPath;

    // The limit/level line defined by two points.
    public PointF startLimitPoint;      // First point of the level line
    public PointF endLimitPoint;        // Second point of the level line
    public float levelY;            // Y-coordinate of the level line (equals startLimitPoint.y)
    public LinePosition linePosition;  // Position for next-segment context: BELOW or ABOVE

    /**
     * Cleared only by drawFinish; drawStart does not reset it.
     */
    public PointF intersectionPoint;    // Intersection point with the level line

    public PathLimitUtil() {

    }

    /**
     * Creates the utility with the given level line and line position.
     */
    public PathLimitUtil(PointF startLimitLinePoint, PointF endLimitLinePoint, LinePosition linePosition) {
        this.startLimitPoint = startLimitLinePoint;
        this.endLimitPoint = endLimitLinePoint;
        this.levelY = startLimitLinePoint.y;
        this.linePosition = linePosition;
    }

    /**
     * Creates its own points at the origin, so levelY is 0 until setLevelLine is called.
     */
    public PathLimitUtil(LinePosition linePosition) {
        this(new PointF(), new PointF(), linePosition);
    }

    /**
     * Sets the level line; updates levelY.
     */
    public void setLevelLine(PointF startLimitLinePoint, PointF endLimitLinePoint) {
        this.startLimitPoint = startLimitLinePoint;
        this.endLimitPoint = endLimitLinePoint;
        this.levelY = startLimitLinePoint.y;
    }

    /**
     * Writes into the existing point objects, so points given earlier by reference are changed.
     * This needs points from a constructor or setLevelLine.
     */
    public void setLevelLine(float startLimitLineX, float startLimitLineY, float endLimitLineX, float endLimitLineY) {
        this.startLimitPoint.x = startLimitLineX;
        this.startLimitPoint.y = startLimitLineY;
        this.endLimitPoint.x = endLimitLineX;
        this.endLimitPoint.y = endLimitLineY;

        this.levelY = startLimitPoint.y;
    }

    /**
     * Starts building the path at the first point.
     */
    public void drawStart(PointF pointStart, PointF pointNext) {
        // resultPath is not reset, so successive drawings accumulate in it unless setResultPath
        // replaces it.
        currentPath = new Path();

        // Both points are on the kept side: open a region from the level below the start point.
        if(isBothBeyondLevel(pointStart, pointNext)) {
            currentPath.moveTo(pointStart.x, levelY);
            currentPath.lineTo(pointStart.x, pointStart.y);
            currentPath.lineTo(pointNext.x, pointNext.y);

        } else if(crossesLevel(pointStart, pointNext, levelY)) {

            intersectionPoint = computeIntersection(
                    pointStart, pointNext
            );
            // The start is on the kept side, so the region runs from the level through the start
            // up to the crossing. Otherwise the region starts at the crossing.
            if(isSegmentMovingAway(pointStart, pointNext)) {
                currentPath.moveTo(pointStart.x, levelY);
                currentPath.lineTo(pointStart.x, pointStart.y);

                currentPath.lineTo(intersectionPoint.x, intersectionPoint.y);
                commitPath();

            } else {
                currentPath.moveTo(intersectionPoint.x, intersectionPoint.y);
                currentPath.lineTo(pointNext.x, pointNext.y);
            }

        } else if(isStartOnLevelEndBeyond(pointStart, pointNext)) {
            currentPath.moveTo(pointStart.x, pointStart.y);
            currentPath.lineTo(pointNext.x, pointNext.y);

        } else if(isStartBeyondEndOnLevel(pointStart, pointNext)) {
            currentPath.moveTo(pointStart.x, levelY);
            currentPath.lineTo(pointStart.x, pointStart.y);
            currentPath.lineTo(pointNext.x, pointNext.y);

            // The segment ends on the level, so the region is complete at once.
            commitPath();

        }
    }

    /**
     * Processes the middle point and appends segments to the path,
     * clipping when crossing the level line.
     */
    public void drawPath(PointF pointStart, PointF pointNext) {

        if (isBothBeyondLevel(pointStart, pointNext)) {
            currentPath.lineTo(pointNext.x, pointNext.y);

        } else if(isStartBeyondEndOnLevel(pointStart, pointNext)) {
            currentPath.lineTo(pointNext.x, pointNext.y);
            commitPath();


        } else if(isStartOnLevelEndBeyond(pointStart, pointNext)) {

            // moveTo starts a new contour at the level point.
            currentPath.moveTo(pointStart.x, pointStart.y);
            currentPath.lineTo(pointNext.x, pointNext.y);

        } else if(crossesLevel(pointStart, pointNext, levelY)) {

            intersectionPoint = computeIntersection(
                    pointStart, pointNext
            );

            if(isSegmentMovingAway(pointStart, pointNext)) {

                // Leaving the kept side: end at the crossing and commit. close() returns to the
                // region's start.
                currentPath.lineTo(intersectionPoint.x, intersectionPoint.y);
                commitPath();

            } else {
                // Entering the kept side: begin a new contour at the crossing.
                currentPath.moveTo(intersectionPoint.x, intersectionPoint.y);
                currentPath.lineTo(pointNext.x, pointNext.y);
            }

        }

    }

    /**
     * Completes the path at the last point,
     * closing it back to the level line if the last point is beyond it.
     */
    public void drawFinish(PointF pointLast) {

        // Closes only when the last point is strictly on the kept side. Otherwise currentPath
        // keeps its uncommitted content.
        if(!currentPath.isEmpty()) {
            boolean canClose;
            if(this.linePosition == LinePosition.BELOW) {
                canClose = pointLast.y < levelY;
            } else {
                canClose = pointLast.y > levelY;
            }

            if (canClose) {
                currentPath.lineTo(pointLast.x, levelY);
                commitPath();
            }
        }

        // Cleared so the next drawing does not see this drawing's crossing.
        intersectionPoint = null;
    }

    /**
     * Later commits add into the given path object.
     */
    public void setResultPath(Path path) {
        this.resultPath = path;
    }
    /**
     * Returns the combined path after all segments and closings.
     */
    public Path getResultPath() {
        return resultPath;
    }

    // --- Helpers ---

    public final boolean isBothBeyondLevel(PointF p0, PointF p1) {

        boolean result;
        if(this.linePosition == LinePosition.BELOW) {
            result = p0.y < levelY && p1.y < levelY;
            return result;
        } else {
            result = p0.y > levelY && p1.y > levelY;
            return result;
        }

    }

    /**
     * True when y moves toward the other side of the level. For BELOW that means increasing y.
     */
    public final boolean isSegmentMovingAway(PointF p0, PointF p1) {

        boolean result = false;
        if(this.linePosition == LinePosition.BELOW) {
            result = p0.y < p1.y;
        } else {
            result = p0.y > p1.y;
        }
        return  result;
    }

    public final boolean isStartOnLevelEndBeyond(PointF p0, PointF p1) {

        if(this.linePosition == LinePosition.BELOW) {
            return p0.y == levelY && p1.y < levelY;
        } else {
            return p0.y == levelY && p1.y > levelY;
        }

    }

    public final boolean isStartBeyondEndOnLevel(PointF p0, PointF p1) {

        if(this.linePosition == LinePosition.BELOW) {
            return (p0.y < levelY && p1.y == levelY);
        } else {
            return (p0.y > levelY && p1.y == levelY);
        }

    }

    /**
     * Computes the intersection of segment p0→p1 with the level line.
     */
    public final PointF computeIntersection(PointF p0, PointF p1) {

        return GeometryUtil.getInterSectionPoint(
                p0.x, p0.y, p1.x, p1.y,
                startLimitPoint.x, startLimitPoint.y, endLimitPoint.x, endLimitPoint.y
        );
    }

    /**
     * Returns true if the segment p0→p1 crosses the given level.
     */
    public final boolean crossesLevel(PointF p0, PointF p1, float targetLevel) {

        // Strict on both ends, so a point exactly on the level never counts as a crossing. For
        // example, with level 100, y values 90→110 cross, but 100→110 do not.
        return (p0.y > targetLevel && p1.y < targetLevel)
                || (p0.y < targetLevel && p1.y > targetLevel);
    }

    /**
     * Commits currentPath into resultPath.
     */
    public final void commitPath() {
        if (!currentPath.isEmpty()) {
            currentPath.close();
            resultPath.addPath(currentPath);
            currentPath.reset();
        }
    }
}
