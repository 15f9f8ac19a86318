package com.zalnenex.server.tags.report;

import com.zalnenex.blox.StyleBlox;
import com.zalnenex.blox.TextBlox;
import com.zalnenex.server.tags.report.styles.StyleTag;
import com.zalnenex.server.tags.report.text.AbstractTextTag;

import javax.servlet.jsp.tagext.Tag;

/**
 * HTML tag which makes use of the Data Text Blox
 * 
 * @jsp.tag 
 * name="data" 
 * body-content="JSP" 
 * description="Controls the style of individual cells of a grid or chart to a large degree. Can be a child of the text tag or the stylegroup tag." 
 */
public class DataTag extends AbstractTextTag {

    /**
     * When set, styles target that column's area instead of the general "data" area.
     */
    private String columnName = null;

    public void resetAttributes() {
        this.columnName = null;
        super.resetAttributes();
    }

    /**
     * @jsp.attribute 
     * required="false"
     * rtexprvalue="false"
     * description="The column that this formatting should be applied to"
     */
    public String getColumnName() {
        return this.columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * This returns exactly one area: the named column's area or "data".
     */
    private String[ ] getStyleAreas() {
        if (columnName != null)
            return new String[] {
                StyleBlox.getColumnArea(columnName)
            };
        return new String[ ] {
            "data"
        };
    }

    public int doEndTagInternal() {
        Tag parent = getParent();
        // Under a text tag it sets the data text for the column, where a null column is passed as
        // is. Under a style tag it applies the style; under any other parent it does nothing.
        if (parent instanceof TextTag)
            ((TextBlox) ((TextTag) parent).getBlox()).setDataText(columnName, text);
        else if (parent instanceof StyleTag) {
            String[ ] areas = getStyleAreas();
            for (int i = 0; i < areas.length; i++)
                ((StyleTag) parent).setStyle(areas[i], style);
        }

        return Tag.EVAL_PAGE;
    }
}
