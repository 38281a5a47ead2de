package com.zentenex.example;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.zentenex.TradingChartDesigner.core.TradingChartDesignerView;
import com.zentenex.TradingChartDesigner.core.plots.TCDPlot;
import com.zentenex.TradingChartDesigner.dataseries.TCDDataSeries;
import com.zentenex.TradingChartDesigner.indicators.TCDIndicator;
import com.zentenex.android.tradingchartdesigner.R;
import com.zentenex.enums.PriceStyle;
import com.zentenex.pricetyles.ChartManager;
import com.zentenex.pricetyles.ChartManagerFactory;
import com.zentenex.tasdk.misc.BarsGenerator;
import com.zentenex.tasdk.misc.TAPeriodicityEnum;
import com.zentenex.tasdk.misc.TATimeFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * The host's part: a themed chart view fed with generated bars, a price style and an indicator,
 * drawn into target/example-chart.png. Run with mvn -B test -Dtest=ExampleChart; choose with
 * -Dstyle=KAGI and -Dindicator="Stochastic Oscillator".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleChart {

    /** Generated daily bars, as the map of the five series that the chart and managers share. */
    public static Map<String, TCDDataSeries> bars(String symbol, int count) {
        BarsGenerator generator = new BarsGenerator(null);
        generator.setTimeFrame(new TATimeFrame(1, TAPeriodicityEnum.TAPeriodicityDay));
        generator.setStartPrice(100);
        generator.setPriceVariation(2);
        generator.setStartVolume(100000);
        generator.setVolumeVariation(20000);
        return TradingChartDesignerView.getDataSeriesMap(generator.generateBars(count), symbol);
    }

    /** A chart view in the library's theme. */
    public static TradingChartDesignerView chart() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.TradingChartDesigner);
        return new TradingChartDesignerView(context, null);
    }

    /**
     * The price style's manager on the bars: its series become the chart's data series, its close
     * the master series the plots lay out on, and its plot goes on the main panel.
     */
    public static ChartManager priceStyle(TradingChartDesignerView chart, Map<String, TCDDataSeries> bars, PriceStyle style) {
        ChartManager manager = new ChartManagerFactory().getManager(style, bars);
        Map<String, TCDDataSeries> current = manager.getCurrentDataSeries();
        ArrayList<TCDDataSeries> series = new ArrayList<>();
        for (String key : new String[] {".open", ".high", ".low", ".close", ".volume"}) {
            series.add(current.get(key));
        }
        chart.setDataSeries(series);
        ArrayList<TCDDataSeries> master = new ArrayList<>();
        master.add(current.get(".close"));
        chart.setMasterDataSeries(master);
        ArrayList<TCDPlot> plots = new ArrayList<>();
        plots.add(manager.getPlot());
        chart.getMainPanel().setPlots(plots);
        chart.autoscale();
        return manager;
    }

    /** Lays the view out at the given size and draws it into a bitmap. */
    public static Bitmap draw(TradingChartDesignerView chart, int width, int height) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void run() throws Exception {
        PriceStyle style = PriceStyle.valueOf(System.getProperty("style", "CANDLESTICK"));
        String name = System.getProperty("indicator", "Bollinger Bands");

        TradingChartDesignerView chart = chart();
        priceStyle(chart, bars("DEMO", 120), style);
        TCDIndicator indicator = chart.getIndicatorsFactory().createIndicatorByName(name);
        chart.addIndicator(indicator);
        chart.calculateIndicators();
        Bitmap bitmap = draw(chart, 1000, 700);
        try (FileOutputStream out = new FileOutputStream("target/example-chart.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        TCDDataSeries result = indicator.getResultDataSeries().get(0);
        System.out.println("records: " + chart.getRecordsCount());
        System.out.println("price style: " + style);
        System.out.println("indicator: " + name + ", last " + result.getSeriesName() + " = "
                + result.getValueAtIndex(result.getCount() - 1));
        System.out.println("picture: target/example-chart.png");
    }
}
