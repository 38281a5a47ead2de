/*
 * Holds the fill style for a Renko brick body and converts it to and from JSON. The redBrick and
 * greenBrick presets give a solid fill in the red or green line style's color. The fill style is
 * the only state, and it may be null.
 */
package com.zentenex.TradingChartDesigner.core.plots;

import com.zentenex.TradingChartDesigner.graphics.TCDFillModeEnum;
import com.zentenex.TradingChartDesigner.graphics.TCDFillStyle;
import com.zentenex.TradingChartDesigner.graphics.TCDLineStyle;

import org.json.JSONException;
import org.json.JSONObject;

public class TCDRenko {

    public final static String TCDRENKO_BODY_FILL_STYLE_KEY = "body_fill_style";

    /**
     * A missing "body_fill_style" key leaves the fill style null.
     */
    public TCDRenko(JSONObject source) throws JSONException {

        if (source.has(TCDRENKO_BODY_FILL_STYLE_KEY)) {

            this.setBodyFillStyle(new TCDFillStyle(source.getJSONObject(TCDRENKO_BODY_FILL_STYLE_KEY)));
        }
    }

	public TCDFillStyle bodyFillStyle = null;
	
	
	/**
	 * Starts with no body fill style.
	 */
	public TCDRenko(TCDLineStyle bodyBorderLineStyle) {
		
		this.setBodyFillStyle(null);
	}
	
	public TCDRenko(TCDLineStyle bodyBorderLineStyle, TCDFillStyle bodyFillStyle) {
		
		this(bodyBorderLineStyle);
		this.setBodyFillStyle(bodyFillStyle);
	}


    public static TCDRenko redBrick() {

        TCDLineStyle lineStyle = TCDLineStyle.redSolidLineStyle();
        TCDFillStyle fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);

        fillStyle.setColor(TCDLineStyle.redSolidLineStyle().getColor());

        return(new TCDRenko(lineStyle, fillStyle));
    }

    public static TCDRenko greenBrick() {

        TCDLineStyle lineStyle = TCDLineStyle.greenSolidLineStyle();
        TCDFillStyle fillStyle = new TCDFillStyle(TCDFillModeEnum.SollidColor);

        fillStyle.setColor(TCDLineStyle.greenSolidLineStyle().getColor());

        return(new TCDRenko(lineStyle, fillStyle));
    }



    /**
     * A null fill style is omitted, so reading the result back gives null again.
     */
    public JSONObject toJSONObject() throws JSONException {

        JSONObject rc = new JSONObject();

        if (this.getBodyFillStyle() != null) {

            rc.put(TCDRENKO_BODY_FILL_STYLE_KEY, this.getBodyFillStyle().toJSONObject());
        }

        return(rc);
    }





	public TCDFillStyle getBodyFillStyle() {						
												
		return(this.bodyFillStyle);					
	}												
																						
	public void setBodyFillStyle(TCDFillStyle fillStyle) {			
																			
		this.bodyFillStyle = fillStyle;						
	}
	

}
