package com.zentenex.tasdk;

/**This class contains methods related to drawing of lines on the 
 * financial charts.
 * 
 */
public class LineStudy {

	/**
	 * Draws lines that show the entry and exit points of the security as calculated by 
	 * the Quadrant Lines technique.
	 * 
	 * @param Data The Navigator to point to the data for which the study should be calculated.
	 * @param OHLCV The Recordset with a High and a Low field.
	 * @param StartPeriod The period from where the line should begin.
	 * @param EndPeriod The period at which the line should end.
	 * @return A Recordset with data that can be used to draw the lines.
	 */
	public Recordset QuadrantLines(Navigator Data, Recordset OHLCV, int StartPeriod, int EndPeriod){
		Recordset line = new Recordset();
		General sp = new General();
		Note val = new Note();
		
		int m = Data.getRecordCount();
		int n = m;
		Field line1 = new Field(n, "QuadrantLines1");
		Field line2 = new Field(n, "QuadrantLines2");
		Field line3 = new Field(n, "QuadrantLines3");
		Field line4 = new Field(n, "QuadrantLines4");
		
		// Returns null when EndPeriod is past the last record or StartPeriod is below 1.
		if(m<EndPeriod){
			System.out.println("QuadrantLines: Invalid end period");
			return null;
		}
		
		if(StartPeriod<1){
			System.out.println("QuadrantLines: Invalid start period");
			return null;
		}
		
		double Resistance1 = sp.MaxValue(OHLCV.getField("High"), StartPeriod, EndPeriod).getValue();
		double Support1 = sp.MinValue(OHLCV.getField("Low"), StartPeriod, EndPeriod).getValue();
		// A quarter of the High-Low range. For example, High 20 and Low 12 give Middle 2, Middle2
		// 14 and Support2 18.
		double Middle = (Resistance1 - Support1) / 4;
		double Middle2 = Support1 + Middle;
		double Support2 = Support1 + (Middle * 3);
		
		Data.setPosition(StartPeriod-1);
		
		// Only StartPeriod..EndPeriod get values. Fields are added from top (high) to bottom
		// (low).
		for(int i=StartPeriod;i<EndPeriod+1;i++){
			line1.setValue(i, Resistance1);
			line2.setValue(i, Support2);
			line3.setValue(i, Middle2);
			line4.setValue(i, Support1);
			Data.MoveNext();
		}
		
		Data.MoveFirst();
		line.addField(line1);
		line.addField(line2);
		line.addField(line3);
		line.addField(line4);
		
		return line;
	}

	/**
	 * Draws lines that show the entry and exit points of the security as calculated by 
	 * the Tirone Level technique.
	 * 
	 * @param Data The Navigator to point to the data for which the study should be calculated.
	 * @param OHLCV The Recordset with a High and a Low field.
	 * @param StartPeriod The period from where the line should begin.
	 * @param EndPeriod The period at which the line should end.
	 * @return A Recordset with data that can be used to draw the lines.
	 */
	public Recordset TironeLevel(Navigator Data, Recordset OHLCV, int StartPeriod, int EndPeriod){
		Recordset line = new Recordset();
		General sp = new General();
		Note ret = new Note();
		
		int m = Data.getRecordCount();
		int n = m;
		Field tirone1 = new Field(n, "TironeTop");
		Field tirone2 = new Field(n, "TironeMedian");
		Field tirone3 = new Field(n, "TironeBottom");
		
		if(m<EndPeriod){
			System.out.println("TironeLevel: Invalid end period");
			return null;
		}
		
		if(StartPeriod<1){
			System.out.println("TironeLevel: Invalid start period");
			return null;
		}
		
		double Resistance1 = sp.MaxValue(OHLCV.getField("High"), StartPeriod, EndPeriod).getValue();
		double Support1 = sp.MinValue(OHLCV.getField("Low"), StartPeriod, EndPeriod).getValue();
		// The range is split in thirds, with the median at its half. For example, High 21 and Low
		// 12 give 18, 16.5 and 15.
		double TironeTop = Resistance1 - (Resistance1 - Support1)/3;
		double TironeMedian = Support1 + (Resistance1 - Support1)/2;
		double TironeBottom = Support1 + (Resistance1 - Support1)/3;
		
		Data.setPosition(StartPeriod-1);
		
		for(int i=StartPeriod;i<EndPeriod+1;i++){
			tirone1.setValue(i, TironeTop);
			tirone2.setValue(i, TironeMedian);
			tirone3.setValue(i, TironeBottom);
			Data.MoveNext();
		}
		
		Data.MoveFirst();
		line.addField(tirone1);
		line.addField(tirone2);
		line.addField(tirone3);
		
		return line;
	}

