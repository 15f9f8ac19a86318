package com.zalnenex.blox.event;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.data.mdb.Axis;
import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.data.mdb.TupleMember;
import com.zalnenex.server.data.IAxis;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IQueryAxis;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.MDQuery;
import com.zalnenex.server.data.TextualQuery;

/** 
 * Event that represents a query.
 * <p>
 * There are two mutually exclusive types of queries:
 * <ul>
 * <li> <strong>Textual Queries</strong> — a query specified in a query language understood by a data source</li>
 * <li> <strong>Blox Object Model Queries</strong> — a generic object model that represents a query</li>
 * </ul>
 * Use the <code>isInternalQuery</code> method to determine
 * which type of query you are working with. Textual queries can be
 * retrieved by using <code>getQuery</code>. The
 * object model queries can be retrieved by using
 * <code>getSlicerAxisIndex</code>, 
 * <code>getAxisCount</code> or
 * <code>getAxes</code>.
 * <p>
 * <table border="2" cellpadding="2" cellspacing="2" summary="">
 *   <tr>
 *     <td width="100"><b>Java</b></td>
 *     <td align="center" width="200"><b>Tag</b></td>
 *     <td align="center" width="200"><b>Method</b></td>
 *   </tr>
 *   <tr>
 *     <td width="100">QueryEvent</td>
 *     <td align="center" width="200">query</td>
 *     <td align="center" width="300"><em>none</em></td>
 *   </tr>
 *   <tr>
 *     <td width="100">QueryListener</td>
 *     <td align="center" width="200"><em>none</em></td>
 *     <td align="center" width="300">query <em>(method is called automatically when server fires event)</em></td>
 *   </tr>
 * </table>
 */
public class QueryEvent extends DataEvent {
	
	/**
	 * The query this event describes; its runtime type decides whether the event is textual or
	 * object-model, and it is not copied.
	 */
	private IQuery query = null;
	private String[] dimensionsOnPageAxis = null;
	
	public QueryEvent(DataBlox blox, IQuery query, String[] dimensionsOnPageAxis) {
		super(blox);
		this.query = query;
		this.dimensionsOnPageAxis = dimensionsOnPageAxis;
	}
	/**
	 * Returns the query text if this is a textual query.
	 * @return the query text, or <code>null</code> for an object model query
	 */
	public String getQuery() {
		if (query instanceof TextualQuery)
			return ((TextualQuery)query).getQueryText(); 
		else
			return null;
	}
	
	/**
	 * Never returns null: a missing page-axis list comes back as an empty array.
	 */
	public String[] getDimensionsOnPageAxis() {
		return dimensionsOnPageAxis!=null?dimensionsOnPageAxis:new String[0];
	}
	/**
	 * Use this method to determine the type of query.
	 * If <code>false</code>, then there is a textual 
	 * query provided in this event. If <code>true</code>, then 
	 * there is an object model of the query provided.
	 */
	public boolean isInternalQuery() {
		// Any query that is not a TextualQuery, including null, counts as internal and is then
		// cast to MDQuery by the axis methods.
		return !(query instanceof TextualQuery);
	}
	/**
	 * The slicer is always the last axis, so with two query axes the count is 3 and the slicer
	 * index is 2; textual queries give -1.
	 */
	public int getSlicerAxisIndex() {
		return isInternalQuery()?getAxisCount()-1:-1;
	}
	
	/**
	 * Returns the number of axes defined in the object model of
	 * this query including the slicer axis, or -1 for a textual query.
	 */
	public int getAxisCount() {
		// Adds one for the slicer axis, which MDQuery does not include in its own count.
		return isInternalQuery()?((MDQuery)query).getAxisCount()+1:-1;
	}
	
	/**
	 * Returns the axes of the object model query. The last axis
	 * in the returned set is the slicer axis; entries are
	 * <code>null</code> where the query has no such axis.
	 */
	public Axis[] getAxes() {
		// A textual query gives -1 here, so null is returned rather than an empty array.
		int ac = getAxisCount();
		if (ac<=0) return null;
		Axis[] axes = new Axis[ac];
		// Fills only the query axes; the last slot is kept for the slicer.
		for (int i=0; i<ac-1; i++) {
			IQueryAxis axis = ((MDQuery)query).getAxisDescription(i);
			// A missing axis description leaves a null entry instead of stopping the loop.
			axes[i] = axis!=null?new QueryAxis(i, axis):null;
		}

		ISlicerAxis axis = ((MDQuery)query).getSlicerAxis();
		axes[ac-1] = axis!=null?new QueryAxis(ac-1, axis):null;
		return axes;
	}
	
	/**
	 * Wraps one member of a query tuple; the index is both the member's position in the tuple and
	 * the position of its dimension on the axis.
	 */
	static class QueryTupleMember implements TupleMember 
	{
		private int index;
		private IMember member;
		private Tuple tuple;
		public QueryTupleMember(Tuple tuple, int index, IMember member) {
			this.index = index;
			this.member = member;
			this.tuple = tuple;
		}
		
