package com.zalnenex.blox.uimodel.core.chart.common;

import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;

import java.io.Serializable;
import java.security.InvalidParameterException;

public class Legend extends ChartStatic implements Serializable
{
	/**
     * Display position on the right of the chart
     */
    public static final int LEGEND_POSITION_RIGHT = 103; // (places it on the right of the chart)
    
    /**
     * Display position on the bottom of the chart
     */
    public static final int LEGEND_POSITION_BOTTOM = 104; // (places it on the bottom of the chart)
    
    /**
     * Display position above the chart
     */
    public static final int LEGEND_POSITION_TOP = 105; // (places it above the chart)
    
    /**
     * Display position on the left of the chart
     */
    public static final int LEGEND_POSITION_LEFT = 106; // (places it on the left of the chart)
    
    /**
     * The setPosition range check relies on the four position constants being consecutive from 103
     * to 106; a new position outside that run must also move these bounds.
     */
    private static final int LEGEND_POSITION_FIRST = 103;
    private static final int LEGEND_POSITION_LAST = 106;
    

    /**
     * Display the items horizontally
     */
    public static final int LEGEND_LAYOUT_HORIZONTAL = 34;
    
    /**
     * Display the items vertically
     */
    public static final int LEGEND_LAYOUT_VERTICAL = 35;
    
    /**
     * The position of the legend with respect to the chart, defaults to
     * LEGEND_POSITION_RIGHT
     */
    private int position = LEGEND_POSITION_RIGHT;
        
    /**
     * The layout scheme of the legend, defaults to LEGEND_LAYOUT_VERTICAL
     */
    private int layout = LEGEND_LAYOUT_VERTICAL;
        
    private String legendTitle;
    
    /**
     * Stored as given and never checked here, so zero or negative values are accepted and passed
     * on as set.
     */
    private int maxHeight = 0;
    
    private int maxWidth = 0;
    
    /**
     * -1 means no legend item is selected; clone resets to this value.
     */
    private int selectedIndex = -1;
    
    private boolean visible = true;

	/* caches certain legend values for convenience */
    private LegendItem[] legendItems;
    
    /**
     * The legend text style defaults to SansSerif, 11 point, bold; the title starts as an empty
     * string rather than null.
     */
    public Legend()
    {
        super();
        
        // defaults
        this.legendTitle = "";
        
        ChartTextStyle legendTextStyle = new ChartTextStyle();
        legendTextStyle.setFont("SansSerif");
        legendTextStyle.setFontSize(11);
        legendTextStyle.setBold(true);       
        this.setTextStyle(legendTextStyle);
    }

    /**
     * @return Returns the position of the legend with respect to the chart.
     */
    public int getPosition()
    {
        return position;
    }
    /**
     * @param position Sets the position of the legend with respect to the chart.
     */
    public void setPosition(int position)
    {
        // Any value from 103 to 106 inclusive is accepted, so a layout constant such as 34 is
        // rejected with InvalidParameterException.
        if (position < LEGEND_POSITION_FIRST || position > LEGEND_POSITION_LAST)
            throw new InvalidParameterException("Invalid position: " + position);
     
        this.position = position;
    }
    /**
     * @return Returns the layout scheme of the legend.
     */
    public int getLayout()
    {
        return layout;
    }
    /**
     * @param layout Sets  the layout scheme of the legend.
     */
    public void setLayout(int layout)
    {
        // Only the two layout constants are accepted; position values such as 103 throw.
        if (layout != LEGEND_LAYOUT_HORIZONTAL && layout != LEGEND_LAYOUT_VERTICAL)
            throw new InvalidParameterException("Invalid layout: " + layout);
            
        this.layout = layout;
    }
    
    /**
     * @return boolean isVisible
     */
    public boolean isVisible() {
        return visible;
    }
    
