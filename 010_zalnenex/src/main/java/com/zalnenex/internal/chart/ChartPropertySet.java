package com.zalnenex.internal.chart;

import com.zalnenex.chartadapters.IChartDescriptor;
import com.zalnenex.internal.common.AbstractGUIBrixPropertySet;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.util.BloxStyle;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.internal.util.OverrideMap;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * This BloxPropertySet provides
 * an interface to the properties associated with a Chart blox.
 *
 * @see		com.zalnenex.internal.common.AbstractGUIBrixPropertySet
 * @see     com.zalnenex.blox.chart.ChartType
 */
public class ChartPropertySet extends AbstractGUIBrixPropertySet
{
	/**
	 * This map is static and shared by every instance. getPropertyInfo returns it directly.
	 */
	private static transient Map propertyInfo;

	/** The property name for this property is localized using this name as the argument. */
	private static final String LEGEND_NAME = "chart legend";

    /**
     * This mirrors the "rowLevel" property. Null slots mean unset, which reads back as 100.
     */
    private transient Integer[] rowLevels;
    private transient Integer[] columnLevels;
    /**
     * This caches the "markerShape" property as ints, rebuilt by getMarkerShapes.
     */
    private transient int[] markerShape;
	
	/**
	 * Static, so the highest seriesFill id seen by any instance applies to all of them.
	 */
	private static transient int maxSeriesFill = 0;
	/**
	 * This is a per-instance cache of seriesFillN values at index N-1. A null slot means not yet
	 * read.
	 */
	private transient String[] seriesFill; 
	
	/**
	 * This is static, so setChartPackagesInfo on any instance affects all chart type validation.
	 */
	private static transient Vector chartPackagesInfo = new Vector(); // Element type is com.zalnenex.chartadapters.IChartDescriptor
	
	public static final int LAST_CHART_TYPE_3DG = 93;

	/**
	 * Constant denoting the default graph type.
	 *
	 * @see com.zalnenex.blox.Chart
	 */
    public static final int DEFAULT_GRAPH_TYPE = 0;
    public static final int DEFAULT_GRAPH_TYPE_DHTML = 200;

	/**
	 * A possible value for property "Legend Position".
	 *
	 * @see AbstractChartBrix#setLegendPositionAsInt(int)
	 */
	public static final int LEGEND_BOTTOM = 0;

	/**
	 * A possible value for property "Legend Position".
	 *
	 * @see AbstractChartBrix#setLegendPositionAsInt(int)
	 */
	public static final int LEGEND_RIGHT = 1;

	/**
	 * A possible value for property "Legend Position".
	 *
	 * @see AbstractChartBrix#setLegendPositionAsInt(int)
	 */
	public static final int LEGEND_TOP = 2;

	/**
	 * A possible value for property "Legend Position".
	 *
	 * @see AbstractChartBrix#setLegendPositionAsInt(int)
	 */
	public static final int LEGEND_LEFT = 3;

	/**
	 * Do not display a legend
	 *
	 * @see AbstractChartBrix#setLegendPositionAsInt(int)
	 */
	public static final int LEGEND_NONE = -1;

	/**
	 * A possible value for property "Show All Dimensions".
	 *
	 * @see AbstractChartBrix#setShowLast(boolean)
	 */
	public static final int MULTIPLE_DIMENSIONS_SHOW_LAST = 0;

	/**
	 * A possible value for property "Show All Dimensions".
	 *
	 * @see AbstractChartBrix#setShowLast(boolean)
	 */
	public static final int MULTIPLE_DIMENSIONS_SHOW_ALL = 1;

	/**
	 * A possible value for property "Show Grand Totals".
	 *
	 * @see AbstractChartBrix#setShowGrandTotals(boolean)
	 */
	public static final int TOTALS_FILTER_ALL = 0;

	/**
	 * A possible value for property "Show Totals".
	 *
	 * @see AbstractChartBrix#setShowTotals(boolean)
	 */
	public static final int TOTALS_FILTER_LAST = 1;

	/**
	 * A possible value for property "Show Totals".
	 *
	 * @see AbstractChartBrix#setShowTotals(boolean)
	 */
	public static final int TOTALS_FILTER_SPECIFIED = 2;

	public static final int MAX_FILTER_DIMENSIONS = 100;

	/**
	 * A possible value for property "Rotate X Axis Labels".
	 *
	 * @see com.zalnenex.blox.AbstractChartBrix#setXAxisLabelRotation(int)
	 */
	public static final int XAXIS_LABEL_NORMAL	   = 0;

	/**
	 * A possible value for property "Rotate X Axis Labels".
	 *
	 * @see com.zalnenex.blox.AbstractChartBrix#setXAxisLabelRotation(int)
	 */
	public static final int XAXIS_LABEL_ROTATE90	= 1;

	/**
	 * A possible value for property "Rotate X Axis Labels".
	 *
	 * @see com.zalnenex.blox.AbstractChartBrix#setXAxisLabelRotation(int)
	 */
	public static final int XAXIS_LABEL_STAGGER	 = 2;

	/**
	 * A possible value for property "Rotate X Axis Labels".
	 *
	 * @see com.zalnenex.blox.AbstractChartBrix#setXAxisLabelRotation(int)
	 */
	public static final int XAXIS_LABEL_SKIP	= 3;
	
	/**
	 * A possible value for property "Rotate X Axis Labels".
	 */
	public static final int XAXIS_LABEL_CUSTOM	= 4;
	 
	public static final String[] CHART_SERIES_COLOR_LIST_DHTML = null;
	
	public static final Boolean CHART_USE_SERIES_SHAPES_DHTML = Boolean.TRUE; 
	
    public static final String CHART_GRID_LINE_COLOR_DHTML = null;
    
	public static final String CHART_CHART_FILL_DHTML = null;
	
	public static final Boolean CHART_SHOW_SERIES_BORDER_DHTML = Boolean.FALSE;
	
	public static final Integer CHART_LEGEND_POSITION_DHTML = new Integer(LEGEND_BOTTOM); 
	
	public static final Boolean MENUBARVISIBLE_DHTML = Boolean.TRUE;
	public static final Boolean TOOLBARVISIBLE_DHTML = Boolean.TRUE;
	public static final Boolean CHART_GRID_LINES_VISIBLE_DEFAULT = Boolean.TRUE;
	
	public static final Integer CHART_TYPE_DHTML = new Integer(DEFAULT_GRAPH_TYPE_DHTML);

	// Chart types matched by the CHARTSYNONYM strings, indexed by synonym number
	public static final int[] CHART_SYNONYMS = {
		17,
		41,
		31
	};

