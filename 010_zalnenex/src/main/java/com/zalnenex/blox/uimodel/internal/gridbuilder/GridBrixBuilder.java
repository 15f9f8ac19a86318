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
import com.zalnenex.blox.uimodel.core.Spacer;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.blox.uimodel.core.grid.IGridCellProducer;
import com.zalnenex.blox.uimodel.internal.DimensionDragSource;
import com.zalnenex.blox.uimodel.internal.DimensionDropTarget;
import com.zalnenex.blox.uimodel.internal.ModelUtils;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.common.HeaderAttribute;
import com.zalnenex.internal.data.peer.HeaderAttributeEvaluator;
import com.zalnenex.internal.data.peer.DataPeer;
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

/**
 * Populates a GridBrix model object from the data in the results peer
 */
public class GridBrixBuilder implements IGridCellProducer {

	private static final String DEFAULTCELLINFOIMAGE = "info.gif"; //$NON-NLS-1$

	private String msgClickToExpand;
	private String msgClickToCollapse;
	private GridPeer peer; // the GridPeer
	private GridBrixModel grid; // the grid brix
	private GridBrixController controller;
	
	private static HashMap writebacknfMap = new HashMap(); // for writeback 
	
	private boolean gridIsEditable;
	private boolean showRowDataGeneration;
	private boolean showColumnDataGeneration;
	private boolean enableBanding; 		 // dose the grid use banding?
	private boolean commentsEnabled; 	 // dose the grid support comments?
	private boolean expandCollapseMode;  //true if expand/collapse controls are on in the grid
	private boolean showRowHeaderGeneration;
	private boolean showColumnHeaderGeneration;
	private boolean columnHeadersWrapped;
	private boolean rowHeadersWrapped;
	private boolean dragDropEnabled;
	private int gridDirection; 
	private int numericDirection; // default direction for number cells
	private boolean isRDB = false;
	private boolean generateCellNames;
	private boolean headingIconsVisible;	// dose the grid show the heading icons
	private int defaultRowHeaderAlignment;
	
	private IDataSort[] axisSort = null;
	
	private PagebreakHandler pagebreakHandler; //Manages page breaking
	private HeaderAttributeEvaluator[] headerAttributeEvaluators;
	
	private MutableString cellName = new MutableString(50); // re-used buffer for cell names
	
	/**
	 * Constructor
	 */
	public GridBrixBuilder(GridPeer peer, GridBrixModel grid, GridBrixController controller) {
		this.peer=peer;
		this.grid=grid;
		this.controller = controller;

		msgClickToExpand = controller.getLocalizedString("MODEL_CLICKTOEXPAND"); //$NON-NLS-1$
		msgClickToCollapse = controller.getLocalizedString("MODEL_CLICKTOCOLLAPSE"); //$NON-NLS-1$
	}
	
