package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ControlbarContainer;
import com.zalnenex.blox.uimodel.core.ControlbarItem;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.DropDownToolbarButton;
import com.zalnenex.blox.uimodel.core.IMessageCallback;
import com.zalnenex.blox.uimodel.core.IModelDispatcher;
import com.zalnenex.blox.uimodel.core.Menu;
import com.zalnenex.blox.uimodel.core.MenuItem;
import com.zalnenex.blox.uimodel.core.Menubar;
import com.zalnenex.blox.uimodel.core.MessageBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Toolbar;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.ClientErrorEvent;
import com.zalnenex.blox.uimodel.core.event.ClosedEvent;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;
import com.zalnenex.blox.uimodel.core.event.DialogClosedNotify;
import com.zalnenex.blox.uimodel.core.event.DialogOpenedNotify;
import com.zalnenex.blox.uimodel.core.event.DragDropEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.ResultSetChangedNotify;
import com.zalnenex.blox.uimodel.core.event.ResultSetWarningNotify;
import com.zalnenex.blox.uimodel.dialog.bookmark.AddBookmarkDialog;
import com.zalnenex.blox.uimodel.dialog.bookmark.LoadBookmarkDialog;
import com.zalnenex.blox.uimodel.dialog.bookmark.OpenApplicationDialog;
import com.zalnenex.blox.uimodel.dialog.bookmark.OrganizeBookmarksDialog;
import com.zalnenex.blox.uimodel.dialog.bookmark.SaveApplicationDialog;
import com.zalnenex.blox.uimodel.dialog.calculation.CalculationEditorDialog;
import com.zalnenex.blox.uimodel.dialog.data.DataOptionsDialog;
import com.zalnenex.blox.uimodel.dialog.export.ExcelDataExporterDialog;
import com.zalnenex.blox.uimodel.dialog.history.HistoryDialog;
import com.zalnenex.blox.uimodel.dialog.memberfilter.MemberFilterDialog;
import com.zalnenex.blox.uimodel.dialog.sethidden.SetHiddenTupleDialog;
import com.zalnenex.blox.uimodel.dialog.toolbar.CustomizeToolbarDialog;
import com.zalnenex.blox.uimodel.internal.BookmarkModel;
import com.zalnenex.blox.uimodel.internal.DimensionDragSource;
import com.zalnenex.blox.uimodel.internal.DimensionDropTarget;
import com.zalnenex.blox.uimodel.internal.DimensionInfo;
import com.zalnenex.blox.uimodel.internal.ExportToPDF;
import com.zalnenex.blox.uimodel.internal.HistoryTracker;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.SavedStateCollection;
import com.zalnenex.internal.common.peer.AbstractDataConsumingPeer;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.DataPropertySet;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.toolbar.ToolbarPropertySet;
import com.zalnenex.internal.toolbar.peer.ToolbarPeer;
import com.zalnenex.printprocessor.local.PrintProcessor;
import com.zalnenex.resource.ZalneNexVersion;
import com.zalnenex.server.Server;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.util.Message;
import com.zalnenex.util.locale.ResourceFinder;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base class for Bloxes. Processes blox% properties for simple property change
 * notifications. This controller also controls Toolbars and their behavior and
 * allows removal of actions and buttons.
 * <p />
 * This default implementation adds mechanisms for dimension drag and drop,
 * and passes on actions to sub-components.
 */

public class BloxController extends PeerBasedController implements IMessageCallback, HistoryTracker.IHistoryNotify
{
   /* static class variables *************************************************/

   private static final String[] supportedProperties = new String[] { "bloxEnabled", "enablePoppedOut", "poppedOut", "menubarVisible", "toolbarVisible",
      "commentsEnabled", "bookmarksChanged", "removeAction", "maximumUndoSteps", "toolTipsVisible", "rolloverEnabled", "textVisible",
      "removeButton", "enableShowHide", "enableKeepRemove", "userModelProperties" };

   /**
    * Maps the public button names accepted by removeButton to the internal component/action names
    * removed for each one.
    */
   private static Object[][] removeButtons = new Object[][] {
      { "Options",     new String[] { "chartOptions", "toolsGridOptions", "toolsPresentOptions", "dataOptions", "chartAxisPlacement",
                      "chartComboTypes", "chartDataValues", "chartConfigureData", "chartAllData" } },
      { "Popout",      new String[] { "viewPoppedOut" } },
      { "Save",        new String[] { "fileSaveAs" } },
      { "Load",        new String[] { "fileOpen" } },
      { "Chart",       new String[] { "viewChart" } },
      { "Grid",        new String[] { "viewGrid" } },
      { "Page",        new String[] { "viewPageFilter" } },
      { "Layout",      new String[] { "viewDataLayout" } },
      { "Swap",        new String[] { "dataSwapAxes" } },
      { "Bookmark",    new String[] { "bookmarkMenu", "bookmarkAdd", "bookmarkLoad", "bookmarkOrganize" } },
      { "Help",        new String[] { "helpMenu", "helpAbout", "helpHelp" } },
      { "3D Bar",      new String[] { "chartTypes3DBar" } },
      { "Bar",         new String[] { "chartTypesBar" } },
      { "Line",        new String[] { "chartTypesLine" } },
      { "Pie",         new String[] { "chartTypesPie" } },
      { "Charts",      new String[] { "chartTypesMenu" } }
   };
   
   /**
    * Maps the public action names accepted by removeAction to internal component names. One name
    * may appear under several entries, for example dataAdvancedSetHidden and dataMemberFilter.
    */
   private static Object[][] removeActions = new Object[][] {
      { "Drill Up", new String[]{"dataDrillUp"} },
      { "Drill Down", new String[]{"dataDrillDown"} },
      { "Pivot", new String[]{"dataPivot"} },
      { "Data Sort", new String[]{"dataSort", "dataSortAscending", "dataSortDescending"} },
      { "Remove Only", new String[]{"dataRemoveOnly"} },
      { "Keep Only", new String[]{"dataKeepOnly"} },
      { "Hide Only", new String[]{"dataHide", "dataAdvancedSetHidden", "editDelete"} },
      { "Show Only", new String[]{"dataShowOnly", "dataAdvancedSetHidden"} },
      { "Swap", new String[]{"dataSwapAxes"} },
      { "Show All", new String[]{"dataUnhideAll"} },
      { "Expand All", new String[]{"dataExpandAll"} },
      { "Show Bottom Level", new String[]{"dataAdvancedShowBottomLevel"} },
      { "Show Siblings", new String[]{"dataAdvancedShowSiblings"} },
      { "Drill Through", new String[]{"dataAdvancedDrillThrough"} },
      { "Dimension Explorer", new String[]{"dataMemberFilter"} },
      { "Member Filter", new String[]{"dataMemberFilter"} },
      { "Comments", new String[]{"dataCommentsDisplayComments", "dataCommentsAddComment", "dataCommentsMenu"} },
      { "Find", new String[]{"editFind"} },
      { "Traffic Lights", new String[]{"dataAdvancedTrafficLights", "toolsManageTrafficLights"} },
      { "Trendlines", new String[]{"chartTrendlines"} },
      { "Format Masks", new String[]{"dataAdvancedFormatMask", "toolsManageFormatMasks"} }
   };

   private BookmarkModel bookmarkModel = null;
   private boolean errorDisplayed = false;
   private HistoryTracker history = null;

   private boolean enableShowHide = true;
   private boolean enableKeepRemove = true;
   private boolean enableKeepRemoveApplied = false;
   private boolean enableShowHideApplied = false;

   private int maximumBookmarkMenuItems = 30;

   /**
    * Items disabled on every enableMenuItems pass. A selected component may enable them again
    * through its own handling.
    */
   private static String[] unavailableItems =
      new String[] { "dataDrillUp", "dataDrillDown", "dataExpand", "dataCollapse", "dataRemoveOnly", "dataKeepOnly", "dataExpandAll",
         "dataPivot", "dataMemberFilter", "dataAdvancedShowBottomLevel", "dataAdvancedShowSiblings", "dataAdvancedSetHiddenMembers",
         "dataAdvancedSetHiddenRows", "dataAdvancedSetHiddenColumns", "dataAdvancedDrillThrough", "dataAdvancedMergedHeaders",
         "dataAdvancedFormatMask", "dataShowOnly", "dataHide", "dataSort", "dataSortAscending", "dataSortDescending",
         "dataNavigateButton", "dataUnhideAll", "editCopy", "editDelete", "editFind", "editSelectAll", "dataAdvancedTrafficLights",
         "windowMenu"};

