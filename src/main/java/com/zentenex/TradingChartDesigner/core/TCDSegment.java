/*
 * A mutable pair of points. The constructor, set(PointF, PointF) and the setters store the given
 * PointF objects without copying them. set with four floats writes into the PointF objects already
 * held, so anyone sharing them sees the change.
 */
package com.zentenex.TradingChartDesigner.core;

import android.graphics.PointF;

public class TCDSegment {
    public PointF startPoint = new PointF();
    public PointF endPoint = new PointF();

    public TCDSegment() { }
	
	public TCDSegment(PointF start, PointF end) {
		this.startPoint = start;
		this.endPoint = end;
	}
	
	public void set(float startX, float startY, float endX, float endY) {
		startPoint.set(startX, startY);
		endPoint.set(endX, endY);
	}
	
	public void set(PointF start, PointF end) {
		this.startPoint = start;
		this.endPoint = end;
	}
	
	public PointF getStart() {
		return startPoint;
	}
	
	public void setStart(PointF start) {
		this.startPoint = start;
	}
	
	public PointF getEnd() {
		return endPoint;
	}
	
	public void setEnd(PointF end) {
		this.endPoint = end;
	}

    @Override
    public String toString() {
        return "TCDSegment{" +
                "start=" + startPoint.toString() +
                ", end=" + endPoint.toString() +
                '}';
    }

}
