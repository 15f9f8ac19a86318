package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Spacer;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;
import com.zalnenex.blox.uimodel.core.event.ResultSetChangedNotify;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.blox.uimodel.dialog.memberfilter.MemberFilterDialog;
import com.zalnenex.blox.uimodel.internal.DimensionDragSource;
import com.zalnenex.blox.uimodel.internal.DimensionDropTarget;
import com.zalnenex.blox.uimodel.internal.DimensionInfo;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.page.PagePropertySet;
import com.zalnenex.internal.page.peer.PagePeer;
import com.zalnenex.internal.page.peer.PagePeerResultSet;

/**
 * Rebuilds the page filter model from the PagePeer result set, one cell per page dimension,
 * wrapping into rows of getPageFiltersPerRow() cells.
 */
public class PageBrixController extends PeerBasedController {
		
	private boolean dragDropEnabled = false;
	
	/**
	 *	This is the constructor for the Page Filter Brix Controller
	 * 	@param container
	 *	@param peer - a PagePeer
	 *	@throws com.zalnenex.blox.uimodel.core.ModelException
	*/
	
	public PageBrixController(ComponentContainer container, AbstractPeer peer) throws ModelException {
		super(container, peer);
	}
	
	/**
	 *	Builds the user interface for the PageBrix. This includes: 1) creating the table of Page Dimension Cells, Labels, Separators, and Drop-downs;
	 *  2) placing items on the table in expected locations; and 3) formatting the table. 
	 *	@throws java.lang.Exception
	*/
	public void synchronize() throws Exception {
		// sync local refs
		PageBrixModel pageFilter = getPageFilter();
		PagePeerResultSet pageFilterResultSet = getPageFilterResultSet();
		// Re-read on every rebuild, so a change to drag-and-drop takes effect on the next
		// synchronize.
		dragDropEnabled = isDragDropEnabled();
				
		// synch	
		synchronized (pageFilter) {
			// clear old
			pageFilter.clear();
    		// The model is cleared and refilled while holding its lock, so nothing else locking on
    		// it sees a half-built table.
    		pageFilter.setSetBusyAfterEvent(true);

			// handle no resultset or no page dimensions
			if(pageFilterResultSet == null || pageFilterResultSet.dimensionNames.length == 0) {
				GridRow row = new GridRow();
				GridCell cell = new GridCell();
				row.add(cell);
				pageFilter.addRow(row);
	
				// page dropTarget
				if(dragDropEnabled) {
					DimensionDropTarget pageDropTarget = new DimensionDropTarget(0,getLocalizedString("PAGENAME"), 2);
					pageFilter.setDropTarget(pageDropTarget);
					row.setHeight(3);
				}
	
				pageFilter.addColumn(new GridColumn());
				pageFilter.changed();
				return;
			}
			
			// page dropTarget
			if(dragDropEnabled) {
				DimensionDropTarget pageDropTarget = new DimensionDropTarget(2,getLocalizedString("PAGENAME"), 2);
				pageFilter.setDropTarget(pageDropTarget);
			}			
			
			// Calculate the number of rows/columns each page dimension takes up
			PagePropertySet pageFilterPropertySet = getPageFilterPropertySet();
			int labelDim = pageFilterPropertySet.getLabelPlacementAsInt();
			int numPages = pageFilter.getPageFiltersPerRow();
			
			GridRow gridRow = null;
			int pIdx = 0;
			
			// Get the More Choices constraint
			boolean allowMoreChoices = this.isMemberFilterAllowed();
			
			for (int i = 0; i < pageFilterResultSet.dimensionNames.length; i++) {
				// get the unique members along our current dimension
				String members[] = pageFilterResultSet.getPageDimensionMemberNames(i,true);
				// A dimension with no member list gets no cell and does not count toward the
				// per-row total.
				if (members == null)
					continue;

				// otherwise create a new row if we don't already have one
				if (gridRow == null) {
					// Every row starts with a spacer cell, which is why one more column is added
					// than the widest row holds.
					gridRow = new GridRow();
					GridCell cell = new GridCell();
					Spacer spacer = new Spacer(2,2);
					cell.add(spacer);
					gridRow.add(cell);
				}

				// The name suffix and the DimensionInfo carry the dimension index i, which keeps
				// each dimension cell distinct.
				GridCell cell = new GridCell("PFDIMCELL"+i);
				cell.setDropTargetBoundary(true);
				cell.setUserObject(new DimensionInfo(2,i));
				// The size is above 1 only when a dimension cell already follows the leading
				// spacer, so only later cells get a leading gap.
				if (gridRow.size() > 1) {
					Spacer spacer = new Spacer(2,2);
					cell.add(spacer);
				}
				
				// handle label placement
				if (labelDim == 2)
					cell.setLayout(new VerticalLayout());
				else
					cell.setLayout(new HorizontalLayout());
				
				cell.setClickable(false);
				Static pLabel = null;
				// A label placement of 0 means no label. 2 stacks the label above the list; any
				// other value puts it beside the list.
				if (labelDim != 0) {
					pLabel = new Static("pageFilterLabel",pageFilterResultSet.dimensionNames[i]);
					pLabel.setTextWrapped(false);
					pLabel.setThemeClass("csLblFnt csThmClr csPgFltrLbl");
					cell.add(pLabel);
					Spacer spacer = new Spacer(2,5);
					cell.add(spacer);
				}

				DropDownList dd = null;
				// With the "pivot" action removed, the selected member is shown as plain text,
				// with no drop-down and no drag source.
				if (!peer.checkForRemovedAction("pivot",peer.getResolvedProperties())) {
					dd = new DropDownList("pageFilterList");
					dd.setSetBusyAfterEvent(true);
					// The controller keeps the index and the selection current at build time, so
					// it can put the list back if a change is refused.
					int selectedIdx = pageFilterResultSet.selections[i];
					for (int j = 0; j < pageFilterResultSet.selections[i]; j++) {
						if (members[j].startsWith("ABXCalc_"))
							selectedIdx--;
					}
					dd.setController(new FilterDimensionController(i,selectedIdx));
					dd.setThemeClass("csSlct");
					for (int j = 0; j < members.length; j++) {
						String member = members[j];
						// filter out those quick calculation members
						if (!member.startsWith("ABXCalc_")) {
							dd.add(member.replace(' ','\u00a0'),new Integer(j));
						}
					}
					
					dd.setSelected(selectedIdx);
					// "More" is added last with the String "more" as its user object, which the
					// selection handler recognises. It needs both the Member Filter action and the
					// per-dimension setting.
					if( allowMoreChoices ) 
						if( pageFilterPropertySet.getMoreChoicesEnabled(pageFilterResultSet.uniqueDimensionNames[i]) )
							dd.add(getLocalizedString("MORE"), "more");
	
					// dim dragSource
					if (dragDropEnabled) {
						DimensionDragSource pageDragSource = new DimensionDragSource(pageFilterResultSet.dimensionNames[i],2, i);
						cell.setDragSource(pageDragSource);
					}	
					cell.add(dd);					
				}
				else {
					// selections[i] indexes the full members array, not the filtered list.
					cell.add(new Static(members[pageFilterResultSet.selections[i]]));
				}

				if (pLabel != null && dd != null)
					pLabel.setActionItem(dd.getName());
				
				Spacer spacer = new Spacer(5,8);
				cell.add(spacer);
				gridRow.add(cell);
				// Example with 5 dimensions and 2 per row: the rows hold 2, 2 and 1 cells. The
				// last, partial row is added after the loop, and maxDim = 2 gives 3 columns.
				if (++pIdx >= numPages) {
					pageFilter.addRow(gridRow);
					gridRow = null;
					pIdx = 0;
				}
			}
			// handle (cell based) partial row
			if (gridRow != null)
				pageFilter.addRow(gridRow);

			// determine if we need columns
			int maxDim = Math.min(numPages,pageFilterResultSet.dimensionNames.length);
			// add maxDim+1 columns
			for (int i = 0; i < (maxDim+1); i++) {
				pageFilter.addColumn(new GridColumn());
			}
		}
		// The refresh and the rebuilt notification happen after the lock is released.
		pageFilter.changed(); // changed() on the model itself triggers the refresh
		pageFilter.getDispatcher().dispatchEvent(new ComponentRebuiltNotify(pageFilter));
	}
	// This method checks with the Server Peer to 
	// determine whether 'More Choices' is allowed to run
	public boolean isMemberFilterAllowed() {

		// get the peer
		AbstractPeer actionPeer = this.peer;
		
		// When this peer has a parent, the parent's properties decide whether Member Filter is
		// allowed; otherwise this peer's own properties do.
		if( actionPeer.getParent() != null ) {
			actionPeer = (AbstractPeer)this.peer.getParent();
		}
		
		return !actionPeer.getResolvedProperties().checkForRemovedAction("Member Filter");
		
	}
	
