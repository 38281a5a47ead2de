package com.zentenex.TradingChartDesigner.indicators;

import app.chart.indicator.controls.IndicatorControlsListener;

import android.util.Log;

import com.zentenex.TradingChartDesigner.annotations.TCDTextAnnotation;
import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.core.plots.TCDSingleLinePlot;
import com.zentenex.TradingChartDesigner.datapoints.TCDValueDataPoint;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeriesTypeEnum;
import com.zentenex.TradingChartDesigner.dataseries.TCDValueDataPointsDataSeries;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDTextStyle;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanel;
import com.zentenex.TradingChartDesigner.panels.TCDChartPanelMoveOptionsEnum;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.tasdk.indicators.TAIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/// The TCDIndicator class provides a prototype of any indicator in TCD SDK.
///
/// Any indicator is build in the following steps:
///
/// - Setup indicator parameters - this usually requires that some "parameter strings" are declared in this file.
/// - Provide implementation of calculate method to calculate indicator values.
/// - Provide implementation to read values of indicator.
/// - Provide an getPlotForDataseries implementation to setup single line plot.
public abstract class TCDIndicator
{
    /**
     * These keys are used by both toJSONObject and createFromJSONObject, so changing one breaks
     * reading of JSON written earlier.
     */
    public static final String TCDINDICATOR_NAME_KEY = "name";
    public static final String TCDINDICATOR_ID_KEY = "id";
    public static final String TCDINDICATOR_PARAMS_KEY = "params";

    /**
     * Takes over the parameters of the given indicator and sets up the data parameters again.
     *
     * @param indicator indicator whose parameters are taken over.
     */
    public void changeParameters(TCDIndicator indicator)
    {
        // The list itself is shared, not copied, so later edits to a parameter through either
        // indicator are seen by both. setupOnlyDataParameters does nothing here and is meant to be
        // overridden.
        parameters = indicator.parameters;
        setupOnlyDataParameters();
    }

