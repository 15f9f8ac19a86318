package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Unmarshaller of an element that wraps one content type: it takes the start tag, hands the
 * attributes and the content to the unmarshaller of the content type, takes the end tag and
 * returns to its parent. An element of simple content has no content unmarshaller; its text goes
 * to {@link #eatText(String)}.
 * States: 0 = before the start tag, 1 = content, 2 = after the content, 3 = done.
 */
public class ElementUnmarshaller
    extends AbstractUnmarshallingEventHandlerImpl
{

    private final Object owner;
    private final String uri;
    private final String local;
    private final UnmarshallingEventHandler content;
    private final boolean textContent;

    /**
     * @param uri and local must be interned, as the names that the unmarshalling context hands on are
     * @param content the unmarshaller of the content type, or null for an element of simple content
     * @param textContent true where the content is text (with attributes or without)
     */
    public ElementUnmarshaller(UnmarshallingContext context, Object owner, String uri, String local, UnmarshallingEventHandler content, boolean textContent) {
        super(context, "----");
        this.owner = owner;
        this.uri = uri;
        this.local = local;
        this.content = content;
        this.textContent = textContent;
    }

    public Object owner() {
        return owner;
    }

    /**
     * Takes the text of an element of simple content.
     */
    protected void eatText(String value)
        throws SAXException
    {
        super.handleText(value);
    }

    public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
        throws SAXException
    {
        switch (state) {
            case  0 :
                // Names are compared by identity. A name equal in value but not the same instance
                // is treated as unexpected and goes to super.
                if ((local == ___local)&&(uri == ___uri)) {
                    // The attributes stay on the context until the matching end tag pops them, so
                    // the content unmarshaller can take them meanwhile.
                    context.pushAttributes(__atts, textContent);
                    state = 1;
                    return ;
                }
                break;
            case  1 :
                // With a content unmarshaller, every event in state 1 goes to it as a child
                // handler. Control returns here in state 2 once that handler is done.
                if (content!= null) {
                    spawnHandlerFromEnterElement(content, 2, ___uri, ___local, ___qname, __atts);
                    return ;
                }
                break;
            case  3 :
                // After this element's end tag, the next event belongs to the parent and is handed
                // back to it.
                revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                return ;
        }
        super.enterElement(___uri, ___local, ___qname, __atts);
    }

    public void leaveElement(String ___uri, String ___local, String ___qname)
        throws SAXException
    {
        switch (state) {
            case  1 :
                if (content!= null) {
                    spawnHandlerFromLeaveElement(content, 2, ___uri, ___local, ___qname);
                    return ;
                }
                break;
            case  2 :
                // Only this element's own end tag closes it; any other end tag in state 2 is
                // unexpected.
                if ((local == ___local)&&(uri == ___uri)) {
                    context.popAttributes();
                    state = 3;
                    return ;
                }
                break;
            case  3 :
                revertToParentFromLeaveElement(___uri, ___local, ___qname);
                return ;
        }
        super.leaveElement(___uri, ___local, ___qname);
    }

    public void enterAttribute(String ___uri, String ___local, String ___qname)
        throws SAXException
    {
        switch (state) {
            case  1 :
                if (content!= null) {
                    spawnHandlerFromEnterAttribute(content, 2, ___uri, ___local, ___qname);
                    return ;
                }
                break;
            case  3 :
                revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                return ;
        }
        super.enterAttribute(___uri, ___local, ___qname);
    }

    public void leaveAttribute(String ___uri, String ___local, String ___qname)
        throws SAXException
    {
        switch (state) {
            case  3 :
                revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                return ;
        }
        super.leaveAttribute(___uri, ___local, ___qname);
    }

    public void handleText(String value)
        throws SAXException
    {
        try {
            switch (state) {
                case  1 :
                    if (content!= null) {
                        // Simple content takes a single text event and moves straight to state 2;
                        // a second text event is then unexpected.
                        spawnHandlerFromText(content, 2, value);
                    } else {
                        eatText(value);
                        state = 2;
                    }
                    return ;
                case  3 :
                    revertToParentFromText(value);
                    return ;
            }
        } catch (RuntimeException e) {
            handleUnexpectedTextException(value, e);
            return ;
        }
        super.handleText(value);
    }

}
