package com.zentenex.tasdk;

/**This class is responsible for the regression functions used in the TA SDK.
 * 
 */
public class LinearRegression {

	/**
	 * Grows the Value window buffer.
	 */
	public TASDK arrayResizer = new TASDK();
	
	/**
	 * The Regression method draws a regression through any subset of data inputs.
	 * This is also utilised by the TimeSeriesForecast technique.
	 * 
	 * @param Data The Navigator to point to the data for which the study should be calculated.
	 * @param Source The field to use for the calculations.
	 * @param Periods The amount of periods that should be used.
	 * @return A Recordset with data that can be used with regard to regression. 
	 */
	public Recordset Regression(Navigator Data, Field Source, int Periods){
		double A, B, C, D, E;
		double sx,sy,sxx,sxy,syy,slope,intercept,forecast,squareco,syx;
		double[] Value = new double[0];
		Recordset line1 = new Recordset();

		int n = Data.getRecordCount();
		int s = n;
		Field slop = new Field(s, "Slope");
		Field inter = new Field(s, "Intercept");
		Field fore = new Field(s, "Forecast");
		Field squar = new Field(s, "RSquared");
		
		Data.MoveFirst();
		int i = Periods;
		while(i<n+1){
			// Sized Periods+1 so indices 1..Periods match x. Value[1] holds the oldest record of
			// the window.
			Value = arrayResizer.resizeDouble(Value, Periods+1);
			// The window covers records i-Periods+1 through i.
			Data.setPosition(i-Periods+1);
			for(int x=1;x<Periods+1;x++){
				Value[x] = Source.getValue(Data.getPosition());
				Data.MoveNext();
			}
			// Puts the cursor back on i so the MoveNext below advances one record.
			Data.setPosition(i);
			A = 0;
			B = 0;
			C = 0;
			D = 0;
			E = 0;
			for(int x=1;x<Periods+1;x++){				
				A = A + x;
				B = B + Value[x];
				C = C + (x * x);
				D = D + (Value[x] * Value[x]);
				E = E + (Value[x] * x);
			}
			sx = A;
			sy = B;
			sxx = C;
			syy = D;
			sxy = E;
			syx = sxy - ((sx * sy) / Periods);
			slope = syx / (sxx - ((sx * sx) / Periods));
			// The mean minus (Periods-1)/2 times slope. For example, Periods 3 with values 1,
			// 2, 3 gives slope 1, intercept 1, forecast 4 and RSquared 1.
			intercept = ((1/(double)Periods) * sy) - ((Periods - 1) / 2.0 * slope);
			forecast = (Periods*slope) + intercept;
			squareco = (syx * syx) / ((sxx-((sx*sx)/Periods)) * (syy-((sy*sy)/Periods)));
			// The first full window, at i == Periods, is computed but not stored, so output starts
			// at Periods+1.
			if(i>Periods){
				slop.setValue(i, slope);
				inter.setValue(i, intercept);
				fore.setValue(i, forecast);
				squar.setValue(i, squareco);
			}
			
			Data.MoveNext();
			i++;
		}
		
		line1.addField(slop);
		line1.addField(inter);
		line1.addField(fore);
		line1.addField(squar);
		Data.MoveFirst();
		
		return line1;
	}
	
	/**
	 * The TimeSeriesForecast method keeps only the forecast values of the regression.
	 * 
	 * @param Data The Navigator to point to the data for which the study should be calculated.
	 * @param Source The field to use for the calculations.
	 * @param Periods The amount of periods that should be used.
	 * @param Name Label used for the forecasting
	 * @return A Recordset with the forecast values of the series. 
	 */
	public Recordset TimeSeriesForecast(Navigator Data, Field Source, int Periods, String Name){
		
		if(Name==null||Name.isEmpty()){
			Name = "TimeSeriesForecast";
		}

		// Only the Forecast field is kept, renamed to Name.
		Recordset line1 = Regression(Data, Source, Periods);
		line1.renameField("Forecast", Name);
		line1.removeField("Slope");
		line1.removeField("Intercept");
		line1.removeField("RSquared");
		Data.MoveFirst();
		
		return line1;
	}
}
