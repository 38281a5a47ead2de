/*
 * Computes price band and channel indicators over 1-based rows addressed through a Navigator, each
 * method returning a new Recordset of Fields sized to the navigator's record count. Most methods
 * first build a base line with MovingAverage, or with Oscillator for true range. They then derive
 * top and bottom lines row by row from that base line. Failed validation prints a message and
 * returns null rather than throwing. The Bollinger, envelope and high-low methods rewind the
 * navigator to its first record before returning; the others leave its cursor where it is.
 */
package com.zentenex.tasdk;

public class Bands {

    /**
     * The median comes from the moving average picked by MAType (0 to 6, as mapped in the switch).
     * Top and bottom are the median plus and minus StandardDeviations times the root mean square
     * deviation of the last Periods source values from the median at that row.
     */
    public Recordset BollingerBands(Navigator Data, Field Source, int Periods, double StandardDeviations, int MAType) {
        int NextPeriod = 0;
        MovingAverage Moving = new MovingAverage();
        Recordset MothBandSet = new Recordset();
        int RowCount = Data.getRecordCount();
        if ((MAType < 0) || (MAType > 6)) {
            System.out.println("Bands.BollingerBands: Invalid Moving Average Type");
            return null;
        }
        if ((Periods < 1) || (Periods > RowCount)) {
            System.out.println("Bands.BollingerBands: Invalid Periods");
            return null;
        }
        if ((StandardDeviations < 0) || (StandardDeviations > 100)) {
            System.out.println("Bands.BollingerBands: Invalid Standard Deviations");
            return null;
        }
        Field BBT = new Field(RowCount, "Bollinger Band Top");
        Field BBB = new Field(RowCount, "Bollinger Band Bottom");
        switch (MAType) {
            case 0:
                MothBandSet = Moving.SimpleMovingAverage(Data, Source, Periods, "Bollinger Band Median");
                break;
            case 1:
                MothBandSet = Moving.ExponentialMovingAverage(Data, Source, Periods, "Bollinger Band Median");
                break;
            case 2:
                MothBandSet = Moving.TimeSeriesMovingAverage(Data, Source, Periods, "Bollinger Band Median");
                break;
            case 3:
                MothBandSet = Moving.VariableMovingAverage(Data, Source, Periods, "Bollinger Band Median");
                break;
            case 4:
                MothBandSet = Moving.TriangularMovingAverage(Data, Source, Periods, "Bollinger Band Median");
                break;
            case 5:
                MothBandSet = Moving.WeightedMovingAverage(Data, Source, Periods, "Bollinger Band Median");
                break;
            case 6:
                MothBandSet = Moving.VIDYA(Data, Source, Periods, 0.65, "Bollinger Band Median");
                break;
        }
        // The first row with a full window is Periods + 1; with Periods 20, bands start at row 21,
        // and rows 1 to 20 keep the 0.0 a new Field array starts with.
        NextPeriod = 1 + Periods;
        double Sigma;
        Data.setPosition(NextPeriod);
        int i = NextPeriod, p;
        double Mean = 0.0;
        while (i < RowCount + 1) {
            Sigma = 0;
            Mean = MothBandSet.getValue("Bollinger Band Median", Data.getPosition());
            // This runs Periods times, stepping the cursor backwards; at row 21 with Periods 20 it
            // samples rows 21 down to 2 and leaves the cursor on row 1.
            for (p = 1; p < NextPeriod; p++) {
                Sigma += ((Source.getValue(Data.getPosition()) - Mean) * (Source.getValue(Data.getPosition()) - Mean));
                Data.MovePrevious();
            }
            // Adding Periods back returns the cursor to the row being computed (1 + 20 = 21), so
            // the bands are written at the same row the median was read from.
            Data.setPosition(Data.getPosition() + Periods);
            // Dividing by Periods rather than Periods - 1 gives the population form of the
            // variance.
            Sigma /= Periods;
            Sigma = Math.sqrt(Sigma);
            Sigma *= StandardDeviations;
            BBT.setValue(Data.getPosition(), (MothBandSet.getValue("Bollinger Band Median", Data.getPosition()) + Sigma));
            BBB.setValue(Data.getPosition(), (MothBandSet.getValue("Bollinger Band Median", Data.getPosition()) - Sigma));
            Data.MoveNext();
            i++;
        }
        // The two band fields are appended to the recordset returned by the moving average, so the
        // result holds the median, top and bottom.
        MothBandSet.addField(BBT);
        MothBandSet.addField(BBB);
        Data.MoveFirst();
        return MothBandSet;
    }

