/*
 * Supplies either data text or a style, depending on its parent. Inside a TextTag, it sets the
 * text for its column on the parent's TextBlox. Inside a StyleTag, it applies its style to the
 * column's style area, or to the "data" area when no column is named.
 */
package com.zalnenex.server.tags.report;

import com.zalnenex.blox.StyleBlox;
import com.zalnenex.blox.TextBlox;
import com.zalnenex.server.tags.report.styles.StyleTag;
import com.zalnenex.server.tags.report.text.AbstractTextTag;

import javax.servlet.jsp.tagext.Tag;

public class DataTag extends AbstractTextTag {
    private String columnName = null;
 
    public void resetAttributes() {
        this.columnName = null;
        super.resetAttributes();
    }
    
    public String getColumnName() {
        return this.columnName;
    } 
    
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    } 
    
    /**
     * Always returns exactly one area; for example, a null columnName gives {"data"}, while a set
     * column gives the area StyleBlox derives from it.
     */
    private String[] getStyleAreas() {
        if (this.columnName != null) {
            return new String[] { StyleBlox.getColumnArea(columnName) };
        } 
        return new String[] { "data" };
    }
    
    public int doEndTagInternal() {
        Tag parent = getParent();
        
        if (parent instanceof TextTag) {
            ((TextBlox) ((TextTag) parent).getBlox()).setDataText(
                    this.columnName, this.text);
        } else if (parent instanceof StyleTag) {
            String[] area = getStyleAreas();
            
            for (int i = 0; i < area.length; i++) {
                ((StyleTag) parent).setStyle(area[i], this.style);
            }
        }
        
        return Tag.EVAL_PAGE;
    }
}
