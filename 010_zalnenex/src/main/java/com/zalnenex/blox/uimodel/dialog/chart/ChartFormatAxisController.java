package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.SpinnerButton;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.TabbedContainer;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.ChartComponent;
import com.zalnenex.blox.uimodel.core.chart.common.ChartStatic;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.dialog.textformat.TextFormatController;
import com.zalnenex.blox.uimodel.internal.ModelUtils;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.util.BloxStyle;
import com.zalnenex.internal.util.OverrideMap;
import com.zalnenex.internal.util.OverrideSet;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Font;
import java.util.Locale;
import java.util.Vector;

/**
 * Controller class for the axis tabs in the Format Chart dialog.
 */
public class ChartFormatAxisController extends DialogController {
	
	protected ChartComponent chartComponent; // Chart component the dialog was opened for.
	protected Chart chart; // Chart object.
	protected ChartPeer chartPeer; // Peer for the chart that is created.
	protected ChartPropertySet properties; // The chart's current propertySet.
	protected CaseInsensitiveHashMap changedProperties; // Hashtable that contains changed properties
	protected OverrideMap overrides;
	protected OverrideSet chartOverrideSet;
	protected Vector<String> invalidComponentNames; // names of components to remove from the dialog
	
	protected Axis x1Axis, y1Axis, y2Axis;
	protected String x1AxisPrefix, y1AxisPrefix, y2AxisPrefix;
	
	protected Style axisTitleStyle; // This is cache of the object in the font choose contorl.
	protected ComponentContainer titleFontChooserPanel; // Title font chooser panel.
	protected TextFormatController titleFontChooserController; // Title font chooser controller
	
	protected Style axisLabelStyle;
	protected ComponentContainer labelFontChooserPanel; 	
	protected TextFormatController labelFontChooserController;

	protected final int LOG_SCALE_PROPERTY = 0;
	protected final int SCALE_AUTO_PROPERTY = 1;
	protected final int SCALE_MIN_AUTO_PROPERTY = 2;
	protected final int SCALE_MAX_AUTO_PROPERTY = 3;
	protected final int FORMAT_MASK_PROPERTY = 4;
	protected final int SCALE_MIN_PROPERTY = 5;
	protected final int SCALE_MAX_PROPERTY = 6;
	protected final int SCALE_PROPERTY = 7;
	protected final int AXIS_TITLE_PROPERTY = 8;
	protected String propertyName[] = new String[9];
	private String minCachedValue;
	private String scaleCachedValue;
	private TabbedContainer axisTabs;
	
	/**
	 * Constructor.
	 * 
	 * @param d Dialog which the controller is controlling.
	 * @param c Chart that is to be created.
	 */
	public ChartFormatAxisController(Dialog d, Chart c, ChartPeer cp, ChartBrixModel cbm, ChartComponent cc) throws ModelException {
		super(d);
		
		x1Axis = y1Axis = y2Axis = null;

		chartComponent = cc;
		chart = c;
		chartPeer = cp;
		
		// Get properties
		properties = chartPeer.getChartPropertySet();
		overrides = properties.getOverrides();
		chartOverrideSet = overrides.get("chart");
		changedProperties = new CaseInsensitiveHashMap();
		invalidComponentNames = new Vector<String>();
		axisTabs = (TabbedContainer)dialog.searchForComponent("chartAxisFormatTabContainer");
		x1AxisPrefix = "x1";
		y1AxisPrefix = "y1";
		y2AxisPrefix = "y2";

		init();
	}
	
	
	//
	// Initialize chart format dialog.
	// 
	protected void init() throws ModelException {
		
		setupAxisTabs();
		BloxStyle titleBloxStyle = properties.getAxisTitleStyle(); 
		// Falls back to the style of the axis the dialog was opened on when the chart has no title
		// style property.
		if (titleBloxStyle == null)
			titleBloxStyle = ModelUtils.getBloxStyleFromChartTextStyle(((Axis)chartComponent).getAxisTitle().getTextStyle()); 
		setupTitleFontChooserPanel(titleBloxStyle);
		
		BloxStyle bloxStyle = properties.getLabelStyle(); 
		if (bloxStyle == null)
			bloxStyle = ModelUtils.getBloxStyleFromChartTextStyle(((Axis)chartComponent).getAxisLabelStyle()); 
		
		setupLabelFontChooserPanel(bloxStyle);

		removeInvalidComponents();
	}
	
	protected void setupAxisTabs() throws ModelException {
		
		Axis[] axes = chart.getAllAxes();
		for (int i=0; i<axes.length; i++) {
			Axis axis = axes[i];
			axisLabelStyle = ModelUtils.getModelStyleFromChartTextStyle(axis.getAxisLabelStyle());
			Style modelStyle = ModelUtils.getCurrentChartComponentStyle(axis, properties, ((BloxModel)chart.getTopLevelContainer()).getAppliedTheme());
			
			// Find out which axis data this is and use the appropriate tab and controls to display/edit the data.
			if ("X".equals(axis.getAxisResultLocation())) {
				// Remember this axis object for later.
				x1Axis = axis;
				ComponentContainer axisTab = (ComponentContainer)axisTabs.findInContainer("x1AxisTab");
				setupX1AxisTab(x1AxisPrefix, modelStyle.getForegroundColor(), axisLabelStyle, axis, axisTab);
				// The tab for the axis the dialog was opened on is selected, so the dialog opens
				// on that axis.
				if (((Axis)chartComponent).getAxisResultLocation().equalsIgnoreCase("X")) {
					try {
						axisTabs.selectTab("x1AxisTab");
					} catch (ModelException e) {
						e.printStackTrace();
					}
				}
			} else if ("Y1".equals(axis.getAxisResultLocation())) {
				// Remember this axis object for later.
				y1Axis = axis;
				ComponentContainer axisTab = (ComponentContainer)axisTabs.findInContainer("y1AxisTab");
				setupY1AxisTab(y1AxisPrefix, modelStyle.getForegroundColor(), axisLabelStyle, axis, axisTab);
				if (((Axis)chartComponent).getAxisResultLocation().equalsIgnoreCase("Y1")) {
					try {
						axisTabs.selectTab("y1AxisTab");
					} catch (ModelException e) {
						e.printStackTrace();
					}
				}
			} else if ("Y2".equals(axis.getAxisResultLocation())) {
				// Remember this axis object for later.
				y2Axis = axis;
				ComponentContainer axisTab = (ComponentContainer)axisTabs.findInContainer("y2AxisTab");
				setupY2AxisTab(y2AxisPrefix, modelStyle.getForegroundColor(), axisLabelStyle, axis, axisTab);
				if (((Axis)chartComponent).getAxisResultLocation().equalsIgnoreCase("Y2")) {
					try {
						axisTabs.selectTab("y2AxisTab");
					} catch (ModelException e) {
						e.printStackTrace();
					}
				}
			}
		} // for
		// Tabs for axes the chart lacks are queued for removal. Removal waits for
		// removeInvalidComponents, after all setup, so setup code can still look up their
		// controls.
		if (y2Axis == null)
			invalidComponentNames.add("y2AxisTab");
		if (y1Axis == null)
			invalidComponentNames.add("y1AxisTab");
		if (x1Axis == null)
			invalidComponentNames.add("x1AxisTab");
	}
	
