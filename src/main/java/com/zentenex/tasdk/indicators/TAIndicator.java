package com.zentenex.tasdk.indicators;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for technical analysis indicators.
 */
public class TAIndicator
{
    /**
     * This is the default result series name, and it is also passed to most calculation calls.
     */
    public static final String TAIndicatorFieldName = "Indicator";   
    
    /// Number of records in source data.
    public int recordsCount;

    /// Get number of records in source data.
    public int getRecordsCount()
    {
        return this.recordsCount;
    }

    
    /// Source data.
    public com.zentenex.tasdk.Recordset recordset;

    /// Indicator result.
    public com.zentenex.tasdk.Recordset indicator;

    /// Navigator over the source data.
    public com.zentenex.tasdk.Navigator navigator;

    /**
     * Add data series to source data.
     */
    public void addSourceDataDataSeries(String aDataSeriesName)
    {
        // Every series gets recordsCount slots, a number fixed at construction.
        com.zentenex.tasdk.Field dataSerie = new com.zentenex.tasdk.Field(this.recordsCount, aDataSeriesName);

        if (this.recordset != null)
        {
            this.recordset.addField(dataSerie);                
        }
        else
        {
            // The first series creates the recordset and navigator and binds them together, while
            // later series only join the recordset.
            this.recordset = new com.zentenex.tasdk.Recordset();
            this.navigator = new com.zentenex.tasdk.Navigator();
            this.recordset.addField(dataSerie);
            this.navigator.setRecordSet(this.recordset);
        }
    }

    /**
     * Set the value for the specified data series and record index.
     */
    public void setSourceValue(double aValue, int anIndex, String aDataSeriesName)
    {
        com.zentenex.tasdk.Field field = this.recordset.getField(aDataSeriesName);
        if (field != null)
        {
            // Callers index from 0 while fields index from 1, so index 0 writes slot 1, and an
            // unknown series name is ignored.
            field.setValue(anIndex + 1, aValue);
        }
    }

    ///  Constructor Method.
    public TAIndicator(int aRecordsCount)
    {
        this.recordsCount = aRecordsCount;
    }

    /**
     * Calculate the indicator.
     */
    public void calculate()
    {
        //the base step only clears the previous result
        if (this.indicator != null)
        {
            // Clearing here lets subclasses return early with no result left over from an earlier
            // run.
            this.indicator = null;
        }
    }

    /**
     * Name of output series in result navigator structure.
     */
    public String[] getResultSeriesName()
    {
        return new String[] { TAIndicator.TAIndicatorFieldName };
    }

    /**
     * Returns indicator value at the specified index.
     */
    public double getValueAtIndex(int anIndex, String aDataSeriesName)
    {
        if (this.indicator == null)
        {
            return Double.NaN;
        }

        com.zentenex.tasdk.Field field = this.indicator.getField(aDataSeriesName);
        if (field == null)
        {
            return Double.NaN;
        }

        // Integer.MAX_VALUE is refused first because adding 1 to it would overflow to a negative
        // slot.
        if ((anIndex == Integer.MAX_VALUE) || (anIndex >= field.getRecordCount()))
        {
            return Double.NaN;
        }
        else
        {
            return field.getValue(anIndex + 1);
        }
    }

    /**
     * Returns all values of the specified result series.
     */
    public List<Number> getValuesInDataSeries(String aSeriesName)
    {
        if (this.indicator == null)
        {
            // Null rather than an empty list means there is no result or no such series.
            return null;
        }
        com.zentenex.tasdk.Field field = this.indicator.getField(aSeriesName);

        if (field == null)
        {
            return null;
        }

        int count = field.getRecordCount();
        if (count < 0)
        {
            return null;
        }
        
        List<Number> values = new ArrayList<Number>(count);
        // Slots run from 1 to count, so a count of 0 gives an empty list.
        for(int i = 1; i <= count; i++)
        {
            values.add(field.getValue(i));
        }           
        return values;
    }

    /**
     * Validates moving average type.
     */
    public boolean validateMAType(int aMAType)
    {
        switch (aMAType)
        {
            // Types 0 to 7 are valid, and any other type is logged and returns false.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            { 
                return true;
            }
                
            default:
            {
                Log.e("TAIndicator", aMAType + " is not a valid Moving Average Type");
                return false;
            }
        }
    }
}
