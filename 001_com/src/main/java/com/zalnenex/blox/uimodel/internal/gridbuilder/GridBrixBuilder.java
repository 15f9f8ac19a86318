package com.zalnenex.blox.uimodel.internal.gridbuilder;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.GridBrixColumnModel;
import com.zalnenex.blox.uimodel.GridBrixController;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.GridBrixRowModel;
import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.Image;
import com.zalnenex.blox.uimodel.core.Menubar;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Spacer;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.blox.uimodel.core.grid.IGridCellProducer;
import com.zalnenex.blox.uimodel.internal.DimensionDragSource;
import com.zalnenex.blox.uimodel.internal.DimensionDropTarget;
import com.zalnenex.blox.uimodel.internal.ModelUtils;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.common.HeaderAttribute;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.data.peer.HeaderAttributeEvaluator;
import com.zalnenex.internal.grid.GridPropertySet;
import com.zalnenex.internal.grid.peer.GridPeer;
import com.zalnenex.internal.grid.peer.GridPeerResultSet;
import com.zalnenex.internal.util.BloxStyle;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.util.MutableString;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;

import java.text.FieldPosition;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class GridBrixBuilder implements IGridCellProducer { 
	private static final String DEFAULTCELLINFOIMAGE = "info.gif";

	// instance variables	
	// the GridPeer this object supports
	private GridPeer peer;		

	// the GridUIModel this object builds
	private GridBrixModel grid;
	private GridBrixController controller;

	// formatters used for edit cells, one per locale
	private static HashMap writebacknfMap = new HashMap();

	// boolean instance variables
	private boolean gridIsEditable;
	private boolean showRowDataGeneration;
	private boolean showColumnDataGeneration;
	private boolean enableBanding;
	private boolean commentsEnabled;
	private boolean expandCollapseMode;
	private boolean showRowHeaderGeneration;
	private boolean showColumnHeaderGeneration;
	private HeaderAttributeEvaluator[] headerAttributeEvaluators;
	private boolean autowrapCellEnabled;
	private boolean columnHeadersWrapped;
	private boolean rowHeadersWrapped;
	private boolean dragDropEnabled;
	private int gridDirection;
	private int numericDirection;
	private boolean isRDB = false;
	private boolean generateCellNames;
	private boolean headingIconsVisible;
	private int defaultRowHeaderAlignment;
	private IDataSort[] axisSort = null; // sort in the column & row axis, if any
	private PagebreakHandler pagebreakHandler; // for keeping track of the pagebreakRuleResults

	// Private objects that are kept around
	// to avoid the cost of repeatedly creating & releasing
	private MutableString cellName = new MutableString(50);


	
	public GridBrixBuilder(GridPeer peer, GridBrixModel grid, GridBrixController controller){ 
		this.peer = peer;
		this.grid = grid;
		this.controller = controller;
		this.msgClickToExpand = controller.getLocalizedString("MODEL_CLICKTOEXPAND");
		this.msgClickToCollapse = controller.getLocalizedString("MODEL_CLICKTOCOLLAPSE");
	}

	
	public boolean initialize() throws Exception {
		boolean hasData =false;

		// Cache the properties we are going to need
		GridPropertySet props = getGridPropertySet();
		gridIsEditable = props.getWritebackEnabled();
		showRowDataGeneration = props.getShowRowDataGeneration();
		showColumnDataGeneration = props.getShowColumnDataGeneration();
		enableBanding = props.getEnableBanding();
		commentsEnabled = props.isCommentsEnabled();
		expandCollapseMode = props.getExpandCollapseMode();
		showRowHeaderGeneration = props.isShowRowHeaderGeneration();
		showColumnHeaderGeneration = props.isShowColumnHeaderGeneration();
		autowrapCellEnabled = props.isAutowrapCellEnabled();
		columnHeadersWrapped = props.isColumnHeadersWrapped();
		rowHeadersWrapped    = props.isRowHeadersWrapped();
		dragDropEnabled = controller.isDragDropEnabled();
		gridDirection = props.getBrixDirection();
		numericDirection = props.getNumericDirection();
		headingIconsVisible = props.getHeadingIconsVisible();
		defaultRowHeaderAlignment = 1;
		
		ComponentContainer gridContainer = this.grid.getTopLevelContainer();
		// Right-to-left grids, or grids inheriting right-to-left from the top-level container,
		// right-align row headers (alignment 3); otherwise they keep alignment 1.
		if ((gridDirection == 2) || ((gridDirection == 0) && (gridContainer.getDirection() == 2)))
			defaultRowHeaderAlignment = 3;
				
		boolean headingsEnabled = props.getHeadingsEnabled();
		boolean htmlGridScrolling = props.isHTMLGridScrolling();
		boolean gridLinesVisible = props.getGridLinesVisible();
		boolean autosize = props.isAutosize();
		int rowHeight = props.getRowHeight();
		
		// Checked if the cells should be given names, defaults to true if property was not set
		String generateCellNamesProp = ((BloxModel)grid.getTopLevelContainer()).getUserModelProperty("optimize.generateCellNames");
		// A missing property counts as true, so cell names are generated unless the property is
		// explicitly set to something other than "true".
		generateCellNames = (generateCellNamesProp == null || "true".equalsIgnoreCase(generateCellNamesProp)) ? true : false;
		
		// Each step is null-checked before the next, so isRDB stays false when there is no data
		// peer or data source.
		isRDB = getDataPeer() != null && getDataPeer().getDataSource() != null && getDataPeer().isRDB();
		
		// the result set may be null if there is no data yet
		GridPeerResultSet rs = getGridResultSet();
		
		if (rs != null) {
			// Get the axis sort
			axisSort = new IDataSort[3];
			// Only the column (0) and row (1) sorts are fetched; slot 2 stays null, and
			// createHeaderCell indexes this array by axis 0 or 1 only.
			axisSort[0] = rs.getDataSort(0);
			axisSort[1] = rs.getDataSort(1);
		}
		else
			axisSort = null;
		
		// The handler lives for one build; createHeaderCell feeds it row header results in row
		// order so later rows can see earlier pagebreak results.
		this.pagebreakHandler = new PagebreakHandler(props.getPagebreakRule());

		// Compute the header attribute evaluators
		setupHeaderAttributeEvaluators();
		
		// lock on the grid, so that we don't add any rows 
		// or columns while other threads are executing
		synchronized(grid) {
			// now, clear the grid
			grid.clear();
			grid.setDirection(gridDirection);
			grid.setScrollingEnabled(htmlGridScrolling);
			// Relational sources leave the busy flag off after events; other sources turn it on,
			// and gridCellProducer mirrors this per cell.
			if ( isRDB ) {
				grid.setSetBusyAfterEvent(false);
			} else {
				grid.setSetBusyAfterEvent(true);
			}

			// Initialize the grid's cell borders
			grid.setCellBordersVisible(gridLinesVisible);
			grid.setAutoSize(autosize);
			grid.setAutowrapCellEnabled(autowrapCellEnabled);
			grid.setRowHeaderDropTarget(null);
			grid.setColumnHeaderDropTarget(null);
			
			int columnCount = 0;
			int rowCount = 0;
			if (rs != null) {
				int[] gridCubeSize = rs.getResultCubeSize();
				if (gridCubeSize.length > 0) 
					columnCount = gridCubeSize[0];
				if (gridCubeSize.length > 1)
					rowCount = gridCubeSize[1];
			}
			// With no result set, or a 0 x 0 cube, the grid shows a single non-clickable cell
			// holding the no-data message, and initialize returns false.
			if ((rs == null) || ((rowCount == 0) &&
				(columnCount == 0))) {
				/*
				 * No data has been fetched yet or there is no data to display
				*/
				grid.setScrollingEnabled(false);
				GridRow dummyRow = new GridRow();
				GridColumn dummyCol = new GridColumn();
				GridCell dummyCell = new GridCell("errorMsg");
				
				Static message = new Static(controller.getNoDataMessage());
				message.setThemeClass("csThmClr csFntSpc");
				message.setStyle(new Style("font-weight:bold;padding:2;"));
				dummyCell.add(message);
				dummyCell.setClickable(false);
				dummyRow.add(dummyCell);
				grid.addRow(dummyRow);
				grid.addColumn(dummyCol);
				grid.setCellBordersVisible(false);
			} else 	{
				int rowHeaderWidth = rs.getNestedDimensionCount(1);
				int columnHeaderHeight = rs.getNestedDimensionCount(0);

				// Ensure capacity allocates the new capacity all at once in
				// order to avoid the overhead of repeated reallocation.
				grid.ensureCapactity(columnHeaderHeight + rowCount, rowHeaderWidth + columnCount);

				// First instantiate & add our Header rows & columns if needed
				if (headingsEnabled) {
					// Add the column header rows
					for (int h = 0; h < columnHeaderHeight; h++) {
						GridBrixRowModel header = new GridBrixRowModel(h);
						header.setHeader(true);
						header.setLocked(true);
						if (dragDropEnabled) {
							String displayName = rs.getDimensionDisplayName(0, h);
							header.setDragSource(new DimensionDragSource(displayName, 0, h, -1));
						}
						if (!autosize && (rowHeight > 0)) {
							header.setHeight(rowHeight);
						}
						grid.addRow(header);
					}
				}
				
				// Add the data rows
				for (int r = 0; r < rowCount; r++) {
					GridBrixRowModel row = new GridBrixRowModel(r);
					
					if (!autosize && rowHeight > 0){
						row.setHeight(rowHeight);
					}
					
					grid.addRow(row);
				}
								
				// Add the row header columns, then the data columns
				if (headingsEnabled && (rs.isSupported("MDBAvailable") || props.getRelationalRowNumbersOn())) {
					for (int h = 0; h < rowHeaderWidth; h++) {
						GridBrixColumnModel header = new GridBrixColumnModel(h);
						header.setHeader(true);
						header.setLocked(true);
						if (dragDropEnabled) {
							String displayName = rs.getDimensionDisplayName(1, h);
							header.setDragSource(new DimensionDragSource(displayName, 1, h, -1));
						}
	
						if (!autosize) {
							Integer columnWidth = props.getRowHeadingWidth(h);
							if (columnWidth != null) {
								header.setWidth(columnWidth.intValue());
							}
						}
						grid.addColumn(header);
					}
				}
	
				for (int c = 0; c < columnCount; c++) {
					GridBrixColumnModel column = new GridBrixColumnModel(c);
					
					if (!autosize) {
						Integer columnWidth = props.getColumnWidth(c);
						if (columnWidth != null) {
							column.setWidth(columnWidth.intValue());
						}
					}
					grid.addColumn(column);
				}
	
				hasData=true;
				// set up the drop targets for the grid if drag and drop is allowed
				if (dragDropEnabled) {
					grid.setRowHeaderDropTarget(new DimensionDropTarget(2, controller.getLocalizedString("ROWNAME"), 1));	
					grid.setColumnHeaderDropTarget(new DimensionDropTarget(1, controller.getLocalizedString("COLUMNNAME"), 0));
				}
			}
		}

		// Cleanup the grid
		grid.trimToSize();
		grid.changed();
		return hasData;
	}
	
	/**
	 * @return a new cell corresponding to the specified row & column
	 * @throws Exception
	 */
	public GridCell gridCellProducer(GridRow gridRow,GridColumn gridCol)
		throws Exception {
		GridCell cell = null;
		
		// Only rows and columns built here produce cells; any other row or column type yields
		// null.
		if ((gridRow instanceof GridBrixRowModel &&  gridCol instanceof GridBrixColumnModel)) {
			// Header status picks the factory: neither is a data cell, both is the dimension name
			// corner, and exactly one is a member header.
			if (!gridRow.isHeader() && !gridCol.isHeader()) {
				// not a header cell
				cell = createDataCell((GridBrixRowModel)gridRow, (GridBrixColumnModel)gridCol);
			} else if (gridRow.isHeader() && gridCol.isHeader()) {
				// Dimension name cell
				cell = createDimensionHeaderCell((GridBrixRowModel)gridRow, (GridBrixColumnModel)gridCol);
			} else {
				// Either a row or column header that must have a value
				cell = createHeaderCell((GridBrixRowModel)gridRow, (GridBrixColumnModel)gridCol);
			}
		}
		
		if (cell != null && !isRDB)
			cell.setSetBusyAfterEvent(true);
		
		return cell;
	}

	/*---------------------
	 *	Factory Methods
	 *---------------------*/
	protected GridCell createDimensionHeaderCell(GridBrixRowModel row, GridBrixColumnModel col)
		throws Exception {
		GridPeerResultSet rs = getGridResultSet();

		int nativeRow = row.getNativeRow();
		int nativeCol = col.getNativeColumn();
		
		GridCell cell = new GridCell(createCellName("HD",nativeRow,"D",nativeCol));
		cell.setThemeClass("csClXt csDmnsnHdrs");		
		cell.setClickable(true);        

		// Only the bottom corner row shows the row dimension names, one per row header column.
		if (nativeRow == (rs.getNestedDimensionCount(0)-1)) {
			// If row headings are visible in the grid
			if (getGridPropertySet().getRowHeadingsVisible()) {
				// this is the header cell for the col.. column heading
				Static label = new Static("gridCellValue", rs.getDimensionDisplayName(1, nativeCol));
				label.setAlignment(2);
				label.setTextWrapped(columnHeadersWrapped);
				cell.add(label);
				if (dragDropEnabled) {
					cell.setDragSource(new DimensionDragSource(rs.getDimensionDisplayName(1, nativeCol), 1, nativeCol));
				}
			} 
		}
		return cell;
	}
	
	private String createCellName(String r, int r1, String c, int c1) {
		if (!generateCellNames)
			return null;
		
		String str = null;
		// The shared buffer is reused for every name, so building and copying it out must stay
		// inside the lock.
		synchronized (cellName) {
			cellName.clear();
			cellName.append(r);
			cellName.append(r1);
			cellName.append(c);
			cellName.append(c1);
			str = cellName.toString();
		}
		return str;
	}
	
	protected GridCell createHeaderCell(GridBrixRowModel row, GridBrixColumnModel col)
		throws Exception {
		GridPeerResultSet rs = getGridResultSet();
		int nativeRow = row.getNativeRow();
		int nativeCol = col.getNativeColumn();
		int axis;
		int axisIndex;
		int axisContra;
		
		// Column header names put the column first ("HC" col "D" row); row header names put the
		// row first, so both read by the member axis.
		String cellName = (row.isHeader()) ? createCellName("HC",nativeCol,"D",nativeRow) : createCellName("HR",nativeRow,"D",nativeCol);
		GridCell cell = new GridBrixCellModel(cellName,nativeRow,nativeCol);
		
		// Compute the style of the cell
		if (col.isHeader()){
			// row header
			axis            = 1;
			axisIndex       = nativeRow;
			axisContra      = nativeCol;
			if (this.showRowHeaderGeneration) {
				cell.setThemeClass("csClXt csRwHdrs csClXt csRwHdrGnrtn" + rs.getGeneration(axis, axisIndex, axisContra));
			} else {
				cell.setThemeClass("csClXt csRwHdrs");
			}
			
			// Indent Member if needed
			// We use the GridResultSet to determine how many levels in the hierarchy this member instance is located at.
			// The only time we don't do this is when the data is sorted without preserving the hierarchy
			if (axisSort == null || axisSort[0] == null 
							|| axisSort[0].isHierarchyPreserved())
				cell.setIndent(rs.getRowMemberIndent(axisContra, axisIndex));

			// compute the row span
			int spanInfo[] = rs.getDimensionMemberSpanInfo(axis, axisIndex, axisContra);
			cell.setCellRowSpanCount(spanInfo[0]);
			// The span index from the result set is zero-based; the cell expects one-based, so 0
			// becomes 1.
			cell.setCellRowSpanIndex(spanInfo[1] + 1);

		} else {
			// column header cell
			axis            = 0;
			axisIndex       = nativeCol;
			axisContra      = nativeRow;
			if (this.showColumnHeaderGeneration) {
				cell.setThemeClass("csClXt csClmnHdrs csClXt csClmnHdrGnrtn" + rs.getGeneration(axis, axisIndex, axisContra));
			} else {
				cell.setThemeClass("csClXt csClmnHdrs");
			}

			// compute the column span
			int spanInfo[] = rs.getDimensionMemberSpanInfo(axis, axisIndex, axisContra);
			cell.setCellColumnSpanCount(spanInfo[0]);
			cell.setCellColumnSpanIndex(spanInfo[1]+1);
		}
		boolean isLeaf = rs.isLeaf(axis, axisIndex, axisContra);
		String tupleName = rs.getTupleName(axis, axisIndex, axisContra);
		
		// Only row headers record pagebreak info, because pagebreaks apply between rows.
		if (axis == 1) {
			// a row after this one might need to know the pagebreak rule results, so set it now
			pagebreakHandler.setPageBreakInfo(row, rs, axis,axisContra, axisIndex);
		}

		Static label = new Static("gridCellValue", tupleName);
		
		if ((!isLeaf) && (grid.isShowParentMembersInBold())) {
			Style style = new Style();
			style.setBold(true);
			label.setStyle(style);
		}

		if (row.isHeader()) {
			label.setAlignment(2);
			label.setTextWrapped(columnHeadersWrapped);
		} else {
			label.setAlignment(defaultRowHeaderAlignment);
			label.setTextWrapped(rowHeadersWrapped);
		}
		
		// Vertically align the cell, if needed
		if (cell.getCellRowSpanCount() > 1) {
			label.setValignment(2);
		}
		

		/*
		 * Add the element which implements expand/collapse (an Image).
		 */
		if (expandCollapseMode) {
			// Leaves and calculated members cannot expand; row headers still get a spacer so their
			// labels line up with expandable siblings.
			if (isLeaf || rs.isCalculatedMember(axis, axisIndex, axisContra)) {
				if (col.isHeader()) {
					cell.add(new Spacer(1, 10));			
				}
			} else {
				Image im;

				// add a minus gif if the member can be collapsed, otherwise a plus gif
				if (rs.isCollapsable(axis, axisIndex, axisContra))
					im = new Image("collapseMember", msgClickToCollapse, "Minus.gif");
				else
					im = new Image("expandMember", msgClickToExpand, "Plus.gif");

				// The controller keeps the cell so the click can select it before the expand or
				// collapse runs.
				im.setController(new ExpandCollapseController(cell));
				im.setValignment(2);
				im.setSetBusyAfterEvent(true);
				im.setThemeBasedImage(true);
				cell.add(im);
				cell.add(new Spacer(1, 2));
			}
		}

		cell.add(label);

		/*
		 * Add the sort icon
		 */
		IDataSort sort = (axisSort != null) ? axisSort[axis] : null;
		// The sort icon appears only on the innermost nested dimension of the sorted tuple, not on
		// every level above it.
		if ((sort != null) && 
            (sort.getTupleIndex() == axisIndex) && 
            (axisContra == rs.getNestedDimensionCount(axis) - 1)) {
			
			// The tooltip names the next action, so an ascending sort shows the descending
			// tooltip.
			Image sortImage = new Image((axis == 0) ? "columnHeaderSortIndicator" : "rowHeaderSortIndicator",
								controller.getLocalizedString(sort.getAscending() ? "MODEL_SORTDESCENDING" : "MODEL_SORTASCENDING"),
								sort.getAscending() ? "sortedAscending.gif" : "sortedDescending.gif");
			sortImage.setThemeBasedImage(true);
			sortImage.setSetBusyAfterEvent(true);
			cell.add(new Spacer(1, 3));
			cell.add(sortImage);
		}

		if(headingIconsVisible) {
			String infoLink = rs.getMemberLinks()[axis][axisIndex][axisContra];
			if(infoLink != null) {
				String toolTipMsg = ZalneNex.getLocalizedString(peer.getLocales(), "MORE");
				Image infoImage = new Image(null, toolTipMsg, DEFAULTCELLINFOIMAGE);
				infoImage.setThemeBasedImage(true);
				ClientLink infoClientLink = new ClientLink(infoLink, getGridPropertySet().getInformationWindowName());
				// JavaScript links are rebuilt without the information window name, so they are
				// not opened in a named window.
				if(infoClientLink.isJavascript())
					infoClientLink = new ClientLink(infoLink);
				infoImage.setClientLink(infoClientLink);
				cell.add(new Spacer(0, 4));
				cell.add(infoImage);
			}
		}	

		if(!getGridPropertySet().isAutosize()) {
			if(row.isHeader()) {
				int numberOfRows = row.getGrid().numberOfColumnHeaderRows();
				// Only the innermost column header row takes an explicit width; the second
				// coordinate counts back from it, for example row 2 of 3 gives -1. Rows above only
				// collapse with what they span.
				if (nativeRow == numberOfRows - 1) {
					setCellWidth(cell, row, col, rs, new int[] { nativeCol, 0 - (numberOfRows - nativeRow )});
				} else {
					setSpanColumnHeaderWidth(cell, row, col, false);
				}
			} else {
				if (col.isHeader()) {
					int numberOfCols = col.getGrid().numberOfRowHeaderColumns();
					// Likewise only the innermost row header column takes an explicit height, with
					// a negative column coordinate, for example column 1 of 2 gives -1.
					if (nativeCol == numberOfCols - 1) {
						setCellHeight(cell, row, col, rs, new int[] { 0 - (numberOfCols - nativeCol), nativeRow});							
					} else {
						setSpanRowHeaderHeight(cell, row, col, false);
					}
				}
			}
		}

		return cell;
	}

	protected GridCell createDataCell(GridBrixRowModel row, GridBrixColumnModel col)
		throws Exception {
		GridPeerResultSet rs = getGridResultSet();
		int nativeRow = row.getNativeRow();
		int nativeCol = col.getNativeColumn();
		int[] coordinates = new int[] { nativeCol, nativeRow };
				

		// build the CellModel
		GridCell cell = null;
		String cellName = createCellName("R",nativeRow,"C",nativeCol);
		cell = new GridBrixCellModel(cellName,nativeRow,nativeCol);
		
		/*
		 * Pick the theme class: row or column data generation if shown, otherwise
		 * csDtClBnd or csDtClNnBnd when banding is on.
		 */
		if (this.showRowDataGeneration) {
			cell.setThemeClass("csClXt csDtCl csClXt csRwDtGnrtn" + rs.getRowDataGenerationEx(coordinates));
		} else if (this.showColumnDataGeneration) {
			cell.setThemeClass("csClXt csDtCl csClXt csClmnDtGnrtn" + rs.getColumnDataGenerationEx(coordinates));
		} else {
			if (enableBanding) {
				// Odd native rows get the banded class and even rows the non-banded one, so
				// banding follows data rows, not header rows.
				cell.setThemeClass((nativeRow & 1) != 0 ? "csClXt csDtClBnd" : "csClXt csDtClNnBnd");
			} else {
				cell.setThemeClass("csClXt csDtCl");
			}
		}

		int alignment = rs.getDefaultColumnAlignment(nativeCol);
		Style overrideTheme = null;
		Component content = null;
	
		if (gridIsEditable && rs.isCellEditable(nativeRow, nativeCol)) {
			
			//create edit component
			StringBuffer valueStr = new StringBuffer();
			Object dataObj = rs.getWritebackValue(nativeRow, nativeCol);
			
			GridPropertySet gridProps = getGridPropertySet();
			content = new Edit("gridCellValue");
			// With no pending writeback value the cell falls back to the raw cached value and then
			// the formatted value, and is styled as editable rather than edited.
			if ( dataObj == null ) {	// new writeback value not in cache yet
				dataObj = rs.getRawValue(nativeRow, nativeCol); // Look for a raw value in the cache
				if (dataObj == null)
					dataObj = rs.getValue(coordinates);
				applyStyleToEditCell(cell, content, "Edtbl", gridProps.getEditableCellStyle(), alignment);
			} else {
				applyStyleToEditCell(cell, content, "Edtd", gridProps.getEditedCellStyle(), alignment);
			}
			
			try {
				Locale locale = peer.getLocale(); 
				// The formatter map is static and shared across instances; one formatter is
				// created lazily for each locale and reused.
				synchronized (writebacknfMap) {
				DecimalFormat formatter = (DecimalFormat)writebacknfMap.get(locale);
				if (formatter == null) {
					// The pattern prints up to 9 fraction digits and no grouping, so 1234.5
					// becomes "1234.5" with the locale's decimal separator.
					formatter = new DecimalFormat("#############0.#########");
					formatter.setDecimalFormatSymbols(new DecimalFormatSymbols(locale));
					writebacknfMap.put(locale,formatter);
				}
				// Values that are not numeric throw NumberFormatException and are shown with their
				// plain string form instead.
				formatter.format(new Double(String.valueOf(dataObj)).doubleValue(),valueStr, new FieldPosition(0));
				}
			} catch (NumberFormatException e) {
				valueStr.append(String.valueOf(dataObj));
			}

			((Edit)content).setValue(valueStr.toString());
			
			String cellDesc = rs.getDescription(coordinates);
			if (cellDesc != null) 
				content.setTooltip(cellDesc);
				
			overrideTheme = new Style();
			// Only numeric values take the numeric direction; other edit values are set to 0.
			if (numericDirection != 0)
				content.setDirection( dataObj instanceof Number ? numericDirection : 0);
		} else {
			// normal component
			content = new Static("gridCellValue", rs.getValue(coordinates).toString());
			((Static)content).setTextWrapped(autowrapCellEnabled);
			content.setAlignment(ModelUtils.translateBloxAlignment(alignment));
	
			// apply alerts/formatting
			CellAlert celleffect = rs.getCellFormat(coordinates);
			CellAlert alert = rs.getCellAlert(coordinates);
			boolean redNegative = rs.getCellRedNegative(coordinates);
				
			if (celleffect != null || alert != null || redNegative) {
				overrideTheme = new Style();
				// Must do this first since CellEffects/CellAlerts need to take precedence over
				// the NegativeNumbersInRed effect
				getDataCellStyle(overrideTheme, content, celleffect, false, alignment);
				getDataCellStyle(overrideTheme, content, alert, redNegative, alignment);
				if (alert != null) {
					String cellDesc = rs.getDescription(coordinates);
					if (cellDesc != null)
						content.setTooltip(cellDesc);
				}
			} 
				
			cell.setThemeClass(cell.getThemeClass());
			if (this.numericDirection != 0) {
				try {
					Number cellValue = rs.getRawValue(nativeRow, nativeCol);
					// Only negative numbers take the numeric direction; any failure reading the
					// raw value leaves the direction unchanged.
					if (cellValue instanceof Number && cellValue.doubleValue() < 0) {
						content.setDirection(this.numericDirection);
					}
				} catch (Throwable t) {
				}
			}
		}
		
		/*
		 * If the cell has links or images, we need to add them in this block.
		 */
		
		// Where should the link image go?
		int linkImageAlign = rs.getCellLinkImageAlign(coordinates);
		
		// Add the image before the content, unless it is aligned after it.
		Image linkImage = setCellImage(rs, coordinates);
		// Alignment 4 puts the link image after the content; any other value puts it before.
		if ((linkImage != null) && (linkImageAlign != 4))
		{
			cell.add(linkImage);
			cell.add(new Spacer(0, 4));
		}
			
		/*
		 * Apply the style (for example, 
		 * red negative numbers)
		 */
		if (overrideTheme != null)
			cell.setStyle(overrideTheme);
				
		/*
		 * Add the  string
		 */
		cell.add(content);
				
		/*
		 * Add the image after the content, if it is aligned there.
		 */
		if ((linkImage != null) && (linkImageAlign == 4))
		{
			cell.add(new Spacer(0, 4));
			cell.add(linkImage);
		}
		
		/*
		 * Add comment
		 */
		boolean hasComment = commentsEnabled && rs.hasComments(nativeRow, nativeCol);
		if (hasComment) {
			cell.setThemeClass(cell.getThemeClass() + " " + "csCmntCl");
			cell.setTooltip(controller.getLocalizedString("COMMENTSTOOLTIP"));
		}
		
		if(!getGridPropertySet().isAutosize()) {
			setCellWidth(cell, row, col, rs, coordinates);
			setCellHeight(cell, row, col, rs, coordinates);
		}
		return cell;
	}

	/*---------------------
	 *	Utility Methods
	 *---------------------*/
	private void setupHeaderAttributeEvaluators() {
		headerAttributeEvaluators = getHeaderAttributeEvaluators();
		// Each evaluator reads the raw result set of the data peer, so a data peer must exist
		// whenever header attributes are set.
		for (int i = 0; i < headerAttributeEvaluators.length; i++)
			headerAttributeEvaluators[i].setExtendedResultSet(getDataPeer().getRawResultSet());
	}

	private HeaderAttributeEvaluator[] getHeaderAttributeEvaluators() {			
		Vector attributeEvaluators = new Vector();
		HeaderAttribute[] headerAttributes = getGridPropertySet().getHeaderAttributesArray();

		for (int i = 0; i < headerAttributes.length; i++) {
			if (headerAttributes[i] != null)
				attributeEvaluators.addElement(new HeaderAttributeEvaluator(headerAttributes[i], i + 1));
		}
		
		HeaderAttributeEvaluator[] evaluatorArray = new HeaderAttributeEvaluator[attributeEvaluators.size()];
		attributeEvaluators.copyInto(evaluatorArray);
		return evaluatorArray;
	}
	
	
	/*
	 * Returns the header attribute that applies to the given position: the first match,
	 * or the last match when highestPriority is set.
	 */
	private HeaderAttribute evaluateHeaderAttribute(HeaderAttributeEvaluator[] headerAttributeEvaluators, int nativeRow, int nativeCol, boolean forWidth, boolean highestPriority) {
		// With highestPriority the scan goes on and the last matching evaluator wins; otherwise
		// the first match is returned.
		if (headerAttributeEvaluators == null)
			return null;

		int i;
		HeaderAttribute result = null;

		for (i = 0; i < headerAttributeEvaluators.length; i++) {
			if (headerAttributeEvaluators[i].evaluate(nativeRow, nativeCol, forWidth))	{
				if (!highestPriority)
					return headerAttributeEvaluators[i].getHeaderAttribute();
				else result = headerAttributeEvaluators[i].getHeaderAttribute();
			}
		}
		return result;
	}

	
	/*
	 * Set the width or height of a Grid Brix header cell and the cells of its column or row.
	 * Returns the number cells that were set.
	 */
	public static int setTupleSize(GridCell cell, int size) throws ModelException
	{
		// Cells that are neither column nor row headers are left unchanged and report 0.
		if (cell.isColumnHeader())
			return setTupleColumnWidth(cell, cell.getRow(), cell.getColumn(), size);
		else if (cell.isRowHeader())
			return setTupleRowHeight(cell, cell.getRow(), cell.getColumn(), size);
		return 0;
	}
	
	
	public static int setTupleColumnWidth(GridCell cell, GridRow gridRow, GridColumn gridCol, int tupleWidth) throws ModelException
	{
		int i;
		int result;

	 	int columnSpan = cell.getCellColumnSpanCount();
		result = 0;
		// Only a header spanning one column sets the width; a spanning header changes nothing and
		// returns 0.
		if (columnSpan == 1) {

		 	// A width of zero or less collapses the column, its header and its data cells.
		 	gridCol.setCollapsed(tupleWidth <= 0);
		 	cell.setCollapsed(tupleWidth <= 0);
		 	cell.setWidth(tupleWidth);
		 	result += 1;
		 	cell.changed();
		 	GridCell tupleCell;
		 	GridColumn targetColumn = gridCol;
			// Step through each cell in the column
			for (i = 0; i < targetColumn.size(); i++) {
			 	if ((tupleCell = targetColumn.getCell(i)) != null) {
					if ((!tupleCell.isColumnHeader() && !tupleCell.isRowHeader()) && 
						((tupleCell.getColumn() != null) && (tupleCell.getRow() != null))) {
						// A data cell also stays collapsed when its row is collapsed, so
						// collapsing in one direction is not undone by the other.
						tupleCell.setCollapsed(tupleWidth <= 0 || tupleCell.getRow().isCollapsed());
					    tupleCell.setWidth(tupleWidth);
						result += 1;
					    tupleCell.changed();
					}
				}
			}
		}	

		return result;
	}
	
	public static int setTupleRowHeight(GridCell cell, GridRow 	row, GridColumn col, int tupleHeight) throws ModelException
	{
		int i;
		int result;

	 	int rowSpan = cell.getCellRowSpanCount();
		result = 0;
		// Only a header spanning one row sets the height; a spanning header returns 0.
		if (rowSpan == 1)
		{
			row.setCollapsed(tupleHeight <= 0);
			
			cell.setCollapsed(tupleHeight <= 0);
		 	cell.setHeight(tupleHeight);
		 	result += 1;
		 	cell.changed();
		 	GridCell tupleCell;			
		 	GridRow targetRow = row;
			// Step through each cell in the row
			for (i = 0; i < targetRow.size(); i++) {
				if (targetRow.cellExists(i)) {
					tupleCell = targetRow.getCell(i);
					if ((!tupleCell.isRowHeader() && !tupleCell.isColumnHeader()) && 
						((tupleCell.getColumn() != null) && (tupleCell.getRow() != null))) {
						// A data cell stays collapsed if its column is collapsed, matching the
						// width case.
						tupleCell.setCollapsed((tupleHeight <= 0) || (tupleCell.getColumn().isCollapsed()));					
					    tupleCell.setHeight(tupleHeight);
						result += 1;
					    tupleCell.changed();
					}
				}
			}
		}	

		return result;
	}
	
	public void setSpanColumnHeaderWidth(GridCell cell, GridRow row, GridColumn col, boolean recursive) {
		Grid grid = row.getGrid();
		// With one column header row there are no spanning headers above to collapse.
		if (grid.numberOfColumnHeaderRows() <= 1)
			return;

		GridRow headerRow = grid.getRow(grid.numberOfColumnHeaderRows() - 1);
		int columnsCount = grid.getColumnCount();
		int column = col.getIndex();
		int columnSpan = cell.getCellColumnSpanCount();
		boolean collapsed = true;

		boolean hasEvaluators = (headerAttributeEvaluators.length > 0);
		for (int j = 0; j < columnSpan && column + j < columnsCount; j++) {
			// Evaluators may create cells on demand, so getCell is used; otherwise a missing cell
			// counts as visible.
			if (hasEvaluators || headerRow.cellExists(column + j)) {
				GridCell topCell = headerRow.getCell(column + j);				
				// The spanning header collapses only if every covered cell in the bottom header
				// row is collapsed.
				if (topCell == null || !topCell.isCollapsed()) {
					collapsed = false;
					break;
				}
			} else {
				collapsed = false;
				break;
			}
		}		
		cell.setCollapsed(collapsed);
	}

	public void setSpanRowHeaderHeight(GridCell cell, GridRow row, GridColumn col, boolean recursive) { 
		Grid grid = col.getGrid();
		// With one row header column there are no spanning headers to the left to collapse.
		if (grid.numberOfRowHeaderColumns() <= 1)
			return;
		
		GridColumn headerColumn = grid.getColumn(grid.numberOfRowHeaderColumns() - 1);
		int rowsCount = grid.getRowCount();
		int rowIndex = row.getIndex();
		int rowSpan = cell.getCellRowSpanCount();
		boolean collapsed = true;

		int column = headerColumn.getIndex();
		boolean hasEvaluators = (headerAttributeEvaluators.length > 0);
		for (int j = 0; j < rowSpan && rowIndex + j < rowsCount; j++) {
			if (hasEvaluators || grid.cellExists(rowIndex + j, column)) {
				GridCell rightCell = headerColumn.getCell(rowIndex + j);
				if (rightCell == null || !rightCell.isCollapsed()) {
					collapsed = false;
					break;
				}
			} else {
				collapsed = false;
				break;
			}
		}
		cell.setCollapsed(collapsed);
	}
	
	public static void setSpanColumnHeaderSize(Grid grid, GridRow row, GridColumn col, boolean recursive) {
		if (row == null && grid.numberOfColumnHeaderRows() > 1) {
			row = grid.getRow(grid.numberOfColumnHeaderRows() - 1);
		}
		if (row == null)
			return;

		int columnsCount = grid.getColumnCount();

		/*
		 * Walk the header rows above the given row and collapse each spanning
		 * header cell whose columns in the given row are all collapsed.
		 */
		for (int i = row.getIndex() - 1; i >= 0; i--) {
			GridRow rowAbove = grid.getRow(i);
			int column = grid.numberOfRowHeaderColumns();
			// Get all the cells for the row
			while (column < columnsCount) {
				/*
				 * An indefinitely sized grid may not have enough cells for a
				 * row, so we need to use cellExists
				 */
				if (!rowAbove.cellExists(column)) {
					column++;
					continue;
				}
				
				GridCell cell = rowAbove.getCell(column);

				/* 
				 * The header cell is collapsed if ALL the cells below it are collapsed.
				 */
				boolean allCollapsed = true;
				int tupleStartIndex = cell.getColumn().getIndex();

				// Step through each span of columns in the cell
				for (int j = 0; j < cell.getCellColumnSpanCount() && tupleStartIndex + j < columnsCount; j++) {
					if (row.cellExists(tupleStartIndex + j)) {
						allCollapsed &= row.getCell(tupleStartIndex + j).isCollapsed();
					}
				}
				if (cell.isCollapsed() != allCollapsed)	{
					cell.setCollapsed(allCollapsed);
					try	{
						cell.changed();
					} catch (Exception e) { }
				}
				// Skip the columns spanned by this cell
				column += cell.getCellColumnSpanCount();
			}
		}
	}

	public static void setSpanRowHeaderSize(Grid grid, GridRow row, GridColumn col, boolean recursive) {
		if ((col == null) && (grid.numberOfRowHeaderColumns() > 1))
			col = grid.getColumn(grid.numberOfRowHeaderColumns() - 1);
		if (col == null)
			return;

		int rowsCount = grid.getRowCount();			

		/* Walk the header columns to the left of the given column and collapse each spanning
		 * header cell whose rows in the given column are all collapsed.
		 */
		for (int columnIndex = col.getIndex() - 1; columnIndex >= 0; columnIndex--) {
			GridColumn columnLeft = grid.getColumn(columnIndex);
			// The walk starts below the column headers and advances by each cell's row span.
			for (int rowIndex = grid.numberOfColumnHeaderRows(); rowIndex < rowsCount; ) {
				GridCell cell = columnLeft.getCell(rowIndex);

				/* The header cell is collapsed if ALL the cells to its right are collapsed.
				 */
				boolean allCollapsed = true;
				int tupleStartIndex = cell.getRow().getIndex();

				// Step through each span of rows in the cell
				for (int j = 0; j < cell.getCellRowSpanCount() && tupleStartIndex + j < rowsCount; j++)	{
					if (col.getCell(tupleStartIndex + j) != null) {
						allCollapsed &= col.getCell(tupleStartIndex + j).isCollapsed();
					}
				}
				if (cell.isCollapsed() != allCollapsed)	{
					cell.setCollapsed(allCollapsed);
					try	{
						cell.changed();
					} catch (Exception e) { }
				}
				// Skip the rows spanned by this cell
				rowIndex += cell.getCellRowSpanCount();
			}
		}
	}
	
	private void setCellWidth(GridCell cell, GridBrixRowModel row, GridBrixColumnModel col, GridPeerResultSet rs, int[] coordinates) throws ModelException {	
		// Evaluate the attribute that is applicable to this cell.
		HeaderAttribute headerAttribute = evaluateHeaderAttribute(headerAttributeEvaluators, coordinates[1], coordinates[0], true, false);
		if (headerAttribute != null) {
			String width = headerAttribute.getWidth();
			if (width != null && width.length() > 0) {
				// A non-numeric width throws NumberFormatException out of cell creation.
				int w = Integer.parseInt(width);
				boolean collapsed = w <= 0;
				if (row.isHeader()) col.setCollapsed(collapsed);
				cell.setCollapsed(collapsed || row.isCollapsed());
				cell.setWidth(w);
			}
		} else cell.setWidth(0);
	}

	private void setCellHeight(GridCell cell, GridBrixRowModel row, GridBrixColumnModel col, GridPeerResultSet rs, int[] coordinates) throws ModelException {
		// Evaluate the attribute that is applicable to this cell.
		HeaderAttribute headerAttribute = evaluateHeaderAttribute(headerAttributeEvaluators, coordinates[1], coordinates[0], false, false);
		if (headerAttribute != null) {
			String height = headerAttribute.getHeight();
			if (height != null && height.length() > 0) {
				int h = Integer.parseInt(height);
				boolean collapsed = h <= 0;
				if (col.isHeader()) row.setCollapsed(collapsed);
				cell.setCollapsed(collapsed || col.isCollapsed());

				// only the last row header column and the first data column get the height
				if ((col.getIndex() == col.getGrid().numberOfRowHeaderColumns() - 1) ||
					(col.getIndex() == col.getGrid().numberOfRowHeaderColumns())) {
					cell.setHeight(h);
				}
			}
		} else cell.setHeight(0);
	}
	
	private Image setCellImage(GridPeerResultSet rs, int[] coordinates)
	{
		String link = rs.getCellLink(coordinates);
		String linkImage = rs.getCellLinkImage(coordinates);
		
		if (link == null && linkImage == null)
			return null;
		
		String tooltip = rs.getDescription(coordinates);
		Image cellLinkImage;
		// With a link but no image, the themed default info image is used.
		if (linkImage == null) {
			cellLinkImage = new Image(DEFAULTCELLINFOIMAGE, tooltip);
			cellLinkImage.setThemeBasedImage(true);
		} else {
			cellLinkImage = new Image(linkImage, tooltip);
		}
		
		if (link != null)
		{
			ClientLink clientLink;
			clientLink = new ClientLink(link, getGridPropertySet().getInformationWindowName());
			if(clientLink.isJavascript())
				clientLink = new ClientLink(link);
			cellLinkImage.setClientLink(clientLink);
		}

		return cellLinkImage;
	}

	
	private void getDataCellStyle(Style cellStyle, Component component, CellAlert cellAlert, boolean redNegative, int alignment)
	{
		if (cellAlert != null) {
			ModelUtils.applyCellAlertToStyle(cellAlert, cellStyle);
			if (redNegative) {
				cellStyle.setForegroundColor("red");
			}
			if (cellAlert.getAlignmentAsInt() == -1) {
				// communicate the default alignment to model
				component.setAlignment(ModelUtils.translateBloxAlignment(alignment));
			} else { 
				component.setAlignment(ModelUtils.translateBloxAlignment(cellAlert.getAlignmentAsInt()));
			}
			if (cellAlert.getVAlignmentAsInt() != -1) {
				component.setValignment(ModelUtils.translateBloxValignment(cellAlert.getVAlignmentAsInt()));
			}
		} else {
			if (redNegative)
				cellStyle.setForegroundColor("red");
			component.setAlignment(ModelUtils.translateBloxAlignment(alignment));
		}
	}
	
	/**
	 * @return the data peer of the grid peer
	 */
	private DataPeer getDataPeer()
	{
		return (DataPeer) peer.getDataSource();
	}

	/**
	 * @return the GridPeerResultSet server-side object
	 * @throws Exception
	 */
	private GridPeerResultSet getGridResultSet()
		throws Exception
	{
		return (GridPeerResultSet) peer.getResultSet();
	}

	
	/**
	 * @return the resolved GridPropertySet of the grid peer
	 */
	private GridPropertySet getGridPropertySet()
	{
		return (GridPropertySet)peer.getResolvedProperties();
	}

	public static void applyStyleToEditCell(Component content, Component comp, String styleType, BloxStyle cellStyle, int alignment)
	{
		comp.setThemeClass("csClXt csWrtbckCl " + styleType);		
		// " clEdt" is added once; the check stops it being appended again when the style is
		// reapplied.
		if(content.getThemeClass().indexOf(" clEdt") == -1) {
			content.setThemeClass(content.getThemeClass() + " clEdt");
		}
		comp.setStyle(ModelUtils.translateBloxStyle(content, cellStyle, alignment));

	}

	private String msgClickToExpand;
	private String msgClickToCollapse;

	
	private class ExpandCollapseController extends Controller {
		GridCell cell;
		
		public ExpandCollapseController(GridCell cell) {
			this.cell = cell;
		}

		public void actionCollapseMember(ModelEvent event) throws Exception {
			// A matching main menu item is clicked first so the menu's own handling runs; the
			// controller action is used only when no such item exists.
			if (!doAction("dataCollapse"))
				GridBrixBuilder.this.controller.actionDataCollapse(event);
		}

		public void actionExpandMember(ModelEvent event) throws Exception {
			if (!doAction("dataExpand"))
				GridBrixBuilder.this.controller.actionDataExpand(event);
		}

		private boolean doAction(String actionName) throws Exception {
			// select the cell first
			GridBrixBuilder.this.grid.setSelectedCells(new GridCell[] { cell });

			// get the expansion action and click it from the main menu first
			Menubar menubar = ((BloxModel) GridBrixBuilder.this.grid.getDispatcher().getTopLevelContainer()).getMainMenu();
			Component comp = null;
			if (menubar != null
				&& (comp = menubar.searchForComponent(actionName)) != null)
			{
				GridBrixBuilder.this.grid.getDispatcher().dispatchEvent(new ClickEvent(comp));
				return true;
			}
			
			return false;
		}
	}
	
}
