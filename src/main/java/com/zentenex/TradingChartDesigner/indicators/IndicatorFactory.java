/*
 * Maps display names of technical indicators to new indicator objects bound to one chart view, and
 * lists the names it accepts. createIndicatorByName walks a chain of case-insensitive string
 * tests, constructs the matching class, hands it the chart view and then lets it build its default
 * parameters. getIndicatorsNames returns the same 88 names in the same order as the chain, and
 * each entry matches exactly one test, so any entry can be passed back to the factory. The
 * chartView field is the only state, and each indicator made receives whatever view that field
 * holds at the time of the call.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;

import java.util.ArrayList;

/**
 * Builds indicators without any registry or reflection: the mapping from name to class is the
 * hard-coded chain in createIndicatorByName, so the set of supported names is fixed at compile
 * time.
 */
public class IndicatorFactory
{
	/**
	 * Passed to each new indicator through setChart, so all indicators built here read symbols and
	 * data from the view held in this field. Being public, it can be replaced between calls, and
	 * later calls hand over whatever it holds at that moment.
	 */
	public TradingChartDesignerView chartView;
	
	/**
	 * The view is stored as given, with no check. The shown indicators read
	 * this.chart.getMasterSymbol() inside setupParameters, so a null view would only fail later,
	 * when createIndicatorByName builds such an indicator.
	 */
	public IndicatorFactory(TradingChartDesignerView chartView)
	{
		this.chartView = chartView;
	}
	
