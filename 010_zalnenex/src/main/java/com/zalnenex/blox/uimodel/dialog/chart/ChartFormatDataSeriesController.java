/*
 * Drives a dialog that formats one chart component: a data series, an axis or a label. The
 * constructor stores the chart, its peer and the peer's property set, then runs init. init works
 * out the series and color-series indexes, builds the keys for the override map, loads the color
 * chooser and deletes the dialog parts that don't apply to the chart class. synchronize copies
 * property defaults into the remaining controls, with per-series overrides taking precedence.
 * actionApply gathers the control values through updateChangedProperties into changedProperties
 * and the shared override sets, then pushes them to the peer as one batch.
 */
package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.uimodel.ChartBrixController;
import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.chart.AbstractDataSeries;
import com.zalnenex.blox.uimodel.core.chart.BarDataSeries;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.ITrendSeries;
import com.zalnenex.blox.uimodel.core.chart.LineDataSeries;
import com.zalnenex.blox.uimodel.core.chart.PieChart;
import com.zalnenex.blox.uimodel.core.chart.PieDataSeries;
import com.zalnenex.blox.uimodel.core.chart.PieSliceLabelOptions;
import com.zalnenex.blox.uimodel.core.chart.ScatterDataSeries;
import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.ChartComponent;
import com.zalnenex.blox.uimodel.core.chart.common.ChartModelConstants;
import com.zalnenex.blox.uimodel.core.chart.common.ChartSymbol;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.dialog.common.GenericColorChooserController;
import com.zalnenex.blox.uimodel.internal.ModelUtils;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.util.BloxStyle;
import com.zalnenex.internal.util.OverrideMap;
import com.zalnenex.internal.util.OverrideSet;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.ObjectComparator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Format data series
 */
public class ChartFormatDataSeriesController extends DialogController {
	/**
	 * the name of the list box that has marker shapes on it.
	 */
	private final static String MARKERSHAPES_LISTBOX = "markerShapes";

	/**
	 * Container named "colorChooserContainer" that receives the generic color chooser resource;
	 * its controller supplies the color read back in updateChangedProperties.
	 */
	private ComponentContainer colorChooserContainer;
	private GenericColorChooserController colorChooserController;

	// reference to the chart component for which this dialog is being built
	private ChartComponent chartComponent;
	private Chart chart;
	private ChartPeer chartPeer;
	private ChartBrixModel chartBrixModel;
	/**
	 * Property set taken from the chart peer; it supplies defaults in synchronize and the override
	 * map read in init.
	 */
	private ChartPropertySet properties;
	/**
	 * Collects property name to new value pairs; actionApply sends them to the peer only when at
	 * least one was added.
	 */
	private CaseInsensitiveHashMap changedProperties;
	/**
	 * Stays null unless the component is a data series; synchronize only syncs the marker shape
	 * list when it is set.
	 */
	private Integer dataSeriesIndex;
	/**
	 * Set to -1 for non-series components; for a series it indexes seriesColorList and sizes
	 * overrideColorList.
	 */
	private int colorSeriesIndex;
	private String[] seriesColorList;
	private String[] overrideColorList;
	/**
	 * Shape of a freshly built ChartSymbol, returned by getPropertiesMarkerShape when the series
	 * index falls past the configured shape array.
	 */
	private int defaultMarkerShape;
	/**
	 * Only set for line series; for other components it keeps the int default 0 when
	 * populateLineTypeList picks the selection.
	 */
	private int currentLineType;
	/**
	 * Override map from the property set; the three sets below are looked up in it under chartKey,
	 * componentKey and componentColorKey.
	 */
	private OverrideMap overrides;
	private OverrideSet chartOverrideSet;
	private OverrideSet componentOverrideSet;
	private OverrideSet componentSeriesOverrideSet;
	private String chartKey;
	private String componentKey;
	private String componentColorKey;

	/**
	 * Constructor.
   	 * @param parent The parent <code>Dialog</code> object.
   	 * @param chart The Chart that owns the input component
   	 * @param chartPeer The chart peer object for the Chart
	 */
	public ChartFormatDataSeriesController(Dialog parent, 
										   Chart chart,
										   ChartPeer chartPeer,
										   ChartBrixModel chartBrixModel,
										   ChartComponent component) {
		
		super(parent);
		
		// Store input parameters and create the property sets
		this.chartComponent = component;
		this.chart = chart;
		this.chartPeer = chartPeer;
		this.chartBrixModel = chartBrixModel;
		// The property set must be stored before init, because init reads the override map from
		// it.
		properties = chartPeer.getChartPropertySet();
		changedProperties = new CaseInsensitiveHashMap();
		defaultMarkerShape = new ChartSymbol().getShape();

		// init runs inside the constructor, so the dialog is already pruned and configured before
		// any synchronize call.
		init();
	}

