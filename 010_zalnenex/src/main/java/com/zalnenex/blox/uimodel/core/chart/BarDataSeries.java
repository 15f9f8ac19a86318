package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.chart.common.ChartFillPattern;
import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Color;

/**
 * Adds bar-specific look to a single-value series: style, fill pattern, label position and colour.
 */
public class BarDataSeries extends SingleValueDataSeries {
	
    /**
     * style of the Bar.
     * @see #getBarStyle()
     * @see #setBarStyle(int)
     */
	private int barStyle = 0;
	
    /**
     * fill pattern of the bars in this series.
     * @see #getSeriesFillPattern()
     * @see #setSeriesFillPattern(ChartFillPattern)
     */
	private ChartFillPattern seriesFillPattern;
	
    /**
     * Position of data label in this series.
     * @see #getDataLabelPosition()
     * @see #setDataLabelPosition(int)
     */
	private int dataLabelPosition = 0;
	
    /**
     * Color of the bar chart
     * @see #getColor()
     * @see #setColor(Color)
     */
	private Color color = null;
		
	/**
	 * Gets the style of this BarDataSeries
	 * 
	 * @return <code>BAR</code> or <code>TRIANGLEBAR</code>, or <code>CYLINDER</code>
	 * 
	 * @blox.property	defaultValue="0"
	 * @blox.property.side 		client
	 */
	public int getBarStyle() {
		// Stored as given; setBarStyle does not check its argument against STYLE_BAR,
		// STYLE_TRIANGLEBAR or STYLE_CYLINDER.
		return barStyle;
	}
	
	/**
	 * Sets style of this BarDataSeries
	 *
	 * @param barStyle the style to set
	 * @blox.property.constant	name="BAR" value="0"
	 * @blox.property.constant	name="TRIANGLEBAR" value="1"
	 * @blox.property.constant	name="CYLINDER" value="2"
	 */
	public void setBarStyle(int barStyle) {
		this.barStyle = barStyle;
	}
	
	
	/**
	 * Gets pattern used to fill bars in this series.
	 * 
	 * @return pattern used to fill bars in this series
	 * 
	 * @blox.property.side 		client
	 */
	public ChartFillPattern getSeriesFillPattern() {
		return seriesFillPattern;
	}	

	
	/**
	 * Sets pattern used to fill bars in this series.
	 * 
	 * @param seriesFillPattern the new fill pattern
	 */
	public void setSeriesFillPattern(ChartFillPattern seriesFillPattern) {
		this.seriesFillPattern = seriesFillPattern;
	}

	
	/**
	 * Retrieves position of data label in this series.
	 * 
	 * @return position of the data label
	 * 
	 * @blox.property.side 		client 
	 */
	public int getDataLabelPosition() {
		return dataLabelPosition;
	}
	
    /**
     * Retrieves Color of this series.
     * 
     * @return Color of this series
     * 
     * @blox.property.side 		client
     */
	public Color getColor() {
		return this.color;
	}

    /**
     * Sets Color of this series.
     * 
     * @param color Color of this series
     */
    public void setColor(Color color) {
        this.color = color;
    } 
    
    /**
     * Sets the Color from a color name.
     * 
     * @param  colorName the color name
     */
     public void setColor(String colorName) throws InvalidPropertyException {
		// Whatever ColorDecoder returns replaces the current colour; if decoding throws, the old
		// colour stays.
		color = ColorDecoder.decodeColor(colorName);
    }
    
	
	/**
	 *  Sets when this data series' data labels should be displayed. 
	 *  Valid locations are: <code>BarDataSeries.LABEL_NONE</code>, 
	 *     <code>BarDataSeries.LABEL_BELOW</code>, 
	 *     <code>BarDataSeries.LABEL_ABOVE</code>.
	 *  
	 * @param dataLabelPosition the position to set
	 * @blox.property.constant	name="LABEL_NONE" value="0"
	 * @blox.property.constant	name="LABEL_BELOW" value="1"
	 * @blox.property.constant	name="LABEL_ABOVE" value="4"
	 */
	public void setDataLabelPosition(int dataLabelPosition) {
		// There is no range check, and LABEL_ABOVE is 4, not 2, so the values do not run in
		// sequence.
		this.dataLabelPosition = dataLabelPosition;
	}
	
	/**
	 * Clones this instance of BarDataSeries.
	 */
	public Object clone() throws CloneNotSupportedException {
		// color is not handled here, so the copy shares the same Color reference through
		// super.clone().
		BarDataSeries copy = (BarDataSeries)super.clone();
		copy.barStyle = barStyle;
		copy.dataLabelPosition = dataLabelPosition;
		if (seriesFillPattern != null) {
			// The fill pattern is deep-copied so that changing it on the copy leaves this series
			// unchanged.
			copy.seriesFillPattern = (ChartFillPattern)seriesFillPattern.clone();
		}
		return copy;
	}
	
    public static final int STYLE_BAR = 0;
	public static final int STYLE_TRIANGLEBAR = 1;
    public static final int STYLE_CYLINDER = 2;
	public static final int LABEL_NONE = 0;
	public static final int LABEL_BELOW = 1;
	public static final int LABEL_ABOVE = 4;
}
