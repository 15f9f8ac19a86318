/*
 * Holds one scatter series: an ordered run of x/y number pairs plus the settings used to draw it,
 * which are a line flag, a symbol, a color, a plot type, and a line thickness and style. Each add
 * and insert overload wraps its pair in the inner ScatterDataPoint and stores it in the inherited
 * items list, where getXValue and getYValue read it back by index. The axes are not set by callers
 * of the series; ScatterChart sets them when it adds or replaces the series. Cloning copies the
 * symbol and leaves the copy without axes.
 */
package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.chart.common.ChartSymbol;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.internal.chart.ChartDataPointImpl;
import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Color;

public class ScatterDataSeries extends AbstractDataSeries {
	
	private boolean isLine;
	private NumericAxis xAxis;
	private NumericAxis yAxis;
	private ChartSymbol symbol;
	private Color color;
	
	private int linePlotType = 22;
	/**
	 * Codes for lineType, whose default is LINE_NONE; lineThickness is kept separately and
	 * defaults to 2.
	 */
	public static final int LINE_NONE = 0;
	public static final int LINE_SOLID = 1;
	public static final int LINE_DASHED = 2;
	public static final int LINE_DOTTED = 3;
	public static final int LINE_DOTDASH = 4;
	private int lineThickness = 2;
	private int lineType = LINE_NONE;
	
	
	public int getLinePlotType() {
		return linePlotType;
	}
	public void setLinePlotType(int linePlotType) {
		this.linePlotType = linePlotType;
	}
	
    public boolean isLine() {
        return isLine;
    }
    public void setLine(boolean isLine) {
        this.isLine = isLine;
    }
	public ChartSymbol getSymbol() {
		return symbol;
	}
	public void setSymbol(ChartSymbol symbol) {
		this.symbol = symbol;
	}
	public Color getColor() {
		return color;
	}
	/**
	 * The string is decoded before the field is assigned, so if decodeColor throws
	 * InvalidPropertyException, the previous color stays in place.
	 */
	public void setColor(String colorEnc) throws InvalidPropertyException {
		this.color = ColorDecoder.decodeColor(colorEnc);
	}
	
	public NumericAxis getXAxis() {
		return xAxis;
	}
	/**
	 * Protected so that ScatterChart.addDataSeries and setDataSeries can set it, after they add
	 * the axis to the chart if isAxisOnChart reports it missing.
	 */
	protected void setXAxis(NumericAxis xAxis) {
		this.xAxis = xAxis;
	}
	
	public NumericAxis getYAxis() {
		return yAxis;
	}
	protected void setYAxis(NumericAxis yAxis) {
		this.yAxis = yAxis;
	}
	
	public ScatterDataSeries() {
		super();
	}
	
	public void add(Number x, Number y) {
	    add(x,y,null, null);
	}
	public void add(Number x, Number y, String tooltip) {
	    add(x,y,tooltip, null);
	}
	/**
	 * The tooltip and the user object may both be null, which is how the shorter overloads call
	 * this one.
	 */
	public void add(Number x, Number y, String tooltip, Object userObject) {
		ScatterDataPoint dpt = new ScatterDataPoint(x,y,userObject);
		dpt.setTooltip(tooltip);
		items.add(dpt);
	}
	/**
	 * Links the point to a native data point instead of a user object, so the two-argument
	 * constructor passes null as the user object.
	 */
	public void add(Number x, Number y, String tooltip, ChartDataPointImpl dpt) {
        ScatterDataPoint sdp = new ScatterDataPoint(x,y);
        sdp.setTooltip(tooltip);
        sdp.setNativeDataPoint(dpt);
        items.add(sdp);
    }
	public void insert(int index, Number x, Number y) {
	    insert(index,x,y,null, null);
	}
	public void insert(int index, Number x, Number y, String tooltip) {
	    insert(index,x,y,tooltip,null);
	}
	public void insert(int index, Number x, Number y, String tooltip, Object userObject) {
		ScatterDataPoint dpt = new ScatterDataPoint(x,y,userObject);
		dpt.setTooltip(tooltip);
		items.add(index, dpt);
	}
	
	public void insert(int index, Number x, Number y, String tooltip, ChartDataPointImpl dpt) {
        ScatterDataPoint sdp = new ScatterDataPoint(x,y);
        sdp.setTooltip(tooltip);
        sdp.setNativeDataPoint(dpt);
        items.add(index, sdp);
    }
	
	/**
	 * Casts the stored item to ScatterDataPoint, which is what every add and insert in this class
	 * creates.
	 */
	public Number getXValue(int index) {
		return ((ScatterDataPoint)items.get(index)).getXValue();
	}
	
	public Number getYValue(int index) {
		return ((ScatterDataPoint)items.get(index)).getYValue();
	}

	/**
	 * Returns the line thickness to be drawn for this data series.
	 *@return line thickness
	 */
	public int getLineThickness() {
		return lineThickness;
	}

	/**
	 * Sets the thickness of the line to be drawn for this data series.
	 * Default value is 2 (pixels).
	 *@param lineThickness line thickness
	 */
	public void setLineThickness(int lineThickness) {
		this.lineThickness = lineThickness;
	}

	/**
	 * Returns the type of line to be drawn for this data series.
	 *@return line type
	 */
	public int getLineType() {
		return lineType;
	}

	/**
	 * Sets the type of line to be drawn for this data series.
	 * Default value is LINE_NONE
	 *@param lineType line type
	 */
	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	/**
	 * The symbol is cloned so that changing it on the copy leaves the original alone. The axes are
	 * cleared because they belong to the source chart, and ScatterChart.clone adds cloned series
	 * without setting axes.
	 */
	public Object clone() throws CloneNotSupportedException {
	    ScatterDataSeries cloned = (ScatterDataSeries)super.clone();
	    cloned.symbol = (this.symbol == null) ? null : (ChartSymbol)this.symbol.clone();
	    cloned.xAxis = null;
	    cloned.yAxis = null;
	    return cloned;
	}
	
	private class ScatterDataPoint extends AbstractDataPoint {
	    public ScatterDataPoint(Number x, Number y) {
	        this(x, y, null);
	    }
	    /**
	     * For example, add(1, 2.5) stores values {1, 2.5}, so getXValue returns 1 and getYValue
	     * returns 2.5.
	     */
	    public ScatterDataPoint(Number x, Number y, Object userObject) {
	        super(new Object[]{x, y});
	        setUserObject(userObject);
	    }
		public Number getXValue() { return (Number)values[0]; }
		public Number getYValue() { return (Number)values[1]; }
	}
	
}
