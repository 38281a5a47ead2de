/*
 * Derives series from price and volume fields: per-record price blends, volume and price rate of
 * change, a spread around a chosen moving average, rolling highest and lowest values, range
 * extremes and a prime test. Records are addressed from 1 to the Navigator's record count. Most
 * indicator methods step the Navigator cursor while filling one new Field, return it in a fresh
 * Recordset, and finish with MoveFirst so the next caller starts from record 1. A null or empty
 * Name falls back to the method's own label.
 */
package com.zentenex.tasdk;

public class General {

	/**
	 * Reads the "High" and "Low" fields of OHLCV by record index, so OHLCV must hold at least as
	 * many records as Data reports.
	 */
	public Recordset HighMinusLow(Navigator Data, Recordset OHLCV, String Name){
		Recordset ret = new Recordset();
		
		if(Name==null||"".equals(Name)){
			Name = "HighMinusLow";
		}
		
		int n = Data.getRecordCount();
		Field hml = new Field(n, Name);
		Data.MoveFirst();
		
		// Runs i from 1 to n inclusive because records are 1-based; the cursor moves in step with
		// i.
		for(int i=1;i<n+1;i++){
			hml.setValue(i, OHLCV.getField("High").getValue(i)-OHLCV.getField("Low").getValue(i));
			Data.MoveNext();
		}
		
		// Rewinds the shared cursor so callers are not left at the end of the data.
		Data.MoveFirst();
		ret.addField(hml);
		
		return ret;
	}
	
	public Recordset MedianPrice(Navigator Data, Recordset OHLCV, String Name){
		Recordset ret = new Recordset();
		
		if(Name==null||"".equals(Name)){
			Name = "MedianPrice";
		}
		
		int n = Data.getRecordCount();
		Field mp = new Field(n, Name);
		Data.MoveFirst();
		
		for(int i=1;i<n+1;i++){
			mp.setValue(i, (OHLCV.getField("High").getValue(i)+OHLCV.getField("Low").getValue(i))/2);
			Data.MoveNext();
		}
		
		Data.MoveFirst();
		ret.addField(mp);
		
		return ret;
	}
	
	public Recordset TypicalPrice(Navigator Data, Recordset OHLCV, String Name){
		Recordset ret = new Recordset();
		
		if(Name==null||"".equals(Name)){
			Name = "TypicalPrice";
		}
		
		int n = Data.getRecordCount();
		Field tp = new Field(n, Name);
		Data.MoveFirst();
		
		for(int i=1;i<n+1;i++){
			// Averages high, low and close; for example High 12, Low 8 and Close 10 give 10.
			tp.setValue(i, (OHLCV.getField("High").getValue(i) +
							OHLCV.getField("Low").getValue(i) +
							OHLCV.getField("Close").getValue(i))/3);
			Data.MoveNext();
		}
		
		Data.MoveFirst();
		ret.addField(tp);
		
		return ret;
	}
	
	public Recordset WeightedClose(Navigator Data, Recordset OHLCV, String Name){
		Recordset ret = new Recordset();
		
		if(Name==null||"".equals(Name)){
			Name = "WeightedClose";
		}
		
		int n = Data.getRecordCount();
		Field wc = new Field(n, Name);
		Data.MoveFirst();
		
		for(int i=1;i<n+1;i++){
			// Counts the close twice and divides by 4; High 12, Low 8 and Close 10 give
			// (12+8+20)/4 = 10.
			wc.setValue(i, (OHLCV.getField("High").getValue(i) +
							OHLCV.getField("Low").getValue(i) +
							(OHLCV.getField("Close").getValue(i)*2))/4);
			Data.MoveNext();
		}
		
		Data.MoveFirst();
		ret.addField(wc);
		
		return ret;
	}
	
