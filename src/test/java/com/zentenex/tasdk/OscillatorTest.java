package com.zentenex.tasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zentenex.tasdk.indicators.TAAroon;
import com.zentenex.tasdk.indicators.TAAroonOscillator;
import com.zentenex.tasdk.indicators.TAAverageTrueRange;
import com.zentenex.tasdk.indicators.TADirectionalMovementSystem;
import com.zentenex.tasdk.indicators.TAIndicator;
import com.zentenex.tasdk.indicators.TAMACD;
import com.zentenex.tasdk.indicators.TAMACDHistogram;
import com.zentenex.tasdk.indicators.TAOnBalanceVolume;
import com.zentenex.tasdk.indicators.TAStochasticOscillator;
import com.zentenex.tasdk.indicators.TATrueRange;
import com.zentenex.tasdk.indicators.TAVolumeUpDown;
import com.zentenex.tasdk.indicators.TAWilliamsPctR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OscillatorTest {

    static final double EPS = 1e-6;
    static final String[] NAMES = {"Open", "High", "Low", "Close", "Volume"};
    static final double[][] BARS = {
            {9, 9, 10, 11, 11, 12},
            {10, 11, 12, 11, 13, 14},
            {8, 9, 10, 9, 11, 12},
            {9, 10, 11, 10, 12, 13},
            {100, 200, 300, 400, 500, 600}};

    /** Fills a TA indicator with the OHLCV bars above, as TCDIndicator does. */
    static <T extends TAIndicator> T filled(T ta) {
        for (int s = 0; s < NAMES.length; s++) {
            ta.addSourceDataDataSeries(NAMES[s]);
            for (int i = 0; i < BARS[s].length; i++) {
                ta.setSourceValue(BARS[s][i], i, NAMES[s]);
            }
        }
        return ta;
    }

    /** Fills a single-source TA indicator with the closes, as TCDIndicator adds "Source". */
    static <T extends TAIndicator> T closes(T ta) {
        ta.addSourceDataDataSeries("Source");
        for (int i = 0; i < BARS[3].length; i++) {
            ta.setSourceValue(BARS[3][i], i, "Source");
        }
        return ta;
    }

    static double last(TAIndicator ta, String name) {
        ta.calculate();
        return ta.getValueAtIndex(5, name);
    }

    @Test
    public void rangeOscillatorsGiveTextbookValuesUnderTheNamesTheirReadersUse() {
        TAAroon aroon = filled(new TAAroon(6));
        aroon.setPeriod(3);
        assertEquals(100, last(aroon, "Aroon Up"), EPS);
        assertEquals(100 / 3.0, aroon.getValueAtIndex(5, "Aroon Down"), EPS);
        assertEquals(200 / 3.0, aroon.getValueAtIndex(3, "Aroon Up"), EPS);
        TAAroonOscillator aroonOscillator = filled(new TAAroonOscillator(6));
        aroonOscillator.setPeriod(3);
        assertEquals(200 / 3.0, last(aroonOscillator, "Aroon Oscillator"), EPS);

        TATrueRange trueRange = filled(new TATrueRange(6));
        assertEquals(2, last(trueRange, "Indicator"), EPS);
        assertEquals(3, trueRange.getValueAtIndex(4, "Indicator"), EPS);
        TAAverageTrueRange atr = filled(new TAAverageTrueRange(6));
        atr.setPeriod(3);
        assertEquals(2 + 1 / 3.0 - 1 / 9.0, last(atr, "Indicator"), EPS);

        TAStochasticOscillator stochastic = filled(new TAStochasticOscillator(6));
        stochastic.setKPeriod(3);
        stochastic.setKSlowing(2);
        stochastic.setDPeriod(2);
        stochastic.setAMAType(0);
        assertEquals(77.5, last(stochastic, "%K"), EPS);
        assertEquals((54.1666666667 + 77.5) / 2, stochastic.getValueAtIndex(5, "%D"), EPS);

        TAWilliamsPctR williams = filled(new TAWilliamsPctR(6));
        williams.setPeriod(3);
        assertEquals(-20, last(williams, "Indicator"), EPS);

        TADirectionalMovementSystem dms = filled(new TADirectionalMovementSystem(6));
        dms.setPeriod(2);
        assertEquals(50, last(dms, "DI+"), EPS);
        assertEquals(100 * 0.125 / 2.25, dms.getValueAtIndex(5, "DI-"), EPS);
        assertEquals(50 + (200 / 3.0 - 50) / 2 + (80 - 50 - (200 / 3.0 - 50) / 2) / 2,
                dms.getValueAtIndex(5, "ADX"), EPS);
    }

    @Test
    public void macdFamilyUsesSignalLongShortOrder() {
        TAMACD macd = closes(new TAMACD(6));
        macd.setSignalPeriod(2);
        macd.setLongCycle(3);
        macd.setShortCycle(2);
        macd.setMAType(0);
        assertEquals(12.5 - 35 / 3.0, last(macd, "Indicator"), EPS);
        assertEquals(((11 - 11) + (12.5 - 35 / 3.0)) / 2, macd.getValueAtIndex(5, "IndicatorSignal"), EPS);
        assertEquals(0.5, macd.getValueAtIndex(2, "Indicator"), EPS);

        TAMACDHistogram histogram = closes(new TAMACDHistogram(6));
        histogram.setSignalPeriod(2);
        histogram.setLongCycle(3);
        histogram.setShortCycle(2);
        histogram.calculate();
        assertEquals(histogram.getValueAtIndex(5, "Indicator") - histogram.getValueAtIndex(5, "IndicatorSignal"),
                histogram.getValueAtIndex(5, "IndicatorHistogram"), EPS);
    }

    @Test
    public void momentumAndSarGiveTextbookValues() {
        Recordset data = new Recordset();
        Navigator nav = MovingAverageTest.navigator(data, 9, 10, 11, 10, 12, 13);
        Field close = data.getField("Source");
        Oscillator oscillator = new Oscillator();
        assertEquals(100 * 11 / 9.0, oscillator.Momentum(nav, close, 2, "M").getValue("M", 3), EPS);
        assertEquals(100 / 3.0, oscillator.ChandeMomentumOscillator(nav, close, 3, "C").getValue("C", 4), EPS);
        assertEquals(1, nav.getPosition());

        Field high = new Field(4, "High");
        Field low = new Field(4, "Low");
        for (int row = 1; row <= 4; row++) {
            high.setValue(row, 9 + row);
            low.setValue(row, 8 + row);
        }
        Recordset sar = oscillator.ParabolicSAR(MovingAverageTest.navigator(new Recordset(), 0, 0, 0, 0), high, low, 0.02f, 0.2f, "SAR");
        assertEquals(9, sar.getValue("SAR", 3), EPS);
        assertEquals(9 + 0.04 * 3, sar.getValue("SAR", 4), EPS);
    }

    @Test
    public void volumeOscillatorsSplitAndCompareVolume() {
        TAVolumeUpDown upDown = filled(new TAVolumeUpDown(6));
        upDown.calculate();
        assertEquals(400, upDown.getValueAtIndex(3, "Down"), EPS);
        assertEquals(0, upDown.getValueAtIndex(3, "Up"), EPS);
        assertEquals(600, upDown.getValueAtIndex(5, "Up"), EPS);

        Recordset data = new Recordset();
        Navigator nav = MovingAverageTest.navigator(data, 100, 200, 300, 400);
        Field volume = data.getField("Source");
        Oscillator oscillator = new Oscillator();
        assertEquals(350 - 300, oscillator.VolumeOscillator(nav, volume, 2, 3, 1, "V").getValue("V", 4), EPS);
        assertEquals(100 * 50 / 300.0, oscillator.VolumeOscillator(nav, volume, 2, 3, 2, "V").getValue("V", 4), EPS);
    }

    @Test
    public void onBalanceVolumeAddsAndSubtractsVolume() {
        TAOnBalanceVolume obv = new TAOnBalanceVolume(6);
        obv.addSourceDataDataSeries("Source");
        obv.addSourceDataDataSeries("Volume");
        for (int i = 0; i < 6; i++) {
            obv.setSourceValue(BARS[3][i], i, "Source");
            obv.setSourceValue(BARS[4][i], i, "Volume");
        }
        assertEquals(1200, last(obv, "Indicator"), EPS);
        assertEquals(100, obv.getValueAtIndex(3, "Indicator"), EPS);
    }

    @Test
    public void invalidArgumentsGiveNullAndTheChartNaN() {
        TAAverageTrueRange atr = filled(new TAAverageTrueRange(6));
        atr.setPeriod(0);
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
        assertNull(oscillator.Momentum(nav, null, 1, "M"));
        assertNull(oscillator.UltimateOscillator(nav, data, 1, 2, 3, "U"));
        assertNull(oscillator.VolumeOscillator(nav, data.getField("Source"), 1, 2, 3, "V"));
    }
}
