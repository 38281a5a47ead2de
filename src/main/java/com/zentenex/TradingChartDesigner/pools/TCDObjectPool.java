/*
 * Keeps idle objects in a thread-safe FIFO queue; borrow reuses the oldest one or has the subclass
 * build a new one.
 */
package com.zentenex.TradingChartDesigner.pools;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class TCDObjectPool<T> {

    public final Queue<T> queue = new ConcurrentLinkedQueue<T>();

    public abstract T createExpensiveObject();

    public T borrow() {
        T object = queue.poll();
        if (object == null) {
            return createExpensiveObject();
        } else {
            return object;
        }
    }

    public void giveBack(T object) {
        // ConcurrentLinkedQueue rejects null, so giveBack(null) throws NullPointerException.
        queue.offer(object);
    }
}
