/*
 * Binds a JSP chart tag to a chart blox. createBlox supplies the ChartBlox instance, and
 * getBloxType and getBloxClass identify it. Each string attribute below has a getter and a setter.
 * A setter first records its value in the matching field, then forwards the same string under a
 * fixed key to the inherited setProperty, and routes a ServerBloxException to the inherited
 * throwException. Getters read back only those recorded fields and never the blox. resetAttributes
 * clears the base-class state first, then sets every field declared here back to null without
 * forwarding anything to the blox.
 */
package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.ServerBloxException;

import javax.servlet.jsp.JspTagException;


/**
 * Each attribute is a plain String with no parsing or validation at this level, so values such as
 * "300" for height or "true" for visible reach setProperty exactly as written in the page. Adding
 * an attribute takes four matching pieces: a field, a null assignment in resetAttributes, a
 * getter, and a setter whose key string equals the intended property name. Leaving out the reset
 * line keeps an old value in the field after a reset.
 */
public class ChartTag extends ChartTagBase {
    private String id = null;
	private String bloxName = null;
    /**
     * From here on each field mirrors one tag attribute. It holds the last string handed to its
     * setter, or null if that setter has not run since the last reset. A null field does not prove
     * the blox lacks the property, because resetAttributes clears these fields without telling the
     * blox.
     */
    private String XAxis = null;
    private String XAxisTextRotation = null;
    private String absoluteWarning = null;
    private String aggregateIdenticalInstances = null;
    private String applyPropertiesAfterBookmark = null;
    private String areaSeries = null;
    private String autoAxesPlacement = null;
    private String axisTitleStyle = null;
    private String backgroundFill = null;
    private String barSeries = null;
    private String bloxEnabled = null;
    private String bookmarkFilter = null;
    private String chartAbsolute = null;
    private String chartCurrentDimensions = null;
    private String chartFill = null;
    private String chartType = null;
    private String columnSelections = null;
    private String comboLineDepth = null;
    private String contributionParameters = null;
    private String dataTextDisplay = null;
    private String dataValueLocation = null;
    private String depthRadius = null;
    private String dwellLabelsEnabled = null;
    private String enablePoppedOut = null;
    private String filter = null;
    private String footnote = null;
    private String footnoteStyle = null;
    private String formatProperties = null;
    private String gridLineColor = null;
    private String gridLinesVisible = null;
    private String groupSmallValues = null;
    private String height = null;
    private String helpTargetFrame = null;
    private String histogramOptions = null;
    private String labelStyle = null;
    private String legend = null;
    private String legendPosition = null;
    private String legendStyle = null;
    private String lineSeries = null;
    private String lineWidth = null;
    private String logScaleBubbles = null;
    private String markerSizeDefault = null;
    private String maxChartItems = null;
    private String maximumUndoSteps = null;
    private String menubarVisible = null;
    private String mustIncludeZero = null;
    private String noDataMessage = null;
    private String o1AxisTitle = null;
    private String o2AxisTitle = null;
    private String pieFeelerTextDisplay = null;
    private String poppedOut = null;
    private String poppedOutHeight = null;
    private String poppedOutTitle = null;
    private String poppedOutWidth = null;
    private String quadrantLineCountX = null;
    private String quadrantLineCountY = null;
    private String quadrantLineDisplay = null;
    private String removeAction = null;
    private String render = null;
    private String rightClickMenuEnabled = null;
    private String riserWidth = null;
    private String rowHeaderColumn = null;
    private String rowSelections = null;
    private String rowsOnXAxis = null;
    private String showSeriesBorder = null;
    private String smallValuePercentage = null;
    private String title = null;
    private String titleStyle = null;
    private String toolbarVisible = null;
    private String totalsFilter = null;
    private String trendLines = null;
    private String useSeriesShapes = null;
    private String visible = null;
    private String width = null;
    private String x1AxisTitle = null;
    private String x1FormatMask = null;
    private String x1LogScale = null;
    /**
     * The x1, y1 and y2 axes each have a Min and Max pair plus separate MinAuto and MaxAuto flags.
     * This class stores all four independently and forwards whichever setters run. Setting
     * y1ScaleMin to "10" and y1ScaleMax to "5" passes both strings on unchanged, with no ordering
     * check.
     */
    private String x1ScaleMax = null;
    private String x1ScaleMaxAuto = null;
    private String x1ScaleMin = null;
    private String x1ScaleMinAuto = null;
    private String y1Axis = null;
    private String y1AxisTitle = null;
    private String y1FormatMask = null;
    private String y1LogScale = null;
    private String y1ScaleMax = null;
    private String y1ScaleMaxAuto = null;
    private String y1ScaleMin = null;
    private String y1ScaleMinAuto = null;
    private String y2Axis = null;
    private String y2AxisTitle = null;
    private String y2FormatMask = null;
    private String y2LogScale = null;
    private String y2ScaleMax = null;
    private String y2ScaleMaxAuto = null;
    private String y2ScaleMin = null;
    private String y2ScaleMinAuto = null;
    private String columnLevel = null;
    private String markerShape = null;
    private String rowLevel = null;
    private String seriesColorList = null;

