/*
 * Connects a grid model to its grid peer: a GridBrixBuilder registered as the grid's cell producer
 * rebuilds the cells in synchronize(), and the handler methods turn client events such as double
 * clicks, in-place edits, resizes and right clicks into peer calls or dialogs. Header actions
 * share one path: an action method wraps its operation in a HeaderCellActionHandler,
 * performCellDataAction gathers the target cells and dispatches a GridDataActionEvent, and
 * handleGridDataActionEvent either runs doAction at once or shows a header-choice dialog that
 * receives the handler. ScrollRestoreHeaderCellAction keeps the scroll position across navigation.
 * enableMenuItems switches menu entries from the selection, the isRDB flag that synchronize()
 * refreshes and the features the result set reports, while every apply method except
 * applyDrillThroughEnabled answers a property change with a full synchronize().
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.IModelDispatcher;
import com.zalnenex.blox.uimodel.core.Menu;
import com.zalnenex.blox.uimodel.core.Menubar;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.core.RightClickMenu;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.TopLevelContainer;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.ClientErrorEvent;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;
import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.blox.uimodel.core.event.DoubleClickEvent;
import com.zalnenex.blox.uimodel.core.event.GridDataActionEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.ResultSetChangedNotify;
import com.zalnenex.blox.uimodel.core.event.RightClickEvent;
import com.zalnenex.blox.uimodel.core.event.SelectedEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.core.event.SizeChangedEvent;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.blox.uimodel.dialog.comments.CommentsAddDialog;
import com.zalnenex.blox.uimodel.dialog.comments.CommentsDisplayDialog;
import com.zalnenex.blox.uimodel.dialog.drillthrough.DrillThroughDialog;
import com.zalnenex.blox.uimodel.dialog.find.FindDialog;
import com.zalnenex.blox.uimodel.dialog.formatmask.FormatMaskHelper;
import com.zalnenex.blox.uimodel.dialog.formatmask.ManageFormatMasksDialog;
import com.zalnenex.blox.uimodel.dialog.grid.ChooseGridHeaderDialog;
import com.zalnenex.blox.uimodel.dialog.grid.ChooseMultipleHeadersDialog;
import com.zalnenex.blox.uimodel.dialog.grid.GridOptionsDialog;
import com.zalnenex.blox.uimodel.dialog.headerattributes.HeaderAttributeHelper;
import com.zalnenex.blox.uimodel.dialog.headerattributes.ManageHeaderAttributesDialog;
import com.zalnenex.blox.uimodel.dialog.memberfilter.MemberFilterDialog;
import com.zalnenex.blox.uimodel.dialog.mergedHeader.MergedHeadersDialog;
import com.zalnenex.blox.uimodel.dialog.sethidden.SetHiddenMembersDialog;
import com.zalnenex.blox.uimodel.dialog.sort.SortDialog;
import com.zalnenex.blox.uimodel.dialog.trafficlights.ManageTrafficLightsDialog;
import com.zalnenex.blox.uimodel.dialog.trafficlights.ScopeGenerator;
import com.zalnenex.blox.uimodel.dialog.trafficlights.TrafficHelper;
import com.zalnenex.blox.uimodel.internal.GridBloxAdapter;
import com.zalnenex.blox.uimodel.internal.gridbuilder.GridBrixBuilder;
import com.zalnenex.internal.common.HeaderAttribute;
import com.zalnenex.internal.common.peer.AbstractDataConsumingPeer;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.DataPropertySet;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.grid.DrillThroughWindowEvaluator;
import com.zalnenex.internal.grid.GridPropertySet;
import com.zalnenex.internal.grid.peer.GridPeer;
import com.zalnenex.internal.grid.peer.GridPeerResultSet;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.server.data.essbase.AbstractEssbaseConnection;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.PropertyMap;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.NumberFormat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Controller for the grid model. Handles the grid's model events and menu
 * actions and rebuilds the grid cells on synchronize().
 */
public class GridBrixController extends PeerBasedController
{
  /**
   * Kept between calls to actionEditFind so the same dialog instance is shown again; only
   * resetFindDialog clears it, after which the next find builds a new one.
   */
  private FindDialog findDialog = null;
  /**
   * Recomputed at the start of each synchronize() and read by enableMenuItems; until the first
   * synchronize() it stays false, so the MDB menu rules apply.
   */
  private boolean isRDB = false;              // if there's no data store, assume it's an MDB data store

  /**
   * Java runs this initializer after super(model, peer) returns and before the constructor body,
   * so the builder already exists when the constructor registers it as the grid's cell producer.
   */
  private GridBrixBuilder gridBuilder = new GridBrixBuilder(getGridPeer(), getGrid(), this);

  /**
   * Start out with properties synchronized
   */
  public GridBrixController(ComponentContainer model, AbstractPeer peer)
    throws ModelException
  {
    super(model, peer);
    // From here on the grid obtains its cells from the builder, which synchronize() prepares
    // through initialize().
    getGrid().addCellProducer(gridBuilder);
    // Registers each name in supportedProperties for synchronization; the only entry,
    // drillThroughEnabled, pairs with applyDrillThroughEnabled further down.
    for (int i=0; i<supportedProperties.length; i++)
      addSynchronizedProperty(supportedProperties[i]);
  }

  /**
   * Static, so it is filled when the class loads and is ready for the constructor even though it
   * is declared below it.
   */
  private static final String[] supportedProperties =
  {
    "drillThroughEnabled"
  };

  public void delete()
  {
    // Detaches the model from the grid peer's events before the superclass teardown runs.
    getGridPeer().removeEventListener(model);
    super.delete();
  }

  /**
   * Rebuilds the grid from the current data.
   */
  public void synchronize()
    throws Exception
  {
    // The chained checks stop at the first null, so a missing data peer or data source gives false
    // without calling isRDB() on the peer.
    isRDB = getDataPeer() != null
      && getDataPeer().getDataSource() != null 
      && getDataPeer().isRDB();

    // The builder reports here whether data was available; the value is held until after
    // super.synchronize() and only then stored on the grid.
    boolean originalDataAvailable = gridBuilder.initialize();

    // Runs the superclass synchronization between the builder's initialize() and the
    // data-available update, so the flag written afterwards is the one the builder reported, not
    // anything set during this call.
    super.synchronize();

    GridBrixModel grid = getGrid();
    // Must precede the notify below, because listeners of the rebuilt notice read
    // isDataAvailable() on the grid.
    grid.setDataAvailable(originalDataAvailable);
    // Tells listeners that the grid has been rebuilt; enableMenuItems and the double-click handler
    // read the same data-available flag that was set just before.
    grid.getDispatcher().dispatchEvent(new ComponentRebuiltNotify(grid));
  }

  /**
   * These menu items are enabled only if the data source is a MDB.
   * Each array has two values, first value is the action, second value is the name
   * of the feature the result set has to support (null if none is required)
   */
  private static String [] [] mdbOnlyMenuItems =
  {
    { "dataDrillUp" , "pivotAvailable" },
    { "dataDrillDown" , "pivotAvailable" },
    { "dataExpand" , "pivotAvailable" },
    { "dataCollapse" , "pivotAvailable" },
    { "dataRemoveOnly" , "keepRemoveAvailable" },
    { "dataKeepOnly" , "keepRemoveAvailable" },
    { "dataExpandAll", "pivotAvailable" },
    { "dataPivot" , "drillAvailable" },
    { "dataMemberFilter" , "dimensionsionExploringAvailable" },
    { "dataAdvancedShowBottomLevel" , "pivotAvailable" },
    { "dataAdvancedShowSiblings" , "pivotAvailable" },
    { "dataAdvancedSetHiddenMembers" , null, },
    { "dataNavigateButton" , null, },
    { "dataAdvancedDrillThrough", null },
    { "dataAdvancedMergedHeaders", null },
  };

  /**
   * These menu items are enabled when the data source is an RDB or an MDB
   */
  private static String [] [] mdbAndRdbMenuItems =
  {
    { "dataShowOnly" , null },
    { "dataHide" , null },
    { "dataAdvancedFormatMask" , null },
    { "dataAdvancedTrafficLights" , null },
    { "editCopy" , null },
    { "editDelete" , null },
    { "dataAdvancedHeaderAttribute", null }
  };

  /**
   * These menu items are enabled only when the data is sortable
   */
  private static String [] [] sortingMenuItems =
  {
    { "dataSort" , "sortAvailable" },
    { "dataSortAscending" , "sortAvailable" },
    { "dataSortDescending" , "sortAvailable" }
  };