		public AxisDimension getDimension() {
			// Relies on tuple members being in the same order as the axis dimensions.
			return tuple.getAxis().getDimension(index);
		}
		
		public Tuple getTuple() {
			return tuple;
		}
		
		public int getIndex() {
			return index;
		}
		
		/**
		 * Span information only exists for rendered results, so these calls always throw.
		 */
		public int getSpanIndex() {
			throw new RuntimeException("Method not supported");
		}
		public int getSpan() {
			throw new RuntimeException("Method not supported");
		}
		public String getUniqueName() {
			return member.getUniqueName();
		}	
		public String getDisplayName() {
			return member.getName();
		}
		public int getGenerationLevel() {
			return member.getGenerationLevel();
		}
		public boolean isLeaf() {
			return member.getIsLeaf();
		}
		public boolean isCalculatedMember() {
			// member types 1 and 3 are the calculated kinds
			return (member.getType()==IMember.ODBO_CALCULATED_MEMBER ||
					member.getType()==IMember.ZALNENEX_CALCULATED_MEMBER);
		}
	}
	
	/**
	 * A tuple view over a query axis; members are wrapped anew on every call, so identity
	 * comparison between calls does not hold.
	 */
	static class QueryTuple implements Tuple {
		private int index;
		private ITuple tuple;
		private Axis axis;
		public QueryTuple(Axis axis, int index, ITuple tuple) {
			this.index = index;
			this.tuple = tuple;
			this.axis = axis;
		}
		
		public int getMemberCount() {
			return tuple.getMemberCount();
		}
		
		public TupleMember getMember(int i) {
			return new QueryTupleMember(this,i,tuple.getMember(i));
		}
		
		public TupleMember[] getMembers() {
			TupleMember[] members = new TupleMember[getMemberCount()];
			for (int i=0;i<members.length;i++) {
				members[i]=getMember(i);
			}
			return members;
		}
		
		public Axis getAxis() {
			return axis;
		}
		
		public int getIndex() {
			return index;
		}
	}

	
	/**
	 * Wraps one dimension of a query axis together with its position on that axis.
	 */
	static class QueryAxisDimension implements AxisDimension {
		private IDimension dimension;
		private int index;
		private Axis axis;
		public QueryAxisDimension(Axis axis, int index, IDimension dimension) {
			this.index = index;
			this.dimension = dimension;
			this.axis = axis;
		}
		
		public Axis getAxis() {
			return axis;
		}
		
		public int getIndex() {
			return index;
		}
		
		public String getUniqueName() {
			return dimension.getUniqueName();
		}
		
		public String getDisplayName() {
			return dimension.getName();
		}
		
		public int getType() {
			return dimension.getType();
		}
		
		/**
		 * The name and unique name match case-insensitively; the cube-qualified form, such as
		 * "[Sales]." followed by the unique name, must match exactly. A null argument never
		 * matches.
		 */
		public boolean isEqualDimension(String d) {
			if (d!=null) {
				if (d.equalsIgnoreCase(dimension.getName()))
					return true;
				
				if (d.equalsIgnoreCase(dimension.getUniqueName()))
					return true;
				
				ICube cube = dimension.getCube();
				if (cube!=null && d.equals("["+cube.getName()+"]."+dimension.getUniqueName()))
					return true;
				
			}
			return false;
		}
	}
	
	/**
	 * Axis view built from a query description rather than from results.
	 */
	static class QueryAxis implements Axis
	{
		private IAxis axis;
		private int index;
		
		public QueryAxis(int index, IAxis axis) {
			this.index = index;
			this.axis = axis;
		}
		
		public MDBResultSet getResultSet() {
			// A query has no result set yet, so this is always null.
			return null;
		}
		
		public int getDimensionCount() {
			return axis.getNestedDimensionCount();
		}
		
		public AxisDimension getDimension(int i) {
			// A new wrapper is made on each call, and an index past the dimension array throws.
			return new QueryAxisDimension(this,i,axis.getDimensions()[i]);
		}
		
		public AxisDimension[] getDimensions() {
			AxisDimension[] dimensions = new AxisDimension[this.getDimensionCount()];
			for (int i=0;i<dimensions.length;i++) {
				dimensions[i]=getDimension(i);
			}
			return dimensions;
		}
		
		public int getTupleCount() {
			return axis.getTupleCount();
		}
		
		public Tuple[] getTuples() {
			Tuple[] tuples = new Tuple[getTupleCount()];
			for (int i=0;i<tuples.length;i++) {
				tuples[i]=this.getTuple(i);
			}
			return tuples;
		}
		
		public Tuple getTuple(int i) {
			return new QueryTuple(this,i,axis.getTuple(i));
		}
		
		/**
		 * Lookup by member names is not available for query axes and always throws.
		 */
		public Tuple getTuple(String[] keyMemberNames) {
			throw new RuntimeException("Method not supported");
		}
		
		public int getIndex() {
			return index;
		}
	}

}