    //
    // Panel parameter
    //
    public static final String TCDPanelIndicatorParameter = "Panel";
    /**
     * The parameter name strings below are compared case-sensitively by getParameter, and
     * restoring from JSON looks parameters up by name, so editing the text breaks lookups and
     * saved indicators.
     */
    public static final String TCDColorIndicatorParameter = "Color";
    public static final String TCDLineWidthIndicatorParameter = "Line Width";
    public static final String TCDColorSeries2IndicatorParameter = "Color2";
    public static final String TCDLineWidthSeries2IndicatorParameter = "Line Width2";
    public static final String TCDColorSeries3IndicatorParameter = "Color3";
    public static final String TCDLineWidthSeries3IndicatorParameter = "Line Width3";
    //
    // Upper/Lower Color
    public static final String TCDUpColorIndicatorParameter = "Up Color";
    public static final String TCDUpLineWidthIndicatorParameter = "Up Line Width";
    public static final String TCDDownColorIndicatorParameter = "Down Color";
    public static final String TCDDownLineWidthIndicatorParameter = "Down Line Width";
    //
    // Median Color
    public static final String TCDMedianColorIndicatorParameter = "Median Color";
    public static final String TCDMedianLineWidthIndicatorParameter = "Median Line Width";
    //
    // Top/Bottom / Default color
    //
    public static final String TCDTopColorIndicatorParameter = "Top Color";
    public static final String TCDTopLineWidthIndicatorParameter = "Top Line Width";
    public static final String TCDBottomColorIndicatorParameter = "Bottom Color";
    public static final String TCDBottomLineWidthIndicatorParameter = "Bottom Line Width";
    //
    // Macd Color
    //  Enables MACD line / Signal line and Histogram coloring.
    public static final String TCDMACDColorLineIndicatorParameter = "MACD Line Color";
    public static final String TCDMACDColorIndicatorParameter = "MACD Color";
    public static final String TCDMACDLineWidthIndicatorParameter = "MACD Line Width";
    public static final String TCDSignalLineColorIndicatorParameter = "Signal Line Color";
    public static final String TCDSignalColorIndicatorParameter = "Signal Color";
    public static final String TCDSignalLineWidthIndicatorParameter = "Signal Line Width";
    public static final String TCDMACDHistogramIndicatorParameter = "MACD Hiscotgram Color";
    //
    // Coloring for ADX
    //  Allows to define Color for one ADX line.
    public static final String TCDADXColorIndicatorParameter = "ADX Color";
    public static final String TCDADXLineWidthIndicatorParameter = "ADX Line Width";
    //
    // Color for DI+/DI- line
    public static final String TCDDIPlusColorIndicatorParameter = "DI+ Color";
    public static final String TCDDIPlusLineWidthIndicatorParameter = "DI+ Line Width";
    public static final String TCDDIMinusColorIndicatorParameter = "DI- Color";
    public static final String TCDDIMinusLineWidthIndicatorParameter = "DI- Line Width";
    //
    // Stochastic / Slow stochastic calculations.
    //
    public static final String TCDMainColorIndicatorParameter = "Main Color";
    public static final String TCDMainLineWidthIndicatorParameter = "Main Line Width";
    public static final String TCDTriggerColorIndicatorParameter = "Trigger Color";
    public static final String TCDTriggerLineWidthIndicatorParameter = "Trigger Line Width";
    public static final String TCDHighColorIndicatorParameter = "High Color";
    public static final String TCDHighLineWidthIndicatorParameter = "High Line Width";
    public static final String TCDLowColorIndicatorParameter = "Low Color";
    public static final String TCDLowLineWidthIndicatorParameter = "Low Line Width";
    //
    // Stochastic structure allows to change tree levels.
    public static final String TCDPctKLineColorIndicatorParameter = "%K Line Color";
    public static final String TCDPctKLineWidthIndicatorParameter = "%K Line Width";
    public static final String TCDPctDLineColorIndicatorParameter = "%D Line Color";
    public static final String TCDPctDLineWidthIndicatorParameter = "%D Line Width";
    public static final String TCDMiddleLevelColorIndicatorParameter = "Middle Line Color";
    public static final String TCDMainColorStartIndicatorParameter = "Main Color Start";
    public static final String TCDMainColorEndIndicatorParameter = "Main Color End";
    public static final String TCDOverboughtColorLineIndicatorParameter = "Overbought Line Color";
    public static final String TCDOverboughtColorStartIndicatorParameter = "Overbought Color Start";
    public static final String TCDOverboughtColorEndIndicatorParameter = "Overbought Color End";
    public static final String TCDOversoldColorLineIndicatorParameter = "Oversold Line Color";
    public static final String TCDOversoldColorStartIndicatorParameter = "Oversold Color Start";
    public static final String TCDOversoldColorEndIndicatorParameter = "Oversold Color End";
    //
    // Bear / Bull power parameters.
    public static final String TCDBearPowerColorIndicatorParameter = "Bear Power Color";
    public static final String TCDBearPowerLineWidthIndicatorParameter = "Bear Power Line Width";
    public static final String TCDBullPowerColorIndicatorParameter = "Bull Power Color";
    public static final String TCDBullPowerLineWidthIndicatorParameter = "Bull Power Line Width";
    //
    // Single Indicator line parameters.
    public static final String TCDIndicatorLineColorIndicatorParameter = "Indicator Color";
    public static final String TCDIndicatorLineWidthIndicatorParameter = "Indicator Line Width";
    //
    // Ichimoku color plotting params.
    //
    public static final String TCDTenkanSenColorIndicatorParameter = "Tenkan Sen";
    public static final String TCDKijunSenColorIndicatorParameter = "Kijun Sen";
    public static final String TCDChikouSpanColorIndicatorParameter = "Chikou Span";
    public static final String TCDSenkouSpanAColorIndicatorParameter = "Senkou Span A";
    public static final String TCDSenkouSpanBColorIndicatorParameter = "Senkou Span B";
    public static final String TCDTenkanSenWidthIndicatorParameter = "Tenkan Sen Width";
    public static final String TCDKijunSenWidthIndicatorParameter = "Kijun Sen Width";
    public static final String TCDChikouSpanWidthIndicatorParameter = "Chikou Span Width";
    public static final String TCDSenkouSpanAWidthIndicatorParameter = "Senkou Span A Width";
    public static final String TCDSenkouSpanBWidthIndicatorParameter = "Senkou Span B Width";

    /// Fill colors.
    public static final String TCDBaseFillCollorColorIndicatorParameter = "Base Fill Collor";
    public static final String TCDInvertedFillCollorColorIndicatorParameter = "Inverted Fill Collor";

    /// A parameter names to access symbol names needed for combined indicators.
    public static final String TCDSymbolIndicatorParameter = "Symbol";
    public static final String TCDSeriesIndicatorParameter = "Series";
    public static final String TCDSeries1IndicatorParameter = "Series1";
    public static final String TCDSeries2IndicatorParameter = "Series2";
    public static final String TCDSeries3IndicatorParameter = "Series3";
    /**
     * Same text as TCDIndicatorVolumeSeriesName; one names a parameter and the other a source
     * series.
     */
    public static final String TCDVolumeIndicatorParameter = "Volume";
    /// The TCDPeriodIndicatorParameter is a common parameter shared among many of indicators.
    public static final String TCDPeriodIndicatorParameter = "Period";
    public static final String TCDLevelsIndicatorParameter = "Levels";
    public static final String TCDCycle1IndicatorParameter = "Cycle1";
    public static final String TCDCycle2IndicatorParameter = "Cycle2";
    public static final String TCDCycle3IndicatorParameter = "Cycle3";
    public static final String TCDShortTermIndicatorParameter = "ShortTerm";
    public static final String TCDLongTermIndicatorParameter = "LongTerm";
    public static final String TCDRateOfChgIndicatorParameter = "RateOfChg";