	/**
	 * Initialize the grid
	 * @return true if the grid has data; false otherwise
	 */
	public boolean initialize() throws Exception {
		//
		// use the result peer to initialize the grid brix
		// populate the column headers and the cells
		//
		boolean hasData = false; // has the grid any data?

		// These flags are read once per initialize and used later by cell production. Cells
		// created after initialize reflect the settings as they stood at that point.
		GridPropertySet props = getGridPropertySet();
		
		//
		// find out if the grid should support writeback
		//
		gridIsEditable = props.getWritebackEnabled(); // editable grid
		
		showRowDataGeneration = props.getShowRowDataGeneration();
		showColumnDataGeneration = props.getShowColumnDataGeneration();
		
		enableBanding = props.getEnableBanding();
		commentsEnabled = props.isCommentsEnabled();
		expandCollapseMode = props.getExpandCollapseMode();
		showRowHeaderGeneration = props.isShowRowHeaderGeneration();
		showColumnHeaderGeneration = props.isShowColumnHeaderGeneration();
		columnHeadersWrapped = props.isColumnHeadersWrapped();
		rowHeadersWrapped = props.isRowHeadersWrapped();
		dragDropEnabled = controller.isDragDropEnabled();
		gridDirection = props.getBrixDirection();
		numericDirection = props.getNumericDirection();
		headingIconsVisible = props.getHeadingIconsVisible();
		
		// This should result in using right allignment for row headers and header nodes
		// when using a right-to-left alignment for columns headers AND table direction
		defaultRowHeaderAlignment = Component.ALIGN_LEFT;
		ComponentContainer topLevelContainer = grid.getTopLevelContainer();
		if(gridDirection == Component.DIRECTION_RTL || 
				(gridDirection == Component.DIRECTION_DEFAULT && topLevelContainer.getDirection() == Component.DIRECTION_RTL)){
			defaultRowHeaderAlignment = Component.ALIGN_RIGHT;
		} 
		
		//
		// find out if headings enabled or if htmlScrolling is enabled
		//
		boolean headingsEnabled = props.getHeadingsEnabled(); // are row, column or corner headings enabled
		boolean htmlGridScrolling = props.isHTMLGridScrolling(); // do we scroll w/ javascript, not postbacks
		boolean gridLinesVisible = props.getGridLinesVisible(); // grid lines turned on?
		boolean autosize = props.isAutosize(); // use autosize for row heights and
												// column widths
		int rowHeight = props.getRowHeight(); // explicit row height used by
												// data rows

		//
		// find out if we are generating the Javascript cell names
		//
		String userModelProperty = ((BloxModel) grid.getTopLevelContainer()).getUserModelProperty("optimize.generateCellNames"); //$NON-NLS-1$
		// Cell names are generated unless the user model property is present and not "true", in
		// any letter case.
		generateCellNames = (null == userModelProperty ? true
				: "true".equalsIgnoreCase(userModelProperty)); //$NON-NLS-1$
		//
		// find out if the dataPeer uses a RDB data source
		//
		isRDB = getDataPeer() != null && getDataPeer().getDataSource() != null && getDataPeer().isRDB();
		
		//
		//	Find out if there is sort info
		GridPeerResultSet rs = getGridResultSet();
		if (rs != null) {
			// The array has three slots but only axes 0 and 1 are filled. A null array means no
			// result set.
			axisSort = new IDataSort[3];
			axisSort[0] = rs.getDataSort(0);
			axisSort[1] = rs.getDataSort(1);
		} else {
			axisSort = null;
		}
		
		pagebreakHandler = new PagebreakHandler(props.getPagebreakRule());

		// Compute the header attribute evaluators
		setupHeaderAttributeEvaluators();
		
		//
		// update the grid model and populate the column headers
		//
		synchronized (grid) {
			grid.clear();
			grid.setDirection(gridDirection);
			grid.setScrollingEnabled(htmlGridScrolling);
			//		 do not set grid busy on a row or column selection
			grid.setSetBusyAfterEvent(!isRDB);
			grid.setCellBordersVisible(gridLinesVisible);
			
			//
			// set default drop targets
			//
			grid.setRowHeaderDropTarget(null);
			grid.setColumnHeaderDropTarget(null);
			
			int nColumns = 0; // number of data columns
			int nRows = 0; // number of data rows
			
			if (rs != null) {
				//
				// find out if there are any columns or rows
				//
				int[] rscube = rs.getResultCubeSize();
				if (rscube.length > 0) {
					nColumns = rscube[0];
				}
				
				if (rscube.length > 1) {
					nRows = rscube[1];
				}
			}

			// A result with both row and column counts zero is handled like a missing result: one
			// unclickable message cell and no scrolling.
			if (rs != null && (nRows != 0 || nColumns != 0)) {
				int nColumnHeaderRows = rs.getNestedDimensionCount(0);
				int nRowHeaderColumns = rs.getNestedDimensionCount(1);
				grid.ensureCapactity(nColumnHeaderRows + nRows, nRowHeaderColumns + nColumns);
				
				//
				// add the dimension heading rows and columns
				//
				if(headingsEnabled) {
				    for (int rowIndex = 0; rowIndex < nColumnHeaderRows; rowIndex++){
				        GridBrixRowModel rowModel = new GridBrixRowModel(rowIndex);
				        rowModel.setHeader(true);
				        rowModel.setLocked(true);
				        if (dragDropEnabled) {
				            String displayName = rs.getDimensionDisplayName(0, rowIndex);
				            rowModel.setDragSource(new DimensionDragSource(displayName, 0, rowIndex, -1));
				        }
				        
				        if(!autosize && rowHeight > 0) {
				            rowModel.setHeight(rowHeight);
				        }
				        //
				        // add the header row
				        //
				        grid.addRow(rowModel);
				    }
				}
				 
				//
				// add the data rows
				//
				for (int rowIndex = 0; rowIndex < nRows; rowIndex++) {
					GridBrixRowModel rowModel = new GridBrixRowModel(rowIndex);
					if(!autosize && rowHeight > 0) {
						rowModel.setHeight(rowHeight);
					}
					grid.addRow(rowModel);
				}
				
				//
				// add the row header columns if MDB or if the RDB has row
				// numbers
				//
				if (headingsEnabled && (rs.isSupported("MDBAvailable") || props.getRelationalRowNumbersOn())) { //$NON-NLS-1$
					for (int colIndex = 0; colIndex < nRowHeaderColumns; colIndex++) {
						GridBrixColumnModel columnModel = new GridBrixColumnModel(
								colIndex);
						columnModel.setHeader(true);
						columnModel.setLocked(true);
						if (dragDropEnabled) {
						    String displayName = rs.getDimensionDisplayName(1, colIndex);
						    columnModel.setDragSource(new DimensionDragSource(displayName, 1, colIndex, -1));
						}
						
						if(!autosize) {
						    Integer width = props.getRowHeadingWidth(colIndex);
						    if (width != null) {
						        columnModel.setWidth(width.intValue());
						    }
						}
						
						grid.addColumn(columnModel);
					}
				}
				
				//
				// add the data columns
				//
				for (int colIndex = 0; colIndex < nColumns; colIndex++) {
					GridBrixColumnModel columnModel = new GridBrixColumnModel(colIndex);
					if(!autosize) {
					    Integer width = props.getColumnWidth(colIndex);
					    if (width != null) {
					        columnModel.setWidth(width.intValue());
					    }
					}
					grid.addColumn(columnModel);
				}
				
				hasData = true; // we have an actual result
				if (dragDropEnabled) {
				    grid.setRowHeaderDropTarget(new DimensionDropTarget(2, controller.
						    getLocalizedString("ROWNAME"), 1));   //$NON-NLS-1$
					grid.setColumnHeaderDropTarget(new DimensionDropTarget(1, controller
							.getLocalizedString("COLUMNNAME"), 0)); //$NON-NLS-1$
				}
			} else {
				//
				// we have no cube, so put up cube is null message
				//
				grid.setScrollingEnabled(false);
				GridRow row = new GridRow();
				GridColumn column = new GridColumn();
				GridCell cell = new GridCell("errorMsg"); //$NON-NLS-1$
				Static msg = new Static(controller.getNoDataMessage());
				msg.setThemeClass("csThmClr csFntSpc"); //$NON-NLS-1$
				msg.setStyle(new Style("font-weight:bold;padding:2;")); //$NON-NLS-1$

				cell.add(msg);
				cell.setClickable(false);
				row.add(cell);

				grid.addRow(row);
				grid.addColumn(column);
				grid.setCellBordersVisible(false);
			}
		}
		// finally, trim back and notify dependents
		grid.trimToSize();
		grid.changed();
		
		return hasData;
	}