    /**
     * Top and bottom sit a fixed percentage above and below the chosen moving average; with median
     * 50 and Shift 2, Sigma is 1, giving 51 and 49.
     */
    public Recordset MovingAverageEnvelope(Navigator Data, Field Source, int Periods, int MAType, double Shift) {
        MovingAverage Moving = new MovingAverage();
        Recordset MothEnvelopeSet = new Recordset();
        int RowCount = Data.getRecordCount();
        if ((MAType < 0) || (MAType > 6)) {
            System.out.println("Bands.MovingAverageEnvelope: Invalid Moving Average Type");
            return null;
        }
        if ((Periods < 1) || (Periods > RowCount)) {
            System.out.println("Bands.MovingAverageEnvelope: Invalid Periods");
            return null;
        }
        if ((Shift < 0) || (Shift > 100)) {
            System.out.println("Bands.MovingAverageEnvelope: Invalid Shift");
            return null;
        }
        Field EnvT = new Field(RowCount, "Envelope Top");
        Field EnvB = new Field(RowCount, "Envelope Bottom");
        switch (MAType) {
            case 0:
                MothEnvelopeSet = Moving.SimpleMovingAverage(Data, Source, Periods, "Envelope Median");
                break;
            case 1:
                MothEnvelopeSet = Moving.ExponentialMovingAverage(Data, Source, Periods, "Envelope Median");
                break;
            case 2:
                MothEnvelopeSet = Moving.TimeSeriesMovingAverage(Data, Source, Periods, "Envelope Median");
                break;
            case 3:
                MothEnvelopeSet = Moving.VariableMovingAverage(Data, Source, Periods, "Envelope Median");
                break;
            case 4:
                MothEnvelopeSet = Moving.TriangularMovingAverage(Data, Source, Periods, "Envelope Median");
                break;
            case 5:
                MothEnvelopeSet = Moving.WeightedMovingAverage(Data, Source, Periods, "Envelope Median");
                break;
            case 6:
                MothEnvelopeSet = Moving.VIDYA(Data, Source, Periods, 0.65, "Envelope Median");
                break;
        }
        // Starting from the first record makes the loop cover every row from 1 to RowCount,
        // whatever position the moving average call left the cursor at.
        Data.MoveFirst();
        int i = 1;
        double Mean = 0.0;
        while (i < RowCount + 1) {
            Mean = MothEnvelopeSet.getValue("Envelope Median", Data.getPosition());
            double Sigma = (Mean * Shift / 100);
            EnvT.setValue(Data.getPosition(), (Mean + Sigma));
            EnvB.setValue(Data.getPosition(), (Mean - Sigma));
            Data.MoveNext();
            i++;
        }

        MothEnvelopeSet.addField(EnvT);
        MothEnvelopeSet.addField(EnvB);

        Data.MoveFirst();
        return MothEnvelopeSet;
    }

    public Recordset HighLowBands(Navigator Data, Field HighPrice, Field LowPrice, Field ClosePrice, int Periods) {
        MovingAverage Moving = new MovingAverage();
        Recordset BandsSet = new Recordset();

        Recordset HighSet = new Recordset();
        Recordset LowSet = new Recordset();
        Recordset MedianSet = new Recordset();
        int RowCount = Data.getRecordCount();

        // At least 6 periods are required; the median uses Periods / 2 with integer division, so 7
        // gives a 3-period median.
        if ((Periods < 6) || (Periods > RowCount)) {
            System.out.println("Bands.HighLowBands: Invalid Periods");
            return null;
        }
        HighSet = Moving.VIDYA(Data, HighPrice, Periods, 0.8, "High Low Bands Top");
        MedianSet = Moving.VIDYA(Data, ClosePrice, (Periods / 2), 0.8, "High Low Bands Median");
        LowSet = Moving.VIDYA(Data, LowPrice, Periods, 0.8, "High Low Bands Bottom");
        BandsSet.addField(HighSet.getField("High Low Bands Top"));
        BandsSet.addField(MedianSet.getField("High Low Bands Median"));
        BandsSet.addField(LowSet.getField("High Low Bands Bottom"));
        Data.MoveFirst();
        return BandsSet;
    }

