/*
 * Computes a performance index over the recordset field at index 1, with no parameters and no
 * checks of its own beyond the base calculation.
 */
package com.zentenex.tasdk.indicators;

import com.zentenex.tasdk.Field;
import com.zentenex.tasdk.Index;

public class TAPerformanceIndex extends TAIndicator {

    public TAPerformanceIndex(int aRecordsCount) {
        super(aRecordsCount);
    }

    @Override
    public void calculate() {
        super.calculate();
        Field field = recordset.getField(recordset.getName(1));
        this.indicator = new Index().Performance(navigator, field, "Indicator");
    }
}
