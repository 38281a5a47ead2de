/*
 * Triangle interaction states for each of the three points and three sides, the whole figure and
 * Other; every Action code equals its ordinal, 0 to 8.
 */
package com.zentenex.TradingChartDesigner.drawings.geometric.enums;

public enum TCDDrawingActionTriangleEnum
{
	None(0),
	ChosenFirstPoint(1),
	ChosenSecondPoint(2),
	ChosenThirdPoint(3),
	ChosenFigure(4),
	ChosenFirstLine(5),
	ChosenSecondLine(6),
	ChosenThirdLine(7),
    Other(8);
	
	public int Action;
	
	private TCDDrawingActionTriangleEnum(int action)
	{
		Action = action;
	}
}
