package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.GroupBlox;
import com.zalnenex.util.text.TextUtils;

import javax.servlet.jsp.tagext.Tag;

/**
 * @jsp.tag 
 * name="group" 
 * body-content="JSP" 
 * description="Groups members on one dimension, which forms a new member." 
 */
public class GroupTag extends AbstractTag {

    /**
     * A new group blox is made per use and recreated in resetAttributes.
     */
    private GroupBlox group = new GroupBlox();

    protected void resetAttributes() {
        group = new GroupBlox();
        super.resetAttributes();
    }

    /**
     * This is the reflective type hook for BloxTagExtraInfo.
     */
    public static String getTypeForIdScriptVar() {
        return GroupBlox.class.getName();
    }

    public AbstractReportBlox getBlox() {
        return group;
    }

    public int doStartTagInternal() throws Exception {
        // Member and aggregation settings made after this point go to the blox returned by the
        // context.
        group = (GroupBlox) putBloxInContext(group);
        return super.doStartTagInternal();
    }

    /**
     * @jsp.attribute 
     * required="false" 
     * rtexprvalue="false" 
     * description="Which members to group together. Separate with commas.">
     */
    public void setMembers(String members) throws Exception {
        // For example, "East,West" becomes two members. The getter joins them back into a
        // comma-separated list.
        String[ ] groupMembers = TextUtils.buildStringArrayFromCommaSeparatedList(members);
        group.setMembers(groupMembers);
    }

    public String getMembers() {
        return arrayToCommaSeparatedList(group.getMembers());
    }

    /**
     * @jsp.attribute 
     * required="false" 
     * rtexprvalue="false" 
     * description="The name of the measure whose aggregation rule you are setting. The blox form is &lt;aggregationType&gt;(&lt;measure-name&gt;)">
     */
    public void setAggregationType(String aggregation) {
        int open = aggregation.indexOf('(');
        int close = aggregation.lastIndexOf(')');
        setAggregationType(aggregation.substring(open + 1, close).trim(), aggregation.substring(0, open).trim());
    }

    public void setAggregationType(String name, String type) {
        group.setAggregationType(name, type);
    }

    public int doEndTagInternal() {
        Tag parent = getParent();
        // The group is added only as input to a direct ReportTag parent.
        if (parent instanceof ReportTag)
            ((ReportTag) parent).setInput(group);

        return Tag.EVAL_PAGE;
    }
}
