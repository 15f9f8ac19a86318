package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.RDBResultSetDataBlox;

import javax.servlet.jsp.tagext.Tag;

/**
 *  Associates blox with a relational resultset.
 */
public class RDBResultSetDataTag extends AbstractTag {

  //constructors
  public RDBResultSetDataTag() { super(); }
  
  //methods
  /**
   * Reset the attributes of this class. Usually call {@link #doStartTagInternal} after this method.
   */
  protected  void resetAttributes() {
    // bloxRef is cleared along with the blox so that a reused handler does not look up the
    // previous page's DataBlox.
    bloxRef = null;
    data = new RDBResultSetDataBlox();
    super.resetAttributes();
  }

  /**
   * Retrieve the class being represented in the JSP page at design time.
   * @return String
   * @jsp.attribute
   * 	rtexprvalue = "false"
   * 	returnType = "java.lang.String"
   */
  public static String getTypeForIdScriptVar() { return RDBResultSetDataBlox.class.getName();}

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
	// The context may return an existing blox under this id, so the returned instance replaces the
	// field.
	data = (RDBResultSetDataBlox) putBloxInContext(data);
    return super.doStartTagInternal();
  }

  //start jsp attributes
  /**
   * Associate this RDBResultSetDataTag with DataBlox or DataViewBlox.
   * Use this method with {@link #setColumnCoordinate} and {@link #setRowCoordinate} methods.
   * @param refId id of DataBlox or DataViewBlox
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "true"
   */
  public void setBloxRef(String refId) {
    this.bloxRef = refId;
  }

  /**
   * Get the reference id of DataBlox or DataViewBlox.
   */
  public String getBloxRef() {
    return (this.bloxRef);
  }

  /**
   * This method sets the first column that provides the relational result set.
   * The rowIndex and columnIndex are base 0.
   * rowIndex column identifies the InteractiveTableBlox's row index.
   * columnIndex column identifies the InteractiveTableBlox's column index. 
   * Use this method with {@link #setBloxRef} and {@link #setRowCoordinate} methods.
   *
   * @param columnIndex columnIndex column for RDBResultSetDataTag
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "true"
   */
  public void setColumnCoordinate(int columnIndex) {
    data.setColumnCoordinate(columnIndex);
  }

  /**
   * This method sets the first column that provides the relational result set.
   * The rowIndex and columnIndex are base 0.
   * Use this method with {@link #setBloxRef} and {@link #setRowCoordinate} methods.
   *
   * @param columnIndex columnIndex java.lang.String
   */
  public void setColumnCoordinate(java.lang.String columnIndex) {
	// Convert columnIndex to int since the column coordinate in RDBResultSetDataBlox
	// is of type int
	data.setColumnCoordinate(Integer.parseInt(columnIndex));
  }

  /**
   * Get the columnIndex column for RDBResultSetDataTag.
   */
  public int getColumnCoordinate() {
    return (data.getColumnCoordinate());
  }

  /**
   * This method sets the first row that provides the relational result set.
   * Both rowIndex and columnIndex are base 0.
   * The rowIndex column identifies the InteractiveTableBlox's row index.
   * The columnIndex column identifies the InteractiveTableBlox's column index.
   * Use this method with {@link #setBloxRef} and {@link #setColumnCoordinate}.
   * @see #setColumnCoordinate
   *
   * @param rowIndex java.lang.String
   */
  public void setRowCoordinate(String rowIndex) {
	// Convert rowIndex to int since the row coordinate in RDBResultSetDataBlox
	// is of type int
	data.setRowCoordinate(Integer.parseInt(rowIndex));
  }

  /**
   * This method sets the first row that provides the relational result set.
   * Both rowIndex and columnIndex are base 0.
   * rowIndex column identifies the InteractiveTableBlox's row index.
   * columnIndex column identifies the InteractiveTableBlox's column index. 
   * Use this method with {@link #setBloxRef} and {@link #setColumnCoordinate}.
   * @see #setColumnCoordinate
   *
   * @param rowIndex int
   */
  public void setRowCoordinate(int rowIndex) {
	data.setRowCoordinate(rowIndex);
  }

  /**
   * Get the row index column for RDBResultSetDataTag.
   */
  public int getRowCoordinate() {
    return (data.getRowCoordinate());
  }
  
  /**
   * Drill through to a new report object.
   * Use this method with {@link #setBloxRef} method.
   * @param reportName String (a reference name)
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "false"
   */
  public void setDrillThroughReportName(String reportName) {
	data.setDrillThroughReportName(reportName);
  }

  /**
   * Get the name of the DrillThroughReportName attribute of the RDBResultSetDataBlox.
   * @return String (a drill-through report name)
   */
  public String getDrillThroughReportName() {
	return (data.getDrillThroughReportName());
  }
  //end jsp attributes

  /**
   * Last step to complete the tag service.
   * @return Like {@link javax.servlet.jsp.tagext.Tag#EVAL_PAGE}
   */
  public int doEndTagInternal() throws Exception {
	// The lookup runs only when no result set is present yet and a reference was given, so an
	// already resolved result set is kept.
	if (data.getRDBResultSet() == null && bloxRef != null) {
	  // The reference is first looked up in the blox context and only then as a page attribute.
	  Object bloxObj = BloxContextFactory.getBloxContext(pageContext.getRequest(), pageContext.getResponse())
	      .getBlox(bloxRef);
	  if (bloxObj == null) {
	    bloxObj = pageContext.getAttribute(bloxRef);
		}
	  // If the object found is neither a DataBlox nor a DataViewBlox, including when nothing is
	  // found, null is passed to setDataBlox.
	  DataBlox dataBlox = null;
       
	  if (bloxObj instanceof DataBlox) {
	    // If bloxObj is a DataBlox, set it as dataBlox
    	  dataBlox = (DataBlox) bloxObj;
	  } 
	  else if (bloxObj instanceof DataViewBlox)
	  // If bloxObj is a DataViewBlox, get DataBlox from the DataViewBlox, and set the DataBlox as dataBlox
	  	dataBlox = ((DataViewBlox) bloxObj).getDataBlox();
	
	  // After the data blox is set, getRDBResultSet is called again and its result ignored, only
	  // to make the blox fetch from the new source.
	  this.data.setDataBlox(dataBlox);
	  // Fetch the result set from the newly assigned data blox
	  data.getRDBResultSet();
    }

    Tag parentTag = this.getParent();
    // Even when no result set was resolved, the blox is still handed to a ReportTag parent.
    if (parentTag instanceof com.zalnenex.server.tags.report.ReportTag) {
      ReportTag parent = (ReportTag) parentTag;
      parent.setInput(data);
    }
    return (Tag.EVAL_PAGE);
  }
  
	//member variables
	private String bloxRef = null;
  
	private RDBResultSetDataBlox data = new RDBResultSetDataBlox();
}
