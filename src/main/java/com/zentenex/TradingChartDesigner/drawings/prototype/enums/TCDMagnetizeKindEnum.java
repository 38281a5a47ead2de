package com.zentenex.TradingChartDesigner.drawings.prototype.enums;

/**
 * Point snapping modes. Each trailing comment describes the constant on its own line.
 */
public enum TCDMagnetizeKindEnum {
    TCD_MAGNETIZE_KIND_CARTESIAN, /** magnetize the point by both coordinates: x and y, to the closest chart coordinate point  */
    TCD_MAGNETIZE_KIND_TIME,  /** magnetize the point vertically, by the time coordinate OHLC point */
}
