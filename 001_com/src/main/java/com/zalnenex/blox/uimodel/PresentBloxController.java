package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ControlbarItem;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.Menu;
import com.zalnenex.blox.uimodel.core.MenuItem;
import com.zalnenex.blox.uimodel.core.MessageBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.SplitterContainer;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.ResultSetChangedNotify;
import com.zalnenex.blox.uimodel.core.event.SelectedEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.core.event.UnselectedEvent;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.dialog.present.PresentOptionsDialog;
import com.zalnenex.blox.uimodel.internal.DataBloxAdapter;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.grid.GridPropertySet;
import com.zalnenex.internal.grid.peer.GridPeer;
import com.zalnenex.internal.present.PresentPropertySet;
import com.zalnenex.internal.present.peer.PresentPeer;
import com.zalnenex.util.CaseInsensitiveHashMap;

import java.util.ArrayList;

/**
 *	This is the presentBrixController needed to tie in the presentBrixModel with the presentPeer
 *	
*/
class PresentBloxController extends BloxController	{

	/**
	 * Each name is registered in the constructor with addSynchronizedProperty.
	 */
	private static final String supportedProperties[] = new String[] { "pageAvailable", "gridAvailable", "chartAvailable", "dataLayoutAvailable", "splitPane", "chartFirst", "dividerLocation", "splitPaneOrientation" };
	
	/**
	 *	This is the constructor for the Present Blox Controller.
	 *	It takes the model container and the peer as arguments.
	*/
	public PresentBloxController(ComponentContainer model, AbstractPeer peer) throws ModelException {
		super(model, peer);

		// setup the properties to be listened for
		for (int i = 0; i < this.supportedProperties.length; i++)
			this.addSynchronizedProperty(this.supportedProperties[i]);
	}

	/**
	 *	Event Handler for "actionViewGrid"
	 * 	@throws java.lang.Exception
	 *	@param evt - ModelEvent
	*/
	public void actionViewGrid(ModelEvent evt) throws Exception {
			// Without a split pane, the grid and the chart are exclusive, so checking one hides
			// the other. In a split pane, a divider pushed against the grid's side is reset to the
			// middle. For example, 0.95 with the chart first leaves the grid 5%, so the divider
			// goes back to 0.5.
			ControlbarItem item = (ControlbarItem) evt.getComponent();
			this._actionVisible(item, "gridVisible");
			//  Neaten up the splitter
			if (!this.getProperties().isSplitPane())
				peer.setProperty("chartVisible", new Boolean(!item.isChecked()));
			else if (item.isChecked()) {
				if ((this.getProperties().isChartFirst() && this.getProperties().getDividerLocation() > .9) || (!this.getProperties().isChartFirst() && this.getProperties().getDividerLocation() < .1))
					peer.setProperty("dividerLocation", new Double(.5));
			}
	}
	/**
	 *	Event Handler for "actionViewChart"
	 * 	@throws java.lang.Exception
	 *	@param evt - ModelEvent
	*/
	public void actionViewChart(ModelEvent evt) throws Exception {
			// The mirror of actionViewGrid, with the chart's side of the divider tested instead.
			ControlbarItem item = (ControlbarItem) evt.getComponent();
			this._actionVisible(item, "chartVisible");
			//  Neaten up the splitter
			if (!this.getProperties().isSplitPane())
				peer.setProperty("gridVisible", new Boolean(!item.isChecked()));
			else if (item.isChecked()) {
				if ((!this.getProperties().isChartFirst() && this.getProperties().getDividerLocation() > .9) || (this.getProperties().isChartFirst() && this.getProperties().getDividerLocation() < .1))
					peer.setProperty("dividerLocation", new Double(.5));
			}
	}
	/**
	 *	Event Handler for "actionViewPageFilter"
	 * 	@throws java.lang.Exception
	 *	@param evt - ModelEvent
	*/
	public void actionViewPageFilter(ModelEvent evt) throws Exception {
		this._actionVisible(evt.getComponent(), "pageVisible");
	}
	/**
	 *	Event Handler for "actionViewDataLayout"
	 * 	@throws java.lang.Exception
	 *	@param evt - ModelEvent
	*/
	public void actionViewDataLayout(ModelEvent evt) throws Exception {
		this._actionVisible(evt.getComponent(), "dataLayoutVisible");
	}

