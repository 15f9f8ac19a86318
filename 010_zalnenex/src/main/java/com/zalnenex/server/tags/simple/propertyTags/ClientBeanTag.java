/*
 * Describes a server-side bean for the page header. Nested method tags add method names through
 * addMethod in their end tags, which run before this tag's end tag. That end tag packs the names
 * into a ClientBeanDescription and hands it to the enclosing HeaderTag. When a bean object is
 * given, it is also stored in the blox context under the tag's name.
 */
package com.zalnenex.server.tags.simple.propertyTags;

import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.render.ClientBeanDescription;
import com.zalnenex.server.tags.framework.BloxTagSupport;
import com.zalnenex.server.tags.simple.miscTags.HeaderTag;

import java.util.ArrayList;

import javax.servlet.jsp.tagext.Tag;

/**
 * ClientBeanTag -- This tag represents the blox:clientBean tag
 *
 * <pre>
 * <blox:clientBean name="foo" bean="#{ foo.bar }">
 *     <blox:method name="baz"/>
 * </blox:clientBean>
 * </pre>
 *
 */

public class ClientBeanTag extends BloxTagSupport
{
    private Object bean = null;
    private String name = null;
    /**
     * Created on the first addMethod call and stays null when no method tag is nested.
     */
    private ArrayList methods = null;
    private boolean protect = false;

    protected void resetAttributes()
    {
        super.resetAttributes();
        bean = null;
        name = null;
        methods = null;
        protect = false;
    }

    public Object getBean() { return bean; }

    public void setBean(Object bean) { this.bean = bean; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public boolean isProtect() { return protect; }

    public void setProtect(boolean protect) { this.protect = protect; }

    public void addMethod(String methodName)
    {
        if (methods == null) {
            methods = new ArrayList();
        }
        methods.add(methodName);
    }

    public int doEndTagInternal() throws Exception
    {
        String[] methodNames = null;
        Tag parent = getParent();
        if (parent instanceof HeaderTag) {

            // An unprotected bean passes the listed names, or null when none were added. A
            // protected bean may not list methods (error -16016) and passes an empty array
            // instead.
            if (!protect) {
                if (methods != null) {
                    methodNames = new String[methods.size()];
                    methods.toArray(methodNames);
                }
            } else if (methods != null)
                throw new InvalidBloxAttributeException(-16016);
            else
                methodNames = new String[0];

            ((HeaderTag)parent).addClientBean(new ClientBeanDescription(bean, name, methodNames));

            // A null bean is still described to the header but is not stored in the context.
            if (bean != null) {
                bloxContext.setAttribute(name, bean);
            }

        } else {
            throw new InvalidBloxParentException( -16003,
                new String[] {parent.getClass().getName(), getClass().getName()});
        }

        return Tag.EVAL_PAGE;
    }


}
