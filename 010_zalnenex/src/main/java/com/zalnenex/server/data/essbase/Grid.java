package com.zalnenex.server.data.essbase;

import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.utils.MissingValue;
import com.zalnenex.server.data.utils.NoAccessValue;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;

/**********************************************************************
 * Grid used for manipulating the grid on an Essbase retrieve.  This
 * really just wraps a 2d array containing GridEntry's.
 **********************************************************************/
class Grid {

    //2D array of GridEntry's.
    private GridEntry[][] grid;

    //Number of slicer members
    private int numSlicers;

    /******************************************************************
     * Constructor.
     *****************************************************************/
    Grid(GridEntry[][] grid, int numSlicers) {
        this.grid       = grid;
        this.numSlicers = numSlicers;
    }

    /******************************************************************
     * Constructor.
     *****************************************************************/
    Grid(GridEntry[][] grid) {
        this.grid       = grid;
        this.numSlicers = -1;
    }

    /*******************************************************************
     * Returns the underlying array of GridEntry's.
     *******************************************************************/
    GridEntry[][] getGrid() {
        return grid;
    }

    /*******************************************************************
     * Returns the number of true slicer members, i.e. the slicer
     * members left after filtering out attribute dimension members.
     *******************************************************************/
    int getNumSlicers() {
        return numSlicers;
    }

    /********************************************************************
     * Builds a separate GridEntry[][] for output from the schema,
     * without modifying the underlying schema array.
     ********************************************************************/
    static Grid schemaToGrid(ISchema schema,
                             EssbaseOutline essbOutline,
                             Object[] dataValues,
                             boolean useUniqueNames,
                             boolean filterInvalid) {
        final ISchemaAxis[] axes = schema.getAxisDescriptions();
        ITuple[] columnTuples = null;
        boolean[] includedColumnTuples = null;
        int numHeaderColumns = 0;
        ITuple[] rowTuples;
        boolean[] includedRowTuples = null;
        int numHeaderRows;
        int numSlicers = 0;
        int numRows, numColumns;
        int numPagedMemberMatrices = 0;
        IMember[] slicerMembers = null;

        ISlicerAxis slicerAxis = schema.getSlicerAxis();
        if ( slicerAxis != null && slicerAxis.getNestedDimensionCount() > 0 ) {
            // build a list of the slicer members, after filtering
            // out any attribute dimension members which
            // are disconnected from their parent.
            slicerMembers = getSlicersAccountingForAttribDims(essbOutline, schema.getSlicerAxis().getAllTuples()[0],  schema.getSlicerAxis().getDimensions());
            numSlicers = slicerMembers.length;
        } else {
            slicerMembers = null;
            numSlicers = 0;
        }

        /************************************************************************************
         * Check if we only have one axis, then the axis should be the
         * innermost axis with NULL outer axes.
         ***********************************************************************************/
        if (axes.length == 1) {
            // With a single axis there are no column tuples, so the grid holds only row members
            // and slicers.
            columnTuples = null;
            numColumns = 0;
            numHeaderColumns = 0;
            rowTuples = axes[0].getAllTuples();
            numRows = rowTuples.length;
            numHeaderRows = axes[0].getNestedDimensionCount();
        } else {
            // Only one or two axes are supported; any other count fails this assertion.
            Message.assertTrue(2 == axes.length);
            if (axes[0] == null) {
                columnTuples = null;
                numColumns = 0;
                numHeaderColumns = 0;
            } else {
                columnTuples = axes[0].getAllTuples();
                numColumns = columnTuples.length;
                numHeaderColumns = axes[0].getNestedDimensionCount();
            }
            rowTuples = axes[1].getAllTuples();
            numRows = rowTuples.length;
            numHeaderRows = axes[1].getNestedDimensionCount();
        }

        /************************************************************************************
         * Build our arrays of whether we can include the columns and/or rows
         ***********************************************************************************/
        if (filterInvalid) {
            // A one-element array acts as an out parameter so the helper can return both the
            // inclusion flags and the count of surviving tuples.
            int[] numNew = new int[1];
            if (columnTuples != null) {
                includedColumnTuples = buildTupleInclusions(columnTuples, essbOutline, numNew);
                // After filtering, numColumns counts only tuples whose members were all found in
                // the outline, so sizes below use the filtered counts.
                numColumns = numNew[0];
            }
            if (rowTuples != null) {
                includedRowTuples = buildTupleInclusions(rowTuples, essbOutline, numNew);
                numRows = numNew[0];
            }
        }

        //Either the column members or slicers can be on the top row
        //depending on which was larger.
        numPagedMemberMatrices = Math.max(numColumns, numSlicers);

        //Total number of row headers including the slicers.
        numHeaderRows += numPagedMemberMatrices;

        //Total number of column headers includes a slicer if any.
        numHeaderColumns += (numSlicers>0)?1:0;

        // The grid is indexed grid[row][column] where the first index runs over header rows plus
        // data positions and the second over row tuples plus header columns; for example 2 row
        // dimensions, 3 columns and no slicers gives 5 by rowCount arrays.
        final GridEntry[][] grid = new GridEntry[numHeaderRows][numRows + numHeaderColumns];

        // Blanks fill the top-left block above the paged member area so that no cell in the first
        // column is left null.
        pad(grid, 0, 0, numHeaderRows - numPagedMemberMatrices, GridEntry.getBlank());

        //Plug in the slicers if we have them.
        if (slicerMembers != null) {
            for (int i=0; i<slicerMembers.length; ++i) {
                // Slicers go down the first column starting just below the row-dimension header
                // block, one per slicer member.
                grid[i + numHeaderRows-numPagedMemberMatrices][0] =
                    GridEntry.fromIMember(slicerMembers[i], useUniqueNames);
            }
        }

        // Below the slicers, column 0 is padded with blanks down to numHeaderRows whenever there
        // are fewer slicers than columns.
        pad(grid, 0, numSlicers + numHeaderRows - numPagedMemberMatrices, numHeaderRows, GridEntry.getBlank());
        if (numColumns != 0) {
            // The column headers start at index 1 when a slicer column occupies index 0, and the
            // column header count passed excludes that slicer column.
            fillColumns(grid,
                        numSlicers == 0 ? 0 : 1,
                        numHeaderRows - numPagedMemberMatrices,
                        numHeaderColumns - ((numSlicers>0)?1:0),
                        columnTuples,
                        includedColumnTuples,
                        numColumns,
                        useUniqueNames);
        }

        final int columnStart = numHeaderColumns;
        final int rowStart    = numHeaderRows - numPagedMemberMatrices;
        fillRows(grid,
                 useUniqueNames,
                 columnStart,
                 rowStart,
                 numColumns,
                 rowTuples,
                 includedRowTuples,
                 includedColumnTuples,
                 dataValues);
        // The returned Grid records the filtered slicer count rather than the raw slicer dimension
        // count.
        return new Grid(grid, numSlicers);
    }

