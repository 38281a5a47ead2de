package com.zentenex.tasdk.indicators;

/**
 * STARC Bands indicator.
 */
public class TASTARC extends TAKeltnerChannel {
    /**
     STARC BANDS
     */
    public TASTARC(int aRecordsCount) {
        // Parameters and calculation all come from TAKeltnerChannel unchanged.
        super(aRecordsCount);
    }
}
