/*
 * Feeds MotionEvents straight to the chart's onTouchEvent, as fingers would give them, and
 * advances Robolectric's paused main looper so that posted work and gesture timeouts run. Taps,
 * double taps, drags and two-finger pinches are sequences of down, move and up events that share
 * one down time. Drags and pinches draw a frame after each move. Every gesture ends with 400 ms of
 * idle time, so its delayed callbacks have run before the caller inspects the chart.
 */
package com.zentenex.TradingChartDesigner;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.example.ExampleChart;

import java.time.Duration;

/** Touches sent through the view as fingers give them, with the main looper run between. */
final class Touches {

    static void idle(long millis) {
        // idleFor moves the looper clock forward and runs each main-looper task that falls due in
        // that span. SystemClock.uptimeMillis moves with it, which keeps later event times
        // increasing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Draws a frame, as the host does after the view invalidates itself. */
    static void frame(TradingChartDesignerView chart) {
        // A width of zero means the view has never been laid out, so there is no size to draw at
        // yet.
        if (chart.getWidth() > 0) {
            ExampleChart.draw(chart, chart.getWidth(), chart.getHeight());
        }
    }

    static void touch(TradingChartDesignerView chart, int action, float x, float y, long downTime) {
        // The gesture's down time is paired with the current uptime as the event time. The event
        // is recycled right after dispatch, so the view must not hold on to it.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        chart.onTouchEvent(event);
        event.recycle();
    }

    static void tap(TradingChartDesignerView chart, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(chart, MotionEvent.ACTION_DOWN, x, y, down);
        touch(chart, MotionEvent.ACTION_UP, x, y, down);
        idle(400);
    }

    static void doubleTap(TradingChartDesignerView chart, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(chart, MotionEvent.ACTION_DOWN, x, y, down);
        touch(chart, MotionEvent.ACTION_UP, x, y, down);
        // 100 ms between the taps keeps them inside the platform's default double-tap timeout of
        // 300 ms.
        idle(100);
        down = SystemClock.uptimeMillis();
        touch(chart, MotionEvent.ACTION_DOWN, x, y, down);
        touch(chart, MotionEvent.ACTION_UP, x, y, down);
        idle(400);
    }

    static void drag(TradingChartDesignerView chart, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        touch(chart, MotionEvent.ACTION_DOWN, fromX, fromY, down);
        for (int step = 1; step <= 5; step++) {
            idle(20);
            // Five evenly spaced moves; for example, dragging from x 100 to 200 moves through 120,
            // 140, 160, 180 and 200.
            touch(chart, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5, fromY + (toY - fromY) * step / 5, down);
            frame(chart);
        }
        touch(chart, MotionEvent.ACTION_UP, toX, toY, down);
        idle(400);
    }

    /**
     * Two finger pointers with ids 0 and 1 at x minus half and x plus half, on the same y.
     */
    static MotionEvent pointers(long down, int action, float x, float y, float half) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + (i == 0 ? -half : half);
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Arguments after the coordinates are meta state 0, button state 0, precisions 1 and 1,
        // then device, edge flags, source and flags all 0.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers around (x, y) moving from fromHalf to toHalf apart from the middle. */
    static void pinch(TradingChartDesignerView chart, float x, float y, float fromHalf, float toHalf) {
        long down = SystemClock.uptimeMillis();
        touch(chart, MotionEvent.ACTION_DOWN, x - fromHalf, y, down);
        // Puts pointer index 1 into the action's index bits, so that the pointer-down and
        // pointer-up actions refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        chart.onTouchEvent(pointers(down, MotionEvent.ACTION_POINTER_DOWN | second, x, y, fromHalf));
        for (int step = 1; step <= 6; step++) {
            idle(20);
            // The half spacing is interpolated over six steps; for example, from 50 to 150 it goes
            // through about 66.7, 83.3, 100, 116.7, 133.3 and 150.
            chart.onTouchEvent(pointers(down, MotionEvent.ACTION_MOVE, x, y, fromHalf + (toHalf - fromHalf) * step / 6));
            frame(chart);
        }
        chart.onTouchEvent(pointers(down, MotionEvent.ACTION_POINTER_UP | second, x, y, toHalf));
        // The second finger is lifted first, then the first finger goes up at its final left
        // position.
        touch(chart, MotionEvent.ACTION_UP, x - toHalf, y, down);
        idle(400);
    }
}