	/**
	 * Returns a new indicator for one of the names from getIndicatorsNames, already attached to
	 * chartView and holding its default parameters but not yet calculated. The name is compared
	 * with each known name in turn until one matches; e.g. "aroon" fails the first test, matches
	 * the second and yields a TCDAroonIndicator. A null name throws NullPointerException at the
	 * first compareToIgnoreCase call, since that method is invoked on it.
	 */
	public TCDIndicator createIndicatorByName(String indicatorName)
	{
		// Stays null when no test in the chain matches, which is what makes the setChart call
		// after the chain fail for an unknown name.
		TCDIndicator indicator = null;
		
		// compareToIgnoreCase returns 0 only when both strings have the same length and every
		// character pair is equal after case folding, so "ACCUMULATIVE SWING INDEX" matches here,
		// but the same name with a leading or trailing space matches nothing. The input is not
		// trimmed anywhere in this method.
		if (indicatorName.compareToIgnoreCase("Accumulative Swing Index") == 0)
		{
			// Each branch only runs the no-argument constructor; chart binding and parameter setup
			// happen once, after the chain, for whichever class was chosen.
			indicator = new TCDAccumulativeSwingIndexIndicator();
		} else
			if (indicatorName.compareToIgnoreCase("Aroon") == 0)
			{
				// Whole-string comparison means "Aroon" cannot swallow "Aroon Oscillator": the
				// lengths differ (5 versus 16), so that name falls through to the next test. The
				// same holds for every short name that is the start of a longer one elsewhere in
				// the chain.
				indicator = new TCDAroonIndicator();
			} else
				if (indicatorName.compareToIgnoreCase("Aroon Oscillator") == 0)
				{
					indicator = new TCDAroonOscillatorIndicator();
				} else
					if (indicatorName.compareToIgnoreCase("Average True Range") == 0)
					{
						indicator = new TCDAverageTrueRangeIndicator();
					} else
						if (indicatorName.compareToIgnoreCase("Bollinger Bands") == 0)
						{
							indicator = new TCDBollingerBandsIndicator();
						} else
							if (indicatorName.compareToIgnoreCase("Center Of Gravity") == 0)
							{
								indicator = new TCDCenterOfGravityIndicator();
							} else
								if (indicatorName.compareToIgnoreCase("Chaikin Money Flow") == 0)
								{
									indicator = new TCDChaikinMoneyFlowIndicator();
								} else
									if (indicatorName.compareToIgnoreCase("Chaikin Volatility") == 0)
									{
										indicator = new TCDChaikinVolatilityIndicator();
									} else
										if (indicatorName.compareToIgnoreCase("Chande Forecast Oscillator") == 0)
										{
											indicator = new TCDChandeForecastOscillatorIndicator();
										} else
											if (indicatorName.compareToIgnoreCase("Chande Momentum Oscillator") == 0)
											{
												indicator = new TCDChandeMomentumOscillatorIndicator();
											} else
												if (indicatorName.compareToIgnoreCase("Commodity Channel Index") == 0)
												{
													indicator = new TCDCommodityChannelIndexIndicator();
												} else
													if (indicatorName.compareToIgnoreCase("Comparative RSI") == 0)
													{
														// Mixed-case keys accept any casing, e.g.
														// "comparative rsi" also reaches this branch.
														indicator = new TCDComparativeRSIIndicator();
													} else
														if (indicatorName.compareToIgnoreCase("Coppock Curve") == 0)
														{
															indicator = new TCDCoppockCurveIndicator();
														} else
															if (indicatorName.compareToIgnoreCase("Detrended Price Oscillator") == 0)
															{
																indicator = new TCDDetrendedPriceOscillatorIndicator();
															} else
																if (indicatorName.compareToIgnoreCase("DMI") == 0)
																{
																	// The short key "DMI" is the only name that produces
																	// TCDDirectionalMovementSystemIndicator; a
																	// spelled-out name finds no branch.
																	indicator = new TCDDirectionalMovementSystemIndicator();
																} else
																	if (indicatorName.compareToIgnoreCase("Ease of Movement") == 0)
																	{
																		// This test spells "of" in lower case while
																		// getIndicatorsNames offers "Ease Of Movement"; the
																		// two still match because 'o' and 'O' fold to the
																		// same character, so the list entry reaches this
																		// branch.
																		indicator = new TCDEaseOfMovementIndicator();
																	} else
																		if (indicatorName.compareToIgnoreCase("Ehler Fisher Transform") == 0)
																		{
																			indicator = new TCDEhlerFisherTransformIndicator();
																		} else
																			if (indicatorName.compareToIgnoreCase("Elder Force Index") == 0)
																			{
																				indicator = new TCDElderForceIndexIndicator();
																			} else
																				if (indicatorName.compareToIgnoreCase("Elder Ray Bear Power") == 0)
																				{
																					indicator = new TCDElderRayBearPowerIndicator();
																				} else
																					if (indicatorName.compareToIgnoreCase("Elder Ray Bull Power") == 0)
																					{
																						indicator = new TCDElderRayBullPowerIndicator();
																					} else
																						if (indicatorName.compareToIgnoreCase("Elder Ray") == 0)
																						{
																							// Placed after the two longer "Elder Ray ..." names,
																							// but order plays no part: "Elder Ray" has 9
																							// characters and "Elder Ray Bear Power" has 20, so
																							// neither can match the other. Because no two tested
																							// names are equal ignoring case, reordering the
																							// chain changes only how many comparisons run before
																							// a hit, never which class is chosen.
																							indicator = new TCDElderRayIndicator();
																						} else
																							if (indicatorName.compareToIgnoreCase("Elder Thermometer") == 0)
																							{
																								indicator = new TCDElderThermometerIndicator();
																							} else
																								if (indicatorName.compareToIgnoreCase("Exponential Moving Average") == 0)
																								{
																									indicator = new TCDExponentialMovingAverageIndicator();
																								} else
																									if (indicatorName.compareToIgnoreCase("Fractal Chaos Bands") == 0)
																									{
																										indicator = new TCDFractalChaosBandsIndicator();
																									} else
																										if (indicatorName.compareToIgnoreCase("Fractal Chaos Oscillator") == 0)
																										{
																											indicator = new TCDFractalChaosOscillatorIndicator();
																										} else
																											if (indicatorName.compareToIgnoreCase("Gopalakrishnan Range Index") == 0)
																											{
																												indicator = new TCDGopalakrishnanRangeIndexIndicator();
																											} else
																												if (indicatorName.compareToIgnoreCase("High/Low Bands") == 0)
																												{
																													// The slash is part of the key, so "High/Low Bands"
																													// matches while "High Low Bands" or "High-Low Bands"
																													// pass through the whole chain unmatched.
																													indicator = new TCDHighLowBandsIndicator();
																												} else
																													if (indicatorName.compareToIgnoreCase("High Minus Low") == 0)
																													{
																														indicator = new TCDHighMinusLowIndicator();
																													} else
																														if (indicatorName.compareToIgnoreCase("Historical Volatility") == 0)
																														{
																															indicator = new TCDHistoricalVolatilityIndicator();
																														} else
																															if (indicatorName.compareToIgnoreCase("Ichimoku cloud") == 0)
																															{
																																// Lower-case "cloud" is also the spelling in the
																																// name list; through case folding "Ichimoku Cloud"
																																// lands here as well.
																																indicator = new TCDIchimokuCloudIndicator();
																															} else
																																if (indicatorName.compareToIgnoreCase("Intraday Momentum Index") == 0)
																																{
																																	indicator = new TCDIntradayMomentumIndexIndicator();
																																} else
																																	if (indicatorName.compareToIgnoreCase("Keltner Channel") == 0)
																																	{
																																		indicator = new TCDKeltnerChannelIndicator();
																																	} else
																																		if (indicatorName.compareToIgnoreCase("Klinger Volume Oscillator") == 0)
																																		{
																																			indicator = new TCDKlingerVolumeOscillatorIndicator();
																																		} else
																																			if (indicatorName.compareToIgnoreCase("Linear Regression Forecast") == 0)
																																			{
																																				indicator = new TCDLinearRegressionForecastIndicator();
																																			} else
																																				if (indicatorName.compareToIgnoreCase("Linear Regression Intercept") == 0)
																																				{
																																					indicator = new TCDLinearRegressionInterceptIndicator();
																																				} else
																																					if (indicatorName.compareToIgnoreCase("Linear Regression R-Squared") == 0)
																																					{
																																						// The hyphen must be present; "Linear Regression R
																																						// Squared" finds no branch.
																																						indicator = new TCDLinearRegressionRSquaredIndicator();
																																					} else
																																						if (indicatorName.compareToIgnoreCase("Linear Regression Slope") == 0)
																																						{
																																							indicator = new TCDLinearRegressionSlopeIndicator();
																																						} else
																																							if (indicatorName.compareToIgnoreCase("MACD Histogram") == 0)
																																							{
																																								indicator = new TCDMACDHistogramIndicator();
																																							} else
																																								if (indicatorName.compareToIgnoreCase("MACD") == 0)
																																								{
																																									// Three MACD keys exist ("MACD Histogram", "MACD",
																																									// "MACD With Histogram") and each maps to its own
																																									// class; only the exact full string selects one, so
																																									// "MACD" never picks up either of the longer forms.
																																									indicator = new TCDMACDIndicator();
																																								} else
																																									if (indicatorName.compareToIgnoreCase("MACD With Histogram") == 0)
																																									{
																																										indicator = new TCDMACDWithHistogramIndicator();
																																									} else
																																										if (indicatorName.compareToIgnoreCase("Market Facilitation Index") == 0)
																																										{
																																											indicator = new TCDMarketFacilitationIndexIndicator();
																																										} else
																																											if (indicatorName.compareToIgnoreCase("Mass Index") == 0)
																																											{
																																												indicator = new TCDMassIndexIndicator();
																																											} else
																																												if (indicatorName.compareToIgnoreCase("Median Price") == 0)
																																												{
																																													indicator = new TCDMedianPriceIndicator();
																																												} else
																																													if (indicatorName.compareToIgnoreCase("Momentum Oscillator") == 0)
																																													{
																																														indicator = new TCDMomentumOscillatorIndicator();
																																													} else
																																														if (indicatorName.compareToIgnoreCase("Money Flow Index") == 0)
																																														{
																																															indicator = new TCDMoneyFlowIndexIndicator();
																																														} else
																																															if (indicatorName.compareToIgnoreCase("Moving Average Envelope") == 0)
																																															{
																																																indicator = new TCDMovingAverageEnvelopeIndicator();
																																															} else
																																																if (indicatorName.compareToIgnoreCase("Negative Volume Index") == 0)
																																																{
																																																	indicator = new TCDNegativeVolumeIndexIndicator();
																																																} else
																																																	if (indicatorName.compareToIgnoreCase("On Balance Volume") == 0)
																																																	{
																																																		indicator = new TCDOnBalanceVolumeIndicator();
																																																	} else
																																																		if (indicatorName.compareToIgnoreCase("Parabolic SAR") == 0)
																																																		{
																																																			indicator = new TCDParabolicSARIndicator();
																																																		} else
																																																			if (indicatorName.compareToIgnoreCase("Performance Index") == 0)
																																																			{
																																																				indicator = new TCDPerformanceIndexIndicator();
																																																			} else
																																																				if (indicatorName.compareToIgnoreCase("Positive Volume Index") == 0)
																																																				{
																																																					indicator = new TCDPositiveVolumeIndexIndicator();
																																																				} else
																																																					if (indicatorName.compareToIgnoreCase("Pretty Good Oscillator") == 0)
																																																					{
																																																						indicator = new TCDPrettyGoodOscillatorIndicator();
																																																					} else
																																																						if (indicatorName.compareToIgnoreCase("Price Oscillator") == 0)
																																																						{
																																																							indicator = new TCDPriceOscillatorIndicator();
																																																						} else
																																																							if (indicatorName.compareToIgnoreCase("Price ROC") == 0)
																																																							{
																																																								indicator = new TCDPriceROCIndicator();
																																																							} else
																																																								if (indicatorName.compareToIgnoreCase("Price Volume Trend") == 0)
																																																								{
																																																									indicator = new TCDPriceVolumeTrendIndicator();
																																																								} else
																																																									if (indicatorName.compareToIgnoreCase("Prime Number Bands") == 0)
																																																									{
																																																										indicator = new TCDPrimeNumberBandsIndicator();
																																																									} else
																																																										if (indicatorName.compareToIgnoreCase("Prime Number Oscillator") == 0)
																																																										{
																																																											indicator = new TCDPrimeNumberOscillatorIndicator();
																																																										} else
																																																											if (indicatorName.compareToIgnoreCase("QStick") == 0)
																																																											{
																																																												indicator = new TCDQStickIndicator();
																																																											} else
																																																												if (indicatorName.compareToIgnoreCase("Rainbow Oscillator") == 0)
																																																												{
																																																													indicator = new TCDRainbowOscillatorIndicator();
																																																												} else
																																																													if (indicatorName.compareToIgnoreCase("Random Walk Index") == 0)
																																																													{
																																																														indicator = new TCDRandomWalkIndexIndicator();
																																																													} else
																																																														if (indicatorName.compareToIgnoreCase("RAVI") == 0)
																																																														{
																																																															// All-capital keys such as "RAVI", "STARC" and
																																																															// "TRIX" accept any casing, e.g. "ravi" gives the
																																																															// same TCDRAVIIndicator.
																																																															indicator = new TCDRAVIIndicator();
																																																														} else
																																																															if (indicatorName.compareToIgnoreCase("Relative Strength Index") == 0)
																																																															{
																																																																indicator = new TCDRelativeStrengthIndexIndicator();
																																																															} else
																																																																if (indicatorName.compareToIgnoreCase("Schaff Trend Cycle") == 0)
																																																																{
																																																																	indicator = new TCDSchaffTrendCycleIndicator();
																																																																} else
																																																																	if (indicatorName.compareToIgnoreCase("Simple Moving Average") == 0)
																																																																	{
																																																																		indicator = new TCDSimpleMovingAverageIndicator();
																																																																	} else
																																																																		if (indicatorName.compareToIgnoreCase("Standard Deviation") == 0)
																																																																		{
																																																																			indicator = new TCDStandardDeviationIndicator();
																																																																		} else
																																																																			if (indicatorName.compareToIgnoreCase("STARC") == 0)
																																																																			{
																																																																				indicator = new TCDSTARCIndicator();
																																																																			} else
																																																																				if (indicatorName.compareToIgnoreCase("Stochastic Momentum Index") == 0)
																																																																				{
																																																																					indicator = new TCDStochasticMomentumIndexIndicator();
																																																																				} else
																																																																					if (indicatorName.compareToIgnoreCase("Stochastic Oscillator") == 0)
																																																																					{
																																																																						indicator = new TCDStochasticOscillatorIndicator();
																																																																					} else
																																																																						if (indicatorName.compareToIgnoreCase("Swing Index") == 0)
																																																																						{
																																																																							indicator = new TCDSwingIndexIndicator();
																																																																						} else
																																																																							if (indicatorName.compareToIgnoreCase("Time Series Moving Average") == 0)
																																																																							{
																																																																								indicator = new TCDTimeSeriesMovingAverageIndicator();
																																																																							} else
																																																																								if (indicatorName.compareToIgnoreCase("Trade Volume Index") == 0)
																																																																								{
																																																																									indicator = new TCDTradeVolumeIndexIndicator();
																																																																								} else
																																																																									if (indicatorName.compareToIgnoreCase("Triangular Moving Average") == 0)
																																																																									{
																																																																										indicator = new TCDTriangularMovingAverageIndicator();
																																																																									} else
																																																																										if (indicatorName.compareToIgnoreCase("TRIX") == 0)
																																																																										{
																																																																											indicator = new TCDTRIXIndicator();
																																																																										} else
																																																																											if (indicatorName.compareToIgnoreCase("True Range") == 0)
																																																																											{
																																																																												indicator = new TCDTrueRangeIndicator();
																																																																											} else
																																																																												if (indicatorName.compareToIgnoreCase("Twiggs Money Flow") == 0)
																																																																												{
																																																																													indicator = new TCDTwiggsMoneyFlowIndicator();
																																																																												} else
																																																																													if (indicatorName.compareToIgnoreCase("Typical Price") == 0)
																																																																													{
																																																																														indicator = new TCDTypicalPriceIndicator();
																																																																													} else
																																																																														if (indicatorName.compareToIgnoreCase("Ultimate Oscillator") == 0)
																																																																														{
																																																																															indicator = new TCDUltimateOscillatorIndicator();
																																																																														} else
																																																																															if (indicatorName.compareToIgnoreCase("Variable Moving Average") == 0)
																																																																															{
																																																																																indicator = new TCDVariableMovingAverageIndicator();
																																																																															} else
																																																																																if (indicatorName.compareToIgnoreCase("Vertical Horizontal Filter") == 0)
																																																																																{
																																																																																	indicator = new TCDVerticalHorizontalFilterIndicator();
																																																																																} else
																																																																																	if (indicatorName.compareToIgnoreCase("VIDYA Moving Average") == 0)
																																																																																	{
																																																																																		indicator = new TCDVIDYAMovingAverageIndicator();
																																																																																	} else
																																																																																		if (indicatorName.compareToIgnoreCase("Volume Oscillator") == 0)
																																																																																		{
																																																																																			indicator = new TCDVolumeOscillatorIndicator();
																																																																																		} else
																																																																																			if (indicatorName.compareToIgnoreCase("Volume") == 0)
																																																																																			{
																																																																																				// Reached only for the exact 6-character "Volume";
																																																																																				// "Volume Oscillator" is caught one test earlier and
																																																																																				// "Volume ROC" is tested next, each by its full
																																																																																				// length.
																																																																																				indicator = new TCDVolumeIndicator();
																																																																																			} else
																																																																																				if (indicatorName.compareToIgnoreCase("Volume ROC") == 0)
																																																																																				{
																																																																																					indicator = new TCDVolumeROCIndicator();
																																																																																				} else
																																																																																					if (indicatorName.compareToIgnoreCase("Weighted Close") == 0)
																																																																																					{
																																																																																						indicator = new TCDWeightedCloseIndicator();
																																																																																					} else
																																																																																						if (indicatorName.compareToIgnoreCase("Weighted Moving Average") == 0)
																																																																																						{
																																																																																							indicator = new TCDWeightedMovingAverageIndicator();
																																																																																						} else
																																																																																							if (indicatorName.compareToIgnoreCase("Welles Wilder Smoothing") == 0)
																																																																																							{
																																																																																								indicator = new TCDWellesWilderSmoothingIndicator();
																																																																																							} else
																																																																																								if (indicatorName.compareToIgnoreCase("Williams Accumulation Distribution") == 0)
																																																																																								{
																																																																																									indicator = new TCDWilliamsAccumulationDistributionIndicator();
																																																																																								} else
																																																																																									if (indicatorName.compareToIgnoreCase("Williams %R") == 0)
																																																																																									{
																																																																																										// Last test in the chain, with no trailing else, so
																																																																																										// an unmatched name leaves the chain with indicator
																																																																																										// still null. The "%" is a plain character here,
																																																																																										// since compareToIgnoreCase does no pattern or
																																																																																										// format handling.
																																																																																										indicator = new TCDWilliamsPctRIndicator();
																																																																																									} 
		
		// From here on indicator must be non-null, so a name outside the 88 accepted ones throws
		// NullPointerException instead of returning null. setChart has to come before
		// setupParameters, because the shown setupParameters implementations read
		// this.chart.getMasterSymbol() to fill the "Symbol" parameter.
		indicator.setChart(chartView);
		// Builds a fresh parameter list with defaults, e.g. for Aroon: the chart's master symbol,
		// Period 14, a null panel, and up and down colors and widths read from the chart.
		indicator.setupParameters();
		// calculate() is not called here; it reads the parameters just created through
		// getParameter, so values are only produced and plotted once the caller runs it.
		return indicator;
	}
	
