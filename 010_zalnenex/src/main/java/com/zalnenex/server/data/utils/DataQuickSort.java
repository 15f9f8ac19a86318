package com.zalnenex.server.data.utils;

import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.SchemaAxis;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.util.Message;

import java.util.Locale;

/**
 * DataQuickSort takes an integer index array, and rearranges
 * the values in the array to correspond to the sort order 
 * indicated when sort() is invoked. The actual values
 * in the index array correspond to rows values if sorting
 * by column, or column indices for row sorts.
 *
 */

public class DataQuickSort {
    /**
     * m_comp is the Comparator to use for sort value comparisons
     */
    private IDataComparator m_comp;

    /**
     * m_array is the index array to be sorted
     */
    private int[] m_array;
    
    /**
     * m_ascending is the sort order, true is ascending
     */
    private boolean m_ascending;
    
    /**
     * m_start is the starting point for this sort, for partial sorts.
     */
    private int m_start;
    
    /**
     * m_end is the ending point for this sort
     */
    private int m_end;

    /**
     * m_maxdepth keeps a count of maximum recursion depth
     */
    private int m_maxdepth;     // Just for debugging.
	
    /**
     * m_curdepth keeps a count of current recursion depth
     */
    private int m_curdepth;     // Just for counting.

    /**
     * Initializes a DataQuickSort object for the supplied sort data, and
     * comparator.
     *
     *@param indexArray The initial index array to use, with actual 
     *                  index numbers as values.
     *@param dataArray The data to sort against, indexed by indexArray
     *                  and offset.
     *@param ascending The sort order, true for ascending
     *@param colOrRow 0 if sorting by column, 1 if sorting by row
     *@param offset The column or row of the dataArray to sort on
     *@param start The starting point of this sort, 0 implies full sort
     *@param end The ending point of this sort, indexArray.length implies
     *         full sort
     *@param locale The locale for sort comparator
     */
    public DataQuickSort ( int[] indexArray, 
							Object dataArray, 
							boolean ascending, 
							int colOrRow, 
							int offset, 
							int start, 
							int end, 
							Locale locale ) {
        
        _init( dataArray, colOrRow, offset, indexArray, 
				ascending, start, end, null, null, null, locale );
    }
   
    /**
     * Initializes a DataQuickSort object for the supplied sort data, and
     * comparator.
     *
     *@param indexArray The initial index array to use, with actual 
     *                  index numbers as values.
     *@param dataArray The data to sort against, indexed by indexArray
     *                  and offset.
     *@param ascending The sort order, true for ascending.
     *@param colOrRow 0 if sorting by column, 1 if sorting by row
     *@param offset The column or row of the dataArray to sort on
     *@param start The starting point of this sort, 0 implies full sort
     *@param end The ending point of this sort, indexArray.length implies
     *         full sort
     *@param schemaDescriptor The object describing the placement and order
     *                       of headers and footers.
     *@param hScope The scope to use when sorting Hierarchical data.
     *@param fScope The scope to use when sorting Hierarchical data.
     *@param locale The locale for sort comparator
     */
    public DataQuickSort ( int[] indexArray, 
                                Object dataArray, 
                                boolean ascending, 
                                int colOrRow, 
                                int offset, 
                                int start, 
                                int end, 
                                ISchemaAxis schemaDescriptor,
                                String hScope,
                                String fScope, 
                                Locale locale ) {
        
        _init( dataArray, colOrRow, offset, indexArray, 
                ascending, start, end, schemaDescriptor, hScope, fScope, locale );
    } 

    /**
     * Without scopes a plain DataComparator is used; if either scope is set, the header/footer
     * comparator also takes the order and schema into account.
     */
    private void _init ( Object dataArray, 
                                int colOrRow, 
                                int offset, 
                                int[] indexArray, 
                                boolean ascending, 
                                int start, 
                                int end,    
                                ISchemaAxis schemaDescriptor,
                                String hScope, 
                                String fScope, 
                                Locale locale ) {
        if (hScope == null && fScope == null) {    
          DataComparator dc = new DataComparator( locale ); 
          dc.initialize(dataArray, colOrRow, offset);
          m_comp = dc;
        } else {
          HeaderFooterComparator dc = new HeaderFooterComparator( locale ); 
          dc.initialize(dataArray, colOrRow, offset, ascending, schemaDescriptor, hScope, fScope);
          m_comp = dc;
        }

        m_array = indexArray;
        m_ascending = ascending;
        m_start = start;
        m_end = end;
    }
    