  /**
   * Enables a different subset of menu items depending on whether
   * it is an RDB or MDB.
   */
  protected void enableMenuItems()
    throws ModelException
  {
    // The top-level container is cast to BloxModel; a different container type raises
    // ClassCastException here before any menu is touched.
    BloxModel tlc = (BloxModel)model.getDispatcher().getTopLevelContainer();
    // The header holds the menus; without one there is nothing to enable and the method returns
    // before reading the selection.
    ComponentContainer menus = tlc.getHeader();
    if (menus == null)
      return;

    // see if any menus changed
    int menusInitialRegistrySize = tlc.registrySize();

    // get status info
    GridCell[] selectedCells = getGrid().getSelectedCells(false);
    // A null data peer makes hasDpdBean false, and every condition below that dereferences
    // dataPeer is guarded by hasDpdBean first.
    DataPeer dataPeer = getDataPeer();
    boolean hasDpdBean = (dataPeer != null);
    // Show/hide support is read from the data peer only when one exists.
    boolean hasEnableShowHide = (hasDpdBean && dataPeer.getEnableShowHide());
    // Both hidden flags stay false for relational sources and when no data peer exists, which
    // keeps the set-hidden-columns and set-hidden-rows items disabled.
    boolean hasHiddenColumns = false;
    boolean hasHiddenRows = false;

    // check which axes the result set describes
    if (hasDpdBean && !isRDB) {
      // Any failure while reading the schema is swallowed, leaving both hidden flags false so the
      // related items are disabled rather than aborting the menu update.
      try {
        ISchemaAxis[] resultAxisDescriptions = dataPeer.getRawResultSet().getSchema().getAxisDescriptions();

        // Axis 0 describes columns and axis 1 rows; a missing axis or a null description leaves
        // its flag false. Example: descriptions {d0, null} give hasHiddenColumns true and
        // hasHiddenRows false.
        int maxResultAxis = resultAxisDescriptions.length;
        hasHiddenColumns = (maxResultAxis>0) && (resultAxisDescriptions[0] != null);
        hasHiddenRows    = (maxResultAxis>1) && (resultAxisDescriptions[1] != null);
      } catch (Exception e) {
        // do nothing
      }
    }

    // Turn on/off MDB specific menu
    boolean isDataAvailable = hasDpdBean && !isRDB && getGrid().isDataAvailable() && selectedCells.length > 0;

    // Each row pairs an action name with a required feature; isSupported(null) returns true, so
    // items with no feature depend only on the MDB-and-selection condition computed above.
    for (int i = 0; i < mdbOnlyMenuItems.length; ++i)
      enableMenuItem(menus, mdbOnlyMenuItems[i][0], isDataAvailable && isSupported(mdbOnlyMenuItems[i][1]));

    // Turn on/off MDB and RDB specific menu
    isDataAvailable = hasDpdBean && getGrid().isDataAvailable() && selectedCells.length > 0;

    // Recomputed without the !isRDB term, so this group is also enabled for relational sources as
    // long as data is available and at least one cell is selected.
    for (int i = 0; i < mdbAndRdbMenuItems.length; ++i)
      enableMenuItem(menus, mdbAndRdbMenuItems[i][0], isDataAvailable && isSupported(mdbAndRdbMenuItems[i][1]));

    // Turn on/off sorting specific menu
    isDataAvailable = hasDpdBean && getGrid().isDataAvailable() && selectedCells.length > 0;

    // Same condition as the previous group; here each item additionally needs the result set to
    // report sortAvailable.
    for (int i = 0; i < sortingMenuItems.length; ++i)
      enableMenuItem(menus, sortingMenuItems[i][0], isDataAvailable && isSupported(sortingMenuItems[i][1]));

    // Needs no selection, unlike the groups above, only a data peer and available data.
    enableMenuItem(menus, "dataUnhideAll", hasDpdBean && getGrid().isDataAvailable());               // RDB = true

    // Find and select-all also require the grid component itself to be selected, not merely cells
    // within it.
    enableMenuItem(menus, "editFind", getGrid().isSelected() && hasDpdBean && getGrid().isDataAvailable());    // RDB = true
    enableMenuItem(menus, "editSelectAll", getGrid().isSelected() && hasDpdBean && getGrid().isDataAvailable()); // RDB = true

    // Uses the non-blocking accessor, so a result set that is not ready yet disables the
    // calculation editor instead of waiting; short-circuit on hasDpdBean avoids the null peer.
    enableMenuItem(menus, "dataCalculationEditor", hasDpdBean && (dataPeer.getRawResultSetNonBlocking() != null)); // RDB = true
    // Axis swapping is limited to non-relational sources and needs the swapRowsAndColumnsAvailable
    // feature but no cell selection.
    enableMenuItem(menus, "dataSwapAxes", hasDpdBean && !isRDB && getGrid().isDataAvailable() && isSupported("swapRowsAndColumnsAvailable"));

    // The options item depends only on having a non-relational data peer, not on data or
    // selection.
    enableMenuItem(menus, "dataOptions", hasDpdBean && !isRDB);

    // Columns and rows each need their axis description from the schema check above, plus
    // show/hide enabled on the data peer.
    enableMenuItem(menus, "dataAdvancedSetHiddenColumns", hasDpdBean && hasHiddenColumns && hasEnableShowHide);
    enableMenuItem(menus, "dataAdvancedSetHiddenRows", hasDpdBean && hasHiddenRows && hasEnableShowHide);
    // This also appears in mdbOnlyMenuItems; being called later, this call's condition is the one
    // left in effect.
    enableMenuItem(menus, "dataAdvancedSetHiddenMembers", hasDpdBean && hasEnableShowHide);

    // Enable/Disable charting ...
    boolean enableChartRelated = hasDpdBean && getGrid().isDataAvailable();
    // Charting the selection needs at least one selected data cell; the loop stops at the first
    // cell that is neither a column nor a row header, and an empty selection leaves the item
    // disabled.
    if (enableChartRelated) {
      boolean nonHeaderCellSelected = false;

      for (int i = 0; i < selectedCells.length; i++) {
        if (selectedCells[i].isColumnHeader() || selectedCells[i].isRowHeader())
          continue;
        nonHeaderCellSelected = true;
        break;
      }

      // Replaces the data-available result with whether a data cell was found, so both conditions
      // must hold.
      enableChartRelated = nonHeaderCellSelected;
    }

    enableMenuItem(menus, "chartSelectedDataOnly", enableChartRelated);

    // Comment stuff

    if (getGridPropertySet().isCommentsEnabled()) {
      // Comment items need exactly one selected cell of the builder's cell type that is a data
      // cell, a non-relational data peer with a comments handler, and available data.
      boolean enableComments = (selectedCells.length == 1
                                && selectedCells[0] instanceof GridBrixCellModel
                                && !selectedCells[0].isColumnHeader() && !selectedCells[0].isRowHeader()
                                && hasDpdBean && !isRDB && getGrid().isDataAvailable()
                                && dataPeer.getCommentsHandler() != null);

      // comments are disabled if the cell shows the no-access value
      if (enableComments) {
        try {
          // getValue takes the native column before the native row here, whereas hasComments below
          // takes row before column.
          Object rawValue = getGridResultSet().getValue(new int[] {((GridBrixCellModel)selectedCells[0]).getNativeColumn(), ((GridBrixCellModel)selectedCells[0]).getNativeRow() });
          String noAccessValue = getGridPropertySet().getNoAccessValueString();

          // The literal key marks the default setting; in that case the cell is compared with the
          // key's text localized for the peer's locales instead of the key itself.
          if (noAccessValue.equals("NOACCESSLABEL"))

            // the default no access value is compared in its localized form
            enableComments = !rawValue.equals(ZalneNex.getLocalizedString(peer.getLocales(),"NOACCESSLABEL"));
          else
            enableComments = !rawValue.equals(noAccessValue);
        }
        catch (Exception e) {
          // Any exception while reading the value, including a null raw value reaching equals, is
          // rethrown as ModelException and ends the whole menu update.
          throw new ModelException(e);
        }
      }

      // Set whenever comments are enabled in the grid properties; when they are not, neither
      // comment item is touched by this method.
      enableMenuItem(menus, "dataCommentsAddComment", enableComments);

      try {
        // Short-circuit on enableComments means selectedCells[0] is only read when exactly one
        // cell was verified above, so an empty selection cannot index out of range.
        enableMenuItem(menus, "dataCommentsDisplayComments", enableComments && 
                       getGridResultSet().hasComments(((GridBrixCellModel)selectedCells[0]).getNativeRow(), ((GridBrixCellModel)selectedCells[0]).getNativeColumn()));
      }
      catch (Exception e) {
        throw new ModelException(e);
      }
    }

    // Expand/collapse menu items
    Menubar mainMenu = tlc.getMainMenu(); // Main menu can be null
    // Visibility of the expand/collapse entries follows the expand/collapse mode property rather
    // than being enabled or disabled.
    if (mainMenu != null) {
      boolean changed = false;
      boolean expandCollapseMode = getGridPropertySet().getExpandCollapseMode();

      // The |= operator does not short-circuit, so all three visibility updates are applied even
      // after the first one reports a change.
      changed |= setComponentVisible(mainMenu.searchForComponent("dataExpand"), 
                                     expandCollapseMode);

      changed |= setComponentVisible(mainMenu.searchForComponent("dataCollapse"), 
                                     expandCollapseMode);

      changed |= setComponentVisible(mainMenu.searchForComponent("dataExpandCollapseSeparator"), 
                                     expandCollapseMode);

      // The navigation button is rebuilt only when at least one of the three entries actually
      // changed visibility.
      if (changed)
        tlc.populateDataNavigationButton(); // handle navigate button
    }

    // If many components were added, then rebuild the menus

    if (tlc.registrySize() - menusInitialRegistrySize > 10) {
      // Reached when more than ten components were registered during this update, for example a
      // registry growing from 40 to 52 entries; a visible data menu is then marked changed as a
      // whole.
      Component myCurrentMenu = menus.searchForComponent("dataMenu");

      if (myCurrentMenu != null && myCurrentMenu.isVisible())
        myCurrentMenu.changed();
    }
  }

  /**
   * Returns true only when the visibility really changes; a null component or one already in the
   * requested state returns false, and a changed component must have a parent, which is marked
   * changed.
   */
  private boolean setComponentVisible(Component c, boolean visible)
    throws ModelException
  {
    if (c != null && c.isVisible() != visible) {
      c.setVisible(visible);
      c.getParent().changed();

      return true;
    }

    return false;
  }

  /**
   * A null feature means no requirement and returns true; a missing result set or any exception
   * while querying it returns false, disabling the item.
   */
  private boolean isSupported(String featureName)
  {
    if (featureName == null)
      return true;

    try {
      GridPeerResultSet grs = getGridResultSet();

      if (grs == null)
        return false;
      else
        return grs.isSupported(featureName);
    }
    catch (Exception e) {
      return false;
    }
  }

  /**
   * Double-clicking a grid cell expands or collapses a header in expand/collapse
   * mode, otherwise it drills down. Returns false for other components.
  */
  public boolean handleDoubleClickEvent(DoubleClickEvent ev)
    throws Exception
  {
    // Only cells of the builder's cell type are handled; other components return false so other
    // handlers can act.
    if(ev.getComponent() instanceof GridBrixCellModel) {
      GridBrixCellModel cellModel = (GridBrixCellModel) ev.getComponent();

      // In expand/collapse mode a header prefers its collapse button over its expand button, and a
      // data cell does nothing, yet the event is still reported handled.
      if (getGridPropertySet().getExpandCollapseMode()) {
        if (cellModel.isColumnHeader() || cellModel.isRowHeader()) {
          Component collapseButton = cellModel.findInContainer("collapseMember");
          Component expandButton = cellModel.findInContainer("expandMember");

          if (collapseButton != null)
            model.getDispatcher().dispatchEvent(new ClickEvent(collapseButton));
          else if (expandButton != null)
            model.getDispatcher().dispatchEvent(new ClickEvent(expandButton));
        }

        // Returning here keeps expand/collapse mode from falling through to the drill-down path.
        return true;
      }

      // Outside expand/collapse mode the double click reuses the main menu's drill-down item, so
      // it follows the same enabling rules that enableMenuItems applied.
      BloxModel tlc = (BloxModel)model.getDispatcher().getTopLevelContainer();
      Menubar mainMenu = tlc.getMainMenu();

      if (mainMenu != null) {
        Component drillDown = mainMenu.searchForComponent("dataDrillDown");
        // A missing, hidden or disabled drill-down item means the double click does nothing, yet
        // it is still reported handled.
        boolean needDrillDown = (drillDown != null && drillDown.isVisible() && !drillDown.isDisabled());

        if (needDrillDown)
          model.getDispatcher().dispatchEvent(new ClickEvent(drillDown));
      }

      return true;
    }

    return false;
  }

  /**
   * Clicks on grid cells are marked as handled here, which means that the
   * event will be ignored.
   */
  public boolean handleClickEvent(ClickEvent ev)
    throws Exception
  {
    // Returning true marks grid cell clicks as consumed before the superclass handler sees them.
    if (ev.getComponent() instanceof GridCell)
      return true;

    return super.handleClickEvent(ev);
  }

  /**
   * Called when data changes on the back-end data model.  This calls synchronize()
   * because the nature of the change is unknown and may affect things.
   */
  public boolean handleResultSetChangedNotify(ResultSetChangedNotify ev)
    throws Exception
  {
    // Returns false after rebuilding, so the notification is not marked as consumed.
    synchronize();
    return false;
  }

