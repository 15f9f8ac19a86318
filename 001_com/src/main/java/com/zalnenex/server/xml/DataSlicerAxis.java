package com.zalnenex.server.xml;

import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;

/**
 * A restricted axis is a axis that holds a member that marks that restriction for the selected DataPeer
 */
public class DataSlicerAxis implements IDataSlicerAxis
{
	/**
	 * One instance is created per slicer dimension, pairing it with the member at the same
	 * position in slicer tuple 0.
	 */
	private IMember slicerMember;
	private IDimension dimension;
	private IExtendedResultSet resultSet;

	/**
	 * an array of data slicer objects from a DataPeer
	 * @param dataPeerValue
	 * @return the slicers, or null if there is no slicer axis or it has no dimensions
	 */
	public static IDataSlicerAxis[] createSlicers( DataPeer dataPeerValue )
	{
		// Returns null, not an empty array, when the schema has no slicer axis.
		if ( dataPeerValue.getRawResultSet().getSchema().getSlicerAxis() == null )
			return null;
		
		IDimension[] dims = dataPeerValue.getRawResultSet().getSchema().getSlicerAxis().getDimensions();
		// Assumes the slicer has at least one tuple and that its members line up one-to-one with
		// dims; fewer members throws ArrayIndexOutOfBoundsException.
		IMember[] mems = dataPeerValue.getRawResultSet().getSchema().getSlicerAxis().getTuple(0).getMembersNoCopy();

		IDataSlicerAxis[] slicers = null;
		
		if ( dims != null )
		{
			slicers = new IDataSlicerAxis[dims.length];

			for ( int i = 0 ; i < dims.length ; i++ )
			{
				// Each slicer is given the same raw result set that the slicer dimensions and
				// members were read from.
				slicers[i] = new DataSlicerAxis( dataPeerValue.getRawResultSet(), dims[i], mems[i]);
			}
		}
		return slicers;
	}
	
	/**
	 * Creates a restriction with a selected member.
	 * 
	 * @param resultSet
	 *            the result set.
	 * @param dimension
	 *            the restricted dimension
	 * @param member
	 *            the selected member
	 */
	public DataSlicerAxis( IExtendedResultSet resultSet, IDimension dimension, IMember member )
	{

		// store the selected member
		
		this.slicerMember = member;
		this.dimension = dimension;
		this.resultSet = resultSet;
	}

	/**
	 * @see IDataSlicerAxis#getDimension()
	 */
	public IDimension getDimension()
	{
		return dimension;
	}

	
	/**
	 * @see IDataSlicerAxis#getSelectedMember()
	 */
	public IMember getSelectedMember()
	{
		return slicerMember;
	}

	/**
	 * @see IDataSlicerAxis#getSelectedMemberValue()
	 */
	public String getSelectedMemberValue()
	{
		// Empty arguments are passed to getDisplayName; the returned text depends on that method.
		return slicerMember.getDisplayName("","");
	}
}
