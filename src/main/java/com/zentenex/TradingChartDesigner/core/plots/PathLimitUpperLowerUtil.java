package com.zentenex.TradingChartDesigner.core.plots;

import android.graphics.Path;
import android.graphics.PointF;

import com.zentenex.TradingChartDesigner.utils.GeometryUtil;

/**
 * Splits one polyline into closed regions on either side of a level line. Each region is closed
 * back onto the level line and stored in pathAbove or pathBelow. Call drawStart once, then
 * drawPath once per later segment, then drawFinish.
 */
public class PathLimitUpperLowerUtil {

    public enum LinePosition {
        BELOW,
        ABOVE,
        NONE
    }

    public PointF startLimitPoint;      // Первая точка линии уровня
    public PointF endLimitPoint;        // Вторая точка линии уровня
    /**
     * Only the first point's y is used here, but intersections are computed against both points.
     */
    public float levelY;            // Y-координата линии уровня (равна startLimitPoint.y)
    public LinePosition linePosition;  // Положение относительно линии уровня: BELOW или ABOVE

    public Path pathAbove = new Path();
    public Path pathBelow = new Path();

    // Промежуточный путь сегмента
    public Path currentPath;
    public PointF intersectionPoint;    // Точка пересечения сегмента с линией уровня

    public PathLimitUpperLowerUtil() {

    }

    public PathLimitUpperLowerUtil(PointF startLimitLinePoint, PointF endLimitLinePoint, LinePosition linePosition) {
        this.startLimitPoint = startLimitLinePoint;
        this.endLimitPoint = endLimitLinePoint;
        this.levelY = startLimitLinePoint.y;
        this.linePosition = linePosition;
    }
    /**
     * Creates its own points at the origin, so levelY is 0 until setLevelLine is called.
     */
    public PathLimitUpperLowerUtil(LinePosition linePosition) {
        this(new PointF(), new PointF(), linePosition);
    }

    /**
     * Установка линии уровня.
     */
    public void setLevelLine(PointF startLimitLinePoint, PointF endLimitLinePoint) {
        this.startLimitPoint = startLimitLinePoint;
        this.endLimitPoint = endLimitLinePoint;
        this.levelY = startLimitLinePoint.y;
    }

    /**
     * Writes into the existing point objects, so points passed to the other overload are changed
     * in place. This needs points supplied by a constructor or setLevelLine first.
     */
    public void setLevelLine(float startLimitLineX, float startLimitLineY, float endLimitLineX, float endLimitLineY) {
        this.startLimitPoint.x = startLimitLineX;
        this.startLimitPoint.y = startLimitLineY;
        this.endLimitPoint.x = endLimitLineX;
        this.endLimitPoint.y = endLimitLineY;

        this.levelY = startLimitPoint.y;
    }

    /**
     * Начало отрисовки: вызывается для первого сегмента pointStart - pointNext.
     */
    public void drawStart(PointF pointStart, PointF pointNext) {
        // Both result paths are reset, so each drawStart discards the previous drawing.
        intersectionPoint = null;
        currentPath = new Path();
        pathAbove.reset();
        pathBelow.reset();

        // A start point exactly on the level counts as ABOVE.
        updateLinePosition(pointStart.y, levelY);

            PointF intersection = computeIntersection(
                    pointStart, pointNext, startLimitPoint, endLimitPoint
            );
            intersectionPoint = intersection;
            if (intersection != null) {

                // Сегмент пересекает линию уровня: путь идёт до точки пересечения
                currentPath.moveTo(pointStart.x, pointStart.y);
                currentPath.lineTo(intersectionPoint.x, intersectionPoint.y);

                // замыкание на линии уровня
                currentPath.lineTo(pointStart.x, levelY);
                // The region is closed and filed under the side of pointStart. intersectionPoint
                // stays set, so the next drawPath opens the following region from it.
                commitPath();

            } else {
                // Пересечения нет: открываем путь от линии уровня
                currentPath.moveTo(pointStart.x, levelY);
                currentPath.lineTo(pointStart.x, pointStart.y);
                currentPath.lineTo(pointNext.x, pointNext.y);
            }

    }

