/*
 * Computes market indicators from open, high, low, close and volume series and returns each result
 * as a Field inside a new Recordset. Every public method sizes its output Field to the Navigator's
 * record count and, with few exceptions, reads and writes values by position from 1 up to that
 * count, so results line up bar for bar with the inputs. Some methods walk the shared Navigator
 * cursor with setPosition, MoveNext and MovePrevious and rewind it with MoveFirst before
 * returning; others index fields directly and leave the cursor where it was. Several build on
 * General, MovingAverage, Oscillator and this class's own SwingIndex, and leading positions
 * without a full window stay unwritten or are set to 0.
 */
package com.zentenex.tasdk;

import java.util.ArrayList;

/**
 * Apart from the tasdk helper, no state is kept between calls; each method creates its own Fields
 * and Recordsets, and the only thing calls share is the Navigator cursor the caller passes in.
 */
public class Index
{
	/**
	 * Supplies maxVal and minVal to SwingIndex, ElderThermometer and TwiggsMoneyFlow.
	 */
	public TASDK tasdk = new TASDK();
	
	public Index()
	{
		
	}
public Recordset MoneyFlowIndex(Navigator Data, Recordset OHLCV, int Periods, String Alias)
		{
			Recordset MoneyFlowIndex = new Recordset();
			if(Alias == null || Alias.isEmpty()){Alias = "MoneyFlowIndex";}
			int x = Data.getRecordCount();
			// Periods has to fit inside the data; otherwise a message is printed and null is
			// returned instead of a Recordset.
			if(Periods < 1 || Periods > x){System.out.println("Index.MoneyFlowIndex: Invalid Periods");return null;}
			Field MoneyFlowIndexAlias = new Field(x, Alias);
			
			Data.setPosition(Periods + 2);
			for(int bar = Periods + 2; bar <x+2; bar++)
			{
				double PositiveMoneyFlow = 0.0;
				double NegativeMoneyFlow = 0.0;
				// Each pass covers the Periods positions from bar - Periods to bar - 1, and
				// compares each of them with the position before it. For the first bar this means
				// positions 2 to Periods + 1.
				Data.setPosition(bar - Periods);
				for(int i = 1; i<Periods+1; i++)
				{
					// The cursor steps back one to read the previous typical price, then forward
					// again, so each step ends on the position being scored.
					Data.MovePrevious();
					double PrevTypicalPrice = (OHLCV.getField("High").getValue(Data.getPosition()) + OHLCV.getField("Low").getValue(Data.getPosition()) + OHLCV.getField("Close").getValue(Data.getPosition()))/3.0;
					Data.MoveNext();
					double Volume = OHLCV.getField("Volume").getValue(Data.getPosition());  
					// Volumes below 1 count as 1, so a zero-volume bar still adds its typical
					// price once to whichever flow it joins.
					if (Volume < 1.0){Volume = 1;} 
					
					double TypicalPrice = (OHLCV.getField("High").getValue(Data.getPosition()) + OHLCV.getField("Low").getValue(Data.getPosition()) + OHLCV.getField("Close").getValue(Data.getPosition()))/3.0;
					// When typical prices are equal, the step adds to neither flow.
					if (TypicalPrice > PrevTypicalPrice)
					{
						 PositiveMoneyFlow += TypicalPrice * Volume; 
					}
					else if (TypicalPrice < PrevTypicalPrice)  
					{
						 NegativeMoneyFlow += TypicalPrice * Volume; 
					}
					Data.MoveNext();
				}
				// The inner loop leaves the cursor one past the window; stepping back puts it on
				// bar - 1, the window's last position, which is where the value goes. Results
				// therefore span positions Periods + 1 to x.
				Data.MovePrevious();
				// Both flows must be nonzero, or the position is left unwritten. Example: positive
				// 300 and negative 100 give a ratio of 3 and a value of 100 - 100 / 4 = 75.
				if(PositiveMoneyFlow != 0 && NegativeMoneyFlow != 0)
				{
					double MFI = PositiveMoneyFlow/NegativeMoneyFlow;
					MoneyFlowIndexAlias.setValue(Data.getPosition(), 100.0 - (100.0/(1.0+MFI))); 
				}
			}
			// The cursor is rewound to the first record so that the caller finds it where a fresh
			// walk starts.
			Data.MoveFirst();
  
			MoneyFlowIndex.addField(MoneyFlowIndexAlias);
			return MoneyFlowIndex;
		}
		public Recordset TradeVolumeIndex(Navigator Data, Field Source, Field Volume, double MinTickValue, String Alias)
		{
			Recordset TradeVolumeIndex = new Recordset();
			int UpTick = 0;
			int PreviousUpTick = 0; 
			double TVI = 0.0;
			if(Alias == null || Alias.isEmpty()){Alias = "TradeVolumeIndex";}
			int x = Data.getRecordCount();
			if(MinTickValue < 0)System.out.println("Index.TradeVolumeIndex: Invalid MinTickValue");
			Field TVIAlias = new Field(x, Alias);
			
			Data.setPosition(2);
			for(int bar = 2; bar <x+1; bar++)
			{
				double PriceChange = Source.getValue(Data.getPosition()) - Source.getValue(Data.getPosition() - 1);
				// Changes larger than MinTickValue in either direction set the tick direction. A
				// change inside the band from -MinTickValue to MinTickValue keeps the previous
				// direction, so with a band of 0.5 a rise of 0.3 after an uptick still counts as
				// up.
				if(PriceChange> MinTickValue){UpTick = 1;}
				else if(PriceChange<-MinTickValue){UpTick = -1;}
				if(PriceChange<=MinTickValue && PriceChange>=-MinTickValue){UpTick = PreviousUpTick;}
				
				// The running total gains or loses the bar's volume according to direction. While
				// no direction has been set yet, the total stays unchanged.
				if(UpTick == 1){TVI = TVI + Volume.getValue(Data.getPosition());}
				else if(UpTick == -1){TVI = TVI - Volume.getValue(Data.getPosition());}
	  
				TVIAlias.setValue(Data.getPosition(), TVI); 
				Data.MoveNext();
				// The direction carries into the next bar for use by the band rule above. A
				// negative MinTickValue only prints a message, and the calculation goes on.
				PreviousUpTick = UpTick;
			}
			Data.MoveFirst();
  
			TradeVolumeIndex.addField(TVIAlias);
			return TradeVolumeIndex;
		}
		public Recordset SwingIndex(Navigator Data, Recordset OHLCV, double LimitMoveValue, String Alias)
		{
			Recordset SwingIndex = new Recordset();
			double SI = 0.0;
			if(Alias == null || Alias.isEmpty()){Alias = "SwingIndex";}
			int x = Data.getRecordCount();
			// A LimitMoveValue of 0 passes this check and is later used as a divisor.
			if(LimitMoveValue < 0){System.out.println("Index.SwingIndex: Invalid LimitMoveValue");return null;}
			Field SwingIndexAlias = new Field(x, Alias);
			 
			Data.setPosition(2);
			for(int bar = 2; bar<x+1; bar++)
			{
				 double PrevOpen = OHLCV.getField("Open").getValue(Data.getPosition()-1);
				 double Open = OHLCV.getField("Open").getValue(Data.getPosition());
				 double PrevHigh = OHLCV.getField("High").getValue(Data.getPosition()-1);
				 double High = OHLCV.getField("High").getValue(Data.getPosition());
				 double PrevLow = OHLCV.getField("Low").getValue(Data.getPosition()-1);
				 double Low = OHLCV.getField("Low").getValue(Data.getPosition());
				 double PrevClose = OHLCV.getField("Close").getValue(Data.getPosition()-1);
				 double Close = OHLCV.getField("Close").getValue(Data.getPosition());
				 
				 // k is the larger of the two moves from the previous close, high side or low
				 // side, and it scales the result below.
				 double k = tasdk.maxVal(Math.abs(High - PrevClose), Math.abs(Low - PrevClose));
				 
				// The branch follows whichever of the three distances is largest; a tie goes to the
				// first branch that matches.
				if(Math.abs(High - PrevClose) >= Math.abs(Low - PrevClose) && Math.abs(High - PrevClose) >= Math.abs(High - Low)) 
				{ 
					SI = Math.abs(High - PrevClose) - Math.abs(Low - PrevClose) * 0.5 + Math.abs(PrevClose - PrevOpen) * 0.25; 
				}
				else if(Math.abs(Low - PrevClose) >= Math.abs(High - PrevClose) && Math.abs(Low - PrevClose) >= Math.abs(High - Low)) 
				{ 
					SI = Math.abs(Low - PrevClose) - Math.abs(High - PrevClose) * 0.5 + Math.abs(PrevClose - PrevOpen) * 0.25; 
				}
				else
				{ 
					SI = Math.abs(High - Low) + Math.abs(PrevClose - PrevOpen) * 0.25;
				}

				// Example: previous open 9.5, previous close 10, open 10.2, high 11, low 9.8,
				// close 10.8. High minus low (1.2) is the largest distance, so SI = 1.2 + 0.5 *
				// 0.25 = 1.325. The numerator is 0.8 + 0.3 + 0.125 = 1.225, and 1.225 * 50 / 1.325
				// * 1 gives about 46.23 for a LimitMoveValue of 1.
				double SIValue = (Close - PrevClose + 0.5 * (Close - Open) + 0.25 * (PrevClose - PrevOpen)) * 50 / SI * k / LimitMoveValue;
				 
				SwingIndexAlias.setValue(Data.getPosition(), SIValue);
				Data.MoveNext();
			}
			Data.MoveFirst();
			SwingIndex.addField(SwingIndexAlias);
			return SwingIndex;
		}
		public Recordset AccumulativeSwingIndex(Navigator Data, Recordset OHLCV, double LimitMoveValue, String Alias)
		{
			Recordset SwingIndex = new Recordset();
			Recordset ASI = new Recordset();
			Index Index = new Index();
			if(Alias == null || Alias.isEmpty()){Alias = "AccumulativeSwingIndex";}
			int x = Data.getRecordCount();
			if(LimitMoveValue < 0){System.out.println("Index.AccumulativeSwingIndex: Invalid LimitMoveValue");return null;}
			// SwingIndex rewinds the cursor to the first record, so the setPosition(2) below is
			// needed before the running sum starts. The negative-limit case that would make
			// SwingIndex return null has already been turned away above.
			SwingIndex = Index.SwingIndex(Data, OHLCV, LimitMoveValue, "SI");
			Field ASIAlias = new Field(x, Alias);
			 
			Data.setPosition(2);
			for(int bar = 2; bar<x+1; bar++)
			{
				double ASIValue = SwingIndex.getValue("SI", Data.getPosition());
				// Each position adds its swing value to the total stored one position back. At
				// position 2 this reads position 1, which this loop never writes.
				ASIValue = ASIValue + ASIAlias.getValue(Data.getPosition()-1);
				ASIAlias.setValue(Data.getPosition(), ASIValue);
				Data.MoveNext();
			}
			Data.MoveFirst();
			
			ASI.addField(ASIAlias);
			return ASI;
		}
		public Recordset RelativeStrengthIndex(Navigator Data, Field Source, int Periods, String Alias)
		{
			Recordset RelativeStrengthIndex = new Recordset();
			double Up = 0.0;
			double Down = 0.0; 
			double SUp = 0.0;
			double SDown = 0.0;
			if(Alias == null || Alias.isEmpty()){Alias = "RelativeStrengthIndex";}
			int x = Data.getRecordCount();
			// An out-of-range Periods only prints a message, and the calculation continues.
			if(Periods < 1 || Periods > x){System.out.println("Index.RelativeStrengthIndex: Invalid Periods");}
			Field RSI = new Field(x, Alias);
			Field AUAlias = new Field(x, "AU");
			Field ADAlias = new Field(x, "AD");
			 
			Data.setPosition(2);
			// The seed loop adds up gains and losses over the changes into positions 2 to Periods
			// + 1.
			for(int i = 1; i<Periods+1; i++)
			{
				Up = 0.0; 
				Down = 0.0; 
				if(Source.getValue(Data.getPosition()) > Source.getValue(Data.getPosition()-1))
				{
					Up = Source.getValue(Data.getPosition()) - Source.getValue(Data.getPosition()-1); 
					SUp = SUp + Up;
				}
				else if(Source.getValue(Data.getPosition()) < Source.getValue(Data.getPosition()-1))
				{
					Down = Source.getValue(Data.getPosition()-1) - Source.getValue(Data.getPosition()); 
					SDown = SDown + Down; 
				}
				Data.MoveNext();
			}
			Data.MovePrevious();
			 
			// The seed averages are stored at position Periods + 1. No RSI value is written there.
			AUAlias.setValue(Data.getPosition(), SUp/(double)Periods);
			ADAlias.setValue(Data.getPosition(), SDown/(double)Periods);
			// Each bar writes at bar - 1, so RSI covers positions Periods + 2 to x. Every step
			// reads the AU and AD stored one position earlier.
			for(int bar = Periods + 3; bar<x+2; bar++)
			{
				Data.setPosition(bar-Periods);
				for(int i = 1; i<Periods+1; i++)
				{
					// Up and Down are cleared on every step, so after the inner loop they hold
					// only the change into position bar - 1, and that change is what the smoothing
					// below uses.
					Up = 0.0;
					Down = 0.0; 
					if(Source.getValue(Data.getPosition())>Source.getValue(Data.getPosition()-1))
					{
						Up = Source.getValue(Data.getPosition()) - Source.getValue(Data.getPosition()-1);
					}
					else if(Source.getValue(Data.getPosition()) < Source.getValue(Data.getPosition()-1))
					{
						Down = Source.getValue(Data.getPosition()-1) - Source.getValue(Data.getPosition());
					}
					Data.MoveNext();
				}
				Data.MovePrevious();
				// Each new average keeps (Periods - 1) / Periods of the previous one. Example:
				// Periods 14, previous AU 0.5 and Up 1.2 give (0.5 * 13 + 1.2) / 14 = 0.55.
				double AU = (AUAlias.getValue(Data.getPosition()-1) * (double)(Periods - 1) + Up)/(double)Periods;
				double AD = (ADAlias.getValue(Data.getPosition()-1) * (double)(Periods - 1) + Down)/(double)Periods;
				AUAlias.setValue(Data.getPosition(), AU);
				ADAlias.setValue(Data.getPosition(), AD);
				// When AD is 0 and AU is positive, AU / AD is infinite in double arithmetic and
				// the result is 100. When both are 0, the result is NaN.
				RSI.setValue(Data.getPosition(), 100.0 - (100.0/(AU/AD+1.0)));
			}
			Data.MoveFirst();
			
			RelativeStrengthIndex.addField(RSI);
			return RelativeStrengthIndex;
		}
		public Recordset ComparativeRelativeStrength(Navigator Data, Field Source1, Field Source2, String Alias)
		{
			Recordset ComparativeRS = new Recordset();
			if(Alias == null || Alias.isEmpty()){Alias = "ComparativeRelativeStrength";}
			int x = Data.getRecordCount();
			Field ComparativeAlias = new Field(x, Alias);
			
			// The loop begins at the cursor's current position without calling setPosition, so the
			// caller must leave the Navigator on its first record. A zero in Source2 gives an
			// infinite or NaN ratio.
			for(int bar = 1; bar <x+1; bar++)
			{
				double temp = Source1.getValue(Data.getPosition()) / Source2.getValue(Data.getPosition());
				ComparativeAlias.setValue(Data.getPosition(), temp);
				Data.MoveNext();
			}
			Data.MoveFirst();
			
			ComparativeRS.addField(ComparativeAlias);
			return ComparativeRS;
		}
		public Recordset PriceVolumeTrend(Navigator Data, Field Source, Field Volume, String Alias)
		{
			Recordset PriceVolTrend = new Recordset();
			if(Alias == null || Alias.isEmpty()){Alias = "PriceVolumeTrend";}
			int x = Data.getRecordCount();
			Field PVT = new Field(x, Alias);
			
			Data.setPosition(2);
			for(int bar = 2; bar<x+1; bar++)
			{
				// Each bar adds its fractional price change times volume to the previous total.
				// Example: a close moving from 50 to 51 on volume 1000 adds 0.02 * 1000 = 20.
				// Position 1 is read as the starting total but is never written.
				double temp = ((Source.getValue(Data.getPosition()) - Source.getValue(Data.getPosition() - 1))/Source.getValue(Data.getPosition() - 1)*Volume.getValue(Data.getPosition())) + PVT.getValue(Data.getPosition() - 1);
				PVT.setValue(Data.getPosition(), temp);
				Data.MoveNext();
			}
			Data.MoveFirst();
			
			PriceVolTrend.addField(PVT);
			return PriceVolTrend;
		}
		public Recordset PositiveVolumeIndex(Navigator Data, Field Source, Field Volume, String Alias)
		{
			Recordset PositiveVolumeIndex = new Recordset();
			if(Alias == null || Alias.isEmpty()){Alias = "PositiveVolumeIndex";}
			int x = Data.getRecordCount();
			Field PVI = new Field(x, Alias);
			
			Data.setPosition(2);
			// The index starts at 1 on position 1 so that later bars can compound from it.
			PVI.setValue(1,1);
			for(int bar = 2; bar<x+1; bar++)
			{
				double temp;
				if(Volume.getValue(Data.getPosition()) > Volume.getValue(Data.getPosition() - 1))
				{
					// The index moves only when volume rises, and then by the bar's percentage
					// price change. Example: 1.0 with price 100 going to 102 becomes 1.02.
					// Otherwise the last value carries forward.
					temp = PVI.getValue(Data.getPosition() -1) + ((Source.getValue(Data.getPosition()) - Source.getValue(Data.getPosition() - 1))/Source.getValue(Data.getPosition() - 1)*PVI.getValue(Data.getPosition() - 1));
				}
				else
				{
					temp = PVI.getValue(Data.getPosition() -1);
				}   
				PVI.setValue(Data.getPosition(), temp);
				Data.MoveNext();
			}
			Data.MoveFirst();
			
			PositiveVolumeIndex.addField(PVI);
			return PositiveVolumeIndex;
		}
		public Recordset NegativeVolumeIndex(Navigator Data, Field Source, Field Volume, String Alias)
		{
			Recordset NegativeVolumeIndex = new Recordset();
			if(Alias == null || Alias.isEmpty()){Alias = "NegativeVolumeIndex";}
			int x = Data.getRecordCount();
			Field NVI = new Field(x, Alias);
			
			Data.setPosition(2);
			NVI.setValue(1,1);
			for(int bar = 2; bar<x+1; bar++)
			{
				double temp;
				if(Volume.getValue(Data.getPosition()) < Volume.getValue(Data.getPosition()-1))
				{
					// This mirrors the positive-volume version: the index moves only when volume
					// falls, and it carries forward when volume rises or stays equal.
					temp = NVI.getValue(Data.getPosition() -1) + ((Source.getValue(Data.getPosition()) - Source.getValue(Data.getPosition()-1))/Source.getValue(Data.getPosition()-1)*NVI.getValue(Data.getPosition() - 1));
				}
				else
				{
					temp = NVI.getValue(Data.getPosition() -1);
				}
				NVI.setValue(Data.getPosition(), temp);
				Data.MoveNext();
			}
			Data.MoveFirst();
			
			NegativeVolumeIndex.addField(NVI);
			return NegativeVolumeIndex;
		}
		public Recordset Performance(Navigator Data, Field Source, String Alias)
		{
			Recordset Performance = new Recordset();
			if(Alias == null || Alias.isEmpty()){Alias = "Performance";}
			int x = Data.getRecordCount();
			Field Perf = new Field(x, Alias);
			
			Data.setPosition(2);
			// The origin is always Source position 1, whatever the cursor position. Example:
			// origin 40 and value 50 give (50 - 40) / 40 * 100 = 25. An origin of 0 makes every
			// value infinite or NaN.
			double Origin = Source.getValue(1);
			for(int bar = 2; bar<x+1; bar++)
			{
				double temp = (Source.getValue(Data.getPosition()) - Origin)/Origin*100.0;
				Perf.setValue(Data.getPosition(), temp);
				Data.MoveNext();
			}
			Data.MoveFirst();
			
			Performance.addField(Perf);
			return Performance;
		}
		public Recordset OnBalanceVolume(Navigator Data, Field Source, Field Volume, String Alias)
		{
			Recordset OnBalanceVol = new Recordset();
			if(Alias == null || Alias.isEmpty()){Alias = "OnBalanceVolume";}
			int x = Data.getRecordCount();
			Field OnBal = new Field(x, Alias);
			
			Data.setPosition(2);
			for(int bar = 2; bar<x+1; bar++)
			{
				double temp;
				// Volume is added on a higher close and subtracted on a lower one; an unchanged
				// close carries the previous total. Position 1 supplies the starting total but is
				// not written here.
				if(Source.getValue(Data.getPosition()-1) < Source.getValue(Data.getPosition()))
				{
					temp = OnBal.getValue(Data.getPosition()-1) + Volume.getValue(Data.getPosition());
				}
				else if(Source.getValue(Data.getPosition())<Source.getValue(Data.getPosition()-1))
				{
					temp = OnBal.getValue(Data.getPosition()-1) - Volume.getValue(Data.getPosition());
				}    
				else
				{
					temp = OnBal.getValue(Data.getPosition()-1);
				}    
				OnBal.setValue(Data.getPosition(), temp);
				Data.MoveNext();
			}
			Data.MoveFirst();
			
			OnBalanceVol.addField(OnBal);
			return OnBalanceVol;
		}
		public Recordset MassIndex(Navigator Data, Recordset OHLCV, int Periods, String Alias)
		{
			Recordset MassIndex = new Recordset();
			General General = new General();
			MovingAverage MovingAverage = new MovingAverage();
			Recordset TempMA1 = new Recordset();
			Recordset TempMA2 = new Recordset();
			Recordset HighLow = new Recordset();
			if(Alias == null || Alias.isEmpty()){Alias = "MassIndex";}
			int x = Data.getRecordCount();
			if(Periods < 1 || Periods > x){System.out.println("Index.MassIndex: Invalid Periods"); return null;}
			Field MI = new Field(x, Alias);
			// Both exponential averages use a fixed length of 9 whatever Periods is. The second
			// one smooths the first.
			TempMA1 = MovingAverage.ExponentialMovingAverage(Data, General.HighMinusLow(Data, OHLCV, "HML").getField("HML"), 9, "EMA");
			TempMA2 = MovingAverage.ExponentialMovingAverage(Data, TempMA1.getField("EMA"), 9, "EMA");
			double temp = 0.0;
			 
			
			Data.setPosition(Periods*2+1);
			// Each bar sums the ratio of the single to the double average over positions bar -
			// Periods to bar - 1 and writes the sum at bar - 1, so output starts at position 2 *
			// Periods. With ratios near 1 and Periods 25, the sum comes to about 25.
			for(int bar = Periods*2+1; bar<x+2; bar++)
			{
				 temp = 0.0; 
				 Data.setPosition(bar-Periods);
				 for(int i=1; i<Periods+1; i++)
				 {
					 temp = temp + TempMA1.getValue("EMA", Data.getPosition()) / TempMA2.getValue("EMA", Data.getPosition()); 
					 Data.MoveNext();
				 }
				 Data.MovePrevious();
				 MI.setValue(Data.getPosition(), temp);
				 Data.MoveNext();
			}
			Data.MoveFirst();
			
			MassIndex.addField(MI);
			return MassIndex;
		}
		public Recordset ChaikinMoneyFlow(Navigator Data, Recordset OHLCV, int Periods, String Alias)
		{
			Recordset CMF = new Recordset();
			if(Alias == null || Alias.isEmpty()){Alias = "Chaikin Money Flow";}
			int x = Data.getRecordCount();
			Field ChaikinMoneyFlow = new Field(x, Alias);
			double temp1;
			double temp2;
			
			// Values are read by index from bar - Periods + 1 to bar, and the cursor is not moved.
			// Periods is not checked, and with Periods 0 the inner loop never runs, so 0 / 0 gives
			// NaN.
			for(int bar = Periods+1; bar<x+1; bar++)
			{
				temp1 = 0.;
				temp2 = 0.;
				 
				for(int i = 0; i!= Periods; i++)
				{
					double tempsum = 0.;
					// tempth is (close - low) - (high - close), the part of the range weighted
					// toward the close.
					double tempth = OHLCV.getValue("Close",bar-i) - OHLCV.getValue("Low",bar-i) - (OHLCV.getValue("High",bar-i) - OHLCV.getValue("Close",bar-i));
					double temps = OHLCV.getValue("High",bar-i) - OHLCV.getValue("Low",bar-i);
					double volume = OHLCV.getValue("Volume",bar-i);     
				   
				   // When the numerator or the range is zero, the multiplier is 0. Example: high 12, low 10
				   // and close 11.5 give (1.5 - 0.5) / 2 = 0.5, so a volume of 1000 adds 500 to
				   // temp1.
				   if(tempth != 0. && temps != 0.)
				   {
					   tempsum = tempth / temps;
				   }
				   temp1 = temp1 + tempsum * OHLCV.getValue("Volume",bar-i); 
				   temp2 = temp2 + OHLCV.getValue("Volume",bar-i);
				}
				// A window whose volumes total 0 gives a division by zero here. Positions 1 to
				// Periods are never written.
				double temp = temp1/temp2; 
				ChaikinMoneyFlow.setValue(bar,temp);
			}
			Data.MoveFirst();
  
			CMF.addField(ChaikinMoneyFlow);
			return CMF;
		}
		public Recordset CommodityChannelIndex(Navigator Data, Recordset OHLCV, int Periods, String Alias)
		{
			General General = new General();
			MovingAverage MovingAverage = new MovingAverage();
			Recordset CCI = new Recordset();
			if(Alias == null || Alias.isEmpty()){Alias = "CCI";}
			int x = Data.getRecordCount();
			Field CommodityChannel = new Field(x, Alias);
			Recordset TPAlias = General.TypicalPrice(Data, OHLCV, "TP");
			Recordset TPMAlias = MovingAverage.SimpleMovingAverage(Data, TPAlias.getField("TP"), Periods, "TPMA");
			
			// Positions 1 to 2 * Periods are first set to 0; the loop below then overwrites
			// position 2 * Periods with a real value.
			for(int y=1; y!=Periods*2+1; y++)
			{
				 Double temp = 0.0; 
				 CommodityChannel.setValue(y, temp); 
			}
			// Deviations are taken from the average at y itself, not from each bar's own average.
			for(long y=Periods*2; y<=x; y++)
			{
				Double temp = 0.0;
				 long l = y-Periods+1;
				 long m = y+1;
				 // This sums distances over the Periods bars ending at y, each against the average
				 // at y. The total is divided by Periods below.
				 for(; l!=m; l++)
				 {
					 temp = temp+Math.abs(TPAlias.getField("TP").getValue((int)l) - TPMAlias.getField("TPMA").getValue((int)y));
				 }
				 // Example: typical price 105, average 100 and mean deviation 4 give 5 / (4 *
				 // 0.015) = 83.33. A mean deviation of 0 makes the value infinite or NaN.
				 Double temp1 = (temp/Periods) * .015; 
				 CommodityChannel.setValue((int)y, (TPAlias.getField("TP").getValue((int)y) - TPMAlias.getField("TPMA").getValue((int)y)) / temp1);
			}
			Data.MoveFirst();
			
			CCI.addField(CommodityChannel);
			return CCI;
		}
		public Recordset ElderThermometer(Navigator Data, Recordset OHLCV, String Alias){
			Recordset ET = new Recordset();
			int x = Data.getRecordCount();
			// Alias is used as given, with no default name when it is null or empty.
			Field ETAlias = new Field(x, Alias);
			Field HighField = OHLCV.getField("High");
			Field LowField = OHLCV.getField("Low");
			double temp1, temp2;
			for(int y=2;y<x+1;y++){
				temp1 = Math.abs(HighField.getValue(y)-HighField.getValue(y-1));
				temp2 = Math.abs(LowField.getValue(y-1)-LowField.getValue(y));
				// This keeps the larger of the high-to-high and low-to-low moves. Position 1 is
				// never written.
				ETAlias.setValue(y, tasdk.maxVal(temp1, temp2));
			}
			ET.addField(ETAlias);
			return ET;
		}
		public Recordset GopalakrishnanRangeIndex(Navigator Data, Recordset OHLCV, int Periods, String Alias){
			Recordset GR = new Recordset();
			int x = Data.getRecordCount();
			Field GRAlias = new Field(x, Alias);
			Field HighField = OHLCV.getField("High");
			Field LowField = OHLCV.getField("Low");
			General General = new General();
			Field HighestH = General.HHV(Data, HighField, Periods, "maxh").getField("maxh");
			Field LowestL =General.LLV(Data, LowField, Periods, "minl").getField("minl");
			
			for(int y=1;y<x+1;y++){
					// Example: a highest high minus lowest low of 100 with Periods 10 gives
					// log10(100) / log10(10) = 2. With Periods 1 the divisor log10(1) is 0.
					GRAlias.setValue(y, Math.log10(HighestH.getValue(y)-LowestL.getValue(y))/Math.log10(Periods));
			}
			// This runs after the main loop so that positions 1 to Periods end as 0, whatever the
			// main loop wrote there.
			for(int bar = 1; bar<Periods+1; bar++)
					GRAlias.setValue(bar, 0.);
			GR.addField(GRAlias);
			return GR;		
		}
		
