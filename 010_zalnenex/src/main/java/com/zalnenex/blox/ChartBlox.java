package com.zalnenex.blox;

import com.zalnenex.blox.event.BloxListener;
import com.zalnenex.blox.event.ChartPageEvent;
import com.zalnenex.blox.event.ChartPageListener;
import com.zalnenex.blox.filter.ChartPageFilter;
import com.zalnenex.blox.uimodel.ChartBloxModel;
import com.zalnenex.blox.uimodel.core.chart.ContributionParameters;
import com.zalnenex.blox.uimodel.tags.dial.DialChartDescription;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Color;
import java.util.HashMap;

/**
 * A Blox that renders its data as a chart.
 */
public class ChartBlox
extends DataViewBlox {
    private static final long serialVersionUID = 8259652424357247903L;
	
    /** Approximation of number of properties in map */
    protected final static int PROPS_SIZE = 97;

    /**
     * One map is shared by all ChartBlox instances and is filled once when the class loads. Each
     * key maps to itself. The inherited data view and toolbar entries are copied in first, so a
     * chart key with the same name would overwrite them. PROPS_SIZE is only an initial capacity;
     * the HashMap grows if more entries are added.
     */
    protected static HashMap properties = new HashMap(PROPS_SIZE);

    static {
        // The parent maps must be copied before the chart entries so that chart keys take
        // precedence if a name overlaps.
        properties.putAll(dataViewBloxProperties);
        properties.putAll(toolbarProperties);
        properties.put("title", "title");
        properties.put("footnote", "footnote");
        properties.put("dwellLabelsEnabled", "dwellLabelsEnabled");
        properties.put("rowsOnXAxis", "rowsOnXAxis");
        properties.put("chartType", "chartType");
        properties.put("titleStyle", "titleStyle");
        properties.put("legendStyle", "legendStyle");
        properties.put("footnoteStyle", "footnoteStyle");
        properties.put("labelStyle", "labelStyle");
        properties.put("axisTitleStyle", "axisTitleStyle");
        properties.put("depthRadius", "depthRadius");
        properties.put("pieFeelerTextDisplay", "pieFeelerTextDisplay");
        properties.put("totalsFilter", "totalsFilter");
        properties.put("rowLevel", "rowLevel");
        properties.put("columnLevel", "columnLevel");
        properties.put("rowSelections", "rowSelections");
        properties.put("columnSelections", "columnSelections");
        properties.put("XAxis", "XAxis");
        properties.put("y1Axis", "y1Axis");
        properties.put("y2Axis", "y2Axis");
        properties.put("legend", "legend");
        properties.put("filter", "filter");
        properties.put("XAxisTextRotation", "XAxisTextRotation");
        properties.put("mustIncludeZero", "mustIncludeZero");
        properties.put("groupSmallValues", "groupSmallValues");
        properties.put("smallValuePercentage", "smallValuePercentage");
        properties.put("chartAbsolute", "chartAbsolute");
        properties.put("barSeries", "barSeries");
        properties.put("lineSeries", "lineSeries");
        properties.put("areaSeries", "areaSeries");
        properties.put("absoluteWarning", "absoluteWarning");
        properties.put("autoAxesPlacement", "autoAxesPlacement");
        properties.put("y1FormatMask", "y1FormatMask");
        properties.put("y2FormatMask", "y2FormatMask");
        properties.put("dataValueLocation", "dataValueLocation");
        properties.put("rowHeaderColumn", "rowHeaderColumn");
        properties.put("o1AxisTitle", "o1AxisTitle");
        properties.put("o2AxisTitle", "o2AxisTitle");
        properties.put("y1AxisTitle", "y1AxisTitle");
        properties.put("y2AxisTitle", "y2AxisTitle");
        properties.put("x1AxisTitle", "x1AxisTitle");
        properties.put("seriesColorList", "seriesColorList");
        properties.put("dataTextDisplay", "dataTextDisplay");
        properties.put("useSeriesShapes", "useSeriesShapes");
        properties.put("lineWidth", "lineWidth");
        properties.put("maxChartItems", "maxChartItems");
        properties.put("backgroundFill", "backgroundFill");
        properties.put("chartFill", "chartFill");
        properties.put("seriesFill", "seriesFill");
        properties.put("legendPosition", "legendPosition");
        properties.put("gridLinesVisible", "gridLinesVisible");
        properties.put("riserWidth", "riserWidth");
        properties.put("x1ScaleMax", "x1ScaleMax");
        properties.put("y1ScaleMax", "y1ScaleMax");
        properties.put("y2ScaleMax", "y2ScaleMax");
        properties.put("x1ScaleMaxAuto", "x1ScaleMaxAuto");
        properties.put("y1ScaleMaxAuto", "y1ScaleMaxAuto");
        properties.put("y2ScaleMaxAuto", "y2ScaleMaxAuto");
        properties.put("x1ScaleMin", "x1ScaleMin");
        properties.put("y1ScaleMin", "y1ScaleMin");
        properties.put("y2ScaleMin", "y2ScaleMin");
        properties.put("x1ScaleMinAuto", "x1ScaleMinAuto");
        properties.put("y1ScaleMinAuto", "y1ScaleMinAuto");
        properties.put("y2ScaleMinAuto", "y2ScaleMinAuto");
        properties.put("quadrantLineCountX", "quadrantLineCountX");
        properties.put("quadrantLineCountY", "quadrantLineCountY");
        properties.put("quadrantLineDisplay", "quadrantLineDisplay");
        properties.put("x1LogScale", "x1LogScale");
        properties.put("y1LogScale", "y1LogScale");
        properties.put("y2LogScale", "y2LogScale");
        properties.put("markerSizeDefault", "markerSizeDefault");
        properties.put("markerShape", "markerShape");
        properties.put("gridLineColor", "gridLineColor");
        properties.put("showSeriesBorder", "showSeriesBorder");
        properties.put("trendLines", "trendLines");
        properties.put("chartCurrentDimensions", "chartCurrentDimensions");
        properties.put("comboLineDepth", "comboLineDepth");
        properties.put("formatProperties", "formatProperties");
        properties.put("histogramOptions", "histogramOptions");
        properties.put("aggregateIdenticalInstances", "aggregateIdenticalInstances");
        properties.put("logScaleBubbles", "logScaleBubbles");
        properties.put("x1FormatMask", "x1FormatMask");      
        properties.put("contributionParameters", "contributionParameters");      
    }

    /**
     * Maps each registered ChartPageFilter to the PageListener that wraps it, so
     * removeChartPageFilter can find the wrapper that was actually registered.
     */
    private HashMap pageListeners = new HashMap();

    /**
     * Returns a ChartBloxModel.
     *
     * @return ChartBloxModel
     * @exception ServerBloxException Thrown when an error occurs.
     */
    public ChartBloxModel getChartBloxModel()
    throws ServerBloxException {
        try {
            // Any exception thrown while fetching the model is wrapped in a ServerBloxException. A
            // model of another type is not an exception, so it falls through to the -10231 error
            // below.
            if (getBloxModel() instanceof ChartBloxModel) {
                return (ChartBloxModel) getBloxModel();
            }
        } catch (Exception e) {
            throw new ServerBloxException(e);
        }
        // Reached only when the model exists but is not a ChartBloxModel.
        throw new ServerBloxException(-10231); // bloxname cannot be cast to bloxtype....
    }

    /**
     * Sets a Blox property.
     *
     * @param propName java.lang.String
     * @param propValue java.lang.String
     * @exception InvalidBloxPropertyNameException
     * @exception InvalidBloxPropertyValueException
     * @exception ServerBloxException
     */
    public void setProperty(String propName, String propValue)
    throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException {
    	// The public setter uses the non-initial path. For series fill names this calls the peer's
    	// setProperty.
    	setProperty(propName, propValue, false);
    }

    /**
     * setInitialProperty
     *
     * @param propName java.lang.String
     * @param propValue java.lang.String
     * @exception InvalidBloxPropertyNameException
     * @exception InvalidBloxPropertyValueException
     * @exception ServerBloxException
     */
    public void setInitialProperty(String propName, String propValue)
    throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException {
    	// The initial path. For series fill names this calls the peer's setInitialProperty; other
    	// names go to the superclass's setInitialProperty.
    	setProperty(propName, propValue, true);
    }
    
    /**
     * setProperty
     *
     * @param propName java.lang.String
     * @param propValue java.lang.String
     * @param initial boolean
     * @exception InvalidBloxPropertyNameException
     * @exception InvalidBloxPropertyValueException
     * @exception ServerBloxException
     */
    protected void setProperty(String propName, String propValue, boolean initial)
    throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException {
        // A null or empty property name is rejected with -10209 before any routing. The prefix
        // test below would otherwise throw a NullPointerException on a null name.
        if (propName == null || propName.length() == 0) {
            throw SSExceptionHelper.createInvalidBloxPropertyNameException(-10209, getErrorTopic(),
            		new Object[]{getBloxClassName(), propName}, null);
        }

        // Series fill names carry a series number (for example "seriesFill0" or "seriesFill3"), so
        // a prefix test is used here rather than a lookup in the properties map, which holds only
        // the bare "seriesFill" key. These names never reach the superclass setters; they go
        // straight to the chart peer.
        if (propName.startsWith("seriesFill")) {
            try {
            	if (initial)
            		// In initial mode, set the value on the peer directly.
	                getPeer().setInitialProperty(propName, propValue);
            	else
	                getPeer().setProperty(propName, propValue);
            } catch (InvalidPropertyException ipe) {
                // An InvalidPropertyException from the peer means the value was rejected, so it
                // becomes an InvalidBloxPropertyValueException (-10210) that names the value and
                // the property. Any other failure falls through to the generic server error below.
                throw SSExceptionHelper.createInvalidBloxPropertyValueException(-10210, getErrorTopic(),
                		new Object[]{propValue, propName}, ipe);
            } catch (Exception e) {
                // Every other peer failure is reported as -10202, with the Blox name, the value
                // and the property name as arguments, and the original exception kept as the
                // cause.
                throw SSExceptionHelper.createServerBloxException(-10202, getErrorTopic(),
                		new Object[]{getInternalBloxName(), propValue, propName}, e);
            }
        } else {
        	// Everything other than series fill goes to the superclass. The initial flag picks
        	// setInitialProperty or setProperty, the same way as the peer branch above.
        	if (initial) 
        		super.setInitialProperty(propName, propValue);
        	else
        		super.setProperty(propName, propValue);
        }
    }

    /**
     * Writes the chart image to a file.
     *
     * @param filename java.lang.String The name of the file that should be saved.
     * @param width int The width of the image.
     * @param height int The height of the image.
     * @return boolean Returns true if the file was successfully created.
     * @exception ServerBloxException Thrown when an error occurs.
     */
    public boolean writeChartToFile(String filename, int width, int height)
    throws ServerBloxException {
        try {
            // Any exception from the peer is wrapped as a -10202 ServerBloxException carrying the
            // Blox name. A false return from the peer is passed back unchanged.
            return getPeer().writeChartToFile(filename, width, height);
        } catch (Exception e) {
            throw SSExceptionHelper.createServerBloxException(-10202, getErrorTopic(),
            		new Object[]{getInternalBloxName()}, e);
        }
    }

    /**
     * Writes the chart image to a file.
     *
     * @param filename java.lang.String The name of the file that should be saved.
     * @param width int The width of the image.
     * @param height int The height of the image.
     * @param type java.lang.String The image type.
     * @return boolean Returns true if the file was successfully created.
     * @exception ServerBloxException Thrown when an error occurs.
     */
    public boolean writeChartToFile(String filename, int width, int height, String type)
    throws ServerBloxException {
        try {
            // Same wrapping as the three-argument form, with the image type passed through to the
            // peer.
            return getPeer().writeChartToFile(filename, width, height, type);
        } catch (Exception e) {
            throw SSExceptionHelper.createServerBloxException(-10202, getErrorTopic(),
            		new Object[]{getInternalBloxName()}, e);
        }
    }

    /**
     * Writes the chart image to a file.
     *
     * @param filename java.lang.String The name of the file that should be saved.
     * @param width int The width of the image.
     * @param height int The height of the image.
     * @param type java.lang.String The image type.
     * @param chartServer java.lang.String
     * @return boolean Returns true if the file was successfully created.
     * @exception ServerBloxException Thrown when an error occurs.
     */
    public boolean writeChartToFile(String filename, int width, int height, String type, String chartServer)
    throws ServerBloxException {
        try {
            // Same wrapping, with the image type and chart server passed through to the peer.
            return getPeer().writeChartToFile(filename, width, height, type, chartServer);
        } catch (Exception e) {
            throw SSExceptionHelper.createServerBloxException(-10202, getErrorTopic(),
            		new Object[]{getInternalBloxName()}, e);
        }
    }

    
    
    // Property retrieval methods.

    public boolean isMenubarVisible()
    throws ServerBloxException {
        // menubarVisible is not added in this class's static block, so it has to come from the
        // inherited maps.
        return getBooleanProperty("menubarVisible");
    }

    /**
     * Returns the chartType.
     * @return String
     */
    public String getChartType()
    throws ServerBloxException {
        // getStringProperty already returns text, so the cast has no effect here.
        return getStringProperty("chartType");
    }

    /**
     * Returns the title.
     * @return String
     */
    public String getTitle()
    throws ServerBloxException {
        return getStringProperty("title");
    }

    /**
     * Returns the footnote.
     * @return String
     */
    public String getFootnote()
    throws ServerBloxException {
        return getStringProperty("footnote");
    }


    /**
     * Returns the dwellLabelsEnabled.
     * @return boolean
     */
    public boolean isDwellLabelsEnabled()
    throws ServerBloxException {
        return getBooleanProperty("dwellLabelsEnabled");
    }

    /**
     * Returns the rowsOnXAxis.
     * @return boolean
     */
    public boolean isRowsOnXAxis()
    throws ServerBloxException {
        return getBooleanProperty("rowsOnXAxis");
    }

    /**
     * Returns the legendPosition.
     * @return String
     */
    public String getLegendPosition()
    throws ServerBloxException {
        return getStringProperty("legendPosition");
    }

    /**
     * Returns the titleStyle.
     * @return String
     */
    public String getTitleStyle()
    throws ServerBloxException {
        return getStringProperty("titleStyle");
    }

    /**
     * Returns the legendStyle.
     * @return String
     */
    public String getLegendStyle()
    throws ServerBloxException {
        return getStringProperty("legendStyle");
    }

    /**
     * Returns the footnoteStyle.
     * @return String
     */
    public String getFootnoteStyle()
    throws ServerBloxException {
        return getStringProperty("footnoteStyle");
    }

    /**
     * Returns the labelStyle.
     * @return String
     */
    public String getLabelStyle()
    throws ServerBloxException {
        return getStringProperty("labelStyle");
    }

    /**
     * Returns the axisTitleStyle.
     * @return String
     */
    public String getAxisTitleStyle()
    throws ServerBloxException {
        return getStringProperty("axisTitleStyle");
    }

    /**
     * Returns the depthRadius.
     * @return int
     */
    public int getDepthRadius()
    throws ServerBloxException {
        return getIntProperty("depthRadius");
    }

    /**
     * Returns the pieFeelerTextDisplay.
     * @return int
     */
    public int getPieFeelerTextDisplay()
    throws ServerBloxException {
        return getIntProperty("pieFeelerTextDisplay");
    }

    /**
     * Returns the totalsFilter.
     * @return int
     */
    public int getTotalsFilter()
    throws ServerBloxException {
        return getIntProperty("totalsFilter");
    }

    /**
     * Returns the rowLevel.
     * @return int[]
     */
    public int[] getRowLevel()
    throws ServerBloxException {
        // The peer stores levels as Integer objects, and this unboxes them into a new int array.
        // If the property is absent the result is null, not an empty array.
        Integer[] tempArray = (Integer[]) getChartProperties().get("rowLevel");
        int[] array = null;
        if (tempArray != null) {
            array = new int[tempArray.length];
            for (int i = 0; i < tempArray.length; i++) {
                array[i] = tempArray[i].intValue();
            }
        }
        return array;
    }

    /**
     * Returns the rowLevel for a specific row.
     * @return int
     */
    public int getRowLevel(int index)
    throws ServerBloxException {
        // Builds the whole array on every call. With no levels set this throws a
        // NullPointerException, and an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return getRowLevel()[index];
    }

    /**
     * Returns the columnLevel.
     * @return int[]
     */
    public int[] getColumnLevel()
    throws ServerBloxException {
        // Same conversion as getRowLevel: boxed Integer values become a new int array, and an
        // absent property gives null.
        Integer[] tempArray = (Integer[]) getChartProperties().get("columnLevel");
        int[] array = null;
        if (tempArray != null) {
            array = new int[tempArray.length];
            for (int i = 0; i < tempArray.length; i++) {
                array[i] = tempArray[i].intValue();
            }
        }
        return array;
    }

    /**
     * Returns the columnLevel for a specific column.
     * @return int
     */
    public int getColumnLevel(int index)
    throws ServerBloxException {
        // Same failure modes as getRowLevel(int): null levels or an out-of-range index throw.
        return getColumnLevel()[index];
    }


    /**
     * Returns the rowSelections.
     * @return String
     */
    public String getRowSelections()
    throws ServerBloxException {
        return getStringProperty("rowSelections");
    }

    /**
     * Returns the columnSelections.
     * @return String
     */
    public String getColumnSelections()
    throws ServerBloxException {
        return getStringProperty("columnSelections");
    }


    /**
     * Returns the XAxis.
     * @return String
     */
    public String getXAxis()
    throws ServerBloxException {
        return getStringProperty("XAxis");
    }

    /**
     * Returns the y1Axis.
     * @return String
     */
    public String getY1Axis()
    throws ServerBloxException {
        return getStringProperty("y1Axis");
    }

    /**
     * Returns the y2Axis.
     * @return String
     */
    public String getY2Axis()
    throws ServerBloxException {
        return getStringProperty("y2Axis");
    }

    /**
     * Returns the legend.
     * @return String
     */
    public String getLegend()
    throws ServerBloxException {
        return getStringProperty("legend");
    }

    /**
     * Returns the filter.
     * @return String
     */
    public String getFilter()
    throws ServerBloxException {
        return getStringProperty("filter");
    }




    /**
     * Returns the XAxisTextRotation.
     * @return int
     */
    public int getXAxisTextRotation()
    throws ServerBloxException {
        return getIntProperty("XAxisTextRotation");
    }

    /**
     * Returns the mustIncludeZero.
     * @return boolean
     */
    public boolean isMustIncludeZero()
    throws ServerBloxException {
        return getBooleanProperty("mustIncludeZero");
    }

    /**
     * Returns the groupSmallValues.
     * @return boolean
     */
    public boolean isGroupSmallValues()
    throws ServerBloxException {
        return getBooleanProperty("groupSmallValues");
    }

    /**
     * Returns the smallValuePercentage.
     * @return double
     */
    public double getSmallValuePercentage()
    throws ServerBloxException {
        return getDoubleProperty("smallValuePercentage");
    }

    /**
     * Returns the chartAbsolute.
     * @return boolean
     */
    public boolean isChartAbsolute()
    throws ServerBloxException {
        return getBooleanProperty("chartAbsolute");
    }


    /**
     * Returns the name of the measures which are to be charted as separate bars.
     * @return String
     */
    public String getBarSeries()
    throws ServerBloxException {
        // Uses getProperty with a cast rather than getStringProperty, like the other series
        // getters.
        return getProperty("barSeries");
    }


    /**
     * Returns the name of the measures which are to be charted as separate lines.
     * @return String
     */
    public String getLineSeries()
    throws ServerBloxException {
        return getProperty("lineSeries");
    }


    /**
     * Returns the name of the measures which are to be charted as separate areas.
     * @return String
     */
    public String getAreaSeries()
    throws ServerBloxException {
        return getProperty("areaSeries");
    }


    /**
     * Returns the absoluteWarning.
     * @return String
     */
    public String getAbsoluteWarning()
    throws ServerBloxException {
        return getStringProperty("absoluteWarning");
    }

    /**
     * Returns the autoAxesPlacement.
     * @return boolean
     */
    public boolean isAutoAxesPlacement()
    throws ServerBloxException {
        return getBooleanProperty("autoAxesPlacement");
    }

    /**
     * Returns the x1FormatMask.
     * @return String
     */
    public String getX1FormatMask()
    throws ServerBloxException {
        return getStringProperty("x1FormatMask");
    }
    
    
    /**
     * Returns the y1FormatMask.
     * @return String
     */
    public String getY1FormatMask()
    throws ServerBloxException {
        return getStringProperty("y1FormatMask");
    }
    
    /**
     * Returns the y2FormatMask.
     * @return String
     */
    public String getY2FormatMask()
    throws ServerBloxException {
        return getStringProperty("y2FormatMask");
    }
    
    /**
     * Returns the dataValueLocation.
     * @return String
     */
    public String getDataValueLocation()
    throws ServerBloxException {
        return getStringProperty("dataValueLocation");
    }

    /**
     * Returns the rowHeaderColumn.
     * @return String
     */
    public String getRowHeaderColumn()
    throws ServerBloxException {
        return getStringProperty("rowHeaderColumn");
    }

    /**
     * @return String
     */
    public String getO1AxisTitle()
    throws ServerBloxException {
        return getStringProperty("o1AxisTitle");
    }

    /**
     * @return String
     */
    public String getO2AxisTitle()
    throws ServerBloxException {
        return getStringProperty("o2AxisTitle");
    }

    /**
     * @return String
     */
    public String getY1AxisTitle()
    throws ServerBloxException {
        return getStringProperty("y1AxisTitle");
    }

    /**
     * @return String
     */
    public String getY2AxisTitle()
    throws ServerBloxException {
        return getStringProperty("y2AxisTitle");
    }

    /**
     * @return String
     */
    public String getX1AxisTitle()
    throws ServerBloxException {
        return getStringProperty("x1AxisTitle");
    }

    /**
     * @return String[]
     */
    public String[] getSeriesColorList()
    throws ServerBloxException {

        // Comes straight from the resolved properties rather than the string getter, so the result
        // is already split into one entry per colour.
        return getChartProperties().getSeriesColorList();
    }
    /**
     * @return java.lang.String
     * @param index int
     */
    public String getTrendLine(int index) throws
    ServerBloxException {
        // Fetches all trend lines and returns the one at index. An out-of-range index throws.
        String lines[] = getTrendLines();
        return lines[index];
    }

    /**
     * @return java.lang.String[]
     */
    public String[] getTrendLines() throws
    ServerBloxException {
        return getChartProperties().getTrendLines();
    }
    
    /**
     * @param trendLines the array of trendlines to set
     */
    public void setTrendLines(String trendLines[]) throws
    ServerBloxException {
        // Writes to the resolved property set directly, not through setPropertyInternal.
        getChartProperties().setTrendLines(trendLines);
    }
    
    
    /**
     * @return String
     * @param index int
     */
    public String getSeriesColorList(int index)
    throws ServerBloxException {
        // Fetches the full list each time. An index outside the list throws
        // ArrayIndexOutOfBoundsException.
        return getSeriesColorList()[index];
    }

    /**
     * @return boolean
     */
    public boolean isDataTextDisplay()
    throws ServerBloxException {
        return getBooleanProperty("dataTextDisplay");
    }

    /**
     * @return boolean
     */
    public boolean isGridLinesVisible() throws ServerBloxException {
        return getBooleanProperty("gridLinesVisible");
    }

    /**
     * @return boolean
     */
    public boolean isUseSeriesShapes() throws ServerBloxException {
        return getBooleanProperty("useSeriesShapes");
    }

    /**
     * @return int
     */
    public int getLineWidth() throws ServerBloxException {
        return getIntProperty("lineWidth");
    }

    /**
     * @return int
     */
    public int getMaxChartItems() throws ServerBloxException {
        return getIntProperty("maxChartItems");
    }

    /**
     * @return String
     */
    public String getBackgroundFill() throws ServerBloxException {
        return getStringProperty("backgroundFill");
    }

    /**
     * @return String
     */
    public String getChartFill() throws ServerBloxException {
        return getStringProperty("chartFill");
    }

    /**
     * @return String
     */
    public String getSeriesFill(int index)
    throws ServerBloxException {
        // The series number is appended to the base name. For example, index 3 reads
        // "seriesFill3".
        StringBuffer buf = new StringBuffer("seriesFill");
        buf.append(index);
        return getStringProperty(buf.toString());
    }

    /**
     * @return String[]
     */
    public String[] getSeriesFillArray()
    throws ServerBloxException {
        // Read from the resolved property set as an array, not by looking up numbered names one by
        // one.
        return getChartProperties().getSeriesFillArray();
    }

    /**
     * @return int
     */
    public int getRiserWidth() throws ServerBloxException {
        return getIntProperty("riserWidth");
    }

    /**
     * @return double
     */
    public double getX1ScaleMax() throws ServerBloxException {
        return getDoubleProperty("x1ScaleMax");
    }

    /**
     * @return double
     */
    public double getY1ScaleMax() throws ServerBloxException {
        return getDoubleProperty("y1ScaleMax");
    }

    /**
     * @return double
     */
    public double getY2ScaleMax() throws ServerBloxException {
        return getDoubleProperty("y2ScaleMax");
    }

    /**
     * @return boolean
     */
    public boolean isX1ScaleMaxAuto() throws ServerBloxException {
        return getBooleanProperty("x1ScaleMaxAuto");
    }

    /**
     * @return boolean
     */
    public boolean isY1ScaleMaxAuto() throws ServerBloxException {
        return getBooleanProperty("y1ScaleMaxAuto");
    }

    /**
     * @return boolean
     */
    public boolean isY2ScaleMaxAuto() throws ServerBloxException {
        return getBooleanProperty("y2ScaleMaxAuto");
    }

    /**
     * @return double
     */
    public double getX1ScaleMin() throws ServerBloxException {
        return getDoubleProperty("x1ScaleMin");
    }

    /**
     * @return double
     */
    public double getY1ScaleMin() throws ServerBloxException {
        return getDoubleProperty("y1ScaleMin");
    }

    /**
     * @return double
     */
    public double getY2ScaleMin() throws ServerBloxException {
        return getDoubleProperty("y2ScaleMin");
    }

    /**
     * @return boolean
     */
    public boolean isX1ScaleMinAuto() throws ServerBloxException {
        return getBooleanProperty("x1ScaleMinAuto");
    }

    /**
     * @return boolean
     */
    public boolean isY1ScaleMinAuto() throws ServerBloxException {
        return getBooleanProperty("y1ScaleMinAuto");
    }

    /**
     * @return boolean
     */
    public boolean isY2ScaleMinAuto() throws ServerBloxException {
        return getBooleanProperty("y2ScaleMinAuto");
    }

    /**
     * @return int
     */
    public int getQuadrantLineCountX() throws ServerBloxException {
        return getIntProperty("quadrantLineCountX");
    }

    /**
     * @return int
     */
    public int getQuadrantLineCountY() throws ServerBloxException {
        return getIntProperty("quadrantLineCountY");
    }

    /**
     * @return boolean
     */
    public boolean isQuadrantLineDisplay() throws ServerBloxException {
        return getBooleanProperty("quadrantLineDisplay");
    }

    /**
     * @return boolean
     */
    public boolean isX1LogScale() throws ServerBloxException {
        return getBooleanProperty("x1LogScale");
    }

    /**
     * @return boolean
     */
    public boolean isY1LogScale() throws ServerBloxException {
        return getBooleanProperty("y1LogScale");
    }

    /**
     * @return boolean
     */
    public boolean isY2LogScale() throws ServerBloxException {
        return getBooleanProperty("y2LogScale");
    }

    /**
     * @return int
     */
    public int getMarkerSizeDefault() throws ServerBloxException {
        return getIntProperty("markerSizeDefault");
    }

    /**
     * @return int
     * @param index int
     */
    public int getMarkerShape(int index) throws ServerBloxException {
        // -1 is returned when no shapes are set or the index is at or past the end. A negative
        // index is not guarded and throws.
        int retVal = -1;
        Integer[] array = (Integer[]) getChartProperties().get("markerShape");
        if (array != null && index < array.length) {
            retVal = array[index].intValue();
        }
        return retVal;
    }

    /**
     * @return int[]
     */
    public int[] getMarkerShape() throws ServerBloxException {
        // Unboxes the stored shapes into a new array. If the property is absent the result is
        // null.
        Integer[] tempArray = (Integer[]) getChartProperties().get("markerShape");
        int[] array = null;
        if (tempArray != null) {
            array = new int[tempArray.length];
            for (int i = 0; i < tempArray.length; i++) {
                array[i] = tempArray[i].intValue();
            }
        }
        return array;
    }

    /**
     * @return Color
     */
    public Color getGridLineColor() throws ServerBloxException {
        // Color(int) reads the low 24 bits as RGB and forces full opacity. For example, 0xFF0000
        // gives opaque red.
        Color color = new Color(getIntProperty("gridLineColor"));
        return color;
    }

    /**
     * @return String
     */
    public String getGridLineColorAsString() throws ServerBloxException {
        // Returns the raw stored text, without the conversion to a Color.
        return getStringProperty("gridLineColor");
    }

    /**
     * @return boolean
     */
    public boolean isShowSeriesBorder() throws ServerBloxException {
        return getBooleanProperty("showSeriesBorder");
    }

    /**
     * @return java.lang.String[]
     */
    public String[] getChartCurrentDimensions() throws ServerBloxException {
        // The stored value is a single comma-separated string, split here into one element per
        // dimension.
        return BloxUtils.commaSeparatedStringToArray(getStringProperty("chartCurrentDimensions"));
    }

    /**
     * @return int
     */
    public int getComboLineDepth() throws ServerBloxException {
        return getIntProperty("comboLineDepth");
    }

    /**
     * @return java.lang.String
     */
    public String getFormatProperties() throws ServerBloxException {
        return getStringProperty("formatProperties");
    }

    /** 
     * @return boolean
     */
    public boolean isAggregateIdenticalInstances() throws ServerBloxException {
        return getBooleanProperty("aggregateIdenticalInstances");
    }
    
    /**
	 * setLogScaleBubbles
	 *
	 * @param logScaleBubbles boolean
	 * @exception InvalidBloxPropertyValueException
	 * @exception ServerBloxException
	 */
	public void setLogScaleBubbles(boolean logScaleBubbles) throws InvalidBloxPropertyValueException, ServerBloxException{
	    // The boolean is stored as the text "true" or "false", which is read back by
	    // getBooleanProperty.
	    setPropertyInternal("logScaleBubbles",String.valueOf(logScaleBubbles));
	}
    
    /**
     * isLogScaleBubbles
     *
     * @return boolean
     * @exception InvalidBloxPropertyValueException
     * @exception ServerBloxException
     */
    public boolean isLogScaleBubbles() throws InvalidBloxPropertyValueException, ServerBloxException{
        return getBooleanProperty("logScaleBubbles");
    }


    /**
     * Sets a Blox property.
     *
     * @param value boolean
     */
    public void setMenubarVisible(boolean value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("menubarVisible", String.valueOf(value));
    }
    


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setChartType(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("chartType", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setTitle(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("title", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setFootnote(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("footnote", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value boolean
     */
    public void setDwellLabelsEnabled(boolean value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("dwellLabelsEnabled", String.valueOf(value));
    }


    /**
     * Sets a Blox property.
     *
     * @param value boolean
     */
    public void setRowsOnXAxis(boolean value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("rowsOnXAxis", String.valueOf(value));
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setLegendPosition(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("legendPosition", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setTitleStyle(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("titleStyle", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setLegendStyle(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("legendStyle", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setFootnoteStyle(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("footnoteStyle", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setLabelStyle(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("labelStyle", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setAxisTitleStyle(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("axisTitleStyle", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value int
     */
    public void setDepthRadius(int value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("depthRadius", String.valueOf(value));
    }


    /**
     * Sets a Blox property.
     *
     * @param value int
     */
    public void setPieFeelerTextDisplay(int value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("pieFeelerTextDisplay", String.valueOf(value));
    }


    /**
     * Sets a Blox property.
     *
     * @param value int
     */
    public void setTotalsFilter(int value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("totalsFilter", String.valueOf(value));
    }

    /**
     * Sets a Blox property.
     *
     * @param value int[]
     */
    public void setRowLevel(int[] value)
    throws InvalidBloxPropertyValueException,
    ServerBloxException {
        // The int array is turned into a single string value before it is stored.
        setPropertyInternal("rowLevel", BloxUtils.buildString(value));
    }

    /**
     * Sets a Blox property.
     *
     * @param index int index
     * @param value int value
     */
    public void setRowLevel(int index, int value)
    throws InvalidBloxPropertyValueException,
    ServerBloxException {
    	// Reads the current level array, replaces the value at index, and writes the result back
    	// as one string. The other entries are kept as they were read.
    	String newvalue = toString(getRowLevel(), index, value);
        setPropertyInternal("rowLevel", newvalue);
    }

    /**
     * Sets a Blox property.
     *
     * @param value int[]
     */
    public void setColumnLevel(int[] value)
    throws InvalidBloxPropertyValueException,
    ServerBloxException {
        setPropertyInternal("columnLevel", BloxUtils.buildString(value));
    }

    /**
     * Sets a Blox property.
     *
     * @param index int index
     * @param value int value
     */
    public void setColumnLevel(int index, int value)
    throws InvalidBloxPropertyValueException,ServerBloxException {
    	// Same read, replace and write-back as setRowLevel(int, int), applied to column levels.
    	String newvalue = toString(getColumnLevel(), index, value);
        setPropertyInternal("columnLevel", newvalue);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setRowSelections(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("rowSelections", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setColumnSelections(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("columnSelections", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setXAxis(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("XAxis", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String[]
     */
    public void setXAxis(String[] value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        // An array is joined into one string with the second argument false, the same as the other
        // axis setters.
        setPropertyInternal("XAxis", buildString(value, false, null));
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setY1Axis(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("y1Axis", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String[]
     */
    public void setY1Axis(String[] value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("y1Axis", buildString(value, false, null));
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setY2Axis(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("y2Axis", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String[]
     */
    public void setY2Axis(String[] value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("y2Axis", buildString(value, false, null));
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setLegend(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("legend", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String[]
     */
    public void setLegend(String[] value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("legend", buildString(value, false, null));
    }

    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setFilter(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("filter", value);
    }

    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String[]
     */
    public void setFilter(String[] value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("filter", buildString(value, false, null));
    }


    /**
     * Sets a Blox property.
     *
     * @param value int
     */
    public void setXAxisTextRotation(int value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("XAxisTextRotation", String.valueOf(value));
    }


    /**
     * Sets a Blox property.
     *
     * @param value boolean
     */
    public void setMustIncludeZero(boolean value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("mustIncludeZero", String.valueOf(value));
    }


    /**
     * Sets a Blox property.
     *
     * @param value boolean
     */
    public void setGroupSmallValues(boolean value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("groupSmallValues", String.valueOf(value));
    }


    /**
     * Sets a Blox property.
     *
     * @param value double
     */
    public void setSmallValuePercentage(double value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        // The double is stored in String.valueOf form. For example, 5.0 is stored as "5.0".
        setPropertyInternal("smallValuePercentage", String.valueOf(value));
    }


    /**
     * Sets a Blox property.
     *
     * @param value boolean
     */
    public void setChartAbsolute(boolean value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("chartAbsolute", String.valueOf(value));
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setBarSeries(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("barSeries", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String[]
     */
    public void setBarSeries(String[] value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        // The series setters pass true as the second argument to buildString, whereas the axis,
        // legend, filter and colour setters pass false.
        setPropertyInternal("barSeries", buildString(value, true, null));
    }

    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setLineSeries(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("lineSeries", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String[]
     */
    public void setLineSeries(String[] value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("lineSeries", buildString(value, true, null));
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setAreaSeries(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("areaSeries", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String[]
     */
    public void setAreaSeries(String[] value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("areaSeries", buildString(value, true, null));
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setAbsoluteWarning(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("absoluteWarning", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value boolean
     */
    public void setAutoAxesPlacement(boolean value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("autoAxesPlacement", String.valueOf(value));
    }
    
    /**
     * Sets a Blox property.
     *
     * @param value A String representing the format mask for x axis values.
     */
	public void setX1FormatMask(String value)
	throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("x1FormatMask", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value A String representing the format mask for y1 axis values.
     */
    public void setY1FormatMask(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("y1FormatMask", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value A String representing the format mask for y2 axis values.
     */
    public void setY2FormatMask(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("y2FormatMask", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setDataValueLocation(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("dataValueLocation", value);
    }


    /**
     * Sets a Blox property.
     *
     * @param value java.lang.String
     */
    public void setRowHeaderColumn(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("rowHeaderColumn", value);
    }

    /** 
     * Sets the title for the o1 axis.
     */
    public void setO1AxisTitle(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("o1AxisTitle", value);
    }

    /** 
     * Sets the title for the o2 axis.
     */
    public void setO2AxisTitle(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("o2AxisTitle", value);
    }

    /** 
     * Sets the title for the y1 axis.
     */
    public void setY1AxisTitle(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("y1AxisTitle", value);
    }

    /** 
     * Sets the title for the y2 axis.
     */
    public void setY2AxisTitle(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("y2AxisTitle", value);
    }

    /** 
     * Sets the title for the x1 axis.
     */
    public void setX1AxisTitle(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("x1AxisTitle", value);
    }

    /** 
     * Sets the series color list.
     */
    public void setSeriesColorList(String[] value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("seriesColorList", buildString(value, false, null));
    }

    /**
     * Sets the series color list at a given index.
     */
    public void setSeriesColorList(int index, String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
    	// Rebuilds the whole colour list from the current one with the entry at index replaced,
    	// then stores it as one property value.
    	String newvalue = toString(getSeriesColorList(), index, value, false, null);
        setPropertyInternal("seriesColorList", newvalue);
    }

    /** 
     * Enables/disables the data text display.
     */
    public void setDataTextDisplay(boolean dataTextDisplay)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("dataTextDisplay", String.valueOf(dataTextDisplay));
    }
    /** 
     * Enables/disables grid lines for the chart.
     */
    public void setGridLinesVisible(boolean gridLinesVisible)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("gridLinesVisible", String.valueOf(gridLinesVisible));
    }
    
    
    /** 
     * Whether series are rendered with different shapes.
     */
    public void setUseSeriesShapes(boolean useSeriesShapes)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("useSeriesShapes", String.valueOf(useSeriesShapes));
    }
    
    /** 
     * Line width for line shape series.
     */
    public void setLineWidth(int lineWidth)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("lineWidth", String.valueOf(lineWidth));
    }

    
    
    /**
     * setMaxChartItems
     *
     * @param value int
     */
    public void setMaxChartItems(int value) throws Exception {
       // Unlike the other setters, this one declares a plain Exception, so callers must handle or
       // rethrow Exception.
       setPropertyInternal("maxChartItems", String.valueOf(value));
    }

    /** 
     * Sets the background fill.
     */
    public void setBackgroundFill(String backgroundFill)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("backgroundFill", backgroundFill);
    }
    /** 
     * Sets the chart fill.
     */
    public void setChartFill(String chartFill)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("chartFill", chartFill);
    }
    
    /**
     * Sets the series fill.
     */
    public void setSeriesFill(int seriesNum,String seriesFill)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        // Builds the numbered name, such as "seriesFill2", that setProperty routes directly to the
        // peer.
        StringBuffer buf = new StringBuffer("seriesFill");
        buf.append(seriesNum);
        setPropertyInternal(buf.toString(), seriesFill);
    }

    /**
     * Sets the series fill while setting up the chart.
     */
    public void setInitialSeriesFill(int seriesNum, String seriesFill)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        // Same numbered name, but sent through the initial-property path used while the chart is
        // being set up.
        StringBuffer buf = new StringBuffer("seriesFill");
        buf.append(seriesNum);
        setInitialPropertyInternal(buf.toString(), seriesFill);
    }

    
    /** 
     * Sets the riser width.
     */
    public void setRiserWidth(int riserWidth)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("riserWidth", String.valueOf(riserWidth));
    }
    
    /** 
     * Sets the x1 max scale.
     */
    public void setX1ScaleMax(double value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("x1ScaleMax", String.valueOf(value));
    }
    /** 
     * Sets the y1 max scale.
     */
    public void setY1ScaleMax(double value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("y1ScaleMax", String.valueOf(value));
    }
    /** 
     * Sets the y2 max scale.
     */
    public void setY2ScaleMax(double value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("y2ScaleMax", String.valueOf(value));
    }
    /** 
     * Sets whether the x1 max scale is set automatically.
     */
    public void setX1ScaleMaxAuto(boolean value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("x1ScaleMaxAuto", String.valueOf(value));
    }
    /** 
     * Sets whether the y1 max scale is set automatically.
     */
    public void setY1ScaleMaxAuto(boolean value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("y1ScaleMaxAuto", String.valueOf(value));
    }
    /** 
     * Sets whether the y2 max scale is set automatically.
     */
    public void setY2ScaleMaxAuto(boolean value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("y2ScaleMaxAuto", String.valueOf(value));
    }
    /** 
     * Sets the x1 min scale.
     */
    public void setX1ScaleMin(double value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("x1ScaleMin", String.valueOf(value));
    }
    /** 
     * Sets the y1 min scale.
     */
    public void setY1ScaleMin(double value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("y1ScaleMin", String.valueOf(value));
    }
    /** 
     * Sets the y2 min scale.
     */
    public void setY2ScaleMin(double value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("y2ScaleMin", String.valueOf(value));
    }
    /** 
     * Sets whether the x1 min scale is set automatically.
     */
    public void setX1ScaleMinAuto(boolean value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("x1ScaleMinAuto", String.valueOf(value));
    }
    /** 
     * Sets whether the y1 min scale is set automatically.
     */
    public void setY1ScaleMinAuto(boolean value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("y1ScaleMinAuto", String.valueOf(value));
    }
    /** 
     * Sets whether the y2 min scale is set automatically.
     */
    public void setY2ScaleMinAuto(boolean value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("y2ScaleMinAuto", String.valueOf(value));
    }
    
    /** 
     * Sets the number of quadrant lines on the x axis.
     */
    public void setQuadrantLineCountX(int quadrantLineCountX)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("quadrantLineCountX", String.valueOf(quadrantLineCountX));
    }

    /** 
     * Sets the number of quadrant lines on the y axis.
     */
    public void setQuadrantLineCountY(int quadrantLineCountY)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("quadrantLineCountY", String.valueOf(quadrantLineCountY));
    }

    /** 
     * Sets whether quadrant lines are displayed.
     */
    public void setQuadrantLineDisplay(boolean quadrantLineDisplay)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("quadrantLineDisplay", String.valueOf(quadrantLineDisplay));
    }

    /** 
     * Sets whether x1 axis is log scale.
     */
    public void setX1LogScale(boolean x1LogScale)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("x1LogScale", String.valueOf(x1LogScale));
    }
    /** 
     * Sets whether y1 axis is log scale.
     */
    public void setY1LogScale(boolean y1LogScale)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("y1LogScale", String.valueOf(y1LogScale));
    }
    /** 
     * Sets whether y2 axis is log scale.
     */
    public void setY2LogScale(boolean y2LogScale)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("y2LogScale", String.valueOf(y2LogScale));
    }

    /** 
     * Sets marker size.
     */
    public void setMarkerSizeDefault(int markerSizeDefault)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("markerSizeDefault", String.valueOf(markerSizeDefault));
    }

    /**
     * setMarkerShape
     *
     * @param shape int[]
     */
    public void setMarkerShape(int[] shape) throws InvalidBloxPropertyValueException,
    ServerBloxException {
        // The whole shape array is stored as one string, replacing any previous shapes.
        setPropertyInternal("markerShape", BloxUtils.buildString(shape));
    }

    /**
     * setMarkerShape
     *
     * @param seriesNum int
     * @param shapeNum int
     */
    public void setMarkerShape(int seriesNum, int shapeNum) throws InvalidBloxPropertyValueException,
    ServerBloxException {
        // Reads the current shapes, replaces the one for seriesNum, and stores the whole list
        // again.
        setPropertyInternal("markerShape",
        		toString(getMarkerShape(), seriesNum, shapeNum));
    }
    /** 
     * Sets the grid line color.
     */
    public void setGridLineColor(String gridLineColor) throws
    InvalidBloxPropertyValueException,
    ServerBloxException {
        // String.valueOf passes a non-null string through unchanged. A null argument is stored as
        // the text "null".
        setPropertyInternal("gridLineColor", String.valueOf(gridLineColor));
    }

    /** 
     * Sets the grid line color.
     */
    public void setGridLineColor(Color color) throws 
    InvalidBloxPropertyValueException, 
    ServerBloxException {
        // The Color is converted to its hex text form so it is stored in the same string format as
        // the String overload.
        setPropertyInternal("gridLineColor", ColorDecoder.decodeColorToHex(color));
    }

    /** 
     * Sets whether the series border is shown.
     */
    public void setShowSeriesBorder(boolean showSeriesBorder) throws 
    InvalidBloxPropertyValueException, 
    ServerBloxException {
        setPropertyInternal("showSeriesBorder", String.valueOf(showSeriesBorder));
    }
    
    
    
    /**
     * Returns the properties for this Blox class.
     *
     * @return HashMap
     */
    protected HashMap getBloxProperties() {
        // Every instance returns the same static map built when the class was loaded.
        return properties;
    }

    /**
     * Returns the fully qualified name of this Blox class.
     *
     * @return java.lang.String
     */
    protected String getBloxClassName() {
        // A fixed class name used in error messages such as the -10209 invalid name error.
        return "com.zalnenex.blox.ChartBlox";
    }


    /**
     * All peer access in this class goes through this cast. The abstract peer is expected to be a
     * ChartPeer.
     */
    protected ChartPeer getPeer()
    throws ServerBloxException {
        return (ChartPeer) getAbstractPeer();
    }

    /**
     * Returns true if this Blox contains a toolbar.
     *
     * @return boolean
     */
    protected boolean hasToolbar() {
        // Always true, which is why the toolbar properties are merged into the properties map.
        return true;
    }

    /**
     * Reads come from the peer's resolved property set, which is cast to ChartPropertySet for the
     * typed getters such as getSeriesColorList and getTrendLines.
     */
    protected ChartPropertySet getChartProperties()
    throws ServerBloxException {
        return (ChartPropertySet) getPeer().getResolvedProperties();
    }

    /** 
     * Sets the properties used to render the dial. 
     */
    public void setDialDescription(DialChartDescription desc) 
    throws Exception {
    	((ChartPeer) peer).setProperty("dialDescription", desc.toString());
    }
    
    /** 
     * Sets the parameters used to render the contribution chart 
     */
    public void setContributionParameters(ContributionParameters cp)
    throws Exception {
    	((ChartPeer) peer).setProperty("contributionParameters", cp.toString());
    }
	
    /** 
     * Sets the chart's current dimensions.
     */
    public void setChartCurrentDimensions(String value[])
    throws ServerBloxException {
        // Joins the dimension names into the comma-separated text that getChartCurrentDimensions
        // splits again.
        setPropertyInternal("chartCurrentDimensions", BloxUtils.buildString(value, true));
    }
    
    /** 
     * Sets the combo line depth.
     */
    public void setComboLineDepth(int value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("comboLineDepth", String.valueOf(value));
    }
    
    /** 
     * Sets the format properties.
     */
    public void setFormatProperties(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("formatProperties", value);
    }
    

    /** 
     * Whether the underlying data should be aggregated when identical instances are found.
     */
    public void setAggregateIdenticalInstances(boolean value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("aggregateIdenticalInstances", String.valueOf(value));
    }
    

    /** 
     * Sets the histogram options for the chart.
     */
    public void setHistogramOptions(String value)
    throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("histogramOptions", value);
    }
    
    /** 
     *  Returns the histogram options for the chart.
     */
    public String getHistogramOptions()
    throws InvalidBloxPropertyValueException, ServerBloxException {
        // Uses getProperty with a cast rather than getStringProperty, so a non-String stored value
        // would fail the cast.
        return getProperty("histogramOptions");
    }
    
   
    /**
     * Adds a new ChartPageFilter to the Blox that will get notified when
     * the user changes the page filters on the Chart.
     */
    public synchronized void addChartPageFilter(ChartPageFilter filter)
            throws ServerBloxException {
        // The filter cannot be registered directly, so it is wrapped in a PageListener. The
        // wrapper is stored under the filter's key before it is registered.
        PageListener listener = new PageListener(filter);
        this.pageListeners.put(filter, listener);
        addEventListener(listener);
    }

    /**
     * Removes a ChartPageFilter that is already registered against this instance.
     */
    public synchronized void removeChartPageFilter(ChartPageFilter filter)
            throws ServerBloxException {
        // A filter that was never added is silently ignored.
        if (this.pageListeners.containsKey(filter)) {
            removeEventListener((BloxListener) this.pageListeners.get(filter));
        }
    }

    /**
     * getListenerClasses
     *
     * @return java.lang.Class[]
     */
    public Class[] getListenerClasses() {
        // The array order is bookmark save, load, rename, delete, then chart page.
        return new Class[]{
                com.zalnenex.blox.event.BookmarkSaveListener.class,
                com.zalnenex.blox.event.BookmarkLoadListener.class,
                com.zalnenex.blox.event.BookmarkRenameListener.class,
                com.zalnenex.blox.event.BookmarkDeleteListener.class,
                ChartPageListener.class,};
    }


    /**
     * Adapts chart page events from the event package into the filter package's ChartPageEvent, so
     * a ChartPageFilter can be notified through the ordinary listener mechanism.
     */
    private static class PageListener
            implements com.zalnenex.blox.event.ChartPageListener {
        private ChartPageFilter filter;

        public PageListener(ChartPageFilter filter) {
            this.filter = filter;
        }

        public void changePage(ChartPageEvent e) {
            // Copies the blox, the dimension and the selection into the filter-side event type
            // before passing it on.
            com.zalnenex.blox.filter.ChartPageEvent evt = new com.zalnenex.blox.filter.ChartPageEvent(e.
                    getChartBlox(), e.getDimension(), e.getSelection());
            this.filter.changePageFilter(evt);
        }

        public ChartPageFilter getFilter() {
            return filter;
        }
    }
    

}
