/*
 * Forms the base of a result set whose cells are made up rather than fetched. init records which
 * operations are offered, builds a starting multidimensional query from whatever the metadata
 * object lists, and runs it. executeQuery turns a query into a schema and sizes a two-axis grid
 * from its tuple counts. It then fills that grid through the subclass's generateValue and
 * post-processes it. init reads mdMetaData, so subclasses assign it before calling init.
 */
package com.zalnenex.server.data.canned;

import com.zalnenex.server.data.AbstractResultSet;
import com.zalnenex.server.data.Dimension;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IGeneration;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMDQuery;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IMemberExpression;
import com.zalnenex.server.data.IMemberSet;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IQueryAxis;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.MDQuery;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.MemberSet;
import com.zalnenex.server.data.QueryAxis;
import com.zalnenex.server.data.SlicerAxis;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.server.data.postprocessors.ParentFirstLastEngine;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class CannedResultSet extends AbstractResultSet implements IResultSet, Serializable
{
  protected void init()
  {
    // fill result set info

    canPivot = true;
    canDrillUpAndDown = true;
    canSort = false;
    canKeepAndRemove = true;
    canFilter = false;
    canExporeDimensions = true;
    canWriteBack = false;
    mdResultSets = true;

    canSuppressZero = true;
    canSuppressMissing_NoAccess = false;
    canUseAliases = false;
    canChangePageFilter = true;

    // create and exec. initial mdquery
    // Grab some members from the metadata and create a query

    try
    {
      ICube[] cubes = null;
      IDimension[] dims = null;
      IHierarchy[] hols = null;
      IGeneration[] gens = null;

      cubes = mdMetaData.getCubes();
      // Only the first cube is used, and the order of its dimensions decides where each one is
      // placed.
      dims = mdMetaData.getDimensions(cubes[0]);

      IDimension[] column_dims = new Dimension[1];
      IDimension[] row_dims = new Dimension[1];
      // Every dimension after the first two goes to the slicer, so there must be at least two;
      // CannedMetaData's six give four slicer dimensions.
      IDimension[] slicer_dims = new Dimension[dims.length - 2];

      IMember[] column_mmbs = null;
      IMember[] row_mmbs = null;
      IMember[] slicer_mmbs = new IMember[dims.length - 2];

      for (int i = 0; i < dims.length; i++)
      {
        IDimension d = dims[i];

        if (i == 0)
        {
          column_dims[0] = d;

          hols = mdMetaData.getHierarchies(d);

          gens = mdMetaData.getGenerations(hols[0]);

          // gens[1] is generation 2, so the column axis gets every leaf of the first dimension,
          // for example four customers.
          column_mmbs = mdMetaData.getMembers(gens[1]);
        }
        else if (i == 1)
        {
          row_dims[0] = d;

          hols = mdMetaData.getHierarchies(d);

          gens = mdMetaData.getGenerations(hols[0]);

          row_mmbs = mdMetaData.getMembers(gens[1]);
        }
        else
        {
          slicer_dims[i - 2] = d;

          hols = mdMetaData.getHierarchies(d);

          gens = mdMetaData.getGenerations(hols[0]);

          // Each slicer dimension takes the first generation-1 member, which is its rollup, such
          // as All products or USA.
          slicer_mmbs[i - 2] = mdMetaData.getMembers(gens[0])[0];
        }
      }

      // now create the query

      // all second generation members of the column and row dimensions are included in a set

      IMemberExpression[] column_exprs = new IMemberExpression[column_mmbs.length];
      IMemberExpression[] row_exprs = new IMemberExpression[row_mmbs.length];

      for (int i = 0; i < column_mmbs.length; i++)
      {
        IMemberExpression me = (Member)column_mmbs[i];  // in this impl, the members are just IMemberExpression objs when returned from the mdmetadata obj

        column_exprs[i] = me;
      }

      for (int i = 0; i < row_mmbs.length; i++)
      {
        IMemberExpression me = (Member)row_mmbs[i];  // in this impl, the members are just IMemberExpression objs when returned from the mdmetadata obj

        row_exprs[i] = me;
      }

      // create member sets

      IMemberSet[] column_member_sets = new IMemberSet[1];
      IMemberSet[] row_member_sets = new IMemberSet[1];

      column_member_sets[0] = new MemberSet(column_exprs);
      row_member_sets[0] = new MemberSet(row_exprs);

      // create query axis

      IQueryAxis[] query_axis = new IQueryAxis[2];
      SlicerAxis slicer_axis;

      // Axis 0 is columns and axis 1 is rows, matching cubeSize[0] and cubeSize[1] in
      // populateData.
      query_axis[0] = new QueryAxis(column_member_sets, column_dims);
      query_axis[1] = new QueryAxis(row_member_sets, row_dims);

      Tuple slicer_tuple = new Tuple(slicer_mmbs);
      slicer_axis = new SlicerAxis(slicer_tuple, slicer_dims);

      // create query

      query = new MDQuery();
      ((MDQuery)query).setAxisDescriptions(query_axis);
      ((MDQuery)query).setSlicerAxis(slicer_axis);

      executeNewQuery(query, null);

    }
    catch (Exception e)
    {
      // Any exception while building or running the query is printed and not rethrown, so init
      // returns normally either way.
      e.printStackTrace();
    }
  }

  /**
   * Each run rebuilds the schema and the grid from scratch. Parent-first or parent-last reordering
   * is applied to schema and data before suppression and sorting run.
   */
  protected void executeQuery(IQuery q, ArrayList messages) throws DataException, BadConnectionException
  {
    schema = populateSchemaFromMDQuery(q);

    cubeSize = new int[((MDQuery)q).getAxisCount()];
    for (int i = 0; i < cubeSize.length; i++)
      cubeSize[i] = schema.getAxisDescription(i) == null ? 1 : schema.getAxisDescription(i).getTupleCount();

    populateData();

    if (!mdbOptions.getDisableParentFirst())
      ParentFirstLastEngine.forceParentFirstOrLastInISchemaAndData(schema, data, mdbOptions.getIsParentFirst(), mdMetaData);

    // populate filters and dataSorts

    columnDataSort = ((IMDQuery)q).getDataSort(0) == null? columnDataSort : ((IMDQuery)q).getDataSort(0);
    rowDataSort = ((IMDQuery)q).getDataSort(1) == null? rowDataSort : ((IMDQuery)q).getDataSort(1);
    filters = ((IMDQuery)q).getFilters() == null? filters : ((IMDQuery)q).getFilters();

    // postProcess data

    doSuppression();

    sortData();
  }

  private void populateData()
  {
    // The outer array is never empty, because a column count of 0 still makes one row array. The
    // inner arrays take cubeSize[1] as is, so a 0 there gives empty inner arrays.
    data = new Object[cubeSize[0] == 0 ? 1 : cubeSize[0]];

    for (int i = 0; i < (cubeSize[0] == 0 ? 1 : cubeSize[0]); i++)
    {
      Object[] innerArray = new Object[cubeSize[1]];
      data[i] = innerArray;

      for (int j = 0; j < cubeSize[1]; j++)
      {
        // Cell [0][0] is always this fixed string rather than a generated value.
        if (i == 0 && j == 0)
        {
          innerArray[j] = new String("[Bogus data]");
        }
        else
        {
          innerArray[j] = generateValue();
        }
      }
    }
  }

  /**
   * Supplies each cell value; it is called once per cell except [0][0] on every run.
   */
  protected abstract Object generateValue();

  public String[] getAvailableSyncronizedQueryTypes()
  {
    String[] result = new String[1];
    result[0] = "MDQuery";

    return result;
  }

  /**
   * Only "MDQuery" is offered, and the stored query object itself is returned. Anything else
   * raises CouldNotCreateException -6006.
   */
  public IQuery generateSyncronizedQuery(String queryType, ArrayList messages) throws CouldNotCreateException
  {
    if ("MDQuery".equals(queryType) && query instanceof MDQuery)
    {
      return query;
    }

    else
      throw new CouldNotCreateException(-6006);
  }

  /**
   * Re-runs the stored query, which refills every cell through generateValue, so values can differ
   * between refreshes.
   */
  public void refresh(ArrayList messages) throws DataException, BadConnectionException
  {
    executeQuery(query, messages);
  }
}