	static {
		// The map is case-insensitive, so "xaxis" and "XAxis" address the same property.
		propertyInfo = new CaseInsensitiveHashMap();
		
		// The inherited entries go in first, so any chart entry of the same name below replaces
		// them.
		propertyInfo.putAll( staticGetPropertyInfo() );
		// Title and footnote default to the empty string
		propertyInfo.put("title",			new PropertyInfo(getStringResolver(),  "")); 
		propertyInfo.put("footnote",		new PropertyInfo(getStringResolver(),  "")); 
		
		propertyInfo.put("dwellLabelsEnabled", new PropertyInfo( getBooleanResolver(), Boolean.TRUE ));
		
		propertyInfo.put("rowsOnXAxis", new PropertyInfo( getBooleanResolver(), Boolean.FALSE ));

		// The default type is 200, which is DEFAULT_GRAPH_TYPE_DHTML.
		propertyInfo.put("chartType", new PropertyInfo( new ChartTypePropertyResolver(),CHART_TYPE_DHTML ));
		propertyInfo.put("chartCurrentDimensions", new PropertyInfo( getStringArrayResolver(), null, true));

        // Style Properties 
		propertyInfo.put("titleStyle",			new PropertyInfo( getStyleResolver(),  null )); 
		propertyInfo.put("footnoteStyle",		new PropertyInfo( getStyleResolver(),  null )); 
		propertyInfo.put("labelStyle",			new PropertyInfo( getStyleResolver(),  null )); 
		propertyInfo.put("axisTitleStyle",		new PropertyInfo( getStyleResolver(),  null )); 
		
		propertyInfo.put("depthRadius", 		new PropertyInfo( getIntegerResolver(), new Integer( 0 ) ) );
		propertyInfo.put("pieFeelerTextDisplay",	new PropertyInfo( getIntegerResolver(), new Integer( 1 ) ));

     	propertyInfo.put("totalsFilter",			new PropertyInfo( getIntegerResolver(), new Integer( TOTALS_FILTER_LAST ) ));
		propertyInfo.put("rowLevel",				new PropertyInfo( getIntegerArrayResolver(), null, true ));
		propertyInfo.put("columnLevel",				new PropertyInfo( getIntegerArrayResolver(), null, true ));
		propertyInfo.put("rowSelections",			new PropertyInfo( getStringResolver(), null)); 
		propertyInfo.put("columnSelections",		new PropertyInfo( getStringResolver(), null)); 
		
		propertyInfo.put("XAxis",				new PropertyInfo( getStringResolver(),  null ));
		propertyInfo.put("y1Axis",				new PropertyInfo( getStringResolver(),  null ));
		propertyInfo.put("y2Axis",				new PropertyInfo( getStringResolver(),  null ));
		propertyInfo.put("legend",				new PropertyInfo( getStringResolver(),  null ));
		propertyInfo.put("filter",				new PropertyInfo( getStringResolver(),  null ));

		propertyInfo.put("XAxisTextRotation", 	new PropertyInfo( getIntegerResolver(), new Integer( 0 ) ) );

		// Group small values
		propertyInfo.put("mustIncludeZero", 	new PropertyInfo( getBooleanResolver(), Boolean.TRUE ) );
		propertyInfo.put("groupSmallValues", 	new PropertyInfo( getBooleanResolver(), Boolean.TRUE ) );
		// A default of 5.0 means values under 5% of the total count as small.
		// getSmallValuePercentage clamps the value to the range 0.01 to 50.
		propertyInfo.put("smallValuePercentage",new PropertyInfo( getDoubleResolver(), new Double( 5.0 ) ) );

		// Chart Absolutevalues
		propertyInfo.put("chartAbsolute",       new PropertyInfo( getBooleanResolver(), Boolean.FALSE ) );

		// Combo Series
		propertyInfo.put("barSeries", 			new PropertyInfo(getQuotedStringArrayResolver(), null));
		propertyInfo.put("lineSeries", 			new PropertyInfo(getQuotedStringArrayResolver(), null));
		propertyInfo.put("areaSeries", 			new PropertyInfo(getQuotedStringArrayResolver(), null));
		propertyInfo.put("absoluteWarning",			new PropertyInfo( getLocalizedStringResolver("ABSOLUTEWARNING"), ""));
		
		propertyInfo.put("autoAxesPlacement", new PropertyInfo( getBooleanResolver(), Boolean.TRUE ));
		
		propertyInfo.put("y1FormatMask",		new PropertyInfo( getStringResolver(),  null ));
		propertyInfo.put("y2FormatMask",		new PropertyInfo( getStringResolver(),  null ));
		
		propertyInfo.put("dataValueLocation",	new PropertyInfo( getStringResolver(),  null ));
		propertyInfo.put("rowHeaderColumn",	    new PropertyInfo( getStringResolver(),  null ));
		
		propertyInfo.put("o1AxisTitle",			new PropertyInfo( getStringResolver(),  null ));
		propertyInfo.put("o2AxisTitle",			new PropertyInfo( getStringResolver(),  null ));
		propertyInfo.put("y1AxisTitle",			new PropertyInfo( getStringResolver(),  null ));
		propertyInfo.put("y2AxisTitle",			new PropertyInfo( getStringResolver(),  null ));
		propertyInfo.put("x1AxisTitle",			new PropertyInfo( getStringResolver(),  null ));
		
		// A second put under the same key replaces the earlier entry, so the last registration is
		// the one in effect. seriesColorList at line 323 is registered twice in the same way.
		propertyInfo.put("rowsOnXAxis",			new PropertyInfo( getBooleanResolver(), Boolean.FALSE ));
		
		propertyInfo.put("seriesColorList",		new PropertyInfo(getStringArrayResolver(),  CHART_SERIES_COLOR_LIST_DHTML )); 
		propertyInfo.put("dataTextDisplay",		new PropertyInfo(getBooleanResolver(),  Boolean.FALSE )); 
		propertyInfo.put("lineWidth",			new PropertyInfo(getIntegerResolver(),  new Integer( 3 ) )); 			
	
		// This 256 matches the default stated on setMaxChartItems.
		propertyInfo.put("maxChartItems",			new PropertyInfo(getIntegerResolver(),  new Integer( 256 ) ));
		propertyInfo.put("backgroundFill",	new PropertyInfo(getStringResolver(),  null ));
		// Shared info for the numbered seriesFill1, seriesFill2 ... properties
		propertyInfo.put("seriesFill", new PropertyInfo( getStringResolver(), null ));
		propertyInfo.put("gridLinesVisible", new PropertyInfo( getBooleanResolver(), CHART_GRID_LINES_VISIBLE_DEFAULT ));
		propertyInfo.put("riserWidth", new PropertyInfo(getIntegerResolver(),  new Integer( 75 ) ) );
		
		propertyInfo.put("x1ScaleMax", new PropertyInfo( getDoubleResolver(), null ));
		propertyInfo.put("y1ScaleMax", new PropertyInfo( getDoubleResolver(), null ));
		propertyInfo.put("y2ScaleMax", new PropertyInfo( getDoubleResolver(), null ));
		propertyInfo.put("x1ScaleMaxAuto", new PropertyInfo( getBooleanResolver(), Boolean.TRUE ));
		propertyInfo.put("y1ScaleMaxAuto", new PropertyInfo( getBooleanResolver(), Boolean.TRUE ));
		propertyInfo.put("y2ScaleMaxAuto", new PropertyInfo( getBooleanResolver(), Boolean.TRUE ));
		
		propertyInfo.put("x1ScaleMin", new PropertyInfo( getDoubleResolver(), null ));
		propertyInfo.put("y1ScaleMin", new PropertyInfo( getDoubleResolver(), null ));
		propertyInfo.put("y2ScaleMin", new PropertyInfo( getDoubleResolver(), null ));
		propertyInfo.put("x1ScaleMinAuto", new PropertyInfo( getBooleanResolver(), Boolean.TRUE ));
		propertyInfo.put("y1ScaleMinAuto", new PropertyInfo( getBooleanResolver(), Boolean.TRUE ));
		propertyInfo.put("y2ScaleMinAuto", new PropertyInfo( getBooleanResolver(), Boolean.TRUE ));
		
		propertyInfo.put("quadrantLineCountX", new PropertyInfo( getIntegerResolver(), new Integer( 1 ) ));
		propertyInfo.put("quadrantLineCountY", new PropertyInfo( getIntegerResolver(), new Integer( 1 ) ));
		propertyInfo.put("quadrantLineDisplay", new PropertyInfo( getBooleanResolver(), Boolean.TRUE ) );
	
		propertyInfo.put("x1LogScale", new PropertyInfo( getBooleanResolver(), Boolean.FALSE ) );
		propertyInfo.put("y1LogScale", new PropertyInfo( getBooleanResolver(), Boolean.FALSE ) );
		propertyInfo.put("y2LogScale", new PropertyInfo( getBooleanResolver(), Boolean.FALSE ) );
		
		propertyInfo.put("markerSizeDefault",		new PropertyInfo(getIntegerResolver(),  new Integer( 30 ) )); 			
		propertyInfo.put("markerShape",	   new PropertyInfo(getIntegerArrayResolver(),  null, true));

		propertyInfo.put("trendLines", new PropertyInfo(getStringArrayResolver(), null ));
		propertyInfo.put("legendStyle", new PropertyInfo( getStyleResolver(), null ));
		propertyInfo.put("formatProperties", new PropertyInfo( getStringResolver(), null ));
		// ComboLineDepth
		propertyInfo.put("comboLineDepth", new PropertyInfo( getIntegerResolver(), new Integer( 0 ) ) );
		
		propertyInfo.put("aggregateIdenticalInstances", new PropertyInfo( getBooleanResolver(), Boolean.FALSE ));
		propertyInfo.put("histogramOptions", new PropertyInfo( getStringResolver(), null ));
		propertyInfo.put("logScaleBubbles", new PropertyInfo( getBooleanResolver(), Boolean.FALSE ));
		
		String meterDescription = null;
		propertyInfo.put("dialDescription", new PropertyInfo(getStringResolver(), meterDescription));
		propertyInfo.put("x1FormatMask",		new PropertyInfo( getStringResolver(),  null ));
		propertyInfo.put("contributionParameters", new PropertyInfo(getStringResolver(), meterDescription));
        
        java.util.Map legendPositionMap = new com.zalnenex.util.CaseInsensitiveHashMap();         
        // These values must stay equal to the LEGEND_ constants that setLegendPositionAsInt
        // accepts.
        legendPositionMap.put("left", Integer.valueOf( 3 ) );
        legendPositionMap.put("top", Integer.valueOf( 2 ) );
        legendPositionMap.put("right", Integer.valueOf( 1 ) );
        legendPositionMap.put("bottom", Integer.valueOf( 0 ) );
        legendPositionMap.put("none", Integer.valueOf( -1 ) );
		// LEGEND_NAME is the argument used to localize this property's name.
		propertyInfo.put("legendPosition", new PropertyInfo(new MappedPropertyResolver(LEGEND_NAME , legendPositionMap ), CHART_LEGEND_POSITION_DHTML));
		
		Map totalsFilterMap = new CaseInsensitiveHashMap();
		totalsFilterMap.put( "last", Integer.valueOf(MULTIPLE_DIMENSIONS_SHOW_LAST) );
		totalsFilterMap.put( "all", Integer.valueOf(MULTIPLE_DIMENSIONS_SHOW_ALL) );
		
		propertyInfo.put("menubarVisible", new PropertyInfo( getBooleanResolver(), MENUBARVISIBLE_DHTML ) );
		propertyInfo.put("toolbarVisible", new PropertyInfo( getBooleanResolver(), TOOLBARVISIBLE_DHTML ) );
		
		propertyInfo.put("showSeriesBorder", new PropertyInfo( getBooleanResolver(), CHART_SHOW_SERIES_BORDER_DHTML ) );
		propertyInfo.put("chartFill", new PropertyInfo(getStringResolver(),  CHART_CHART_FILL_DHTML ));
        propertyInfo.put("gridLineColor", new PropertyInfo(getStringResolver(), CHART_GRID_LINE_COLOR_DHTML));
        
        propertyInfo.put("useSeriesShapes", new PropertyInfo(getBooleanResolver(), CHART_USE_SERIES_SHAPES_DHTML));
        propertyInfo.put("seriesColorList", new PropertyInfo(getStringArrayResolver(), CHART_SERIES_COLOR_LIST_DHTML));
	}

	/**
	 * Returns a new ChartPropertySet with current values.
	 *
	 * @return A clone of this ChartPropertySet.
	 */
	public synchronized Object clone() {
		// The clone is a fresh instance, and shallowCopy carries over the current property values.
		ChartPropertySet clone = new ChartPropertySet();
		shallowCopy( clone );
		return clone;
	}

	/**
	 * Clear cached value of property.
	 */
	public void clearCached(String key) {
		@SuppressWarnings("unused")
		BloxPropertySet.PropertyInfo  findInfo = getArrayPropertyInfo(key);
	}
	
