/*
 * Records one method name on the enclosing client bean tag when this tag's end tag runs, so the
 * bean tag has the full list by the time its own end tag follows.
 */
package com.zalnenex.server.tags.simple.propertyTags;

import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.server.tags.framework.BloxTagSupport;

import javax.servlet.jsp.tagext.Tag;

/**
 * ClientBeanMethodTag -- This tag represents the blox:method tag
 *
 * <pre>
 * <blox:method name="foo"/>
 * </pre>
 *
 */

public class ClientBeanMethodTag extends BloxTagSupport
{
    private String name = null;

    protected void resetAttributes()
    {
        super.resetAttributes();
        name = null;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int doEndTagInternal() throws Exception
    {
        Tag parent = getParent();
        // Any other kind of parent is rejected with error -16003, which names both the parent's
        // class and this tag's class.
        if (parent instanceof ClientBeanTag) {
            ((ClientBeanTag)parent).addMethod(name);

        } else {
            throw new InvalidBloxParentException( -16003,
                new String[] {parent.getClass().getName(), getClass().getName()});
        }

        return Tag.EVAL_PAGE;
    }


}
