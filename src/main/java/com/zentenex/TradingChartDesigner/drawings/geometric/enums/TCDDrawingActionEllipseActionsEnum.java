/*
 * Ellipse interaction states; each public Action code equals the constant's ordinal, from None at
 * 0 to ChosenFigure at 3.
 */
package com.zentenex.TradingChartDesigner.drawings.geometric.enums;

public enum TCDDrawingActionEllipseActionsEnum
{
	None(0),
	ChosenBorderY(1),
	ChosenBorderX(2),
	ChosenFigure(3);
	
	public int Action;
	
	private TCDDrawingActionEllipseActionsEnum(int action)
	{
		Action = action;
	}	
}