    /**
     * Call sort to run the DataQuickSort on the constructor's 
	 * supplied data.
     */
    public void sort() {
        m_maxdepth = 0;
        m_curdepth = 0;
        sort(m_start, m_end);
        new Message( Message.DEBUG, "Sorted " +
                                            m_array.length + "entries. " +
                                            "Maxdepth=" + m_maxdepth, "").send();
    }
   
    /**
     * Sort from start to end in the index array
     *
     * @param start The beginning position to sort
     * @param end The ending position to sort
     */
    private void sort(int start, int end) {
        ++m_curdepth;
        // The depth counters only feed the log message in sort().
        m_maxdepth = m_curdepth>m_maxdepth ? m_curdepth : m_maxdepth;
        while (end > start) {
            int ploc = partition(start, end);
            if (ploc - start < end - ploc) {
                sort(start, ploc-1);
                start = ploc+1;
            } else {
                sort(ploc+1, end);
                end = ploc-1;
            }
        }
        --m_curdepth;
    }
    
    /**
     * Swaps the index array values at x and y
     *
     * @param x An index to swap with <code>y</code>.
     * @param y An index to swap with <code>x</code>.
     */
    private final void swap(final int x, final int y) {
        final int tmp = m_array[x];
        m_array[x] = m_array[y];
        m_array[y] = tmp;
    }

    /**
     * Partitions index array from start to end
     *
     * @param start The beginning position of the partition
     * @param end The ending position of the partition
     */
    private final int partition(final int start, final int end) {
        swap(start, findPivot(start,end));
        int f = start;
        int e = m_array[f];
        boolean moveit;

        for (int i = start + 1; i <= end; i++) {
            if (m_ascending)
                moveit = m_comp.lessThan( m_array[i], e, false );
            else
                moveit = m_comp.greaterThan( m_array[i], e, false );
                    
            if ( moveit ) {
                    swap(++f, i);
            }
        }
        swap(start, f);
        return f;
    }
   
    /**
     * Selects a pivot position as the median of the start, middle
     * and end elements.
     *
     * @param i The start of the array partition
     * @param k The end of the array partition
     */
    private final int findPivot(int i, int k) {
        // Median of three by the comparator; j = (k + i) / 2, so for i = 4, k = 9 the middle is 6.
        int j = (k + i) / 2;
        boolean i_less_than_j = !m_comp.greaterThan( m_array [i], m_array[j] );
        boolean j_less_than_k = !m_comp.greaterThan( m_array [j], m_array[k] );
        if ( i_less_than_j && j_less_than_k ) {
            return j;
        } else {
            boolean  k_less_than_j = !m_comp.greaterThan(  m_array[k], m_array[j] );
            boolean  j_less_than_i = !m_comp.greaterThan(  m_array[j], m_array[i] );
            if ( k_less_than_j && j_less_than_i ) {
                return j;
            } else {
                boolean k_less_than_i = !m_comp.greaterThan(  m_array[k], m_array[i] );
                if ( k_less_than_i && i_less_than_j ) {
                    return i;
                } else {
                    boolean i_less_than_k = !m_comp.greaterThan(  m_array[i], m_array[k] );
                    if ( j_less_than_i && i_less_than_k ) {
                        return i;
                    } else {
                        return k;
                    }
                }
            }
        }
    }
    
    /**
     * The calling program can create an empty indirection array, but then call this static method to fill
     * it with default values (0-n).
     */
    public static void createDefaultIndirectionArrays(ISchema schema, SortIndirection indirection) {
        // Both row and column indirection arrays must be initialized.
        // Create a blank (unsorted) column indirection array
        if (schema.getAxisCount() > 0) {
            ISchemaAxis axispart = schema.getAxisDescription(0); // columns
            if (axispart!= null) {
                indirection.columnIndirection = new int[axispart.getTupleCount()];
                for (int i = 0; i < axispart.getTupleCount(); i++) {
                    indirection.columnIndirection[i] = i;
                }
            }
        }
 
        // Create a blank (unsorted) row indirection array
        if (schema.getAxisCount() > 1) {
            ISchemaAxis axispart = schema.getAxisDescription(1); // rows
            if (axispart!= null) {
                indirection.rowIndirection = new int[axispart.getTupleCount()];
                for (int i = 0; i < axispart.getTupleCount(); i++) {
                    indirection.rowIndirection[i] = i;
                }
            }
        }
    }