    /**
     * Продолжение отрисовки для очередного сегмента pointStart - pointNext.
     */
    public void drawPath(PointF pointStart, PointF pointNext) {

            // An empty path with a stored crossing means the previous segment was just committed,
            // so a new region starts at that crossing.
            if (currentPath.isEmpty() && intersectionPoint != null) {

                // Начинаем новый путь от предыдущей точки пересечения
                updateLinePosition(pointStart.y, levelY);

                currentPath.moveTo(intersectionPoint.x, intersectionPoint.y);

                // pointStart is the previous segment's end, so this covers the rest of the
                // crossing segment.
                currentPath.lineTo(pointStart.x, pointStart.y);

                    // проверяем пересечение этого сегмента с линией уровня
                    PointF intersection = computeIntersection(
                            pointStart, pointNext, startLimitPoint, endLimitPoint
                    );
                    intersectionPoint = intersection;
                    if (intersection != null) {
                        // замыкаем в точку пересечения
                        currentPath.lineTo(intersection.x, intersection.y);
                        commitPath();

                    } else {
                        // продолжаем обычный сегмент в том же пути
                        currentPath.lineTo(pointNext.x, pointNext.y);
                    }

            } else {

                    PointF intersection = computeIntersection(
                            pointStart, pointNext, startLimitPoint, endLimitPoint
                    );

                    intersectionPoint = intersection;

                    if (intersection != null) {

                        // замыкаем в точку пересечения
                        currentPath.lineTo(intersection.x, intersection.y);
                        commitPath();

                    } else {
                        // продолжаем обычный сегмент в том же пути
                        currentPath.lineTo(pointNext.x, pointNext.y);
                    }

            }

    }

    /**
     * Завершение отрисовки: вызывается для последней точки point.
     */
    public void drawFinish(PointF point) {
        // Определяем положение последней точки относительно уровня
        updateLinePosition(point.y, levelY);

        // Если было пересечение, начинаем путь от точки пересечения
        if (intersectionPoint != null) {
            // A crossing on the last segment left currentPath empty, so the final region starts at
            // that crossing.
            currentPath.moveTo(intersectionPoint.x, intersectionPoint.y);
            currentPath.lineTo(point.x, point.y);
            // The closing edge drops vertically to the level at the last x; close() then returns
            // to the region's start.
            currentPath.lineTo(point.x, levelY);
            commitPath();

        } else {
            // Пересечения не было: доводим путь до последней точки и замыкаем на линии уровня
            currentPath.lineTo(point.x, point.y);
            currentPath.lineTo(point.x, levelY);
            commitPath();
        }

    }

    /**
     * Задаёт положение линии.
     * @param linePosition BELOW, ABOVE или NONE
     */
    public void setLinePosition(LinePosition linePosition) {
        this.linePosition = linePosition;
    }

    /**
     * Возвращает итоговый путь после завершения всех отрисовок.
     */
    public Path getResultPathAbove() {
        return pathAbove;
    }

    public Path getResultPathBelow() {
        return pathBelow;
    }

    public final PointF computeIntersection(PointF a, PointF b, PointF c, PointF d) {
        return GeometryUtil.getInterSectionPoint(
            a.x, a.y, b.x, b.y,
            c.x, c.y, d.x, d.y
        );
    }

    public final void updateLinePosition(float nextY, float level) {
        // Strict comparison: y equal to level gives ABOVE. BELOW means a numerically smaller y.
        this.linePosition = nextY < level
                ? LinePosition.BELOW
                : LinePosition.ABOVE;
    }

    /**
     * Коммитит промежуточный путь в итоговый.
     */
    public final void commitPath() {
        // Empty paths are skipped. close() must come before addPath so the copy is closed, and
        // reset() after it so the object can be reused.
        if (!currentPath.isEmpty()) {
            currentPath.close();
            // ABOVE and NONE both go to pathAbove.
            if(this.linePosition == LinePosition.BELOW) {

                pathBelow.addPath(currentPath);

            } else {
                pathAbove.addPath(currentPath);

            }

            currentPath.reset();
        }
    }
}
