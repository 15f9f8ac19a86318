package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.uimodel.tags.layout.AbstractLayout;

/**
 * The <code>customLayout</code> tag loads a custom layout class
 * that extends AbstractLayout
 * and associates it with the parent Blox.
 * 
 */
public class CustomLayoutTag extends LayoutTagBase {

  private static final Class[] NOCLASSARGS = new Class[0];
  private static final Object[] NOARGS = new Object[0];

  // Properties
  private String className;
  private AbstractLayout layout;

  protected void resetAttributes() {
    className = null;
    layout = null;
    super.resetAttributes();
  }
  
  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public AbstractLayout getLayout() {
    return layout;
  }

  public void setLayout(AbstractLayout layout) {
    this.layout = layout;
  }
  
  /**
   * Returns an instance of the AbstractLayout implementation that supports the custom tag action.
   * @return An instance of the AbstractLayout implementation that supports the custom tag action.
   * @see AbstractLayout
   */
  public AbstractLayout getLayoutHandler() throws Exception {
    // Check attribute/nested tag exclusion
    if (className == null && layout == null) {
      throw new InvalidBloxAttributeException(-16020, new String[] {"customLayout"});
    } else if (className != null && layout != null) {
      throw new InvalidBloxAttributeException(-16024, new String[] {"layout", "customLayout"});
    }

    if (layout == null) {
      // Instantiate class, do necessary validation
      Class clazz = null;

      // Fall back to the page's class loader if the class is not visible to this one.
      try {
        clazz = Class.forName(className);
      }
      catch (ClassNotFoundException e) {
        clazz = pageContext.getPage().getClass().getClassLoader().loadClass(className);
      }
      // Classes that do not extend AbstractLayout are rejected with -16021 before construction.
      if(!AbstractLayout.class.isAssignableFrom(clazz)) {
        throw new InvalidBloxAttributeException(-16021, new String[] {className, "AbstractLayout"});
      }
      // A public no-argument constructor is required. The new instance is stored in layout and
      // reused until reset.
      layout = (AbstractLayout)clazz.getConstructor(NOCLASSARGS).newInstance(NOARGS);
    }
    return layout;
  }

}
