/*
 * Checks the TA SDK's moving averages against hand-worked numbers. The TA indicator classes are
 * fed source values by index and then calculated, while the MovingAverage functions run over a
 * Recordset field read through a Navigator, with rows counted from 1. Other tests cover the bars
 * generator, rounding dates to time frames, the null results for invalid arguments, and field
 * lookup and position moves on Recordset and Navigator.
 */
package com.zentenex.tasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zentenex.tasdk.indicators.TALinearRegressionForecast;
import com.zentenex.tasdk.indicators.TASimpleMovingAverageIndicator;
import com.zentenex.tasdk.indicators.TAVIDYAMovingAverage;
import com.zentenex.tasdk.misc.BarsGenerator;
import com.zentenex.tasdk.misc.TABar;
import com.zentenex.tasdk.misc.TAPeriodicityEnum;
import com.zentenex.tasdk.misc.TATimeFrame;
import com.zentenex.tasdk.misc.TATimeUtils;

import org.joda.time.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MovingAverageTest {

    /**
     * JUnit treats a NaN expected value as equal only to NaN, so this tolerance also serves the
     * NaN checks.
     */
    static final double EPS = 1e-9;

    /** A navigator bound to one field "Source" holding the given values in rows 1..n. */
    static Navigator navigator(Recordset recordset, double... values) {
        // Sized to the number of values and filled from row 1, so n values occupy rows 1 to n.
        Field source = new Field(values.length, "Source");
        for (int i = 0; i < values.length; i++) {
            source.setValue(i + 1, values[i]);
        }
        recordset.addField(source);
        Navigator navigator = new Navigator();
        navigator.setRecordSet(recordset);
        return navigator;
    }

    @Test
    public void taIndicatorCalculatesAsTheChartCallsIt() {
        TASimpleMovingAverageIndicator sma = new TASimpleMovingAverageIndicator(5);
        sma.addSourceDataDataSeries("Source");
        double[] closes = {1, 2, 3, 4, 8};
        for (int i = 0; i < closes.length; i++) {
            // The five source values go to indices 0 to 4.
            sma.setSourceValue(closes[i], i, "Source");
        }
        sma.setPeriod(3);
        sma.calculate();
        // With period 3, index 1 has too few values and gives 0. Index 2 averages 1, 2 and 3 to 2,
        // index 4 averages 3, 4 and 8 to 5, and index 5 lies past the data, so it gives NaN.
        assertEquals(0, sma.getValueAtIndex(1, "Indicator"), EPS);
        assertEquals(2, sma.getValueAtIndex(2, "Indicator"), EPS);
        assertEquals(5, sma.getValueAtIndex(4, "Indicator"), EPS);
        assertEquals(Double.NaN, sma.getValueAtIndex(5, "Indicator"), EPS);

        sma.setPeriod(6);
        sma.calculate();
        // A period of 6 is longer than the five values, and the result is NaN even at index 2,
        // where period 3 gave numbers.
        assertEquals(Double.NaN, sma.getValueAtIndex(2, "Indicator"), EPS);
    }

    @Test
    public void averagesGiveTheTextbookValues() {
        Recordset data = new Recordset();
        Navigator nav = navigator(data, 1, 2, 3, 4, 5, 6);
        Field source = data.getField("Source");
        MovingAverage ma = new MovingAverage();

        // Alpha is 2 / (3 + 1) = 0.5 and row 1 seeds the average with 1. The rows then run 1.5,
        // 2.25, 3.125 and 4.0625, each adding half the gap to the new value.
        Field ema = ma.ExponentialMovingAverage(nav, source, 3, "EMA").getField("EMA");
        assertEquals(1, ema.getValue(1), EPS);
        assertEquals(1.5, ema.getValue(2), EPS);
        assertEquals(4.0625, ema.getValue(5), EPS);

        // Weights 3, 2 and 1 go from newest to oldest and sum to 6; row 2 does not yet have three
        // values and gives 0.
        Field wma = ma.WeightedMovingAverage(nav, source, 3, "WMA").getField("WMA");
        assertEquals(0, wma.getValue(2), EPS);
        assertEquals((3 * 3 + 2 * 2 + 1) / 6.0, wma.getValue(3), EPS);

        // Periods 4: SMA(3) then SMA(2); row 4 averages SMA3 rows 3 and 4 = (2 + 3) / 2.
        Field tma = ma.TriangularMovingAverage(nav, source, 4, "TMA").getField("TMA");
        // Row 3 would need the SMA(3) value at row 2, which does not exist, so it gives 0.
        assertEquals(0, tma.getValue(3), EPS);
        assertEquals(2.5, tma.getValue(4), EPS);

        // Takes no navigator. Row 3 is seeded with the plain average of 1, 2 and 3, which is 2,
        // and each later row adds a third of its gap to the new value: 2 + (4 - 2) / 3 at row 4.
        Field wws = ma.WellesWilderSmoothing(source, 3, "W").getField("W");
        assertEquals(2, wws.getValue(3), EPS);
        assertEquals(2 + (4 - 2) / 3.0, wws.getValue(4), EPS);

        // A straight line is forecast exactly one step ahead.
        Field tsma = ma.TimeSeriesMovingAverage(nav, source, 3, "TS").getField("TS");
        // The regression over 2, 3 and 4 continues to 5.
        assertEquals(5, tsma.getValue(4), EPS);

        // A steadily rising series has a full volatility ratio, so the VMA moves by alpha.
        Field vma = ma.VariableMovingAverage(nav, source, 3, "VMA").getField("VMA");
        assertEquals(1 + 0.5 * (2 - 1), vma.getValue(2), EPS);

        Field sw = ma.MovingAverageSwitch(nav, source, 2, 0, "S").getField("S");
        // 5.5 is the plain two-row average of 5 and 6, and after all these calls the navigator is
        // left on row 1.
        assertEquals(5.5, sw.getValue(6), EPS);
        assertEquals(1, nav.getPosition());
    }

    @Test
    public void vidyaScalesAlphaByRSquared() {
        TAVIDYAMovingAverage vidya = new TAVIDYAMovingAverage(5);
        vidya.addSourceDataDataSeries("Source");
        for (int i = 0; i < 5; i++) {
            // Indices 0 to 4 hold 1 to 5, a straight line.
            vidya.setSourceValue(i + 1, i, "Source");
        }
        vidya.setPeriod(3);
        vidya.setR2Scale(0.5f);
        vidya.calculate();
        // Row 3 starts at the source value 3; R-squared of a line is 1, so alpha is 0.5.
        assertEquals(3.5, vidya.getValueAtIndex(3, "Indicator"), EPS);
    }

    @Test
    public void regressionForecastsALineExactlyWithAnEvenPeriod() {
        TALinearRegressionForecast forecast = new TALinearRegressionForecast(15);
        forecast.addSourceDataDataSeries("Source");
        for (int i = 0; i < 15; i++) {
            forecast.setSourceValue(i + 1, i, "Source");
        }
        forecast.setPeriod(14);
        forecast.calculate();
        // Values 1 to 15 lie on a line, so the period-14 forecast at index 14 is one step past 15.
        assertEquals(16, forecast.getValueAtIndex(14, "Forecast"), EPS);
    }

    @Test
    public void generatedBarsFollowOnAndDatesRoundToTimeFrameBoundaries() {
        // A null callback is used because this test only generates bars.
        BarsGenerator generator = new BarsGenerator(null);
        generator.setTimeFrame(new TATimeFrame(1, TAPeriodicityEnum.TAPeriodicityDay));
        generator.setStartPrice(100);
        generator.setPriceVariation(5);
        generator.setStartVolume(1000);
        generator.setVolumeVariation(100);
        List<TABar> bars = generator.generateBars(10);
        for (int i = 1; i < bars.size(); i++) {
            // Each bar opens at the previous bar's close.
            assertEquals(bars.get(i - 1).getClose(), bars.get(i).getOpen(), 0);
        }
        assertEquals(100, generator.lastBar.getClose(), 0);

        TATimeFrame fiveMinutes = new TATimeFrame(5, TAPeriodicityEnum.TAPeriodicityMinute);
        assertEquals(new DateTime(2026, 3, 2, 10, 5, 0),
                TATimeUtils.floorDateToTimeFrame(new DateTime(2026, 3, 2, 10, 7, 23), fiveMinutes));
        assertEquals(new DateTime(2026, 3, 2, 10, 10, 0),
                TATimeUtils.ceilDateToTimeFrame(new DateTime(2026, 3, 2, 10, 5, 30), fiveMinutes));

        // Month frames keep their periodicity through seconds and step by calendar months.
        TATimeFrame month = new TATimeFrame(1, TAPeriodicityEnum.TAPeriodicityMonth);
        assertEquals(TAPeriodicityEnum.TAPeriodicityMonth, TATimeFrame.createWithSeconds(month.getSeconds()).getPeriodicity());
        // A two-month frame floors a mid-month time in the second month to the first day of the
        // year's first month.
        assertEquals(new DateTime(2026, 1, 1, 0, 0), TATimeUtils.floorDateToTimeFrame(new DateTime(2026, 2, 15, 9, 0),
                new TATimeFrame(2, TAPeriodicityEnum.TAPeriodicityMonth)));
        assertEquals(new DateTime(2026, 4, 1, 0, 0), TATimeUtils.ceilDateToTimeFrame(new DateTime(2026, 3, 15, 9, 0), month));
    }

    @Test
    public void invalidArgumentsGiveNull() {
        Recordset data = new Recordset();
        Navigator nav = navigator(data, 1, 2, 3);
        Field source = data.getField("Source");
        MovingAverage ma = new MovingAverage();
        // Invalid arguments each give null instead of a recordset: a zero period, a period of 4 on
        // three rows, a null source field, and switch type 7.
        assertNull(ma.SimpleMovingAverage(nav, source, 0, "x"));
        assertNull(ma.ExponentialMovingAverage(nav, source, 4, "x"));
        assertNull(ma.WeightedMovingAverage(nav, null, 2, "x"));
        assertNull(ma.MovingAverageSwitch(nav, source, 2, 7, "x"));
        // An empty alias falls back to the name SimpleMovingAverage for field 1 of the result.
        assertEquals("SimpleMovingAverage", ma.SimpleMovingAverage(nav, source, 2, "").getName(1));
    }

    @Test
    public void recordsetAndNavigatorFollowTheirCallers() {
        Recordset data = new Recordset();
        Navigator nav = navigator(data, 4, 5);
        Field volume = new Field(2, "Volume");
        data.addField(volume);
        // Field names are looked up by 1-based position, with null past the last field. Lookup by
        // name is case-sensitive, and reading a missing field gives NaN.
        assertEquals("Volume", data.getName(2));
        assertNull(data.getName(3));
        assertNull(data.getField("volume"));
        assertEquals(Double.NaN, data.getValue("Missing", 1), EPS);

        Field copy = new Field(2, "Copy");
        data.copyField(copy, "Source");
        assertEquals(5, copy.getValue(2), EPS);
        data.renameField("Source", "Close");
        assertEquals(4, data.getValue("Close", 1), EPS);
        data.removeField("Close");
        // Removing field 1 moves Volume up to position 1.
        assertEquals("Volume", data.getName(1));

        nav.setPosition(2);
        // Navigator moves are not limited to the record range: from 2, MoveNext goes to 3 with
        // only two records, and from 0, MovePrevious goes to -1.
        nav.MoveNext();
        assertEquals(3, nav.getPosition());
        nav.setPosition(0);
        nav.MovePrevious();
        assertEquals(-1, nav.getPosition());
        assertEquals(2, nav.getRecordCount());
    }
}
