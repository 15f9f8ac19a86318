package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.Axis;
import com.zalnenex.blox.data.mdb.Cube;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.ResultSetChangedNotify;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.internal.DataBloxAdapter;
import com.zalnenex.blox.uimodel.memberfilter.CalculatedMember;
import com.zalnenex.blox.uimodel.memberfilter.MemberExpression;
import com.zalnenex.blox.uimodel.memberfilter.MemberFilterComponent;
import com.zalnenex.blox.uimodel.memberfilter.MemberFilterComponentController;
import com.zalnenex.internal.common.peer.AbstractDataConsumingPeer;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.DataPropertySet;
import com.zalnenex.internal.data.DimensionInfo;
import com.zalnenex.internal.data.MemberInfo;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.memberfilter.MemberFilterPropertySet;
import com.zalnenex.server.data.ICube;
import com.zalnenex.util.Message;

import java.util.ArrayList;

/**
 * The MemberFilterBrixController is the controller for the PageBrix 
 * that the server side of the member filter dialog uses.
 * 
 * 
 */
public class MemberFilterBrixController extends PeerBasedController {

	private DropDownList dimensionDropDown = null;
	private DataBlox dataBlox;
	private ComponentContainer buttonContainer = null, dimensionContainer = null;
	private Button applyButton;
	private String dataSourceName = null;
	private String dataPeerName = null;
	private String selectedDimensionName = null;
	
	/**
	 * Each name listed here is registered as a synchronized property; the matching applyX methods
	 * below react when that property changes.
	 */
	private static final String supportedProperties[] = new String[] {
		"dimensionSelectionEnabled",
		"applyButtonEnabled"
	};
		
	public MemberFilterBrixController(ComponentContainer model, AbstractPeer peer) throws Exception {
		super(model, peer);
		this.dimensionDropDown = (DropDownList) model.searchForComponent("dimensionDropDown");	
		this.dimensionContainer = (ComponentContainer)model.searchForComponent("dimensionContainer");
		this.buttonContainer = (ComponentContainer)model.searchForComponent("buttonContainer");				
		this.applyButton = (Button)model.searchForComponent("apply");
		// Falls back to the dialog theme class only when no theme class is set, so an explicit
		// theme is kept.
		if ((applyButton != null) && (applyButton.getThemeClass() == null)) {
			applyButton.setThemeClass(applyButton.getDialogThemeClass());
		}
		for(int i = 0; i < supportedProperties.length; ++i) {
			addSynchronizedProperty(supportedProperties[i]);
		}			
		// Runs in the constructor so the drop down and the filter are filled before the first
		// event arrives.
		synchronize();		
	}

    /**
     * This method is where the implementing class actually performs
     * the synchronization with the peer.
     **/
    public void synchronize() throws Exception {
		MemberFilterBrixModel mfb = getMemberFilter();
        MemberFilterComponent mfc = mfb.getMemberFilterComponent();
        boolean propertiesUpdated = false;
        
        // If the dataBlox does not exist and there is a DataPeer, or it is not connected, then all of the members must be reset.
        if(((dataBlox == null) && (getDataPeer() != null)) || ((dataBlox != null) && (getDataPeer() == null)) || ((dataBlox != null) && !dataBlox.isConnected())) {
        	initializeMemberFilter();
        	propertiesUpdated = true;
        } else if(dataBlox != null) {
        	// Only a refresh is done when the peer name, data source and selected dimension still
        	// match the cached values; any mismatch falls through to a full reset.
        	if(getDataPeer().getName().equals(dataPeerName) && dataBlox.getDataSourceName().equals(dataSourceName) && (selectedDimensionName != null) && selectedDimensionName.equals(getMemberFilterProperties().getSelectedDimension())) {
        		if(mfc.getDimension() != null) {
        			mfc.setDimensionRoots(getDimensionRoots(mfc.getDimension()));
           			((MemberFilterComponentController)mfc.getController()).setDimension(mfc.getDimension(), getSelectedDimensionMembers(mfc.getDimension()));
        			setupSingleSelection(mfc);
        			propertiesUpdated = true;
				}
        	} else {
        		initializeMemberFilter();
        		propertiesUpdated = true;
        	}
        }
        
        super.synchronize();
        
        // Both notifications are needed: changed() updates the server-side model and the rebuild
        // event tells the client to redraw the component.
        if(propertiesUpdated) {
        	// Notify the server side that the model has changed
        	mfc.changed();
        	// Notify the client side that it needs to rebuild the component.
        	mfc.getDispatcher().dispatchEvent(new ComponentRebuiltNotify(mfc));
        }
    }

