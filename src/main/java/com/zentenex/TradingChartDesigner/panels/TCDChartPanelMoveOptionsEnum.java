/*
 * Panel movement choices holding int MoveOptions values. TCDPanelMove's 3 equals horizontal 1 plus
 * vertical 2, and it is declared after the value 4, so declaration order differs from MoveOptions
 * order.
 */
package com.zentenex.TradingChartDesigner.panels;

public enum TCDChartPanelMoveOptionsEnum {

    TCDPanelNoMove(0),
    TCDPanelHorizontalMove(1),
    TCDPanelVerticalMove(2),
    TCDPanelHorizontalMoveWithAutoScale(4),
    TCDPanelMove(3);

    public int MoveOptions;

    TCDChartPanelMoveOptionsEnum(int val)
    {
        MoveOptions = val;
    }
}