	/**
	 * 	Sets the given visibility property from the checked state of the item
	 *	@param component -A Component But must be a controlBarItem
	 *	@param visibility - the name of the visibility property
	*/
	private void _actionVisible(Component component, String visibility) throws Exception {
		// get the item
		if (component instanceof ControlbarItem) {
			// Components other than a ControlbarItem are ignored without a change.
			Boolean b = new Boolean(((ControlbarItem)component).isChecked());
			peer.setProperty(visibility, b);
		}
	}
	/**
	 *	Event Handler for "actionToolsPresentOptions"
	 * 	Shows the Present Options dialog box
	 * 	@throws java.lang.Exception
	*/
	public void actionToolsPresentOptions() throws Exception {
		PresentOptionsDialog pod = new PresentOptionsDialog((PresentPeer)peer, model);
		model.getDispatcher().showDialog(pod);
		// The item stays disabled while the dialog is open and is enabled again by
		// closedPresentOptionsDialog.
		this.enableControlbarItem("toolsPresentOptions",false);
	}

	/**
	 *	Event Handler for "closedPresentOptionsDialog"
	 * 	@throws java.lang.Exception
	*/
	public void closedPresentOptionsDialog() throws Exception {
		this.enableControlbarItem("toolsPresentOptions",true);
	}

	/**
	 *	Event Handler for "actionChartSelectedDataOnly"
	 * 	@throws java.lang.Exception
	*/
	public void actionChartSelectedDataOnly() throws Exception {
		// determine the menu items we need to toggle
		ComponentContainer modelHeader = this.getBloxModel().getHeader();
		// This acts as a toggle. If the chart already has row or column selections, rows and
		// columns stay null, which clears both.
		ArrayList items = null;
		if (modelHeader != null)
			items = modelHeader.searchForAllComponents("chartSelectedDataOnly");
		// find out the layout of selected cells
		GridBrixModel grid = this.getBloxModel().getGrid();
		GridCell[] cells = grid.getSelectedCells();
		// Get the peer and its property set
		ChartPeer chartPeer = this.getChartPeer();
		String chartRowSelections = chartPeer.getChartPropertySet().getRowSelections();
		String chartColumnSelections = chartPeer.getChartPropertySet().getColumnSelections();
		
		String rows = null;
		String columns = null;
		// check to see if there are row selections in the property set
		if ((chartRowSelections != null) && (!chartRowSelections.equals("")) || (chartColumnSelections != null) && (!chartColumnSelections.equals(""))){
			// clear selections
		}
		else {
			// check to see if valid cells are selected
			if (cells == null || cells.length == 0) {
				String error = this.getLocalizedString("NO_CELLSELECTION"), title = this.getLocalizedString("WARNINGTITLE");
				model.getDispatcher().showDialog(new MessageBox(error, title, 0, null));
				return;
			}
			// new selections
			IDataProducingPeer dataSourcePeer = this.getGridPeer().getDataSource();
			DataBloxAdapter grid2d = new DataBloxAdapter(dataSourcePeer);
			rows = grid.getChartRows(grid2d);
			columns = grid.getChartColumns(grid2d);

		}
		// updateModel runs in finally, so the chart model is refreshed even if setProperties
		// throws.
		try {
			CaseInsensitiveHashMap map = new CaseInsensitiveHashMap();
			map.put("rowSelections", rows);
			map.put("columnSelections", columns);
			chartPeer.setProperties(map);
			
			// determine menu item state
			for (int i = 0; (items != null) && (i < items.size()); i++){
				// did we choose selected data?
				boolean isSelectedDataOnly = ((rows != null) || (columns != null));
				// update all the items status
				MenuItem item = (MenuItem) items.get(i);
				item.setChecked(isSelectedDataOnly);
				item.changed();
			}
		}
		finally {
			chartPeer.updateModel();
		}
	}
	/**
	 *	Event Handler for "applyPageVisible" 
	 * calls makevisible
	 *      @throws com.zalnenex.blox.uimodel.core.ModelException - property set exception
	 */
	public void applyPageVisible() throws ModelException {
		// The apply*Visible handlers pass syncOnly false and only update checked state and
		// component visibility. The apply*Available handlers pass true and also show or hide the
		// menu items.
		this.makeVisible("pageFilterBrix", "viewPageFilter", null, this.getProperties().isPageAvailable(), this.getProperties().isPageVisible(), false);
	}
	/**
	 * Event Handler  for "applyGridVisible"
	 *	calls makevisible
	 * @throws com.zalnenex.blox.uimodel.core.ModelException - property set exception
	*/
	public void applyGridVisible() throws ModelException {
		this.makeVisible("gridBrix", "viewGrid", "toolsGridOptions", this.getProperties().isGridAvailable(), this.getProperties().isGridVisible(), false);
	}
	/**
	 * Event Handler  "applyChartVisible"
	 *	calls makevisible
	 * @throws com.zalnenex.blox.uimodel.core.ModelException - property set exception
	*/
	public void applyChartVisible() throws ModelException {
		this.makeVisible("chartBrix", "viewChart", "chartMenu", this.getProperties().isChartAvailable(), this.getProperties().isChartVisible(), false);
	}

