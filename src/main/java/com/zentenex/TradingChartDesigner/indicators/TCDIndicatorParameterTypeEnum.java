/*
 * Tags the kind of value a TCDIndicatorParameter holds, which decides how it is cast, written to
 * JSON and read back.
 */
package com.zentenex.TradingChartDesigner.indicators;

public enum TCDIndicatorParameterTypeEnum {
	TCDIndicatorParameterIntValue,
	TCDIndicatorParameterFloatValue,
	TCDIndicatorParameterBoolValue,
	TCDIndicatorParameterEnumValue,
	TCDIndicatorParameterColorValue,
	TCDIndicatorParameterColorAlphaValue,
	TCDIndicatorParameterPanelValue,
	TCDIndicatorParameterSymbolValue,
	TCDIndicatorParameterDataSeriesValue,
	TCDIndicatorParameterMATypeValue
}