	/*
	 * A new cell needs to be created.  Answer with a new cell.
	 *
	 * @see
	 * com.zalnenex.blox.uimodel.core.grid.IGridCellProducer#gridCellProducer
	 * (com.zalnenex.blox.uimodel.core.grid.GridRow,
	 * com.zalnenex.blox.uimodel.core.grid.GridColumn)
	 */
	public GridCell gridCellProducer(GridRow row, GridColumn column) throws Exception {
		GridCell cell = null; // the cell to be returned

	    if ((row instanceof GridBrixRowModel) && (column instanceof GridBrixColumnModel)) {
	        if (!row.isHeader() && !column.isHeader()) {
	            //
	            // this is a normal data cell
	            //
	            cell = createDataCell((GridBrixRowModel) row, (GridBrixColumnModel) column);
	        } else if (row.isHeader() && column.isHeader()) {
	            //
	            // this is a dimension header cell
	            //
	            cell = createDimensionHeaderCell((GridBrixRowModel) row, (GridBrixColumnModel) column);
	        } else {
	            //
	            // this is a row / column header
	            //
	            cell = createHeaderCell((GridBrixRowModel) row, (GridBrixColumnModel) column);
	        }
	    }
	    
        if (cell != null) {
			//
			// do not set the grid busy when a cell is clicked (e.g. for drill)
			// for RDB
			//
			if (!isRDB) {
				cell.setSetBusyAfterEvent(true);
			}
		}
		
		// return the new cell
		return cell;
	}
	
	/**
	 * Creates a dimension header cell in the upper left-hand corner of the grid brix.
	 */
	protected GridCell createDimensionHeaderCell(GridBrixRowModel row, GridBrixColumnModel col) throws Exception {
	    GridPeerResultSet rs = getGridResultSet();
		int rowIndex = row.getNativeRow();
		int columnIndex = col.getNativeColumn();
		// Corner cells are named "HD<row>D<column>" from the native row and column indexes, for
		// example "HD1D0". The name is null when cell-name generation is turned off.
		GridCell cell = new GridCell(createCellName("HD", rowIndex, "D", columnIndex)); //$NON-NLS-1$
		cell.setThemeClass("csClXt csDmnsnHdrs"); //$NON-NLS-1$
		cell.setClickable(true);

		// Only the last column-header row of the corner gets a label, and then only when row
		// headings are visible. For two nested column dimensions that is row index 1. Every other
		// corner cell stays empty but still clickable.
		if( rowIndex == (rs.getNestedDimensionCount(0) - 1) && getGridPropertySet().getRowHeadingsVisible()) {

			Static msg = new Static("gridCellValue", rs.getDimensionDisplayName(1, columnIndex)); //$NON-NLS-1$
			msg.setAlignment(2);
			msg.setTextWrapped(columnHeadersWrapped);
			cell.add(msg);

			if (dragDropEnabled) {
				DimensionDragSource drag = new DimensionDragSource(rs.getDimensionDisplayName(1, columnIndex), 1, columnIndex);
				cell.setDragSource(drag);
			}
		}

		return cell;
	}
	
