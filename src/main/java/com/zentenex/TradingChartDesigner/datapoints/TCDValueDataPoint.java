/*
 * Dated single-value point whose min and max are both its value, so its range shrinks to one
 * number. Equality and hashing use the date's instant and the exact float bits.
 */
package com.zentenex.TradingChartDesigner.datapoints;

import com.zentenex.TradingChartDesigner.utils.MinMaxResult;

import org.joda.time.DateTime;

public class TCDValueDataPoint extends TCDDataPoint {

    public Float value;

    public TCDValueDataPoint(DateTime date, Float value)
    {
        super(date);
        this.value = 0.0f;
        setValue(value);
    }

    public static TCDValueDataPoint create(DateTime date, Float value) {
        return new TCDValueDataPoint(date, value);
    }

    public Float getValue() {
        return this.value;
    }

    public void setValue(Float value) {
        this.value = value;
    }

    @Override
    public MinMaxResult getMinMaxValues()
    {
        MinMaxResult result = new MinMaxResult();
        result.Max = this.value;
        result.Min = this.value;
        result.Scaled = true;

        return result;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit millisecond count into an int by XOR-ing its high and low halves, as
        // Long.hashCode does.
        result = prime * result + (int) (getDate().getMillis() ^ (getDate().getMillis() >>> 32));
        result = prime * result + Float.floatToIntBits(this.value);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class check, unlike instanceof, keeps any subclass from equalling a plain value
        // point.
        if (TCDValueDataPoint.class != obj.getClass())
            return false;
        TCDValueDataPoint other = (TCDValueDataPoint) obj;
        if (other.getDate().compareTo(this.getDate()) != 0)
            return false;
        // Float.compare, unlike ==, treats NaN as equal to NaN and tells 0.0 from -0.0, which
        // matches the floatToIntBits used in hashCode.
        if (Float.compare(other.value, this.value) != 0)
            return false;
        return true;
    }

}
