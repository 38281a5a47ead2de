/*
 * Circle interaction states; their Action codes run 0, 1 and 4, so they differ from the ordinals
 * 0, 1 and 2.
 */
package com.zentenex.TradingChartDesigner.drawings.geometric.enums;

public enum TCDDrawingActionCircleActionsEnum
{
	None(0),
	ChosenBorder(1),
	ChosenCircle(4);
	
	public int Action;
	
	private TCDDrawingActionCircleActionsEnum(int action)
	{
		Action = action;
	}	
}
