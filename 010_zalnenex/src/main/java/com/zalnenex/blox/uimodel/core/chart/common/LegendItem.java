package com.zalnenex.blox.uimodel.core.chart.common;

import java.awt.Color;

/**
 * Contains rendering attributes describing a legend item
 *
 */
public class LegendItem
{
	/**
	 * The line constants match the values of the SimpleChartGrid line constants, 0 to 4, but are
	 * not in declaration order: dashed is 2 and dotted is 3.
	 */
	public static final int LINE_SOLID=1; // A solid line
	public static final int LINE_DOTTED=3; // A dotted line
	public static final int LINE_DASHED=2; // A dashed line
	public static final int LINE_DOTDASH=4; // A dotted dashed line
	public static final int LINE_NONE=0; // No line

	/**
	 * Shape codes run 0 to 13 and setSymbolType checks none of them, so any int is stored.
	 */
	public static final int SHAPE_NONE=0; // Disable symbols for this legend
	public static final int SHAPE_CIRCLE=2; // A circle symbol
	public static final int SHAPE_CROSS=4; // A cross shaped symbol
	public static final int SHAPE_DIAMOND=3; // A diamond shaped symbol
	public static final int SHAPE_SQUARE=1; // A square symbol
	public static final int SHAPE_TRIANGLEUP=6; // An upward pointing triangular symbol
	public static final int SHAPE_TRIANGLEDOWN=5; // A downward pointing triangualr symbol
	public static final int SHAPE_IMAGE = 7; // Use of image object supported.
	public static final int SHAPE_BAR = 8;
	public static final int SHAPE_TRIANGLEBAR = 9;
	public static final int SHAPE_DIAMONDBAR = 10;
	public static final int SHAPE_CYLINDER = 11;
	public static final int SHAPE_PIEVERTICAL = 12;
	public static final int SHAPE_PIEHORIZONTAL = 13;

	/**
	 * Style codes start at 10 and overlap SHAPE_DIAMONDBAR, so a shape and a style value must not
	 * be mixed up.
	 */
	public static final int STYLE_FILLED = 10;
	public static final int STYLE_OUTLINED = 11;
	public static final int STYLE_BOTH = 12;

	private Color fillColor;
	private ChartFillPattern fillPattern;
	private Color lineColor;
	/**
	 * Defaults give no line, a filled style and no symbol; the numeric widths and size start at 0.
	 */
	private int lineType = LegendItem.LINE_NONE;
	private int shadowWidth;
	private int lineWidth;
	private int symbolSize;
	private int symbolStyle = STYLE_FILLED;
	private String text;
	private int symbolType = SHAPE_NONE;
	/**
	 * -1 marks an item not tied to any chart series; eventIndex uses the same -1 default.
	 */
	private int associatedChartSeries = -1;
	private int eventIndex = -1;
    
	public LegendItem() {}
	
	public LegendItem(int associatedChartSeries) {
		this.associatedChartSeries = associatedChartSeries;
	}
	
	public Color getFillColor()
	{
		return fillColor;
	}

	public ChartFillPattern getFillPattern()
	{
		return fillPattern;
	}

	public Color getLineColor()
	{
		return lineColor;
	}

	public int getLineType()
	{
		return lineType;
	}

	public int getLineWidth()
	{
		return lineWidth;
	}

	public int getSymbolShadowWidth()
	{
		return shadowWidth;
	}

	public int getSymbolSize()
	{
		return symbolSize;
	}

	public int getSymbolStyle()
	{
		return symbolStyle;
	}

	public int getSymbolType()
	{
		return symbolType;
	}

	public String getText()
	{
		return text;
	}

    /**
     * @param fillColor the fillColor to set
     */
    public void setFillColor(Color fillColor)
    {
        this.fillColor = fillColor;
    }

    /**
     * @param fillPattern ChartFillPattern to set
     */
    public void setFillPattern(ChartFillPattern fillPattern)
    {
        this.fillPattern = fillPattern;
    }

    /**
     * @param lineColor the lineColor to set
     */
    public void setLineColor(Color lineColor)
    {
        this.lineColor = lineColor;
    }

    /**
     * @param lineType the lineType to set
     */
    public void setLineType(int lineType)
    {
        this.lineType = lineType;
    }

    /**
     * @param lineWidth the lineWidth to set
     */
    public void setLineWidth(int lineWidth)
    {
        this.lineWidth = lineWidth;
    }

    /**
     * @param shadowWidth the symbol shadow width to set
     */
    public void setSymbolShadowWidth(int shadowWidth)
    {
        this.shadowWidth = shadowWidth;
    }

    /**
     * @param symbolSize the symbolSize to set
     */
    public void setSymbolSize(int symbolSize)
    {
        this.symbolSize = symbolSize;
    }

    /**
     * @param symbolStyle the symbolStyle to set
     */
    public void setSymbolStyle(int symbolStyle)
    {
        this.symbolStyle = symbolStyle;
    }

    /**
     * @param symbolType the symbolType to set
     */
    public void setSymbolType(int symbolType)
    {
        this.symbolType = symbolType;
    }

    /**
     * @param text the text to set
     */
    public void setText(String text)
    {
        this.text = text;
    }

	/**
	 * @return the associatedChartSeries
	 */
	public int getAssociatedChartSeries()
	{
		return associatedChartSeries;
	}

	/**
	 * @param associatedChartSeries the associatedChartSeries to set
	 */
	public void setAssociatedChartSeries(int associatedChartSeries)
	{
		this.associatedChartSeries = associatedChartSeries;
	}

	/**
	 * @return the eventIndex
	 */
	public int getEventIndex()
	{
		return eventIndex;
	}

	/**
	 * @param eventIndex the eventIndex to set
	 */
	public void setEventIndex(int eventIndex)
	{
		this.eventIndex = eventIndex;
	}
}