    /// Stochastic oscilator allows for advanced %K/%D smoothing.
    public static final String TCDPtcKPeriodIndicatorParameter = "PctKPeriod";
    public static final String TCDPtcKSlowingIndicatorParameter = "PtcKSlowing";
    public static final String TCDPtcKSmoothIndicatorParameter = "PtcKSmooth";
    public static final String TCDPtcDSmoothIndicatorParameter = "PtcDSmooth";
    public static final String TCDPtcKDblSmoothIndicatorParameter = "PtcKDblSmooth";
    public static final String TCDPtcDDblSmoothIndicatorParameter = "PtcDDblSmooth";
    public static final String TCDPtcDPeriodIndicatorParameter = "PtcDPeriod";

    // MACD indicator in paricular needs shortPeriod, longPeriod and signal period.
    public static final String TCDShortCycleIndicatorParameter = "ShortCycle";
    public static final String TCDLongCycleIndicatorParameter = "LongCycle";
    public static final String TCDSignalPeriodIndicatorParameter = "SignalPeriod";
    public static final String TCDBarHistoryIndicatorParameter = "BarHistory";

    public static final String TCDOverboughtLevelIndicatorParameter = "Overbought level";
    public static final String TCDMiddleLevelIndicatorParameter = "Middle level";
    public static final String TCDOversoldLevelIndicatorParameter = "Oversold level";

    // Ichimoku parameters.
    public static final String TCDPeriodA = "PeriodA";
    public static final String TCDPeriodConversionLine = "PeriodConversionLine";
    public static final String TCDPeriodBaseLine = "PeriodBaseLine";
    public static final String TCDPeriodLoggingSpan2 = "PeriodLoggingSpan2";
    // Standard deviation parameter
    public static final String TCDStandardDevIndicatorParameter = "StandardDev";
    public static final String TCDR2ScaleIndicatorParameter = "R2Scale";
    // Minimum tick value
    public static final String TCDMinimumTickValueIndicatorParameter = "MinimumTickValue";
    //// Parabolic Sar parameters.
    //
    public static final String TCDMinAFIndicatorParameter = "MinAF";
    public static final String TCDMaxAFIndicatorParameter = "MaxAF";
    public static final String TCDShiftIndicatorParameter = "Shift";
    public static final String TCDFactorIndicatorParameter = "Factor";
    public static final String TCDLimitMoveValueIndicatorParameter = "LimitMoveValue";
    // Drawing parameteres - selection of constants - "Points or persents"
    //
    public static final String TCDPointsOrPercentIndicatorParameter = "Points Or Percent";
    //
    // Supported MA type calculation.
    //  Parameter allows to define which moving average is used for calculation.
    public static final String TCDMATypeIndicatorParameter = "MA Type";
    /// The PtcDMAType allows to define type of MA series to should be used for calculation of Stochastic %D.
    public static final String TCDPtcDMATypeIndicatorParameter = "PtcDMAType";
    /// -----------------------------------------------------------------
    /// Special data series names thet are used to store indicator sources.
    ///
    /// This is a default source data series for many indicators.
    public static final String TCDIndicatorSourceSeriesName = "Source";
    public static final String TCDIndicatorVolumeSeriesName = "Volume";
    /// Some indicators use two sources.
    public static final String TCDIndicatorSource1SeriesName = "Source1";
    public static final String TCDIndicatorSource2SeriesName = "Source2";

    public TradingChartDesignerView chart;

    /**
     * An indicator's parameters.
     */
    public ArrayList<TCDIndicatorParameter> parameters = null;

    /**
     * Indicator name
     */
    public String name;

    /**
     * Indicator's plots.
     */
    public ArrayList<TCDPlot> plots = null;

    /**
     * Result data series.
     */
    public List<TCDDataSeries> resultSeries = null;

    /**
     * A chart panel of thsi indicator.
     */
    public TCDChartPanel chartPanel = null;

    /**
     *  An indicator title stored as text annotation.
     */
    public TCDTextAnnotation titleAnnotation = null;

    /**
     * An associated indicator title.
     */
    public String title = null;

    /**
     * An indicator unique ID.
     */
    public String indicatorId = null;

    /**
     * Init an indicator with a random ID.
     */
    public TCDIndicator()
    {
        // Passing a null chart skips setupParameters, so parameters stays null until addParameter
        // is called. Only this constructor assigns an id; the chart constructor leaves indicatorId
        // null until setId.
        this(null);
        indicatorId = UUID.randomUUID().toString();
    }
    //  ------------------------------------------------------------------------
    // The Init
    public TCDIndicator(TradingChartDesignerView aChart)
    {
        // Setup associated chart.
        chart = aChart;
        // Prepare for plots.
        plots = new ArrayList<>();
        // setupParameters is called from the constructor, so it runs before the subclass's own
        // field initializers and must not rely on them.
        if (chart != null) {
            // Based on implemntation of indicator prepare parameters list.
            setupParameters();
        }
    }