    /**
     * A periods value below 1 falls back to 100 for the smoothing average.
     */
    public Recordset FractalChaosBands(Navigator Data, Recordset OHLCV, int periods) {
        MovingAverage Moving = new MovingAverage();
        Recordset BandsSet = new Recordset();

        int RowCount = Data.getRecordCount();
        if (periods < 1) {
            periods = 100;
        }

        Field FractalHigh = new Field(RowCount, "Fractal High");
        Field lowHigh = new Field(RowCount, "Low High");
        Field HLM = new Field(RowCount, "HLM");
        Field High = OHLCV.getField("High");
        Field Low = OHLCV.getField("Low");
        Field FR = new Field(RowCount, "FR");
        Field High1 = new Field(RowCount, "High 1");
        Field High2 = new Field(RowCount, "High 2");
        Field High3 = new Field(RowCount, "High 3");
        Field High4 = new Field(RowCount, "High 4");
        Field Low1 = new Field(RowCount, "Low 1");
        Field Low2 = new Field(RowCount, "Low 2");
        Field Low3 = new Field(RowCount, "Low 3");
        Field Low4 = new Field(RowCount, "Low 4");
        int k;
        // Starting at row 5 keeps k - 4 at or above row 1; High1 to High4 hold the highs four,
        // three, two and one rows back, and rows 1 to 4 stay 0.
        for (k = 5; k < RowCount + 1; k++) {
            High1.setValue(k, High.getValue(k - 4));
            Low1.setValue(k, Low.getValue(k - 4));

            High2.setValue(k, High.getValue(k - 3));
            Low2.setValue(k, Low.getValue(k - 3));

            High3.setValue(k, High.getValue(k - 2));
            Low3.setValue(k, Low.getValue(k - 2));

            High4.setValue(k, High.getValue(k - 1));
            Low4.setValue(k, Low.getValue(k - 1));

        }

        for (k = 1; k < RowCount + 1; k++) {
            // Each row gets (High + Low) / 3, which is then smoothed by a simple moving average
            // over periods.
            FractalHigh.setValue(k, (High.getValue(k) + Low.getValue(k)) / 3);
        }

        Recordset FractalHighRecordset = Moving.SimpleMovingAverage(Data, FractalHigh, periods, "Fractal High");
        Field FractalHighField = FractalHighRecordset.getField("Fractal High");
        FractalHighRecordset.removeField("Fractal High");

        Recordset FractalLowRecordset = Moving.SimpleMovingAverage(Data, lowHigh, periods, "Fractal Low");
        Field FractalLowField = FractalLowRecordset.getField("Fractal Low");
        FractalLowRecordset.removeField("Fractal Low");

        // The smoothed offsets are added to the high two rows back and subtracted from the low two
        // rows back.
        for (k = 1; k < RowCount + 1; k++) {
            FractalHighField.setValue(k, High3.getValue(k) + FractalHighField.getValue(k));
            FractalLowField.setValue(k, Low3.getValue(k) - FractalLowField.getValue(k));
        }

        // A fractal high is a High3 that is strictly above the two rows before it and at least as
        // high as the row after it and the current row; FR then takes the offset high value.
        for (k = 2; k < RowCount + 1; k++) {
            if (((High3.getValue(k) > High1.getValue(k)) && (High3.getValue(k) > High2.getValue(k)) && (High3.getValue(k) >= High4.getValue(k))) && (High3.getValue(k) >= High.getValue(k))) {
                FR.setValue(k, FractalHighField.getValue(k));
            } else {
                FR.setValue(k, 0);
            }
            // The fractal low test runs only when no fractal high was found, so FR carries at most
            // one of the two values per row.
            if (FR.getValue(k) == 0) {
                if (((Low3.getValue(k) < Low1.getValue(k)) && (Low3.getValue(k) < Low2.getValue(k)) && (Low3.getValue(k) <= Low4.getValue(k))) && (Low3.getValue(k) <= Low.getValue(k))) {
                    FR.setValue(k, FractalLowField.getValue(k));
                } else {
                    FR.setValue(k, 0);
                }
            }
            // When the offset value matches FR, the band snaps to High3; otherwise it repeats the
            // previous row, which makes the band a step line between fractals.
            if (FractalHighField.getValue(k) == FR.getValue(k)) {
                FractalHighField.setValue(k, High3.getValue(k));
            } else {
                FractalHighField.setValue(k, FractalHighField.getValue(k - 1));
            }
            if (FractalLowField.getValue(k) == FR.getValue(k)) {
                FractalLowField.setValue(k, Low3.getValue(k));
            } else {
                FractalLowField.setValue(k, FractalLowField.getValue(k - 1));
            }
        }
        // Zero band values are replaced by a placeholder value
        for (k = 2; k < RowCount + 1; k++) {
            if (FractalLowField.getValue(k) == 0) {
                FractalLowField.setValue(k, -9.87654321E09);
            }
            if (FractalHighField.getValue(k) == 0) {
                FractalHighField.setValue(k, -9.87654321E09);
            }
        }

        BandsSet.addField(FractalHighField);
        BandsSet.addField(FractalLowField);
        return (BandsSet);
    }