		public Recordset HistoricalVolatility(Navigator Data, Field Source, int Periods, int BarHistory, int StandardDeviations, String Alias){
			Recordset HistVol = new Recordset();
			General General = new General();
			int x = Data.getRecordCount();
			Field TEMP = new Field(x, "TEMP");
			for(int y=2;y<x+1;y++){
				// This takes the natural logarithm of each bar's ratio to the one before. Position
				// 1 is left unset.
				TEMP.setValue(y, Math.log(Source.getValue(y)/Source.getValue(y-1)));
			}
			// The arguments Periods, StandardDeviations and 0 are passed through unchanged to
			// General.StandardDeviation, and its STDV field is read back by position.
			Recordset TempStD = General.StandardDeviation(Data, TEMP, Periods, StandardDeviations, 0, "STDV");
			for(int y=2;y<x+1;y++){
				// The same TEMP field is reused. Its log ratios are replaced by the scaled
				// deviation, for example 0.01 * sqrt(252) = about 0.159.
				TEMP.setValue(y, TempStD.getValue("STDV", y)   * Math.sqrt(BarHistory));
			}
			// Renaming happens last, so the intermediate series carries the name TEMP while
			// General.StandardDeviation reads it.
			TEMP.setName(Alias);
			HistVol.addField(TEMP);
			return HistVol;
		}
		/*INTRADAY MOMENTUM Index*/
		public Recordset IntradayMomentumIndex(Navigator Data, Recordset OHLCV, String Alias, int Periods){
			Recordset IMI = new Recordset();
			int x = Data.getRecordCount();
			Field IdayMI = new Field(x, Alias);
			Field OpenField = OHLCV.getField("Open");
			Field CloseField = OHLCV.getField("Close");
			
			// Both lists are filled starting at y = 0, one entry per position, so list index b
			// lines up with position b in the window loop below.
			ArrayList ClosePMinusOpen = new ArrayList();
			ArrayList OpenPMinusClose = new ArrayList();
			for(int y=0;y<x+1;y++){
				double tempC;
				if(CloseField.getValue(y)>OpenField.getValue(y)) tempC = CloseField.getValue(y)-OpenField.getValue(y); else tempC = 0.;
				double tempO;
				if(CloseField.getValue(y)>OpenField.getValue(y)) tempO = 0.; else tempO =  OpenField.getValue(y)-CloseField.getValue(y);
				ClosePMinusOpen.add(tempC);
				OpenPMinusClose.add(tempO);
			// The sums are declared inside the loop, so each position begins again from 0.
			double tempCSum = 0., tempOSum = 0.;
			if(y>=Periods)
				{		
				// The window is the Periods entries ending at y. With Periods 14, position 14 uses
				// entries 1 to 14. Example: up bodies totalling 6 and down bodies
				// totalling 2 give 75, while all-zero bodies give 0 / 0, which is NaN.
				for(int b = y-Periods+1; b<=y; b++)
				{
					double gain = ((Double)ClosePMinusOpen.get(b)).doubleValue();
					double loss = ((Double)OpenPMinusClose.get(b)).doubleValue();
					tempCSum+=gain;
					tempOSum+=loss;
				}
				double imi = (100.*tempCSum)/(tempCSum+tempOSum)	;
				IdayMI.setValue(y, imi);
				}
			}
			IMI.addField(IdayMI);
			return IMI;		
		}
		//*Market Facilitation Index*//
		public Recordset MarketFacilitationIndex(Navigator Data, Recordset OHLCV, String Alias){
			Recordset MFI = new Recordset();
			int x = Data.getRecordCount();
			Field MarketFac = new Field(x, Alias);
			Field HighField = OHLCV.getField("High");
			Field LowField = OHLCV.getField("Low");
			Field VolField = OHLCV.getField("Volume");
			for(int y=2;y<x+1;y++){
				// Dividing by volume / 1e8 is the same as multiplying the range by 1e8 / volume.
				// Example: range 2 on volume 5e7 gives 2 / 0.5 = 4. Zero volume gives an infinite
				// value, and position 1 is never written.
				double tempMFI = ((HighField.getValue(y)-LowField.getValue(y))/(VolField.getValue(y)/(1e8)));
				MarketFac.setValue(y, tempMFI);
			}
			MFI.addField(MarketFac);
			return MFI;		
		}
		