	/**
	 * Builds names in a single shared buffer, so the work must hold the buffer's lock. Two callers
	 * must not interleave clear and append. Returns null when cell-name generation is off.
	 */
	private String createCellName(String prefix1, int d1, String prefix2, int d2) {
		if(!generateCellNames) {
			return null;
		}
		synchronized(cellName) {
			cellName.clear(); 
			cellName.append(prefix1);
			cellName.append(d1);
			cellName.append(prefix2);
			cellName.append(d2);
			return cellName.toString();
		}
	}
	
	/**
	 * For header cells in both the row header and column header portions of the grid
	 */
	protected GridCell createHeaderCell(GridBrixRowModel row,
			GridBrixColumnModel col) throws Exception {
	    GridPeerResultSet rs = getGridResultSet();
		int rowIndex = row.getNativeRow();
		int columnIndex = col.getNativeColumn();

		// Column-header cells put the column index first ("HC<col>D<row>"), while row-header cells
		// put the row first ("HR<row>D<col>"). For example, column 3 in header row 0 gives
		// "HC3D0", and data row 5 in header column 1 gives "HR5D1".
		String cellName = row.isHeader() 
		    ? createCellName("HC", columnIndex, "D", rowIndex) //$NON-NLS-1$ 
		    : createCellName("HR", rowIndex, "D", columnIndex); //$NON-NLS-1$ 
		    
		GridBrixCellModel cell = new GridBrixCellModel(cellName, rowIndex, columnIndex);
		int[] ss;
		int index, axisnum, memberCoord;
		if (col.isHeader()) {
		    //
		    // THIS IS A ROW HEADER CELL
		    //
		    axisnum = 1;
		    memberCoord = rowIndex;
		    index = columnIndex;
		    if(showRowHeaderGeneration) {
		 	   cell.setThemeClass("csClXt csRwHdrs csClXt csRwHdrGnrtn" + rs.getGeneration(axisnum, memberCoord, index)); //$NON-NLS-1$
		    } else {
		 	   cell.setThemeClass("csClXt csRwHdrs"); //$NON-NLS-1$
		    }
		    // make the text indent according to the hierarchy
		    if (axisSort == null || axisSort[0] == null || axisSort[0].isHierarchyPreserved()) {
			   	cell.setIndent(rs.getRowMemberIndent(index, memberCoord));
		   }
		   // The span info is {span count, zero-based position within the span}. The model's span
		   // index is one-based, hence the +1. For example, {3, 0} marks the first of three rows.
		   ss = rs.getDimensionMemberSpanInfo(axisnum, memberCoord, index);
		   cell.setCellRowSpanCount(ss[0]);
		   cell.setCellRowSpanIndex(ss[1] + 1);
	   } else {
		    //
		    // THIS IS A COLUMN HEADER CELL
		    //
		    axisnum = 0;
		    memberCoord = columnIndex;
		    index = rowIndex;
		    if(showColumnHeaderGeneration) {
			   cell.setThemeClass("csClXt csClmnHdrs csClXt csClmnHdrGnrtn"	 //$NON-NLS-1$
					+ rs.getGeneration(axisnum, memberCoord, index));
		    } else {
			   cell.setThemeClass("csClXt csClmnHdrs"); //$NON-NLS-1$
		    }
		    ss = rs.getDimensionMemberSpanInfo(axisnum, memberCoord, index);
		    cell.setCellColumnSpanCount(ss[0]);
		    cell.setCellColumnSpanIndex(ss[1] + 1);
	   }
	   
		// for rows and columns, find if the member is a leaf 
		boolean isleaf = rs.isLeaf(axisnum, memberCoord, index);
		String text = rs.getTupleName(axisnum, memberCoord, index); // the name to be displayed
		
		//set page break info for row headers
		if (axisnum == 1) {
			pagebreakHandler.setPageBreakInfo(row, rs, axisnum, index, memberCoord);
		}
		
		Static msg = new Static("gridCellValue", text); //$NON-NLS-1$
		// set a style on the static if this is a ROLLUP (i.e., parent) member.
		if (!isleaf && grid.isShowParentMembersInBold()) {
			Style style = new Style();
			style.setBold(true);
			msg.setStyle(style);
		}
		
		if(row.isHeader()) {
		    msg.setAlignment(2);
		    msg.setTextWrapped(columnHeadersWrapped);
		} else {
		    msg.setAlignment(defaultRowHeaderAlignment);
		    msg.setTextWrapped(rowHeadersWrapped);
		}
		
		// A header cell spanning several rows puts its text at the top, in line with the
		// expand/collapse image that is also top-aligned.
		if(cell.getCellRowSpanCount() > 1) {  // always "top-align" spanned cells
		    msg.setValignment(2);
		}			
		
		if (expandCollapseMode) {
		    // Only non-leaf members that are not calculated get an expand/collapse image. Whether
		    // the member is collapsible decides whether the image offers collapse or expand. A
		    // leaf in a row-header column gets a blank spacer instead, so leaf and non-leaf text
		    // stays aligned.
		    if (!isleaf && !rs.isCalculatedMember(axisnum, memberCoord, index)) {
			   //
			   // NOT A LEAF NODE -- NEED TO ALLOW USER TO COLLAPSE/EXPAND
			   //
			   String tip;
			   String actionName;
			   String imageName;

			   // is this node is collapsable ?
			   if (rs.isCollapsable(axisnum, memberCoord, index)) {
				   // make collapse message
				   actionName = "collapseMember"; //$NON-NLS-1$
				   tip = msgClickToCollapse;
				   imageName = "Minus.gif"; //$NON-NLS-1$
			   } else {
				   // make expand message
				   actionName = "expandMember"; //$NON-NLS-1$
				   tip = msgClickToExpand;
				   imageName = "Plus.gif"; //$NON-NLS-1$
			   }
			   
			   Image image = new Image(actionName, tip, imageName);
			  
			   image.setController(new ExpandCollapseController(cell));
			   
			   image.setValignment(2); // set + or - aligned to top
									   // when multiple row span has
									   // happened.
			   image.setSetBusyAfterEvent(true); // turn on busy indicator in
												   // the client
			   image.setThemeBasedImage(true);
			   cell.add(image);
			   cell.add(new Spacer(1, 2));
				
		 } else {
			   if(col.isHeader()) {
				   // insert blank space 
				   cell.add(new Spacer(1, 10));
			   }
		 }
	   	}
		cell.add(msg);
		
		// Add in the sort indicator, if this cell just had sort applied to it
		IDataSort sortForThisAxis = axisSort != null ? axisSort[axisnum] : null;
		if (sortForThisAxis != null && 
			sortForThisAxis.getTupleIndex() == memberCoord &&
			index == (rs.getNestedDimensionCount(axisnum)-1)) {
			String imageName = (axisnum == 0 ? "columnHeaderSortIndicator" : "rowHeaderSortIndicator");
			// The tooltip names the opposite of the current order, since clicking the indicator
			// reverses it. The image shows the current order.
			String alttext = controller.getLocalizedString(sortForThisAxis.getAscending() ? "MODEL_SORTDESCENDING" : "MODEL_SORTASCENDING");
			String imageURL = (sortForThisAxis.getAscending() ? "sortedAscending.gif" : "sortedDescending.gif");
			cell.add(new Spacer(1, 3));
			Image sortImage = new Image(imageName, alttext, imageURL);
			sortImage.setThemeBasedImage(true);
			sortImage.setSetBusyAfterEvent(true);
			cell.add(sortImage);
		}
    
		// "info" image next to headers
		if (headingIconsVisible) {
			// The member link table is indexed [axis][member coordinate][nesting index]. A null
			// entry means the header gets no info icon.
			String link = rs.getMemberLinks()[axisnum][memberCoord][index];
			if (link != null) {
				String tip = ZalneNex.getLocalizedString(peer.getLocales(), "MORE");
                Image image = new Image(null, tip, DEFAULTCELLINFOIMAGE);
                image.setThemeBasedImage(true); 

                //
				// link points to a popup ondemand window only if javascript
				//
	            ClientLink hlink = new ClientLink(link, getGridPropertySet().getInformationWindowName());
	            // A javascript link is rebuilt without the information window name. Only
	            // non-script links are aimed at that named popup window.
	            if (hlink.isJavascript()) hlink = new ClientLink(link);
	            image.setClientLink(hlink);
	            cell.add(new Spacer(0, 4));
	            cell.add(image);
            }			
        }

		if (!getGridPropertySet().isAutosize()) {
			// Only the innermost column header row takes a width and the innermost row header
			// column a height; the second coordinate counts back from it, e.g. row 2 of 3 gives -1.
			if (row.isHeader()) {
				int numberOfRows = row.getGrid().numberOfColumnHeaderRows();
				if (rowIndex == numberOfRows - 1)
					setCellWidth(cell, new int[] { columnIndex, 0 - (numberOfRows - rowIndex) });
			} else if (col.isHeader()) {
				int numberOfCols = col.getGrid().numberOfRowHeaderColumns();
				if (columnIndex == numberOfCols - 1)
					setCellHeight(cell, col, new int[] { 0 - (numberOfCols - columnIndex), rowIndex });
			}
		}

	   return cell;
	}
	
