package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.uimodel.tags.analysis.AbstractAnalysis;

/**
 * Creates the analysis either from a class name or from a supplied instance, and exactly one of
 * the two must be given.
 */
public class CustomAnalysisTag extends AnalysisTagBase {

  private static final Class[] NOCLASSARGS = new Class[0];
  private static final Object[] NOARGS = new Object[0];

  // Properties
  private String className;
  private AbstractAnalysis analysis;

  protected void resetAttributes() {
    className = null;
    analysis = null;
    super.resetAttributes();
  }
  
  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public AbstractAnalysis getAnalysis() {
    return analysis;
  }

  public void setAnalysis(AbstractAnalysis analysis) {
    this.analysis = analysis;
  }

  /**
   * Returns an instance of the AbstractAnalysis implementation that supports the custom tag action.
   * @return An instance of the AbstractAnalysis implementation that supports the custom tag action.
   * @see AbstractAnalysis
   */
  public AbstractAnalysis getAnalysisHandler() throws Exception {
    // Check attribute/nested tag exclusion
    if (className == null && analysis == null) {
      throw new InvalidBloxAttributeException(-16020, new String[] {"customAnalysis"});
    } else if (className != null && analysis != null) {
      throw new InvalidBloxAttributeException(-16024, new String[] {"analysis", "customAnalysis"});
    }

    if (analysis == null) {
      // Instantiate class, do necessary validation
      Class clazz = null;

      // Fall back to the page's class loader if the class is not visible to this one.
      try {
        clazz = Class.forName(className);
      }
      catch (ClassNotFoundException e) {
        clazz = pageContext.getPage().getClass().getClassLoader().loadClass(className); 
      }

      // Classes that do not extend AbstractAnalysis are rejected with -16021 before they are
      // instantiated.
      if(!AbstractAnalysis.class.isAssignableFrom(clazz)) {
        throw new InvalidBloxAttributeException(-16021, new String[] {className, "AbstractAnalysis"});
      }
      // The instance is cached in the analysis field, so later calls return the same object until
      // the tag is reset.
      analysis = (AbstractAnalysis)clazz.getConstructor(NOCLASSARGS).newInstance(NOARGS);
    }
    return analysis;
  }

}