   /**************************************************************************
    * Initializes the UI model controller for the blox itself.
    */

   public BloxController(ComponentContainer model, AbstractPeer peer) throws ModelException
   {
      super(model, peer);
      model.setName(peer.getName());

      // register for notification of Blox user model changes
      getBloxModel().addUserModelPropertyChangeListener(getBloxModel());

      // register with Toolbar peer notifications
      ToolbarPeer tbPeer = getToolbarPeer();
      if (tbPeer != null)
         tbPeer.addEventListener(model);

      // register with the changed property listener chain for
      // supported property changes.
      for (int i = 0; i < BloxController.supportedProperties.length; i++)
         addSynchronizedProperty(BloxController.supportedProperties[i]);
   }

   /**************************************************************************
    * Override to also refresh the enabled state of the menu items.
    */

   public void synchronize() throws Exception
   {
      super.synchronize();
      getBloxModel().enableMenuItems();
   }

   /**************************************************************************
    * Deactivates the controller.
    */

   public void delete()
   {
      super.delete();

      ToolbarPeer tbPeer = getToolbarPeer();
      if (tbPeer != null)
         tbPeer.removeEventListener(model);
   }

   /**************************************************************************
    * Returns the blox model with the i/face of a BloxModel.
    */

   public BloxModel getBloxModel()
   {
      return (BloxModel) model;
   }

   /***************************************************************************
    * Responds to undo manager changes. Enables undo/redo buttons accordingly.
    */

   public void historyChanged(HistoryTracker undoManager)
   {
      enableUndoRedo();
   }

   /**************************************************************************
    * Processes drag/drop events of dimensions (dimension drag sources or grid
    * header cells) dropped on dimension drop targets or on the grid's row or
    * column headers, and pivots the dragged dimension to the computed
    * position.
    */

   public boolean handleDragDropEvent(DragDropEvent evt) throws Exception
   {
      // Compares the operation by value, so a "cancel" built at runtime is also treated as a cancel.
      if (!"cancel".equals(evt.getOperation()) && isDragDropEnabled())
      {
         DimensionDragSource dragSource = null;
         DimensionDropTarget dropTarget = null;

         Component droppedOnControl = evt.getComponent();
         if (!(droppedOnControl.getDropTarget() instanceof DimensionDropTarget) && !(droppedOnControl instanceof GridBrixModel))
            return false;

         // walk down control hierarchy to get given drag source
         Component draggedControl = model.searchForComponent(evt.getDroppedUID());
         if (draggedControl == null)
            return false;

         if (draggedControl.getDragSource() instanceof DimensionDragSource)
            dragSource = (DimensionDragSource) draggedControl.getDragSource();
         else if (draggedControl instanceof GridBrixCellModel)
            dragSource = ((GridBrixCellModel) draggedControl).createDimensionDragSource();

         if (dragSource == null)
            return false;

         // get the drop target, either directly or from the grid's headers
         if (droppedOnControl.getDropTarget() instanceof DimensionDropTarget)
            dropTarget = (DimensionDropTarget) droppedOnControl.getDropTarget();
         else if (droppedOnControl instanceof GridBrixModel)
         {
            if ("CH".equals(evt.getTargetInfo()))
               dropTarget = (DimensionDropTarget) ((GridBrixModel) droppedOnControl).getColumnHeaderDropTarget();
            else if ("RH".equals(evt.getTargetInfo()))
               dropTarget = (DimensionDropTarget) ((GridBrixModel) droppedOnControl).getRowHeaderDropTarget();
         }

         if (dropTarget == null)
            return false;

         // Target dimension index on the drop axis. It stays 0 (the front) when no position is
         // given and the drop zone is not 0.
         int maxMembers = 0;

         // if dropped after a given component, use that component's nest index
         if (evt.getPositionAfterUID() != 0)
         {
            Component dropPosition = ((ComponentContainer) droppedOnControl).searchForComponent(evt.getPositionAfterUID());
            if (dropPosition != null)
            {
               Object tag = dropPosition.getUserObject();
               if (tag instanceof DimensionInfo)
                  maxMembers = ((DimensionInfo) tag).getNestIndex();
               else if (dropPosition instanceof GridBrixCellModel)
                  maxMembers = ((GridBrixCellModel) dropPosition).createDimensionDragSource().getDimensionIndex();
            }

            // insert after the drop position unless moving down within the same axis
            if ((dragSource.getAxisIndex() != dropTarget.getAxisIndex()) || (dragSource.getDimensionIndex() > maxMembers))
               maxMembers++;
         }
         else if (dropTarget.getDropZone() == 0)
         {
            // append to the end of the target axis; if same axis, the last
            // dimension index is one less than the dimension count
            IDimension[] dimensions = getDataSource().getRawResultSetNonBlocking().getDimensions(dropTarget.getAxisIndex());
            if (dimensions != null)
            {
               // Appending to another axis targets index length, one past the last. Within the
               // same axis the dragged dimension is already counted, so the last slot is length -
               // 1. Example: 3 dimensions gives 3 from another axis and 2 from the same axis.
               if (dragSource.getAxisIndex() != dropTarget.getAxisIndex())
                  maxMembers = dimensions.length;
               else
                  maxMembers = dimensions.length - 1;
            }
         }

         // Pivots only when the position really changes: the same axis with an unchanged dimension
         // index is a no-op drop and is skipped.
         if (dragSource.getDimensionIndex() != maxMembers || (dragSource.getAxisIndex() != dropTarget.getAxisIndex()))
            pivot(dragSource.getAxisIndex(), dragSource.getDimensionIndex(), dragSource.getMemberIndex(), dropTarget.getAxisIndex(), maxMembers);

         return true;
      }

      return false;
   }

   public boolean handleClickEvent(ClickEvent et) throws Exception
   {
      // intercept clicks on menu items mapping to actions and pass events
      // to sub-components
      if (super.handleClickEvent(et))
         return true;

      // if a component has focus, give it the event
      if (getBloxModel().getSelectedComponent() != null && redirectEvent(getBloxModel().getSelectedComponent(), et))
         return true;

      Component control = et.getComponent();
      if (control != null && control.getName() != null)
      {
         // The click was not handled by a mapped action or the selected component, so an error
         // naming the control is reported.
         reportErrorToClient(-13338, new Object[] { control.getName() });
      }

      return false;
   }

   /***************************************************************************
    * Post processes any updates from the data source.
    */

   public boolean handleResultSetChangedNotify(ResultSetChangedNotify changeNotify) throws Exception
   {
      if (changeNotify.getRelatedException() != null)
      {
         // Only one error box is shown at a time. errorDisplayed is set when a controller-notified
         // box opens and is cleared by action() when that box is answered.
         if (errorDisplayed == false)
         {
            ClientErrorEvent errorEvent = new ClientErrorEvent(model, null, changeNotify.getRelatedException());
            errorEvent.setAttribute("ClientErrorEvent.notifyController", "true");
            model.getDispatcher().dispatchEvent(errorEvent);
         }
      }

      // if we haven't set up yet or the peer has changed, need to setup now
      if (history == null || history.getDataPeer() != getDataPeer())
         applyMaximumUndoSteps();

      DataPeer peer = getDataPeer();
      if (peer != null)
      {
         DataPropertySet resolvedProperties = (DataPropertySet) peer.getResolvedProperties();
         // Reapplies when the setting was never applied or the resolved property no longer matches
         // the cached value. This keeps menu visibility in step with data peer changes.
         if ((!enableShowHideApplied || (resolvedProperties.getEnableShowHide() != enableShowHide)))
            applyEnableShowHide();
         if ((!enableKeepRemoveApplied || (resolvedProperties.getEnableKeepRemove() != enableKeepRemove)))
            applyEnableKeepRemove();

      }
      
      getBloxModel().enableMenuItems();

      return false;
   }

   /***************************************************************************
    * Posts warnings from the data source to the user.
    */