	/**
	 * Starts at record Periods+1 so the record Periods back is at least record 1.
	 */
	public Recordset VolumeROC(Navigator Data, Field Volume, int Periods, String Name){
		Recordset vroc = new Recordset();
		double Roc = 0, Prev;
		
		if(Name==null||"".equals(Name)){
			Name = "VolumeROC";
		}
		
		int n = Data.getRecordCount();
		Field volroc = new Field(n, Name);
		Data.setPosition(Periods+1);
		
		for(int i=Periods+1;i<n+1;i++){
			// Steps back Periods records to read the earlier volume, then forward again to the
			// current one; volumes 100 then 150 two records later with Periods 2 give a rate of
			// 50.
			Data.setPosition(Data.getPosition()-Periods);
			Prev = Volume.getValue(Data.getPosition());
			Data.setPosition(Data.getPosition()+Periods);
			// a zero previous volume keeps the last computed rate
			if(Prev!=0){
				Roc = ((Volume.getValue(Data.getPosition()) - Prev)/Prev)*100;
			}
			volroc.setValue(i, Roc);
			Data.MoveNext();
		}
		
		Data.MoveFirst();
		vroc.addField(volroc);
		
		return vroc;
	}
	
	public Recordset PriceROC(Navigator Data, Field Source, int Periods, String Name){
		Recordset proc = new Recordset();
		double Prev;

		if(Name==null||"".equals(Name)){
			Name = "PriceROC";
		}
		
		int n = Data.getRecordCount();
		Field priceroc = new Field(n, Name);
		Data.setPosition(Periods+1);
		
		for(int i=Periods+1;i<n+1;i++){
			// Divides by the value Periods records back; 20 then 25 give ((25-20)/20)*100 = 25.
			Prev = Source.getValue(Data.getPosition()-Periods);
			priceroc.setValue(i, ((Source.getValue(Data.getPosition())-Prev)/Prev)*100);
			Data.MoveNext();
		}
		
		Data.MoveFirst();
		proc.addField(priceroc);		
		
		return proc;
	}
	
	/**
	 * Sums the product of absolute changes between consecutive records in both fields and writes
	 * each running sum to standard output; n comes from DataX only.
	 */
	public double CorrelationAnalysis(Field DataX, Field DataY){
		double L;
		double R;
		
		L=0.0;
		int n = DataX.getRecordCount();
		for(int i=2;i<n+1;i++){
			L = L + (Math.abs(DataX.getValue(i)-DataX.getValue(i-1)) * Math.abs(DataY.getValue(i)-DataY.getValue(i-1)));
			System.out.println(L);
		}
		// With n 3, X values 1, 2, 4 and Y values 1, 1, 2, the sum is 0+2 = 2 and R = 1-2/1 = -1.
		R = 1.0 - (L/(n-2));
		return R;
	}
	
	/**
	 * The result holds the moving average as "Temp" plus the deviation field; n multiplies the
	 * deviation.
	 */
	public Recordset StandardDeviation(Navigator Data, Field Source, int Periods, int n, int MAType, String Name){
		Recordset standard = new Recordset();
		MovingAverage ma = new MovingAverage();
		double Mean, Avg, Var;
		
		if(Name==null||"".equals(Name)){
			Name = "StandardDeviation";
		}
		
		int s = Data.getRecordCount();
		Field standarddev = new Field(s, Name);
		// MAType selects the moving average used as the mean
		switch(MAType){
			case 0: standard = ma.SimpleMovingAverage(Data, Source, Periods, "Temp");
				break;
			case 1: standard = ma.ExponentialMovingAverage(Data, Source, Periods, "Temp");
				break;
			case 2 : standard = ma.TimeSeriesMovingAverage(Data, Source, Periods, "Temp");
				break;
			case 3 : standard = ma.VariableMovingAverage(Data, Source, Periods, "Temp");
				break;
			case 4 : standard = ma.TriangularMovingAverage(Data, Source, Periods, "Temp");
				break;
			case 5 : standard = ma.WeightedMovingAverage(Data, Source, Periods, "Temp");
				break;
			case 6 : standard = ma.VIDYA(Data, Source, Periods, 0.65, "Temp");
				break;
			default:
				break;
		}

		int i=Periods+1;
		Data.setPosition(i);
		for(int j=i;j<s+1;j++){
			Var = 0;
			Mean = standard.getValue("Temp", Data.getPosition());
			// Runs Periods times, walking back from the current record and measuring each value
			// against the mean taken at the current record.
			for(int x=1;x<i;x++){
				Var = Var + ((Source.getValue(Data.getPosition())-Mean) * (Source.getValue(Data.getPosition())-Mean));
				Data.MovePrevious();
			}
			// Returns the cursor to the record the window started from.
			Data.setPosition(Data.getPosition()+Periods);
			Avg = Var/Periods;
			// Stores n times the square root of the mean squared distance at the current record.
			standarddev.setValue(Data.getPosition(),n*Math.sqrt(Avg));	
			Data.MoveNext();
		}
		
		standard.addField(standarddev);
		Data.MoveFirst();
		
		return standard;
	}
	
