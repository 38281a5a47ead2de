/*
 * Grid line choices, each holding an int Mode. GridLines' 3 equals GridXLines' 1 combined with
 * GridYLines' 2.
 */
package com.zentenex.TradingChartDesigner.panels;

public enum ShowGridLineOptionsEnum {

    GridNoLines(0),
    GridXLines(1),
    GridYLines(2),
    GridLines(3);

    public int Mode;

    ShowGridLineOptionsEnum(int val)
    {
        Mode = val;
    }
}
