/*
 * Controller that ties a grid UI model to its grid peer and that peer's data source, and keeps the
 * two in step. synchronize() rebuilds the cells through a GridBrixBuilder and raises a rebuilt
 * notification. enableMenuItems() turns header menu items on and off from the current selection,
 * the kind of source (relational or not) and the flags the result set supports. Client events
 * (click, double-click, right-click, in-cell edit) are handled here. Data menu actions are wrapped
 * in HeaderCellActionHandler objects and routed through performCellDataAction and a
 * GridDataActionEvent to handleGridDataActionEvent, which either runs them at once or opens a
 * header chooser dialog.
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
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.blox.uimodel.dialog.comments.CommentsAddDialog;
import com.zalnenex.blox.uimodel.dialog.comments.CommentsDisplayDialog;
import com.zalnenex.blox.uimodel.dialog.drillthrough.DrillThroughDialog;
import com.zalnenex.blox.uimodel.dialog.find.FindDialog;
import com.zalnenex.blox.uimodel.dialog.headerattributes.HeaderAttributeHelper;
import com.zalnenex.blox.uimodel.dialog.headerattributes.ManageHeaderAttributesDialog;
import com.zalnenex.blox.uimodel.dialog.formatmask.FormatMaskHelper;
import com.zalnenex.blox.uimodel.dialog.formatmask.ManageFormatMasksDialog;
import com.zalnenex.blox.uimodel.dialog.grid.ChooseGridHeaderDialog;
import com.zalnenex.blox.uimodel.dialog.grid.ChooseMultipleHeadersDialog;
import com.zalnenex.blox.uimodel.dialog.grid.GridOptionsDialog;
import com.zalnenex.blox.uimodel.dialog.memberfilter.MemberFilterDialog;
import com.zalnenex.blox.uimodel.dialog.mergedHeader.MergedHeadersDialog;
import com.zalnenex.blox.uimodel.dialog.sethidden.SetHiddenMembersDialog;
import com.zalnenex.blox.uimodel.dialog.sort.SortDialog;
import com.zalnenex.blox.uimodel.dialog.trafficlights.ManageTrafficLightsDialog;
import com.zalnenex.blox.uimodel.dialog.trafficlights.TrafficHelper;
import com.zalnenex.blox.uimodel.internal.gridbuilder.GridBrixBuilder;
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
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.NumberFormat;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Superclass members used without definition here (model, peer, enableMenuItem,
 * reportErrorToClient, copyDataMenu, addSynchronizedProperty, getLocalizedString) come from
 * PeerBasedController.
 */
public class GridBrixController extends PeerBasedController {

    /**
     * Each name here is passed to addSynchronizedProperty in the constructor. The single entry has
     * a matching applyDrillThroughEnabled handler further down.
     */
    private static final String[] supportedProperties = {
        "drillThroughEnabled"
    };

    /**
     * Cached find dialog. actionEditFind builds it on first use and shows it again later;
     * resetFindDialog drops it so the next launch builds a fresh one.
     */
    private FindDialog findDialog = null;
    /**
     * Recomputed at the start of every synchronize(). enableMenuItems reads it to keep
     * multidimensional-only items disabled for a relational source.
     */
    private boolean isRDB = false;
    /**
     * Field initializers run after the super constructor returns, so getGridPeer() and getGrid()
     * here cast whatever model and peer the superclass already holds. A model that is not a
     * GridBrixModel, or a peer that is not a GridPeer, fails with ClassCastException during
     * construction.
     */
    private GridBrixBuilder gridBuilder = new GridBrixBuilder(getGridPeer(), getGrid(), this);
    
    /**
     * The builder is registered as a cell producer before the synchronized properties are added,
     * so the grid can ask it for cells from then on.
     */
    public GridBrixController(ComponentContainer model, AbstractPeer peer) throws ModelException {
        super(model, peer);                
        // register the builder.
        getGrid().addCellProducer(gridBuilder);
        for (int i = 0; i < supportedProperties.length; i++) {
            addSynchronizedProperty(supportedProperties[i]);
        }
    }

    /**
     * The model is unregistered as a listener on the grid peer before the superclass teardown
     * runs, so the peer stops delivering events to a deleted model.
     */
    public void delete() {
        getGridPeer().removeEventListener(model);
        super.delete();
    }

    /**
     * Order matters: isRDB is refreshed first, the builder is initialized before the superclass
     * synchronizes, and the data-available flag is set on the grid before the rebuilt notification
     * goes out.
     */
    public void synchronize() throws Exception {
        // Short-circuit evaluation means isRDB() is only called when a data peer and its data
        // source both exist; otherwise the grid is treated as non-relational.
        isRDB = getDataPeer() != null && getDataPeer().getDataSource() != null && getDataPeer().isRDB();

        // The builder reports whether it found data. The flag is kept here and only applied to the
        // grid after super.synchronize() has run.
        boolean dataAvailable = gridBuilder.initialize();
        super.synchronize();        
        GridBrixModel grid = getGrid();
        grid.setDataAvailable(dataAvailable);
        // Listeners receive the rebuilt notification only after setDataAvailable, so handlers that
        // check isDataAvailable() see the new state.
        grid.getDispatcher().dispatchEvent(new ComponentRebuiltNotify(grid));
    }

    /**
     * This method is overriden to provide code to disable menu items based on the
     * attributes/state of the associated grid component.
     */
    protected void enableMenuItems() throws ModelException {
        // The top-level container must be a BloxModel; any other type makes this cast throw
        // ClassCastException.
        BloxModel topLevelContainer = (BloxModel)model.getDispatcher().getTopLevelContainer();
        ComponentContainer header = topLevelContainer.getHeader();
        // With no header there are no menu items to toggle, so the method returns before reading
        // the selection or the data peer.
        if (header == null) return;

        // Optimize model dispatching of menu item enable/disable and HTML generation
        // getting the registry size and assuming if there are more than 10 registry entries, that
        // the menu was rebuilt. Then we will tell the menu bar to update the menu to minimize the
        // number of times we go to HTML creator.
        int registrySize = topLevelContainer.registrySize();

        // The selected cells drive most decisions below. An empty array disables every item that
        // needs a selection.
        GridCell[] cells = getGrid().getSelectedCells(false);
        DataPeer peer = this.getDataPeer();
        boolean dataProviderAvailable = (peer != null);

        // peer is only dereferenced when dataProviderAvailable is true, so a missing data peer
        // simply yields false.
        boolean showHideEnabled = (dataProviderAvailable && peer.getEnableShowHide());

        boolean areRowsOnRows = false;
        boolean areColumnsOnColumns = false;
        // Axis descriptions are read only for non-relational sources. Index 0 describes columns
        // and index 1 rows, the same axis numbering CellCoordinate uses.
        if (dataProviderAvailable && !isRDB) {
            try {                
                // If no raw result set exists, the exception is swallowed and both flags stay
                // false, which keeps the hidden-rows and hidden-columns items disabled.
                ISchemaAxis[] sAxes = peer.getRawResultSet().getSchema().getAxisDescriptions();
                if (sAxes.length > 0 && sAxes[0] != null) { areColumnsOnColumns = true; }
                if (sAxes.length > 1 && sAxes[1] != null) { areRowsOnRows = true; }
            }
            catch (Exception e) {}//no raw result set
        }
        
        // First group: items that need a non-relational source, available data and at least one
        // selected cell, plus the item's own support flag.
        boolean someDataCellsSelected = (dataProviderAvailable && !isRDB && getGrid().isDataAvailable() && cells.length > 0);
        // Each table row holds a menu item name and a support flag. A null flag counts as
        // supported, because isSupported returns true for null.
        for (int i = 0; i < mdbOnlyMenuItems.length; i++) {            
            boolean enabled = someDataCellsSelected && isSupported(mdbOnlyMenuItems[i][1]);
            enableMenuItem(header, mdbOnlyMenuItems[i][0], enabled);            
        }

        // Same test without the !isRDB term, so this group is enabled for relational and
        // non-relational sources alike.
        someDataCellsSelected = (dataProviderAvailable && getGrid().isDataAvailable() && cells.length > 0);
        for (int i = 0; i < mdbAndRdbMenuItems.length; i++) {
            boolean enabled = someDataCellsSelected && isSupported(mdbAndRdbMenuItems[i][1]);
            enableMenuItem(header, mdbAndRdbMenuItems[i][0], enabled);
        }

        // Identical condition to the previous group. The sorting items additionally depend on the
        // "sortAvailable" flag in their table rows.
        someDataCellsSelected = (dataProviderAvailable && getGrid().isDataAvailable() && cells.length > 0);
        for (int i = 0; i < sortingMenuItems.length; i++) {            
            boolean enabled = someDataCellsSelected && isSupported(sortingMenuItems[i][1]);
            enableMenuItem(header, sortingMenuItems[i][0], enabled);
        }

        // Unhide-all needs data but no selection, because its action ignores the selected cells.
        enableMenuItem(header, "dataUnhideAll", dataProviderAvailable && getGrid().isDataAvailable());

        // Find and select-all also require the grid component itself to be selected.
        enableMenuItem(header, "editFind", getGrid().isSelected() && dataProviderAvailable && getGrid().isDataAvailable());

        enableMenuItem(header, "editSelectAll", getGrid().isSelected() && dataProviderAvailable && getGrid().isDataAvailable());

        // Uses the non-blocking result set accessor, so the item is enabled only when a raw result
        // set is already present.
        enableMenuItem(header, "dataCalculationEditor", dataProviderAvailable && !isRDB && peer.getRawResultSetNonBlocking() != null);
        
        // Swapping axes needs a non-relational source, available data and the
        // "swapRowsAndColumnsAvailable" flag from the result set.
        enableMenuItem(header, "dataSwapAxes", dataProviderAvailable && !isRDB
                && getGrid().isDataAvailable() && isSupported("swapRowsAndColumnsAvailable"));
        
        enableMenuItem(header, "dataOptions", dataProviderAvailable && !isRDB);
        
        // Hidden-column editing needs a column axis description and show/hide enabled on the data
        // peer. The rows item below needs the row axis description instead.
        enableMenuItem(header, "dataAdvancedSetHiddenColumns", dataProviderAvailable && areColumnsOnColumns && showHideEnabled);
        
        enableMenuItem(header, "dataAdvancedSetHiddenRows", dataProviderAvailable && areRowsOnRows && showHideEnabled);
        
        enableMenuItem(header, "dataAdvancedSetHiddenMembers", dataProviderAvailable && showHideEnabled);

        // Looks for any selected cell that is neither a row nor a column header. Charting selected
        // data needs at least one such data cell.
        boolean oneDataCellSelected = false;
        for (int i = 0; i < cells.length; i++) {
            if (!cells[i].isColumnHeader() && !cells[i].isRowHeader()) {
                oneDataCellSelected = true;
                break;
            }
        }
        
        enableMenuItem(header, "chartSelectedDataOnly", dataProviderAvailable && getGrid().isDataAvailable() && oneDataCellSelected);
        
        // The two comment items are only updated when comments are enabled in the grid properties;
        // otherwise they keep their current state.
        if (getGridPropertySet().isCommentsEnabled()) {
            // True only when exactly one GridBrixCellModel data cell is selected; a selected
            // header cell does not count.
            boolean singleCellSelected = cells.length == 1 && cells[0] instanceof GridBrixCellModel
                && !cells[0].isColumnHeader() && ! cells[0].isRowHeader();

            boolean addCommentEnabled = (singleCellSelected && dataProviderAvailable && ! isRDB
                    && getGrid().isDataAvailable() && peer.getCommentsHandler() != null);
            if (addCommentEnabled) {
                try {
                    // getValue takes {column, row} order here, while hasComments below takes (row,
                    // column); the native coordinates are passed in the order each call expects.
                    Object value = getGridResultSet().getValue(new int[] {
                        ((GridBrixCellModel)cells[0]).getNativeColumn(),
                        ((GridBrixCellModel)cells[0]).getNativeRow()});
                    String noAccessString = getGridPropertySet().getNoAccessValueString();

                    // When the configured no-access string is the literal key "NOACCESSLABEL", the
                    // cell is compared with the localized text for that key; otherwise with the
                    // configured string. A cell showing the no-access value cannot get a comment.
                    if (noAccessString.equals("NOACCESSLABEL"))
                        addCommentEnabled = !value.equals(
                            ZalneNex.getLocalizedString(this.peer.getLocales(), "NOACCESSLABEL"));
                    else
                        addCommentEnabled = !value.equals(noAccessString);
                }
                catch (Exception e) {
                    // Any failure while reading the cell value becomes a ModelException, so the
                    // rest of enableMenuItems (expand/collapse visibility, the dataMenu refresh)
                    // does not run.
                    throw new ModelException(e);
                }
            }
            enableMenuItem(header, "dataCommentsAddComment", addCommentEnabled);
            try {
                // cells[0] is only read when addCommentEnabled is true, which implies exactly one
                // cell is selected. Display also requires that the cell already has comments.
                enableMenuItem(header, "dataCommentsDisplayComments", addCommentEnabled &&
                    getGridResultSet().hasComments(((GridBrixCellModel)cells[0]).getNativeRow(),
                        ((GridBrixCellModel)cells[0]).getNativeColumn()));
            }
            catch (Exception e) {
                throw new ModelException(e);
            }
        }        
        
        // Expand/collapse menu items are only visible in expand/collapse mode.
        Menubar mm = topLevelContainer.getMainMenu();
        if (mm != null) {
            // The results are combined with |=, so all three visibility calls run even after the
            // first one reports a change.
            boolean changed = false;
            boolean isExpandCollapseMode = getGridPropertySet().getExpandCollapseMode();
            changed |= this.setComponentVisible(mm.searchForComponent("dataExpand"), isExpandCollapseMode);
            changed |= this.setComponentVisible(mm.searchForComponent("dataCollapse"), isExpandCollapseMode);
            changed |= this.setComponentVisible(mm.searchForComponent("dataExpandCollapseSeparator"), isExpandCollapseMode);

            // The navigation button is rebuilt only when at least one of the three items actually
            // changed visibility.
            if (changed) {
                //rebuild Navigator for navigation button to get a updated menubar
                topLevelContainer.populateDataNavigationButton();
            }
        }
         
        // Compares registry size before and after the updates. For example, 40 entries before and
        // 55 after gives 15, which is more than 10, so the visible dataMenu is marked changed once
        // as a whole.
        if ((topLevelContainer.registrySize() - registrySize) > 10) {
            Component comp = header.searchForComponent("dataMenu");
            if (comp != null && comp.isVisible()) {
                comp.changed();
            }
        }
    }    

