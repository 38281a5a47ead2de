/*
 * Bit-flag Y scale positions: NONE 0, LEFT 1, RIGHT 2, and BOTH is their OR, 3, so a mask test on
 * either bit matches BOTH.
 */
package com.zentenex.TradingChartDesigner.core.scales;

public enum YScalePosition 
{
	YSCALEPOSITIONNONE(0),
	YSCALEPOSITIONLEFT(1),
	YSCALEPOSITIONRIGHT(2),

	//applied bitwise operation
	YSCALEPOSITIONBOTH(YSCALEPOSITIONLEFT.position|YSCALEPOSITIONRIGHT.position);

	public int position;
	
    YScalePosition(int position)
    {
        this.position = position;
    }

}
