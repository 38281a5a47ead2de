/*
 * Base for a date-indexed chart series. Subclasses supply the count, the date and value at an
 * index, and the index for a date, and every method here is built on those calls. Date lookups set
 * the visible range, give the fractional index of a date and count values before, after and
 * between dates. The visible range then bounds the min/max scan used for scaling.
 * Integer.MAX_VALUE marks "no index" in both the visible indices and the search results.
 */
package com.zentenex.TradingChartDesigner.dataseries;

import com.zentenex.TradingChartDesigner.utils.MinMaxResult;
import com.zentenex.TradingChartDesigner.utils.Range;
import com.zentenex.tasdk.misc.TATimeUtils;

import org.joda.time.DateTime;

public abstract class TCDDataSeries {

    public static final String TCD_OPEN_DATASERIES_SUFIX = ".open";
    public static final String TCD_HIGH_DATASERIES_SUFIX = ".high";
    public static final String TCD_LOW_DATASERIES_SUFIX = ".low";
    public static final String TCD_CLOSE_DATASERIES_SUFIX = ".close";
    public static final String TCD_VOLUME_DATASERIES_SUFIX = ".volume";
    /**
     * Both visible indices start at Integer.MAX_VALUE, meaning nothing is laid out, until
     * layoutWithStartAndEndDates sets them.
     */
    public int firstVisibleIndex;
    public int lastVisibleIndex;
    public TCDDataSeries masterDataSeries;
    public String seriesName;

    /**
     * Nearest indices on each side of a date; a side left at Integer.MAX_VALUE has no index.
     */
    public class SearchIndexResult
    {
        public int LeftIndex;
        public int RightIndex;

        public SearchIndexResult() {
            this.LeftIndex = Integer.MAX_VALUE;
            this.RightIndex = Integer.MAX_VALUE;
        }
    }

    public TCDDataSeries(TCDDataSeries masterDataSeries) {

        this.masterDataSeries = masterDataSeries;
        this.firstVisibleIndex = Integer.MAX_VALUE;
        this.lastVisibleIndex = Integer.MAX_VALUE;
    }

    public void setFirstVisibleIndex(int aFirstVisibleIndex) {
        this.firstVisibleIndex = aFirstVisibleIndex;
    }

    public int getFirstVisibleIndex() {
        return this.firstVisibleIndex;
    }

    public void setLastVisibleIndex(int aLastVisibleIndex) {
        this.lastVisibleIndex = aLastVisibleIndex;
    }

    public int getLastVisibleIndex() {
        return this.lastVisibleIndex;
    }

    public abstract DateTime getDateAtIndex(int index);
    public abstract float getValueAtIndex(int index);
    public abstract int getCount();

    /**
     * Expected to return the index of the point at that date, or else its insertion point, which
     * may equal getCount(). The methods below depend on that.
     */
    public abstract int indexOfValueAtDate(DateTime date);

    public void layoutWithStartAndEndDates(DateTime startDate, DateTime endDate) {

        // without both dates the visible range is left unchanged
        if (startDate != null && endDate != null) {
            int dataSeriesSize = this.getCount();

            int startDateIndex = this.indexOfValueAtDate(startDate);
            int endDateIndex;
            if (startDateIndex >= dataSeriesSize){
                startDateIndex = Integer.MAX_VALUE;
                endDateIndex = startDateIndex;
            }else{
                endDateIndex = this.indexOfValueAtDate(endDate);
                // Stepping back one keeps the point before the start date visible. With dates 10,
                // 20, 30, 40 and a start of 25, the lookup gives 2 and the first visible index
                // becomes 1.
                startDateIndex = startDateIndex > 0 ? startDateIndex - 1 : startDateIndex;

                // An end past the last point looks up as the size, so it is clamped. An end of 50
                // with four points gives 4, which becomes 3.
                if(dataSeriesSize > 0)
                    endDateIndex = Math.min(endDateIndex, dataSeriesSize-1);
            }

            this.setFirstVisibleIndex(startDateIndex);
            this.setLastVisibleIndex(endDateIndex);
        }
    }

