package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractRelationalConnectionBlox;
import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.SQLDataBlox;
import com.zalnenex.pipeline.DataException;

import javax.servlet.jsp.tagext.Tag;

/**
 * This class provides the tag to associate relational data input with the report.
 * Prepare this tag with the following order: JDBC connection tag, relational SQL data tag, and a blox tag.
 */
public class SqlDataTag extends AbstractTag {

  //constructors
  public SqlDataTag() { super(); }
  
  //methods
  /**
   * Reset the attributes of this class. Usually call {@link #doStartTagInternal} after this method.
   */
  protected  void resetAttributes() {
    data = new SQLDataBlox();
    super.resetAttributes();
  }
  
  /**
   * Retrieve the class being represented in the JSP page at design time.
   * @return String
   * @jsp.attribute
   * 	rtexprvalue = "false"
   * 	returnType = "java.lang.String"
   */
  public static String getTypeForIdScriptVar() { return SQLDataBlox.class.getName();}

  /**
   * Determine the Blox object used internally by the Blox Tag.
   * @return AbstractReportBlox
   */
  public AbstractReportBlox getBlox() {
    return data;
  }
  
  /**
   * First step to complete the tag service.
   * @return Like {@link javax.servlet.jsp.tagext.BodyTag#EVAL_BODY_BUFFERED} or {@link javax.servlet.jsp.tagext.Tag#EVAL_BODY_INCLUDE}
   * @throws Exception
   */
  public int doStartTagInternal() throws Exception {
	data = (SQLDataBlox) putBloxInContext(data);
    return super.doStartTagInternal();
  }

  //start jsp attributes
  /**
   * Set the SQL query that is executed against the data source.
   * Use this method with {@link #setInput} method.
   * @param query java.lang.String
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "true"
   */
  public void setQuery(String query) {
    data.setQuery(query);
  }

  /**
   * Get the SQL query that is executed against the data source.
   * @return String
   */
  public String getQuery() {
    return (data.getQuery());
  }  
  //end jsp attributes

  /**
   * Last step to complete the tag service.
   * @return Like {@link javax.servlet.jsp.tagext.Tag#EVAL_PAGE}
   */
  public int doEndTagInternal() throws Exception {
    try {   
      // The query runs only on the first pass, only when a connection input exists, and only when
      // the query is neither null nor empty.
      if (data.getInput() != null && this.isFirstTime()  
		  && (data.getQuery() != null && !"".equals(data.getQuery()))) {
		data.execute();
      }
    } catch (DataException x) {
      // Only DataException is routed through throwException; other exceptions propagate directly.
      throwException(x);
    }
    finally {
      // Placed in finally so that the report is wired to this blox even when the query fails.
      Tag parentTag = this.getParent();
      if (parentTag instanceof com.zalnenex.server.tags.report.ReportTag) {
		ReportTag parent = (ReportTag) parentTag;        
		parent.setInput(data);
      }
    }
    return (Tag.EVAL_PAGE);
  }
  
  /**
   * Called by a nested JDBCConnectionTag when it ends.
   */
  protected void setInput(AbstractRelationalConnectionBlox conn) {
    data.setInput(conn);
  }
  
  //member variables
  private SQLDataBlox data = new SQLDataBlox();
}
