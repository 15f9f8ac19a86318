/*
 * Flattens nested grid headers into single cells. layoutGrid hides every header column after the
 * first, or every header row after the first, depending on the flags read by initializeLayout.
 * layoutCell moves the contents of each nested header cell into the first-level header cell of the
 * same column or row, with a separator Static between levels. When a compressed header cell fires
 * a data action, a dialog offers one radio button per axis dimension. On OK, the event is re-sent
 * to the grid controller with the header cell of the chosen dimension.
 */
package com.zalnenex.blox.uimodel.tags.internal;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.data.mdb.Axis;
import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.GridBrixColumnModel;
import com.zalnenex.blox.uimodel.GridBrixController;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.GridBrixRowModel;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.GroupBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.TopLevelContainer;
import com.zalnenex.blox.uimodel.core.event.ClientErrorEvent;
import com.zalnenex.blox.uimodel.core.event.GridDataActionEvent;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.blox.uimodel.tags.layout.AbstractLayout;

import java.util.Iterator;

/**
 * CompressLayout implements the logic for the compressed header layout tag.  This
 * class is responsible for taking all of the nested header cells in the grid and
 * re-formatting them to be single cells with separator characters between each set
 * of nested cells.
 */

public class CompressLayout extends AbstractLayout implements IEventHandler
{
	protected boolean compressColumnHeaders;
	protected boolean compressRowHeaders;
	protected String memberSeparator = " | ";

	protected String getFormatName()
	{
		return "Compressed Headers";
	}

	protected void initializeLayout(GridBrixModel mode, DataViewBlox blox) throws Exception
	{
		// get properties for tag
		compressColumnHeaders = "true".equalsIgnoreCase((String)getProperty("compressColumns"));
		// Only the text "true", in any letter case, turns compression on; a missing property gives
		// null, which equalsIgnoreCase treats as false.
		compressRowHeaders = "true".equalsIgnoreCase((String)getProperty("compressRows"));

		String separator = (String)getProperty("memberSeparator");
		// With no property the default " | " separator stays; any supplied string, including an
		// empty one, replaces it.
		if(separator != null)
			memberSeparator = separator;
	}

	protected void layoutGrid(GridBrixModel model, DataViewBlox blox)
		throws Exception
	{
		// This only hides the extra header rows and columns; merging their contents into the
		// visible cell happens cell by cell in layoutCell.
		compressHeaders(model);
	}
	
	protected void layoutCell(GridCell cell, DataViewBlox blox)
		throws Exception
	{
		// Cells that are not GridBrixCellModel instances are left untouched.
		if(cell instanceof GridBrixCellModel)
			compressCell((GridBrixCellModel)cell);
	}


	// lets the user pick the dimension of a compressed header cell the action applies to
	public boolean handleGridDataActionEvent(GridDataActionEvent event) throws Exception
	{
		// Returning false leaves the event for other handlers; the same applies when no cells were
		// sent.
		if(!isLayoutEnabled()) return false;

		GridBrixCellModel cells[] = event.getGridCells();
		if(cells==null || cells.length==0) return false;

		GridBrixCellModel cellinit = cells[0];
		GridBrixModel grid = (GridBrixModel)cellinit.getGrid();
		
		// The header kind is taken from the first selected cell only; the whole cell array is
		// replaced with the chosen cell on OK.
		boolean isCol = cellinit.isColumnHeader();
		boolean isRow = cellinit.isRowHeader();

		//-----------------------------------------------------------------------------------------
		// ignore the event if the grid is not compressed...
		//-----------------------------------------------------------------------------------------
		if(isCol && (!(compressColumnHeaders) || (grid.numberOfColumnHeaderRows() < 2)))
			return false;
		// With fewer than two header rows or columns there are no nested levels to choose between,
		// so the action goes through unchanged.
		if(isRow && (!(compressRowHeaders) || (grid.numberOfRowHeaderColumns() < 2)))
			return false; 

		if(!(cellinit.isRowHeader()) && !(cellinit.isColumnHeader()))
		{
			// non-row or column cell has triggered an event somehow...
			TopLevelContainer cont = (TopLevelContainer)grid.getTopLevelContainer();
			// A cell that is neither a row nor a column header is reported to the client as an
			// error, and true is returned so that no other handler acts on it.
			cont.dispatchEvent(new ClientErrorEvent(cont, null, -13362, null));
			return true;
		}

		// The action is not run here; it is deferred until the user confirms a dimension in
		// DimensionSelectionController.actionOk.
		Dialog dialog = Dialog.createFromResource("compressHeaderSelectDialog", grid.getDispatcher().getLocales());
		dialog.setController(new DimensionSelectionController(dialog,getDataBlox(),grid,event));
		grid.getDispatcher().showDialog(dialog);
		return true;
	}