  /**
   * If the user has edited a field in place then set the writeback value
   */
  public boolean handleContentsChangedEvent(ContentsChangedEvent ev)
    throws Exception
  {
    // Only an Edit whose parent is a builder cell is a writeback edit; any other source is
    // reported handled and ignored.
    Component source = ev.getComponent();

    if (!(source instanceof Edit && source.getParent() instanceof GridBrixCellModel))
      return true;

    GridBrixCellModel modelCell = (GridBrixCellModel)source.getParent();
    GridPeerResultSet grs = getGridResultSet();
    int nativeRow = modelCell.getNativeRow();
    int nativeColumn = modelCell.getNativeColumn();

    // first of all, set the writeback value
    String valueString = ((Edit)source).getValue();

    // valueString stores the value from the editbox.
    // If it cannot be parsed as a number of the peer's locale, valueValue will be null.
    Double valueValue;
    // Parses the edit text as a locale-specific number; when parsing fails, the raw text is
    // written back instead of a number.
    try {
      // spaces are parsed as non-breaking spaces
      NumberFormat formatter = NumberFormat.getNumberInstance(peer.getLocale());
      String asOriginalValueString = valueString.replace(' ', '\u00a0');

      // use the Arabic decimal and grouping separators if the locale does
      if(((DecimalFormat)formatter).getDecimalFormatSymbols().getDecimalSeparator() == '\u066b')
        asOriginalValueString = asOriginalValueString.replace('.', '\u066b');

      if(((DecimalFormat)formatter).getDecimalFormatSymbols().getGroupingSeparator() == '\u066c')
        asOriginalValueString = asOriginalValueString.replace(',', '\u066c');

      // Example in a US English locale: the text 1,234.5 parses to the Double 1234.5.
      valueValue = new Double(formatter.parse(asOriginalValueString).doubleValue());
    }
    catch (ParseException e) {
      valueValue = null;
    }
    catch (NumberFormatException e) {
      valueValue = null;
    }

    // Set only when the parsed number equals the current raw value, which later selects the
    // editable rather than the edited style.
    boolean isOriginalValueSame = false;

    // Unparseable text is written back as the string itself, and no comparison with the old value
    // is made.
    if (valueValue == null) {
      // the string was not a number, or was not formatted according to the Locale
      grs.setWritebackValue(nativeRow, nativeColumn, valueString);
    }
    else if (!getGrid().isWritebackUnchangedCellValues()) {
      // Double.equals matches only a Double of the same value, so a raw value of another type
      // never counts as unchanged. Example: raw 100.0 and typed 100 match, which writes back null
      // and marks the cell unchanged.
      Object oldValueValue = grs.getRawValue(nativeRow, nativeColumn);

      if (valueValue.equals(oldValueValue)) {
        isOriginalValueSame = true;
        valueValue = null;
      }

      grs.setWritebackValue(nativeRow, nativeColumn, valueValue);
    }
    else {
      // When the grid writes back unchanged values, the parsed number is stored even if it equals
      // the current one.
      grs.setWritebackValue(nativeRow, nativeColumn, valueValue);
    }

    GridPropertySet props = getGridPropertySet();
    // The alignment comes from the native column's default, so both style branches keep the
    // column's alignment.
    int alignment = grs.getDefaultColumnAlignment(nativeColumn);

    // The style name and style select between the editable look of an untouched cell and the
    // edited look of a changed one.
    if (isOriginalValueSame)
      GridBrixBuilder.applyStyleToEditCell(modelCell, source, "Edtbl", props.getEditableCellStyle(), alignment);
    else
      GridBrixBuilder.applyStyleToEditCell(modelCell, source, "Edtd", props.getEditedCellStyle(), alignment);

    // Both the edit box and its cell are marked changed; a ModelException is only printed, and the
    // event is still reported handled.
    try {
      source.changed();
      modelCell.changed();
    }
    catch (ModelException e) {
      e.printStackTrace();
    }

    return true;
  }
  /**
   * Runs a header cell action. If data cells are selected and the action needs a
   * selection, the user is asked to choose the headers first.
   */
  public boolean handleGridDataActionEvent(GridDataActionEvent event) throws Exception {

    // Every failure in this method ends in the outer catch, which logs it and sends a client error
    // event; the event is reported handled in all cases.
    try {
      GridBrixCellModel[]     gridCells = event.getGridCells();
      HeaderCellActionHandler actionHandler = event.getActionHandler();
      boolean                 hasDataCell = false;

      // hasDataCell becomes true at the first cell that is neither a row header nor a column
      // header.
      for(int i=0; i<gridCells.length; i++)
      {
        if(!gridCells[i].isRowHeader() && !gridCells[i].isColumnHeader())
        {
          hasDataCell = true;
          break;
        }
      }

      // The header-choice dialogs are used only when the action needs a selection and a data cell
      // is involved; otherwise the handler runs directly on the given cells.
      if (actionHandler.isSelectionRequired() && hasDataCell)
      {
        if (actionHandler.isSingleCellAction())
        {
          try 
          {
            // The action is not run here; the handler, the leaf-member rule and the first cell go
            // to the dialog, which gets the grid peer as well.
            ChooseGridHeaderDialog dialog = new ChooseGridHeaderDialog(actionHandler, actionHandler.allowLeafMembers(), gridCells[0], getGridPeer());

            model.getDispatcher().showDialog(dialog);

            // Busy is set after the dialog is shown, so the client is marked busy while the dialog
            // is open.
            model.getDispatcher().setBusy(true);

            return true;
          }
          catch (ModelException me)
          {
            // A dialog that cannot be built is reported to the client with a fixed code, and the
            // event is still treated as handled.
            reportErrorToClient(-13411,null);
            return true;
          }
        }
        else
        {
          // action on multiple cells
          try
          {
            // For multi-cell actions every cell is passed, not only the first.
            ChooseMultipleHeadersDialog dialog = new ChooseMultipleHeadersDialog(actionHandler, gridCells, getGridPeer());

            model.getDispatcher().showDialog(dialog);

            model.getDispatcher().setBusy(true);

            return true;
          }
          catch (ModelException me)
          {
            reportErrorToClient(-13411,null);
            return true;
          }
        }
      }
      else
      {
        // Exceptions from doAction, such as the data exception thrown by the drill-down leaf
        // check, reach the outer catch below.
        actionHandler.doAction(gridCells);

        return true;
      }
    }
    catch (Exception e)
    {
      // The error is logged through Message before the client is told, so the log holds it even if
      // dispatching fails.
      new Message(1, "GridBrixController", e).send();

      TopLevelContainer tlc = (TopLevelContainer) model.getTopLevelContainer();
      tlc.dispatchEvent(new ClientErrorEvent(tlc, null, e));
    }

    return true;
  }

  /**
   * Iterates through scopes, creates header attributes and adds to the vector 
   */
  private boolean createHeaderAttributes(Vector headerAttributeV, GridCell[] cells, Integer width, Integer height) {
    // Errors are reported to the client and turned into a false return; the callers in this file
    // do not check it.
    try {
      GridPeer peer = getGridPeer();
      GridBloxAdapter bloxAdapter = new GridBloxAdapter(peer);
      // The generator turns the given cells into scopes; one attribute is made per scope.
      ScopeGenerator.Scope[] scopes = new ScopeGenerator(bloxAdapter,cells).getScopes();

      // All attributes from one call share a group name derived from the scopes.
      String attrGroup = HeaderAttribute.createUniqueName(scopes);

      for (int i=0;i<scopes.length;i++) {
        HeaderAttribute headerAttribute = new HeaderAttribute(new PropertyMap());

        headerAttribute.setGroup(attrGroup);
        headerAttribute.setScope(scopes[i].getScope(true));
             
        // A null width or height is left unset, so a column resize sets only width and a row
        // resize only height.
        if (width != null)
          headerAttribute.setWidth(width.toString());

        if (height != null)
          headerAttribute.setHeight(height.toString());     

        // Inserting at index 0 puts each new attribute before everything already in the vector,
        // reversing the scope order. Example: scopes A then B added to an empty vector give B, A.
        headerAttributeV.add(0, headerAttribute);
      }

      return true;
    }
    catch (Exception e) {
      reportErrorToClient(e);
    }

    return false;
  }

  // Returns the unique name of the header tuple at the cell, or null if the
  // cell is not a header cell.
  private String getUniqueTupleName(GridCell cell)
    throws Exception
  {
    // Only the builder's cell type has native coordinates; anything else, including null, has no
    // tuple name.
    if (cell == null || !(cell instanceof GridBrixCellModel))
      return null;

    GridBrixCellModel bCell = (GridBrixCellModel) cell;
    GridPeerResultSet grs = (GridPeerResultSet) getGridPeer().getResultSet();
    CellCoordinate cellCoordinate = null;

    // Row headers use axis 1 with the native column as nest level and the native row as member
    // index; column headers use axis 0 with the two swapped, and data cells get no coordinate.
    if (bCell.isRowHeader())
      cellCoordinate = new CellCoordinate(1, bCell.getNativeColumn(), bCell.getNativeRow());
    else if (bCell.isColumnHeader())
      cellCoordinate = new CellCoordinate(0, bCell.getNativeRow(), bCell.getNativeColumn());

    if (cellCoordinate == null)
      return null;

    // getTupleName takes the member index before the nest level, the reverse of CellCoordinate's
    // constructor order.
    return grs.getTupleName(cellCoordinate.axis, cellCoordinate.memberIndex, cellCoordinate.nestLevel);
  }

                                // returns the header cells on the same axis
                                // whose tuple has the same unique name
  private Vector getTuplesWithSameName(GridCell cellBeingResized)
    throws Exception
  {
    // Returned empty for non-header cells, so the resize pass sizes nothing for them.
    Vector tuplesThatCanBeSet = new Vector();
    String mdxName = (String) getUniqueTupleName(cellBeingResized);

    if (mdxName == null)
      return tuplesThatCanBeSet;

                                // for a Column, we simply want to loop through the
                                // Row it is on and look for columns which have the
                                // same mdxName as that part of the Tuple

    if (cellBeingResized.isColumnHeader())
    {
      // The resized cell is on this row, so it matches its own name and is always in the result.
      GridRow row = cellBeingResized.getRow();
      for (int j=0; j<row.size(); j++)
        if (row.cellExists(j))
        {
          GridCell cellOnRow = row.getCell(j);

          String mdxnameToUse = (String) getUniqueTupleName(cellOnRow);

                                // add to list if these names match
          if (mdxName.equals(mdxnameToUse))
            tuplesThatCanBeSet.add(cellOnRow);
        }
    }
    else
    {
                                // for a rowHeader cell, we want to look for rows
                                // which contain cells whose mdxnames match
      GridColumn column = cellBeingResized.getColumn();
      // Unlike the row loop, cell existence is not checked first; null cells and cells of other
      // types are skipped instead.
      for (int j=0; j<column.size(); j++)
      {
        GridCell cellOnColumn = column.getCell(j);
        if (cellOnColumn != null && cellOnColumn instanceof GridBrixCellModel)
          if (mdxName.equals(getUniqueTupleName(cellOnColumn)))
            tuplesThatCanBeSet.add(cellOnColumn);
      }
    }

    return tuplesThatCanBeSet;
  }

