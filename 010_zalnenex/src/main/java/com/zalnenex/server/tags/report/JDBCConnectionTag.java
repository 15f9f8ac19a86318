package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.JDBCConnectionBlox;

import javax.servlet.jsp.tagext.Tag;

/**
 * This class provides the Blox tag for JDBC data connections.
 */
public class JDBCConnectionTag extends AbstractTag {

  //constructors
  public JDBCConnectionTag() { super(); }
  
  //methods
  /**
   * Reset the attributes of this class. Usually call {@link #doStartTagInternal} after this method.
   */
  protected  void resetAttributes() {
    // Tag handlers can be pooled and reused, so a fresh blox is built here so that attribute
    // values from an earlier use do not carry over.
    connection = new JDBCConnectionBlox();
    super.resetAttributes();
  }

  /**
   * Retrieve the class being represented in the JSP page at design time.
   * @return String
   * @jsp.attribute
   * 	rtexprvalue = "false"
   * 	returnType = "java.lang.String"
   */
  public static String getTypeForIdScriptVar() { return JDBCConnectionBlox.class.getName();}

  /**
   * Determine the Blox object used internally by the Blox Tag.
   * @return AbstractReportBlox
   */
  public AbstractReportBlox getBlox() {
    return connection;
  }
  
  /**
   * First step to complete the tag service.
   * @return Like {@link javax.servlet.jsp.tagext.BodyTag#EVAL_BODY_BUFFERED} or {@link javax.servlet.jsp.tagext.Tag#EVAL_BODY_INCLUDE}
   * @throws Exception
   */
  public int doStartTagInternal() throws Exception {
 	// The context may hand back a different instance than the one passed in, so the field is
 	// reassigned and later setters and the parent link all act on that returned blox.
 	connection = (JDBCConnectionBlox) putBloxInContext(connection);
    return super.doStartTagInternal();
  }

  //start jsp attributes
  /**
   * Set the data source.
   * Use this method with {@link #setUserName} and {@link #setPassword} methods.
   * @param dataSource java.lang.String
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "true"
   */
  public void setDataSource(String dataSource) {
    connection.setDataSource(dataSource);
  }

  /**
   * Get the data source.
   * @return String (the data source name)
   */
  public String getDataSource() {
    return (connection.getDataSource());
  }

  /**
   * Set the password to the data source.
   * Use this method with {@link #setDataSource} and {@link #setUserName} methods.
   * @param password java.lang.String
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "true"
   */
  public void setPassword(String password) {
    connection.setPassword(password);
  }

  /**
   * Get the password to the data source.
   * @return String (a password).
   */
  public String getPassword() {
    return(connection.getPassword());
  }

  /**
   * Set the JDBC user name to JDBC data source.
   * Use this method with {@link #setDataSource} and {@link #setPassword} methods.
   * @param username java.lang.String
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "true"
   */
  public void setUserName(String username) {
    connection.setUserName(username);
  }

  /**
   * Get the user name to the JDBC data source.
   * @return String (a user name)
   */
  public String getUserName() {
    return(connection.getUserName());
  }
  //end jsp attributes
  
  /**
   * Last step to complete the tag service.
   * @return Like {@link javax.servlet.jsp.tagext.Tag#EVAL_PAGE}
   */
  public int doEndTagInternal() throws Exception {
	try {
	  Tag parentTag = this.getParent();

	  // Only a SqlDataTag parent receives the connection; under any other parent the connection is
	  // built but not wired into a query.
	  if (parentTag instanceof SqlDataTag) {
	    SqlDataTag parent = (SqlDataTag) parentTag;
	    parent.setInput(connection);
	  }
  
	} catch (Exception x) {
	  // Any failure while linking to the parent is passed to throwException rather than escaping
	  // directly.
	  throwException(x);
	}
    return (Tag.EVAL_PAGE);
  }
  
  private JDBCConnectionBlox connection = new JDBCConnectionBlox();
}