    /**
     * getString and getJSONArray throw JSONException when the name, id or params key is missing.
     */
    public static TCDIndicator createFromJSONObject(TradingChartDesignerView aChart, JSONObject aJSONIndicatorObject, boolean aApplyThemeColors) throws JSONException
    {
        TCDIndicator result = null;

        String indicatorName = aJSONIndicatorObject.getString(TCDINDICATOR_NAME_KEY);

        String indicatorId = aJSONIndicatorObject.getString(TCDINDICATOR_ID_KEY);

        JSONArray jsonParamsArray;
        jsonParamsArray = aJSONIndicatorObject.getJSONArray(TCDINDICATOR_PARAMS_KEY);

        ArrayList<TCDIndicatorParameter> parameteres = new ArrayList<>();

        if (jsonParamsArray.length() > 0) {
            for (int i = 0; i < jsonParamsArray.length(); i++) {
                TCDIndicatorParameter parameter;
                parameter = TCDIndicatorParameter.createFromJSONObject(aChart, jsonParamsArray.getJSONObject(i), aApplyThemeColors);
                // Parameters that could not be parsed come back as null and are dropped, not
                // stored.
                if (parameter != null) {
                    parameteres.add(parameter);
                }
            }
        }

        // The factory builds a fresh indicator with its own parameter list. Stored values are then
        // copied into it one by one.
        result = aChart.getIndicatorsFactory().createIndicatorByName(indicatorName);
        // The stored id replaces whatever id the new indicator was given, so a restored indicator
        // keeps its identity.
        result.setId(indicatorId);
        for (TCDIndicatorParameter parameter: parameteres) {
            // Every stored parameter name has to exist on the created indicator, because
            // getParameter returns null for an unknown name.
            result.getParameter(parameter.getName()).setValue(parameter.getValue());
        }

        return result;
    }

    /// -------------------------------------------------------------------------
    /// Presets common indicator behavior.
    public String getId()
    {
        return indicatorId;
    }
    public void setId(String id)
    {
        indicatorId = id;
    }
    //  ------------------------------------------------------------------------
    // The setup parameters
    //
    // Inherirots should setup their parameters.
    public abstract void setupParameters();

    //  ------------------------------------------------------------------------
    // Iterface for layouting parameters.
    public void setupOnlyDataParameters(){

    }

    //  ------------------------------------------------------------------------
    // Each indicator has its own parameters.
    public void addParameter(TCDIndicatorParameter aParam)
    {
        // The list is created on first use, so an indicator that never adds a parameter keeps a
        // null list.
        if (parameters == null) {
            parameters = new ArrayList<TCDIndicatorParameter>();
        }
        // Duplicates are not rejected; getParameter returns the first one added with a given name.
        parameters.add(aParam);
    }

    //  ------------------------------------------------------------------------
    // Each indicator has its own parameters.
    /// Get indicator parameter by name
    /// \param[in] aName - name of parameter.
    public TCDIndicatorParameter getParameter(String aName)
    {
        // Linear search with exact, case-sensitive matching. Requires that at least one parameter
        // was added, since the list is null before that.
        for (TCDIndicatorParameter param: parameters) {
            if (param.getName().compareTo(aName) == 0) {
                return param;
            }
        }
        return null;
    }

    //  ------------------------------------------------------------------------
    /**
     * Get an iterator of indicator's parameters.
     * @return An iterable of TCDIndicatorParameter
     */
    public Iterable<TCDIndicatorParameter> getParameters()
    {
        // Returns the live list, not a copy, and it may be null.
        return parameters;
    }

    /**
     * Get an indicator's panel.
     * @return An indicator's panel.
     */
    public TCDChartPanel getPanel()
    {
        return this.chartPanel;
    }

    /**
     * Get an indicator name.
     * @return An indicator name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set an indicator name.
     * @param aName An indicator name.
     */
    public void setName(String aName)
    {
        name = aName;
    }

    /**
     * Set indicator's panel.
     * @param aPanel New indicator's panel.
     */
    public void setPanel(TCDChartPanel aPanel)
    {
        this.chartPanel = aPanel;
    }

    public void setChart(TradingChartDesignerView aChart)
    {
        this.chart = aChart;
    }