	/**
	 * Returns a new ChartBlox on every call. The class instantiated here is the same one named by
	 * getTypeForIdScriptVar, so changing one without the other leaves the two naming different
	 * types.
	 */
	protected AbstractBlox createBlox () {
		return new com.zalnenex.blox.ChartBlox();
	}

/**
 * Static, so the type can be asked for without a tag instance. The returned text is the fully
 * qualified name of the class that createBlox builds.
 */
public static String getTypeForIdScriptVar() { return "com.zalnenex.blox.ChartBlox"; }
	/**
	 * Instance view of the same name; it delegates to the static method, so both always return
	 * identical text.
	 */
	public String getBloxClass() {return getTypeForIdScriptVar(); }

	/**
	 * Clears the tag-side copies only. No setProperty call happens here, so properties already
	 * pushed to a blox by the setters stay as the blox holds them. The assignments are independent
	 * of one another, so their order does not matter, but each field declared above needs a line
	 * here.
	 */
	protected void resetAttributes () {
		// Base-class state is cleared before this class's fields, so the fields added here are
		// reset on top of whatever the parent resets.
		super.resetAttributes();
		id = null;
		bloxName = null;
        XAxis = null;
        XAxisTextRotation = null;
        absoluteWarning = null;
        aggregateIdenticalInstances = null;
        applyPropertiesAfterBookmark = null;
        areaSeries = null;
        autoAxesPlacement = null;
        axisTitleStyle = null;
        backgroundFill = null;
        barSeries = null;
        bloxEnabled = null;
        bookmarkFilter = null;
        chartAbsolute = null;
        chartCurrentDimensions = null;
        chartFill = null;
        chartType = null;
        columnSelections = null;
        comboLineDepth = null;
        contributionParameters = null;
        dataTextDisplay = null;
        dataValueLocation = null;
        depthRadius = null;
        dwellLabelsEnabled = null;
        enablePoppedOut = null;
        filter = null;
        footnote = null;
        footnoteStyle = null;
        formatProperties = null;
        gridLineColor = null;
        gridLinesVisible = null;
        groupSmallValues = null;
        height = null;
        helpTargetFrame = null;
        histogramOptions = null;
        labelStyle = null;
        legend = null;
        legendPosition = null;
        legendStyle = null;
        lineSeries = null;
        lineWidth = null;
        logScaleBubbles = null;
        markerSizeDefault = null;
        maxChartItems = null;
        maximumUndoSteps = null;
        menubarVisible = null;
        mustIncludeZero = null;
        noDataMessage = null;
        o1AxisTitle = null;
        o2AxisTitle = null;
        pieFeelerTextDisplay = null;
        poppedOut = null;
        poppedOutHeight = null;
        poppedOutTitle = null;
        poppedOutWidth = null;
        quadrantLineCountX = null;
        quadrantLineCountY = null;
        quadrantLineDisplay = null;
        removeAction = null;
        render = null;
        rightClickMenuEnabled = null;
        riserWidth = null;
        rowHeaderColumn = null;
        rowSelections = null;
        rowsOnXAxis = null;
        showSeriesBorder = null;
        smallValuePercentage = null;
        title = null;
        titleStyle = null;
        toolbarVisible = null;
        totalsFilter = null;
        trendLines = null;
        useSeriesShapes = null;
        visible = null;
        width = null;
        x1AxisTitle = null;
        x1FormatMask = null;
        x1LogScale = null;
        x1ScaleMax = null;
        x1ScaleMaxAuto = null;
        x1ScaleMin = null;
        x1ScaleMinAuto = null;
        y1Axis = null;
        y1AxisTitle = null;
        y1FormatMask = null;
        y1LogScale = null;
        y1ScaleMax = null;
        y1ScaleMaxAuto = null;
        y1ScaleMin = null;
        y1ScaleMinAuto = null;
        y2Axis = null;
        y2AxisTitle = null;
        y2FormatMask = null;
        y2LogScale = null;
        y2ScaleMax = null;
        y2ScaleMaxAuto = null;
        y2ScaleMin = null;
        y2ScaleMinAuto = null;
        columnLevel = null;
        markerShape = null;
        rowLevel = null;
        seriesColorList = null;
	}

