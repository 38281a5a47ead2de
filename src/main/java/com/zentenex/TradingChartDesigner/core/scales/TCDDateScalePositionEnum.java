/*
 * Bit-flag date strip positions: NONE 0, BOTTOM 1, TOP 2, and BOTH is their OR, 3, matched by
 * masking in TCDDateScalePanel.
 */
package com.zentenex.TradingChartDesigner.core.scales;

public enum TCDDateScalePositionEnum
{
	DATESCALEPOSITIONNONE(0),
	DATESCALEPOSITIONBOTTOM(1),
	DATESCALEPOSITIONTOP(2),

	//applied bitwise operation
	DATESCALEPOSITIONBOTH(DATESCALEPOSITIONBOTTOM.position|DATESCALEPOSITIONTOP.position);

	public int position;
	
    TCDDateScalePositionEnum(int position)
    {
        this.position = position;
    }
}
