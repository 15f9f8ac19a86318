package com.zalnenex.blox.uimodel.tags.analysis;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.ServerBloxMissingResourceException;
import com.zalnenex.blox.data.rdb.RDBMetaData;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.DropDownToolbarButton;
import com.zalnenex.blox.uimodel.core.Menu;
import com.zalnenex.blox.uimodel.core.MenuItem;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.TopLevelContainer;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.blox.uimodel.core.event.ClientErrorEvent;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.event.ResultSetChangedNotify;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.internal.HistoryTracker;
import com.zalnenex.util.Message;

import java.util.HashMap;
import java.util.Locale;

/**
 * Analysis adds an additional action for the <b>Data | Actions</b> menu.
 * Extend this abstract class to add a new analysis feature. The <b>Data | Actions</b>
 * menu is dynamic and these menu items need to be added on the same menu Dispatcher
 * as the rest of the page.
 *
 */

public abstract class AbstractAnalysis implements IEventHandler
{
    /**
     * Ids are built as this prefix plus a counter shared by every analysis in the JVM, so the
     * first analysis gets "CustomAnalysis1", the next "CustomAnalysis2", and so on.
     */
    private static final String MENUITEMPREFIX = "CustomAnalysis";
    /**
     * Static and never reset, so ids keep growing across pages and sessions; only the lock around
     * the increment keeps two constructors from taking the same number.
     */
    private static int menuActionID = 1;
    private static Object syncLock = new Object();
    private HashMap properties;
    private DataViewBlox blox;
    private GridBrixModel grid;
    protected String menuID;
    protected MenuItem menuItem = null;
    
    protected Locale[] getLocales() {
		return blox.getBloxContext().getLocales();	
	}

    
    
    /**
     * Returns the name that will appear in the Actions menu.
     * 
     * @return The name that will appear in the Actions menu
     */
    protected abstract String getAnalysisName();

    /**
     * Implement this method to apply the custom analysis.
     * 
     * @param grid
     *            The GridBrixModel associated with the <b>Data | Actions</b> menu	
     * @param blox
     *            The current DataViewBlox instance
     * @throws Exception
     */
    protected abstract void applyAnalysis(GridBrixModel grid, DataViewBlox blox) throws Exception;

    /**
     * Creates an Analysis object
     */
    public AbstractAnalysis()
    {
        // The post-increment is a read and a write, so it is done under the shared lock to keep
        // the generated menu ids unique when analyses are built on several threads.
        synchronized (syncLock)
        {
            menuID = MENUITEMPREFIX + menuActionID++;
        }
    }

    /**
     * This method is called on attachAnalysis. It is not needed for most extensions.
     * 
     * @throws Exception
     */
    protected void initializeAnalysis() throws Exception
    {
    }

    /**
     * Determines whether an applied analysis results in a single restore point. When enabled (by default
     * the AbstractAnalysis classes applies this) the analysis can be applied by just adding a single restore
     * point entry in the DataBlox layer. The default, (which is currently true), allows extensions to support
     * undo for the entire analysis.
     * 
     * @return True if an analysis can be considered one restore point
     */
    protected boolean isSingleUndoEntry()
    {
        return true;
    }

    /**
     * Accesses a property set in the XML file
     * 
     * @param name
     *            The name of the property
     * @return The property value
     */
    public String getProperty(String name)
    {
        return (String) ((properties != null) ? properties.get(name) : null);
    }

    /**
     * Accesses the current DataBlox object for the current context
     * 
     * @return The current DataBlox object for the current context
     * @exception ServerBloxMissingResourceException exception If reporting back into a Blox
     * @exception ServerBloxException exception If unable to get DataBlox
     */
    protected DataBlox getDataBlox() throws ServerBloxMissingResourceException, ServerBloxException
    {
        return blox.getDataBlox();
    }

    /**
     * Accesses the current DataViewBlox object for the current context
     * 
     * @return The current DataViewBlox object for the current context
     */
    protected DataViewBlox getBlox()
    {
        return blox;
    }

    /**
     * Accesses the current GridBrixModel
     * 
     * @return The current GridBrixModel
     */
    protected GridBrixModel getGrid()
    {
        return grid;
    }

    /**
     * Used to enable or disable menu items.
     * By default the menu item is enabled only while
     * at least one grid cell is selected.
     *
     * @return  If the menu item should be enabled
     */
    protected boolean isMenuItemEnabled()
    {
        return  getGrid().getSelectedCells(false).length !=0;
    }

