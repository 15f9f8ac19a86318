/*
 * Acts as the server-side peer for a chart. It stores chart properties, keeps a ChartPeerResultSet
 * in step with them and pushes refreshed results to the client. It also exports chart data to an
 * Excel sheet and renders chart images to files. Property setters decide which changes need the
 * result set recomputed, and defer that work to batchUpdateComplete while a batch update is open.
 * The chart wizard runs through startWizard, then page getters and setters that read and write a
 * WizardProperties snapshot, navigation through getNextWizardPage and getPrevWizardPage, and
 * finally endWizard, which copies the snapshot back and refreshes. Every recomputation of the
 * shared result set runs while holding that object's lock.
 */
package com.zalnenex.internal.chart.peer;

import com.zalnenex.blox.event.ChartPageEvent;
import com.zalnenex.blox.event.ChartPageListener;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.ChartBloxModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.chart.BarChart;
import com.zalnenex.blox.uimodel.core.chart.BubbleChart;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.ComboChart;
import com.zalnenex.blox.uimodel.core.chart.LineChart;
import com.zalnenex.blox.uimodel.core.chart.PieChart;
import com.zalnenex.blox.uimodel.core.chart.RadarChart;
import com.zalnenex.blox.uimodel.core.chart.ScatterChart;
import com.zalnenex.blox.uimodel.core.chart.WaterfallChart;
import com.zalnenex.blox.uimodel.core.chart.dial.DialChart;
import com.zalnenex.chartadapters.ChartAdapterFactory;
import com.zalnenex.chartadapters.IChartAdapter;
import com.zalnenex.chartadapters.IChartDescriptor;
import com.zalnenex.chartadapters.NoSuchAdapterException;
import com.zalnenex.internal.chart.AxesDefinitions;
import com.zalnenex.internal.chart.ChartAxesDetails;
import com.zalnenex.internal.chart.ChartAxis;
import com.zalnenex.internal.chart.ChartAxisDefinition;
import com.zalnenex.internal.chart.ChartAxisItem;
import com.zalnenex.internal.chart.ChartAxisSource;
import com.zalnenex.internal.chart.ChartComboDefinition;
import com.zalnenex.internal.chart.ChartMemberName;
import com.zalnenex.internal.chart.ChartMultiAxisDefinition;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.ChartType;
import com.zalnenex.internal.chart.ChartTypeDefinition;
import com.zalnenex.internal.chart.ChartUtils;
import com.zalnenex.internal.chart.ChartYAxisDefinition;
import com.zalnenex.internal.chart.DataValueLocation;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.peer.AbstractDataConsumingPeer;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.ExcelPropertySet;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.common.peer.IPeerResultSet;
import com.zalnenex.internal.present.PresentPropertySet;
import com.zalnenex.internal.present.peer.PresentPeer;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.render.RenderManager;
import com.zalnenex.render.Theme;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.Server;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.FileException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.PropertyMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * The internal Chart peer.
 */
public class ChartPeer extends AbstractDataConsumingPeer {
	public static final int TYPE_3DBAR = 0;
	public static final int TYPE_BAR = 17;
	public static final int TYPE_LINE = 41;
	public static final int TYPE_PIE = 57;

	/**
	 * Name of a temporary chart image relative to the session's temporary area; destroy deletes
	 * the file it names whenever it is non-null.
	 */
	private String gifFile = null;
	/**
	 * Set when a property that shapes the chart data changes, and cleared once updateResultSet has
	 * run, so a batch update ends with a single refresh.
	 */
	private boolean resultSetNeedsUpdating = false;
	/**
	 * Working wizard state; null until startWizard runs, and every wizard page method dereferences
	 * it, so those methods must be called after startWizard.
	 */
	private WizardProperties wizardProperties;

	// Constructors

	/**
	 * Creates an instance of ChartPeer.
	 */
	public ChartPeer() {
		super();
	}

	/**
	 * Creates an instance of ChartPeer with a link to a data source.
	 */
	public ChartPeer(IDataProducingPeer dataSource) {
		super(dataSource);
	}

	/**
	 * Returns the stored value, except that an embedded chart whose parent is a PresentPeer
	 * reports visibility from the parent's chartVisible property, the same property the setter
	 * writes.
	 */
	public synchronized String getPropertyAsString(String name) {
		String s = super.getPropertyAsString(name);

		// Detect if this peer is associated with Present Peer. If so, override the visible property.
		if (name.equalsIgnoreCase("visible") && !getIsTopLevel()) {
			AbstractPeer parent = (AbstractPeer)getParent();
			if (parent instanceof PresentPeer) {
				s = parent.getPropertyAsString("chartVisible");
			}
		}

		return s;
	}

	/**
	 * Casts the resolved properties to the chart-specific set that every chart property getter in
	 * this class reads from.
	 */
	public ChartPropertySet getChartPropertySet() {
		return (ChartPropertySet)getResolvedProperties();
	}

	public void setProperty(String name, Object value) throws Exception {
		setProperty(name, value, false);
	}

	public void setInitialProperty(String name, Object value) throws Exception {
		setProperty(name, value, true);
	}