	/**
	 * Returns a map of all the BloxPropertySet.PropertyInfo objects for each recognized property,
	 * keyed by property name.
	 *
	 * @return PropertyInfo map.
	 */
	public Map getPropertyInfo() { return propertyInfo; }

	/**
	 * Returns a PropertyInfo object given a property name that is an encoded array.
	 */
	protected BloxPropertySet.PropertyInfo getArrayPropertyInfo(String name) {
		// check if seriesFill has ID in it (seriesFill is an array itself)
		if( name.toLowerCase(Locale.ENGLISH).startsWith( ( "seriesFill" ).toLowerCase(Locale.ENGLISH)) ) {
			try {
				// The text after the prefix must be a plain integer, so "seriesFill12" gives 12.
				// Any other suffix, including an empty one, makes the name unrecognized through
				// the null return.
				int seriesFillID = Integer.parseInt( name.substring( "seriesFill".length() ) );
				// Merely looking up a numbered name raises the shared static maximum, even if no
				// value is ever stored under it.
				if (seriesFillID>maxSeriesFill) maxSeriesFill = seriesFillID;
			} catch (Exception e) {
				return null;
			}
			// All numbered seriesFill properties share the one info registered under "seriesFill".
			return ((BloxPropertySet.PropertyInfo)getPropertyInfo().get( "seriesFill" ));
		}
	
		return null;
	}

	/** Gets whether labels will temporarily popup when the mouse lingers over the chart.
	 *
	 * @return A boolean flag which is true when labels will popup and false otherwise.
	 */
	public boolean getDwellLabelsEnabled() {
		return getBooleanProperty("dwellLabelsEnabled");
	}

	/**
	 * Sets whether labels will popup when the mouse lingers over the chart.
	 *
	 * @param labelsEnabled Sets whether the labels will popup when the mouse lingers over the chart.
	 */
	public void setDwellLabelsEnabled( boolean labelsEnabled ) {
		putAndRemote( "dwellLabelsEnabled", new Boolean( labelsEnabled ) );
	}

	/**
	 * Sets whether axes titles should automatically be placed based on the user-specified
	 * "axis" format properties as well as axis devices added. If autoAxesPlacement is 
	 * set to true (which is the default), if there is either an awt extension to the axis property (such as Axis="x(Quarter)") or
	 * there is an axis device (like a pie chart), the chart will automatically place the axis on the appropriate
	 * graph axis, if it can.
	 *
	 * @param autoAxes Sets whether the axis titles should automatically be placed.
	 */

	public void setAutoAxesPlacement( boolean autoAxes) {
		putAndRemote("autoAxesPlacement", new Boolean( autoAxes ) );
	}

	/**
	 * Returns whether the axes are being automatically placed as specified by the user-specified
	 * "axis" format properties as well as axis devices added.
	 *
	 * @return A boolean flag which is true if the axes are being positioned
	 */

	public boolean getAutoAxesPlacement() { 
		// This getter treats a null result as "never set", which is why the axis strings are
		// consulted.
		Boolean autoAxesPlacement = getBooleanProperty("autoAxesPlacement");
		if (autoAxesPlacement == null) {
			//If the autoAxesPlacement property has not been set, look to see whether any of the axes were defined
			//If so, the autoAxesPlacement should be "false".
			if (getXAxis() != null || getLegend() != null ||
				getFilter() != null || getY1Axis() != null ||
				getY2Axis() != null) {
					return false;
				}
			return true; //For this ChartPropertySet, the axes were not set up.
		}
		return autoAxesPlacement.booleanValue(); 
	}


	/**
	 * Returns true if rows will be plotted on the XAxis
	 */

	public boolean hasRowsOnXAxis() {
		return getBooleanProperty("rowsOnXAxis");
	}

	/**
	 * Specifies if the rows will be plotted on the XAxis. 
	 *
	 * @param rowsOnXAxis A boolean flag which is true when rows will be plotted on the XAxis.
	 */
	public void setRowsOnXAxis(boolean rowsOnXAxis) {
		putAndRemote("rowsOnXAxis", new Boolean(rowsOnXAxis) );
	}
	
	/**
	 * Returns true if the chart must always include zero in the graph.
	 */

	public boolean getMustIncludeZero() {
		return getBooleanProperty("mustIncludeZero");
	}
	
	/**
	 * Returns true if the values are plotted as absolute values
	 *
	 */

	public boolean getChartAbsolute() {
		return getBooleanProperty("chartAbsolute");
	}
	
	/**
	 * Sets whether the values are to be plotted as absolute values.
	 *
	 * @param bChartAbsolute A boolean flag which is true if the values are to be plotted as absolute values.
	 */
	public void setChartAbsolute(boolean bChartAbsolute) {
		putAndRemote("chartAbsolute", new Boolean( bChartAbsolute ) );
	}
	
	/**
	 * Sets whether the chart must always include zero in the graph.
	 *
	 * @param mustIncludeZero A boolean flag which is true when the graph must always include zero.
	 */
	public void setMustIncludeZero(boolean mustIncludeZero) {
		putAndRemote("mustIncludeZero", new Boolean( mustIncludeZero ) );
	}
	
	/**
	 * Returns true if the small values are grouped together. 
	 */

	public boolean getGroupSmallValues() {
		return getBooleanProperty("groupSmallValues");
	}

	/**
	 * Sets whether the small values are grouped together.
	 *
	 * @param bGroupSmallValues A boolean flag which is true when small values are grouped together
	 */
	 
	public void setGroupSmallValues(boolean bGroupSmallValues) {
		putAndRemote("groupSmallValues", new Boolean( bGroupSmallValues ) );
	}
	
	/**
	 * Returns small value percentage, clamped to the range [0.01, 50].
	 */

	public double getSmallValuePercentage() {
		double result = getDoubleProperty("smallValuePercentage");
		// The stored value is left untouched; only the returned value is clamped. For example, 0
		// reads as 0.01 and 80 reads as 50.0.
		if (result < 0.01) result = 0.01;
		if (result > 50.0) result = 50.0;
		return result;
	}
	
	/**
	 * Sets the small value percentage. Value 5 means small value is the ammount
	 * that 5% of the data would contribute to the total.
	 *
	 * @param smallValuePercentage double value.
	 */
	 
	public void setSmallValuePercentage(double smallValuePercentage) {
		putAndRemote("smallValuePercentage", new Double( smallValuePercentage ) );
	}
	
	/**
	 * Returns a list of Series that should always be drawn as a Bar for a combination chart.
	 */
	 
	public String[] getBarSeries() {
        return (String[]) get("barSeries");
	}	
	 
	public void setBarSeries( String[] barSeries) {
		putAndRemote("barSeries", barSeries );
	}
	
	/**
	 * Returns a list of Series that should always be drawn as a Line for a combination chart.
	 */
	 
	public String[] getLineSeries() {
        return (String[]) get("lineSeries");
	}
	 
	public void setLineSeries( String[] lineSeries) {
		putAndRemote("lineSeries", lineSeries );
	}
	
	/**
	 * Returns a list of Series that should always be drawn as an Area for a combination chart.
	 */
	 
	public String[] getAreaSeries() {
        return (String[]) get("areaSeries");
	}
	 
	public void setAreaSeries( String[] areaSeries) {
		putAndRemote("areaSeries", areaSeries );
	}

	/**
	 * Returns the position of the Legend as an integer.
	 *
	 * Legend positions are:
	 *
	 * LEGEND_BOTTOM
	 * LEGEND_TOP
	 * LEGEND_LEFT
	 * LEGEND_RIGHT
	 * LEGEND_NONE
	 */
	public int getLegendPositionAsInt() {
		return getIntegerProperty( "legendPosition" );
	}

	/**
	 * Sets the position of the Legend as an Integer.
	 *
	 * @param legendPosition An integer corresponding to the legend position.
	 *
	 * @throws InvalidPropertyException If the argument is out of range.
	 *
	 * @see #getLegendPositionAsInt
	 */
	public void setLegendPositionAsInt( int legendPosition ) throws InvalidPropertyException {
		// The accepted values are exactly the LEGEND_ constants, -1 to 3, which are also the
		// values of the string map registered for "legendPosition".
		switch (legendPosition){
			case LEGEND_RIGHT :
			case LEGEND_TOP   :
			case LEGEND_LEFT  :
			case LEGEND_BOTTOM:
			case LEGEND_NONE:  break;
			// Error -253 with the method name and the rejected value is the range error used by
			// every validated setter here.
			default: throw new InvalidPropertyException(-253,new String[] {"ChartPropertySet.setLegendPositionAsInt()",String.valueOf(legendPosition)}); 
		}
		putAndRemote( "legendPosition", new Integer( legendPosition ) );
	}

	/**
	 * Returns the legend position as a String.<br>
	 *
	 * The following positions may be returned:<ul>
	 * <li>Bottom</li>
	 * <li>Top</li>
	 * <li>Left</li>
	 * <li>Right</li>
	 * <li>None</li>
	 * </ul>
	 *
	 * @param locales Locales to search for the localized string value.
	 *                If null then the locale of this object is used or
	 *                english if this object has no locale.
	 *
	 * @return A String corresponding to the legend position
	 */
	public String getLegendPositionAsString(Locale[] locales) {
		return getPropertyAsString("legendPosition",locales);
	}

	/**
	 * Sets the legend position as a String value. This method accepts one of the following:
	 *
	 * <ul>
	 * <li>Left</li>
	 * <li>Top</li>
	 * <li>Right</li>
	 * <li>Bottom</li>
	 * <li>None</li>
	 * </ul>
	 *
	 * @param legendPosition A string corresponding to the legend position
	 *
	 * @throws InvalidPropertyException If the argument is not one of the listed values.
	 *
	 * @see #getLegendPositionAsString
	 */
	public void setLegendPositionAsString( String legendPosition ) throws InvalidPropertyException {
		// A string goes through the mapped resolver, so "Left", "left" and "LEFT" all store 3. Any
		// other word is rejected by the resolver.
		setProperty("legendPosition", legendPosition );
	}
	
