/*
 * Declares a FilterBlox from its dimension and expression attributes and, when the end tag runs,
 * sets it as the input of an enclosing ReportTag; any other parent gets nothing. When the tag
 * starts, it may swap its fresh blox for one stored earlier under the same bloxName or id, and the
 * swapped-in blox is what the parent receives.
 */
package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.FilterBlox;

import javax.servlet.jsp.tagext.Tag;

/**
 * 
 * Declare and configure a set of filters in a ReportBlox
 * 
 */
public class FilterTag extends AbstractTag {
    private FilterBlox filter = new FilterBlox();

    static Class filterBloxClass = null;

    protected void resetAttributes() {
        this.filter = new FilterBlox();
        super.resetAttributes();
    }

    /**
     * Caches the loaded class in filterBloxClass, so calls after the first skip Class.forName.
     */
    public static String getTypeForIdScriptVar() {
        Class cls = filterBloxClass;

        if (cls == null) {
            cls = classForName("com.zalnenex.blox.FilterBlox");
            filterBloxClass = cls;
        }

        return cls.getName();
    }

    public AbstractReportBlox getBlox() {
        return this.filter;
    }

    public int doStartTagInternal() throws Exception {
        this.filter = (FilterBlox) putBloxInContext(this.filter);
        return super.doStartTagInternal();
    }

    public void setDimension(String dimension) {
        this.filter.setDimension(dimension);
    }

    public String getDimension() {
        return this.filter.getDimension();
    }

    public void setExpression(String expression) {
        this.filter.setExpression(expression);
    }

    public String getExpression() {
        return this.filter.getExpression();
    }

    public int doEndTagInternal() {
        Tag parent = getParent();

        if (parent instanceof ReportTag) {
            ((ReportTag) parent).setInput(this.filter);
        } 

        return Tag.EVAL_PAGE;
    }

    /**
     * Converts ClassNotFoundException into the unchecked NoClassDefFoundError, so
     * getTypeForIdScriptVar declares no checked exception.
     */
    static Class classForName(String ClassName) {
    	try {
    		return Class.forName( ClassName);
    	} catch( ClassNotFoundException e ) {
    		throw new NoClassDefFoundError( e.getMessage() );
    	}
    }
}
