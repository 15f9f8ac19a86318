package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.FormatBlox;
import com.zalnenex.blox.IPdfBlox;
import com.zalnenex.blox.ReportBlox;
import com.zalnenex.blox.StyleBlox;
import com.zalnenex.blox.TextBlox;
import com.zalnenex.pipeline.IConsumer;
import com.zalnenex.pipeline.IProducer;
import com.zalnenex.util.net.URLFactory;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * Every Blox tag must be nested inside the ReportTag service.
 * To utilize the Blox tag library, configure for your web or application server the ReportTag service.
 */
public class ReportTag extends AbstractTag {

  //constructors
  public ReportTag() { super(); }
  
  //methods
  /**
   * Reset the attributes of this class. Usually call {@link #doStartTagInternal} after this method.
   */
  protected void resetAttributes() {
    // A fresh ReportBlox per reuse drops the input chain and settings of an earlier use.
    report = new ReportBlox();
    super.resetAttributes();
  }

  /**
   * Determine the Blox object used internally by the Blox Tag.
   * @return AbstractReportBlox
   */
  public AbstractReportBlox getBlox() {
    return report;
  }

  /**
   * Retrieve the class being represented in the JSP page at design time.
   * @return String
   * @jsp.attribute
   * 	rtexprvalue = "false"
   * 	returnType = "java.lang.String"
   */
  public static String getTypeForIdScriptVar() { return ReportBlox.class.getName();}

  /**
   * First step to complete the tag service.
   * @return Like {@link javax.servlet.jsp.tagext.BodyTag#EVAL_BODY_BUFFERED} or {@link javax.servlet.jsp.tagext.Tag#EVAL_BODY_INCLUDE}
   * @throws Exception
   */
  public int doStartTagInternal() throws Exception {
  	// Only this if covers the setId line; the lines after it run whether or not the report is
  	// interactive, despite their indentation.
  	if (report.isInteractive() && !isIdSet())
	  this.setId(report.getId());
	  // The context may return an existing blox for this id, so the URL prefix is set on the
	  // returned instance and not on the local one.
	  report = (ReportBlox) putBloxInContext(report);
	  report.setUrlPrefix(URLFactory.getServletURL(super.getHttpServletRequest()));
	  return super.doStartTagInternal();
  }

  /**
   * Set input.
   * @param producer Input producer
   */
  protected void setInput( IProducer producer) {
    // The current report input is passed down to the new producer before it replaces that input,
    // so nested tags build a chain in which each tag feeds the next.
    if (producer instanceof IConsumer) {
      IConsumer ic = (IConsumer) producer;
      // For example, with data followed by sort: the sort blox takes the data blox as its input,
      // and the report then reads from the sort blox.
      ic.setInput(report.getInput());
    }
    report.setInput(producer);
  }

  //start jsp attributes
  /**
   * Enable an interactive report.
   * False indicates that the blox portion generated is the entire report.
   * True creates an interactive report, one the user can click to modify. 
   * @param interactive Boolean
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "false"
   */
  public void setInteractive(boolean interactive) {
    report.setInteractive(interactive);
  }

  /**
   * Creates an interactive report with offline capabilities.
   * Configures a reduced user interface.
   * The reader mode is used to deliver published versions of a report.
   * Serialized reports run with read mode on.
   * @param readerMode
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "false"
   */
  public void setReaderMode(boolean readerMode) {
    report.setReaderMode(readerMode);
  }

  /**
   * Indicate whether the reader mode is on.
   * @return Boolean
   */
  public boolean getReaderMode() {
    return (report.getReaderMode());
  }

  /**
   * Indicate whether this report is interactive.
   * @return Boolean
   */
  public boolean isInteractive() {
    return (report.isInteractive());
  }

  /**
   * Provide styling for various items, such as the report header and page area.
   * @param blox StyleBlox
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "false"
   */
  public void setPropertyStyles(StyleBlox blox) {
    report.setStyleBlox(blox);
  }

  /**
   * Get the PropertyStyles attribute of this tag.
   * @return StyleBlox
   */
  public StyleBlox getPropertyStyles() {
    return (report.getStyleBlox());
  }

  /**
   * Format the data operators provided to the report.
   * @param blox FormatBlox
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "false"
   */
  public void setFormatBlox(FormatBlox blox) {
    report.setFormatBlox(blox);
  }

  /**
   * Get the format blox used to format various areas of the report.
   * @return FormatBlox
   */
  public FormatBlox getFormatBlox() {
    return (report.getFormatBlox());
  }