	/**
	 * Returns the Legend Style
	 *
	 * @see #setLegendStyle
	 *
	 * @return BloxStyle containing the style information
	 */
	public BloxStyle getLegendStyle() {
		return getStyleProperty(	"legendStyle" );
	}
	
	/**
	 * Sets the Style for the Legend.
	 */
	public void setLegendStyle(String klassName) throws InvalidPropertyException {
		setProperty("legendStyle", klassName );
	}
	
	/**
	 * Sets the Style for the Legend.
	 *
	 * @see #getLegendStyle
	 *
	 * @param legendStyle A BloxStyle for the Legend
	 */
	public void setLegendStyle(BloxStyle legendStyle) {
		putAndRemote("legendStyle", legendStyle );
	}
	
	/**
	 * Returns the type of this chart as a String.
	 *
	 * @param locales Locales to search for the localized string value.
	 *                If null then the locale of this object is used or
	 *                english if this object has no locale.
	 *
	 * @return A String identifying the type of this chart
	 *
	 * @see com.zalnenex.blox.AbstractChartBrix#setType setType
	 */
	public String getChartTypeAsString(Locale[] locales) {
        return getPropertyAsString("chartType",locales);
	}

	/**
	 * Sets the type of this chart as a String <br>
	 * The String may be a chart type number, a chart type name or a chart synonym.
	 *
	 * @throws InvalidPropertyException  If the String is not a recognized chart type.
	 *
	 * @param chartType
	 */ 
	public void setChartType(String  chartType) throws InvalidPropertyException {
		// A string may be a number, an English display name, a synonym or a name known to an
		// installed package. See ChartTypePropertyResolver.
		setProperty("chartType", chartType );
	}

	/**
	 * Returns the type of this Chart.<br>
	 * @return An int representing the chart type.
	 *
	 * @see com.zalnenex.blox.ChartType
	 */
	public int getChartType() {
		return getIntegerProperty("chartType");
	}

	/**
	 * Sets the type of this Chart.<br>
	 *
	 * The value must be accepted by one of the installed chart packages.
	 *
	 * @param chartType  The type of the Chart.
	 *
	 * @see com.zalnenex.blox.ChartType
	 */
	public void setChartType(int chartType) throws InvalidPropertyException {
		// The check relies on the static package list shared by all instances, so
		// setChartPackagesInfo must run first.
		IChartDescriptor[] chartPackagesInfo = getChartPackagesInfo();
		boolean validChartType = false;
		if (chartPackagesInfo == null) {
			throw new IllegalStateException("setChartPackagesInfo() must have been called before using setters on ChartPropertySet");
		} else {
			// Every package is asked, and the type is accepted if any one of them recognizes it.
			// An empty package list rejects every type.
			for (int i = 0; i < chartPackagesInfo.length; i++) {
				if (chartPackagesInfo[i].isValidChartType(chartType)) {
					validChartType = true;
				}
			}
		}
		if (validChartType) {
			putAndRemote("chartType", new Integer(chartType));
		} else {
			throw new InvalidPropertyException(-253,new String[] {"ChartPropertySet.setChartType()",String.valueOf(chartType)});
		}
	}
	
	/**
	 * Gets the rotation of the XAxis Tick Labels
	 */
	public int getXAxisLabelRotation() {
		return getIntegerProperty("XAxisTextRotation");
	}
	
	/**
	 * Sets the rotation of the XAxis Tick Labels
	 *
	 * @param rotate  The type of rotation for the XAxis Labels
	 */
	public void setXAxisLabelRotation(int rotate) {
		putAndRemote("XAxisTextRotation", new Integer(rotate) );
	} 

	/**
	 * Set the depth radius value. A value of 0 will disable the depth effect.
	 *
	 * @param depth Valid values are within [0,100].
	 *
	 * @see getDepthRadius
	 *
	 * @throws InvalidPropertyException If the parameter is not within a valid range.
	 */
	public void setDepthRadius(int depth) throws InvalidPropertyException{
		// The bounds are inclusive, so 0 (no depth effect) and 100 are both accepted.
		if ( depth < 0 || depth > 100 ){
			throw new InvalidPropertyException(-253,new String[] {"ChartPropertySet.setDepthRadius()",String.valueOf(depth)}); 
		}
		putAndRemote( "depthRadius", new Integer( depth ) );
	}

	/**
	 * Returns the depth radius which determines the depth of a pseudo 3D pie chart.
	 *
	 * @see #setDepthRadius
	 *
	 * @return The depth radius value. A value of 0 indicates that there
	 *         is no 3D effect
	 */

	public int getDepthRadius() {
		return getIntegerProperty( "depthRadius" );
	}
	
	/**
	 * Set the totals filter. Valid values are:<ul>
	 * <li>TOTALS_FILTER_ALL
	 * <li>TOTALS_FILTER_LAST
	 * <li>TOTALS_FILTER_SPECIFIED
	 * </ul>
	 *
	 * @see setShowTotals
	 * @see setShowGrandTotals
	 *
	 * @throws InvalidPropertyException If the param is invalid.
	 */
	public void setTotalsFilter( int filter) throws InvalidPropertyException{
		// The range 0 to 2 covers exactly TOTALS_FILTER_ALL, TOTALS_FILTER_LAST and
		// TOTALS_FILTER_SPECIFIED.
		if ( filter < 0 || filter > 2 ){
			throw new InvalidPropertyException(-253,new String[] {"ChartPropertySet.setTotalsFilter()",String.valueOf(filter)});  
		}
		putAndRemote( "totalsFilter", new Integer( filter ) );
	}

	/**
	 * Tells whether, if at all, the ComboChart should show Totals.
	 */

	public int getTotalsFilter() {
		return getIntegerProperty( "totalsFilter" );
	}

	/**
	 * Set the row level.
	 *
	 * @see com.zalnenex.blox.AbstractChartBrix#setRowLevel
	 * @see com.zalnenex.blox.AbstractChartBrix#setColumnLevel
	 */
	public void setRowLevel(int index, int level) {
	    // The first call sizes the array just large enough for this index.
	    if (rowLevels == null) {
	        rowLevels = new Integer[index+1];
	    }
	    // Growing keeps earlier levels in place and leaves skipped slots null. For example,
	    // setting index 4 on a length-2 array gives a length of 5, where slots 2 and 3 read back
	    // as 100.
	    if (index >= rowLevels.length) {
	        Integer[] rlts = rowLevels;
	        rowLevels = new Integer[index+1];
	        for (int i=0; i<rlts.length; i++) {
	            rowLevels[i] = rlts[i];
	        }
	    }
	    rowLevels[index] = new Integer(level);
	    // The whole array, not just one entry, is stored as the "rowLevel" property.
	    putAndRemoteNoCheck("rowLevel", rowLevels);
	}
	
	/**
	 * Get the row level, or 100 if it is not set.
	 */
	public int getRowLevel(int index) {
 		// The field is refreshed from the property on every read, so values set by other means
 		// replace what setRowLevel built.
 		rowLevels = (Integer[]) get( "rowLevel" );
 		// An index past the end or a null slot falls back to 100.
 		if ((rowLevels != null) && (index < rowLevels.length) && (rowLevels[index] != null)) {
 			return rowLevels[index].intValue();
 		}
 		return 100;
	}

	/**
	 * Set the column level.
	 *
	 * @see com.zalnenex.blox.AbstractChartBrix#setRowLevel
	 * @see com.zalnenex.blox.AbstractChartBrix#setColumnLevel
	 */
	public void setColumnLevel(int index, int level) {
	    // The same growth rules as setRowLevel apply, with skipped slots left null.
	    if (columnLevels == null) {
	        columnLevels = new Integer[index+1];
	    }
	    if (index >= columnLevels.length) {
	        Integer[] clts = columnLevels;
	        columnLevels = new Integer[index+1];
	        for (int i=0; i<clts.length; i++) {
	            columnLevels[i] = clts[i];
	        }
	    }
	    columnLevels[index] = new Integer(level);
	    putAndRemoteNoCheck("columnLevel", columnLevels);
	}
	/**
	 * Like getRowLevel, this reloads the field from the property and returns 100 for an unset
	 * index.
	 */
	public int getColumnLevel(int index) {
 		columnLevels = (Integer[]) get("columnLevel");
 		//If something has been restored to a default value, treat it as if it had not be set 
 		//and return the default value of 100            
 		if ( (columnLevels!=null)
             && (index < columnLevels.length)
 			 && (columnLevels[index] != null) ) {
 			return columnLevels[index].intValue();
 		}
 		return 100;
	}

	public void setMarkerShape(int index, int markerShape) {
	    // Unlike the level arrays, marker shapes use primitive ints, so skipped indexes default to
	    // shape 0 rather than "unset".
	    if (this.markerShape == null) {
	        this.markerShape = new int[index+1];
	        for(int i=0; i<index; i++) { 
	            this.markerShape[i] = 0; //prefill the markershapes
	        }
	    } else if (index >= this.markerShape.length) {
	        // Growing copies the existing shapes and zero-fills the gap. For example, index 5 on a
	        // length-2 array gives {a, b, 0, 0, 0, x}.
	        int[] lts = new int[index+1];
	        int i = 0;
	        for (; i<this.markerShape.length; i++) lts[i] = this.markerShape[i];
	        for (; i<index; i++) lts[i] = 0;
	        this.markerShape = lts;
	    }
	    this.markerShape[index] = markerShape;
	    // The property holds an Integer array, so the primitive cache is boxed before it is
	    // stored.
	    Integer[] streams = new Integer[this.markerShape.length]; 
	    for (int i=0; i<streams.length; i++) {
	        streams[i] = new Integer(this.markerShape[i]);
	    }
	    putAndRemoteNoCheck("markerShape", streams);
	}
	