    /**
     * @param visible isVisible
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    /**
	 * <p>Return the string that contains the title for the legend.</p>
	 * @see setLegendTitle
	 * @return The title of the legend
	 */
	public String getLegendTitle()
	{
		return legendTitle;
	}
	
	/**
	 * <p>Set the title for the legend.</p>
	 * @param legendTitle The text to appear as the legend title.
	 * @see getLegendTitle
	 */
	public void setLegendTitle(String legendTitle)
	{
		this.legendTitle = legendTitle;
	}
	
	/**
	 * <p>Retrieve information about the font style of the actual items in the legend.</p>
	 * @see setLegendItemStyle
	 * @return the style information for the legend items
	 */
	public ChartTextStyle getLegendItemStyle() 
	{ 
	   return this.getTextStyle();
	}

	/**
	 * <p>Set the font style information of the actual items in the legend.</p>
	 * @param style the style information for the legend items
	 * @see getLegendItemStyle
	 */
	public void setLegendItemStyle(ChartTextStyle style)
	{
	   this.setTextStyle(style);
	}
	
	public int getMaximumHeight()
	{
	    return this.maxHeight;
	}
	
	public void setMaximumHeight(int maxHeight)
	{
	    this.maxHeight = maxHeight;
	}
	
	public int getMaximumWidth()
	{
	    return this.maxWidth;
	}
	
	public void setMaximumWidth(int maxWidth)
	{
	    this.maxWidth = maxWidth;
	}	
	
	/**
	 * <p>Retrieve information about the region style of the legend.</p>
	 * @see setLegendRegionStyle
	 * @return the style information for the legend region
	 */	
	public ChartRegionStyle getLegendRegionStyle() 
	{ 
	   return this.getRegionStyle();
	}

	/**
	 * <p>Set the region style information of the legend.</p>
	 * @param style the style information for the legend region
	 * @see getLegendRegionStyle
	 */
	public void setLegendRegionStyle(ChartRegionStyle style)
	{
	   this.setRegionStyle(style);
	}

	public int getSelectedIndex()
	{
		return this.selectedIndex;
	}
	
	public void setSelectedIndex(int index)
	{
		this.selectedIndex = index;
	}
	
	/**
	 * A "selection" attribute, when present, must be a decimal integer string or Integer.parseInt
	 * throws NumberFormatException before the superclass sees the event. The index is stored
	 * without a range check.
	 */
	public boolean handleEvent(ModelEvent event) throws Exception
	{
		String selectedItems = (String)event.getAttribute("selection");
		if(selectedItems != null)
		{
			int index = Integer.parseInt(selectedItems);
			this.selectedIndex = index;
		}
		return super.handleEvent(event);
	}
	
	/**
	 * Handles a SelectionChangedEvent
	 * @param event
	 * @return true if processing should continue.
	 */
	public boolean handleSelectionChangedEvent(SelectionChangedEvent event)
	{
		// Only the first selected index is kept; a null or empty selection leaves the current
		// index unchanged.
		if (event.getSelection() != null && event.getSelection().length > 0){
		    int index = event.getSelection()[0];
		    this.selectedIndex = index;
		}
		// Always returns false, whatever the selection held.
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// The superclass clone already holds the shallow field copies; the explicit assignments
		// restate them, except selectedIndex, which is reset.
		Legend legend = (Legend) super.clone();
		legend.layout = this.layout;
		legend.legendTitle = this.legendTitle;
		legend.maxHeight = this.maxHeight;
		legend.maxWidth = this.maxWidth;
		legend.position = this.position;
		// The legendItems array reference is left as the superclass clone copied it, so source and
		// clone share the same array.
		legend.selectedIndex = -1; // Clone the object but not the selection state
		legend.visible = this.visible;
		return legend;
	}

	/**
	 * Returns the stored array itself, so changes by the caller show up in this legend.
	 */
	public LegendItem[] getLegendItems()
    {
		return this.legendItems;
    }
	
	public void setLegendItems(LegendItem[] items)
	{
		this.legendItems = items;
	}
}
