package com.zalnenex.blox.event;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.data.mdb.Axis;
import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.data.mdb.TupleMember;
import com.zalnenex.server.data.IAxis;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IQueryAxis;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.MDQuery;
import com.zalnenex.server.data.TextualQuery;

/** 
 * QueryEvent is an event occurred when a data query is sent to the datasource.
 */
public class QueryEvent extends DataEvent {
    /**
     * The query for a query event.
     */
    private IQuery query = null;
    
    /**
     * List of dimensions on page axis of the query.
     */
    private String[] dimensionsOnPageAxis = null;

    /**
     * Creates a new instance of QueryEvent.
     * @param source an DataBlox object
     * @param query a IQuery object
     * @param dimensionsOnPageAxis a string array specifies which dimensions are on page axis which is used to specify
     * what dimensions are on each page.
     */
    public QueryEvent(DataBlox source, IQuery query, String[] dimensionsOnPageAxis) {
        // The source is passed up to DataEvent; the query and the page-axis names are kept as
        // given, without copying.
        super (source);
        this.query = query;
        this.dimensionsOnPageAxis = dimensionsOnPageAxis;
    }

    /**
     * Returns the textual query for a query event.
     * @return the textual query, or null if the query is generated internally.
     */
    public String getQuery(){
    	// Only a TextualQuery carries query text. Any other query yields null.
    	return query instanceof TextualQuery ? ((TextualQuery)query).getQueryText() : null;
    }    

    /**
     * Returns a string array specifies which dimensions are on page axis which is used to specify
     * what dimensions are on each page.
     * @return a string array specifies which dimensions are on page axis which is used to specify
     * what dimensions are on each page.
     */
    public String[] getDimensionsOnPageAxis(){
    	// A null array is replaced by an empty one so callers can loop without a null check. A
    	// non-null array is returned as stored, so changes to it show through this event.
    	return dimensionsOnPageAxis != null ? dimensionsOnPageAxis : new String[0];
    }
    
    /**
     * Determines whether the query is generated internally or is defined by the user.
     * @return true if the query is generated internally; false otherwise.
     */
    public boolean isInternalQuery(){
    	// Every query that is not a TextualQuery counts as internal. Later methods cast such
    	// queries to MDQuery.
    	return !(query instanceof TextualQuery);
    }

    /**
     * Returns the index of the page axis.  -1 if a textual query is used.
     */
    public int getSlicerAxisIndex(){
    	// The slicer always takes the last slot. For example, an MDQuery with 2 axes gives a count
    	// of 3 and a slicer index of 2.
    	return isInternalQuery() ? getAxisCount()-1 : -1;
    }

    /**
     * Returns the number of axes (page axis is included) engaged in a query.  -1 if a textual query is used.
     */
    public int getAxisCount(){
    	// The +1 reserves a slot for the slicer axis on top of the query's own axes. A textual
    	// query gives -1.
    	return isInternalQuery() ? ((MDQuery)query).getAxisCount()+1 : -1;
    }
    
    /**
     * Returns the axes of the query.  The last one is the page axis
     */
    public Axis[] getAxes(){
    	int num = getAxisCount();
    	// A textual query gives -1 here, so the result is null rather than an empty array.
    	if(num<=0)
    		return null;
    	
    	Axis [] ret = new Axis[num];
    	// The loop stops before the last slot, because that slot holds the slicer.
    	for (int i=0; i<num-1; i++){
    		IQueryAxis axis = ((MDQuery)query).getAxisDescription(i); 
    		// If an axis has no description, its slot stays null instead of the array shrinking.
    		ret[i] = axis!=null ? new QueryAxis(i, axis) : null;
    	}
    	ISlicerAxis axis = ((MDQuery)query).getSlicerAxis();
    	// The slicer axis goes in the last slot. It is null if the query has none.
    	ret[num-1] = axis != null ? new QueryAxis(num-1, axis) : null;
    	return ret;
    }
    
    /**
     * Wraps an IMember. The index is used both as the member's position in the tuple and as the
     * dimension's position on the tuple's axis.
     */
    static class QueryTupleMember implements TupleMember{
    	private int index;
    	private IMember member;
    	private Tuple tuple;
    	
