/*
 * Measures how far a series has pulled back within a move between two periods, using General's
 * MaxValue and MinValue notes, which carry a value and a period. The order of the high and the low
 * decides whether the move is labelled advancing or declining.
 */
package com.zentenex.tasdk;

public class ChartPattern {

	public Note PercentRetracement(Navigator Data, Field Source, int StartPeriod,
			int EndPeriod) {
		General g = new General();
		Note AdvancingNote = new Note();
		if (Data.getRecordCount() < EndPeriod) {
			System.out.println("PercentRetracement: Invalid end period");
			return null;
		}
		if (StartPeriod < 1) {
			System.out.println("PercentRetracement: Invalid start period");
			return null;
		}
		Note ra = g.MaxValue(Source, StartPeriod, EndPeriod);
		double HVal = ra.getValue();
		int HPer = ra.getPeriod();
		Note fa = g.MinValue(Source, StartPeriod, EndPeriod);
		double LVal = fa.getValue();
		int LPer = fa.getPeriod();
		AdvancingNote = fa;
		double CVal = Source.getValue(EndPeriod);
		double Range = (HVal - LVal);
		double Retracement;
		// The high came after the low, so the move is advancing; with high 120, low 100 and
		// current 115, the retracement is 100 - 75 = 25.
		if (HPer > LPer) { // AdvancingNote
			fa = g.MinValue(Source, HPer, EndPeriod);
			AdvancingNote = fa;
			double Float = fa.getValue();
			Retracement = 100 - (((CVal - LVal) / Range) * 100);
			AdvancingNote.setNote("ADVANCING");
			AdvancingNote.setPeriod(0);
			AdvancingNote.setValue(Retracement);
		}
		else if (LPer > HPer) { // DecliningNote
			Note ba = g.MaxValue(Source, LPer, EndPeriod);
			AdvancingNote = ba;
			double Float = ba.getValue();
			Retracement = 100 - (((HVal - CVal) / Range) * 100);
			AdvancingNote.setNote("DECLINING");
			AdvancingNote.setPeriod(0);
			AdvancingNote.setValue(Retracement);
		}
		// When the high and low share a period, the unmodified MinValue note is returned.
		return AdvancingNote;
	}

}
