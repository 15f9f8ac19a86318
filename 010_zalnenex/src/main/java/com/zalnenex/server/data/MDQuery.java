package com.zalnenex.server.data;

/**
 * Multi Dimensional Query
 * Abstracted view of the query being posed to the database
 *
 */
public class MDQuery implements IMDQuery
{
	
	static final long serialVersionUID = -590399658550607176L;	

	/**
	 * Current axis descriptions
	 */
	private IQueryAxis[] axisDescriptions;

	/**
	 * Current slicer axis description
	 */
	private ISlicerAxis slicerAxis;

    // load sorts here
    protected IDataSort columnDataSort = null;
    protected IDataSort rowDataSort = null;

	/**
	 * array of filters to be set
	 */
	private IFilter[] filters;


	/** Constructor
	 */
	public MDQuery()
	{
		super();
	}

	/**
	 * Gets the number of non-slicer axes in the query
	 * @return Number of axes
	 */
	public int getAxisCount ()
	{
		// A query whose axes were never set reports 0 axes rather than failing.
		if (axisDescriptions == null)
		{
		    return 0;
		}
		return axisDescriptions.length;

	}

	public void setAxisDescriptions (IQueryAxis[] axisDescriptions)
	{
		this.axisDescriptions = axisDescriptions;
	}

	/**
	 * Sets some of the non-slicer axes in the query
	 * @param axisIndex.  index specifies which axes is being defined.  The first axis is 0; the last axis is getAxisCount-1
	 * @param axisDescription.  Description of the axis being set
	 */
	public void setAxisDescription (int axisIndex, IQueryAxis axisDescription) throws IndexOutOfBoundsException
	{
		// Unlike getAxisDescription there is no bounds check, so this throws when the index is out
		// of range or when no axes are set.
		axisDescriptions[axisIndex] = axisDescription;
	}

	/**
	 * Gets the description of one non-slicer axis
	 * @param index The axis index
	 * @return the description of the axis
	 */
	public IQueryAxis getAxisDescription (int index) throws IndexOutOfBoundsException
	{
		// Only the upper bound is checked; a negative index throws from the array access itself.
		if (index >= getAxisCount())
		{
		    throw new IndexOutOfBoundsException();
		}
		return axisDescriptions[index];

	}

	/**
	 * Gets the axis descriptions
	 * @return array of descriptions of the non-slicer axes
	 */
	public IQueryAxis[] getAxisDescriptions()
	{
		return axisDescriptions;
	}

	/**
	 * Sets the slicer axis
	 * @param slicerAxis the slicer axis description
	 */
	public void setSlicerAxis (ISlicerAxis slicerAxis)
	{
		this.slicerAxis = slicerAxis;
	}

	/**
	 * Gets the slicer axis description
	 * @return a slicer axis description
	 */
	public ISlicerAxis getSlicerAxis ()
	{
		return slicerAxis;
	}

	/**
	 * Sets the data sort information for a portion of the resultset.
	 * @param domainAxisIndex Specifies the portion of the resultset to be sorted.<br>
	 * A value of 0 refers to the columns axis.<br>
	 * A value of 1 refers to the rows axis<br>
	 * @param dataSort The data sort information. This value must be null if you want to turn off a previous sort.
	 */
	public void setDataSort (int domainAxisIndex, IDataSort dataSort)
	{
        // Only 0 (columns) and 1 (rows) are valid; any other index throws.
        if (domainAxisIndex == 0)
            this.columnDataSort = dataSort;
        else if (domainAxisIndex == 1)
            this.rowDataSort = dataSort;
        else
            throw new IndexOutOfBoundsException();

	}
	
	/**
	 * Returns the data sort information for a portion of the resultset.
	 * @param domainAxisIndex Specifies the portion of the resultset to check.<br>
	 * A value of 0 refers to the columns axis.<br>
	 * A value of 1 refers to the rows axis<br>
	 * @return The data sort information. This will return null if no sort is defined for the specified portion of the resultset.	
	 */	
    public IDataSort getDataSort (int domainAxisIndex)
    {
        if (domainAxisIndex == 0)
            return columnDataSort;
        if (domainAxisIndex == 1)
            return rowDataSort;

        throw new IndexOutOfBoundsException();
    }
	
	/**
	 * Sets the specified filters
	 * @param filters The filters to be set
	 */
	public void setFilters (IFilter[] filters) {
		this.filters = filters;
	}
	
	/**
	 * Gets the set of filters
	 * @return The filters
	 */
	public IFilter[] getFilters () {
		return this.filters;
	}	

	/**
	 * Creates a clone of the MDQuery; the filters array is shared, not copied
	 */
	public Object clone()
	{
		MDQuery result = new MDQuery();
		// The copy is always built from QueryAxis objects, whatever concrete type the source axes
		// had.
		result.axisDescriptions = new QueryAxis[getAxisCount()];
		for (int i=0; i<getAxisCount(); i++)
		{
			if (axisDescriptions[i]==null)
			{
				result.axisDescriptions[i]=null;
			}
			// axis type 0: tuples axis
			else if (axisDescriptions[i].getAxisType() == 0)
			{
				// The axis contents are copied by reference; only the axis wrapper is new.
				result.axisDescriptions[i]= new QueryAxis(axisDescriptions[i].getAllTuples(),axisDescriptions[i].getDimensions());
			}
			// axis type 1: member sets axis
			else if (axisDescriptions[i].getAxisType() == 1)
			{
				result.axisDescriptions[i]= new QueryAxis(axisDescriptions[i].getMemberSets(),axisDescriptions[i].getDimensions());
			}
			else
			{
				// Axes of any other type become null in the copy.
				result.axisDescriptions[i]= null;
			}

		}
		if (slicerAxis==null)
		{
			result.slicerAxis = null;
		}
		else
		{
			// Only the first slicer tuple is carried over into the copy.
			result.slicerAxis = new SlicerAxis(slicerAxis.getTuple(0),slicerAxis.getDimensions());
		}
		if (columnDataSort != null)
		{
			result.columnDataSort = new DataSort(columnDataSort.getTupleIndex(), columnDataSort.getGroupingNestLevel(),
				columnDataSort.getAscending(), columnDataSort.isHierarchyPreserved(), columnDataSort.getLocale());
		}
		if (rowDataSort != null)
		{
			result.rowDataSort = new DataSort(rowDataSort.getTupleIndex(), rowDataSort.getGroupingNestLevel(),
				rowDataSort.getAscending(), rowDataSort.isHierarchyPreserved(), rowDataSort.getLocale());
		}
		result.filters = this.filters;
		return result;
	}



}