	/**
	 * Draws lines that show the entry and exit points of the security as calculated by 
	 * the Speed Resistance technique.
	 * 
	 * @param Data The Navigator to point to the data for which the study should be calculated.
	 * @param OHLCV The Recordset with a High and a Low field.
	 * @param StartPeriod The period from where the line should begin.
	 * @param EndPeriod The period at which the line should end.
	 * @return A Recordset with data that can be used to draw the lines.
	 */	
	public Recordset SpeedResistanceLines(Navigator Data, Recordset OHLCV, int StartPeriod, int EndPeriod){
		Recordset line = new Recordset();
		General sp = new General();
		Note max = new Note();
		
		int m = Data.getRecordCount();
		int n = m;
		Field resist1 = new Field(n, "SpeedResistanceLineTop");
		Field resist2 = new Field(n, "SpeedResistanceLineMedian");
		Field resist3 = new Field(n, "SpeedResistanceLineBottom");
		
		if(m<EndPeriod){
			System.out.println("SpeedResistanceLines: Invalid end period");
			return null;
		}
		
		if(StartPeriod<1){
			System.out.println("SpeedResistanceLines: Invalid start period");
			return null;
		}
		
		max = sp.MaxValue(OHLCV.getField("High"), StartPeriod, EndPeriod);
		double Resistance1 = max.getValue();
		// StartingPeriod is where the high occurs and EndingPeriod where the low occurs. The lines
		// run from the low's period to the high's period.
		int StartingPeriod = max.getPeriod();
		max = sp.MinValue(OHLCV.getField("Low"), StartPeriod, EndPeriod);
		double Support1 = max.getValue();
		int EndingPeriod = max.getPeriod();
		// One third of the range. ThirdSR equals the high itself.
		double PlierStop = (Resistance1 - Support1)/3;
		double FirstSR = Support1 + PlierStop;
		double SecondSR = Support1 + (PlierStop * 2);
		double ThirdSR = Support1 + (PlierStop * 3);;
		
		// Rise per period along the line. For example, low 10 at period 2 and high 16 at period 5
		// give FirstSR 12 and a rise of 2/3 per period.
		double ResistPlier = (FirstSR - Support1) / (StartingPeriod - EndingPeriod);
		double Resist1 = 0;
		Data.setPosition(EndingPeriod-1);
		for(int i=EndingPeriod;i<StartingPeriod+1;i++){
			// The value is written before the step, so the line starts at Support1 on the low's
			// period, e.g. 10 to 12 in the example above.
			resist1.setValue(i, Support1 + Resist1);
			Resist1 += ResistPlier;
			Data.MoveNext();
		}
		
		ResistPlier = (SecondSR - Support1) / (StartingPeriod - EndingPeriod);
		Resist1 = 0;
		Data.setPosition(EndingPeriod-1);
		for(int i=EndingPeriod;i<StartingPeriod+1;i++){
			resist2.setValue(i, Support1 + Resist1);
			Resist1 += ResistPlier;
			Data.MoveNext();
		}
		
		ResistPlier = (ThirdSR - Support1) / (StartingPeriod - EndingPeriod);
		Resist1 = 0;
		Data.setPosition(EndingPeriod-1);
		for(int i=EndingPeriod;i<StartingPeriod+1;i++){
			resist3.setValue(i, Support1 + Resist1);
			Resist1 += ResistPlier;
			Data.MoveNext();
		}
		
		Data.MoveFirst();
		line.addField(resist1);
		line.addField(resist2);
		line.addField(resist3);
		
		return line;
	}

	/**
	 * Draws lines that show retracement levels identified by Fibonacci numbers
	 *  
	 * @param Source Field for which the study should be calculated or plotted
	 * @param StartPeriod The period from where the line should begin.
	 * @param EndPeriod The period at which the line should end.
	 * @param Name Label used for the Study
	 * @return A Recordset with data that can be used to draw the lines.
	 */
	public Recordset Fibonacci(Field Source, int StartPeriod, int EndPeriod, String Name){
		double A,B,C,i;
		Recordset Fib = new Recordset();
		
		A = 0;
		B = 1;
		if(Name==null||Name.isEmpty()){
			Name = "Fibonacci";
		}
		
		int n = Source.getRecordCount();
		Field field = new Field(n, Name);		
		int j = StartPeriod;
		
		// Each term C is written at record j+C-1. From StartPeriod 1, terms 1, 2, 3, 5, 8 and
		// 13 land at records 1, 2, 3, 5, 8 and 13. The loop stops once j+C passes EndPeriod.
		while(j<EndPeriod+1){
			C = A + B;
			i = j + C;
			if(i>EndPeriod){
				break;
			}
			field.setValue((int)i-1, C);
			A = B;
			B = C;
		}
		Fib.addField(field);
		return Fib;
	}
}
