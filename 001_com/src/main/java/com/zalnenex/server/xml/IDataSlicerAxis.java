package com.zalnenex.server.xml;

import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;

/**
 * A slicer axis is a axis that holds a member that marks that restriction for a DataPeer.
 * This restriction can be referred as 'slicing' of the Data Peer data - All the all the data members apply to,
 * or in sync with this member. For example if we create a slicer on year member of 2004, then all the data of the other dimensions of the data Peer,
 * must be from the year 2004.
 * This Interface defines how from an external point of view (An end-user point of view) the axis information can be extracted from the slicer axis object. 
 * 
 * @see IMultiDimensionalAxis - For a set of similar interfaces to implement for other axes of a Data Peer.
 */
public interface IDataSlicerAxis
{
	/**
	 * Retrieves the dimension that is restricted.
	 * 
	 * @return returns the dimension of the slicer axis.
	 */
	public IDimension getDimension();

	/**
	 * Retrieves the restricting member selected by the user.
	 * 
	 * @return returns the member that results from the user slicer selection.
	 */
	
	public IMember getSelectedMember();

	/**
	 * Retrieves the name of the selected member on this slicer axis.
	 * 
	 * @return the member's name
	 */
	public String getSelectedMemberValue();
}