	/**
	 *	Event Handler for the ResultSetChangedNotify Event
	 * 	@param evt - resultset notifier
	 * 	@return false
	 * 	@throws java.lang.Exception
	*/
	public boolean handleResultSetChangedNotify(ResultSetChangedNotify evt) throws Exception {
		synchronize();
		return false;
	}
	
	/**
	 * Event Handler - calls synchronize
	 * @throws java.lang.Exception
	*/
	public void applyMoreChoicesEnabledDefault() throws Exception {
		synchronize();
	}
	
	/**
	 * Event Handler - calls synchronize
	 * @throws java.lang.Exception
	*/
	public void applyMoreChoicesEnabled() throws Exception {
		synchronize();
	}
	/**
	 * Event Handler - calls synchronize
	 * @throws java.lang.Exception
	*/
	public void applyFixedChoiceLists() throws Exception {
		synchronize();
	}
	/**
	 * Event Handler - calls synchronize
	 * @throws java.lang.Exception
	*/
	public void applyLabelPlacement() throws Exception {
		synchronize();
	}
	/**
	 * Event Handler - calls synchronize
	 * @throws java.lang.Exception
	*/
	public void applyPersistentMemberSelection() throws Exception {
		synchronize();
	}

	private PageBrixModel getPageFilter() {
		return (PageBrixModel)model;
	}
	
