/*
 * Keeps chart points in a list ordered by date and answers the index lookups that TCDDataSeries
 * builds on, using a binary search over dates. indexOfValueAtDate returns an exact match or the
 * insertion point. getDataPointAtDate turns that index into a point, or null.
 */
package com.zentenex.TradingChartDesigner.dataseries;

import com.zentenex.TradingChartDesigner.datapoints.TCDDataPoint;
import com.zentenex.TradingChartDesigner.datapoints.TCDValueDataPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.joda.time.DateTime;

public abstract class TCDDataPointsDataSeries<T extends TCDDataPoint> extends TCDDataSeries {

    public ArrayList<T> dataPoints;

    public TCDDataPointsDataSeries(ArrayList<T> dataPoints)
    {
        this(dataPoints, null);
    }

    public TCDDataPointsDataSeries(ArrayList<T> dataPoints, TCDDataSeries masterDataseries)
    {
        super(masterDataseries);
        this.dataPoints = dataPoints;
    }

    public ArrayList<T> getDataPoints() {
        return dataPoints;
    }

    public void setDataPoints(ArrayList<T> dataPoints) {
        this.dataPoints = dataPoints;
    }

    @Override
    public int getCount()
    {
        return this.dataPoints.size();
    }

    @Override
    public DateTime getDateAtIndex(int index)
    {
        return this.dataPoints.get(index).getDate();
    }



    @Override
    public void removeAllValues()
    {
        this.dataPoints.clear();
        super.removeAllValues();
    }

    @Override
    public int indexOfValueAtDate(DateTime date)
    {
        // Only the probe's date is compared, so its NaN value never matters.
        TCDValueDataPoint aDataPoint = new TCDValueDataPoint(date, Float.NaN);

        // The binary search needs dataPoints sorted by ascending date; when several points share a
        // date, any one of them may be found.
        int index = Collections.binarySearch(this.dataPoints, aDataPoint, new Comparator() {
            
            @Override
            public int compare(Object lhs, Object rhs) {
                TCDDataPoint lhsDataPoint = (TCDDataPoint)lhs;
                TCDDataPoint rhsDataPoint = (TCDDataPoint)rhs;

                return lhsDataPoint.getDate().compareTo(rhsDataPoint.getDate());
            }
        });

        // not found: use the insertion point
        if (index < 0)
        {
            // On a miss binarySearch returns -(insertionPoint) - 1. For dates 10, 20, 30, a search
            // for 25 returns -3, which becomes 2, the first later point. A search past the end
            // becomes 3, the list size.
            index = Math.abs(index) - 1;
        }

        return index;
    }

    public T getDataPointAtDate(DateTime date)
    {
        T dataPoint = null;

        int index = this.indexOfValueAtDate(date);

        // An index equal to the size means the date lies after the last point, so null is
        // returned.
        if (index >= 0 && index < this.dataPoints.size())
        {
            dataPoint =  this.dataPoints.get(index);
        }
        return dataPoint;
    }

}