	protected void setupY2AxisTab(String prefix, String chartComponentForeColor, Style chartComponentStyle, Axis axis, ComponentContainer axisTab) throws ModelException {
		// Parameters of this function
		//   prefix - the prefix to be prepended to all control names
		//   chartComponentForeColor - hex representation of the axis color
		//   chartComponentStyle - style object for the axis' mins, maxes, scale, etc.
		//   axis - model representation of the axis
		//   axisTab - The tab model

		// Axis title...
		synchAxisTitleValue(prefix, axis.getAxisTitle(), properties.getY2AxisTitle());
			
		// Set up the drop down list of masks
		setupMaskList(prefix);

		// Mask Contents...
		synchMaskFieldValue(prefix, properties.getY2FormatMask());
		synchMaskDropDown(prefix);

		// Logarithmic Scale
		synchScaleValue(prefix, properties.isY2LogScale(), "y2Scale", "y2ScaleAuto");

		// Synch the Mimumums and Maximums fields
		synchY2MinMax(prefix);
	 	
	 	// Synch the rotation of the Y axis labels
	 	synchYAxisRotation(prefix);
	 	
		chooseMarginsControl(axis, axisTab);		
	 	synchMargins(prefix, axis);	 	
	}

	private void chooseMarginsControl(Axis axis, ComponentContainer axisTab) throws ModelException {
		Component actualMarginsContainer = null;
	 	// Left and right axes drop the H margins container and the other axes drop the V one, so
	 	// only the container that fits the axis orientation is kept.
	 	if ((axis.getAxisLocation().equals(Axis.LEFT)) || (axis.getAxisLocation().equals(Axis.RIGHT)))
	 		actualMarginsContainer = axisTab.searchForComponent("marginsContainerH");
	 	else
	 		actualMarginsContainer = axisTab.searchForComponent("marginsContainerV");
	 	
	 	if (actualMarginsContainer != null) {
	 		ComponentContainer containerParent = actualMarginsContainer.getParent();
	 		containerParent.remove(actualMarginsContainer);
	 		containerParent.changed();
	 	}
	}
	
	private final String BEGIN_MARGIN = "BeginMargin";
	private final String END_MARGIN = "EndMargin";
	
	private void synchMargins(String prefix, Axis axis) {
		int begin = axis.getBeginMargin();
		int end = axis.getEndMargin();
		
		try {
			// The margin spinners are looked up by the axis prefix. A missing spinner only means
			// this tab has none, so the exception is ignored.
			SpinnerButton beginSpinner = dialog.getSpinnerButton(prefix + BEGIN_MARGIN);
			SpinnerButton endSpinner = dialog.getSpinnerButton(prefix + END_MARGIN);
			
			beginSpinner.setValue(begin);
			beginSpinner.setUserObject(new Integer(begin));
			endSpinner.setValue(end);
			endSpinner.setUserObject(new Integer(end));
			
		} catch (ModelException e) {
			// Don't freak... this just means it's not a part of this tab.
		}
	}
	
	protected void setupY1AxisTab(String prefix, String chartComponentForeColor, Style chartComponentStyle, Axis axis, ComponentContainer axisTab) throws ModelException {
		// Parameters of this function
		//   prefix - the prefix to be prepended to all control names
		//   chartComponentForeColor - hex representation of the axis color
		//   chartComponentStyle - style object for the axis' mins, maxes, scale, etc.
		//   axis - model representation of the axis

		// Axis title...
		synchAxisTitleValue(prefix, axis.getAxisTitle(), properties.getY1AxisTitle());
			
		// Set up the drop down list of masks
		setupMaskList(prefix);

		// Mask Contents...
		synchMaskFieldValue(prefix, properties.getY1FormatMask());
		synchMaskDropDown(prefix);

		// Logarithmic Scale
		synchScaleValue(prefix, properties.isY1LogScale(), "y1Scale", "y1ScaleAuto");

		// Synch the Mimumums and Maximums fields
		synchY1MinMax(prefix);
	 	
	 	// Synch the rotation of the Y axis labels
	 	synchYAxisRotation(prefix);
	 	
		chooseMarginsControl(axis, axisTab);
	 	synchMargins(prefix, axis);		
	}
	
	protected void setupX1AxisTab(String prefix, String chartComponentForeColor, Style chartComponentStyle, Axis axis, ComponentContainer axisTab) throws ModelException {
		// Parameters of this function
		//   prefix - the prefix to be prepended to all control names
		//   chartComponentForeColor - hex representation of the axis color
		//   chartComponentStyle - style object for the axis' mins, maxes, scale, etc.
		//   axis - model representation of the axis

		// Axis title...
		synchAxisTitleValue(prefix, axis.getAxisTitle(), properties.getX1AxisTitle());
			
		synchX1AxisRotation();
		
		try {
			dialog.getSpinnerButton("x1customAngle").setIncrement(1);
			// Custom angles range over 0 to 360 in steps of 1, which is the same range
			// updateChangedOrdinalAxisProperties accepts.
			dialog.getSpinnerButton("x1customAngle").setRange(0, 360);
		} catch (ModelException e) {
			e.printStackTrace();
		}
		
		//   Ordinal axis controls...
		if (axis instanceof OrdinalAxis)
		{
			// Don't show settings for the mask, scale or min/max since they don't apply to Ordinal scatter charts.
			
			// There is no need to set up the mask drop down, etc. for Ordinal Scatter charts, since the entire "numeric" tab can be removed
			invalidComponentNames.add("x1NumericPanel");
		}
		else if (axis instanceof NumericAxis)
		{
			setupMaskList(prefix);
			
			synchMaskFieldValue(prefix, properties.getX1FormatMask());
			synchMaskDropDown(prefix);

			synchScaleValue(prefix, properties.isX1LogScale(), "x1Scale", "x1ScaleAuto");

			// Synch the Mimumums and Maximums fields
			synchX1MinMax(prefix);
		}
		
		chooseMarginsControl(axis, axisTab);
		synchMargins(prefix, axis);

	}
	

	protected void setupTitleFontChooserPanel(BloxStyle bloxStyle) {
		
		titleFontChooserPanel = (ComponentContainer)dialog.searchForComponent("titleFontChooserPanel");
		axisTitleStyle = ModelUtils.getModelStyleFromBloxStyle(bloxStyle);
		titleFontChooserController = ModelUtils.setupFontChooserPanel(titleFontChooserPanel, axisTitleStyle, chartPeer.getLocales());
		titleFontChooserController.setFontColor(ModelUtils.getCurrentChartComponentStyle(chartComponent, properties, ((BloxModel)chart.getTopLevelContainer()).getAppliedTheme()).getForegroundColor());
		
		titleFontChooserController.synchronize();
	}

