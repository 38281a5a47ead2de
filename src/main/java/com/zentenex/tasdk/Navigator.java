package com.zentenex.tasdk;

/**
 * A cursor over the rows 1 to RecordCount of a Recordset. Positions are not clamped: callers
 * step one past either end and back.
 */
public class Navigator {
	private Recordset recordset;
	private int position = 1;

	public Navigator() {
	}

	public void setRecordSet(Recordset NewRecordset) {
		recordset = NewRecordset;
		position = 1;
	}

	/**
	 * The record count of the first field of the bound recordset, or 0 without one.
	 */
	public int getRecordCount() {
		if (recordset == null) {
			return 0;
		}
		Field field = recordset.getField(recordset.getName(1));
		return field == null ? 0 : field.getRecordCount();
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int NewPosition) {
		position = NewPosition;
	}

	public void MoveFirst() {
		position = 1;
	}

	public void MoveNext() {
		position++;
	}

	public void MovePrevious() {
		position--;
	}
}
