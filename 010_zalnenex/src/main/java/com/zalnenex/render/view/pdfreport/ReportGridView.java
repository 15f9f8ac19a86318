/*
 * Lays out a report grid as one or more table elements, cutting it into vertical column slices and
 * horizontal row groups. renderGrid first builds newColumnSpanMatrix from the column break array
 * and newRowSpanMatrix from the row break array, so both must exist before any renderSplitGrid
 * call. Each slice opens a table with the column header rows in a thead, then renderTableBody
 * emits the body rows. At each row break it starts a new table that repeats the stored header
 * rows. renderGridRow and renderGridCell then read the precomputed spans: a zero span means the
 * cell is covered by a neighbour and gets no td.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.SplitterContainer;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridCellList;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.printprocessor.ProcessorUtils;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.Theme;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.util.Message;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ReportGridView extends ReportLayoutView {

		/**
		 * Per column header row, the colspan to emit at each grid column, with spans cut short at
		 * column breaks; the extra final row is all 1s and is used for body rows.
		 */
		int [][] newColumnSpanMatrix = null;
		/**
		 * Per row header column, the rowspan to emit at each grid row, with spans cut short at row
		 * breaks; the extra final entry is all 1s and serves every body column.
		 */
		int [][] newRowSpanMatrix = null;
		public ReportGridView(ReportViewDriver driver) {
			super(driver);
		}

		/**
		 * Any ReportException from rendering is logged as a debug message and rethrown unchanged;
		 * the component must be a Grid or the cast fails.
		 */
		public void render(ViewElement parent, RenderContext context, Component component, int level) throws ReportException {
		    
			try {
				boolean gridLinesVisible = getIsGridLinesVisible(context);
				renderGrid(parent, context, (Grid) component, level, gridLinesVisible);
			} catch (ReportException e) {
				//Hard failure
		        new Message(Message.DEBUG, "Report Grid View", e).send();
		        throw e;
			}
		}
			
		/**
		 * posArray holds one entry per body column, and a 0 at index i means a break after body
		 * column i; rowBreakFashion holds one entry per body row, and a 0 means the table ends
		 * after that row.
		 */
		protected void renderGrid(ViewElement parent, RenderContext context, Grid grid, int level, boolean gridLinesVisible) throws ReportException {
		    int numPages = driver.getNumPages();
		    boolean repeatHeader = driver.isRepeatHeader();
		    int [] posArray = driver.getPosArray();
			ViewElement tableHeaderElement = null;

			int rowHeaderColumns = grid.numberOfRowHeaderColumns();
			int splitCount=0, startColumn=0;
			// Without a driver-supplied array, breaks come from the body column count and the page
			// count.
			if (posArray==null){
				posArray = ProcessorUtils.calculateDefaultPosArray(grid.getColumnCount()-grid.numberOfRowHeaderColumns(), numPages);
			}

			// The column span matrix is rebuilt on every render from the current grid and posArray.
			rebuildHeaderColumnSpanIndex(grid, posArray);
			int rowCount = grid.getRowCount();
			int colHeaderRows = grid.numberOfColumnHeaderRows();
			// Indexed by body row, so grid row r maps to entry r minus the column header row
			// count.
			int [] rowBreakFashion = new int[rowCount - colHeaderRows];
			
			// Sample output never breaks rows, and every rowspan is 1.
			if (driver.isSampleRendering()){
				for (int i=0; i < rowCount - colHeaderRows; i++)
					rowBreakFashion[i] = 1;
				
				initSampleHeaderRowSpanIndex(grid);
			} else {
				// The request must carry aas.max_table_width and aas.row_height as Float objects,
				// or these casts fail.
				int contentHeight = ProcessorUtils.calculateContentHeight(this.getPrintJob(context), ((Float)context.getRequest().getAttribute("aas.max_table_width")).intValue());
				
				float heightPerRow = ((Float)context.getRequest().getAttribute("aas.row_height")).floatValue();
				// Automatic row breaking only applies with more than one row header column;
				// otherwise only explicit row page breaks below can end a table.
				if (rowHeaderColumns>1 && driver.isAutoBreak()){
					// Body rows that fit on one page after the column headers, but always at
					// least one row per page.
					int rowNumberPerPage = Math.max(1, ((int)(contentHeight/heightPerRow) - colHeaderRows));
					// For example, a content height of 700 with rows of 20 fits 35 rows; with 2
					// header rows that leaves 33 per page, so body row index 32 is marked 0 unless
					// it is the last grid row.
					for (int i=0; i < rowCount - colHeaderRows; i++)
						if ((i+1)%rowNumberPerPage == 0){
							if (i+1+colHeaderRows == rowCount)
								rowBreakFashion[i] = 1; //rowBreakFashion has the same length as the rows, excluding column headers' rows. 
							else
								rowBreakFashion[i] = 0;
						} else
							rowBreakFashion[i] = 1;
				} else {
					for (int i=0; i < rowCount - colHeaderRows; i++)
						rowBreakFashion[i] = 1;
				}
				// Explicit row page breaks override the automatic pattern: value 2 breaks after
				// this row and value 1 breaks after the previous row. A break after the last row
				// or before the first body row is ignored by leaving the entry at 1.
				for (int i=colHeaderRows; i<rowCount; i++){
					GridRow row = grid.getRow(i);
					if (breakTableAfter(row)){
						if (i+1 == rowCount) 
							rowBreakFashion[i-colHeaderRows]=1; //the last row
						else
							rowBreakFashion[i-colHeaderRows] = 0;
					} else if (breakTableBefore(row)){
						if (i==colHeaderRows) rowBreakFashion[i-colHeaderRows]=1; //the first body row
						else
							rowBreakFashion[(i-colHeaderRows)-1] = 0;
					}
				}
				
				// Needs the final rowBreakFashion, because rowspans are cut wherever a row break
				// falls inside them.
				rebuildHeaderRowSpanIndex(grid, rowBreakFashion);
			}

			// For example, with one row header column and posArray [1,0,1,1,1], index 1 renders
			// grid columns 1..2 and then startColumn becomes 2. The call after the loop renders
			// columns 3..5.
			for (int i=0; i<posArray.length; i++){
				if (posArray[i] == 0){
					splitCount++;
					renderSplitGrid(parent, context, grid, level, gridLinesVisible,
							startColumn+rowHeaderColumns,
							i + rowHeaderColumns, 
							repeatHeader, 
							rowBreakFashion);

					startColumn = i + 1;
				}
			}
			
			// The last slice runs from the column after the final break to the last body column.
			splitCount++;
			renderSplitGrid(parent, context, grid, level, gridLinesVisible, 
					startColumn+rowHeaderColumns,
					posArray.length-1+rowHeaderColumns,
					repeatHeader,
					rowBreakFashion);
		}
		
		/**
		 * Takes column "row" out of newRowSpanMatrix, giving one rowspan per row header column
		 * plus a last entry for body cells.
		 */
		private int[] getRowSpanIndex(Grid grid, int row){
			int rowHeaderCols = grid.numberOfRowHeaderColumns();
			int [] result = new int[rowHeaderCols+1];
			for (int i=0; i<=rowHeaderCols; i++)
				result[i] = newRowSpanMatrix[i][row];

			return result;
		}
		
		/**
		 * In sample mode every cell gets rowspan 1, with the same shape as the rebuilt matrix.
		 */
		private void initSampleHeaderRowSpanIndex(Grid grid){
			int rowHeaderCols = grid.numberOfRowHeaderColumns();
			newRowSpanMatrix = new int[rowHeaderCols+1][];
			
			int rows = grid.getRowCount();
			
			for (int i=0; i<=rowHeaderCols;i++){
				int [] result = new int[rows];
				for (int j=0; j<rows; j++){
					result[j] = 1;
				}
				newRowSpanMatrix[i] = result;
			}
		}
		
		/**
		 * Only row header columns can carry row spans across a row break; body columns share the
		 * all-1 entry at the end.
		 */
		private void rebuildHeaderRowSpanIndex(Grid grid, int [] rowBreakFashion){
			int rowHeaderCols = grid.numberOfRowHeaderColumns();
			newRowSpanMatrix = new int[rowHeaderCols+1][];

			for (int i=0; i<rowHeaderCols; i++){
				GridColumn column = grid.getColumn(i);
				
				int [] result = rebuildRowSpanIndex(grid, column, rowBreakFashion);
				newRowSpanMatrix[i] = result;

			}
			
			int rows = grid.getRowCount();
			int [] result = new int[rows];
			for (int i=0; i<rows; i++){
				result[i] = 1;
			}
			newRowSpanMatrix[rowHeaderCols] = result;
		}
		
		
		/**
		 * Column header rows get 1. The walk then starts at the first body row and advances span
		 * by span through rebuildEachSpan, with break offsets relative to the first body row.
		 */
		private int[] rebuildRowSpanIndex(Grid grid, GridColumn column, int [] posArray){
			int[] first = new int[column.size()];
			int columnHeaderRowSpan = grid.numberOfColumnHeaderRows();
			for (int i = 0; i < columnHeaderRowSpan; i++) {
				first[i] = 1;
			}

			int spanStart = columnHeaderRowSpan;
			
			// Assumes the column has at least one body row, or this get fails.
			int span = ((GridCell)column.get(spanStart)).getCellRowSpanCount();
			rebuildEachSpan(column, spanStart, spanStart+span-1, span, first, posArray, columnHeaderRowSpan);
			return first;
		}
		

		/**
		 * Rebuilt each render, because posArray may change the column breaks between calls.
		 */
		private void rebuildHeaderColumnSpanIndex(Grid grid, int [] posArray) {
			int columnHeaderRowSpan = grid.numberOfColumnHeaderRows();
			newColumnSpanMatrix = new int[columnHeaderRowSpan+1][]; 
			
			for (int i = 0; i < columnHeaderRowSpan; i++) {
				GridRow row = grid.getRow(i);
				
				int[] result = rebuildColumnSpanIndex(grid, row, posArray);
				newColumnSpanMatrix[i] = result;
			}
			int cols = grid.getColumnCount();
			int[] first = new int[cols];
			for (int i=0; i<cols; i++)
				first[i] = 1;
			newColumnSpanMatrix[columnHeaderRowSpan] = first;
		}
		
		/**
		 * Row header columns get 1, and body columns are walked span by span from the first body
		 * column.
		 */
		private int[] rebuildColumnSpanIndex(Grid grid, GridRow row, int [] posArray){
			int[] first = new int[row.size()];
			int rowHeaderColumnSpan = grid.numberOfRowHeaderColumns();
			for (int i = 0; i < rowHeaderColumnSpan; i++) {
				first[i] = 1;
			}

			int spanStart = rowHeaderColumnSpan;
			int span = ((GridCell)row.get(spanStart)).getCellColumnSpanCount();
			rebuildEachSpan(row, spanStart, spanStart+span-1, span, first, posArray, rowHeaderColumnSpan);
			return first;
		}

		/**
		 * Walks consecutive spans in a row or column and fills "first" with the span length at
		 * each span's start and 0 at covered positions. A span crossing a break is split: the part
		 * up to the break is closed and the remainder restarts after it. For example, with one
		 * header column, a span of 3 starting at 1 and posArray [1,0,1,1], the break lands at 2.
		 * That gives first[1]=2, first[2]=0, then first[3]=1. Recursion goes one level per
		 * segment.
		 */
		private void rebuildEachSpan(GridCellList cells, int spanStart, int spanStop, int span, int [] first, int [] posArray, int rowHeaderColSpan){
			int breakPosition = findBreakPosInRange(posArray, spanStart, spanStop, rowHeaderColSpan);
			
			// No break inside the span: record it whole, then continue with the next cell's own
			// span length along this list's direction.
			if (breakPosition == -1){
				setSpanIndex(first, spanStart, spanStop, span);

				int index = spanStop+1;
				if (index >= cells.size())
					return;
				
				GridCell cell = (GridCell)cells.get(index);
	            int newSpan = cells.isRow()? cell.getCellColumnSpanCount():cell.getCellRowSpanCount();

	            rebuildEachSpan(cells, index, index+newSpan-1, newSpan, first, posArray, rowHeaderColSpan);

			} else {
				// The rest of the span becomes a new segment starting right after the break, which
				// is checked again for further breaks.
				int preSpan = breakPosition - spanStart+1;
				setSpanIndex(first, spanStart, breakPosition, preSpan);

				rebuildEachSpan(cells, breakPosition+1, spanStop, span-preSpan, first, posArray, rowHeaderColSpan);
			}
		}
		
		/**
		 * Returns the first index in [spanStart, spanStop) whose break entry is 0, or -1. A break
		 * after the span's last position is excluded, because the span already ends there.
		 */
		private int findBreakPosInRange(int [] posArray, int spanStart, int spanStop, int rowHeaderColSpan){
			int breakPosition = -1;
			for (int j=spanStart; j<spanStop;j++){
				if (posArray[j-rowHeaderColSpan]==0){
					breakPosition = j;
					break;
				}
			}
			return breakPosition;
		}
		
		/**
		 * Marks spanStart with the span length and the covered positions up to spanStop with 0,
		 * which tells renderGridCell to emit no td there.
		 */
		private void setSpanIndex(int [] first, int spanStart, int spanStop, int span){
			first[spanStart] = span;
			for (int j=spanStart+1; j<=spanStop; j++)
				first[j] = 0;
		}
		
		/**
		 * Renders one column slice, from startColumn to endColumn inclusive. The last parameter is
		 * the row break array, not the column break array.
		 */
		protected void renderSplitGrid(ViewElement parent,
				RenderContext context, 
				Grid grid,
				int level, 
				boolean gridLinesVisible, 
				int startColumn, 
				int endColumn, boolean repeatHeader, int [] posArray) throws ReportException {

			ViewElement element = startNewPage(parent);
			setElementDir(grid, element);
		    int headerRow = grid.numberOfColumnHeaderRows();

		    // The layout view's grid-rendering flag stays set for the whole slice and is cleared
		    // after the body.
		    driver.getLayoutView().setGridRenderStarted(true);
		    
		    // Returns null when there are no column header rows; the loop below then never runs,
		    // so no row is rendered into a null thead.
		    ViewElement tableHeaderElement = getTableHeaderElement ( 
		    	headerRow,
		    	element,
		    	grid,
		    	grid.numberOfRowHeaderColumns() + (endColumn - startColumn + 1));

		    Iterator iterator = grid.iterator();
		    ArrayList tempHeaderList = new ArrayList();

		    GridRow row = null;
		    boolean iteratorReachEnd = false;
		    // Only header rows advance the header row counter
		    int i = 0;
		    // Pulls rows from the grid iterator until headerRow header rows are found, skipping
		    // non-header rows. The collected rows are kept so later tables in this slice can
		    // repeat them.
		    while (i < headerRow && !iteratorReachEnd) {
			if (iterator.hasNext())	{
			    row = (GridRow) iterator.next();
			    if (row.isHeader()) {
				tempHeaderList.add(row);
				renderGridRow(tableHeaderElement, 
					context, 
					grid, 
					row, 
					level, 
					startColumn,
					endColumn,
					repeatHeader,
					newColumnSpanMatrix[i],
					this.getRowSpanIndex(grid, i));
				i++;
			    }
			   
			} else 
			    iteratorReachEnd =true;
		    }

		    renderTableBody(parent, 
		    	element, 
		    	context, 
		    	grid, 
		    	level,
		    	gridLinesVisible, 
		    	headerRow, 
		    	iterator, 
		    	tempHeaderList, 
		    	startColumn, 
		    	endColumn, 
		    	repeatHeader,
		    	posArray);

		    // For this grid type, a pbr element follows each slice.
		    if (grid instanceof GridBrixModel)
			appendElement(parent, "pbr");

		    driver.getLayoutView().setGridRenderStarted(false);

		    // Page filter values apply only to the grid being rendered and are cleared once the
		    // slice is done.
		    if(context != null && context.getRequest() !=  null)
		    	context.getRequest().removeAttribute("pageFilters");
		}
		
		/**
		 * Called only when a table is complete, because in sample mode the final row count (header
		 * rows plus body rows) goes into the attributes.
		 */
		private void setTableAttribute(ViewElement tableElement, Grid grid, boolean gridLinesVisible, RenderContext context, int rowCount){
			if (!grid.isCellBordersVisible()) {
				tableElement.setAttribute("border", "0");
				tableElement.setAttribute("cellborder", "0");				
			} else {
				tableElement.setAttribute("border", "0.1");
				tableElement.setAttribute("cellborder", "0.1");	
				
				String borderColor = grid.getCellBordersColor();
			    // Without an explicit border colour, the applied theme's window background colour
			    // is used; if neither is set, no border-color attribute is written.
			    if(borderColor == null) {
	    			Theme theme = ((BloxModel) grid.getTopLevelContainer()).getAppliedTheme();
	    			if (theme != null)
	    				borderColor = theme.getWindowBgColorString();
			    }

			    if(borderColor != null && borderColor.length() > 0) {
					tableElement.setAttribute("border-color", borderColor);
			    }
			}
			 // Sample tables also record the grid's column count and the rendered row count.
			 if(driver.isSampleRendering()){
					tableElement.setAttribute("href", "http://www.vendor.example");
					tableElement.setAttribute("columnCount", String.valueOf(grid.getColumnCount()));
					tableElement.setAttribute("rowCount", String.valueOf(rowCount));
			 }
			tableElement.setAttribute("cellmargin", "0");

		    generateStylesForTable(tableElement, grid, gridLinesVisible, context);
		}
		
		/**
		 * Walks body rows by index from the first row after the column headers. When a body row's
		 * break entry is 0, it closes the current table and continues in a new one.
		 */
		private void renderTableBody(ViewElement parent, ViewElement tableElement,
				RenderContext context, Grid grid, int level,
				boolean gridLinesVisible, int startRowForRender,
				Iterator iterator, ArrayList tempHeaderList, int startColumn,
				int endColumn, boolean repeatHeader, int [] rowBreakFashion) throws ReportException {

		    GridRow row = null;
			int rowCount = 0;
			int headerRowCount = grid.numberOfColumnHeaderRows();
		    for (int i=headerRowCount, iLen = grid.getRowCount(); i<iLen; i++){
		    	row = grid.getRow(i);

			
				// Sample output stops after six body rows; the check runs before rendering, so
				// rows 0 to 5 are drawn.
				if (driver.isSampleRendering()){
					if (rowCount > 5){
						setTableAttribute(tableElement, grid, gridLinesVisible, context, tempHeaderList.size()+rowCount);
						return;
					}
				}
				
				// startRowForRender equals the column header row count, so this picks the all-1
				// colspan row that body rows use.
				renderGridRow(tableElement, 
						context, 
						grid, 
						row, 
						level,
						startColumn,
						endColumn,
						repeatHeader,
						newColumnSpanMatrix[startRowForRender],
						getRowSpanIndex(grid, i));
				rowCount ++;
				    
			    // Order matters: the pbr goes between the two tables, the finished table gets its
			    // attributes before the reference moves, and the counter restarts for the new
			    // table.
			    if (rowBreakFashion[i-headerRowCount] == 0){
					appendElement(parent, "pbr");

					setTableAttribute(tableElement, grid, gridLinesVisible, context, tempHeaderList.size()+rowCount);
					rowCount =0;

					tableElement = startNewTable(parent, context, grid, level, gridLinesVisible, startRowForRender, tempHeaderList, startColumn, endColumn, repeatHeader);
			    } 
			}
		    
			setTableAttribute(tableElement, grid, gridLinesVisible, context, tempHeaderList.size()+rowCount);
		}
		
		/**
		 * Opens another table in the same slice and re-renders the stored column header rows into
		 * its thead, using the same header span rows as the first table.
		 */
		private ViewElement startNewTable(ViewElement parent, 
				RenderContext context, 
				Grid grid,
				int level, 
				boolean gridLinesVisible,
				int startRowForRender,
				ArrayList tempHeaderList,
				int startColumn,
				int endColumn,
				boolean repeatHeader) throws ReportException{
			GridRow row;
		    ViewElement tableElement = startNewPage(parent);
		    int rowHeaderColumnSpan = 0;
		    if(driver.isRepeatHeader())
		    	rowHeaderColumnSpan = grid.numberOfRowHeaderColumns();
		    
		    ViewElement tableHeaderElement2 = getTableHeaderElement ( 
		    	startRowForRender,
		    	tableElement,
		    	grid,
		    	rowHeaderColumnSpan + (endColumn - startColumn + 1));
		    
		    // Header rows map to the first entries of both span matrices, so index j works
		    // directly; their rowspans are always 1.
		    for (int j = 0; j < tempHeaderList.size(); j++) {
			int [] columnHeaderSpanArray = newColumnSpanMatrix[j];
			int [] rowHeaderSpanArray = getRowSpanIndex(grid, j);
			row = (GridRow)tempHeaderList.get(j);			    
			renderGridRow(tableHeaderElement2, 
				context, 
				grid, 
				row, 
				level,
				startColumn,
				endColumn,
				repeatHeader,
				columnHeaderSpanArray, rowHeaderSpanArray);
		    }
		    
		    return tableElement;
		}

		/**
		 * When the driver has a page filter and this is not a sample render, a labelled span with
		 * the filter text goes before each new table.
		 */
		private ViewElement startNewPage (ViewElement parent) {	    
		    String pageFilterElement = driver.getPageFilterElement();
		    if(pageFilterElement != null && !driver.isSampleRendering())
		    {
				ViewElement formE = appendElement(parent, "span");
				formE.setAttribute("class", "csPgFltrLbl");
				appendMixedFontTextElement(formE, pageFilterElement);
		    }
		    return appendElement(parent, "table");
		}
		
		/**
		 * Page break code 1 means break before this row; code 2, below, means break after it.
		 */
		private boolean breakTableBefore(GridRow row) {
		    return row.getPagebreak() == 1;		    
		}

		private boolean breakTableAfter(GridRow row) {
		    return row.getPagebreak() == 2;		    
		}

		/**
		 * Row header cells are emitted for every slice when repeatHeader is set, and otherwise
		 * only for the first slice, whose startColumn is right after the row header columns. Cells
		 * in hidden columns are skipped, and a hidden row produces no tr.
		 */
		protected void renderGridRow(ViewElement tableElement, RenderContext context, Grid grid, GridRow row,
				int level, int startColumn, int endColumn, boolean repeatHeader,
				int [] columnSpanArray, int [] rowSpanArray) throws ReportException {
			if (!row.isVisible()) return;
			    
			row.iterator();

			ViewElement rowElement = appendElement(tableElement, "tr");
			generateStyle(rowElement, row, context, false);
			generateThemeStyle(rowElement, row);

			int rowHeaderColumns = grid.numberOfRowHeaderColumns();
			boolean autoSized = getIsAutoSized(context);

			// Render the row header cells
			if (repeatHeader || startColumn == rowHeaderColumns) {
				for(int j = 0 ; j < rowHeaderColumns; j++)
				{
					GridCell gridCell = (GridCell)row.get(j);
					
					GridColumn gridcolumn = grid.getColumn(j);
				    if (gridcolumn != null && gridcolumn.isVisible()) 
					renderGridCell(rowElement, 
						context, 
						gridCell, 
						level,
						columnSpanArray[j],
						rowSpanArray[j],
						autoSized);
				}
			}

			// Render the body cells
			for(int k = startColumn; k <= endColumn; k++)
			{
				// Body cells read their colspan at their own grid column but share the last
				// rowspan entry, which is always 1.
				GridCell gridCell = (GridCell)row.get(k);
				GridColumn gridcolumn = grid.getColumn(k);
			    if (gridcolumn != null && gridcolumn.isVisible()) {
			        renderGridCell(rowElement, 
			        	context, 
			        	gridCell, 
				level, 
				columnSpanArray[k],
				rowSpanArray[rowHeaderColumns],
				autoSized);
			    }
			}

		}
		
		/**
		 * A colspan of 0 marks a cell covered by a span, so nothing is emitted. A rowspan of 0 is
		 * dropped only under auto break, because only then does the covering cell carry a rowspan
		 * attribute.
		 */
		protected void renderGridCell(ViewElement element, RenderContext context, GridCell cell, int level, int columnSpanCount, int rowSpanCount, boolean autoSized) throws ReportException {
			if (columnSpanCount == 0) return;
			if (rowSpanCount == 0 && driver.isAutoBreak()) return;
			
		    ViewElement td = appendElement(element, "td");
		// The emitted colspan comes from the matrix, so a model span of 3 cut by a column break
		// after its second column becomes colspan 2 here.
		if(cell.getCellColumnSpanCount() > 1)
			td.setAttribute("colspan", Integer.toString(columnSpanCount));
		if(rowSpanCount > 1 && driver.isAutoBreak()) {
			td.setAttribute("rowspan", Integer.toString(rowSpanCount));
			td.setAttribute("vertical-align", "middle");
		}
		generateThemeStyle(td, cell);
		// Adds csGridSpacer to whatever class the theme style set, or uses it alone.
		String gridClass = td.getAttribute("class");
		if(gridClass == null || gridClass.length() == 0)
		    td.setAttribute("class", "csGridSpacer");
		else
			td.setAttribute("class", gridClass + " " + "csGridSpacer");
		generateStyle(td, cell, context, !autoSized);

				// A cell is simple when it is empty or holds a single Static; anything else is
				// rendered as a nested table.
				boolean isSimpleCell = false;
		if (cell.size() <= 1) {
		    isSimpleCell = true;
		    if (cell.size() == 1 && !(cell.get(0) instanceof Static)) {

			isSimpleCell = false;
		    }
		}

		if (isSimpleCell) {
		
		    // Indent pads 5 px plus 5 px per level, so an indent of 2 gives 15px, on the right in
		    // right-to-left layout and on the left otherwise.
		    if (cell.getIndent() > 0) {
		    	if(isRTLNow(cell, context))
				td.setStyle("padding-right", new StringBuffer().append(5 + cell.getIndent() * 5).append("px").toString());
		    	else
		    		td.setStyle("padding-left", new StringBuffer().append(5 + cell.getIndent() * 5).append("px").toString());
		    }

		    // Width and height come from the cell's column and are written only when positive.
		    if (cell.getRow() != null) {
	            if (cell.getColumn().getWidth() > 0)  {
	              
	                td.setStyle("width", new StringBuffer().append(cell.getColumn().getWidth()).append("px").toString());
	            } 
	        }

		    if (cell.getRow() != null) {
	            if (cell.getColumn().getHeight() > 0)  {
	              
	                td.setStyle("height", new StringBuffer().append(cell.getColumn().getHeight()).append("px").toString());
	            } 
	        }

		    // Alignment 1 = left, 3 = right, 2 = center; left/right swap for row headers in RTL
		    if (cell.size() == 1 && cell.get(0).getAlignment() == 1) {
		    	if(isRTLNow(cell, context) && isRowHeader(cell)){
					td.setStyle("align", "right");        	
					td.setStyle("text-align", "right");
		    	}else{
		    		td.setStyle("align", "left");
		    		td.setStyle("text-align", "left");
		    	}
				} else if (cell.size() == 1 && cell.get(0).getAlignment() == 3) {		
			    	if(isRTLNow(cell, context) && isRowHeader(cell)){
						td.setStyle("align", "left");        	
						td.setStyle("text-align", "left");
			    	}else{
				    		td.setStyle("align", "right");
				    		td.setStyle("text-align", "right");
			    	}
			    } else if (cell.size() == 1 && cell.get(0).getAlignment() == 2) {
			    	td.setStyle("align", "center");
			    	td.setStyle("text-align", "center");
			}

		    renderSimpleCell(td, context, cell, level);
		} else {
		    renderGridCellContents(td, context, cell, level);
		    addPaddingClass(td);
		}
		    // Without auto break, a covered row cell still gets a td so rows stay aligned, but its
		    // content is replaced by a single space.
		    if (rowSpanCount == 0 && !driver.isAutoBreak())
				setTextContent(td);
	    }
		
		private boolean isRowHeader(Component component){
			if(component instanceof GridCell)
				return((GridCell) component).isRowHeader();
			else{	
				return false;
			}
		}
	
	    /**
	     * Any layout other than HorizontalLayout stacks components in one row each; a horizontal
	     * layout puts them all in one shared row.
	     */
	    protected void renderGridCellContents(ViewElement parent, RenderContext context, ComponentContainer gridCell, int level) throws ReportException {
	    	boolean cellContentsVertical = !(gridCell.getLayout() instanceof HorizontalLayout);
	    	int useVertical = cellContentsVertical ? 1:0;
	    	
		    ViewElement tr = null;
		    ViewElement htmlTable = null;
		    boolean displayIndent = true;
		    
		    Iterator it = gridCell.iterator();
		    while (it.hasNext()) {
		    	Component component = (Component) it.next();
		        if (skipComponent(component)) continue;

		        // The nested table is created lazily, so a cell whose components are all skipped
		        // gets no table.
		        if (htmlTable == null) {
		            htmlTable = startTable(parent, gridCell, context);
		            addPaddingClass(htmlTable);
					if(useVertical == 0)
						tr = appendElement(htmlTable, "tr");
		        }
		        if(useVertical == 1)
					tr = appendElement(htmlTable, "tr");
		        // The indent cell goes once at the start of the shared row for horizontal layout,
		        // and at the start of every row for vertical layout.
		        if(displayIndent == true || useVertical == 1){
			        renderGridCellIndent(tr, gridCell);
			        displayIndent = false;
			    }
		  
		        ViewElement tdContents = appendElement(tr, "td");
			    	
		            driver.getComponentView().render(tdContents, context, component, level);
			        // In vertical layout, a row whose component rendered nothing is removed again.
			        if (useVertical == 1 && !tdContents.hasChildNodes()) {
		        	htmlTable.removeChild(tr);
			    }
		    }

		}
	    
	    /**
	     * Only a String attribute equal to "true" enables grid lines; a missing or other value
	     * disables them.
	     */
	    protected boolean getIsGridLinesVisible(RenderContext context) {
		Object display = context.getRequest().getAttribute("aas.gridLinesAvailable");
		return "true".equals(display);
	    }

	    protected boolean getIsAutoSized(RenderContext context) {
		Object display = context.getRequest().getAttribute("aas.gridAutoSize");
		return "true".equals(display);
	    }	    

	/**
	 * Clears the cell and leaves a single space text node.
	 */
	private void setTextContent(ViewElement td) {
		removeChildren(td);
	    td.appendChild (td.getOwnerDocument().createTextNode (" "));
	}
	
	private void removeChildren(ViewElement element) {
		Node child;
		while ((child = element.getFirstChild())!=null) {
			element.removeChild (child);
		}
	}
	
    /**
     * Returns null when colHeaderRows is 0; callers must not render header rows in that case.
     */
    private ViewElement getTableHeaderElement (
    	int colHeaderRows,
    	ViewElement parent,
    	Grid grid,
    	int totalNumOfColumns) {

		ViewElement headerTableElement = null;
    	
    	if(colHeaderRows > 0) {
    		headerTableElement = appendElement(parent, "thead");
    	}
    	return headerTableElement;
    }
    
	/**
	 * An empty cell gets 5px padding on the side set by its parent's direction, plus width and
	 * height when positive. These two are written as bare numbers, without a px unit.
	 */
	private void renderSimpleCell(ViewElement parent, RenderContext context, ComponentContainer componentContainer, int level)  throws ReportException {
	    // An empty cell only gets padding and size styles
	    if (componentContainer.size() == 0) {
			if(isRTLNow(componentContainer.getParent(), context))
				parent.setStyle("padding-right", "5px");
			else
				parent.setStyle("padding-left",  "5px");
		    if (componentContainer.getWidth() > 0) {
		    	parent.setStyle("width", "" + componentContainer.getWidth());
		    }
		    if (componentContainer.getHeight() > 0) {
		    	parent.setStyle("height", "" + componentContainer.getHeight());
		    }
		    return;
		}

		// Only the first component is rendered; a skipped one leaves the td empty.
		Component textCell = componentContainer.get(0);		// Simple cell should only have 1 cell except for empty cell.
		if (skipComponent(textCell)) return;
		
		//Note this is a text only row so we only draw the first text component
		driver.getComponentView().render(parent, context, textCell, level);
    }
	
	/**
	 * Appends the pad class to the existing class; the trim leaves just "pad" when the existing
	 * class is empty.
	 */
	private void addPaddingClass(ViewElement e) {
		String className = e.getAttribute("class"); 
		
		className=new StringBuffer().append(className).append(" pad").toString(); 
		e.setAttribute("class", className.trim());		
	}


	/**
	 * A table nested inside another element takes the grid's own styles. A table placed directly
	 * in body takes styles only when grid lines are visible.
	 */
	private void generateStylesForTable(ViewElement element, ComponentContainer container, boolean gridLinesVisible, RenderContext context) {
		Element elementContainerElement = (Element) element.getParentNode();
		if (!elementContainerElement.getTagName().equalsIgnoreCase("body")) {
			generateStyle(element, container, context, false);
			generateThemeStyle(element, container);
			return;
		}

		if (!gridLinesVisible)
			return;

		// The nearest SplitterContainer ancestor supplies the style; failing that, this grid type
		// falls back to its parent; otherwise no style is added.
		ComponentContainer contain = container.getParent();
		for ( ; contain != null; contain = contain.getParent())	{
			if (contain instanceof SplitterContainer) {
				generateStyle(element, contain, context, false);
				generateThemeStyle(element, contain);
				return;
			}
		}
		if (container instanceof GridBrixModel) {
			generateStyle(element, container.getParent(), context, false);
			generateThemeStyle(element, container.getParent());
			return;
		}

		return;

	}
	
	/**
	 * Only row header cells with a positive indent get an extra leading td, padded 5 px plus 5 px
	 * per indent level.
	 */
	protected void renderGridCellIndent(ViewElement parent, ComponentContainer container, RenderContext context) {
	    GridCell c = (GridCell) container;
	    if (c.isRowHeader() && c.getIndent() > 0) {
	    	ViewElement indentTD = appendElement(parent, "td");
	    	if(isRTLNow(c, context))
	    		indentTD.setStyle("padding-right", new StringBuffer().append(5 + c.getIndent() * 5).append("px").toString());
	    	else
	    		indentTD.setStyle("padding-left", new StringBuffer().append(5 + c.getIndent() * 5).append("px").toString());
	    }
	}

	protected void renderGridCellIndent(ViewElement parent, ComponentContainer container) {
	    renderGridCellIndent(parent, container, null);
	}
	    
}
