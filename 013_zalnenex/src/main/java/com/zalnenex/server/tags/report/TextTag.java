/*
 * A JSP tag that builds a TextBlox, registers it in the page context when the tag starts, and at
 * end-of-tag passes it to an enclosing ReportTag as its text properties. Inside a StyleTag it
 * instead sets its style name on each area from getStyleAreas.
 */
package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.TextBlox;
import com.zalnenex.server.tags.report.styles.StyleTag;

import javax.servlet.jsp.tagext.Tag;

public class TextTag extends AbstractTag {

    private String style;
    private TextBlox textBlox = new TextBlox();

    /**
     * The style is cleared here and a fresh TextBlox is created for each reuse.
     */
    public void resetAttributes() {
        style = null;
        textBlox = new TextBlox();
        super.resetAttributes();
    }

    public void setStyle(String styleName) {
        style = styleName;
    }

    public String getStyle() {
        return style;
    }

    /**
     * doEndTagInternal applies the style to every area this returns; here that is only "text".
     */
    protected String[] getStyleAreas() {
        return new String[] { "text" };
    }
    
    public static String getTypeForIdScriptVar() {
        return (textBloxClass==null ? textBloxClass=classForName("com.zalnenex.blox.TextBlox") : textBloxClass).getName();
    }

    public int doStartTagInternal() throws Exception {
        // putBloxInContext may return another instance, so the field is replaced and the ReportTag
        // receives that instance at end-of-tag.
        textBlox = (TextBlox)putBloxInContext( textBlox );
        return super.doStartTagInternal();
    }
    
    public int doEndTagInternal() {
        Tag currentTag = getParent();
        // With any other parent, or none, nothing is passed on; the style, which may still be
        // null, reaches only a StyleTag.
        if (currentTag instanceof ReportTag) {
            ((ReportTag)currentTag).setTextBlox( textBlox );
        }
        else if (currentTag instanceof StyleTag) {
            String[] areas = getStyleAreas();
            for (int i=0; i<areas.length; i++)
                ((StyleTag)currentTag).setStyle( areas[i], style );
        }
        return EVAL_PAGE;
    }

    public AbstractReportBlox getBlox() {
        return textBlox;
    }
    
    static Class textBloxClass;
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