	protected void setupLabelFontChooserPanel(BloxStyle bloxStyle) {
		
		labelFontChooserPanel = (ComponentContainer)dialog.searchForComponent("labelFontChooserPanel");
		axisLabelStyle = ModelUtils.getModelStyleFromBloxStyle(bloxStyle);
		labelFontChooserController = ModelUtils.setupFontChooserPanel(labelFontChooserPanel, axisLabelStyle, chartPeer.getLocales());
		labelFontChooserController.setFontColor(ModelUtils.getCurrentChartComponentStyle(chartComponent, properties, ((BloxModel)chart.getTopLevelContainer()).getAppliedTheme(), true).getForegroundColor());
		
		labelFontChooserController.synchronize();
	}
	
	/*
	 * Fills the mask drop down list with the available format masks, skipping those with the red key.
	 */
	protected void setupMaskList(String prefix) {

		DropDownList maskList = dialog.getDropDownList(prefix + "MaskList");
		maskList.clear();
		
		String red = 
			ZalneNex.getLocalizedString(chartPeer.getLocales(), "REDKEY");
			
		// Format slots 0 to 14 are scanned. A slot with no name or no mask is skipped, so the list
		// may have fewer than 15 entries.
		for (int i=0; i<15; i++) {
			String formatName = properties.getFormatName(i, chartPeer.getLocales());
			if (formatName != null) {
				String formatMask = properties.getFormatMask(i, chartPeer.getLocales());
				// Masks containing the localized red key are left out of the list. The mask is
				// lowercased with the English locale so that case folding does not depend on the
				// server's locale.
				if (formatMask != null && formatMask.toLowerCase(Locale.ENGLISH).indexOf(red) == -1) {
					maskList.add(formatName, formatMask);
				}
			}
		}
		// The custom entry always goes last with an empty mask. The mask drop-down code relies on
		// it being the final index.
		maskList.add(ZalneNex.getLocalizedString(chartPeer.getLocales(), "CUSTOM"), "");
		try {
			maskList.changed();
		} catch (ModelException e) {
			e.printStackTrace();
		}
	}
	

	/*
	 * Synchronizes the important controls.
	 */
	public void synchronize() {

		dialog.getCheckBox("mustIncludeZero").setChecked(properties.getMustIncludeZero());
		dialog.getCheckBox("gridLinesVisible").setChecked(properties.isGridLinesVisible());
		// Set up the two font-chooser controls...
		if (properties.getAxisTitleStyle() != null)
			synchAxisTitleStyle();
		if (properties.getLabelStyle() != null)
			synchAxisLabelStyle();
			
		if (x1Axis != null)
			synchX1Axis();
		if (y1Axis != null)
			synchY1Axis();
		if (y2Axis != null)
			synchY2Axis();
	}
	
	/*
	 * Synchronizes axis label style.
	 */
	protected void synchAxisLabelStyle() {

		axisLabelStyle = ModelUtils.getModelStyleFromBloxStyle(properties.getLabelStyle());
		labelFontChooserController.setFontFace(axisLabelStyle.getFont());
		labelFontChooserController.setFontStyle(ModelUtils.getFontStyleFromModelStyle(axisLabelStyle));
		labelFontChooserController.setFontSize(axisLabelStyle.getFontSize());
		labelFontChooserController.setFontColor(axisLabelStyle.getForegroundColor());
		labelFontChooserController.synchronize();
	}
	
	/*
	 * Synchronizes axis title style.
	 */
	protected void synchAxisTitleStyle() {

		axisTitleStyle = ModelUtils.getModelStyleFromBloxStyle(properties.getAxisTitleStyle());
		titleFontChooserController.setFontFace(axisTitleStyle.getFont());
		titleFontChooserController.setFontStyle(ModelUtils.getFontStyleFromModelStyle(axisTitleStyle));
		titleFontChooserController.setFontSize(axisTitleStyle.getFontSize());
		titleFontChooserController.setFontColor(axisTitleStyle.getForegroundColor());
		titleFontChooserController.synchronize();
	}
	
	/*
	 * Synchronize controls on the X1 axis tab.
	 */
	protected void synchX1Axis() {
		synchAxisTitleValue(x1AxisPrefix, x1Axis.getAxisTitle(), properties.getX1AxisTitle());
		if (x1Axis instanceof OrdinalAxis)
		{
			synchX1AxisRotation();		
		} 
		if (x1Axis instanceof NumericAxis)
		{
			synchScaleValue(x1AxisPrefix, properties.isX1LogScale(), "x1Scale", "x1ScaleAuto");
			synchX1MinMax(x1AxisPrefix);
			synchMaskFieldValue(x1AxisPrefix, properties.getX1FormatMask());
			synchMaskDropDown(x1AxisPrefix);
		}
	}
	
	/*
	 * Synchronize controls on the Y1 axis tab.
	 */
	protected void synchY1Axis() {
		synchAxisTitleValue(y1AxisPrefix, y1Axis.getAxisTitle(), properties.getY1AxisTitle());
		synchScaleValue(y1AxisPrefix, properties.isY1LogScale(), "y1Scale", "y1ScaleAuto");
		synchY1MinMax(y1AxisPrefix);
		synchMaskFieldValue(y1AxisPrefix, properties.getY1FormatMask());
		synchMaskDropDown(y1AxisPrefix);
		synchYAxisRotation(y1AxisPrefix);
	}
	
	/*
	 * Synchronize controls on the Y2 axis tab.
	 */
	protected void synchY2Axis() {
		synchAxisTitleValue(y2AxisPrefix, y2Axis.getAxisTitle(), properties.getY2AxisTitle());
		synchScaleValue(y2AxisPrefix, properties.isY2LogScale(), "y2Scale", "y2ScaleAuto");
		synchY2MinMax(y2AxisPrefix);
		synchMaskFieldValue(y2AxisPrefix, properties.getY2FormatMask());
		synchMaskDropDown(y2AxisPrefix);
		synchYAxisRotation(y2AxisPrefix);
	}
	
	/*
	 * Synchronize Y2 min and max controls.
	 */
	protected void synchY2MinMax(String prefix) {

		synchMinMaxValue(prefix, properties.getY2ScaleMinAuto(), properties.getY2ScaleMaxAuto(), properties.getY2ScaleMin(), properties.getY2ScaleMax());
	}
	
	/*
	 * Synchronize the controls for the Y1 min and max settings.
	 */
	protected void synchY1MinMax(String prefix) {

		synchMinMaxValue(prefix, properties.getY1ScaleMinAuto(), properties.getY1ScaleMaxAuto(), properties.getY1ScaleMin(), properties.getY1ScaleMax());
	}
	
	/*
	 * Synchronize the contrlos for the X1 min and max settings.
	 */
	protected void synchX1MinMax(String prefix) {

		synchMinMaxValue(prefix, properties.getX1ScaleMinAuto(), properties.getX1ScaleMaxAuto(), properties.getX1ScaleMin(), properties.getX1ScaleMax());
	}
	