  public boolean handleSizeChangedEvent(SizeChangedEvent event)
    throws Exception
  {
    // Non-cell components are reported handled without any resize work.
    Component comp = event.getComponent();

    if (!(comp instanceof GridCell))
      return true;

    GridCell sizedCell = (GridCell)comp;

    // Cells that belong to a different grid are ignored, while the event is still reported
    // handled.
    if (sizedCell == null || sizedCell.getGrid() != getGrid())
      return true;

    // Records the cell that started the resize on the grid before the sizes are applied.
    sizedCell.getGrid().setSizedCell(sizedCell);

    GridPropertySet props = getGridPropertySet();
    // The two arrays are parallel: sizes[i] is the new size for the component with id uids[i].
    Integer[] uids = event.getSizeChangedUIDs();
    Integer[] sizes = event.getSizeChangedSizes();
    Vector headerAttributesV = new Vector();

    int totalHeaderAttribSize = 0;
    boolean canSendHeaderAttributes = true;
    Vector resizedTuples = new Vector();

    // First pass: each resized cell's size is copied to every header cell with the same tuple
    // name, and the returned amounts are summed across all ids, not per id.
    for (int i=0; i<uids.length; i++) {
      int size = sizes[i].intValue();
      Component gridComponent = getGrid().searchForComponent(uids[i].intValue());

      if (!(gridComponent instanceof GridCell))
        continue;

      GridCell gridCell = (GridCell) gridComponent;

      // Cells already sized through an earlier id sharing the same tuple are skipped, so no cell
      // is sized twice in one event.
      if (resizedTuples.contains(gridCell))
        continue;

      Vector tuplesToSize = getTuplesWithSameName(gridCell);

      for (Object tupleToSize : tuplesToSize) {
        totalHeaderAttribSize += GridBrixBuilder.setTupleSize((GridCell)tupleToSize, size);

        // above this size the grid is rebuilt instead
        if (totalHeaderAttribSize > 500) {
          // Once the running total exceeds the limit, the remaining ids are not sized here and the
          // grid is rebuilt at the end instead.
          canSendHeaderAttributes = false;
          break;
        }
      }

      resizedTuples.addAll(tuplesToSize);

      // stop resizing once the limit is exceeded
      if (!canSendHeaderAttributes)
        break;
    }

    // Spanning header sizes are recomputed only when the sizes were applied cell by cell; the
    // rebuild path recomputes everything.
    if (canSendHeaderAttributes) {
      GridBrixBuilder.setSpanColumnHeaderSize(sizedCell.getGrid(), null, null, true);
      GridBrixBuilder.setSpanRowHeaderSize(sizedCell.getGrid(), null, null, true);
    }

    // create header attributes for the resized header cells
    for (int i=0; i<uids.length; i++) {
      // Second pass, run whether or not the limit was hit: every resized header cell yields
      // attributes, column headers carrying a width and row headers a height.
      int size = sizes[i].intValue();
      Component gridComponent = getGrid().searchForComponent(uids[i].intValue());

      if (!(gridComponent instanceof GridCell))
        continue;

      GridCell gridCell = (GridCell) gridComponent;

      if (gridCell.isColumnHeader()) {
        createHeaderAttributes(headerAttributesV, new GridCell[] {gridCell}, new Integer(size), null);
      }
      else if (gridCell.isRowHeader()) {
        createHeaderAttributes(headerAttributesV, new GridCell[] {gridCell}, null, new Integer(size));
      }
    }

    // Snapshot of the new attributes only, used to decide which stored attributes they replace.
    HeaderAttribute[] headerAttribArray = (HeaderAttribute[]) headerAttributesV.toArray(new HeaderAttribute[headerAttributesV.size()]);

    // Now add attributes for all scopes not changed.
    HeaderAttribute[] oldAttribs = ((GridPropertySet)getGridPeer().getResolvedProperties()).getHeaderAttributesArray();
    // A stored attribute is kept only if no new attribute has the same scope, ignoring case, and
    // is appended after the new ones. Example: a new scope Q1 replaces a stored q1.
    for (int i=0;i<oldAttribs.length;i++) {
      String scope = oldAttribs[i].getScope();
      boolean scopeExists = false;
      for (int j=0;j<headerAttribArray.length;j++) {
        if (headerAttribArray[j].getScope().equalsIgnoreCase(scope))
          scopeExists = true;
      }
      if (!scopeExists)
        headerAttributesV.add(oldAttribs[i]);
    }

    // Model property notifications are off only for this one write of the merged array and
    // switched back on right after it.
    peer.enableModelPropertyNotifications(false);
    props.setHeaderAttributesArray((HeaderAttribute[])headerAttributesV.toArray(new HeaderAttribute[headerAttributesV.size()]));
    peer.enableModelPropertyNotifications(true);
    
    // Over the limit, the client's sized-cell position is stored on the grid before the full
    // rebuild.
    if (!canSendHeaderAttributes) {
      sizedCell.getGrid().setSizedCellPositionInfo(event.getSizedCellPositionInfoAsString());
      synchronize();
    }

    return true;
  }

  public boolean handleRightClickEvent(RightClickEvent ev)
    throws Exception
  {
    // Only grid cells get a right-click menu, and only when right-click menus are enabled; every
    // path returns false.
    if (ev.getComponent() instanceof GridCell && isRightClickMenuEnabled()) {
      IModelDispatcher dispatcher = model.getDispatcher();
      RightClickMenu currentRightClickMenu = dispatcher.getAttachedRightClickMenu();

      // If rightClickMenu is attached to dispatcher and it is not sent to client, then return immediately.
      // Otherwise, it would be overwritten by the new one.

      if (currentRightClickMenu != null && !currentRightClickMenu.isSentToClient())
        return false;

      // The selection decides which menu is shown; with nothing selected no menu is attached.
      GridCell[] selectedCells = getGrid().getSelectedCells();

      if (selectedCells.length == 0)
        return false;

      // True as soon as one selected cell is neither a column nor a row header.
      boolean isSelectedCell = false;

      for (int i=0; i<selectedCells.length; i++) {
        if (selectedCells[i] != null && !selectedCells[i].isColumnHeader() && !selectedCells[i].isRowHeader()) {
          isSelectedCell = true;
          break;
        }
      }

      Menu data = null;

      // Data cells use the grid's cells menu and header-only selections the header-cell menu; when
      // the relevant menu is not set, a copy of the data menu is used instead.
      if (!isSelectedCell || (data = getGrid().getCellsRightClickMenu()) == null) {  // rightClickMenu is not set on grid.cellsRightClickMenu or no data cell selected
        if (isSelectedCell || selectedCells.length <= 0 || (data = getGrid().getHeaderCellRightClickMenu()) == null) {  // rightClickMenu is not set on grid.headerCellRightClickMenu or data cell(s) selected      
          if (selectedCells.length > 0) {
            data = copyDataMenu();
            if (selectedCells.length == 1) {
              // For a single selected cell, the first client link found inside it adds the items
              // of the gridCellMenu resource, and the gridCellAction item is pointed at that link.
              ClientLink clientLink = findClientLink((GridCell)selectedCells[0]);
              if (clientLink != null) {
                Menu gridCellMenu = (Menu)ModelResource.loadResource("gridCellMenu", dispatcher.getLocales());
                // No item is removed here, so the loop advances only if data.add detaches the item
                // from gridCellMenu.
                while (gridCellMenu.size() > 0) {
                  Component item = gridCellMenu.get(0);
                  if ("gridCellAction".equals(item.getName()))
                    item.setClientLink(clientLink);
                  data.add(item);
                }
              }
            }
          }
        }
      }

      // The menu is attached at the mouse position; while it has not been sent to the client,
      // later right clicks leave it in place.
      if (data != null)
        getGrid().getDispatcher().setAttachedRightClickMenu(new RightClickMenu(ev.getComponent(), data, ev.getMousePositionX(), ev.getMousePositionY()));

      return false;
    }
    return false;
  }
  
  /**
   * Depth-first search in child order returning the first non-null link; the container's own link
   * is not checked, and null means no descendant has one.
   */
  private ClientLink findClientLink(ComponentContainer component) {
    for (int i=0; i<component.size(); i++) {
      Component subComponent = component.get(i);
      if (subComponent.getClientLink() != null)
        return subComponent.getClientLink();
      if (subComponent instanceof ComponentContainer) {
        ClientLink link = findClientLink((ComponentContainer) subComponent);
        if (link != null)
          return link;
      }
    }
    return null;
  }

  /**
   * Returns false so the selection change is not consumed here.
   */
  public boolean handleSelectionChangedEvent(SelectionChangedEvent ev)
    throws Exception
  {
    return false;
  }

  public boolean handleSelectedEvent(SelectedEvent ev)
    throws Exception
  {
    return false;
  }

  /*
   * Toolbar actions.
   */

  public void actionToolsManageTrafficLights()
    throws Exception
  {
    // Each tool action builds a new dialog on the grid peer and shows it through the model's
    // dispatcher.
    model.getDispatcher().showDialog(new ManageTrafficLightsDialog(getGridPeer()));
  }

  public void actionToolsManageFormatMasks()
    throws Exception
  {
    model.getDispatcher().showDialog(new ManageFormatMasksDialog(getGridPeer()));
  }

  public void actionToolsManageHeaderAttributes()
    throws Exception
  {
    model.getDispatcher().showDialog(new ManageHeaderAttributesDialog(getGridPeer()));
  }

  public void actionToolsGridOptions() throws Exception {
    IModelDispatcher dispatcher = model.getDispatcher();

    // Only one options dialog is opened; its toolbar item stays disabled until
    // closedGridOptionsDialog re-enables it.
    if (dispatcher.findDialog("gridOptionsDialog") == null) {
      dispatcher.showDialog(new GridOptionsDialog(getGridPeer(), model));
      enableControlbarItem("toolsGridOptions", false);
    }
  }

  public void closedGridOptionsDialog() throws Exception {
    enableControlbarItem("toolsGridOptions", true);
  }

  public void actionDataAdvancedFormatMask(ModelEvent ev)
    throws Exception
  {
    // FormatMaskHelper is used through the TrafficHelper type, so format masks and traffic lights
    // share one launcher.
    TrafficHelper fmh = new FormatMaskHelper(getGrid(), getGridPeer());

    lauchTrafficDialog(fmh);
  }

  public void actionDataAdvancedTrafficLights(ModelEvent ev)
    throws Exception
  {
    TrafficHelper th = new TrafficHelper(getGrid(), getGridPeer());
    lauchTrafficDialog(th);
  }

  public void actionDataAdvancedHeaderAttribute(ModelEvent ev)
    throws Exception
  {
    HeaderAttributeHelper hah = new HeaderAttributeHelper(getGrid(), getGridPeer());
    lauchHeaderAttributeDialog(hah);
  }

  private void lauchHeaderAttributeDialog(HeaderAttributeHelper helper)
  {
    try
    {
      // A false result from start() is reported with a fixed code; an exception is reported as
      // itself.
      if (!helper.start(getGridPeer().getLocale()))
        reportErrorToClient(-13418,null);
    }
    catch (Exception e)
    {
      reportErrorToClient(e);
    }
  }

  private void lauchTrafficDialog(TrafficHelper helper)
  {
    try
    {
      // Same pattern as the header-attribute launcher: a false start() gives a fixed-code error,
      // and exceptions are reported.
      if (!helper.start(getGridPeer().getLocale()))
        reportErrorToClient(-13418,null);
    }
    catch (Exception e)
    {
      reportErrorToClient(e);
    }
  }

  public void actionDataSwapAxes(ModelEvent e)
  {
    // Needs no selection, so handleGridDataActionEvent runs doAction directly whatever cells are
    // selected.
    performCellDataAction(e, new HeaderCellActionHandler()
    {
      public String getDescription()
      {
        return getLocalizedString("SWAPRCAXESTIP");
      }

      public boolean allowLeafMembers()
      {
        return true;
      }

      public String getActionName()
      {
        return "dataSwapAxes";
      }

      public boolean isSingleCellAction()
      {
        return false;
      }

      public boolean isSelectionRequired()
      {
        return false;
      }

      public void doAction(GridBrixCellModel[] cells)
        throws Exception
      {
        getGridPeer().getDataSource().swapRowAndColumnAxes();
      }
    });
  }

  public void actionDataUnhideAll(ModelEvent e)
  {
    // Needs no selection; doAction ignores the cells and shows every nesting level on both axes.
    performCellDataAction(e, new HeaderCellActionHandler()
    {
      public String getDescription()
      {
        return getLocalizedString("UNHIDEALL");
      }

      public boolean allowLeafMembers()
      {
        return true;
      }

      public String getActionName()
      {
        return "dataUnhideAll";
      }

      public boolean isSingleCellAction()
      {
        return false;
      }

      public boolean isSelectionRequired()
      {
        return false;
      }

      public void doAction(GridBrixCellModel[] cells)
        throws Exception
      {
        // detailCount is the total number of nested dimensions on the two axes, and the two arrays
        // are filled in parallel.
        GridPeerResultSet pResultSet = getGridResultSet();
        int detailCount = pResultSet.getNestedDimensionCount(1) +
                          pResultSet.getNestedDimensionCount(0);
        int[] axes = new int[detailCount];
        int[] levels = new int[detailCount];

        // Example: two row dimensions and one column dimension give axes 1, 1, 0 and levels 1, 0,
        // 0.
        int index = 0;

        // row axis (1) first, then column axis (0), each from the innermost level
        for (int i=pResultSet.getNestedDimensionCount(1); i>0; --i)
        {
          axes[index] = 1;
          levels[index] = i-1;
          ++index;
        }

        for (int j=pResultSet.getNestedDimensionCount(0); j>0; --j)
        {
          axes[index] = 0;
          levels[index] = j-1;
          ++index;
        }

        getGridPeer().getDataSource().showAll(axes, levels);
      }
    });
  }