    /******************************************************************************************
     * Builds a boolean array of whether a tuple contains only names which
     * are part of the Essbase outline.
     *****************************************************************************************/
    private static boolean[] buildTupleInclusions(ITuple[] tuples, EssbaseOutline outline, int[] numValid) {
        final boolean[] ret = new boolean[tuples.length];
        // The count starts at the full length and drops by one for each tuple that has a member
        // missing from the outline.
        numValid[0] = tuples.length;
        for (int i=0; i<ret.length; ++i) {
            ret[i] = true;
        }
        // Every tuple is assumed to have as many members as the first; an empty array gives a size
        // of 0 and every flag stays true.
        int tupleSize = (tuples.length == 0) ? 0 : tuples[0].getMemberCount();
        for (int i=0; i<tuples.length; ++i) {
            final IMember[] members = tuples[i].getMembersNoCopy();
            for (int j=0; j<tupleSize; ++j) {
                try {
                    outline.lookupEntry(members[j].getUniqueName());
                } catch (NotFoundException nfe) {
                    ret[i] = false;
                    numValid[0]--;
                    // One missing member is enough to exclude the tuple, so the remaining members
                    // are not looked up.
                    break;
                }
            }
        }
        return ret;
    }

    /***************************************************************************************************
     * The slicer tuple may contain members from attribute dimensions.
     * Returns the slicer members without the attribute dimension members
     * whose outline entry has no parent.
     ***************************************************************************************************/
    private static IMember[] getSlicersAccountingForAttribDims(EssbaseOutline outline, ITuple slicerTuple, IDimension[] dimensions) {
        // dimensions.length is the number of dimensions in the slicer
        if (slicerTuple == null) {
            return new IMember[0];
        }
        int numMembersFiltered = 0;
        IMember[] slicerSingleTuple = slicerTuple.getMembersNoCopy();
        // flagMembers marks the members to be filtered out
        boolean[] flagMembers = new boolean[slicerSingleTuple.length];
        for (int i=0; i<slicerSingleTuple.length; i++) {
            // The slicer tuple members are assumed to line up one to one with the slicer
            // dimensions, in the same order.
            int memberType = dimensions[i].getType();
            // we only check the member in the case where the slicer member comes from an attribute dimension
            if (memberType == 6) {
                try {
                    // Only attribute dimension members whose outline entry has no parent are
                    // dropped; a member absent from the outline is kept.
                    if (outline.lookupEntry(slicerSingleTuple[i].getUniqueName()).getParent() == null) {
                        flagMembers[i] = true;
                        ++numMembersFiltered;
                    }
                } catch (NotFoundException nfe) {
                    // members not found in the outline are kept
                }
            } else {
                flagMembers[i] = false;
            }
        }
        if (numMembersFiltered == 0) {
            // nothing to filter - can send back slicer members as they were
            return slicerSingleTuple;
        }
        IMember[] keepMembers = new IMember[slicerSingleTuple.length - numMembersFiltered];
        int nextOpenCell = 0;
        // Kept members preserve their original slicer order.
        for (int i=0; i<dimensions.length; i++) {
            if (! flagMembers[i]) {
                keepMembers[nextOpenCell++] = slicerSingleTuple[i];
            }
        }
        return keepMembers;
    }

