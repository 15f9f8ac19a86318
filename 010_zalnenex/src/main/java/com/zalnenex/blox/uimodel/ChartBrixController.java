/*
 * Builds and drives the chart user-interface model for a chart peer. synchronize clears the
 * ChartBrixModel and refills it in a fixed order: a show-all-data button, filter drop-downs, then
 * either the chart or a no-data message, then totals-filter radio buttons, and finally it
 * announces the rebuild. Chart generation and the apply* formatting calls go to a
 * ChartPropertyHandler made in the constructor, and chart builders are cached per chart type on
 * first lookup. Data actions turn the selected chart component into ChartAxisSource arrays,
 * dispatch a ChartDataActionEvent, and handleChartDataActionEvent either runs the
 * ChartDataActionHandler at once or first opens a dialog to pick members. The isRDB and hasData
 * flags, refreshed on each synchronize, decide which actions run and which menu items are enabled.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.IModelDispatcher;
import com.zalnenex.blox.uimodel.core.Menu;
import com.zalnenex.blox.uimodel.core.MenuItem;
import com.zalnenex.blox.uimodel.core.Menubar;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.RightClickMenu;
import com.zalnenex.blox.uimodel.core.Spacer;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.TopLevelContainer;
import com.zalnenex.blox.uimodel.core.chart.AbstractDataSeries;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.HistogramChart;
import com.zalnenex.blox.uimodel.core.chart.ITrendSeries;
import com.zalnenex.blox.uimodel.core.chart.NumericChart;
import com.zalnenex.blox.uimodel.core.chart.OrdinalChart;
import com.zalnenex.blox.uimodel.core.chart.PieChart;
import com.zalnenex.blox.uimodel.core.chart.RadarChart;
import com.zalnenex.blox.uimodel.core.chart.RadialAxis;
import com.zalnenex.blox.uimodel.core.chart.ScatterDataSeries;
import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;
import com.zalnenex.blox.uimodel.core.chart.WaterfallChart;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.ChartComponent;
import com.zalnenex.blox.uimodel.core.chart.common.ChartStatic;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.common.Legend;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;
import com.zalnenex.blox.uimodel.core.chart.trending.Trendline;
import com.zalnenex.blox.uimodel.core.event.ChartDataActionEvent;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.ClientErrorEvent;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;
import com.zalnenex.blox.uimodel.core.event.DoubleClickEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.ResultSetChangedNotify;
import com.zalnenex.blox.uimodel.core.event.RightClickEvent;
import com.zalnenex.blox.uimodel.core.event.SelectedEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.blox.uimodel.dialog.chart.ChartFormatAxisDialog;
import com.zalnenex.blox.uimodel.dialog.chart.ChartFormatDataSeriesDialog;
import com.zalnenex.blox.uimodel.dialog.chart.ChartFormatLegendDialog;
import com.zalnenex.blox.uimodel.dialog.chart.ChartFormatTextDialog;
import com.zalnenex.blox.uimodel.dialog.chart.ChartOptionsDialog;
import com.zalnenex.blox.uimodel.dialog.chart.ChartTypesDialog;
import com.zalnenex.blox.uimodel.dialog.chart.ChartWaterfallColorDialog;
import com.zalnenex.blox.uimodel.dialog.chart.ChooseChartHeaderDialog;
import com.zalnenex.blox.uimodel.dialog.chart.ChooseMultipleHeadersDialog;
import com.zalnenex.blox.uimodel.dialog.chart.EditTrendlinesDialog;
import com.zalnenex.blox.uimodel.dialog.memberfilter.MemberFilterDialog;
import com.zalnenex.blox.uimodel.internal.IChartBuilder;
import com.zalnenex.blox.uimodel.internal.ModelUtils;
import com.zalnenex.internal.chart.ChartAxisSource;
import com.zalnenex.internal.chart.ChartDataPointImpl;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.ChartUtils;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;
import com.zalnenex.internal.chart.peer.TotalFilterDef;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.util.OverrideSet;
import com.zalnenex.render.Theme;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The peer, model and dispatcher fields used throughout are inherited from the superclass chain.
 * This class adds the shown chart, the applied theme, a trendline menu built once, and a
 * per-instance builder cache.
 */
public class ChartBrixController extends PeerBasedController {
	/**
	 * Assigned only through setChart and null until then. getChart returns this same reference, so
	 * every action that calls getChart().getSelectedChartComponent() expects a chart to have been
	 * generated first.
	 */
	private Chart dataConnectedChart = null;
	private Theme appliedTheme = null;
	/**
	 * Built on the first getTrendlineMenu call and returned unchanged on every later call.
	 */
	private Menu trendlineMenu;
	/**
	 * Per-instance cache keyed by Integer chart type. Entries come either from setChartBuilder or
	 * from instantiating predefinedBuilderClasses on the first lookup of that type.
	 */
	private HashMap chartBuilders = new HashMap();
	/**
	 * Starts true and is recomputed at every synchronize. While it is true, the show-only, hide
	 * and unhide-all actions return without acting, and enableMenuItems keeps the MDB-only items,
	 * swap axes, data options and the calculation editor disabled.
	 */
	private boolean isRDB = true;
	/**
	 * True when the data peer exists and has a raw result set. It is read only when enabling the
	 * trendlines menu item.
	 */
	private boolean hasData = false;

	protected Chart getDataConnectedChart() {
		return dataConnectedChart;
	}
	
	public static final int[] DEFAULT_DHTML_SHAPES = { 1, 2, 3, 4, 5, 6 };
	
	
	/**
	 * Constructor for ChartBrixController.
	 * 
	 * @param top
	 *            container
	 * @param peer
	 *            chart peer
	 */
	public ChartBrixController(ComponentContainer top, AbstractPeer peer) throws ModelException {
		// Field initializers of this class, including handler = null, run after super returns and
		// before the next line, so the handler assignment below is not overwritten. An override of
		// createPropertyHandler in a subclass runs before that subclass's own fields are
		// initialized.
		super(top, peer);
		this.handler = createPropertyHandler();
	}

	/**
	 * Creates the handler object used to apply chart properties.
	 * Subclasses can override to use their own handlers.
	 */
	protected ChartPropertyHandler createPropertyHandler() {
		// Passes this controller to the handler so it can call back into the controller, for
		// example through setChart and getChartBuilder.
		return new ChartPropertyHandler(this);
	}

	/**
	 * Method getChartBrix.
	 * 
	 * @return ChartBrixModel
	 */
	protected ChartBrixModel getChartBrix() {
		// A cast of the inherited model; it fails with ClassCastException if the model is not a
		// ChartBrixModel.
		return (ChartBrixModel) model;
	}

	/**
	 * Method getChart.
	 * 
	 * @return Chart
	 */
	public Chart getChart() {
		return dataConnectedChart;
	}

	/**
	 * Method getChartPeer.
	 * 
	 * @return ChartPeer
	 */
	protected ChartPeer getChartPeer() {
		return (ChartPeer) peer;
	}

	protected String getContextPath() {
		// Uses the peer's document base as the context path.
		return ((ChartPeer) peer).getDocumentBase();
	}

	private DataPeer getDataPeer() {
		// The chart peer's data source cast to DataPeer. It can be null, which is why synchronize,
		// enableMenuItems and drillDownWithOptions test for null before using it.
		return (DataPeer) ((ChartPeer) peer).getDataSource();
	}

	/**
	 * Method getChartResultSet.
	 * 
	 * @return ChartResultSet
	 */
	protected ChartPeerResultSet getChartResultSet() throws Exception {
		// May return null. synchronize treats a null result set as having no data and shows only
		// the message.
		return (ChartPeerResultSet) ((ChartPeer) peer).getResultSet();
	}

	/**
	 * Method getChartPropertySet.
	 * 
	 * @return ChartPropertySet
	 */
	protected ChartPropertySet getChartPropertySet() {
		return ((ChartPeer) peer).getChartPropertySet();
	}

	/**
	 * Method getAppliedTheme.
	 * 
	 * @return Theme
	 * @throws ModelException
	 */
	protected Theme getAppliedTheme() throws ModelException {
		return appliedTheme;
	}

	protected ComponentContainer getTopLevelContainer() throws ModelException {
		// Resolves the top-level container through the brix model's dispatcher, which is the
		// container searched by actionChartShowAllData.
		return (getChartBrix().getDispatcher().getTopLevelContainer());
	}

	/**
	 * A related exception is reported to the client first, but the model is rebuilt in every case,
	 * so the user sees both the error and the current state. The method returns false on every
	 * path.
	 */
	public boolean handleResultSetChangedNotify(ResultSetChangedNotify arcn) throws java.lang.Exception {
		if (arcn.getRelatedException()!=null) 
			reportErrorToClient(arcn.getRelatedException());
		synchronize();
		return false;
	}

	/**
	 * The parameter only matters on the first call: it decides the label of the format entry
	 * inside the cached menu. Later calls return the same menu whatever series is passed.
	 */
	public Menu getTrendlineMenu(AbstractDataSeries s) throws Exception {
		if (trendlineMenu == null) {
			trendlineMenu = new Menu();
			MenuItem item;
			item = new MenuItem();
			item.setTitle(getLocalizedString("REMOVE_THIS_TRENDLINE"));
			item.setName("chartRemoveThisTrendline");
			trendlineMenu.add(item);

			item = new MenuItem();
			item.setTitle(getLocalizedString("EDIT_THIS_TRENDLINE"));
			item.setName("chartEditThisTrendline");
			trendlineMenu.add(item);

			// Puts the format item and a separator at the top, above the two trendline items, and
			// then addChartOptionsTypeMenuItems appends the options and types entries at the
			// bottom.
			addChartFormatMenuItem(s, trendlineMenu);
			addChartOptionsTypeMenuItems(trendlineMenu);
		}
		return trendlineMenu;
	}

