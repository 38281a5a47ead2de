package com.zentenex.tasdk;

import java.util.Arrays;

/**
 * Small numeric helpers shared by the calculations.
 */
public class TASDK {

	public TASDK() {
	}

	public double maxVal(double Value1, double Value2) {
		return Math.max(Value1, Value2);
	}

	public double minVal(double Value1, double Value2) {
		return Math.min(Value1, Value2);
	}

	/**
	 * A new array of exactly NewLength, holding the old values that fit and 0 after them.
	 */
	public double[] resizeDouble(double[] Values, int NewLength) {
		return Arrays.copyOf(Values, NewLength);
	}
}