   public boolean handleResultSetWarningNotify(ResultSetWarningNotify warningNotify) throws Exception
   {
      if (errorDisplayed == false)
      {
         ClientErrorEvent errorEvent =
            new ClientErrorEvent(model, getLocalizedString("MODEL_DATA_WARNING"), new Exception(warningNotify.getWarningMessage()));
         errorEvent.setAttribute("ClientErrorEvent.notifyController", "true");
         model.getDispatcher().dispatchEvent(errorEvent);
      }

      return false;
   }

   /***************************************************************************
    * Indicates a popup window has been closed, unsets poppedOut property.
    */

   public boolean handleClosedEvent(ClosedEvent closedEvent) throws Exception
   {
      if (closedEvent.getComponent() == model)
      {
         peer.setProperty("poppedOut", new Boolean(false));
      }
      return false;
   }

   /***************************************************************************
    * Passes through any client error event as a message panel.
    */

   public boolean handleClientErrorEvent(ClientErrorEvent et) throws Exception
   {
      BloxModel model = getBloxModel();
      String title = et.getErrorTitle();
      if (title == null)
         title = getLocalizedString("MODEL_OPERATION_FAILED");

      // Only events tagged with notifyController pass this controller as callback. Only those set
      // errorDisplayed, so untagged errors never block later ones.
      if (et.getAttribute("ClientErrorEvent.notifyController") != null)
      {
         MessageBox.message((IModelDispatcher) model, title, et.getErrorMessageText(peer.getLocales()), 0, this);
         errorDisplayed = true;
      }
      else
         MessageBox.message((IModelDispatcher) model, title, et.getErrorMessageText(peer.getLocales()));

      return true;
   }

   public boolean handleDialogClosedNotify(DialogClosedNotify closedNotify) throws Exception
   {
      Dialog closedDialog = closedNotify.getDialog();
      if (!closedDialog.isModal())
      {
         ControlbarContainer header = getBloxModel().getHeader();
         if (header != null)
         {
            Menu winMenu = (Menu) header.searchForComponent("windowMenu");
            if (winMenu != null)
            {
               ArrayList openDialogs = winMenu.searchForAllComponents(OpenedDialogMenuItem.class);
               for (Iterator i = openDialogs.iterator(); i.hasNext();)
               {
                  OpenedDialogMenuItem openDialog = (OpenedDialogMenuItem) i.next();
                  if (openDialog.getDialogId() == closedDialog.getUID())
                  {
                     winMenu.remove(openDialog);
                     winMenu.changed();
                     break;
                  }
               }
               // Removing the entry can leave adjacent separators, which are collapsed here.
               winMenu.removeRepeatedSeparators();

               // disable the Close All menu item if no dialogs remain open
               IModelDispatcher dispatcher = closedNotify.getComponent().getDispatcher();
               // When no dialogs remain registered on the dispatcher, Close All is disabled.
               if (!dispatcher.dialogs().hasNext())
               {
                  Component item = winMenu.searchForComponent("windowCloseAll");
                  if (!item.isDisabled())
                  {
                     item.setDisabled(true);
                     item.changed();
                  }
               }
            }
         }
      }
      return super.handleDialogClosedNotify(closedNotify);
   }

   public boolean handleDialogOpenedNotify(DialogOpenedNotify openedNotify) throws Exception
   {
      Dialog openedDialog = openedNotify.getDialog();
      if (!openedDialog.isModal())
      {
         ControlbarContainer header = getBloxModel().getHeader();
         if (header != null)
         {
            Menu winMenu = (Menu) header.searchForComponent("windowMenu");

            if (winMenu != null)
            {
               // enable the Close All item while a dialog is open
               Component item = winMenu.searchForComponent("windowCloseAll");
               if (item.isDisabled())
               {
                  item.setDisabled(false);
                  item.changed();
               }

               // if last item was not openedDialogMenuItem or a separator
               // or the CloseAll item, add separator before new open dialog
               MenuItem lastItem = (MenuItem) winMenu.get(winMenu.size() - 1);
               // Adds a separator when the menu ends in the Close All item, or in anything that is
               // neither an opened-dialog item nor a separator, so dialog entries stay grouped
               // after one divider. Assumes windowCloseAll exists and the menu is not empty.
               if (((item != null && item.equals(lastItem)) || (!(lastItem instanceof OpenedDialogMenuItem) && !lastItem.isSeparator())))
                  winMenu.add(MenuItem.separator());

               // add a new open dialog entry
               winMenu.add(new OpenedDialogMenuItem(openedDialog));
               winMenu.changed();
            }
         }
      }

      return false;
   };

   /**************************************************************************
    * Disables the menu items that need a selection and enables the calculation
    * editor and swap axes items depending on the current data source.
    */
   protected void enableMenuItems() throws ModelException
   {
      BloxModel bm = getBloxModel();

      ComponentContainer header = bm.getHeader();
      if (header != null)
      {
         // Records the registry size before the updates so the number of components changed by
         // this pass can be measured afterwards.
         int queueSize = bm.registrySize();

         for (int i = 0; i < unavailableItems.length; i++)
            enableMenuItem(header, unavailableItems[i], false);

         // Relational sources support neither the calculation editor nor swap axes. The data
         // source is checked first so isRDB() is not asked without one.
         boolean hasRdb = getDataPeer() != null && getDataPeer().getDataSource()  != null && getDataPeer().isRDB();
         
         enableMenuItem(header, "dataCalculationEditor", getDataPeer() != null && !hasRdb && getDataPeer().getRawResultSetNonBlocking() != null);
         enableMenuItem(header, "dataSwapAxes",
                           (bm.getSelectedComponent() instanceof GridBrixModel || bm.getSelectedComponent() instanceof ChartBrixModel)
                           && getDataPeer() != null && !hasRdb && getDataPeer().getRawResultSetNonBlocking() != null);
         
         // When more than 10 components changed, the whole data menu is marked changed (if
         // visible) instead of relying on per-item updates.
         if (bm.registrySize() - queueSize > 10)
         {
            // many items changed - if the data menu is visible, mark it changed
            Component menu = header.searchForComponent("dataMenu");
            if (menu != null && menu.isVisible())
               menu.changed();
         }
      }
   }

   /**************************************************************************
    * Clears the "errorDisplayed" state so only 1 error dialog appears at a
    * time.
    */

   public boolean action(MessageBox target, String actionCode)
   {
      errorDisplayed = false;
      return false;
   }

   /**************************************************************************
    * Retrieves the current maximum items to be displayed individually in any
    * bookmark menu.
    */

   public int getMaximumBookmarkMenuItems()
   {
      return maximumBookmarkMenuItems;
   }

   /**************************************************************************
    * Sets the current maximum number of items to be displayed individually in
    * any bookmark menu. Above this setting additional items will be displayed
    * in a "More" row which will then contain the rest of the items.
    */

   public void setMaximumBookmarkMenuItems(int maximumBookmarkMenuItems)
   {
      this.maximumBookmarkMenuItems = maximumBookmarkMenuItems;
   }

   /* menu/toolbar action methods ********************************************/

   /**************************************************************************
    * Launches calculation editor.
    */

   public void actionDataCalculationEditor(ModelEvent et) throws Exception
   {
      DataPeer peer = getDataPeer();
      if (peer != null)
      {
         IModelDispatcher disp = model.getDispatcher();
         GridBrixModel grid = getBloxModel().getGrid();
         disp.showDialog(new CalculationEditorDialog(peer, disp.getLocales(), grid != null ? grid.getSelectedCells() : null));
      }
   }

   /**************************************************************************
    * Launches export to Excel 
    */

   public void actionFileExportToExcel(ModelEvent et) throws Exception
   {
      ExcelDataExporterDialog excellDialog = new ExcelDataExporterDialog(peer);
      model.getDispatcher().showDialog(excellDialog);
   }

   /**************************************************************************
    * Returns an instance of ExportToPDF utility. This is a separate method so that
    * it can be overridden in controllers that use similar functionality but require an
    * extended version of the utility.
    */
   protected ExportToPDF getExportToPDF()
{
      return new ExportToPDF();
   }
   
   /**************************************************************************
    * Export to pdf.
    */

   public void actionFileExportToPDF(ModelEvent et) throws Exception
   {
      PrintProcessor pp = Server.getServer().getPrintProcessor();
      if (getExportToPDF().serverAvailable(pp, et))
         getExportToPDF().actionFileExportToPDF(et, peer, getBloxModel().getGrid(), getBloxModel().getChart());
   }

