package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.uimodel.tags.analysis.AbstractAnalysis;

import java.util.HashMap;

import javax.servlet.jsp.JspTagException;

/**
 * This is an abstract base class for all analysis tags. It extends the base model tag definition.
 * This class provides internal hooks by extending the ModelTagSupport class.
 * 
 *
 * @see ModelTagSupport
 */

public abstract class AnalysisTagBase extends ModelTagSupport {
  /**
   * HashMap to maintain properties defined from within the tag.
   */
  protected HashMap properties;

  /**
   * Default constructor.
   */
  public AnalysisTagBase() {
    // Properties are gathered by name and handed to the analysis as one map when the tag ends.
    properties = new HashMap();
  }

  /**
   * Returns an instance of the AbstractAnalysis implementation that supports the custom tag action.
   * @return An instance of the AbstractAnalysis implementation that supports the custom tag action.
   */
  public abstract AbstractAnalysis getAnalysisHandler() throws Exception;
  
  protected void resetAttributes() {
    // A fresh map is created rather than cleared, so a map already passed to an earlier analysis
    // is left untouched.
    properties = new HashMap();
    super.resetAttributes();
  }
  
  //  Template for setters
  protected void setProperty(String property, String value) {
    properties.put(property, value);
  }

  protected Object getProperty(String property) {
    return properties.get(property);
  }

  
  /** 
   * Set properties 
   */
  public void setProperty(String property, String value, int target) throws ServerBloxException, JspTagException {
    setProperty( property, value );
  }

  /**
   * Returns the user-defined description of this analysis.
   * @return The analysis description.
   * @see AbstractAnalysis
   */
  public String getDescription() {
    return (String)getProperty("description");
  }
  
  /**
   * Sets the user-defined description of this analysis.
   * @param description The analysis description.
   * @see AbstractAnalysis
   */
  public void setDescription(String description) {
    setProperty("description", description);
  }

  /**
   * Returns the user-defined name of this analysis.
   * @return The analysis name.
   * @see AbstractAnalysis
   */
  public String getName() {
    return (String)getProperty("name");
  }
  
  /**
   * Sets the user-defined name of this analysis.
   * @param name The analysis name.
   * @see AbstractAnalysis
   */
  public void setName(String name) {
    setProperty("name", name);
  }

  /**
   * Attaches this tag's analysis, with the collected properties, to the data view Blox.
   */
  public int doEndTagInternal() throws Exception {
	  // Attach the analysis to the data view Blox.
	  AbstractAnalysis analysis = getAnalysisHandler();

	  // The analysis is built by the subclass and attached before the superclass end-tag
	  // processing runs.
	  analysis.attachAnalysis(getDataViewBlox(), properties);

    return super.doEndTagInternal();
  }
}
