package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.core.TabbedContainer;
import com.zalnenex.internal.chart.peer.ChartPeer;

import java.util.Locale;

/**
 * Dialog holding the chart types, axis placement, combo types, data values, histogram and
 * contribution tabs inside one tabbed container.
 */
public class ChartTypesDialog extends Dialog {
	
	/** the container for all the chart types tabs **/
	final public static String TABBED_CONTAINER = "ChartTypesTabContainer";

	/** the chart types tab Id **/
	final public static String CHART_TYPES_TAB = "chartTypesTab";

	/** the chart type selector */
	protected final static String CHART_TYPES_SELECTOR = "chartTypesSelector"; 

	/** the sample chart image **/
	protected final static String CHART_TYPES_SAMPLE_IMAGE = "chartTypeImage"; 

	/** the axis placement tab Id **/
	final public static String AXIS_PLACEMENT_TAB = "chartAxesPlacement";

	// ids for MDB axis placement components 
	protected final static String MDB_AXIS_PLACEMENT_TAB = "chartMDBAxesPlacement";
	protected final static String MDB_AXIS_PLACEMENT_PANEL = "allAxisPlacement";
	protected final static String MDB_AXIS_DIMENSION_PANEL = "dimensionPanel";
	protected final static String MDB_AXIS_DIMENSION_CONTAINER = "dimensionPlacement";
	protected final static String MDB_AXIS_DIMENSION_NAME = "dimensionName";
	protected final static String MDB_AXIS_DIMENSION_LOCATION= "dimensionPlacementLocation";
	protected final static String MDB_AXIS_MEASURES_PANEL = "measuresPanel";
	protected final static String MDB_AXIS_MEASURES_CONTAINER = "measuresPlacement";
	protected final static String MDB_AXIS_MEASURES_NAME = "measuresName";
	protected final static String MDB_AXIS_MEASURES_LOCATION= "measuresPlacementLocation";

	// ids for RDB axis placement components
	protected final static String RDB_AXIS_PLACEMENT_TAB = "chartRDBAxesPlacement";
	protected final static String RDB_USE_COLUMNHEADERS = "useColumnHeaders";
	protected final static String RDB_AGGREGATE_IDENTICAL = "aggregateIdentical";
	protected final static String RDB_ROWSONXAXIS = "rowsOnXAxis";
	protected final static String RDB_INSTRUCTIONS = "instructions";
	protected final static String RDB_COLUMNS = "rdbColumns";
	protected final static String RDB_AXIS_TREE = "rdbChartAxes";
	protected final static String RDB_MOVE_UP = "rdbAxisUp";
	protected final static String RDB_MOVE_DOWN = "rdbAxisDown";
	protected final static String RDB_REMOVE = "rdbRemove";
	protected final static String RDB_MOVE_TO = "rdbMoveTo";
	
	/** the combo axis tab **/
	final public static String COMBO_TYPES_TAB = "chartComboTypes";

	/** the combo axis tab contents **/
	protected final static String COMBO_TYPES_TAB_PANEL = "chartComboTypesPanel";
	protected final static String COMBO_TYPES_CONTAINER = "comboTypes";
	protected final static String COMBO_TYPES_MEMBER = "comboTypesMemberName";
	protected final static String COMBO_TYPES_LIST = "comboTypesList";
	protected final static String COMBO_TYPES_Y_AXIS = "comboTypes2ndAxis";
	
	/** the chart data values selection tab**/
	final public static String DATA_VALUES_TAB = "chartDataValues";

	/** the chart data values instructions **/
	protected final static String DATA_VALUES_TEXT1 = "dataValuesText1";
	protected final static String DATA_VALUES_TEXT2 = "dataValuesText2";
	protected final static String DATA_VALUES_DIMENSION_LIST = "dataValuesDimensionList";
	protected final static String DATA_VALUES_AVAILABLE_LIST = "dataValuesFromList";
	protected final static String DATA_VALUES_SELECTED_LIST = "dataValuesToList";

	// common text components
	protected final static String COMBO_TYPES_TEXT = "comboMessage";

	/** the histogram, contribution and configure chart data tabs **/
	final public static String HISTOGRAM_TAB = "chartHistogram";
	final public static String CONTRIBUTION_TAB = "chartContribution";
	final public static String CONFIGURE_DATA_TAB = "chartConfigureData";
	/**
	 * Id of the axis placement tab actually loaded, either the RDB or the MDB one; set once in the
	 * constructor and used by changeTab and nothing else.
	 */
	protected String axisPlacementTabName;
	
