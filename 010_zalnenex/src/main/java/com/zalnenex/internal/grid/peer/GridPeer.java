/*
 * Connects a data source's result set to a grid display, wrapping it in a GridPeerResultSet and
 * keeping cell alert, format, editor and link settings in a GridPropertySet. Property writes go
 * through setProperty(name, value, isInitial). Alert-like values are cloned and mirrored into the
 * property set's alert array, visibility is forwarded to a PresentPeer parent that rearranges its
 * split pane or chart order, and format-related names trigger formatResultSet. formatResultSet
 * holds the result set's lock while it clears cached state, reapplies formats, reloads raw data
 * and sends the result to the client. Chart actions reach every ChartPeer that shares this peer's
 * data source through the director.
 */
package com.zalnenex.internal.grid.peer;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.GridBloxModel;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.common.peer.AbstractDataConsumingPeer;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.ExcelPropertySet;
import com.zalnenex.internal.common.peer.IBloxPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.common.peer.IPeerResultSet;
import com.zalnenex.internal.data.HiddenMemberInfo;
import com.zalnenex.internal.data.HiddenTupleInfo;
import com.zalnenex.internal.data.MergedHeaderInfo;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.grid.GridPropertySet;
import com.zalnenex.internal.present.PresentPropertySet;
import com.zalnenex.internal.present.peer.PresentPeer;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.util.NotFoundException;

