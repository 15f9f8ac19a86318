package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.CannedDataBlox;

import javax.servlet.jsp.tagext.Tag;

/**
 * @jsp.tag 
 * name="cannedData" 
 * body-content="JSP"
 * description="Creates canned data for the parent Report Blox." 
 */
public class CannedDataTag extends AbstractTag {

    /**
     * A new blox is made per use and replaced in resetAttributes.
     */
    private CannedDataBlox data = new CannedDataBlox();

    protected void resetAttributes() {
        data = new CannedDataBlox();
        super.resetAttributes();
    }

    /**
     * This is the reflective type hook used by BloxTagExtraInfo.
     */
    public static String getTypeForIdScriptVar() {
        return CannedDataBlox.class.getName();
    }

    public AbstractReportBlox getBlox() {
        return data;
    }

    public int doStartTagInternal() throws Exception {
        // Later calls use the blox returned from the context, which may be an existing instance.
        data = (CannedDataBlox) putBloxInContext(data);
        return super.doStartTagInternal();
    }

    /**
     * @jsp.attribute 
     * required="false" 
     * rtexprvalue="false" 
     * description="The zero-based index of the data represented by this object."
     */
    public void setSeries(int series) {
        data.setSeries(series);
    }

    /**
     * A non-numeric series string throws NumberFormatException.
     */
    public void setSeries(String series) {
        data.setSeries(Integer.parseInt(series));
    }

    public int getSeries() {
        return data.getSeries();
    }

    public int doEndTagInternal() {
        Tag parent = getParent();
        // The data is handed over only to a direct ReportTag parent.
        if (parent instanceof ReportTag)
            ((ReportTag) parent).setInput(data);

        return Tag.EVAL_PAGE;
    }
}