    /**
     * Exact matches give their own index and dates between two points give a fractional index.
     * Dates outside the series, or any date in an empty series, give negative or positive
     * infinity.
     */
    public double interpolatedIndexForDate(DateTime searchDate) {
        int dataSeriesSize = this.getCount();
        if (dataSeriesSize == 0)
            return Double.NEGATIVE_INFINITY;
        if(searchDate.compareTo(this.getFirstDate()) < 0)
            return Double.NEGATIVE_INFINITY;
        if(searchDate.compareTo(this.getLastDate()) > 0)
            return Double.POSITIVE_INFINITY;

        int rightIndex = this.indexOfValueAtDate(searchDate);
        if(rightIndex >= dataSeriesSize){
            return Double.POSITIVE_INFINITY;    // searchedDate is ahead of last bar in this series
        }

        DateTime rightIndexDate = this.getDateAtIndex(rightIndex);
        if(searchDate.compareTo(rightIndexDate) == 0){
            return rightIndex;
        }else{
            int leftIndex = rightIndex - 1;
            DateTime leftIndexDate = this.getDateAtIndex(leftIndex);
            // Adds the ratio of the TATimeUtils interval from the left date to the search date
            // over the interval from the left date to the right date.
            return leftIndex + TATimeUtils.TimeIntervalBetweenDates(searchDate, leftIndexDate)/TATimeUtils.TimeIntervalBetweenDates(rightIndexDate,leftIndexDate);
        }
    }

    /**
     * Before the first point only LeftIndex is set, to 0, and after the last point only RightIndex
     * is set, to the size. An exact match puts both sides on the same index.
     */
    public SearchIndexResult nearestLeftAndRightindices(DateTime searchDate) {

        SearchIndexResult result = new SearchIndexResult();
        int dataSeriesSize = this.getCount();
        if (dataSeriesSize == 0)
            return result;
        if(searchDate.compareTo(this.getFirstDate()) < 0){
            result.LeftIndex = 0;
            return result;
        }
        if(searchDate.compareTo(this.getLastDate()) > 0){
            result.RightIndex = dataSeriesSize;
            return result;
        }

        result.RightIndex = this.indexOfValueAtDate(searchDate);
        if(result.RightIndex >= dataSeriesSize){
            return result;    // searchedDate is ahead of last bar in this series
        }

        DateTime rightIndexDate = this.getDateAtIndex(result.RightIndex);
        if(searchDate.compareTo(rightIndexDate) == 0){
            result.LeftIndex = result.RightIndex;
        }else{
            result.LeftIndex = result.RightIndex - 1;
        }

        return result;
    }

    /*
     * Returns the number of values until this specific date.
     */
    public int valuesCountTillDate(DateTime date)
    {
        // Counts values strictly before the date. With dates 10, 20, 30, a date of 25 gives 2 and
        // a date of 20 gives 1.
        int dateIndex = this.indexOfLastValueBefore(date);
        return (dateIndex == Integer.MAX_VALUE) ? 0 : dateIndex + 1;
    }

    /*
     * Returns the number of values after a specific date.
     */
    public int valuesCountAfterDate(DateTime aDate)
    {
        int dateIndex = Integer.MAX_VALUE;
        int dataSeriesSize = this.getCount();
        if (dataSeriesSize != 0) {
            if (aDate.compareTo(this.getFirstDate()) == -1) {
                dateIndex = 0;
            } else if (aDate.compareTo(this.getLastDate()) == -1) {
                dateIndex = this.indexOfValueAtDate(aDate);

                if (dateIndex >= dataSeriesSize) {
                    dateIndex = Integer.MAX_VALUE;
                }
            }
        }
        return (dateIndex == Integer.MAX_VALUE) ? 0 : getCount() - dateIndex;
    }