	/**
	 * Method synchronize.
	 * 
	 * @see com.zalnenex.blox.uimodel.PeerBasedController#synchronize()
	 * @throws Exception
	 */
	public void synchronize() throws Exception {
		ChartBrixModel brix = getChartBrix();
		// Relational mode requires a data peer, its data source and a true isRDB answer. With no
		// data peer the flag becomes false, but the menu checks also require getDataPeer() !=
		// null, so MDB items stay disabled anyway.
		isRDB = getDataPeer() != null && getDataPeer().getDataSource() != null && getDataPeer().isRDB();
		// hasData is false when there is no data peer. Otherwise it is true only when the raw
		// result set is non-null.
		hasData = getDataPeer() == null ? false : getDataPeer().getRawResultSet() != null;
		try {
			ChartPeerResultSet rs = getChartResultSet();
			ChartPropertySet props = getChartPropertySet();
			// The whole clear-and-refill happens inside one lock on the brix model, so other code
			// that synchronizes on the model never sees it half rebuilt.
			synchronized (brix) {
				// Removes every earlier child, so each synchronize starts from an empty model and
				// components are never appended twice.
				brix.clear();

				// With no result set, only the message is added and changed is signalled. The
				// early return also skips the ComponentRebuiltNotify dispatched at the end.
				if (rs == null) {
					generateBadDataMessage(rs, props, brix);
					brix.changed();
					return;
					
				}
				// The order of the add calls is the order in which the pieces appear in the model:
				// button, filters, chart or message, then totals filters.
				generateChartAllButton();

				generateChartFilters(rs);

				// Any one condition is enough to show the message instead of the chart. For
				// example, a result set with two series but zero groups gets the message, and
				// too-much-data gets the specific text naming the item limit.
				if (rs.isTooMuchData() || rs.isNotEnoughData()
						|| rs.getGroupCount() == 0 || rs.getSeriesCount() == 0) {
					generateBadDataMessage(rs, props, brix);
				} else {
					generateChart(rs);
				}
					

				// Totals filters are added whether or not the chart itself could be drawn.
				generateTotalsFilters(rs);
			}
		} catch(Exception e) {
			// The failure is logged and rethrown. changed and the rebuild notification below are
			// then skipped, leaving whatever the model held at the moment of the exception.
			new Message(Message.ERROR, "ChartBrixController", e).send();
			throw e;
		}
		brix.changed();
		// The notification is dispatched only after changed, and only on the successful path.
		brix.getDispatcher().dispatchEvent(new ComponentRebuiltNotify(brix));
	}

	/**
	 * A fixed 350 by 274 size is set only when a result set exists; the null case keeps the
	 * Static's default size. The too-much-data text is formatted with the property set's maximum
	 * chart items, and every other case uses the no-data message.
	 */
	private void generateBadDataMessage(ChartPeerResultSet rs, ChartPropertySet props, ChartBrixModel brix) throws ModelException {
		Static s = new Static();
		if (rs != null) {
			s.setHeight(274);
			s.setWidth(350);
		}
		s.setStyle(new Style("font-weight: bold; padding:4;"));
		s.setThemeClass("csThmClr csFntSpc");
		if (rs != null && rs.isTooMuchData()) {
			s.setTitle(getLocalizedString("TOOMUCHDATA", new Object[] { String.valueOf(props.getMaxChartItems()) }));
		} else {
			s.setTitle(getNoDataMessage());
		}
		brix.add(s);

	}

	protected void generateChartAllButton() throws Exception {
		ChartPropertySet props = getChartPropertySet();
		// The button is shown only while row or column selections are set. actionChartShowAllData
		// clears both of them.
		boolean showAllDataBtn = (props.getRowSelections() != null || props.getColumnSelections() != null);
		if (showAllDataBtn) {
			Button btn = new Button();
			btn.setWidth(-100);
			btn.setTitle(getLocalizedString("SHOW_ALL_DATA"));
			btn.setName("chartShowAllData");
			btn.setThemeClass(btn.getDialogThemeClass());
			getChartBrix().add(btn);
		}
	}

	/**
	 * Adds one grid with a single row, and one column and cell for each filter that has names. A
	 * filter whose names are null is skipped, but its index is still used. For example, with
	 * filters 0 and 2 shown and 1 skipped, the second drop-down gets ChartFilterController(2) and
	 * selection index 2.
	 */
	protected void generateChartFilters(ChartPeerResultSet rs) throws Exception {
		ChartUtils.NameList[] fdd = rs.getFilterListDisplayNames();
		if (fdd.length > 0) {
			// The grid is added as soon as the array is non-empty, so it stays in the model with
			// an empty row when every entry has null names.
			Grid t = new Grid("chartFiltersContainer");
			t.setScrollingEnabled(false);
			GridRow row = new GridRow();
			t.addRow(row);
			getChartBrix().add(t);
			for (int i = 0; i < fdd.length; i++) {
				String[] names = fdd[i].getNames();
				if (names != null) {
					t.addColumn(new GridColumn());
					GridCell td = new GridCell();
					td.setValignment(3);
					td.setClickable(false);

					Spacer s1 = new Spacer();
					Static title = new Static("chartFilterLabel", fdd[i].getTitle());
					title.setTextWrapped(false);
					Spacer s2 = new Spacer(1, 5);
					title.setThemeClass("csLblFnt csThmClr csChrtFltrLbl");
					DropDownList ddl = new DropDownList("chartFilter");
					// The controller keeps this filter's position in the array. It reports the
					// newly chosen index to the peer together with that position.
					ddl.setController(new ChartFilterController(i));
					ddl.setSetBusyAfterEvent(true);
					for (int j = 0; j < names.length; j++) {
						ddl.add(names[j]);
					}

					// Preselects the entry the result set currently has for this filter, so the
					// list reflects the active selection after each rebuild.
					ddl.setSelected(rs.getSelectionIndex(i));

					// Ties the label to the drop-down by the drop-down's name.
					title.setActionItem(ddl.getName());

					td.add(s1);
					td.add(title);
					td.add(s2);
					td.add(ddl);
					row.add(td);
				}
			}
		}
	}

	protected void generateTotalsFilters(ChartPeerResultSet rs) throws ModelException {
		ChartPropertySet props = getChartPropertySet();
		// Totals filters appear only when the property set asks for specified totals filtering and
		// the result set supplies at least one definition.
		if (props.getTotalsFilter() == ChartPropertySet.TOTALS_FILTER_SPECIFIED) {
			TotalFilterDef[] tfds = rs.getTotalFilters();
			if (tfds != null && tfds.length > 0) {
				ComponentContainer container = new ComponentContainer("chartTotalsFilter");
				container.setLayout(new HorizontalLayout());
				getChartBrix().add(container);

				for (int i = 0; i < tfds.length; i++) {
					TotalFilterDef tfd = tfds[i];
					// The current level is read once and marks which of this dimension's buttons
					// starts checked.
					int level = tfd.getLevel(props);

					Spacer s1 = new Spacer();
					Static title = new Static();
					title.setTitle(tfd.getDimensionName() + ":");
					title.setThemeClass("csLblFnt csThmClr csChrtFltrLbl");
					title.setTextWrapped(false);
					container.add(s1);
					container.add(title);
					// One radio button per generation from bottom to top, both ends included. For
					// example, bottom 1 and top 3 give three buttons with tooltips ending in 1, 2
					// and 3, and the one equal to level is checked.
					for (int l = tfd.getBottom(); l <= tfd.getTop(); l++) {
						RadioButton rdo = new RadioButton();
						rdo.setName("chartTotalsFilter");
						// Grouping by dimension name keeps each dimension's buttons in their own
						// exclusive set, separate from the other dimensions.
						rdo.setGroupName(tfd.getDimensionName());
						rdo.setTooltip(getLocalizedString("GENERATION") + l);
						rdo.setSetBusyAfterEvent(true);
						if (level == l)
							rdo.setChecked(true);
						// actionChartTotalsFilter reads this pair back: the Integer level at index
						// 0 and the definition at index 1.
						rdo.setUserObject(new Object[] {new Integer(l), tfd });
						container.add(rdo);
					}
				}
			}
		}
	}
	
	/**
	 * Overridable hook around the static Chart factory, so subclasses can supply their own chart
	 * types.
	 */
	protected Chart createChart(String name, int chartType) throws ModelException {
		return Chart.createChart(name, chartType);
	}
	
	private static final HashMap predefinedBuilderClasses = new HashMap();

	static {
		// Static map from chart class constant to builder class. getChartBuilder instantiates
		// these per controller on demand, so builder instances are not shared between controllers.
		predefinedBuilderClasses.put(new Integer(Chart.CHART_CLASS_HISTOGRAM), com.zalnenex.blox.uimodel.internal.chartbuilder.HistogramChartBuilder.class);
		predefinedBuilderClasses.put(new Integer(Chart.CHART_CLASS_PARETO), com.zalnenex.blox.uimodel.internal.chartbuilder.ParetoChartBuilder.class);
		predefinedBuilderClasses.put(new Integer(Chart.CHART_CLASS_WATERFALL), com.zalnenex.blox.uimodel.internal.chartbuilder.WaterfallChartBuilder.class);
		predefinedBuilderClasses.put(new Integer(Chart.CHART_CLASS_BAR), com.zalnenex.blox.uimodel.internal.chartbuilder.BarChartBuilder.class);
		predefinedBuilderClasses.put(new Integer(Chart.CHART_CLASS_RADAR), com.zalnenex.blox.uimodel.internal.chartbuilder.RadarChartBuilder.class);
		predefinedBuilderClasses.put(new Integer(Chart.CHART_CLASS_LINE), com.zalnenex.blox.uimodel.internal.chartbuilder.LineChartBuilder.class);
		predefinedBuilderClasses.put(new Integer(Chart.CHART_CLASS_PIE), com.zalnenex.blox.uimodel.internal.chartbuilder.PieChartBuilder.class);
		predefinedBuilderClasses.put(new Integer(Chart.CHART_CLASS_DIAL), com.zalnenex.blox.uimodel.internal.chartbuilder.DialChartBuilder.class);
		predefinedBuilderClasses.put(new Integer(Chart.CHART_CLASS_BUBBLE), com.zalnenex.blox.uimodel.internal.chartbuilder.BubbleChartBuilder.class);
		predefinedBuilderClasses.put(new Integer(Chart.CHART_CLASS_SCATTER), com.zalnenex.blox.uimodel.internal.chartbuilder.ScatterChartBuilder.class);
		predefinedBuilderClasses.put(new Integer(Chart.CHART_CLASS_COMBO), com.zalnenex.blox.uimodel.internal.chartbuilder.ComboChartBuilder.class);
		predefinedBuilderClasses.put(new Integer(Chart.CHART_CLASS_CONTRIBUTION), com.zalnenex.blox.uimodel.internal.chartbuilder.ContributionBarChartBuilder.class);
	}

