package com.zalnenex.blox.data.mdb;

import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.ISchema;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes a DataPeer's raw result set as MDB axes and cells. Axis objects are built on first
 * request and cached, with the slicer kept in the slot after the last regular axis.
 */
public class MDBResultSetImpl implements MDBResultSet 
{
	private DataPeer peer;
	private ISchema schema;
	private Axis[] axes;
	private Cells cells;
	private String errorTopic;
	
	// represents surrounding bloxName
	private String bloxName;
	
	/**
	 * peer must not be null here, because the schema is read from it right away.
	 */
	public MDBResultSetImpl( DataPeer peer, String errorTopic, String bloxName, int resultSetType )
	{
		this.peer = peer;
		this.errorTopic = errorTopic;
		this.bloxName = bloxName;
		
		// Only resultSetType 1 selects the base result set's schema; every other value uses the
		// normal one.
		switch( resultSetType )
		{
			// use base result set
			case 1:
				this.schema = peer.getRawResultSet().getBaseResultSet().getSchema();
				break;
			// use normal result set
			default:
				this.schema = peer.getRawResultSet().getSchema();
				break;
		}
		
		// create an empty axis array, with one extra slot for the slicer
		axes = new Axis[ this.schema.getAxisCount() + 1];
	}
	
	/**
	 * The slicer index equals the axis count. For example, with 2 axes the slicer sits at index 2.
	 */
	public int getSlicerAxisIndex()
	{
		return this.schema.getAxisCount();
	}
	
	// get the number of axes NOT COUNTING the slicer axis
	public int getAxisCount()
	{
		return this.schema.getAxisCount();
	}
	
	/**
	 * axisName must not be null. Unknown names return null, as does any ordinal that getAxis(int)
	 * rejects.
	 */
	public Axis getAxis( String axisName )
	{
		// 	get axis by default name
		if( axisName.equals( "rows" ) )
		{
			// rows only exist when there are at least 2 axes
			if( getSlicerAxisIndex() == 1 || schema.getAxisCount() < 2 )
				return null;
			// verify that axis exists
			else if( schema.getAxisDescription( 1 ) != null )
				return getAxis( 1 );
			else	// ONLY 1 axis
				return null;
		}
		
		if( axisName.equals( "columns" ) )
		{
			// if the first axis is the slicer
			if( getSlicerAxisIndex() == 0 )
				return null;
			// verify that axis exists
			else if( schema.getAxisDescription( 0 ) != null )
				return getAxis( 0 );
			else // NO axis
				return null; 
		}
		
		if( axisName.equals( "pages" ) )
		{
			// with fewer than 2 axes, pages is the axis at ordinal 1
			if( getSlicerAxisIndex() == 1 || schema.getAxisCount() < 2 )
				return getAxis( 1 );
			else // rows occupy ordinal 1, so get the next available axis
				return getAxis( 2 );
		}

		if( axisName.equals( "chapters" ) )
			return getAxis( 3 );
	
		if( axisName.equals( "sections" ) )
			return getAxis( 4 );
		
		if( axisName.equals( "slicer" ) )
			return getAxis( getSlicerAxisIndex() );
		
		return null;
	}
	
	/**
	 * Valid indexes run from 0 through the slicer index inclusive; anything else gives null. Each
	 * AxisImpl is created once and reused.
	 */
	public Axis getAxis( int axisIndex )
	{
		if( axisIndex < 0 || axisIndex > getSlicerAxisIndex() )
			return null;
		
		if( axes[ axisIndex ] == null )
		{
			if( axisIndex == getSlicerAxisIndex() )
				axes[ axisIndex ] = new AxisImpl( schema.getSlicerAxis(), axisIndex, this );
			else    
				axes[ axisIndex ] = new AxisImpl( schema.getAxisDescription( axisIndex ), axisIndex, this );
		}
		
		return axes[ axisIndex ];	
	}
	
	/**
	 * Fills every slot, the slicer included, and returns the internal array itself, so its length
	 * is the axis count plus one.
	 */
	public Axis[] getAxes()
	{
		int n = axes.length;
		for( int i=0; i < n; i++ )
			// lazily create an axis
			if( axes[ i ] == null )
				getAxis( i );
		
		return axes;
	}
	
	/**
	 * Built once from getRawResultSet() whatever resultSetType chose for the schema.
	 */
	public Cells getCells()
	{
		if( this.cells == null )
			this.cells = new CellsImpl( peer.getRawResultSet(), this );
		
		return this.cells;
	}
	
