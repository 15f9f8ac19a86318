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

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * JSP tag that builds a ReportBlox from its attributes and nested data tags, then renders it at
 * the end tag or hands it to an enclosing PdfTag.
 */
public class ReportTag extends AbstractTag {

    private ReportBlox report = new ReportBlox();

    /**
     * A fresh blox is created on reset so a pooled tag instance never carries settings from a
     * previous use into the next page.
     */
    protected void resetAttributes() {
        report = new ReportBlox();
        super.resetAttributes();
    }
    
    public AbstractReportBlox getBlox() {
        return report;
    }
    
    public static String getTypeForIdScriptVar() {
        // The Class is looked up once and cached in a static field; a missing class surfaces as
        // NoClassDefFoundError rather than a checked exception.
        return (reportBloxClass==null ? reportBloxClass=classForName("com.zalnenex.blox.ReportBlox") : reportBloxClass).getName();
    }
    
    public int doStartTagInternal() throws Exception {
        // An interactive report without an explicit id takes the blox's own id, so the id is fixed
        // before the blox is placed in context.
        if (report.isInteractive() && !isIdSet())
            setId( report.getId() );
        // The blox returned from context replaces the local one, so every later setter and render
        // works on that instance, not the one built by the attributes.
        report = (ReportBlox)putBloxInContext( report );
        report.setUrlPrefix( URLFactory.getServletURL(getHttpServletRequest()) );
        return super.doStartTagInternal();
    }

    /**
     * Called by nested data tags at their end tag. When the new producer is itself a consumer, it
     * is chained onto the current input first, so each nested source stacks on the one before it.
     */
    protected void setInput(IProducer input) {
        if (input instanceof IConsumer)
            ((IConsumer)input).setInput(  report.getInput() );
        report.setInput( input );
    }
    
    /**
      * setInteractive indicates whether the report Blox is interactive (can be 
      * manipulated by the user) or static (no interactivity is provided.)
      * @param interactive 'true' if interactivity is enabled or 'false' if the 
      * interactivity of the report Blox is disabled.
      */
    public void setInteractive(boolean interactive) {
        report.setInteractive(interactive);
    }

    public void setReaderMode(boolean readerMode) {
        report.setReaderMode(readerMode);
    }
    public boolean getReaderMode() {
        return report.getReaderMode();
    }
    
    public boolean isInteractive() {
        return report.isInteractive();
    }
    
    /**
      * setPropertyStyles sets the styles to use for this report.
      * @param style
      */    
    public void setPropertyStyles(StyleBlox style) {
        report.setStyleBlox(style);
    }
    
    /**
      * getPropertyStyles retrieves the styles to use for this report.
      * @return StyleBlox
      */    
    public StyleBlox getPropertyStyles() {
        return report.getStyleBlox();
    }
    
    /**
      * setFormatBlox sets the formatter to use for this report.
      * @param formatBlox
      */    
    public void setFormatBlox(FormatBlox formatBlox) {
        report.setFormatBlox(formatBlox);
    }
    
    /**
      * getFormatBlox retrieves the default formatter for this report.
      * @return com.zalnenex.blox.FormatBlox
      */    
    public FormatBlox getFormatBlox() {
        return report.getFormatBlox();
    }
    
    /**
      * setTextBlox sets the text properties to use for this report.
      * @param textBlox
      */    
    public void setTextBlox(TextBlox textBlox) {
        report.setTextBlox(textBlox);
    }
    
    /**
      * getTextBlox retrieves the text properties for this report.
      * @return com.zalnenex.blox.TextBlox
      */    
    public TextBlox getTextBlox() {
        return report.getTextBlox();
    }
    
    public void setErrors(boolean errors) {
        report.setErrors(errors);
    }
    
    /**
     * Always returns false, whatever setErrors was given.
     */
    public boolean getErrors() {
        return false;
    }

    /**
     * setNoDataMessage sets the message to display when the empty flag is reported    
     * @param msg
     */    
    public void setNoDataMessage(String msg) {
        report.setNoDataMessage(msg);
    }
    
    /**
     *  getNoDataMessage retrieves the message to display when the empty flag is reported    
     * @return String
     */    
    public String getNoDataMessage() {
        return report.getNoDataMessage();
    }

    /**
     * setNoDataDueToErrorMessage sets the message to display when empty flag is set because there's errors
     * @param msg
     */    
    public void setNoDataDueToErrorMessage(String msg) {
        report.setNoDataDueToErrorMessage(msg);
    }
    
    /**
     *  getNoDataDueToErrorMessage retrieves the message to display when the empty flag is set because there's errors
     * @return String
     */    
    public String getNoDataDueToErrorMessage() {
        return report.getNoDataDueToErrorMessage();
    }


    /**
     * Renders the report, or defers rendering when nested in a PdfTag that can take it.
     */
    public int doEndTagInternal() throws Exception {
        Tag currentTag = getParent();
        HttpServletRequest hsr = super.getHttpServletRequest();
        String agentStr = hsr.getHeader("User-Agent");
        boolean isMozilla = true;
        // Only user agents naming MSIE or Gecko count as capable of the interactive report; a
        // missing header counts as incapable.
        if (agentStr == null || (agentStr.indexOf("MSIE") < 0 && agentStr.indexOf("Gecko") < 0)) {
            isMozilla = false;
        }
        if (currentTag instanceof PdfTag
                && report instanceof IPdfBlox) {
            // defer output to PdfTag
            if (isFirstTime())
                ((PdfTag)currentTag).setReportBlox(report);
        }
        else {
            JspWriter out = pageContext.getOut();
            // For other browsers a script alert is written and the report falls back to static
            // output before rendering.
            if (report.isInteractive() && !isMozilla) {
                addVersionIncompatibleMsg(out);
                report.setInteractive(false);
            }
            report.render(this.bloxRequest, out);
        }
        return EVAL_PAGE;
    }
    /**
     * Writes a script block that pops up the localized unsupported-browser message, and returns
     * the same writer for chaining.
     */
    Writer addVersionIncompatibleMsg(Writer w) throws IOException {
        w.write("<script type='text/javascript' language='JavaScript1.2'>\r\n");
        w.write("alert('" + TagMessages.getString( TagMessages.UNSUPPORTED_MESSAGE ) + "');\r\n");
        w.write("</script>\r\n");
        return w;
    }
    

    static Class reportBloxClass;
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
