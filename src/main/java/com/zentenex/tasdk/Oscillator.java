package com.zentenex.tasdk;

/**
 * The oscillators. Each method returns a new Recordset, usually with one Field named Alias, sized
 * to the record count and addressed from row 1. Rows before the first full window stay 0 and Data
 * is left on the first record. An invalid argument prints a message and returns null. Averages
 * come from MovingAverage, MAType 0 to 6 as in MovingAverageSwitch.
 */
public class Oscillator {

	private final MovingAverage movingAverage = new MovingAverage();
	private final General general = new General();
	private final TASDK tasdk = new TASDK();

	public Oscillator() {
	}

	/**
	 * "Aroon Up" and "Aroon Down" are 100 * (Periods - rows since the highest high or lowest low)
	 * / Periods over the last Periods + 1 rows; "Aroon Oscillator" is Up - Down.
	 */
	public Recordset Aroon(Navigator Data, Recordset OHLCV, int Periods) {
		int x = Data.getRecordCount();
		if (invalid("Aroon", "Periods", Periods, 1, x)) {return null;}
		Field High = OHLCV.getField("High");
		Field Low = OHLCV.getField("Low");
		Field Up = new Field(x, "Aroon Up");
		Field Down = new Field(x, "Aroon Down");
		Field AroonOscillator = new Field(x, "Aroon Oscillator");
		for (int row = Periods + 1; row <= x; row++) {
			int highest = row, lowest = row;
			for (int i = row - Periods; i <= row; i++) {
				if (High.getValue(i) >= High.getValue(highest)) {highest = i;}
				if (Low.getValue(i) <= Low.getValue(lowest)) {lowest = i;}
			}
			double up = 100.0 * (Periods - (row - highest)) / Periods;
			double down = 100.0 * (Periods - (row - lowest)) / Periods;
			Up.setValue(row, up);
			Down.setValue(row, down);
			AroonOscillator.setValue(row, up - down);
		}
		return result(Data, Up, Down, AroonOscillator);
	}