	/**
	 * The loops run to getAxisCount() inclusive, so the slicer is searched too. With
	 * matchQualification every match is collected in axis, tuple, member order; otherwise the
	 * first match ends the search. No match gives null, never an empty array.
	 */
	public TupleMember[] resolveTupleMember( String uniqueMemberName, boolean matchQualification )
	{
		// if applying as part of match operation
		if( matchQualification )
		{
			// create a list to hold applicable tuple members
			List matches = new ArrayList();
			
			// for all axes
			for( int i=0; i <= getAxisCount(); i++ )
			{
				// get member axis
				Axis axis = getAxis( i );
				
				// for all tuples
				for( int j=0; j < axis.getTupleCount(); j++ )
				{
					Tuple tuple = axis.getTuple( j );
					// look for tuple member
					for( int k=0; k < tuple.getMemberCount(); k++ )
					{
						TupleMember member = tuple.getMember( k );
						if( member.getUniqueName().equals( uniqueMemberName ) )
						{
							// found a tuple member so add to return set
							matches.add( member );
						}
					}
				}
			}
			
			// if no matches found then return null
			if( matches.size() == 0 )
				return null;

			// create a array and convert matches to it	
			TupleMember[] ret = new TupleMember[ matches.size() ];
			matches.toArray( ret );
			return ret;
		}
		else // not part of a match operation
		{
			// for all axes
			for( int i=0; i <= getAxisCount(); i++ )
			{
				// get member axis
				Axis axis = getAxis( i );
				
				// for all tuples
				for( int j=0; j < axis.getTupleCount(); j++ )
				{
					Tuple tuple = axis.getTuple( j );
					// look for tuple member
					for( int k=0; k < tuple.getMemberCount(); k++ )
					{
						TupleMember member = tuple.getMember( k );
						if( member.getUniqueName().equals( uniqueMemberName ) )
						{
							// found a tuple member so return it alone
							return new TupleMember[] { member };
						}
					}
				}
			}
			
			// no match found 
			return null;
		}
	}	
	
	/**
	 * Searches all axes including the slicer, and the first dimension that matches is returned.
	 * getCubes() is called once, before the loop, because each call builds new cube objects.
	 */
	public AxisDimension resolveAxisDimension(String dimName) {
		Cube[] cubes = getCubes();

		for( int i=0; i <= getAxisCount(); i++ )
		{
			// get member axis
			Axis axis = getAxis( i );
			
			// for all dimensions
			for( int j=0; j < axis.getDimensionCount(); j++ )
			{
				AxisDimension dimension = axis.getDimension( j );
				String dName = dimension.getDisplayName();
				String uName = dimension.getUniqueName();
				// compare with display name and unique name; if neither matches,
				// construct the dimension name qualified with the cube name and compare
				if (dName.equals(dimName) || uName.equals(dimName) || isEqualQualifiedWithCubeName(cubes, uName, dimName))
				{
					return dimension;
				}
			}
		}
		
		// no match found
		return null;
		
	}
	
	/**
	 * Construct qualified (unique) dimension name with cube name, then compare with the given dimenion name
	 * @param cubes the cubes array
	 * @param dimensionName uniqueName of the dimension
	 * @param qualifiedName the given qualified name to compare with
	 * @return true if the given qualified name equals the qualified dimension name from cube name and dimension unique name   
	 */
	protected boolean isEqualQualifiedWithCubeName(Cube[] cubes, String dimensionName,
			String qualifiedName) {
		// only a single source cube is handled
		if (cubes == null || cubes.length != 1)
		{
			return false;
		}
		// For example, cube "Sales" with unique name "[Time]" yields "[Sales].[Time]".
		StringBuffer sb = new StringBuffer();
		sb.append("[").append(cubes[0].getName()).append("].").append(dimensionName);
		return sb.toString().equals(qualifiedName);
	}
	
	DataPeer getDataPeer()
	{
		return this.peer;
	}
	
	/**
	 * Returns null when there is no peer or no source cubes. Each call creates new CubeImpl
	 * objects, which share one metadata instance.
	 */
	public Cube[] getCubes()
	{
		Cube[] cubes = null;
		
		// if there is an actual peer
		if( peer != null )
		{
			// get collection of source cubes
			ICube[] iCubes = peer.getRawResultSet().getSourceCubes();
			
			if( iCubes != null )
			{
				cubes = new Cube[ iCubes.length ];
				
				// create metadata peer shared by all returned cubes
				MDBMetaDataImpl metadata = new MDBMetaDataImpl( peer, 
																errorTopic,
																bloxName );
				
				for( int i=0; i < iCubes.length; i++ )
				{
					cubes[ i ] = new CubeImpl( iCubes[ i ], metadata );
				}
			}
		}
		
		return cubes;
	}
	
}
