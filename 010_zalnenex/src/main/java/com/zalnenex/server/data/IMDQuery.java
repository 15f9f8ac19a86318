package com.zalnenex.server.data;

/**
 * A multi-dimensional query which can return a specific data-set.  IMDQuery can be executed using the
 * IDataConnection.executeQuery(IQuery) method.
 */
public interface IMDQuery extends IQuery {
  /**
   * The number of query axes. Valid indexes for getAxisDescription are 0 through this count minus
   * 1.
   */
  public int getAxisCount();

  /**
   * Puts queryAxis at the given 0-based axis position.
   */
  public void setAxisDescription( int index, IQueryAxis queryAxis );

  /**
   * Replaces all axis descriptions at once.
   */
  public void setAxisDescriptions(IQueryAxis[] queryAxes);

  /**
   * Returns an axis description.  Throws an IndexOutOfBoundsException if the specified index
   * is beyond the number of axes previously set.
   */
  public IQueryAxis getAxisDescription( int index ) throws IndexOutOfBoundsException;

  /**
   * Returns array of all axis descriptions.
   */
  public IQueryAxis[] getAxisDescriptions();

  /**
   * Sets IAxis for slicing (what to filter) in multi-dimensional query.
   */
  public void setSlicerAxis(ISlicerAxis slicerAxis);

  /**
   * Gets IAxis for slicing (what to filter) in multi-dimensional query.
   */
  public ISlicerAxis getSlicerAxis();

  /**
   * Used to specify sorting to be performed by the database server.
   */
  public void setDataSort( int index, IDataSort dataSort );

  /**
   * Returns the data sort object for the given index.
   */
  public IDataSort getDataSort( int index );

  /**
   * Allows filters to be set.
   */
  public void setFilters(IFilter[] filters);

  /**
   * Allows filters to be retrieved.
   */
  public IFilter[] getFilters();
}
