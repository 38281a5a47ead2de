/*
 * Line interaction states; unlike the other enums here, None takes the highest Action code, 3, and
 * the chosen states take 0 to 2.
 */
package com.zentenex.TradingChartDesigner.drawings.geometric.enums;

public enum TCDDrawingActionLineActionsEnum
{
	ChosenPoint1(0),
	ChosenPoint2(1),
	ChosenLine(2),
	None(3);
	
	public int Action;
	
	private TCDDrawingActionLineActionsEnum(int action)
	{
		Action = action;
	}	
}