    /*
     * Returns the number of values between two dates.
     */
    public int valuesCountBeetwenDates(DateTime startDate, DateTime endDate)
    {
        int dataSeriesSize = this.getCount();
        int startIndex = this.indexOfLastValueBefore(startDate);
        int numberOfBards = 0;

        // startIndex is the last index only when the start lies after the last point, so nothing
        // can lie between the dates.
        if (startIndex == dataSeriesSize - 1) {
            return 0;
        }

        int endDateIndex = this.indexOfLastValueBefore(endDate);
        if(endDateIndex == Integer.MAX_VALUE) return 0;

        // With no value before the start, the count is the end index plus 1 when the end reaches
        // the last point or the last date, otherwise plus 2. For dates 10, 20, 30, 40, a start of
        // 5 and an end of 35 give 2 + 2 = 4.
        if(startIndex == Integer.MAX_VALUE)
            numberOfBards = endDateIndex + (((endDateIndex==dataSeriesSize-1) || (endDate.compareTo(this.getLastDate()) == 0))? 1 : 2);
        else
        {
            // Otherwise the count is the index difference, plus 1 unless the end reaches the last
            // point or the last date. A start of 15 and an end of 35 give 2 - 0 + 1 = 3.
            if(endDateIndex == dataSeriesSize - 1)
                numberOfBards = endDateIndex - startIndex;
            else
            {
                if(endDate.compareTo(this.getLastDate()) == 0)
                    numberOfBards = endDateIndex - startIndex;
                else
                    numberOfBards = (endDateIndex - startIndex) + 1;
            }
        }

        return numberOfBards;
    }

    /*
     * Returns the interpolated number of values between two dates.
     */
    public float interpolatedValueCountBetweenDates(DateTime startDate, DateTime endDate)
    {
        // Clamps the span to the series' dates and returns 0 if the span is empty or reversed.
        // Otherwise it subtracts the interpolated indices and adds 1 unless endDate is the last
        // date. For an end on index 2, not the last index, and a start on index 1, the result is
        // 2.
        DateTime firstDate = this.getFirstDate();
        DateTime lastDate = this.getLastDate();

        if (startDate.compareTo(firstDate) < 0) {
            startDate = firstDate;
        }

        // lastDate now holds the clamped end, while endDate keeps the caller's value for the
        // last-date test below.
        if (endDate.compareTo(lastDate) <= 0)
            lastDate = endDate;

        if(startDate.compareTo(lastDate) >= 0)
            return 0;

        double startDateIndex = this.interpolatedIndexForDate(startDate);
        double endDateIndex = this.interpolatedIndexForDate(lastDate);
        float barCount = 0;

        if (endDate.compareTo(this.getLastDate()) == 0)
        {
            barCount = (float)(endDateIndex - startDateIndex);
        } else {
            barCount =  (float) (endDateIndex - startDateIndex + 1.0);
        }

        return barCount;
    }

    public DateTime getFirstDate()
    {
        DateTime date = null;

        int dataSeriesSize = getCount();
        if (dataSeriesSize > 0)
            date = getDateAtIndex(0);

        return date;
    }

    public DateTime getLastDate()
    {
        DateTime date = null;

        if (this.getCount() > 0)
            date = getDateAtIndex(getCount() -1);
        return date;
    }

    public MinMaxResult getVisibleMinMaxValues()
    {
        return this.getMinMaxValues(this.getVisibleRange());
    }

    public float getMinValue()
    {
        Range range = Range.MakeRange(0, this.getCount());
        return this.getMinMaxValues(range).Min;
    }

    public float getMaxValue()
    {
        Range range = Range.MakeRange(0, this.getCount());
        return this.getMinMaxValues(range).Max;
    }

    public float getVisibleMinValue()
    {
        return this.getVisibleMinMaxValues().Min;
    }

    public float getVisibleMaxValue()
    {
        return this.getVisibleMinMaxValues().Max;
    }

