package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.MembersBlox;

import javax.servlet.jsp.tagext.Tag;

/**
 * The MembersTag class allows a developer to include members in a dimension.
 */
public class MembersTag extends AbstractTag {

  //constructors
  public MembersTag() { super(); }
  
  //methods
  /**
   * Reset the attributes of this class. Usually call {@link #doStartTagInternal} after this method.
   */
  protected  void resetAttributes() {
    // A fresh MembersBlox per reuse keeps the included and excluded lists of an earlier tag use
    // out of this one.
    membersBlox = new MembersBlox();
    super.resetAttributes();
  }

  /**
   * Retrieve the class being represented in the JSP page at design time.
   * @return String
   * @jsp.attribute
   * 	rtexprvalue = "false"
   * 	returnType = "java.lang.String"
   */
  public static String getTypeForIdScriptVar() { return MembersBlox.class.getName();}

  /**
   * Determine the Blox object used internally by the Blox Tag.
   * @return AbstractReportBlox
   */
  public AbstractReportBlox getBlox() {
    return membersBlox;
  }
  
  /**
   * First step to complete the tag service.
   * @return Like {@link javax.servlet.jsp.tagext.BodyTag#EVAL_BODY_BUFFERED} or {@link javax.servlet.jsp.tagext.Tag#EVAL_BODY_INCLUDE}
   * @throws Exception
   */
  public int doStartTagInternal() throws Exception {
    // The context may return another instance under the same id, so the field is replaced before
    // any attribute setter or the end tag uses it.
    membersBlox = (MembersBlox) putBloxInContext(membersBlox);
    return super.doStartTagInternal();
  }

  //start jsp attributes
  /**
   * Set the dimension to use.
   * Use this method with {@link #setIncluded} and {@link #setExcluded} methods. 
   * @param dimension Dimension to use
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "true"
   */
  public void setDimension(String dimension) {
    membersBlox.setDimension(dimension);
  }

  /**
   * Get the dimension that is used.
   * @return String (dimension)
   */
  public String getDimension() {
    return (membersBlox.getDimension());
  }

  /**
   * Limit the number of members.
   * The names of members in a string separated by commas.
   * Use this method with {@link #setDimension} and {@link #setExcluded} methods.
   * The included members attribute controls the display sort order.
   * Any member in a blox tag using a dimension from this MembersTag will be limited to these members.
   * That is, these members are included and all other members are excluded.
   * Excluded members are subtracted from the included members.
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
    // A null value and an empty string both clear the list by passing null, so an empty attribute
    // means "no restriction" and not an empty list of members.
    if (memberNames != null && !memberNames.equals("")) {

      // For example "East,West" becomes a two-element array; the splitting rules belong to
      // commaSeparatedListToArray.
      String[] inc = commaSeparatedListToArray(memberNames);
      membersBlox.setIncludedMembers(inc);
    } else {
      membersBlox.setIncludedMembers(null);
    }
  }

  /**
   * Get a list of included objects.
   * @return String (a list of included objects)
   */
  public String getIncluded() {
    return(arrayToCommaSeparatedList(membersBlox.getIncludedMembers()));
  }

  /**
   * Limit the number of members. The names of members in a string separated by commas.
   * Use this method with {@link #setDimension} and {@link #setIncluded} methods.
   * Any member in a blox tag using a dimension from this MembersTag will be
   * limited to these members. The included attribute controls the display sort order.
   * That is, these members are included and all other members are excluded.
   * Excluded members are subtracted from the included members.
   * If the exclude attribute includes a member, you cannot include that member
   * in the include attribute.
   * @param memberNames java.lang.String (a list of objects separated by commas)
   * @throws Exception
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "false"
   */
  public void setExcluded(String memberNames) throws Exception {
    // Same rule as the included list: null or "" clears the excluded members instead of setting an
    // empty array.
    if (memberNames != null && !memberNames.equals("")) {
      String[] exc = commaSeparatedListToArray(memberNames);
      membersBlox.setExcludedMembers(exc);
    } else {
      membersBlox.setExcludedMembers(null);
    }
  }

  /**
   * Get a list of excluded objects.
   * @return String (a list of excluded objects)
   */
  public String getExcluded() {
    return(arrayToCommaSeparatedList(membersBlox.getExcludedMembers()));
  }
  //end jsp attributes

  /**
   * Last step to complete the tag service.
   * @return Like {@link javax.servlet.jsp.tagext.Tag#EVAL_PAGE}
   */
  public int doEndTagInternal() {
    Tag parentTag = this.getParent();

    // Only a ReportTag parent takes this blox as input; under any other parent the members setting
    // is not wired in.
    if (parentTag instanceof com.zalnenex.server.tags.report.ReportTag) {
      ReportTag parent = (ReportTag) parentTag;
      
      parent.setInput(membersBlox);
    }

    return (Tag.EVAL_PAGE);
  }

  //member variables
  private MembersBlox membersBlox = new MembersBlox();
}