	private PagePeer getPageFilterPeer() {
		return (PagePeer)peer;
	}
	
	private PagePeerResultSet getPageFilterResultSet() throws Exception {
		return (PagePeerResultSet)getPageFilterPeer().getResultSet();
	}
	
	private PagePropertySet getPageFilterPropertySet() {
		return (PagePropertySet)getPageFilterPeer().getResolvedProperties();
	}
		
	// Controller attached to the drop-down list containing a page dimension's members
	public class FilterDimensionController extends Controller {
		private int dimension;
		private int selected;
		
		public FilterDimensionController(int dimension, int selected) {
			this.dimension = dimension;
			this.selected = selected;
		}
		
		/**
		 * Figures out which member has been selected.
		 *	@param evt A SelectionChangeEvent that comes from a DropDownList
		 *  @throws java.lang.Exception
		 *	@return true
		*/
		public boolean handleSelectionChangedEvent(SelectionChangedEvent evt) throws Exception {
			// "more" opens the member filter dialog and puts the list back to the earlier
			// selection, since "more" is not a member. An Integer is the member's index in the
			// full members array. If the peer rejects it, the list reverts and the error goes to
			// the client.
			DropDownList dropdown = (DropDownList) evt.getComponent();
			Object selectedItem = dropdown.getUserObject(dropdown.getSelected());
			
			if(selectedItem instanceof String && "more".equalsIgnoreCase((String)selectedItem)) {
				PagePeer peer = getPageFilterPeer();
				IDataProducingPeer dataSource = peer.getDataSource();
                MemberFilterDialog d = new MemberFilterDialog(dataSource, 2, dimension);
                PageBrixController.this.model.getDispatcher().showDialog(d);
				dropdown.setSelected(selected);
				dropdown.changed();
			}
			else if(selectedItem instanceof Integer){
				try {
					PagePeer peer = getPageFilterPeer();
					peer.setPageDimensionSelection(new Integer(dimension), (Integer)selectedItem);
				}
				catch(Exception exception) {
					dropdown.setSelected(selected);
					dropdown.changed();
					PageBrixController.this.reportErrorToClient(exception);
				}
			}			
			return true;
		}
	}
}
