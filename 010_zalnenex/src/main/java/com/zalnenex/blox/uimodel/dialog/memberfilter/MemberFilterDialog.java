package com.zalnenex.blox.uimodel.dialog.memberfilter;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.uimodel.MemberFilterBrixController;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.internal.DataBloxAdapter;
import com.zalnenex.blox.uimodel.memberfilter.CalculatedMember;
import com.zalnenex.blox.uimodel.memberfilter.MemberExpression;
import com.zalnenex.blox.uimodel.memberfilter.MemberFilterComponent;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.DataPropertySet;
import com.zalnenex.internal.data.DimensionInfo;
import com.zalnenex.internal.data.MemberInfo;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.Message;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This class fills in the configuration for the member filter dialog 
 */
public class MemberFilterDialog extends Dialog 
{
	/**
	 * Constructor for a dimension.
	 * 
	 * @param blox				DataBlox we are filtering on
	 * @param dimension			Dimension being filtered
	 * @param results			The result of this function
	 * @param callback			Callback when results have been created
	 * @param singleSelection	True if this is single selection only
	 */
	public MemberFilterDialog ( DataBlox blox,
		Dimension dimension, ArrayList results, MemberFilterCallback callback,
		boolean singleSelection ) throws Exception
	{	
		// A null results list becomes an empty one, because the controller reads the saved list's
		// size when checking for changes.
		if (results == null)
			results = new java.util.ArrayList();
			
		loadFromResource ( "memberFilterDialog" );
		setController(new MemberFilterController(this, blox, dimension, null, singleSelection, callback, results ));
	}	

	/**
	 * Constructor for a dimension with its root members.
	 * 
	 * @param blox				DataBlox we are filtering on
	 * @param dimension			Dimension being filtered
	 * @param allroots			Array with root memember values for the dimension
	 * @param results			The result of this function
	 * @param callback			Callback when results have been created
	 * @param singleSelection	True if this is single selection only
	 */
	public MemberFilterDialog ( DataBlox blox,
		Dimension dimension, Member[] allroots, ArrayList results, MemberFilterCallback callback,
		boolean singleSelection ) throws Exception
	{	
		if (results == null)
			results = new java.util.ArrayList();
			
		loadFromResource ( "memberFilterDialog" );
		setController(new MemberFilterController(this, blox, dimension, allroots, singleSelection, callback, results ));
	}	

	/**
	 * Constructor that takes the hierarchy name.
	 * 
	 * @param blox				DataBlox we are filtering on
	 * @param hierarchyName		Hierarchy we are using to create filtered results
	 * @param allroots			Array with root memember values for the dimension
	 * @param cubeName			Name of the cube we are being filtered on
	 * @param results			The result of this function
	 * @param callback			Callback when results have been created
	 * @param singleSelection	True if this is single selection only
	 */
	public MemberFilterDialog ( DataBlox blox,
		String hierarchyName, Member[] allroots, String cubeName, ArrayList results, MemberFilterCallback callback, 
		boolean singleSelection ) throws Exception
	{	
		if (results == null)
			results = new java.util.ArrayList();
			
		loadFromResource ( "memberFilterDialog" );
		setController(new MemberFilterController(this, blox, hierarchyName, allroots, cubeName, singleSelection, callback, results ));
	}	

	/**
	 * Constructor that takes the hierarchy name without any root members.
	 * 
	 * @param blox				DataBlox we are filtering on
	 * @param hierarchyName		Hierarchy we are using to create filtered results
	 * @param cubeName			Name of the cube we are being filtered on
	 * @param results			The result of this function
	 * @param callback			Callback when results have been created
	 * @param singleSelection	True if this is single selection only
	 */
	public MemberFilterDialog ( DataBlox blox,
		String hierarchyName, String cubeName, ArrayList results, MemberFilterCallback callback,
		boolean singleSelection) throws Exception
	{	
		if (results == null)
			results = new java.util.ArrayList();
			
		loadFromResource ( "memberFilterDialog" );
		setController(new MemberFilterController(this, blox, hierarchyName, null, cubeName, singleSelection, callback, results ));
	}	
	