	/**
	 * @param mfc
	 * @throws Exception 
	 */
	private void setupSingleSelection(MemberFilterComponent mfc) throws Exception {
		boolean needsSingleSelect = false;
		// For a slicer dimension, use single select unless the data peer retains the slicer member set
		if(isSlicer(dataBlox, getSelectedDimension())) {
			DataPropertySet dps = (DataPropertySet)getDataPeer().getResolvedProperties();
			needsSingleSelect = !dps.isRetainSlicerMemberSet();
			IExtendedResultSet eq = getDataPeer().getRawResultSet();
			if(!needsSingleSelect && (eq != null)) {
				MDBResultSet mrs = (MDBResultSet) dataBlox.getResultSet();
				Axis slicerAxis = mrs.getAxis(mrs.getSlicerAxisIndex());
				String dimUN = getSelectedDimension().getUniqueName();
				for(int i = 0; i < slicerAxis.getDimensions().length; ++i) {
					if(dimUN.equals(slicerAxis.getDimensions()[i].getUniqueName())) {
						// Tuple 0 of the slicer axis holds the current slicer member, so its
						// member at index i is marked as the selected result.
						mfc.setSelectedResultMember(slicerAxis.getTuple(0).getMember(i).getUniqueName());
						break;
					}
				}
				mfc.setExpandMemberListSelections(true);
			}
		}
		mfc.setSingleSelect(needsSingleSelect);
	}

	/**
	 * Get an ArrayList of MemberExpression instances for the number of selected members for the given Dimension.
	 * @param dimension
	 * @return ArrayList of MemberExpression instances for the number of selected members for the given Dimension.
	 * @throws Exception
	 */
	private ArrayList getSelectedDimensionMembers(Dimension dimension) throws Exception {
		// Create an array list to return
		ArrayList returnList = new ArrayList();
		// Get the current selected members for the given dimension.
		if(dimension != null) {
			Member[] selectedDim = dataBlox.getSelectedMembers(dimension);
			//Get the MetaData instance
			MDBMetaData metaData = (MDBMetaData) dataBlox.getMetaData();
			for(int i = 0; i < selectedDim.length; ++i) {
				String memberName = selectedDim[i].getUniqueName();
	            MemberExpression mfExpr = convertPeerExpr(memberName, metaData);
				returnList.add(mfExpr);
			}
		}
		return returnList;
	}

	/**
	 * Converts peer generated member unique name to a MemberExpression object 
	 * Peer adds .CHILDREN, etc. suffixes for function-like members automatically, but those suffixes must be removed for the member filter
	 * @param memberName
	 * @param metaData
	 * @return
	 * @throws MDBDataException
	 * @throws DataBloxBadConnectionException
	 */
	private MemberExpression convertPeerExpr(String memberName, MDBMetaData metaData) throws DataBloxBadConnectionException, MDBDataException {
		MemberExpression mfExpr = null;
		// Peer names such as "[Geo].[East].CHILDREN" carry a function suffix; it is split off at
		// the last dot and mapped to an expression type code.
		int lastDot = memberName.lastIndexOf(".");
		if(lastDot == -1) {
			mfExpr = new MemberExpression(1, metaData.resolveMember(memberName));
		} else {
			String newMemberName = memberName.substring(0, lastDot);
			String memberExpType = memberName.substring(lastDot+1);
			if(memberExpType.equals("CHILDREN")) {
				mfExpr = new MemberExpression(3, metaData.resolveMember(newMemberName));
			} else if(memberExpType.equals("LEAVES")) {
				mfExpr = new MemberExpression(9, metaData.resolveMember(newMemberName));				
			} else if(memberExpType.equals("LEVEL")) {
				mfExpr = new MemberExpression(5, metaData.resolveMember(newMemberName));				
			} else if(memberExpType.equals("SIBLINGS")) {
				mfExpr = new MemberExpression(33, metaData.resolveMember(newMemberName));				
			} else if(memberExpType.equals("DESCENDANTS")) {
				mfExpr = new MemberExpression(17, metaData.resolveMember(newMemberName));
			} else {
				// An unknown suffix is treated as part of the member name, so the whole string is
				// resolved as a plain member.
				mfExpr = new MemberExpression(1, metaData.resolveMember(memberName));				
			}
		}
		return mfExpr;
	}