		public QueryTupleMember(Tuple t, int index, IMember member){
			this.index = index;
			this.member = member;
			this.tuple = t;
		}    	

		public AxisDimension getDimension(){
			return tuple.getAxis().getDimension(index);
		}
		
		public Tuple getTuple(){
			return tuple;
		}
		
		public int getIndex(){
			return index;
		}
		
		public int getSpanIndex(){
			// Span information is not available from a query description, so both span methods
			// throw.
			throw new RuntimeException("Method not supported");
		}
		
		public int getSpan(){
			throw new RuntimeException("Method not supported");
		}
		
		public String getUniqueName(){
			return member.getUniqueName();
		}
		
		public String getDisplayName(){
			return member.getName();
		}
		
		public int getGenerationLevel(){
			return member.getGenerationLevel();
		}
		
		public boolean isLeaf(){
			return member.getIsLeaf();
		}
		
		public boolean isCalculatedMember(){
			return member.getType() == 1 || member.getType() == 3;
		}    	
    }

	/**
	 * Wraps an ITuple. Each getMember call builds a new wrapper, so two calls never return the
	 * same object.
	 */
	static class QueryTuple implements Tuple{
		private int index;
		private ITuple tuple;
		private Axis axis;
		
		public QueryTuple(Axis axis, int index, ITuple tuple){
			this.index = index;
			this.tuple = tuple;
			this.axis = axis;
		}
		
		public int getMemberCount(){
			return tuple.getMemberCount();
		}
		
		public TupleMember getMember(int index){
			return new QueryTupleMember(this, index, tuple.getMember(index));
		}
		
		public TupleMember[] getMembers(){
			TupleMember [] ret = new TupleMember[getMemberCount()];
			for(int i=0; i<ret.length; i++)
				ret[i]=getMember(i);
			return ret; 
		}
		
		public Axis getAxis(){
			return axis;
		}
		
		public int getIndex(){
			return index;
		}
	}
    
	static class QueryAxisDimension implements AxisDimension{
		private IDimension dimension;
		private int index;
		private Axis axis;
		
		public QueryAxisDimension(Axis axis, int index, IDimension dimension){
			this.index = index;
			this.dimension = dimension;
			this.axis = axis;
		}
		
		public Axis getAxis(){
			return axis;
		}
		
		public int getIndex(){
			return index;
		}
		
		public String getUniqueName(){
			return dimension.getUniqueName();
		}
		
		public String getDisplayName(){
			return dimension.getName();
		}
		
		public int getType(){
			return dimension.getType();
		}
	}
	
	/**
	 * Describes an axis from the query rather than from results, so getResultSet returns null.
	 */
	static class QueryAxis implements Axis{
		private IAxis axis;
		private int index;
		
		public QueryAxis(int index, IAxis axis){
			this.index = index;
			this.axis = axis;
		}
		
		public MDBResultSet getResultSet(){
			return null;
		}
		
		public int getDimensionCount(){
			// The count comes from the nested dimension count, but getDimension indexes
			// getDimensions(). The two must agree, or the loop below runs past the end.
			return axis.getNestedDimensionCount();
		}
		
		public AxisDimension getDimension(int index){
			return new QueryAxisDimension(this, index, axis.getDimensions()[index]);
		}
		
		public AxisDimension[] getDimensions(){
			AxisDimension[] ret = new AxisDimension[getDimensionCount()];
			for(int i=0; i<ret.length; i++)
				ret[i]=getDimension(i);
			return ret;
		}
		
		public int getTupleCount(){
			return axis.getTupleCount();
		}
		
		public Tuple[] getTuples(){
			Tuple[] ret = new Tuple[getTupleCount()];
			for(int i=0; i<ret.length; i++)
				ret[i]=getTuple(i);
			return ret;
		}
		
		public Tuple getTuple(int index){
			// A new QueryTuple is built on every call. Its index is the position within this axis.
			return new QueryTuple(this, index, axis.getTuple(index));
		}
		
		public Tuple getTuple(String[] memberNames){
			// Lookup by member names is not supported for query axes.
			throw new RuntimeException("Method not supported");
		}
		
		public int getIndex(){
			return index;
		}		
	}	
}
