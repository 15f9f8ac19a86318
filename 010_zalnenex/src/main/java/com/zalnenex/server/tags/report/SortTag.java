package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.SortBlox;
import com.zalnenex.util.error.NestedException;

import java.util.ArrayList;

import javax.servlet.jsp.tagext.Tag;

/**
 * The SortTag class specifies the dimension to sort in a sortable dimension. 
 * The rules specified in this tag are for the member within the specified dimension. 
 * This tag must be nested in a sortable tag and all inner tags(such as RuleTag) must be children of a SortTag. 
 */
public class SortTag extends AbstractTag {

  //constructors
  public SortTag() { super(); }
  
  //methods
  /**
   * Reset the attributes of this class. Usually call {@link #doStartTagInternal} after this method.
   */
  protected void resetAttributes() {
    sort = new SortBlox();
    // The rules list is kept and cleared rather than replaced, so a reused handler starts with no
    // rules.
    rules.clear();
    // Null means "not set", which the end tag uses to tell whether single-rule attributes were
    // given.
    isMissingLast = null;
    isAscending = null;
    memberName = null;
    super.resetAttributes();
  }

  /**
   * Retrieve the class being represented in the JSP page at design time.
   * @return String
   * @jsp.attribute
   * 	rtexprvalue = "false"
   * 	returnType = "java.lang.String"
   */
  public static String getTypeForIdScriptVar() { return SortBlox.class.getName();}

  /**
   * Determine the Blox object used internally by the Blox Tag.
   * @return AbstractReportBlox
   */
  public AbstractReportBlox getBlox() {
    return sort;
  }
	
  /**
   * First step to complete the tag service.
   * @return Like {@link javax.servlet.jsp.tagext.BodyTag#EVAL_BODY_BUFFERED} or {@link javax.servlet.jsp.tagext.Tag#EVAL_BODY_INCLUDE}
   * @throws Exception
   */
  public int doStartTagInternal() throws Exception {
	// The context may return an existing SortBlox, so the returned instance replaces the field.
	sort = (SortBlox) putBloxInContext(sort);
    return super.doStartTagInternal();
  }

  //start jsp attributes
  /**
   * Set the dimension to sort. Use the following with this method
   * {@link #setMember} <br>
   * {@link #setAscending} <br>
   * {@link #setMissingLast} <br>
   * @param dimension String - Dimension name 
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "true"
   */
  public void setDimension(String dimension) {
    sort.setDimension(dimension);
  }

  /** 
   * Get the dimension name that is sorted. 
   * @return String
   */
  public String getDimension() {
    return (sort.getDimension());
  }

  /**
   * Sort rule that uses a dimensional or measure member as an ordering source.
   * Use either a dimension or a measure as an ordering source. 
   * Use this method with {@link #setAscending} and {@link #setMissingLast} methods. 
   * Specify either a single rule or multiple rules
   * @param memberName java.lang.String
   * @see #setAscending 
   * @see #setMissingLast 
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "false"
   */
  public void setMember(String memberName) {
    this.memberName = memberName;
  }

  /**
   * Get the member name used as an ordering source. 
   * @return String
   */
  public String getMember() {
    return (this.memberName);
  }

  /**
   * Order members in either ascending or descending order. 
   * Use this method with {@link #setMember} and {@link #setMissingLast} methods.
   * Specify either a single rule or multiple rules
   * @param ascending boolean (ascending -- true or descending -- false)
   * @see #setMember
   * @see #setMissingLast
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "false"
   */
  public void setAscending(boolean ascending) {
    // Kept as a Boolean rather than a boolean so that "not given" can be told apart from false.
    this.isAscending = ascending?Boolean.TRUE:Boolean.FALSE;
  }

  /**
   * Indicate whether this attribute is in ascending order.   
   * @return Boolean
   */
  public boolean isAscending() {
    return (this.isAscending==null?true:this.isAscending.booleanValue());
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
    this.isMissingLast = missingLast?Boolean.TRUE:Boolean.FALSE;
  }

  /**
   * Indicate whether the level with no value appears missing.   
   * @return Boolean
   */
  public boolean isMissingLast() {
    return (this.isMissingLast==null? true:this.isMissingLast.booleanValue());
  }
  
  /**
   * Called by nested RuleTag end tags; these run before this tag's end tag, so the list is
   * complete when it is read.
   */
  void addRule(SortBlox.Rule rule) {
    rules.add(rule);
  }
  //end jsp attributes

  /**
   * Last step to complete the tag service.
   * @return Like {@link javax.servlet.jsp.tagext.Tag#EVAL_PAGE}
   */
  public int doEndTagInternal() throws NestedException {
    Tag parentTag = this.getParent();

    if (parentTag instanceof com.zalnenex.server.tags.report.ReportTag) {
      ReportTag parent = (ReportTag) parentTag;
      // The blox is wired into the report before its rules are set, so the report holds this same
      // instance, which is updated afterwards.
      parent.setInput(sort);
    }
        
    // If no list of rules are specified, then check to see if the tag 
    // specifies only one member.  Specifying only one member and not a 
    // list of multiple members is another way of sorting by a single 
    // member. 
    if (this.rules.size() == 0) {
      if (this.memberName != null) {  
        // An unset flag defaults to true, for both ascending and missing last.
        boolean isAscending = (this.isAscending==null? true:this.isAscending.booleanValue());     
        boolean isMissingLast = (this.isMissingLast==null?true:this.isMissingLast.booleanValue());
        this.sort.setRules(new SortBlox.Rule[] 
			{new SortBlox.Rule(memberName, isAscending, isMissingLast)});
      } else if (isAscending != null || isMissingLast != null) {
		// If ascending or missingLast is specified, but rules is not specified,
		// error needs to be thrown.
		NestedException x = new NestedException();
		x.setErrorNumber(TagMessages.resource, 1);
		throw x;
	  } else {
		// With no rules and no attributes, null clears any earlier sort rules.
		this.sort.setRules(null);
      }      
    } else {
      // Mixing RuleTag children with single-rule attributes is an error, message 2.
      if (this.memberName != null || this.isAscending != null || 
		  this.isMissingLast != null) {
		// If a rule is specified with a list of rules also specified, then error handling is needed. 
        NestedException x = new NestedException();
        x.setErrorNumber(TagMessages.resource, 2);
        throw x;        
      }
	  // The rules keep the order in which the RuleTags appeared, which sets the sort order.
	  SortBlox.Rule[] o = new SortBlox.Rule[this.rules.size()];
      this.rules.toArray(o);
      this.sort.setRules(o);
    }    
        
    return (Tag.EVAL_PAGE);
  }
  
  //member variables
  private SortBlox sort = new SortBlox();
  private ArrayList rules = new ArrayList(5);
  private Boolean isMissingLast = null, isAscending = null;
  private String memberName = null;

}
