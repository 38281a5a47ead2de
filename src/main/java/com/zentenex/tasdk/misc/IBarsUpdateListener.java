package com.zentenex.tasdk.misc;

/**
 * Interface for receiving and processing
 * bar update form {@link BarsGenerator}
 */
public interface IBarsUpdateListener {
    /**
     * Called about once a second from the update thread, always with the same bar instance.
     */
    void onBarsUpdate(TABar aBar);
}