    //  ------------------------------------------------------------------------
    /**
     * Apply an indicator's panel.
     * @param aPanel An indicator's panel.
     */
    public void applyPanel(TCDChartPanel aPanel)
    {
        // Only the parameter changes here. The indicator moves when plotIndicator next reads this
        // parameter.
        this.getParameter(TCDPanelIndicatorParameter).setValue(aPanel);
    }
    //  ------------------------------------------------------------------------
    /**
     * Each indicator implements its own calculation.
     */
    public abstract void calculate();

    //  ------------------------------------------------------------------------
    // Convenience method allowing to import datapoints from financial instrument data series
    // directly into the TAIndicator class.
    public void addOHLCVSourceFromSymbolToIndicator(String aSymbol, TAIndicator aIndicator)
    {
        // The four price series are added before volume, under the source names Open, High, Low,
        // Close and then Volume.
        addOHLCSourceFromSymbolToIndicator(aSymbol, aIndicator);
        TCDDataSeries dataseries = chart.getDataSeriesForSymbol(aSymbol, TCDDataSeriesTypeEnum.TCDVolumeDataseries);
        // This literal has the same text as TCDIndicatorVolumeSeriesName.
        addSourceToIndicator(dataseries, aIndicator, "Volume");
    }

    public void addOHLCSourceFromSymbolToIndicator(String aSymbol, TAIndicator aIndicator)
    {
        TCDDataSeries dataseries = null;

        dataseries = chart.getDataSeriesForSymbol(aSymbol, TCDDataSeriesTypeEnum.TCDOpenDataseries);
        addSourceToIndicator(dataseries, aIndicator, "Open");

        dataseries = chart.getDataSeriesForSymbol(aSymbol, TCDDataSeriesTypeEnum.TCDHighDataseries);
        addSourceToIndicator(dataseries, aIndicator, "High");

        dataseries = chart.getDataSeriesForSymbol(aSymbol, TCDDataSeriesTypeEnum.TCDLowDataseries);
        addSourceToIndicator(dataseries, aIndicator, "Low");

        dataseries = chart.getDataSeriesForSymbol(aSymbol, TCDDataSeriesTypeEnum.TCDCloseDataseries);
        addSourceToIndicator(dataseries, aIndicator, "Close");

    }

    /// Copies the values of a data series into the indicator as a source series with the given name.
    public void addSourceToIndicator(TCDDataSeries aDataSeries, TAIndicator aIndicator, String aSeriesName)
    {
        // A missing series is logged and then thrown, so the indicator is never given a partial
        // set of sources.
        if (aDataSeries == null) {
            Log.e("TCDIndicator", "Invalid indicator source series");
            throw new NullPointerException("Invalid indicator source series");
        }
        aIndicator.addSourceDataDataSeries(aSeriesName);
        // Values are copied by position from index 0 up, so source index i lines up with bar i of
        // the data series.
        for (int i = 0; i < aDataSeries.getCount(); i++) {
            aIndicator.setSourceValue(aDataSeries.getValueAtIndex(i), i, aSeriesName);
        }
    }

    /**
     * Each indicator deserves its own implementation to load indicator's results.
     *
     * @param aIndicator A logic of indicator.
     * @param aStartResultIndex An index at which indicator returns valid values.
     * @param aDateSourceSeries An source data series contraining dates matching returned result calues.
     */
    public void readResultDataSeriesOfIndicator(TAIndicator aIndicator, int aStartResultIndex, TCDDataSeries aDateSourceSeries)
    {
        // Every result series starts at the same index. For example, with a start of 14, bars 0 to
        // 13 come out as NaN.
        readResultDataSeriesOfIndicator(aIndicator, aStartResultIndex, aStartResultIndex, aDateSourceSeries);
    }