	private void init() {
		dataSeriesIndex = null;
		// A single-value series that is not a line series uses its selected index, and a line
		// series uses it only when it is also a trend series. Any other series uses its native
		// series index.
		if (chartComponent instanceof SingleValueDataSeries && !(chartComponent instanceof LineDataSeries)) {
			dataSeriesIndex = new Integer(((SingleValueDataSeries) chartComponent).getSelectedIndex());
		} else if (chartComponent instanceof ITrendSeries && chartComponent instanceof LineDataSeries) {
			// we support trending lines.  
			dataSeriesIndex = new Integer(((SingleValueDataSeries) chartComponent).getSelectedIndex());
		} else if (chartComponent instanceof AbstractDataSeries) {
			// added this so we can tell which series we are dealing with
			dataSeriesIndex = ((AbstractDataSeries) chartComponent).getNativeSeriesIndex();
		}
		
		// Remembered so populateLineTypeList can preselect the matching entry.
		if (chartComponent instanceof LineDataSeries) {
			currentLineType = ((LineDataSeries) chartComponent).getLineType();
		}
		
		// Pie slices take their color index from the data series index; other series report their
		// own color series index.
		colorSeriesIndex = -1;
		if (chartComponent instanceof PieDataSeries){
			colorSeriesIndex = ((PieDataSeries) chartComponent).getSliceColorSeriesIndex(dataSeriesIndex);
		} else if (chartComponent instanceof AbstractDataSeries){
			colorSeriesIndex = ((AbstractDataSeries) chartComponent).getColorSeriesIndex();

		}
		
		overrides = properties.getOverrides();
        chartKey = "chart";
		if (chartComponent instanceof AbstractDataSeries) {
			// Series keys look like "dataSeries_2" for index 2, and like "series_bar_1" for color
			// series name "bar" with color index 1. Other components get "chart_" plus their UID,
			// for example "chart_7", and componentColorKey stays null.
			componentKey = new StringBuffer().append("dataSeries").append("_").append(dataSeriesIndex).toString();
			String colorSeriesName = ((AbstractDataSeries) chartComponent).getColorSeriesName();
			componentColorKey = new StringBuffer().append("series").append("_").append(colorSeriesName).append("_").append(colorSeriesIndex).toString();
		} else {
			componentKey = new StringBuffer().append("chart").append("_").append(String.valueOf(chartComponent.getUID())).toString();
		}
        // These sets are the working copies read by synchronize and written by
        // updateChangedProperties; they are put back into the map only if non-empty.
        componentOverrideSet = overrides.get(componentKey);
        componentSeriesOverrideSet = overrides.get(componentColorKey);
        chartOverrideSet = overrides.get(chartKey);
        
        // The resource is loaded with the peer's locales; a ModelException is only printed, and
        // init carries on without the chooser content.
        colorChooserContainer = (ComponentContainer)dialog.searchForComponent("colorChooserContainer");
        try {
        	ModelResource.loadResourceInto("genericColorChooserContainer", 
        								   chartPeer.getLocales(), 
        								   colorChooserContainer);
		} catch (ModelException e) {
			e.printStackTrace();
		}

		
		// create the correct color chooser for the present component
		Style currentChartComponentStyle = ModelUtils.getCurrentChartComponentStyle(chartComponent,chartPeer.getChartPropertySet(),null);
		try {
			// The controller wraps the inner container loaded above and is attached to it so that
			// container's events reach it.
			colorChooserController = new GenericColorChooserController((ComponentContainer) colorChooserContainer.searchForComponent("genericColorChooserContainer"),currentChartComponentStyle.getForegroundColor());
			colorChooserContainer.searchForComponent("genericColorChooserContainer").setController(colorChooserController);
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		// based on the present component, remove all irrelevant interface parts 
		this.removeInvalidComponents();
		// without a right panel, narrow the dialog
		if (dialog.searchForComponent("rightPanel") == null){
			// Math.round returns a long, which is converted back to int through Float; for example
			// a width of 600 becomes 396.
			dialog.setWidth(new Float(Math.round(dialog.getWidth() * 0.66)).intValue());
		}
		try {
			// set the max value of a DepthRadius input to 100
			if (dialog.getSpinnerButton("threeDDepth")!= null) {
				dialog.getSpinnerButton("threeDDepth").setRange(0, 100);
				dialog.getSpinnerButton("threeDDepth").setIncrement(1);
			}
			// set max marker size value
			if (dialog.getSpinnerButton("markerSize") != null) {
				dialog.getSpinnerButton("markerSize").setRange(0, 100);			
				dialog.getSpinnerButton("markerSize").setIncrement(1);
			}
		} catch (ModelException mE) {
			mE.printStackTrace();
		}
	}
	
	/**
	 * Fills each control that survived pruning from the property set, letting a per-series
	 * override replace the default where one exists.
	 */
	public void synchronize() {
		// Stays empty for components that are neither a series, an axis nor a label.
		String colorValue = "";
		if (chartComponent instanceof AbstractDataSeries) {
			// Color precedence for a series runs from the chart color list entry, to the
			// "foreground" override, to the color read from the series object when that is
			// non-null. For example, list "#ff0000", override "#00ff00" and a bar color of null
			// produce "#00ff00".
			seriesColorList = ModelUtils.getChartSeriesColorList(chart, chartPeer, properties);
			if (seriesColorList != null) {
				colorValue = seriesColorList[colorSeriesIndex];
			}
			if (componentSeriesOverrideSet.containsKey("foreground")) {
				colorValue = componentSeriesOverrideSet.getStringProperty("foreground");
			}
		    String color = getColor((AbstractDataSeries) chartComponent);
		    if (color != null) {
		    	colorValue = color;
		    }
		}
		// Axis and label colors come from the shared axis-title or label style rather than from
		// overrides.
		if (chartComponent instanceof Axis) {
			colorValue = properties.getAxisTitleStyle().getForegroundColor().toString();
		}
		if (chartComponent instanceof Label) {
			colorValue = properties.getLabelStyle().getForegroundColor().toString();			
		}		
		// Skipped when the "colorChooser" panel was removed, as for waterfall charts; the chooser
		// needs its color set before init and synchronize.
		if (dialog.getComponentContainer("colorChooser") != null) {
			if (colorChooserContainer!= null){
				colorChooserController.setCurrentColor(colorValue);
				colorChooserController.init();
				colorChooserController.synchronize();
			}
		}
		if (dialog.getCheckBox("showDataLabels") != null) {
			dialog.getCheckBox("showDataLabels").setChecked(properties.getDataTextDisplay());
		}
		if (dialog.getListBox("pieFeelerDisplay") != null) {
			dialog.getListBox("pieFeelerDisplay").setSelected(properties.getPieFeelerTextDisplay());
		}
		if (dialog.getCheckBox("showSeriesBorder") != null) {
			dialog.getCheckBox("showSeriesBorder").setChecked(properties.isShowSeriesBorder());
		}
		if (dialog.getCheckBox("chartAbsolute") != null) {
			dialog.getCheckBox("chartAbsolute").setChecked(properties.getChartAbsolute());
		}
		if (dialog.getCheckBox("groupSmallValues") != null) {
			dialog.getCheckBox("groupSmallValues").setChecked(properties.getGroupSmallValues());
		}
		if (dialog.getEdit("smallValuePercentage") != null) {
			dialog.getEdit("smallValuePercentage").setValue(String.valueOf(properties.getSmallValuePercentage()));
		}
		// A "linewidth" override string replaces the chart-wide line width.
		if (dialog.getEdit("lineWidth") != null) {
			int lineWidth = properties.getLineWidth();
			String stringProperty = componentSeriesOverrideSet.getStringProperty("linewidth");
			if (stringProperty != null) {
				lineWidth = Integer.parseInt(stringProperty);
			}
			dialog.getEdit("lineWidth").setValue(String.valueOf(lineWidth));
		}
		// populateLineTypeList appends entries to the list rather than replacing them.
		if (dialog.getListBox("lineType")!= null) {
			this.populateLineTypeList();
		}
		if (dialog.getSpinnerButton("threeDDepth") != null) {
			try {
				dialog.getSpinnerButton("threeDDepth").setValue(properties.getDepthRadius());
			} catch (ModelException e) {
				e.printStackTrace();
			}
		}
		// If the useMarkers box was pruned, this stays false and the shape and size controls are
		// disabled below.
		boolean markersEnabled = false;
		// if the value is null, there is no override
		String shapeOverride = null;
		if (dialog.getCheckBox("useMarkers") != null) {
			markersEnabled = properties.getUseSeriesShapes();
			shapeOverride = componentSeriesOverrideSet.getStringProperty("markershape");
			if (shapeOverride != null) {
				// An override of "none" turns markers off; any other shape name turns them on,
				// regardless of the chart-wide setting.
				markersEnabled = !shapeOverride.equals("none");
			}
			dialog.getCheckBox("useMarkers").setChecked(markersEnabled);
		}
		// The shape comes from the property array at the series index, or from the override
		// converted to its number. The first list entry whose user object equals that number is
		// selected; with no match the selection is left as it is.
		if (dialog.getListBox("markerShapes") != null && dataSeriesIndex != null) {
			int propertiesMarkerShape = getPropertiesMarkerShape(dataSeriesIndex);
			if (shapeOverride != null) {
				propertiesMarkerShape = this.convertShapeToInt(shapeOverride);
			}
			for (int i = 0; i < dialog.getListBox("markerShapes").size(); i++) {
				if(((Integer)dialog.getListBox("markerShapes").getUserObject(i)).intValue() == propertiesMarkerShape) {
					dialog.getListBox("markerShapes").setSelected(i);
					break;
				}
			}
		}
		// A non-integer "markersize" override is ignored, so the property default is kept.
		if (dialog.getSpinnerButton("markerSize") != null) {
			int markerSizeDefault = properties.getMarkerSizeDefault();
			String stringProperty = componentSeriesOverrideSet.getStringProperty("markersize");
			if (stringProperty != null) {
				try {
					markerSizeDefault = Integer.parseInt(stringProperty);
				} catch (Exception e) {
					// Ignore if not an integer
				}
			}
			try {
				dialog.getSpinnerButton("markerSize").setValue(markerSizeDefault);
			} catch (ModelException e) {
				e.printStackTrace();
			}
		}
		this.setMarkerShapeSizeEnabled(markersEnabled);
		
		// Each label slot takes its part from the slice label options when that array is long
		// enough, otherwise -1. A "pieSliceLabelN" override replaces it, and setLabelOption maps
		// the result to a list position.
		if (chart instanceof PieChart) {
			PieSliceLabelOptions sliceLabelOptions = ((PieChart)chart).getSliceLabelOptions();
			if (sliceLabelOptions == null) {
				sliceLabelOptions = new PieSliceLabelOptions();
			}
			int[] labelParts = sliceLabelOptions.getLabelParts();
			if (dialog.getDropDownList("pieLabel1") != null) {
				// For example, labelParts {1} gives 1 for slot one and -1 for slots two and three.
				int i = -1;
				if (labelParts != null && labelParts.length >= 1) {
					i = labelParts[0]; 
				}
				String stringProperty = componentSeriesOverrideSet.getStringProperty("pieSliceLabel1");
				if (stringProperty != null) {
					i = new Integer(stringProperty).intValue();
				}
				setLabelOption(dialog.getDropDownList("pieLabel1"), i);
			}
			if (dialog.getDropDownList("pieLabel2") != null) {
				int i = -1;
				if (labelParts != null && labelParts.length >= 2) {
					i = labelParts[1]; 
				}
				String stringProperty = componentSeriesOverrideSet.getStringProperty("pieSliceLabel2");
				if (stringProperty != null) {
					i = new Integer(stringProperty).intValue();
				}
				setLabelOption(dialog.getDropDownList("pieLabel2"), i);
			}
			if (dialog.getDropDownList("pieLabel3") != null) {
				int i = -1;
				if (labelParts != null && labelParts.length >= 3) {
					i = labelParts[2]; 
				}
				String stringProperty = componentSeriesOverrideSet.getStringProperty("pieSliceLabel3");
				if (stringProperty != null) {
					i = new Integer(stringProperty).intValue();
				}
				setLabelOption(dialog.getDropDownList("pieLabel3"), i);
			}
			// The override wins over the slice options; if both are null the edit keeps its
			// current text.
			if (dialog.getEdit("dataFormat") != null) {
				String stringProperty = componentSeriesOverrideSet.getStringProperty("pieSliceDataFormat");
				if (stringProperty == null) {
					stringProperty = sliceLabelOptions.getDataFormat();
				}
				if (stringProperty != null) {
					dialog.getEdit("dataFormat").setValue(stringProperty);					
				}
			}
			// Boolean parsing yields true only for "true" in any letter case; the two radio
			// buttons are always set to opposite states.
			if (dialog.getRadioButton("pctFormatFalse") != null) {
				boolean percentWithDecimal = sliceLabelOptions.isPercentWithDecimal();
				String stringProperty = componentSeriesOverrideSet.getStringProperty("pieSlicePercentFormat");
				if (stringProperty != null) {
					percentWithDecimal = new Boolean(stringProperty).booleanValue();
				}
				dialog.getRadioButton("pctFormatFalse").setChecked(!percentWithDecimal);
				dialog.getRadioButton("pctFormatTrue").setChecked(percentWithDecimal);				
			}
		}
	}
	
	/**
	 * sets the dropdownlist option correctly 
	 */
	private void setLabelOption(DropDownList list, int i) {
		// Maps label part codes 0, 1 and 2 to list positions 1, 2 and 3; any other value,
		// including -1, selects position 0. For example, part 2 selects position 3. getLabelType
		// performs the reverse mapping.
		int labelType;
		switch (i) {
		case 0: labelType = 1;break;
		case 1: labelType = 2;break;
		case 2: labelType = 3;break;
		default: labelType = 0;break;
		}
		list.setSelected(labelType);
	}
	
	// Fills the line type list and selects the current line type
	private void populateLineTypeList() {
		// Entries map display names to Integer line types and are added in HashMap iteration
		// order. The entry just appended sits at size minus one, which is why that index is
		// selected when its type matches currentLineType.
		HashMap allLineTypes = ChartModelConstants.getAllLineTypes(chartPeer.getLocales());
		if (allLineTypes.isEmpty()) {
			return;
		}
		Iterator iterator = allLineTypes.entrySet().iterator();
		ListBox listBox = dialog.getListBox("lineType");
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			listBox.add((String)entry.getKey(), entry.getValue());
			if (currentLineType == ((Integer)entry.getValue()).intValue()) {
				listBox.setSelected(listBox.size() - 1);
			}			
		}
	}
	