    /*******************************************************************************
     * Fills column c of the grid from rowStart up to rowNumber with the entry.
     ******************************************************************************/
    private static void pad(GridEntry[][] grid,
                            int c,
                            int rowStart,
                            int rowNumber, GridEntry entry) {
        // The range is half-open: rowStart is filled, rowNumber is not, and an empty or reversed
        // range writes nothing.
        for (int i=rowStart; i<rowNumber;++i) {
            grid[i][c] = entry;
        }
    }

    /*******************************************************************************
     * Fills out the column space including the header members.
     ******************************************************************************/
    private static void fillColumns(GridEntry[][] grid,
                                    int    startColumn,
                                    int    numRows,
                                    int    numHeaderColumns,
                                    ITuple[] columnTuples,
                                    boolean[] included,
                                    int    numValidColumns,
                                    boolean useUniqueNames) {
        for (int j=0;j<numHeaderColumns;++j) {
            // for each column header (ie. by a different dimension)
            pad(grid, j+startColumn, 0, numRows, GridEntry.getBlank());
            int nRealTuple = 0;
            for (int i=0; i<columnTuples.length;++i) {
                // A null inclusion array means every column tuple is written.
                if (included == null || included[i]) {
                    grid[nRealTuple + numRows][j + startColumn] =
                        GridEntry.fromIMember(columnTuples[i].getMember(j), useUniqueNames);
                    ++nRealTuple;
                }
            }
            // Positions after the last included column tuple are blanked down to the end of the
            // grid.
            pad(grid, j + startColumn, numValidColumns + numRows, grid.length, GridEntry.getBlank());
        }
    }

    /*******************************************************************************
     * Fills in the row members and the data values for each row,
     * skipping the rows and columns which are not included.
     ******************************************************************************/
    private static void fillRows(GridEntry[][] grid,
                                 boolean useUniqueNames,
                                 int columnStart,
                                 int headerRows,
                                 int numRows,
                                 ITuple[] rows,
                                 boolean[] fromRows,
                                 boolean[] fromColumns,
                                 Object[] dataValues) {
        int i=0, j=-1;
        int nRealRow = 0; //Array index of real row.
        // The source index i still advances over excluded rows, so dataValues are read by original
        // row index while nRealRow only counts written rows.
        for (i=0; i<rows.length;++i) {
            if (fromRows != null && !fromRows[i]) {
                continue;
            }
            //Plug in the row members
            for (j=0; j<headerRows; ++j) {
                // Row tuple members are placed in the top rows of the grid entry for that row, one
                // dimension per row.
                grid[j][nRealRow + columnStart] = GridEntry.fromIMember(rows[i].getMember(j), useUniqueNames);
            }
            if (dataValues == null) {
                // Without data values every data position of the row is shown as missing.
                pad(grid, nRealRow + columnStart, headerRows, numRows+headerRows, GridEntry.getMissing());
            } else {
                // the data values must cover every expected column
                Message.assertTrue(numRows <= dataValues.length);

                int nRealRowSource = 0;
                // dataValues is indexed by original column first, then original row, and excluded
                // columns are skipped so the written positions stay contiguous.
                for (j=0; j<dataValues.length;++j) {
                    if (fromColumns != null && !fromColumns[j]) {
                        continue;
                    }

                    Object value = ((Object[])dataValues[j])[i];
                    int idx = nRealRowSource + headerRows;
                    ++nRealRowSource;
                    // Null and MissingValue both become the shared missing entry; anything other
                    // than missing, no-access or a Double fails the assertion.
                    if ((value == null) || value instanceof MissingValue) {
                        grid[idx][nRealRow + columnStart] = GridEntry.getMissing();
                    } else if (value instanceof NoAccessValue) {
                        grid[idx][nRealRow + columnStart] = GridEntry.getNoAccess();
                    } else {
                        Message.assertTrue(value instanceof Double);
                        grid[idx][nRealRow + columnStart] = GridEntry.fromDouble((Double)value);
                    }
                }
            }
            // Cells past the data area are blanked so the rest of the row is never null.
            pad(grid, nRealRow + columnStart, numRows + headerRows, grid.length, GridEntry.getBlank());
            ++nRealRow;
        }
    }