    /**
     * Returns true only when the visibility really flipped, and then marks the parent changed as
     * well. A null component, or one already in the requested state, returns false and changes
     * nothing.
     */
    private boolean setComponentVisible(Component component, boolean newCompVisibility) throws ModelException {
        if (component != null) {
            if (component.isVisible() != newCompVisibility) {
                component.setVisible(newCompVisibility);
                component.getParent().changed();
                return true;
            }
        }
        return false;
    }

    /*
     * Determines if a particular method is supported by the Driver
     * of this Peer.
     */
    private boolean isSupported(String functionalityFlag) {
        // A null flag means the item has no driver requirement, so it is always reported as
        // supported.
        if (functionalityFlag == null) return true;
        try {
            // Without a result set, or if the check throws, the feature counts as unsupported,
            // which disables the menu item that depends on it.
            if (getGridResultSet() == null) {
                return false;
            }
            else {
                return getGridResultSet().isSupported(functionalityFlag);
            }
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Menu items usable only with a non-relational source, each paired with the result-set flag it
     * needs, or null for none. Read by enableMenuItems.
     */
    private static String[][] mdbOnlyMenuItems = {
        {"dataDrillUp","pivotAvailable"}, {"dataDrillDown","pivotAvailable"}, {"dataExpand","pivotAvailable"}, {"dataCollapse","pivotAvailable"},
        {"dataRemoveOnly","keepRemoveAvailable"}, {"dataKeepOnly","keepRemoveAvailable"}, {"dataExpandAll","pivotAvailable"},
        {"dataPivot","drillAvailable"}, {"dataMemberFilter","dimensionsionExploringAvailable"},
        {"dataAdvancedShowBottomLevel","pivotAvailable"}, {"dataAdvancedShowSiblings","pivotAvailable"},
        {"dataAdvancedSetHiddenMembers", null}, {"dataNavigateButton", null}, {"dataAdvancedDrillThrough", null},
        {"dataAdvancedMergedHeaders", null}
    };

    /**
     * Items usable with both relational and non-relational sources. None of them needs a support
     * flag.
     */
    private static String[][] mdbAndRdbMenuItems = {
        {"dataShowOnly", null}, {"dataHide", null}, {"dataAdvancedFormatMask", null}, {"dataAdvancedTrafficLights", null},
        {"editCopy", null}, {"editDelete", null}, {"dataAdvancedHeaderAttribute", null}
    };
    
    /**
     * Sort items. Each needs the "sortAvailable" flag from the result set.
     */
    private static String[][] sortingMenuItems = {
        {"dataSort","sortAvailable"},{"dataSortAscending","sortAvailable"},{"dataSortDescending","sortAvailable"},
    };

    //////////////////////////////////////////////////////////
    //
    //   Client Events Handlers
    //

    /**
     * Event handler for DoubleClickEvent.
     * In expand/collapse mode, double-clicking a header cell toggles expand/collapse
     * of the member; otherwise it triggers the Drill Down menu item.
     */
    public boolean handleDoubleClickEvent(DoubleClickEvent event) throws Exception {
        // Assume the event has been received on a cell.
        if (event.getComponent() instanceof GridBrixCellModel) {
            // Only double-clicks on grid cells are handled; events on other components fall
            // through and return false.
            GridBrixCellModel cell = (GridBrixCellModel)event.getComponent();
            
            // In expand/collapse mode, double-clicking a data cell does nothing but is still
            // reported as handled.
            if (getGridPropertySet().getExpandCollapseMode()) {
                if (cell.isColumnHeader() || cell.isRowHeader()) {
                    // Double-clicking on a header performs a toggle expand/collapse
                    // of the clicked member.  They use the "collapseMember" and
                    // "expandMember" anchors to navigate.
                    Component collapseComp = cell.findInContainer("collapseMember");
                    Component expandComp   = cell.findInContainer("expandMember");
                    // Collapse wins over expand when a header holds both anchors; a header with
                    // neither is left unchanged.
                    if (collapseComp != null) {
                        // A synthetic ClickEvent on the anchor is dispatched, so the toggle runs
                        // through the same path as a real click on that anchor.
                        ClickEvent dummyEvent = new ClickEvent(collapseComp);
                        model.getDispatcher().dispatchEvent(dummyEvent);
                    } else if (expandComp != null) {
                        ClickEvent dummyEvent = new ClickEvent(expandComp);
                        model.getDispatcher().dispatchEvent(dummyEvent);
                    }
                }
            } else {
                 // Double-clicking performs the same action as clicking the Drill Down menu item.
                 BloxModel topLevelContainer = (BloxModel)model.getDispatcher().getTopLevelContainer();
                 Menubar mm = topLevelContainer.getMainMenu();
                 if (mm != null) {
                     Component drillDown = mm.searchForComponent("dataDrillDown");
                     // The drill-down item is clicked only when it is visible and enabled, so
                     // double-clicking follows the enable state computed by enableMenuItems.
                     if (drillDown != null && drillDown.isVisible() && !drillDown.isDisabled()) {
                         ClickEvent dummyEvent = new ClickEvent(drillDown);
                         model.getDispatcher().dispatchEvent(dummyEvent);
                     }
                 }

            }
            // Returns true for every grid cell double-click, whether or not an action was
            // dispatched.
            return true;            
       }
        return false;
    }

    /**
     * Event handler for ClickEvent.
     * Clicks on grid cells are consumed here; other clicks go to the superclass.
     */
    public boolean handleClickEvent(ClickEvent event) throws Exception {
        // Returning true for any GridCell keeps cell clicks from reaching the superclass handler.
        if (event.getComponent() instanceof GridCell) {
            return true;
        }
        return super.handleClickEvent(event);
    }

    /**
     * A changed result set triggers a full rebuild. Returning false leaves the notification
     * unconsumed.
     */
    public boolean handleResultSetChangedNotify(ResultSetChangedNotify notify) throws Exception {
        this.synchronize();
        return false;
    }

    /**
     * This is triggered by an edit in the grid.
     */
    public boolean handleContentsChangedEvent(ContentsChangedEvent event) throws Exception {
        Component comp = event.getComponent();
        // Only edits whose Edit component sits directly inside a GridBrixCellModel are written
        // back; every other contents change is ignored.
        if (comp instanceof Edit && comp.getParent() instanceof GridBrixCellModel) {
            GridBrixCellModel gridCell = (GridBrixCellModel) comp.getParent();
            GridPeerResultSet rs = getGridResultSet();
            int nativeRow = gridCell.getNativeRow();
            int nativeColumn = gridCell.getNativeColumn();
            String contents = ((Edit)comp).getValue();
            Double numericContents;
            // 0 applies the edited-cell style. 1 restores the editable-cell style when the typed
            // value matches the stored one.
            int style = 0;

            try {
                // The number format comes from the peer's locale, so separators and digits are
                // parsed the way that locale writes them.
                NumberFormat formatter = NumberFormat.getNumberInstance(peer.getLocale());

                // parse of NumberFormat does not recognize a white space char. 
                // Only recognize a 0xA0 instead. So have to convert to what parse wants
                String tempContents = contents.replace((char)0x20, (char)0xA0);                
                // The cast assumes the locale's number format is a DecimalFormat. If the locale
                // uses U+066B (Arabic decimal separator), a typed '.' is mapped to it, and the
                // next step maps ',' to U+066C in the same way, so "1,234.5" parses as 1234.5 in
                // such a locale.
                if (((DecimalFormat)formatter).getDecimalFormatSymbols().getDecimalSeparator() == '\u066b')
                {                	
                	tempContents = tempContents.replace('.', '\u066b');
                }
                if (((DecimalFormat)formatter).getDecimalFormatSymbols().getGroupingSeparator() == 0x066C)
                    tempContents = tempContents.replace(',', (char) 0x066C);
                // Text that cannot be parsed as a number raises ParseException, and the raw string
                // is written back instead, as the catch blocks below do.
                numericContents = new Double(formatter.parse(tempContents).doubleValue());

                //If the edited value is the same as the original value, write back null to avoid sending an empty operation to the server
                if (! getGrid().isWritebackUnchangedCellValues()
                    && numericContents.equals(rs.getRawValue(nativeRow, nativeColumn))) {
                    numericContents = null;
                    style = 1;
                }
                // The parsed number, or null for an unchanged value, is stored as the pending
                // write-back for this native cell.
                rs.setWritebackValue(nativeRow, nativeColumn, numericContents);
            } catch (ParseException e) {
                rs.setWritebackValue(nativeRow, nativeColumn, contents);
            } catch(NumberFormatException e){
                rs.setWritebackValue(nativeRow, nativeColumn, contents);
            }
            GridPropertySet gps = getGridPropertySet();
            // The column's default alignment is reapplied with the new style, so restyling the
            // cell does not change its alignment.
            int alignment = rs.getDefaultColumnAlignment(nativeColumn);
            if (style == 0) {
                GridBrixBuilder.applyStyleToEditCell(gridCell, comp, "Edtd", gps.getEditedCellStyle(), alignment);
            } else if (style == 1) {
                GridBrixBuilder.applyStyleToEditCell(gridCell, comp, "Edtbl", gps.getEditableCellStyle(), alignment);
            }
            try {
                // Both the Edit and its cell are marked changed so the client redraws them. A
                // ModelException here is printed and swallowed, and the handler still returns
                // true.
                comp.changed();
                gridCell.changed();
            } catch (ModelException me) {
                me.printStackTrace();
            }
         } 

        // Returns true for every contents-changed event, including ones that did not come from a
        // grid cell.
        return true;
    }

   /**
    * Receives the event built by performCellDataAction and decides whether the handler runs at
    * once or needs a header chooser dialog first.
    */
   public boolean handleGridDataActionEvent(GridDataActionEvent event) throws Exception {

       try {
           GridBrixCellModel[] gridCells = event.getGridCells();
           HeaderCellActionHandler actionHandler = event.getActionHandler();

           // Detects whether any data cell, as opposed to a header cell, is among the cells passed
           // in.
           boolean dataCellSelected = false;
           for (int i = 0; i < gridCells.length; i++) {
               if (!gridCells[i].isRowHeader() && !gridCells[i].isColumnHeader()) {
                   dataCellSelected = true;
                   break;
               }
           }
           // The action runs directly when it needs no selection, or when only header cells were
           // chosen. For example, drill down from a selected data cell opens
           // ChooseGridHeaderDialog with leaf members disallowed, because DrillDownAction returns
           // false from allowLeafMembers.
           if (!actionHandler.isSelectionRequired() || !dataCellSelected) {
                actionHandler.doAction(gridCells);
           } else if (actionHandler.isSingleCellAction()) {
               try {
                   // Single-cell actions pass only the first cell to the chooser, together with
                   // the handler's leaf-member rule.
                   ChooseGridHeaderDialog ghd = new ChooseGridHeaderDialog(actionHandler, actionHandler.allowLeafMembers(), gridCells[0], this.getGridPeer());
                   model.getDispatcher().showDialog(ghd);
                   // The dispatcher is set busy after the dialog is shown, so the client waits
                   // while the user picks a header.
                   model.getDispatcher().setBusy(true);
               } catch (ModelException e) {
                   // If the chooser dialog cannot be created, error -13411 is reported to the
                   // client instead.
                   reportErrorToClient(-13411, null);
               }
           } else {
               try {
                   ChooseMultipleHeadersDialog ghd = new ChooseMultipleHeadersDialog(actionHandler, gridCells, this.getGridPeer());
                   model.getDispatcher().showDialog(ghd);
                   model.getDispatcher().setBusy(true);
               } catch (ModelException e) {
                   reportErrorToClient(-13411, null);          
               }
           }
       }
       catch (Exception e) {
           // Any other failure, including exceptions thrown by doAction, is logged as a debug
           // message and sent as a ClientErrorEvent to the top-level container. The method still
           // returns true.
           new Message(Message.DEBUG, "GridBrixController", e).send();
           TopLevelContainer topLevelContainer = (TopLevelContainer)model.getTopLevelContainer();
           topLevelContainer.dispatchEvent(new ClientErrorEvent(topLevelContainer, null, e));
       }
       return true;
   }

   public boolean handleRightClickEvent(RightClickEvent event) throws Exception {
        // Right-clicks outside grid cells, or with the right-click menu disabled, are left to
        // other handlers.
        if (!(event.getComponent() instanceof GridCell)) return false;
        if (!this.isRightClickMenuEnabled()) return false;
        IModelDispatcher dispatcher = model.getDispatcher();
        RightClickMenu attachedMenu = dispatcher.getAttachedRightClickMenu();
        // A pending right-click menu that has not yet reached the client is kept rather than
        // replaced.
        if (attachedMenu != null && !attachedMenu.isSentToClient()) {
            // a right-click menu is already attached and has not been sent to the client yet
            return false;
        }
        
        // No selection means no menu; the method returns false without attaching anything.
        GridCell[] selectedCells = getGrid().getSelectedCells();
        if (selectedCells.length == 0) return false;

        boolean oneDataCellSelected = false;
        for (int i = 0; i < selectedCells.length; i++) {
            if (selectedCells[i] != null && !selectedCells[i].isColumnHeader() && !selectedCells[i].isRowHeader()) {
                oneDataCellSelected = true;
                break;
            }
        }

        Menu cellsRightClickMenu = null;
        // If any selected cell is a data cell, the cells menu is used; otherwise the header-cell
        // menu.
        if (oneDataCellSelected) {
            cellsRightClickMenu = getGrid().getCellsRightClickMenu();
        } else if (selectedCells.length > 0) {
            cellsRightClickMenu = getGrid().getHeaderCellRightClickMenu();
        }

        // When the grid defines no menu for this kind of selection, the default copy-data menu is
        // used.
        if (cellsRightClickMenu == null && selectedCells.length > 0) {
            // if no right-click menu is set for the selected cells, fall back to the default copy-data menu.
            cellsRightClickMenu = copyDataMenu();

            // For exactly one selected cell that carries a client link, the gridCellMenu resource
            // items are appended after the copy items.
            if (selectedCells.length == 1) {
                ClientLink link = findClientLink(selectedCells[0]);
                if (link != null) {
                    Menu gridCellMenu = (Menu)ModelResource.loadResource("gridCellMenu", dispatcher.getLocales());
                    // The loop always reads index 0, so it ends only if add() moves each member
                    // out of gridCellMenu into the target menu.
                    while (gridCellMenu.size() > 0) {
                        Component member = gridCellMenu.get(0);
                        // Only the member named "gridCellAction" receives the link found in the
                        // cell.
                        if ("gridCellAction".equals(member.getName())) {
                            member.setClientLink(link);
                        }
                        cellsRightClickMenu.add(member);
                    }
                }
            }
        }

        // The menu is attached at the mouse position on the clicked component. The method returns
        // false in every case, whether or not a menu was attached.
        if (cellsRightClickMenu != null) {
            getGrid().getDispatcher().setAttachedRightClickMenu(
                    new RightClickMenu(event.getComponent(),
                                cellsRightClickMenu,
                                event.getMousePositionX(), event.getMousePositionY()));
        }

        return false;
    }

    /**
     * Depth-first search in container order. A component's own link is returned before any link in
     * its children, and null is returned when no link exists anywhere below.
     */
    private ClientLink findClientLink(ComponentContainer container) {
        for (int i = 0; i < container.size(); i++) {
            Component c = container.get(i);
            if (c.getClientLink() != null) {
                return c.getClientLink();
            } else if (c instanceof ComponentContainer) {
                ClientLink cl = findClientLink((ComponentContainer) c);
                if (cl != null) return cl;
            }
        }
        return null;
    }

   /**
    * Selection changes are not acted on here; false leaves the event unconsumed.
    */
   public boolean handleSelectionChangedEvent(SelectionChangedEvent event) throws Exception {
       return false;
   }

   /**
    * Same as selection changes: nothing is done and false is returned.
    */
   public boolean handleSelectedEvent(SelectedEvent event) throws Exception {
       return false;
   }
    

    //////////////////////////////////////////////////////////////////////////
    //
    //  Toolbar Commands & Action Event Handlers
    //

    public void actionToolsManageTrafficLights() throws Exception {
        // Opens the traffic-light manager for this grid's peer.
        ManageTrafficLightsDialog dialog = new ManageTrafficLightsDialog(getGridPeer());
        model.getDispatcher().showDialog(dialog);
    }

    public void actionToolsManageFormatMasks() throws Exception {
        // Opens the format-mask manager for this grid's peer.
        ManageFormatMasksDialog dialog = new ManageFormatMasksDialog(getGridPeer());
        model.getDispatcher().showDialog(dialog);
    }

    public void actionToolsManageHeaderAttributes() throws Exception {
        // Opens the header-attribute manager for this grid's peer.
        model.getDispatcher().showDialog(new ManageHeaderAttributesDialog(getGridPeer()));
    }

    public void actionToolsGridOptions() throws Exception {
        IModelDispatcher dispatcher = model.getDispatcher();
        // Only one grid options dialog may be open at a time; a second request is ignored.
        if (dispatcher.findDialog("gridOptionsDialog") != null) return;
        
        dispatcher.showDialog(new GridOptionsDialog(getGridPeer(), model));
        
        // The toolbar item stays disabled while the dialog is open; closedGridOptionsDialog
        // enables it again.
        enableControlbarItem("toolsGridOptions", false);
    }

    public void closedGridOptionsDialog() throws Exception {
        enableControlbarItem("toolsGridOptions", true);
    }

    //////////////////////////////////////////////////////////////////////////
    //
    //  Grid Data Action Handlers
    //

    public void actionDataAdvancedFormatMask(ModelEvent event) throws Exception {
        // FormatMaskHelper is passed where a TrafficHelper is expected, so it shares the same
        // start-and-report path as the traffic-light helper.
        lauchTrafficDialog(new FormatMaskHelper(getGrid(), getGridPeer()));
    }

    public void actionDataAdvancedTrafficLights(ModelEvent event) throws Exception {
        lauchTrafficDialog(new TrafficHelper(getGrid(), getGridPeer()));
    }

    /**
     * Uses the same pattern as lauchTrafficDialog: a false result from start reports error -13418,
     * and an exception is reported to the client as is.
     */
    public void actionDataAdvancedHeaderAttribute(ModelEvent event) {
        try {
            if (!new HeaderAttributeHelper(getGrid(), getGridPeer()).start(getGridPeer().getLocale()))
                reportErrorToClient(-13418, null);
        } catch (Exception e) {
            reportErrorToClient(e);
        }
    }

    /**
     * start() returning false reports error -13418; an exception is reported as is. Neither case
     * is rethrown.
     */
    private void lauchTrafficDialog(TrafficHelper hb) {
        try {
            boolean success = hb.start(getGridPeer().getLocale());
            if (!success) {
                reportErrorToClient(-13418, null);
            }
        } catch (Exception e) {
            reportErrorToClient(e);
        }
    }

    public void actionDataSwapAxes(ModelEvent event) {
        // Neither single-cell nor selection-required, so performCellDataAction dispatches whatever
        // is selected, possibly nothing, and doAction runs without a chooser.
        performCellDataAction(event,  new HeaderCellActionHandler() {
            public String getDescription() {
                return getLocalizedString("SWAPRCAXESTIP");
            }

            public boolean allowLeafMembers() {
                return true;
            }

            public String getActionName() {
                return "dataSwapAxes";
            }

            public boolean isSingleCellAction() {
                return false;
            }

            public boolean isSelectionRequired() {
                return false;
            }

            public void doAction(GridBrixCellModel[] gridCells) throws Exception {
                // The cells are ignored; the data source swaps its row and column axes directly.
                getGridPeer().getDataSource().swapRowAndColumnAxes();
            }
        });
    }

    public void actionDataUnhideAll(ModelEvent event) {
        // Like swap axes, runs without a selection and ignores the cells it receives.
        performCellDataAction(event, new HeaderCellActionHandler() {
            public String getDescription() {
                return getLocalizedString("UNHIDEALL");
            }

            public boolean allowLeafMembers() {
                return true;
            }

            public String getActionName() {
                return "dataUnhideAll";
            }

            public boolean isSingleCellAction() {
                return false;
            }

            public boolean isSelectionRequired() {
                return false;
            }

            public void doAction(GridBrixCellModel[] gridCells) throws Exception {
                GridPeerResultSet rs = getGridResultSet();
                // One entry is built per nested dimension on both axes, rows first, then columns.
                int nTupleFragments = rs.getNestedDimensionCount(1) + rs.getNestedDimensionCount(0);
                int[] axes = new int[nTupleFragments];
                int[] ordinals = new int[nTupleFragments];
                int pos = 0;

                // The i-- > 0 loop yields ordinals in descending order. With 2 row and 3 column
                // nested dimensions, axes becomes [1,1,0,0,0] and ordinals [1,0,2,1,0].
                for (int i = rs.getNestedDimensionCount(1); i-- > 0; ) {
                    axes[pos] = 1;
                    ordinals[pos] = i;
                    ++pos;
                }

                for (int i = rs.getNestedDimensionCount(0); i-- > 0; ) {
                    axes[pos] = 0;
                    ordinals[pos] = i;
                    ++pos;
                }

                getGridPeer().getDataSource().showAll(axes, ordinals);
            }
        });
    }

    /**
     * Template for actions that change the grid layout: doAction is final, saves the scroll
     * positions, runs doNavigation, then clamps and reapplies them so the view stays near where it
     * was.
     */
    private abstract class ScrollRestoreHeaderCellAction implements HeaderCellActionHandler {
        /**
         * Per-instance scroll positions. doNavigation implementations may lower them to bring a
         * related header into view before they are applied.
         */
        int vsp;
        int hsp;

        public final void doAction(GridBrixCellModel[] gridCells) throws Exception {
            Grid g = getGrid();

            vsp = g.getVerticalScrollPosition();
            hsp = g.getHorizontalScrollPosition();

            doNavigation(getDataPeer(), gridCells);

            // set the vertical scroll position
            if (vsp >= g.getRowCount()) {
                vsp = g.getRowCount() > 0 ? g.getRowCount() - 1 : 0;
            }
            g.setVerticalScrollPosition(vsp);

            // set the horizontal scroll position
            if (hsp >= g.getColumnCount()) {
                hsp = g.getColumnCount() > 0 ? g.getColumnCount() - 1 : 0;
            }
            g.setHorizontalScrollPosition(hsp);
        }

        /** Performs the navigation; may adjust vsp/hsp, which are clamped and applied afterwards. */
        public abstract void doNavigation(IDataProducingPeer dataProvider,GridBrixCellModel[] gridCells) throws Exception;

        /**
         * A row header maps to axis 1, with its native column as nest level and native row as
         * member index; a column header swaps the two. A data cell gives null, and every caller
         * then returns without acting.
         */
        protected CellCoordinate extractCellCoordinate(GridBrixCellModel gc) {
            if (gc.isRowHeader()) {
                return new CellCoordinate(1 /* axis */, gc.getNativeColumn(), gc.getNativeRow());
            } else if (gc.isColumnHeader()) {
                return new CellCoordinate(0 /* axis */, gc.getNativeRow(), gc.getNativeColumn());
            } else {
                return null;
            }
        }

    }

    /** represents the grid coordinate on the logical axis (with natural alignment of axis/nestLevel/ordinal) */
    private static class CellCoordinate {
        public int axis = -1; // row = 1, col = 0

        /**
         * Nesting depth on the axis, from the native column for row headers or the native row for
         * column headers; -1 until set.
         */
        public int nestLevel = -1;

        /**
         * Position of the member along the axis, from the native row for row headers or the native
         * column for column headers; -1 until set.
         */
        public int memberIndex = -1;

        public CellCoordinate(int axis1, int nestLevel1, int memberIndex1) {
            axis = axis1;
            nestLevel = nestLevel1;
            memberIndex = memberIndex1;
        }
    }

    /**
     * Finds the displayed cell for a pair of native indices, or null. The first row holding a cell
     * with the native column fixes the display column; from that row on, only that column is
     * checked for the native row.
     */
    private GridCell getCellModelFromNativeIndices(int nativeRow, int nativeCol) {
        GridCell matchedCell = null;
        int matchedDupCol = -1;
        for (int i = 0; i < getGrid().getRowCount(); i++) {
            GridRow row = getGrid().getRow(i);
            
            // For example, if native column 2 first appears at display column 4 in row 0, rows 0,
            // 1, 2 and so on are then checked at column 4 until one has native row equal to
            // nativeRow.
            if (matchedDupCol == -1) {
                for (int j = 0; j < getGrid().getColumnCount(); j++){
                    GridCell gc =  row.getCell(j);
                    if (gc != null && gc instanceof GridBrixCellModel) {
                        GridBrixCellModel wbgc = (GridBrixCellModel) gc;
                        if (wbgc.getNativeColumn() == nativeCol) {
                            matchedDupCol = wbgc.getColumn().getIndex();
                            break;
                        }
                    }
                }
            }

            if ( matchedDupCol >= 0 ) {
                GridCell gc = row.getCell(matchedDupCol);
                if (gc != null && gc instanceof GridBrixCellModel) {
                    GridBrixCellModel wbgc = (GridBrixCellModel) gc;
                    if (wbgc.getNativeRow() == nativeRow) {
                        matchedCell = gc;
                        break;
                    }
                }
            }

        }
        return matchedCell;
    }
  
    /**
     * Single-cell, selection-required action. Leaf members are allowed because a leaf can still be
     * drilled up.
     */
    public void actionDataDrillUp(ModelEvent event) {
        performCellDataAction(event, new ScrollRestoreHeaderCellAction() {
            public String getDescription() {
                return getLocalizedString("GRIDDRILLUP");
            }

            public boolean allowLeafMembers() {
                return true;
            }

            public String getActionName() {
                return "dataDrillUp";
            }

            public boolean isSingleCellAction() {
                return true;
            }

            public boolean isSelectionRequired() {
                return true;
            }

            public void doNavigation(IDataProducingPeer dataProvider, GridBrixCellModel[] gridCells) throws Exception {
                CellCoordinate cellCoord = extractCellCoordinate(gridCells[0]);

                if (cellCoord == null) return;

               ITuple parentTuple = null;
               try {
                   // The parent tuple is fetched before drillUp changes the result set; if the
                   // lookup fails, the drill still runs but the scroll position is not adjusted.
                   parentTuple = ((DataPeer)dataProvider).getParentTuple(cellCoord.axis, cellCoord.nestLevel, cellCoord.memberIndex);
               } catch (Exception ignore) {
               }
               dataProvider.drillUp(cellCoord.axis, cellCoord.nestLevel, cellCoord.memberIndex);

               if (parentTuple != null) {
                   // The parent's index is looked up in the result after the drill, so it points
                   // at the parent's new position.
                   int parentOrdinal = ((DataPeer)dataProvider).getTupleIndex((Tuple)parentTuple, cellCoord.axis);

                   if (cellCoord.axis == 1) {
                       // For the row axis, the parent ordinal is a native row and the nest level a
                       // native column, matching how extractCellCoordinate built them.
                       GridCell cell = getCellModelFromNativeIndices(parentOrdinal,
                               cellCoord.nestLevel);
                       if (cell != null) {
                           int row = cell.getRow().getIndex();
                           // The scroll position is only moved up, to the parent's row when that
                           // row lies above the current top; a parent further down leaves the
                           // position as it was.
                           if (row >= 0 && vsp > row) {
                               vsp = row;
                           }
                       }
                   } else if (cellCoord.axis == 0) {
                       // For the column axis the roles swap: nest level is the native row and the
                       // parent ordinal the native column.
                       GridCell cell = getCellModelFromNativeIndices(cellCoord.nestLevel, parentOrdinal);
                       if (cell != null) {
                           int col = cell.getColumn().getIndex();
                           if (col >= 0 && hsp > col) {
                               hsp = col;
                           }
                       }
                   }
               }
            }
        });
    }

    public void actionDataDrillDown(ModelEvent event) {
        // A named class is used here so drillDownWithOptions can extend it and reuse its leaf
        // check.
        performCellDataAction(event, new DrillDownAction());
    }

    /**
     * Drill-down action shared by the Drill Down item and the two advanced drill-down items.
     */
    private class DrillDownAction extends ScrollRestoreHeaderCellAction {

        public String getDescription() {
            return getLocalizedString("GRIDDRILLDOWN");
        }

        public boolean allowLeafMembers() {
            // Leaf members are excluded from the chooser dialog because drilling down needs
            // children.
            return false;
        }

        public String getActionName() {
            return "dataDrillDown";
        }

        public boolean isSingleCellAction() {
            return true;
        }

        public boolean isSelectionRequired() {
            return true;
        }

        public void doNavigation(IDataProducingPeer dataProvider, GridBrixCellModel[] gridCells) throws Exception {
            // Leaf status is read from the result set before the drill changes it.
            GridPeerResultSet rs = (GridPeerResultSet) getGridPeer().getResultSet();
            CellCoordinate cellCoord = extractCellCoordinate(gridCells[0]);
            if (cellCoord == null) return;

            boolean leafDrillDownAvailable = false;

            // Leaf drill-down counts as available when the data property set allows it, or else
            // when the options' drill-down-to value is 4 or 5.
            if (((DataPropertySet)(((DataPeer)dataProvider).getResolvedProperties())).isLeafDrillDownAvailable()) {
                leafDrillDownAvailable = true;
            } else {
                IMDBOptions currentMdbOptions = dataProvider.getMDBOptions();
                if (currentMdbOptions != null) {
                    leafDrillDownAvailable = (currentMdbOptions.getDrillDownTo() == 5 ||
                                               currentMdbOptions.getDrillDownTo() == 4);
                }
            }

            // Without leaf drill-down, a leaf member throws DataException -6521. Run from
            // handleGridDataActionEvent, that is caught there and sent as a ClientErrorEvent; the
            // scroll positions are not restored.
            if (!leafDrillDownAvailable) {
                // isLeaf takes (axis, memberIndex, nestLevel), while drillDown below takes (axis,
                // nestLevel, memberIndex).
                if (rs.isLeaf(cellCoord.axis,
                        cellCoord.memberIndex,cellCoord.nestLevel)) {
                    // drilling down on a leaf member is not possible
                    throw new DataException(-6521);
                }
            }

            dataProvider.drillDown(cellCoord.axis, cellCoord.nestLevel, cellCoord.memberIndex);
        }

    }

    public void actionDataExpand(ModelEvent event) {
        // Expand adds no scroll adjustment of its own; the saved positions are only clamped and
        // reapplied.
        performCellDataAction(event, new ScrollRestoreHeaderCellAction() {

            public boolean allowLeafMembers() {
                return true;
            }

            public String getActionName() {
                return "dataExpand";
            }

            public boolean isSingleCellAction() {
                return true;
            }

            public boolean isSelectionRequired() {
                return true;
            }

            public String getDescription() {
                return getLocalizedString("EXPAND");
            }

            public void doNavigation(IDataProducingPeer dataProvider, GridBrixCellModel[] gridCells) throws Exception {
                CellCoordinate cellCoord = extractCellCoordinate(gridCells[0]);
                if (cellCoord == null) return;
                dataProvider.expand(cellCoord.axis,
                        cellCoord.nestLevel,cellCoord.memberIndex);
            }

        });
    }

    public void actionDataCollapse(ModelEvent event) {
        // Leaf members are excluded from the chooser because a leaf has nothing to collapse.
        performCellDataAction(event, new ScrollRestoreHeaderCellAction() {

            public boolean allowLeafMembers() {
                return false;
            }

            public String getActionName() {
                return "dataCollapse";
            }

            public boolean isSingleCellAction() {
                return true;
            }

            public boolean isSelectionRequired() {
                return true;
            }

            public String getDescription() {
                return getLocalizedString("COLLAPSE");
            }

            public void doNavigation(IDataProducingPeer dataProvider, GridBrixCellModel[] gridCells) throws Exception {
                CellCoordinate cellCoord = extractCellCoordinate(gridCells[0]);
                if (cellCoord == null) return;

                ITuple parentTuple = null;
                try {
                    // A Tuple is built from the selected tuple's members before the collapse; any
                    // failure (such as an index out of range) leaves it null, and the scroll
                    // position is then not adjusted.
                    ITuple currentTuple = ((DataPeer)dataProvider).getTuples(cellCoord.axis)[cellCoord.memberIndex];
                    parentTuple = new Tuple(currentTuple.getMembers());
                } catch (Exception ignore) {
                }
                dataProvider.collapse(cellCoord.axis, cellCoord.nestLevel, cellCoord.memberIndex);
                if (parentTuple != null) {
                    // After the collapse, the tuple's new index picks the cell used to pull the
                    // scroll position back, exactly as in drill up.
                    int parentOrdinal = ((DataPeer)dataProvider).getTupleIndex((Tuple)parentTuple, cellCoord.axis);

                      if (cellCoord.axis == 1) {
                          GridCell cell = getCellModelFromNativeIndices(parentOrdinal,
                                  cellCoord.nestLevel);
                          if (cell != null) {
                              int row = cell.getRow().getIndex();
                              if (row >= 0 && vsp > row) {
                                  vsp = row;
                              }
                          }
                      } else if (cellCoord.axis == 0) {
                          GridCell cell = getCellModelFromNativeIndices(cellCoord.nestLevel, parentOrdinal);
                          if (cell != null) {
                              int col = cell.getColumn().getIndex();
                              if (col >= 0 && hsp > col) {
                                  hsp = col;
                              }
                          }
                      }
                }
            }

        });
    }

    public void actionDataExpandAll(ModelEvent event) {
        // Expands every descendant of the chosen header member in one call.
        performCellDataAction(event,  new ScrollRestoreHeaderCellAction() {
            public String getDescription() {
                return getLocalizedString("GRIDDRILLDOWNALLDESC");
            }

            public boolean allowLeafMembers() {
                return true;
            }

            public String getActionName() {
                return "dataExpandAll";
            }

            public boolean isSingleCellAction() {
                return true;
            }

            public boolean isSelectionRequired() {
                return true;
            }

            public void doNavigation(IDataProducingPeer dataProvider, GridBrixCellModel[] gridCells) throws Exception {
                GridBrixCellModel cell = gridCells[0];
                // Uses native coordinates directly, not CellCoordinate. Row headers pass (1,
                // native column, native row), column headers (0, native row, native column), and a
                // data cell does nothing.
                if (cell.isRowHeader()) {
                    dataProvider.drillToAllDescendants(1, cell.getNativeColumn(), cell.getNativeRow());
                } else if (cell.isColumnHeader()) {
                    dataProvider.drillToAllDescendants(0, cell.getNativeRow(), cell.getNativeColumn());
                }
            }
        });
    }

    public void actionDataAdvancedShowBottomLevel(ModelEvent event) {
        // Drill-down-to 3, removing unselected members and not keeping the selected one.
        drillDownWithOptions(event, 3, true, false);
    }

    public void actionDataAdvancedShowSiblings(ModelEvent event) {
        // Drill-down-to 4, keeping the selected member and not removing unselected ones.
        drillDownWithOptions(event, 4, false, true);
    }

    /**
     * The data source's options are temporarily overridden for one drill-down and restored in
     * finally, even if the action fails. They are set when the drill runs, so they also apply
     * when a chooser dialog runs it later.
     */
    private void drillDownWithOptions(ModelEvent event, final int drillDownTo, final boolean removeUnselected, final boolean keepSelected) {
        // Without a data source or its options, the action silently does nothing: no error, no
        // dispatch.
        IDataProducingPeer dataProvider = getGridPeer().getDataSource();
        if (dataProvider == null) return;
        final IMDBOptions currentMdbOptions = dataProvider.getMDBOptions();
        if (currentMdbOptions == null) return;

        // The override still calls DrillDownAction's doNavigation, so the leaf check runs while
        // the temporary options are in force.
        performCellDataAction(event, new DrillDownAction() {
            public void doNavigation(IDataProducingPeer dataProvider, GridBrixCellModel[] gridCells) throws Exception {
                // The options are saved and overridden only when the drill runs, which may be
                // later, from a chooser dialog, rather than when the menu item is clicked.
                int savedDrillDownTo = currentMdbOptions.getDrillDownTo();
                boolean savedRemove = currentMdbOptions.getRemoveUnselectedMembersOnDrillDown();
                boolean savedKeep = currentMdbOptions.getKeepSelectedMemberOnDrillDown();
                try {
                    currentMdbOptions.setDrillDownTo(drillDownTo);
                    currentMdbOptions.setRemoveUnselectedMembersOnDrillDown(removeUnselected);
                    currentMdbOptions.setKeepSelectedMemberOnDrillDown(keepSelected);
                    // Inside super.doNavigation the leaf check reads the overridden drill-down-to
                    // value when getMDBOptions returns this same options object. With show
                    // siblings (4) the leaf check is then skipped; with show bottom level (3) it
                    // applies unless the property set allows leaf drill-down.
                    super.doNavigation(dataProvider, gridCells);
                } finally {
                    // The finally block restores all three saved values even when the drill or the
                    // leaf check throws.
                    currentMdbOptions.setDrillDownTo(savedDrillDownTo);
                    currentMdbOptions.setRemoveUnselectedMembersOnDrillDown(savedRemove);
                    currentMdbOptions.setKeepSelectedMemberOnDrillDown(savedKeep);
                }
            }
        });
    }

    public void actionDataPivot(ModelEvent event) {
        // Pivot moves the chosen header's dimension; the layout changes, so scroll positions are
        // restored afterwards.
        performCellDataAction(event, new ScrollRestoreHeaderCellAction() {
            public String getDescription() {
                return getLocalizedString("PIVOT");
            }

            public boolean allowLeafMembers() {
                return true;
            }

            public String getActionName() {
                return "dataPivot";
            }

            public boolean isSingleCellAction() {
                return true;
            }

            public boolean isSelectionRequired() {
                return true;
            }

            public void doNavigation(IDataProducingPeer dataProvider, GridBrixCellModel[] gridCells) throws Exception {
                GridBrixCellModel cell = gridCells[0];
                // rotate axes
                if (cell.isRowHeader()) {
                    // A row header passes axis 1, its native column and 0 as the third argument; a
                    // column header passes axis 0, its native row and 1. A data cell does nothing.
                    dataProvider.pivot(1, cell.getNativeColumn(), 0, 0);
                } else if (cell.isColumnHeader()) {
                    dataProvider.pivot(0, cell.getNativeRow(), 1, 0);
                }
            }
        });
    }

    public void actionDataSortAscending(ModelEvent event) {
        // Sorts ascending on the chosen header's tuple.
        performCellDataAction(event, new ScrollRestoreHeaderCellAction() {
            public String getDescription() {
                return getLocalizedString("MODEL_SORTASCENDING");
            }

            public boolean allowLeafMembers() {
                return true;
            }

            public String getActionName() {
                return "dataSortAscending";
            }

            public boolean isSingleCellAction() {
                return true;
            }

            public boolean isSelectionRequired() {
                return true;
            }

            public void doNavigation(IDataProducingPeer dataProvider, GridBrixCellModel[] gridCells) throws Exception {
                GridBrixCellModel cell = gridCells[0];
                // do sort
                if (cell.isRowHeader()) {
                    // Sorting uses the native row for row headers and the native column for column
                    // headers, unlike the other actions, which use them as nest level. The current
                    // expand/collapse mode is passed along.
                    dataProvider.applyDataSort(1, cell.getNativeRow(), -1, true, getGridPropertySet().getExpandCollapseMode(), null);
                } else if (cell.isColumnHeader()) {
                    dataProvider.applyDataSort(0, cell.getNativeColumn(), -1, true, getGridPropertySet().getExpandCollapseMode(), null);
                }
            }
        });
    }

    public void actionDataSortDescending(ModelEvent event) {
        // Same as ascending sort except the ascending flag is false.
        performCellDataAction(event, new ScrollRestoreHeaderCellAction() {
            public String getDescription() {
                return getLocalizedString("MODEL_SORTDESCENDING");
            }

            public boolean allowLeafMembers() {
                return true;
            }

            public String getActionName() {
                return "dataSortDescending";
            }

            public boolean isSingleCellAction() {
                return true;
            }

            public boolean isSelectionRequired() {
                return true;
            }

            public void doNavigation(IDataProducingPeer dataProvider, GridBrixCellModel[] gridCells) throws Exception {
                GridBrixCellModel cell = gridCells[0];
                // do sort
                if (cell.isRowHeader()) {
                    dataProvider.applyDataSort(1, cell.getNativeRow(), -1, false, getGridPropertySet().getExpandCollapseMode(), null);
                } else if (cell.isColumnHeader()) {
                    dataProvider.applyDataSort(0, cell.getNativeColumn(), -1, false, getGridPropertySet().getExpandCollapseMode(), null);
                }
            }

        });
    }

    public void actionDataSort(ModelEvent event) {
        // Opens the sort dialog instead of sorting at once.
        performCellDataAction(event,  new ScrollRestoreHeaderCellAction() {
             public String getDescription() {
                 return getLocalizedString("MODEL_SORT");
             }

             public boolean allowLeafMembers() {
                 return true;
             }

             public String getActionName() {
                return "dataSort";
             }

             public boolean isSingleCellAction() {
                 return true;
             }

             public boolean isSelectionRequired() {
                 return true;
             }

            public void doNavigation(IDataProducingPeer dataProvider, GridBrixCellModel[] gridCells) throws Exception {
                GridBrixCellModel cell = gridCells[0];
                // The dialog gets the data provider, the chosen cell, the result set and the
                // expand/collapse mode. doNavigation returns as soon as the dialog is shown, so
                // the scroll restore runs before the user has chosen a sort.
                SortDialog sd = new SortDialog(dataProvider, cell, getGridResultSet(), getGridPropertySet().getExpandCollapseMode());
                model.getDispatcher().showDialog(sd);
            }
        });
    }

       public void actionDataMemberFilter(ModelEvent event) throws ModelException {        
           // Opens the member filter for the chosen header's dimension.
           performCellDataAction(event,  new ScrollRestoreHeaderCellAction() {
            public String getDescription() {
                return getLocalizedString("MODEL_MEMBERFILTER");
            }

            public boolean allowLeafMembers() {
                return true;
            }

            public String getActionName() {
                return "dataMemberFilter";
            }

            public boolean isSingleCellAction() {
                return true;
            }

            public boolean isSelectionRequired() {
                return true;
            }

            public void doNavigation(IDataProducingPeer dataProvider, GridBrixCellModel[] gridCells) throws Exception {
                GridBrixCellModel cell = gridCells[0];
                MemberFilterDialog dialog;
                
                // A row header filters axis 1 at its native column as nest level; any other cell
                // filters axis 0 at its native row.
                if (cell.isRowHeader()) {
                    dialog = new MemberFilterDialog(dataProvider, 1, cell.getNativeColumn());
                } else {
                    dialog = new MemberFilterDialog(dataProvider, 0, cell.getNativeRow());
                }
                getGrid().getDispatcher().showDialog(dialog);
            }
        });
    }

    public void actionDataAdvancedSetHiddenMembers(ModelEvent event) {        
        // Implements HeaderCellActionHandler directly, so no scroll position is saved or restored
        // around the dialog.
        performCellDataAction(event, new HeaderCellActionHandler() {
           public String getDescription() {
               return getLocalizedString("MODEL_HIDDENMEMBERS");
           }

           public boolean allowLeafMembers() {
               return true;
           }

           public String getActionName() {
               return "dataAdvancedSetHiddenMembers";
           }

           public boolean isSingleCellAction() {
               return true;
           }

           public boolean isSelectionRequired() {
               return true;
           }

           public void doAction(GridBrixCellModel[] gridCells) throws Exception {
               GridBrixCellModel cell = gridCells[0];
               // The dialog receives the data peer, the chosen cell and the grid.
               SetHiddenMembersDialog dialog = new SetHiddenMembersDialog(getDataPeer(), cell, getGrid());
               getGrid().getDispatcher().showDialog(dialog);
           }
       });
    }

    public void actionDataAdvancedMergedHeaders(ModelEvent event) {
        // Also a plain handler without scroll restore; it only opens the merged-headers dialog for
        // the chosen cell.
        performCellDataAction(event, new HeaderCellActionHandler() {
           public String getDescription() {
               return getLocalizedString("MERGEHEADERSDIALOG");
           }

           public boolean allowLeafMembers() {
               return true;
           }

           public String getActionName() {
               return "dataAdvancedSetHiddenMembers";
           }

           public boolean isSingleCellAction() {
               return true;
           }

           public boolean isSelectionRequired() {
               return true;
           }

           public void doAction(GridBrixCellModel[] gridCells) throws Exception {
               GridBrixCellModel cell = gridCells[0];
               MergedHeadersDialog dialog = new MergedHeadersDialog(getDataPeer(), cell, getGrid());
               getGrid().getDispatcher().showDialog(dialog);
           }
       });
    }
    
    public void actionDataCommentsDisplayComments(ModelEvent event) throws Exception {
        // Only the first selected cell is used. It must be a GridBrixCellModel data cell,
        // otherwise error -13350 is reported and nothing opens.
        GridCell[] selectedCells = getGrid().getSelectedCells();
        if (selectedCells.length < 1 || !(selectedCells[0] instanceof GridBrixCellModel)
            || selectedCells[0].isRowHeader() || selectedCells[0].isColumnHeader()) {
            reportErrorToClient(-13350, null);
            return;
        }
        this.invokeCommentsDialog((GridBrixCellModel)selectedCells[0]);
    }
    
    public void actionDataCommentsAddComment(ModelEvent event) throws Exception {
        // Validated the same way as displaying comments.
        GridCell[] selectedCells = getGrid().getSelectedCells();
        if (selectedCells.length < 1 || !(selectedCells[0] instanceof GridBrixCellModel)
            || selectedCells[0].isRowHeader() || selectedCells[0].isColumnHeader()) {
            reportErrorToClient(-13350, null);
            return;
        }
        // The peer is cast to AbstractDataConsumingPeer to reach its data source. A missing source
        // or comments handler reports -13412.
        DataPeer peer = (DataPeer)((AbstractDataConsumingPeer)this.peer).getDataSource();
        if (peer == null || peer.getCommentsHandler() == null) {
            reportErrorToClient(-13412, null);
            return;
        }
        try {
            CommentsAddDialog dialog = new CommentsAddDialog((GridBrixCellModel)selectedCells[0], peer);
            this.model.getDispatcher().showDialog(dialog);
        }
        catch (Exception e) {
            this.reportErrorToClient(e);
        }
    }
    
    public void actionCellCommentIndicator(ModelEvent event) {
        Component comp = event.getComponent();
        // Walks up the parent chain from the clicked indicator to the enclosing grid cell; with no
        // such ancestor the click is ignored.
        while (comp != null && ! (comp instanceof GridCell))
            comp = comp.getParent();
        if (comp == null)
            return;
        
        // The found GridCell is cast to GridBrixCellModel, so the indicator must sit inside that
        // cell type.
        this.invokeCommentsDialog((GridBrixCellModel)comp);
    }
    
    /**
     * Shared by the menu action and the indicator click. It checks the comments handler, reports
     * -13412 when it is missing, and reports any dialog failure to the client.
     */
    private void invokeCommentsDialog(GridBrixCellModel cell) {
        DataPeer peer = (DataPeer)((AbstractDataConsumingPeer)this.peer).getDataSource();
        if (peer == null || peer.getCommentsHandler() == null) {
            reportErrorToClient(-13412, null);
            return;
        }
        try {
            CommentsDisplayDialog dialog = new CommentsDisplayDialog(cell, peer);
            this.model.getDispatcher().showDialog(dialog);
        }
        catch (Exception e) {
            this.reportErrorToClient(e);
        }
    }
    
    /**
     * Clicking the row header sort indicator flips the sort on axis 1; the column indicator below
     * does the same for axis 0.
     */
    public void actionRowHeaderSortIndicator() throws Exception {
        this.reverseCurrentDataSortOrder(1);
    }
    
    public void actionColumnHeaderSortIndicator() throws Exception {
        this.reverseCurrentDataSortOrder(0);
    }
    
    /**
     * Reapplies the current sort with the same tuple index, grouping nest level and hierarchy
     * flag, but with the direction reversed. With no sort on the axis, nothing happens.
     */
    private void reverseCurrentDataSortOrder(int axis) throws Exception {
        IDataSort sort = this.getGridResultSet().getDataSort(axis);
        if (sort != null)
            this.getGridPeer().getDataSource().applyDataSort(axis, sort.getTupleIndex(),
                sort.getGroupingNestLevel(), ! sort.getAscending(), sort.isHierarchyPreserved(), null);
    }
    
    public void actionDataShowOnly(ModelEvent event) {        
        // Multi-cell action: every selected header passes through _convertGridCellsToCoords in a
        // single showOnly call.
        performCellDataAction(event,new ScrollRestoreHeaderCellAction() {
            public String getDescription() {
                return getLocalizedString("SHOWONLY");
            }

            public boolean allowLeafMembers() {
                return true;
            }

            public String getActionName() {
                return "dataShowOnly";
            }

            public boolean isSingleCellAction() {
                return false;
            }

            public boolean isSelectionRequired() {
                return true;
            }

            public void doNavigation(IDataProducingPeer dataProvider, GridBrixCellModel[] gridCells) throws Exception {
                int axes[][] = _convertGridCellsToCoords(gridCells);
                dataProvider.showOnly(axes[0], axes[1], axes[2]);
            }
        });
    }

   public void actionEditDelete(ModelEvent event) {
       // Delete on the grid runs the same hide action as the Hide menu item.
       actionDataHide(event);
   }

   public void actionDataHide(ModelEvent event) {        
       // Hides the selected header members with a single hideOnly call.
       performCellDataAction(event,  new ScrollRestoreHeaderCellAction() {
            public String getDescription() {
                return getLocalizedString("MODEL_HIDE");
            }

            public boolean allowLeafMembers() {
                return true;
            }

            public String getActionName() {
                return "dataHide";
            }

            public boolean isSingleCellAction() {
                return false;
            }

            public boolean isSelectionRequired() {
                return true;
            }

            public void doNavigation(IDataProducingPeer dataProvider, GridBrixCellModel[] gridCells) throws Exception {
                int axes[][] = _convertGridCellsToCoords(gridCells);
                dataProvider.hideOnly(axes[0], axes[1], axes[2]);
            }
        });
   }

    public void actionDataRemoveOnly(ModelEvent event) {        
        // Removes the selected header members with a single removeOnly call.
        performCellDataAction(event,  new ScrollRestoreHeaderCellAction() {
            public String getDescription() {
                return getLocalizedString("REMOVEONLY");
            }

            public boolean allowLeafMembers() {
                return true;
            }

            public String getActionName() {
                return "dataRemoveOnly";
            }

            public boolean isSingleCellAction() {
                return false;
            }

            public boolean isSelectionRequired() {
                return true;
            }

            public void doNavigation(IDataProducingPeer dataProvider, GridBrixCellModel[] gridCells) throws Exception {
                int axes[][] = _convertGridCellsToCoords(gridCells);
                dataProvider.removeOnly(axes[0], axes[1], axes[2]);
            }
        });
    }

    public void actionDataKeepOnly(ModelEvent event) {        
        // Keeps only the selected header members with a single keepOnly call.
        performCellDataAction(event,  new ScrollRestoreHeaderCellAction() {
            public String getDescription() {
                return getLocalizedString("KEEPONLY");
            }

            public boolean allowLeafMembers() {
                return true;
            }

            public String getActionName() {
                return "dataKeepOnly";
            }

            public boolean isSingleCellAction() {
                return false;
            }

            public boolean isSelectionRequired() {
                return true;
            }

            public void doNavigation(IDataProducingPeer dataProvider, GridBrixCellModel[] gridCells) throws Exception {
                int axes[][] = _convertGridCellsToCoords(gridCells);
                dataProvider.keepOnly(axes[0], axes[1], axes[2]);
            }
        });
    }

    public void actionEditCopy(ModelEvent event) throws ModelException {
        // copy to clipboard the numbers in a tabbed format.
       StringBuffer buff = new StringBuffer(300);
       Grid grid = getGrid();
       boolean isCellSelectedForThisRow;
       // When select-all is active, the cellExists check is skipped and getCell is called at every
       // column position.
       boolean isSkipAll = grid.getSelectionModel().isSelectAllCells();
       for (int i = 0; i < grid.getRowCount(); i++) {
           isCellSelectedForThisRow = false;
           GridRow row = grid.getRow(i);
           for (int j = 0; j < grid.getColumnCount(); j++) {
               // Builds tab-separated text row by row. A row with cells A (selected), B (not
               // selected) and C (selected) yields "A\tC\r\n"; a row with nothing selected adds
               // nothing.
               if (!isSkipAll && !row.cellExists(j)) continue;
               GridCell cell = row.getCell(j);
               if (! cell.isSelected()) continue;
               if (isCellSelectedForThisRow) buff.append("\t");
               // A null value adds an empty field, but the tab before it is still written, so
               // columns stay aligned.
               if (cell.getValue() != null) {
                   buff.append(cell.getValue());
               }
               isCellSelectedForThisRow = true;
           }
           if (isCellSelectedForThisRow) buff.append("\r\n");
       }
       // The text is sent to the client clipboard as "Text".
       model.getDispatcher().copyToClipboard("Text", buff.toString());
    }
    
    public void actionEditFind(ModelEvent event) throws Exception {
        IModelDispatcher dispatcher = model.getDispatcher();
        Dialog findExistingDialog = dispatcher.findDialog("findDialog");
        // Any find dialog already open is closed before the cached or newly built one is shown.
        if (findExistingDialog != null) dispatcher.closeDialog(findExistingDialog);

        if (findDialog == null) {
            findDialog = new FindDialog(getGridPeer(), getGrid());
        }
        dispatcher.showDialog(findDialog);
    }

    /**
     * Clean up the FindDialog pointer, so that if the FindDialog needs to be re-launched,
     * it will be built again based on current content
     */
    public void resetFindDialog() {
        // Only the reference is cleared; a dialog that is already showing is not closed here.
        findDialog = null;
    }
    
    public void actionEditSelectAll(ModelEvent event) throws Exception {
        // Menu states are recomputed right away because the selection changed without a selection
        // event.
        getGrid().selectAllCells();
        enableMenuItems();
    }

    /**
     * Returns three parallel arrays: axis, first index and second index per cell. A row header at
     * native row 3, column 1 gives 1, 1, 3. A data cell keeps the array default 0 in all three.
     */
    private int[][] _convertGridCellsToCoords(GridBrixCellModel[] gridCells) {
        int[] dims = new int[gridCells.length];
        int[] firsts = new int[gridCells.length];
        int[] seconds = new int[gridCells.length];

        for (int i = 0; i < gridCells.length; i++) {
            GridBrixCellModel gridCell = gridCells[i];
            if (gridCell.isRowHeader()) {
                dims[i] = 1; // rows are axis 1
                firsts[i] = gridCell.getNativeColumn();
                seconds[i] = gridCell.getNativeRow();
            } else if (gridCell.isColumnHeader()) {
                dims[i] = 0; // columns are axis 0
                firsts[i] = gridCell.getNativeRow();
                seconds[i] = gridCell.getNativeColumn();
            }
        }
        return new int[][] { dims, firsts, seconds };
    }

    /**
     * Collects the cells an action applies to and wraps them with the handler in a
     * GridDataActionEvent. Failures are reported to the client rather than thrown.
     */
    private void performCellDataAction(ModelEvent event, HeaderCellActionHandler actionHandler) {

        try {
            int arr_len = 1;
            GridBrixCellModel[] gridCells;
            // The event's own cell is used only for a single-cell action fired directly on a
            // GridBrixCellModel; otherwise the current selection is used.
            if (!actionHandler.isSingleCellAction() || !(event.getComponent() instanceof GridBrixCellModel)) {

                GridCell[] selectedCells = getGrid().getSelectedCells();
                if (actionHandler.isSelectionRequired()) {

                    boolean singleCellSelected = this.isSingleCellSelected(selectedCells);
                    // With a required selection, an empty selection, or a single-cell action whose
                    // selection does not form one member, reports -13351 and stops.
                    if (selectedCells.length == 0 || (actionHandler.isSingleCellAction() && !singleCellSelected)) {
                        reportErrorToClient(-13351, null);
                        return;
                    }
                }

                // When no selection is required, an empty selection yields an empty array, as swap
                // axes and unhide all expect.
                arr_len = selectedCells.length;
                gridCells = new GridBrixCellModel[arr_len];
                for (int i = 0; i < gridCells.length; i++) {
                    // Any selected cell that is not a GridBrixCellModel aborts the whole action
                    // with -13351.
                    if ( selectedCells[i] instanceof GridBrixCellModel ) {
                          gridCells[i] = (GridBrixCellModel) selectedCells[i];
                    } else {
                        reportErrorToClient(-13351, null);
                        return;
                    }
                }
            }
            else {
                arr_len = 1;
                gridCells = new GridBrixCellModel[arr_len];
                gridCells[0] = (GridBrixCellModel)event.getComponent();
            }

            // The event carries the cells and handler to handleGridDataActionEvent, which runs the
            // action or opens a chooser.
            model.getDispatcher().dispatchEvent(new GridDataActionEvent(getGrid(), gridCells, actionHandler));

        }
        catch (Exception e) {
            reportErrorToClient(e);
        }
    }

    /**
     * Zero or one selected cell counts as a single selection. Several cells count only when all
     * are header cells on the base cell's axis and nest level, and the result set's
     * dimensionMembersSpan reports true between the base member and each other member.
     */
    public boolean isSingleCellSelected(GridCell[] selectedCells)  throws Exception {
        boolean singleCellSelected = true;
        // Handle possibility of only a single header cell being selected
        if (selectedCells.length > 1) {
            if (!(selectedCells[0] instanceof GridBrixCellModel)) {
                singleCellSelected = false;
            }
            else {
                GridBrixCellModel baseCell = (GridBrixCellModel)selectedCells[0];
                CellCoordinate baseCoord = null;

                if (baseCell.isRowHeader()) {
                    baseCoord = new CellCoordinate(1 /* axis */, baseCell.getNativeColumn(), baseCell.getNativeRow());
                }
                else if (baseCell.isColumnHeader()) {
                    baseCoord = new CellCoordinate(0 /* axis */, baseCell.getNativeRow(), baseCell.getNativeColumn());
                }
                // A first cell that is a data cell makes the selection count as not single.
                if (baseCoord == null) {
                    singleCellSelected = false;
                }
                else {
                    for (int i = 1; i < selectedCells.length; i++) {
                        if (!(selectedCells[i] instanceof GridBrixCellModel)) {
                            return false;
                        }

                        GridBrixCellModel currentCell = (GridBrixCellModel)selectedCells[i];

                        CellCoordinate nextCoord = null;
                        if (currentCell.isRowHeader()) {
                             nextCoord = new CellCoordinate(1 /* axis */, currentCell.getNativeColumn(),
                                                                             currentCell.getNativeRow());
                        }
                        else if (currentCell.isColumnHeader()) {
                             nextCoord = new CellCoordinate(0 /* axis */, currentCell.getNativeRow(),
                                                                             currentCell.getNativeColumn());
                        }

                        // Two row-header cells at nest level 0 pass this test; a row header mixed
                        // with a column header, or headers at different nest levels, fail at once.
                        if ((nextCoord != null) && (baseCoord.axis == nextCoord.axis)
                                                     && (baseCoord.nestLevel == nextCoord.nestLevel)) {
                            GridPeerResultSet gridPeerResultSet = getGridResultSet();
                            if(gridPeerResultSet.dimensionMembersSpan(baseCoord.axis,
                                                                         baseCoord.nestLevel,
                                                                         baseCoord.memberIndex,
                                                                         nextCoord.memberIndex) == false) {
                                singleCellSelected = false;
                                break;
                            }
                        } else {
                            singleCellSelected = false;
                            break;
                        }
                    }
                }
            }
        }

        return singleCellSelected;
    }

    public void actionDataAdvancedDrillThrough(ModelEvent event) throws Exception {
        // Drill-through uses only the first selected cell, which must be a GridBrixCellModel data
        // cell; otherwise -13350 is reported.
        GridCell[] selectedCells = getGrid().getSelectedCells();
        if (selectedCells.length < 1 || !(selectedCells[0] instanceof GridBrixCellModel)
            || selectedCells[0].isRowHeader() || selectedCells[0].isColumnHeader()) {
            reportErrorToClient(-13350, null);
            return;
        }
        DataPeer dataPeer = (DataPeer)((AbstractDataConsumingPeer)this.peer).getDataSource();
        if (dataPeer == null) {
            // Without a data source, error -5020 is reported with the top-level container's name
            // as its argument.
            reportErrorToClient(-5020, new Object[] { this.getGrid().getTopLevelContainer().getName() });
            return;
        }
        
        GridBrixCellModel cell = (GridBrixCellModel)selectedCells[0];

        String dsName = dataPeer.getName();
        String row = String.valueOf(cell.getNativeRow());
        String column = String.valueOf(cell.getNativeColumn());
        try {
            String dbName = dataPeer.getDatabaseProductName();
            String drillThroughWindow = getGridPropertySet().getDrillThroughWindow();
            String sessionId = getGridPeer().getDirector().getSession().getId();
            String appName = getGridPeer().getDirector().getApplication().getPrimaryName();
            // For databases other than Essbase, window parameters are generated and the first
            // three become a ClientLink opened in a browser window; the report name is suffixed
            // with the current time in milliseconds.
            if (! AbstractEssbaseConnection.isEssbaseDatabaseProduct(dbName)) {
                String[] drillThroughOptions = DrillThroughWindowEvaluator.generateDrillThroughWindowParameters( 
                    dsName, row, column, sessionId, appName, "report" + System.currentTimeMillis(), null, drillThroughWindow);
                ClientLink link = new ClientLink(drillThroughOptions[0], drillThroughOptions[1], drillThroughOptions[2]);
                getGrid().getDispatcher().showBrowserWindow(link);
            }
            //If datasource is Essbase
            else {
                IModelDispatcher dispatcher = this.model.getDispatcher();
                // For Essbase, the drill-through report names for the cell are fetched, with
                // native column before native row, and offered in a dialog.
                String[] drillThroughReports = dataPeer.getDrillThroughReportNames(cell.getNativeColumn(), cell.getNativeRow());
                DrillThroughDialog dialog = new DrillThroughDialog(drillThroughReports, dsName, row, column, sessionId, appName,
                    drillThroughWindow, getGrid(), dispatcher.getLocales());
                dispatcher.showDialog(dialog);
            }
        }
        catch (Exception e) {
            this.reportErrorToClient(e);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //
    //  Property change listeners 
    //

    public void applyBrixDirection() throws Exception {
        // Like most apply methods below, a change to this grid property rebuilds the whole grid
        // through synchronize().
        synchronize();
    }

    public void applyNumericDirection() throws Exception {
        synchronize();
    }

    public void applyHeaderAttributes() throws Exception {
        synchronize();
    }

    public void applyRowHeadingsVisible() throws Exception {
        synchronize();
    }

    public void applyBandingEnabled() throws Exception {
        synchronize();
    }

    public void applyShowRowDataGeneration() throws Exception {
        synchronize();
    }
    
    public void applyShowColumnDataGeneration() throws Exception {
        synchronize();
    }

    public void applyShowRowHeaderGeneration() throws Exception {
        synchronize();
    }
    
    public void applyShowColumnHeaderGeneration() throws Exception {
        synchronize();
    }

    public void applyRowIndentation() throws Exception {
        synchronize();
    }
    
    public void applyGridLinesVisible() throws Exception {
        synchronize();
    }

    public void applyHeadingIconsVisible() throws Exception {
        synchronize();
    }

    public void applyHtmlGridScrolling() throws Exception {
        synchronize();
    }

    public void applyWritebackEnabled() throws Exception {
        synchronize();
    }

    public void applyHeadingsEnabled() throws Exception {
        synchronize();
    }

    public void applyRelationalRowNumbersOn() throws Exception {
        synchronize();
    }

    public void applyNoAccessValueString() throws Exception {
        synchronize();
    }

    public void applyMissingValueString() throws Exception {
       synchronize();
    }

    public void applyDefaultCellFormat() throws Exception {
        synchronize();
    }

    public void applyExpandCollapseMode() throws Exception {
        synchronize();
    }

    public void applyRowHeight() throws Exception {
        synchronize();
    }

    public void applyAutosizeEnabled() throws  Exception {
        synchronize();        
    }

    public void applyColumnWidths() throws Exception {
        synchronize();
    }

    public void applyRowHeadingWidths() throws Exception {
        synchronize();
    }

    /**
     * The index argument is not used; any cell format change triggers a full rebuild.
     */
    public void applyCellFormat(Integer aIndex) throws Exception {
        synchronize();
    }    

    public void applyColumnHeadersWrapped() throws Exception {
        synchronize();
    }

    public void applyRowHeadersWrapped() throws Exception {
       synchronize();
    }
    
    public void applyDrillThroughEnabled() throws Exception {
        // Unlike the other apply methods, this one only updates menu visibility, and only when the
        // top-level container is a BloxModel with a header.
        ComponentContainer top = getGrid().getTopLevelContainer();
        if (! (top instanceof BloxModel))
            return;
        ComponentContainer header = ((BloxModel)top).getHeader();
        if (header == null)
            return;
        // Drill-through items are shown only when the property is on and the result set supports
        // "drillThroughEnabled".
        boolean enabled = 
            getGridPropertySet().isDrillThroughEnabled() && isSupported("drillThroughEnabled");
        // Every component named "dataAdvancedDrillThrough" in the header is updated, and only
        // those whose visibility actually changes are marked changed.
        ArrayList menuItems = header.searchForAllComponents("dataAdvancedDrillThrough");
        for (int i = 0; i < menuItems.size(); i++) {
            Component menuItem = (Component)menuItems.get(i);
            if (menuItem.isVisible() != enabled) {
                menuItem.setVisible(enabled);
                menuItem.changed();
            }
        }
    }
    

    //////////////////////////////////////////////////////////////////////////
    //
    //  Property access helper methods
    //

    private GridBrixModel getGrid() {
        // These accessors are casts: a model or peer of another type throws ClassCastException,
        // and getDataPeer returns null when the grid peer has no data source.
        return (GridBrixModel)model;
    }

    private GridPeer getGridPeer() {
        return (GridPeer)peer;
    }

    private DataPeer getDataPeer() {
        return (DataPeer)getGridPeer().getDataSource();
    }

    private GridPeerResultSet getGridResultSet() throws Exception {
        return (GridPeerResultSet)getGridPeer().getResultSet();
    }

    private GridPropertySet getGridPropertySet() {
        return (GridPropertySet)getGridPeer().getResolvedProperties();
    }    

    /**
     * Contract for grid data actions. performCellDataAction uses isSingleCellAction and
     * isSelectionRequired to collect cells, handleGridDataActionEvent uses them plus
     * allowLeafMembers to choose between running doAction and opening a chooser dialog.
     */
    public interface HeaderCellActionHandler {
        void doAction(GridBrixCellModel[] gridCells) throws Exception;

        String getDescription();

        boolean allowLeafMembers();

        String getActionName();

        boolean isSingleCellAction();

        boolean isSelectionRequired();
    }

}