	protected GridCell createDataCell(GridBrixRowModel row, GridBrixColumnModel col)
			throws Exception {
	   //
	   // allocate the data cell
	   //
	    GridPeerResultSet rs = getGridResultSet();
		int rowIndex = row.getNativeRow();
		int columnIndex = col.getNativeColumn();
		// The result set addresses cells as {column, row}, the reverse of the grid's row/column
		// order.
		int[] coords = new int[] { columnIndex, rowIndex }; // concoct a coord.
		GridBrixCellModel cell = new GridBrixCellModel(createCellName("R", rowIndex, "C",columnIndex), rowIndex, columnIndex); //$NON-NLS-1$
		if(showRowDataGeneration) {
			cell.setThemeClass("csClXt csDtCl csClXt csRwDtGnrtn"	 //$NON-NLS-1$
					+ rs.getRowDataGenerationEx(coords));
		} else if(showColumnDataGeneration) {
			cell.setThemeClass("csClXt csDtCl csClXt csClmnDtGnrtn"	 //$NON-NLS-1$
					+ rs.getColumnDataGenerationEx(coords));
		} else if (enableBanding) {
			// apply banding class based on (rowcoord & 1)
			String themeClass = ((rowIndex & 1) == 0 ? "csClXt csDtClNnBnd" //$NON-NLS-1$
					: "csClXt csDtClBnd" ); //$NON-NLS-1$
			cell.setThemeClass(themeClass);
		} else {
			cell.setThemeClass("csClXt csDtCl"); //$NON-NLS-1$
		}
		int alignment = rs.getDefaultColumnAlignment(columnIndex);
 		Style herits = null; 
 		Component contents = null;
 		
		// Editable cell processing
		boolean cellIsEditable = (gridIsEditable && rs.isCellEditable(rowIndex, columnIndex));

		if(cellIsEditable) {
			StringBuffer valueBuf = new StringBuffer();
			Object value = rs.getWritebackValue(rowIndex, columnIndex);
			GridPropertySet props = getGridPropertySet();
			contents = new Edit("gridCellValue"); //$NON-NLS-1$
			
			// A null writeback value means the cell has not been edited. The displayed value then
			// falls back to the raw value, then to the formatted value. Edited cells are styled
			// "Edtd" and unedited ones "Edtbl".
			if (value == null) { 
				// Null value means cell isn't edited yet.
				// Get raw value and apply editable cell styling 
				value = rs.getRawValue(rowIndex, columnIndex);
				if(value == null) {  // raw value might not be available
					value = rs.getValue(coords);
				}
				applyStyleToEditCell(cell, contents, "Edtbl", props.getEditableCellStyle(), alignment); //$NON-NLS-1$
			} else {
				applyStyleToEditCell(cell, contents, "Edtd", props.getEditedCellStyle(), alignment); //$NON-NLS-1$
			}
				try {
					
				Locale loc = peer.getLocale();
				Double val = new Double(String.valueOf(value));
				// The formatters are cached per locale in a static map shared by all builders. Each
				// cached formatter is shared across calls, so both are used under the map's lock.
				synchronized (writebacknfMap) {
				DecimalFormat df = ((DecimalFormat)writebacknfMap.get(loc));
				if (df == null) {
					// Whole and fractional digits are printed without grouping, up to nine
					// fraction digits. For example, 1234.5 becomes "1234.5" with the locale's
					// decimal separator. A value that will not parse as a double is shown as plain
					// text.
					df = new DecimalFormat("#############0.#########"); //use ICU class
					df.setDecimalFormatSymbols(new DecimalFormatSymbols(loc));
					writebacknfMap.put(loc, df);
				}

				df.format(val.doubleValue(), valueBuf, new FieldPosition(0));
				}
				} catch (NumberFormatException nfe) {
					//can't convert to double, just display it as string
					valueBuf.append(String.valueOf(value));
				}

			((Edit)contents).setValue(valueBuf.toString());
			
			String caption = rs.getDescription(coords);
			if (caption != null) {
				contents.setTooltip(caption);
			}
			herits = new Style();
			//
			// must reset contents direction for editable cells overriding the default treatment as RTL case
			//
			if (numericDirection != 0) {
				// if the value inside the editable cell is a number (only supported numeric format for writeback) then use
				// 'numericDirection' setting when creating editable cell. otherwise, use the direction inherited from grid
				contents.setDirection(value instanceof Number ? numericDirection : 0);
			}
			
		} else {
			//
			// this non editable cell: check to see if there is any format, alert or coloring that needs
			// to be applied to the cell
			//
			String value = rs.getValue(coords).toString();
			contents = new Static("gridCellValue", value); //$NON-NLS-1$
			((Static) contents).setTextWrapped(false);
			
			contents.setAlignment(ModelUtils.translateBloxAlignment(alignment));
			
			CellAlert cellFormat = rs.getCellFormat(coords);
			CellAlert cellAlert = rs.getCellAlert(coords);
			boolean isRedNegative = rs.getCellRedNegative(coords);
			if (cellFormat != null || cellAlert != null || isRedNegative) {
				//
				// apply format and alerting information to the cell
				//
				herits = new Style();
				// The format is applied first and then the alert, so where both set a color or
				// alignment, the alert wins. Red-for-negative is applied with the alert step, so
				// it overrides even an alert color.
				getDataCellStyle(herits, contents, cellFormat, false, alignment);
				getDataCellStyle(herits, contents, cellAlert, isRedNegative, alignment);
				if (cellAlert != null) {
					String caption = rs.getDescription(coords);
					if (caption != null) {
						contents.setTooltip(caption);
					}
				}
			}
			cell.setThemeClass(cell.getThemeClass());
			// if the value is negative use the negative direction
			if (numericDirection != 0) {
				try {
					Number value1 = rs.getRawValue(rowIndex,columnIndex);
					if (value1 instanceof Number) {
						double val = value1.doubleValue();
						if (val < 0) {
							contents.setDirection(numericDirection);
						}
					}
				} catch (Throwable t) {
					//ignore any error
				}	
			}	
		}
		
		// HyperLink processing (both anchor and image/info popups)
		int cellLinkAlign = rs.getCellLinkImageAlign(coords);
		Image image = setCellImage(rs, coords);
		if(image != null && cellLinkAlign != 4) {
			cell.add(image);
			cell.add(new Spacer(0, 4));
		}
		
		if(herits != null) {
		   cell.setStyle(herits);
		}
		cell.add(contents);
		
		if(image != null && cellLinkAlign == 4) {
			cell.add(new Spacer(0, 4));
			cell.add(image);
		}
		
		//
		// Comments processing
		//
		if (commentsEnabled && rs.hasComments(rowIndex, columnIndex)) {
			cell.setThemeClass(cell.getThemeClass() + " " + "csCmntCl"); //$NON-NLS-1$
			cell.setTooltip(controller.getLocalizedString("COMMENTSTOOLTIP")); //$NON-NLS-1$
		}
		
		if (!getGridPropertySet().isAutosize()) {
			setCellWidth(cell, coords);
			setCellHeight(cell, col, coords);
		}
		return cell;
	}

