/*
 * Holds one shared tag string for the library's log messages.
 */
package com.zentenex;

public class LogTags {
    public static String LOG_TAG = "TradingChartDesigner";
}
