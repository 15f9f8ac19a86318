/*
 * Serves as the grid peer that consumes a data source's result set. It wraps the data in a
 * GridPeerResultSet and keeps grid settings in a GridPropertySet that reports changes back to this
 * peer. Property writes pass through setProperty, which clones per-cell alert, editor, link and
 * format values, mirrors them into the property set, and pushes the visible flag into a
 * PresentPeer parent's layout. Display-affecting changes end in formatResultSet, which reformats
 * under a lock on the result set, reapplies the source's raw data and sends it to the client.
 * Chart peers sharing the same data source receive selection and reselect requests.
 */
package com.zalnenex.internal.grid.peer;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.GridBloxModel;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.common.HeaderAttribute;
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

   public static final String DRILLDOWN = "dd";
   public static final String DRILLUP = "du";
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

   /**
    * These start at the -1 defaults of ResultSetViewArea; scrollable starts true and changes only
    * through setHTMLScrollable.
    */
   int top  = ResultSetViewArea.TOP;
   int left = ResultSetViewArea.LEFT;
   int width = ResultSetViewArea.WIDTH;
   int height = ResultSetViewArea.HEIGHT;
   boolean scrollable = true;

   private boolean showFullTable = false;

   public GridPeer()
   {
      super();
   }



   public GridPeer(IDataProducingPeer dataSource)
   {
      super( dataSource );
   }



   /**
    * Called by the superclass to build the result set; the accessors that cast resultSet to
    * GridPeerResultSet depend on this being the type created.
    */
   protected IPeerResultSet createPeerResultSet()
   {
      return new GridPeerResultSet(this);
   }



   public BloxPropertySet createPropertySet()
   {
      GridPropertySet ret = new GridPropertySet();
    
      
      // Registering this peer with setChangeNotify lets the property set report its changes back
      // to the grid.
      ret.setChangeNotify(this);

      return ret;
   }



   public String getTypeName()
   {
      return "grid";
   }



   public synchronized String getPropertyAsString(String key) 
   {

      String value = super.getPropertyAsString(key);
      // A grid nested in a PresentPeer reports visibility from the parent's gridVisible property,
      // which setProperty keeps in step; a top-level grid or one under another parent type returns
      // its own stored value.
      if (key.equalsIgnoreCase("visible") && !getIsTopLevel())
      {
         AbstractPeer parent = (AbstractPeer)getParent();
         if (parent instanceof PresentPeer)
         {
            value = parent.getPropertyAsString("gridVisible");
         }
      }

      return value;
   }



   /**
    * Replaces all cell alerts: existing alerts and their enabled flags are cleared, then each
    * alert is stored as a string under a 1-based index, so an array of two alerts fills indices 1
    * and 2, and the grid is then reformatted; an empty array leaves no alerts.
    */
   public void setBulkCellAlerts(CellAlert[] alerts) throws Exception
   {
      GridPropertySet set = (GridPropertySet)getResolvedProperties();
      set.clearCellAlerts();
      set.clearCellAlertsEnabled();

      for (int i = 0; i < alerts.length; i++)
      {
         set.setCellAlert( i + 1, alerts[i].toString());
      }

      // refresh the grid
      formatResultSet();
   }



   /**
    * Unlike the alert and format setters, this replaces header attributes without calling
    * formatResultSet, so the grid is not refreshed here.
    */
   public void setBulkHeaderAttributes(HeaderAttribute[] attributes) throws Exception
   {
      GridPropertySet set = (GridPropertySet)getResolvedProperties();
      set.clearHeaderAttributes();
      set.setHeaderAttributesArray(attributes);
   }



   /**
    * Same 1-based numbering as setBulkCellAlerts, but only formats are cleared; alert-enabled
    * flags are left as they were.
    */
   public void setBulkCellFormats(CellAlert[] alerts) throws Exception
   {
      GridPropertySet set = (GridPropertySet)getResolvedProperties();
      set.clearCellFormats();

      for (int i = 0; i < alerts.length; i++)
      {
         set.setCellFormat( i + 1, alerts[i].toString());
      }

      // refresh the grid
      formatResultSet();
   }



   public void clearCellAlerts() throws Exception
   {
      GridPropertySet set = (GridPropertySet)getResolvedProperties();
      set.clearCellAlerts();

      // refresh the grid
      formatResultSet();
   }



   public void clearCellFormats() throws Exception
   {
      GridPropertySet set = (GridPropertySet)getResolvedProperties();
      set.clearCellFormats();

      // refresh the grid
      formatResultSet();
   }



   public void clearCellEditors() throws Exception
   {
      GridPropertySet set = (GridPropertySet)getResolvedProperties();
      set.clearCellEditors();

      // refresh the grid
      formatResultSet();
   }



   public void clearCellLinks() throws Exception
   {
      GridPropertySet set = (GridPropertySet)getResolvedProperties();
      set.clearCellLinks();

      // refresh the grid
      formatResultSet();
   }



   /**
    * Charts are matched by the identity of their data source object, not by equality; every
    * matching chart gets the tuple strings, and NotFoundException is thrown only when none
    * matched.
    */
   public void chartSelection(String rowTupleString, String colTupleString) throws Exception
   {
      boolean chartFound = false;
      IBloxPeer[] sibs = getDirector().getPeerListOfType( ChartPeer.class );
      for (int i = 0; i < sibs.length; i++)
      {
         ChartPeer peer = (ChartPeer)sibs[i];
         if (peer.getDataSource() == this.getDataSource())
         {
            peer.setChartTuples(rowTupleString, colTupleString);
            chartFound = true;
         }
      }

      if (!chartFound)
      {
         throw new NotFoundException(-5050);
      }
   }



   /**
    * Uses the same data-source identity match as chartSelection, but finding no chart is not an
    * error.
    */
   public void reselectAllData() throws Exception
   {
      IBloxPeer[] sibs = getDirector().getPeerListOfType( ChartPeer.class );
      for (int i = 0; i < sibs.length; i++)
      {
         ChartPeer peer = (ChartPeer)sibs[i];

         if (peer.getDataSource() == this.getDataSource())
         {
            peer.reselectAllData();
         }
      }
   }



   public HiddenTupleInfo[] getHiddenTupleInfo(Integer axis)
   {
      return ((GridPeerResultSet)resultSet).getHiddenTupleInfo(axis);
   }



   public HiddenMemberInfo[] getHiddenMemberInfo(Integer ord, Integer dimNum)
   {
      return ((GridPeerResultSet)resultSet).getHiddenMemberInfo(ord, dimNum);
   }



   public MergedHeaderInfo getMergedHeaderInfo()
   {
      return ((GridPeerResultSet)resultSet).getMergedHeaderInfo();
   }



   // ------------------------------------//
   // Extension to GenericProperty fields //
   // ------------------------------------//

   public void setProperty(String key, Object value) throws Exception
   {
      setProperty(key, value, false);
   }



   public void setInitialProperty(String key, Object value) throws Exception
   {
      setProperty(key, value, true);
   }



   /**
    * Keys are lowercased under Locale.ENGLISH so the prefix tests do not shift with the default
    * locale. cellAlert, cellEditor and cellLink values are cloned, with null passed through as
    * null; a cellFormat value is cloned only when non-null, and a null cellFormat falls to the
    * generic branch but still triggers a reformat below. These values must be CellAlert instances,
    * or the cast throws.
    */
   protected void setProperty(String key, Object value, boolean initial) throws Exception
   {
      String lowerKey = key.toLowerCase(Locale.ENGLISH);

      if ((lowerKey.startsWith("cellAlert".toLowerCase(Locale.ENGLISH)) ||
           lowerKey.startsWith("cellEditor".toLowerCase(Locale.ENGLISH)) ||
	   lowerKey.startsWith("cellLink".toLowerCase(Locale.ENGLISH))) ||
	   (lowerKey.startsWith("cellFormat".toLowerCase(Locale.ENGLISH)) && value != null))
      {
         //
         // we are setting a single cell alert so clone the cell alert before
         // it is set to the GenericPropertySet. If we don't do this,
         // it will reference the passed in cell alert object and 
         // when the next cell alert is set this one will be updated
         // resulting in an incorrect result.
         //
         Object valueToSet = (value == null) ? null : ((CellAlert)value).clone();
         // The initial flag picks setInitialProperty over setProperty in every branch, and the
         // same choice is used later when gridVisible is pushed to the parent.
         if (initial)
         {
            super.setInitialProperty(key, valueToSet);
         }
         else
         {
            super.setProperty(key, valueToSet);
         }
         GridPropertySet set = (GridPropertySet)getResolvedProperties();
         // The property set also keeps an array keyed by the full property name; it receives the
         // same clone stored above, so both copies stay in step.
         set.setAlertArray( key, (CellAlert)valueToSet );
      }
      else if (lowerKey.startsWith("headerAttributes".toLowerCase(Locale.ENGLISH)))
      {
         if (initial)
         {
            super.setInitialProperty(key, value);
         }
         else
         {
            super.setProperty(key, value);
         }
         GridPropertySet set = (GridPropertySet)getResolvedProperties();
         // The value must be a String here; any other type throws ClassCastException after the
         // generic property has already been stored.
         set.setHeaderAttributes( (String)value );
      }
      else
      {
         if (initial)
         {
            super.setInitialProperty(key, value);
         }
         else
         {
            super.setProperty(key, value);
         }
      }

      // For a grid nested in a PresentPeer, visibility is also written to the parent as
      // gridVisible and the parent's layout is adjusted to match.
      if (key.equalsIgnoreCase("visible") && !getIsTopLevel())
      {
         AbstractPeer parent = (AbstractPeer)getParent();
         if (parent instanceof PresentPeer)
         {
            try 
            {
               if (initial)
               {
                  parent.setInitialProperty("gridVisible", value);
               }
               else
               {
                  parent.setProperty("gridVisible", value);
               }
               PresentPropertySet set = ((PresentPeer)parent).getPresentPropertySet();
               // The value must be a Boolean; null or any other type throws inside this try and is
               // swallowed below, after gridVisible has already been set on the parent.
               boolean visible = ((Boolean)value).booleanValue();
               // The layout is touched only when the requested visibility differs from what
               // isGridVisible computes, so repeating the same value leaves divider and pane order
               // alone.
               if (isGridVisible(set) != visible)
               {
                  if (visible)
                  {
                     // If we need to show the grid and the split pane is
                     // used, we just set the divider in the middle (0.5). 
                     // If we don't use split pane, we force switch to the grid.
                     if (set.isSplitPane())
                     {
                        set.setDividerLocation(0.5);
                     }
                     else
                     {
                        switchToGrid(set);
                     }
                  }
                  else if (set.isGridAvailable())
                  {
                     // If we need to hide the grid and the grid is available,
                     // we then switch to the chart.
                     switchToChart(set);
                  }
               }
            }
            catch (Exception e)
            {
               // failures while updating the parent are ignored
            }
         }
      }

      // These keys change how cells render, so they reformat and resend the result set; keys
      // outside this list are stored without a refresh.
      if (key.equalsIgnoreCase("formatMask") || key.equalsIgnoreCase("defaultCellFormat") || key.equalsIgnoreCase("missingValueString") ||
          key.equalsIgnoreCase("expandCollapseMode") || key.equalsIgnoreCase("bandingEnabled") || key.equalsIgnoreCase("showColumnDataGeneration") || key.equalsIgnoreCase("showRowDataGeneration") ||
          lowerKey.startsWith("cellAlert".toLowerCase(Locale.ENGLISH)) || lowerKey.startsWith("alertEnabled".toLowerCase(Locale.ENGLISH)) || lowerKey.startsWith("cellEditor".toLowerCase(Locale.ENGLISH)) || lowerKey.startsWith("cellLink".toLowerCase(Locale.ENGLISH)) ||
          lowerKey.startsWith("cellFormat".toLowerCase(Locale.ENGLISH)) || lowerKey.startsWith("formatMask".toLowerCase(Locale.ENGLISH)) || lowerKey.equalsIgnoreCase("commentsEnabled") )
      {
         formatResultSet();
      }
   }



   public void generateExcelWorkbook(HSSFWorkbook wb, ExcelPropertySet propSet) throws Exception
   {
      // Does nothing when no result set has been built yet.
      GridPeerResultSet resultSet = (GridPeerResultSet)getResultSet();

      if (resultSet != null)
      {
         GridExportToExcel.generateExcel( wb, propSet, getBloxModel(), resultSet );
      }
   }



   /**
    * With a split pane, the grid counts as visible when the divider lies strictly between 0 and 1,
    * or when it sits at the edge that shows the grid: 0 when the chart is first, 1 when the grid
    * is first. Without a split pane, the grid counts as visible when the chart is not first.
    */
   private boolean isGridVisible(PresentPropertySet set)
   {
      // Example: split pane with the chart first gives false at divider 1.0, true at 0.0, and true
      // at 0.4 whatever the order; when no grid is available the result is always false.
      boolean visible = false;
      if (set.isGridAvailable())
      {
         if (set.isSplitPane())
         {
            double div = set.getDividerLocation();
            if (div > 0 && div < 1)
            {
               visible = true;
            }
            else
            {
               visible = 
                   (div == 0 && set.isChartFirst()) ||
                   (div == 1 && !set.isChartFirst());
            }
         }
         else
         {
            visible = !set.isChartFirst();
         }
      }
      return visible;
   }



   private void switchToChart(PresentPropertySet set)
   {
      // Moves the divider to the edge that hides the grid: 1 when the chart is first, otherwise 0,
      // which isGridVisible then reads as not visible.
      if (set.isSplitPane())
      {
         set.setDividerLocation(set.isChartFirst() ? 1 : 0);
      }
      else
      {
         set.setChartFirst(true);
      }
   }



   private void switchToGrid(PresentPropertySet set)
   {
      // Inverse of switchToChart: chart first puts the divider at 0, otherwise at 1, matching the
      // edges isGridVisible treats as grid-visible.
      if (set.isSplitPane())
      {
         set.setDividerLocation(set.isChartFirst() ? 0 : 1);
      }
      else
      {
         set.setChartFirst(false);
      }
   }



   private void formatResultSet() throws Exception
   {
      // Returns quietly when no result set or data source exists yet. Locking on the result set
      // keeps the cache clear, format update, raw-data reapply and send together as one step
      // against other code synchronising on the same object.
      if (resultSet == null || getDataSource() == null)
      {
         return;
      }
          
      synchronized (resultSet)
      {
         getGridPropertySet().clearCached(null);
            
         ((GridPeerResultSet)resultSet).updateFormat();
         resultSet.setRawResultSet( dataSource.getRawResultSet(), null );
          
         sendResultSetToClient( resultSet );
      }
   }



   public GridPropertySet getGridPropertySet()
   {
      return (GridPropertySet)getResolvedProperties();
   }



   public ITuple getTuple(int whichAxis, int index, int tupleOrdinal) throws Exception
   {
      // Looks the tuple up by tupleOrdinal among all tuples of that axis in the source's current
      // schema; an ordinal outside that array throws ArrayIndexOutOfBoundsException.
      return dataSource.getRawResultSet().getSchema().getAxisDescription(whichAxis).getAllTuples()[tupleOrdinal];
   }



   public String getHelpURLString()
   {
      return "GridBloxHTML";
   }


    
   public void setHTMLScrollable( boolean b )
   {
      scrollable = b;
   }



   public boolean getHTMLScrollable()
   {
      return scrollable;
   }



   public void setShowFullTable( boolean b )
   {
      showFullTable = b;
   }



   public boolean getShowFullTable()
   {
      return showFullTable;
   }



   public boolean enableOptions()
   {
      // Options stay enabled when no grid result set exists; otherwise they follow whether the
      // result set supports pivotAvailable.
      if (resultSet != null && resultSet instanceof GridPeerResultSet)
      {
         if (((GridPeerResultSet)resultSet).isSupported("pivotAvailable"))         
            return true;
         else
            return false;
      }
      else 
         return true;
   }
    	

   protected BloxModel createBloxModel() throws Exception
   {
      return GridBloxModel.createModel(this);
   }



   public boolean providesBloxModel()
   {
      return true;
   }

   
   protected boolean doDataUpdate(DataEvent event)
   {
      // Events of type 33 are reported as handled without reaching the superclass; every other
      // type takes the inherited path.
      if (event.getType() == 33)
         return true;
      else
         return super.doDataUpdate(event);

   }

}