	private void initializeMemberFilter() throws Exception {
		MemberFilterBrixModel mfb = getMemberFilter();
		MemberFilterComponent mfc = mfb.getMemberFilterComponent();
		// The controls are cleared and disabled first, so an early return leaves the dialog empty
		// and unusable rather than stale.
		this.dimensionDropDown.clear();
        mfc.clear();
		this.dimensionDropDown.setDisabled(true);
		this.applyButton.setDisabled(true);
		this.dataBlox = getDataBlox();
		if((dataBlox != null) && dataBlox.isConnected()) {
			this.dataSourceName = dataBlox.getDataSourceName();
			this.dataPeerName = getDataPeer().getName();
		} else {
			return;
		}
		Cube cube = getCube();
		Dimension[] dims = cube.getDimensions();
		// A cube with no dimensions leaves the controls disabled.
		if(dims.length == 0) {
			return;	
		}
		Dimension dim = null;
		selectedDimensionName = getMemberFilterProperties().getSelectedDimension();
		String[] selectableDimensionArray = getMemberFilterProperties().getSelectableDimensions();
		for(int i = 0; i < dims.length; i++) {
			Dimension d = dims[i];
			// Filter out calculated attribute dimensions
			if(d.getType() == Dimension.CALC_ATTR_DIMENSION) {
				continue;
			}
			// Matches by exact unique name or by display name ignoring case; the last matching
			// dimension wins.
			if(((selectedDimensionName != null) && d.getUniqueName().equals(selectedDimensionName)) || d.getDisplayName().equalsIgnoreCase(selectedDimensionName)) {
				dim = d;
			}
			// A null selectable list means every non-skipped dimension is offered; otherwise only
			// the listed ones are offered.
			if(selectableDimensionArray!=null) {
				for(int y=0; y<selectableDimensionArray.length; y++) {
					if(d.getUniqueName().equals(selectableDimensionArray[y]) || d.getDisplayName().equalsIgnoreCase(selectableDimensionArray[y])) {
						this.dimensionDropDown.add(d.getDisplayName(), d);
						break;
					}
				}
			} else {
				this.dimensionDropDown.add(d.getDisplayName(), d);
			}
		}
		// Select the matching dimension in the drop down list
		if(dim != null) {
			// Search the list
			for(int j=0; j<this.dimensionDropDown.size(); j++) {
				// Identity comparison works because the drop down stores the same Dimension
				// objects taken from the cube.
				if(dim == (Dimension) this.dimensionDropDown.getUserObject(j)) {
					this.dimensionDropDown.setSelected(j);
					break;
				}
			}
		} else if(this.dimensionDropDown.size() > 0) {
			// If nothing found, select the first item in the drop down list
			this.dimensionDropDown.setSelected(0);
			dim = (Dimension) this.dimensionDropDown.getUserObject(0);
		}
		// If no dimension could be chosen, the controls are left disabled.
		if(dim == null) {
			return;
		}
		mfc.setDimensionRoots(getDimensionRoots(dim));
        mfc.setDimension(dataBlox, dim.getUniqueName(), cube.getName(), getSelectedDimensionMembers(dim));
		
		this.dimensionDropDown.setDisabled(false);
		this.applyButton.setDisabled(false);
	}

	/**
	 * Call the synchronize method to update the components when the peer object changes at all.
	 * @throws Exception 
	 */
	public boolean handleResultSetChangedNotify(ResultSetChangedNotify notify) throws Exception {
		// Result set changes may swap the data source or dimension, so everything is re-checked
		// through synchronize.
		synchronize();

		//don't consume this event
		return false; 
	}
	
