/*
 * Enumerates the chart price styles, each tied to a fixed integer code that fromInteger maps back
 * to its constant.
 */
package com.zentenex.enums;

public enum PriceStyle {
    CANDLESTICK(1), BAR(2), LINE(3), HOLLOW_CANDLESTICK(4), RENKO(5),
    KAGI(6), LINE_BREAK(7), POINT_AND_FIGURE(8), HEIKEN_ASHI(9), MOUNTAIN(10);

    public final int type;

    PriceStyle(int type) {
        this.type = type;
    }

    /**
     * Codes 1 to 10 match the constructor arguments above. Any other value, such as 0 or 11, falls
     * through the switch and returns null.
     */
    public static PriceStyle fromInteger(int i) {
        switch (i) {
            case 1: return CANDLESTICK;
            case 2: return BAR;
            case 3: return LINE;
            case 4: return HOLLOW_CANDLESTICK;
            case 5: return RENKO;
            case 6: return KAGI;
            case 7: return LINE_BREAK;
            case 8: return POINT_AND_FIGURE;
            case 9: return HEIKEN_ASHI;
            case 10: return MOUNTAIN;
        }
        return null;
    }

    public int getType() {
        return type;
    }
}