	//----------------------------------------------------------------------------------------------------------------------------
	// Controller for the dimension selection dialog
	//----------------------------------------------------------------------------------------------------------------------------
	private static class DimensionSelectionController extends DialogController
	{
		private DataBlox data;
		private GridBrixModel grid;
		private com.zalnenex.blox.uimodel.core.event.GridDataActionEvent event;
		private com.zalnenex.blox.uimodel.core.GroupBox group;
		
		/**
		 * The "dimension" group box is fetched once here; its radio buttons are filled in by
		 * synchronize.
		 */
		public DimensionSelectionController(Dialog dialog, DataBlox data, GridBrixModel grid, 
			com.zalnenex.blox.uimodel.core.event.GridDataActionEvent event)
		{
			super(dialog);
			this.data = data;
			this.grid = grid;
			this.event = event;
			this.group = dialog.getGroupBox("dimension");
		}
		
		public void synchronize() throws Exception
		{
			super.synchronize();
	 		// Builds one radio button per dimension of the clicked header's axis: axis 1 for row
	 		// headers and axis 0 for column headers. For example, a row tuple (Bikes, East) on
	 		// dimensions Product and Region gives "Product:Bikes" (checked) and "Region:East".
	 		GridBrixCellModel cellinit = event.getGridCells()[0];
			int c, i;
			Iterator it;

			MDBResultSet rs = (MDBResultSet)data.getResultSet();

			if(cellinit.isRowHeader())
			{
				group.setTitle(dialog.getStatic("rowtitle").getTitle());

				Axis axis = rs.getAxis(1);
				AxisDimension axisDimensions[] = axis.getDimensions();

				int cellRow = cellinit.getRow().getIndex();
				for(c=0; c<axisDimensions.length; c++)
				{
					String memName = axis.getTuple(cellinit.getNativeRow()).getMember(c).getDisplayName();
					RadioButton rb = new RadioButton(null, axisDimensions[c].getDisplayName() + ":" + memName);

					if(c==0) rb.setChecked(true);

	 				it = grid.columnIterator();
					while (it.hasNext())
					{
						GridColumn col = (GridColumn) it.next();
		    			if (col != null && col.isHeader() && col instanceof GridBrixColumnModel)
					 	{
							if(((GridBrixColumnModel)col).getNativeColumn() == c)
							{
								// The cell in the clicked row under header column c stands for
								// dimension c; compressHeaders hid that column but it is still in
								// the model. A button is added to the group only when such a
								// column is found.
								rb.setUserObject(grid.getCell(cellRow, col.getIndex()));
								group.add(rb);
								break;
							}
						}
					}  
				}
			}
			else
			{
				// Mirrors the row case, with column headers, axis 0, and header rows matched by
				// native row number.
				group.setTitle(dialog.getStatic("columntitle").getTitle());

				Axis axis = rs.getAxis(0);
				AxisDimension axisDimensions[] = axis.getDimensions();

				int cellCol = cellinit.getColumn().getIndex();
				for(c=0; c<axisDimensions.length; c++)
				{
					String memName = axis.getTuple(cellinit.getNativeColumn()).getMember(c).getDisplayName();
					RadioButton rb = new RadioButton(null, axisDimensions[c].getDisplayName() + ":" + memName);

					if(c==0) rb.setChecked(true);

	 				it = grid.rowIterator();
					while (it.hasNext())
					{
						GridRow row = (GridRow) it.next();
		    			if (row != null && row.isHeader() && row instanceof GridBrixRowModel)
					 	{
							if(((GridBrixRowModel)row).getNativeRow() == c)
							{
								rb.setUserObject(grid.getCell(row.getIndex(), cellCol));
								group.add(rb);
								break;
							}
						}
					}  
				}
			}
		}
	 	
	 	/**
	 	 * Replaces the event's cells with the cell stored on the checked button and passes the
	 	 * event straight to the grid controller. Any exception is printed, and the dialog still
	 	 * closes through super.actionOk.
	 	 */
	 	public void actionOk()
	 	{
	 		try
	 		{
 				RadioButton rb = dialog.getCheckedRadioButton(group.getName());  
 						    	
 				event.setGridCells(new GridBrixCellModel[] {(GridBrixCellModel)rb.getUserObject()});
 				((GridBrixController)grid.getController()).handleGridDataActionEvent(event);
			}
			catch(Exception e) { e.printStackTrace(); }
	 		super.actionOk();
	 	}
	}

