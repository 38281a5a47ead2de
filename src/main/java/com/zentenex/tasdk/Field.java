/*
 * Holds one named column of doubles, plus a parallel column of strings, addressed by row from 1 to
 * recordCount; the arrays have one extra slot, so index 0 is also addressable. Reads outside the
 * arrays return NaN or null, and writes outside them are dropped without error.
 */
package com.zentenex.tasdk;

import java.util.Arrays;

public class Field {
	public Note note;
	public String fieldName;
	public double[] values;
	public int recordCount;
	
	public String[] strValues;


	
	public Field(int RecordCount, String Name) {
		note = new Note();
		TASDK t = new TASDK();
		values = new double[RecordCount + 1];
		strValues = new String[RecordCount + 1];
		fieldName = Name;
		recordCount = RecordCount;
		note = new Note();
	}

	public void setNote(Note NewNote) {
		note = NewNote;
	}

	public Note getNote() {
		return note;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setName(String NewFieldName) {
		fieldName = NewFieldName;
	}

	public String getName() {
		return fieldName; 
	}

	/**
	 * Out-of-range indices, negatives included, are caught and ignored, so the write silently does
	 * nothing.
	 */
	public void setValue(int RowIndex, double Value) {
		try {
			values[RowIndex] = Value;
		} catch (Exception ex) {
		}
	}

	public double getValue(int RowIndex) {
		try {
			return values[RowIndex];
		} catch (Exception ex) {
			return Double.NaN;
		}
	}

	public void setStrValue(int rowIndex, String value){
		try{
			strValues[rowIndex] = value;
		}catch(Exception ex){
			
		}
	}

	public String getStrValue(int rowIndex){
		try{
			return strValues[rowIndex];
		}catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Only the numeric array is filled; otherwise a new Field starts with 0.0 in every row.
	 */
	public void fillWithNaNValues() {
		Arrays.fill(values,Double.NaN);
	}
}