	/**
	 * Wilder's average of the true range: the simple average at row Periods, then smoothed.
	 */
	public Recordset AverageTrueRange(Navigator Data, Recordset OHLCV, int Periods, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "AverageTrueRange";}
		if (invalid("AverageTrueRange", "Periods", Periods, 1, Data.getRecordCount())) {return null;}
		Field TrueRange = TrueRange(Data, OHLCV, "TR").getField("TR");
		return result(Data, movingAverage.WellesWilderSmoothing(TrueRange, Periods, Alias).getField(Alias));
	}

	/**
	 * Ehlers' center of gravity: -sum((i + 1) * P[t - i]) / sum(P[t - i]), i = 0 .. Periods - 1.
	 */
	public Recordset CenterOfGravity(Navigator Data, Field Source, int Periods, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "CenterOfGravity";}
		int x = Data.getRecordCount();
		if (invalid("CenterOfGravity", Source) || invalid("CenterOfGravity", "Periods", Periods, 1, x)) {return null;}
		Field Result = new Field(x, Alias);
		for (int row = Periods; row <= x; row++) {
			double weighted = 0, sum = 0;
			for (int i = 0; i < Periods; i++) {
				weighted += (i + 1) * Source.getValue(row - i);
				sum += Source.getValue(row - i);
			}
			if (sum != 0) {Result.setValue(row, -weighted / sum);}
		}
		return result(Data, Result);
	}

	/**
	 * The percent change, over RateOfChange rows, of the MAType average of High - Low.
	 */
	public Recordset ChaikinVolatility(Navigator Data, Recordset OHLCV, int Periods, int RateOfChange, int MAType, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "ChaikinVolatility";}
		int x = Data.getRecordCount();
		if (invalid("ChaikinVolatility", "Periods", Periods, 1, x) || invalid("ChaikinVolatility", "Rate Of Change", RateOfChange, 1, x)
				|| invalidMAType("ChaikinVolatility", MAType)) {return null;}
		Field Range = general.HighMinusLow(Data, OHLCV, "HL").getField("HL");
		Field Average = average(Data, Range, 1, Periods, MAType);
		Field Result = new Field(x, Alias);
		for (int row = from(1, Periods, MAType) + RateOfChange; row <= x; row++) {
			double previous = Average.getValue(row - RateOfChange);
			if (previous != 0) {Result.setValue(row, 100 * (Average.getValue(row) - previous) / previous);}
		}
		return result(Data, Result);
	}

	/**
	 * 100 * (P - forecast) / P, the forecast being LinearRegression.TimeSeriesForecast over
	 * Periods.
	 */
	public Recordset ChandeForecastOscillator(Navigator Data, Field Source, int Periods, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "ChandeForecastOscillator";}
		int x = Data.getRecordCount();
		if (invalid("ChandeForecastOscillator", Source) || invalid("ChandeForecastOscillator", "Periods", Periods, 1, x)) {return null;}
		Field Forecast = new LinearRegression().TimeSeriesForecast(Data, Source, Periods, "TSF").getField("TSF");
		Field Result = new Field(x, Alias);
		for (int row = Periods + 1; row <= x; row++) {
			double price = Source.getValue(row);
			if (price != 0) {Result.setValue(row, 100 * (price - Forecast.getValue(row)) / price);}
		}
		return result(Data, Result);
	}

	/**
	 * 100 * (up - down) / (up + down), summing the rises and falls of the last Periods changes.
	 */
	public Recordset ChandeMomentumOscillator(Navigator Data, Field Source, int Periods, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "ChandeMomentumOscillator";}
		int x = Data.getRecordCount();
		if (invalid("ChandeMomentumOscillator", Source) || invalid("ChandeMomentumOscillator", "Periods", Periods, 1, x)) {return null;}
		Field Result = new Field(x, Alias);
		for (int row = Periods + 1; row <= x; row++) {
			double up = 0, down = 0;
			for (int i = row - Periods + 1; i <= row; i++) {
				double change = Source.getValue(i) - Source.getValue(i - 1);
				if (change > 0) {up += change;} else {down -= change;}
			}
			if (up + down != 0) {Result.setValue(row, 100 * (up - down) / (up + down));}
		}
		return result(Data, Result);
	}

	/**
	 * The 10-row weighted average of the 14-row plus the 11-row percent change; first at row 24.
	 */
	public Recordset CoppockCurve(Navigator Data, Field Source, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "CoppockCurve";}
		int x = Data.getRecordCount();
		if (invalid("CoppockCurve", Source)) {return null;}
		Field Roc14 = general.PriceROC(Data, Source, 14, "ROC").getField("ROC");
		Field Roc11 = general.PriceROC(Data, Source, 11, "ROC").getField("ROC");
		Field Result = new Field(x, Alias);
		for (int row = 24; row <= x; row++) {
			double sum = 0;
			for (int i = 0; i < 10; i++) {
				sum += (10 - i) * (Roc14.getValue(row - i) + Roc11.getValue(row - i));
			}
			Result.setValue(row, sum / 55);
		}
		return result(Data, Result);
	}

	/**
	 * P minus the MAType average displaced back Periods / 2 + 1 rows.
	 */
	public Recordset DetrendedPriceOscillator(Navigator Data, Field Source, int Periods, int MAType, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "DetrendedPriceOscillator";}
		int x = Data.getRecordCount();
		if (invalid("DetrendedPriceOscillator", Source) || invalid("DetrendedPriceOscillator", "Periods", Periods, 1, x)
				|| invalidMAType("DetrendedPriceOscillator", MAType)) {return null;}
		Field Average = average(Data, Source, 1, Periods, MAType);
		int shift = Periods / 2 + 1;
		Field Result = new Field(x, Alias);
		for (int row = from(1, Periods, MAType) + shift; row <= x; row++) {
			Result.setValue(row, Source.getValue(row) - Average.getValue(row - shift));
		}
		return result(Data, Result);
	}

	/**
	 * Wilder's directional movement: "DI+" and "DI-" from row Periods + 1, "ADX" (Wilder's average
	 * of DX) from row 2 * Periods.
	 */
	public Recordset DirectionalMovementSystem(Navigator Data, Recordset OHLCV, int Periods) {
		int x = Data.getRecordCount();
		if (invalid("DirectionalMovementSystem", "Periods", Periods, 1, x - 1)) {return null;}
		Field High = OHLCV.getField("High");
		Field Low = OHLCV.getField("Low");
		Field TrueRange = TrueRange(Data, OHLCV, "TR").getField("TR");
		Field PlusDM = new Field(x, "+DM");
		Field MinusDM = new Field(x, "-DM");
		for (int row = 2; row <= x; row++) {
			double up = High.getValue(row) - High.getValue(row - 1);
			double down = Low.getValue(row - 1) - Low.getValue(row);
			PlusDM.setValue(row, up > down && up > 0 ? up : 0);
			MinusDM.setValue(row, down > up && down > 0 ? down : 0);
		}
		Field SmoothTR = wilder(TrueRange, Periods, 2);
		Field SmoothPlus = wilder(PlusDM, Periods, 2);
		Field SmoothMinus = wilder(MinusDM, Periods, 2);
		Field PlusDI = new Field(x, "DI+");
		Field MinusDI = new Field(x, "DI-");
		Field DX = new Field(x, "DX");
		for (int row = Periods + 1; row <= x; row++) {
			double range = SmoothTR.getValue(row);
			double plus = range == 0 ? 0 : 100 * SmoothPlus.getValue(row) / range;
			double minus = range == 0 ? 0 : 100 * SmoothMinus.getValue(row) / range;
			PlusDI.setValue(row, plus);
			MinusDI.setValue(row, minus);
			DX.setValue(row, plus + minus == 0 ? 0 : 100 * Math.abs(plus - minus) / (plus + minus));
		}
		Field ADX = wilder(DX, Periods, Periods + 1);
		ADX.setName("ADX");
		return result(Data, ADX, PlusDI, MinusDI);
	}

	/**
	 * The MAType average of (mid-point move) / (Volume / 1e8 / (High - Low)), from row 2.
	 */
	public Recordset EaseOfMovement(Navigator Data, Recordset OHLCV, int Periods, int MAType, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "EaseOfMovement";}
		int x = Data.getRecordCount();
		if (invalid("EaseOfMovement", "Periods", Periods, 1, x - 1) || invalidMAType("EaseOfMovement", MAType)) {return null;}
		Field High = OHLCV.getField("High");
		Field Low = OHLCV.getField("Low");
		Field Volume = OHLCV.getField("Volume");
		Field EMV = new Field(x, "EMV");
		for (int row = 2; row <= x; row++) {
			double midMove = (High.getValue(row) + Low.getValue(row)) / 2 - (High.getValue(row - 1) + Low.getValue(row - 1)) / 2;
			double range = High.getValue(row) - Low.getValue(row);
			double volume = Volume.getValue(row) / 100000000.0;
			if (volume != 0) {EMV.setValue(row, midMove * range / volume);}
		}
		return result(Data, rename(average(Data, EMV, 2, Periods, MAType), Alias));
	}

	/**
	 * Ehlers' Fisher transform of the mid price's place in its Periods-row range, and its trigger, the
	 * transform one bar earlier.
	 */
	public Recordset EhlerFisherTransform(Navigator Data, Recordset OHLCV, int Periods, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "EhlerFisherTransform";}
		int x = Data.getRecordCount();
		if (invalid("EhlerFisherTransform", "Periods", Periods, 1, x)) {return null;}
		Field Median = general.MedianPrice(Data, OHLCV, "Median").getField("Median");
		Field Highest = general.HHV(Data, Median, Periods - 1, "HHV").getField("HHV");
		Field Lowest = general.LLV(Data, Median, Periods - 1, "LLV").getField("LLV");
		Field Result = new Field(x, Alias);
		Field Trigger = new Field(x, Alias + " Trigger");
		double value = 0, fisher = 0;
		for (int row = Periods; row <= x; row++) {
			double range = Highest.getValue(row) - Lowest.getValue(row);
			double place = range == 0 ? 0.5 : (Median.getValue(row) - Lowest.getValue(row)) / range;
			value = Math.max(-0.999, Math.min(0.999, 0.33 * 2 * (place - 0.5) + 0.67 * value));
			Trigger.setValue(row, fisher);
			fisher = 0.5 * Math.log((1 + value) / (1 - value)) + 0.5 * fisher;
			Result.setValue(row, fisher);
		}
		return result(Data, Result, Trigger);
	}

	/**
	 * "Bull Power" High - average and "Bear Power" Low - average, the MAType average of Close.
	 */
	public Recordset ElderRay(Navigator Data, Recordset OHLCV, int Periods, int MAType, String Alias) {
		int x = Data.getRecordCount();
		if (invalid("ElderRay", "Periods", Periods, 1, x) || invalidMAType("ElderRay", MAType)) {return null;}
		Field Average = average(Data, OHLCV.getField("Close"), 1, Periods, MAType);
		Field Bull = new Field(x, "Bull Power");
		Field Bear = new Field(x, "Bear Power");
		for (int row = from(1, Periods, MAType); row <= x; row++) {
			Bull.setValue(row, OHLCV.getValue("High", row) - Average.getValue(row));
			Bear.setValue(row, OHLCV.getValue("Low", row) - Average.getValue(row));
		}
		return result(Data, Bull, Bear);
	}

	/**
	 * +1 when the latest five-bar fractal within the last Periods rows is a high fractal, -1 when
	 * it is a low fractal, 0 when there is none. A fractal is confirmed two rows after its bar.
	 */
	public Recordset FractalChaosOscillator(Navigator Data, Recordset OHLCV, int Periods, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "FractalChaosOscillator";}
		int x = Data.getRecordCount();
		if (invalid("FractalChaosOscillator", "Periods", Periods, 1, x)) {return null;}
		Field High = OHLCV.getField("High");
		Field Low = OHLCV.getField("Low");
		Field Signal = new Field(x, "Signal");
		for (int row = 5; row <= x; row++) {
			int bar = row - 2;
			boolean up = true, down = true;
			for (int i = bar - 2; i <= bar + 2; i++) {
				if (i == bar) {continue;}
				up &= High.getValue(bar) > High.getValue(i);
				down &= Low.getValue(bar) < Low.getValue(i);
			}
			Signal.setValue(row, up ? 1 : (down ? -1 : 0));
		}
		Field Result = new Field(x, Alias);
		for (int row = 1; row <= x; row++) {
			for (int i = row; i > row - Periods && i >= 1; i--) {
				if (Signal.getValue(i) != 0) {
					Result.setValue(row, Signal.getValue(i));
					break;
				}
			}
		}
		return result(Data, Result);
	}

	/**
	 * Klinger's volume force averaged over ShortCycle minus over LongCycle.
	 */
	public Recordset KlingerVolumeOscillator(Navigator Data, Recordset OHLCV, int SignalPeriod, int ShortCycle, int LongCycle, int MAType, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "KlingerVolumeOscillator";}
		int x = Data.getRecordCount();
		if (invalid("KlingerVolumeOscillator", "Signal Period", SignalPeriod, 1, x) || invalid("KlingerVolumeOscillator", "Short Cycle", ShortCycle, 1, x - 1)
				|| invalid("KlingerVolumeOscillator", "Long Cycle", LongCycle, 1, x - 1) || invalidMAType("KlingerVolumeOscillator", MAType)) {return null;}
		Field Typical = general.TypicalPrice(Data, OHLCV, "TP").getField("TP");
		Field VolumeForce = new Field(x, "VF");
		int trend = 0;
		double cm = 0;
		for (int row = 2; row <= x; row++) {
			int newTrend = Typical.getValue(row) > Typical.getValue(row - 1) ? 1 : -1;
			double dm = OHLCV.getValue("High", row) - OHLCV.getValue("Low", row);
			double previousDm = OHLCV.getValue("High", row - 1) - OHLCV.getValue("Low", row - 1);
			cm = newTrend == trend ? cm + dm : previousDm + dm;
			trend = newTrend;
			if (cm != 0) {VolumeForce.setValue(row, OHLCV.getValue("Volume", row) * Math.abs(2 * (dm / cm - 1)) * trend * 100);}
		}
		return result(Data, difference(Data, VolumeForce, 2, ShortCycle, LongCycle, MAType, Alias));
	}

	/**
	 * MACD = average over ShortCycle - average over LongCycle, "Alias"; its SignalPeriod average is
	 * Alias + "Signal".
	 */
	public Recordset MACD(Navigator Data, Field Source, int SignalPeriod, int LongCycle, int ShortCycle, int MAType, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "MACD";}
		int x = Data.getRecordCount();
		if (invalid("MACD", Source) || invalid("MACD", "Signal Period", SignalPeriod, 1, x) || invalid("MACD", "Long Cycle", LongCycle, 1, x)
				|| invalid("MACD", "Short Cycle", ShortCycle, 1, x) || invalidMAType("MACD", MAType)) {return null;}
		Field Result = difference(Data, Source, 1, ShortCycle, LongCycle, MAType, Alias);
		int first = Math.max(from(1, ShortCycle, MAType), from(1, LongCycle, MAType));
		Field Signal = rename(average(Data, Result, first, SignalPeriod, MAType), Alias + "Signal");
		return result(Data, Result, Signal);
	}

	/**
	 * The exponential MACD and signal, and Alias + "Histogram" = MACD - signal.
	 */
	public Recordset MACDHistogram(Navigator Data, Field Source, int SignalPeriod, int LongCycle, int ShortCycle, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "MACDHistogram";}
		Recordset MACD = MACD(Data, Source, SignalPeriod, LongCycle, ShortCycle, 1, Alias);
		if (MACD == null) {return null;}
		Field Line = MACD.getField(Alias);
		Field Signal = MACD.getField(Alias + "Signal");
		int x = Data.getRecordCount();
		Field Histogram = new Field(x, Alias + "Histogram");
		for (int row = Math.max(LongCycle, ShortCycle) + SignalPeriod - 1; row <= x; row++) {
			Histogram.setValue(row, Line.getValue(row) - Signal.getValue(row));
		}
		return result(Data, Histogram, Line, Signal);
	}

	/**
	 * 100 * P / P[Periods rows back].
	 */
	public Recordset Momentum(Navigator Data, Field Source, int Periods, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "Momentum";}
		int x = Data.getRecordCount();
		if (invalid("Momentum", Source) || invalid("Momentum", "Periods", Periods, 1, x)) {return null;}
		Field Result = new Field(x, Alias);
		for (int row = Periods + 1; row <= x; row++) {
			double previous = Source.getValue(row - Periods);
			if (previous != 0) {Result.setValue(row, 100 * Source.getValue(row) / previous);}
		}
		return result(Data, Result);
	}

	/**
	 * Wilder's parabolic stop and reverse from row 2; the acceleration factor starts at MinAF,
	 * grows by MinAF on each new extreme and stops at MaxAF.
	 */
	public Recordset ParabolicSAR(Navigator Data, Field High, Field Low, double MinAF, double MaxAF, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "ParabolicSAR";}
		int x = Data.getRecordCount();
		if (invalid("ParabolicSAR", High) || invalid("ParabolicSAR", Low)) {return null;}
		Field Result = new Field(x, Alias);
		if (x < 2) {return result(Data, Result);}
		boolean rising = High.getValue(2) >= High.getValue(1);
		double sar = rising ? Math.min(Low.getValue(1), Low.getValue(2)) : Math.max(High.getValue(1), High.getValue(2));
		double extreme = rising ? Math.max(High.getValue(1), High.getValue(2)) : Math.min(Low.getValue(1), Low.getValue(2));
		double factor = MinAF;
		Result.setValue(2, sar);
		for (int row = 3; row <= x; row++) {
			sar = sar + factor * (extreme - sar);
			if (rising) {
				sar = Math.min(sar, Math.min(Low.getValue(row - 1), Low.getValue(row - 2)));
				if (Low.getValue(row) < sar) {
					rising = false;
					sar = extreme;
					extreme = Low.getValue(row);
					factor = MinAF;
				} else if (High.getValue(row) > extreme) {
					extreme = High.getValue(row);
					factor = Math.min(factor + MinAF, MaxAF);
				}
			} else {
				sar = Math.max(sar, Math.max(High.getValue(row - 1), High.getValue(row - 2)));
				if (High.getValue(row) > sar) {
					rising = true;
					sar = extreme;
					extreme = High.getValue(row);
					factor = MinAF;
				} else if (Low.getValue(row) < extreme) {
					extreme = Low.getValue(row);
					factor = Math.min(factor + MinAF, MaxAF);
				}
			}
			Result.setValue(row, sar);
		}
		return result(Data, Result);
	}

	/**
	 * (Close - simple average of Close) / exponential average of the true range.
	 */
	public Recordset PrettyGoodOscillator(Navigator Data, Recordset OHLCV, int Periods, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "PrettyGoodOscillator";}
		int x = Data.getRecordCount();
		if (invalid("PrettyGoodOscillator", "Periods", Periods, 1, x)) {return null;}
		Field Close = OHLCV.getField("Close");
		Field Average = movingAverage.SimpleMovingAverage(Data, Close, Periods, "SMA").getField("SMA");
		Field Range = movingAverage.ExponentialMovingAverage(Data, TrueRange(Data, OHLCV, "TR").getField("TR"), Periods, "EMA").getField("EMA");
		Field Result = new Field(x, Alias);
		for (int row = Periods; row <= x; row++) {
			if (Range.getValue(row) != 0) {Result.setValue(row, (Close.getValue(row) - Average.getValue(row)) / Range.getValue(row));}
		}
		return result(Data, Result);
	}

	/**
	 * In points: the MAType average over ShortCycle minus the one over LongCycle.
	 */
	public Recordset PriceOscillator(Navigator Data, Field Source, int LongCycle, int ShortCycle, int MAType, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "PriceOscillator";}
		int x = Data.getRecordCount();
		if (invalid("PriceOscillator", Source) || invalid("PriceOscillator", "Long Cycle", LongCycle, 1, x)
				|| invalid("PriceOscillator", "Short Cycle", ShortCycle, 1, x) || invalidMAType("PriceOscillator", MAType)) {return null;}
		return result(Data, difference(Data, Source, 1, ShortCycle, LongCycle, MAType, Alias));
	}

	/**
	 * The signed distance from the price to the nearest prime of Bands.PrimeNumberBands: positive
	 * when that prime lies above the price. Prices below 10 are searched at ten times their value,
	 * as the bands do, and the distance is scaled back.
	 */
	public Recordset PrimeNumberOscillator(Navigator Data, Field Source, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "PrimeNumberOscillator";}
		int x = Data.getRecordCount();
		if (invalid("PrimeNumberOscillator", Source)) {return null;}
		Recordset Primes = new Bands().PrimeNumberBands(Data, Source, Source);
		Field Result = new Field(x, Alias);
		for (int row = 1; row <= x; row++) {
			double price = Source.getValue(row);
			double scale = (long) price < 10 ? 10 : 1;
			double above = Primes.getValue("Prime Bands Top", row) - price * scale;
			double below = price * scale - Primes.getValue("Prime Bands Bottom", row);
			Result.setValue(row, (above <= below ? above : -below) / scale);
		}
		return result(Data, Result);
	}

	/**
	 * Widner's rainbow: 100 * (P - mean of Levels recursive 2-row averages) / (highest - lowest P
	 * over Levels rows).
	 */
	public Recordset RainbowOscillator(Navigator Data, Field Source, int Levels, int MAType, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "RainbowOscillator";}
		int x = Data.getRecordCount();
		if (invalid("RainbowOscillator", Source) || invalid("RainbowOscillator", "Levels", Levels, 1, x - 1)
				|| invalidMAType("RainbowOscillator", MAType)) {return null;}
		Field Sum = new Field(x, "Sum");
		Field Level = Source;
		int first = 1;
		for (int level = 1; level <= Levels; level++) {
			Level = average(Data, Level, first, 2, MAType);
			first = from(first, 2, MAType);
			for (int row = 1; row <= x; row++) {
				Sum.setValue(row, Sum.getValue(row) + Level.getValue(row));
			}
		}
		Field Highest = general.HHV(Data, Source, Levels - 1, "HHV").getField("HHV");
		Field Lowest = general.LLV(Data, Source, Levels - 1, "LLV").getField("LLV");
		Field Result = new Field(x, Alias);
		for (int row = Math.max(first, Levels); row <= x; row++) {
			double range = Highest.getValue(row) - Lowest.getValue(row);
			if (range != 0) {Result.setValue(row, 100 * (Source.getValue(row) - Sum.getValue(row) / Levels) / range);}
		}
		return result(Data, Result);
	}

	/**
	 * Schaff's trend cycle: a stochastic of the MACD line over Periods, smoothed by half, then a
	 * stochastic of that, smoothed by half. A flat window keeps the previous value.
	 */
	public Recordset SchaffTrendCycle(Navigator Data, Recordset OHLCV, int Periods, int ShortCycle, int LongCycle, int MAType, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "SchaffTrendCycle";}
		int x = Data.getRecordCount();
		if (invalid("SchaffTrendCycle", "Periods", Periods, 1, x) || invalid("SchaffTrendCycle", "Short Cycle", ShortCycle, 1, x)
				|| invalid("SchaffTrendCycle", "Long Cycle", LongCycle, 1, x) || invalidMAType("SchaffTrendCycle", MAType)) {return null;}
		Field Line = difference(Data, OHLCV.getField("Close"), 1, ShortCycle, LongCycle, MAType, "MACD");
		int first = Math.max(from(1, ShortCycle, MAType), from(1, LongCycle, MAType));
		Field Cycle = stochasticSmooth(Line, Periods, first, x, "D1");
		Field Result = stochasticSmooth(Cycle, Periods, first + Periods - 1, x, Alias);
		return result(Data, Result);
	}

	/**
	 * "%K": the MAType average over KSlowing of 100 * (Close - lowest Low) / (highest High - lowest
	 * Low) over KPeriods; "%D": its average over DPeriods.
	 */
	public Recordset StochasticOscillator(Navigator Data, Recordset OHLCV, int KPeriods, int KSlowing, int DPeriods, int MAType) {
		int x = Data.getRecordCount();
		if (invalid("StochasticOscillator", "KPeriods", KPeriods, 1, x) || invalid("StochasticOscillator", "KSlowing", KSlowing, 1, x)
				|| invalid("StochasticOscillator", "DPeriods", DPeriods, 1, x) || invalidMAType("StochasticOscillator", MAType)) {return null;}
		Field Highest = general.HHV(Data, OHLCV.getField("High"), KPeriods - 1, "HHV").getField("HHV");
		Field Lowest = general.LLV(Data, OHLCV.getField("Low"), KPeriods - 1, "LLV").getField("LLV");
		Field Raw = new Field(x, "Raw");
		for (int row = KPeriods; row <= x; row++) {
			double range = Highest.getValue(row) - Lowest.getValue(row);
			Raw.setValue(row, range == 0 ? 0 : 100 * (OHLCV.getValue("Close", row) - Lowest.getValue(row)) / range);
		}
		Field K = rename(average(Data, Raw, KPeriods, KSlowing, MAType), "%K");
		Field D = rename(average(Data, K, from(KPeriods, KSlowing, MAType), DPeriods, MAType), "%D");
		return result(Data, K, D);
	}

	/**
	 * The one-row percent change of the triple exponential average.
	 */
	public Recordset TRIX(Navigator Data, Field Source, int Periods, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "TRIX";}
		int x = Data.getRecordCount();
		if (invalid("TRIX", Source) || invalid("TRIX", "Periods", Periods, 1, x)) {return null;}
		Field Triple = Source;
		for (int i = 0; i < 3; i++) {
			Triple = movingAverage.ExponentialMovingAverage(Data, Triple, Periods, "EMA").getField("EMA");
		}
		Field Result = new Field(x, Alias);
		for (int row = 2; row <= x; row++) {
			double previous = Triple.getValue(row - 1);
			if (previous != 0) {Result.setValue(row, 100 * (Triple.getValue(row) - previous) / previous);}
		}
		return result(Data, Result);
	}

	/**
	 * max(High, previous Close) - min(Low, previous Close); High - Low on row 1.
	 */
	public Recordset TrueRange(Navigator Data, Recordset OHLCV, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "TrueRange";}
		int x = Data.getRecordCount();
		Field High = OHLCV.getField("High");
		Field Low = OHLCV.getField("Low");
		Field Close = OHLCV.getField("Close");
		Field Result = new Field(x, Alias);
		if (x > 0) {Result.setValue(1, High.getValue(1) - Low.getValue(1));}
		for (int row = 2; row <= x; row++) {
			Result.setValue(row, tasdk.maxVal(High.getValue(row), Close.getValue(row - 1)) - tasdk.minVal(Low.getValue(row), Close.getValue(row - 1)));
		}
		return result(Data, Result);
	}

	/**
	 * 100 * (4 * A1 + 2 * A2 + A3) / 7, Ak being the sum of buying pressure over the sum of true
	 * range for Cyclek rows.
	 */
	public Recordset UltimateOscillator(Navigator Data, Recordset OHLCV, int Cycle1, int Cycle2, int Cycle3, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "UltimateOscillator";}
		int x = Data.getRecordCount();
		if (invalid("UltimateOscillator", "Cycle1", Cycle1, 1, x - 1) || invalid("UltimateOscillator", "Cycle2", Cycle2, 1, x - 1)
				|| invalid("UltimateOscillator", "Cycle3", Cycle3, 1, x - 1)) {return null;}
		Field Close = OHLCV.getField("Close");
		Field Range = TrueRange(Data, OHLCV, "TR").getField("TR");
		Field Pressure = new Field(x, "BP");
		for (int row = 2; row <= x; row++) {
			Pressure.setValue(row, Close.getValue(row) - tasdk.minVal(OHLCV.getValue("Low", row), Close.getValue(row - 1)));
		}
		Field Result = new Field(x, Alias);
		int[] cycles = {Cycle1, Cycle2, Cycle3};
		double[] weights = {4, 2, 1};
		for (int row = Math.max(Cycle1, Math.max(Cycle2, Cycle3)) + 1; row <= x; row++) {
			double sum = 0;
			for (int c = 0; c < 3; c++) {
				double pressure = 0, range = 0;
				for (int i = row - cycles[c] + 1; i <= row; i++) {
					pressure += Pressure.getValue(i);
					range += Range.getValue(i);
				}
				sum += range == 0 ? 0 : weights[c] * pressure / range;
			}
			Result.setValue(row, 100 * sum / 7);
		}
		return result(Data, Result);
	}

	/**
	 * (highest - lowest over Periods rows) / the sum of the absolute one-row changes there.
	 */
	public Recordset VerticalHorizontalFilter(Navigator Data, Field Source, int Periods, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "VerticalHorizontalFilter";}
		int x = Data.getRecordCount();
		if (invalid("VerticalHorizontalFilter", Source) || invalid("VerticalHorizontalFilter", "Periods", Periods, 1, x - 1)) {return null;}
		Field Highest = general.HHV(Data, Source, Periods - 1, "HHV").getField("HHV");
		Field Lowest = general.LLV(Data, Source, Periods - 1, "LLV").getField("LLV");
		Field Result = new Field(x, Alias);
		for (int row = Periods + 1; row <= x; row++) {
			double moves = 0;
			for (int i = row - Periods + 1; i <= row; i++) {
				moves += Math.abs(Source.getValue(i) - Source.getValue(i - 1));
			}
			if (moves != 0) {Result.setValue(row, (Highest.getValue(row) - Lowest.getValue(row)) / moves);}
		}
		return result(Data, Result);
	}

	/**
	 * The simple average over ShortTerm minus the one over LongTerm: in points when
	 * PointsOrPercent is 1, as a percent of the long average when it is 2.
	 */
	public Recordset VolumeOscillator(Navigator Data, Field Volume, int ShortTerm, int LongTerm, int PointsOrPercent, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "VolumeOscillator";}
		int x = Data.getRecordCount();
		if (invalid("VolumeOscillator", Volume) || invalid("VolumeOscillator", "Short Term", ShortTerm, 1, x)
				|| invalid("VolumeOscillator", "Long Term", LongTerm, 1, x) || invalid("VolumeOscillator", "Points Or Percent", PointsOrPercent, 1, 2)) {return null;}
		Field Short = movingAverage.SimpleMovingAverage(Data, Volume, ShortTerm, "S").getField("S");
		Field Long = movingAverage.SimpleMovingAverage(Data, Volume, LongTerm, "L").getField("L");
		Field Result = new Field(x, Alias);
		for (int row = Math.max(ShortTerm, LongTerm); row <= x; row++) {
			double points = Short.getValue(row) - Long.getValue(row);
			if (PointsOrPercent == 1) {
				Result.setValue(row, points);
			} else if (Long.getValue(row) != 0) {
				Result.setValue(row, 100 * points / Long.getValue(row));
			}
		}
		return result(Data, Result);
	}

	/**
	 * "Up" is the volume of a bar closing at or above its open, "Down" that of a bar closing below
	 * it; the other side is 0.
	 */
	public Recordset VolumeUpDownOscillator(Navigator Data, Field Volume, Recordset OHLCV, String Alias) {
		int x = Data.getRecordCount();
		if (invalid("VolumeUpDownOscillator", Volume)) {return null;}
		Field Up = new Field(x, "Up");
		Field Down = new Field(x, "Down");
		for (int row = 1; row <= x; row++) {
			boolean rising = OHLCV.getValue("Close", row) >= OHLCV.getValue("Open", row);
			Up.setValue(row, rising ? Volume.getValue(row) : 0);
			Down.setValue(row, rising ? 0 : Volume.getValue(row));
		}
		return result(Data, Up, Down);
	}

	/**
	 * The running total, from row 2, of Close - true low on a rising close and Close - true high
	 * on a falling one.
	 */
	public Recordset WilliamsAccumulationDistribution(Navigator Data, Recordset OHLCV, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "WilliamsAccumulationDistribution";}
		int x = Data.getRecordCount();
		Field Close = OHLCV.getField("Close");
		Field Result = new Field(x, Alias);
		double total = 0;
		for (int row = 2; row <= x; row++) {
			double close = Close.getValue(row), previous = Close.getValue(row - 1);
			if (close > previous) {
				total += close - tasdk.minVal(OHLCV.getValue("Low", row), previous);
			} else if (close < previous) {
				total += close - tasdk.maxVal(OHLCV.getValue("High", row), previous);
			}
			Result.setValue(row, total);
		}
		return result(Data, Result);
	}

	/**
	 * -100 * (highest High - Close) / (highest High - lowest Low) over Periods rows.
	 */
	public Recordset WilliamsPctR(Navigator Data, Recordset OHLCV, int Periods, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "WilliamsPctR";}
		int x = Data.getRecordCount();
		if (invalid("WilliamsPctR", "Periods", Periods, 1, x)) {return null;}
		Field Highest = general.HHV(Data, OHLCV.getField("High"), Periods - 1, "HHV").getField("HHV");
		Field Lowest = general.LLV(Data, OHLCV.getField("Low"), Periods - 1, "LLV").getField("LLV");
		Field Result = new Field(x, Alias);
		for (int row = Periods; row <= x; row++) {
			double range = Highest.getValue(row) - Lowest.getValue(row);
			if (range != 0) {Result.setValue(row, -100 * (Highest.getValue(row) - OHLCV.getValue("Close", row)) / range);}
		}
		return result(Data, Result);
	}

	private boolean invalid(String Method, String What, int Value, int Min, int Max) {
		if (Value < Min || Value > Max) {
			System.out.println("Oscillator." + Method + ": Invalid " + What);
			return true;
		}
		return false;
	}

	private boolean invalid(String Method, Field Source) {
		if (Source == null) {
			System.out.println("Oscillator." + Method + ": Invalid Source");
			return true;
		}
		return false;
	}

	private boolean invalidMAType(String Method, int MAType) {
		return invalid(Method, "Moving Average Type", MAType, 0, 6);
	}

	/**
	 * The first row holding a full average over Periods of a series valid from First: the time
	 * series average needs one row more.
	 */
	private int from(int First, int Periods, int MAType) {
		return First + Periods - 1 + (MAType == 2 ? 1 : 0);
	}

	/**
	 * The MAType average of a series whose values start at row First. Earlier rows are read as
	 * the first value, so no average sees a warm-up 0, and rows before from() are 0.
	 */
	private Field average(Navigator Data, Field Source, int First, int Periods, int MAType) {
		int x = Data.getRecordCount();
		Field Padded = new Field(x, "MA");
		for (int row = 1; row <= x; row++) {
			Padded.setValue(row, Source.getValue(Math.max(row, First)));
		}
		Field Average = movingAverage.MovingAverageSwitch(Data, Padded, Periods, MAType, "MA").getField("MA");
		for (int row = 1; row < from(First, Periods, MAType); row++) {
			Average.setValue(row, 0);
		}
		return Average;
	}

	/**
	 * The average over ShortCycle minus the one over LongCycle, where both are full.
	 */
	private Field difference(Navigator Data, Field Source, int First, int ShortCycle, int LongCycle, int MAType, String Alias) {
		Field Short = average(Data, Source, First, ShortCycle, MAType);
		Field Long = average(Data, Source, First, LongCycle, MAType);
		int x = Data.getRecordCount();
		Field Result = new Field(x, Alias);
		for (int row = Math.max(from(First, ShortCycle, MAType), from(First, LongCycle, MAType)); row <= x; row++) {
			Result.setValue(row, Short.getValue(row) - Long.getValue(row));
		}
		return Result;
	}

	/**
	 * Wilder's smoothing of a series whose values start at row First.
	 */
	private Field wilder(Field Source, int Periods, int First) {
		int x = Source.getRecordCount();
		Field Result = new Field(x, Source.getName());
		double smooth = 0;
		for (int row = First; row <= x; row++) {
			if (row < First + Periods - 1) {
				smooth += Source.getValue(row) / Periods;
				continue;
			}
			smooth = row == First + Periods - 1 ? smooth + Source.getValue(row) / Periods : smooth + (Source.getValue(row) - smooth) / Periods;
			Result.setValue(row, smooth);
		}
		return Result;
	}

	/**
	 * From row First + Periods - 1: the place of Source in its Periods-row range, 0 to 100,
	 * smoothed by half; a flat range keeps the previous value.
	 */
	private Field stochasticSmooth(Field Source, int Periods, int First, int x, String Name) {
		Field Result = new Field(x, Name);
		double smooth = Double.NaN;
		for (int row = First + Periods - 1; row <= x; row++) {
			double highest = Source.getValue(row), lowest = highest;
			for (int i = row - Periods + 1; i < row; i++) {
				highest = Math.max(highest, Source.getValue(i));
				lowest = Math.min(lowest, Source.getValue(i));
			}
			if (highest > lowest) {
				double place = 100 * (Source.getValue(row) - lowest) / (highest - lowest);
				smooth = Double.isNaN(smooth) ? place : smooth + 0.5 * (place - smooth);
			}
			Result.setValue(row, Double.isNaN(smooth) ? 0 : smooth);
		}
		return Result;
	}

	private Field rename(Field Source, String Name) {
		Source.setName(Name);
		return Source;
	}

	private Recordset result(Navigator Data, Field... Fields) {
		Recordset Result = new Recordset();
		for (Field field : Fields) {
			Result.addField(field);
		}
		Data.MoveFirst();
		return Result;
	}
}
