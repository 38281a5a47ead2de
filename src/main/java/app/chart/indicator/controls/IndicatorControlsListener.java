/*
 * Forwards the settings and remove button clicks from an annotation's title controls to the chart
 * that owns the indicator's panel, identifying the indicator by its id in both cases.
 */
package app.chart.indicator.controls;

import com.zentenex.TradingChartDesigner.annotations.TCDTextAnnotation;
import com.zentenex.TradingChartDesigner.indicators.TCDIndicator;

public class IndicatorControlsListener implements TCDTextAnnotation.TitleControlsListener {
    public final TCDIndicator indicator;

    public IndicatorControlsListener(TCDIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onSettingsButtonClick() {
        indicator.chartPanel.getChart().handleIndicatorSettings(indicator.getId());
    }

    @Override
    public void onRemoveButtonClick() {
        indicator.chartPanel.getChart().handleIndicatorRemove(indicator.getId());
    }
}