  public void actionDataDrillUp(ModelEvent e)
  {
    // Needs one header cell; the parent of the drilled member is looked up first so the scroll can
    // be pulled back to it afterwards.
    performCellDataAction(e, new ScrollRestoreHeaderCellAction()
    {
      public String getDescription()
      {
        return getLocalizedString("GRIDDRILLUP");
      }

      public boolean allowLeafMembers()
      {
        return true;
      }

      public String getActionName()
      {
        return "dataDrillUp";
      }

      public boolean isSingleCellAction()
      {
        return true;
      }

      public boolean isSelectionRequired()
      {
        return true;
      }

      public void doNavigation(IDataProducingPeer peer, GridBrixCellModel[] cells)
        throws Exception
      {
        // Data cells give a null coordinate, and the drill is skipped.
        CellCoordinate cellCoordinate = extractCellCoordinate(cells[0]);
        if (cellCoordinate == null)
        {
          return;
        }

        // Read before the drill, since the drill changes the result set; a failed lookup leaves
        // null and the scroll position untouched.
        ITuple parentTuple = null;
        try
        {
          parentTuple = ((DataPeer)peer).getParentTuple(cellCoordinate.axis, cellCoordinate.nestLevel, cellCoordinate.memberIndex);
        }
        catch (Exception exception)
        {
          // cannot find parent tuple
        }

        peer.drillUp(cellCoordinate.axis, cellCoordinate.nestLevel, cellCoordinate.memberIndex);

        if (parentTuple != null)
        {
          // The parent's index is looked up in the result after the drill.
          int parentIndex = ((DataPeer)peer).getTupleIndex((Tuple)parentTuple, cellCoordinate.axis);
          
          if (cellCoordinate.axis == 1)
          {
            // On the row axis the tuple index is the native row and the nest level the native
            // column.
            GridCell cell = getCellModelFromNativeIndices(parentIndex, cellCoordinate.nestLevel);
            if (cell != null)
            {
              int parentRowIndex = cell.getRow().getIndex();
              // The position only moves back towards the parent row, never forward; a parent
              // already in view below the position leaves it as is.
              if (parentRowIndex >= 0 && verticalScrollPosition > parentRowIndex)
              {
                verticalScrollPosition = parentRowIndex;
              }
            }
          }
          else if (cellCoordinate.axis == 0)
          {
            // On the column axis the nest level is the native row and the tuple index the native
            // column.
            GridCell cell = getCellModelFromNativeIndices(cellCoordinate.nestLevel, parentIndex);
            if (cell != null)
            {
              int parentColumnIndex = cell.getColumn().getIndex();
              if (parentColumnIndex >= 0 && horizontalScrollPosition > parentColumnIndex)
              {
                horizontalScrollPosition = parentColumnIndex;
              }
            }
          }
        }
      }
    });
  }

  /**
   * Finds the grid cell with the given native row and column: the grid column is taken from the
   * first cell met whose native column matches, then each row's cell in that column is checked for
   * the native row; null when none matches.
   */
  private GridCell getCellModelFromNativeIndices(int row, int column)
  {
    GridCell parentCell = null;
    int colIndex = -1;

    for (int i=0; i<getGrid().getRowCount(); ++i)
    {
      GridRow gridRow = getGrid().getRow(i);

      // The column search runs only until a matching column is found; later rows reuse its index.
      if (colIndex == -1)
      {
        for (int j=0; j<getGrid().getColumnCount(); ++j)
        {
          GridCell cell = gridRow.getCell(j);
          if (cell != null && cell instanceof GridBrixCellModel)
          {
            GridBrixCellModel cellModel = (GridBrixCellModel)cell;
            if (cellModel.getNativeColumn() == column)
            {
              colIndex = cell.getColumn().getIndex();
              break;
            }
          }
        }
      }
      if (colIndex >= 0)
      {
        GridCell cell = gridRow.getCell(colIndex);
        if (cell != null && cell instanceof GridBrixCellModel)
        {
          GridBrixCellModel cellModel = (GridBrixCellModel)cell;
          if (cellModel.getNativeRow() == row)
          {
            parentCell = cell;
            break;
          }
        }
      }
    }

    return parentCell;
  }

  public void actionDataDrillDown(ModelEvent e)
  {
    // DrillDownAction is a named class because chooseDrillDownToOptions subclasses it with
    // temporary options.
    performCellDataAction(e, new DrillDownAction());
  }

  /**
   * Leaf members are not allowed in the header dialogs, and the leaf check in doNavigation rejects
   * a leaf unless drilling to leaves is enabled.
   */
  private class DrillDownAction extends ScrollRestoreHeaderCellAction
  {
    public String getDescription()
    {
      return getLocalizedString("GRIDDRILLDOWN");
    }

    public boolean allowLeafMembers()
    {
      return false;
    }

    public String getActionName()
    {
      return "dataDrillDown";
    }

    public boolean isSingleCellAction()
    {
      return true;
    }

    public boolean isSelectionRequired()
    {
      return true;
    }

    public void doNavigation(IDataProducingPeer peer, GridBrixCellModel[] cells)
      throws Exception
    {
      GridPeerResultSet pResultSet = (GridPeerResultSet)getGridPeer().getResultSet();

      CellCoordinate cellCoordinate = extractCellCoordinate(cells[0]);
      if (cellCoordinate == null)
      {
        return;
      }

      boolean drillable = false;
      // Leaf drilling is allowed by the resolved property first; only when it is off are the MDB
      // options checked.
      if ((((DataPropertySet)((DataPeer)peer).getResolvedProperties()).isLeafDrillDownAvailable()))
      {
        drillable = true;
      }
      else
      {
        IMDBOptions mdbOptions = peer.getMDBOptions();
        if (mdbOptions != null)
        {
          // leaf members can be drilled with drill-down options 5 and 4
          drillable = mdbOptions.getDrillDownTo() == 5 || mdbOptions.getDrillDownTo() == 4;
        }
      }

      // The leaf test runs only when drilling is not allowed, and the error is thrown before the
      // peer is asked to drill.
      if (!drillable && pResultSet.isLeaf(cellCoordinate.axis, cellCoordinate.memberIndex, cellCoordinate.nestLevel))
      {
        throw new DataException(-6521);
      }

      // The drill uses the order axis, nest level, member index, unlike isLeaf above, which takes
      // member index before nest level.
      peer.drillDown(cellCoordinate.axis, cellCoordinate.nestLevel, cellCoordinate.memberIndex);
    }
  }
  /**
   * this handles actionDataExpand - this is called when "Expand" is invoked on
   * a Tuple in the Grid
   */
  public void actionDataExpand(ModelEvent e)
  {
    // Single header cell action; doNavigation passes the cell's coordinate to the peer's expand.
    performCellDataAction(e, new ScrollRestoreHeaderCellAction()
    {
      public String getDescription()
      {
        return getLocalizedString("EXPAND");
      }

      public boolean allowLeafMembers()
      {
        return true;
      }

      public String getActionName()
      {
        return "dataExpand";
      }

      public boolean isSingleCellAction()
      {
        return true;
      }

      public boolean isSelectionRequired()
      {
        return true;
      }

      public void doNavigation(IDataProducingPeer peer, GridBrixCellModel[] cells)
        throws Exception
      {
        CellCoordinate cellCoordinate = extractCellCoordinate(cells[0]);
        if (cellCoordinate == null)
        {
          return;
        }

        peer.expand(cellCoordinate.axis, cellCoordinate.nestLevel, cellCoordinate.memberIndex);
      }
    });
  }

  public void actionDataCollapse(ModelEvent e)
  {
    // Leaf members are excluded from the header dialogs for collapse.
    performCellDataAction(e, new ScrollRestoreHeaderCellAction()
    {
      public String getDescription()
      {
        return getLocalizedString("COLLAPSE");
      }

      public boolean allowLeafMembers()
      {
        return false;
      }
      public String getActionName()
      {
        return "dataCollapse";
      }

      public boolean isSingleCellAction()
      {
        return true;
      }

      public boolean isSelectionRequired()
      {
        return true;
      }

      public void doNavigation(IDataProducingPeer peer, GridBrixCellModel[] cells)
        throws Exception
      {
        CellCoordinate cellCoordinate = extractCellCoordinate(cells[0]);
        if (cellCoordinate == null)
        {
          return;
        }

        // The collapsed tuple's members are copied before the collapse, since the index refers to
        // the result before the change; a failed lookup leaves null and the scroll untouched.
        Tuple collapsedChildTuple = null;
        try
        {
          ITuple [] expandedTuples = ((DataPeer)peer).getTuples(cellCoordinate.axis);
          ITuple collapsedTuple = expandedTuples[cellCoordinate.memberIndex];
          collapsedChildTuple = new Tuple(collapsedTuple.getMembers());
        }
        catch (Exception exception)
        {
          // cannot find collapsed child tuple
        }

        peer.collapse(cellCoordinate.axis, cellCoordinate.nestLevel, cellCoordinate.memberIndex);

        if (collapsedChildTuple != null)
        {
          // Looked up in the collapsed result so the scroll can be pulled back to the remaining
          // tuple.
          int tupleIndex = ((DataPeer)peer).getTupleIndex((Tuple)collapsedChildTuple, cellCoordinate.axis);
          
          if (cellCoordinate.axis == 1)
          {
            GridCell cell = getCellModelFromNativeIndices(tupleIndex, cellCoordinate.nestLevel);
            if (cell != null)
            {
              int collapsedChildRowIndex = cell.getRow().getIndex();
              // As in drill up, the vertical position only moves backwards to the tuple's row.
              if (collapsedChildRowIndex >= 0 && verticalScrollPosition > collapsedChildRowIndex)
              {
                verticalScrollPosition = collapsedChildRowIndex;
              }
            }
          }
          else if (cellCoordinate.axis == 0)
          {
            GridCell cell = getCellModelFromNativeIndices(cellCoordinate.nestLevel, tupleIndex);
            if (cell != null)
            {
              int collapsedChildColumnIndex = cell.getColumn().getIndex();
              // The horizontal position likewise only moves backwards to the tuple's column.
              if (collapsedChildColumnIndex >= 0 && horizontalScrollPosition > collapsedChildColumnIndex)
              {
                horizontalScrollPosition = collapsedChildColumnIndex;
              }
            }
          }
        }
      }
    });
  }

  public void actionDataExpandAll(ModelEvent e)
  {
    performCellDataAction(e, new ScrollRestoreHeaderCellAction()
    {
      public String getDescription()
      {
        return getLocalizedString("GRIDDRILLDOWNALLDESC");
      }

      public boolean allowLeafMembers()
      {
        return true;
      }

      public String getActionName()
      {
        return "dataExpandAll";
      }

      public boolean isSingleCellAction()
      {
        return true;
      }

      public boolean isSelectionRequired()
      {
        return true;
      }

      public void doNavigation(IDataProducingPeer peer, GridBrixCellModel[] cells)
        throws Exception
      {
        // Uses the same axis mapping as CellCoordinate; a data cell matches neither branch and
        // nothing is drilled.
        GridBrixCellModel cell = cells[0];
        if (cell.isRowHeader()) {
          peer.drillToAllDescendants(1, cell.getNativeColumn(), cell.getNativeRow());
        } else if (cell.isColumnHeader()) {
          peer.drillToAllDescendants(0, cell.getNativeRow(), cell.getNativeColumn());
        }
      }
    });
  }
  /**
   * this handles actionDataAdvancedShowBottomLevel - this is called when "Show Bottom Level" is invoked on
   * a Tuple in the Grid
   */
  public void actionDataAdvancedShowBottomLevel(ModelEvent e)
  {
                // Drills with remove-unselected-members on, drill-down option 3 and
                // keep-selected-member off, for this drill only.
                chooseDrillDownToOptions(e, true, 3, false);
  }

