package com.zentenex.tasdk.misc;

/**
 * Enum for time periodicity.
 * Used by <code>TATimeFrame</code>
 */
public enum TAPeriodicityEnum {
    /**
     * Constants run from shortest to longest. Time frames are saved and restored by constant name,
     * so renaming one breaks saved JSON.
     */
    TAPeriodicitySecond(1),
    TAPeriodicityMinute(2),
    TAPeriodicityHour(3),
    TAPeriodicityDay(4),
    TAPeriodicityWeek(5),
    TAPeriodicityMonth(6),
    TAPeriodicityYear(7);

    public int periodicity;

    /**
     * Private constructor.
     * @param aPreriodicity Periodicity as integer value.
     */
    private TAPeriodicityEnum(int aPreriodicity) {
        this.periodicity = aPreriodicity;
    }
}