   /**************************************************************************
    * Add bookmark.
    */

   public void actionBookmarkAdd(ModelEvent et) throws Exception
   {
      // The bookmark model is created lazily and refreshed on every reuse so each dialog sees
      // current bookmarks.
      if (bookmarkModel == null)
         bookmarkModel = new BookmarkModel(peer);
      else
         bookmarkModel.refresh();

      IModelDispatcher disp = model.getDispatcher();
      disp.showDialog(new AddBookmarkDialog(bookmarkModel, disp.getLocales()));
   }

   /**************************************************************************
    * Load bookmark.
    */

   public void actionBookmarkLoad(ModelEvent et) throws Exception
   {
      if (bookmarkModel == null)
         bookmarkModel = new BookmarkModel(peer);
      else
         bookmarkModel.refresh();

      IModelDispatcher disp = model.getDispatcher();
      disp.showDialog(new LoadBookmarkDialog(bookmarkModel, disp.getLocales()));
   }

   /**************************************************************************
    * Organize bookmarks.
    */

   public void actionBookmarkOrganize(ModelEvent et) throws Exception
   {
      if (bookmarkModel == null)
         bookmarkModel = new BookmarkModel(peer);
      else
         bookmarkModel.refresh();

      IModelDispatcher disp = model.getDispatcher();
      disp.showDialog(new OrganizeBookmarksDialog(bookmarkModel, disp.getLocales()));
   }

   /**************************************************************************
    * Save application.
    */

   public void actionFileSaveAs(ModelEvent et) throws Exception
   {
      if (bookmarkModel == null)
         bookmarkModel = new BookmarkModel(peer);
      else
         bookmarkModel.refresh();

      IModelDispatcher disp = model.getDispatcher();
      disp.showDialog(new SaveApplicationDialog(bookmarkModel, disp.getLocales()));
   }

   /**************************************************************************
    * Open application.
    */

   public void actionFileOpen(ModelEvent et) throws Exception
   {
      if (bookmarkModel == null)
         bookmarkModel = new BookmarkModel(peer);
      else
         bookmarkModel.refresh();

      IModelDispatcher disp = model.getDispatcher();
      disp.showDialog(new OpenApplicationDialog(bookmarkModel, disp.getLocales()));
   }

   /**************************************************************************
    * Load a bookmark.
    */

   public void actionBookmarkUserMenuItem(ModelEvent et) throws Exception
   {
      if (!(et.getComponent() instanceof MenuItem))
         return;

      MenuItem menuItem = (MenuItem) et.getComponent();
      if (!(menuItem.getUserObject() instanceof BookmarkModel.BookmarkNode))
         return;

      BookmarkModel.BookmarkNode bookmark = (BookmarkModel.BookmarkNode) menuItem.getUserObject();

      try
      {
         bookmark.applyBookmark();
      }
      catch (Exception ex)
      {
         reportErrorToClient(ex);
      }
   }

   /**************************************************************************
    * Opens a popup window with this model's UI and data attached.
    */

   public void actionViewPoppedOut(ModelEvent et) throws Exception
   {
      ControlbarItem menuItem = (ControlbarItem) et.getComponent();
      peer.setProperty("poppedOut", new Boolean(menuItem.isChecked()));
   }

   /**************************************************************************
    * Shows version/date information in a modal dialog to the user.
    */

   public void actionHelpAbout() throws Exception
   {
      IModelDispatcher disp = model.getDispatcher();
      Dialog dlg = Dialog.createFromResource("aboutDialog", getLocales());

      String restrictedNote = "";
      if (Server.getServer().isDWERestricted())
      {
         restrictedNote = getLocalizedString("DWERESTRICTEDLICENSE");
      }

      dlg.getStatic("version").setTitle(getLocalizedString("SERVERID", new Object[] { ZalneNexVersion.getServerVersion().toLocalizedString(getLocales()), restrictedNote}));

      dlg.getStatic("copyright").setTitle(getLocalizedString("COPYRIGHT"));
      dlg.getStatic("patent_info").setTitle(getLocalizedString("PATENT_INFO"));

      dlg.setController(new DialogController(dlg));
      disp.showDialog(dlg);
   }

   /**************************************************************************
    * Shows data options modeless dialog.
    */

   public void actionDataOptions() throws Exception
   {
      IModelDispatcher disp = model.getDispatcher();

      // dialog already showing? if so, do nothing
      if (disp.findDialog("dataOptionsDialog") != null)
         return;

      DataPeer peer = (DataPeer) ((AbstractDataConsumingPeer) this.peer).getDataSource();
      if (peer != null)
      {
         disp.showDialog(new DataOptionsDialog(peer, model));
         // The item stays disabled while the modeless dialog is open and is re-enabled by
         // closedDataOptionsDialog.
         enableControlbarItem("dataOptions", false);
      }
   }

   /**************************************************************************
    * Shows toolbar customization modeless dialog tied to the toolbar for this
    * controller.
    */

   public void actionViewToolbarCustomize() throws Exception
   {
      IModelDispatcher disp = model.getDispatcher();

      // dialog already viewing? if so, do nothing

      if (disp.findDialog("customizeToolbarDialog") != null)
         return;

      ToolbarPeer peer = getToolbarPeer();
      if (peer != null)
      {
         disp.showDialog(new CustomizeToolbarDialog(peer, model));
         enableControlbarItem("customizeToolbarDialog", false);
      }
   }

   /**************************************************************************
    * Opens an HTML help window on this blox to the current blox model screen.
    */

   public void actionHelpHelp() throws ModelException
   {
      IModelDispatcher disp = model.getDispatcher();
      if (disp != null)
      {
         ClientLink topicLink = disp.getHelpLink(getBloxModel().getBloxHelpCode());
         if (topicLink != null)
            disp.showBrowserWindow(topicLink);
         else
            reportErrorToClient(-13413, null);
      }
   }

   /**************************************************************************
    * User has chosen the main Undo menu item.
    */

   public void actionEditUndo() throws Exception
   {
      if (history != null)
      {
         try
         {
            history.undo();
         }
         catch (Exception ex)
         {
            reportUndoError(ex);
         }
      }
   }

   /**************************************************************************
    * User has chosen the main Redo menu item.
    */

   public void actionEditRedo() throws Exception
   {
      if (history != null)
      {
         try
         {
            history.redo();
         }
         catch (Exception ex)
         {
            reportUndoError(ex);
         }
      }
   }

   /**************************************************************************
    * User has chosen the toolbar undo button.
    */

   public void actionEditUndoButton(ModelEvent et) throws Exception
   {
      if (history != null)
      {
         try
         {
            DropDownToolbarButton button = (DropDownToolbarButton) et.getComponent();
            int index = button.getSelected();
            // Index 0 means the button caption itself was clicked, which undoes one step. A
            // positive index undoes back to that history entry. Negative values, meaning nothing
            // selected, are ignored.
            if (index == 0)
               history.undo();
            else if (index > 0)
               history.undo((HistoryTracker.HistoryEntry) button.getUserObject(index));
         }
         catch (Exception ex)
         {
            reportUndoError(ex);
         }
      }
   }

   /**************************************************************************
    * User has chosen the toolbar redo button.
    */

   public void actionEditRedoButton(ModelEvent et) throws Exception
   {
      if (history != null)
      {
         try
         {
            DropDownToolbarButton button = (DropDownToolbarButton) et.getComponent();
            int index = button.getSelected();
            // Same index rules as the undo button: 0 redoes one step, a positive index redoes up
            // to that entry.
            if (index == 0)
               history.redo();
            else if (index > 0)
               history.redo((HistoryTracker.HistoryEntry) button.getUserObject(index));
         }
         catch (Exception ex)
         {
            reportUndoError(ex);
         }
      }
   }

   /**************************************************************************
    * Logs an undo/redo failure and reports it to the client.
    */

   private void reportUndoError(Exception ex) throws Exception
   {
      new Message(Message.ERROR, "BloxController", -13369, null, ex).send();
      reportErrorToClient(-13369, null);
   }

   /**************************************************************************
    * Displays the modeless history dialog for viewing the undo/redo history.
    */

