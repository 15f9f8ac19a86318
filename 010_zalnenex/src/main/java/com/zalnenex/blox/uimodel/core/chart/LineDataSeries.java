package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.chart.common.ChartFillPattern;
import com.zalnenex.blox.uimodel.core.chart.common.ChartSymbol;
import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Color;

/**
	Line data series.
	
	@blox.jspNameTag
	@blox.client.uielement no-ui-element=true
 *	
 *  @blox.property name="symbol" type="com.zalnenex.blox.uimodel.core.chart.common.ChartSymbol" getter="getSymbol" setter="setSymbol" description="Chart symbol"
 * 
 */
public class LineDataSeries extends SingleValueDataSeries {

	/**
	 * A null fill pattern, color or symbol means none was set; other code chooses the default.
	 */
	private ChartFillPattern seriesFillPattern;
	private int lineThickness = 2;
	private int lineType = LINE_SOLID;
	private Color lineColor;
	private ChartSymbol symbol;
	private SingleValueDataSeries sourceSeries;
	/**
	 * Default line plot type; its meaning is defined by whoever reads it.
	 */
	private int	linePlotType =	22;
	
	/***
	 * Returns the source series property
	 * @return sourceSeries	The source series from which the data in this
	 *						series is to be taken.
	 */					
	public SingleValueDataSeries getSourceSeries() {
		return sourceSeries;
	}

	/***
	 * Sets the source series property
	 */					
	public void setSourceSeries( SingleValueDataSeries sourceSeries ) {
		this.sourceSeries = sourceSeries;
	}
				
	/**
	* Gets the line plot type.
	*/
	public int getLinePlotType() {		
		return linePlotType        ;
	}
	/**
	* Sets the line plot type.
	*/
	public void setLinePlotType( int v ) {	
		linePlotType		= v;
	}
	/**
	* Gets the fill pattern used to fill the area from a line and zero value on the y-axis.
	*/
	public ChartFillPattern getSeriesFillPattern() {
		return seriesFillPattern;
	}
	
	/**
	 * Sets the fill pattern used to fill the area from a line and zero value on the y-axis.
	 */
	public void setSeriesFillPattern(ChartFillPattern pattern) {
		this.seriesFillPattern = pattern;
	}
	
	/**
	@blox.property description="Line thickness, in pixels"
	*/
	public int getLineThickness() {
		return lineThickness;
	}
	/**
	 *  @jsp:attribute description=""
	 */
	public void setLineThickness(int pix) {
		this.lineThickness = pix;
	}
	
	/**
	@blox.property description="Line type; possible values are LINE_NONE, LINE_SOLID, LINE_DASHED, LINE_DOTTED, LINE_DOTDASH."
	*/
	public int getLineType() {
		return lineType;
	}
	/**
	 *  @jsp:attribute description=""
	 */
	public void setLineType(int l) {
		this.lineType = l;
	}
	
	public Color getLineColor() {
		return lineColor;
	}
	
	public String getColorAsString() {
		// Hex form of lineColor; the result for a null color depends on ColorDecoder.
		return ColorDecoder.decodeColorToHex(lineColor);
	}
	
	public void setLineColor(Color c) {
		this.lineColor = c;
	}
	
	public void setColor(String str) throws InvalidPropertyException {
		// A string that cannot be decoded throws InvalidPropertyException and leaves lineColor
		// unchanged.
		lineColor = ColorDecoder.decodeColor(str);
	}
	
	/**
	 * @blox.property description="Interface used to put a symbol on each data point on the Line Chart" type="com.zalnenex.blox.uimodel.core.chart.common.ChartSymbol" readable="true" writable="true" 
	 * @param symbol
	 */
	public void setSymbol(ChartSymbol symbol) {
		this.symbol = symbol;
	}
	
	public ChartSymbol getSymbol() {
		return symbol;
	}
	
	public final static int LINE_NONE = 0;
	public final static int LINE_SOLID = 1;
	public final static int LINE_DASHED = 2;
	public final static int LINE_DOTTED = 3;
	public final static int LINE_DOTDASH = 4;
}