	public void setMarkerShapes(Integer[] markerShapes) {
	    putAndRemoteNoCheck("markerShape", markerShapes);
	    // The cache is discarded and rebuilt from the property just stored, so the int cache and
	    // the property stay consistent.
	    this.markerShape = null;
	    getMarkerShapes();
	}
	
	public void setMarkerShapes(String markerShapes) {
	    // The input is a comma-separated list of numbers.
	    String[] splitnums = BloxUtils.commaSeparatedStringToArray(markerShapes);
	    Integer[] nums = new Integer[splitnums.length];
	    for (int i=0; i<splitnums.length; i++) {
	        try {
	            // Integer.decode also accepts "0x"/"#" hex and leading-zero octal, so "0x1F" gives
	            // 31 and "010" gives 8.
	            nums[i] = Integer.decode(splitnums[i]);
	        } catch (Exception e) {
	            // An entry that cannot be parsed becomes shape 0 instead of failing the whole
	            // list.
	            nums[i] = new Integer(0);
	        }
	    }
	    putAndRemoteNoCheck("markerShape", nums);
	    markerShape = null;
	    getMarkerShapes();
	}
	/* Reloads the cached marker shapes from the property; returns null if none are set */
	public int[] getMarkerShapes() {
	    Integer[] integers = (Integer[]) get("markerShape");
	    // With no property set, the cache is cleared, so callers get null rather than an empty
	    // array.
	    if (integers == null) markerShape = null;
	    else {
	        markerShape = new int[integers.length];
	        for (int i=0; i<integers.length; i++) {
	            markerShape[i] = integers[i].intValue(); 
	        }
 	    }
	    return markerShape;
	}
	
	/**
	 * Sets the color of the gridlines drawn on the chart
	 *
	 * @param color The color of the gridlines as a string Hex value (e.g ff0000 for Red)
	 */
	public void setGridLineColor( String color ) {
		putAndRemote( "gridLineColor", color );
	}
	
	/**
	 * Gets the color of the gridlines which are drawn on the chart
	 *
	 * @return The color of the gridlines as a String
	 */
	public String getGridLineColor(Locale[] locales) {
		return getPropertyAsString("gridLineColor",locales);
	}
	
	/**
	 * Set whether series have a border or not
	 *
	 * @param showSeriesBorder Boolean indicating if this ChartPropertySet is going to render a border, default is false
	 */
	public void setShowSeriesBorder( boolean showSeriesBorder ) {
		putAndRemote( "showSeriesBorder", new Boolean( showSeriesBorder ) );
	}
	
	/**
	 * Return whether a border has been set for this ChartPropertySet
	 *
	 * @return The boolean value indicating if this ChartPropertySet is to render a border
	 */
	public boolean isShowSeriesBorder() {
		return getBooleanProperty("showSeriesBorder");
	}
	
	/**
	 * Sets the PieFeelerTextDisplay type.
	 *
	 * @param type The pie feeler text display type, within [0,3].
	 * @throws InvalidPropertyException If the param is not within a valid range.
	 * @see com.zalnenex.blox.ChartType
	 */
	public void setPieFeelerTextDisplay( int type) throws InvalidPropertyException{
		// The bounds are inclusive, 0 to 3.
		if ((type < 0) || (type > 3)){
			throw new InvalidPropertyException(-253,new String[] {"ChartPropertySet.setPieFeelerTextDisplay()",String.valueOf(type)});  
		}
		putAndRemote("pieFeelerTextDisplay", new Integer(type) );
	} 

	/**
	 * Returns the PieFeelerTextDisplay type.
	 * @see #setPieFeelerTextDisplay
	 * @see com.zalnenex.blox.ChartType
	 * @return An int representing the pie feeler text display type.
	 */
	public int getPieFeelerTextDisplay() {
		return getIntegerProperty("pieFeelerTextDisplay");
	} 

	/**
	 * Returns the title for the chart.
	 * @return title
	 */
	public String getTitle() {
		return getStringProperty("title");
	}

	/**
	 * Sets the title for the Chart.
	 * @param title the title of the chart to set.
	 */
	public void setTitle( String title ) {
		putAndRemote("title", title );
	}
	
	/**
	 * Return footnote for the chart.
	 * @return footnote
	 */
	public String getFootnote() {
		return getStringProperty("footnote");
	}
	
	/**
	 * Sets a footnote to be rendered with the chart.
	 * @param footnote The String to be used as footnote.
	 */
	public void setFootnote( String footnote ) {
		putAndRemote("footnote", footnote );
	}
	
	/** Stores the current dimensions selections from the GUI chart types as an array of strings. */
	public String[] getCurrentDimensionsSelections() {
	    return (String[]) get( "chartCurrentDimensions" );
	}
	public void setCurrentDimensionsSelections(String[] selections) {
	    // This value is stored with plain put, not putAndRemote as most setters here do.
	    put("chartCurrentDimensions", selections); 
	}
	
	public String getRowSelections(){
	    return (String) get("rowSelections");
	}
	public String getColumnSelections(){
	    return (String) get("columnSelections");
	}

	/**
	 * Returns the style properties for the title.
	 *
	 * @see #setTitleStyle
	 * @return BloxStyle Gets the style for the chart's title.
	 */
	public BloxStyle getTitleStyle() {
		return getStyleProperty("titleStyle");
	}

	/**
	 * Sets the style properties for the title.
	 * @param klassName the title style to set.
	 * @throws InvalidPropertyException If passed klassName is not a valid style.
	 */
	public void setTitleStyle(String klassName) throws InvalidPropertyException {
		setProperty("titleStyle", klassName );
	}
	public void setTitleStyle( BloxStyle titleStyle ) {
		putAndRemote("titleStyle", titleStyle );
	}
	
	/**
	 * Returns the style properties for the footnote.
	 *
	 * @see #setFootnoteStyle
	 * @return BloxStyle Gets the style for the chart's footnote.
	 */
	public BloxStyle getFootnoteStyle() {
		return getStyleProperty("footnoteStyle");
	}

	/**
	 * Sets the style properties for the footnote.
	 * @param klassName the footnote style to set.
	 * @throws InvalidPropertyException If passed klassName is not a valid style.
	 */
	public void setFootnoteStyle(String klassName) throws InvalidPropertyException {
		setProperty("footnoteStyle", klassName );
	}
	public void setFootnoteStyle( BloxStyle footnoteStyle ) {
		putAndRemote("footnoteStyle", footnoteStyle );
	}
	
	/**
	 * Returns the style properties for the labels.
	 *
	 * @see #setLabelStyle
	 *
	 * @return BloxStyle Gets the style for the chart's labels.
	 */
	public BloxStyle getLabelStyle() {
		return getStyleProperty( "labelStyle" );
	}

	/**
	 * Sets the style properties for the labels.
	 *
	 * @see #getLabelStyle
	 * @see BloxStyle
	 *
	 * @param klassName The label style to set.
	 * @throws InvalidPropertyException If passed klassName is not a valid style.
	 */
	public void setLabelStyle(String klassName) throws InvalidPropertyException {
		setProperty("labelStyle", klassName );
	}
	public void setLabelStyle( BloxStyle labelStyle ) {
		putAndRemote("labelStyle", labelStyle );
	}

	/**
	 * Returns the style properties for the Axis Titles.
	 *
	 * @see #setAxisTitleStyle
	 *
	 * @return BloxStyle Gets the style for the chart's axis titles.
	 */
	public BloxStyle getAxisTitleStyle() {
		return getStyleProperty("axisTitleStyle");
	}

	/**
	 * Sets the style properties for the axis titles.
	 *
	 * @see #getAxisTitleStyle
	 *
	 * @param klassName The axisTitle style to set.
	 */
	public void setAxisTitleStyle(String klassName) throws InvalidPropertyException {
		setProperty("axisTitleStyle", klassName );
	}

	public void setAxisTitleStyle( BloxStyle xAxisTitleStyle ) {
		putAndRemote("axisTitleStyle", xAxisTitleStyle );
	}

	/**
	 * Gets the XAxis string as set by <code>setXAxis</code>
	 *
	 * @return A string that specifies how dimensions should be plotted on the XAxis
	 *
	 * @see ChartType#setXAxis
	 */
	public String getXAxis(){
		return getStringProperty( "XAxis" );
	}

	/**
	 * Sets the XAxis
	 *
	 * An XAxis string will usually have the form:
	 *
	 * <pre>
	 *	{column|chart dimension}(+,-,=)
	 *	{column|chart dimension}(+,-,=) ... .
	 * </pre>
	 *
	 * Example: <br>
	 * <pre>gender-state+</pre>
	 * In the above string "gender" and "state" are names of column or chart dimensions. The "+" signifies that grouping rows"
	 * should be "collapsed". If "+" is replaced by "-", the grouping rows will be expanded. If "+"
	 * is replaced by "=", a seperator line is put for the grouping label.
	 *
	 */
	public void setXAxis(String xAxis){
		putAndRemote ( "XAxis", xAxis );
	}


	/**
	 * Gets the Y1Axis string as set by <code>setY1Axis</code>
	 *
	 * @return A string that specifies how columns should be plotted on the Y1Axis
	 *
	 * @see ChartType#setY1Axis
	 */
	public String getY1Axis(){
		return getStringProperty( "y1Axis" );
	}

	/**
	 * Sets the Y1Axis
	 *
	 * A Y1Axis string will usually have the form "column1+column2-column3=" etc.
	 *
	 * Example:
	 * <pre>Sales + Valume =	// grouping</pre>
	 * In the above string "Sales" and "Volume" are names of columns. The "+" signifies that"
	 * should be grouped together on the Y1Axis (an Area, Line or Bar Chart) and the "="
	 * indicates that separator lines should be placed in this group that separates it from next group.
	 *
	 *
	 */
	public void setY1Axis( String y1Axis ){
		putAndRemote ( "y1Axis", y1Axis );
	}

