/*
 * Checks oscillator, volatility, volume and line-study results against values worked out by hand
 * from small bar sets. Most tests load a TA indicator through the helpers below, which register
 * named series (Open, High, Low, Close, Volume, or a single "Source") and set each value by bar
 * index, then call calculate before reading a named output series. Other tests drive Oscillator
 * and LineStudy directly with a Navigator and Recordset from MovingAverageTest.navigator, whose
 * fields are indexed from row 1. The last test checks that bad periods or types give NaN from an
 * indicator and null from Oscillator.
 */
package com.zentenex.tasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.zentenex.tasdk.indicators.TAAroon;
import com.zentenex.tasdk.indicators.TAAroonOscillator;
import com.zentenex.tasdk.indicators.TAAverageTrueRange;
import com.zentenex.tasdk.indicators.TAChaikinMoneyFlow;
import com.zentenex.tasdk.indicators.TACommodityChannelIndex;
import com.zentenex.tasdk.indicators.TADirectionalMovementSystem;
import com.zentenex.tasdk.indicators.TAElderForceIndex;
import com.zentenex.tasdk.indicators.TAElderThermometer;
import com.zentenex.tasdk.indicators.TAFractalChaosBands;
import com.zentenex.tasdk.indicators.TAHistoricalVolatility;
import com.zentenex.tasdk.indicators.TAIndicator;
import com.zentenex.tasdk.indicators.TAIntradayMomentumIndex;
import com.zentenex.tasdk.indicators.TAMACD;
import com.zentenex.tasdk.indicators.TAMACDHistogram;
import com.zentenex.tasdk.indicators.TAOnBalanceVolume;
import com.zentenex.tasdk.indicators.TAQStick;
import com.zentenex.tasdk.indicators.TARandomWalkIndex;
import com.zentenex.tasdk.indicators.TAStochasticMomentumIndex;
import com.zentenex.tasdk.indicators.TAStochasticOscillator;
import com.zentenex.tasdk.indicators.TASwingIndex;
import com.zentenex.tasdk.indicators.TATrueRange;
import com.zentenex.tasdk.indicators.TAVolumeUpDown;
import com.zentenex.tasdk.indicators.TAWilliamsPctR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OscillatorTest {

    /**
     * Tolerance for every double comparison; the expectations are exact fractions, so 1e-6 only
     * absorbs rounding, including the ten-digit literal used for %D.
     */
    static final double EPS = 1e-6;
    /**
     * Same order as the rows of BARS, so row s of any bar array is stored under NAMES[s].
     */
    static final String[] NAMES = {"Open", "High", "Low", "Close", "Volume"};
    /**
     * Six bars, one row per series: Open, High, Low, Close, Volume. Index 5 is the newest bar,
     * with High 14, Low 12 and Close 13, which most expectations below start from.
     */
    static final double[][] BARS = {
            {9, 9, 10, 11, 11, 12},
            {10, 11, 12, 11, 13, 14},
            {8, 9, 10, 9, 11, 12},
            {9, 10, 11, 10, 12, 13},
            {100, 200, 300, 400, 500, 600}};

    /** Fills a TA indicator with the OHLCV bars above, as TCDIndicator does. */
    static <T extends TAIndicator> T filled(T ta) {
        return filled(ta, BARS);
    }

    /** Fills a TA indicator with the given Open, High, Low, Close and Volume rows. */
    static <T extends TAIndicator> T filled(T ta, double[][] bars) {
        // Each series is added before its values are set; a bars array with fewer than five rows
        // throws, and extra rows are ignored.
        for (int s = 0; s < NAMES.length; s++) {
            ta.addSourceDataDataSeries(NAMES[s]);
            for (int i = 0; i < bars[s].length; i++) {
                // Argument order is value, bar index, series name.
                ta.setSourceValue(bars[s][i], i, NAMES[s]);
            }
        }
        return ta;
    }

    /**
     * Recalculates on every call, so setters changed between two calls take effect; further
     * indices of the same result need only getValueAtIndex.
     */
    static double at(TAIndicator ta, int index, String name) {
        ta.calculate();
        return ta.getValueAtIndex(index, name);
    }

    /** Fills a single-source TA indicator with the closes, as TCDIndicator adds "Source". */
    static <T extends TAIndicator> T closes(T ta) {
        // Only the Close row goes in, under the single name "Source", for indicators that read one
        // series.
        ta.addSourceDataDataSeries("Source");
        for (int i = 0; i < BARS[3].length; i++) {
            ta.setSourceValue(BARS[3][i], i, "Source");
        }
        return ta;
    }

    /**
     * Fixed at index 5, the last bar of BARS; use at for data of other lengths.
     */
    static double last(TAIndicator ta, String name) {
        ta.calculate();
        return ta.getValueAtIndex(5, name);
    }

    @Test
    public void rangeOscillatorsGiveTextbookValuesUnderTheNamesTheirReadersUse() {
        TAAroon aroon = filled(new TAAroon(6));
        aroon.setPeriod(3);
        // Period 3 looks over indices 2..5: the high 14 is the newest bar, giving Up 100, and the
        // low 9 at index 3 is two bars old, giving Down 100 * (3 - 2) / 3. At index 3 the high 12
        // is one bar back, 100 * (3 - 1) / 3; the oscillator is Up minus Down, 100 - 100 / 3.
        assertEquals(100, last(aroon, "Aroon Up"), EPS);
        assertEquals(100 / 3.0, aroon.getValueAtIndex(5, "Aroon Down"), EPS);
        assertEquals(200 / 3.0, aroon.getValueAtIndex(3, "Aroon Up"), EPS);
        TAAroonOscillator aroonOscillator = filled(new TAAroonOscillator(6));
        aroonOscillator.setPeriod(3);
        assertEquals(200 / 3.0, last(aroonOscillator, "Aroon Oscillator"), EPS);

        TATrueRange trueRange = filled(new TATrueRange(6));
        // At index 5 the larger of H - L 2, |H - previous close 12| 2 and |L - 12| 0 is 2; at
        // index 4 the gap from the previous close 10 to the high 13 gives 3.
        assertEquals(2, last(trueRange, "Indicator"), EPS);
        assertEquals(3, trueRange.getValueAtIndex(4, "Indicator"), EPS);
        TAAverageTrueRange atr = filled(new TAAverageTrueRange(6));
        atr.setPeriod(3);
        // True ranges are 2, 2, 2, 2, 3, 2; keeping two thirds of the previous average and adding
        // a third of the new range gives 2, then 7/3, then 20/9 at index 5, which equals 2 + 1/3 -
        // 1/9.
        assertEquals(2 + 1 / 3.0 - 1 / 9.0, last(atr, "Indicator"), EPS);

        TAStochasticOscillator stochastic = filled(new TAStochasticOscillator(6));
        stochastic.setKPeriod(3);
        stochastic.setKSlowing(2);
        stochastic.setDPeriod(2);
        stochastic.setAMAType(0);
        // Raw %K over three bars: index 4 has range 9..13 and close 12 (75), index 5 range 9..14
        // and close 13 (80); slowing 2 averages them to 77.5. Index 3 has raw 100/3, so its %K is
        // 54.1666..., and %D averages the last two %K values.
        assertEquals(77.5, last(stochastic, "%K"), EPS);
        assertEquals((54.1666666667 + 77.5) / 2, stochastic.getValueAtIndex(5, "%D"), EPS);

        TAWilliamsPctR williams = filled(new TAWilliamsPctR(6));
        williams.setPeriod(3);
        // The three-bar range 9..14 has the close 13 one point below the high: -100 * (14 - 13) /
        // 5.
        assertEquals(-20, last(williams, "Indicator"), EPS);

        TADirectionalMovementSystem dms = filled(new TADirectionalMovementSystem(6));
        dms.setPeriod(2);
        assertEquals(50, last(dms, "DI+"), EPS);
        assertEquals(100 * 0.125 / 2.25, dms.getValueAtIndex(5, "DI-"), EPS);
        // Written as successive halfway moves between the DX values 50, 200/3 and 80, the step a
        // period-2 smoothing takes each bar.
        assertEquals(50 + (200 / 3.0 - 50) / 2 + (80 - 50 - (200 / 3.0 - 50) / 2) / 2,
                dms.getValueAtIndex(5, "ADX"), EPS);
    }

    @Test
    public void macdFamilyUsesSignalLongShortOrder() {
        // The MACD reads the closes 9, 10, 11, 10, 12, 13 under "Source".
        TAMACD macd = closes(new TAMACD(6));
        macd.setSignalPeriod(2);
        macd.setLongCycle(3);
        macd.setShortCycle(2);
        macd.setMAType(0);
        // With MA type 0 the means here are plain averages: at index 5 the two-bar mean 12.5 minus
        // the three-bar mean 35/3. At index 4 both means are 11, so the signal averages 0 with the
        // latest value; at index 2 the line is 10.5 - 10.
        assertEquals(12.5 - 35 / 3.0, last(macd, "Indicator"), EPS);
        assertEquals(((11 - 11) + (12.5 - 35 / 3.0)) / 2, macd.getValueAtIndex(5, "IndicatorSignal"), EPS);
        assertEquals(0.5, macd.getValueAtIndex(2, "Indicator"), EPS);

        TAMACDHistogram histogram = closes(new TAMACDHistogram(6));
        histogram.setSignalPeriod(2);
        histogram.setLongCycle(3);
        histogram.setShortCycle(2);
        // The MA type is left unset, so this checks only that the histogram equals line minus
        // signal, whatever averages are used.
        histogram.calculate();
        assertEquals(histogram.getValueAtIndex(5, "Indicator") - histogram.getValueAtIndex(5, "IndicatorSignal"),
                histogram.getValueAtIndex(5, "IndicatorHistogram"), EPS);
    }

    @Test
    public void momentumAndSarGiveTextbookValues() {
        Recordset data = new Recordset();
        // Rows 1..6 hold the closes, which land in data under "Source".
        Navigator nav = MovingAverageTest.navigator(data, 9, 10, 11, 10, 12, 13);
        Field close = data.getField("Source");
        Oscillator oscillator = new Oscillator();
        // Momentum 2 at row 3 is 100 times row 3 (11) over row 1 (9). Chande 3 at row 4 sees
        // changes +1, +1, -1, giving 100 * (2 - 1) / 3.
        assertEquals(100 * 11 / 9.0, oscillator.Momentum(nav, close, 2, "M").getValue("M", 3), EPS);
        assertEquals(100 / 3.0, oscillator.ChandeMomentumOscillator(nav, close, 3, "C").getValue("C", 4), EPS);
        // Both calls leave the navigator at its first row, so later calls can share it.
        assertEquals(1, nav.getPosition());

        Field high = new Field(4, "High");
        Field low = new Field(4, "Low");
        // Rows 1..4 get highs 10..13 and lows 9..12, a steady rise.
        for (int row = 1; row <= 4; row++) {
            high.setValue(row, 9 + row);
            low.setValue(row, 8 + row);
        }
        // The four zeros only size the navigator; high and low are passed directly with
        // acceleration step 0.02 and limit 0.2.
        Recordset sar = oscillator.ParabolicSAR(MovingAverageTest.navigator(new Recordset(), 0, 0, 0, 0), high, low, 0.02f, 0.2f, "SAR");
        assertEquals(9, sar.getValue("SAR", 3), EPS);
        // Row 3 starts from the low 9; row 4 moves toward the extreme high 12 with the factor
        // raised once to 0.04: 9 + 0.04 * (12 - 9).
        assertEquals(9 + 0.04 * 3, sar.getValue("SAR", 4), EPS);
    }

    @Test
    public void volumeOscillatorsSplitAndCompareVolume() {
        TAVolumeUpDown upDown = filled(new TAVolumeUpDown(6));
        upDown.calculate();
        // The close at index 3 falls from 11 to 10, so its volume 400 counts as down and up is 0;
        // index 5 rises, so 600 counts as up.
        assertEquals(400, upDown.getValueAtIndex(3, "Down"), EPS);
        assertEquals(0, upDown.getValueAtIndex(3, "Up"), EPS);
        assertEquals(600, upDown.getValueAtIndex(5, "Up"), EPS);

        Recordset data = new Recordset();
        Navigator nav = MovingAverageTest.navigator(data, 100, 200, 300, 400);
        Field volume = data.getField("Source");
        Oscillator oscillator = new Oscillator();
        // Type 1 is the difference of the two-bar mean 350 and the three-bar mean 300 at row 4;
        // type 2 gives that difference as a percent of the longer mean.
        assertEquals(350 - 300, oscillator.VolumeOscillator(nav, volume, 2, 3, 1, "V").getValue("V", 4), EPS);
        assertEquals(100 * 50 / 300.0, oscillator.VolumeOscillator(nav, volume, 2, 3, 2, "V").getValue("V", 4), EPS);
    }

    @Test
    public void onBalanceVolumeAddsAndSubtractsVolume() {
        TAOnBalanceVolume obv = new TAOnBalanceVolume(6);
        // OBV reads only Source and Volume, so it is filled here without the helpers.
        obv.addSourceDataDataSeries("Source");
        obv.addSourceDataDataSeries("Volume");
        for (int i = 0; i < 6; i++) {
            obv.setSourceValue(BARS[3][i], i, "Source");
            obv.setSourceValue(BARS[4][i], i, "Volume");
        }
        // Starting from 0 at index 0, the closes rise, rise and fall over indices 1..3: +200 +300
        // -400 = 100; then +500 +600 give 1200.
        assertEquals(1200, last(obv, "Indicator"), EPS);
        assertEquals(100, obv.getValueAtIndex(3, "Indicator"), EPS);
    }

    @Test
    public void rangeIndicesGiveTextbookValuesOnTies() {
        // Previous bar O9 H10 L9 C10, then O10 H12 L10 C11: the high and the range tie at 2.
        double[][] two = {{9, 10}, {10, 12}, {9, 10}, {10, 11}, {100, 100}};
        TASwingIndex swing = filled(new TASwingIndex(2), two);
        swing.setLimitMoveValue(5);
        assertEquals(1.75 * 50 / 2.25 * 2 / 5, at(swing, 1, "Indicator"), EPS);
        // Elder's thermometer is the larger of the high move 2 and the low move 1.
        assertEquals(2, at(filled(new TAElderThermometer(2), two), 1, "Indicator"), EPS);
        // QStick averages Close - Open (1 on both bars), not High - Low.
        TAQStick qstick = filled(new TAQStick(2), two);
        qstick.setPeriod(2);
        qstick.setMAType(0);
        assertEquals(1, at(qstick, 1, "Indicator"), EPS);

        // Bars L i, H i + 2, C i + 1: the true range and its average are 2. At bar 6 the look-back
        // one bar away gives (8 - 5) / 2 = 1.5, two bars away (8 - 4) / (2 * sqrt 2); the larger stays.
        double[][] rising = new double[5][6];
        for (int i = 0; i < 6; i++) {
            rising[0][i] = rising[3][i] = i + 2;
            rising[1][i] = i + 3;
            rising[2][i] = i + 1;
            rising[4][i] = 100;
        }
        TARandomWalkIndex walk = filled(new TARandomWalkIndex(6), rising);
        walk.setPeriod(3);
        assertEquals(1.5, at(walk, 5, "Indicator High"), EPS);
        // The low side one bar back is the high 7 of index 4 minus the low 6 of index 5, over the
        // average range 2; two bars back it is 0, so 0.5 stays.
        assertEquals(0.5, walk.getValueAtIndex(5, "Indicator Low"), EPS);

        // Closes 10, 20, 10: natural-log returns ln 2 and -ln 2, whose deviation is ln 2.
        double[] closes = {10, 20, 10};
        // The same three values fill all five series, so only the closes matter.
        TAHistoricalVolatility volatility = filled(new TAHistoricalVolatility(3), new double[][] {closes, closes, closes, closes, closes});
        volatility.setPeriod(2);
        volatility.setBarHistory(1);
        volatility.setStandardDeviations(1);
        assertEquals(Math.log(2), at(volatility, 2, "Indicator"), EPS);
    }

    @Test
    public void momentumAndFlowIndicesUseTheWindowEndingAtEachBar() throws InterruptedException {
        // H = L = C = 1, 2, 3, 5: at bar 4 the average of 3 and 5 is 4 and the mean deviation 1.
        double[] prices = {1, 2, 3, 5};
        double[][] flat = {prices, prices, prices, prices, {1, 1, 1, 1}};
        TACommodityChannelIndex cci = filled(new TACommodityChannelIndex(4), flat);
        cci.setPeriod(2);
        assertEquals(1 / 0.015, at(cci, 3, "Indicator"), 1e-6);
        // Twice the period exceeds the bars: the calculation returns, with no value.
        cci.setPeriod(3);
        // Runs calculate on a daemon thread and waits at most ten seconds, so a calculation that
        // never returns fails the assertion instead of stalling the run.
        Thread calculation = new Thread(cci::calculate);
        calculation.setDaemon(true);
        calculation.start();
        calculation.join(10000);
        assertFalse("CCI returns", calculation.isAlive());
        // The earlier result at index 3 is not kept: after the early return it reads 0.
        assertEquals(0, cci.getValueAtIndex(3, "Indicator"), EPS);

        // Bodies +1, -1, +2; bar 2 closes mid-range (H12 L10 C11), bar 3 at a third of its range.
        double[][] bars = {{10, 12, 11}, {12, 12, 14}, {10, 10, 11}, {11, 11, 13}, {100, 100, 100}};
        TAIntradayMomentumIndex imi = filled(new TAIntradayMomentumIndex(3), bars);
        imi.setPeriod(2);
        // Bodies at indices 1 and 2 are -1 and +2: gains 2 over the total move 3.
        assertEquals(100 * 2 / 3.0, at(imi, 2, "Indicator"), EPS);
        TAChaikinMoneyFlow cmf = filled(new TAChaikinMoneyFlow(3), bars);
        cmf.setPeriod(2);
        // The money-flow multiplier ((C - L) - (H - C)) / (H - L) is 0 at index 1 and 1/3 at index
        // 2; each is weighted by volume 100, and the sum is divided by the volume total 200.
        assertEquals((100 / 3.0 + 0) / 200, at(cmf, 2, "Indicator"), EPS);

        // Smoothing 1 smooths nothing: at bar 3 the range 10..14 has midpoint 12, the close 13
        // lies 1 above it, half the range is 2.
        TAStochasticMomentumIndex smi = filled(new TAStochasticMomentumIndex(3), bars);
        smi.setKPeriod(1);
        smi.setKSmooth(1);
        smi.setKDblSmooth(1);
        smi.setDPeriod(1);
        assertEquals(50, at(smi, 2, "%K"), EPS);
        // A close at the top of the range 10..13 gives 100.
        double[][] top = {{10, 11}, {12, 13}, {10, 11}, {11, 13}, {100, 100}};
        smi = filled(new TAStochasticMomentumIndex(2), top);
        smi.setKPeriod(1);
        smi.setKSmooth(1);
        smi.setKDblSmooth(1);
        smi.setDPeriod(1);
        assertEquals(100, at(smi, 1, "%K"), EPS);
    }

    @Test
    public void bandsMarkFractalsAndForceToTheLastBar() {
        // Highs 10, 12, 13, 11, 9 form a fractal at 13; the lows form none.
        double[][] fractal = {{9, 11, 12, 10, 8}, {10, 12, 13, 11, 9}, {9, 11, 12, 10, 8}, {9, 11, 12, 10, 8}, {1, 1, 1, 1, 1}};
        TAFractalChaosBands bands = filled(new TAFractalChaosBands(5), fractal);
        bands.setPeriod(1);
        // The fractal high 13 at index 2 is still reported at index 4, the last bar.
        assertEquals(13, at(bands, 4, "Fractal High"), EPS);

        // Closes rise by 1 on volume 100: every bar from the second, the last one too, has force 100.
        double[][] rising = new double[5][13];
        for (int i = 0; i < 13; i++) {
            rising[0][i] = rising[1][i] = rising[2][i] = rising[3][i] = 10 + i;
            rising[4][i] = 100;
        }
        // Force is the close change 1 times volume 100, here read at index 12, the final bar.
        assertEquals(100, at(filled(new TAElderForceIndex(13), rising), 12, "Elder Force First"), EPS);
    }

    @Test
    public void lineStudiesStartAtTheLowAndMarkFibonacciZones() {
        Recordset data = new Recordset();
        Navigator nav = MovingAverageTest.navigator(data, 0, 0, 0, 0, 0);
        Field high = new Field(5, "High");
        Field low = new Field(5, "Low");
        double[] highs = {12, 13, 14, 15, 16};
        double[] lows = {11, 10, 12, 13, 14};
        for (int row = 1; row <= 5; row++) {
            high.setValue(row, highs[row - 1]);
            low.setValue(row, lows[row - 1]);
        }
        data.addField(high);
        data.addField(low);
        // Low 10 at period 2, high 16 at period 5: the one-third line runs from 10 to 12.
        Recordset lines = new LineStudy().SpeedResistanceLines(nav, data, 1, 5);
        // The top line starts at the low 10 at row 2 and reaches 12 at row 5; the bottom line
        // reaches the high 16 there.
        assertEquals(10, lines.getValue("SpeedResistanceLineTop", 2), EPS);
        assertEquals(12, lines.getValue("SpeedResistanceLineTop", 5), EPS);
        assertEquals(16, lines.getValue("SpeedResistanceLineBottom", 5), EPS);

        // The 14-row source holds no values, so the zones depend only on row numbers.
        Field zones = new LineStudy().Fibonacci(new Field(14, "Source"), 1, 14, "F").getField("F");
        for (int row : new int[] {1, 2, 3, 5, 8, 13}) {
            assertEquals(row, zones.getValue(row), EPS);
        }
        // Rows that are not Fibonacci numbers hold 0.
        assertEquals(0, zones.getValue(4), EPS);
    }

    @Test
    public void invalidArgumentsGiveNullAndTheChartNaN() {
        TAAverageTrueRange atr = filled(new TAAverageTrueRange(6));
        atr.setPeriod(0);
        // JUnit's delta assertEquals treats NaN as equal to NaN, so this passes only when the
        // result is NaN.
        assertEquals(Double.NaN, last(atr, "Indicator"), EPS);
        TAMACD macd = closes(new TAMACD(6));
        macd.setSignalPeriod(2);
        macd.setLongCycle(3);
        macd.setShortCycle(2);
        macd.setMAType(7);
        assertEquals(Double.NaN, last(macd, "Indicator"), EPS);

        Recordset data = new Recordset();
        Navigator nav = MovingAverageTest.navigator(data, 1, 2, 3);
        Oscillator oscillator = new Oscillator();
        // Oscillator methods return null here rather than throwing, including for a null field.
        assertNull(oscillator.Momentum(nav, null, 1, "M"));
        assertNull(oscillator.UltimateOscillator(nav, data, 1, 2, 3, "U"));
        assertNull(oscillator.VolumeOscillator(nav, data.getField("Source"), 1, 2, 3, "V"));
    }
}
