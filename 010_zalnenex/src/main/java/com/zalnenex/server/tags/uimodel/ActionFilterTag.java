package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.uimodel.tags.IActionFilter;
import com.zalnenex.blox.uimodel.tags.internal.ActionFilterAdapter;

/**
 * The <code>actionFilter</code> tag allows developers to attach action filters to Blox such as
 * Grid Blox. Action filters can be attached to a single UI component on a Blox or the entire Blox.
 * When an action filter is attached to an entire Blox and not to a specified, the filter
 * receives notifications for events originating from all components in the Blox is nested.
 * The "actionFilter" tag can be specified in two ways. It can either take the name of the action
 * filter class as an attribute if the class has a public no-arguments contructor, or can be
 * specified as the value of the "filter" attribute which should be passed to the Blox at runtime.
 * 
 *
 * @see com.zalnenex.blox.uimodel.tags.IActionFilter
 * @see ComponentTag
 */
public class ActionFilterTag extends ModelTagSupport {

  private static final Class[] NOCLASSARGS = new Class[0];
  private static final Object[] NOARGS = new Object[0];

  // Attributes
  private String className = null;
  private String componentName = null;
  private IActionFilter filter = null;

  protected void resetAttributes() {
    className = null;
    componentName = null;
    filter = null;
    super.resetAttributes();
  }

  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public String getComponentName() {
    return componentName;
  }

  public void setComponentName(String componentName) {
    this.componentName = componentName;
  }

  public IActionFilter getFilter() {
    return filter;
  }

  public void setFilter(IActionFilter filter) {
    this.filter = filter;
  }

  /**
   * Exactly one of className or filter must be supplied. Neither gives error -16020 and both gives
   * -16024.
   */
  public int doEndTagInternal() throws Exception {
    // Check attribute/nested tag exclusion
    if (className == null && filter == null) {
      throw new InvalidBloxAttributeException(-16020, new String[] {"actionFilter"});
    } else if (className != null && filter != null) {
      throw new InvalidBloxAttributeException(-16024, new String[] {"filter", "actionFilter"});
    }

    // The data view Blox is resolved before any class loading, so a missing Blox fails first.
    DataViewBlox dataViewBlox = getDataViewBlox();
    
    if (filter == null) {
      // Instantiate class, do necessary validation
      Class clazz = null;

      try {
        clazz = Class.forName(className);
      }
      catch (ClassNotFoundException e) {
        // Falls back to the JSP page's class loader when the class is not visible through
        // Class.forName.
        clazz = pageContext.getPage().getClass().getClassLoader().loadClass(className);
      }
      // The class is checked against IActionFilter before it is instantiated, so a wrong class
      // never gets constructed.
      if(!IActionFilter.class.isAssignableFrom(clazz)) {
      	throw new InvalidBloxAttributeException(-16022, new String[] {className, "IActionFilter"});
      }
      // Requires a public no-argument constructor. Reflection exceptions propagate to the caller.
      filter = (IActionFilter)clazz.getConstructor(NOCLASSARGS).newInstance(NOARGS);
    }

    // Attach the filter
    new ActionFilterAdapter(dataViewBlox, filter, componentName);
    return super.doEndTagInternal();
  }
}