	/**
	 * Gets the corresponding marker shape property from the passed in property set
	 */ 
	private int getPropertiesMarkerShape(int index) {
		// Falls back to the default shape array when the property set has none. An index past the
		// array's end returns defaultMarkerShape; for example, a length of 4 with index 5 gives
		// the ChartSymbol default.
		int[] markerShapes = properties.getMarkerShapes();
		if (markerShapes == null) {
			markerShapes = ChartBrixController.DEFAULT_DHTML_SHAPES;
		}
		if (index < markerShapes.length) {
			return markerShapes[index];
		} else {
			return defaultMarkerShape;
		}		
	}

	/**
	 * Converts a string representation of a marker shape into an integer
	 */ 
	private int convertShapeToInt(String shapeString) {
		// Uses the same name-to-number pairs as getMarkerShape's switch, in reverse; synchronize
		// compares the result with the list's user objects.
		if (shapeString.equals("square")){
			return 1;
		}
		if (shapeString.equals("circle")) {
			return 2;			
		}
		if (shapeString.equals("diamond")){			
			return 3;
		}
		if (shapeString.equals("plus")) {
			return 4;			
		}
		if (shapeString.equals("triangledown")){
			return 5;
		}
		if (shapeString.equals("triangleup")) {
			return 6;			
		}

		// any other string, including "none"
		return 0;
	}	