	/**
	 * Stores a property with two side effects. Names that shape the chart data mark the result set
	 * for refresh. For an embedded chart, visible is mirrored to the parent PresentPeer and the
	 * parent's split pane or chart/grid order is adjusted. isInitial chooses whether the base
	 * class records an initial or an ordinary value.
	 */
	protected void setProperty(String name, Object value, boolean isInitial)
			throws Exception {
		boolean needsUpdate = false;
		// If the chart needs to refresh the resultSet cube, determine now.
		// If we are in a batchUpdate, we will wait until it completes before updating
		if (name.equalsIgnoreCase("totalsFilter")
				|| name.equalsIgnoreCase("legend")
				|| name.equalsIgnoreCase("filter")
				|| name.equalsIgnoreCase("XAxis")
				|| name.equalsIgnoreCase("y1Axis")
				|| name.equalsIgnoreCase("y2Axis")
				|| name.equalsIgnoreCase("rowSelections")
				|| name.equalsIgnoreCase("columnSelections")
				|| name.equalsIgnoreCase("columnLevel")
				|| name.equalsIgnoreCase("rowsOnXAxis")
				|| name.equalsIgnoreCase("rowHeaderColumn")
				|| name.equalsIgnoreCase("chartAbsolute")
				|| name.equalsIgnoreCase("autoAxesPlacement")
				|| name.equalsIgnoreCase("chartType")
				|| name.equalsIgnoreCase("dataValueLocation")
				|| name.equalsIgnoreCase("maxChartItems")
				|| name.equalsIgnoreCase("trendLines")
				|| name.equalsIgnoreCase("rowLevel")) {
			// Name matching is case-insensitive, so XAxis and xaxis both mark the refresh.
			needsUpdate = true;
			resultSetNeedsUpdating = true;
		}

		// Only an embedded chart under a PresentPeer forwards visibility; a top-level chart just
		// stores the value below.
		if (name.equalsIgnoreCase("visible") && !getIsTopLevel()) {
			AbstractPeer parent = (AbstractPeer)getParent();
			if (parent instanceof PresentPeer) {
				try {
					if (isInitial) {
						parent.setInitialProperty("chartVisible", value);
					} else {
						parent.setProperty("chartVisible", value);
					}
					// The layout is compared with the requested Boolean after chartVisible was
					// written, so the check reflects the pane geometry, not the property.
					PresentPropertySet presentPropertySet = ((PresentPeer)parent).getPresentPropertySet();
					boolean newValue = ((Boolean)value).booleanValue();
					boolean currentValue = isChartVisible(presentPropertySet);
					// Layout changes only when it disagrees with the request. Example: in a split
					// pane with divider 0.0 and the grid first, the chart already shows, so
					// setting true changes nothing.
					if (currentValue != newValue) {
						if (newValue) {
							if (presentPropertySet.isSplitPane()) {
								// A split pane that currently hides the chart is reopened to an
								// even 0.5 split rather than giving the chart the whole pane.
								presentPropertySet.setDividerLocation(0.5);
							} else {
								switchToChart(presentPropertySet);
							}
						} else {
							// Hiding is applied only when a grid exists to switch to; otherwise
							// the chart stays shown.
							if (presentPropertySet.isGridAvailable()) {
								switchToGrid(presentPropertySet);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}

		// Set the property
		if (isInitial){
			// The value is stored even when forwarding failed, because any exception in the block
			// above, including a value that is not a Boolean, is swallowed.
			super.setInitialProperty(name, value);}
		else {
			super.setProperty(name, value);}

		// If the chart needs to refresh the resultSet cube, do it now.
		if (needsUpdate && !isInBatchUpdate()) {
			// Outside a batch the refresh happens at once; inside one the flag stays set for
			// batchUpdateComplete.
			updateResultSet();
			resultSetNeedsUpdating = false;
		}
	}

	/**
	 * Runs the single deferred refresh for all data-affecting properties changed during the batch,
	 * if there were any.
	 */
	protected void batchUpdateComplete() {
		if (resultSetNeedsUpdating) {
			updateResultSet();
			resultSetNeedsUpdating = false;
		}
	}

	/**
	 * Generate the Excel workbook representation of this peer.
	 * 
	 * @param wb
	 *            the workbook to add the chart data to
	 * @param excelProperties
	 *            the Excel export properties
	 */
	public void generateExcelWorkbook(HSSFWorkbook wb,
			ExcelPropertySet excelProperties) throws Exception {
		// Chart titles are always written into the export properties at fixed slots; the data
		// sheet below is added only when slot 6 holds Boolean true.
		ChartPropertySet cps = getChartPropertySet();
		excelProperties.setProperty(8, "ChartTitle", cps
				.getTitle());
		excelProperties.setProperty(9, "ChartFootnote",
				cps.getFootnote());
		excelProperties.setProperty(10, "ChartType", new Integer(cps
				.getChartType()));
		excelProperties.setProperty(11, "ChartY1AxisTitle",
				cps.getY1AxisTitle());
		excelProperties.setProperty(12, "ChartY2AxisTitle",
				cps.getY2AxisTitle());
		excelProperties.setProperty(13, "ChartXAxisTitle",
				cps.getX1AxisTitle());
		excelProperties.setProperty(14, "ChartO1AxisTitle",
				cps.getO1AxisTitle());
		excelProperties.setProperty(15, "ChartO2AxisTitle",
				cps.getO2AxisTitle());

		Object exportData = excelProperties
				.getPropertyValueAt(6);
		// A missing or non-Boolean flag counts as false, so no data sheet is created.
		if (!(exportData instanceof Boolean) || (!((Boolean)exportData).booleanValue()))
			return;

		HSSFSheet sheet = wb.createSheet("chartData");
		sheet.setDisplayGridlines(true);
		sheet.setAutobreaks(true);
		sheet.setFitToPage(true);

		// Get the resultSet.
		ChartPeerResultSet rs = (ChartPeerResultSet)getResultSet();
		// Without a result set the titles are exported but the sheet stays empty.
		if (rs == null)
			return;

		int numRows = rs.getRowCount();
		int numCols = rs.getColumnCount();
		// Zero columns is raised to one so the end cell still spans at least column B.
		if (numCols == 0)
			numCols = 1;

		// Determine the end cell; column A holds the row headings.
		StringBuffer endCell = new StringBuffer();
		// Converts the last data column index to a letter reference, with column A taken by row
		// headings. Examples: 3 columns give D; 26 give (26/26)+64, which is A, then 26%26 = 0,
		// which is A, so AA; 30 give A then E, so AE.
		if (numCols >= 26) {
			endCell.append((char)((numCols / 26) + 65 - 1));
			endCell.append((char)((numCols % 26) + 65));
		} else {
			endCell.append((char)(numCols + 65));
		}
		// The row number is one more than the data row count because row 1 holds the column
		// headings, so 5 data rows end at row 6.
		endCell.append(numRows + 1);
		excelProperties.setProperty(7, "ChartEndCell", endCell
				.toString());

		// Get the columns
		String[] columnList = rs.getColumnHeadingList();
		HSSFRow row = sheet.createRow(0);
		HSSFCell cell;
		// Headings start in column B (index 1), leaving column A for the row headings.
		for (int j = 0; j < columnList.length; j++) {
			cell = row.createCell((short)(j + 1));
			cell.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell.setCellValue(columnList[j]);
		}

		// Get the rows and values
		String[] rowList = rs.getRowHeadingList();
		for (int i = 0; i < numRows; i++) {
			// Data row i goes to sheet row i + 1, below the heading row.
			row = sheet.createRow(i + 1);
			cell = row.createCell((short)(0));
			cell.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell.setCellValue(rowList[i]);

			for (int j = 0; j < numCols; j++) {
				cell = row.createCell((short)(j + 1));
				Object value = rs.getValue(i, j);
				// Only numeric values are written; any other value leaves the cell created but
				// blank.
				if (value instanceof Number) {
					cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
					cell.setCellValue(((Number)value).doubleValue());
				}
			}
		}
	}

	/**
	 * Reports whether a split pane currently shows the chart. A divider strictly between 0.01 and
	 * 0.99 shows both panes. At an edge, the chart shows when the divider has closed the other
	 * pane: below 0.02 with the grid first, or above 0.98 with the chart first. Example: chart
	 * first with divider 1.0 gives true, and divider 0.0 gives false. With no split pane or no
	 * available chart the result is false.
	 */
	private boolean isChartVisible(PresentPropertySet pps) {
		if (pps.isChartAvailable() && pps.isSplitPane()) {
			double dl = pps.getDividerLocation();
			if (dl > 0.01 && dl < 0.99) {
				return true;
			} else if (dl < 0.02 && pps.isChartFirst() == false) {
				return true;
			} else if (dl > 0.98 && pps.isChartFirst() == true) {
				return true;
			}
		}
		return false;
	}

	private void switchToChart(PresentPropertySet pps) {
		// Moves the divider to the edge that leaves only the chart, matching the edge cases
		// isChartVisible accepts: 1.0 when the chart is first, otherwise 0.0. Outside a split pane
		// the chart is put first instead.
		if (pps.isSplitPane()) {
			pps.setDividerLocation((pps.isChartFirst() ? 1.0 : 0.0));
		} else {
			pps.setChartFirst(true);
		}
	}

	private void switchToGrid(PresentPropertySet pps) {
		// Mirror of switchToChart: the divider goes to the edge that hides the chart, or, outside
		// a split pane, the grid is put first.
		if (pps.isSplitPane()) {
			pps.setDividerLocation((pps.isChartFirst() ? 0.0 : 1.0));
		} else {
			pps.setChartFirst(false);
		}
	}

	/**
	 * Updates the ChartPeerResultSet and sends the updated resultSet to the Client.
	 *  
	 */
	public void updateResultSet() {
		// With no result set yet there is nothing to recompute or send.
		if (resultSet == null) {
			return;
		}
		// Recompute and send happen under the result set's lock, which paging, selection changes
		// and image writing also take, so none of them sees a half-updated set.
		synchronized (resultSet) {
			((ChartPeerResultSet)resultSet).updateResultSet();
			sendResultSetToClient(resultSet);
		}
	}

	/**
	 * Sends a PeerResultSet to the client.
	 * 
	 * @param prsFullSet
	 *            The PeerResultSet.
	 */
	protected void sendResultSetToClient(IPeerResultSet prsFullSet) {
		// Overridden only to delegate; behaviour is entirely the base class's.
		super.sendResultSetToClient(prsFullSet);
	}

	// Implementation of AbstractDataConsumingPeer methods

	protected IPeerResultSet createPeerResultSet() {
		return new ChartPeerResultSet(this);
	}

	public BloxPropertySet createPropertySet() {
		// The property set receives the descriptors of every registered chart adapter package, and
		// this peer is registered for its change notifications.
		ChartPropertySet prop = new ChartPropertySet();

		// set chart package information
		prop.setChartPackagesInfo(ChartAdapterFactory.getAllDescriptors());

		prop.setChangeNotify(this);

		return prop;
	}

	public void setAxesPlacement(String xAxis, String legend, String filter,
			String y1Axis, String y2Axis, Boolean autoAxesPlacement)
			throws Exception {
		// Each of these names is a data-affecting property, so outside a batch every call already
		// refreshes; the final updateResultSet refreshes once more after all six are stored.
		setProperty("XAxis", xAxis);
		setProperty("legend", legend);
		setProperty("filter", filter);
		setProperty("y1Axis", y1Axis);
		setProperty("y2Axis", y2Axis);
		setProperty("autoAxesPlacement", autoAxesPlacement);
		updateResultSet();
	}

	//Chart Wizard Methods

	/**
	 * Called by the client when it starts the Chart Wizard.
	 */
	public void startWizard(String renderMode) {
		ChartAxisDefinition.setAxesNames();
		//Build our wizardProperties from the current chart properties.
		wizardProperties = new WizardProperties(renderMode);
		wizardProperties.currentPage = 0;
	}

	public Integer getNextWizardPage() {
		// Records the current page for getPrevWizardPage, then moves forward; -1 means there is no
		// further page. Without a multidimensional source the order is 0, then 2, then 3 for
		// dual-axis or bipolar types, then 4 for combo types. Example: a combo type that is
		// neither dual-axis nor bipolar goes 0, 2, 4, -1.
		wizardProperties.pageHistory.addElement(new Integer(wizardProperties.currentPage));
		
		if (isMDB()) {
			wizardProperties.currentPage = getNextMDBPage(wizardProperties.currentPage);
		} else {
			if (wizardProperties.currentPage == 0) {
				wizardProperties.currentPage = 2;
			} else if (wizardProperties.currentPage == 2) {
				if (wizardProperties.chartType.isDualAxis()
						|| wizardProperties.chartType.isBiPolar()) {
					wizardProperties.currentPage = 3;
				} else if (wizardProperties.chartType.isCombo()) {
					wizardProperties.currentPage = 4;
				} else {
					wizardProperties.currentPage = -1;
				}
			} else if (wizardProperties.currentPage == 3) {
				if (wizardProperties.chartType.isCombo()) {
					wizardProperties.currentPage = 4;
				} else {
					wizardProperties.currentPage = -1;
				}
			} else if (wizardProperties.currentPage == 4) {
				wizardProperties.currentPage = -1;
			}
		}
		return new Integer(wizardProperties.currentPage);
	}

	/**
	 * Returns the next appropriate MDB Page, skipping pages that do not apply to the current
	 * chart type or axes settings. Returns -1 after the last page.
	 */
	public int getNextMDBPage(int prevPage) {
		int nextPage;
		if (prevPage == 0) {
			// Page 0 always leads to page 1 with no skip checks.
			return 1;
		} else if (prevPage == 1) {
			nextPage = 2;
		} else if (prevPage == 2) {
			nextPage = 3;
		} else if (prevPage == 3) {
			nextPage = 4;
		} else {
			nextPage = -1;
		}
		//Skip page 2 for chart types with a single data value
		if (nextPage == 2 && (ChartUtils.getDataValueNumber(wizardProperties.chartType.getChartType()) == 1))
				nextPage = getNextMDBPage(nextPage);
		//Skip page 3 if the measures are not split or are not in the grid
		if ((nextPage == 3 && (!wizardProperties.doYAxisSplit || !wizardProperties.measuresInGrid))) {
			// Each skip recurses from the skipped page, so several skips chain through later
			// pages.
			nextPage = getNextMDBPage(nextPage);
		}
		//Skip page 4 unless the chart is a combo chart
		if (nextPage == 4 && (!wizardProperties.chartType.isCombo()))
			nextPage = getNextMDBPage(nextPage);
		// The returned page has passed every applicable skip. Example: a single-value, non-combo
		// chart whose measures are not split goes from 1 to 2 (skipped), 3 (skipped), 4 (skipped)
		// and returns -1.
		return nextPage;
	}

	public Integer getPrevWizardPage() {
		// Pops the newest entry that getNextWizardPage pushed and makes it current; with an empty
		// history Vector.lastElement throws NoSuchElementException, so at least one forward move
		// must come first.
		Integer prevPage = (Integer)wizardProperties.pageHistory.lastElement();
		wizardProperties.pageHistory.removeElement(prevPage);
		wizardProperties.currentPage = prevPage.intValue();
		return prevPage;

	}

	public void endWizard() {
		// Copies the snapshot into its property set, then refreshes and sends the result set.
		wizardProperties.applyProperties();
		updateResultSet();
	}

	public String getPageName(Integer nPage) {
		// The key is CHART_PAGE_ followed by the page number, so page 3 looks up CHART_PAGE_3 for
		// the current locales.
		return ZalneNex.getLocalizedString(getLocales(), new StringBuffer("CHART_PAGE_").append(
				nPage.toString()).toString());
	}

	// Chart type Set/Get
	public ChartTypeDefinition getChartTypeDefinition() {
		return new ChartTypeDefinition(wizardProperties.chartType, wizardProperties.measuresInGrid);
	}

	public String setChartTypeDefinition(ChartTypeDefinition chartTypeDefinition) {
		// Only the chart type is taken; returning null signals success, since these wizard setters
		// report errors by returning a localized message.
		wizardProperties.chartType = chartTypeDefinition.getChartType();
		return null;
	}

	// Axes definitions Set/Get
	public AxesDefinitions getAxesDefinitions() {
		// Builds the axes page from the snapshot. Each dimension of result axes 0 and 1 gets a
		// definition offering legend, x axis and filter, set to where the snapshot already places
		// it, or else to a default. The result is kept in the snapshot for setAxesDefinitions and
		// getComboDefintion.
		AxesDefinitions axesDefinitions = new AxesDefinitions();
		axesDefinitions.setAutoAxesPlacementAvailable(true);
		axesDefinitions.setAutoAxesPlacement(wizardProperties.autoAxesPlacement);
		axesDefinitions.setInstructions(ZalneNex.getLocalizedString(getLocales(), "CHART_AXES_MDB_INSTRUCTIONS"));
		Vector chartAxisDefinitions = new Vector();
		Vector measures = new Vector();
		ChartAxisDefinition measureDef = null;
		// Legend, x axis and filter are the choices offered for each dimension.
		int[] defaultAxes = { ChartAxisDefinition.LEGEND, ChartAxisDefinition.X_AXIS, ChartAxisDefinition.FILTER };
		// Only the first two result axes are scanned; an exception while reading an axis drops
		// that axis' remaining dimensions but keeps the definitions already added.
		for (int axisNumber = 0; axisNumber < 2; axisNumber++) {
			try {
				IDimension[] dims = ((ChartPeerResultSet)resultSet).getDimensions(axisNumber);
				for (int i = 0; i < dims.length; i++) {
					ChartAxisDefinition axisDefinition = new ChartAxisDefinition(dims[i].getName(), dims[i].getUniqueName(),
							defaultAxes, axisNumber, i);
					//Set the default axes::
					if (!findAndSetAxis(dims[i].getName(), dims[i].getUniqueName(), axisDefinition)) {
						//If the axes hasn't been found, see if it's measures

						if (dims[i].getType() == IDimension.MEASURES_DIMENSION) {
							if (measureDef == null)
								measureDef = axisDefinition;
						}
						//If the axes hasn't been found, put the last dimension on the x axis or legend, the rest on filter.
						if (i < dims.length - 1) {
							axisDefinition.setAxis(ChartAxisDefinition.FILTER);
						} else {
							// Example of the default: axis 0 with dimensions Time and Product puts
							// Time on filter and Product on the x axis; the last dimension of axis
							// 1 goes to the legend instead.
							axisDefinition.setAxis(axisNumber == 0 ? ChartAxisDefinition.X_AXIS : ChartAxisDefinition.LEGEND);
						}
					}
					// Every dimension is added whether or not the snapshot lists named it.
					chartAxisDefinitions.addElement(axisDefinition);
				}
			} catch (Exception e) {
			}
		}
		ChartMemberName[] measuresArray = new ChartMemberName[measures.size()];
		measures.copyInto(measuresArray);
		ChartAxisDefinition[] chartAxisDefinitionsArray = new ChartAxisDefinition[chartAxisDefinitions
				.size()];
		chartAxisDefinitions.copyInto(chartAxisDefinitionsArray);
		axesDefinitions.setChartAxesDefinitions(chartAxisDefinitionsArray);
		wizardProperties.axesDefinitions = axesDefinitions;
		return axesDefinitions;
	}

	/**
	 * Find the axis that the selected dimName is on.
	 */
	private boolean findAndSetAxis(String dimName, String dimUniqueName, ChartAxisDefinition axisDefinition) {
		// Lists are checked in a fixed order, so a dimension named in several lists takes the
		// first match: filter, legend, x axis, then y axis, then y1 or y2. Both y1 and y2 map to
		// the single Y_AXIS choice.
		if (inList(dimName, dimUniqueName, wizardProperties.filter)) {
			axisDefinition.setAxis(ChartAxisDefinition.FILTER);
			return true;
		}
		if (inList(dimName, dimUniqueName, wizardProperties.legend)) {
			axisDefinition.setAxis(ChartAxisDefinition.LEGEND);
			return true;
		}
		if (inList(dimName, dimUniqueName, wizardProperties.xAxis)) {
			axisDefinition.setAxis(ChartAxisDefinition.X_AXIS);
			return true;
		}
		if (inList(dimName, dimUniqueName, wizardProperties.yAxis)) {
			axisDefinition.setAxis(ChartAxisDefinition.Y_AXIS);
			return true;
		}
		if (inList(dimName, dimUniqueName, wizardProperties.y1Axis)
				|| inList(dimName, dimUniqueName, wizardProperties.y2Axis)) {
			axisDefinition.setAxis(ChartAxisDefinition.Y_AXIS);
			return true;
		}
		return false;
	}

	private boolean inList(String name, String uniqueName, String[] list) {
		// Matches either name against the list ignoring case; a null list matches nothing.
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].equalsIgnoreCase(name) || list[i].equalsIgnoreCase(uniqueName))
					return true;
			}
		}
		return false;
	}

	public String setAxesDefinitions(AxesDefinitions axesDefinitions) {
		wizardProperties.autoAxesPlacement = axesDefinitions.isAutoAxesPlacement();
		wizardProperties.axesDefinitions = axesDefinitions;
		//Set the axes to the Lists so we can get the intersection when requested.
		ChartAxisDefinition[] chartAxisDefintions = axesDefinitions.getChartAxisDefinitions();
		Vector legend = new Vector();
		Vector filter = new Vector();
		Vector xAxis = new Vector();

		// Dimensions placed on the y axis are copied to no list; only filter, x axis and legend
		// choices are stored, by unique name.
		for (int i = 0; i < chartAxisDefintions.length; i++) {
			if (chartAxisDefintions[i].getAxis() == ChartAxisDefinition.FILTER)
				filter.addElement(chartAxisDefintions[i].getUniqueName());
			else if (chartAxisDefintions[i].getAxis() == ChartAxisDefinition.X_AXIS)
				xAxis.addElement(chartAxisDefintions[i].getUniqueName());
			else if (chartAxisDefintions[i].getAxis() == ChartAxisDefinition.LEGEND)
				legend.addElement(chartAxisDefintions[i].getUniqueName());
			// The recorded measures dimension sets doYAxisSplit, which is true unless that
			// dimension was put on the filter; getNextMDBPage skips page 3 when it is false.
			if (chartAxisDefintions[i].getSourceAxis() == wizardProperties.measuresAxis
					&& chartAxisDefintions[i].getSourceDimension() == wizardProperties.measuresDim) {
				wizardProperties.doYAxisSplit = chartAxisDefintions[i].getAxis() != ChartAxisDefinition.FILTER;
			}
		}
		// The three lists are replaced, not merged, so a dimension moved off an axis disappears
		// from its old list.
		wizardProperties.legend = new String[legend.size()];
		legend.copyInto(wizardProperties.legend);
		wizardProperties.filter = new String[filter.size()];
		filter.copyInto(wizardProperties.filter);
		wizardProperties.xAxis = new String[xAxis.size()];
		xAxis.copyInto(wizardProperties.xAxis);
		return null;
	}

	// Y axis definition Set/Get
	public ChartYAxisDefinition getYAxisDefinition() {
		String msg = new String();
		//Get the a list of measure Names

		ChartAxisDefinition[] measuresDefinitions = null;
		// Allowed Y axis codes for the chosen type come from the chart package descriptor and are
		// used only in the multidimensional branch; the relational branch always offers
		// defaultYAxis.
		int[] validYAxes = wizardProperties.packageInfo.getAvailableYAxes(wizardProperties.chartType);
		//Handle RDB
		if (!isMDB()) {

			// Codes 4 and 5 are the ones getChartAxesDetails pairs with the y1 and y2 lists.
			int[] defaultYAxis = { 4, 5 };
			ITuple[] columnNames = ((ChartPeerResultSet)resultSet).getExtendedResultSet()
					.getSchema().getAxisDescription(0).getAllTuples();
			int[] indecies = { 0, 0 };
			int columnCount = ((ChartPeerResultSet)resultSet).getExtendedResultSet()
					.getResultCubeSize()[1];
			Vector measureNames = new Vector();
			// Finds the column whose unique or plain name equals the first legend entry, then
			// reads the value at (column, j) for each j up to the cube's second size; each
			// distinct value becomes one selectable measure, in first-seen order. At least one
			// legend entry is required.
			for (int i = 0; i < columnNames.length; i++) {
				IMember col = columnNames[i].getMember(0);
				if (wizardProperties.legend[0].equalsIgnoreCase(col.getUniqueName())
						|| wizardProperties.legend[0].equalsIgnoreCase(col.getName())) {
					indecies[0] = i;
					for (int j = 0; j < columnCount; j++) {
						indecies[1] = j;
						String value = ((ChartPeerResultSet)resultSet).getExtendedResultSet()
								.getValue(indecies).toString();
						if (value != null && !measureNames.contains(value)) {
							measureNames.addElement(value);
						}
					}
					// Only the first matching column is used.
					break;
				}
			}
			measuresDefinitions = new ChartAxisDefinition[measureNames.size()];
			Enumeration enumeration = measureNames.elements();
			int i = 0;
			while (enumeration.hasMoreElements()) {
				String measureName = (String)enumeration.nextElement();
				measuresDefinitions[i] = new ChartAxisDefinition(measureName, measureName,
						defaultYAxis);
				// A measure listed on Y2 goes to the Y2 axis and every other measure to the Y1 axis.
				// Duplicate values were already dropped above.
				measuresDefinitions[i].setAxis(inList(wizardProperties.y2Axis, measureName) ? ChartAxisDefinition.Y2_AXIS
						: ChartAxisDefinition.Y1_AXIS);
				i++;
			}
			//Handle MDB
		} else {
			//Avaliable measures
			measuresDefinitions = new ChartAxisDefinition[wizardProperties.yAxisMembers.length];
			// ticked stays true only while no measure has matched either y list.
			boolean ticked = true;
			// Each member of the snapshot's measures dimension becomes a definition; one listed in
			// y1 gets Y1, and one listed in both ends on Y2 because the y2 loop runs second.
			for (int i = 0; i < wizardProperties.yAxisMembers.length; i++) {
				measuresDefinitions[i] = new ChartAxisDefinition(wizardProperties.yAxisMembers[i]
						.getName(), wizardProperties.yAxisMembers[i].getUniqueName(), validYAxes);
				for (int j = 0; j < wizardProperties.y1Axis.length; j++) {
					if (wizardProperties.y1Axis[j].equalsIgnoreCase(wizardProperties.yAxisMembers[i].getName())
							|| wizardProperties.y1Axis[j].equalsIgnoreCase(wizardProperties.yAxisMembers[i].getUniqueName())) {
						measuresDefinitions[i].setAxis(ChartAxisDefinition.Y1_AXIS);
						ticked = false;
					}
				}
				for (int j = 0; j < wizardProperties.y2Axis.length; j++) {
					if (wizardProperties.y2Axis[j].equalsIgnoreCase(wizardProperties.yAxisMembers[i].getName())
							|| wizardProperties.y2Axis[j].equalsIgnoreCase(wizardProperties.yAxisMembers[i].getUniqueName())) {
						measuresDefinitions[i].setAxis(ChartAxisDefinition.Y2_AXIS);
						ticked = false;
					}
				}
			}
			// If no measure was assigned, put the first one on the primary axis.
			if (ticked) {
				measuresDefinitions[0].setAxis(ChartAxisDefinition.Y1_AXIS);
			}
		}
		// The snapshot's useFilter is passed back, so the page shows whether setYAxisDefinition
		// will ignore the per-measure choices.
		return new ChartYAxisDefinition(measuresDefinitions, msg, wizardProperties.useFilter);

	}

	/**
	 * Returns the distinct members at position dim of every tuple on the data source's raw result
	 * axis, kept to one generation level. With totalsFilter 2 that level is the configured row
	 * level for axis 1 or column level for axis 0; otherwise it is the deepest level present.
	 * Example: tuples with members at levels 1, 2 and 3 yield only the level-3 members.
	 */
	private IMember[] getMembersOnAxis(int axis, int dim) {
		Vector _result = new Vector();
		ITuple[] tuples = new ITuple[0];
		try {
			tuples = dataSource.getRawResultSet().getSchema().getAxisDescription(axis)
					.getAllTuples();
		} catch (Exception e) {
			// On failure the stack trace is printed and the empty tuple array yields an empty
			// result.
			e.printStackTrace();
		}
		int level = -1;
		ChartPropertySet prop = getChartPropertySet();
		//Use the configured level when filtering by level, otherwise the deepest generation level.
		if (prop.getTotalsFilter() == 2) {
			level = axis == 1 ? prop.getRowLevel(dim) : prop.getColumnLevel(dim);
		} else {
			for (int i = 0; i < tuples.length; i++) {
				int genLevel = tuples[i].getMember(dim).getGenerationLevel();
				if (level < 0 || genLevel > level)
					level = genLevel;
			}
		}
		for (int i = 0; i < tuples.length; i++) {
			IMember member = tuples[i].getMember(dim);
			// Duplicates are dropped through Vector.contains, which compares with equals; with no
			// tuples the level stays -1 and the result is empty.
			if (!_result.contains(member) && (level < 0 || level == member.getGenerationLevel()))
				_result.addElement(member);
		}
		IMember[] members = new IMember[_result.size()];
		_result.copyInto(members);
		return members;
	}

	public String setYAxisDefinition(ChartYAxisDefinition chartYAxisDefinition) {

		wizardProperties.useFilter = chartYAxisDefinition.isUseFilter();
		// When the filter option is chosen the per-measure choices are ignored and the y lists
		// keep their previous values.
		if (!wizardProperties.useFilter) {
			ChartAxisDefinition[] measureDefintions = chartYAxisDefinition
					.getYAxisDefintition();
			if (measureDefintions != null) {
				Vector primaryAxes = new Vector();
				Vector secondaryAxes = new Vector();
				// Measures on neither axis are dropped; the rest go by unique name to the primary
				// or secondary list.
				for (int i = 0; i < measureDefintions.length; i++) {
					if (measureDefintions[i].getAxis() == ChartAxisDefinition.Y1_AXIS) {
						primaryAxes.addElement(measureDefintions[i].getUniqueName());
					} else if (measureDefintions[i].getAxis() == ChartAxisDefinition.Y2_AXIS) {
						secondaryAxes.addElement(measureDefintions[i].getUniqueName());
					}
				}
				wizardProperties.y2Axis = new String[secondaryAxes.size()];
				secondaryAxes.copyInto(wizardProperties.y2Axis);
				// The primary list is stored only for multidimensional data, where it must not be
				// empty; when that check fails the y2 list has already been updated before the
				// message returns.
				if (isMDB()) {
					wizardProperties.y1Axis = new String[primaryAxes.size()];
					primaryAxes.copyInto(wizardProperties.y1Axis);
					if (wizardProperties.y1Axis.length == 0)
						return ZalneNex.getLocalizedString(getLocales(), "CHART_Y1_AXIS_ERROR");
				}
			}
		}
		return null;
	}

	// Chart axes details Set/Get
	/*
	 * For MDB the member list comes from the data value location's dimension; for RDB it is
	 * the list of columns.
	 */
	public ChartAxesDetails getChartAxesDetails() {
		// Members come from the data value location's dimension for multidimensional data (none
		// when no location is set) or from the table's columns otherwise; getRDBMemberList also
		// creates a default location for a new chart.
		ChartMemberName[] members = isMDB() ? (wizardProperties.dvlObject != null ? getMDBMemberList(wizardProperties.dvlObject
				.getDimension())
				: new ChartMemberName[0])
				: getRDBMemberList();
		int[] validAxes = wizardProperties.packageInfo.getAvailableAxes(wizardProperties.chartType);
		// RDB charts always offer the legend and filter axes. The label axis is added when the
		// chart type takes labels from the data.
		if (!isMDB()) {
			if (ChartUtils.isLabelInData(wizardProperties.chartType.getChartType()))
				validAxes = addAxis(validAxes, ChartAxisDefinition.LABEL);
			validAxes = addAxis(validAxes, ChartAxisDefinition.LEGEND);
			validAxes = addAxis(validAxes, ChartAxisDefinition.FILTER);
		}
		ChartAxis[] axesList = new ChartAxis[validAxes.length];

		boolean isRDB = !isMDB();
		String instrText = ZalneNex.getLocalizedString(getLocales(), "CHARTAXESINSTRUCTIONS");
		// multiAxes holds the current location members; the member at position i is preselected
		// for axis i when present.
		String[] multiAxes = wizardProperties.dvlObject == null ? new String[0]
				: wizardProperties.dvlObject.getMembers();
		if (isMDB()) {
			// In the multidimensional case each axis gets button group 1 and at most one
			// preselected member.
			for (int i = 0; i < axesList.length; i++) {
				String[] selection = null;
				if (i < multiAxes.length)
					selection = new String[] { multiAxes[i] };
				axesList[i] = new ChartAxis(validAxes[i], ZalneNex
						.getLocalizedString(getLocales(), new StringBuffer("CHART_AXIS_").append(validAxes[i])
								.toString()),
						1);
				setAxisItems(selection, members, axesList[i]);
			}
		} else {
			for (int i = 0; i < axesList.length; i++) {
				// Codes 7 and 1, which are paired below with the filter and legend lists, get
				// group 256, as does code 2 when the chart type has one data value; every other
				// axis gets group 1.
				int buttonGroup = 1;
				if (validAxes[i] == 7
						|| validAxes[i] == 1) {
					buttonGroup = 256;
				}
				if (validAxes[i] == 2
						&& ChartUtils.getDataValueNumber(wizardProperties.chartType.getChartType()) == 1) {
					buttonGroup = 256;
				}
				axesList[i] = new ChartAxis(validAxes[i], ZalneNex
						.getLocalizedString(getLocales(), new StringBuffer("CHART_AXIS_").append(validAxes[i])
								.toString()), buttonGroup);

				// Legend and filter selections come from the snapshot lists; the remaining axes
				// depend on the data value count.
				if (validAxes[i] == 1) {
					setAxisItems(wizardProperties.legend, members, axesList[i]);
				} else if (validAxes[i] == 7) {
					setAxisItems(wizardProperties.filter, members, axesList[i]);
				} else {
					// With one data value each axis code maps to a snapshot list: 2 to x axis, 3
					// to the y list or y1 when there is none, 4 to y1 and 5 to y2. Otherwise the
					// location member at the axis' position is preselected, as in the
					// multidimensional branch.
					if (ChartUtils.getDataValueNumber(wizardProperties.chartType.getChartType()) == 1) {
						if (validAxes[i] == 2) {
							setAxisItems(wizardProperties.xAxis, members, axesList[i]);
						}
						if (validAxes[i] == 3) {
							setAxisItems(wizardProperties.yAxis == null ? wizardProperties.y1Axis : wizardProperties.yAxis, members, axesList[i]);
						}
						if (validAxes[i] == 4) {
							setAxisItems(wizardProperties.y1Axis, members, axesList[i]);
						}
						if (validAxes[i] == 5) {
							setAxisItems(wizardProperties.y2Axis, members, axesList[i]);
						}
					} else {
						String[] selection = null;
						if (i < multiAxes.length)
							selection = new String[] { multiAxes[i] };
						setAxisItems(selection, members, axesList[i]);
					}
				}
			}
		}

		return new ChartAxesDetails(members, axesList, wizardProperties.useColumnHeaders,
				wizardProperties.aggregateIdenticalInstances, isRDB, wizardProperties.rowsOnXAxis,
				instrText);
	}

	/**
	 * Returns axes unchanged when axis is already present, else a copy with axis appended.
	 * Example: [2, 3] plus 1 gives [2, 3, 1], while [2, 1] plus 1 gives [2, 1].
	 */
	private int[] addAxis(int[] axes, int axis) {
		int[] rtnVal = new int[axes.length + 1];

		//Do not want to add the same axis twice
		for (int i = 0; i < axes.length; i++) {
			if (axes[i] == axis)
				return axes;
			else
				rtnVal[i] = axes[i];
		}
		rtnVal[axes.length] = axis;
		return rtnVal;
	}

	private void setAxisItems(String[] selectedItems, ChartMemberName[] listItems,
			ChartAxis ax) {
		// Turns selected names into list entries in selection order, matching unique or display
		// names ignoring case; unmatched names and a null selection add nothing, so the axis may
		// end with an empty list.
		Vector selItems = new Vector();
		if (selectedItems != null) {
			for (int i = 0; i < selectedItems.length; i++) {
				int idx = getSelectedIndex(listItems, selectedItems[i]);
				if (idx >= 0)
					selItems.addElement(listItems[idx]);

			}
		}
		ChartMemberName[] _selItems = new ChartMemberName[selItems.size()];
		selItems.copyInto(_selItems);
		ax.setMemberList(_selItems);
	}

	private ChartMemberName[] getRDBMemberList() {
		//New Charts won't have the dvlObject set up yet.
		if (wizardProperties.dvlObject == null) {
			wizardProperties.dvlObject = new DataValueLocation("Column:");
		}

		ITuple[] columnNames = new ITuple[0];
		// Column names are the first member of each tuple on axis 0; if reading them fails the
		// list is empty.
		try {
			columnNames = ((ChartPeerResultSet)getResultSet()).getExtendedResultSet().getSchema()
					.getAxisDescription(0).getAllTuples();
		} catch (Exception e) {
		}
		ChartMemberName[] members = new ChartMemberName[columnNames.length];
		for (int i = 0; i < columnNames.length; i++) {
			IMember member = columnNames[i].getMember(0);
			members[i] = new ChartMemberName(member.getName(), member.getUniqueName());
		}
		return members;
	}

	/**
	 * Applies the axes page to a WizardProperties, either the live snapshot or a temporary one
	 * from applyChartAxesDetails. Returns a localized message when a multidimensional axis has no
	 * selection, otherwise null.
	 */
	public String applyAxesDetails(ChartAxesDetails axesDetails, WizardProperties wp) {
		wp.aggregateIdenticalInstances = axesDetails.isAddIdenticalInstances();
		wp.useColumnHeaders = axesDetails.isUseColumnHeaders();
		wp.rowsOnXAxis = axesDetails.isRowsOnXAxis();
		//Get the lists
		ChartAxis[] axesList = axesDetails.getAxisList();
		if (isMDB()) {
			//Get the uniqueNames for the Selection
			String[] uniqueNamesList = new String[axesList.length];
			// Multidimensional: the first selected member of each axis, in axis order, becomes the
			// location's member list; an empty axis returns before the location is changed.
			for (int i = 0; i < axesList.length; i++) {
				//If the list is empty, we are supposed to have something selected.
				if (axesList[i].getMemberList().length == 0)
					return Messages.getLocalizedMessage(getLocales(), -5087,
							new String[] { axesList[i].getAxisName() });
				uniqueNamesList[i] = axesList[i].getMemberList()[0].getUniqueName();
			}
			wp.dvlObject.setMembers(uniqueNamesList);
		} else {
			wp.useColumnHeaders = axesDetails.isUseColumnHeaders();
			// Cleared first, so it is set only when column headers are used and the legend has a
			// selection.
			wp.rowHeaderColumn = "";
			// Each axis replaces the matching list with its unique names; Y_AXIS fills both yAxis
			// and y1Axis, and other axis codes leave the lists alone.
			for (int i = 0; i < axesList.length; i++) {
				String[] selectedItems = new String[axesList[i].getMemberList().length];
				for (int j = 0; j < axesList[i].getMemberList().length; j++) {
					selectedItems[j] = axesList[i].getMemberList()[j].getUniqueName();
				}
				if (axesList[i].getAxis() == ChartAxisDefinition.LEGEND) {
					wp.legend = selectedItems;
					if (wp.useColumnHeaders && selectedItems.length > 0)
						wp.rowHeaderColumn = selectedItems[0];
				} else if (axesList[i].getAxis() == ChartAxisDefinition.X_AXIS) {
					wp.xAxis = selectedItems;
				} else if (axesList[i].getAxis() == ChartAxisDefinition.FILTER) {
					wp.filter = selectedItems;
				} else if (axesList[i].getAxis() == ChartAxisDefinition.Y1_AXIS) {
					wp.y1Axis = selectedItems;
				} else if (axesList[i].getAxis() == ChartAxisDefinition.Y2_AXIS) {
					wp.y2Axis = selectedItems;
				} else if (axesList[i].getAxis() == ChartAxisDefinition.Y_AXIS) {
					wp.yAxis = selectedItems;
					wp.y1Axis = selectedItems;
				}
			}
			// With one data value, the location members are the x axis choices when column headers
			// are used, otherwise the y1 then y2 choices. Example: y1 [Sales, Cost] and y2
			// [Margin] give [Sales, Cost, Margin].
			if (ChartUtils.getDataValueNumber(wp.chartType.getChartType()) == 1) {
				if (wp.useColumnHeaders) {
					wp.dvlObject.setMembers(wp.xAxis);
				} else {
					wp.yAxis = new String[wp.y1Axis.length + wp.y2Axis.length];
					for (int i = 0; i < wp.y1Axis.length; i++) {
						wp.yAxis[i] = wp.y1Axis[i];
					}
					for (int i = 0; i < wp.y2Axis.length; i++) {
						wp.yAxis[i + wp.y1Axis.length] = wp.y2Axis[i];
					}
					wp.dvlObject.setMembers(wp.yAxis);
				}
			} else {
				//Reserve the first DataValueLocation positions to 1 for each data value.
				String[] dataValueLocations = new String[ChartUtils.
						getDataValueNumber(wp.chartType.getChartType(), true)];
				// Slot i takes the first member of the axis whose code equals validAxes[i], with
				// label and legend appended to the package's axis list as in getChartAxesDetails;
				// a slot whose axis has no selection stays null.
				int[] validAxes = wp.packageInfo.getAvailableAxes(wp.chartType);
				if (ChartUtils.isLabelInData(wp.chartType.getChartType()))
					validAxes = addAxis(validAxes, ChartAxisDefinition.LABEL);
				validAxes = addAxis(validAxes, ChartAxisDefinition.LEGEND);
				for (int i = 0; i < dataValueLocations.length; i++) {
					for (int j = 0; j < axesList.length; j++) {
						if (axesList[j].getAxis() == validAxes[i]) {
							ChartMemberName[] names = axesList[j].getMemberList();
							if (names.length > 0)
								dataValueLocations[i] = names[0].getUniqueName();
							break;
						}
					}
				}
				// The y1 list is emptied in this case, leaving the location as the only carrier of
				// the data values.
				wp.y1Axis = new String[0];
				wp.dvlObject.setMembers(dataValueLocations);
			}

		}
		return null;
	}

	public String setChartAxesDetails(ChartAxesDetails axesDetails) {
		return applyAxesDetails(axesDetails, wizardProperties);
	}

	public void applyChartAxesDetails(ChartAxesDetails axesDetails, ChartPropertySet props) {
		// Applies axes details straight to a given property set, outside the wizard: a temporary
		// snapshot is built from props in dhtml mode with a fresh column location, and a failure
		// message is raised as IllegalStateException before anything is applied.
		WizardProperties wp = new WizardProperties("dhtml", props);
		wp.dvlObject = new DataValueLocation("Column:");
		String wrongMessage = applyAxesDetails(axesDetails, wp);
		if (wrongMessage != null)
			throw new IllegalStateException(wrongMessage);
		wp.applyProperties();
	}

	//Start Chart Multi-Axes Page

	public ChartMultiAxisDefinition getMultiAxisDefinition() {
		//Only applicable to MDB.
		int[] axes = wizardProperties.packageInfo.getAvailableAxes(wizardProperties.chartType);
		// Every axis offers the same list, the members of the location's dimension; legend and
		// label axes are then removed.
		ChartMemberName[] selectedItems = getMDBMemberList(wizardProperties.dvlObject.getDimension());
		axes = removeAxis(axes, ChartAxisDefinition.LEGEND);
		axes = removeAxis(axes, ChartAxisDefinition.LABEL);
		ChartAxisItem[] axisItems = new ChartAxisItem[axes.length];
		String[] currentSelected = wizardProperties.dvlObject.getMembers();
		for (int i = 0; i < axes.length; i++) {
			// Preselects the current location member for this axis while it is still in the list,
			// else the member at the same position, clamped to the last. Example: three axes, two
			// members and no current selection give indexes 0, 1, 1.
			int index = currentSelected != null && i < currentSelected.length ? getSelectedIndex(
					selectedItems, currentSelected[i])
					: -1;
			if (index < 0) {
				index = i < selectedItems.length ? i : selectedItems.length - 1;
			}
			axisItems[i] = new ChartAxisItem(axes[i], selectedItems, index);
		}
		String instText = ZalneNex.getLocalizedString(getLocales(), "CHART_MULTI_AXIS_INSTRUCTIONS");
		return new ChartMultiAxisDefinition(axisItems, instText);
	}

	private int[] removeAxis(int[] a, int rem) {
		// Removes only the first occurrence of rem and returns the same array when it is absent.
		// Example: [1, 7, 1] minus 1 gives [7, 1].
		int idx = -1;
		for (int i = 0; i < a.length && idx < 0; i++) {
			if (a[i] == rem)
				idx = i;
		}
		if (idx >= 0) {
			int[] rtnVal = new int[a.length - 1];
			int idy = 0;
			for (int i = 0; i < a.length; i++) {
				if (i != idx)
					rtnVal[idy++] = a[i];
			}
			return rtnVal;
		} else {
			return a;
		}
	}

	private int getSelectedIndex(ChartMemberName[] members, String uniqueName) {
		// Returns the first entry whose unique or display name equals uniqueName ignoring case, or
		// -1.
		for (int i = 0; i < members.length; i++) {
			if (uniqueName.equalsIgnoreCase(members[i].getUniqueName())
					|| uniqueName.equalsIgnoreCase(members[i].getDisplayName()))
				return i;
		}
		return -1;
	}

	private ChartMemberName[] getMDBMemberList(String selectedDim) {
		// Finds the first dimension, scanning axes and then positions, whose unique or plain name
		// equals selectedDim, and returns the distinct members at that position across the axis'
		// tuples in first-seen order; with no match the array is empty.
		Vector _result = new Vector();
		ISchemaAxis[] axes = ((ChartPeerResultSet)resultSet).getExtendedResultSet().getSchema()
				.getAxisDescriptions();
		boolean done = false;
		for (int i = 0; i < axes.length && !done; i++) {
			IDimension[] dims = axes[i].getDimensions();
			for (int j = 0; j < dims.length && !done; j++) {
				if (selectedDim.equalsIgnoreCase(dims[j].getUniqueName())
						|| selectedDim.equalsIgnoreCase(dims[j].getName())) {
					done = true;
					ITuple[] tuples = axes[i].getAllTuples();
					for (int k = 0; k < tuples.length; k++) {
						IMember member = tuples[k].getMember(j);
						if (!_result.contains(member))
							_result.addElement(member);
					}
				}
			}
		}
		ChartMemberName[] members = new ChartMemberName[_result.size()];
		Enumeration enumeration = _result.elements();
		int i = 0;
		while (enumeration.hasMoreElements()) {
			IMember member = (IMember)enumeration.nextElement();
			members[i] = new ChartMemberName(member.getName(), member.getUniqueName());
			i++;
		}
		return members;
	}

	public String setMultiAxisDefinition(ChartMultiAxisDefinition chartMultiAxisDefinition) {
		// Takes the selected entry of each axis item in turn; the unique names replace the
		// location members, so item order sets data value order.
		ChartAxisItem[] axisListItems = chartMultiAxisDefinition.getAxisItems();
		String[] uniqueNames = new String[axisListItems.length];
		for (int i = 0; i < uniqueNames.length; i++) {
			uniqueNames[i] = axisListItems[i].getMemberList()[axisListItems[i].getSelectedItem()]
					.getUniqueName();
		}
		wizardProperties.dvlObject.setMembers(uniqueNames);
		return null;
	}

	//End Multi-axis Page
	//Start Combo Details Page

	public ChartComboDefinition[] getComboDefintion() {
		// Null means the page does not apply: the type is not combo-capable, or relational data
		// has no legend.
		if (!wizardProperties.chartType.isComboValid())
			return null;
		ChartComboDefinition[] comboDefinitionArray = null;
		Vector comboDefinitionVector = new Vector();
		if (isMDB()) {
			//Get the axes definitions and build a combo definition for each legend member
			ChartAxisDefinition[] chartAxisDefinition = wizardProperties.axesDefinitions
					.getChartAxisDefinitions();
			IMember[] members = null;
			// Each legend dimension contributes its members at the one generation level
			// getMembersOnAxis picks. The preselected type is 1 bar, 2 line, 3 area or 0 none, and
			// bar wins when a member is in several lists.
			for (int i = 0; i < chartAxisDefinition.length; i++) {
				if (chartAxisDefinition[i].getAxis() == ChartAxisDefinition.LEGEND) {
					members = getMembersOnAxis(chartAxisDefinition[i].getSourceAxis(),
							chartAxisDefinition[i].getSourceDimension());
					for (int j = 0; j < members.length; j++) {
						int selectedIndex = 0;
						if (inList(members[j].getName(), members[j].getUniqueName(),
								wizardProperties.barSeries))
							selectedIndex = 1;
						else if (inList(members[j].getName(), members[j].getUniqueName(),
								wizardProperties.lineSeries))
							selectedIndex = 2;
						else if (inList(members[j].getName(), members[j].getUniqueName(),
								wizardProperties.areaSeries))
							selectedIndex = 3;
						comboDefinitionVector.addElement(new ChartComboDefinition(members[j].getUniqueName(), members[j]
								.getName(), selectedIndex));
					}
				}
			}
			comboDefinitionArray = new ChartComboDefinition[comboDefinitionVector.size()];
			comboDefinitionVector.copyInto(comboDefinitionArray);
			return comboDefinitionArray;
		} else {
			if (wizardProperties.legend == null || wizardProperties.legend.length <= 0)
				return null;
			// Relational data: the distinct values of the first legend column become the series,
			// read the same way as in getYAxisDefinition.
			ITuple[] columnNames = ((ChartPeerResultSet)resultSet).getExtendedResultSet()
					.getSchema().getAxisDescription(0).getAllTuples();
			int[] indecies = { 0, 0 };
			int columnCount = ((ChartPeerResultSet)resultSet).getExtendedResultSet()
					.getResultCubeSize()[1];
			for (int i = 0; i < columnNames.length; i++) {
				IMember col = columnNames[i].getMember(0);
				if (wizardProperties.legend[0].equalsIgnoreCase(col.getUniqueName())
						|| wizardProperties.legend[0].equalsIgnoreCase(col.getName())) {
					indecies[0] = i;
					for (int j = 0; j < columnCount; j++) {
						indecies[1] = j;
						String value = ((ChartPeerResultSet)resultSet).getExtendedResultSet()
								.getValue(indecies).toString();
						if (value != null && !comboDefinitionVector.contains(value)) {
							comboDefinitionVector.addElement(value);
						}
					}
					break;
				}
			}
			comboDefinitionArray = new ChartComboDefinition[comboDefinitionVector.size()];
			Enumeration enumeration = comboDefinitionVector.elements();
			int i = 0;
			while (enumeration.hasMoreElements()) {
				String measureName = (String)enumeration.nextElement();
				int selectedIndex = 0;
				if (inList(measureName, measureName, wizardProperties.barSeries))
					selectedIndex = 1;
				else if (inList(measureName, measureName, wizardProperties.lineSeries))
					selectedIndex = 2;
				else if (inList(measureName, measureName, wizardProperties.areaSeries))
					selectedIndex = 3;

				comboDefinitionArray[i] = new ChartComboDefinition(measureName, measureName,
						selectedIndex);
				i++;
			}

			return comboDefinitionArray;
		}
	}

	public void setComboDefinition(ChartComboDefinition[] chartComboDefinition) {
		// Inverse of getComboDefintion: types 1, 2 and 3 add the unique name to the bar, line or
		// area list, and any other type leaves the series in no list. All three lists are
		// replaced.
		Vector barSeries = new Vector();
		Vector lineSeries = new Vector();
		Vector areaSeries = new Vector();
		for (int i = 0; i < chartComboDefinition.length; i++) {
			switch (chartComboDefinition[i].getType()) {
				case 1 :
					barSeries.addElement(chartComboDefinition[i].getUniqueName());
					break;
				case 2 :
					lineSeries.addElement(chartComboDefinition[i].getUniqueName());
					break;
				case 3 :
					areaSeries.addElement(chartComboDefinition[i].getUniqueName());
					break;
				default :
					break;
			}

		}
		wizardProperties.barSeries = new String[barSeries.size()];
		barSeries.copyInto(wizardProperties.barSeries);
		wizardProperties.lineSeries = new String[lineSeries.size()];
		lineSeries.copyInto(wizardProperties.lineSeries);
		wizardProperties.areaSeries = new String[areaSeries.size()];
		areaSeries.copyInto(wizardProperties.areaSeries);

	}

	//Start Paging Methods
	public void setCurrentSelection(Integer selection, Integer dimIndex) throws Exception {
		// Without a result set the call does nothing and no event fires.
		if (resultSet != null) {
			synchronized (resultSet) {
				int seldim = dimIndex.intValue();
				int sel = selection.intValue();

				ChartPeerResultSet prs = (ChartPeerResultSet)resultSet;
					
				// Changing the filter page, recomputing, sending and notifying all happen under
				// the lock; the event carries the filter title and the name at index sel for that
				// filter dimension.
				prs.setCurrentSelection(sel, seldim);
				prs.updateResultSet();
				sendResultSetToClient(prs);

				if (this.hasEventListeners()) {
					// send event to PageListener
					this.notifyEventListeners(
					ChartPageListener.class,
					"changePage", 
					new ChartPageEvent(null, prs.getFilterTitle(seldim), prs.getFilterNames(seldim)[sel]));
				}
			}
		}
	}

	public void setChartTuples(String rowSelection, String colSelection) throws Exception {
		if (resultSet != null) {
			synchronized (resultSet) {
				// The base setter bypasses this class's refresh logic, so the explicit update
				// below refreshes once, after both selections are stored.
				super.setProperty("rowSelections", rowSelection);
				super.setProperty("columnSelections", colSelection);
				((ChartPeerResultSet)resultSet).updateResultSet();
				sendResultSetToClient(resultSet);
				updateProperties();
			}
		}
	}

	public void reselectAllData() throws Exception {
		// Null clears the row and column selections; the base setter again avoids a refresh per
		// property. The properties change even with no result set, but then the refresh is
		// skipped.
		super.setProperty("rowSelections", null);
		super.setProperty("columnSelections", null);
		if (resultSet != null) {
			synchronized (resultSet) {
				((ChartPeerResultSet)resultSet).updateResultSet();
				sendResultSetToClient(resultSet);
				updateProperties();
			}
		}
	}

	//End Paging Methods

	//Start ChartWizard Helper Methods

	/**
	 * Determine if the Blox is connected to a multidimensional data source.
	 */

	public boolean isMDB() {
		// Before a result set exists the source is treated as multidimensional.
		if (resultSet == null)
			return true;
		return ((ChartPeerResultSet)resultSet).isSupported("MDBAvailable");
	}

	/**
	 * Returns TypeName for this Blox. Implementation of AbstarctPeer
	 */

	public String getTypeName() {
		return "chart";
	}

	public String populateHTMLAxisPlacement() {

		// Emits one script call per dimension with localized option labels, e.g.
		// buildAxesSelection("Time", "X axis,Legend,Filter", 0, "Measures"); a line ticking the
		// autoAxesPlacement box comes first when that property is set.
		StringBuffer axisSetup = new StringBuffer();

		if (resultSet != null) {

			if (((ChartPropertySet)getResolvedProperties()).getAutoAxesPlacement()) {
				axisSetup.append("\tdocument.chartForm.autoAxesPlacement.checked = true;\r\n");
			} 
			String measuresTitle = ((ChartPeerResultSet)resultSet).getMeasuresTitle();

			ArrayList info = getAxisPlacementInfo();
			for (int i = 0; i < info.size(); i++) {
				Object[] data = (Object[])info.get(i);
				
				axisSetup.append("\t\tbuildAxesSelection(\"");
				axisSetup.append(data[0]);
				axisSetup.append("\", \"");
				Vector items = (Vector)data[1];
				Enumeration e = items.elements();
				while (e.hasMoreElements()) {
					axisSetup.append(e.nextElement().toString());
					if (e.hasMoreElements())
						axisSetup.append(",");
				}	
				axisSetup.append("\", ");
				axisSetup.append(data[2]);
				axisSetup.append(", \"");
				axisSetup.append(measuresTitle);
				axisSetup.append("\");\r\n");
			}

		}
		return axisSetup.toString();

	}

	public ArrayList getAxisPlacementInfo(){
		// Each entry is {dimension name, option labels, selected index}, for row dimensions and
		// then column dimensions. Placement 0 selects index 0, placement 2 selects 1 and anything
		// else 2; the measures dimension selects index 3 whenever either y list is non-empty.
		ArrayList info = new ArrayList();
		if(resultSet != null){
			ChartPeerResultSet prs = (ChartPeerResultSet)resultSet;

			String[] y1TicksArray = BloxUtils.stringToArray(getChartPropertySet().getY1Axis(), ",", false);
			String[] y2TicksArray = BloxUtils.stringToArray(getChartPropertySet().getY2Axis(), ",", false);

			boolean hasTicks = y1TicksArray.length+y2TicksArray.length > 0;

			String[] rowDimNames = prs.getRowDimensionNames();
			// A single empty name means the axis has no dimensions.
			if(rowDimNames.length == 1 && rowDimNames[0].equals("")) rowDimNames = new String[0];
			String[] colDimNames = prs.getColumnDimensionNames();
			if(colDimNames.length == 1 && colDimNames[0].equals("")) colDimNames = new String[0];

			String measuresTitle = prs.getMeasuresTitle();
			//These are the options for each axesChoiceBox, options accessible by radio buttons
			Vector options = new Vector();
			// A pie chart has no x axis choice, so the option indexes shift for that type.
			if (new ChartType(getChartPropertySet().getChartType(), false).getBaseType() != ChartType.BASE_PIE) {
				options.addElement(ZalneNex.getLocalizedString(getLocales(), "XAXIS"));
			}
			options.addElement(ZalneNex.getLocalizedString(getLocales(), "LEGEND"));
			options.addElement(ZalneNex.getLocalizedString(getLocales(), "FILTER"));


			// Measures get a copy with the split option added, leaving the list shared by other
			// dimensions unchanged.
			Vector measuresOptions = (Vector)options.clone();
			measuresOptions.addElement(ZalneNex.getLocalizedString(getLocales(), "SPLITTEXT"));

			for (int i = 0; i < rowDimNames.length; i++) {
				//what is my name?
				Object[] obj = new Object[3];
				String axisName = rowDimNames[i];
				int position = prs.getRowPlacement(i);

				//Am I measures?
				boolean isMeasures =  axisName.equals(measuresTitle);
				obj[0] = axisName;
				obj[1] = isMeasures ? measuresOptions : options;
				obj[2] = position == 0 ? new Integer(0) : position == 2 ? new Integer(1) : new Integer(2);
				if (hasTicks && isMeasures)
					obj[2] = new Integer(3);
				info.add(obj);

			}
			for (int i = 0; i < colDimNames.length; i++) {
				Object[] obj = new Object[3];
				String axisName = colDimNames[i];
				int position = prs.getColumnPlacement(i);

				//Am I measures?
				boolean isMeasures = axisName.equals(measuresTitle);
				obj[0] = axisName;
				obj[1] = isMeasures ? measuresOptions : options;
				obj[2] = position == 0 ? new Integer(0) : position == 2 ? new Integer(1) : new Integer(2);
				if (hasTicks && isMeasures)
					obj[2] = new Integer(3);
				info.add(obj);
			}

		}
		return info;
	}
	
	public ArrayList getMeasuresPlacementInfo(){
		// Each entry is {measure name, Y1/Y2/None labels, index}. With both y lists empty every
		// measure gets 0; otherwise a measure in y1 gets 0, one in y2 gets 1, and the rest 2.
		// Example: with y1 Sales and y2 Cost, Sales gets 0, Cost 1 and Units 2.
		ArrayList info = new ArrayList();
		if (resultSet != null) {
			//First display all measures on all dimensions
			String[] measuresNames = ((ChartPeerResultSet)resultSet).getMeasuresNames();
			//The options displayed in the choice boxes
			Vector options = new Vector();
			options.addElement(ZalneNex.getLocalizedString(getLocales(), "Y1AXIS"));
			options.addElement(ZalneNex.getLocalizedString(getLocales(), "Y2AXIS"));
			options.addElement(ZalneNex.getLocalizedString(getLocales(), "NONE"));

			String[] y1TicksArray = BloxUtils.stringToArray(getChartPropertySet().getY1Axis(), ",", false);
			String[] y2TicksArray = BloxUtils.stringToArray(getChartPropertySet().getY2Axis(), ",", false);

			boolean hasTicks = y1TicksArray.length+y2TicksArray.length > 0;
			
			for (int i = 0; i < measuresNames.length; i++){
				Object[] obj = new Object[3];
				String measureName = measuresNames[i];
				obj[0] = measureName;
				if (inList(y1TicksArray, measureName) || !hasTicks) {
					obj[1] = options;
					obj[2] = new Integer(0);
				} else if (inList(y2TicksArray, measureName)) {
					obj[1] = options;
					obj[2] = new Integer(1);
				} else {
					obj[1] = options;
					obj[2] = new Integer(2);
				}
				info.add(obj);								
			}		
		}
		return info;

	}

	public String populateHTMLMeasuresPlacement() {
		// Same layout as populateHTMLAxisPlacement, but with buildMeasuresSelection and the
		// measure entries.
		StringBuffer axisSetup = new StringBuffer();
		if (resultSet != null) {
			//First display all measures on all dimensions
			ArrayList info = getMeasuresPlacementInfo();
			for(int i = 0; i < info.size(); i++){
				Object[] obj = (Object[])info.get(i);
				axisSetup.append("\t\tbuildMeasuresSelection(\"");
				axisSetup.append(obj[0]);
				axisSetup.append("\", \"");
				Vector items = (Vector)obj[1];
				Enumeration e = items.elements();
				while (e.hasMoreElements()) {
				axisSetup.append(e.nextElement().toString());
					if (e.hasMoreElements())
						axisSetup.append(",");
				}	
				axisSetup.append("\", ");
				axisSetup.append(obj[2]);
				axisSetup.append(", \"");
				axisSetup.append(((ChartPeerResultSet)resultSet).getMeasuresTitle());
				axisSetup.append("\");\r\n");
			}
		} 
		return axisSetup.toString();
	}

	public String populateHTMLMeasureDimensionName() {
		
		return resultSet == null ? "" : ((ChartPeerResultSet)resultSet).getMeasuresTitle();
	}

	public ArrayList getComboTypesInfo(){
		// Each entry has five parts: series label, option labels (default, bar, line, area),
		// selected type 0 to 3, 1 when the label is in the y2 list else 0, and a name built from
		// the series sources.
		ArrayList info = new ArrayList();
		if (resultSet != null) {
			ChartPeerResultSet prs = (ChartPeerResultSet)resultSet;
			ChartPropertySet cps = getChartPropertySet();

			Vector options = new Vector();
			options.addElement(ZalneNex.getLocalizedString(getLocales(), "CHARTDEFAULT"));
			options.addElement(ZalneNex.getLocalizedString(getLocales(), "CHARTSYNONYM0"));
			options.addElement(ZalneNex.getLocalizedString(getLocales(), "CHARTSYNONYM1"));
			options.addElement(ZalneNex.getLocalizedString(getLocales(), "CHARTSYNONYM2"));
			int rowCount = prs.getSeriesCount();
			String[] bars = cps.getBarSeries();
			String[] lines = cps.getLineSeries();
			String[] areas = cps.getAreaSeries();
			String[] ticks = BloxUtils.stringToArray(cps.getY2Axis(), ",", false);
			ChartAxisSource[][] seriesSources = prs.getSeriesSource();
			for (int i = 0; i < rowCount; i++) {
				Object[] obj = new Object[5];
				String seriesLabel = prs.getSeriesLabel(i);
				String instructions = getUniqueNameForComboTypesInfo(seriesSources,  i,  seriesLabel);
				// Later sources are appended after a comma, so sources Sales and East give Sales,
				// East.
				for(int j = 1; j < seriesSources[i].length; j++){
					instructions = instructions
							+ ", " + seriesSources[i][j].getUniqueName(); 
				}

				// An empty joined name falls back to the label.
				if (instructions == null || instructions.length() == 0)
					instructions = seriesLabel;
				obj[0] = seriesLabel;
				obj[1] = options;
				obj[4] = instructions;
				// A series matches a type list by its label or its joined name, checked in bar,
				// line, area order.
				if (inList(seriesLabel, instructions, bars))
					obj[2] = new Integer(1);
				else if (inList(seriesLabel, instructions, lines))
					obj[2] = new Integer(2);
				else if (inList(seriesLabel, instructions, areas))
					obj[2] = new Integer(3);
				else
					obj[2] = new Integer(0);
				// The y2 list is matched against the label only.
				obj[3] = inList(ticks, seriesLabel) ? new Integer(1) : new Integer(0);
				info.add(obj);
			}
		}
		return info;
	}
	/*
	 * Returns the unique name used for a series; subclasses may override this.
	 * By default only look at the first SOURCE of a series.  
	 * Falls back to the seriesLabel if there is none, so there is no IndexOutOfBounds.
	 */
	protected String getUniqueNameForComboTypesInfo(ChartAxisSource[][] seriesSources, int ROW, String seriesLabel){
		// A null first source also falls back to the label.
		String instructions = null;
		if(seriesSources[ROW].length > 0){
			instructions = seriesSources[ROW][0] == null ? seriesLabel : seriesSources[ROW][0].getUniqueName();
		} else {
			instructions = seriesLabel;
		}
		return instructions;
	}

	public String populateHTMLCombo() {
		// Writes one buildComboSelection call per series: display name, the four option labels,
		// the preselected type and, for relational data only, whether the series is on Y2.
		StringBuffer comboSetup = new StringBuffer();
		String[] comboOptions1 = { ZalneNex.getLocalizedString(getLocales(), "CHARTDEFAULT"),
				ZalneNex.getLocalizedString(getLocales(), "CHARTSYNONYM0"), ZalneNex.getLocalizedString(getLocales(), "CHARTSYNONYM1"),
				ZalneNex.getLocalizedString(getLocales(), "CHARTSYNONYM2") };
		ChartPropertySet cps = (ChartPropertySet)getResolvedProperties();
		// Series are the result rows; relational charts with rows on the x axis use the location
		// members instead.
		int rowCount = resultSet != null ? ((ChartPeerResultSet)resultSet).getRowCount() : 0;

		String[] bars = cps.getBarSeries();
		String[] lines = cps.getLineSeries();
		String[] areas = cps.getAreaSeries();
		String[] rows = resultSet == null ? new String[0] : ((ChartPeerResultSet)resultSet)
				.getRowHeadingList();
		String dvlString = cps.getDataValueLocation();
		DataValueLocation dvlObject = dvlString == null ? null
				: new DataValueLocation(dvlString);
		String[] rowNames = dvlObject == null ? new String[0] : dvlObject
				.getMembers();
		int columnHeaderIndex = 0;
		String[] columnHeaders = resultSet == null ? new String[0]
				: ((ChartPeerResultSet)resultSet).getColumnHeadingList();
		if (!isMDB()) {
			if (cps.hasRowsOnXAxis()) {
				rowCount = rowNames.length;
			}
			String rowHeaderColumn = cps.getRowHeaderColumn();

			// Searches the column headings for the row header column; if it is absent the index
			// ends at the heading count and series are numbered from 1 instead.
			for (columnHeaderIndex = 0; columnHeaderIndex < columnHeaders.length
					&& !columnHeaders[columnHeaderIndex]
							.equalsIgnoreCase(rowHeaderColumn); columnHeaderIndex++)
				;
		}
		String[] ticks = BloxUtils.stringToArray(cps.getY2Axis(), ",", false);
		for (int i = 0; i < rowCount; i++) {
			comboSetup.append("\t\tbuildComboSelection(\"");
			String rowName = rows != null && i < rows.length ? rows[i] : "";
			// Display name: the row heading for multidimensional data; for relational data the
			// location member when rows are on the x axis, else the row's value in the row header
			// column, or i + 1 when no such column exists.
			String displayRowName = isMDB() ? (resultSet == null ? ""
					: ((ChartPeerResultSet)resultSet).getRowHeading(i))
					: (columnHeaderIndex < columnHeaders.length ? cps
							.hasRowsOnXAxis() ? rowNames[i]
							: ((ChartPeerResultSet)resultSet).getValue(i, columnHeaderIndex)
									.toString()
							: Integer.toString(i + 1));
			comboSetup.append(displayRowName);
			comboSetup.append("\", \"");
			// Write out the options
			for (int j = 0; j < comboOptions1.length; j++) {
				comboSetup.append(comboOptions1[j]);
				if (j < comboOptions1.length - 1)
					comboSetup.append(",");
			}
			comboSetup.append("\", ");
			// Type lists and the y2 list are matched against the display name, not against the row
			// heading list.
			if (inList(bars, displayRowName)) {
				comboSetup.append(1);
			}

			else if (inList(lines, displayRowName)) {
				comboSetup.append(2);
			}

			else if (inList(areas, displayRowName)) {
				comboSetup.append(3);
			}

			else {
				comboSetup.append(0);
			}
			if (!isMDB()) {

				comboSetup.append(", ");
				if (inList(ticks, displayRowName)) {
					comboSetup.append("true");
				} else {
					comboSetup.append("false");
				}
			}
			comboSetup.append(");\r\n");
		}

		return comboSetup.toString();
	}

	private boolean inList(String[] list, String value) {
		// Tests membership of value in list ignoring case and stops at the first match; a null
		// list contains nothing. The list comes first here, the reverse of the three-argument
		// overload.
		if (list == null)
			return false;
		boolean found = false;
		for (int i = 0; i < list.length && !found; i++)
			found = value.equalsIgnoreCase(list[i]);
		return found;
	}

	public void setHTMLChartTypes(PropertyMap pm) throws Exception {
		// Parses the chart form back into cps: chart type, data value location, row labels, rows
		// on x axis, auto placement, axis placement and combo series.
		ChartPropertySet cps = (ChartPropertySet)getResolvedProperties();
		String selectedChartTypeName = pm.getProperty("chartSelect");
		try {
			// Everything after the first nine characters of chartSelect is read with
			// Integer.decode, so a 0x prefix reads hex and a leading 0 reads octal; shorter values
			// leave the type alone.
			if (selectedChartTypeName != null && selectedChartTypeName.length() > 9)
				cps.setChartType((Integer.decode(selectedChartTypeName.substring(9)).intValue()));
		} catch (InvalidPropertyException e) {
		}
		String dvlDim = pm.getProperty("dimensions");
		// A dimension with selected members becomes "dim:m1, m2"; with no members the location is
		// cleared.
		if (dvlDim != null && !dvlDim.equals("")) {
			StringBuffer dvlBuffer = new StringBuffer(dvlDim);
			dvlBuffer.append(":");
			String[] dvlMembers = pm.getPropertyAsStringArray("selectedMembers");
			if (dvlMembers != null && dvlMembers.length != 0) {
				for (int i = 0; i < dvlMembers.length; i++) {
					if (i > 0)
						dvlBuffer.append(", ");
					dvlBuffer.append(dvlMembers[i]);
				}
				cps.setDataValueLocation(dvlBuffer.toString());
			} else {
				cps.setDataValueLocation(null);
			}
		}
		String[] columnsToChart = pm.getPropertyAsStringArray("columnsToChart");
		// Chosen columns override any dimension location set above, giving e.g. "Columns:Sales,
		// Cost".
		if (columnsToChart != null && columnsToChart.length > 0) {
			StringBuffer dvlBuffer = new StringBuffer("Columns:");
			for (int i = 0; columnsToChart != null && i < columnsToChart.length; i++) {
				if (i > 0)
					dvlBuffer.append(", ");
				dvlBuffer.append(columnsToChart[i]);
			}
			cps.setDataValueLocation(dvlBuffer.toString());
		}
		
		cps.setRowHeaderColumn(pm.getProperty("rowLabels"));
		cps.setRowsOnXAxis(pm.getPropertyAsBoolean("rowsOnX", false));
		// Auto placement is on when the form sent the key at all, whatever its value.
		cps.setAutoAxesPlacement(pm.getProperty("autoAxesPlacement") != null);

		StringBuffer filter = null;
		StringBuffer legend = null;
		StringBuffer xAxisTicks = null;
		StringBuffer yAxisTicks = null;
		StringBuffer y2AxisTicks = null;

		//Display names for the translatable strings
		String xTranslation = ZalneNex.getLocalizedString(getLocales(), "XAXIS");
		String legendTranslation = ZalneNex.getLocalizedString(getLocales(), "LEGEND");
		String filterTranslation = ZalneNex.getLocalizedString(getLocales(), "FILTER");
		String y1Translation = ZalneNex.getLocalizedString(getLocales(), "Y1AXIS");
		String y2Translation = ZalneNex.getLocalizedString(getLocales(), "Y2AXIS");
		String noneTranslation = ZalneNex.getLocalizedString(getLocales(), "NONE");
		String barTranslation = ZalneNex.getLocalizedString(getLocales(), "CHARTSYNONYM0");
		String lineTranslation = ZalneNex.getLocalizedString(getLocales(), "CHARTSYNONYM1");
		String areaTranslation = ZalneNex.getLocalizedString(getLocales(), "CHARTSYNONYM2");
		Vector[] legendVectors = new Vector[3];
		for (int i = 0; i < legendVectors.length; i++) {
			legendVectors[i] = new Vector();
		}
		//Cycle all of the strings to get things set for later iteration through these collections
		Iterator iter = pm.keySet().iterator();

		//stays true while every measure is on the Y1 axis; the Y axis lists are then left empty
		boolean hasYAxis1 = true;
		String keyValue;
		String optionValue;
		String itemName;
		// Keys are routed by prefix, with the rest as item name: Axis compares the value with the
		// localized x axis, legend and filter labels; YAxis with Y1, Y2 and None; Legend with bar,
		// line and area; Y2AXIS always means Y2. Any y choice other than Y1 clears hasYAxis1.
		while (iter.hasNext()) {
			keyValue = (String)iter.next();
			optionValue = pm.getProperty(keyValue);
			itemName = getItemFromKey(keyValue, "Axis");
			//Check first to see if the key is a xAxisTicks, then do y axis, and so on...
			if (itemName != null) {
				if (optionValue.equals(xTranslation)) {
					xAxisTicks = addString(xAxisTicks, itemName);
				} else if (optionValue.equals(legendTranslation)) {
					legend = addString(legend, itemName);
				} else if (optionValue.equals(filterTranslation)) {
					filter = addString(filter, itemName);
				}
			} else if ((itemName = getItemFromKey(keyValue, "YAxis")) != null) {
				if (optionValue.equals(y1Translation))
					yAxisTicks = addString(yAxisTicks, itemName);
				else if (optionValue.equals(y2Translation)) {
					y2AxisTicks = addString(y2AxisTicks, itemName);
					hasYAxis1 = false;
				} else if (optionValue.equals(noneTranslation))
					hasYAxis1 = false;
			} else if ((itemName = getItemFromKey(keyValue, "Legend")) != null) {
				if (optionValue.equals(barTranslation)) {
					legendVectors[0].addElement(itemName);
				} else if (optionValue.equals(lineTranslation)) {
					legendVectors[1].addElement(itemName);
				} else if (optionValue.equals(areaTranslation)) {
					legendVectors[2].addElement(itemName);
				}
			} else if ((itemName = getItemFromKey(keyValue, "Y2AXIS")) != null) {
				y2AxisTicks = addString(y2AxisTicks, itemName);
				hasYAxis1 = false;
			}
		}
		// When every measure stayed on Y1 both y lists are passed empty; setAxesPlacement stores
		// all placements and refreshes.
		setAxesPlacement(xAxisTicks == null ? "" : xAxisTicks.toString(),
				legend == null ? "" : legend.toString(), filter == null ? ""
						: filter.toString(), yAxisTicks == null || hasYAxis1 ? ""
						: yAxisTicks.toString(), y2AxisTicks == null || hasYAxis1 ? ""
						: y2AxisTicks.toString(), new Boolean(cps.getAutoAxesPlacement()));
		// Combo series are set after placement, directly on cps.
		String[][] valueList = new String[3][];
		for (int i = 0; i < 3; i++) {
			valueList[i] = new String[legendVectors[i].size()];
			legendVectors[i].copyInto(valueList[i]);
		}
		cps.setBarSeries(valueList[0]);
		cps.setLineSeries(valueList[1]);
		cps.setAreaSeries(valueList[2]);
	}

	private String getItemFromKey(String keyValue, String itemType) {
		// Case-sensitive prefix test: AxisTime with Axis gives Time, and a key without the prefix
		// gives null.
		if (keyValue.startsWith(itemType))
			return keyValue.substring(itemType.length());
		return null;
	}

	private StringBuffer addString(StringBuffer original, String toAdd) {
		// Starts the buffer on first use and joins later items with a comma and space, so Time
		// then Product gives Time, Product.
		if (original == null)
			original = new StringBuffer(toAdd);
		else {
			original.append(", ");
			original.append(toAdd);
		}
		return original;
	}

	public void setTotalFilterLevel(int total, int dim, int level, ChartPropertySet props)
			throws InvalidPropertyException {
		// total 1 sets a row level and 0 a column level, the levels getMembersOnAxis uses for axes
		// 1 and 0; any other value throws before the refresh.
		if (total == 1) {
			props.setRowLevel(dim, level);
		} else if (total == 0) {
			props.setColumnLevel(dim, level);
		} else {
			throw new InvalidPropertyException(-210);
		}
		updateResultSet();
	}

	
	public String getDocumentBase() {
		String s = getDirector().getApplication().getDocBase().getPath();

		// Removes one trailing slash or backslash, so /app/docs/ becomes /app/docs.
		if (s.endsWith("/") || s.endsWith("\\")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	public String getUrlPathToTempPdfChart(String fileExt) throws FileException {
		// Builds a name from random digits, the blox id and the extension; e.g. a random 0.4217
		// and extension pdf give 4217.chart followed by the id and .pdf.
		String gifName = getRandomNumber() + ".chart" + getBloxId() + '.' + fileExt;
		return gifName;
	}

	private String getRandomNumber() {
		// Keeps the text after the decimal point of Math.random's value; very small values print
		// in exponent form, so 9.1E-4 gives 1E-4.
		String s = "" + Math.random();
		int i = s.indexOf('.');
		if (i != -1) {
			s = s.substring(i + 1);
		}
		return s;
	}

	private void deleteChartGif() {
		if (gifFile != null) {
			try {
				// The path is repository root plus session temporary area plus gifFile; any
				// failure to locate or delete the file is ignored.
				String repositoryRoot = Server.getServer().getRepositoryRoot();
				String tempArea = getDirector().getSession().getTemporaryArea();
				String gifPath = tempArea + gifFile;
				java.io.File file = new java.io.File(repositoryRoot + gifPath);
				file.delete();
			} catch (Exception e) {
				// ignore if we can't delete the file
			}
		}
	}

	/**
	 * Write chart image into the specified file. The extension for the chart's mime type is
	 * appended to the filename if it is missing.
	 * 
	 * @param filename
	 *            The name of the file to which the chart image should be written.
	 * @param width
	 *            The width in pixels of the written chart image.
	 * @param height
	 *            The height in pixels of the written chart image.
	 * @return True once the chart image has been written.
	 * @exception IOException
	 * @exception CouldNotCreateException
	 *                if there is no data or the image could not be written.
	 */
	public boolean writeChartToFile(String filename, int width, int height) throws IOException,
			CouldNotCreateException {
		// Uses the dhtml render mode.
		return writeChartToFile(filename, width, height, "dhtml");
	}

	/**
	 * Write chart image into the specified file. The extension for the chart's mime type is
	 * appended to the filename if it is missing.
	 * 
	 * @param filename
	 *            The name of the file to which the chart image should be written.
	 * @param width
	 *            The width in pixels of the written chart image.
	 * @param height
	 *            The height in pixels of the written chart image.
	 * @param renderMode
	 *            The render mode.
	 * @return True once the chart image has been written.
	 * @exception IOException
	 * @exception CouldNotCreateException
	 *                if there is no data or the image could not be written.
	 */
	public boolean writeChartToFile(String filename, int width, int height, String renderMode)
			throws IOException, CouldNotCreateException {
		// No theme is applied.
		return writeChartToFile(filename, width, height, renderMode, null);
	}

	/**
	 * Write chart image into the specified file. The extension for the chart's mime type is
	 * appended to the filename if it is missing.
	 * 
	 * @param filename
	 *            The name of the file to which the chart image should be written.
	 * @param width
	 *            The width in pixels of the written chart image.
	 * @param height
	 *            The height in pixels of the written chart image.
	 * @param renderMode
	 *            The render mode; not used when writing the image.
	 * @param themeFilename
	 *            The name of the Theme to set on the Chart prior to writing.
	 * @return True once the chart image has been written.
	 * @exception IOException
	 * @exception CouldNotCreateException
	 *                if there is no data or the image could not be written.
	 */
	public boolean writeChartToFile(String filename, int width, int height, String renderMode, String themeFilename) 
			throws IOException, CouldNotCreateException {
		// Waits for data; no data, a failing lookup and a missing result set all raise
		// CouldNotCreateException with the same code.
		if (waitOnData() == false)
			throw new CouldNotCreateException(-6002);

		ChartPeerResultSet rs;
		try {
			rs = (ChartPeerResultSet)getResultSet();
		} catch (Exception e) {
			throw new CouldNotCreateException(-6002);
		}

		if (rs == null)
			throw new CouldNotCreateException(-6002);

		// Refresh and write share the result set lock, so a concurrent paging or selection change
		// cannot alter the data between them.
		synchronized (rs) {
			rs.updateResultSet();

			writeChartModelToFile(filename, height, width, themeFilename);
		}

		return true;
	}

	/**
	 * Helper method to write the Chart image out to the specified file. Theme is self applied.
	 * Files are always rewritten.  In fact, an attempt is made to delete them before the write begins.
	 * 
	 * @param filename
	 *            The name of the file to write the image to.
	 * @param width
	 *            The first size value passed to the chart adapter.
	 * @param height
	 *            The second size value passed to the chart adapter.
	 * @param renderMode
	 *            The name of the theme to be applied to the Chart prior to writing.
	 * @exception CouldNotCreateException
	 */
	private void writeChartModelToFile(String filename, int width, int height, String renderMode) throws CouldNotCreateException {

		try {
			// Applies the named theme when RenderManager knows it, finds the component named
			// chart, picks the adapter of its graphics package that matches the chart class, sizes
			// it and writes the image.
			BloxModel model = getBloxModel();

			if (renderMode != null) {
				Theme theme = RenderManager.getRenderManager().getTheme(renderMode);
				if (theme != null)
					model.applyTheme(theme);
			}
			Component chartComponent = model.searchForComponent("chart");
			if (chartComponent != null && chartComponent instanceof Chart) {
				Chart chartModel = (Chart)chartComponent;
				IChartAdapter adapter = null;
				ChartAdapterFactory chartAdapterFactory = ChartAdapterFactory
						.getChartAdapterFactory(chartModel.getGraphicsPackage());
				
				// The checks run in order and a later match overwrites an earlier one, so a model
				// that is an instance of several listed classes gets the last matching adapter.
				if (chartModel instanceof BubbleChart) adapter = chartAdapterFactory.getBubbleAdapter();
				if (chartModel instanceof RadarChart) adapter = chartAdapterFactory.getRadarAdapter();
				if (chartModel instanceof LineChart) adapter = chartAdapterFactory.getLineAdapter();
				if (chartModel instanceof BarChart) adapter = chartAdapterFactory.getBarAdapter();
				if (chartModel instanceof DialChart) adapter = chartAdapterFactory.getDialAdapter();
				if (chartModel instanceof PieChart) adapter = chartAdapterFactory.getPieAdapter();
				if (chartModel instanceof ScatterChart) adapter = chartAdapterFactory.getScatterAdapter();
				if (chartModel instanceof ComboChart) adapter = chartAdapterFactory.getComboAdapter();
				if (chartModel instanceof WaterfallChart) adapter = chartAdapterFactory.getWaterfallAdapter();

				adapter.setSize(width,height);
				adapter.loadModel(chartModel, model.getAppliedTheme());
				
				// Always rewrite the file.
				final String mask = (String)Chart.validMimeTypes.get(chartModel.getChartMimeType());
				if (!filename.toLowerCase(Locale.ENGLISH).endsWith(mask))
					filename += mask;
				try {
					// Any existing file is deleted first, and a failed delete is ignored.
					File fileToDelete = new File(filename);
					fileToDelete.delete();
				} catch (Exception e) {
					// ignore the exceptions if we can't delete the file
				}	
				adapter.createChartImageFile(chartModel.getChartMimeType(),filename);
				// The adapter goes back to its factory after the image is written.
				chartAdapterFactory.freeChartAdapter(adapter);
			} else {
				throw new CouldNotCreateException(-12102);
			}
		} catch (Exception e) {
			// Every failure, including the missing-component exception raised just above, reaches
			// the caller as the same CouldNotCreateException code.
			throw new CouldNotCreateException(-30002);
		}
	}

	public void destroy() {
		// Base cleanup runs first, then the temporary image is removed.
		super.destroy();
		deleteChartGif();
	}

	/**
	 * Create the BloxModel describing the chart.
	 * 
	 * @return The BloxModel for this chart.
	 */
	protected BloxModel createBloxModel() throws Exception {
		return ChartBloxModel.createModel(this);
	}

	public boolean providesBloxModel() {
		return true;
	}

	public void setResultSet(ChartPeerResultSet resultSet) {
	    // Replaces the result set without taking its lock or sending it to the client.
	    this.resultSet = resultSet;
	}

	/**
	 * Holds the chart wizard's working settings until they are applied to the property set.
	 */
	class WizardProperties {
		ChartPropertySet properties;
		/**
		 * Current page number; -1 once getNextWizardPage has run past the last page.
		 */
		int currentPage;
		/**
		 * Pages visited, newest last, popped by getPrevWizardPage.
		 */
		Vector pageHistory = new Vector();
		ChartType chartType;
		String renderMode;
		boolean autoAxesPlacement;
		boolean aggregateIdenticalInstances;
		boolean rowsOnXAxis;
		boolean useColumnHeaders;
		/**
		 * Axis lists hold dimension or column names; lookups elsewhere accept unique or plain
		 * names ignoring case.
		 */
		String[] filter;
		String[] legend;
		String[] xAxis;
		String[] yAxis;
		String[] y1Axis;
		String[] y2Axis;
		String[] barSeries;
		String[] lineSeries;
		String[] areaSeries;
		/**
		 * Data value location; null when the property is empty.
		 */
		DataValueLocation dvlObject;
		String rowHeaderColumn;
		AxesDefinitions axesDefinitions;
		/**
		 * Chart package descriptor chosen by render mode; it stays null for other modes or when no
		 * adapter is found.
		 */
		IChartDescriptor packageInfo;
		/**
		 * getNextMDBPage skips page 3 when this is false; setAxesDefinitions clears it when the
		 * measures dimension goes to the filter.
		 */
		boolean doYAxisSplit = true;
		boolean useFilter;
		/**
		 * True once a measures dimension was found in the schema.
		 */
		boolean measuresInGrid = false;
		/**
		 * Members of that measures dimension, offered as y axis choices.
		 */
		IMember[] yAxisMembers = null;
		/**
		 * Axis index and position of the measures dimension, both 0 when none was found.
		 */
		int measuresAxis;
		int measuresDim;

		WizardProperties(String renderMode) {
			// Takes the chart's current properties.
			init(renderMode, ChartPeer.this.getChartPropertySet());
		}

		WizardProperties(String renderMode, ChartPropertySet props) {
			init(renderMode, props);
		}

		void init(String renderMode, ChartPropertySet properties) {
			// properties is set only while still null, so it keeps its first target.
			if (this.properties == null) {
				this.properties = properties;
			}
			this.renderMode = renderMode;
			autoAxesPlacement = properties.getAutoAxesPlacement();
			aggregateIdenticalInstances = properties.isAggregateIdenticalInstances();
			filter = BloxUtils.commaSeparatedStringToArray(properties.getFilter());
			legend = BloxUtils.commaSeparatedStringToArray(properties.getLegend());
			xAxis = BloxUtils.commaSeparatedStringToArray(properties.getXAxis());
			//With manual placement, the first dimension not placed elsewhere goes on the y axis
			if (!autoAxesPlacement && filter.length + legend.length + xAxis.length > 0) {
				for (int axisNumber = 0; axisNumber < 2; axisNumber++) {
					IDimension[] dims = new IDimension[0];
					try {
						dims = ((ChartPeerResultSet)ChartPeer.this.getResultSet()).getDimensions(axisNumber);
					} catch (Exception e) {
					}
					for (int i = 0; i < dims.length && (yAxis == null || yAxis.length == 0); i++) {
						if (!ChartPeer.this.inList(dims[i].getName(), dims[i].getUniqueName(), filter)
								&& !ChartPeer.this.inList(dims[i].getName(), dims[i].getUniqueName(), legend)
								&& !ChartPeer.this.inList(dims[i].getName(), dims[i].getUniqueName(), xAxis)) {
							yAxis = new String[] { dims[i].getUniqueName() };
						}
					}
				}
			}
			y1Axis = BloxUtils.commaSeparatedStringToArray(properties.getY1Axis());
			y2Axis = BloxUtils.commaSeparatedStringToArray(properties.getY2Axis());
			barSeries = properties.getBarSeries();
			lineSeries = properties.getLineSeries();
			areaSeries = properties.getAreaSeries();
			// Any non-empty series list marks the type as combo.
			boolean hasComboSeries = barSeries != null && barSeries.length > 0
					|| lineSeries != null && lineSeries.length > 0
					|| areaSeries != null && areaSeries.length > 0;
			chartType = new ChartType(properties.getChartType(), hasComboSeries);
			String dvlString = properties.getDataValueLocation();
			// An empty location string is treated as no location.
			dvlObject = dvlString != null && !dvlString.equals("")
					? new DataValueLocation(dvlString) : null;
			// The measures dimension is the first MEASURES_DIMENSION. Its members become the
			// Y-axis choices, and its axis and position are recorded for setAxesDefinitions.
			if (ChartPeer.this.isMDB()) {
				ISchema schema = null;
				try {
					schema = ((ChartPeerResultSet)ChartPeer.this.getResultSet()).getExtendedResultSet().getSchema();
				} catch (Exception e) {
				}
				//Find the measures dimension and take its members as the y axis members
				ISchemaAxis[] axes = schema.getAxisDescriptions();
				// The search stops at the first measures dimension found.
				for (int i = 0; i < axes.length && yAxisMembers == null; i++) {
					if (axes[i] != null) {
						IDimension[] dims = axes[i].getDimensions();
						for (int j = 0; j < dims.length && yAxisMembers == null; j++) {
							if (dims[j].getType() == IDimension.MEASURES_DIMENSION) {
								yAxisMembers = ChartPeer.this.getMembersOnAxis(i, j);
								measuresInGrid = true;
								measuresAxis = i;
								measuresDim = j;
							}
						}
					}
				}
			} else {
				rowHeaderColumn = properties.getRowHeaderColumn();
				// A non-empty row header column turns on column headers: the location members then
				// form the x axis and the header column the legend; otherwise the members become
				// the y axis entries.
				useColumnHeaders = rowHeaderColumn != null && !rowHeaderColumn.equalsIgnoreCase("");
				rowsOnXAxis = properties.hasRowsOnXAxis();
				String[] dvlMembers = new String[0];
				if (dvlObject != null) {
					dvlMembers = new String[dvlObject.getMembers().length];
					for (int i = 0; i < dvlMembers.length; i++) {
						dvlMembers[i] = dvlObject.getMembers()[i];
					}
				}
				if (useColumnHeaders) {
					xAxis = dvlMembers;
					legend = new String[] { rowHeaderColumn };
				} else {
					yAxis = dvlMembers;
				}
			}
			try {
				// Each render mode looks up its own fixed descriptor name; a missing adapter
				// leaves packageInfo null.
				if (renderMode.equalsIgnoreCase("java")) {
					packageInfo = ChartAdapterFactory.getChartAdapterDescriptor("3dg");
				} else if (renderMode.equalsIgnoreCase("dhtml")) {
					packageInfo = ChartAdapterFactory.getChartAdapterDescriptor("netcharts");
				}
			} catch (NoSuchAdapterException e) {
			}
		}

		String buildColumnString(String[] columns, boolean quoted) {
			// Joins names behind a column: prefix. Quoted output wraps them, so A and B give
			// "column:A","B", while unquoted gives column:A,B; null or empty input gives an empty
			// string.
			if (columns != null && columns.length != 0) {
				StringBuffer buffer = quoted ? new StringBuffer("\"") : new StringBuffer();
				buffer.append("column:");
				for (int i = 0; i < columns.length; i++) {
					buffer.append(columns[i]);
					if (i != columns.length - 1) {
						buffer.append(quoted ? "\",\"" : ",");
					}
				}
				if (quoted) {
					buffer.append("\"");
				}
				return buffer.toString();
			}
			return "";
		}

		void applyProperties() {
			try {
				// The chart type is always written; the remaining settings only for relational
				// data. An InvalidPropertyException stops at the failing setter and leaves the
				// later settings unwritten.
				properties.setChartType(chartType.getChartType());
				if (!ChartPeer.this.isMDB()) {
					properties.setRowsOnXAxis(rowsOnXAxis);
					properties.setRowHeaderColumn(rowHeaderColumn);
					properties.setAutoAxesPlacement(autoAxesPlacement);
					properties.setAggregateIdenticalInstances(aggregateIdenticalInstances);
					properties.setFilter(BloxUtils.buildString(filter, true));
					properties.setLegend(BloxUtils.buildString(legend, true));
					properties.setXAxis(BloxUtils.buildString(xAxis, true));
					properties.setDataValueLocation(dvlObject == null ? null : dvlObject.toString());
					properties.setY1Axis(BloxUtils.buildString(y1Axis, true));
					properties.setY2Axis(BloxUtils.buildString(y2Axis, true));
				}
			} catch (InvalidPropertyException e) {
			}
		}
	}

}
