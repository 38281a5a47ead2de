/*
 * Zoom behaviours for a chart panel. The constants carry no values, so only their identity and
 * declaration order set them apart.
 */
package com.zentenex.TradingChartDesigner.panels;

public enum TCDChartPanelZoomKindEnum {

    TCDZoomDates,
    TCDZoomDatesAndAutoScaleValues,
    TCDZoomDatesWithLeavingHoveredDate,
    TCDZoomDatesWithLeavingHoveredDateAndAutoScaleValues,
    TCDZoomValues
}