	/*
	 * Synchronize the min and max controls of the axis with the given prefix.
	 */
	protected void synchMinMaxValue(String prefix, boolean minAuto, boolean maxAuto, double min, double max) {

		String minStr = "", maxStr = "";
		// NaN never equals itself with ==, but Double.equals compares bit patterns, so this test
		// is true for NaN and leaves the field empty. An unset minimum or maximum therefore shows
		// as "", not as "NaN".
		if (!(new Double(min).equals(new Double(Double.NaN))))
			minStr = Double.toString(min);
		if (!(new Double(max).equals(new Double(Double.NaN))))
			maxStr = Double.toString(max);
		// Only the minimum is cached, because only the minimum is rewritten when log scale is
		// switched on and has to be restored when it is switched off.
		minCachedValue = minStr;
		
		dialog.getEdit(prefix + "Min").setValue(minAuto ? "": minStr);
		dialog.getEdit(prefix + "Max").setValue(maxAuto ? "": maxStr);
		
		dialog.getCheckBox(prefix + "MinAuto").setChecked(minAuto);
		dialog.getCheckBox(prefix + "MaxAuto").setChecked(maxAuto);
		
		setScaleControlEnabled(prefix + "Min");
		setScaleControlEnabled(prefix + "Max");
		
	}

	/*
	 * Synchronize the log scale and scale controls of the axis with the given prefix.
	 */
	protected void synchScaleValue(String prefix, boolean logScale, String scaleProperty, String scaleAutoProperty) {
		if (logScale)
			dialog.getCheckBox(prefix + "UseLogScale").setChecked(logScale);
		// The scale edit is filled only when a scale override exists and log scale is off.
		// scaleCachedValue stays null until an override or a click sets it.
		if (chartOverrideSet.containsKey(scaleProperty)) {
			scaleCachedValue = chartOverrideSet.getStringProperty(scaleProperty);
			if (!logScale)
				dialog.getEdit(prefix + "Scale").setValue(chartOverrideSet.getStringProperty(scaleProperty));
		}
		
		synchLogScaleMinMaxDisabled(prefix, logScale);
	}
	
	protected void synchLogScaleMinMaxDisabled(String prefix, boolean logScale) {
	
		boolean scaleAuto = true;
		if (chartOverrideSet.containsKey(prefix + "ScaleAuto"))
			scaleAuto = chartOverrideSet.getBooleanProperty(prefix + "ScaleAuto");
		// Log scale forces the scale and min/max auto checkboxes off, whatever the stored
		// ScaleAuto value is.
		dialog.getCheckBox(prefix + "ScaleAuto").setChecked(logScale ? false : scaleAuto);
		dialog.getCheckBox(prefix + "MinAuto").setChecked(logScale ? false : true);
		dialog.getCheckBox(prefix + "MaxAuto").setChecked(logScale ? false : true);
	
		if (logScale) {
			minCachedValue = dialog.getEdit(prefix + "Min").getValue();
			// Under log scale a minimum below 1 is raised to "1", because a logarithmic axis
			// cannot start at zero or below; e.g. "0.5" becomes "1" and "10" stays "10". The edit
			// value is cached first so unchecking log scale restores it.
			try {
				dialog.getEdit(prefix + "Min").setValue(!"".equals(minCachedValue) && Float.parseFloat(minCachedValue) < 1 ? "1" : minCachedValue);
			} catch (NumberFormatException e) {
				// Non-numeric text is left as typed; Apply reports it as an invalid minimum.
			}
		} else
			dialog.getEdit(prefix + "Min").setValue(minCachedValue);
		
		// The three branches give the log, auto-scale and manual-scale layouts. Only in the log
		// layout is the max edit enabled, and its auto checkbox stays locked.
		if (logScale) {
			// Disable the scale stuff
			dialog.getStatic(prefix + "ScaleLabel").setDisabled(true);
			dialog.getEdit(prefix + "Scale").setValue("");
			dialog.getEdit(prefix + "Scale").setDisabled(true);
			dialog.getCheckBox(prefix + "ScaleAuto").setDisabled(true);
			
			// Disable the min stuff
			dialog.getStatic(prefix + "MinLabel").setDisabled(true);
			dialog.getEdit(prefix + "Min").setDisabled(true);
			dialog.getCheckBox(prefix + "MinAuto").setDisabled(true);
			
			// Enable the max value, disable its auto checkbox
			dialog.getStatic(prefix + "MaxLabel").setDisabled(false);
			dialog.getEdit(prefix + "Max").setDisabled(false);
			dialog.getCheckBox(prefix + "MaxAuto").setDisabled(true);
			
		} else if (scaleAuto) {
			// Disable the scale stuff
			dialog.getStatic(prefix + "ScaleLabel").setDisabled(true);
			dialog.getEdit(prefix + "Scale").setValue("");
			dialog.getEdit(prefix + "Scale").setDisabled(true);
			dialog.getCheckBox(prefix + "ScaleAuto").setDisabled(false);
			
			// Only the min auto checkbox stays enabled
			dialog.getStatic(prefix + "MinLabel").setDisabled(true);
			dialog.getEdit(prefix + "Min").setDisabled(true);
			dialog.getCheckBox(prefix + "MinAuto").setDisabled(false);
			
			// Only the max auto checkbox stays enabled
			dialog.getStatic(prefix + "MaxLabel").setDisabled(true);
			dialog.getEdit(prefix + "Max").setDisabled(true);
			dialog.getCheckBox(prefix + "MaxAuto").setDisabled(false);
			
		} else if (!scaleAuto) {
			// Enable the scale stuff
			if (scaleCachedValue == null || scaleCachedValue.equalsIgnoreCase("")) {
				dialog.getStatic(prefix + "ScaleLabel").setDisabled(true);
				dialog.getEdit(prefix + "Scale").setValue("");
				dialog.getEdit(prefix + "Scale").setDisabled(true);
				dialog.getCheckBox(prefix + "ScaleAuto").setDisabled(false);
			} else {
				dialog.getStatic(prefix + "ScaleLabel").setDisabled(false);
				dialog.getEdit(prefix + "Scale").setValue(scaleCachedValue);
				dialog.getEdit(prefix + "Scale").setDisabled(false);
				dialog.getCheckBox(prefix + "ScaleAuto").setDisabled(false);
			}
			
			// Only the min and max auto checkboxes stay enabled
			dialog.getStatic(prefix + "MinLabel").setDisabled(true);
			dialog.getEdit(prefix + "Min").setDisabled(true);
			dialog.getCheckBox(prefix + "MinAuto").setDisabled(false);
			
			dialog.getStatic(prefix + "MaxLabel").setDisabled(true);
			dialog.getEdit(prefix + "Max").setDisabled(true);
			dialog.getCheckBox(prefix + "MaxAuto").setDisabled(false);
			
		} 
	}