		//QSTICK//
		public Recordset QStick(Navigator Data, Recordset OHLCV, int Periods, int MAType, String Alias){
			Recordset QS = new Recordset();
			int x = Data.getRecordCount();
			Field QStick = new Field(x, Alias);
			Field CloseField = OHLCV.getField("Close");
			Field OpenField = OHLCV.getField("Open");
			// QStick first holds each bar's close minus open, for example 10.4 - 10.1 = 0.3, and
			// only afterwards is it averaged.
			for(int y=1;y!=x+1;y++){
				double tempQS = CloseField.getValue(y)-OpenField.getValue(y);
				QStick.setValue(y, tempQS);
			}
			MovingAverage MovingAverage = new MovingAverage();
			// The average reads the raw Close minus Open values written above, so that loop must
			// finish first. copyField then writes the averaged values back over QStick.
			Recordset TempAlias = MovingAverage.MovingAverageSwitch(Data, QStick, Periods, MAType, Alias);
			TempAlias.copyField(QStick, Alias);
			QS.addField(QStick);
			return QS;		
		}
		public Recordset RandomWalkIndex(Navigator Data, Recordset OHLCV, int Periods, String Alias){
			Recordset RW = new Recordset();
			int x = Data.getRecordCount();
			Field HighField = OHLCV.getField("High");
			Field LowField = OHLCV.getField("Low");
			Field RandomWalkHigh = new Field(x, Alias+" High");
			Field RandomWalkLow = new Field(x, Alias+" Low");
			Oscillator Oscillator = new Oscillator();
			MovingAverage MovingAverage = new MovingAverage();
			// The true range is averaged over Periods, and that average scales every look-back
			// below. Both helper results use the field name "x".
			Recordset TempAlias = Oscillator.TrueRange(Data, OHLCV, "x");
			Recordset TempMA = MovingAverage.SimpleMovingAverage(Data, TempAlias.getField("x"), Periods, "x");
			Field TempMAField = TempMA.getField("x");
			
			for(int y=Periods;y<x+1;y++){
				// Each look-back b is scaled by the square root of its distance y - b, and the
				// largest value over the look-backs remains in the result.
				for(int b = y-1; b>y-Periods;b--){
					// k runs from 1 up to Periods - 1 because b stops just above y - Periods. With
					// Periods 1 the inner loop never runs.
					float k =y-b;
					double tempRWH = (HighField.getValue(y)-LowField.getValue(b))/(TempMAField.getValue(b)*Math.sqrt(k));
					double tempRWL = (HighField.getValue(b)-LowField.getValue(y))/(TempMAField.getValue(b)*Math.sqrt(k));
					// The first look-back (b == y - 1) always writes, so any earlier contents at y
					// are discarded before the maximum is taken. Example: high 52 against a low of
					// 48 four bars back with average range 2 gives 4 / (2 * 2) = 1.
					if(b == y-1 || tempRWH > RandomWalkHigh.getValue(y)) RandomWalkHigh.setValue(y, tempRWH);
					if(b == y-1 || tempRWL > RandomWalkLow.getValue(y)) RandomWalkLow.setValue(y, tempRWL);
				}
					
			}
			// Positions 1 to 2 * Periods - 1 of both outputs are reset to 0 after the main loop.
			for(int bar = 1; bar<2*Periods; bar++)
			{
				
				RandomWalkHigh.setValue(bar, 0.);
				RandomWalkLow.setValue(bar, 0.);
			}
			RW.addField(RandomWalkHigh);
			RW.addField(RandomWalkLow);
			return RW;		
		}
		