	/**
	 * Keeps the first header column (or header row) visible and hides every later one, because
	 * hide becomes true after the first header is seen. For example, header columns 0, 1 and 2
	 * leave only column 0 visible. Columns and rows that are not headers are left untouched.
	 */
	private void compressHeaders(Grid grid)
	{
		if (compressRowHeaders)
		{
			int colCount = grid.getColumnCount();
  			boolean hide = false;

			for (int c=0; c<colCount; c++)
			{
				GridColumn col = grid.getColumn(c);
    			if (col.isHeader())
    			{
 	   				col.setVisible(!hide);
		   			hide = true;
				}
 			}
		}
		if (compressColumnHeaders)
		{
			int rowCount = grid.getRowCount();
  			boolean hide = false;

			for (int r=0; r<rowCount; r++)
			{
				GridRow row = grid.getRow(r);
    			if (row.isHeader())
    			{
 	   				row.setVisible(!hide);
		   			hide = true;
				}
 			}
		}
	}

	//
	// Compresses a given cell.  This is done by gathering all of the nested cells, removing them from the 
	// cell model, and adding them back in again with separator statics inserted in between each.  All 
	// separator statics are added to the parent cell.
	//
	private void compressCell(GridBrixCellModel cell)
		throws com.zalnenex.blox.uimodel.core.ModelException
	{
		// Corner cells, which are both row and column headers, and data cells are skipped.
		boolean isColumnHeader = cell.isColumnHeader();
		boolean isRowHeader = cell.isRowHeader();

		if(isColumnHeader && isRowHeader)
			return;		// Both a row and a column header
		if(!isColumnHeader && !isRowHeader)
			return;		// Not a header cell

		Grid grid = cell.getGrid();
		
		// Only the outermost level, native row 0, collects content; the cells of deeper levels are
		// emptied into it.
		if(compressColumnHeaders && isColumnHeader && cell.getNativeRow()==0)
		{
			GridBrixCellModel add = null;
			int r, rmax = grid.numberOfColumnHeaderRows();
			
			// r is incremented inside the call, so successive passes request native rows 1, 2 …
			// rmax-1, each with a fresh iterator over the column. With three header rows A, B and
			// C, the cell ends up as A | B | C. The loop stops early when a level has no cell in
			// this column.
			for(r=1; r<rmax && (add = getNextColumnHeader(cell.getColumn().iterator(),r++))!=null;)
			{
				Static sep = new Static(memberSeparator);
				sep.setTextWrapped(false);
				cell.add(sep);
			
				// Always removing index 0 moves the children in their original order and leaves
				// the nested cell empty.
				while(add.size() > 0)
					cell.add(add.remove(0));
			}

			cell.setCellColumnSpanCount(1);
			cell.setCellColumnSpanIndex(1);
			cell.setIndent(0);
		}
		else if(compressRowHeaders && isRowHeader && cell.getNativeColumn()==0)
		{
			GridBrixCellModel add = null;
			int r, rmax = grid.numberOfRowHeaderColumns();
	
			// Same scheme for row headers: native columns 1 … rmax-1 along the cell's row are
			// appended after separators.
			for(r=1; r<rmax && (add = getNextRowHeader(cell.getRow().iterator(),r++))!=null;)
			{
				Static sep = new Static(memberSeparator);
				sep.setTextWrapped(false);
				cell.add(sep);
			
				while(add.size() > 0)
					cell.add(add.remove(0));
			}

			cell.setCellRowSpanCount(1);
			cell.setCellRowSpanIndex(1);
			cell.setIndent(0);
		}
	}
	
	/**
	 * Scans the remaining cells of the iterator and returns the first GridBrixCellModel
	 * column-header cell at the given native row. Null cells are skipped, and null is returned
	 * when no cell matches.
	 */
	private GridBrixCellModel getNextColumnHeader(Iterator cells, int targetRow)
	{
		while(cells.hasNext())
		{
			GridCell cell = (GridCell)cells.next();
			if(cell == null 
			|| !cell.isColumnHeader()
			|| !(cell instanceof GridBrixCellModel)
			|| ((GridBrixCellModel)cell).getNativeRow()!=targetRow)
				continue;

			return (GridBrixCellModel)cell;
		}
		
		return null;
	}
	
	/**
	 * Row-header counterpart of getNextColumnHeader, matching on native column instead of native
	 * row.
	 */
	private GridBrixCellModel getNextRowHeader(Iterator cells, int targetColumn)
	{
		while(cells.hasNext())
		{
			GridCell cell = (GridCell)cells.next();
			if(cell == null 
			|| !cell.isRowHeader()
			|| !(cell instanceof GridBrixCellModel)
			|| ((GridBrixCellModel)cell).getNativeColumn()!=targetColumn)
				continue;

			return (GridBrixCellModel)cell;
		}
		
		return null;
	}
}