    /**
     * Each indicator deserves its own implementation to load indicator's results.
     *
     * @param aIndicator A logic of indicator.
     * @param aStartResultIndex An index at which indicator returns valid first result values.
     * @param aStartResultIndex2 An index at which indicator returns valid second result values.
     * @param aDateSourceSeries An source data series contraining dates matching returned result calues.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void readResultDataSeriesOfIndicator(TAIndicator aIndicator, int aStartResultIndex, int aStartResultIndex2, TCDDataSeries aDateSourceSeries)
    {
        // Some sanity checks...
        int count = aIndicator.getRecordsCount();
        // Result point j takes its date from bar j of the date series, so both must have the same
        // count. On a mismatch the previous results are left as they were.
        if (count != aDateSourceSeries.getCount()) {
            Log.e("TCDIndicator","Indicator has differnet number of records than source data series.");
            return;
        }
        String[] seriesNames = aIndicator.getResultSeriesName();
        // Without series names there is nothing to read, and resultSeries is left unchanged.
        if (seriesNames.length == 0) {
            Log.e("TCDIndicator:[getResultDataSeriesOfIndicator]", "Indicator did not provide result data series names.");
            return;
        }
        // Reuse existing result data series when the count matches.
        ArrayList<TCDDataSeries> result =  null;
        // Existing series objects are reused only when their number equals the number of names.
        // This assumes resultSeries is an ArrayList, which setResultDataSeries does not enforce.
        if (resultSeries != null && ((ArrayList<TCDDataSeries>)resultSeries).size() == seriesNames.length) {
            result = (ArrayList<TCDDataSeries>)resultSeries;
        } else  {
            // Prepare new result data series storage.
            result = new ArrayList<TCDDataSeries>(seriesNames.length);
        }
        // Iterate to create result data series.
        for (int i = 0; i < seriesNames.length; i++) {
            String seriesName = seriesNames[i];
            // Create data series.
            ArrayList dataPoints = new ArrayList<>(count);
            // Move data points.
            TCDValueDataPointsDataSeries dataSeries = null;
            // A reused entry must be a TCDValueDataPointsDataSeries. Its old points are cleared
            // and replaced by the new list, which is filled in below.
            if (i < result.size()) {
                dataSeries = (TCDValueDataPointsDataSeries) result.get(i);
                dataSeries.removeAllValues();
                dataSeries.setDataPoints(dataPoints);
            } else {
                dataSeries = new TCDValueDataPointsDataSeries(dataPoints, aDateSourceSeries);
                result.add(dataSeries);
            }
            // The visible range is taken from the date series so results scroll with the price
            // data.
            dataSeries.setFirstVisibleIndex(aDateSourceSeries.getFirstVisibleIndex());
            dataSeries.setLastVisibleIndex(aDateSourceSeries.getLastVisibleIndex());
            // In the base class only index 0 gets a name (the title); every other index gets null.
            dataSeries.setSerieName(getNameOfDataSeriesAtIndex(i));
            // Only the first series uses aStartResultIndex; all later series share
            // aStartResultIndex2. For example, with starts 9 and 12 and 100 bars, series 0 has
            // values from bar 9 and the others from bar 12.
            int startResultIndex = (i == 0) ? aStartResultIndex : aStartResultIndex2;
            for (int j = 0; j < count; j++) {
                DateTime dateFromDataSeries = aDateSourceSeries.getDateAtIndex(j);
                double value;
                if (j >= startResultIndex ) {
                    value = aIndicator.getValueAtIndex(j, seriesName);
                } else {
                    // Bars before the start index get NaN rather than 0, so the plots have no
                    // value there instead of a false zero.
                    value = Double.NaN;
                }
                // The double value is narrowed to float here; NaN stays NaN.
                dataPoints.add(new TCDValueDataPoint(dateFromDataSeries, (float)value));
            }
        }
        // Result
        resultSeries = result;
    }

    /*
     * @return An iterable of result data series.
     */
    public List<TCDDataSeries> getResultDataSeries()
    {
        return resultSeries;
    }

    public void setResultDataSeries(List<TCDDataSeries> aValues)
    {
        // plotIndicator and readResultDataSeriesOfIndicator cast this to ArrayList, so an
        // ArrayList should be passed.
        resultSeries = aValues;
    }

    /**
     * Removes plots, annotations, book marks and other chain connected data from indicator's chart panel.
     */
    public void removeFromChart()
    {
        // Remove plot, annotaiton and indicatro from the panel.
        TCDChartPanel indicatorPanel = this.getPanel();
        // Without a panel there is nothing to remove from the chart.
        if (indicatorPanel != null) {
            if (titleAnnotation != null) {
                // Remove tracking annotation.
                this.chartPanel.getTitleAnnotation().getAnnotations().remove(titleAnnotation);
                // Reset plot.
                titleAnnotation = null;
            }
            // Only this indicator's plots are removed from the panel, and the plots list itself
            // keeps its entries.
            for (TCDPlot p: plots) {
                indicatorPanel.getPlots().remove(p);
            }
            // If no plot remains, remove the panel.
            if (indicatorPanel.getPlots().size() == 0) {
                // Remove panel.
                chart.getChartPanels().removeChartPanel(indicatorPanel);
            }
            // Keep track on chart crosshair when indicator is removed.
            if (chart.getCrosshair().getPanel().equals(chartPanel)) {
                chart.getCrosshair().setPanel(chart.getMainPanel());
            }
        }
    }