		//*RANGE ACTION VERIFICATION INDEX*//
		public Recordset RAVI(Navigator Data, Field Source, int ShortCycle, int LongCycle, String Alias){
			Recordset RV_INDEX = new Recordset();
			int x = Data.getRecordCount();
			Field RAVI = new Field(x, Alias);
			MovingAverage Ma = new MovingAverage();
			// Both averages use the same factor of 0.65 and differ only in cycle length.
			Recordset tempMA1 = Ma.VIDYA(Data, Source, ShortCycle, 0.65, "x");
			Recordset tempMA2 = Ma.VIDYA(Data, Source, LongCycle, 0.65, "x");
			Field MA1 = tempMA1.getField("x");
			Field MA2 = tempMA2.getField("x");
			for(int y=1;y!=x+1;y++){
				
				// Example: a short average of 105 and a long one of 100 give |105 - 100| / 100 *
				// 100 = 5.
				double tempRAVI = (Math.abs(MA1.getValue(y)-MA2.getValue(y)))/(MA2.getValue(y))*100;
				RAVI.setValue(y, tempRAVI);
			}
			// Positions 1 to LongCycle are cleared to 0 after the main loop.
			for(int bar = 1; bar<LongCycle+1; bar++)
			{
				
				RAVI.setValue(bar, 0.);
			}
			RV_INDEX.addField(RAVI);
			return RV_INDEX;		
		}
		//*STOCHASTIC MOMENTUM Index*//
		public Recordset StochasticMomentumIndex(Navigator Data, Recordset OHLCV, int kPeriods, int smoothPeriods, int KDoubleSmooth, int DPeriods, int MAType, int PctD_MAType){
				
				MovingAverage Ma = new MovingAverage();
				Recordset SI = new Recordset();
				Recordset TempAlias;
				General General = new General();
				double temp = 0.0;
				double Value1;
				double Value2;
				
				
				int x = Data.getRecordCount();
				 Field Percent_K_Alias = new Field(x,"%K"); 
				Field HighField = OHLCV.getField("High");
				Field LowField = OHLCV.getField("Low");
				// The HHV and LLV results are copied into new Fields named HHV and LLV, and the
				// later steps work on those copies.
				TempAlias = General.HHV(Data, HighField, kPeriods, "HHV"); 
				Field HH_Alias = new Field(x,"HHV");
				TempAlias.copyField(HH_Alias,"HHV");
				TempAlias = General.LLV(Data, LowField, kPeriods, "LLV"); 
				Field LL_Alias = new Field(x,"LLV");
				TempAlias.copyField(LL_Alias,"LLV");
				
				TempAlias = null; 
				Field HHLL_Alias = new Field(x,"HHLL"); 
				// HHLL holds the highest-to-lowest range for each position.
				for(int y=1;y!=x+1;y++){
					
					temp = HH_Alias.getValue(y) - LL_Alias.getValue(y);
					HHLL_Alias.setValue(y,temp);
				} 
				
				Field CHHLL_Alias = new Field(x,"CHHLL"); 
				// CHHLL holds the close minus the midpoint of that range. Example: close 105 with
				// high 110 and low 90 gives 105 - 100 = 5.
				for(int y=1;y!=x+1;y++){
					
					Value1 = OHLCV.getValue("Close", y);
					Value2 = (HH_Alias.getValue(y) + LL_Alias.getValue(y)) * 0.5;
					temp = Value1 - Value2;
					CHHLL_Alias.setValue(y,temp);
				}
				TempAlias = null; 
				// CHHLL and then HHLL each get two smoothing passes with the same MAType: first
				// over smoothPeriods, then over KDoubleSmooth. Each pass copies its output back
				// into the field before the next pass reads it. An MAType outside 0 to 6 leaves
				// TempAlias null, and the copyField call then throws NullPointerException.
				if (smoothPeriods > 1){
					switch (MAType){
						case 0:
							  TempAlias = Ma.SimpleMovingAverage(Data, CHHLL_Alias, smoothPeriods, "CHHLL");
							  break;
						case 1:
							  TempAlias = Ma.ExponentialMovingAverage(Data, CHHLL_Alias, smoothPeriods, "CHHLL");
							  break;
						case 2:
							  TempAlias = Ma.TimeSeriesMovingAverage(Data, CHHLL_Alias, smoothPeriods, "CHHLL");
							  break;
						case 3:
							  TempAlias = Ma.VariableMovingAverage(Data, CHHLL_Alias, smoothPeriods, "CHHLL");
							  break;
						case 4:
							  TempAlias = Ma.TriangularMovingAverage(Data, CHHLL_Alias, smoothPeriods, "CHHLL");
							  break;
						case 5:
							  TempAlias = Ma.WeightedMovingAverage(Data, CHHLL_Alias, smoothPeriods, "CHHLL");
							  break;
						case 6:
							  TempAlias = Ma.VIDYA(Data, CHHLL_Alias, smoothPeriods, 0.65, "CHHLL");
							  break;
					}
					TempAlias.copyField(CHHLL_Alias, "CHHLL");
					
				}
				TempAlias = null; 
				// The second pass runs on the already smoothed CHHLL values, so the two passes
				// compound.
				if (KDoubleSmooth > 1)
				{
					switch (MAType)
					{
					case 0:
						  TempAlias = Ma.SimpleMovingAverage(Data, CHHLL_Alias, KDoubleSmooth, "CHHLL");
						  break;
					case 1:
						  TempAlias = Ma.ExponentialMovingAverage(Data, CHHLL_Alias, KDoubleSmooth, "CHHLL");
						  break;
					case 2:
						  TempAlias = Ma.TimeSeriesMovingAverage(Data, CHHLL_Alias, KDoubleSmooth, "CHHLL");
						  break;
					case 3:
						  TempAlias = Ma.VariableMovingAverage(Data, CHHLL_Alias, KDoubleSmooth, "CHHLL");
						  break;
					case 4:
						  TempAlias = Ma.TriangularMovingAverage(Data, CHHLL_Alias, KDoubleSmooth, "CHHLL");
						  break;
					case 5:
						  TempAlias = Ma.WeightedMovingAverage(Data, CHHLL_Alias, KDoubleSmooth, "CHHLL");
						  break;
					case 6:
						  TempAlias = Ma.VIDYA(Data, CHHLL_Alias, KDoubleSmooth, 0.65, "CHHLL");
					}
					TempAlias.copyField(CHHLL_Alias, "CHHLL");
				}
				TempAlias = null; 
				// HHLL is smoothed the same way as CHHLL so that numerator and denominator are on
				// the same footing.
				if (smoothPeriods > 1)
				{
					switch (MAType)
					{
					case 0:
						  TempAlias = Ma.SimpleMovingAverage(Data, HHLL_Alias, smoothPeriods, "HHLL");
						  break;
					case 1:
						  TempAlias = Ma.ExponentialMovingAverage(Data, HHLL_Alias, smoothPeriods, "HHLL");
						  break;
					case 2:
						  TempAlias = Ma.TimeSeriesMovingAverage(Data, HHLL_Alias, smoothPeriods, "HHLL");
						  break;
					case 3:
						  TempAlias = Ma.VariableMovingAverage(Data, HHLL_Alias, smoothPeriods, "HHLL");
						  break;
					case 4:
						  TempAlias = Ma.TriangularMovingAverage(Data, HHLL_Alias, smoothPeriods, "HHLL");
						  break;
					case 5:
						  TempAlias = Ma.WeightedMovingAverage(Data, HHLL_Alias, smoothPeriods, "HHLL");
						  break;
					case 6:
						  TempAlias = Ma.VIDYA(Data, HHLL_Alias, smoothPeriods, 0.65, "HHLL");
						  break;
					}
					TempAlias.copyField(HHLL_Alias, "HHLL");
				}
				TempAlias = null; 
				if (KDoubleSmooth > 1)
				{
					switch (MAType)
					{
					case 0:
						  TempAlias = Ma.SimpleMovingAverage(Data, HHLL_Alias, KDoubleSmooth, "HHLL");
						  break;
					case 1:
						  TempAlias = Ma.ExponentialMovingAverage(Data, HHLL_Alias, KDoubleSmooth, "HHLL");
						  break;
					case 2:
						  TempAlias = Ma.TimeSeriesMovingAverage(Data, HHLL_Alias, KDoubleSmooth, "HHLL");
						  break;
					case 3:
						  TempAlias = Ma.VariableMovingAverage(Data, HHLL_Alias, KDoubleSmooth, "HHLL");
						  break;
					case 4:
						  TempAlias = Ma.TriangularMovingAverage(Data, HHLL_Alias, KDoubleSmooth, "HHLL");
						  break;
					case 5:
						  TempAlias = Ma.WeightedMovingAverage(Data, HHLL_Alias, KDoubleSmooth, "HHLL");
						  break;
					case 6:
						  TempAlias = Ma.VIDYA(Data, HHLL_Alias, KDoubleSmooth, 0.65, "HHLL");
						  break;
					}
					TempAlias.copyField(HHLL_Alias, "HHLL");
				}
				TempAlias = null; 
				// when the ratio cannot be taken, the previous value of temp is written again
				for(int y=1+kPeriods;y!=x+1;y++){
					
					// Values start at position kPeriods + 1, and earlier positions of %K are not
					// written.
					Value1 = CHHLL_Alias.getValue(y);
					Value2 = HHLL_Alias.getValue(y) * 0.5;
					if (Value2 != 0)
					{
						// Example: a smoothed CHHLL of 5 over a smoothed HHLL of 20 gives 5 / 10 *
						// 100 = 50.
						temp = (Value1 / Value2) * 100;
					}
					Percent_K_Alias.setValue(y,temp);
				}
				 
				// %D exists only when DPeriods is above 1. It is then added to the Recordset
				// before %K, so %D comes first in that case.
				if (DPeriods > 1)
				{
					switch (PctD_MAType){
						case 0:
							  TempAlias = Ma.SimpleMovingAverage(Data, Percent_K_Alias, DPeriods, "%D");
							  break;
						case 1:
							  TempAlias = Ma.ExponentialMovingAverage(Data, Percent_K_Alias, DPeriods, "%D");
							  break;
						case 2:
							  TempAlias = Ma.TimeSeriesMovingAverage(Data, Percent_K_Alias, DPeriods, "%D");
							  break;
						case 3:
							  TempAlias = Ma.VariableMovingAverage(Data, Percent_K_Alias, DPeriods, "%D");
							  break;
						case 4:
							  TempAlias = Ma.TriangularMovingAverage(Data, Percent_K_Alias, DPeriods, "%D");
							  break;
						case 5:
							  TempAlias = Ma.WeightedMovingAverage(Data, Percent_K_Alias, DPeriods, "%D");
							  break;
						case 6:
							  TempAlias = Ma.VIDYA(Data, Percent_K_Alias, DPeriods, 0.65, "%D");
							  break;
					}
					Field Percent_D_Alias = new Field(x,"%D");
					TempAlias.copyField(Percent_D_Alias,"%D");
					SI.addField(Percent_D_Alias);
				} 
				
				SI.addField(Percent_K_Alias);
				
				return SI;		
			}
			//TWIGGS MONEY FLOW 
			public Recordset TwiggsMoneyFlow(Navigator Data, Recordset OHLCV, int Periods, String Alias){
				Recordset TWMON = new Recordset();
				int x = Data.getRecordCount();
				Field High = OHLCV.getField("High");
				Field Low = OHLCV.getField("Low");
				Field Close = OHLCV.getField("Close");
				Field Volume = OHLCV.getField("Volume");
				Field TWMF = new Field(x, Alias);
				// TWMF and ADVOL share the name Alias; only TWMF is returned.
				Field ADVOL = new Field(x, Alias);
				MovingAverage Ma = new MovingAverage();
				Recordset Volume_EMA = Ma.ExponentialMovingAverage(Data, Volume, Periods, "x");
				Field Volume_EMA2 = Volume_EMA.getField("x");
				Field TRUE_High = new Field(x, "x");
				Field TRUE_Low = new Field(x, "x");
				// The true high and low widen the bar's range to include the previous close.
				// Position 1 is left unset in both fields.
				for(int y=2;y<x+1;y++){
					TRUE_High.setValue(y, tasdk.maxVal(High.getValue(y) , Close.getValue(y-1)));
					TRUE_Low.setValue(y, tasdk.minVal(Low.getValue(y) , Close.getValue(y-1)));
				}
				for(int y=2;y<x+1;y++){
					// Example: true low 9, true high 11, close 10.5 and volume 1000 give (1.5 -
					// 0.5) / 2 * 1000 = 500. A true high equal to the true low gives 0 / 0, which
					// is NaN.
					ADVOL.setValue(y, (Close.getValue(y)-TRUE_Low.getValue(y)-(TRUE_High.getValue(y)-Close.getValue(y)))/
							(TRUE_High.getValue(y)-TRUE_Low.getValue(y))*Volume.getValue(y));
				}
				Recordset temp = Ma.ExponentialMovingAverage(Data, ADVOL, Periods, Alias);
				temp.copyField(TWMF, Alias);
				for(int bar = 2; bar<x+1; bar++)
				{
					// The smoothed accumulation is divided by the smoothed volume, both averaged
					// over the same Periods.
					double TWMF_Temp = TWMF.getValue(bar) / Volume_EMA2.getValue(bar);
					TWMF.setValue(bar, TWMF_Temp);
				} 
				// Positions 1 to Periods are set to 0 after the division, replacing whatever it
				// produced there.
				for(int bar = 1; bar<Periods+1; bar++)
				{
					TWMF.setValue(bar, 0.);
				}
				TWMON.addField(TWMF);
				return TWMON;		
			}
  
}
