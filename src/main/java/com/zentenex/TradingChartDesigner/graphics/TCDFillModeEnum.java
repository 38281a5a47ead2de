/*
 * Fill modes that TCDFillStyle switches on: solid color or a two-color gradient.
 */
package com.zentenex.TradingChartDesigner.graphics;

public enum TCDFillModeEnum {
    SollidColor,
    HorizontalGradient,
    VerticalGradient,
}