  public void actionDataAdvancedShowSiblings(ModelEvent e)
  {
                // Drills with remove-unselected-members off, drill-down option 4 and
                // keep-selected-member on, for this drill only.
                chooseDrillDownToOptions(e, false, 4, true);
  }

  // drills down with temporary drill-down options, restoring the previous ones afterwards
  private void chooseDrillDownToOptions(ModelEvent e, final boolean removeUnselectedMembersOnDrillDown, final int drillDownTo, final boolean keepSelectedMemberOnDrillDown)
  {
    // Without a data source or MDB options the action does nothing and reports no error.
    IDataProducingPeer mdbSource = getGridPeer().getDataSource();
    if (mdbSource == null)
      return;

    // This options object is captured by the anonymous subclass and changed only at drill time.
    final IMDBOptions mdbOptions = mdbSource.getMDBOptions();
    if (mdbOptions == null)
      return;

    // The options are set inside the drill, so they also apply when a header-choice dialog runs
    // the drill later.
    performCellDataAction(e, new DrillDownAction()
    {
      public void doNavigation(IDataProducingPeer peer, GridBrixCellModel[] cells)
        throws Exception
      {
        // The previous options are saved and restored in the finally block. This ensures the
        // temporary drill mode never outlives the drill, even if the drill fails.
        int sDrillDownTo = mdbOptions.getDrillDownTo();
        boolean sRemoveUnselectedMembersOnDrillDown = mdbOptions.getRemoveUnselectedMembersOnDrillDown();
        boolean sKeepSelectedMemberOnDrillDown = mdbOptions.getKeepSelectedMemberOnDrillDown();

        try
        {
          mdbOptions.setDrillDownTo(drillDownTo);
          mdbOptions.setRemoveUnselectedMembersOnDrillDown(removeUnselectedMembersOnDrillDown);
          mdbOptions.setKeepSelectedMemberOnDrillDown(keepSelectedMemberOnDrillDown);

          // If peer.getMDBOptions() returns this same object, the leaf check in DrillDownAction
          // sees the temporary drill-down value.
          super.doNavigation(peer, cells);
        }
        finally
        {
          mdbOptions.setDrillDownTo(sDrillDownTo);
          mdbOptions.setRemoveUnselectedMembersOnDrillDown(sRemoveUnselectedMembersOnDrillDown);
          mdbOptions.setKeepSelectedMemberOnDrillDown(sKeepSelectedMemberOnDrillDown);
        }
      }
    });
  }

  public void actionDataPivot(ModelEvent e)
  {
    // Pivot needs one header cell; as with the other scroll-keeping actions, the scroll position
    // is clamped after the pivot.
    performCellDataAction(e, new ScrollRestoreHeaderCellAction()
    {
      public String getDescription()
      {
        return getLocalizedString("PIVOT");
      }

      public boolean allowLeafMembers()
      {
        return true;
      }

      public String getActionName()
      {
        return "dataPivot";
      }

      public boolean isSingleCellAction()
      {
        return true;
      }

      public boolean isSelectionRequired()
      {
        return true;
      }

      public void doNavigation(IDataProducingPeer peer, GridBrixCellModel[] cells)
        throws Exception
      {
        GridBrixCellModel cell = cells[0];
        if (cell.isRowHeader()) {
          // The third argument is the opposite axis: row headers pivot to axis 0 and column
          // headers to axis 1.
          peer.pivot(1, cell.getNativeColumn(), 0, 0);
        } else if (cell.isColumnHeader()) {
          peer.pivot(0, cell.getNativeRow(), 1, 0);
        }
      }
    });
  }
  /**
   * this handles actionDataSortAscending - this is called when "Sort Ascending" is invoked on
   * a Tuple in the Grid
   */
  public void actionDataSortAscending(ModelEvent e)
  {
    performCellDataAction(e, new ScrollRestoreHeaderCellAction()
    {
      public String getDescription()
      {
        return getLocalizedString("MODEL_SORTASCENDING");
      }

      public boolean allowLeafMembers()
      {
        return true;
      }

      public String getActionName()
      {
        return "dataSortAscending";
      }

      public boolean isSingleCellAction()
      {
        return true;
      }

      public boolean isSelectionRequired()
      {
        return true;
      }

      public void doNavigation(IDataProducingPeer peer, GridBrixCellModel[] cells)
        throws Exception
      {
        GridBrixCellModel cell = cells[0];
        if (cell.isRowHeader()) {
          // Row headers sort axis 1 by native row; -1 takes the grouping-level slot and the
          // expand/collapse mode the hierarchy slot, matching reverseCurrentDataSortOrder's
          // argument order.
          peer.applyDataSort(1, cell.getNativeRow(), -1, true, getGridPropertySet().getExpandCollapseMode(), null);
        } else if (cell.isColumnHeader()) {
          peer.applyDataSort(0, cell.getNativeColumn(), -1, true, getGridPropertySet().getExpandCollapseMode(), null);
        }
      }
    });
  }

  /**
   * this handles actionDataSortDescending - this is called when "Sort Descending" is invoked on
   * a Tuple in the Grid
   */
  public void actionDataSortDescending(ModelEvent e)
  {
    performCellDataAction(e, new ScrollRestoreHeaderCellAction()
    {
      public String getDescription()
      {
        return getLocalizedString("MODEL_SORTDESCENDING");
      }

      public boolean allowLeafMembers()
      {
        return true;
      }

      public String getActionName()
      {
        return "dataSortDescending";
      }

      public boolean isSingleCellAction()
      {
        return true;
      }

      public boolean isSelectionRequired()
      {
        return true;
      }

      public void doNavigation(IDataProducingPeer peer, GridBrixCellModel[] cells)
        throws Exception
      {
        GridBrixCellModel cell = cells[0];
        if (cell.isRowHeader()) {
          // Same as the ascending sort with the ascending flag false.
          peer.applyDataSort(1, cell.getNativeRow(), -1, false, getGridPropertySet().getExpandCollapseMode(), null);
        } else if (cell.isColumnHeader()) {
          peer.applyDataSort(0, cell.getNativeColumn(), -1, false, getGridPropertySet().getExpandCollapseMode(), null);
        }
      }
    });
  }

  public void actionDataSort(ModelEvent e)
  {
    performCellDataAction(e, new ScrollRestoreHeaderCellAction()
    {
      public String getDescription()
      {
        return getLocalizedString("MODEL_SORT");
      }

      public boolean allowLeafMembers()
      {
        return true;
      }

      public String getActionName()
      {
        return "dataSort";
      }

      public boolean isSingleCellAction()
      {
        return true;
      }

      public boolean isSelectionRequired()
      {
        return true;
      }

      public void doNavigation(IDataProducingPeer peer, GridBrixCellModel[] cells)
        throws Exception
      {
        GridBrixCellModel cell = cells[0];
        // Only opens the dialog; the sort itself is left to the dialog, which gets the peer, cell
        // and result set.
        SortDialog sd = new SortDialog(peer, cell, getGridResultSet(), getGridPropertySet().getExpandCollapseMode());
        model.getDispatcher().showDialog(sd);
      }
    });
  }

  public void actionDataMemberFilter(ModelEvent e)
    throws ModelException
  {
    performCellDataAction(e, new ScrollRestoreHeaderCellAction()
    {
      public String getDescription()
      {
        return getLocalizedString("MODEL_MEMBERFILTER");
      }

      public boolean allowLeafMembers()
      {
        return true;
      }

      public String getActionName()
      {
        return "dataMemberFilter";
      }

      public boolean isSingleCellAction()
      {
        return true;
      }

      public boolean isSelectionRequired()
      {
        return true;
      }

      public void doNavigation(IDataProducingPeer peer, GridBrixCellModel[] cells)
        throws Exception
      {
        MemberFilterDialog mfd;
        GridBrixCellModel cell = cells[0];
        // Row headers filter axis 1 at their native column's level; every other cell is treated as
        // a column header on axis 0 at its native row.
        if (cell.isRowHeader()) {
          mfd = new MemberFilterDialog(peer, 1, cell.getNativeColumn());
        } else {
          mfd = new MemberFilterDialog(peer, 0, cell.getNativeRow());
        }
        getGrid().getDispatcher().showDialog(mfd);
      }
    });
  }

  public void actionDataAdvancedSetHiddenMembers(ModelEvent e)
  {
    // This action is not a scroll-keeping one; it only opens the hidden-members dialog for the
    // chosen cell.
    performCellDataAction(e, new HeaderCellActionHandler()
    {
      public String getDescription()
      {
        return getLocalizedString("MODEL_HIDDENMEMBERS");
      }

      public boolean allowLeafMembers()
      {
        return true;
      }

      public String getActionName()
      {
        return "dataAdvancedSetHiddenMembers";
      }

      public boolean isSingleCellAction()
      {
        return true;
      }

      public boolean isSelectionRequired()
      {
        return true;
      }

      public void doAction(GridBrixCellModel[] cells)
        throws Exception
      {
        GridBrixCellModel cell = cells[0];
        // The dialog gets the data peer, the cell and the grid.
        SetHiddenMembersDialog shmd =
          new SetHiddenMembersDialog(getDataPeer(),
                                     cell,
                                     getGrid());
        getGrid().getDispatcher().showDialog(shmd);
      }
    });
  }

  public void actionDataAdvancedMergedHeaders(ModelEvent e)
  {
    performCellDataAction(e, new HeaderCellActionHandler()
    {
      public String getDescription()
      {
        return getLocalizedString("MERGEHEADERSDIALOG");
      }

      public boolean allowLeafMembers()
      {
        return true;
      }

      public String getActionName()
      {
        return "dataAdvancedSetHiddenMembers";
      }

      public boolean isSingleCellAction()
      {
        return true;
      }

      public boolean isSelectionRequired()
      {
        return true;
      }

      public void doAction(GridBrixCellModel[] cells)
        throws Exception
      {
        GridBrixCellModel cell = cells[0];
        // The dialog gets the data peer, the chosen cell and the grid, as the hidden-members
        // dialog does.
        MergedHeadersDialog mhd =
          new MergedHeadersDialog (getDataPeer(),
                                   cell,
                                   getGrid());
        getGrid().getDispatcher().showDialog(mhd);
      }
    });
  }
  
  public void actionDataCommentsDisplayComments(ModelEvent e)
    throws Exception
  {
    GridCell selectedCells[] = getGrid().getSelectedCells();

    // Needs a selected data cell of the builder's type; the first selected cell is the one used,
    // and anything else gets a fixed-code error.
    if (selectedCells.length < 1 ||
        !(selectedCells[0] instanceof GridBrixCellModel) ||
        selectedCells[0].isRowHeader() ||
        selectedCells[0].isColumnHeader()) {
      reportErrorToClient (-13350, null);
      return;
    }

    // Shares the comments-handler check and the error reporting with the comment indicator button.
    invokeCommentsDialog((GridBrixCellModel)selectedCells[0]);
  }

  public void actionDataCommentsAddComment(ModelEvent e)
    throws Exception
  {
    GridCell selectedCells[] = getGrid().getSelectedCells();

    if (selectedCells.length < 1 ||
        !(selectedCells[0] instanceof GridBrixCellModel) ||
        selectedCells[0].isRowHeader() ||
        selectedCells[0].isColumnHeader()) {
      reportErrorToClient (-13350, null);
      return;
    }

    // The data source comes from the consuming peer; a missing source or comments handler is
    // reported before any dialog is built.
    DataPeer dpd = (DataPeer) ((AbstractDataConsumingPeer) this.peer).getDataSource();
    if (dpd == null || dpd.getCommentsHandler() == null) {
      reportErrorToClient (-13412, null);
      return;
    }

    try {
      CommentsAddDialog cad = new CommentsAddDialog((GridBrixCellModel)selectedCells[0], dpd);
      model.getDispatcher().showDialog(cad);
    }
    catch (Exception ex) {
      reportErrorToClient(ex);
    }
  }

