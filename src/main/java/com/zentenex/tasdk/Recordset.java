package com.zentenex.tasdk;

import java.util.ArrayList;

/**
 * An ordered set of named Fields. It holds the Field objects themselves, in the order they were
 * added, so getName(1) is the name of the first field added.
 */
public class Recordset {
	private final ArrayList<Field> fields = new ArrayList<Field>();

	public Recordset() {
	}

	public void addField(Field NewField) {
		fields.add(NewField);
	}

	/**
	 * Returns the field with exactly this name, or null when there is none.
	 */
	public Field getField(String FieldName) {
		if (FieldName == null) {
			return null;
		}
		for (Field field : fields) {
			if (FieldName.equals(field.getName())) {
				return field;
			}
		}
		return null;
	}

	/**
	 * The value of a field at a row; NaN when the field is missing or the row is out of range.
	 */
	public double getValue(String FieldName, int RowIndex) {
		Field field = getField(FieldName);
		if (field == null) {
			return Double.NaN;
		}
		return field.getValue(RowIndex);
	}

	/**
	 * Unlinks the field; the Field object itself stays usable.
	 */
	public void removeField(String FieldName) {
		Field field = getField(FieldName);
		if (field != null) {
			fields.remove(field);
		}
	}

	public void renameField(String OldFieldName, String NewFieldName) {
		Field field = getField(OldFieldName);
		if (field != null) {
			field.setName(NewFieldName);
		}
	}

	/**
	 * Copies the values of this recordset's field FieldName into Destination, row by row.
	 */
	public void copyField(Field Destination, String FieldName) {
		Field field = getField(FieldName);
		if (field == null || Destination == null) {
			return;
		}
		int rows = Math.min(field.values.length, Destination.values.length);
		System.arraycopy(field.values, 0, Destination.values, 0, rows);
	}

	/**
	 * The name of the field at a 1-based position; null when there is none.
	 */
	public String getName(int FieldIndex) {
		if (FieldIndex < 1 || FieldIndex > fields.size()) {
			return null;
		}
		return fields.get(FieldIndex - 1).getName();
	}
}