	/**
	 * Gets the Y2Axis string as set by <code>setY2Axis</code>
	 *
	 * @return A string that specifies how columns should be plotted on the Y2Axis
	 *
	 * @see ChartType#setY2Axis
	 */
	public String getY2Axis(){
		return getStringProperty( "y2Axis" );
	}

	/**
	 * Sets the Y2Axis
	 *
	 * A Y2Axis string will usually have the form
	 *
	 * <pre>
	 *			column1+column2-column3
	 * </pre>
	 *
	 * Example: <br>
	 * <pre>sales + volume</pre>
	 * In the above string "sales" and "volume" are names of columns. The "+" signifies that"
	 * should be grouped together on the Y2Axis (an Area, Line or Bar Chart).
	 *
	 *
	 */
	public void setY2Axis( String y2Axis ){
		putAndRemote ( "y2Axis", y2Axis );
	}

	/**
	 * Gets the Legend string as set by <code>setLegend</code>
	 *
	 * @return A string that specified which dimension names and/or level names should be plotted as the Legend
	 *
	 * @see AbstractChartBrix#setLegend
	 */
	public String getLegend(){
		return getStringProperty( "legend" );
	}

	/**
	 * Sets the Legend
	 *
	 * A Legend string will usually have the form "Level1(+,-,=),...".<br>
	 *
	 * Example: <br>
	 * <pre>state(+)|state(-)|state(=)</pre>
	 * In the example listed above "state" is the name of a dimension.
	 *<br>
	 * "+" means grouping rows should be "collapsed".<br>
	 * "-" means grouping rows should be "expanded".<br>
	 * "=" means a separator line should be put for the grouping label.<br>
	 */
	public void setLegend(String l){
		putAndRemote ( "legend", l );
	}

	/**
	 * Gets the Filter String as set by <code>setFilter</code>
	 */
	public String getFilter(){
		return getStringProperty( "filter" );
	}

	/**
	 * Sets the Filter
	 *
	 * A "Filter" which will be applied to the data rendered by the blox
	 *
	 */
	public void setFilter(String filter){
		putAndRemote ( "filter", filter );
	}

	/**
	 * Sets the warning message displayed for absolute values.
	 */
	public void setAbsoluteWarning(String message) {
		putAndRemote( "absoluteWarning", message );
	}
	
	/**
	 * Returns the warning message displayed for absolute values.
	 */
	public String getAbsoluteWarning(Locale[] locales) {
		return getPropertyAsString("absoluteWarning",locales);
	}

	public String getX1FormatMask() {
		return getStringProperty( "x1FormatMask" );
	}

	public String getY1FormatMask() {
		return getStringProperty( "y1FormatMask" );
	}

	/**
	 * Sets the Y1Axis Format Mask
	 */
	public void setY1FormatMask(String mask){
		putAndRemote ( "y1FormatMask", mask );
	}

	public String getY2FormatMask() {
		return getStringProperty( "y2FormatMask" );
	}

	/**
	 * Sets the Y2Axis Format Mask
	 */
	public void setY2FormatMask(String mask){
		putAndRemote ( "y2FormatMask", mask );
	}
	public void setX1FormatMask(String mask) {
		putAndRemote ( "x1FormatMask", mask);
	}

	/**
	 * Returns the data value location.
	 */	
	public String getDataValueLocation() {
		return getStringProperty( "dataValueLocation" );
	}
	
	/**
	 * Sets the data value location.
	 * @param description data value location to be set
	 */
	public void setDataValueLocation(String description) {
		putAndRemote ( "dataValueLocation", description);
	}
	
	/**
	 * Returns the row header column.
	 */	
	public String getRowHeaderColumn() {
		return getStringProperty( "rowHeaderColumn" );
	}
	
	/**
	 * Sets the row header column.
	 * @param description row header column to be set
	 */
	public void setRowHeaderColumn(String description) {
		putAndRemote ( "rowHeaderColumn", description);
	}
	
	
	/**
	 * Gets the Ordinate1 axis title.
	 *
	 *
	 * @return The Ordinate1 axis title. In the case of pie chart, this works as the
	 * title of angular axis.
	 */	
	public String getO1AxisTitle() {
		return getStringProperty("o1AxisTitle");
	}
	
	/**
	 * Sets the Ordinate1 axis title.
	 *
	 *
	 * @param title the y axis title. In case of a pie chart, this specifies the title
	 * of angular 
	 */
	public void setO1AxisTitle(String title) {
		putAndRemote ( "o1AxisTitle", title);
	}
	
	/**
	 * Gets the Ordinate2 axis title.
	 *
	 *
	 * @return The Ordinate2 axis title. In case of a pie chart, this works as the 
	 * title of the radial axis. In case of a Bubble Dial chart this works as the title of the second
	 * scale dial.
	 */	
	public String getO2AxisTitle() {
		return getStringProperty("o2AxisTitle");
	}
	
	/**
	 * Sets Ordinate2 axis title.
	 *
	 *
	 * @param title the second y axis title. In case of a pie chart, this specifies
	 * the title of the cartesian radial axis
	 */
	public void setO2AxisTitle(String title) {
		putAndRemote ( "o2AxisTitle", title);
	}

	/**
	 * Gets the y1 axis title.
	 *
	 *
	 * @return The y1 axis title. In the case of pie chart, this works as the
	 * title of angular axis.
	 */	
	public String getY1AxisTitle() {
		return getStringProperty("y1AxisTitle");
	}
	
	/**
	 * Sets the y1 axis title.
	 *
	 *
	 * @param title the y axis title. In case of a pie chart, this specifies the title
	 * of angular 
	 */
	public void setY1AxisTitle(String title) {
		putAndRemote ( "y1AxisTitle", title);
	}
	
	/**
	 * Gets the y2 axis title.
	 *
	 *
	 * @return The y2 axis title. In case of a pie chart, this works as the 
	 * title of the radial axis. In case of a Bubble Dial chart this works as the title of the second
	 * scale dial.
	 */	
	public String getY2AxisTitle() {
		return getStringProperty("y2AxisTitle");
	}
	
	/**
	 * Sets y2 axis title.
	 *
	 *
	 * @param title the second y axis title. In case of a pie chart, this specifies
	 * the title of the cartesian radial axis
	 */
	public void setY2AxisTitle(String title) {
		putAndRemote ( "y2AxisTitle", title);
	}

	/**
	 * Gets the x axis title.
	 *
	 *
	 * @return The x axis title.
	 */	
	public String getX1AxisTitle() {
		return getStringProperty("x1AxisTitle");
	}
		
	/**
	 * Set the x axis title.
	 *
	 * @param title the x axis title.
	 */
	public void setX1AxisTitle(String title) {
		putAndRemote ( "x1AxisTitle", title);
	}

	
	/**
	 * Returns the array of colors used when the chart is rendered.
	 *
	 *
	 * @return The array of colors used when the chart is rendered.
	 *
	 */	
	public String[] getSeriesColorList() {
		return (String[]) get( "seriesColorList" );
	}

	/**
	 * Used to set the colors used when the chart starts rendering.
	 * These may change if the user either rearranges the layout of the chart or changes the
	 * display type.
	 */
	public void setSeriesColorList( String[] seriesColorList ) {
		// Plain put is used here too, unlike most setters.
		put ("seriesColorList", seriesColorList);
	}

	/**
	 * Returns whether or not data values should be displayed along with the chart.
	 *
	 */

	public boolean getDataTextDisplay() {
		return getBooleanProperty("dataTextDisplay");
	}

	/**
	 * Sets whether or not data values should be displayed along with the chart.
	 *
	 * @param bDataTextDisplay A boolean flag which is true when data values will be displayed along with the chart.
	 */
	 
	public void setDataTextDisplay(boolean bDataTextDisplay) {
		putAndRemote("dataTextDisplay", new Boolean( bDataTextDisplay ) );
	}

	/**
	 * Returns whether series in scatter charts have unique shapes
	 *
	 */
	 
	public boolean getUseSeriesShapes() {
		return getBooleanProperty("useSeriesShapes");
	}

	/**
	 * Sets whether series in scatter charts have unique shapes
	 *
	 * @param b A boolean flag which is true when series in scatter charts have unique shapes
	 */
	 
	public void setUseSeriesShapes(boolean b) {
		putAndRemote("useSeriesShapes", new Boolean( b ) );
	}

	/**
	 * Returns the line thickness of lines in Line charts
	 *
	 */

	public int getLineWidth() {
		return getIntegerProperty("lineWidth");
	}

	/**
	 * Sets the line width
	 *
	 * @param lineWidth Sets the line width
	 */
	 
	public void setLineWidth(int lineWidth) {
		putAndRemote("lineWidth", new Integer( lineWidth ) );
	}
	
	/**
	 * Returns the maximum numbers of items that can be tracked on the chart at the same time.
	 *
	 */
	 
	public int getMaxChartItems() {
		return getIntegerProperty("maxChartItems");
	}

	/**
	 * Sets the maximum number of items that can be tracked on the chart at the same time.
	 *
	 * Default value is 256
	 *
	 */
	public void setMaxChartItems(int max) {
		putAndRemote("maxChartItems", new Integer( max ) );
	}
	
	public String getBackgroundFill() {
		return getStringProperty("backgroundFill");
	}
	
	public void setBackgroundFill(String backgroundFill) {
		putAndRemote("backgroundFill", backgroundFill );
	}
	
	public String getChartFill() {
		return getStringProperty("chartFill");
	}
	
	public void setChartFill(String chartFill) {
		putAndRemote("chartFill", chartFill );
	}
	