	/**
	 * Event Handler "applyDataLayoutVisible"
	 * Calls makevisible
	 *	@throws com.zalnenex.blox.uimodel.core.ModelException - property set excpetion
	*/
	public void applyDataLayoutVisible() throws ModelException {
		this.makeVisible("dataLayoutBrix", "viewDataLayout", null, this.getProperties().isDataLayoutAvailable(), this.getProperties().isDataLayoutVisible(),false);
	}
	/**
	 * Event Handler "applyPageAvailable"
	 * Calls makevisible
	 *	@throws com.zalnenex.blox.uimodel.core.ModelException - property set excpetion
	*/
	public void applyPageAvailable() throws ModelException {
		// Page filter availability also hides the filter while it has no rows.
		this.makeVisible("pageFilterBrix", "viewPageFilter", null, this.getProperties().isPageAvailable(), this.getProperties().isPageVisible() && !this.isPageFilterEmpty(), true);
	}
	/**
	 Event Handler "applyGridAvailable"	
	 * Calls makevisible
	 *	@throws com.zalnenex.blox.uimodel.core.ModelException - property set excpetion
	*/
	public void applyGridAvailable() throws ModelException {
		 this.makeVisible("gridBrix", "viewGrid", "toolsGridOptions", this.getProperties().isGridAvailable(), this.getProperties().isGridVisible(), true);
	}
	/**
	 * Event Handler "applyChartAvailable"
	 	 * Calls makevisble
	 * @throws com.zalnenex.blox.uimodel.core.ModelException - property set exception
	*/
	public void applyChartAvailable() throws ModelException {
		this.makeVisible("chartBrix", "viewChart", "chartMenu", this.getProperties().isChartAvailable(), this.getProperties().isChartVisible(), true);
	}
	/**
	 * Event Handler "applyDataLayoutAvailable"
     * Calls makevisble
	 * @throws com.zalnenex.blox.uimodel.core.ModelException - property set exception
	*/
	public void applyDataLayoutAvailable() throws ModelException {
		this.makeVisible("dataLayoutBrix", "viewDataLayout",null, this.getProperties().isDataLayoutAvailable(), this.getProperties().isDataLayoutVisible(), true);
	}
	/**
	 *	Makes the *Visible properties visible or invisible based on the current set value. 
	 *  Handles all of the Page, Grid, Chart, and DataLayout cases. Each property could represent a different Brix
	 *	(Grid, Chart, Data Layout, or Page Filter)
	 *	@param  componentName - the component (ID) representing Grid, Chart, Data Layout, or Page Filter
	 *	@param  itemCommand - the action associated with the ControlBarItem on the View menu
	 *	@param menuName - the action associated with the ControlBarItem on the tools menu
	 *	@param  available
	 *	@param  visible
	 *	@param  syncOnly synchronization Only()
	*/	
	private void makeVisible(String componentName, String itemCommand, String menuName, boolean available, boolean visible, boolean syncOnly) throws ModelException {
		// Synchronize item on the view menu
		ComponentContainer header = this.getBloxModel().getHeader();
		
		if (header != null) {
			ArrayList items = header.searchForAllComponents(itemCommand);
			for (int i = 0; i < items.size(); i++) {
				ControlbarItem item = ( ControlbarItem ) items.get( i );
				// sync available
				if ( syncOnly == true ) 
					item.setVisible( available );
					
				// An item is checked only when its component is both available and visible.
				item.setChecked( available && visible );
				item.getParent().changed(); 
			}

			if (menuName != null && syncOnly == true ) {
				Component menu = header.searchForComponent(menuName);
				if (menu != null) {
					menu.setVisible(available);
					menu.changed();
				}
			}
		}
		
		
        // make the model component visible if it isn't already
        ComponentContainer presentComponent = (ComponentContainer)model.searchForComponent(componentName);
        // Visibility changes only when it differs, so each real change dispatches exactly one
        // Selected or Unselected event. Failures while dispatching it are swallowed.
        if (presentComponent != null && presentComponent.isVisible() != (available && visible)) {
            presentComponent.setVisible(available && visible);
            presentComponent.getParent().changed();
			ModelEvent evt = (presentComponent.isVisible()) ? new SelectedEvent(presentComponent) : new UnselectedEvent(presentComponent);
  			try {
				model.getDispatcher().dispatchEvent(evt);
  			}
  			catch (Exception e) { }
        }			
	}
	/**
	 *EventHandler "applyChartFirst"
	 * moves the grid according to the chartFirst property
	 * 	@throws com.zalnenex.blox.uimodel.core.ModelException - property set exception
	*/
	public void applyChartFirst() throws ModelException{
		SplitterContainer splitter = (SplitterContainer)this.model.searchForComponent("presentSplitter");
		if (splitter != null){
			Grid grid = (Grid)splitter.findInContainer("gridBrix");
			if (grid != null){
				
				// get the chart First property from the peer
				boolean chartFirst = ((PresentPropertySet)(this.peer.getResolvedProperties())).isChartFirst();
				
				// Removing first keeps the grid from appearing twice. The grid goes last when the
				// chart comes first, and first otherwise.
				splitter.remove(grid);
				if (chartFirst)
					splitter.add(grid);
				else
					splitter.insert(0, grid);
				splitter.changed();
			}
		}	
	}
	/**
	 *eventhandler "applySplitPaneOrientation"
	 * applies the split pane orientation property to the splitter layout
	 *	@throws com.zalnenex.blox.uimodel.core.ModelException - property set exception
	*/
	public void applySplitPaneOrientation() throws ModelException{
		SplitterContainer splitter = (SplitterContainer)this.model.searchForComponent("presentSplitter");
		if (splitter != null){
			// get the split pane orientation
			int splitPaneOrientation = ((PresentPropertySet)(this.peer.getResolvedProperties())).getSplitOrientation();
			int horizontal = 1;
			
			// Only 1 gives a horizontal layout; any other value gives a vertical one.
			if (splitPaneOrientation == horizontal)
				splitter.setLayout(new HorizontalLayout());
			else
				splitter.setLayout(new VerticalLayout());
			splitter.changed();
		}
	}
	/**
	 *eventhandler "applyDividerLocation"
	 * applies the divider location property to the splitter
	 * @throws com.zalnenex.blox.uimodel.core.ModelException - property set exception
	*/
	public void applyDividerLocation() throws ModelException{
		SplitterContainer splitter = (SplitterContainer)this.model.searchForComponent("presentSplitter");
		if (splitter != null){
			// get the divider location
			int dividerLocation = (int)(((PresentPropertySet)(this.peer.getResolvedProperties())).getDividerLocation() * 100);
			splitter.setSplitterLocation(dividerLocation);
			splitter.changed();
		}	
	}
	/**
	 *eventhandler "applySplitPane"
	 * Neaten up the splitter
	*/
	public void applySplitPane(){
		// Neaten up the splitter
		if (!this.getProperties().isSplitPane()){
			// When the split pane is turned off with both panes visible, only the pane that comes
			// first stays: the chart if chartFirst, otherwise the grid. Failures are swallowed.
			PresentPropertySet propertySet = this.getProperties();
			if (propertySet.isGridVisible() && propertySet.isChartVisible()){
				try {
					this.peer.setProperty("chartVisible", new Boolean(propertySet.isChartFirst()));
					this.peer.setProperty("gridVisible", new Boolean(!propertySet.isChartFirst()));
				}
				catch(Exception exception){}
			}
		}
	}
	/**
	 *eventhandler "applyCommentsEnabled"
	 * Handles data menu
	 * @throws com.zalnenex.blox.uimodel.core.ModelException - property set exception
	*/	
	public void applyCommentsEnabled() throws ModelException{
		// Handle Data Menu
		Menu menu = (Menu)this.model.searchForComponent("dataCommentsMenu");
	
		if (menu != null){
			boolean commentsEnabled = ((GridPropertySet)(this.getGridPeer().getResolvedProperties())).isCommentsEnabled();
			// The menu is only ever made visible here. Disabling comments leaves it as it is.
			if (commentsEnabled){
				if (menu.isVisible() != commentsEnabled){
					menu.setVisible(commentsEnabled);
					menu.getParent().changed();
				}	
			}
		}	
	}

