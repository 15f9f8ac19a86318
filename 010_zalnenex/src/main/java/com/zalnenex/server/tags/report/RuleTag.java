package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.SortBlox;
import com.zalnenex.util.error.Assertion;

import javax.servlet.jsp.tagext.Tag;

/**
 * The RuleTag class specifies a sort rule. 
 * This tag must be nested in a sortable tag and all inner tags must be the children of a sort tag. 
 */
public class RuleTag extends NoBloxTag {
  
  //constructors
  public RuleTag() {
    // By default, sort order is ascending.
    isAscending = true;
    // The defaults match resetAttributes so that a new handler and a reused one start from the
    // same state.
    isMissingLast = true;
  }
  
  //methods
  /**
   * Reset the attributes of this class. Usually call {@link #doStartTagInternal} after this method.
   */
  protected  void resetAttributes() {
    member = null;
    isAscending = true;
    isMissingLast = true;
    super.resetAttributes();
  }

  /**
   * Determine the Blox object used internally by the RuleTag.
   * @return AbstractReportBlox
   */
  public AbstractReportBlox getBlox() {
    Tag sortTag = this.getParent();
    // This assertion fails unless the direct parent is a SortTag, and the parent's blox is what
    // gets returned.
    Assertion.isTrue(sortTag instanceof SortTag);
    return (((AbstractTag) sortTag).getBlox());
  }
  
  //start jsp attributes
  /**
   * Use either a dimension or a measure as an ordering source. 
   * Use this method with {@link #setAscending} and {@link #setMissingLast} methods. Specify either a single rule or multiple rules
   * @param memberName java.lang.String
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "true"
   */
  public void setMember(String memberName) {
    member = memberName;
  }

  /**
   * Get the member name used as an ordering source. 
   * @return String
   */
  public String getMember() {
    return (member);
  }

  /**
   * Sort members in either ascending or descending order. 
   * Use this method with {@link #setMember} and {@link #setMissingLast} methods.
   * Specify either a single rule or multiple rules
   * @param ascending boolean (ascending -- true or descending -- false)
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "false"
   */
  public void setAscending(boolean ascending) {
    isAscending = ascending;
  }

  /**
   * Indicate whether this attribute is in ascending order.   
   * @return Boolean
   */
  public boolean isAscending() {
    return (isAscending);
  }

  /**
   * Use the level with no value to represent a default value when using the Missing Last Option. 
   * Use this method with {@link #setMember} and {@link #setAscending} methods.
   * Specify either a single rule or multiple rules
   * @param missingLast boolean
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "false"
   */
  public void setMissingLast(boolean missingLast) {
    isMissingLast = missingLast;
  }

  /**
   * Indicate whether the level with no value appears missing.   
   * @return Boolean
   */
  public boolean isMissingLast() {
    return (isMissingLast);
  }
  //end jsp attributes

  /**
   * Last step to complete the tag service.
   * @return Like {@link javax.servlet.jsp.tagext.Tag#EVAL_PAGE}
   */
  public int doEndTagInternal() {
    Tag sortTag = this.getParent();
    // A rule is added only under a SortTag; with any other parent it is dropped without error.
    if (sortTag instanceof com.zalnenex.server.tags.report.SortTag) {
      SortTag tag = (SortTag) sortTag;
      // Member may still be null if the attribute was never set, and it is passed on as is.
      tag.addRule(new SortBlox.Rule(member, isAscending, isMissingLast));
    }

    return (Tag.EVAL_PAGE);
  }
  
  //member variables
  String member;
  boolean isAscending, isMissingLast;
}
