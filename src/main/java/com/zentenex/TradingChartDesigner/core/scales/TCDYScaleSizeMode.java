/*
 * Two constants, Auto or Manual, for the Y-scale size mode.
 */
package com.zentenex.TradingChartDesigner.core.scales;

public enum TCDYScaleSizeMode
{
	Auto,
	Manual;

    TCDYScaleSizeMode()
    {
    }
}
