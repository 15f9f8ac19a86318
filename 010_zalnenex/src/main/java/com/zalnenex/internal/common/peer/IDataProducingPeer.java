/*
 * Extends the peer contract with access to an IExtendedResultSet and with navigation of the
 * result, where each member is addressed by an axis number, a level and a member index. It also
 * declares data sorting, listener registration, status queries (busy, valid data, last error, has
 * query), dimension lookup and a link to an IPeerResultSet. Most navigation calls declare a bare
 * Exception, so callers must be ready for any failure.
 */
package com.zalnenex.internal.common.peer;

import com.zalnenex.internal.data.DimensionInfo;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.event.IDataListener;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;

public interface IDataProducingPeer extends IBloxPeer
{
  /**
   * There are two ways to get the raw result set, one named non-blocking, and both may throw any
   * Exception.
   */
  public IExtendedResultSet getRawResultSet() throws Exception;

  public IExtendedResultSet getRawResultSetNonBlocking() throws Exception;

  public void drillDown(int axisNumber, int level, int member) throws Exception;

  public void drillUp(int axisNumber, int level, int member) throws Exception;

  public void drillToAllDescendants(
    int axisNumber,
    int level,
    int member) throws Exception;

  public void collapse(int axis, int level, int member) throws Exception;
  
  public void expand(int axis, int level, int member) throws Exception;

  public void pivot(int targetAxisNumber, int sourceAxisNumber, int level, int member) throws Exception;

  public void keepOnly(int axisNumber, int level, int member) throws Exception;
  
  /**
   * The array overloads take one array per coordinate in place of a single axis, level and member
   * triple.
   */
  public void keepOnly(int [] axisNumber, int [] level, int [] member) throws Exception;
  
  public void removeOnly(int axisNumber, int level, int member) throws Exception;
  
  public void removeOnly(int [] axisNumber, int [] level, int [] member) throws Exception;

  public void showOnly(int axisNumber, int level, int member) throws Exception;
  
  public void showOnly(int [] axisNumber, int [] level, int [] member) throws Exception;

  public void hideOnly(int axisNumber, int level, int member) throws Exception;
  
  public void hideOnly(int [] axisNumber, int [] level, int [] member) throws Exception;
  
  public void showAll (int axisNumber, int level) throws Exception;
  
  public void showAll (int [] axisNumber, int [] level) throws Exception;

  public void addDataListener(IDataListener listener, boolean newLocale);
  public void removeDataListener(IDataListener listener);

  public boolean hasValidData();

  public Exception getLastError();

  public boolean isBusy();

  public boolean hasQuery();
  /**
   * This has the same signature as the one in IBloxPeer, so it names that same method rather than
   * a second one.
   */
  public boolean waitOnData();
  
  public DimensionInfo getDimensionInfo(IDimension dim) throws CouldNotCreateException, NotFoundException;
  public DimensionInfo getDimensionInfo(int axis, int level) throws CouldNotCreateException, NotFoundException;

  public void swapRowAndColumnAxes() throws Exception;
  /**
   * Two sort overloads take boxed Integer and Boolean values, one of them adding a doSave flag;
   * the third takes primitives plus isAlpha, saveInAllPivots and an untyped userObj, which
   * removeDataSort also takes.
   */
  public void applyDataSort(Integer pivotId, Integer direction, Integer measurePos, Boolean isBreakSort) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception;
  public void applyDataSort(Integer pivotId, Integer direction, Integer measurePos, Boolean doSave, Boolean isBreakSort) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception;
  public void applyDataSort(int pivotId, int direction, int measurePos, boolean isAlpha, boolean saveInAllPivots, Object userObj) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception;
  public void removeDataSort(int pivotId, Object userObj) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception;

  public IMDBOptions getMDBOptions();
  
  public void setPeerResultSet(IPeerResultSet prs);

}

// eof