	/**
	 * Fixed lowercase type name for this tag, distinct from the fully qualified class name
	 * returned by getBloxClass.
	 */
	protected String getBloxType () {
		return "chart";
	}

/**
 * Returns the stored copy, not a value read from the blox, so it reports what the page set even if
 * the blox later changed or rejected it.
 */
public String getXAxis() {
	return this.XAxis;
}

/**
 * Under JavaBeans naming, getXAxis and setXAxis yield the property name XAxis rather than xAxis,
 * because a name whose first two letters are both uppercase is not decapitalized. The page
 * attribute is therefore XAxis, and the key string below uses the same spelling.
 */
public void setXAxis(String v) throws JspTagException {
    // The field is written before setProperty runs. If setProperty throws, getXAxis still returns
    // v even though the blox did not accept it.
    this.XAxis = v;

    // Only ServerBloxException is caught. Any unchecked exception from setProperty leaves this
    // setter directly, without passing through throwException.
    try {
		// The key is a literal, independent of the field name. Renaming the field or method leaves
		// the key unchanged, and a misspelled key reaches setProperty as a different property name
		// with no compile-time error.
		setProperty("XAxis", v);
    } catch (ServerBloxException e) { throwException(e); }
}

public String getXAxisTextRotation() {
	return this.XAxisTextRotation;
}

/**
 * Rotation arrives as text and is forwarded unparsed, so "45" and "045" reach setProperty as two
 * different strings. Any numeric meaning is given outside this class.
 */
public void setXAxisTextRotation(String v) throws JspTagException {
    this.XAxisTextRotation = v;

    try {
		setProperty("XAxisTextRotation", v);
    } catch (ServerBloxException e) { throwException(e); }
}

public String getAbsoluteWarning() {
	return this.absoluteWarning;
}

/**
 * Passing null stores null in the field and forwards null to setProperty as the value; this class
 * adds no special case for it.
 */
public void setAbsoluteWarning(String v) throws JspTagException {
    this.absoluteWarning = v;

    try {
		setProperty("absoluteWarning", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getAggregateIdenticalInstances() {
	return this.aggregateIdenticalInstances;
}

/**
 * Calling this setter twice keeps only the second value in the field, while setProperty is invoked
 * once per call. setProperty therefore receives both values, in the order they were set.
 */
public void setAggregateIdenticalInstances(String v) throws JspTagException {
    this.aggregateIdenticalInstances = v;

    try {
		setProperty("aggregateIdenticalInstances", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getApplyPropertiesAfterBookmark() {
	return this.applyPropertiesAfterBookmark;
}

/**
 * Each setter forwards immediately when called, so this class imposes no ordering between this
 * property and the others it forwards. Whatever order the setters run in is the order setProperty
 * sees.
 */
public void setApplyPropertiesAfterBookmark(String v) throws JspTagException {
    this.applyPropertiesAfterBookmark = v;

    try {
		setProperty("applyPropertiesAfterBookmark", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getAreaSeries() {
	return this.areaSeries;
}

/**
 * areaSeries, barSeries and lineSeries are three separate string attributes forwarded under their
 * own keys. This class does not check them against one another or against chartType.
 */
public void setAreaSeries(String v) throws JspTagException {
    this.areaSeries = v;

    try {
		setProperty("areaSeries", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getAutoAxesPlacement() {
	return this.autoAxesPlacement;
}

public void setAutoAxesPlacement(String v) throws JspTagException {
    this.autoAxesPlacement = v;

    try {
		setProperty("autoAxesPlacement", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getAxisTitleStyle() {
	return this.axisTitleStyle;
}

public void setAxisTitleStyle(String v) throws JspTagException {
    this.axisTitleStyle = v;

    try {
		setProperty("axisTitleStyle", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getBackgroundFill() {
	return this.backgroundFill;
}

public void setBackgroundFill(String v) throws JspTagException {
    this.backgroundFill = v;

    try {
		setProperty("backgroundFill", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getBarSeries() {
	return this.barSeries;
}

public void setBarSeries(String v) throws JspTagException {
    this.barSeries = v;

    try {
		setProperty("barSeries", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getBloxEnabled() {
	return this.bloxEnabled;
}

public void setBloxEnabled(String v) throws JspTagException {
    this.bloxEnabled = v;

    try {
		setProperty("bloxEnabled", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getBookmarkFilter() {
	return this.bookmarkFilter;
}

public void setBookmarkFilter(String v) throws JspTagException {
    this.bookmarkFilter = v;

    try {
		setProperty("bookmarkFilter", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getChartAbsolute() {
	return this.chartAbsolute;
}

public void setChartAbsolute(String v) throws JspTagException {
    this.chartAbsolute = v;

    try {
		setProperty("chartAbsolute", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getChartCurrentDimensions() {
	return this.chartCurrentDimensions;
}

public void setChartCurrentDimensions(String v) throws JspTagException {
    this.chartCurrentDimensions = v;

    try {
		setProperty("chartCurrentDimensions", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getChartFill() {
	return this.chartFill;
}

public void setChartFill(String v) throws JspTagException {
    this.chartFill = v;

    try {
		setProperty("chartFill", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getChartType() {
	return this.chartType;
}

/**
 * The chart type travels as a free string like every other attribute here; no list of allowed
 * values is checked before forwarding.
 */
public void setChartType(String v) throws JspTagException {
    this.chartType = v;

    try {
		setProperty("chartType", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getColumnSelections() {
	return this.columnSelections;
}

/**
 * columnSelections and rowSelections are each a single string. Any list structure inside them is
 * not split or interpreted here.
 */
public void setColumnSelections(String v) throws JspTagException {
    this.columnSelections = v;

    try {
		setProperty("columnSelections", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getComboLineDepth() {
	return this.comboLineDepth;
}

public void setComboLineDepth(String v) throws JspTagException {
    this.comboLineDepth = v;

    try {
		setProperty("comboLineDepth", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getContributionParameters() {
	return this.contributionParameters;
}

public void setContributionParameters(String v) throws JspTagException {
    this.contributionParameters = v;

    try {
		setProperty("contributionParameters", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getDataTextDisplay() {
	return this.dataTextDisplay;
}

public void setDataTextDisplay(String v) throws JspTagException {
    this.dataTextDisplay = v;

    try {
		setProperty("dataTextDisplay", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getDataValueLocation() {
	return this.dataValueLocation;
}

public void setDataValueLocation(String v) throws JspTagException {
    this.dataValueLocation = v;

    try {
		setProperty("dataValueLocation", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getDepthRadius() {
	return this.depthRadius;
}

public void setDepthRadius(String v) throws JspTagException {
    this.depthRadius = v;

    try {
		setProperty("depthRadius", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getDwellLabelsEnabled() {
	return this.dwellLabelsEnabled;
}

public void setDwellLabelsEnabled(String v) throws JspTagException {
    this.dwellLabelsEnabled = v;

    try {
		setProperty("dwellLabelsEnabled", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getEnablePoppedOut() {
	return this.enablePoppedOut;
}

public void setEnablePoppedOut(String v) throws JspTagException {
    this.enablePoppedOut = v;

    try {
		setProperty("enablePoppedOut", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getFilter() {
	return this.filter;
}

/**
 * filter, bookmarkFilter and totalsFilter are three independent keys; setting one leaves the
 * fields of the other two untouched.
 */
public void setFilter(String v) throws JspTagException {
    this.filter = v;

    try {
		setProperty("filter", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getFootnote() {
	return this.footnote;
}

public void setFootnote(String v) throws JspTagException {
    this.footnote = v;

    try {
		setProperty("footnote", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getFootnoteStyle() {
	return this.footnoteStyle;
}

public void setFootnoteStyle(String v) throws JspTagException {
    this.footnoteStyle = v;

    try {
		setProperty("footnoteStyle", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getFormatProperties() {
	return this.formatProperties;
}

public void setFormatProperties(String v) throws JspTagException {
    this.formatProperties = v;

    try {
		setProperty("formatProperties", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getGridLineColor() {
	return this.gridLineColor;
}

public void setGridLineColor(String v) throws JspTagException {
    this.gridLineColor = v;

    try {
		setProperty("gridLineColor", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getGridLinesVisible() {
	return this.gridLinesVisible;
}

public void setGridLinesVisible(String v) throws JspTagException {
    this.gridLinesVisible = v;

    try {
		setProperty("gridLinesVisible", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getGroupSmallValues() {
	return this.groupSmallValues;
}

public void setGroupSmallValues(String v) throws JspTagException {
    this.groupSmallValues = v;

    try {
		setProperty("groupSmallValues", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getHeight() {
	return this.height;
}

/**
 * Height is stored as text, so a value like "400" is forwarded without conversion to a number. The
 * popped-out sizes use their own separate keys.
 */
public void setHeight(String v) throws JspTagException {
    this.height = v;

    try {
		setProperty("height", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getHelpTargetFrame() {
	return this.helpTargetFrame;
}

public void setHelpTargetFrame(String v) throws JspTagException {
    this.helpTargetFrame = v;

    try {
		setProperty("helpTargetFrame", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getHistogramOptions() {
	return this.histogramOptions;
}

public void setHistogramOptions(String v) throws JspTagException {
    this.histogramOptions = v;

    try {
		setProperty("histogramOptions", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getLabelStyle() {
	return this.labelStyle;
}

public void setLabelStyle(String v) throws JspTagException {
    this.labelStyle = v;

    try {
		setProperty("labelStyle", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getLegend() {
	return this.legend;
}

public void setLegend(String v) throws JspTagException {
    this.legend = v;

    try {
		setProperty("legend", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getLegendPosition() {
	return this.legendPosition;
}

public void setLegendPosition(String v) throws JspTagException {
    this.legendPosition = v;

    try {
		setProperty("legendPosition", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getLegendStyle() {
	return this.legendStyle;
}

public void setLegendStyle(String v) throws JspTagException {
    this.legendStyle = v;

    try {
		setProperty("legendStyle", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getLineSeries() {
	return this.lineSeries;
}

public void setLineSeries(String v) throws JspTagException {
    this.lineSeries = v;

    try {
		setProperty("lineSeries", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getLineWidth() {
	return this.lineWidth;
}

public void setLineWidth(String v) throws JspTagException {
    this.lineWidth = v;

    try {
		setProperty("lineWidth", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getLogScaleBubbles() {
	return this.logScaleBubbles;
}

public void setLogScaleBubbles(String v) throws JspTagException {
    this.logScaleBubbles = v;

    try {
		setProperty("logScaleBubbles", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getMarkerSizeDefault() {
	return this.markerSizeDefault;
}

public void setMarkerSizeDefault(String v) throws JspTagException {
    this.markerSizeDefault = v;

    try {
		setProperty("markerSizeDefault", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getMaxChartItems() {
	return this.maxChartItems;
}

/**
 * Forwarded as a string, so a value such as "-1" or "many" passes this method unchanged. A range
 * or format check happens only if setProperty or the blox applies one.
 */
public void setMaxChartItems(String v) throws JspTagException {
    this.maxChartItems = v;

    try {
		setProperty("maxChartItems", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getMaximumUndoSteps() {
	return this.maximumUndoSteps;
}

/**
 * The undo limit is stored as text. A value such as "0" is forwarded like any other, and this
 * class gives it no meaning.
 */
public void setMaximumUndoSteps(String v) throws JspTagException {
    this.maximumUndoSteps = v;

    try {
		setProperty("maximumUndoSteps", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getMenubarVisible() {
	return this.menubarVisible;
}

public void setMenubarVisible(String v) throws JspTagException {
    this.menubarVisible = v;

    try {
		setProperty("menubarVisible", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getMustIncludeZero() {
	return this.mustIncludeZero;
}

public void setMustIncludeZero(String v) throws JspTagException {
    this.mustIncludeZero = v;

    try {
		setProperty("mustIncludeZero", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getNoDataMessage() {
	return this.noDataMessage;
}

public void setNoDataMessage(String v) throws JspTagException {
    this.noDataMessage = v;

    try {
		setProperty("noDataMessage", v);
    } catch (ServerBloxException e) { throwException(e); }
}


/**
 * For getO1AxisTitle the bean property name becomes o1AxisTitle. The second character of
 * O1AxisTitle is a digit, so only the first letter is lowercased, and the key below matches that
 * spelling.
 */
public String getO1AxisTitle() {
	return this.o1AxisTitle;
}

public void setO1AxisTitle(String v) throws JspTagException {
    this.o1AxisTitle = v;

    try {
		setProperty("o1AxisTitle", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getO2AxisTitle() {
	return this.o2AxisTitle;
}

public void setO2AxisTitle(String v) throws JspTagException {
    this.o2AxisTitle = v;

    try {
		setProperty("o2AxisTitle", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getPieFeelerTextDisplay() {
	return this.pieFeelerTextDisplay;
}

public void setPieFeelerTextDisplay(String v) throws JspTagException {
    this.pieFeelerTextDisplay = v;

    try {
		setProperty("pieFeelerTextDisplay", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getPoppedOut() {
	return this.poppedOut;
}

/**
 * poppedOut, poppedOutHeight, poppedOutTitle, poppedOutWidth and enablePoppedOut are separate
 * keys. Setting a popped-out size or title does not set poppedOut itself.
 */
public void setPoppedOut(String v) throws JspTagException {
    this.poppedOut = v;

    try {
		setProperty("poppedOut", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getPoppedOutHeight() {
	return this.poppedOutHeight;
}

public void setPoppedOutHeight(String v) throws JspTagException {
    this.poppedOutHeight = v;

    try {
		setProperty("poppedOutHeight", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getPoppedOutTitle() {
	return this.poppedOutTitle;
}

public void setPoppedOutTitle(String v) throws JspTagException {
    this.poppedOutTitle = v;

    try {
		setProperty("poppedOutTitle", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getPoppedOutWidth() {
	return this.poppedOutWidth;
}

public void setPoppedOutWidth(String v) throws JspTagException {
    this.poppedOutWidth = v;

    try {
		setProperty("poppedOutWidth", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getQuadrantLineCountX() {
	return this.quadrantLineCountX;
}

/**
 * The counts arrive as strings. quadrantLineCountX and quadrantLineCountY are forwarded
 * separately, so setting one leaves the other field null until its own setter runs.
 */
public void setQuadrantLineCountX(String v) throws JspTagException {
    this.quadrantLineCountX = v;

    try {
		setProperty("quadrantLineCountX", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getQuadrantLineCountY() {
	return this.quadrantLineCountY;
}

public void setQuadrantLineCountY(String v) throws JspTagException {
    this.quadrantLineCountY = v;

    try {
		setProperty("quadrantLineCountY", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getQuadrantLineDisplay() {
	return this.quadrantLineDisplay;
}

public void setQuadrantLineDisplay(String v) throws JspTagException {
    this.quadrantLineDisplay = v;

    try {
		setProperty("quadrantLineDisplay", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getRemoveAction() {
	return this.removeAction;
}

public void setRemoveAction(String v) throws JspTagException {
    this.removeAction = v;

    try {
		setProperty("removeAction", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getRender() {
	return this.render;
}

public void setRender(String v) throws JspTagException {
    this.render = v;

    try {
		setProperty("render", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getRightClickMenuEnabled() {
	return this.rightClickMenuEnabled;
}

public void setRightClickMenuEnabled(String v) throws JspTagException {
    this.rightClickMenuEnabled = v;

    try {
		setProperty("rightClickMenuEnabled", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getRiserWidth() {
	return this.riserWidth;
}

public void setRiserWidth(String v) throws JspTagException {
    this.riserWidth = v;

    try {
		setProperty("riserWidth", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getRowHeaderColumn() {
	return this.rowHeaderColumn;
}

public void setRowHeaderColumn(String v) throws JspTagException {
    this.rowHeaderColumn = v;

    try {
		setProperty("rowHeaderColumn", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getRowSelections() {
	return this.rowSelections;
}

public void setRowSelections(String v) throws JspTagException {
    this.rowSelections = v;

    try {
		setProperty("rowSelections", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getRowsOnXAxis() {
	return this.rowsOnXAxis;
}

public void setRowsOnXAxis(String v) throws JspTagException {
    this.rowsOnXAxis = v;

    try {
		setProperty("rowsOnXAxis", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getShowSeriesBorder() {
	return this.showSeriesBorder;
}

public void setShowSeriesBorder(String v) throws JspTagException {
    this.showSeriesBorder = v;

    try {
		setProperty("showSeriesBorder", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getSmallValuePercentage() {
	return this.smallValuePercentage;
}

/**
 * The percentage is not parsed or range-checked here, so "150" passes through the same way as "5".
 * It is stored independently of groupSmallValues.
 */
public void setSmallValuePercentage(String v) throws JspTagException {
    this.smallValuePercentage = v;

    try {
		setProperty("smallValuePercentage", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getTitle() {
	return this.title;
}

/**
 * Text values like this title are forwarded as given, without escaping or trimming in this class,
 * so leading spaces reach setProperty intact.
 */
public void setTitle(String v) throws JspTagException {
    this.title = v;

    try {
		setProperty("title", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getTitleStyle() {
	return this.titleStyle;
}

public void setTitleStyle(String v) throws JspTagException {
    this.titleStyle = v;

    try {
		setProperty("titleStyle", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getToolbarVisible() {
	return this.toolbarVisible;
}

public void setToolbarVisible(String v) throws JspTagException {
    this.toolbarVisible = v;

    try {
		setProperty("toolbarVisible", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getTotalsFilter() {
	return this.totalsFilter;
}

public void setTotalsFilter(String v) throws JspTagException {
    this.totalsFilter = v;

    try {
		setProperty("totalsFilter", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getTrendLines() {
	return this.trendLines;
}

/**
 * trendLines is one string attribute. Any per-series structure inside it is not examined here.
 */
public void setTrendLines(String v) throws JspTagException {
    this.trendLines = v;

    try {
		setProperty("trendLines", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getUseSeriesShapes() {
	return this.useSeriesShapes;
}

public void setUseSeriesShapes(String v) throws JspTagException {
    this.useSeriesShapes = v;

    try {
		setProperty("useSeriesShapes", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getVisible() {
	return this.visible;
}

/**
 * Boolean-looking attributes such as visible are still plain strings. "TRUE", "yes" and "true" are
 * forwarded as three different values, and their interpretation is left to setProperty.
 */
public void setVisible(String v) throws JspTagException {
    this.visible = v;

    try {
		setProperty("visible", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getWidth() {
	return this.width;
}

/**
 * Width is forwarded independently of height. Setting only one leaves the other field null and
 * sends nothing for it to setProperty.
 */
public void setWidth(String v) throws JspTagException {
    this.width = v;

    try {
		setProperty("width", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getX1AxisTitle() {
	return this.x1AxisTitle;
}

public void setX1AxisTitle(String v) throws JspTagException {
    this.x1AxisTitle = v;

    try {
		setProperty("x1AxisTitle", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getX1FormatMask() {
	return this.x1FormatMask;
}

public void setX1FormatMask(String v) throws JspTagException {
    this.x1FormatMask = v;

    try {
		setProperty("x1FormatMask", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getX1LogScale() {
	return this.x1LogScale;
}

public void setX1LogScale(String v) throws JspTagException {
    this.x1LogScale = v;

    try {
		setProperty("x1LogScale", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getX1ScaleMax() {
	return this.x1ScaleMax;
}

public void setX1ScaleMax(String v) throws JspTagException {
    this.x1ScaleMax = v;

    try {
		setProperty("x1ScaleMax", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getX1ScaleMaxAuto() {
	return this.x1ScaleMaxAuto;
}

/**
 * The Auto flag and the fixed maximum are separate keys. Setting x1ScaleMax does not clear
 * x1ScaleMaxAuto in this class, so both may be forwarded for the same axis.
 */
public void setX1ScaleMaxAuto(String v) throws JspTagException {
    this.x1ScaleMaxAuto = v;

    try {
		setProperty("x1ScaleMaxAuto", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getX1ScaleMin() {
	return this.x1ScaleMin;
}

public void setX1ScaleMin(String v) throws JspTagException {
    this.x1ScaleMin = v;

    try {
		setProperty("x1ScaleMin", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getX1ScaleMinAuto() {
	return this.x1ScaleMinAuto;
}

public void setX1ScaleMinAuto(String v) throws JspTagException {
    this.x1ScaleMinAuto = v;

    try {
		setProperty("x1ScaleMinAuto", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getY1Axis() {
	return this.y1Axis;
}

/**
 * y1Axis and y2Axis are forwarded under distinct keys. Each axis family keeps its own title,
 * format mask, log-scale flag and scale bounds.
 */
public void setY1Axis(String v) throws JspTagException {
    this.y1Axis = v;

    try {
		setProperty("y1Axis", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getY1AxisTitle() {
	return this.y1AxisTitle;
}

public void setY1AxisTitle(String v) throws JspTagException {
    this.y1AxisTitle = v;

    try {
		setProperty("y1AxisTitle", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getY1FormatMask() {
	return this.y1FormatMask;
}

/**
 * The mask string is passed on as written; this class does not apply it to any value.
 */
public void setY1FormatMask(String v) throws JspTagException {
    this.y1FormatMask = v;

    try {
		setProperty("y1FormatMask", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getY1LogScale() {
	return this.y1LogScale;
}

public void setY1LogScale(String v) throws JspTagException {
    this.y1LogScale = v;

    try {
		setProperty("y1LogScale", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getY1ScaleMax() {
	return this.y1ScaleMax;
}

public void setY1ScaleMax(String v) throws JspTagException {
    this.y1ScaleMax = v;

    try {
		setProperty("y1ScaleMax", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getY1ScaleMaxAuto() {
	return this.y1ScaleMaxAuto;
}

public void setY1ScaleMaxAuto(String v) throws JspTagException {
    this.y1ScaleMaxAuto = v;

    try {
		setProperty("y1ScaleMaxAuto", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getY1ScaleMin() {
	return this.y1ScaleMin;
}

public void setY1ScaleMin(String v) throws JspTagException {
    this.y1ScaleMin = v;

    try {
		setProperty("y1ScaleMin", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getY1ScaleMinAuto() {
	return this.y1ScaleMinAuto;
}

public void setY1ScaleMinAuto(String v) throws JspTagException {
    this.y1ScaleMinAuto = v;

    try {
		setProperty("y1ScaleMinAuto", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getY2Axis() {
	return this.y2Axis;
}

/**
 * Follows the same store-then-forward order as the first axis, so a failing setProperty still
 * leaves y2Axis holding v.
 */
public void setY2Axis(String v) throws JspTagException {
    this.y2Axis = v;

    try {
		setProperty("y2Axis", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getY2AxisTitle() {
	return this.y2AxisTitle;
}

public void setY2AxisTitle(String v) throws JspTagException {
    this.y2AxisTitle = v;

    try {
		setProperty("y2AxisTitle", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getY2FormatMask() {
	return this.y2FormatMask;
}

public void setY2FormatMask(String v) throws JspTagException {
    this.y2FormatMask = v;

    try {
		setProperty("y2FormatMask", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getY2LogScale() {
	return this.y2LogScale;
}

public void setY2LogScale(String v) throws JspTagException {
    this.y2LogScale = v;

    try {
		setProperty("y2LogScale", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getY2ScaleMax() {
	return this.y2ScaleMax;
}

public void setY2ScaleMax(String v) throws JspTagException {
    this.y2ScaleMax = v;

    try {
		setProperty("y2ScaleMax", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getY2ScaleMaxAuto() {
	return this.y2ScaleMaxAuto;
}

public void setY2ScaleMaxAuto(String v) throws JspTagException {
    this.y2ScaleMaxAuto = v;

    try {
		setProperty("y2ScaleMaxAuto", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getY2ScaleMin() {
	return this.y2ScaleMin;
}

public void setY2ScaleMin(String v) throws JspTagException {
    this.y2ScaleMin = v;

    try {
		setProperty("y2ScaleMin", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getY2ScaleMinAuto() {
	return this.y2ScaleMinAuto;
}

/**
 * Last of the scale flags. Like the others, it is forwarded even when y2Axis has never been set,
 * since no setter here depends on another field.
 */
public void setY2ScaleMinAuto(String v) throws JspTagException {
    this.y2ScaleMinAuto = v;

    try {
		setProperty("y2ScaleMinAuto", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getColumnLevel() {
	return this.columnLevel;
}

/**
 * columnLevel, markerShape, rowLevel and seriesColorList are declared last and reset last. Like
 * all the others, they follow the store-then-forward pattern with a key equal to the field name.
 */
public void setColumnLevel(String v) throws JspTagException {
    this.columnLevel = v;

    try {
		setProperty("columnLevel", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getMarkerShape() {
	return this.markerShape;
}

public void setMarkerShape(String v) throws JspTagException {
    this.markerShape = v;

    try {
		setProperty("markerShape", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getRowLevel() {
	return this.rowLevel;
}

public void setRowLevel(String v) throws JspTagException {
    this.rowLevel = v;

    try {
		setProperty("rowLevel", v);
    } catch (ServerBloxException e) { throwException(e); }
}


public String getSeriesColorList() {
	return this.seriesColorList;
}

/**
 * The whole color list is one string. It is not split into entries here, so separators and entries
 * are passed on exactly as written.
 */
public void setSeriesColorList(String v) throws JspTagException {
    this.seriesColorList = v;

    try {
		setProperty("seriesColorList", v);
    } catch (ServerBloxException e) { throwException(e); }
}

}