   public void actionEditHistory(ModelEvent et) throws Exception
   {
      if (history != null)
      {
         IModelDispatcher disp = model.getDispatcher();
         disp.showDialog(new HistoryDialog(history, disp.getLocales()));
      }
   }

   /***************************************************************************
    * Sets hidden rows..
    */

   public void actionDataAdvancedSetHiddenRows(ModelEvent et) throws Exception
   {
      showHiddenTuplesDialog(1);
   }

   /***************************************************************************
    * Sets hidden columns.
    */

   public void actionDataAdvancedSetHiddenColumns(ModelEvent et) throws Exception
   {
      showHiddenTuplesDialog(0);
   }

   private void showHiddenTuplesDialog(int axis) throws Exception
   {
      DataPeer peer = (DataPeer) ((AbstractDataConsumingPeer) this.peer).getDataSource();
      if (peer == null)
      {
         reportErrorToClient(-5020, new Object[] { model.getTopLevelContainer().getName() });
         return;
      }

      ISchemaAxis[] axes = peer.getRawResultSet().getSchema().getAxisDescriptions();
      // Axis 0 holds the columns and 1 the rows. Opens only if the schema has that axis.
      if (axes.length > axis && axes[axis] != null)
      {
         // axis 0 holds the columns, axis 1 the rows
         String title = getLocalizedString(axis == 0 ? "HIDDENCOLUMNDLGTITLE" : "HIDDENROWDLGTITLE");
         SetHiddenTupleDialog dialog = new SetHiddenTupleDialog(peer, axis, title, model);
         IModelDispatcher disp = model.getDispatcher();
         disp.showDialog(dialog);
      }
   }

   /***************************************************************************
    * Re-enables data options menu item when modeless dialog is closed.
    */

   public void closedDataOptionsDialog() throws Exception
   {
      enableControlbarItem("dataOptions", true);
   }

   /**************************************************************************
    * Launches the main menu (or toolbar button) item to manage traffic lights.
    */
   public void actionToolsManageTrafficLights(ModelEvent evt) throws Exception
   {
      redirectEvent(getBloxModel().getGrid(), evt);
   }

   /**************************************************************************
    * Launches the main menu (or toolbar button) item to manage the format
    * masks.
    */
   public void actionToolsManageFormatMasks(ModelEvent evt) throws Exception
   {
      redirectEvent(getBloxModel().getGrid(), evt);
   }

   /**************************************************************************
    * Launches the main menu (or toolbar button) item to control properties of
    * the grid.
    */
   public void actionToolsGridOptions(ModelEvent evt) throws Exception
   {
      redirectEvent(getBloxModel().getGrid(), evt);
   }

   /**************************************************************************
    * Launches the main menu (or toolbar button) item to control properties of
    * the chart.
    */
   public void actionChartOptions(ModelEvent evt) throws Exception
   {
      redirectEvent(getBloxModel().getChart(), evt);
   }

   /**************************************************************************
    * Changes the current chart to a pie chart.
    */
   public void actionChartTypesPie(ModelEvent evt) throws Exception
   {
      redirectEvent(getBloxModel().getChart(), evt);
   }

   /**************************************************************************
    * Changes the current chart to a line chart.
    */
   public void actionChartTypesLine(ModelEvent evt) throws Exception
   {
      redirectEvent(getBloxModel().getChart(), evt);
   }

   /**************************************************************************
    * Changes the current chart to a bar chart.
    */
   public void actionChartTypesBar(ModelEvent evt) throws Exception
   {
      redirectEvent(getBloxModel().getChart(), evt);
   }

   /**************************************************************************
    * Changes the current chart to a 3d bar chart.
    */
   public void actionChartTypes3DBar(ModelEvent evt) throws Exception
   {
      redirectEvent(getBloxModel().getChart(), evt);
   }

   /**************************************************************************
    * Passes the "more chart types" action on to the chart.
    */
   public void actionChartTypesMore(ModelEvent evt) throws Exception
   {
      redirectEvent(getBloxModel().getChart(), evt);
   }

   /**************************************************************************
    * Manages chart axis placement.
    */
   public void actionChartAxisPlacement(ModelEvent evt) throws Exception
   {
      redirectEvent(getBloxModel().getChart(), evt);
   }

   /**************************************************************************
    * Launches the main menu (or toolbar button) item to configure chart data.
    */
   public void actionChartConfigureData(ModelEvent evt) throws Exception
   {
      redirectEvent(getBloxModel().getChart(), evt);
   }

   /**************************************************************************
    * Launches the main menu item to manage trendlines.
    */
   public void actionChartTrendlines(ModelEvent evt) throws Exception
   {
      redirectEvent(getBloxModel().getChart(), evt);
   }