	/*
	 * Synchronize the mask field of the axis with the given prefix.
	 */
	protected void synchMaskFieldValue(String prefix, String mask) {

		dialog.getEdit(prefix + "Mask").setValue(mask);
	}
	

	/*
	 * Select the mask list entry matching the mask field, or the last (custom) entry.
	 */
	protected void synchMaskDropDown(String prefix) {

		// The custom entry is always added last by setupMaskList, so the last index is the
		// fallback when no known mask matches the edit field.
		int maskIndex = (dialog.getDropDownList(prefix + "MaskList")).size() - 1;
		dialog.getDropDownList(prefix + "MaskList").setSelected(maskIndex);
		for(int j=0; j<dialog.getDropDownList(prefix + "MaskList").size(); j++) {
			// Masks are matched without regard to case, so a stored mask that differs from a list
			// entry only in case still selects that entry.
			if(dialog.getDropDownList(prefix + "MaskList").getUserObject(j).toString().equalsIgnoreCase(dialog.getEdit(prefix + "Mask").getValue())) {
				dialog.getDropDownList(prefix + "MaskList").setSelected(j);
				break;
			}
		}
		try {
			dialog.getDropDownList(prefix + "MaskList").changed();
		} catch (ModelException e) {
			reportErrorToClient(e);
		}
	}


	/*
	 * Synchronize axis title settings.
	 */
	protected void synchAxisTitleValue(String prefix, ChartStatic axisTitle, String propertyValue) {

		String titleValue = propertyValue;
		if (titleValue == null)
			titleValue = axisTitle.getDisplayText();
		dialog.getEdit(prefix + "AxisTitle").setValue(titleValue);
	}
	
	
	/*
	 * Synchronize the controls for the X1 rotation radio buttons and custom angle spinner.
	 */
	protected void synchX1AxisRotation() {

		// The same rotation codes are written back on Apply.
		dialog.getRadioButton("x1Rotate_normal").setChecked(properties.getXAxisLabelRotation() == ChartPropertySet.XAXIS_LABEL_NORMAL);
		dialog.getRadioButton("x1Rotate_stagger").setChecked(properties.getXAxisLabelRotation() == ChartPropertySet.XAXIS_LABEL_STAGGER);
		dialog.getRadioButton("x1Rotate_skip").setChecked(properties.getXAxisLabelRotation() == ChartPropertySet.XAXIS_LABEL_SKIP);
		
		dialog.getCheckBox("x1Rotate_custom").setChecked(chartOverrideSet.containsKey("X1AxisCustomRotation"));
		if (chartOverrideSet.containsKey("X1AxisCustomRotation")) {
			try {
				dialog.getSpinnerButton("x1customAngle").setValue(chartOverrideSet.getIntProperty("X1AxisCustomRotation"));
			} catch (ModelException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				// getIntProperty may throw an NPE even though the key exists.
				e.printStackTrace();
			}
		}
		
		synchCustomAngleDisabled(dialog.getCheckBox("x1Rotate_custom").isChecked());
	}
	
	
	/*
	 * Disables the custom angle spinner if the custom angle checkbox is not checked.
	 * 
	 * @param enable Enable the spinner?
	 */
	protected void synchCustomAngleDisabled(boolean enable) {

		// Enable the spinner if enable is true.
		if (enable)
			dialog.getSpinnerButton("x1customAngle").setDisabled(false);
		else
			dialog.getSpinnerButton("x1customAngle").setDisabled(true);		
	}

	protected void synchYAxisRotation(String prefix) {

		String offset;
		// Prefixes are compared by reference, so this only works when callers pass the same
		// y1AxisPrefix or y2AxisPrefix field objects. The x1 prefix gives null keys here.
		if (prefix == y1AxisPrefix)
			offset = "Y1AxisTextRotation";
		else if (prefix == y2AxisPrefix)
			offset = "Y2AxisTextRotation";
		else
			offset = null;
		
		String customOffset;
		if (prefix == y1AxisPrefix)
			customOffset = "Y1AxisCustomRotation";
		else if (prefix == y2AxisPrefix)
			customOffset = "Y2AxisCustomRotation";
		else
			customOffset = null;
			
		
		// Radio buttons are only updated when a rotation override exists. Otherwise they keep
		// whatever state they had.
		if (chartOverrideSet.containsKey(offset)) {
			int rotation = chartOverrideSet.getIntProperty(offset);
			dialog.getRadioButton(prefix + "Rotate_normal").setChecked(rotation == 0);
			dialog.getRadioButton(prefix + "Rotate_stagger").setChecked(rotation == 2);
			dialog.getRadioButton(prefix + "Rotate_skip").setChecked(rotation == 3);
		}

		dialog.getCheckBox(prefix + "Rotate_custom").setChecked(chartOverrideSet.containsKey(customOffset));
		if (chartOverrideSet.containsKey(customOffset)) {
			try {
				dialog.getSpinnerButton(prefix + "customAngle").setValue(chartOverrideSet.getIntProperty(customOffset));
			} catch (ModelException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				// getIntProperty may throw an NPE even though the key exists.
				e.printStackTrace();
			}
		}
		
		synchYCustomAngleDisabled(prefix, dialog.getCheckBox(prefix + "Rotate_custom").isChecked());
	}

	
	protected void synchYCustomAngleDisabled(String prefix, boolean enable) {

		// Enable the spinner if enable is true.
		if (enable)
			dialog.getSpinnerButton(prefix + "customAngle").setDisabled(false);
		else
			dialog.getSpinnerButton(prefix + "customAngle").setDisabled(true);		
	}


	/*
	 * Handle Selection changed events.  Only list boxes are considered.
	 */
	public boolean handleSelectionChangedEvent (SelectionChangedEvent de) {

		final Component component = de.getComponent();
		if (component instanceof DropDownList && component.getName().endsWith("MaskList")) {
			// The edit field name is the list name minus "List", e.g. "y1MaskList" gives "y1Mask".
			// The selected entry's user object is the mask string; the custom entry holds "".
			dialog.getEdit(component.getName().substring(0, component.getName().indexOf("List"))).setValue(
				((DropDownList)component).getUserObject(((DropDownList)component).getSelected()).toString());			
			try {
				dialog.getEdit(component.getName().substring(0, component.getName().indexOf("List"))).changed();
			} catch (ModelException e) {
				e.printStackTrace();
			}
		}

		// Returns false after handling the event.
		return false;
	}


	/*
	 * Handle the contents change event.  Only edit fields are handled.
	 */
	public boolean handleContentsChangedEvent (ContentsChangedEvent de) {

		final Component edit = de.getComponent();
		if (edit instanceof Edit && edit.getName().endsWith("Mask")) {

			// Same matching as synchMaskDropDown, but driven by a user edit: a typed mask that
			// matches no entry moves the list to the custom entry.
			dialog.getDropDownList(edit.getName() + "List").setSelected((dialog.getDropDownList(edit.getName() + "List")).size() - 1);
			
			for(int j=0; j<dialog.getDropDownList(edit.getName() + "List").size(); j++) {
				if(dialog.getDropDownList(edit.getName() + "List").getUserObject(j).toString().equalsIgnoreCase(dialog.getEdit(edit.getName()).getValue())) {
					dialog.getDropDownList(edit.getName() + "List").setSelected(j);
					break;
				}
			}
			try {		
				dialog.getDropDownList(edit.getName() + "List").changed();
			} catch (ModelException e) {
				e.printStackTrace();
			}
			
		}

		return false;
	}