	/**
	 * Creates the chart type dialog with the specified peer and loads all the components from the resource bundle
	 * initializing them to the values of the given peer.
	 *
	 * @param peer the chart peer that will receive the updates of the dialog.
	 */
	protected ChartTypesDialog(ChartPeer peer, Component notifySink, boolean setController) throws Exception {
		// The dialog resource must load first, because the tabbed container that the tabs are
		// added to below comes from it.
		loadFromResource("chartTypesDialog", peer.getLocales());
		Locale[] locales = peer.getLocales();
		ComponentContainer types = (ComponentContainer)ModelResource.loadResource("chartTypesTab", locales);
		ComponentContainer combo = (ComponentContainer)ModelResource.loadResource("chartComboTypesTab", locales);
		ComponentContainer data = (ComponentContainer)ModelResource.loadResource("chartDataValuesTab", locales);
		ComponentContainer axis;
		// Only one of the two axis placement tabs is ever loaded, so the getter for the other one
		// finds no component.
		if (!peer.isMDB()) {
			axis = (ComponentContainer)ModelResource.loadResource("chartRDBAxesPlacementTab", locales);
			axisPlacementTabName = RDB_AXIS_PLACEMENT_TAB;
		} else {
			axis = (ComponentContainer)ModelResource.loadResource("chartMDBAxesPlacementTab", locales);
			axisPlacementTabName = MDB_AXIS_PLACEMENT_TAB;
		}
		ComponentContainer histogram = (ComponentContainer)ModelResource.loadResource("chartHistogramTab", locales);
		ComponentContainer contribution = (ComponentContainer)ModelResource.loadResource("chartContributionTab", locales);
		
		// The order of the add calls is the order of the tabs.
		TabbedContainer container = (TabbedContainer)searchForComponent(TABBED_CONTAINER);
		container.add(types);
		container.add(axis);
		container.add(combo);
		container.add(data);
		container.add(histogram);
		container.add(contribution);
		
		// The notify sink is set whatever the value of setController, so subclasses that pass
		// false still get notifications and supply their own controller.
		setNotifySink(notifySink);
		if (setController) {
			ChartTypesController controller = new ChartTypesController(this, peer);
			setController(controller);
		}
	}

	/**
	 * Creates the chart type dialog with the specified peer and loads all the components from the resource bundle
	 * initializing them to the values of the given peer.
	 *
	 * @param peer the chart peer that will receive the updates of the dialog.
	 */
	public ChartTypesDialog(ChartPeer peer, Component notifySink) throws Exception {
		this(peer, notifySink, true);
	}
	
	public ComponentContainer getChartTypesTab() {
		return (ComponentContainer)searchForComponent(CHART_TYPES_TAB);
	}

	public ComponentContainer getMdbAxisPlacementTab() {
		return (ComponentContainer)searchForComponent(MDB_AXIS_PLACEMENT_TAB);
	}

	public ComponentContainer getRdbAxisPlacementTab() {
		return (ComponentContainer)searchForComponent(RDB_AXIS_PLACEMENT_TAB);
	}

	public ComponentContainer getComboTypesTab() {
		return (ComponentContainer)searchForComponent(COMBO_TYPES_TAB);
	}

	public ComponentContainer getDataValuesTab() {
		return (ComponentContainer)searchForComponent(DATA_VALUES_TAB);
	}

	public ComponentContainer getHistogramTab() {
		return (ComponentContainer)searchForComponent(HISTOGRAM_TAB);
	}

	public ComponentContainer getContributionTab() {
		return (ComponentContainer)searchForComponent(CONTRIBUTION_TAB);
	}
	
	/**
	 * Changes which tab is currently selected.
	 * 
	 * @param name the id of the tab to select
	 */
	public void changeTab(String name) {
		TabbedContainer container = (TabbedContainer)searchForComponent(TABBED_CONTAINER);
		try {
			if (CHART_TYPES_TAB.equals(name)) {
				container.selectTab(CHART_TYPES_TAB);
			} else if (AXIS_PLACEMENT_TAB.equals(name)) {
				container.selectTab(axisPlacementTabName);
			} else if (COMBO_TYPES_TAB.equals(name)) {
				container.selectTab(COMBO_TYPES_TAB);
			} else if (DATA_VALUES_TAB.equals(name)) {
				container.selectTab(DATA_VALUES_TAB);
			} else if (CONFIGURE_DATA_TAB.equals(name)) {
				if (getComboTypesTab().isVisible()) {
					container.selectTab(COMBO_TYPES_TAB);
				} else if (getHistogramTab().isVisible()) {
					container.selectTab(HISTOGRAM_TAB);
				} else {
					container.selectTab(DATA_VALUES_TAB);
				}
			}
		} catch (ModelException me) {}
	}
	
	/**
	 * @see com.zalnenex.blox.uimodel.core.Dialog#getHelpID()
	 */
	public String getHelpID() {
		TabbedContainer container = (TabbedContainer)searchForComponent(TABBED_CONTAINER);
		// The help id is the base id with the selected tab's name appended, so each tab can have
		// its own help entry.
		return super.getHelpID() + container.getSelectedTab().getName();
	}
}