	/**
	 * Returns the 88 names accepted by createIndicatorByName, in the same order as its chain of
	 * tests; "Ease Of Movement" differs from its test only in case, which the factory ignores.
	 */
	public ArrayList<String> getIndicatorsNames()
	{
		// A new list is built on every call, so a caller may sort, filter or add to it without
		// affecting other callers or the names the factory accepts.
		ArrayList<String> indicatorsNames = new ArrayList<String>();
		
		// This list and the chain are kept in step by hand: a new indicator needs both a branch in
		// createIndicatorByName and an entry here, and an entry here without a branch makes the
		// factory throw when that name is chosen.
		indicatorsNames.add("Accumulative Swing Index");
		indicatorsNames.add("Aroon");
		indicatorsNames.add("Aroon Oscillator");
		indicatorsNames.add("Average True Range");
		indicatorsNames.add("Bollinger Bands");
		indicatorsNames.add("Center Of Gravity");
		indicatorsNames.add("Chaikin Money Flow");
		indicatorsNames.add("Chaikin Volatility");
		indicatorsNames.add("Chande Forecast Oscillator");
		indicatorsNames.add("Chande Momentum Oscillator");
		indicatorsNames.add("Commodity Channel Index");
		indicatorsNames.add("Comparative RSI");
		indicatorsNames.add("Coppock Curve");
		indicatorsNames.add("Detrended Price Oscillator");
		indicatorsNames.add("DMI");
		indicatorsNames.add("Ease Of Movement");
		indicatorsNames.add("Ehler Fisher Transform");
		indicatorsNames.add("Elder Force Index");
		indicatorsNames.add("Elder Ray Bear Power");
		indicatorsNames.add("Elder Ray Bull Power");
		indicatorsNames.add("Elder Ray");
		indicatorsNames.add("Elder Thermometer");
		indicatorsNames.add("Exponential Moving Average");
		indicatorsNames.add("Fractal Chaos Bands");
		indicatorsNames.add("Fractal Chaos Oscillator");
		indicatorsNames.add("Gopalakrishnan Range Index");
		indicatorsNames.add("High/Low Bands");
		indicatorsNames.add("High Minus Low");
		indicatorsNames.add("Historical Volatility");
		indicatorsNames.add("Ichimoku cloud");
		indicatorsNames.add("Intraday Momentum Index");
		indicatorsNames.add("Keltner Channel");
		indicatorsNames.add("Klinger Volume Oscillator");
		indicatorsNames.add("Linear Regression Forecast");
		indicatorsNames.add("Linear Regression Intercept");
		indicatorsNames.add("Linear Regression R-Squared");
		indicatorsNames.add("Linear Regression Slope");
		// As in the chain, "MACD Histogram" comes before "MACD"; with whole-string matching, list
		// position does not change which class each name selects.
		indicatorsNames.add("MACD Histogram");
		indicatorsNames.add("MACD");
		indicatorsNames.add("MACD With Histogram");
		indicatorsNames.add("Market Facilitation Index");
		indicatorsNames.add("Mass Index");
		indicatorsNames.add("Median Price");
		indicatorsNames.add("Momentum Oscillator");
		indicatorsNames.add("Money Flow Index");
		indicatorsNames.add("Moving Average Envelope");
		indicatorsNames.add("Negative Volume Index");
		indicatorsNames.add("On Balance Volume");
		indicatorsNames.add("Parabolic SAR");
		indicatorsNames.add("Performance Index");
		indicatorsNames.add("Positive Volume Index");
		indicatorsNames.add("Pretty Good Oscillator");
		indicatorsNames.add("Price Oscillator");
		indicatorsNames.add("Price ROC");
		indicatorsNames.add("Price Volume Trend");
		indicatorsNames.add("Prime Number Bands");
		indicatorsNames.add("Prime Number Oscillator");
		indicatorsNames.add("QStick");
		indicatorsNames.add("Rainbow Oscillator");
		indicatorsNames.add("Random Walk Index");
		indicatorsNames.add("RAVI");
		indicatorsNames.add("Relative Strength Index");
		indicatorsNames.add("Schaff Trend Cycle");
		indicatorsNames.add("Simple Moving Average");
		indicatorsNames.add("Standard Deviation");
		indicatorsNames.add("STARC");
		indicatorsNames.add("Stochastic Momentum Index");
		indicatorsNames.add("Stochastic Oscillator");
		indicatorsNames.add("Swing Index");
		indicatorsNames.add("Time Series Moving Average");
		indicatorsNames.add("Trade Volume Index");
		indicatorsNames.add("Triangular Moving Average");
		indicatorsNames.add("TRIX");
		indicatorsNames.add("True Range");
		indicatorsNames.add("Twiggs Money Flow");
		indicatorsNames.add("Typical Price");
		indicatorsNames.add("Ultimate Oscillator");
		indicatorsNames.add("Variable Moving Average");
		indicatorsNames.add("Vertical Horizontal Filter");
		indicatorsNames.add("VIDYA Moving Average");
		indicatorsNames.add("Volume Oscillator");
		indicatorsNames.add("Volume");
		indicatorsNames.add("Volume ROC");
		indicatorsNames.add("Weighted Close");
		indicatorsNames.add("Weighted Moving Average");
		indicatorsNames.add("Welles Wilder Smoothing");
		indicatorsNames.add("Williams Accumulation Distribution");
		indicatorsNames.add("Williams %R");
		
		return indicatorsNames;
	}
	
}