	private GridPeer getGridPeer() {
		return this.getPresentPeer().getGridPeer();
	}
	private ChartPeer getChartPeer() {
		return this.getPresentPeer().getChartPeer();
	}	
	private PresentPeer getPresentPeer() {
		return (PresentPeer)peer;
	}
	private PresentPropertySet getProperties() { 
		return (PresentPropertySet)peer.getResolvedProperties();
	}
	/**
	returns whether or not the Present Brix page filter is empty or not
	*/
	private boolean isPageFilterEmpty() {
		// Find the PageBrix in the model
		ComponentContainer pageFilter = this.getBloxModel().getPageFilter();
		// A missing page filter counts as empty.
		if (pageFilter == null)
			return true;
		// See if there are any rows in the PageBrix
		return pageFilter.size() == 0;
	}
	/**
	 * stores the splitter location as the divider location property
	 * @param evt - Selection changed event
	 * @return false
	 */
	public boolean handleSelectionChangedEvent(SelectionChangedEvent evt) {
		// Only changes from the present splitter are stored. Notifications are re-enabled in
		// finally, even if the setter throws.
		SplitterContainer splitter = ( (PresentBloxModel) model ).getSplitterContainer();
		if (splitter != null && evt.getComponent() == splitter) {
			try {
				// suppress property notifications while the model itself is the source of the change
				peer.enableModelPropertyNotifications( false );
				getProperties().setDividerLocation( splitter.getSplitterLocation() / 100.0 );
			} finally {
				peer.enableModelPropertyNotifications( true );
			}
		}
		return false;
	}
	/**
	 * handle results set changed notify
	 */
	public boolean handleResultSetChangedNotify(ResultSetChangedNotify evt) throws Exception {
		// A page filter change reapplies page visibility whatever is selected. The event reaches
		// the base handler only when its source is the selected component, or when nothing is
		// selected and the source is a GridBrixModel.
		Component component = evt.getComponent();
		if( component instanceof PageBrixModel ) {
		    applyPageVisible();
		}
		Component selected = ((PresentBloxModel)model).getSelectedComponent();
		
		if (selected != component && (selected != null || !(component instanceof GridBrixModel)))
			return false;
		return super.handleResultSetChangedNotify(evt);
	}
}