	public void setSeriesFill( int id, String fill) {
		// A null fill or an id below 1 is ignored without any message, and neither the property
		// nor the cache changes.
		if (fill==null) return;
		if (id<1) return;
		try{ 
			// The numbered name resolves through getArrayPropertyInfo, so every seriesFillN shares
			// the single "seriesFill" string info.
			setProperty("seriesFill" + id, fill);
		}catch ( InvalidPropertyException ipe ){
			// A rejected value is reported as a message rather than thrown, and the method still
			// goes on to refresh the cache and the maximum id.
			new Message(Message.ERROR, this.getMessageSourceText(), ipe).send();
		}
		// drop the cached value so it is reloaded below
		if (seriesFill!=null && id <= seriesFill.length) seriesFill[id-1] = null;
		getSeriesFill(id);
		// maxSeriesFill is static, so the highest id seen by any ChartPropertySet raises the count
		// that every instance reports.
		if ( id > maxSeriesFill ) maxSeriesFill = id;
	}
	
	public String getSeriesFill( int id ) {
		if ( id < 1 ) return null;
		// The cache is sized with nine spare slots past the requested id, so nearby ids do not
		// force a regrowth. For example, a first call with id 3 allocates a length of 12 and
		// covers ids 1 to 12.
		if (seriesFill==null) seriesFill = new String[id+9];
		// Growing keeps every fill cached so far at its old position. The new length is again id
		// plus nine, so id 15 on a length-12 array gives a length of 24.
		if (id>seriesFill.length) {
		    // create re-sized array to copy fills into
			String[] newfills = seriesFill;
			seriesFill = new String[id+9];
			for (int i=0; i<newfills.length; i++) seriesFill[i] = newfills[i];
		}
		// A null slot means "not read yet", so a fill whose property value is itself null is read
		// from the property set again on every call.
		if (seriesFill[id-1]==null) { //otherwise this entry has already been cached so there is no reason to cache it again
			String fill = getStringProperty("seriesFill" + id);
		    seriesFill[id-1]=fill; 
		}
		// Ids are 1-based while the cache is 0-based, so seriesFill3 lives in slot 2.
		return seriesFill[id-1];
	}
	
	/**
	 * Returns the number of possible series for seriesFill
	 *
	 * Returns 0 if no series fill
	 */
 	public int getSeriesFillSize() {
        // Numbered fills that come only from the defaults are counted too, by scanning the default
        // keys for the same prefix.
        if (getDefaults()!=null) {
	 		for (Iterator iter = getDefaults().keys().iterator(); iter.hasNext();) {
                String name = (String) iter.next();
                // This prefix test is case-sensitive, unlike the one in getArrayPropertyInfo.
                if (name.startsWith("seriesFill")) {
                    try {
                        int id = Integer.parseInt(name.substring("seriesFill".length()));
                        if (id>maxSeriesFill) maxSeriesFill = id;
                    } catch (Exception e) {;}//ignore names without a numeric suffix
                }
	        }
        }
	    // The result is the highest id seen by any instance, not a count of fills that are
	    // actually set. It is 0 when none has been seen.
	    return maxSeriesFill;
	}

	/**
	 * Returns an array containing seriesFill properties.
	 */
 	public String[] getSeriesFillArray() {
		// Once the cache exists, it is returned as it stands. Its length includes the spare slots,
		// so it can be longer than getSeriesFillSize(), and slots not read yet are null.
		if (seriesFill!=null) return seriesFill;
	    // Reading ids 1 to maxSeriesFill fills the cache. If maxSeriesFill is 0, no array is
	    // created and null is returned.
	    for (int i=0; i<maxSeriesFill; i++) {
	        getSeriesFill(i+1); //updates cache array of seriesFill
	    }
	    return seriesFill;
	}

	/**
	 * Returns a collection of the cached SeriesFill property numbers 
	 */
	public Vector getSeriesFillIDs() {
		// Ids are reported 1-based and only for slots already holding a cached fill.
		Vector IDs = new Vector();
		for(int i = 0; seriesFill != null && i < seriesFill.length; i++) {
			if(seriesFill[i] != null) {
				IDs.addElement(new Integer(i + 1));
			}
		}
		return(IDs);
	}

	/** Clears all seriesFill properties associated with the blox. */
	public void clearSeriesFill() {
		for (int i=0; seriesFill != null && i<seriesFill.length; i++){
			// Writing through super.put bypasses any remote propagation that putAndRemote would
			// do.
			super.put("seriesFill"+Integer.toString(i+1), null);
		}
		// Dropping the cache makes the next getSeriesFill call allocate it afresh.
		this.seriesFill = null;
	}

	public boolean isGridLinesVisible() {
		return getBooleanProperty("gridLinesVisible");
	}
	
	public void setGridLinesVisible( boolean gridLinesVisible ) {
		putAndRemote( "gridLinesVisible", new Boolean( gridLinesVisible ) );
	}
	
	public int getRiserWidth() {
		return getIntegerProperty("riserWidth");
	}
	
	public void setRiserWidth(int percentage) {
		putAndRemote("riserWidth", new Integer( percentage ) );
	}
	
	public double getX1ScaleMax() {
		Double d = getDoubleProperty("x1ScaleMax");
		// NaN stands for "not set" on every scale getter here, and the matching setters turn NaN
		// back into null.
		if( null == d ) return Double.NaN; // return default value if not set
		return d.doubleValue();
	}
	
	public void setX1ScaleMax( double value ) {
		Double d = null; // setting null to denote default
		// Passing NaN stores null, which restores the unset state instead of storing NaN.
		if( !Double.isNaN(value) ) d = new Double(value);
		putAndRemote ( "x1ScaleMax", d );
	}
	
	public double getY1ScaleMax() {
		Double d = getDoubleProperty("y1ScaleMax");
		if( null == d ) return Double.NaN; // return default value if not set
		return d.doubleValue();
	}
	
	public void setY1ScaleMax( double value ) {
		Double d = null; // setting null to denote default
		if( !Double.isNaN(value) ) d = new Double(value);
		putAndRemote ( "y1ScaleMax", d );
	}
	
	public double getY2ScaleMax() {
		Double d = getDoubleProperty("y2ScaleMax");
		if( null == d ) return Double.NaN; // return default value if not set
		return d.doubleValue();
	}
	
	public void setY2ScaleMax( double value ) {
		Double d = null; // setting null to denote default
		if( !Double.isNaN(value) ) d = new Double(value);
		putAndRemote ( "y2ScaleMax", d );
	}
	
	public boolean getX1ScaleMaxAuto() {
		return getBooleanProperty("x1ScaleMaxAuto");
	}

	public void setX1ScaleMaxAuto(boolean b) {
		putAndRemote("x1ScaleMaxAuto", new Boolean(b));
	}
	
	public boolean getY1ScaleMaxAuto() {
		return getBooleanProperty("y1ScaleMaxAuto");
	}

	public void setY1ScaleMaxAuto(boolean b) {
		putAndRemote("y1ScaleMaxAuto", new Boolean(b));
	}
	
	public boolean getY2ScaleMaxAuto() {
		return getBooleanProperty("y2ScaleMaxAuto");
	}

	public void setY2ScaleMaxAuto(boolean b) {
		putAndRemote("y2ScaleMaxAuto", new Boolean(b));
	}
	
	public double getX1ScaleMin() {
		Double d = getDoubleProperty("x1ScaleMin");
		if( null == d ) return Double.NaN; // return default value if not set
		return d.doubleValue();
	}
	
	public void setX1ScaleMin( double value ) {
		Double d = null; // setting null to denote default
		if( !Double.isNaN(value) ) d = new Double(value);
		putAndRemote("x1ScaleMin", d);
	}

	public double getY1ScaleMin() {
		Double d = getDoubleProperty("y1ScaleMin");
		if( null == d ) return Double.NaN; // return default value if not set
		return d.doubleValue();
	}
	
	public void setY1ScaleMin( double value ) {
		Double d = null; // setting null to denote default
		if( !Double.isNaN(value) ) d = new Double(value);
		putAndRemote("y1ScaleMin", d);
	}

	public double getY2ScaleMin() {
		Double d = getDoubleProperty("y2ScaleMin");
		if( null == d ) return Double.NaN; // return default value if not set
		return d.doubleValue();
	}
	
	public void setY2ScaleMin( double value ) {
		Double d = null; // setting null to denote default
		if( !Double.isNaN(value) ) d = new Double(value);
		putAndRemote("y2ScaleMin", d);
	}
	
	public boolean getX1ScaleMinAuto() {
		return getBooleanProperty("x1ScaleMinAuto");
	}

	public void setX1ScaleMinAuto(boolean b) {
		putAndRemote("x1ScaleMinAuto", new Boolean(b));
	}
	
	public boolean getY1ScaleMinAuto() {
		return getBooleanProperty("y1ScaleMinAuto");
	}

	public void setY1ScaleMinAuto(boolean b) {
		putAndRemote("y1ScaleMinAuto", new Boolean(b));
	}
	
	public boolean getY2ScaleMinAuto() {
		return getBooleanProperty("y2ScaleMinAuto");
	}

	public void setY2ScaleMinAuto(boolean b) {
		putAndRemote("y2ScaleMinAuto", new Boolean(b));
	}
	
	public int getQuadrantLineCountX() {
		return getIntegerProperty("quadrantLineCountX");
	}
	
	public void setQuadrantLineCountX(int li) {
		putAndRemote("quadrantLineCountX", new Integer(li));
	}
	
	public int getQuadrantLineCountY() {
		return getIntegerProperty("quadrantLineCountY");
	}
	
	public void setQuadrantLineCountY(int li) {
		putAndRemote("quadrantLineCountY", new Integer(li));
	}
	
	public boolean getQuadrantLineDisplay() {
		return getBooleanProperty("quadrantLineDisplay");
	}
	
	public void setQuadrantLineDisplay(boolean l) {
		putAndRemote("quadrantLineDisplay", new Boolean(l));
	}
	
	
	/**
	 * Returns whether the XAxis is plotted on a log scale.<br>
	 * The default is false/off.
	 */
	public boolean isX1LogScale() {
		return getBooleanProperty("x1LogScale");
	}