	protected MemberFilterDialog()
	{
	}
	
	
	/**
	 * This special case constructor is for having the developer not worry about all the callback leg work.  
	 * All they have to do is pass in the axis showing where the member's being filtered resides and 
	 * which dimension it is on the axis
	 * 
	 * @param dataPeerIntf	peer providing the data
	 * @param axis 			axis where this dimension resides
	 * @param dimension		dimension value where this hierarchy resides (first dimension is "zero")
	 */
	public MemberFilterDialog(IDataProducingPeer dataPeerIntf, int axis, int dimension) throws Exception
	{
		// These final copies let the anonymous callback read the peer, axis and dimension.
		final IDataProducingPeer dataPeer = dataPeerIntf;
		final int dim = dimension;
		final int ax = axis;
		
		loadFromResource ( "memberFilterDialog", dataPeer.getLocales() );

		MemberFilterCallback callback = new MemberFilterCallback() {
			public void handleResults(MemberExpression[] expressions) {

				String[] strings = new String[expressions.length];
		
				for ( int i = 0; i < strings.length; i++ )
					strings[i] = expressions[i].getDataPeerExpression ();
				
				try
				{
					//get dimension info of selected member
					DimensionInfo dimInfo = dataPeer.getDimensionInfo(ax, dim);
					// Axes 2 and 3 are treated as page filters here. When several members are
					// chosen, the slicer is first set to a single anchor member and then to the
					// full list.
					if (strings.length > 1 && (ax == 2 || ax == 3))
					{
						// For a page filter selecting multiple members, set the slicer dimension selection first to 
						// just the anchor member from the page filter list box.
						String memberName = strings.length > 0 ? expressions[0].getMember().getUniqueName() : null;

						// A first selected result of type NONE replaces the first expression as the
						// anchor.
						MemberExpression[] results = getMemberFilterComponent().getSelectedResultMembers();
						if (results.length > 0 && results[0].getType() == MemberExpression.NONE) {
							memberName = results[0].getMember().getUniqueName();
						}
						
						if (memberName != null)
						((DataPeer)dataPeer).setCurrentMemberSetByExpressions(dimInfo, new String[]{memberName});
					}
					//set selected member, given member's expression and dimension info
					((DataPeer)dataPeer).setCurrentMemberSetByExpressions(dimInfo, strings);
				} 
				catch (Exception e) {
					// Errors while setting the member set are logged, not rethrown.
					new Message(Message.ERROR, "MemberFilterDialog", e).send();
				}
			}
		};
		
		// The adapter lets the controller treat the peer as a DataBlox.
		DataBlox blox = new DataBloxAdapter(dataPeer);
		boolean singleSelection = false;
		// For axes 2 and 3, single selection applies unless the resolved properties retain the
		// slicer member set.
		if (ax == 2 || ax == 3)
			singleSelection = !((DataPropertySet) ((AbstractPeer) dataPeer).getResolvedProperties()).isRetainSlicerMemberSet();
		
		IExtendedResultSet baseResultSet = dataPeer.getRawResultSet();
		MDBMetaData metadata = (MDBMetaData)blox.getMetaData();

		// The dimension index is mapped to its raw index on the axis before the dimension is
		// looked up.
		IDimension dimension1 = baseResultSet.getDimensionsRaw(axis)[baseResultSet.getRawDimensionIndex(axis, dim)];
		String logicalHierName = baseResultSet.getLogicalDimensionName(dimension1.getUniqueName());
		
		Vector ids = new Vector();
		ArrayList resultList = new ArrayList();

		boolean strictMode = baseResultSet.isStrictMemberMode();
		String[] mems;
		// Strict member mode is off only for this read and is restored even if the read throws.
		// The ids vector gets one identifier per returned expression, read by the same index
		// below.
		try {
			baseResultSet.setStrictMemberMode(false);
			mems = baseResultSet.getCurrentMemberExpressions(dimension1.getUniqueName(), ids);
		}
		finally {
			baseResultSet.setStrictMemberMode(strictMode);
		}
		for (int i = 0; i < mems.length;  i++) {
			MemberExpression expr = convertPeerExpr(mems[i], (String) ids.get(i));
			// A null conversion drops that expression from the initial results.
			if (expr != null)					
				resultList.add(expr);
		}

		
		MemberFilterController ctrl;
		
		
		if (blox.getDataSourceName().equalsIgnoreCase("canned"))
		{
			// The canned data source needs the dimension resolved by name
			Dimension resolvedDimension = metadata.resolveDimension(dimension1.getName());
			
			Member[] allroots = blox.getDimensionRoot(resolvedDimension);
			ctrl = new MemberFilterController(this, blox, resolvedDimension, allroots, singleSelection, callback, resultList);
		}
		else
		{
			// For product names starting with MSOLAP, the connection is freed after the roots are
			// read.
			boolean isMSOLAP = metadata.getDatabaseProductName().startsWith("MSOLAP");
			
			//use the first cube, since we are just using this for roots
			ICube cube = baseResultSet.getBaseResultSet().getSourceCubes()[0];
																								
			// Without a logical hierarchy name, the roots come from the physical dimension plus
			// calculated members. With one, the controller is given no roots.
			if (logicalHierName == null)
			{
				MemberInfo[] roots = baseResultSet.getDimensionRoots(dimension1.getUniqueName());
				Member[] allroots = MemberFilterBrixController.getRootsPlusABXCalculatedMembers(cube, roots, metadata, isMSOLAP);				
				if (isMSOLAP)
					blox.freeConnection();
				ctrl = new MemberFilterController(this, blox, dimension1.getUniqueName(), allroots, cube.getName(), singleSelection, callback, resultList );				
			}
			else
				ctrl = new MemberFilterController(this, blox, logicalHierName, null, cube.getName(), singleSelection, callback, resultList );
		}
		
		setController(ctrl);
		
		// For chapters/sections members, select the current slicer member
		// and update the expand member list selections.
		if (!singleSelection)
		{
			if (axis == 2 || axis == 3)
			{				
				MemberInfo[] slicerMembers;
				if (axis == 2)
					slicerMembers = baseResultSet.getPageDimensionSelectedMembers();
				else 
					slicerMembers = baseResultSet.getOtherDimensionSelectedMembers();
				
				// The slicer list may be shorter than the dimension index. Then no member is
				// preselected, but expand selections are still turned on.
				if (slicerMembers.length > dimension)
				{
					ctrl.setSelectedResultMember(slicerMembers[dimension].getUniqueName());
				}
				ctrl.getMemberFilterComponent().setExpandMemberListSelections(true);
			}
		}
	}

	/**
	 * Converts the member expression string into a CalulatedMember object which can be used to create the MemberExpression
	 * 
	 * @param expr			member expression from the result set
	 * @param id			identifier belonging to the expression
	 * @return MemberExpression object representing this member
	 */
	protected MemberExpression convertPeerExpr(String expr, String id) throws Exception, MDBDataException, BadConnectionException
	{
		CalculatedMember member = new CalculatedMember (expr, id);

		// Every converted expression gets type 1, the same type checked when choosing the anchor
		// member.
		return new MemberExpression(1, member);
	}
	
	/**
	 * Find and return the MemberFilterComponent
	 */
	public MemberFilterComponent getMemberFilterComponent()
	{
		return (com.zalnenex.blox.uimodel.memberfilter.MemberFilterComponent)searchForComponent("memberFilterComponent");
	}
}