	/**
	 * Registers or replaces the builder for a type. Because getChartBuilder checks this map before
	 * the predefined classes, a builder set here wins even after a predefined one has been cached.
	 */
	public void setChartBuilder(int chartType, IChartBuilder builder) {
		this.chartBuilders.put(new Integer(chartType), builder);
	}

	private ChartPropertyHandler handler = null;
	
	/**
	 * Package-level access to the same handler that all the apply* delegates use.
	 */
	ChartPropertyHandler getHandler() {
		return handler;
	}
	
	/**
	 * Method getChartBuilder.
	 * 
	 * @return ChartBuilder
	 */
	public IChartBuilder getChartBuilder(Integer chartType) {
		// An explicitly set or already cached builder is returned first. Only after that are the
		// predefined classes consulted.
		IChartBuilder builder = (IChartBuilder) this.chartBuilders.get(chartType);
		if (builder != null)
			return builder;
		Class clazz = (Class) predefinedBuilderClasses.get(chartType);
		// Returns null for a type with no predefined class, so callers must handle a missing
		// builder.
		if (clazz == null)
			return null;
		try {
			// The class is instantiated through its no-argument constructor and cached, so later
			// lookups reuse the same instance.
			builder = (IChartBuilder) clazz.newInstance();
			this.chartBuilders.put(chartType, builder);
		} catch (Exception e) {
			// If instantiation fails, the error is logged and builder is still null, so the method
			// returns null and nothing is cached.
			new Message(Message.ERROR, "ChartBrixController", e).send();
		} 
		return builder;
	}

	protected void generateChart(ChartPeerResultSet rs) throws Exception {
		// Chart building is done entirely by the property handler.
		handler.generateChart(rs);
	}

	protected Color getForegroundColorFromTheme(ChartPeer p) {
		return ModelUtils.getForegroundColorFromTheme((((ChartPeer) peer)));
	}
	
		
	/**
	 * True only when both the dimension derived from the source and the source's unique name match
	 * the given ones, ignoring case.
	 */
	boolean compareWithSource(ChartPeerResultSet cprs, ChartAxisSource source, String oDim, String oUnique) {		
		String nDim = cprs.getDimensionFromSourceDetails(source);
		String nUnique = source.getUniqueName();
		
		if (nDim.equalsIgnoreCase(oDim) && nUnique.equalsIgnoreCase(oUnique))
			return true;
		return false;
	}

	// CONTROLLER METHODS

	public void actionChartOptions() throws Exception {
		IModelDispatcher dispatcher = model.getDispatcher();
		// Only one options dialog is opened at a time. The controlbar item stays disabled until
		// closedChartOptionsDialog enables it again.
		if (dispatcher.findDialog("chartOptionsDialog") == null) {
			dispatcher.showDialog(new ChartOptionsDialog((ChartPeer) peer, model));
			enableControlbarItem("chartOptions", false);
		}
	}

	public void closedChartOptionsDialog() throws Exception {
		enableControlbarItem("chartOptions", true);
	}

	/**
	 * This action and the three that follow each pass a fixed chart type code through
	 * setPropertyWithCheck; they do no other work.
	 */
	public void actionChartTypesPie() throws Exception {
		((ChartPeer) peer).setPropertyWithCheck("chartType", new Integer(55));
	}

	public void actionChartTypesLine() throws Exception {
		((ChartPeer) peer).setPropertyWithCheck("chartType", new Integer(41));
	}

	public void actionChartTypesBar() throws Exception {
		((ChartPeer) peer).setPropertyWithCheck("chartType", new Integer(17));
	}

	/**
	 * Method actionChartTypes3DBar.
	 * 
	 * @throws Exception
	 */
	public void actionChartTypes3DBar() throws Exception {
		((ChartPeer) peer).setPropertyWithCheck("chartType", new Integer(0));
	}

	public void actionChartTypesMore() throws Exception {
		showChartTypesDialog("chartTypesTab");
	}
	
	public void actionChartAxisPlacement() throws Exception {
		showChartTypesDialog("chartAxesPlacement");
	}
	
	public void actionChartConfigureData() throws Exception {
		showChartTypesDialog("chartConfigureData");
	}

	/**
	 * Reuses an open types dialog instead of opening a second one. Either way it switches to the
	 * requested tab and marks the dialog changed, so the tab switch shows even when the dialog was
	 * already open.
	 */
	protected void showChartTypesDialog(String tabName) throws Exception {
		IModelDispatcher dispatcher = model.getDispatcher();
		ChartTypesDialog dlg = (ChartTypesDialog) dispatcher.findDialog("chartTypesDialog");
		if (dlg == null) {
			dlg = new ChartTypesDialog((ChartPeer) peer, null);
			dispatcher.showDialog(dlg);
		}
		dlg.changeTab(tabName);
		dlg.changed();
	}
		
	
	public void actionChartTrendlines(ModelEvent e) throws Exception {
		IModelDispatcher dispatcher = model.getDispatcher();
		// Like the options dialog, it is opened only once, with no series preselected, and its
		// controlbar item is disabled until closedEditTrendlinesDialog runs.
		if (dispatcher.findDialog("editTrendlinesDialog") == null) {
			dispatcher.showDialog(new EditTrendlinesDialog((ChartPeer) peer, model, (String) null));
			enableControlbarItem("chartTrendlines", false);
		}
	}

	public void closedEditTrendlinesDialog() throws Exception {
		enableControlbarItem("chartTrendlines", true);
	}