    /**
     * Top and bottom are the median of Close, built with MAType through MovingAverageSwitch, plus
     * and minus Factor times the Periods-row simple average of true range; with Factor 2, an
     * average range of 1.5 and a median of 100, this gives 103 and 97.
     */
    public Recordset KeltnerChannel(Navigator Data, Recordset OHLCV, int Periods, double Factor, int MAType, String Alias) {
        Recordset Set = new Recordset();

        int RowCount = Data.getRecordCount();

        Field Top = new Field(RowCount, Alias + " Top");
        Field Bottom = new Field(RowCount, Alias + " Bottom");

        Oscillator osc = new Oscillator();

        Recordset TrueRangeRecordset = osc.TrueRange(Data, OHLCV, "atr");
        Field True = TrueRangeRecordset.getField("atr");

        MovingAverage ma = new MovingAverage();

        Recordset TR_Recordset = ma.SimpleMovingAverage(Data, True, Periods, "atr");
        Field AvgPrice = TR_Recordset.getField("atr");

        // Reusing TR_Recordset is harmless because AvgPrice already holds the true range field;
        // only Top and Bottom go into the result, not the median.
        TR_Recordset = ma.MovingAverageSwitch(Data, OHLCV.getField("Close"), Periods, MAType, Alias + " Median");
        Field Median = TR_Recordset.getField(Alias + " Median");

        for (int i = 1; i < RowCount + 1; i++) {
            double Dev = Factor * AvgPrice.getValue(i);
            Top.setValue(i, Median.getValue(i) + Dev);
            Bottom.setValue(i, Median.getValue(i) - Dev);
        }
        Set.addField(Top);
        Set.addField(Bottom);
        return Set;
    }

    /**
     * For each row the bottom is the largest prime at or below the truncated low, and the top is
     * the smallest prime at or above the truncated high, searched below twice the high.
     */
    public Recordset PrimeNumberBands(Navigator Data, Field HighPrice, Field LowPrice) {
        Recordset Set = new Recordset();

        int RowCount = Data.getRecordCount();

        Field Top = new Field(RowCount, "Prime Bands Top");
        Field Bottom = new Field(RowCount, "Prime Bands Bottom");

        long i, t, b;
        long u, l;
        t = b = 0;

        General g = new General();

        for (i = 1; i != RowCount + 1; i++) {
            l = (long) LowPrice.getValue((int) i);
            // Values under 10 are scaled by 10 first; a low of 7.6 truncates to 7, becomes 70, and
            // the downward search stops at 67.
            if (l < 10) {
                l = l * 10;
            }
            u = (long) HighPrice.getValue((int) i);
            if (u < 10) {
                u = u * 10;
            }
            for (l = l; l > 1; l--) {
                if (g.IsPrime(l) == true) {
                    break;
                }
            }
            // If no prime above 1 was found, the previous row's bottom is reused; that value is 0
            // on the first row.
            if (l <= 1) {
                l = b;
            }

            // Search upwards for a prime, at most up to twice the starting value
            long limit = u * 2;
            for (u = u; u != limit; u++) {
                if (g.IsPrime(u) == true) {
                    break;
                }
            }
            // If the search reached the limit, the previous row's top is reused; a high below 1
            // gives u and limit both 0, so this path is taken at once.
            if (u == limit) {
                u = t;
            }

            Bottom.setValue((int) i, l);
            Top.setValue((int) i, u);
            t = u;
            b = l;
        }

        Set.addField(Top);
        Set.addField(Bottom);
        return Set;
    }

    public Recordset ElderForceIndex(Navigator Data, Recordset OHLCV) {
        Recordset Set = new Recordset();
        int RowCount = Data.getRecordCount();
        Field ElderForceFirst = new Field(RowCount, "Elder Force First");
        Field Close = OHLCV.getField("Close");
        Field Volume = OHLCV.getField("Volume");
        // Raw force is the change in close times the current volume; row 1 has no prior close and
        // stays 0.
        for (int i = 2; i <= RowCount; i++) {
            double Val = (Close.getValue(i) - Close.getValue(i - 1)) * Volume.getValue(i);
            ElderForceFirst.setValue(i, (Val));
        }
        MovingAverage ma = new MovingAverage();
        // The second field is a 13-period exponential average of the raw force.
        Recordset EMARecordset = ma.ExponentialMovingAverage(Data, ElderForceFirst, 13, "Elder Force Second");
        Field ElderForceSecond = EMARecordset.getField("Elder Force Second");
        Set.addField(ElderForceFirst);
        Set.addField(ElderForceSecond);
        return Set;
    }

