/*
 * Declares the settings that a level-based indicator exposes: integer values for the upper, middle
 * and lower levels, a line color plus start and end colors for each of the middle, overbought and
 * oversold areas, visibility flags for each line and area, and a value postfix string. It holds no
 * logic, so any state lives in the implementing classes.
 */
package com.zentenex.TradingChartDesigner.indicators;

public interface TCDILevelIndicator {

    /**
     * Level values are plain ints, and each setter is paired with a getter of the same name.
     */
    void setUpperLevelValue(int i);
    int getUpperLevelValue();

    void setMiddleLevelValue(int i);
    int getMiddleLevelValue();

    void setLowerLevelValue(int i);
    int getLowerLevelValue();

    void setMiddleLineColor(int i);
    int getMiddleLineColor();

    void setMiddleColorStart(int i);
    int getMiddleColorStart();

    void setMiddleColorEnd(int i);
    int getMiddleColorEnd();

    void setOverboughtLineColor(int i);
    int getOverboughtLineColor();

    void setOverboughtColorStart(int i);
    int getOverboughtColorStart();

    void setOverboughtColorEnd(int i);
    int getOverboughtColorEnd();

    void setOversoldLineColor(int i);
    int getOversoldLineColor();

    void setOversoldColorStart(int i);
    int getOversoldColorStart();

    void setOversoldColorEnd(int i);
    int getOversoldColorEnd();

    boolean isVisibleMiddleArea();
    boolean isVisibleUpperArea();
    boolean isVisibleLowerArea();

    boolean isVisibleMiddleLine();
    boolean isVisibleUpperLine();
    boolean isVisibleLowerLine();

    String getValuePostfix();
}
