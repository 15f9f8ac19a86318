/*
 * Holds a nested Object[] result as an n-dimensional cube, records its size in each dimension and
 * reads single cells by an index path. Subclasses supply setProperties and setRawResultSet.
 * setData is where data and cubeSize are set together, and reset clears both.
 */
package com.zalnenex.internal.common.peer;

import com.zalnenex.internal.common.BloxPropertySet;

import java.util.Enumeration;
import java.util.Vector;

public abstract class PeerResultSet implements IPeerResultSet
{
  private Object[] data;
  private int[] cubeSize;
  
  public PeerResultSet() {
  	super();
  }
  
  public PeerResultSet (Object[] o) {
  	super();
  	setData(o);
  }
  
  protected void setData(Object[] o) {
  	if (o == null) {
      cubeSize = null;
    } else {
      // Sizes come from descending through element 0 at each level, so a rectangular array is
      // assumed; {{a,b,c},{d,e,f}} gives [2, 3], and an empty top-level array gives [0].
      Vector sizes = new Vector();
      Object[] level;
      for (level = o;
    		   level.length > 0 && level[0] instanceof Object[];
    		   level = (Object[])level[0]) {
        sizes.addElement(new Integer(level.length));
      }
      sizes.addElement(new Integer(level.length));
      cubeSize = new int[sizes.size()];
      int j = 0;
      Enumeration en = sizes.elements();
      while (en.hasMoreElements())
        cubeSize[j++] = ((Integer)en.nextElement()).intValue();
    }
    data = o;
  	
  }

  public abstract void setProperties (BloxPropertySet properties);

  public int[] getResultCubeSize() { return cubeSize; }

  public Object[] getAllValues() { return data; }

  public Object getValue(int[] pointers, boolean suppliedPointersUndeterminatePointers)
    throws IndexOutOfBoundsException
  {
    // An out-of-range index yields null when the flag is true and an empty string otherwise; when
    // data is null, the result is null either way.
    String suppliedPointerValue = suppliedPointersUndeterminatePointers ? null : "";
    int pointerCount = pointers.length;
    Object returnValue = null;
    if (data != null)
    {
      Object[] levelObj = data;
      // On {{a,b,c},{d,e,f}}, pointers [1, 2] give f, [1, 5] give the out-of-range value, and [1]
      // gives the whole inner array {d,e,f}.
      for (int i=0; i < pointerCount-1; i++)
      {
        if (pointers[i] < 0) return suppliedPointerValue;
        if (pointers[i] >= levelObj.length) return suppliedPointerValue;
        levelObj = (Object[]) levelObj[pointers[i]];
      }
      // Only the upper bound is checked for the last index, so a negative one makes the array
      // access throw.
      if (pointers[pointerCount-1] >= levelObj.length) return suppliedPointerValue;
      returnValue = levelObj[pointers[pointerCount-1]];
    }
    return returnValue;
  }

  public Object getValue(int[] pointers) throws IndexOutOfBoundsException {
    return getValue(pointers, false);
  }

  public String toLongString()
  {
    StringBuffer sb = new StringBuffer();
    // The static type of data is Object[], so the one-dimensional overload prints it.
    sb.append("\nCubeSize = " + toLongString(cubeSize));
    sb.append("\nData = ");
    sb.append(toLongString(data));
    return sb.toString();
  }

  // one line per column index, values padded to a width of 10
  protected static String toLongString(Object[][] object)
  {
    StringBuffer sb = new StringBuffer();

    if (object == null)
      sb.append("null");
    else
    {
      // Row lengths come from object[0], and line j lists object[i][j] for every i. Each entry,
      // comma included, is left-padded to 10 characters, so "7," gets 8 spaces and an entry of 10
      // or more characters gets none.
      for (int j=0; j<object[0].length; j++)
      {
        sb.append("\n");
        for (int i=0; i<object.length; i++)
        {
          String tempString = String.valueOf(object[i][j]) + ",";
          for (int k=0; k<(10-tempString.length()); k++) sb.append(" ");
          sb.append(tempString);
        }
      }
    }

    return sb.toString();
  }


  // similar to Arrays.toString()
  protected static String toLongString(int[] object)
  {
    StringBuffer sb = new StringBuffer();

    if (object == null)
      sb.append("null");
    else
    {
      sb.append("[");
      for (int i=0; i<object.length; i++)
      {
        sb.append(String.valueOf(object[i]));
        if (i != object.length-1) sb.append(", ");
      }
      sb.append("]");
    }

    return sb.toString();
  }

  // similar to Arrays.toString()
  protected static String toLongString(Object[] object)
  {
    StringBuffer sb = new StringBuffer();

    if (object == null)
      sb.append("null");
    else
    {
      sb.append("[");
      for (int i=0; i<object.length; i++)
      {
        sb.append(object[i]);
        if (i != object.length-1) sb.append(", ");
      }
      sb.append("]");
    }

    return sb.toString();
  }
  
  /**
   * Leaves the same state as setData(null).
   */
  protected void reset() {
  	data = null;
  	cubeSize = null;
  }
}

// eof