    public Recordset Ichimoku(Navigator aNavigator, Recordset aRecordset, Integer conversionLinePeriods, Integer baseLinePeriods, Integer loggingSpan2Periods, Integer aPeriods) {
        Recordset recordset = new Recordset();

        int rowCount = aNavigator.getRecordCount();
        Field tenkanSenField = new Field(rowCount, "TATenkanSenField");
        Field kijunSenField = new Field(rowCount, "TAKijunSenField");
        Field chikouSpanField = new Field(rowCount, "TAChikouSpanField");
        Field senkouSpanAField = new Field(rowCount, "TASenkouSpanAField");
        Field senkouSpanBField = new Field(rowCount, "TASenkouSpanBField");

        // Pre-filling with NaN leaves every row the loop never writes as NaN instead of 0.
        tenkanSenField.fillWithNaNValues();
        kijunSenField.fillWithNaNValues();
        chikouSpanField.fillWithNaNValues();
        senkouSpanAField.fillWithNaNValues();
        senkouSpanBField.fillWithNaNValues();

        Field highField = aRecordset.getField("High");
        Field lowField = aRecordset.getField("Low");
        Field closeField = aRecordset.getField("Close");
        
        // Unboxing the Integer parameters throws NullPointerException if any of them is null.
        int tenkanSenPeriods = conversionLinePeriods;
        int kijunSenPeriods = baseLinePeriods;
        int senkouSpanBPeriods = loggingSpan2Periods;

        // The loop stops aPeriods rows before the end, so the forward-shifted writes below reach
        // row rowCount at most.
        for (int navigatorPointer = 1; navigatorPointer <= rowCount - aPeriods; navigatorPointer++) {
            double currentClosePrice = closeField.getValue(navigatorPointer);
            
            double tenkanSen = Double.NaN;
            
            double kijunSen = Double.NaN;
            
            double senkouSpanA;
            
            double senkouSpanB = Double.NaN;

            double highestHigh;
            double lowestLow = lowField.getValue(navigatorPointer);
            highestHigh = highField.getValue(navigatorPointer);
            int count = 0;
            // Each pass widens the window one row further back; when count equals a period, the
            // window spans that many rows ending at navigatorPointer, and its midpoint (highest +
            // lowest) / 2 is captured.
            while (count < senkouSpanBPeriods && navigatorPointer - count >= 0) {
                count++;
                lowestLow = Math.min(lowestLow, lowField.getValue(navigatorPointer - count + 1));
                highestHigh = Math.max(highestHigh, highField.getValue(navigatorPointer - count + 1));
                if (count == tenkanSenPeriods) {
                    tenkanSen = (highestHigh + lowestLow) / 2.0;
                }
                if (count == kijunSenPeriods) {
                    kijunSen = (highestHigh + lowestLow) / 2.0;
                }
                if (count == senkouSpanBPeriods) {
                    senkouSpanB = (highestHigh + lowestLow) / 2.0;
                }
            }
            if (tenkanSen != Double.NaN && kijunSen != Double.NaN) {
                senkouSpanA = (tenkanSen + kijunSen) / 2.0;
            } else {
                senkouSpanA = Double.NaN;
            }

            // Each line is stored only once navigatorPointer exceeds its own period.
            if (navigatorPointer > conversionLinePeriods) {
                tenkanSenField.setValue(navigatorPointer, tenkanSen);
            }
            if (navigatorPointer > baseLinePeriods) {
                kijunSenField.setValue(navigatorPointer, kijunSen);
            }
            if (navigatorPointer > aPeriods) {
                // The lagging span places the current close aPeriods rows earlier; with aPeriods
                // 26, the close of row 60 lands on row 34.
                chikouSpanField.setValue(navigatorPointer - aPeriods, currentClosePrice);
            }
            if (navigatorPointer > loggingSpan2Periods) {
                // Both leading spans are shifted aPeriods rows ahead; with aPeriods 26, values
                // computed at row 60 are stored at row 86.
                senkouSpanAField.setValue(navigatorPointer + aPeriods, senkouSpanA);
                senkouSpanBField.setValue(navigatorPointer + aPeriods, senkouSpanB);
            }
        }
        recordset.addField(tenkanSenField);
        recordset.addField(kijunSenField);
        recordset.addField(chikouSpanField);
        recordset.addField(senkouSpanAField);
        recordset.addField(senkouSpanBField);
        
        return recordset;
    }
}