  /*
   * handles "cellCommentIndicator" button in the grid. Invoke the CommentsDisplayDialog for the current cell
   */
  public void actionCellCommentIndicator(ModelEvent ev) {
    // component should be the GridCell that contains this button

    Component c = ev.getComponent();

    // Walks up from the clicked button to its enclosing grid cell; with none, nothing happens.
    while(c != null && !(c instanceof GridCell))
      c = c.getParent();

    if (c != null)
      invokeCommentsDialog((GridBrixCellModel)c);
  }

  private void invokeCommentsDialog(GridBrixCellModel cell) {
    // Both callers go through this check, so a missing data source or comments handler is always
    // reported instead of opening a dialog.
    DataPeer dpd = (DataPeer) ((AbstractDataConsumingPeer) this.peer).getDataSource();

    if (dpd == null || dpd.getCommentsHandler() == null) {
      reportErrorToClient (-13412, null);
      return;
    }

    // create and display the CommentsDisplayDialog
    try {
      CommentsDisplayDialog cdd = new CommentsDisplayDialog(cell, dpd);
      model.getDispatcher().showDialog(cdd);
    }
    catch (Exception ex) {
      reportErrorToClient(ex);
    }
  }
  
  /*************************************************************************
   *
   * Sort indicators.
   *
   *************************************************************************/
  public void actionRowHeaderSortIndicator() throws Exception {
    // The row header indicator flips the sort on axis 1 and the column header indicator the one on
    // axis 0.
    reverseCurrentDataSortOrder(1);
  }

  public void actionColumnHeaderSortIndicator() throws Exception {
    reverseCurrentDataSortOrder(0);
  }

  private void reverseCurrentDataSortOrder(int axis) throws Exception {
    // With no current sort on the axis nothing happens; otherwise the same sort is reapplied with
    // only the direction reversed.
    IDataSort sortDim = getGridResultSet().getDataSort(axis);
    if (sortDim != null)
      getGridPeer().getDataSource().applyDataSort(axis,
                                                  sortDim.getTupleIndex(),
                                                  sortDim.getGroupingNestLevel(),
                                                  !sortDim.getAscending(),
                                                  sortDim.isHierarchyPreserved(),
                                                  null);
  }

  public void actionDataShowOnly(ModelEvent e)
  {
    performCellDataAction(e, new ScrollRestoreHeaderCellAction()
    {
      public String getDescription()
      {
        return getLocalizedString("SHOWONLY");
      }

      public boolean allowLeafMembers()
      {
        return true;
      }

      public String getActionName()
      {
        return "dataShowOnly";
      }

      public boolean isSingleCellAction()
      {
        return false;
      }

      public boolean isSelectionRequired()
      {
        return true;
      }

      public void doNavigation(IDataProducingPeer peer, GridBrixCellModel[] cells)
        throws Exception
      {
        // Builds parallel axis, level and member arrays from the cells; the peer receives them in
        // that order.
        int[][] coords = _convertGridCellsToCoords(cells);
        peer.showOnly(coords[0], coords[1], coords[2]);
      }
    });
  }

  public void actionEditDelete(ModelEvent e)
  {
    // Delete is the same as hide.
    actionDataHide(e);
  }

  public void actionDataHide(ModelEvent e)
  {
    // Hide acts on all selected header cells at once; isSingleCellAction false lets a multi-cell
    // selection through.
    performCellDataAction(e, new ScrollRestoreHeaderCellAction()
    {
      public String getDescription()
      {
        return getLocalizedString("MODEL_HIDE");
      }

      public boolean allowLeafMembers()
      {
        return true;
      }

      public String getActionName()
      {
        return "dataHide";
      }

      public boolean isSingleCellAction()
      {
        return false;
      }

      public boolean isSelectionRequired()
      {
        return true;
      }

      public void doNavigation(IDataProducingPeer peer, GridBrixCellModel[] cells)
        throws Exception
      {
        int[][] coords = _convertGridCellsToCoords(cells);
        peer.hideOnly(coords[0], coords[1], coords[2]);
      }
    });
  }

  public void actionDataRemoveOnly(ModelEvent e)
  {
    // Remove-only takes the same parallel coordinates as show-only and hide.
    performCellDataAction(e, new ScrollRestoreHeaderCellAction()
    {
      public String getDescription()
      {
        return getLocalizedString("REMOVEONLY");
      }

      public boolean allowLeafMembers()
      {
        return true;
      }

      public String getActionName()
      {
        return "dataRemoveOnly";
      }

      public boolean isSingleCellAction()
      {
        return false;
      }

      public boolean isSelectionRequired()
      {
        return true;
      }

      public void doNavigation(IDataProducingPeer peer, GridBrixCellModel[] cells)
        throws Exception
      {
        int[][] coords = _convertGridCellsToCoords(cells);
        peer.removeOnly(coords[0], coords[1], coords[2]);
      }
    });
  }

  public void actionDataKeepOnly(ModelEvent e)
  {
    // Keep-only follows the same multi-cell pattern as remove-only.
    performCellDataAction(e, new ScrollRestoreHeaderCellAction()
    {
      public String getDescription()
      {
        return getLocalizedString("KEEPONLY");
      }

      public boolean allowLeafMembers()
      {
        return true;
      }

      public String getActionName()
      {
        return "dataKeepOnly";
      }

      public boolean isSingleCellAction()
      {
        return false;
      }

      public boolean isSelectionRequired()
      {
        return true;
      }

      public void doNavigation(IDataProducingPeer peer, GridBrixCellModel[] cells)
        throws Exception
      {
        int[][] coords = _convertGridCellsToCoords(cells);
        peer.keepOnly(coords[0], coords[1], coords[2]);
      }
    });
  }

  public void actionEditCopy(ModelEvent ev)
    throws ModelException
  {
    // Builds tab-separated text: cells in a row are joined by tabs and each row with a selected
    // cell ends in CRLF. Example: selected cells showing x and y on one row give x, tab, y, CRLF.
    StringBuffer buffer = new StringBuffer(300);

    Grid grid = getGrid();
    // When every cell is selected, cells are read even where cellExists reports false, so no
    // visible selected cell is missed.
    boolean selectAllCells = grid.getSelectionModel().isSelectAllCells();
    for(int r=0; r<grid.getRowCount(); ++r)
    {
      boolean firstCellInRow = true;
      GridRow row = grid.getRow(r);

      if (row.isVisible())
      {
        for(int c=0; c<grid.getColumnCount(); ++c)
        {
          // if the column is visible
          if (grid.getColumn(c).isVisible() && (selectAllCells || row.cellExists(c)))
          {
            GridCell cell = row.getCell(c);
            if(cell.isSelected())
            {
              if(!firstCellInRow)
                buffer.append("\t"); // tab through the row

              // All Static titles in a cell are appended with no separator between them; Statics
              // without titles add nothing.
              ArrayList stids = cell.searchForAllComponents(Static.class);

              for(Iterator it=stids.iterator(); it.hasNext();)
              {
                Component obj = (Component) it.next();
                if(obj instanceof Static && obj.getTitle() != null)
                  buffer.append(obj.getTitle());
              }              

              firstCellInRow = false;
            }
          }
        }

        // A row with no selected visible cell contributes nothing, not even an empty line.
        if(!firstCellInRow)
          buffer.append("\r\n"); // new line for next row
      }
    }

    // The text goes to the client clipboard with the Text format name.
    model.getDispatcher().copyToClipboard("Text", buffer.toString());
  }

  public void actionEditFind(ModelEvent ev)
    throws Exception
  {
    // Closes and pops up again on this case.
    IModelDispatcher dispatcher = model.getDispatcher();
    // An open find dialog is closed first so showing it again refreshes it.
    Dialog d = dispatcher.findDialog("findDialog");
    if (d != null)
      dispatcher.closeDialog(d);

    // Makes sure this dialog instance is singleton.
    if (findDialog == null)
      findDialog = new FindDialog(getGridPeer(), getGrid());

    dispatcher.showDialog(findDialog);
  }

  /**
   * Forgets the cached dialog; the next find builds a new one.
   */
  public void resetFindDialog() {
    findDialog = null;
  }

  public void actionEditSelectAll(ModelEvent ev)
    throws Exception
  {
    // The selection changed, so the menu items are recomputed right away.
    getGrid().selectAllCells();
    enableMenuItems();
  }

  /*************************************************************************
   *
   * Converts a series of GridCells into coordinates used for dpd things
   *
   *************************************************************************/

  private int[][] _convertGridCellsToCoords(GridBrixCellModel[] cells) {
    // The three arrays are parallel; a data cell matches neither branch and keeps zeros at its
    // index. Example: a row header at native column 1, native row 5 gives axis 1, level 1, member
    // 5.
    int[] axes = new int[cells.length];
    int[] isLevels = new int[cells.length];
    int[] memberIdxs = new int[cells.length];

    // axis 1 is the row axis, axis 0 the column axis
    for (int i = 0; i < cells.length; i++) {
      GridBrixCellModel cell = cells[i];
      if (cell.isRowHeader()) {
        axes[i] = 1;
        isLevels[i] = cell.getNativeColumn();
        memberIdxs[i] = cell.getNativeRow();
      } else if (cell.isColumnHeader()) {
        axes[i] = 0;
        isLevels[i] = cell.getNativeRow();
        memberIdxs[i] = cell.getNativeColumn();
      }
    }

    return new int[][] { axes, isLevels, memberIdxs };
  }

  /**
   * Contract for header actions: isSelectionRequired and isSingleCellAction guide the cell
   * gathering and dialogs, allowLeafMembers is handed to the single-header dialog, and doAction
   * does the work.
   */
  public interface HeaderCellActionHandler
  {
    public String getDescription();
    public boolean allowLeafMembers();
    public String  getActionName();
    public boolean isSingleCellAction();
    public boolean isSelectionRequired();
    public void    doAction(GridBrixCellModel[] cells) throws Exception;
  }

  private void performCellDataAction(ModelEvent ev, HeaderCellActionHandler action)
  {
    try
    {
      GridBrixCellModel[] gridCells;

      // The selection is used unless a single-cell action came from a cell of the builder's type,
      // in which case that cell alone is the target.
      if (!action.isSingleCellAction() || !(ev.getComponent() instanceof GridBrixCellModel))
      {
        GridCell [] cells = getGrid().getSelectedCells();
        if (action.isSelectionRequired())
        {
          boolean isSingleCellSelected = isSingleCellSelected(cells);
          // Empty selections are rejected only when a selection is required; a single-cell action
          // also needs the selection to pass isSingleCellSelected.
          if (cells.length == 0 || action.isSingleCellAction() && !isSingleCellSelected)
          {
            // single selection, but not one cell selected
            reportErrorToClient(-13351, null);
            return;
          }
        }

        gridCells = new GridBrixCellModel[cells.length];
        for (int i=0; i<cells.length; i++)
        {
          // Every selected cell must be of the builder's type; the first that is not stops the
          // action with an error.
          if (!(cells[i] instanceof GridBrixCellModel))
          {
            // we have to make sure we had selected GridBrixCellModel cell
            reportErrorToClient(-13351, null);
            return;
          }
          gridCells[i] = (GridBrixCellModel)cells[i];
        }
      }
      else
      {
        // single cell action on the cell of the event
        gridCells = new GridBrixCellModel[1];
        gridCells[0] = (GridBrixCellModel) ev.getComponent();
      }

      // The action is dispatched as an event rather than run here, so handleGridDataActionEvent
      // decides between a dialog and a direct run.
      model.getDispatcher().dispatchEvent(new GridDataActionEvent(getGrid(),
                                                                  gridCells, action));
      return;
    }
    catch (Exception e)
    {
      // Any exception while gathering the cells is reported and the action is dropped.
      reportErrorToClient(e);
      return;
    }
  }

