package com.zalnenex.blox.uimodel.tags.internal;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.data.mdb.Axis;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.tags.layout.AbstractLayout;

/**
 * ButterflyLayout implements the logic for the butterfly layout tag.
 * It uses a scope value and the "position" attribute to locate the
 * column before or after which the row header columns are moved.
 */
public class ButterflyLayout extends AbstractLayout
{
	protected ScopeTuple[] scope = null;
	protected int separatorWidth = 10;
	protected boolean addSeparatorColumns = false;
	protected boolean after = false;
	protected boolean lockHeaders = false;
	
	protected String getFormatName()
	{
		return "Butterfly";
	}

	/**
	 * position accepts only "after" or "before", ignoring case; anything else throws
	 * ModelException. For addSeparatorColumns and lockHeaders, any value except "false" turns them
	 * on. A non-numeric separatorWidth throws NumberFormatException.
	 */
	protected void initializeLayout(GridBrixModel mode, DataViewBlox blox) throws Exception
	{
		String value = (String)getProperty("position");
		if(value != null)
		{
			if("after".equalsIgnoreCase(value))
				after = true;
			else if("before".equalsIgnoreCase(value))
				after=false;
			else
				throw new ModelException(-13366, new Object[]{value});
		}
		scope = parseScope((String)getProperty("scope"));
		
		value = (String)getProperty("addSeparatorColumns");
		if(value != null)
			addSeparatorColumns = !"false".equalsIgnoreCase(value);

		value = (String)getProperty("separatorWidth");
		if(value != null)
			separatorWidth = Integer.parseInt(value);

		value = (String)getProperty("lockHeaders");
		if(value != null)
			lockHeaders = !"false".equalsIgnoreCase(value);
	}

	/**
	 * Moves the leading header columns next to the first axis-0 tuple that matches scope[0]. Does
	 * nothing when there is no scope or no tuple matches.
	 */
	protected void layoutGrid(GridBrixModel model, DataViewBlox blox)
		throws Exception
	{
		DataBlox data = getDataBlox();

		if(scope == null)
	 		return;

		int colCount = model.getColumnCount();
		int headerColCount = 0;
		int spreadCol = -1;

		//initialize the header col count
		for(int i = 0; i < colCount; i++)
		{
			GridColumn col = model.getColumn(i);
			if(!col.isHeader())
				break;

			headerColCount++;
		}

		//find the column to move the header columns next to
		Axis axis = ((MDBResultSet)data.getResultSet()).getAxis(0);
		for(int i = 0; i < axis.getTupleCount(); i++)
		{
			Tuple tuple = axis.getTuple(i);
			if(!scope[0].matches(tuple))
				continue;

			//here we found a match
			spreadCol = model.findTuple(tuple).getIndex();
			// Inserting after the match means inserting at the next index.
			if(after)
				spreadCol++;
			break;
		}

		if(spreadCol == -1)
			return;

		//now add the butterfly columns
		if(addSeparatorColumns)
		{
			GridColumn col = new GridColumn("preheaderColumn");
			col.setWidth(separatorWidth);
			col.setLocked(lockHeaders);
			// Post-increment, so the header columns land to the right of the pre-separator.
			model.insertColumn(spreadCol++, col);
		}
		for(int i = 0; i < headerColCount; i++)
		{
		    // Each move shifts the next header into index 0. Removing column 0 pulls the target
		    // left by one, so the headers keep their order.
		    model.getColumn(0).setLocked(lockHeaders);
		    model.moveColumn(0, spreadCol);
		}
		if(addSeparatorColumns)
		{
			GridColumn col = new GridColumn("postheaderColumn");
			col.setWidth(separatorWidth);
			col.setLocked(lockHeaders);
			// Index spreadCol now falls right after the moved headers.
			model.insertColumn(spreadCol, col);
		}

		//lastly, we have to fix the spans of the header columns
		model.repairColumnSpans();
	}
}
