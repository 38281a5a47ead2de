/*
 * Estimates an average cycle length by looking ahead, for each row, for the first later value
 * strictly between the next value and the previous one, then averaging those distances over
 * RowCount - 2 and adding one.
 */
package com.zentenex.tasdk;

public class Cycle {

   public int Analyze(Field Source) {
        int i=2, j;
        int pointer;
        int Cycle=0;
        double a,b,c;
        int RowCount = Source.getRecordCount();
        while (i < RowCount) {
        pointer = i + 2;
        a = Source.getValue(i);
        b = Source.getValue(i-1);
        c = Source.getValue(++i);
            for (j = pointer; j < RowCount + 1; j++) {
                if ((Source.getValue(j) > c) && (Source.getValue(j) < b)) {
                    b = 0;
                    break;
                }
            }
            if (b == 0) {
                Cycle += ((j - pointer) + 1);
            }
        }

        // The RowCount == 2 case avoids division by zero, and the integer division truncates the
        // average.
        return (RowCount == 2 ? 0 : Cycle /(RowCount - 2)) + 1;
    }
}
