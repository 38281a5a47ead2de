/*
 * Holds one named, typed indicator setting and converts it to and from JSON. The static factories
 * and constructors pair each value with a TCDIndicatorParameterTypeEnum tag. Several kinds share
 * one Java type, such as int for integers, colors and MA types, and only the tag tells them apart.
 * toJSONObject writes the name, the tag and the value, swapping a panel for its index and a data
 * series for its name. createFromJSONObject reverses this against a TradingChartDesignerView,
 * finding the panel by index and the series by name in that chart.
 */
package com.zentenex.TradingChartDesigner.indicators;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDIndicatorParameter {
	public static final String TCDINDICATORPARAMETER_NAME_KEY="name";
	public static final String TCDINDICATORPARAMETER_VALUE_KEY="value";
	public static final String TCDINDICATORPARAMETER_VALUE_TYPE_KEY="valueType";

	/**
	 * An int passed here is tagged as a plain integer; colors and MA types that also hold ints
	 * need their own factories so that the tag differs.
	 */
	static public TCDIndicatorParameter create(String name, int value) {
		return new TCDIndicatorParameter(name, value, TCDIndicatorParameterTypeEnum.TCDIndicatorParameterIntValue);
	}

	static public TCDIndicatorParameter createWithPanel(String name, TCDChartPanel value) {
		return new TCDIndicatorParameter(name, value, TCDIndicatorParameterTypeEnum.TCDIndicatorParameterPanelValue);
	}

	static public TCDIndicatorParameter createWithMAType(String name, int value) {
		return new TCDIndicatorParameter(name, value, TCDIndicatorParameterTypeEnum.TCDIndicatorParameterMATypeValue);
	}

	static public TCDIndicatorParameter createWithColor(String name, int value) {
		return new TCDIndicatorParameter(name, value, TCDIndicatorParameterTypeEnum.TCDIndicatorParameterColorValue);
	}

	static public TCDIndicatorParameter createWithColorAlpha(String name, int value) {
		return new TCDIndicatorParameter(name, value, TCDIndicatorParameterTypeEnum.TCDIndicatorParameterColorAlphaValue);
	}

	static public TCDIndicatorParameter createWithSymbol(String name, String value) {
		return new TCDIndicatorParameter(name, value, TCDIndicatorParameterTypeEnum.TCDIndicatorParameterSymbolValue);
	}

	static public TCDIndicatorParameter createWithDataseries(String name, TCDDataSeries value) {
		return new TCDIndicatorParameter(name, value, TCDIndicatorParameterTypeEnum.TCDIndicatorParameterDataSeriesValue);
	}

	static public TCDIndicatorParameter create(String name, float value) {
		return new TCDIndicatorParameter(name, value, TCDIndicatorParameterTypeEnum.TCDIndicatorParameterFloatValue);
	}

	static public TCDIndicatorParameter create(String name, boolean value) {
		return new TCDIndicatorParameter(name, value, TCDIndicatorParameterTypeEnum.TCDIndicatorParameterBoolValue);
	}

	/**
	 * These constructors pick the tag from the Java type alone, so a String always becomes a
	 * symbol and an int always a plain integer.
	 */
	public TCDIndicatorParameter(String name, String value) {
		this(name, value, TCDIndicatorParameterTypeEnum.TCDIndicatorParameterSymbolValue);
	}

	public TCDIndicatorParameter(String name, int value) {
		this(name, value, TCDIndicatorParameterTypeEnum.TCDIndicatorParameterIntValue);
	}

	public TCDIndicatorParameter(String name, float value) {
		this(name, value, TCDIndicatorParameterTypeEnum.TCDIndicatorParameterFloatValue);
	}

	public TCDIndicatorParameter(String name, boolean value) {
		this(name, value, TCDIndicatorParameterTypeEnum.TCDIndicatorParameterBoolValue);
	}

	/**
	 * No check ties value to valueType, so later casts in indicators and in toJSONObject depend on
	 * the caller pairing them correctly.
	 */
	public TCDIndicatorParameter(String name, Object value, TCDIndicatorParameterTypeEnum valueType) {
		this.name = name;
		this.value = value;
		this.valueType = valueType;
	}

	//JSON
	static public TCDIndicatorParameter createFromJSONObject(TradingChartDesignerView chartView, JSONObject js, boolean includeColors) throws JSONException {
		TCDIndicatorParameter parameter = null;
		String paramName = js.getString(TCDINDICATORPARAMETER_NAME_KEY);
		String valueTypeString = js.getString(TCDINDICATORPARAMETER_VALUE_TYPE_KEY);
		// valueOf throws IllegalArgumentException for a tag name that is not in the enum, so an
		// unknown type aborts the whole load.
		TCDIndicatorParameterTypeEnum valueType = TCDIndicatorParameterTypeEnum.valueOf(valueTypeString);
		int i;
		float f;
		String s;
		boolean b;
		Object o;
		TCDValueDataPointsDataSeries dataSeries;
		TCDChartPanel panel;
		switch (valueType) {
			case TCDIndicatorParameterIntValue:
				i = js.getInt(TCDINDICATORPARAMETER_VALUE_KEY);
				parameter = new TCDIndicatorParameter(paramName, i);
				break;
			case TCDIndicatorParameterFloatValue:
				// The value is read as a generic object and parsed again from its text, so a JSON
				// integer such as 2 still yields 2.0f.
				o = js.get(TCDINDICATORPARAMETER_VALUE_KEY);
				f = Float.parseFloat(o.toString());
				parameter = new TCDIndicatorParameter(paramName, f);
				break;
			case TCDIndicatorParameterBoolValue:
				b = js.getBoolean(TCDINDICATORPARAMETER_VALUE_KEY);
				parameter = new TCDIndicatorParameter(paramName, b);
				break;
			case TCDIndicatorParameterColorValue:
				// When colors are excluded nothing is built, and the method returns null for this
				// parameter, so callers must expect null.
				if (includeColors) {
					o = js.get(TCDINDICATORPARAMETER_VALUE_KEY);
					parameter = new TCDIndicatorParameter(paramName, o, valueType);
				}
				break;
			case TCDIndicatorParameterPanelValue:
				i = js.getInt(TCDINDICATORPARAMETER_VALUE_KEY);
				panel = null;
				// Any index outside the chart's panel list leaves the panel null, including the -1
				// that toJSONObject writes for a missing panel.
				if (i >= 0 && i < chartView.getChartPanels().getPanels().size()) {
					panel = chartView.getChartPanels().getPanels().get(i);
				}
				parameter = new TCDIndicatorParameter(paramName, panel, valueType);
				break;
			case TCDIndicatorParameterSymbolValue:
				s = js.getString(TCDINDICATORPARAMETER_VALUE_KEY);
				parameter = new TCDIndicatorParameter(paramName, s);
				break;
			case TCDIndicatorParameterDataSeriesValue:
				s = js.getString(TCDINDICATORPARAMETER_VALUE_KEY);
				// Only the part from the first dot onward is kept and joined to the chart's
				// current master symbol: a stored "ABC.Close" on a chart whose master symbol is
				// "XYZ" looks up "XYZ.Close". A string without a dot gives index -1, and substring
				// then throws StringIndexOutOfBoundsException.
				int separatorPosition = s.indexOf(".");
				String seriesSuffix = s.substring(separatorPosition, s.length());
				String masterSymbol = chartView.getMasterSymbol();
				String seriesName = masterSymbol.concat(seriesSuffix);

				dataSeries = chartView.getDataSeriesWithName(seriesName);
				parameter = new TCDIndicatorParameter(paramName, dataSeries, valueType);
				break;
			default:
				// Enum, color-alpha and MA-type tags land here and keep whatever object the JSON
				// parser returned, without conversion.
				o = js.get(TCDINDICATORPARAMETER_VALUE_KEY);
				parameter = new TCDIndicatorParameter(paramName, o, valueType);
				break;
		}
		return parameter;
	}

	public String getName() {
		return name;
	}

	public void setValue(Object aValue) {
		value = aValue;
	}

	public Object getValue() {
		return value;
	}

	public TCDIndicatorParameterTypeEnum getValueType() {
		return valueType;
	}

	/**
	 * Changing the tag does not convert value, so the two must be updated together.
	 */
	public void setValueTye(TCDIndicatorParameterTypeEnum aTye) {
		valueType = aTye;
	}

	//JSON
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put(TCDINDICATORPARAMETER_NAME_KEY, name);
		jsonObject.put(TCDINDICATORPARAMETER_VALUE_TYPE_KEY, valueType.name());

		// panels are stored by their index, data series by their name
		Object panelObject = value;
		if (valueType == TCDIndicatorParameterTypeEnum.TCDIndicatorParameterPanelValue) {
			TCDChartPanel panel = (TCDChartPanel)value;
			if (panel != null) {
				// indexOf yields -1 if the panel is no longer in its chart's list, and
				// createFromJSONObject turns that back into a null panel.
				panelObject = panel.getChart().getChartPanels().getPanels().indexOf(panel);
			} else {
				panelObject = -1;
			}
		}
		else if (valueType == TCDIndicatorParameterTypeEnum.TCDIndicatorParameterDataSeriesValue) {
			// A null data series here throws NullPointerException, unlike the panel branch, which
			// writes -1.
			panelObject = ((TCDDataSeries)value).getSeriesName();
		}

		jsonObject.put(TCDINDICATORPARAMETER_VALUE_KEY, panelObject);
		return jsonObject;
	}

	public String name;
	/**
	 * Its runtime class follows valueType as set by the factories: Integer, Float, Boolean,
	 * String, TCDChartPanel or TCDDataSeries. The fields are public, so code can change them
	 * without going through the setters.
	 */
	public Object value;
	public TCDIndicatorParameterTypeEnum valueType;
}