	/**
	 * Each of the two components is disabled exactly when enable is false, and is skipped if it
	 * was pruned.
	 */
	private void setMarkerShapeSizeEnabled(boolean enable) {
		if (dialog.searchForComponent("markerShapeSize") != null) {
			if (enable) {
				dialog.searchForComponent("markerShapeSize").setDisabled(false);
			} else {
				dialog.searchForComponent("markerShapeSize").setDisabled(true);
			}
		}
		if (dialog.searchForComponent("markerShapes") != null) {
			if (enable) {
				dialog.searchForComponent("markerShapes").setDisabled(false);
			} else {
				dialog.searchForComponent("markerShapes").setDisabled(true);
			}
		}
	}
	
	// Reads the foreground color for the series.
	private String getColor(AbstractDataSeries serie) {
		// A line series already gives a string, while bar and scatter colors are converted to hex.
		// Other series return null, so the caller keeps its earlier color.
		if (serie instanceof LineDataSeries) {
			return ((LineDataSeries)serie).getColorAsString();
		} else if (serie instanceof BarDataSeries) {
			return ColorDecoder.decodeColorToHex(((BarDataSeries)serie).getColor());
		} else if (serie instanceof ScatterDataSeries) {
			return ColorDecoder.decodeColorToHex(((ScatterDataSeries)serie).getColor());
		} 
		return null;
	}

