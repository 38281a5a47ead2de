package com.zentenex.TradingChartDesigner.drawings.geometric.enums;

public enum TCDDrawingActionRectangleEnum
{
	None(0),
	ChosenTopLeft(1),
	ChosenTopRight(2),
	ChosenBottomRight(3),
	ChosenBottomLeft(4),
	ChosenTop(5),
	ChosenRight(6),
	ChosenBottom(7),
	ChosenLeft(8),
	ChosenFigure(9),
    /**
     * Action equals the ordinal for every constant, from None at 0 to ChosenForRotate at 13.
     */
    Other(10),
	Inner(11),
	OnTimePoint(12),
	ChosenForRotate(13);
	
	public int Action;
	
	private TCDDrawingActionRectangleEnum(int action)
	{
		Action = action;
	}
}