	public void actionChartTotalsFilter(ModelEvent e) {
		Component c = e.getComponent();
		// Only a checked radio button acts, so clicking one button triggers a single level change
		// for the one that became checked.
		if (c != null && c instanceof RadioButton && ((RadioButton) c).isChecked()) {
			try {
				// The user object was set in generateTotalsFilters. A failure here or in the peer
				// call is only printed to the console and not reported to the client.
				Object[] objs = ((Object[]) c.getUserObject());
				TotalFilterDef tfd = (TotalFilterDef) objs[1];
				int dim = tfd.getDimension();
				int axis = tfd.getAxis();
				int level = ((Integer) objs[0]).intValue();

				((ChartPeer) peer).setTotalFilterLevel(axis, dim, level, getChartPropertySet());

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void actionChart(ModelEvent e) {

	}

	public void actionDataSwapAxes(ModelEvent e) {
		// Selection is not required, so handleChartDataActionEvent calls doAction at once and the
		// member sources are ignored.
		performChartDataAction(getChart().getSelectedChartComponent(),
				new ChartDataActionHandler() {
			public String getDescription() {
				return getLocalizedString("SWAPRCAXESTIP");
			}

			public boolean allowLeafMembers() {
				return false;
			}

			public String getActionName() {
				return "dataSwapAxes";
			}

			public boolean isSingleMemberAction() {
				return true;
			}

			public boolean isSelectionRequired() {
				return false;
			}

			public void doAction(ChartComponent chartComponent, ChartAxisSource[] csa) throws Exception {
				getChartPeer().getDataSource().swapRowAndColumnAxes();
			}
		});

	}

	public void actionDataDrillDown(ModelEvent e) {
		// A single-member action that refuses leaf members. When the selection maps to more than
		// one source, ChooseChartHeaderDialog lets the user pick the member first.
		performChartDataAction(getChart().getSelectedChartComponent(),
				new ChartDataActionHandler() {
					public String getDescription() {
						return getLocalizedString("GRIDDRILLDOWN");
					}

					public boolean allowLeafMembers() {
						return false;
					}

					public String getActionName() {
						return "dataDrillDown";
					}

					public boolean isSingleMemberAction() {
						return true;
					}

					public boolean isSelectionRequired() {
						return true;
					}

					public void doAction(ChartComponent chartComponent, ChartAxisSource[] csa) throws Exception {
						if (csa != null)
							if (!csa[0].isLeaf()) {
								// Drills on the first source's axis, dimension and member index. A
								// leaf member raises a DataException with a fixed code instead.
								getDataPeer().drillDown(csa[0].getAxis(), csa[0].getDimension(), csa[0].getIndex());
							} else
								throw new DataException(-6521);
					}
				});
	}

	public void actionDataDrillUp(ModelEvent e) {
		// Same flow as drill down, except that leaf members are accepted and no leaf check is
		// made.
		performChartDataAction(getChart().getSelectedChartComponent(),
				new ChartDataActionHandler() {
					public String getDescription() {
						return getLocalizedString("GRIDDRILLUP");
					}

					public boolean allowLeafMembers() {
						return true;
					}

					public String getActionName() {
						return "dataDrillUp";
					}

					public boolean isSingleMemberAction() {
						return true;
					}

					public boolean isSelectionRequired() {
						return true;
					}

					public void doAction(
							ChartComponent chartComponent,
							ChartAxisSource[] csa) throws Exception {
						if (csa != null)
							getDataPeer()
									.drillUp(csa[0].getAxis(), csa[0].getDimension(), csa[0].getIndex());
					}
				});
	}

	public void actionDataPivot(ModelEvent e) {
		performChartDataAction(getChart().getSelectedChartComponent(),
				new ChartDataActionHandler() {
					public String getDescription() {
						return getLocalizedString("PIVOT");
					}

					public boolean allowLeafMembers() {
						return true;
					}

					public String getActionName() {
						return "dataPivot";
					}

					public boolean isSingleMemberAction() {
						return true;
					}

					public boolean isSelectionRequired() {
						return true;
					}

					public void doAction(
							ChartComponent chartComponent,
							ChartAxisSource[] csa) throws Exception {
						// Moves the chosen dimension to the other axis: a source on axis 1 goes to
						// axis 0, and any other axis goes to axis 1.
						if (csa != null)
							getDataPeer().pivot(
									csa[0].getAxis(),
									csa[0].getDimension(),
									csa[0].getAxis() == 1 ? 0
											: 1, 0);
					}
				});
	}

	public void actionDataShowOnly(ModelEvent e) {
		// Returns without acting for relational sources. Otherwise it is a multi-member action, so
		// every selected source is passed on through convertDataPointToCoords.
		if(isRDB) return;
		
		performChartDataAction(getChart().getSelectedChartComponent(),
				new ChartDataActionHandler() {
					public String getDescription() {
						return getLocalizedString("SHOWONLY");
					}

					public boolean allowLeafMembers() {
						return true;
					}

					public String getActionName() {
						return "dataShowOnly";
					}

					public boolean isSingleMemberAction() {
						return false;
					}

					public boolean isSelectionRequired() {
						return true;
					}

					public void doAction(
							ChartComponent chartComponent,
							ChartAxisSource[] csa) throws Exception {
						if (csa != null) {
							int[][] adi = convertDataPointToCoords(csa);
							getDataPeer().showOnly(adi[0], adi[1], adi[2]);
						}
					}
				});
	}

	public void actionEditDelete(ModelEvent e) {
		// Delete is handled exactly like hide.
		actionDataHide(e);
	}

	public void actionDataHide(ModelEvent e) {
		if(isRDB) return;
		performChartDataAction(getChart().getSelectedChartComponent(), new ChartDataActionHandler() {
			public String getDescription() {
				return getLocalizedString("MODEL_HIDE");
			}

			public boolean allowLeafMembers() {
				return true;
			}

			public String getActionName() {
				return "dataHide";
			}

			public boolean isSingleMemberAction() {
				return false;
			}

			public boolean isSelectionRequired() {
				return true;
			}

			public void doAction(
					ChartComponent chartComponent,
					ChartAxisSource[] csa) throws Exception {
				if (csa != null) {
					int[][] adi = convertDataPointToCoords(csa);
					getDataPeer().hideOnly(adi[0], adi[1], adi[2]);
				}
			}
		});
	}

	public void actionDataRemoveOnly(ModelEvent e) {
		
		// Unlike show-only and hide, remove-only and keep-only have no relational-source check and
		// go straight to performChartDataAction.
		performChartDataAction(getChart().getSelectedChartComponent(),
				new ChartDataActionHandler() {
					public String getDescription() {
						return getLocalizedString("REMOVEONLY");
					}

					public boolean allowLeafMembers() {
						return true;
					}

					public String getActionName() {
						return "dataRemoveOnly";
					}

					public boolean isSingleMemberAction() {
						return false;
					}

					public boolean isSelectionRequired() {
						return true;
					}

					public void doAction(
							ChartComponent chartComponent,
							ChartAxisSource[] csa) throws Exception {
						if (csa != null) {
							int[][] adi = convertDataPointToCoords(csa);
							getDataPeer().removeOnly(adi[0], adi[1], adi[2]);
						}
					}
				});
	}

	public void actionDataKeepOnly(ModelEvent e) {
		performChartDataAction(getChart().getSelectedChartComponent(),
				new ChartDataActionHandler() {
					public String getDescription() {
						return getLocalizedString("KEEPONLY");
					}

					public boolean allowLeafMembers() {
						return true;
					}

					public String getActionName() {
						return "dataKeepOnly";
					}

					public boolean isSingleMemberAction() {
						return false;
					}

					public boolean isSelectionRequired() {
						return true;
					}

					public void doAction(
							ChartComponent chartComponent,
							ChartAxisSource[] csa) throws Exception {
						if (csa != null) {
							int[][] adi = convertDataPointToCoords(csa);
							getDataPeer().keepOnly(adi[0], adi[1], adi[2]);
						}
					}
				});
	}

	public void actionDataUnhideAll(ModelEvent e) {
		// Selection is not required. doAction ignores the selected members and unhides every
		// dimension shown on the legend and the x axis.
		if(isRDB) return;
		performChartDataAction(getChart().getSelectedChartComponent(),
				new ChartDataActionHandler() {
					public String getDescription() {
						return getLocalizedString("UNHIDEALL");
					}

					public boolean allowLeafMembers() {
						return false;
					}

					public String getActionName() {
						return "dataUnhideAll";
					}

					public boolean isSingleMemberAction() {
						return true;
					}

					public boolean isSelectionRequired() {
						return false;
					}

					public void doAction(
							ChartComponent chartComponent,
							ChartAxisSource[] csa) throws Exception {
						ChartPeerResultSet rs = getChartResultSet();
						ChartUtils.DimensionAxis[] dalegend = rs.getLegendItemAxes();
						ChartUtils.DimensionAxis[] daxis = rs.getXAxisItemAxes();
						// Null axis lists count as zero. For example, two legend dimensions and
						// one x-axis dimension give arrays of size 3.
						int size = (dalegend == null ? 0 : dalegend.length)
								+ (daxis == null ? 0 : daxis.length);
						int[] axes = new int[size];
						int[] dims = new int[size];
						int c = 0;
						if (dalegend != null) {
							// Each list is walked from its end. The shared counter c places legend
							// entries first, filled from index 1 then 0, and the x-axis entry last
							// at position 2, so axes and dims stay paired by position.
							for (int i = dalegend.length; i-- > 0; c++) {
								axes[c] = dalegend[i].axis;
								dims[c] = dalegend[i].dimension;
							}
						}
						if (daxis != null) {
							for (int i = daxis.length; i-- > 0; c++) {
								axes[c] = daxis[i].axis;
								dims[c] = daxis[i].dimension;
							}
						}
						getDataPeer().showAll(axes, dims);
					}
				});
	}

	public void actionDataMemberFilter(ModelEvent e) throws ModelException {
		performChartDataAction(getChart().getSelectedChartComponent(), new ChartDataActionHandler() {
			public String getDescription() {
				return getLocalizedString("MODEL_MEMBERFILTER");
			}

			public boolean allowLeafMembers() {
				return true;
			}

			public String getActionName() {
				return "dataMemberFilter";
			}

			public boolean isSingleMemberAction() {
				return true;
			}

			public boolean isSelectionRequired() {
				return true;
			}

			public void doAction(
					ChartComponent chartComponent,
					ChartAxisSource[] csa) throws Exception {
				if (csa != null) {
					// Opens the member filter for the first selected source's axis and dimension.
					// The member index is not used.
					MemberFilterDialog mfd = new MemberFilterDialog(getDataPeer(), csa[0].getAxis(), csa[0].getDimension());
					model.getDispatcher().showDialog(mfd);
				}
			}
		});
	}
	
	
	public void actionDataAdvancedShowBottomLevel(ModelEvent e) {
		// Runs drill down with the three drill options temporarily replaced, using a fixed
		// drill-to code and show-only set.
		drillDownWithOptions(e, 3, true, false);
	}

	public void actionDataAdvancedShowSiblings(ModelEvent e) {
		// Same as the bottom-level variant but with a different fixed code and keep-only set
		// instead of show-only.
		drillDownWithOptions(e, 4, false, true);
	}

	
	// This is the "Remove This Trendline" rightClick menu action item.
	public void actionChartRemoveThisTrendline(ModelEvent e) throws Exception {
		ChartComponent chartComponent = getChart().getSelectedChartComponent();
		// Acts only when the selected component is a trend series, which the trendline menu
		// controller selects before this runs.
		if (chartComponent instanceof ITrendSeries) {
			ArrayList arrayList = new ArrayList();
			Trendline trend = ((ITrendSeries) chartComponent).getTrend();
			String[] trendLines = getChartPropertySet().getTrendLines();

			for (int i = 0; i < trendLines.length; i++) {
				String s = trendLines[i];
				// Keeps every stored trendline whose text differs, ignoring case, from the
				// selected trend's toString. All matching copies are removed, not just the first.
				if (!s.equalsIgnoreCase(trend.toString())) {
					arrayList.add(s);
				}
			}
			String[] newTrends = new String[arrayList.size()];
			arrayList.toArray(newTrends);
			((ChartPeer) peer).setProperty("trendLines", newTrends);			

			
		}
	}

	
	// This is the "Edit This Trendline" rightClick menu action item.
	public void actionChartEditThisTrendline(ModelEvent e) throws Exception {
		ChartComponent chartComponent = getChart().getSelectedChartComponent();
		if (chartComponent instanceof ITrendSeries) {
			Trendline trend = ((ITrendSeries) chartComponent).getTrend();
			// Opens the editor preloaded with the selected trend, not an empty one.
			EditTrendlinesDialog dlg = new EditTrendlinesDialog((ChartPeer) peer, model, trend);
			model.getDispatcher().showDialog(dlg);
		}
	}

	
	/**
	 * actionChartAddTrendline.
	 * 
	 * @param e
	 * @throws Exception
	 */
	public void actionChartAddTrendline(ModelEvent e) throws Exception {
		ChartComponent chartComponent = getChart().getSelectedChartComponent();

		ChartDataPointImpl p = null;
		// A selected point is found only on single-value or scatter series. Its series index is
		// then turned into a label through the result set.
		if (chartComponent instanceof SingleValueDataSeries) {
			SingleValueDataSeries ss = (SingleValueDataSeries) chartComponent;
			p = (ChartDataPointImpl) ss.getNativeDataPoint(ss.getSelectedIndex());
		}
		if (chartComponent instanceof ScatterDataSeries) {
			ScatterDataSeries sds = (ScatterDataSeries) chartComponent;
			p = (ChartDataPointImpl) sds.getNativeDataPoint(sds.getSelectedIndex());
		}
		if (p != null) {
			ChartPeerResultSet rs = (ChartPeerResultSet) ((ChartPeer) peer).getResultSet();
			String seriesName = rs.getSeriesLabel(p.getSeriesIndex());
			// Nothing opens when no point is selected or the series has no label.
			if (seriesName != null) {
				EditTrendlinesDialog dlg = new EditTrendlinesDialog((ChartPeer) peer, model, seriesName);
				model.getDispatcher().showDialog(dlg);
			}
		}
	}

	/**
	 * actionChartShowAllData - reset so we don't have any filtered series or group members.
	 * 
	 * @param e
	 * @throws Exception
	 */
	public void actionChartShowAllData(ModelEvent e) throws Exception {
		try {
			CaseInsensitiveHashMap hm = new CaseInsensitiveHashMap();
			// Both selections are cleared in one setProperties call.
			hm.put("rowSelections", null);
			hm.put("columnSelections", null);
			((ChartPeer) peer).setProperties(hm);
			// Every component named chartSelectedDataOnly is unchecked and marked changed. Each
			// one is cast to MenuItem, so a found component of any other type would fail the cast.
			ArrayList stopWhenYouFind = getTopLevelContainer().searchForAllComponents("chartSelectedDataOnly");
			for (int i=0; stopWhenYouFind!=null && i < stopWhenYouFind.size(); i++) {
				MenuItem m = (MenuItem)stopWhenYouFind.get(i);
				m.setChecked(false);
				m.changed();
			}
		} finally {
			((ChartPeer) peer).updateModel();
		}
	}

	/**
	 * actionChartFormat.
	 * 
	 * @param e
	 * @throws Exception
	 */
	public void actionChartFormat(ModelEvent e) throws Exception {
		// without a selection, fall back to the chart component attached to the menu item
		ChartComponent chartComponent = getChart().getSelectedChartComponent();
		if (chartComponent == null && e.getComponent().getUserObject() instanceof ChartComponent)
			chartComponent = (ChartComponent)e.getComponent().getUserObject();
		// The plain Dialog is replaced in every branch that reaches showDialog. The unsupported
		// cases report an error and return before anything is shown.
		Dialog dlg = new Dialog();
		if (chartComponent instanceof ChartStatic) {
			// The legend is checked by identity before the text case, so it gets the legend dialog
			// even though it is a ChartStatic.
			if (chartComponent == getChart().getLegend()) {
				dlg = new ChartFormatLegendDialog(getChart(), (ChartPeer) peer, chartComponent);
			} else {
				String str = ((ChartStatic) chartComponent).getDisplayText();
				if (chartComponent == getChart().getChartTitle()) {
					// The title and footnote edit the stored property text rather than the text
					// the chart displays. Other statics use their display text.
					str = getChartPropertySet().getTitle();
				}
				if (chartComponent == getChart().getFootnote()) {
					str = getChartPropertySet().getFootnote();
				}
				dlg = new ChartFormatTextDialog(getChart(), (ChartPeer) peer, (ChartStatic) chartComponent, str);
			}
		} else if (chartComponent instanceof AbstractDataSeries) {
			if (getChart() instanceof WaterfallChart) {
				// On a waterfall chart any data series opens the waterfall color dialog instead of
				// the series format dialog.
				dlg = new ChartWaterfallColorDialog((WaterfallChart) getChart(), (ChartPeer) peer);
			} else {
				dlg = new ChartFormatDataSeriesDialog(getChart(), (ChartPeer) peer, getChartBrix(), chartComponent);
			}
		} else if (chartComponent instanceof Axis) {
			dlg = new ChartFormatAxisDialog(getChart(), (ChartPeer) peer, getChartBrix(), chartComponent);
		} else if (chartComponent instanceof RadialAxis) {
			reportError(e, e.getComponent().getTitle());
			return;
		} else if (chartComponent instanceof Label) {
			reportError(e, e.getComponent().getTitle());
			return;
		} else {
			reportError(e, e.getComponent().getTitle());
			return;
		}
		model.getDispatcher().showDialog(dlg);

	}

	/**
	 * Method reportError. Notifies client that the event was not handled.
	 * 
	 * @param e
	 * @param alternate
	 */
	public void reportError(ModelEvent e, String alternate) {
		Component c = e.getComponent();
		// An empty or null alternate falls back to the component's own name. The client gets a
		// fixed error code with that name as its argument.
		String name = alternate == null || alternate.equalsIgnoreCase("") ? c.getName() : alternate;
		if (c != null && name != null) {
			reportErrorToClient(-13338,
					new Object[] { name });
		}
	}

	private void drillDownWithOptions(ModelEvent e,
									  int newDrillDown,
									  boolean showOnly,
									  boolean keepOnly) {
		// Returns silently when there is no data source or no MDB options.
		IDataProducingPeer iP = ((ChartPeer) peer).getDataSource();
		if (iP == null)
			return;
		IMDBOptions options = iP.getMDBOptions();
		if (options == null)
			return;

		// The three current option values are saved so the finally block can restore them. The
		// temporary values therefore last only for this one drill-down call.
		int drillDownTo = options.getDrillDownTo();
		boolean oldShowOnly = options.getRemoveUnselectedMembersOnDrillDown();
		boolean oldKeepOnly = options.getKeepSelectedMemberOnDrillDown();

		try {
			options.setDrillDownTo(newDrillDown);
			options.setRemoveUnselectedMembersOnDrillDown(showOnly);
			options.setKeepSelectedMemberOnDrillDown(keepOnly);

			actionDataDrillDown(e);
		} finally {
			options.setDrillDownTo(drillDownTo);
			options.setRemoveUnselectedMembersOnDrillDown(oldShowOnly);
			options.setKeepSelectedMemberOnDrillDown(oldKeepOnly);
		}
	}

	private int[][] convertDataPointToCoords(ChartAxisSource[] csa) {
		// Transposes the sources into three parallel rows: axes, dimensions and member indexes.
		// For example, sources (axis 0, dim 1, index 4) and (axis 1, dim 0, index 2) become
		// {{0,1},{1,0},{4,2}}.
		int[][] adi = new int[3][csa.length];
		for (int i = 0; i < csa.length; i++) {
			ChartAxisSource csa1 = csa[i];
			adi[0][i] = csa1.getAxis();
			adi[1][i] = csa1.getDimension();
			adi[2][i] = csa1.getIndex();
		}
		return adi;
	}

// ----------------------------------------------------------------------------------------

	/*
	 * DOUBLE CLICK EVENTS
	 */
	/**
	 * Method handleDoubleClickEvent.
	 * 
	 * @param DoubleClickEvent
	 *            event
	 */
	public boolean handleDoubleClickEvent(DoubleClickEvent event) throws Exception {
		if (event.getComponent() instanceof Chart) {
			
			// Acts only when the event names a target chart component. The attribute is cast to
			// ChartComponent.
			if (event.getAttribute("target")!=null) {
				ChartComponent o = (ChartComponent) event.getAttribute("target");
				// For an ordinal axis, a legend or a data series, the double click is replayed as
				// a click on the main menu's dataDrillDown item, and only when that item is
				// visible and enabled.
				if (o instanceof OrdinalAxis || o instanceof Legend || o instanceof AbstractDataSeries) {
					// Casts the top-level container to BloxModel to reach its main menu.
					Menubar mb = ((BloxModel) model.getDispatcher().getTopLevelContainer()).getMainMenu();
					if (mb != null) {
						Component dataDrillDown = mb.searchForComponent("dataDrillDown");
						if (dataDrillDown != null && dataDrillDown.isVisible() && !dataDrillDown.isDisabled()) {
							ClickEvent ce = new ClickEvent(dataDrillDown);
							model.getDispatcher().dispatchEvent(ce);
						}
					}
					
					// Returns true for these targets even when no drill-down click was dispatched.
					// Every other case falls through to false.
					return true;		
				}	
			}
		}
		return false;
	}

	public boolean handleSelectionChangedEvent(SelectionChangedEvent event) throws Exception {
		// A selection change on the chart marks the whole brix model selected and announces it
		// with a SelectedEvent whose component is the model.
		if (event.getComponent() == getChart()) {
			model.setSelected(true);
			dispatcher.dispatchEvent(new SelectedEvent(model));
		}
		return false;
	}
	
	public boolean handleSelectedEvent(SelectedEvent event) throws Exception {
		// Same reaction as for a selection change, but dispatched through the model's dispatcher.
		if (event.getComponent() == getChart()) {
			model.setSelected(true);
			model.getDispatcher().dispatchEvent(new SelectedEvent(model));
		}
		return false;
	}
	
	
	/**
	 * Method handleRightClickEvent.
	 * 
	 * @param RightClickEvent
	 *            ce
	 */
	public boolean handleRightClickEvent(RightClickEvent event) throws Exception {

		Component comp = event.getComponent();
		// Acts only on the chart and only when right-click menus are enabled. A menu already
		// attached to the chart leaves everything to that menu.
		if (comp instanceof Chart && isRightClickMenuEnabled()) {
			if (getChart().getRightClickMenu() != null)
				return false;

			ChartComponent chartComponent = ((Chart) comp).getSelectedChartComponent();

			Object menu = null;
			if (chartComponent != null) {
				// A menu carried by the clicked component is preferred. Only without one is the
				// default menu built.
				menu = chartComponent.getRightClickMenu();
			}
			if (menu != null) {
				getChartBrix().getDispatcher().setAttachedRightClickMenu(
						new RightClickMenu(event.getComponent(), chartComponent.getRightClickMenu(),
								event.getMousePositionX(), event.getMousePositionY()));
			} else {
				Menu legendRightClickMenu = getDefaultRightClickMenu(chartComponent);
				if (legendRightClickMenu != null) {
					getChartBrix().getDispatcher().setAttachedRightClickMenu(
							new RightClickMenu(event.getComponent(), legendRightClickMenu,
									event.getMousePositionX(), event.getMousePositionY()));
				}
			}
			// Returns false on every path.
			return false;
		}
		return false;
	}

	/**
	 * getDefaultRightClickMenu
	 * 
	 * @param chartComponent
	 * @return Menu
	 * @throws Exception
	 */
	public Menu getDefaultRightClickMenu(ChartComponent chartComponent) throws Exception {
		Menu menu = null;

		// A legend entry whose series carries a trendline gets a short remove and edit menu
		// instead of the copied data menu. Pie charts never get it.
		if (chartComponent != null && chartComponent instanceof Legend) {
			if (!(dataConnectedChart instanceof PieChart)) {
				int index = ((Legend) chartComponent).getSelectedIndex();
				final AbstractDataSeries dataSeries;
				// Maps the legend index to a series in the way each chart family stores series: by
				// index on ordinal charts, and through the full series arrays on numeric and radar
				// charts.
				if (dataConnectedChart instanceof OrdinalChart) {
					dataSeries = ((OrdinalChart) dataConnectedChart).getDataSeries(index);
				} else if (dataConnectedChart instanceof NumericChart) {
					dataSeries = ((NumericChart) dataConnectedChart).getAllAbstractDataSeries()[index];
				} else if (dataConnectedChart instanceof RadarChart) {
					dataSeries = ((RadarChart) dataConnectedChart).getAllDataSeries()[index];
				} else
					dataSeries = null;
				if (dataSeries instanceof ITrendSeries) {

					menu = new Menu();

					menu.add(new MenuItem("chartRemoveThisTrendline",
							getLocalizedString("REMOVE_THIS_TRENDLINE")));
					menu.add(new MenuItem("chartEditThisTrendline",
							getLocalizedString("EDIT_THIS_TRENDLINE")));

					// The remove and edit actions read the chart's selected component, so this
					// controller selects the legend's series first and returns false for each
					// click.
					menu.setController(new Controller() {
						public boolean handleClickEvent(ClickEvent e) {
							if ("chartRemoveThisTrendline".equals(e.getComponent().getName())
								|| "chartEditThisTrendline".equals(e.getComponent().getName())) {
								getChart().setSelectedComponent(dataSeries);
							}
							return false;
						}
					});
					
				}
			}
		}

		if (menu == null) {
			// Every other case starts from a copy of the data menu.
			menu = copyDataMenu();
		}

		// Removes data items that have no meaning on a chart, each only if present.
		if (menu.searchForComponent("dataOptions") != null) {
			menu.remove("dataOptions");
		}

		if (menu.searchForComponent("dataSort") != null) {
			menu.remove("dataSort");
		}
		if (menu.searchForComponent("dataExpandAll") != null) {
			menu.remove("dataExpandAll");
		}

		Menu advancedMenu = (Menu) menu.searchForComponent("dataAdvancedMenu");

		// Trims grid-only advanced items. It adds an add-trendline entry for single-value or
		// scatter series, except on histogram charts.
		if (advancedMenu != null) {
			advancedMenu.remove("dataAdvancedFormatMask");
			advancedMenu.remove("dataAdvancedTrafficLights");
			advancedMenu.remove("dataAdvancedMergedHeaders");
			if (!(getChart() instanceof HistogramChart)) {
				if (chartComponent instanceof SingleValueDataSeries 
						|| chartComponent instanceof ScatterDataSeries)
					advancedMenu.add(new MenuItem("chartAddTrendline", 
								getLocalizedString("ADD_TRENDLINE")));
			}
		}

		// The format item goes to the top and the options and types items to the bottom.
		// Separators doubled by the removals are then collapsed.
		addChartFormatMenuItem(chartComponent, menu);

		// horizonal line - and then Select Chart Options | Select Chart Types
		addChartOptionsTypeMenuItems(menu);
		
		menu.removeRepeatedSeparators();
		return menu;
	}

	protected void addChartFormatMenuItem(ChartComponent chartComponent, Menu menu)
			throws ModelException {
		String prependComponentName = "";
		String formatMenuLabel = "";
		// With a component, the label names that component. Without one, the generic format label
		// is used and a whole submenu is built below.
		if (chartComponent != null) {
			String chartComponentName = getChartComponentName(chartComponent);
			formatMenuLabel = getLocalizedString("FORMAT_OBJECT", 
					new Object[] { chartComponentName });
		} else if (chartComponent == null) {
			String chart = "";
			formatMenuLabel = getLocalizedString("FORMAT");
		}
		
		

		MenuItem chartFormatMenuItem = new MenuItem("chartFormat", formatMenuLabel);
		// Builds a submenu listing the chart's components. Pie charts skip data series and axes,
		// waterfall charts skip the legend, and radial axes are skipped for every chart.
		if (chartComponent == null) {
			Menu chartFormatMenu = new Menu("chartFormat", formatMenuLabel);
			int i=0;
			Menu seriesMenu = null;
			ArrayList foundSeriesNames = new ArrayList();
			Chart chart = getChart();
			ChartComponent[] chartComponents = chart.getChartComponents();
            // With more than one data series, the series are gathered into one nested submenu
            // instead of being listed one by one.
            boolean multiSeries = seriesCount(chartComponents) > 1;
			
			while (i < chartComponents.length) {
				ChartComponent v = chartComponents[i];
				if (chart instanceof PieChart &&
						(v instanceof SingleValueDataSeries || v instanceof Axis)) {
					i++;
					continue;
				} else if (chart instanceof WaterfallChart &&
					v instanceof Legend) {
					i++;
					continue;
				} else if (v instanceof RadialAxis) {
				} else {
					String componentName = "";
				    if (v instanceof Axis) {
				        // Axis entries are prefixed with the axis's result location so that
				        // several axes can be told apart.
				        componentName = ((Axis)v).getAxisResultLocation()+" "+getChartComponentName(v);
				    } else {
				    	componentName = getChartComponentName(v);
				    }
					if (v instanceof AbstractDataSeries && multiSeries) {
						// all data series go into one submenu, one entry per series name
						if (seriesMenu == null) {
							// The nested submenu takes its title from the first series met, and is
							// created only once.
							seriesMenu = new Menu("chartFormat", componentName+"  ");
						}
						if (seriesMenu != null) {
							String serName = ((AbstractDataSeries)v).getSeriesName();
							// One entry per distinct series name. For example, series named A, A
							// and B produce entries A and B, each carrying the first matching
							// series as its user object.
							if (!foundSeriesNames.contains(serName)) {
								MenuItem item = new MenuItem("chartFormat", serName+getLocalizedString("ELLIPSIS"));
								item.setUserObject(v);
								seriesMenu.add(item);
								foundSeriesNames.add(serName);
							}
						}
						i++;
						continue;
					} else if (v instanceof AbstractDataSeries) {
						componentName = getChartComponentName(v);
					}
					MenuItem item = new MenuItem("chartFormat", componentName+getLocalizedString("ELLIPSIS")); 
					// The user object lets actionChartFormat format this component when nothing is
					// selected on the chart.
					item.setUserObject(v);
					chartFormatMenu.add(item);
				}
				i++;
			}
			if (seriesMenu != null)
				chartFormatMenu.add(seriesMenu);
			
			// Both inserts go to position 0, so after the second one the format submenu is first
			// and the separator second.
			menu.insert(0, MenuItem.separator());
			
			menu.insert(0, chartFormatMenu);
			return;
		}

		if (chartComponent instanceof RadialAxis) {
			// The format item for a radial axis is shown but disabled, matching actionChartFormat,
			// which rejects radial axes.
			chartFormatMenuItem.setDisabled(true);
		}

		menu.insert(0, MenuItem.separator());
		menu.insert(0, chartFormatMenuItem);

	}
	
	private int seriesCount(ChartComponent[] c) {
		int count = 0;
		for (int i=0; i < c.length; i++) {
			// Counts data series of any kind. addChartFormatMenuItem uses the count to decide
			// whether to group them.
			if (c[i] instanceof AbstractDataSeries) count++;
		}
		return count;
	}
	
	private String getChartComponentName(ChartComponent chartComponent) {
		String componentName = null;
		// Identity checks come first, so the title, footnote and legend get their own labels
		// before any type test. Anything unmatched falls back to its simple class name, for
		// example com.x.Foo becomes Foo.
		if (chartComponent == getChart().getChartTitle()) {
			componentName = getLocalizedString("CHARTTITLE");
		} else if (chartComponent == getChart().getFootnote()) {
			componentName = getLocalizedString("CHARTFOOTNOTE");
		} else if (chartComponent == getChart().getLegend()) {
			componentName = getLocalizedString("LEGEND_UPPERCASE");
		} else if(chartComponent instanceof AbstractDataSeries) {
			componentName = getLocalizedString("DATA_SERIES");
		} else if(chartComponent instanceof Axis) {
    		componentName = getLocalizedString("AXIS");
		} else if(chartComponent instanceof Label) {
			componentName = getLocalizedString("LABELS");
		} else {
			String className = chartComponent.getClass().getName();
			componentName = className.substring(className.lastIndexOf(".") + 1);
		}
		return componentName;
	}

	/**
	 * @param menu
	 * 
	 * addChartOptionsTypeMenuItems
	 * @throws Exception
	 */
	protected void addChartOptionsTypeMenuItems(Menu menu) throws Exception {
		
		MenuItem chartOptionsMenuItem = new MenuItem("chartOptions", getLocalizedString("CHARTOPTIONS")+getLocalizedString("ELLIPSIS"));
		MenuItem chartTypesMenuItem = new MenuItem("chartTypesMore", getLocalizedString("CHARTTYPES")+getLocalizedString("ELLIPSIS"));
		// Appended after a separator, so these two entries always end the menu. Their names are
		// chartOptions and chartTypesMore.
		menu.add(MenuItem.separator());
		menu.add(chartOptionsMenuItem);
		menu.add(chartTypesMenuItem);
	}
	
	/**
	 * Method handleChartDataActionEvent. Runs the event's action handler on the
	 * selected chart component, asking the user to choose members first where needed.
	 * 
	 * @param event
	 */
	public boolean handleChartDataActionEvent(ChartDataActionEvent event) throws Exception {
		try {
			ChartComponent chartComponent = event.getChartComponent(); 
			ChartDataActionHandler cdah = event.getActionHandler();
			ChartAxisSource[] source = event.getChartAxisSource();
			// When no selection is required, the action runs at once with whatever source was
			// built, which may be null.
			if (!cdah.isSelectionRequired()) {
				cdah.doAction(chartComponent, source);
			} else if (cdah.isSingleMemberAction() && source.length > 1) {
				try {
					ChooseChartHeaderDialog dlg = new ChooseChartHeaderDialog(cdah, cdah
							.allowLeafMembers(), source, ((ChartPeer)peer));

					model.getDispatcher().showDialog(dlg);

					model.getDispatcher().setBusy(true);
				} catch (ModelException me) {
					// If the chooser cannot be created, the client gets a fixed error code
					// instead.
					reportErrorToClient(-13411, null);
				}
			} else if (chartComponent instanceof AbstractDataSeries) {
				try {
					// A multi-member action on a data series lets the user choose several headers.
					// Other components run the action directly with all their sources.
					ChooseMultipleHeadersDialog dlg = new ChooseMultipleHeadersDialog(cdah, source, ((ChartPeer)peer));
					model.getDispatcher().showDialog(dlg);
					model.getDispatcher().setBusy(true);
				} catch (ModelException me) {
					reportErrorToClient(-13411, null);
				}
			} else
				cdah.doAction(chartComponent, source);

			
		} catch (Exception e) {
			// Any failure is logged and sent to the top-level container as a ClientErrorEvent. The
			// method returns true in every case.
			new Message(Message.DEBUG, "GridBrixController", e).send();
			TopLevelContainer top = (TopLevelContainer) model.getTopLevelContainer();
			top.dispatchEvent(new ClientErrorEvent(top, null, e));
		}

		return true;
	}

	/**
	 * Pairs of a menu item name and the capability key passed to the result set's isSupported. A
	 * null key counts as always supported.
	 */
	private static String[][] mdbOnlyMenuItems = {{"dataDrillUp", "pivotAvailable"},  
		{"dataDrillDown", "pivotAvailable"},
	    {"dataRemoveOnly", "keepRemoveAvailable"}, 
	    {"dataKeepOnly", "keepRemoveAvailable"},
	    {"dataPivot", "drillAvailable"}, 
	    {"dataMemberFilter", "dimensionsionExploringAvailable"}, 
	    {"dataAdvancedShowBottomLevel", "pivotAvailable"},
	    {"dataAdvancedShowSiblings", "pivotAvailable"}, 
	    {"dataNavigateButton", null}, 
	    {"dataShowOnly", null}, 
	    {"dataHide",null}};
	/**
	 * Unlike the MDB-only list, these items do not depend on isRDB.
	 */
	private static String[][] mdbAndRdbMenuItems= {
		{"editDelete",null}};
	
	/**
	 * Items that enableMenuItems always disables while a chart is shown.
	 */
	private static String[] unavailableItems = {"dataExpand", "dataCollapse", "dataExpandAll", 
	 "dataAdvancedDrillThrough", "dataSort", "dataSortAscending", "dataSortDescending", "editCopy", "dataAdvancedSetHiddenMembers", "editFind", "editSelectAll", 
	 "dataAdvancedTrafficLights", "dataAdvancedMergedHeaders", "dataAdvancedFormatMask"};

	private boolean isSupported(String key) {
		// A null key is always supported. A missing result set, or any exception while fetching it
		// or asking it, counts as unsupported.
		if (key == null)
			return true;
		try {
			if (getChartResultSet() == null)
				return false;
			return getChartResultSet().isSupported(key);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Method enableMenuItems.
	 * 
	 * @throws ModelException
	 */
	protected void enableMenuItems() throws ModelException {
		BloxModel bloxModel = (BloxModel) model.getDispatcher().getTopLevelContainer();
		ComponentContainer menuContainer = bloxModel.getHeader();
		Chart chart = getChart();
		// Nothing is touched until both a chart and the menu header exist.
		if (chart != null && menuContainer != null) {
			int registrySize = bloxModel.registrySize();
			enableTrendlinesMenuItem();
			for (int i = 0; i < mdbOnlyMenuItems.length; i++) {
				// MDB-only items also need a data peer, a non-relational source, a data-connected
				// selected component and support for their key.
				enableMenuItem(menuContainer, mdbOnlyMenuItems[i][0],
						getDataPeer() != null && !isRDB && chart != null &&
						isDataConnectedComponent(chart, chart.getSelectedChartComponent())
						&& isSupported(mdbOnlyMenuItems[i][1]));
			}
			for (int i = 0; i < mdbAndRdbMenuItems.length; i++) {
				enableMenuItem(menuContainer, mdbAndRdbMenuItems[i][0],
						getDataPeer() != null && chart != null &&
						isDataConnectedComponent(chart, chart.getSelectedChartComponent())
						&& isSupported(mdbAndRdbMenuItems[i][1]));
			}
				
			// The calculation editor and swap axes also need a raw result set, read without
			// blocking.
			enableMenuItem(menuContainer, "dataCalculationEditor",
					getDataPeer() != null && !isRDB && getDataPeer().getRawResultSetNonBlocking() != null);
				
			enableMenuItem(menuContainer, "dataUnhideAll", 
					getDataPeer() != null && chart != null && !isRDB);
			
			enableMenuItem(menuContainer, "dataSwapAxes", getDataPeer() != null && !isRDB && getDataPeer().getRawResultSetNonBlocking() != null);
			
			// enable data options
			enableMenuItem(menuContainer, "dataOptions", getDataPeer() != null && !isRDB );
			
			for (int i = 0; i < unavailableItems.length; i++) {
				enableMenuItem(menuContainer, unavailableItems[i], false);
			}
				

			// many registry changes: mark the visible data menu as changed
			if (bloxModel.registrySize() - registrySize > 10) {
				Component c = menuContainer.searchForComponent("dataMenu");
				if (c!= null && c.isVisible())
					c.changed();
			} 
		}
	}
	
	private boolean isDataConnectedComponent(Chart chart, ChartComponent component) {
		// Nothing on a histogram counts as data-connected. Elsewhere null, the title, the footnote
		// and numeric axes are excluded.
		if (chart instanceof HistogramChart)
			return false;
		return (component != null && 
				component != chart.getChartTitle() && 
				component != chart.getFootnote() && 
				!(component instanceof NumericAxis));
	}
	
	/**
	 * Method enableTrendlinesMenuItem.
	 * 
	 * @throws ModelException
	 */
	public void enableTrendlinesMenuItem() throws ModelException {
		MenuItem item = (MenuItem) model.getTopLevelContainer()
				.searchForComponent("chartTrendlines");
		if(item!=null)
		{
			int cc = ChartBrixModel.chartTypeToChartClass(this.getChartPropertySet().getChartType());
			// Trendlines are offered only when raw data exists and the chart class is bar, line,
			// scatter or combo, which the static builder map binds to the bar, line, scatter and
			// combo builders.
			boolean shouldBeEnabled = hasData && (cc == Chart.CHART_CLASS_SCATTER || cc == Chart.CHART_CLASS_BAR
					|| cc == Chart.CHART_CLASS_LINE || cc == Chart.CHART_CLASS_COMBO);
			// Writes only when the state is wrong, meaning the item is disabled though it should
			// be enabled, or the reverse. A correct item triggers no change notification.
			if (item.isDisabled() == shouldBeEnabled) {
					item.setDisabled(!shouldBeEnabled);
					item.changed();
			}
		}
	}
	
	/**
	 * Method performChartDataAction.
	 * 
	 * @param chartComponent
	 * @param cdah
	 */
	private void performChartDataAction(ChartComponent chartComponent,
							   ChartDataActionHandler cdah) {
		try {

			ChartPeerResultSet rs = (ChartPeerResultSet) ((ChartPeer) peer)
					.getResultSet();
			ChartAxisSource[] source = null;
			// Trend series return without dispatching anything, so data actions ignore trendlines.
			if (chartComponent instanceof ITrendSeries)
				return;
			if (chartComponent instanceof RadialAxis) {
				// A radial axis uses the group source at its native group index. A null index
				// leaves source null, but the event is still dispatched.
				Integer index = ((RadialAxis) chartComponent).getNativeGroupIndex();
				if (index!=null)
					source = rs.getGroupSource()[index.intValue()];
			} else if (chartComponent instanceof OrdinalAxis) {
				OrdinalAxis axis = (OrdinalAxis) chartComponent;
				Integer index = axis.getNativeGroupIndex(axis.getSelectedIndex());
				if (index!=null) {
					// An ordinal axis maps its selected index to a native group index. Waterfall
					// charts take the series source at that index, and all other charts take the
					// group source.
					if (dataConnectedChart instanceof WaterfallChart)
						source = rs.getSeriesSource()[index.intValue()];
					else 
						source = rs.getGroupSource()[index.intValue()];
				}
			} else if (chartComponent instanceof Legend) {
				if (dataConnectedChart instanceof PieChart) {
					// On a pie chart the legend index selects a data point, so, as for a data
					// series, its group and series sources are joined.
					ChartDataPointImpl cdp = (ChartDataPointImpl) ((PieChart) dataConnectedChart).getDataSeries()
							.getNativeDataPoint(
									((Legend) chartComponent).getSelectedIndex());
					if (cdp != null) {
						ChartAxisSource[] cs1 = rs.getGroupSource()[cdp.getGroupIndex()];
						ChartAxisSource[] cs2 = rs.getSeriesSource()[cdp.getSeriesIndex()];

						source = new ChartAxisSource[cs1.length + cs2.length];
						System.arraycopy(cs1, 0, source, 0, cs1.length);
						System.arraycopy(cs2, 0, source, cs1.length,
								cs2.length);
					}
				} else {
					int index = ((Legend) chartComponent).getSelectedIndex();
					AbstractDataSeries ds = null;
					if (dataConnectedChart instanceof OrdinalChart) {
						ds = ((OrdinalChart) dataConnectedChart).getDataSeries(index);
					} else if (dataConnectedChart instanceof NumericChart) {
						ds = ((NumericChart) dataConnectedChart).getAllAbstractDataSeries()[index];
					} else if (dataConnectedChart instanceof RadarChart) {
						ds = ((RadarChart) dataConnectedChart).getAllDataSeries()[index];
					}
					// When no series is found or it has no native index, the method returns
					// without dispatching an event.
					if (ds != null && ds.getNativeSeriesIndex()!=null)
						source = rs.getSeriesSource()[ds.getNativeSeriesIndex().intValue()];
					else 
						return;
				}
			} else if (chartComponent instanceof AbstractDataSeries) {
				AbstractDataSeries ds = (AbstractDataSeries) chartComponent;
				ChartDataPointImpl cdp = (ChartDataPointImpl) ds.getNativeDataPoint(ds
						.getSelectedIndex());

				if (cdp != null) {
					ChartAxisSource[] cs1 = rs.getGroupSource()[cdp.getGroupIndex()];
					ChartAxisSource[] cs2 = rs.getSeriesSource()[cdp.getSeriesIndex()];

					// Group sources come first, then series sources. For example, group sources of
					// length 2 and series sources of length 1 give three entries, with indexes 0
					// and 1 from the group.
					source = new ChartAxisSource[cs1.length + cs2.length];
					System.arraycopy(cs1, 0, source, 0, cs1.length);
					System.arraycopy(cs2, 0, source, cs1.length,
							cs2.length);
				}
			}
			// Other component kinds reach here with a null source. Any exception, including an
			// index out of range, is reported to the client.
			model.getDispatcher().dispatchEvent(new ChartDataActionEvent(dataConnectedChart, chartComponent, source, cdah));
		} catch (Exception e) {
			reportErrorToClient(e);
		}

	}

	/**
	 * Method setAppliedTheme.
	 * 
	 * @param Theme
	 *            appliedTheme
	 */
	public void setAppliedTheme(Theme appliedTheme) {
		// The theme is stored for getAppliedTheme and pushed to the current chart when one exists.
		this.appliedTheme = appliedTheme;
		if (dataConnectedChart != null)
			dataConnectedChart.setTheme(appliedTheme);
	}

// -------------

	/*
	 * GENERIC CHART ELEMENTS
	 */

	/**
	 * Method calculateRadialScaleStep
	 * 
	 * @param maximum
	 * @param minimum
	 * @param numHashMarks
	 * @return double
	 */
	public double calculateRadialScaleStep(final double maximum, final double minimum, final int numHashMarks) {
		double difference = maximum - minimum;
		// With equal maximum and minimum the step is 0. A numHashMarks of 1 divides a nonzero
		// difference by zero and yields an infinite step.
		double preadjustment = (difference == 0.0) ? 0.0 : difference / (numHashMarks - 1);
		// Rounds to two decimals; for example max 10, min 0 and 5 hash marks give 10 / 4 = 2.5.
		double step = Math.round(preadjustment * 100.0) / 100.0;
		return step;
	}
	
	protected void setChart(final Chart chart) {
		this.dataConnectedChart = chart;
    }

	/**
	 * This and the following apply* and set*Scale methods forward to the same-named handler
	 * method. The theme-less overloads for the O1 and X1 axis titles and for the footnote style
	 * pass a null theme.
	 */
	public void applyFormatProperties() throws Exception{
		handler.applyFormatProperties();
	}

	public void applyTrendLines() throws Exception{
		// Trend lines are applied by regenerating the whole chart from the current result set.
		handler.generateChart(getChartResultSet());
	}

	public void applyY1AxisTitle() throws Exception{
		handler.applyY1AxisTitle();
	}

	public void applyY2AxisTitle() throws Exception{
		handler.applyY2AxisTitle();
	}

	public void applyO1AxisTitle() throws Exception{
		handler.applyO1AxisTitle(null);
	}

	public void applyO1AxisTitle(Theme theme)throws Exception{
		handler.applyO1AxisTitle(theme);
	}

	public void applyX1AxisTitle() throws Exception{
		handler.applyX1AxisTitle(null);
	}

    public void applyX1AxisTitle(Theme theme) throws Exception{
		handler.applyX1AxisTitle(theme);
	}

	public void applyX1FormatMask() throws Exception{
		handler.applyX1FormatMask();
	}

	public void applyY1FormatMask() throws Exception{
		handler.applyY1FormatMask();
	}

	public void applyY2FormatMask() throws Exception{
		handler.applyY2FormatMask();
	}

	public void applySmallValuePercentage() throws Exception{
		handler.applySmallValuePercentage();
	}

	public void applyGroupSmallValues() throws Exception{
		handler.applyGroupSmallValues();
	}

	public void applyAxisTitleStyle() throws Exception{
		handler.applyAxisTitleStyle();
	}

	public void applyLabelStyle() throws Exception{
		handler.applyLabelStyle();
	}

	public void applyDwellLabelsEnabled() throws Exception{
		handler.applyDwellLabelsEnabled();
	}

	public void applyFootnote() throws Exception{
		handler.applyFootnote();
	}

	public void applyAbsoluteWarning() throws Exception{
		handler.applyAbsoluteWarning();
	}


	public void applyFootnoteStyle() throws Exception{
		applyFootnoteStyle(null);
	}

	public void applyFootnoteStyle(Theme theme) throws Exception{
		handler.applyFootnoteStyle(theme);
	}

	public void applyLegendPosition() throws Exception{
		handler.applyLegendPosition();
	}

	public void applyLegendStyle() throws Exception{
		handler.applyLegendStyle();
	}

	public void applyTitle() throws Exception{
		handler.applyTitle();
	}



	public void applyTitleStyle() throws Exception{
		handler.applyTitleStyle();
	}
		
	
	public void applyTitleStyle(Theme theme) throws Exception{
		handler.applyTitleStyle(theme);
	}

	public void applyXAxisTextRotation(int xAxisTextRotation, int xAxisTextRotationInside) throws Exception{
		handler.applyXAxisTextRotation(xAxisTextRotation, xAxisTextRotationInside);
	}

	public void applyYAxisTextRotationOverride(OverrideSet override) throws Exception{
		handler.applyYAxisTextRotationOverride(override);
	}

	public void applyYAxisTextRotation(int yAxisTextRotation, int y2AxisTextRotation, int yAxisTextRotationInside) throws Exception{
		handler.applyYAxisTextRotation(yAxisTextRotation, y2AxisTextRotation, yAxisTextRotationInside);
	}

	public void applyLineWidth() throws Exception{
		handler.applyLineWidth();
	}

	public void applyMarkerShape() throws Exception{
		handler.applyMarkerShape();
	}

	public void applyMarkerSizeDefault() throws Exception{
		handler.applyMarkerSizeDefault();
	}

	public void applyUseSeriesShapes() throws Exception{
		handler.applyUseSeriesShapes();
	}

	public void applyLogScaleBubbles() throws ModelException{
		handler.applyLogScaleBubbles();
	}

	public void applyGridLinesVisible() throws Exception{
		handler.applyGridLinesVisible();
	}

	public void applyGridLineColor() throws Exception{
		handler.applyGridLineColor();
	}

	public void applyQuadrantLineDisplay()  throws Exception{
		handler.applyQuadrantLineDisplay();
	}

    public void applyQuadrantLineCountX() throws Exception{
		handler.applyQuadrantLineCountX();
	}

	public void applyQuadrantLineCountY() throws Exception{
		handler.applyQuadrantLineCountY();
	}

	public void applyComboLineDepth() throws Exception{
		handler.applyComboLineDepth();
	}

	public void applyDepthRadius() throws Exception{
		handler.applyDepthRadius();
	}
	
	public void applyRiserWidth() throws Exception {
		handler.applyRiserWidth();
	}

	public void applyDataTextDisplay() throws Exception{
		handler.applyDataTextDisplay();
	}

	public void setY2Scale() throws Exception{
		handler.setY2Scale();
	}

	public void setY1Scale() throws Exception{
		handler.setY1Scale();
	}

	public void setX1Scale() throws Exception{
		handler.setX1Scale();
	}

	public void applyY1ScaleMaxAuto() throws Exception{
		handler.applyY1ScaleMaxAuto();
	}

	public void applyY1ScaleMax() throws Exception{
		handler.applyY1ScaleMax();
	}

	public void applyY1ScaleMinAuto() throws Exception{
		handler.applyY1ScaleMinAuto();
	}

	public void applyY1ScaleMin() throws Exception{
		handler.applyY1ScaleMin();
	}
	public void applyY1LogScale() throws Exception{
		handler.applyY1LogScale();
	}

	public void applyY2ScaleMaxAuto() throws Exception{
		handler.applyY2ScaleMaxAuto();
	}

	public void applyY2ScaleMax() throws Exception{
		handler.applyY2ScaleMax();
	}

	public void applyY2ScaleMinAuto() throws Exception{
		handler.applyY2ScaleMinAuto();
	}

	public void applyY2ScaleMin() throws Exception{
		handler.applyY2ScaleMin();
	}

	public void applyY2LogScale() throws Exception{
		handler.applyY2LogScale();
	}

	public void applyX1ScaleMaxAuto() throws Exception{
		handler.applyX1ScaleMaxAuto();
	}

	public void applyX1ScaleMax() throws Exception{
		handler.applyX1ScaleMax();
	}

	public void applyX1ScaleMinAuto() throws Exception{
		handler.applyX1ScaleMinAuto();
	}

	public void applyX1ScaleMin() throws Exception{
		handler.applyX1ScaleMin();
	}

		public void applyX1LogScale() throws Exception{
			handler.applyX1LogScale();
		}

	public void applyMustIncludeZero() throws Exception{
		handler.applyMustIncludeZero();
	}

	public void applyChartType() throws Exception{
		handler.applyChartType();
	}

	public void applyPieFeelerTextDisplay() throws Exception{
		handler.applyPieFeelerTextDisplay();
	}

	public void applySeriesColorList() throws Exception{
		handler.applySeriesColorList();
	}

	public void applyChartFill() throws Exception{
		handler.applyChartFill();
	}

	public void applyBackgroundFill() throws Exception{
		handler.applyBackgroundFill();
	}

	public void applySeriesFill(final Integer seriesIndex) throws Exception{
		handler.applySeriesFill();
	}

	public void applySeriesFill() throws Exception {
		handler.applySeriesFill();
	}

	public void applyShowSeriesBorder() throws Exception{
		handler.applyShowSeriesBorder();
	}

	public void applyHistogramOptions() throws Exception {
		handler.applyHistogramOptions();
	}

	
			
	public void applyBrixDirection() throws ModelException {
		handler.applyBrixDirection();
	}
	
	
	String[] getUniqueGroupMembers(ChartDataPointImpl dp) throws Exception {
		// Returns the unique names of the point's group members, in the order the group source
		// lists them, re-reading the result set on each call.
		ChartAxisSource[] source = ((ChartPeerResultSet)getChartPeer().getResultSet()).getGroupSource()[dp.getGroupIndex()];
		String[] s = new String[source.length];
		for (int i=0; i< s.length; i++) {
			s[i] = source[i].getUniqueName();
		}
		return s;
	}
	
	String[] getUniqueSeriesMembers(ChartDataPointImpl dp) throws Exception {
		// The series counterpart: the unique names of the point's series members, in the order the
		// series source lists them.
		ChartAxisSource[] source = ((ChartPeerResultSet)getChartPeer().getResultSet()).getSeriesSource()[dp.getSeriesIndex()];
		String[] s = new String[source.length];
		for (int i=0; i< s.length; i++) {
			s[i] = source[i].getUniqueName();
		}
		return s;
	}
	
	/**
	 * Action run on the chart members selected for a data operation.
	 */
	public interface ChartDataActionHandler {
		/**
		 * handleChartDataActionEvent reads these flags. A false isSelectionRequired runs doAction
		 * at once. isSingleMemberAction with more than one source opens the single-header chooser,
		 * which also receives allowLeafMembers. Other multi-member actions on a data series open
		 * the multiple-header chooser.
		 */
		void doAction(ChartComponent chartComponent, ChartAxisSource[] csa) throws Exception;

		String getDescription();

		boolean allowLeafMembers();

		String getActionName();

		boolean isSingleMemberAction();

		boolean isSelectionRequired();
	}
	

	/**
	 * @exclude
	 */
	private class ChartFilterController extends Controller {
		/** Field dimensionIndex */
		private int dimensionIndex;
		
		/**
		 * Constructor for ChartFilterController.
		 * 
		 * @param dimensionIndex
		 *            index of the filter dimension
		 */
		public ChartFilterController(int dimensionIndex) {
			// Each filter drop-down gets its own controller holding that filter's position in the
			// result set's filter list.
			this.dimensionIndex = dimensionIndex;
		}

		/**
		 * Method handleSelectionChangedEvent.
		 * 
		 * @throws Exception
		 */
		public boolean handleSelectionChangedEvent(SelectionChangedEvent e) throws Exception {
			int index = ((DropDownList) e.getComponent()).getSelected();
			((ChartPeer) peer).setCurrentSelection(new Integer(index), new Integer(dimensionIndex));
			return true;
		}
	}
}