	/**
	 * Rebuilds the member filter for the dimension chosen in the dimension drop down list.
	 */
	public boolean handleSelectionChangedEvent(SelectionChangedEvent sce) throws Exception {
		MemberFilterBrixModel mfb = getMemberFilter();
		MemberFilterComponent mfc = mfb.getMemberFilterComponent();
		if(sce.getComponent() == dimensionDropDown) {
			Dimension dim = getSelectedDimension();
			mfc.setDimensionRoots(getDimensionRoots(dim));
			mfc.setDimension(dataBlox, dim.getUniqueName(), getCube().getName(), getSelectedDimensionMembers(dim));
			setupSingleSelection(mfc);
		}
		return false;
	}
	
	private Member[] getDimensionRoots(Dimension dim) throws Exception {
		IExtendedResultSet eq = getDataPeer().getRawResultSet();
		MDBMetaData metadata = (MDBMetaData)dataBlox.getMetaData();
		Member[] roots = null;
		// The "canned" data source takes its roots straight from the DataBlox; other sources go
		// through the raw result set.
		if (dataBlox.getDataSourceName().equalsIgnoreCase("canned")) {
			roots = dataBlox.getDimensionRoot(dim);
		}
		else {
		    boolean isMsolap = (metadata.getDatabaseProductName()).startsWith("MSOLAP");
		    roots = getRootsPlusABXCalculatedMembers(eq.getBaseResultSet().getSourceCubes()[0], eq.getDimensionRoots(dim.getUniqueName()), metadata, isMsolap);
			// For MSOLAP the connection opened for the metadata lookups is released straight away.
			if (isMsolap)
				dataBlox.freeConnection();
		}
		return roots;
	}
	
    public static Member[] getRootsPlusABXCalculatedMembers(ICube cube, MemberInfo[] roots, MDBMetaData metadata, boolean isMsolap) throws Exception {
    	Member[] rootsPlusMembers = null;
        
        if (roots != null) {
            rootsPlusMembers = new Member[roots.length];
            
            for (int i=0; i<roots.length; i++) {
                String uniqueName = roots[i].getUniqueName();
                if (isMsolap)
                	uniqueName = "[" + cube.getName() + "]." + uniqueName;
                
                Member m = resolveUniqueMember(metadata, uniqueName);
                if (m != null)
                    rootsPlusMembers[i] = m;
                else
                    rootsPlusMembers[i] = new CalculatedMember(roots[i].getUniqueName(), roots[i].getDisplayName());
            }
        }
        
        // Returns null when roots is null.
        return rootsPlusMembers;
    }
    
    private static Member resolveUniqueMember(MDBMetaData metadata, String uniqueName) throws DataBloxBadConnectionException, MDBDataException {
        return metadata.resolveMember(uniqueName, false);
    }

    /**
	 * @return the selected dimension from the dimension drop down list
	 */
	private Dimension getSelectedDimension() {
		return (Dimension)this.dimensionDropDown.getUserObject(this.dimensionDropDown.getSelected());
	}

	private Cube getCube() throws ServerBloxException {
		MDBResultSet mrs = (MDBResultSet) dataBlox.getResultSet();
        return mrs.getCubes()[0];
	}
	
	/**
	 * Return true if the dim is a slicer for the data
	 * @param db the DataBlox instance to determine if it is a slicer
	 * @param dim the Dimension that may be a slicer
	 * @return true if the dim is a slicer for the data
	 * @throws ServerBloxException 
	 */
	private boolean isSlicer(DataBlox db, Dimension dim) throws ServerBloxException {
		String dimUN = dim.getUniqueName();
		MDBResultSet mrs = (MDBResultSet) db.getResultSet();
		Axis slicerAxis = mrs.getAxis(mrs.getSlicerAxisIndex());
		for(int i = 0; i < slicerAxis.getDimensions().length; ++i) {
			if(dimUN.equals(slicerAxis.getDimensions()[i].getUniqueName())) {
				return true;
			}
		}
	    return false;
	}
	
