/*
 * Series of single-value points that reads each index's value straight from the stored point and
 * takes its date lookups from TCDDataPointsDataSeries.
 */
package com.zentenex.TradingChartDesigner.dataseries;

import com.zentenex.TradingChartDesigner.datapoints.TCDDataPoint;
import com.zentenex.TradingChartDesigner.datapoints.TCDValueDataPoint;

import java.util.ArrayList;

public class TCDValueDataPointsDataSeries extends TCDDataPointsDataSeries<TCDValueDataPoint> {

    public TCDValueDataPointsDataSeries(ArrayList<TCDValueDataPoint> dataPoints, TCDDataSeries masterDataseries) {
        super(dataPoints, masterDataseries);
    }

    public TCDValueDataPointsDataSeries(ArrayList<TCDValueDataPoint> dataPoints)
    {
        super(dataPoints);
    }

    @Override
    public float getValueAtIndex(int index)
    {
        // The Float value is unboxed to the float return type.
        TCDValueDataPoint valueDataPoint = (TCDValueDataPoint)this.getDataPoints().get(index);
        return valueDataPoint.getValue();
    }
}
