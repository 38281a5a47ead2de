/*
 * Polygon interaction states; this enum has no Action field, so only the constant and its ordinal,
 * 0 to 3, identify a state.
 */
package com.zentenex.TradingChartDesigner.drawings.geometric.enums;

public enum TCDDrawingActionPolygonActionsEnum
{
	None(0),
	ChosenPoint(1),
	ChosenLine(2),
    ChosenFigure(3);
	
	private TCDDrawingActionPolygonActionsEnum(int action)
	{
	}
}
