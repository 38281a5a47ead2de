package com.zentenex.tasdk;

/**
 * A value with the period (row) it occurs at and a text tag.
 */
public class Note {
	private double value;
	private int period;
	private String note;

	public Note() {
	}

	public void setValue(double NewValue) {
		value = NewValue;
	}

	public double getValue() {
		return value;
	}

	public void setPeriod(int NewPeriod) {
		period = NewPeriod;
	}

	public int getPeriod() {
		return period;
	}

	public void setNote(String NewNote) {
		note = NewNote;
	}
}
