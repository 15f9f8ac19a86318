/*
 * Declares a CalculateBlox and passes it to an enclosing ReportTag. The dimension, expression and
 * index attributes write straight into the blox. doStartTagInternal then swaps it for any blox
 * already stored under the tag's bloxName or id, and the end tag hands the resulting blox to a
 * ReportTag parent, doing nothing under any other parent.
 */
package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.CalculateBlox;

import javax.servlet.jsp.tagext.Tag;

/**
 * 
 * Declare and configure a set of calculated members in a ReportBlox
 * 
 */
public class CalculateTag extends AbstractTag {
    /**
     * Replaced on reset and possibly at start; when a stored blox is reused, that blox keeps its
     * own values rather than those set here.
     */
    private CalculateBlox calc = new CalculateBlox();

    /**
     * Filled on the first getTypeForIdScriptVar call and reused after that.
     */
    static Class calculateBloxClass = null;

    protected void resetAttributes() {
        this.calc = new CalculateBlox();
        super.resetAttributes();
    }

    public static String getTypeForIdScriptVar() {
        Class cls = calculateBloxClass;

        if (cls == null) {
            cls = classForName("com.zalnenex.blox.CalculateBlox");
            calculateBloxClass = cls;
        }
        
        return cls.getName();
    }

    public AbstractReportBlox getBlox() {
        return this.calc;
    }

    public int doStartTagInternal() throws Exception {
        this.calc = (CalculateBlox) putBloxInContext(this.calc);
        return super.doStartTagInternal();
    }

    public void setDimension(String dimension) {
        this.calc.setDimension(dimension);
    }

    public String getDimension() {
        return this.calc.getDimension();
    }

    public void setExpression(String expression) {
        this.calc.setExpression(expression);
    }

    public String getExpression() {
        return this.calc.getExpression();
    }

    public void setIndex(int index) {
        this.calc.setCalculatedMemberIndex(index);
    }
    
    /**
     * Integer.parseInt throws NumberFormatException when the attribute is not a plain decimal
     * integer.
     */
    public void setIndex( String s ) {
    	this.calc.setCalculatedMemberIndex( Integer.parseInt(s) );
    }

    public int getIndex() {
        return this.calc.getCalculatedMemberIndex();
    }

    public int doEndTagInternal() {
        Tag parent = getParent();

        if (parent instanceof ReportTag) {
            ((ReportTag) parent).setInput(this.calc);
        } 

        return EVAL_PAGE;
    }
    
    static Class classForName( String ClassName ) {
    	try {
    		return Class.forName( ClassName);
    	} catch( ClassNotFoundException e ) {
    		throw new NoClassDefFoundError( e.getMessage() );
    	}
    }
}
