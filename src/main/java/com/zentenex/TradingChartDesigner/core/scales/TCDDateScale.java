package com.zentenex.TradingChartDesigner.core.scales;

import android.graphics.RectF;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.utils.TCDPadding;
import com.zentenex.tasdk.misc.TAPeriodicityEnum;
import com.zentenex.tasdk.misc.TATimeFrame;
import com.zentenex.tasdk.misc.TATimeUtils;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class TCDDateScale {

    /// Keys that makes the date scale JSON representation.
    public static final String TCDDATESCALE_FIRST_VISIBLE_DATE_KEY         = "first_vis_date";
    public static final String TCDDATESCALE_LAST_VISIBLE_DATE_KEY          = "last_vis_date";
    public static final String TCDDATESCALE_FIRST_VISIBLE_IDX_KEY          = "first_vis_idx";
    public static final String TCDDATESCALE_LAST_VISIBLE_IDX_KEY           = "last_vis_idx";
    public static final String TCDDATESCALE_TIMEFRAME_KEY                  = "time_frame";
    public static final String TCDDATESCALE_MIN_VIS_TIME_INTERVAL_KEY      = "min_vis_time_interval";
    public static final String TCDDATESCALE_MAX_VIS_TIME_INTERVAL_KEY      = "max_vis_time_interval";
    public static final String TCDDATESCALE_MIN_DATE_KEY                   = "min_date";
    public static final String TCDDATESCALE_MAX_DATE_KEY                   = "max_date";


    public static final float DateScaleDefaultTimeInterval = 60f;

    // The chart
    public TradingChartDesignerView chart;

    public final RectF frame = new RectF();

    /// The timeframe.
    public TATimeFrame timeFrame = TATimeFrame.createWithInterval(1, TAPeriodicityEnum.TAPeriodicityDay);

    /// First date
    public DateTime firstVisibleDate;
    public int firstVisibleIdx;
    /// Last date
    public DateTime lastVisibleDate;
    public int lastVisibleIdx;

    // Internal flag used to decide if we should autoscale the chart
    public boolean autoScale = false;

    // Minimum visible time interval, in seconds
    public float minVisibleTimeInterval = Float.NaN;
    // Maximum visible time interval, in seconds
    public float maxVisibleTimeInterval = Float.NaN;

    // The minimum date
    public DateTime minDate;

    // The maximum date
    public DateTime maxDate;

    public double columnWidth;
    public double firstDataX;
    public double lastDataX;

    public TCDDateScale(TradingChartDesignerView chart) {
        this.chart = chart;
    }

    /**
     * The visible dates and the timeframe are required, and a missing key throws JSONException.
     * Dates are epoch milliseconds. When the first index key is present, the last index key must
     * be present too.
     */
    public TCDDateScale(TradingChartDesignerView chart, JSONObject obj) throws JSONException {
        this(chart);

        firstVisibleDate = new DateTime(obj.getLong(TCDDATESCALE_FIRST_VISIBLE_DATE_KEY));
        lastVisibleDate = new DateTime(obj.getLong(TCDDATESCALE_LAST_VISIBLE_DATE_KEY));
        if (obj.has(TCDDATESCALE_FIRST_VISIBLE_IDX_KEY)) {
            firstVisibleIdx = obj.getInt(TCDDATESCALE_FIRST_VISIBLE_IDX_KEY);
            lastVisibleIdx = obj.getInt(TCDDATESCALE_LAST_VISIBLE_IDX_KEY);
        }
        if (obj.has(TCDDATESCALE_MAX_DATE_KEY)) {
            maxDate = new DateTime(obj.getLong(TCDDATESCALE_MAX_DATE_KEY));
        }
        if (obj.has(TCDDATESCALE_MIN_DATE_KEY)) {
            minDate = new DateTime(obj.getLong(TCDDATESCALE_MIN_DATE_KEY));
        }
        if (obj.has(TCDDATESCALE_MAX_VIS_TIME_INTERVAL_KEY)) {
            maxVisibleTimeInterval = (float) obj.getDouble(TCDDATESCALE_MAX_VIS_TIME_INTERVAL_KEY);
        }
        if (obj.has(TCDDATESCALE_MIN_VIS_TIME_INTERVAL_KEY)) {
            minVisibleTimeInterval = (float) obj.getDouble(TCDDATESCALE_MIN_VIS_TIME_INTERVAL_KEY);
        }
        timeFrame = new TATimeFrame(obj.getJSONObject(TCDDATESCALE_TIMEFRAME_KEY));
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();

        obj.put(TCDDATESCALE_TIMEFRAME_KEY, timeFrame.toJSONObject());
        if (firstVisibleDate != null) {
            obj.put(TCDDATESCALE_FIRST_VISIBLE_DATE_KEY, firstVisibleDate.getMillis());
        }
        if (lastVisibleDate != null) {
            obj.put(TCDDATESCALE_LAST_VISIBLE_DATE_KEY, lastVisibleDate.getMillis());
        }
        // Indices are read from the first master series, not from the
        // firstVisibleIdx/lastVisibleIdx fields.
        if (getChart().getMasterDataSeries().size() > 0) {
            TCDDataSeries serie = getChart().getMasterDataSeries().get(0);
            obj.put(TCDDATESCALE_FIRST_VISIBLE_IDX_KEY, serie.getFirstVisibleIndex());
            obj.put(TCDDATESCALE_LAST_VISIBLE_IDX_KEY, serie.getLastVisibleIndex());
        }

        if (maxDate != null) {
            obj.put(TCDDATESCALE_MAX_DATE_KEY, maxDate.getMillis());
        }
        if (minDate != null) {
            obj.put(TCDDATESCALE_MIN_DATE_KEY, minDate.getMillis());
        }
        // NaN means no limit, so the key is written only when a limit is set.
        if (!Float.isNaN(maxVisibleTimeInterval)) {
            obj.put(TCDDATESCALE_MAX_VIS_TIME_INTERVAL_KEY, maxVisibleTimeInterval);
        }
        if (!Float.isNaN(minVisibleTimeInterval)) {
            obj.put(TCDDATESCALE_MIN_VIS_TIME_INTERVAL_KEY, minVisibleTimeInterval);
        }

        return obj;
    }

    public TradingChartDesignerView getChart() {
        return chart;
    }

    public void setChart(TradingChartDesignerView chart) {
        this.chart = chart;
    }

    /**
     * Only the horizontal extent of the frame is kept; top and bottom are always 0.
     */
    public void layout() {
        RectF frame = chart.getFrameWithoutYScale();
        this.frame.set(frame.left, 0, frame.right, 0);

        // autoscale reads columnWidth and firstDataX, so calculateParams runs first on the reset
        // dates. Exceptions are printed and swallowed, and the flag is cleared either way, so each
        // request autoscales at most once.
        if (autoScale) {
            resetVisibleDatesToData();
            calculateParams();
            try {
                autoscale();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            autoScale = false;
        }

        calculateParams();
    }

    /**
     * Converts the visible date range into pixel geometry. columnWidth is the width of one data
     * point, and firstDataX/lastDataX are the x positions of the series' first and last records.
     * These can lie outside the frame when the series extends past the visible range.
     */
    public void calculateParams() {
        TCDDataSeries serie1 = chart.getMasterDataSerie();
        if (serie1 != null) {
            TCDDataSeries serie = chart.getMasterDataSerie();
            serie.layoutWithStartAndEndDates(firstVisibleDate, lastVisibleDate);
            RectF frame = this.frame;

            // With no records, columns come from the visible time span alone. For example, a
            // one-day span on an hourly timeframe gives 24 columns, so a 480 px frame gives a
            // columnWidth of 20.
            if (serie.getCount() == 0) {
                double visibleDataPointQuantity = TATimeUtils.TimeIntervalBetweenDates(getLastVisibleDate(), getFirstVisibleDate()) / timeFrame.getSeconds();
                columnWidth = frame.width() / visibleDataPointQuantity;
                firstDataX = 0;
                lastDataX = 0;
            } else {
                // 1. Calculate left padding
                int comparison = getFirstVisibleDate().compareTo(serie.getFirstDate());
                double leftPadding;

                if (comparison < 0) {
                    /*  First visible date is before first serie record date, so it should be calculated
                        as number of timeFrame intervals between these dates. Doesn't include first interval. */
                    leftPadding = TATimeUtils.TimeIntervalBetweenDates(serie.getFirstDate(), getFirstVisibleDate()) / getTimeFrame().getSeconds();
                } else if (comparison > 0) {
                    /* First visible date is after first serie record date, so we can use number of 
                        records between these dates to get information we want.  */
                    double numberOfRecordsBetween = serie.interpolatedIndexForDate(getFirstVisibleDate());
                    // The code treats an infinite index as a date outside the series. The whole
                    // series length is then counted, plus whole timeframe intervals past its last
                    // date.
                    if (Double.isInfinite(numberOfRecordsBetween)) {
                        // Can't get fractional number of records between, so it is calculated
                        // as serie length plus number of timeFrame intervals between first visible date and serie last date.
                        int count = serie.getCount();
                        if (count > 0) {
                            // Uses the last index rather than the count, since n records span n -
                            // 1 gaps.
                            --count;
                        }
                        numberOfRecordsBetween = (double) count + TATimeUtils.TimeIntervalBetweenDates(getFirstVisibleDate(), serie.getLastDate()) / getTimeFrame().getSeconds();
                    }
                    // Negative because the first record sits left of the frame. firstDataX then
                    // lands that many columns before frame.left.
                    leftPadding = numberOfRecordsBetween * -1;
                } else {
                    leftPadding = 0;
                }

                double leftDateGap = 0;
                DateTime dataSerieStartDate = serie.getFirstDate();
                if (getFirstVisibleDate().compareTo(dataSerieStartDate) == -1) {
                    // FirstVisibleDate is before dataSerieStartDate, so the time period between dataSerieStartDate and firstVisibleDate is counted as additional columns.
                    DateTime earliestDate = (dataSerieStartDate.compareTo(getLastVisibleDate()) == -1) ? dataSerieStartDate : getLastVisibleDate();
                    leftDateGap = TATimeUtils.TimeIntervalBetweenDates(earliestDate, getFirstVisibleDate()) / getTimeFrame().getSeconds();
                }

                // 2. Calculate right padding
                comparison = getLastVisibleDate().compareTo(serie.getLastDate());
                double rightPadding;
                if (comparison < 0) {
                    double numberOfRecordsBetween = serie.interpolatedIndexForDate(getLastVisibleDate());
                    if (Double.isInfinite(numberOfRecordsBetween)) {
                        // Can't get fractional number of records between, so it is calculated
                        // as serie length plus number of timeFrame intervals between serie first date and last visible date.
                        int count = serie.getCount();
                        if (count > 0) {
                            --count;
                        }
                        numberOfRecordsBetween = (double) count + TATimeUtils.TimeIntervalBetweenDates(serie.getFirstDate(), getLastVisibleDate()) / getTimeFrame().getSeconds();
                    }
                    rightPadding = numberOfRecordsBetween * -1;
                } else if (comparison > 0) {
                    // LastVisibleDate is later than last serie record date,
                    // so right padding can be calculated using number of timeFrame intervals between these dates.
                    rightPadding = (double) TATimeUtils.TimeIntervalBetweenDates(getLastVisibleDate(), serie.getLastDate()) / getTimeFrame().getSeconds();
                } else {
                    rightPadding = 0;
                }

                // Check if there is a gap between last serie data date and last visible date.
                double rightDateGap = 0;
                DateTime dataSerieEndDate = serie.getLastDate();
                if (getLastVisibleDate().compareTo(dataSerieEndDate) == 1) {
                    // LastVisibleDate is later than dataSerieEndDate, so the time period between dataSerieEndDate and lastVisibleDate is counted as additional columns.
                    DateTime earliestDate;
                    if (getFirstVisibleDate().compareTo(dataSerieEndDate) == -1) {
                        earliestDate = dataSerieEndDate;
                    } else {
                        earliestDate = getFirstVisibleDate();
                    }
                    rightDateGap = TATimeUtils.TimeIntervalBetweenDates(getLastVisibleDate(), earliestDate) / getTimeFrame().getSeconds();
                }

                // 3. Calculate visible data points quantity.
                float visibleDataPointQuantity = serie.interpolatedValueCountBetweenDates(getFirstVisibleDate(), getLastVisibleDate());
                // n visible points are n - 1 column gaps apart, so one is dropped before dividing
                // the frame width.
                if (visibleDataPointQuantity >= 1) {
                    visibleDataPointQuantity--;
                }

                // 4. Calculate each column (data point) width.
                columnWidth = frame.width() / Math.max(leftDateGap + visibleDataPointQuantity + rightDateGap, 1);

                // Update first and last data point x.
                firstDataX = frame.left + leftPadding * columnWidth;
                lastDataX = frame.right - rightPadding * columnWidth;
            }
        }
    }

    /**
     * Widens the visible range so the smallest left and right panel paddings, plus one extra
     * column, fall outside the data. With no panels both paddings stay infinite and nothing
     * changes.
     */
    public void autoscale() throws Exception {
        // We get the minimum horizontal margins found from all the charts
        float finalLeftPadding = Float.POSITIVE_INFINITY;
        float finalRightPadding = Float.POSITIVE_INFINITY;

        for (TCDChartPanel panel: chart.getChartPanels().getPanels()) {
            TCDPadding padding = panel.getPadding();
            finalLeftPadding = finalLeftPadding > padding.Left ? padding.Left : finalLeftPadding;
            finalRightPadding = finalRightPadding > padding.Rigth ? padding.Rigth : finalRightPadding;
        }

        if (!Float.isInfinite(finalLeftPadding) && (finalLeftPadding > 0 || finalRightPadding > 0)) {
            if (finalLeftPadding > 0) {
                setFirstVisibleDate(getDateAtXPoint((float)(frame.left - finalLeftPadding - columnWidth)));
            }
            if (finalRightPadding > 0) {
                setLastVisibleDate(getDateAtXPoint((float)(frame.right + finalRightPadding + columnWidth)));
            }
        }
    }

    /**
     * Columns are always equal width, which is why getWidthOfColumnAtIndex ignores its index.
     */
    public boolean hasMonoSpacedColumns() {
        return true;
    }

    public double getWidthOfColumnAtIndex(int index) {
        return columnWidth;
    }

    /**
     * This method compares firstVisibleDate and lastVisibleDate to deduce if the date range is empty or not.
     *
     * @return true if the date range is empty
     */
    public boolean isVisibleRangeEmpty() {
        // Also true when both dates are equal, since only first before last counts as a non-empty
        // range.
        return getFirstVisibleDate().compareTo(getLastVisibleDate()) != -1;
    }

    public RectF getFrame() {
        return frame;
    }

    public DateTime getLastVisibleDate() {
        return lastVisibleDate;
    }

    public void setLastVisibleDate(DateTime lastVisibleDate) {
        this.lastVisibleDate = lastVisibleDate;
    }

    public DateTime getFirstVisibleDate() {
        return firstVisibleDate;
    }

    public void setFirstVisibleDate(DateTime firstVisibleDate) {
        this.firstVisibleDate = firstVisibleDate;
    }

    public TATimeFrame getTimeFrame() {
        return timeFrame;
    }

    public void setTimeFrame(TATimeFrame timeFrame) {
        this.timeFrame = timeFrame;
    }

    public void setAutoScale(boolean _autoScale) {
        autoScale = _autoScale;
    }

    /**
     * Requires at least one master series. Inside the series, x is linear in the interpolated
     * index; for example, index 2.5 with firstDataX 40 and a width of 10 gives 65. Outside it, x
     * is extrapolated from the frame edge of the nearer visible date.
     */
    public float getXPointAtDate(DateTime date) {

        TCDDataSeries mainSerie = getChart().getMasterDataSeries().get(0);

        double dataSerieIndex = mainSerie.interpolatedIndexForDate(date);
        float x;
        if (Double.isInfinite(dataSerieIndex)) {
            if (dataSerieIndex < 0) {
                x = ((float) (frame.left +
                        TATimeUtils.TimeIntervalBetweenDates(date, firstVisibleDate) /
                                timeFrame.getSeconds() * columnWidth));
            } else {
                x = ((float) (frame.right +
                        TATimeUtils.TimeIntervalBetweenDates(date, lastVisibleDate) /
                                timeFrame.getSeconds() * columnWidth));
            }
        } else {
            x = (float) (firstDataX + dataSerieIndex * columnWidth);
        }

        return x;
    }

    public float getXLocationOfDataPointAtIndex(int index) {
        return (float) (firstDataX + index * columnWidth);
    }

    /**
     * Snaps x to the nearest record, allowing half a column on either side of the data.
     * Integer.MAX_VALUE means no record. For example, firstDataX 100, columnWidth 10 and x 114
     * give index 1.
     */
    public int getIndexOfDataPointAtXLocation(float x, TCDDataSeries dataSerie) {
        if (x < firstDataX - columnWidth / 2.0) {
            // Missing by more than half a column width
            return Integer.MAX_VALUE;
        } else if (x > lastDataX + columnWidth / 2.0) {
            return Integer.MAX_VALUE;
        }

        double doubleIndex = Math.round(Math.abs(x - firstDataX) / columnWidth);
        int index = (int) doubleIndex;

        if (index < dataSerie.getCount()) {
            // Check value index.
            return index;
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Inverse of getXPointAtDate. Outside the data, dates are extrapolated from the frame edges in
     * whole timeframe steps. For example, 20 px left of frame.left with a columnWidth of 10 and a
     * 3600 s timeframe gives firstVisibleDate minus 7200 s. The cast to int truncates toward zero.
     */
    public DateTime getDateAtXPoint(float point) {
        RectF frame = this.frame;

        if (point <= firstDataX) {
            // Get date using distance from vertical line to chart left edge.
            double timeSeconds = (point - frame.left) / columnWidth * timeFrame.getSeconds();
            return getFirstVisibleDate().plusSeconds((int) timeSeconds);
        } else if (point >= lastDataX) {
            // Get date using distance from vertical line to chart right edge.
            double timeSeconds = (point - frame.right) / columnWidth * timeFrame.getSeconds();
            return getLastVisibleDate().plusSeconds((int) timeSeconds);
        } else {
            TCDDataSeries dataSerie = (TCDDataSeries) getChart().getMasterDataSeries().get(0);
            int dataSerieCount = dataSerie.getCount();

            double doubleIndex = (point - firstDataX) / columnWidth;
            if (doubleIndex >= dataSerieCount) {
                // Get date using distance from vertical line to dataSerie end.
                double timeSeconds = (point - frame.right) / columnWidth * getTimeFrame().getSeconds();
                return getLastVisibleDate().plusSeconds((int) timeSeconds);
            }
            int index = (int) doubleIndex;

            double dataX = firstDataX + index * columnWidth;
            // Fraction of the way to the next record, from 0 to below 1. The seconds to add are
            // that fraction of the gap to the next record's date, or of one timeframe after the
            // last record, rounded up.
            double fraction = (point - dataX) // Width between current data point and tap
                    / ((firstDataX + (index + 1) * columnWidth) - dataX); // Width of column to next data point

            DateTime dataDate = dataSerie.getDateAtIndex(index);

            return dataDate.plusSeconds((int)Math.ceil(fraction * TATimeUtils.TimeIntervalBetweenDates(dataSerieCount > index + 1 ? dataSerie.getDateAtIndex(index + 1) : dataDate.plusSeconds(timeFrame.getSeconds()), dataDate)));
        }
    }

    /**
     * Both new dates are computed before either is assigned, because getDateAtXPoint reads the
     * current visible dates. The scroll is refused whole, not clamped, if either end would pass
     * minDate or maxDate.
     */
    public boolean scrollOnOffset(float offset) {
        DateTime firstDate = getDateAtXPoint(getFrame().left + offset);
        DateTime lastDate = getDateAtXPoint(getFrame().right + offset);
        if (!isNotBeforeMinDate(firstDate)) {
            return false;
        }
        if (!isNotAfterMaxDate(lastDate)) {
            return false;
        }

        setLastVisibleDate(lastDate);
        setFirstVisibleDate(firstDate);
        return true;
    }

    /**
     * A positive offset moves the window toward later dates by recordsCount columns.
     */
    public boolean scrollLeft(int recordsCount) {
        return scrollOnOffset((float)(columnWidth * recordsCount));
    }

    public boolean scrollRight(int recordsCount) {
        return scrollOnOffset((float)(-columnWidth * recordsCount));
    }

    public boolean zoomOnLeftAndRightOffsets(float left, float right) {
        if (frame.left + left > frame.right - right) {
            return false;
        }
        return zoomToFirstDateAndLastDate(getDateAtXPoint(frame.left + left), getDateAtXPoint(frame.right - right));
    }

    public boolean zoomToFirstDateAndLastDate(DateTime firstDate, DateTime lastDate) {
        return zoomToFirstDateAndLastDate(firstDate ,lastDate, true);
    }

    /**
     * Out-of-range ends are clamped to minDate/maxDate before the interval checks, so the limits
     * are tested on the clamped range. Clamping only happens when the bound is set, so a null
     * bound is never assigned. The current visible dates must be non-null for the unchanged-range
     * check.
     */
    public boolean zoomToFirstDateAndLastDate(DateTime firstDate , DateTime lastDate, boolean checkMaxZoomTimePeriod) {
        firstDate = new DateTime(firstDate.getMillis());
        lastDate = new DateTime(lastDate.getMillis());
        if (!isNotBeforeMinDate(firstDate)) {
            firstDate = minDate;
        }
        if (!isNotAfterMaxDate(lastDate)) {
            lastDate = maxDate;
        }
        float interval = TATimeUtils.TimeIntervalBetweenDates(lastDate, firstDate);
        if (interval < 0.001F) {
            // if date interval is less than 1 millisecond, then cancel zoom.
            return false;
        }
        if (!Float.isNaN(minVisibleTimeInterval) && interval < minVisibleTimeInterval) {
            // if new date range is smaller than minVisibleTimeInterval then cancel zoom
            return false;
        }
        if (checkMaxZoomTimePeriod && !Float.isNaN(maxVisibleTimeInterval) && interval > maxVisibleTimeInterval) {
            // if date range is larger than maxVisibleTimeInterval, then cancel zoom.
            return false;
        }
        if (getFirstVisibleDate().compareTo(firstDate) == 0 && getLastVisibleDate().compareTo(lastDate) == 0) {
            // If there is no date range change, then we just don't zoom at all
            return false;
        }
        setFirstVisibleDate(firstDate);
        setLastVisibleDate(lastDate);

        chart.layoutAndInvalidate();
        return true;
    }

    /**
     * A positive offset trims both edges (zoom in); a negative one widens them (zoom out). An
     * offset of half the frame width or more would cross the edges, so it is refused.
     */
    public boolean zoomOnOffset(float offset) {
        if (getFrame().left + offset >= getFrame().right - offset) {
            return false;
        }
        DateTime firstDate = getDateAtXPoint(getFrame().left + offset);
        DateTime lastDate = getDateAtXPoint(getFrame().right - offset);

        if (!isNotBeforeMinDate(firstDate)) {
            firstDate = minDate;
        }
        if (!isNotAfterMaxDate(lastDate)) {
            lastDate = maxDate;
        }

        float interval = TATimeUtils.TimeIntervalBetweenDates(lastDate, firstDate);
        if (interval < 0.001F) {
            // if date interval is less than 1 millisecond, then cancel zoom.
            return false;
        }
        if (!Float.isNaN(minVisibleTimeInterval) && interval < minVisibleTimeInterval) {
            // if new date range is smaller than minVisibleTimeInterval then cancel zoom
            return false;
        }
        if (!Float.isNaN(maxVisibleTimeInterval) && interval > maxVisibleTimeInterval) {
            // if date range is larger than maxVisibleTimeInterval, then cancel zoom.
            return false;
        }

        setFirstVisibleDate(firstDate);
        setLastVisibleDate(lastDate);

        chart.layoutAndInvalidate();
        return true;
    }

    public void setFirstVisibleRecord(int record) {
        TCDDataSeries serie = (TCDDataSeries) chart.getMasterDataSeries().get(0);
        DateTime firstDate = serie.getDateAtIndex(record);
        // Starts half a timeframe before the record so its column is not cut at the edge. For
        // example, with an hourly timeframe this is 1800 s earlier. Odd second counts lose the
        // remainder in the integer division.
        setFirstVisibleDate(firstDate.plusSeconds(-timeFrame.getSeconds() / 2));
        chart.layoutAndInvalidate();
    }

    public void setLastVisibleRecord(int record) {
        TCDDataSeries serie = (TCDDataSeries) chart.getMasterDataSeries().get(0);
        DateTime lastDate = serie.getDateAtIndex(record);
        setLastVisibleDate(lastDate.plusSeconds(timeFrame.getSeconds() / 2));
        chart.layoutAndInvalidate();
    }

    public boolean zoomInOnRecordsCount(int recordsCount) {
        return zoomOnOffset((float)(columnWidth * recordsCount));
    }

    public boolean zoomOutOnRecordsCount(int recordsCount) {
        return zoomOnOffset((float)(-columnWidth * recordsCount));
    }

    public void resetZoom() {
        resetVisibleDatesToData();
        chart.layoutAndInvalidate();
    }

    public float getMinVisibleTimeInterval() {
        return minVisibleTimeInterval;
    }

    public void setMinVisibleTimeInterval(float minVisibleTimeInterval) {
        this.minVisibleTimeInterval = minVisibleTimeInterval;
    }

    public float getMaxVisibleTimeInterval() {
        return maxVisibleTimeInterval;
    }

    public void setMaxVisibleTimeInterval(float maxVisibleTimeInterval) {
        this.maxVisibleTimeInterval = maxVisibleTimeInterval;
    }

    public DateTime getMinDate() {
        return minDate;
    }

    public void setMinDate(DateTime minDate) {
        this.minDate = minDate;
    }

    public DateTime getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(DateTime maxDate) {
        this.maxDate = maxDate;
    }

    public final boolean isNotBeforeMinDate(DateTime date) {
        if (minDate != null && date.compareTo(minDate) < 0) {
            return false;
        }
        return true;
    }

    public final boolean isNotAfterMaxDate(DateTime date) {
        if (maxDate != null && date.compareTo(maxDate) > 0) {
            return false;
        }
        return true;
    }

    /**
     * Spans the union of all master series, padded by one timeframe on each side; on a daily
     * timeframe that is 86400 s. With no master series the visible dates are left unchanged.
     */
    public final void resetVisibleDatesToData() {
        DateTime firstDate = null;
        DateTime lastDate = null;
        for (TCDDataSeries item: getChart().getMasterDataSeries()) {
            TCDDataSeries dataSerie = item;
            if (firstDate == null || dataSerie.getFirstDate().compareTo(firstDate) == -1) {
                firstDate = dataSerie.getFirstDate();
            }
            if (lastDate == null || dataSerie.getLastDate().compareTo(lastDate) > 0 ) {
                lastDate = dataSerie.getLastDate();
            }
        }
        if (firstDate != null) {
            setFirstVisibleDate(firstDate.plusSeconds(-timeFrame.getSeconds()));
        }
        if (lastDate != null) {
            setLastVisibleDate(lastDate.plusSeconds(timeFrame.getSeconds()));
        }
    }
}