    /***************************************************************************************************************
     * Retrieves info from the essbOutline and data value from dataValue
     * and places them in an output array of GridEntry objects for the
     * given cell-location specified in outerAxisIndex and innerAxisIndex
     **************************************************************************************************************/
    public static Grid generateDrillThroughGrid(EssbaseOutline outline,
                                                int outerAxisIndex, int innerAxisIndex,
                                                Object dataValue, ISchema schema)
    throws DataException {

        final ISchemaAxis[] axes = schema.getAxisDescriptions();
        IMember[] slicerMembers;
        int numSlicers;
        ITuple[] columnTuples;
        int numHeaderColumns;
        ITuple[] rowTuples;
        int numHeaderRows;
          IMember[] cellCoordinates;
          GridEntry[][] grid;
          ISlicerAxis slicerAxis = schema.getSlicerAxis();
          if ( slicerAxis != null && slicerAxis.getNestedDimensionCount() > 0 ) {
              // build a list of the slicer members, after filtering
              // out any attribute dimension members which
              // are disconnected from their parent.
              slicerMembers = getSlicersAccountingForAttribDims(outline, schema.getSlicerAxis().getAllTuples()[0],  schema.getSlicerAxis().getDimensions());
              numSlicers = slicerMembers.length;
          } else {
              slicerMembers = null;
              numSlicers = 0;
          }

        /************************************************************************************
         * Check if we only have one axis, then the axis should be the
         * innermost axis with NULL outer axes.
         ***********************************************************************************/
        if (axes.length == 1) {
            columnTuples = null;
            numHeaderColumns = 0;
            rowTuples = axes[0].getAllTuples();
            numHeaderRows = axes[0].getNestedDimensionCount();
        } else {
            Message.assertTrue(2 == axes.length);
            if (axes[0] == null) {
                columnTuples = null;
                numHeaderColumns = 0;
            } else {
                columnTuples = axes[0].getAllTuples();
                numHeaderColumns = axes[0].getNestedDimensionCount();
            }
            rowTuples = axes[1].getAllTuples();
            numHeaderRows = axes[1].getNestedDimensionCount();
        }

          // The drill-through grid has two columns and one row per column dimension, row dimension
          // and kept slicer member.
          grid = new GridEntry[numHeaderColumns + numHeaderRows + numSlicers][2];

          /********************************************************************************************
         * Build the top row of the grid consisting of blank entries to leave
         * room for the column in the left populated with member names and
         * the column on the right populated with the value returned from
         * the drill through
         * (TO READ THE GRID Read First Row, Then Column)
         ********************************************************************************************/
        fillInBlankEntriesTopRow(grid);

        /********************************************************************************************
         * For the given cell position (outerAxisIndex, innerAxisIndex)
         * get all the members of the column tuple, the row tuple and the slicer
         * as a 1D array ready to be placed into the grid.
         *
         * Suppose Prod is on columns and Market is on rows
         * then cellCoordinates = columns ==> Prod, Market ==> rows
         ********************************************************************************************/
          cellCoordinates = currentMembersFromCell(columnTuples, outerAxisIndex, rowTuples,
                                                   innerAxisIndex, numSlicers, slicerMembers);

        /********************************************************************************************
         * Fills in the member names of the cell
         ********************************************************************************************/
        fillInCurrentMembersFromCell(cellCoordinates, grid);

        /**********************************************************************************************
         * Which kind of value is retrieved?
         *********************************************************************************************/
        fillInDataValue(dataValue, grid);

        return new Grid(grid, numSlicers);
    }