	private void setupHeaderAttributeEvaluators() {
		Vector attributeEvaluators = new Vector();
		HeaderAttribute[] headerAttributes = getGridPropertySet().getHeaderAttributesArray();
		for (int i = 0; i < headerAttributes.length; i++) {
			if (headerAttributes[i] != null)
				attributeEvaluators.addElement(new HeaderAttributeEvaluator(headerAttributes[i], i + 1));
		}
		headerAttributeEvaluators = new HeaderAttributeEvaluator[attributeEvaluators.size()];
		attributeEvaluators.copyInto(headerAttributeEvaluators);
		// Each evaluator reads the raw result set of the data peer, so a data peer must exist
		// whenever header attributes are set.
		for (int i = 0; i < headerAttributeEvaluators.length; i++)
			headerAttributeEvaluators[i].setExtendedResultSet(getDataPeer().getRawResultSet());
	}

	/** The first header attribute that applies to the cell at {column, row}, or null. */
	private HeaderAttribute evaluateHeaderAttribute(int[] coordinates, boolean forWidth) {
		for (int i = 0; i < headerAttributeEvaluators.length; i++) {
			if (headerAttributeEvaluators[i].evaluate(coordinates[1], coordinates[0], forWidth))
				return headerAttributeEvaluators[i].getHeaderAttribute();
		}
		return null;
	}