   public void actionDataSort(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataSortAscending(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataSortDescending(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataDrillUp(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataDrillDown(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataExpand(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataCollapse(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataExpandAll(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataPivot(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataShowOnly(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionEditDelete(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataHide(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataKeepOnly(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataRemoveOnly(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataUnhideAll(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataSwapAxes(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataMemberFilter(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataAdvancedShowBottomLevel(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataAdvancedShowSiblings(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataAdvancedDrillThrough(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataAdvancedSetHiddenMembers(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataAdvancedFormatMask(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionEditCopy(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionEditFind(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionEditSelectAll(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionDataAdvancedTrafficLights(ModelEvent evt)
   {
      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   private boolean redirectEvent(Component comp, ModelEvent evt)
   {
      try
      {
         // Errors thrown while dispatching are swallowed, so the caller only sees false.
         if (comp != null && comp.getController() != null)
            return comp.getController().dispatchEvent(evt);
         else
            reportErrorToClient(-13410, null);
      }
      catch (Exception ex)
      {
      }
      return false;
   }

   /**************************************************************************
    * Looks up the main menu item named by the selected dropdown entry and
    * clicks it if it is visible and enabled; if no such item exists, passes
    * the event on to the selected component.
    */

   public void actionDataNavigateButton(ModelEvent evt) throws Exception
   {
      DropDownToolbarButton button = (DropDownToolbarButton) evt.getComponent();
      Menubar menubar = getBloxModel().getMainMenu();
      // An index of -1 means no entry was selected. In that case, or when the named menu item is
      // missing, the event goes to the selected component.
      int index = button.getSelected();
      if (menubar != null && index != -1)
      {
         Component item = menubar.searchForComponent((String) button.getUserObject(index));
         if (item != null)
         {
            // When the item is found but hidden or disabled, the click is dropped without falling
            // back.
            if (item.isVisible() && !item.isDisabled())
               model.getDispatcher().dispatchEvent(new ClickEvent(item));
            return;
         }
      }

      redirectEvent(getBloxModel().getSelectedComponent(), evt);
   }

   public void actionViewOpenDialog(ModelEvent evt) throws Exception
   {
      Component comp = evt.getComponent();
      if (comp instanceof OpenedDialogMenuItem)
      {
         OpenedDialogMenuItem dialogItem = (OpenedDialogMenuItem) comp;

         StringBuffer sb = new StringBuffer(64);
         // Builds a client script that focuses the window of the open dialog, found by blox name
         // and dialog id.
         sb.append("bloxAPI.getBlox('").append(model.getName()).append("')._findDialog('").append(dialogItem.getDialogId()).append("').getWindow().focus();");

         comp.getDispatcher().sendClientCommand(sb.toString());
      }

   };

   /**
    * Go through and close all opened dialogs.
    */
   public void actionWindowCloseAll(ModelEvent evt) throws Exception
   {
      IModelDispatcher dispatcher = evt.getComponent().getDispatcher();
      Iterator dialogIter = dispatcher.dialogs();

      // first copy the dialogs into a list, then close them from the last
      // one to the first one
      ArrayList dialogList = new ArrayList();
      while (dialogIter.hasNext())
         dialogList.add(dialogIter.next());
      // Closes dialogs from last to first over a snapshot list, so closing a dialog cannot disturb
      // the live dialogs() iterator while it is being walked.
      for (int i = dialogList.size(); i-- > 0;)
         ((Dialog) dialogList.get(i)).close();

      Component closeAllDialogs = getBloxModel().getHeader().searchForComponent("windowCloseAll");
      closeAllDialogs.setDisabled(true);
   }

   /* property change notification handlers **********************************/

   /**************************************************************************
    * Applies enablePoppedOut="true" | "false" to this control. Enables or
    * disables the view popout items and pops the blox back in if disabled.
    */
   public void applyEnablePoppedOut() throws ModelException
   {
      ArrayList poppedViewComponents = model.searchForAllComponents("viewPoppedOut");
      boolean disable = !peer.getResolvedProperties().getEnablePoppedOut();
      
      for (int i = 0; i < poppedViewComponents.size(); i++)
      {
         Component popout = (Component) poppedViewComponents.get(i);
         if (popout instanceof ControlbarItem && popout.isDisabled() != disable)
         {
            popout.setDisabled(disable);
            popout.changed();
         }
      }
      // When popping out gets disabled while the blox is popped out, it is popped back in.
      if (getBloxModel().isPoppedOut() && disable)
      {
         getBloxModel().setPoppedOut(false);
         model.changed();
      }
   }

   /**************************************************************************
    * Applies poppedOut="true" | "false" to this control. Checks for creation of
    * the view popout menu item in control, enables it if found.
    */
   public void applyPoppedOut() throws Exception
   {
      boolean poppedOut = peer.getResolvedProperties().isPoppedOut();
      // Title falls back from the property, to the model title, to a localized default. Size falls
      // back from the property to the current model size when it is positive, else 0.
      if (poppedOut != getBloxModel().isPoppedOut())
      {
         // try for a component popout title, or, model title
         String poppedOutTitle = peer.getResolvedProperties().getPoppedOutTitle();
         if (poppedOutTitle == null)
            poppedOutTitle = model.getTitle();

         // if still null, use a generic window title
         if (poppedOutTitle == null)
            poppedOutTitle = getLocalizedString("MODEL_POPPEDOUTTITLE");

         // size popup to match current item as best as possible
         int width = 0, height = 0;
         Integer width2 = peer.getResolvedProperties().getPoppedOutWidth();
         if (width2 != null)
            width = width2.intValue();
         else if (model.getWidth() > 0)
            width = model.getWidth();
         Integer height2 = peer.getResolvedProperties().getPoppedOutHeight();
         if (height2 != null)
            height = height2.intValue();
         else if (model.getHeight() > 0)
            height = model.getHeight();

         getBloxModel().setPoppedOut(poppedOut);
         getBloxModel().setPoppedOutTitle(poppedOutTitle);
         getBloxModel().setPoppedOutWidth(width);
         getBloxModel().setPoppedOutHeight(height);

         model.changed();

         // rebuild client controller objects
         getBloxModel().dispatchEvent(new ComponentRebuiltNotify(model));
      }

      // update button menu item to reflect 'pressed in' state
      ArrayList poppedViewComponents = model.searchForAllComponents("viewPoppedOut");
      for (int i = 0; i < poppedViewComponents.size(); i++)
      {
         Component popout = (Component) poppedViewComponents.get(i);
         if (popout instanceof ControlbarItem)
         {
            if (((ControlbarItem) popout).isChecked() != poppedOut)
            {
               ((ControlbarItem) popout).setChecked(poppedOut);
               popout.changed();
            }
         }
      }
   }

   /**************************************************************************
    * Applies menubarVisible="true" | "false" to this control.
    */
   public void applyMenubarVisible() throws ModelException
   {
      Menubar menubar = getBloxModel().getMainMenu();
      if (menubar != null)
      {
         menubar.setVisible(peer.getResolvedProperties().isMenubarVisible());
         menubar.changed();
         // parent headers may now be marked invisible
         hideShowHeaderAndParents();
      }
   }

   /**************************************************************************
    * Applies bloxEnabled="true" | "false" to this control.
    */
   public void applyBloxEnabled() throws ModelException
   {
      boolean bloxEnabled = peer.getResolvedProperties().isBloxEnabled();
      // Disabled state is the inverse of bloxEnabled, so equal values mean the model is out of
      // date.
      if (bloxEnabled == model.isDisabled())
      {
         model.setDisabled(!bloxEnabled);
         model.changed();
      }
   }

   /**************************************************************************
    * Applies toolbarVisible="true" | "false" to this control.
    */
   public void applyToolbarVisible() throws ModelException
   {
      if (getBloxModel().adjustToolbarVisibility())
      {
         hideShowHeaderAndParents();
         getBloxModel().populateToolbarMenu();
      }
      Menu toolbars = (Menu) model.searchForComponent("viewToolbarMenu");
      if (toolbars == null)
         return;

      // update menu item and the "viewSeparator1" separator to reflect state
      boolean visible = peer.getResolvedProperties().isToolbarVisible();
      // The viewSeparator1 separator is shown or hidden together with the toolbars menu.
      if (toolbars.isVisible() != visible)
      {
         toolbars.setVisible(visible);
         toolbars.changed();

         Component separator = toolbars.getParent().searchForComponent("viewSeparator1");
         if (separator != null && separator instanceof ControlbarItem && ((ControlbarItem) separator).isSeparator())
         {
            separator.setVisible(visible);
            separator.changed();
         }
      }
   }

   /**************************************************************************
    * Applies textVisible="true" | "false" to this control.
    */
   public void applyTextVisible() throws ModelException
   {
      ToolbarPeer tbPeer = getToolbarPeer();
      if (tbPeer != null)
      {
         boolean textVisible = ((ToolbarPropertySet) tbPeer.getResolvedProperties()).getTextVisible();

         ArrayList toolbars = model.searchForAllComponents(Toolbar.class);

         for (int i = 0; i < toolbars.size(); i++)
         {
            Toolbar toolbar = (Toolbar) toolbars.get(i);
            boolean oldPropVal = toolbar.isTextEnabled();
            toolbar.setTextEnabled(textVisible);
            // changed() is sent only when the flag actually flips, avoiding redundant client
            // updates.
            if (oldPropVal != textVisible)
               toolbar.changed();
         }
      }
   }
   
   /**************************************************************************
    * Applies rollOverEnabled="true" | "false" to this control.
    */
   public void applyRolloverEnabled() throws ModelException
   {
      ToolbarPeer tbPeer = getToolbarPeer();
      if (tbPeer != null)
      {
         boolean rolloverEnabled = ((ToolbarPropertySet) tbPeer.getResolvedProperties()).getRolloverEnabled();

         ArrayList toolbars = model.searchForAllComponents(Toolbar.class);

         for (int i = 0; i < toolbars.size(); i++)
         {
            Toolbar toolbar = (Toolbar) toolbars.get(i);
            boolean oldPropVal = toolbar.isRolloverEnabled();
            toolbar.setRolloverEnabled(rolloverEnabled);
            if (oldPropVal != rolloverEnabled)
               toolbar.changed();
         }
      }
   }
   
   /**************************************************************************
    * Applies toolTipsVisible="true" | "false" to this control.
    */
   public void applyToolTipsVisible() throws ModelException
   {
      ToolbarPeer tbPeer = getToolbarPeer();
      if (tbPeer != null)
      {
         boolean toolTipsVisible = ((ToolbarPropertySet) tbPeer.getResolvedProperties()).getToolTipsVisible();

         ArrayList toolbars = model.searchForAllComponents(Toolbar.class);

         for (int i = 0; i < toolbars.size(); i++)
         {
            Toolbar toolbar = (Toolbar) toolbars.get(i);
            boolean oldPropVal = toolbar.isTooltipEnabled();
            toolbar.setTooltipEnabled(toolTipsVisible);
            if (oldPropVal != toolTipsVisible)
               toolbar.changed();
         }
      }
   }   

   /**************************************************************************
    * Applies removeButton="buttons" to this control.
    */
   public void applyRemoveButton() throws ModelException
   {
      ToolbarPeer tbPeer = getToolbarPeer();
      if (tbPeer != null)
      {
         ToolbarPropertySet properties = (ToolbarPropertySet) tbPeer.getResolvedProperties();
         String removedButtons = properties.getRemoveButton();
         
         // Each known button name is matched against the property, and its table row lists every
         // action name removed with it. Afterwards the navigation button, menus, toolbars and
         // headers are cleaned up so nothing stays visible with empty contents.
         if (removedButtons != null && removedButtons.length() > 0)
         {
            // there is a removeButton attribute defined, we need to remove the buttons
            for (int i = 0; i < removeButtons.length; i++)
            {
               // loop though the buttons to remove
               if (properties.checkForRemovedButton((String) removeButtons[i][0]))
               {
                  // remove the array of actions associated with the button name given
                  getBloxModel().removeNamedActions((String[]) removeButtons[i][1]);
               }
            }
            getBloxModel().populateDataNavigationButton();
            cleanMainMenu();
            cleanToolbars();
            hideShowHeaderAndParents();
         }
      }
   }

   public void applyEnableShowHide() throws Exception
   {
      Menubar menubar = getBloxModel().getMainMenu();
      if (menubar == null)
         return;

      DataPeer dataPeer = getDataPeer();
      if (dataPeer != null)
      {
         enableShowHide = ((DataPropertySet) dataPeer.getResolvedProperties()).getEnableShowHide();
         // Uses non-short-circuit | so every item is updated even after one reports a change.
         boolean changed =        setComponentVisible(menubar.searchForComponent("dataHide"), enableShowHide);
         changed = changed |      setComponentVisible(menubar.searchForComponent("dataShowOnly"), enableShowHide);
         changed = changed |      setComponentVisible(menubar.searchForComponent("dataUnhideAll"), enableShowHide);
         changed = changed |      setComponentVisible(menubar.searchForComponent("dataShowHideSeparator"), enableShowHide);
         changed = changed |      setComponentVisible(menubar.searchForComponent("editDelete"), enableShowHide);
         changed = changed |      setComponentVisible(menubar.searchForComponent("dataAdvancedSetHidden"), enableShowHide);
         if (changed)
            getBloxModel().populateDataNavigationButton();
         // Marks the setting as applied only once a data peer exists. Without one, the next result
         // set change tries again.
         enableShowHideApplied = true;
      }
   }

   public void applyEnableKeepRemove() throws Exception
   {
      Menubar menubar = getBloxModel().getMainMenu();
      if (menubar == null)
         return;
      DataPeer dataPeer = getDataPeer();
      if (dataPeer != null)
      {
         enableKeepRemove = ((DataPropertySet) dataPeer.getResolvedProperties()).getEnableKeepRemove();
         boolean changed =        setComponentVisible(menubar.searchForComponent("dataKeepOnly"), enableKeepRemove);
         changed = changed |      setComponentVisible(menubar.searchForComponent("dataRemoveOnly"), enableKeepRemove);
         changed = changed |      setComponentVisible(menubar.searchForComponent("dataKeepRemoveOnlySeparator"), enableKeepRemove);
         if (changed)
            getBloxModel().populateDataNavigationButton();
         enableKeepRemoveApplied = true;
      }
   }

   private boolean setComponentVisible(Component c, boolean visible) throws Exception
   {
      if (c != null && c.isVisible() != visible)
      {
         c.setVisible(visible);
         // The parent is marked changed rather than the item, so the client redraws the container
         // that holds it.
         c.getParent().changed();
         return true;
      }
      return false;
   }

   public void applyRemoveAction() throws ModelException
   {
      BloxPropertySet properties = peer.getResolvedProperties();
      String removedActions = properties.getRemoveAction();
      if (removedActions == null || removedActions.length() <= 0)
         return;
      for (int i = 0; i < removeActions.length; i++)
      {
         // All rows are checked, so several named actions can be removed in one pass.
         if (properties.checkForRemovedAction((String) removeActions[i][0]))         
            getBloxModel().removeNamedActions((String[]) removeActions[i][1]);
      }
      getBloxModel().populateDataNavigationButton();
      cleanMainMenu();
      cleanToolbars();
      hideShowHeaderAndParents();      
   }
   
   /** Take the model up to it's header and as we move up, set the visibility
    * appropriately.  If visibility goes from invisble to visibile,
    * we have to changed() to update the client.
    *
    */
   private void hideShowHeaderAndParents()
   {
      ComponentContainer container = getBloxModel().getHeader();
      // Climbs from the header up to but not including the root, hiding any container with no
      // visible children. Only a change to visible is pushed with changed().
      while (container != null && container.getParent() != null)
      {
         boolean hasVisChild = container.hasVisibleChildren();
         // attempt to set visibility
         if (container.isVisible() != hasVisChild)
         {
            container.setVisible(hasVisChild);
            if (hasVisChild)
            {
               try
               {
                  container.changed();
               }
               catch (ModelException e)
               {
                  e.printStackTrace();
               }
            }
         }
         container = container.getParent();
      }
   }

   /**
    * Goes through all the visible toolbars and hides those without visible children.
    * Needs to be called after a button has been removed.
    * @throws ModelException
    */
   private void cleanToolbars() throws ModelException
   {
      ArrayList toolbars = getBloxModel().searchForAllComponents(Toolbar.class);

      boolean cleaned = false;

      for (Iterator iter = toolbars.iterator(); iter.hasNext();)
      {
         Toolbar curr = (Toolbar) iter.next();
         // Only visible toolbars are checked: a hidden toolbar's children are treated as not
         // visible anyway.
         if( curr.isVisible() )
         {
            // update the visibility.  If it isn't visible, don't bother - all components inside will be invisible
            boolean expectVisibility = curr.hasVisibleChildren();
            if (expectVisibility != curr.isVisible())
            {
               curr.setVisible(expectVisibility);
               curr.changed();
               cleaned = true;
            }
         }
      }

      // if we hid a toolbar, refresh the toolbar menu
      if (cleaned)
         getBloxModel().populateToolbarMenu();
   }

   /** Goes through all topLevelItems and sees if we need to set visibility for them. */
   private void cleanMainMenu()
   {
      cleanMainMenu(getBloxModel().getMainMenu());
   }

   /** Perform a recursive descent through the menu and hide menus without visible children.
    * Recursive call is on sub-menus.
    * @param container
    */
   private void cleanMainMenu(ComponentContainer container)
   {
      // Recurses into submenus first, so a parent sees its children's final visibility before
      // deciding whether to hide itself.
      for (Iterator iter = container.iterator(); iter.hasNext();)
      {
         Component curr = (Component) iter.next();
         if (curr instanceof Menu)
            cleanMainMenu((Menu) curr);
      }
      // only if containers are menus and they are currently visible
      // do we care to set visibility.
      if (container instanceof Menu && !("viewToolbarMenu".equals(container.getName()))) // this is the toolbars menu
      {
         Menu menu = (Menu) container;

         if (menu.isVisible() && !menu.hasVisibleChildren())
            menu.setVisible(false);
      }
   }

   /**************************************************************************
    * Applies commentsEnabled="true" | "false" to this control.
    */
   public void applyCommentsEnabled() throws ModelException
   {
      Menu menu = (Menu) model.searchForComponent("dataCommentsMenu");
      if ((menu != null) && (menu.isVisible()))
      {
         menu.setVisible(false);
         menu.getParent().changed();
      }
   }

   /**************************************************************************
    * Applies bookmarkFilter="public | private | group" to this control.
    */
   public void applyBookmarkFilter() throws ModelException
   {
      // no difference
      applyBookmarksChanged();
   }

   /**************************************************************************
    * Applies bookmarksChanged="true" (or fires it) to this control.
    */
   public void applyBookmarksChanged() throws ModelException
   {
      Menubar menubar = getBloxModel().getMainMenu();
      if (menubar == null)
         return;

      Menu bookmarkMenu = (Menu) menubar.findInContainer("bookmarkMenu");
      if (bookmarkMenu == null)
         return;

      if (bookmarkModel == null)
         bookmarkModel = new BookmarkModel(peer);
      else
         bookmarkModel.refresh();

      // wipe out all previous items
      for (int i = bookmarkMenu.size(); i-- > 0;)
      {
         Component found = bookmarkMenu.get(i);
         if (found.getName() != null && found.getName().startsWith("bookmarkUserMenu"))
            found.delete();
      }

      // Trims trailing separators left behind by the removed items, so a single new separator can
      // be added below.
      while (bookmarkMenu.size() > 0)
      {
         Component amItem = bookmarkMenu.get(bookmarkMenu.size() - 1);
         if (amItem instanceof ControlbarItem && ((ControlbarItem) amItem).isSeparator())
            amItem.delete();
         else
            break;
      }

      // populate with new items
      BookmarkModel.BookmarkNode root = bookmarkModel.getBookmarks(bookmarkModel.getAllVisibilities(), "Bookmark");

      // if existing items, add a separator now
      if (bookmarkMenu.size() > 0 && root.size() > 0)
      {
         MenuItem separator = new MenuItem("bookmarkMenuSeparator1");
         separator.setSeparator(true);
         bookmarkMenu.add(separator);
      }

      // add current bookmarks list to the menu
      createBookmarkMenu(bookmarkMenu, root);
      bookmarkMenu.changed();
   }

   /**************************************************************************
    * Populates a dynamic bookmark menu with created items.
    */
   private void createBookmarkMenu(Menu menu, BookmarkModel.BookmarkNode bookmark) throws ModelException
   {
      // iterator must return a list of bookmarks/bookmark roots currently
      // visible to the user, in order to be added at all
      Iterator i = bookmark.iterator();
      if (i == null)
         return;

      int totalItemsInMenu = menu.size();

      while (i.hasNext())
      {
         // we add X items, them go to "More..." where the rest are added
         // the "More..." item won't have a user object and so won't apply a
         // bookmark set
         if (++totalItemsInMenu >= maximumBookmarkMenuItems)
         {
            try
            {
               // add a new menu on the current menu for rest of items
               Menu newMenu = new Menu("bookmarkUserMenu", ResourceFinder.getLocalizedString(getLocales(), "MODEL_MORE_BOOKMARKS"));
               menu.add(newMenu);
               // If creating the submenu fails, the error is logged and items keep going into the
               // current menu.
               menu = newMenu;
            }
            catch (Exception ex)
            {
               new Message(Message.ERROR, "BloxController", ex).send();
            }

            // The count starts at 1 because the new submenu holds the item about to be added.
            totalItemsInMenu = 1;
         }

         BookmarkModel.BookmarkNode item = (BookmarkModel.BookmarkNode) i.next();
         if (!item.isBookmark())
         {
            Menu newMenu = new Menu("bookmarkUserMenu", item.getName());
            menu.add(newMenu);
            createBookmarkMenu(newMenu, item);
         }
         else
         {
            MenuItem newItem = new MenuItem("bookmarkUserMenuItem", item.getName());
            String visibility = item.getVisibility();
            // create the image to use based on the visibility type
            String imageURL;
            // Any visibility other than private or public gets the group image.
            if (visibility.equalsIgnoreCase("private"))
            {
               imageURL = "PrivateState.gif";
            }
            else if (visibility.equalsIgnoreCase("public"))
            {
               imageURL = "PublicState.gif";
            }
            else
            {
               // this should be the group state
               imageURL = "GroupState.gif";
            }
            // set the image URL on the menu item
            newItem.setImageURL(imageURL);
            // the image being used is theme based, set the flag on the menu
            // item
            newItem.setThemeBasedImage(true);

            // Construct the tooltip, the tooltip displayed will be viewer
            // locale
            String tooltip = "[" + SavedStateCollection.localizeVisibility(this.getLocales(), visibility) + "]";
            // if the bookmark contains a description, it needs to be added into
            // the tooltip as well
            if (item.getDescription() != null && item.getDescription().length() > 0)
               tooltip += " " + item.getDescription();
            // set the tooltip on the mennu item
            newItem.setTooltip(tooltip);

            newItem.setUserObject(item);
            newItem.setSetBusyAfterEvent(true);
            menu.add(newItem);
         }
      }
   }

   /* Shared Methods *********************************************************/

   /**************************************************************************
    * Returns the toolbar linked to this UI model.
    */

   private ToolbarPeer getToolbarPeer()
   {
      if (peer instanceof AbstractDataConsumingPeer)
         return ((AbstractDataConsumingPeer) peer).getToolbarPeer();
      return null;
   }

   /**************************************************************************
    * Returns the data peer linked to this controller.
    */

   DataPeer getDataPeer()
   {
      if (peer instanceof AbstractDataConsumingPeer)
         return (DataPeer) ((AbstractDataConsumingPeer) peer).getDataSource();
      return null;
   }

   /**
    * Apply maximumUndoSteps="&lt;integer&gt;" to this control.
    */

   public void applyMaximumUndoSteps() throws ModelException
   {

      // undo has been applied - tear it down and reconstruct
      if (history != null)
      {
         history.release();
         history = null;
      }

      // get how many users wants to keep on stack
      int maxSteps = peer.getResolvedProperties().getMaximumUndoSteps();

      // if 0 is set, that means turn off undo completely, restore menu items
      // to not visible, and remove buttons from toolbar
      if (maxSteps != 0)
      {
         DataPeer peer = getDataPeer();
         boolean isRdbType = peer != null && peer.getDataSource() != null && peer.isRDB();

         if (peer != null && !isRdbType)
            history = new HistoryTracker(peer, this, maxSteps, getLocales());

         enableUndoRedo();
      }
      else
      {
         // turn off menu items for undo/redo commands
         _showComponent("editUndo", false);
         _showComponent("editUndoButton", false);
         _showComponent("editRedo", false);
         _showComponent("editRedoButton", false);
         _showComponent("editHistory", false);
         _showComponent("editSeparator1", false);
         _showComponent("standardToolbarSeparator2", false);
      }
   }

   // enough to set visibility and change()

   private void _showComponent(String item, boolean visible) throws ModelException
   {
      Component found = model.searchForComponent(item);
      if (found != null && found.isVisible() != visible)
      {
         found.setVisible(visible);
         found.getParent().changed();
      }
   }

   private void enableUndoRedo()
   {
      Iterator undoItems;
      Iterator redoItems;

      if (history != null)
      {
         undoItems = history.iterateUndoStack();
         redoItems = history.iterateRedoStack();
      }
      else
      {
         // no history: both stacks are empty
         redoItems = undoItems = new ArrayList().iterator();
      }

      try
      {
         boolean enable = _enableUndoRedo("editUndo", "editUndoButton", undoItems);
         _enableUndoRedo("editRedo", "editRedoButton", redoItems);

         // set enabled state of the history entry on the undo side or
         // visible state if this is the first one
         Component found = model.searchForComponent("editHistory");
         if (found != null)
         {
            // Updates only when hidden or when the disabled state disagrees with undo
            // availability. The history item's enabled state follows the undo stack alone.
            if (!found.isVisible() || found.isDisabled() == enable)
            {
               found.setDisabled(!enable);
               found.setVisible(true);
               _showComponent("editSeparator1", true);
               found.getParent().changed();
            }
         }
      }
      catch (ModelException ex)
      {
         ex.printStackTrace();
      }
   }

   private boolean _enableUndoRedo(String sourceName, String targetName, Iterator items) throws ModelException
   {
      // Disabled when the stack is empty. The return value tells the caller whether undo is
      // available.
      boolean disable = !items.hasNext();

      // update stack state for applying into the button sub-items
      DropDownToolbarButton button = (DropDownToolbarButton) model.searchForComponent(targetName);
      if (button != null)
      {
         // keep the first entry (the button caption)
         String firstItem = button.get(0);

         button.clear();

         // copy the first item back on top before adding in new items
         button.add(firstItem);

         // add an entry for each history step
         for (; items.hasNext();)
         {
            HistoryTracker.HistoryEntry entry = (HistoryTracker.HistoryEntry) items.next();
            button.add(entry.getAction(), entry);
         }
         button.changed();

         if (!button.isVisible() || disable != button.isDisabled())
         {
            button.setDisabled(disable);
            button.setVisible(true);
            _showComponent("standardToolbarSeparator2", true);
            button.getParent().changed();
         }
      }

      Component found = model.searchForComponent(sourceName);
      if (found != null)
      {
         if (!found.isVisible() || disable != found.isDisabled())
         {
            found.setDisabled(disable);
            found.setVisible(true);
            found.getParent().changed();
         }
      }
      return !disable;
   }

   protected void launchMemberFilter(int axis, int dim) throws Exception
   {
      IDataProducingPeer peer = ((AbstractDataConsumingPeer) this.peer).getDataSource();
      MemberFilterDialog dialog = new MemberFilterDialog(peer, axis, dim);
      IModelDispatcher disp = model.getDispatcher();
      disp.showDialog(dialog);
   }

   protected HistoryTracker getHistoryTracker()
   {
      return history;
   }

   public void applyUserModelProperties() throws Exception
   {
      super.applyUserModelProperties();
   }
}
