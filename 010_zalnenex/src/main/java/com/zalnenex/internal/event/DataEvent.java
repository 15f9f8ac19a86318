package com.zalnenex.internal.event;

import com.zalnenex.internal.data.DimensionInfo;
import com.zalnenex.util.Message;

import java.io.Serializable;
import java.util.EventObject;

/**
 * EventObject for JavaBean events fired by data and query modules. Reflects
 * data and query changes.
 * 
 */
public class DataEvent extends EventObject implements Serializable {

  /**
   * Fixed serial version so serialized events stay readable as long as the fields keep compatible
   * types.
   */
  static final long serialVersionUID = -5763465004881772902L;

  /**
   * Indicates no data event
   */
  public static final int UNSPECIFIED = -1;

  /**
   * indicates a data source change (either pivot slicer or pagefilter) has
   * occurred
   */
  public static final int DATA_SOURCE_CHANGE = 1;

  /**
   * indiactes data source change events that require recalculate
   * (pagefilterchange)
   */
  public static final int DATA_QUERY_CHANGE = 2;

  /**
   * indicates a dimension has been drilled down
   */
  public static final int DATA_DRILL_DOWN = 3;

  /**
   * indicates a dimension has been drilled up
   */
  public static final int DATA_DRILL_UP = 4;

  /**
   * indicates a hierarchy region member selection has occurred
   */
  public static final int DATA_PAGE_SELECTION = 5;

  /**
   * indiactes a hierarchy region dimension has been added to an axis
   */
  public static final int DATA_PIVOT_INCLUDES_PAGE_FILTER = 6;

  /**
   * indicates a hierarchy region dimension has been removed from an axis
   */
  public static final int DATA_PIVOT_NOT_INCLUDING_PAGE_FILTER = 7;

  /**
   * indicates a pivot change to only slicer change has occurred
   */
  public static final int DATA_PIVOT_SLICER_ONLY = 8;

  /**
   * indicates an error has occurred in the data or query module
   */
  public static final int DATA_ERROR = 9;

  /**
   * indicates a member set in the viewer has changed
   */
  public static final int DATA_MEMBER_SELECT = 10;

  /**
   * indicates data source change for sort only
   */
  public static final int DATA_SORT = 11;

  /**
   * indicates removing all members except certain members set in the viewer
   */
  public static final int DATA_KEEP_ONLY = 12;

  /**
   * indicates removing some members or tuples
   */
  public static final int DATA_REMOVE_ONLY = 13;

  /**
   * indicates a recalculate in the data module
   */
  public static final int DATA_REFRESH = 14;

  /**
   * Clear data without any requery
   */
  public static final int CLEAR_DATA = 15;

  /**
   * Locked cells in data module.
   */
  public static final int DATA_LOCK = 16;

  /**
   * Setting value in data module.
   */
  public static final int DATA_SETVALUE = 17;

  /**
   * Locked cells in data module have been committed.
   */
  public static final int DATA_COMMIT = 18;

  /**
   * Unlocked all locked cells in data module.
   */
  public static final int DATA_UNLOCK_ALL = 19;

  /**
   * Recalculate data in grid
   */
  public static final int DATA_RECALC = 20;

  /**
   * A row and column were swapped
   */
  public static final int DATA_SWAP_RC_AXIS = 21;

  /**
   * Codes 22 to 38 follow the numbered sequence above; each value must stay distinct, since
   * listeners compare getType() against these constants.
   */
  public static final int DATA_REROOT_DIM = 22;

  public static final int DATA_MEMBER_NAME_PRUNE = 23;

  public static final int DATA_MEMBERSET_ERROR = 24;

  public static final int DATA_SHOW_ONLY = 25;

  public static final int DATA_HIDE_ONLY = 26;

  public static final int DATA_SHOW_ALL = 27;

  public static final int DATA_SETHIDDENMEMBERS = 28;

  public static final int DATA_SHOWMEMBERS = 29;

  public static final int DATA_HIDEMEMBERS = 30;

  public static final int DATA_NO_UPDATE = 31;

  /**
   * Update layout
   */
  public static final int DATA_LAYOUT_REFRESH = 32;

  public static final int COMMENTS_CHANGED = 33;

  public static final int DATA_SETHIDDENTUPLES = 34;

  public static final int DATA_SHOWTUPLES = 35;

  public static final int DATA_HIDETUPLES = 36;

  public static final int DISCONNECTED = 37;

  public static final int WARN_USER = 38;

  // ////////////////////////////////////////////////////////////////////
  // Data Members
  // ////////////////////////////////////////////////////////////////////
  private int type = -1;

  /**
   * Set only by the DimensionInfo constructor; null for every other constructor.
   */
  private DimensionInfo dimension = null;

  /**
   * Set only by the Exception constructor; null otherwise, which getException() passes on to
   * callers.
   */
  private Exception exception;

  // ////////////////////////////////////////////////////////////////////
  // Constructor and Lifecycle Methods
  // ////////////////////////////////////////////////////////////////////
  /**
   * constructs an instance of a DataEvent
   * 
   * @param source
   */
  public DataEvent(Object source) {
    // The type stays -1, the same as UNSPECIFIED.
    super(source);
  }

  /**
   * constructs an instance of a DataEvent with a given type
   * 
   * @param source
   * @param type
   */
  public DataEvent(Object source, int type) {
    super(source);
    this.type = type;
  }

  /**
   * constructs an instance of a DataEvent with given type and DimensionInfo
   * 
   * @param source
   * @param type
   * @param dimension
   */
  public DataEvent(Object source, int type, DimensionInfo dimension) {
    // Chains to the two-argument constructor so source and type are set before the dimension.
    this(source, type);
    this.dimension = dimension;
    // The dimension is assigned before the check, so a null dimension is still stored when the
    // assertion does not stop construction.
    Message.assertTrue(dimension != null);
  }

  /**
   * constructs an instance of a DataEvent of any type with an exception
   * 
   * @param source
   * @param type
   * @param exception
   */
  public DataEvent(Object source, int type, Exception exception) {
    // The dimension stays null here, so getDimension() returns null for error events.
    super(source);
    this.type = type;
    this.exception = exception;
  }

  // ////////////////////////////////////////////////////////////////////
  // Property Methods
  // ////////////////////////////////////////////////////////////////////
  /**
   * returns the @see DataEvent type
   * 
   * @return int
   */
  public int getType() {
    return type;
  }

  /**
   * returns the @see DimensionInfo of this DataEvent
   * 
   * @return DimensionInfo
   */
  public DimensionInfo getDimension() {
    return dimension;
  }

  /**
   * returns a known exception or null
   * 
   * @return Exception
   */
  public Exception getException() {
    return exception;
  }
}