	private void setCellWidth(GridCell cell, int[] coordinates) throws ModelException {
		HeaderAttribute headerAttribute = evaluateHeaderAttribute(coordinates, true);
		if (headerAttribute != null) {
			String width = headerAttribute.getWidth();
			if (width != null && width.length() > 0) {
				cell.setWidth(Integer.parseInt(width));
			}
		} else cell.setWidth(0);
	}

	private void setCellHeight(GridCell cell, GridBrixColumnModel col, int[] coordinates) throws ModelException {
		HeaderAttribute headerAttribute = evaluateHeaderAttribute(coordinates, false);
		if (headerAttribute != null) {
			String height = headerAttribute.getHeight();
			if (height != null && height.length() > 0) {
				int h = Integer.parseInt(height);
				// only the last row header column and the first data column get the height
				if ((col.getIndex() == col.getGrid().numberOfRowHeaderColumns() - 1) ||
					(col.getIndex() == col.getGrid().numberOfRowHeaderColumns())) {
					cell.setHeight(h);
				}
			}
		} else cell.setHeight(0);
	}

	/**
	 * Creates the link image for a cell 
	 * @param rs
	 * @param coords
	 * 
	 * @return the Image that was created, or null
	 */
	private Image setCellImage(GridPeerResultSet rs, int[] coords) {
		Image image = null;
		String link = rs.getCellLink(coords);
		String linkimage = rs.getCellLinkImage(coords);
		// An image is made only when there is a link or a link image. A link without its own image
		// gets the theme-based default info image.
		if(link != null || linkimage != null) {
			String tip = rs.getDescription(coords);
			if (linkimage == null) {
                // put a default link ifc. on the cell in all cases
                linkimage = DEFAULTCELLINFOIMAGE;
                image = new Image(linkimage, tip);
                image.setThemeBasedImage(true);
		    } else {
                image = new Image(linkimage, tip);
		    }
			if(link != null) {
			    // link points to a popup ondemand window only if javascript
			    ClientLink hlink = new ClientLink(link, getGridPropertySet().getInformationWindowName());
			    if (hlink.isJavascript()) hlink = new ClientLink(link);
						    
			    image.setClientLink(hlink);
			}
		}
		return image;
	}