    private static void fillInDataValue(Object dataValue, GridEntry[][] grid) {
        GridEntry entry = null;
        if (dataValue instanceof Double) {
            entry = GridEntry.fromDouble((Double)dataValue);
        } else if (dataValue instanceof MissingValue) {
            entry = GridEntry.getMissing();
        } else if (dataValue instanceof NoAccessValue) {
            entry = GridEntry.getNoAccess();
        } else {
            // Any value that is not a Double, MissingValue or NoAccessValue, including null, is
            // shown as blank.
            entry = GridEntry.getBlank();
        }
        //Place the datavalue in the last row, last column of the drill through location.
        grid[grid.length-1][grid[0].length-1] = entry;
    }

    private static void fillInCurrentMembersFromCell(IMember[] dims, GridEntry[][] grid) throws DataException {
      /********************************************************************************************
       * Fill in the current member names from the drill through location position
       ********************************************************************************************/
        grid[grid.length-1][0] = GridEntry.fromIMember(dims[0], true);

        // the number of members must match the number of grid rows
        if (dims.length != grid.length) {
            // A member count different from the grid row count is reported as a DataException,
            // after the last row's first cell has already been set.
            throw new DataException(-22547);
        }

        for (int i=0; i<dims.length-1; ++i) {
            // Members after the first are written to column 1 from the top, so the first member
            // ends up at the bottom of column 0 beside the value.
            grid[i][1] = GridEntry.fromIMember(dims[i+1], true);
        }
    }

    private static void fillInBlankEntriesTopRow(GridEntry[][] grid) {
        // The last row of column 0 is left for the first cell member.
        int rowCount = grid.length - 1; // Not interested in the dataValue cell
        for (int i=0; i < rowCount; ++i) {
            grid[i][0] = GridEntry.getBlank();
        }
    }

    /**********************************************************************************************
     * Returns the members of the given column tuple, followed by the members of the
     * given row tuple and then the slicer members, as one array.
     **********************************************************************************************/
  private static IMember[] currentMembersFromCell(ITuple[] columnTuples, int columnIndex,
                                                  ITuple[] rowTuples, int rowIndex,
                                                  int numOfSlicers,
                                                  IMember[] slicerMbrs) {
      IMember[] mbrsOnCol = null;
      IMember[] mbrsOnRow = null;
      int colDims = 0;
      int rowDims = 0;
      // An out-of-range index or a null tuple array contributes no members rather than throwing.
      if (columnTuples != null && columnIndex < columnTuples.length) {
          mbrsOnCol = columnTuples[columnIndex].getMembers();
          colDims = mbrsOnCol.length;
      }
      if (rowTuples != null && rowIndex < rowTuples.length) {
          mbrsOnRow = rowTuples[rowIndex].getMembers();
          rowDims = mbrsOnRow.length;
      }
      IMember[] mbrs = new IMember[colDims + rowDims + numOfSlicers];
      if (mbrsOnCol != null) {
          System.arraycopy(mbrsOnCol, 0, mbrs, 0, colDims);
      }
      if (mbrsOnRow != null) {
          System.arraycopy(mbrsOnRow, 0, mbrs, colDims, rowDims);
      }
      if (slicerMbrs != null) {
          // numOfSlicers must not exceed slicerMbrs.length or the copy throws.
          System.arraycopy(slicerMbrs, 0, mbrs, colDims + rowDims, numOfSlicers);
      }
      return mbrs;
  }

    /*******************************************************************************
     * Displays the grid on the command line.
     ******************************************************************************/
    public void print() {
        // The outer loop walks the second index, so each printed line shows one column of the grid
        // across all rows.
        for (int j=0; j<grid[0].length; ++j) {
            for (int i=0; i<grid.length; ++i) {
                String value;
                if (grid[i][j] == null) {
                    value = "<null>";
                } else {
                    value = grid[i][j].getValue().toString();
                }
                System.out.print("[" + value + "]");
            }
            System.out.println("");
        }
    }
}