	/**
	 * Toggling useMarkers enables or disables the shape and size controls immediately and marks
	 * the dialog changed; every click is then passed to the superclass handler.
	 */
	public boolean handleClickEvent(ClickEvent event) throws Exception {
		// enable or disable the marker shape options along with the use markers checkbox
		if (event.getComponent() instanceof CheckBox && event.getComponent().getName().equalsIgnoreCase("useMarkers")) {
			this.setMarkerShapeSizeEnabled(((CheckBox)event.getComponent()).isChecked());
			dialog.changed();
		}
		return super.handleClickEvent(event);
	}

	/** 
	 * Applies the changed properties to the chart peer and updates the model.
	 */
	public void actionApply() {
		// Notifications are off while the batch is applied and are switched back on even if
		// setProperties throws, because that exception is only printed. updateModel runs even when
		// nothing changed.
		chartPeer.enableModelPropertyNotifications(false);		
		this.updateChangedProperties();
		try {
			if (!changedProperties.isEmpty()) {
				chartPeer.setProperties(changedProperties);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		chartPeer.enableModelPropertyNotifications(true);		
		chartPeer.updateModel();
	}
	
	/**
	 * Based on the chart class, we remove all irrelevant panels
	 * and parts. 
	 */
	private void removeInvalidComponents() {
		// This switch removes all component panels that are not applicable to 
		// the current chart class.
		
		switch (chartBrixModel.getChartClass()) {
			
			// Bar charts keep the color, 3D depth, data label and series border controls.
			case Chart.CHART_CLASS_BAR: {
				// remove pie charts panel
				removePieComponents();
				removeMarkerComponents();
				// remove line type components
				removeLineComponents();
				break;
			}
			
			// Pie charts keep only the pie panel, the color panel and the chart-wide checkboxes.
			case Chart.CHART_CLASS_PIE: {
				// remove marker components.
				removeMarkerComponents();
				// remove line type components
				removeLineComponents();
				// remove 3D depth components and checkboxes
				remove3DComponents();
				dialog.searchForComponent("showDataLabels").delete();
				break;
			}
			
			case Chart.CHART_CLASS_DIAL: {
				// remove pie charts related GUI
				removePieComponents();
				// remove marker components.
				removeMarkerComponents();
				// remove 3D depth components
				remove3DComponents();
				dialog.searchForComponent("showDataLabels").delete();
				break;
			}

			case Chart.CHART_CLASS_STOCK: {
				// remove pie charts related GUI
				removePieComponents();
				// remove marker components.
				removeMarkerComponents();
				dialog.searchForComponent("showDataLabels").delete();
				break;
			}
			
			// Line charts keep the marker and line controls; only this case and bubble, scatter,
			// combo line series and Pareto fill the marker shape list.
			case Chart.CHART_CLASS_LINE: {
				
				// remove panel for pie settings
				removePieComponents();
				
				// fill the available marker shapes
				populateMarkerShapesList();
				// remove data labels
				dialog.searchForComponent("showDataLabels").delete();
				break;
			}

			// Bubble charts keep marker shapes but not marker size.
			case Chart.CHART_CLASS_BUBBLE: {
				// remove line-relevant components
				removeLineComponents();
				// remove pie charts related GUI elements
				removePieComponents();	
				// remove 3D components
				remove3DComponents();
				// fill the available marker shapes
				populateMarkerShapesList();
				// remove marker size option
				dialog.searchForComponent("markerSizeLabel").delete();
				dialog.searchForComponent("markerSize").delete();
				dialog.searchForComponent("showDataLabels").delete();
				dialog.searchForComponent("chartAbsolute").delete();
				break;
			}
			
			case Chart.CHART_CLASS_RADAR: {
				// remove pie charts panel
				removePieComponents();
				// remove 3D components
				remove3DComponents();
				dialog.searchForComponent("showDataLabels").delete();
				dialog.searchForComponent("showSeriesBorder").delete();
				// remove the marker components
				removeMarkerComponents();
				
				break;
			}
			
			case Chart.CHART_CLASS_SCATTER: {
				// remove line-relevant components
				removeLineComponents();
				// remove pie charts related GUI elements
				removePieComponents();	
				// remove 3D components
				remove3DComponents();
				// fill the available marker shapes
				populateMarkerShapesList();
				dialog.searchForComponent("showDataLabels").delete();
				dialog.searchForComponent("chartAbsolute").delete();
				break;
			}
			
			case Chart.CHART_CLASS_HISTOGRAM: {
				// remove pie charts related GUI elements
				removePieComponents();
				// remove marker components.
				removeMarkerComponents();
				// remove line-relevant components
				removeLineComponents();
				dialog.searchForComponent("showDataLabels").delete();
				dialog.searchForComponent("chartAbsolute").delete();
				break;
			}
			
			// In combo charts the kept controls depend on the series type; a component that is
			// neither a bar nor a line series loses only the pie panel.
			case Chart.CHART_CLASS_COMBO: {
				// remove pie charts related GUI elements
				removePieComponents();
				if (chartComponent instanceof BarDataSeries){
					// remove line-relevant components
					removeLineComponents();
					// remove marker components.
					removeMarkerComponents();	
				} else if (chartComponent instanceof LineDataSeries) {
					// remove 3D components
					remove3DComponents();
					// fill the available marker shapes
					populateMarkerShapesList();
					dialog.searchForComponent("showDataLabels").delete();
				}
				break;
			}

			// Waterfall is the only case that removes the color panel.
			case Chart.CHART_CLASS_WATERFALL: {
				// remove color panel
				removeColorPanel();
				// remove pie charts related GUI elements
				removePieComponents();
				// remove marker components.
				removeMarkerComponents();
				dialog.searchForComponent("showDataLabels").delete();
				break;
			}
			
			case Chart.CHART_CLASS_PARETO: {
				// remove pie charts related GUI elements
				removePieComponents();
				// remove 3D components
				remove3DComponents();
				// fill the available marker shapes
				populateMarkerShapesList();
				dialog.searchForComponent("showDataLabels").delete();
				break;
			}

			case Chart.CHART_CLASS_CONTRIBUTION: {
				// remove pie charts related GUI elements
				removePieComponents();
				// remove marker components.
				removeMarkerComponents();
				// remove line-relevant components
				removeLineComponents();	
				break;
			}
			
			// Unknown chart classes keep every control.
			default: {
				// do not remove any of the GUI elements
				break;
			}
		}
	}
	
	/**
	 * Deletes the color panel and halves the dialog height, so a height of 400 becomes 200.
	 */
	private void removeColorPanel() {
		dialog.searchForComponent("colorChooser").delete();
		dialog.setHeight(Math.round(dialog.getHeight()/2));
	}
	
	/**
	 * removes all marker related GUI elements
	 */
	private void removeMarkerComponents() {
		dialog.searchForComponent("markers").delete();
	}

	/**
	 * remove the pie charts panel from the GUI.
	 */
	private void removePieComponents() {
		dialog.searchForComponent("pieCharts").delete();
	}
	
	/**
	 * remove the 3D thickness/depth components from the GUI (like Label and inputbox).
	 */
	private void remove3DComponents() {
		// remove the 3D depth GUI elements 
		dialog.searchForComponent("threeDDepthLabel").delete();
		dialog.searchForComponent("threeDDepth").delete();
	}
	
	/**
	 * removes all GUI elements related to line charts.
	 */
	private void removeLineComponents() {
		dialog.searchForComponent("lineWidth" + "Label").delete();
		dialog.searchForComponent("lineWidth").delete();
		dialog.searchForComponent("lineType" + "Label").delete();
		dialog.searchForComponent("lineType").delete();		
	}
	
	/**
	 * Fills the marker shapes list with all shapes except custom image and none
	 */
	private void populateMarkerShapesList() {
		// Keys are localized display names sorted with the dialog locale's comparator. Each value
		// is stored as the entry's user object, which getMarkerShape later casts to Integer.
		// "custom image" and "none" are skipped, compared case-insensitively.
		HashMap allShapes = ChartSymbol.getAllShapes(chartPeer.getLocales());
		Object[] allShapesKeys = allShapes.keySet().toArray();
		Arrays.sort(allShapesKeys, ObjectComparator.getStringComparator(getLocale()));
		for (int i = 0; i < allShapesKeys.length; i++) {
			String key = (String)allShapesKeys[i];
			// don't allow custom images
			if (key.equalsIgnoreCase("custom image")){
				continue;
			} else if (key.equalsIgnoreCase("none")) {
				continue;
			}
			dialog.getListBox("markerShapes").add(key, allShapes.get(key));
		}		
	}
	
	// Collects the changed properties and overrides from the dialog
	protected void updateChangedProperties() {
		// For a series, each control still present is written into the per-series override set;
		// axis and label colors go through a style instead. Chart-wide checkbox, edit and spinner
		// values are added to changedProperties, and series changes finally serialize the whole
		// override map.
		String styleName = null;
		BloxStyle style = null;
		boolean seriesChanged = false;
		
		// this is for changes in colors of the series
		if (chartComponent instanceof AbstractDataSeries) {
			// On the first call the color array is sized to colorSeriesIndex + 1, so index 3 gives
			// length 4, and only that slot is filled. Later calls reuse the same array.
			if (seriesColorList == null) {
				// Copy from properties
				seriesColorList = properties.getSeriesColorList();
			}
			if (overrideColorList == null) {
				overrideColorList = new String[colorSeriesIndex + 1];
			}
			overrideColorList[colorSeriesIndex] = colorChooserController.getCurrentColorAsString();
			componentSeriesOverrideSet.setStringProperty("foreground", colorChooserController.getCurrentColorAsString());

			// this is for markers/marker shapes
			if (dialog.getListBox(MARKERSHAPES_LISTBOX) != null){
				// Holds "none" whenever the useMarkers box is unchecked.
				componentSeriesOverrideSet.setStringProperty("markershape", this.getMarkerShape());
			}
			// this is for marker size
			if (dialog.getSpinnerButton("markerSize") != null && !this.getMarkerShape().equals("none")) {
				componentSeriesOverrideSet.setStringProperty("markersize", Integer.toString(this.getMarkerSize()));
			}
			if (dialog.getEdit("lineWidth") != null) {
				// this is for line width on lines
				if (getLineWidth() != -1) {
					componentSeriesOverrideSet.setStringProperty("linewidth", Integer.toString(this.getLineWidth()));
				}
			}
			if (dialog.getListBox("lineType") != null) {
				// this is for line type 
				componentSeriesOverrideSet.setStringProperty("lineType", Integer.toString(this.getLineType()));
			}
			
			if (dialog.getDropDownList("pieLabel1") != null) {
				componentSeriesOverrideSet.setStringProperty("pieSliceLabel1", Integer.toString(this.getLabelType(dialog.getDropDownList("pieLabel1"))));
			}
			if (dialog.getDropDownList("pieLabel2") != null) {
				componentSeriesOverrideSet.setStringProperty("pieSliceLabel2", Integer.toString(this.getLabelType(dialog.getDropDownList("pieLabel2"))));
			}
			if (dialog.getDropDownList("pieLabel3") != null) {
				componentSeriesOverrideSet.setStringProperty("pieSliceLabel3", Integer.toString(this.getLabelType(dialog.getDropDownList("pieLabel3"))));
			}
			
			if (dialog.getEdit("dataFormat") != null) {
				componentSeriesOverrideSet.setStringProperty("pieSliceDataFormat", dialog.getEdit("dataFormat").getValue());
			}
			
			// Stores "false" when the no-decimal button is checked, and "true" otherwise.
			if (dialog.getRadioButton("pctFormatFalse") != null) {
				String percentFormatStr = "true";
				if (dialog.getRadioButton("pctFormatFalse").isChecked()) {
					percentFormatStr = "false";
				}
				componentSeriesOverrideSet.setStringProperty("pieSlicePercentFormat", percentFormatStr);
			}
			
			seriesChanged = true;
		}
		if (chartComponent instanceof Axis) {
			style = properties.getAxisTitleStyle();
			styleName = "axisTitleStyle";
		}
		if (chartComponent instanceof Label) {
			style = properties.getLabelStyle();
			styleName = "labelStyle";
		}
		// A series gets a fresh style that receives the chosen color; because styleName stays null
		// for a series, that style is never put into changedProperties.
		if (style == null) {
			style = new BloxStyle(); 
		}
		try {
			style.setForegroundColor(colorChooserController.getCurrentColorAsString());
		} catch (InvalidPropertyException e) {
			e.printStackTrace();
		}
		if (styleName != null) {
			changedProperties.put(styleName, style);
		}
		if (dialog.getCheckBox("showDataLabels") != null) {
			changedProperties.put("dataTextDisplay", new Boolean(dialog.getCheckBox("showDataLabels").isChecked()));		
		}
		// pie feeler text display
		if (dialog.getListBox("pieFeelerDisplay") != null) {
			changedProperties.put("pieFeelerTextDisplay", new Integer(dialog.getListBox("pieFeelerDisplay").getSelected()));		
		}
		if (dialog.getCheckBox("showSeriesBorder") != null) {
			changedProperties.put("showSeriesBorder", new Boolean(dialog.getCheckBox("showSeriesBorder").isChecked()));
		}
		if (dialog.getCheckBox("chartAbsolute") != null) {
			changedProperties.put("chartAbsolute", new Boolean(dialog.getCheckBox("chartAbsolute").isChecked()));
		}
		if (dialog.getCheckBox("groupSmallValues") != null) {
			changedProperties.put("groupSmallValues", new Boolean(dialog.getCheckBox("groupSmallValues").isChecked()));
		}
		if (dialog.getEdit("smallValuePercentage") != null) {
			// A non-numeric percentage is reported to the user and left out; the other changes
			// still apply.
			try {
				changedProperties.put("smallValuePercentage", new Double(dialog.getEdit("smallValuePercentage").getValue()));
			} catch (NumberFormatException e) {
				reportErrorToClient(new InvalidBloxAttributeException(-5017, new Object[]{dialog.getEdit("smallValuePercentage").getValue(), Double.class.getName()}));
			}
		}
		
		// this is for the depth of bars in 3D charts
		if (dialog.getSpinnerButton("threeDDepth") != null) {
			// The spinner value becomes the chart-wide depth radius.
			changedProperties.put("depthRadius", new Integer(dialog.getSpinnerButton("threeDDepth").getValue()));
		}
		// Empty sets are not written back to the map, and the whole map is converted to a string
		// under "formatProperties".
		if (seriesChanged) {
			if (!componentOverrideSet.isEmpty()) {
				overrides.put(componentKey, componentOverrideSet);
			}
			if (!componentSeriesOverrideSet.isEmpty()) {
				overrides.put(componentColorKey, componentSeriesOverrideSet);
			}
			if (!chartOverrideSet.isEmpty()) {
				overrides.put(chartKey, chartOverrideSet);
			}
			if (!overrides.isEmpty()) {
				changedProperties.put("formatProperties", overrides.toString());
			}
		}
	}

	
	/**
	 * Reverses setLabelOption: position 0, or any unknown position, gives -1, and positions 1 to 3
	 * give parts 0 to 2.
	 */
	private int getLabelType(DropDownList list) {
		switch (list.getSelected()) {
		case 0:
			return -1;
		case 1:
			return 0;
		case 2:
			return 1;
		case 3:
			return 2;
		default:
			return -1;
		}
	}
	
	/**
	 * returns the marker shape the user has selected
	 */
	private String getMarkerShape() {
		// An unchecked useMarkers box means no markers. Without that box, the list selection
		// decides the result.
		if (dialog.getCheckBox("useMarkers") != null && 
		    !dialog.getCheckBox("useMarkers").isChecked()) {
			// markers are switched off - chart has no markers.
			return "none";
		}
		// otherwise, return the listbox selection 
		int index = dialog.getListBox("markerShapes").getSelected();
		// -1 means nothing is selected, so the first entry is used; shape numbers outside 1 to 6
		// map to "none".
		if (index == -1) {
			index = 0;
		}
		int shapeNumber = ((Integer)dialog.getListBox("markerShapes").getUserObject(index)).intValue();
		switch (shapeNumber){
			case 1: return "square";
			case 2: return "circle";
			case 3: return "diamond";
			case 4: return "plus";
			case 5: return "triangledown";
			case 6: return "triangleup";
			default : return "none";
		}
	}
	
	private int getMarkerSize() {
		return dialog.getSpinnerButton("markerSize").getValue();
	}

	/**
	 * Returns -1 both when the edit is gone and when its text is not an integer; for example "3"
	 * gives 3 and "3px" gives -1.
	 */
	private int getLineWidth() {
		try {
			if (dialog.getEdit("lineWidth") == null) {
				return -1;
			}
			return Integer.parseInt(dialog.getEdit("lineWidth").getValue());
		} catch (Exception e) {
			return -1; // something wrong
		}
	}
	
	/**
	 * Returns the Integer user object stored with the selected line type entry.
	 */
	private int getLineType() {
		return ((Integer)dialog.getListBox("lineType").getUserObject(dialog.getListBox("lineType").getSelected())).intValue();
	}
	
	
	/**
	 * Selecting position 0 in pieFeelerDisplay hides the pie label options container, and any
	 * other position shows it. changed() refreshes the container, and the method reports false for
	 * every event.
	 */
	public boolean handleSelectionChangedEvent(SelectionChangedEvent event) throws ModelException {
		if (event.getComponent().getName().equals("pieFeelerDisplay")) {
			boolean visible = ((ListBox)event.getComponent()).getSelected() != 0;
			ComponentContainer componentContainer = dialog.getComponentContainer("pieLabelOptions");
			componentContainer.setVisible(visible);
			componentContainer.changed();
		}
		return false;
	}
}