    /**
     * Scans range.Length values from range.Location. A location of Integer.MAX_VALUE, or one at or
     * past the count, leaves the result unfilled.
     */
    public MinMaxResult getMinMaxValues(Range range)
    {
        MinMaxResult result = new MinMaxResult();

        int location = range.Location;
        int currentIndex = location;

        int dataSeriesSize = this.getCount();
        if(location != Integer.MAX_VALUE)
        {
            int endIndex = currentIndex + range.Length;
            if(dataSeriesSize > currentIndex)
            {
                result.Min = getValueAtIndex(currentIndex);
                result.Max = result.Min;

                currentIndex++;
                while (currentIndex < endIndex)
                {
                    float currentValue = getValueAtIndex(currentIndex);
                    // Each test checks for NaN first, so a NaN starting value gives way to the
                    // first real one. A NaN current value fails both comparisons and is never
                    // taken.
                    if (Float.isNaN(result.Min) || result.Min > currentValue)
                    {
                        result.Min = currentValue;
                    }

                    if (Float.isNaN(result.Max) || result.Max < currentValue)
                    {
                        result.Max = currentValue;
                    }
                    currentIndex++;
                }
            }
        }
        result.Scaled = !Float.isNaN(result.Min);
        return result;
    }

    /**
     * Checks the suffixes in the order open, high, low, close, volume; a name with none of them
     * counts as close.
     */
    public TCDDataSeriesTypeEnum getDataSeriesType()
    {
        TCDDataSeriesTypeEnum dataseriesType = null;
        if (this.seriesName.endsWith(TCD_OPEN_DATASERIES_SUFIX))
        {
            dataseriesType = TCDDataSeriesTypeEnum.TCDOpenDataseries;
        }
        else if (this.seriesName.endsWith(TCD_HIGH_DATASERIES_SUFIX))
        {
            dataseriesType = TCDDataSeriesTypeEnum.TCDHighDataseries;
        }
        else if (this.seriesName.endsWith(TCD_LOW_DATASERIES_SUFIX))
        {
            dataseriesType = TCDDataSeriesTypeEnum.TCDLowDataseries;
        }
        else if (this.seriesName.endsWith(TCD_CLOSE_DATASERIES_SUFIX))
        {
            dataseriesType = TCDDataSeriesTypeEnum.TCDCloseDataseries;
        }
        else if (this.seriesName.endsWith(TCD_VOLUME_DATASERIES_SUFIX))
        {
            dataseriesType = TCDDataSeriesTypeEnum.TCDVolumeDataseries;
        }
        else
        {
            dataseriesType = TCDDataSeriesTypeEnum.TCDCloseDataseries;
        }

        return dataseriesType;
    }

    public TCDDataSeries getMasterDataSeries()
    {
        return this.masterDataSeries;
    }


    public String getSeriesName() {
        return this.seriesName;
    }

    public void setSerieName(String serieName) {
        this.seriesName = serieName;
    }

    /**
     * Spans the first through the last visible index inclusive: first 2 and last 5 give location 2
     * and length 4. Unset indices keep the location at Integer.MAX_VALUE, which getMinMaxValues
     * treats as empty.
     */
    public Range getVisibleRange()
    {
        return Range.MakeRange(this.getFirstVisibleIndex(), this.getLastVisibleIndex() - this.getFirstVisibleIndex() + 1);
    }

    public void removeAllValues()
    {
        this.lastVisibleIndex = Integer.MAX_VALUE;
        this.firstVisibleIndex = Integer.MAX_VALUE;
    }

    /*
     * Returns the index of the last value before the date, or Integer.MAX_VALUE if there is none.
     */
    public final int indexOfLastValueBefore(DateTime date) {
        int index = Integer.MAX_VALUE;

        if(this.getCount() > 0 && date.compareTo(this.getFirstDate()) == 1) {
            if (date.compareTo(this.getLastDate()) == 1) {
                index = this.getCount() - 1;
            } else {
                // The lookup gives the first point at or after the date, so one step back is the
                // last point strictly before it. An index of 0 means no point lies before the
                // date.
                index = this.indexOfValueAtDate(date);
                if (index == 0) {
                    index = Integer.MAX_VALUE;
                } else {
                    index --;
                }
            }
        }

        return index;
    }

}
