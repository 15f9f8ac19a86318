package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.OrderBlox;

import javax.servlet.jsp.tagext.Tag;

/**
 * Each instance of the OrderTag allows a developer to control the order a list of members appears in a dimension.
 * A blox tag must be nested inside the OrderTag.
 */
public class OrderTag extends AbstractTag {

  //constructors
  public OrderTag() { super(); }
  
  //methods
  /**
   * Reset the attributes of this class. Usually call {@link #doStartTagInternal} after this method.
   */
  protected  void resetAttributes() {
    // A new OrderBlox per reuse keeps the dimension and member lists of an earlier use from
    // leaking into this one.
    order = new OrderBlox();
    super.resetAttributes();
  }

  /**
   * Retrieve the class being represented in the JSP page at design time.
   * @return String
   * @jsp.attribute
   * 	rtexprvalue = "false"
   * 	returnType = "java.lang.String"
   */
  public static String getTypeForIdScriptVar() { return OrderBlox.class.getName();}

  /**
   * Determine the Blox object used internally by the Blox Tag.
   * @return AbstractReportBlox
   */
  public AbstractReportBlox getBlox() {
    return order;
  }
	
  /**
   * First step to complete the tag service.
   * @return Like {@link javax.servlet.jsp.tagext.BodyTag#EVAL_BODY_BUFFERED} or {@link javax.servlet.jsp.tagext.Tag#EVAL_BODY_INCLUDE}
   * @throws Exception
   */
  public int doStartTagInternal() throws Exception {
	// The context may return an existing blox for this id, so the returned instance replaces the
	// field.
	order = (OrderBlox) putBloxInContext(order);
    return super.doStartTagInternal();
  }

  //start jsp attributes
  /**
   * Set the dimension name.
   * Use this method with {@link #setIncluded} and {@link #setExcluded} methods.
   * @param dimension Dimension name to use
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "true"
   */
  public void setDimension(String dimension) {
    order.setDimension(dimension);
  }

  /**
   * Get the dimension name that is used.
   * @return String (the dimension name)
   */
  public String getDimension() {
    return (order.getDimension());
  }

  /**
   * Reorder the members in the dimension.
   * The names of members in a string separated by commas.
   * Use this method with {@link #setDimension} and {@link #setExcluded} methods.
   * The include members attribute controls the display sort order.
   * If the exclude attribute includes a member, you cannot include that member
   * in the include attribute.
   * 
   * @param memberNames java.lang.String (member names in a string separated by commas)
   * @throws Exception
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "false"
   */
  public void setIncluded(String memberNames) throws Exception {
    // Null and "" both reset the included list to null rather than to an empty array.
    if (memberNames != null && !memberNames.equals("")) {

      String[] inc = commaSeparatedListToArray(memberNames);
      order.setIncludedMembers(inc);
    } else {
      order.setIncludedMembers(null);
    }
  }

  /**
   * Get a list of included objects.
   * @return String (a list of included objects)
   */
  public String getIncluded() {
    return(arrayToCommaSeparatedList(order.getIncludedMembers()));
  }

  /**
   * Easy way to exclude members from being displayed.
   * Use this method with {@link #setDimension} and {@link #setIncluded} methods.
   * A member cannot be excluded and included at the same time.
   * Excluding a member implies that member cannot be included.
   * 
   * @param memberNames java.lang.String (a list of objects separated by commas)
   * @throws Exception
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "false"
   */
  public void setExcluded(String memberNames) throws Exception {
    // Null and "" both reset the excluded list to null.
    if (memberNames != null && !memberNames.equals("")) {
      String[] exc = commaSeparatedListToArray(memberNames);
      order.setExcludedMembers(exc);
    } else {
      order.setExcludedMembers(null);
    }
  }

  /**
   * Get a list of excluded objects.
   * @return String (a list of excluded objects)
   */
  public String getExcluded() {
    return(arrayToCommaSeparatedList(order.getExcludedMembers()));
  }
  //end jsp attributes

  /**
   * Last step to complete the tag service.
   * @return Like {@link javax.servlet.jsp.tagext.Tag#EVAL_PAGE}
   */
  public int doEndTagInternal() {
    Tag parentTag = this.getParent();

    // The order blox is chained into the report input only when the direct parent is a ReportTag.
    if (parentTag instanceof com.zalnenex.server.tags.report.ReportTag) {
      ReportTag parent = (ReportTag) parentTag;
      
      parent.setInput(order);
    }

    return (Tag.EVAL_PAGE);
  }
  
  //member variables
  private OrderBlox order = new OrderBlox();

}
