/*
 * Pools PointF objects; borrow on an empty queue falls back to createExpensiveObject, which logs
 * each allocation.
 */
package com.zentenex.TradingChartDesigner.pools;

import android.graphics.PointF;
import android.util.Log;

public class PointFPool extends TCDObjectPool<PointF> {

    public static final String TAG = "PointFPool";

    /**
     * A zero or negative size leaves the queue empty.
     */
    public PointFPool(final int initialPoolSize) {
        for (int i = 0; i < initialPoolSize; i++) {
            this.giveBack(new PointF());
        }
    }

    @Override
    public PointF createExpensiveObject() {
        Log.i(TAG, "Create new PointF");
        return new PointF();
    }
}