    //  ------------------------------------------------------------------------
    // Plots indicator onto new panel. If panel is not set.
    // Indicator removes only plots. The values still are calculated
    public void plotIndicator()
    {
        // The indicator can have other plots (the inidicator plot is
        // striped. For example: Bollingers needs to remove up / down band series plots.
        {
            // Old plots are taken off the current panel first, so a redraw does not stack
            // duplicates. On the first call plots is empty, so a null chartPanel is never touched
            // here.
            Iterator<TCDPlot> iterator = plots.iterator();
            while (iterator.hasNext()) {
                chartPanel.getPlots().remove(iterator.next());
            }
            plots.clear();
        }
        // Review panel target. Create new.
        TCDChartPanel panel = (TCDChartPanel)this.getParameter(TCDPanelIndicatorParameter).getValue();
        // With no target panel a new one is created and stored back into the parameter, so the
        // next redraw reuses it instead of creating another. If creation throws, the error is only
        // printed and panel stays null.
        if (panel == null) {
            try {
                panel = chart.addChartPanel();
                getParameter(TCDPanelIndicatorParameter).setValue(panel);
                setPanelParams(panel);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Remove indicator from its paremter of indicator if necessary.
        if (panel != this.chartPanel) {
            if (titleAnnotation != null) {
                // Remove tracking annotation.
                this.chartPanel.getTitleAnnotation().getAnnotations().remove(titleAnnotation);
                // Reset plot.
                titleAnnotation = null;
            }
            TCDChartPanel indicatorPanel = this.getPanel();
            // If old panel is empty after this operationremove panel.
            if (indicatorPanel != null && indicatorPanel.getPlots().size() == 0) {
                // Remove old panel.
                chart.getChartPanels().removeChartPanel(indicatorPanel);
            }
        }
        // Setup indicator panel.
        resetPanelParams(panel);
        setPanel(panel);
        // The panel is tagged with this indicator's id.
        getPanel().setIndicatorId(indicatorId);
        // Plot annotation.
        int titleColor = chart.getColor(R.attr.title_color);
        float titleTextSize = chart.getDimen(R.dimen.title_text_size);
        // Single annotation per plot.
        if (titleAnnotation != null) {
            titleAnnotation.getStyle().Color = titleColor;
            titleAnnotation.getStyle().TextSize = titleTextSize;
            titleAnnotation.setText(title); // Update once more.

        } else {
            // Annotation.
            TCDTextStyle textStyle = new TCDTextStyle();
            textStyle.Color = titleColor;
            textStyle.TextSize = titleTextSize;
            // A new title starts selectable and already selected, and its controls act on this
            // indicator.
            titleAnnotation = new TCDTextAnnotation(chart, title, textStyle);
            titleAnnotation.setSelectable(true);
            titleAnnotation.setSelected(true);
            titleAnnotation.setTitleControlsListener(new IndicatorControlsListener(this));
            // Adding annotation to indicator panel.
            this.chartPanel.getTitleAnnotation().getAnnotations().add(titleAnnotation);
        }
        // API to implement graphical indicator drawings.
        plotDrawings();
        // One plot per result data series.
        {
            // Requires at least one master series and a non-null ArrayList of results, so
            // calculate must have run before plotting.
            TCDDataSeries masterDataSeries = chart.getMasterDataSeries().get(0);
            ArrayList<TCDDataSeries> resultDataSeries = (ArrayList<TCDDataSeries>)getResultDataSeries();
            // The series index is passed on so each result picks its own color and width.
            // getPlotForDataseries may return null to skip a series.
            for (int i = 0; i < resultDataSeries.size(); i++) {
                TCDDataSeries dataseries = resultDataSeries.get(i);
                TCDPlot plot = getPlotForDataseries(dataseries, masterDataSeries, i);
                if (plot != null) {
                    chartPanel.getPlots().add(plot);
                    plots.add(plot);
                }
            }
        }
        // Plots built from several result data series.
        {
            TCDDataSeries masterDataSeries = chart.getMasterDataSeries().get(0);
            ArrayList<TCDDataSeries> resultDataSeries = (ArrayList<TCDDataSeries>)getResultDataSeries();
            // This local list hides the plots field; the field is written through this.plots
            // below.
            List<TCDPlot> plots = getPlotsForCombinedDataSeries(resultDataSeries, masterDataSeries);
            for (TCDPlot plot: plots) {
                chartPanel.getPlots().add(plot);
                this.plots.add(plot);
            }
        }
    }

    /**
     * Returns a plot built from several result data series.
     *
     * @param aArrayOfDataSeries array of data series returing calculation results.
     * @param aMasterDataSeries master data series with slot for indicator plot.
     */
    public TCDPlot getPlotForCombinedDataSeries(ArrayList<TCDDataSeries> aArrayOfDataSeries, TCDDataSeries aMasterDataSeries)
    {
        // Default - alows to create result data series without action in derivaed class.
        return null;
    }

    // Variant enabling to create few plots from same data source.
    public List<TCDPlot> getPlotsForCombinedDataSeries(ArrayList<TCDDataSeries> aArrayOfDataSeries, TCDDataSeries aMasterDataSeries)
    {
        List<TCDPlot> array = new ArrayList<TCDPlot>();
        // By default at most one combined plot is produced, and an empty list means none.
        TCDPlot plot = getPlotForCombinedDataSeries(aArrayOfDataSeries, aMasterDataSeries);
        if (plot != null) {
            array.add(plot);
        }
        return array;
    }

    //
    // Each indicator has its own result values associated when running calculate onto
    // each dataseries produced by inidicator calculation.
    public TCDPlot getPlotForDataseries(TCDDataSeries aDataSeries, TCDDataSeries aMasterDataseries, int index)
    {
        // Built plot based on data alone.
        TCDSingleLinePlot plot = TCDSingleLinePlot.seriesLinePlot(aDataSeries, aMasterDataseries);

        // Link plot to a panel.
        plot.setChartPanel(getPanel());
        // Not a user plot.
        plot.setUserPlot(false);

        // Width and color come from parameters chosen by index. In the base class index 0 uses
        // Color and Line Width, and any other index gets 0 for both.
        float totalLineWidth = getLineWidthOfPlotAtIndex(index);
        int seriesColor = getColorOfPlotAtIndex(index);

        plot.setLineStyle(new TCDLineStyle(seriesColor, totalLineWidth));
        return plot;
    }

    //  ------------------------------------------------------------------------
    // API allow generic provider independent logic to set parameters in indicator.
    public int getColorOfPlotAtIndex(int aPlotIndex)
    {
        // The base class supports only index 0, so indicators with several result series must
        // override this. The Color parameter must hold an Integer.
        if (aPlotIndex > 0) {
            Log.e("TCDIndicator","aPlotIndex is out of range.");
            return 0;
        }
        return (Integer)getParameter(TCDColorIndicatorParameter).getValue();
    }

    // Line width of plot named from indicator parameters.
    public float getLineWidthOfPlotAtIndex(int aPlotIndex)
    {
        if (aPlotIndex > 0) {
            Log.e("TCDIndicator","aPlotIndex is out of range.");
            return 0.0f;
        }
        // The Line Width parameter must hold a Float, or the cast throws.
        return (Float)getParameter(TCDLineWidthIndicatorParameter).getValue();
    }

    // Name of the result data series at given index.
    public String getNameOfDataSeriesAtIndex(int aSeriesIndex)
    {
        // For index 0 the series is named after the indicator title.
        if (aSeriesIndex > 0) {
            Log.e("TCDIndicator","aSeriesIndex is out of range.");
            return null;
        }
        return title;
    }
    //  ------------------------------------------------------------------------
    // Util function to collect MA types.
    /// The method return text representation of MA type.
    /// @see TCDMATypeIndicatorParameter
    public String getShortNameFromMAType(int aMAType)
    {
        // Code to name: 0 SMA, 1 EMA, 2 TSMA, 3 VMA, 4 TMA, 5 WMA, 6 VIDYA. Any other code,
        // including negative ones, gives an empty string.
        if (aMAType == 0) {
            return "SMA";
        }
        else if (aMAType == 1) {
            return "EMA";
        }
        else if (aMAType == 4) {
            return "TMA";
        }
        else if (aMAType == 2) {
            return "TSMA";
        }
        else if (aMAType == 3) {
            return "VMA";
        }
        else if (aMAType == 6) {
            return "VIDYA";
        }
        else if (aMAType == 5) {
            return "WMA";
        }

        return "";
    }
    /**
     * An indicator setting can be exported and import using JSON.
     * @return a JSONObject representing this indicator
     */
    public JSONObject toJSONObject() throws JSONException
    {
        JSONObject result = new JSONObject();

        // A null value makes JSONObject.put drop the key. An indicator saved with a null name or
        // id therefore fails in createFromJSONObject, because getString throws.
        result.put(TCDINDICATOR_NAME_KEY, name);

        result.put(TCDINDICATOR_ID_KEY, indicatorId);

        JSONArray paramsArray = new JSONArray();
        // With no parameters an empty array is still written, so the params key is always present.
        if(parameters != null)
            for (int i = 0; i < parameters.size(); i++) {
                paramsArray.put(parameters.get(i).toJSONObject());
            }

        result.put(TCDINDICATOR_PARAMS_KEY, paramsArray);

        return result;
    }

    /// ---------------------------------------------------------------------------------
    /// The method should be implemented by indicators that draws lines directly.
    public void plotDrawings()
    {
        // Default implementation.
    }

    /// Sets panel parameters of a newly created indicator panel.
    public void setPanelParams(TCDChartPanel aPanel) {
        // Applied only to panels created by plotIndicator, not to panels chosen through the Panel
        // parameter.
        aPanel.setPanelMovingOptions(TCDChartPanelMoveOptionsEnum.TCDPanelHorizontalMoveWithAutoScale);
    }

    /// Clear params.
    public void resetPanelParams(TCDChartPanel aPanel){

    }

    /// Calculated indicators can disable optimal scaling.
    public boolean isDisableAutoscale() {
        // The base class leaves autoscaling enabled; override this to return true to turn it off.
        return false;
    }

}