  /**
   * Zero or one cell counts as a single cell; several cells pass only if all are headers on the
   * same axis and nest level and the result set says each one lies in the span of the first.
   */
  public boolean isSingleCellSelected(GridCell[] cells) throws Exception
  {
    boolean isSingleCell = true;

    CellCoordinate startCellCoordinate = null;

    // just loop through selected cells and check if they're on the same header...
    if (cells.length > 1)
    {
      if (!(cells[0] instanceof GridBrixCellModel))
      {
        return false;
      }

      GridBrixCellModel cellModel = (GridBrixCellModel)cells[0];

      if (cellModel.isRowHeader())
        startCellCoordinate = new CellCoordinate(1, cellModel.getNativeColumn(), cellModel.getNativeRow());
      else if (cellModel.isColumnHeader())
        startCellCoordinate = new CellCoordinate(0, cellModel.getNativeRow(), cellModel.getNativeColumn());
      else
        return false;

      for (int i=1; i<cells.length; i++)
      {
        if (!(cells[i] instanceof GridBrixCellModel))
        {
          return false;
        }

        cellModel = (GridBrixCellModel)cells[i];
        CellCoordinate checkCellCoordinate = null;

        if (cellModel.isRowHeader())
          checkCellCoordinate = new CellCoordinate(1, cellModel.getNativeColumn(), cellModel.getNativeRow());
        else if (cellModel.isColumnHeader())
          checkCellCoordinate = new CellCoordinate(0, cellModel.getNativeRow(), cellModel.getNativeColumn());

        // A data cell, a change of axis or a change of nest level after the first cell ends the
        // check with false.
        if (checkCellCoordinate == null
            || startCellCoordinate.axis != checkCellCoordinate.axis
            || startCellCoordinate.nestLevel != checkCellCoordinate.nestLevel)
        {
          return false;
        }

        GridPeerResultSet grs = getGridResultSet();
        // Each cell is compared with the first, not with its neighbour. Example: cells 2, 3, 4 on
        // one level pass only if members 2..3 and 2..4 are both spans.
        if (!grs.dimensionMembersSpan(startCellCoordinate.axis,
                                       startCellCoordinate.nestLevel,
                                       startCellCoordinate.memberIndex,
                                       checkCellCoordinate.memberIndex))
        {
          return false;
        }
      }
    }

    return isSingleCell;
  }

  public void actionDataAdvancedDrillThrough(ModelEvent e)
    throws Exception
  {
    // Drill-through acts on the first selected cell, which must be a data cell of the builder's
    // type.
    GridCell selectedCells[] = getGrid().getSelectedCells();

    if (selectedCells.length < 1 ||
        !(selectedCells[0] instanceof GridBrixCellModel) ||
        selectedCells[0].isRowHeader() ||
        selectedCells[0].isColumnHeader()) {
      reportErrorToClient (-13350, null);
      return;
    }

    DataPeer dpd = (DataPeer) ((AbstractDataConsumingPeer) this.peer).getDataSource();
    if (dpd == null) {
      // The top-level container's name is passed as the message argument.
      reportErrorToClient(-5020, new Object[] { getGrid().getTopLevelContainer().getName() });
      return;
    }

    GridBrixCellModel cell = (GridBrixCellModel)selectedCells[0];
    String dataSourceName = dpd.getName();
    // The native coordinates are passed to the window and dialog as strings.
    String nativeRow = String.valueOf(cell.getNativeRow());
    String nativeColumn = String.valueOf(cell.getNativeColumn());

    try {
      String productName = dpd.getDatabaseProductName();
      String drillThroughWindow = getGridPropertySet().getDrillThroughWindow();
      String sessionId = getGridPeer().getDirector().getSession().getId();
      String applicationName = getGridPeer().getDirector().getApplication().getPrimaryName();

      // The database product name decides the route: names the connection class does not recognize
      // open a browser window, recognized ones list report names for the cell in a dialog.
      if (!AbstractEssbaseConnection.isEssbaseDatabaseProduct(productName)) {
        // other data sources open the drill-through report in a browser window
        String[] windowParams = DrillThroughWindowEvaluator.generateDrillThroughWindowParameters(dataSourceName, nativeRow, nativeColumn, sessionId, applicationName, "report" + System.currentTimeMillis(), null, drillThroughWindow);
        ClientLink link = new ClientLink(windowParams[0], windowParams[1], windowParams[2]);
        getGrid().getDispatcher().showBrowserWindow(link);
      }
      else {
        IModelDispatcher dispatcher = model.getDispatcher();
        // Report names are looked up by native column first, then native row.
        String[] reportNames = dpd.getDrillThroughReportNames(cell.getNativeColumn(), cell.getNativeRow());
        dispatcher.showDialog(new DrillThroughDialog(reportNames, dataSourceName, nativeRow, nativeColumn, sessionId, applicationName, drillThroughWindow, getGrid(), dispatcher.getLocales()));
      }
    }
    catch (Exception ex) {
      reportErrorToClient(ex);
    }
  }

  /**
   * Holds a header position as axis, nest level and member index; the -1 defaults are always
   * replaced by the constructor.
   */
  private static class CellCoordinate
  {
    public int axis = -1;
    public int nestLevel = -1;
    public int memberIndex = -1;

    public CellCoordinate(int axis, int nestLevel, int memberIndex)
    {
      this.axis = axis;
      this.nestLevel = nestLevel;
      this.memberIndex = memberIndex;
    }
  }

  /**
   * The scroll fields are shared with subclasses: doNavigation may lower them, and doAction clamps
   * and applies them afterwards.
   */
  private abstract class ScrollRestoreHeaderCellAction implements HeaderCellActionHandler
  {
    int verticalScrollPosition;
    int horizontalScrollPosition;

    /**
     * Final so every subclass keeps the save, navigate, clamp order; the positions are read before
     * the navigation changes the grid.
     */
    public final void doAction(GridBrixCellModel[] cells) throws Exception
    {
      Grid grid = getGrid();

      verticalScrollPosition = grid.getVerticalScrollPosition();
      horizontalScrollPosition = grid.getHorizontalScrollPosition();

      doNavigation(getDataPeer(), cells);

      // Clamped to the last row after navigation. Example: position 14 with 10 rows becomes 9, and
      // an empty grid gives 0.
      if (verticalScrollPosition >= grid.getRowCount())
      {
        verticalScrollPosition = (grid.getRowCount() > 0) ? grid.getRowCount()-1 : 0;
      }
      grid.setVerticalScrollPosition(verticalScrollPosition);
      // The horizontal position is clamped to the last column the same way.
      if (horizontalScrollPosition >= grid.getColumnCount())
      {
        horizontalScrollPosition = (grid.getColumnCount() > 0) ? grid.getColumnCount()-1 : 0;
      }
      grid.setHorizontalScrollPosition(horizontalScrollPosition);
    }

    /**
     * Same mapping as elsewhere: row headers use axis 1 with level from the native column, column
     * headers axis 0 with level from the native row; data cells give null.
     */
    protected CellCoordinate extractCellCoordinate(GridBrixCellModel cellModel)
    {
      if (cellModel.isRowHeader())
      {
        return new CellCoordinate(1, cellModel.getNativeColumn(), cellModel.getNativeRow());
      }
      else if (cellModel.isColumnHeader())
      {
        return new CellCoordinate(0, cellModel.getNativeRow(), cellModel.getNativeColumn());
      }
      return null;
    }

    public abstract void doNavigation(IDataProducingPeer peer, GridBrixCellModel[] cells) throws Exception;
  }

  /**
   * Each of these property callbacks answers a change with a full rebuild of the grid.
   */
  public void applyBrixDirection() throws Exception { synchronize(); }
  public void applyNumericDirection() throws Exception { synchronize(); }
  public void applyRowHeadingsVisible() throws Exception { synchronize(); }
  public void applyBandingEnabled() throws Exception { synchronize(); }
  public void applyShowRowDataGeneration() throws Exception { synchronize(); }
  public void applyShowColumnDataGeneration() throws Exception { synchronize(); }
  public void applyShowRowHeaderGeneration() throws Exception { synchronize(); }
  public void applyShowColumnHeaderGeneration() throws Exception { synchronize(); }
  public void applyRowIndentation() throws Exception { synchronize(); }
  public void applyGridLinesVisible() throws Exception { synchronize(); }
  public void applyHeadingIconsVisible() throws Exception { synchronize(); }
  public void applyHtmlGridScrolling() throws Exception { synchronize(); }
  public void applyWritebackEnabled() throws Exception { synchronize(); }
  public void applyHeadingsEnabled() throws Exception { synchronize(); }
  public void applyRelationalRowNumbersOn() throws Exception { synchronize(); }
  public void applyNoAccessValueString() throws Exception { synchronize(); }
  public void applyMissingValueString() throws Exception { synchronize(); }
  public void applyDefaultCellFormat() throws Exception { synchronize(); }
  public void applyExpandCollapseMode() throws Exception { synchronize(); }
  public void applyRowHeight() throws Exception { synchronize(); }
  public void applyAutowrapCellEnabled() throws Exception { synchronize(); }
  public void applyAutosizeEnabled() throws Exception { synchronize(); }
  public void applyHeaderAttributes() throws Exception { synchronize(); }
  public void applyColumnWidths() throws Exception { synchronize(); }
  public void applyRowHeights() throws Exception { synchronize(); }
  public void applyRowHeadingWidths() throws Exception { synchronize(); }
  public void applyCellFormat(Integer cellID) throws Exception { synchronize(); }
  public void applyColumnHeadersWrapped() throws Exception { synchronize(); }
  public void applyRowHeadersWrapped() throws Exception { synchronize(); }
  /**
   * Updates the visibility of the drill-through menu entries directly instead of rebuilding the
   * grid.
   */
  public void applyDrillThroughEnabled() throws Exception
  {
    ComponentContainer container = getGrid().getTopLevelContainer();
    // A top-level container that is not a BloxModel, or one without a header, leaves the entries
    // untouched.
    if (!(container instanceof BloxModel))
      return;

    container = ((BloxModel) container).getHeader();
    if (container == null)
      return;

    // Shown only when the property is on and the result set reports the drillThroughEnabled
    // feature; any error there hides them.
    boolean isEnabled = getGridPropertySet().isDrillThroughEnabled() && isSupported("drillThroughEnabled");

    // Every component of that name in the header is updated, not just the first.
    java.util.ArrayList studs = container.searchForAllComponents("dataAdvancedDrillThrough");

    for (int i=0; i<studs.size(); ++i)
    {
      Component obj = (Component) studs.get(i);
      // Only entries whose visibility actually changes are marked changed.
      if (obj.isVisible() != isEnabled)
      {
        obj.setVisible(isEnabled);
        obj.changed();
      }
    }
  }

  /*************************************************************************
   *
   * Helper methods
   *
   *************************************************************************/
  private GridBrixModel getGrid() { return (GridBrixModel) model; }
  /**
   * The peer passed to the constructor is cast on each call; the other helpers build on this.
   */
  public GridPeer getGridPeer() { return (GridPeer) peer; }

  /**
   * The data source is cast to DataPeer; may be null, which synchronize() and enableMenuItems
   * check.
   */
  private DataPeer getDataPeer() { return (DataPeer) getGridPeer().getDataSource(); }
  private GridPeerResultSet getGridResultSet() throws Exception { return (GridPeerResultSet) getGridPeer().getResultSet(); }
  private GridPropertySet getGridPropertySet() { return (GridPropertySet)getGridPeer().getResolvedProperties(); }
}
