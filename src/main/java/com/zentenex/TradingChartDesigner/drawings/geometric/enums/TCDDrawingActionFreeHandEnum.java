/*
 * Free-hand interaction states; None and ChoosenFigure carry Action codes 0 and 1, which match
 * their ordinals.
 */
package com.zentenex.TradingChartDesigner.drawings.geometric.enums;

public enum TCDDrawingActionFreeHandEnum
{
	None(0),
	ChoosenFigure(1);
	
	public int Action;
	
	private TCDDrawingActionFreeHandEnum(int action)
	{
		Action = action;
	}
}