    /**
     * Sorts the data by the given row and column sorts.
     *
     */
     public static Object[] sortData( ISchema schemaDescriptor, 
                              SortIndirection indirection,  // initialized indirection
                              IDataSort rowInfo,
                              IDataSort colInfo, 
                              int[] totalCount, 
                              Object[] data, 
                              boolean depthFirst) {
      if (schemaDescriptor == null)  { return data; }
      
      // If this sort is outside the rowRange of the data returned, then nullify.
      if ((rowInfo != null) && (totalCount.length < 1 || rowInfo.getTupleIndex() >= totalCount[0])) {
        rowInfo = null;
      }    

      // If this sort is outside the colRange of the data returned, then nullify.
      if (( ( colInfo != null) && ( totalCount.length < 2 || 
            (colInfo.getTupleIndex() >= totalCount[1]) ) )) {
        colInfo = null;
      }

      // Both row and column indirection arrays must be initialized before sorting.
      createDefaultIndirectionArrays(schemaDescriptor, indirection);
      
      // Nothing to do?
      if (colInfo == null && rowInfo == null) {
          return data;
      }

      int startIndex = 0;
      int endIndex   = 0;

      // Do a row sort first. The data array is indexed [colIndex][rowIndex].
      if (rowInfo != null && rowInfo.isEnabled()) {
        
        ISchemaAxis rowPart = null;
          if (schemaDescriptor.getAxisCount() < 2) {
              return data;
          } else {
              rowPart = schemaDescriptor.getAxisDescription(1); // rows
              if (rowPart == null)  { return data; }
          }
        
        int gl = rowInfo.getGroupingNestLevel();
        // With a grouping level set, each run of equal display names at that level is sorted by
        // itself, so sorting never moves a row between groups; -1 sorts the whole range in one
        // pass.
        while ( endIndex < totalCount[1] ) {   // totalCount = [numColumns, numRows]
          String val = null;
          if (gl == -1) {
            endIndex = totalCount[1]; // end loop
          } else {
            IMember el = rowPart.getTuple(endIndex).getMember(gl);
            val = rowInfo.getIMemberDisplayName( el );
            while ( endIndex < totalCount[1] &&
              (val.compareTo( rowInfo.getIMemberDisplayName( (rowPart.getTuple(endIndex)).getMember(gl)  ) ) == 0)   ) { 
              endIndex++;
            }
          }

          if (rowInfo.isHierarchyPreserved()) {
            DataQuickSort.hierarchySort( depthFirst, rowPart, indirection.rowIndirection, data, 
                            rowInfo.getAscending(), 0, 
                            rowInfo.getTupleIndex(),
                            startIndex, endIndex-1, 
                            rowInfo.getHeaderScope(), rowInfo.getFooterScope());
          } else {
            (new DataQuickSort(indirection.rowIndirection, data, rowInfo.getAscending(), 0, rowInfo.getTupleIndex(),
                startIndex, endIndex-1, rowPart, 
                rowInfo.getHeaderScope(), rowInfo.getFooterScope(), rowInfo.getLocale())).sort();
          }
          startIndex = endIndex;
        }
      }

      // Column sort done last; it reorders only the column indirection array.
      if (colInfo != null && colInfo.isEnabled()) {
        
        startIndex = 0;
        endIndex = 0;
        
        ISchemaAxis colPart = schemaDescriptor.getAxisDescription(0); // columns
        if (colPart == null)  { return data; }
        
        int gl = colInfo.getGroupingNestLevel();
        while ( endIndex < totalCount[0] ) {
          String val = null;
          if (gl == -1) {
            endIndex = totalCount[0]; // end loop
          } else {
            IMember el = colPart.getTuple(endIndex).getMember(gl);
            val = colInfo.getIMemberDisplayName( el );
            while ( endIndex < totalCount[0] &&
              (val.compareTo( colInfo.getIMemberDisplayName( 
                (colPart.getTuple(endIndex).getMember(gl))  ) ) == 0)   ) {
              endIndex++;
            }
          }

          if (colInfo.isHierarchyPreserved()) {
            DataQuickSort.hierarchySort( depthFirst, colPart, indirection.columnIndirection, data, 
                            colInfo.getAscending(), 1, colInfo.getTupleIndex(),
                            startIndex, endIndex-1,
                            colInfo.getHeaderScope(), colInfo.getFooterScope() );
          } else {
            (new DataQuickSort( indirection.columnIndirection, data, colInfo.getAscending(), 1, colInfo.getTupleIndex(),
              startIndex, endIndex-1, colPart,
              colInfo.getHeaderScope(), colInfo.getFooterScope(), colInfo.getLocale() )).sort();
          }
          startIndex = endIndex;
        }

        // Find column's tuple index in new (sorted) row indirection array.
        // Column should have a tuple index in the row indirection array
        int colIndexAndDrillCol = colInfo.getTupleIndex();
        // After the column sort, the sort indices are remapped to their new positions in the other
        // axis's indirection array, so later sorts still point at the same tuple.
        for (int i = 0; i < indirection.rowIndirection.length; i++) {
          if (colIndexAndDrillCol == indirection.rowIndirection[i]) {
            colInfo.setTupleIndex(i); 
            break;
          }
        }
            // Find new row tuple index in column indirection array.
            // Row should have a tuple index in the column indirection array 
            if (rowInfo != null) {
                int rowIndexAndDrillRow = rowInfo.getTupleIndex() ;
                for (int i = 0; i < indirection.columnIndirection.length; i++) {
                    if (rowIndexAndDrillRow == indirection.columnIndirection[i]) {
                        rowInfo.setTupleIndex(i);
                        break;
                    }
                }
            }
      }

      // Create new column header array and set it into the schema
      if ( colInfo != null && colInfo.isEnabled())  {
        ITuple[] headers = new Tuple[totalCount[0]];

        for (int i = 0; i < totalCount[0]; i++) {          
          headers[i] = schemaDescriptor.getAxisDescription(0).getTuple(indirection.columnIndirection[i]);
        }

        // The schema axes are rebuilt in the new order, and after this call their tuples no longer
        // match the original indirection indices.
        schemaDescriptor.setAxisDescription(0, new SchemaAxis(headers, schemaDescriptor.getAxisDescription(0).getDimensions()));
      }

      // Create new row header array and set it into the schema
      if ( rowInfo != null && rowInfo.isEnabled())  {
        ITuple[] headers = new Tuple[totalCount[1]];
        for (int i = 0; i < totalCount[1]; i++) { 
          headers[i] = schemaDescriptor.getAxisDescription(1).getTuple(indirection.rowIndirection[i]);
        }
          
        schemaDescriptor.setAxisDescription(1, new SchemaAxis(headers, schemaDescriptor.getAxisDescription(1).getDimensions()));
      }

      // Copy the data array
     if (schemaDescriptor.getAxisCount() == 1) {
        Object[] newData = new Object[data.length];    
        
        for (int i = 0; i < data.length; i++) {
          newData[i] = data[i];
        }
        data = newData;
      }
      // Create a new data array in sorted order
      else if (schemaDescriptor.getAxisCount() == 2) {
        Object[] newData = new Object[data.length];    

        for (int i = 0; i < data.length; i++) {
          newData[i] = new Object[totalCount[1]];
          
          for (int j = 0; j < totalCount[1]; j++) {
            int firstIndex = 0;
            if (indirection.columnIndirection != null) {
                 firstIndex = indirection.columnIndirection[i];
            }
            ((Object[])newData[i])[j] = ((Object[])data[firstIndex])[indirection.rowIndirection[j]];
          }
        }
        data = newData;
      }
      
      return data;
    }

    public static void hierarchySort(boolean depthFirst, ISchemaAxis schemaDesc, int[] indicies, Object[] data, 
                                     boolean ascending, int index1, int index2, int start, int end, String hScope, String fScope)
    {
        HierarchySort sorter = new HierarchySort(depthFirst, schemaDesc, indicies, data, ascending,
                                                 index1, index2, start, end, hScope, fScope);
        sorter.sort();
    }
}