	/**
	 * Method on the MemberFilterBrixController to be executed when the Apply button
	 * is pressed on the member filter dialog.  This will set the members on the data
	 * peer used by the member filter dialog.
	 * 
	 * @param modelEvent the model event that triggered this method
	 * @throws Exception 
	 */
	public void actionApply(ModelEvent modelEvent) throws Exception {

		MemberFilterBrixModel mfb = getMemberFilter();
		MemberFilterComponent mfc = mfb.getMemberFilterComponent();
		MDBResultSet p = (MDBResultSet) dataBlox.getResultSet();
		if(p == null) return;
		ArrayList results = null;
		Dimension dim = mfc.getDimension();
		results = mfc.getResults();		
		String memberExprs[] = new String[results.size()];
		for(int i = 0; i < memberExprs.length; ++i) {
			MemberExpression me = (MemberExpression) results.get(i);
            memberExprs[i] = me.getDataPeerExpression();
		}
		try {
            // Retrieve the DataPeer on the server and set the member set on it.
			IDataProducingPeer dataPeer = ((AbstractDataConsumingPeer)peer).getDataSource();
	        IExtendedResultSet eq = dataPeer.getRawResultSet();
	        DimensionInfo dimInfo = eq.getDimensionInfo(dim.getUniqueName());
	        // For a slicer with several member expressions, first mark a single member as current in the member set.
	        if(memberExprs.length > 1) {
	            if(isSlicer(dataBlox, dim)) {
	                String firstMemberFromExprList = (memberExprs.length > 0) ? ((MemberExpression)results.get(0)).getMember().getUniqueName() : null;
	                MemberExpression[] selectedResultMembersArray = mfc.getSelectedResultMembers();
	                if (selectedResultMembersArray.length > 0 && selectedResultMembersArray[0].getType() == MemberExpression.NONE) {
	                    firstMemberFromExprList = selectedResultMembersArray[0].getMember().getUniqueName();
	                }
	                // Set the current member to the first member from the member expression list, or the selected result member.
	                if(firstMemberFromExprList != null) {
	                    ((DataPeer)dataPeer).setCurrentMemberSetByExpressions(dimInfo, new String[] {firstMemberFromExprList});
	                }
	            }
	        }
	        // Set the current members in the member set.
			((DataPeer)dataPeer).setCurrentMemberSetByExpressions(dimInfo, memberExprs);
		}
		catch(Exception e) {
			Message m = new Message(Message.ERROR, "MemberFilterBrixController", e);
			m.send();
		}
	}
	
	  public void applyApplyButtonEnabled() throws Exception {
		    boolean visible = getMemberFilterProperties().isApplyButtonEnabled();

		    // Only a real visibility change marks the model changed, which avoids needless client
		    // updates.
		    if ((buttonContainer != null) && (buttonContainer.isVisible() != visible)) {
		      buttonContainer.setVisible(visible);
		      model.changed();
		    }
		  }

		  public void applyDimensionSelectionEnabled() throws Exception {
			    boolean visible = getMemberFilterProperties().isDimensionSelectionEnabled();

			    if ((dimensionContainer != null) && (dimensionContainer.isVisible() != visible)) {
			      dimensionContainer.setVisible(visible);
			      model.changed();
			    }
			  }

		  public void applyCubeName() throws Exception {
				synchronize();
		  }

		  public void applySelectedDimension() throws Exception {
				synchronize();
		  }

		  public void applySelectableDimensions() throws Exception {
				synchronize();
		  }
		  
	
	
	private MemberFilterBrixModel getMemberFilter() {
		return (MemberFilterBrixModel)model;
	}

	private DataBlox getDataBlox() {
		// A new adapter is created on each call, so identity checks between calls cannot be relied
		// on.
		return new DataBloxAdapter(getDataPeer());
	}
	
	private MemberFilterPropertySet getMemberFilterProperties() {
		return (MemberFilterPropertySet)peer.getResolvedProperties();
	}		
	
	private DataPeer getDataPeer() {
		AbstractDataConsumingPeer adcp = (AbstractDataConsumingPeer) peer;
		// Returns null when the peer has no data source; callers take this to mean there is no
		// data to show.
		if(adcp.getDataSource() == null) {
			return null;
		}
		return (DataPeer) adcp.getDataSource();
	}	
	

}
