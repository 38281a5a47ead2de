/*
 * Series kinds that getDataSeriesType reads from a name suffix, with close as the default.
 */
package com.zentenex.TradingChartDesigner.dataseries;

public enum TCDDataSeriesTypeEnum
{
    TCDOpenDataseries, TCDHighDataseries, TCDLowDataseries, TCDCloseDataseries, TCDVolumeDataseries
}
