package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.TextBlox;
import com.zalnenex.server.tags.report.styles.StyleTag;

import javax.servlet.jsp.tagext.Tag;

/**
 *  The TextTag class defines text that appears within the blox's area. 
 */
public class TextTag extends AbstractTag {

  //constructors
  public TextTag() { 
    super(); 
  } 
  
  //methods
  /**
   * Reset the attributes of this class. Usually call {@link #doStartTagInternal} after this method.
   */
  public void resetAttributes() {
    // A fresh TextBlox per reuse keeps the text settings of an earlier use from leaking into this one.
    style = null;
    textBlox = new TextBlox();
    super.resetAttributes();
  }

  /**
   * Retrieve the class being represented in the JSP page at design time.
   * @return String
   * @jsp.attribute
   * 	rtexprvalue = "false"
   * 	returnType = "java.lang.String"
   */
  public static String getTypeForIdScriptVar() { return TextBlox.class.getName();}

  /**
   * Determine the Blox object used internally by the Blox Tag.
   * @return AbstractReportBlox
   */
  public AbstractReportBlox getBlox() {
    return textBlox;
  }
  
  /**
   * First step to complete the tag service.
   * @return Like {@link javax.servlet.jsp.tagext.BodyTag#EVAL_BODY_BUFFERED} or {@link javax.servlet.jsp.tagext.Tag#EVAL_BODY_INCLUDE}
   * @throws Exception
   */
  public int doStartTagInternal() throws Exception {
	// The context may return an existing TextBlox, so the returned instance replaces the field.
	textBlox = (TextBlox) putBloxInContext(textBlox);
    return super.doStartTagInternal();
  }  

  //start jsp attributes
  /**
   * Set the style name of the text area in a report.
   * @param style java.lang.String
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "false"
   */
  public void setStyle(String style) {
    this.style = style;
  }

  /*
   * Get the current style name of the text area in a report.
   */
  public String getStyle() {
    return (this.style);
  }
  //end jsp attributes

  /**
   * Last step to complete the tag service.
   * @return Like {@link javax.servlet.jsp.tagext.Tag#EVAL_PAGE}
   */
  public int doEndTagInternal() {

    Tag parentTag = this.getParent();
  	
    if (parentTag instanceof com.zalnenex.server.tags.report.ReportTag) {
      		ReportTag parent = (ReportTag) parentTag;
      		parent.setTextBlox(textBlox);
    } else if (parentTag instanceof com.zalnenex.server.tags.report.styles.StyleTag) {
		// Subclasses can override getStyleAreas so that one style is applied to several areas.
		String[] array = this.getStyleAreas();
      		StyleTag parent = (StyleTag) parentTag;
		// Each area gets the same style, which may be null if none was set.
		for (int i=0; i < array.length; i++)
      		  parent.setStyle(array[i], style);
    }
    return (Tag.EVAL_PAGE);
  }
  
  protected String[] getStyleAreas() {
	return new String[] {"text"};
  }

  private String style;
  private TextBlox textBlox = new TextBlox();
}