import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class GridPeer extends AbstractDataConsumingPeer
{

	public static final String	DRILLDOWN	            	= "dd";
	public static final String	DRILLUP		            	= "du";
    public static final String PIVOT = "p";
    public static final String KEEPONLY = "ko";
    public static final String REMOVEONLY = "ro";
    public static final String DATASORT = "ds";
    public static final String SWAPAXES = "sa";
    public static final String COLLAPSE = "co";
    public static final String EXPAND = "ex";
    public static final String SHOWONLY = "so";
    public static final String HIDEONLY = "ho";
    public static final String SHOWALL = "sal";
    public static final String CURRENTMEMBER = "gcm";
    public static final String INITIALMEMBERTREE = "gimt";
    public static final String MEMBERTREE = "gmt";
    public static final String PREVIEWMEMBERS = "gpm";
    public static final String FINDMEMBER = "gfm";

	int			top			= -1;
	int			left		= -1;
	int			width		= -1;
	int			height		= -1;
	/**
	 * Only read back through getHTMLScrollable; setHTMLScrollable changes it.
	 */
	boolean     scrollable = true;
	private boolean showFullTable = false;

    public GridPeer()
    {
        super();
    }

	public GridPeer(IDataProducingPeer dsp)
	{
		super(dsp);
	}

	/**
	 * The casts to GridPeerResultSet elsewhere in this class depend on this factory returning that
	 * type.
	 */
	protected IPeerResultSet createPeerResultSet()
	{
		return new GridPeerResultSet(this);
	}

    public BloxPropertySet createPropertySet()
    {
        GridPropertySet s = new GridPropertySet();
        s.setChangeNotify(this);
        return s;
    }

	public String getTypeName()
	{
		return "grid";
	}

	synchronized public String getPropertyAsString(String name)
	{
		 String val = super.getPropertyAsString(name);
		 // For a grid nested in a PresentPeer, the parent's gridVisible value replaces the local
		 // one, which setProperty keeps in step when visible is written.
		 if (name.equalsIgnoreCase("visible") && !getIsTopLevel())
		 {
			 AbstractPeer p = (AbstractPeer)getParent();
			 if (p instanceof PresentPeer)
				 val = p.getPropertyAsString("gridVisible");
		 }
		 	
		 return val;
	}

    public void setBulkCellAlerts(CellAlert[] alerts) throws Exception
    {
    	GridPropertySet gps = getGridPropertySet();
    	// Both the alerts and their enabled flags are cleared, so entries from an earlier, longer
    	// array do not survive a shorter one.
    	gps.clearCellAlerts();
    	gps.clearCellAlertsEnabled();
        for (int i=0; i<alerts.length; i++)
        {
            // Indices are 1-based: for three alerts, alerts[0..2] are stored as cell alerts 1, 2
            // and 3.
            int colIdx = (i+1);
            gps.setCellAlert(colIdx, alerts[i].toString());
        }
    
        // The result set is reformatted once after the whole batch rather than once per alert.
        formatResultSet();
    }
    
    public void setBulkCellFormats(CellAlert[] alerts) throws Exception
    {
    	GridPropertySet gps = getGridPropertySet();
    	// Unlike setBulkCellAlerts, only the formats are cleared here; no enabled flags are
    	// touched.
    	gps.clearCellFormats();
    	
    	for (int i=0; i<alerts.length; i++)
    	{
    		int colIdx = (i+1);
    		gps.setCellFormat(colIdx, alerts[i].toString());
    	}
    
    	formatResultSet();
    }
    
    public void clearCellAlerts() throws Exception
    {
    	GridPropertySet gps = getGridPropertySet();
        gps.clearCellAlerts();
        formatResultSet();
    }
    
    public void clearCellFormats() throws Exception
    {
    	GridPropertySet gps = getGridPropertySet();
    	gps.clearCellFormats();
        formatResultSet();
    }
    
    public void clearCellEditors() throws Exception
    {
    	GridPropertySet gps = getGridPropertySet();
        gps.clearCellEditors();
        formatResultSet();
    }

    public void clearCellLinks() throws Exception
    {    	
    	GridPropertySet gps = getGridPropertySet();
    	gps.clearCellLinks();
    	formatResultSet();
    }

    public void chartSelection(String ID, String sheetName) throws Exception
    {
    	boolean found = false;
    	IBloxPeer peers[] = 
    		getDirector().getPeerListOfType(ChartPeer.class);
    	for (int i = 0; i < peers.length; i++)
    	{
    		ChartPeer cp = (ChartPeer)peers[i];
    		// Data sources are compared by reference, so a chart matches only when it holds the
    		// very same instance.
    		if (cp.getDataSource() == this.getDataSource())
    		{
    			cp.setChartTuples(ID, sheetName);
    			found = true;
    		}
    	}
    	
    	// Charts matched earlier in the loop have already been updated when this is thrown.
    	if (!found)
    		throw new NotFoundException(-5050);
    
    }

    public void reselectAllData() throws Exception
    {
    	IBloxPeer peers[] = 
    		getDirector().getPeerListOfType(ChartPeer.class);
    	for (int i = 0; i < peers.length; i++)
    	{
    		ChartPeer cp = (ChartPeer)peers[i];
    		// With no matching chart this does nothing, unlike chartSelection, which throws.
    		if (cp.getDataSource() == this.getDataSource())
    			cp.reselectAllData();
    	}
    }
    
    public HiddenTupleInfo[] getHiddenTupleInfo(Integer axis)
    {
    	return ((GridPeerResultSet)this.resultSet).getHiddenTupleInfo(axis);
    }

    public HiddenMemberInfo[] getHiddenMemberInfo(Integer axis, Integer maxDepth)
    {
    	return ((GridPeerResultSet)this.resultSet).getHiddenMemberInfo(axis, maxDepth);
    }

    public MergedHeaderInfo getMergedHeaderInfo()
    {
    	return ((GridPeerResultSet)resultSet).getMergedHeaderInfo();
    }

    
	// Format properties should be kept in resolvedProperties
	public void setProperty(String name, Object value) throws Exception
	{
		setProperty(name, value, false);
	}

	public void setInitialProperty(String name, Object value) throws Exception
	{
		setProperty(name, value, true);
	}

	/**
	 * Both public setters funnel into this method, and the flag chooses between the superclass's
	 * initial and normal setters at every step.
	 */
	protected void setProperty(String name, Object value, boolean isInitial) throws Exception
	{
		String lowerName = name.toLowerCase(Locale.ENGLISH);
		// Prefix checks ignore case, so "CELLALERT2" matches. A cellFormat write with a null value
		// skips this branch and is stored as a plain null, while the other three prefixes pass a
		// null alert into the alert array.
		if (lowerName.startsWith("cellAlert".toLowerCase(Locale.ENGLISH)) || lowerName.startsWith("cellEditor".toLowerCase(Locale.ENGLISH)) || 
				lowerName.startsWith("cellLink".toLowerCase(Locale.ENGLISH)) || (lowerName.startsWith("cellFormat".toLowerCase(Locale.ENGLISH)) && value != null))
        {
			CellAlert alert = null;
			if (value != null)
			{
				// The stored value is a clone, not the caller's CellAlert object.
				alert = (CellAlert)((CellAlert)value).clone();
			}
			if (isInitial)
				super.setInitialProperty(name, alert);	
			else
				super.setProperty(name, alert);	
			GridPropertySet gps = getGridPropertySet();
			// The same alert goes both into the generic property store and into the grid property
			// set's alert array under the full name.
			gps.setAlertArray(name, alert);
        }
		else
		{
	        if (isInitial)
	            super.setInitialProperty(name, value);	
	        else
	            super.setProperty(name, value);	
		}
		// A visibility change on a non-top-level grid is also written to a PresentPeer parent as
		// gridVisible, and the parent's layout is adjusted.
		if (name.equalsIgnoreCase("visible") && !getIsTopLevel())
		{
			AbstractPeer p = (AbstractPeer)getParent();
			if (p instanceof PresentPeer)
			{
				try {
					if (isInitial)
						p.setInitialProperty("gridVisible", value);
					else 
						p.setProperty("gridVisible", value);
					
					PresentPropertySet pps = ((PresentPeer)p).getPresentPropertySet();
					// The value is cast to Boolean here, so a visible write needs a Boolean.
					boolean visible = ((Boolean)value).booleanValue();
					// The layout is only changed when what it shows differs from the requested
					// visibility.
					if (isGridVisible(pps) != visible)
					{
						if (visible)
						{
							// Showing the grid in a split pane puts the divider at the middle so
							// that both panes are on view.
							if (pps.isSplitPane())
								pps.setDividerLocation(0.5);
							else
								switchToGrid(pps);
						}
						else
						{
							// Hiding is only attempted when a grid is available; otherwise
							// isGridVisible already reports it hidden.
							if (pps.isGridAvailable())
								switchToChart(pps);
						}
					}
				} catch (Exception e) { }
			}
		}
		
		// Exact names are compared whole, while prefixed names such as "cellFormat3" or
		// "formatMask1" match by start. Any match reformats and resends the result set.
		if (name.equalsIgnoreCase("formatMask") ||
				name.equalsIgnoreCase("defaultCellFormat") || 
				name.equalsIgnoreCase("missingValueString") ||
				name.equalsIgnoreCase("expandCollapseMode") ||
				name.equalsIgnoreCase("bandingEnabled") ||
				name.equalsIgnoreCase("showColumnDataGeneration") ||
				name.equalsIgnoreCase("showRowDataGeneration") ||
				lowerName.startsWith("cellAlert".toLowerCase(Locale.ENGLISH)) ||
				lowerName.startsWith("alertEnabled".toLowerCase(Locale.ENGLISH)) ||
				lowerName.startsWith("cellEditor".toLowerCase(Locale.ENGLISH)) ||
				lowerName.startsWith("cellLink".toLowerCase(Locale.ENGLISH)) ||
				lowerName.startsWith("cellFormat".toLowerCase(Locale.ENGLISH)) ||
				lowerName.startsWith("formatMask".toLowerCase(Locale.ENGLISH)) ||
				lowerName.equalsIgnoreCase("commentsEnabled")
				)
			formatResultSet();
	}
	
	public void generateExcelWorkbook(HSSFWorkbook workbook, ExcelPropertySet eps) throws Exception
	{
		GridPeerResultSet grs = (GridPeerResultSet)getResultSet();
		// With no result set yet, the export leaves the workbook untouched.
		if (grs != null)
			GridExportToExcel.generateExcel(workbook, eps, getBloxModel(), grs);
	}

	/**
	 * The grid counts as visible only with a grid available. In a split pane either the divider is
	 * strictly between 0 and 1, or it sits at the end that leaves the grid on show (0 with chart
	 * first, 1 with grid first); without one, when the chart is not first.
	 */
	private boolean isGridVisible(PresentPropertySet pps)
	{
		if (!pps.isGridAvailable())
			return false;
		if (!pps.isSplitPane())
			return !pps.isChartFirst();
		
		// Example: a divider at 0.3 shows both panes, so the result is true; a divider at 1.0 with
		// the chart first leaves only the chart, so the result is false.
		double dl = pps.getDividerLocation();
		if (dl > 0 && dl < 1)
			return true;
		
		if ((dl == 0 && pps.isChartFirst()) ||
				(dl == 1 && !pps.isChartFirst()))
			return true;
		
		return false;
	}

	
	/**
	 * Moves the divider to the end that hides the grid: 1.0 when the chart is first, 0.0
	 * otherwise, matching the false cases in isGridVisible.
	 */
	private void switchToChart(PresentPropertySet pps)
	{
		// trying to hide grid
		if (pps.isSplitPane())
			pps.setDividerLocation(pps.isChartFirst() ? 1.0 : 0.0);
		else
			pps.setChartFirst(true);
	}

	/**
	 * The mirror of switchToChart: the divider goes to the end that leaves only the grid, or,
	 * without a split pane, the grid is put first.
	 */
	private void switchToGrid(PresentPropertySet pps)
	{
		// trying to show grid
		if (pps.isSplitPane())
			pps.setDividerLocation(pps.isChartFirst() ? 0.0 : 1.0);
		else
			pps.setChartFirst(false);
	}

	private void formatResultSet() throws Exception
	{
		// Does nothing until both a result set and a data source exist.
		if (resultSet != null && getDataSource() != null)
		{
			synchronized(resultSet)
			{
				GridPropertySet gps = getGridPropertySet();
				// Cached values are cleared before updateFormat so that the new formats are not
				// mixed with stale ones.
				gps.clearCached(null);

				((GridPeerResultSet)resultSet).updateFormat();

				// The raw data is reloaded after the format update, and only then is the result
				// sent to the client.
				resultSet.setRawResultSet(dataSource.getRawResultSet(), null);
				sendResultSetToClient(resultSet);
			}
		}
	}

	public GridPropertySet getGridPropertySet()
	{
		return (GridPropertySet)this.getResolvedProperties();
	}

    public ITuple getTuple(int nType,int nMember,int cItem) throws Exception
    {
        // nType selects the axis and cItem indexes that axis's full tuple list, so a cItem outside
        // the list throws ArrayIndexOutOfBoundsException.
        return dataSource.getRawResultSet().getSchema().getAxisDescription(nType).getAllTuples()[cItem];
    }

	public String getHelpURLString()
	{
        return "GridBloxHTML";
	}
	
	// Show the scroll bar on client when in HTML mode or not
	public void setHTMLScrollable(boolean val) {
		scrollable = val;
	}
	
	public boolean getHTMLScrollable() {
		return scrollable;
	}
	
	public void setShowFullTable(boolean val) {
		showFullTable = val;
	}
	
	public boolean getShowFullTable() {
		return showFullTable;
	}

	public boolean enableOptions()
    {
		// if there isn't a resultset, lets go ahead and default to showing options.
		if (this.resultSet == null || !(this.resultSet instanceof GridPeerResultSet))
			return true;
		
		if (((GridPeerResultSet)(this.resultSet)).isSupported("pivotAvailable"))
			return true;

		return false;
    }

    protected BloxModel createBloxModel() throws Exception
    {
        return GridBloxModel.createModel(this);
    }

    public boolean providesBloxModel()
    {
        return true;
    }


    protected boolean doDataUpdate(DataEvent de)
    {
    	int type = de.getType();
		switch (type)
		{
            // Events of this type are reported as handled here without passing them to the
            // superclass.
            case 33:
            	return true;
            
            default:
            	return super.doDataUpdate(de);
		}
    }
}
