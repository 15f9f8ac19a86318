package com.zalnenex.blox.uimodel.core.chart.common;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Color;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

/**
 * This class represents a symbol that is charted for each data point.
 *
 */
public class ChartSymbol implements Serializable, Cloneable {

    /**
     * The shape codes are not in declaration order; SQUARE is 1 and CIRCLE is 2. A new shape must
     * use a code that is not yet taken.
     */
    private int shape = SHAPE_CIRCLE;
    private String imageUrl;
    /**
     * The border color starts as null until one is set.
     */
    private Color borderColor;
    private int borderWidth = 1;
    private int size = 9;
    private int style = STYLE_FILLED;

	public final static int SHAPE_NONE = 0;
    public final static int SHAPE_CIRCLE = 2;
    public final static int SHAPE_CROSS = 4;
    public final static int SHAPE_DIAMOND = 3;
    public final static int SHAPE_SQUARE = 1;
    public final static int SHAPE_TRIANGLEUP = 6;
    public final static int SHAPE_TRIANGLEDOWN = 5;
    public final static int SHAPE_IMAGE = 7;	

	public final static int STYLE_FILLED = 10;
	public final static int STYLE_OUTLINED = 11;
	public final static int STYLE_BOTH = 12;


	/**
     * Returns a HashMap with chart symbol shapes as key (e.g. "Square") and their associated
     * integer values (e.g. 1) as value.
     * @return HashMap key=name of chart symbol shape, value=Integer associated with that symbol shape
     */
    public static HashMap getAllShapes(Locale[] locales) {

        // Keys are localized names for the given locales; names that localize to the same string
        // collapse into one entry.
        HashMap shapes = new HashMap();
        shapes.put(ZalneNex.getLocalizedString(locales, "MODEL_CHART_SHAPE_NONE"), 
                     new Integer(ChartSymbol.SHAPE_NONE));
        shapes.put(ZalneNex.getLocalizedString(locales, "MODEL_CHART_SHAPE_SQUARE"), 
                     new Integer(ChartSymbol.SHAPE_SQUARE));
        shapes.put(ZalneNex.getLocalizedString(locales, "MODEL_CHART_SHAPE_CIRCLE"), 
                     new Integer(ChartSymbol.SHAPE_CIRCLE));
        shapes.put(ZalneNex.getLocalizedString(locales, "MODEL_CHART_SHAPE_CROSS"), 
                     new Integer(ChartSymbol.SHAPE_CROSS));
        shapes.put(ZalneNex.getLocalizedString(locales, "MODEL_CHART_SHAPE_DIAMOND"), 
                     new Integer(ChartSymbol.SHAPE_DIAMOND));
        shapes.put(ZalneNex.getLocalizedString(locales, "MODEL_CHART_SHAPE_TRIANGLEUP"), 
                     new Integer(ChartSymbol.SHAPE_TRIANGLEUP));
        shapes.put(ZalneNex.getLocalizedString(locales, "MODEL_CHART_SHAPE_TRIANGLEDOWN"), 
                     new Integer(ChartSymbol.SHAPE_TRIANGLEDOWN));
        shapes.put(ZalneNex.getLocalizedString(locales, "MODEL_CHART_SHAPE_IMAGE"), 
                     new Integer(ChartSymbol.SHAPE_IMAGE));
        return shapes;

    }
    

	/**
	 * @return Returns the shape.
	 */
	public int getShape() {
		return shape;
	}
	
	
	/**
	 * @param shape The shape to set.
	 */
	public void setShape(int shape) {
		this.shape = shape;
	}
    
	/**
	 * @return Returns the style.
	 */
	public int getStyle() {
		return style;
	}
	
	/**
	 * @param style The style to set.
	 */
	public void setStyle(int style) {
		this.style = style;
	}
	
	/**
	 * @return Returns the imageUrl.
	 */
	public String getImageUrl() {
		return imageUrl;
	}
	
	
	/**
	 * @param imageUrl The imageUrl to set.
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	
	/**
	 * @return Returns the borderColor.
	 */
	public Color getBorderColor() {
		return borderColor;
	}
    
	
    public String getBorderColorAsString() {
        return ColorDecoder.decodeColorToHex(borderColor);
    }

    /**
     * Unlike ChartRegionStyle, this class keeps no default-color flag.
     */
    public void setBorderColor(Color borderColor) {
    	this.borderColor = borderColor;
    }
    public void setBorderColor(String borderColor) throws InvalidPropertyException {
    	this.borderColor = ColorDecoder.decodeColor(borderColor);
    }

    /**
	 * @return Returns the borderWidth.
	 */
	public int getBorderWidth() {
		return borderWidth;
	}
	
	
	/**
	 * @param borderWidth The borderWidth to set.
	 */
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}
	
		
	/**
	 * @return Returns the size.
	 */
	public int getSize() {
		return size;
	}
	
	
	/**
	 * @param size The size to set.
	 */
	public void setSize(int size) {
		this.size = size;
	}
	
	
	/**
	 * This method returns a cloned copy of this object
	 */
	public Object clone() throws CloneNotSupportedException {
		// All fields are immutable values, so sharing them between copies is harmless.
		ChartSymbol o = (ChartSymbol)super.clone();
		o.shape = this.shape;
	    o.size = this.size; 
	    o.borderColor = this.borderColor;
	    o.borderWidth = this.borderWidth;
	    o.imageUrl = this.imageUrl;
	    o.style = this.style;
		return o;
	}

 }