	/**
	 * Returns null when the range is reversed; strict comparison keeps the earliest record on
	 * ties.
	 */
	public Note MaxValue(Field Source, int StartPeriod, int EndPeriod){
		double max=Double.NEGATIVE_INFINITY; int pos=StartPeriod;
		Note val = new Note();
		
		if(StartPeriod>EndPeriod){
			System.out.println("Invalid period");
			return null;
		}
		
		for(int i=StartPeriod;i<EndPeriod+1;i++){
			if(Source.getValue(i) > max){
				max = Source.getValue(i);
				pos = i;
			} 
		}
		
		val.setPeriod(pos);
		val.setValue(max);
		
		return val;
	}
	
	public Note MinValue(Field Source, int StartPeriod, int EndPeriod){
		double min; int pos;
		Note vale = new Note();
		
		if(StartPeriod>EndPeriod){
			System.out.println("Invalid period");
			return null;
		}
		
		// Seeds from the first record, so the earliest record wins ties.
		min = Source.getValue(StartPeriod);
		pos = StartPeriod;
		
		for(int i=StartPeriod;i<EndPeriod+1;i++){
			if(Source.getValue(i) < min){
				min = Source.getValue(i);
				pos = i;
			} 
		}
		
		vale.setPeriod(pos);
		vale.setValue(min);
		
		return vale;
	}
	
	/**
	 * Each record from lookback+1 on gets the highest value among itself and the lookback records
	 * before it.
	 */
	public Recordset HHV(Navigator Data, Field High, int lookback, String Name){
		Recordset HHV = new Recordset();
		MovingAverage ma = new MovingAverage();
		
		double hhv;
		if("".equals(Name)||Name==null){
			Name = "HHV";
		}
		
		int n = Data.getRecordCount();
		Field field = new Field(n, Name);
		
		int current = lookback+1;
		while(current < n+1){
			hhv = High.getValue(current);
			int tempcurrent = current;
			// Stops once tempcurrent passes current-lookback, so lookback+1 values are scanned;
			// lookback 2 at record 3 checks records 3, 2 and 1.
			while(tempcurrent != current-lookback-1){
				if(High.getValue(tempcurrent) > hhv){
					hhv = High.getValue(tempcurrent);
				}
				tempcurrent--;
			}
			field.setValue(current, hhv);
			current++;
		}
		
		HHV.addField(field);
		
		return HHV;
	}

	/**
	 * Mirrors HHV with the lowest value over the same window of lookback+1 records.
	 */
	public Recordset LLV(Navigator Data, Field Low, int lookback, String Name){
		Recordset LLV = new Recordset();
		MovingAverage ma = new MovingAverage();
		double llv;
		
		if("".equals(Name)||Name==null){
			Name = "LLV";
		}
		
		int n = Data.getRecordCount();
		Field field = new Field(n, Name);
		
		int current = lookback+1;
		while(current < n+1){
			llv = Low.getValue(current);
			int tempcurrent = current;
			while(tempcurrent != current-lookback-1){
				if(Low.getValue(tempcurrent) < llv){
					llv = Low.getValue(tempcurrent);
				}
				tempcurrent--;
			}
			field.setValue(current, llv);
			current++;
		}
		
		LLV.addField(field);
		
		return LLV;
	}
	
	/**
	 * 2 and 3 skip the divisibility checks and the loop, so they return true.
	 */
	public boolean IsPrime(long n) {
	    	
	    if (n < 2) return false;
	    if (n > 3) {
	        if (n % 2 == 0) return false;
	        if (n % 3 == 0) return false;
	    }
	      
	    // trial division by numbers of the form 6k-1 and 6k+1
	    long i = 5;
	    long w = 2;
	
	    // For 49 the loop tries 5 and then 7, which divides it; for 5 or 7 the bound is below 5
	    // and the loop never runs.
	    while (i <= Math.sqrt(n) + 1) {
	        if (n % i == 0) return false;
	        i += w;
	        w = 6 - w;
	    }
		
	    return true;
	}

}