  /**
   * Define text that appears within the blox-generated area
   * provided by the ReportBlox.
   * Allows you to use your own from buttons, such as Set Style. 
   * Typically blox are rendered in one place on the page. 
   * TextBlox use is limited to that place. 
    * @param blox TextBlox
	* @jsp.attribute
    * rtexprvalue="true"
    * required="false"
  */
  public void setTextBlox(TextBlox blox) {
    report.setTextBlox(blox);
  }

  /**
   * Get the TextBlox from the ReportBlox.
   * @return TextBlox
   */
  public TextBlox getTextBlox() {
    return report.getTextBlox();
  }

  /**
   * Enable the report to return user errors in the HTML response when the server
   * encounters errors. 
   * @param errors Boolean
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "false"
   */
  public void setErrors(boolean errors) {
    report.setErrors(errors); 
  }

  /**
   * Indicate whether the report returns user errors in the HTML response.
   * @return Boolean
   */
  public boolean getErrors() {
    // This always returns false, whatever was passed to setErrors.
    return false;
  }

  /**
   * Define the message that appears in place of the report when the underlying
   * data source returns no data. 
   * @param noDataMessage java.lang.String
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "true"
   */
  public void setNoDataMessage(String noDataMessage) {
    report.setNoDataMessage(noDataMessage); 
  }

  /**
   * Get the NoDataMessage attribute of this tag.
   * The NoDataMessage is the message that appears in place of the report when
   * the underlying data source returns no data. 
   * @return String
   */
  public String getNoDataMessage() {
    return (report.getNoDataMessage()); 
  }

  /**
   * Provide a NoDataMessage attribute of this tag when no data is returned due to an error.
   * @param noDataDueToErrorMsg java.lang.String
   * @jsp.attribute
   * 	rtexprvalue = "true"
   * 	required = "true"
   */
  public void setNoDataDueToErrorMessage(String noDataDueToErrorMsg) {
	  report.setNoDataDueToErrorMessage(noDataDueToErrorMsg);
  }

  /**
   * Get the NoDataDueToErrorMessage attribute of this tag.
   * @return String
   */
  public String getNoDataDueToErrorMessage() {
	  return (report.getNoDataDueToErrorMessage()); 
  }
  //end jsp attributes

  /**
  * Last step to complete the tag service.
  * @return Like {@link javax.servlet.jsp.tagext.Tag#EVAL_PAGE}
  */
  public int doEndTagInternal() throws Exception {
    Tag parentTag = this.getParent();
  	boolean enableJSListeners = false;
  	// Script listeners are enabled only when the User-Agent contains "MSIE" or "Gecko"; a missing
  	// header leaves them off.
  	String agent = super.getHttpServletRequest().getHeader("User-Agent");
  	if (agent != null && (agent.indexOf("MSIE") >= 0 || agent.indexOf("Gecko") >= 0))
  	  enableJSListeners = true;
    // Make sure that Pdf output is only enabled if the 
    // current blox is a PdfBlox  
    if(parentTag instanceof com.zalnenex.server.tags.report.PdfTag && report instanceof IPdfBlox) {    
      PdfTag parent = (PdfTag) parentTag;
      // The PDF parent receives the report only on the first pass, so later evaluations do not set
      // it again.
      if (isFirstTime())
        parent.setReportBlox(report);
    } else {           
      JspWriter out = pageContext.getOut();
      // Make sure that interactive mode is not turned on for versions 
      // which are not supported 
      if (report.isInteractive()) {
        // For browsers that do not qualify, interactivity is switched off on the blox itself after
        // the alert script is written, so the report renders as static.
        if ( !enableJSListeners) {
          addVersionIncompatibleMsg(out);
          report.setInteractive(false);
        }
      }
      report.render(bloxRequest, out);
    }
 	    
    return (Tag.EVAL_PAGE);
  }

 /**
  * Add a javascript popup if the client browser is incompatible with our product
  * @return Writer
  */
  Writer addVersionIncompatibleMsg(Writer writer) throws IOException { 
    
    writer.write("<script type='text/javascript' language='JavaScript1.2'>\r\n");
    // The message text is placed inside single quotes in JavaScript without escaping, so an
    // apostrophe in it would break the script.
    writer.write("alert('"+TagMessages.getString(3)+"');\r\n");
    writer.write("</script>\r\n");
 
    return writer; 
  }
		   
  //member variables
  private ReportBlox report = new ReportBlox();
}