	/*
	 * Handles click events.
	 */
	public boolean handleClickEvent(ClickEvent ce) throws Exception {

		// Is this one of the controls that is used for scale, min or max?
		if ((ce.getComponent()).getName().endsWith("Auto")) {
			String scaleName;
			// Strips "Auto" from the checkbox name to find the controlled field, e.g. "y1MinAuto"
			// gives "y1Min" and "y2ScaleAuto" gives "y2Scale". Every name ending in "Auto" must
			// follow this prefix/Edit/Label naming.
			scaleName = (ce.getComponent()).getName().substring(0, (ce.getComponent()).getName().length() - "Auto".length());
			
			// Enable/disable based on the checked state.
			setScaleControlEnabled(scaleName);
			
			// Save the current control value before disabling it.
			if (scaleName.indexOf("Scale") != -1) {
				if(((CheckBox)ce.getComponent()).isChecked()) {
					scaleCachedValue = dialog.getEdit(scaleName).getValue();
					dialog.getEdit(scaleName).setValue("");
				} else
					dialog.getEdit(scaleName).setValue(scaleCachedValue);
				dialog.getEdit(scaleName).changed();
			}
		}
		
		// Check for CheckBoxes, specifically UseLogScale
		if ((ce.getComponent()) instanceof CheckBox) {
			if ((ce.getComponent()).getName().endsWith("UseLogScale")) {		
				useLogScaleClickEvent(ce);
			}
			
			if((ce.getComponent()).getName().equalsIgnoreCase("x1Rotate_custom")) {
				synchCustomAngleDisabled(dialog.getCheckBox("x1Rotate_custom").isChecked());
				dialog.getSpinnerButton("x1customAngle").changed();
			}
			if((ce.getComponent()).getName().equalsIgnoreCase("y1Rotate_custom")) {
				synchYCustomAngleDisabled(y1AxisPrefix, dialog.getCheckBox("y1Rotate_custom").isChecked());
				dialog.getSpinnerButton("y1customAngle").changed();
			}
			if((ce.getComponent()).getName().equalsIgnoreCase("y2Rotate_custom")) {
				synchYCustomAngleDisabled(y2AxisPrefix, dialog.getCheckBox("y2Rotate_custom").isChecked());
				dialog.getSpinnerButton("y2customAngle").changed();
			}
		}
		
		// Continue on to let the dialog controller handle button clicks.
		return super.handleClickEvent(ce);
	}
	
	
	/*
	 * Handle the 'User Log Scale' click event.
	 */
	protected void useLogScaleClickEvent(ClickEvent ce) throws ModelException {

		// Strips "UseLogScale" from the name to get the axis prefix, e.g. "x1UseLogScale" gives
		// "x1".
		synchLogScaleMinMaxDisabled((ce.getComponent()).getName().substring(0, (ce.getComponent()).getName().length() - "UseLogScale".length()), ((CheckBox)(ce.getComponent())).isChecked());

		// This value is not actually used until the 'Apply' button is clicked.
		dialog.changed();
	}
	
	
	/*
	 * The user has clicked the 'Apply' button.
	 */
	public void actionApply() {

		// Suspend model property notifications while all properties are updated below.
		chartPeer.enableModelPropertyNotifications(false);
		updateChangedProperties();  
		try {
			// An empty map skips setProperties. Failures are printed, and notifications are still
			// turned back on.
			if (!changedProperties.isEmpty())
				chartPeer.setProperties(changedProperties); // Set up the new properties on the chart.
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Turn notification back on now that all properties have been set and
		// we are back in sync with the client.
		chartPeer.enableModelPropertyNotifications(true);
		
		chartPeer.updateModel();	// Update the model from the peer and refresh the client.
	}
	
	/*
	 * Fill the 'changedProperties' hashtable with all the properties whose value has changed.
	 */
	protected void updateChangedProperties() {
		
		// First check the top level properties.
		updateAxisTitleStyle();
		updateAxisLabelStyle();
		changedProperties.put("mustIncludeZero", new Boolean(dialog.getCheckBox("mustIncludeZero").isChecked()));
		changedProperties.put("gridLinesVisible", new Boolean(dialog.getCheckBox("gridLinesVisible").isChecked()));
		
		if (x1Axis != null)
			updateX1ChangedProperties();
			
		if (y1Axis != null)
			updateY1ChangedProperties();
			
		if (y2Axis != null)
			updateY2ChangedProperties();

		// The chart override set is written back only when it is not empty, and all overrides
		// travel as one "formatProperties" string.
		if (!chartOverrideSet.isEmpty())
			overrides.put("chart", chartOverrideSet);

		if (!overrides.isEmpty())			
			changedProperties.put("formatProperties", overrides.toString());
	}
	
	protected void updateAxisTitleStyle() {
		
		BloxStyle bloxStyle = properties.getAxisTitleStyle();
		if (bloxStyle == null)
			bloxStyle = new BloxStyle();
		bloxStyle.setFont(new Font(titleFontChooserController.getFontFace(), titleFontChooserController.getFontStyle(), titleFontChooserController.getFontSize()));
		try {
			bloxStyle.setForegroundColor(titleFontChooserController.getFontColorAsString());
		} catch (InvalidPropertyException e) {
			e.printStackTrace();
		}
		changedProperties.put("axisTitleStyle", bloxStyle);
	}

	protected void updateAxisLabelStyle() {
		
		BloxStyle bloxStyle = properties.getLabelStyle();
		if (bloxStyle == null)
			bloxStyle = new BloxStyle();
		bloxStyle.setFont(new Font(labelFontChooserController.getFontFace(), labelFontChooserController.getFontStyle(), labelFontChooserController.getFontSize()));
		try {
			bloxStyle.setForegroundColor(labelFontChooserController.getFontColorAsString());
		} catch (InvalidPropertyException e) {
			e.printStackTrace();
		}
		changedProperties.put("labelStyle", bloxStyle);
	}

	protected void updateX1ChangedProperties() {

		// Has the title been chagned?
		if (!dialog.getEdit("x1AxisTitle").getValue().equals(x1Axis.getAxisTitle().getDisplayText())) {
			chartOverrideSet.setStringProperty("x1AxisTitle", dialog.getEdit("x1AxisTitle").getValue());
		}
		
		// Were we showing numeric controls?
		if (x1Axis instanceof OrdinalAxis) {
			updateChangedOrdinalAxisProperties();
		}
		else if (x1Axis instanceof NumericAxis) {
			propertyName[LOG_SCALE_PROPERTY] = "x1LogScale";
			propertyName[SCALE_AUTO_PROPERTY] = "x1ScaleAuto";
			propertyName[SCALE_MIN_AUTO_PROPERTY] = "x1ScaleMinAuto";
			propertyName[SCALE_MAX_AUTO_PROPERTY] = "x1ScaleMaxAuto";
			propertyName[FORMAT_MASK_PROPERTY] = "x1FormatMask";
			propertyName[SCALE_MIN_PROPERTY] = "x1ScaleMin";
			propertyName[SCALE_MAX_PROPERTY] = "x1ScaleMax";
			propertyName[SCALE_PROPERTY] = "x1Scale";
			propertyName[AXIS_TITLE_PROPERTY] = "x1AxisTitle";
			updateChangedNumericAxisProperties(propertyName, x1AxisPrefix);
		}
		updateAxisMargins("x1"); 
	}
	
	private void updateAxisMargins(String prefix) {
		SpinnerButton beginMarginSpinner, endMarginSpinner;
		
		beginMarginSpinner = dialog.getSpinnerButton(prefix + BEGIN_MARGIN);
		endMarginSpinner = dialog.getSpinnerButton(prefix + END_MARGIN);
		
		// get old values
		int oldBegin = ((Integer)beginMarginSpinner.getUserObject()).intValue();
		int newBegin = beginMarginSpinner.getValue();
		int oldEnd = ((Integer)endMarginSpinner.getUserObject()).intValue();
		int newEnd = endMarginSpinner.getValue();
		
		// check if the begin margin has been changed
		if (newBegin != oldBegin) {
			beginMarginSpinner.setUserObject(new Integer(newBegin));
			if (prefix.equals("x1"))
				chartOverrideSet.setStringProperty("x1AxisBeginMargin", newBegin + "");
			else if (prefix.equals("y1"))
				chartOverrideSet.setStringProperty("y1AxisBeginMargin", newBegin + "");
			else if (prefix.equals("y2"))
				chartOverrideSet.setStringProperty("y2AxisBeginMargin", newBegin + "");
		}
			
		// check if the end margin has been changed
		if (newEnd != oldEnd) {
			endMarginSpinner.setUserObject(new Integer(newEnd));
			if (prefix.equals("x1"))
				chartOverrideSet.setStringProperty("x1AxisEndMargin", newEnd + "");
			else if (prefix.equals("y1"))
				chartOverrideSet.setStringProperty("y1AxisEndMargin", newEnd + "");
			else if (prefix.equals("y2"))
				chartOverrideSet.setStringProperty("y2AxisEndMargin", newEnd + "");
		}
	}
	
	protected void updateY1ChangedProperties() {

		propertyName[LOG_SCALE_PROPERTY] = "y1LogScale";
		propertyName[SCALE_AUTO_PROPERTY] = "y1ScaleAuto";
		propertyName[SCALE_MIN_AUTO_PROPERTY] = "y1ScaleMinAuto";
		propertyName[SCALE_MAX_AUTO_PROPERTY] = "y1ScaleMaxAuto";
		propertyName[FORMAT_MASK_PROPERTY] = "y1FormatMask";
		propertyName[SCALE_MIN_PROPERTY] = "y1ScaleMin";
		propertyName[SCALE_MAX_PROPERTY] = "y1ScaleMax";
		propertyName[SCALE_PROPERTY] = "y1Scale";
		propertyName[AXIS_TITLE_PROPERTY] = "y1AxisTitle";
		updateChangedNumericAxisProperties(propertyName, y1AxisPrefix);
		updateAxisMargins("y1");	
	}
	
	protected void updateY2ChangedProperties() {
		
		propertyName[LOG_SCALE_PROPERTY] = "y2LogScale";
		propertyName[SCALE_AUTO_PROPERTY] = "y2ScaleAuto";
		propertyName[SCALE_MIN_AUTO_PROPERTY] = "y2ScaleMinAuto";
		propertyName[SCALE_MAX_AUTO_PROPERTY] = "y2ScaleMaxAuto";
		propertyName[FORMAT_MASK_PROPERTY] = "y2FormatMask";
		propertyName[SCALE_MIN_PROPERTY] = "y2ScaleMin";
		propertyName[SCALE_MAX_PROPERTY] = "y2ScaleMax";
		propertyName[SCALE_PROPERTY] = "y2Scale";
		propertyName[AXIS_TITLE_PROPERTY] = "y2AxisTitle";
		updateChangedNumericAxisProperties(propertyName, y2AxisPrefix);
		updateAxisMargins("y2");
	}
	
	protected void updateChangedOrdinalAxisProperties() {
			
		// Axis rotation.
		if (dialog.getCheckBox("x1Rotate_custom").isChecked()) {
			int customValue = dialog.getSpinnerButton("x1customAngle").getValue();

			// Custom angles outside 0 to 360 are reported to the client and not stored, which
			// leaves any earlier override in place.
			if ((customValue >= 0) && (customValue <=360))
				chartOverrideSet.setIntProperty("X1AxisCustomRotation", customValue);
			else {
				String customRotStr = ZalneNex.getLocalizedString(chartPeer.getLocales(), "MODEL_CHART_CUSTOM");
				String param22 = new String(" (0-360)");
				reportErrorToClient(-261, new Object[] {customRotStr, param22});
			}
		}
		else
			chartOverrideSet.remove("X1AxisCustomRotation");

		int rotationValue;
		if (dialog.getRadioButton("x1Rotate_skip").isChecked())
			rotationValue = ChartPropertySet.XAXIS_LABEL_SKIP;
		else if (dialog.getRadioButton("x1Rotate_stagger").isChecked())
			rotationValue = ChartPropertySet.XAXIS_LABEL_STAGGER;
		else
			rotationValue = ChartPropertySet.XAXIS_LABEL_NORMAL;
			
		// Any stale XAxisTextRotation override is dropped, so the value put in changedProperties
		// below is the one that takes effect.
		if (chartOverrideSet.get("XAxisTextRotation") != null)
			chartOverrideSet.remove("XAxisTextRotation");
		
		changedProperties.put("XAxisTextRotation", new Integer(rotationValue));
	}

	protected void updateChangedNumericAxisProperties(String[] propertyName, String prefix) {

		boolean autoScale = ((dialog.getCheckBox(prefix + "ScaleAuto")).isChecked());
		boolean useLogScale = ((dialog.getCheckBox(prefix + "UseLogScale")).isChecked());
		boolean minAuto = ((dialog.getCheckBox(prefix + "MinAuto")).isChecked());
		boolean maxAuto = ((dialog.getCheckBox(prefix + "MaxAuto")).isChecked());
		String minStr = (dialog.getEdit(prefix + "Min")).getValue();
		String maxStr = (dialog.getEdit(prefix + "Max")).getValue();
		String scaleStr = (dialog.getEdit(prefix + "Scale")).getValue();
		Double min = new Double(Double.NaN);
		Double max = new Double(Double.NaN);
		Double scale = new Double(Double.NaN);
		try {
			min = new Double(minStr);
		} catch(NumberFormatException ne) { }
		try {
			max = new Double(maxStr);
		} catch(NumberFormatException ne) { }
		try {
			scale = new Double(scaleStr);
		} catch(NumberFormatException ne) { }
		
		// Check if the minimum is empty or not checked or not a number.
		if (minAuto == false) {
			if (minStr.equals("") || min.equals(new Double(Double.NaN)) ) {
				reportErrorToClient(new InvalidBloxAttributeException(-13435));
				return; // skip the remainder of this dialog.
			}
		}
		
		// Check if the maximum is empty or not checked or not a number.
		if (maxAuto == false) {
			if (maxStr.equals("") || max.equals(new Double(Double.NaN))) {
				reportErrorToClient(new InvalidBloxAttributeException(-13435));
				return; // skip the remainder of this dialog.
			}
		}
		
		// Check if the scale is a number.
		if (scale.equals(new Double(Double.NaN)) && !scaleStr.equals("")) {
			reportErrorToClient(new InvalidBloxAttributeException(-13435));
			return; // skip the remainder of this dialog.
		}

		changedProperties.put(propertyName[AXIS_TITLE_PROPERTY], (dialog.getEdit(prefix + "AxisTitle")).getValue());
		changedProperties.put(propertyName[LOG_SCALE_PROPERTY], new Boolean(useLogScale));
		changedProperties.put(propertyName[SCALE_MIN_AUTO_PROPERTY], new Boolean(minAuto));
		changedProperties.put(propertyName[SCALE_MAX_AUTO_PROPERTY], new Boolean(maxAuto));
		chartOverrideSet.setBooleanProperty(propertyName[SCALE_AUTO_PROPERTY], autoScale);

		String maskStr = (dialog.getEdit(prefix + "Mask")).getValue();	
		changedProperties.put(propertyName[FORMAT_MASK_PROPERTY], maskStr);
		
		try {
			// Min and max go into changedProperties only when they are non-empty and their auto
			// box is unchecked, so auto bounds never carry a stale number.
			if (!(dialog.getEdit(prefix + "Min").getValue()).equalsIgnoreCase("") && dialog.getCheckBox(prefix + "MinAuto").isChecked() != true)
				changedProperties.put(propertyName[SCALE_MIN_PROPERTY], new Double(dialog.getEdit(prefix + "Min").getValue()));			
		} catch (NumberFormatException e) {
			reportErrorToClient(new InvalidBloxAttributeException(-5017, new Object[]{(dialog.getEdit(prefix + "Min").getValue()), Double.class.getName()}));
		}

		try {
			if (!(dialog.getEdit(prefix + "Max").getValue()).equalsIgnoreCase("") && dialog.getCheckBox(prefix + "MaxAuto").isChecked() != true)
				changedProperties.put(propertyName[SCALE_MAX_PROPERTY], new Double(dialog.getEdit(prefix + "Max").getValue()));
		}  catch (NumberFormatException e) {
			reportErrorToClient(new InvalidBloxAttributeException(-5017, new Object[]{(dialog.getEdit(prefix + "Max").getValue()), Double.class.getName()}));
		}
		
		try {
			// The scale is stored as an override only when log scale is off, since log scale
			// blanks and disables the scale field.
			if (!(dialog.getEdit(prefix + "Scale").getValue()).equalsIgnoreCase("") && dialog.getCheckBox(prefix + "UseLogScale").isChecked() != true)
				chartOverrideSet.setDoubleProperty(propertyName[SCALE_PROPERTY], new Double(dialog.getEdit(prefix + "Scale").getValue()));
		} catch (NumberFormatException e) {
			reportErrorToClient(new InvalidBloxAttributeException(-5017, new Object[]{(dialog.getEdit(prefix + "Scale").getValue()), Double.class.getName()}));
		}
		
		String customOffset;
		// Same reference comparison on the prefix fields as in synchYAxisRotation. For x1 there is
		// no text rotation key, so offset stays null and rotationValue stays -1.
		if (prefix == y1AxisPrefix)
			customOffset = "Y1AxisCustomRotation";
		else if (prefix == y2AxisPrefix)
			customOffset = "Y2AxisCustomRotation";
		else if (prefix == x1AxisPrefix)
			customOffset = "X1AxisCustomRotation";
		else
			customOffset = null;
		if(customOffset != null) {
			if((dialog.getCheckBox(prefix + "Rotate_custom")).isChecked()) {
				int customValue = (dialog.getSpinnerButton(prefix + "customAngle")).getValue();
				if((customValue >= 0) && (customValue <=360)) {
					chartOverrideSet.setIntProperty(customOffset, customValue);
				} else {
					String customRotStr = ZalneNex.getLocalizedString(chartPeer.getLocales(), "MODEL_CHART_CUSTOM");
					String customStr = new String(" (0-360)");
					reportErrorToClient(-261, new Object[] {customRotStr, customStr});
				}
			} else
				chartOverrideSet.remove(customOffset);

			
			int rotationValue = -1;
			
			String offset;
			if (prefix == y1AxisPrefix)
				offset = "Y1AxisTextRotation";
			else if (prefix == y2AxisPrefix)
				offset = "Y2AxisTextRotation";
			else
				offset = null;

			if (offset != null) {
				if ((dialog.getRadioButton(prefix + "Rotate_skip")).isChecked())
					rotationValue = 3;
				else if ((dialog.getRadioButton(prefix + "Rotate_stagger")).isChecked())
					rotationValue = 2;
				else
					rotationValue = 0;
					
				if (chartOverrideSet.get(offset) != null)
					chartOverrideSet.remove(offset);						
			}
			
			// Text rotation is written only for Y axes. rotationValue stays -1 whenever offset is
			// null, so a null key is never stored.
			if (rotationValue > -1)
				chartOverrideSet.setIntProperty(offset, rotationValue);
		}
	}
	
	/**
	 * Enable/disable the following components
	 *   x1MinAuto
	 *   x1Min
	 */
	protected void setScaleControlEnabled(String component) {
		
		// The field and its label are disabled while the matching Auto checkbox is checked, e.g.
		// "y1Min" is tied to "y1MinAuto" and "y1MinLabel".
		dialog.getEdit(component).setDisabled(dialog.getCheckBox(component + "Auto").isChecked());
		dialog.getStatic(component + "Label").setDisabled(dialog.getCheckBox(component + "Auto").isChecked());
		try {
			dialog.getEdit(component).changed();
			dialog.getStatic(component + "Label").changed();
		} catch (ModelException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Remove all invalid components.
	 */
	protected void removeInvalidComponents() {
		

		// This runs last in init. Deleting a component any earlier would make later lookups by
		// name fail.
		if (!invalidComponentNames.isEmpty()) {
			for (int i=0; i<invalidComponentNames.size(); i++) {
				dialog.searchForComponent(invalidComponentNames.elementAt(i)).delete();
			}
		}
	}
}
