/*
 * Declares a CannedDataBlox, configured by its series attribute, and makes it the input of an
 * enclosing ReportTag when the end tag runs. When the tag starts, it reuses any blox stored under
 * the same bloxName or id in place of its fresh one.
 */
package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.CannedDataBlox;

import javax.servlet.jsp.tagext.Tag;

public class CannedDataTag extends AbstractTag {
    private CannedDataBlox data = new CannedDataBlox();
    
    static Class cannedDataBloxClass = null;

    protected void resetAttributes() {
        this.data = new CannedDataBlox();
        super.resetAttributes();
    }
    
    /**
     * Returns the blox class name for the id script variable, loading the class once and caching
     * it in the static field.
     */
    public static String getTypeForIdScriptVar() {
        Class cls = cannedDataBloxClass;
        
        if (cls == null) {
            cls = classForName("com.zalnenex.blox.CannedDataBlox");
            cannedDataBloxClass = cls;
        }
        
        return cls.getName();
    }
    
    public AbstractReportBlox getBlox() {
        return this.data;
    }
    
    public int doStartTagInternal() throws Exception {
        this.data = (CannedDataBlox)putBloxInContext(this.data);
        return super.doStartTagInternal();
    }
    
    public void setSeries(int series) {
        this.data.setSeries(series);
    }  
    
    /**
     * Parses the attribute text; "2" sets series 2, and non-numeric text throws
     * NumberFormatException.
     */
    public void setSeries(String s) { 
		this.data.setSeries( Integer.parseInt(s) );
	}  
  
    public int getSeries() {
        return this.data.getSeries();
    }
    
    public int doEndTagInternal() {
        Tag parent = getParent();
        
        if (parent instanceof ReportTag) {
            ((ReportTag) parent).setInput(this.data);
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