	public void setX1LogScale(boolean logarithmic) {
		putAndRemote("x1LogScale", new Boolean(logarithmic));
	}

	/**
	 * Returns whether the Y1Axis is plotted on a log scale.<br>
	 * The default is false/off.
	 */
	public boolean isY1LogScale() {
		return getBooleanProperty("y1LogScale");
	}

	public void setY1LogScale(boolean logarithmic) {
		putAndRemote("y1LogScale", new Boolean(logarithmic));
	}

	/**
	 * Returns whether the Y2Axis is plotted on a log scale.<br>
	 * The default is false/off.
	 */
	public boolean isY2LogScale() {
		return getBooleanProperty("y2LogScale");
	}

	public void setY2LogScale(boolean logarithmic) {
		putAndRemote("y2LogScale", new Boolean(logarithmic));
	}

	public int getMarkerSizeDefault() {
		return getIntegerProperty("markerSizeDefault");
	}
	
	public void setMarkerSizeDefault(int DefMarkerSize) {
		putAndRemote("markerSizeDefault", new Integer(DefMarkerSize));
	}
	
	public String[] getTrendLines() {
		return (String[]) get( "trendLines" );
	}

	public void setTrendLines( String[] trendLines ) {
		putAndRemote( "trendLines", trendLines );
	}
	
	public void setOverrides(OverrideMap overrideMap) {
		// The overrides are kept as their string form, and each getOverrides call parses a fresh
		// OverrideMap from that string.
		putAndRemote("formatProperties", overrideMap.toString());
	}
	
	public OverrideMap getOverrides() {
		return new OverrideMap((String) get( "formatProperties" ) );
	}
	
	public int getComboLineDepth() {
		return getIntegerProperty("comboLineDepth");
	}
	/*
	 * Sets the Offset between lines in a combination chart, defaults to 0
	 * @param depth
	 */
	public void setComboDepth(int depth ) {
		putAndRemote("comboLineDepth", new Integer(depth) );
	}
	public int getMarkerShape(int series_index)
	{
	    // The cache is loaded lazily from the property the first time it is needed.
	    if( this.markerShape == null )
	        getMarkerShapes();
	    // -1 means "no shape set" both when no shapes exist and when the series index is beyond
	    // the list.
	    if( this.markerShape != null )
	        if( series_index < markerShape.length )
	            return markerShape[series_index];
	        else
	            return -1;
	    else
	        return -1;
	}
	
	public boolean isAggregateIdenticalInstances() {
		return getBooleanProperty("aggregateIdenticalInstances");
	}
	
	public void setAggregateIdenticalInstances(boolean aggregate) {
		putAndRemote("aggregateIdenticalInstances", new Boolean( aggregate ));  
	}

	public boolean isLogScaleBubbles() {
		return getBooleanProperty("logScaleBubbles");
	}
	
	public void setLogScaleBubbles(boolean log) {
		putAndRemote("logScaleBubbles", new Boolean(log));  
	}

    /**
     * Helper class for handling the Integer to String mapping
     */
    private static class ChartTypePropertyResolver implements IPropertyResolver {
        /**
         * Lists display names for types 0 to 93, skipping 3, 8, 11, 15 and 16. The check on 93
         * stops a trailing comma after the last name.
         */
        public String getType() {
			StringBuffer typeBuf = new StringBuffer();
			for( int i = 0; i <= 93; ++i ) {
				// These same five numbers are skipped again in convertValueFromString, so the two
				// lists must be changed together.
				if(i == 3 || i == 8 || i ==11 || i== 15 || i==16 ) continue;
				typeBuf.append( ZalneNex.getDefaultString( "CHARTTYPE" + Integer.toString(i))) ;			
				if( i!= 93 ) typeBuf.append( ", " );			
			}
			return typeBuf.toString();
			
        }
        public String convertValueToString(Object value, Locale[] locales) throws InvalidPropertyException {
        	String chartTypeStr = null;
        	// A null value gives a null string instead of throwing.
        	if (value != null) {
        		chartTypeStr = value.toString();
			}
			return chartTypeStr;			
        }

        public Object convertValueFromString(String value) throws InvalidPropertyException {
        	// first, look for the value to be the integer representation of the chart type
			// then, do the case-insensitive checks for chart displayName (default and English strings),
        	// then, check if the String matches one of the supported synonyms for a chart.
			// finally, check for its presence in one of the installed chart packages..
			
			int chartType = -1;

			if( value != null ) {

				try {
					// A numeric string is taken as the type without checking that any package
					// supports it. A non-number leaves -1, so the name searches run.
					chartType = Integer.parseInt(value);
				} catch(NumberFormatException nfe) {}

				// Names are compared against both the default strings and the English localized
				// strings, so the English name still works after the chart locale is changed.
				Locale[] locale = new Locale[] { Locale.ENGLISH };
				
				// First check if any chart type matches one of the standard chart displayNames in English, case-insensitively
				for(int i = 0; i <= LAST_CHART_TYPE_3DG && chartType == -1; i++) {
					if(i == 3 || i == 8 || i ==11 || i== 15 || i==16) continue;
					if(	   value.equalsIgnoreCase( ZalneNex.getDefaultString("CHARTTYPE" + Integer.toString(i)))
						|| value.equalsIgnoreCase(ZalneNex.getLocalizedString(locale, "CHARTTYPE" + Integer.toString(i)))   ) //we make sure that the default string and the localized string are both checked in the event that a user had called setChartLocale   	
					{
						chartType = i;
						break;
					}
				}

				// Repeats the same display name check
				for(int i = 0; i <= LAST_CHART_TYPE_3DG && chartType == -1; i++) {
					if(i == 3 || i == 8 || i ==11 || i== 15 || i==16) continue;
					if(	   value.equalsIgnoreCase( ZalneNex.getDefaultString("CHARTTYPE" + Integer.toString(i)))
						|| value.equalsIgnoreCase(ZalneNex.getLocalizedString(locale, "CHARTTYPE" + Integer.toString(i)))   )
					{
						chartType = i;
						break;
					}
				}
			
				//To support mapping of synonym words to a chart type
				//we simply verify the existence of a standard XML snippet; e.g. : <string id="CHARTSYNONYM0">Top 10</string>
				
				for(int i = 0; i < CHART_SYNONYMS.length && chartType == -1; i++) {
					// Synonym n maps to CHART_SYNONYMS[n]. For example, a match on CHARTSYNONYM1
					// gives type 41.
					if(    value.equalsIgnoreCase( ZalneNex.getDefaultString("CHARTSYNONYM" + Integer.toString(i)))
						|| value.equalsIgnoreCase( ZalneNex.getLocalizedString(locale, "CHARTSYNONYM" + Integer.toString(i))) )
					{
						chartType = CHART_SYNONYMS[i];
						break;
					}
				}

				// Check for the supported chart type in installed packages
				if (chartType == -1) {
					// Packages are consulted only after all built-in names and synonyms have
					// failed.
					IChartDescriptor[] chartPackagesInfo = ChartPropertySet.getChartPackagesInfo();
					if (chartPackagesInfo == null) {
						throw new IllegalStateException("setChartPackagesInfo() must have been called before using setters on ChartPropertySet");
					} else {
						for(int i = 0; i < chartPackagesInfo.length && chartType == -1; i++) {
							// Packages are asked in order, and the first one that returns
							// something other than -1 wins.
							chartType = chartPackagesInfo[i].resolveChartClassFromString(value);
						}
					}
				} 				
			}
			
			// -1 is the "not found" marker throughout, so no string can resolve to type -1.
			if( chartType != -1 ) {
				return new Integer(chartType);
			} else {
				Object[] args = {ZalneNex.getDefaultString("CHARTTYPE"), value };
				// Error -128 carries the localized property label and the rejected text.
				throw new InvalidPropertyException(-128,args);
			}
        }
    }
	
	public static IChartDescriptor[] getChartPackagesInfo() {
		// Callers receive a new array, so changing it does not alter the shared list. An empty
		// list gives a zero-length array, never null.
		IChartDescriptor[] descriptors = new IChartDescriptor[chartPackagesInfo.size()];
		for (int i = 0; i < chartPackagesInfo.size(); i++) {
			descriptors[i] = (IChartDescriptor)chartPackagesInfo.elementAt(i);
		}		
		return descriptors;		
	}
	
	// chartPackagesInfo is static so is shared by all chart property sets
	public void setChartPackagesInfo(IChartDescriptor[] chartPkgInfo) {
		// The list is static, so this call replaces the packages for every ChartPropertySet, not
		// only this one.
		chartPackagesInfo.removeAllElements();
		chartPackagesInfo.setSize(0);
		// A null argument throws here after the list has already been emptied.
		for (int i = 0; i < chartPkgInfo.length; i++) {
			chartPackagesInfo.addElement(chartPkgInfo[i]);
		}		
	}

	public static void main(String[] args){
		Map pInfo = staticGetPropertyInfo();
		System.out.println(" Inherited properties:");
		printParameterInfo( pInfo, new Locale[] { Locale.getDefault() } );

		Map chartInfo = propertyInfo;

		// Inherited keys are removed from propertyInfo itself, which leaves only chart-specific
		// entries to print.
		for( Iterator iter = pInfo.entrySet().iterator(); iter.hasNext(); ){
			Map.Entry entry = (Map.Entry)iter.next();
			chartInfo.remove(entry.getKey());
		}

		System.out.println("");
		
		System.out.println("Chart specific properties:");
		printParameterInfo( chartInfo, new Locale[] { Locale.getDefault() } );
		
	}
	
	public String getHistogramOptions() {
		return (String) get("histogramOptions");
	}
	public String getContributionParameters() {
        return (String) get( "contributionParameters" );
	}
}