    /**
     * Enables or disables logging of Undo/Redo steps for the Analysis
     * 
     * @param enable
     *            True if you want to enable entries in the Undo stack
     */
    protected void enableUndoLogging(boolean enable)
    {
        HistoryTracker historyTracker = ((BloxModel) grid.getTopLevelContainer()).getHistoryTracker();
        if (historyTracker != null)
            historyTracker.setTrackDataEventsEnabled(enable);
    }

    /**
     * Accesses if Undo/Redo logging is enabled for the Analysis
     * 
     * @return True if data events are tracked for Undo/Redo
     */
    protected boolean isEnableUndoLogging()
    {
        HistoryTracker historyTracker = ((BloxModel) grid.getTopLevelContainer()).getHistoryTracker();
        return (historyTracker != null && historyTracker.isTrackDataEventsEnabled());
    }

    /**
     * Adds a single undo step to the history tracker, if there is one.
     * 
     * @param undoDescription
     *            The Description associated with the Undo step
     */
    protected void addUndoEntry(String undoDescription)
    {
        HistoryTracker historyTracker = ((BloxModel) grid.getTopLevelContainer()).getHistoryTracker();
        if (historyTracker != null)
            historyTracker.addUndoStep(undoDescription);
    }

    /**
     * Connects the Analysis to the DataViewBlox.
     * 
     * @param blox
     *            The current DataViewBlox
     * @param properties
     *            The properties defined the configuration XML
     * @throws Exception
     */
    public final void attachAnalysis(DataViewBlox blox, HashMap properties) throws Exception
    {
        this.blox = blox;
        this.properties = properties;

        try
        {
            // The grid must exist before anything else is set up, because menu state, undo
            // tracking and event registration all go through it.
            grid = (GridBrixModel) blox.getBloxModel().searchForComponent("gridBrix");
            if (grid == null)
                throw new com.zalnenex.blox.uimodel.core.ModelException(-13349);

            // A "name" property overrides the generated id; two analyses given the same name then
            // share one menu item, since addAnalysisMenuItem skips an id that is already present.
            if (properties.containsKey("name")) {
            	menuID = (String) properties.get("name");
            }
            
            // Order matters: subclasses are initialized before the menu item is built, and the
            // handler is registered last so no click or selection event arrives before menuItem is
            // set.
            initializeAnalysis();
            addAnalysisMenuItem();
            grid.getController().addEventHandlerToEnd(this);
        }
        catch (ServerBloxException e)
        {
            // ServerBloxException is only printed, so attachAnalysis can return with the analysis
            // only partly attached; other exceptions propagate to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Adds the menu item for the analysis.
     * 
     * @throws Exception
     */
    public void addAnalysisMenuItem() throws Exception
    {
        BloxModel bloxModel = blox.getBloxModel();
        Menu menu = (Menu) bloxModel.getMainMenu().searchForComponent("dataAdvancedMenu");
	    if (menu == null)
	        throw new ModelException(-13348);

	    //If we already have the menu with this name, do not add a new one
	    if (menu.searchForComponent(menuID) != null)
	    	return;
	    
	    // Add a separator if the menu already has items but no analysis option yet
	    if (menu.size() > 0 && !hasAnalaysisOption(menu)) {
	    	menu.add(MenuItem.separator());
	    }
	    
	    menuItem = new MenuItem(menuID, getAnalysisName());
	    // The item starts disabled and becomes enabled only on the first selection or result-set
	    // change on the grid.
	    menuItem.setDisabled(true);
	    menuItem.setSetBusyAfterEvent(true);
	    // The user object marks this item as an analysis, which hasAnalaysisOption relies on when
	    // deciding whether a separator is needed.
	    menuItem.setUserObject(this);
	    menu.add(menuItem);

	    DropDownToolbarButton ddTBB = (DropDownToolbarButton) bloxModel.searchForComponent("dataNavigateButton");
	    
	    if (ddTBB != null) {
	    	// The same action is also offered in the navigate drop-down, with the menu id stored
	    	// as its value so handleClickEvent can match it.
	    	ddTBB.add(menuItem.getTitle(), menuItem.getName());
	    }
    }
    
    /*
     * Searches the Menu for an analysis option.
     * 
     * If the menu contains an analysis option, 
     * then we do not need to write the separator.
     */
   private boolean hasAnalaysisOption(Menu menu) {
	   boolean hasAnalysisOption = false;
	   for (int i=0; i < menu.size(); i++)
	   {
		   Component component = menu.get(i);
		   if (component != null) {
		      if (component.getUserObject() instanceof AbstractAnalysis) {
		    	  hasAnalysisOption = true;
		    	  break;
		      }
		   } 
	   }
       return hasAnalysisOption;
   }
	    
    /**
     * Starts the Analysis when the item is selected from the menu.
     * 
     * @throws Exception
     * @see com.zalnenex.blox.uimodel.core.event.IEventHandler#handleClickEvent(com.zalnenex.blox.uimodel.core.event.ClickEvent)
     */
    public boolean handleClickEvent(ClickEvent event) throws Exception
    {
        Component component = event.getComponent();
        // A click can come from the drop-down button, where the chosen entry's stored value is
        // compared, or from the menu item, where the component name is compared; -1 means nothing
        // is selected.
        if ("dataNavigateButton".equals(component.getName())) {
        	DropDownToolbarButton ddTBB = (DropDownToolbarButton) event.getComponent();
        	int index = ddTBB.getSelected();
        	if (index == -1 || !menuID.equals(ddTBB.getUserObject(index)))
        		return false;
        } else if (!menuID.equals(component.getName())) {
        	return false;
        }
       
        // We generally want each analysis being a single undo entry 
        // If an Analysis extension overrides isSingleUndoEntry() to return false, this is skipped
        // In this case, the Analysis will have to manage the undo entries when it applies its events
        if(isSingleUndoEntry())
        {
            // Data-event tracking is switched off and one named undo step is pushed first, so
            // every change the analysis makes is undone together as a single entry.
            enableUndoLogging(false);
            addUndoEntry(getAnalysisName());
        }
        
        try
        {
            applyAnalysis(grid, blox);	
        }
        catch (Exception e)
        {
            // A failed analysis is logged and reported to the client instead of thrown, so the
            // click still counts as handled.
            new Message(Message.DEBUG, "AbstractAnalysis", e).send();
            TopLevelContainer top = (TopLevelContainer)grid.getTopLevelContainer();
            top.dispatchEvent(new ClientErrorEvent(top, null, e));
        }
        finally
        {
        	// Runs even on failure, otherwise undo tracking would stay off for every later data
        	// change.
        	if(isSingleUndoEntry())
                enableUndoLogging(true);
        }
        return true;
    }

    /**
     * Updates the menu item when the selection changes.
     * 
     * @throws Exception
     * @see #isMenuItemEnabled
     * @see com.zalnenex.blox.uimodel.core.event.IEventHandler#handleSelectionChangedEvent(com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent)
     */
    public boolean handleSelectionChangedEvent(SelectionChangedEvent event) throws Exception
    {
        // Only events from this analysis's own grid change the menu state; returning false lets
        // other handlers see the event too.
        if (event.getComponent() == grid)
            updateMenuState();
        return false;
    }

    /**
     * Updates the menu item when the data in the grid changes.
     * 
     * @throws Exception
     * @see #isMenuItemEnabled
     * @see com.zalnenex.blox.uimodel.core.event.IEventHandler#handleResultSetChangedNotify(com.zalnenex.blox.uimodel.core.event.ResultSetChangedNotify)
     */
    public boolean handleResultSetChangedNotify(ResultSetChangedNotify event) throws Exception
    {
        if (event.getComponent() == grid)
            updateMenuState();
        return false;
    }
    
    private void updateMenuState() throws ModelException {
        if( menuItem != null ){
            // On relational data the item is always enabled; otherwise it needs at least one
            // selected cell.
            boolean disable = !isRDB() && !isMenuItemEnabled();
            // The item is only marked changed when its state actually flips, which avoids sending
            // needless updates.
            if( menuItem.isDisabled() != disable ){
                menuItem.setDisabled(disable);
                menuItem.changed();
            }
        }    
    }

    
    /*
     * Checks if the DataBlox is RDB or not
     */
    protected boolean isRDB() {
        try {
            // Any ServerBloxException while reaching the DataBlox counts as not relational.
            return ( getDataBlox() != null && getDataBlox().getMetaData() instanceof RDBMetaData ) ? true : false;
        } catch( ServerBloxException e ) {
            return false;
        }
    }
  
}
