package com.zentenex.tasdk;

/**
 * The moving averages. Each method returns a new Recordset holding one new Field named Alias,
 * sized to the record count and addressed from row 1. Rows before the first full window stay 0,
 * Source is not changed and Data is left on the first record. An invalid Source or Periods prints
 * a message and returns null.
 */
public class MovingAverage {

	public MovingAverage() {
	}

	public Recordset SimpleMovingAverage(Navigator Data, Field Source, int Periods, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "SimpleMovingAverage";}
		if (!valid("SimpleMovingAverage", Source, Periods, Data.getRecordCount())) {return null;}
		Field Result = new Field(Data.getRecordCount(), Alias);
		simple(Source, Result, Periods, 1);
		return result(Data, Result);
	}

	/**
	 * alpha = 2 / (Periods + 1), seeded with the first value, so chained averages never read the
	 * zeros of an unwritten warm-up.
	 */
	public Recordset ExponentialMovingAverage(Navigator Data, Field Source, int Periods, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "ExponentialMovingAverage";}
		int x = Data.getRecordCount();
		if (!valid("ExponentialMovingAverage", Source, Periods, x)) {return null;}
		Field Result = new Field(x, Alias);
		double alpha = 2.0 / (Periods + 1);
		double ema = Source.getValue(1);
		Result.setValue(1, ema);
		for (int row = 2; row <= x; row++) {
			ema = alpha * Source.getValue(row) + (1 - alpha) * ema;
			Result.setValue(row, ema);
		}
		return result(Data, Result);
	}

	/**
	 * The moving linear regression forecast (LinearRegression.TimeSeriesForecast), from row
	 * Periods + 1.
	 */
	public Recordset TimeSeriesMovingAverage(Navigator Data, Field Source, int Periods, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "TimeSeriesMovingAverage";}
		if (!valid("TimeSeriesMovingAverage", Source, Periods, Data.getRecordCount())) {return null;}
		return new LinearRegression().TimeSeriesForecast(Data, Source, Periods, Alias);
	}

	/**
	 * Chande's variable moving average: alpha = 2 / (Periods + 1) scaled by the volatility ratio
	 * |CMO| / 100 of the last 9 one-bar changes.
	 */
	public Recordset VariableMovingAverage(Navigator Data, Field Source, int Periods, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "VariableMovingAverage";}
		int x = Data.getRecordCount();
		if (!valid("VariableMovingAverage", Source, Periods, x)) {return null;}
		Field Result = new Field(x, Alias);
		double alpha = 2.0 / (Periods + 1);
		double vma = Source.getValue(1);
		Result.setValue(1, vma);
		for (int row = 2; row <= x; row++) {
			double up = 0, down = 0;
			for (int i = Math.max(2, row - 8); i <= row; i++) {
				double change = Source.getValue(i) - Source.getValue(i - 1);
				if (change > 0) {up += change;} else {down -= change;}
			}
			double ratio = (up + down) == 0 ? 0 : Math.abs(up - down) / (up + down);
			vma = alpha * ratio * Source.getValue(row) + (1 - alpha * ratio) * vma;
			Result.setValue(row, vma);
		}
		return result(Data, Result);
	}

	/**
	 * A simple average of a simple average: ceil((Periods + 1) / 2) then floor((Periods + 1) / 2)
	 * rows, so the first value is at row Periods.
	 */
	public Recordset TriangularMovingAverage(Navigator Data, Field Source, int Periods, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "TriangularMovingAverage";}
		int x = Data.getRecordCount();
		if (!valid("TriangularMovingAverage", Source, Periods, x)) {return null;}
		int first = (Periods + 2) / 2;
		int second = (Periods + 1) / 2;
		Field Inner = new Field(x, Alias);
		simple(Source, Inner, first, 1);
		Field Result = new Field(x, Alias);
		simple(Inner, Result, second, first);
		return result(Data, Result);
	}

	/**
	 * Linear weights: Periods for the newest row down to 1 for the oldest.
	 */
	public Recordset WeightedMovingAverage(Navigator Data, Field Source, int Periods, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "WeightedMovingAverage";}
		int x = Data.getRecordCount();
		if (!valid("WeightedMovingAverage", Source, Periods, x)) {return null;}
		Field Result = new Field(x, Alias);
		double weights = Periods * (Periods + 1) / 2.0;
		for (int row = Periods; row <= x; row++) {
			double sum = 0;
			for (int i = 0; i < Periods; i++) {
				sum += (Periods - i) * Source.getValue(row - i);
			}
			Result.setValue(row, sum / weights);
		}
		return result(Data, Result);
	}

	/**
	 * Chande's VIDYA with the R-squared of the Periods-row linear regression as volatility index:
	 * alpha = R2Scale * R-squared. It starts at row Periods with the source value.
	 */
	public Recordset VIDYA(Navigator Data, Field Source, int Periods, double R2Scale, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "VIDYA";}
		int x = Data.getRecordCount();
		if (!valid("VIDYA", Source, Periods, x)) {return null;}
		Field RSquared = new LinearRegression().Regression(Data, Source, Periods).getField("RSquared");
		Field Result = new Field(x, Alias);
		double vidya = Source.getValue(Periods);
		Result.setValue(Periods, vidya);
		for (int row = Periods + 1; row <= x; row++) {
			double r2 = RSquared.getValue(row);
			double alpha = Double.isNaN(r2) ? 0 : R2Scale * r2;
			vidya = alpha * Source.getValue(row) + (1 - alpha) * vidya;
			Result.setValue(row, vidya);
		}
		return result(Data, Result);
	}

	/**
	 * Wilder's smoothing: the simple average at row Periods, then prev + (value - prev) / Periods.
	 * The row count is the Source's own.
	 */
	public Recordset WellesWilderSmoothing(Field Source, int Periods, String Alias) {
		if (Alias == null || Alias.isEmpty()) {Alias = "WellesWilderSmoothing";}
		if (Source == null) {System.out.println("MovingAverage.WellesWilderSmoothing: Invalid Source"); return null;}
		int x = Source.getRecordCount();
		if (!valid("WellesWilderSmoothing", Source, Periods, x)) {return null;}
		Field Result = new Field(x, Alias);
		simple(Source, Result, Periods, 1);
		double smooth = Result.getValue(Periods);
		for (int row = Periods + 1; row <= x; row++) {
			smooth = smooth + (Source.getValue(row) - smooth) / Periods;
			Result.setValue(row, smooth);
		}
		Recordset WellesWilder = new Recordset();
		WellesWilder.addField(Result);
		return WellesWilder;
	}

	/**
	 * MAType: 0 simple, 1 exponential, 2 time series, 3 variable, 4 triangular, 5 weighted, 6 VIDYA
	 * with 0.65.
	 */
	public Recordset MovingAverageSwitch(Navigator Data, Field Source, int Periods, int MAType, String Alias) {
		switch (MAType) {
			case 0: return SimpleMovingAverage(Data, Source, Periods, Alias);
			case 1: return ExponentialMovingAverage(Data, Source, Periods, Alias);
			case 2: return TimeSeriesMovingAverage(Data, Source, Periods, Alias);
			case 3: return VariableMovingAverage(Data, Source, Periods, Alias);
			case 4: return TriangularMovingAverage(Data, Source, Periods, Alias);
			case 5: return WeightedMovingAverage(Data, Source, Periods, Alias);
			case 6: return VIDYA(Data, Source, Periods, 0.65, Alias);
			default:
				System.out.println("MovingAverage.MovingAverageSwitch: Invalid Moving Average Type");
				return null;
		}
	}

	private boolean valid(String Method, Field Source, int Periods, int RecordCount) {
		if (Source == null) {
			System.out.println("MovingAverage." + Method + ": Invalid Source");
			return false;
		}
		if (Periods < 1 || Periods > RecordCount) {
			System.out.println("MovingAverage." + Method + ": Invalid Periods");
			return false;
		}
		return true;
	}

	/**
	 * Writes the Periods-row simple average of Source into Result, from the first row whose window
	 * starts at FirstRow.
	 */
	private void simple(Field Source, Field Result, int Periods, int FirstRow) {
		for (int row = FirstRow + Periods - 1; row <= Result.getRecordCount(); row++) {
			double sum = 0;
			for (int i = row - Periods + 1; i <= row; i++) {
				sum += Source.getValue(i);
			}
			Result.setValue(row, sum / Periods);
		}
	}

	private Recordset result(Navigator Data, Field Result) {
		Recordset MovingAverage = new Recordset();
		MovingAverage.addField(Result);
		Data.MoveFirst();
		return MovingAverage;
	}
}