	/**
	 * Applies cell alert and other style (alignment, color) conditions to a data cell
	 * @param herits
	 * @param cell
	 * @param cellAlert
	 * @param isRedNegative
	 * @param alignment
	 */
	private void getDataCellStyle(Style herits, Component cell, CellAlert cellAlert, boolean isRedNegative, int alignment) {
		if(cellAlert != null) {
			// read the color and backgroundColor properties from the cell alert and put in style if exists
			ModelUtils.applyCellAlertToStyle(cellAlert, herits);
			// if we need red for negative numbers then use it even if the alert has a different color
			if(isRedNegative) {
				herits.setForegroundColor("red"); //$NON-NLS-1$
			}
			// set the alignment and vertical alignment, if these exist
			if (cellAlert.getAlignmentAsInt() == -1)  {
				cell.setAlignment(ModelUtils.translateBloxAlignment(alignment));
			} else {
				cell.setAlignment(ModelUtils.translateBloxAlignment(cellAlert.getAlignmentAsInt()));
			}
			if (cellAlert.getVAlignmentAsInt() != -1)
				cell.setValignment(ModelUtils.translateBloxValignment(cellAlert.getVAlignmentAsInt()));
		
		} else {
			if(isRedNegative) {
				herits.setForegroundColor("red"); //$NON-NLS-1$
			}
			
			cell.setAlignment(ModelUtils.translateBloxAlignment(alignment));
		}
	}

	/**
	 * Returns the dataPeer
	 */
	private DataPeer getDataPeer() {
		return (DataPeer)peer.getDataSource();
	}
	
	/**
	 * Return GridPeerResultSet
	 */
	private GridPeerResultSet getGridResultSet() throws Exception {
		return (GridPeerResultSet)peer.getResultSet();
	}

	/**
	 * Returns GridPropertySet
	 */
	private GridPropertySet getGridPropertySet() {
		return (GridPropertySet)peer.getResolvedProperties();
	}
	
	public static void applyStyleToEditCell(Component originalCell, Component editCell, String className, BloxStyle bloxstyle, int align) {
		// apply theme class so the controls in the cell will have the editable look
		editCell.setThemeClass("csClXt csWrtbckCl " + className); //$NON-NLS-1$
		// put a class clEdt in source cell so to specify that this is the editable one
		if(originalCell.getThemeClass().indexOf(" clEdt") == -1){ //$NON-NLS-1$
			originalCell.setThemeClass(originalCell.getThemeClass() + " clEdt"); //$NON-NLS-1$
		}
		// convert style because it might be class in the source cell
		editCell.setStyle(ModelUtils.translateBloxStyle(originalCell, bloxstyle, align));
	}
	
	/**
	 * Handles the expand/collapse image on one header cell. That cell becomes the grid selection,
	 * so the collapse or expand acts on it.
	 */
	private class ExpandCollapseController extends Controller {

		GridCell cell;
		public ExpandCollapseController(GridCell cell) {
			this.cell = cell;
		}
		
		public void actionCollapseMember(ModelEvent e) throws Exception {
			if(!doAction("dataCollapse")) { //$NON-NLS-1$
				controller.actionDataCollapse(e);
			}
		}
		
		public void actionExpandMember(ModelEvent e) throws Exception {
            if(!doAction("dataExpand")) { //$NON-NLS-1$
            	controller.actionDataExpand(e);
			}
		}
		
		/**
		 * If the main menu has a component with the action's name, a click on it is dispatched and
		 * the builder's controller is skipped. Returns false when there is no menu or no such
		 * item.
		 */
		private boolean doAction(String name) throws Exception {
            grid.setSelectedCells(new GridCell[] { cell });
            //
            // see if main menu has a user component
            //
            Menubar menu = ((BloxModel)grid.getDispatcher().getTopLevelContainer()).getMainMenu();
            if(menu != null) {
	           Component component = menu.searchForComponent(name);
	           if(component != null) {
	              //
	              // user has a menu item for this action
	              //
	              grid.getDispatcher().dispatchEvent(new ClickEvent(component));
	              return true;
	           }
            }
            
            return false;
		}
	}
}
