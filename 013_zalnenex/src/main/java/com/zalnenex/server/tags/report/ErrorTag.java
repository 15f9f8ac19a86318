/*
 * Writes an error report for the page's current exception. When the tag starts, it takes the
 * stored or new ErrorBlox and gives it pageContext.getException(). The end tag writes the blox to
 * the page output and rethrows any write failure through throwException.
 */
package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.ErrorBlox;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

public class ErrorTag extends AbstractTag {
    private ErrorBlox error = new ErrorBlox();
    
    protected void resetAttributes() {
        this.error = new ErrorBlox();
        super.resetAttributes();
    }
    
    public static String getTypeForIdScriptVar() {
        return ErrorBlox.class.getName();
    }
    
    public AbstractReportBlox getBlox() {
        return this.error;
    }

    public int doStartTagInternal() throws Exception {
        this.error = (ErrorBlox) putBloxInContext(this.error);
        // Set on every start, so a reused blox reports this request's exception.
        this.error.setException( this.pageContext.getException() );
        return super.doStartTagInternal();
    }

    public int doEndTagInternal() throws Exception {
        JspWriter out = this.pageContext.getOut();
        
        try {
            this.error.write( out );
        } catch (Exception ex) {
            throwException(ex);
        }
        
        return Tag.EVAL_PAGE;
    }
}
