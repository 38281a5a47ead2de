package com.zentenex.TradingChartDesigner.utils;

public class TCDValueFormat {

    public static String[] suffixes = {"K", "M", "B", "T"};

    public static String getShortFormat(double value) {
        // Sign is stripped here so shortFormat only sees non-negative values.
        boolean isNegative = value < 0; // Keep negative value for later appending
        if (isNegative) {
            value *= -1;
        }

        return (isNegative ? "-" : "") + shortFormat(value, 0);
    }

    public static String shortFormat(double value, int i) {
        if (value < 1000 && value > -1000) {
            // Below 1000 rounds to two decimals, and whole values keep ".0": 5 gives "5.0".
            return String.valueOf(Math.round(value*100.0)/100.0);
        }

        // Truncates to tenths of a thousand: 1234567 becomes 1234.5, recursing to "1.2M"; above
        // the T range the suffix lookup throws.
        value = (long) value / 100 / 10.0;
        boolean isRound = (value * 10) % 10 == 0;//true if the decimal part is equal to 0 (then it's trimmed anyway)

        return (value < 1000 ? ((value > 99.9 || isRound || (!isRound && value > 9.99) ?
                (int) value * 10 / 10 : value + "")
                + "" + suffixes[i]) : shortFormat(value, i+1));
    }
}
