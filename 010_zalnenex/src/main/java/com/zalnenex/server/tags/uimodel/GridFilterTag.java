/*
 * Attaches a grid filter to the data view Blox when the tag ends. The filter is either given as an
 * IGridFilter instance or built from a class name. doEndTagInternal requires exactly one of these.
 * It also requires the Blox to be a GridBlox or PresentBlox. It then loads and checks the class if
 * needed and hands the filter to GridFilterAdapter.
 */
package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.GridBlox;
import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.uimodel.tags.IGridFilter;
import com.zalnenex.blox.uimodel.tags.internal.GridFilterAdapter;

public class GridFilterTag extends ModelTagSupport {

  /**
   * Empty arrays select and invoke the public no-argument constructor.
   */
  private static final Class[] NOCLASSARGS = new Class[0];
  private static final Object[] NOARGS = new Object[0];

  // Attributes
  private String className = null;
  private IGridFilter filter = null;

  protected void resetAttributes() {
    className = null;
    filter = null;
    super.resetAttributes();
  }
  
  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public IGridFilter getFilter() {
    return filter;
  }

  public void setFilter(IGridFilter filter) {
    this.filter = filter;
  }

  public int doEndTagInternal() throws Exception {
    // Check attribute/nested tag exclusion
    if (className == null && filter == null) {
      throw new InvalidBloxAttributeException(-16020, new String[] {"gridFilter"});
    } else if (className != null && filter != null) {
      throw new InvalidBloxAttributeException(-16024, new String[] {"filter", "gridFilter"});
    }

    DataViewBlox blox = getDataViewBlox();
    // The Blox type is checked before any class is loaded, so a wrong parent fails without
    // instantiating the filter.
    if (!(blox instanceof GridBlox || blox instanceof PresentBlox))
    	throw new InvalidBloxParentException(-16003, new String[] {getParent().getClass().getName(), "gridFilter"});
    if (filter == null) {
      // Instantiate class, do necessary validation
      Class clazz = null;
  
      // Fall back to the page's class loader if the class is not visible to this one.
      try {
        clazz = Class.forName(className);
      }
      catch (ClassNotFoundException e) {
        clazz = pageContext.getPage().getClass().getClassLoader().loadClass(className);
      }
      if(!IGridFilter.class.isAssignableFrom(clazz)) {
      	throw new InvalidBloxAttributeException(-16023);
      }
      // getConstructor fails with NoSuchMethodException when the class lacks a public no-argument
      // constructor.
      filter = (IGridFilter)clazz.getConstructor(NOCLASSARGS).newInstance(NOARGS);
    }

    // Attach the filter
    new GridFilterAdapter(blox, filter);
    
    return super.doEndTagInternal();
  }

}
