/*
 * Callback for a touch on an annotation, given an indicator id string.
 */
package com.zentenex.TradingChartDesigner.annotations;

public interface TCDAnnotationTouchListener {

    void onAnnotationTouch(String indicatorId);

}
