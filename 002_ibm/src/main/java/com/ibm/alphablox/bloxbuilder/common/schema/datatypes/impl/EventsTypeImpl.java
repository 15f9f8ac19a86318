/*
 * Binds a list of event entries to and from XML through the JAXB runtime: the inner Unmarshaller
 * fills the shared _Event list from SAX callbacks, and the serialize methods walk that same list
 * to write it back out. Entries that are javax.xml.bind.Element objects write their own element,
 * while any other entry is wrapped in an unqualified event element by serializeBody. serializeURIs
 * and serializeAttributes only pass Element entries through, because serializeBody writes the
 * namespaces and attributes of wrapped entries inside their own wrapper.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.EventsType;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EventsTypeImpl implements EventsType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Backing list handed out by getEvent; unmarshalling appends EventElementImpl objects for
     * event elements and EventTypeImpl objects for type attributes, and serialization reads them
     * back in list order.
     */
    protected ListImpl _Event = new ListImpl(new ArrayList());
    public final static Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);

    //-----------------------------------
    //MetaDataAccessor related stuff
    
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return EventsType.class;
    }
    
    /**
     * Returns the field itself, so edits made through it change what serializeBody writes.
     */
    public List getEvent() {
        return _Event;
    }

    public UnmarshallingEventHandler createUnmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
        return (new EventsTypeImpl.Unmarshaller(context));
    }

    public void serializeBody(XMLSerializer context)
            throws SAXException {
        // Visits each entry once. Example with [A, B] where only A is an Element: at idx 0 A's
        // body is written and idx becomes 1; at idx 1 an event element is opened, B's namespaces,
        // attributes and body are written, the element is closed and idx becomes 2, ending the
        // loop.
        int idx = 0;
        int len = (_Event).size();
        while (idx!= len) {
            if ((_Event).get(idx) instanceof javax.xml.bind.Element) {
                context.childAsBody(((JAXBObject)(_Event).get((idx ++))),"Event");
            } else {
                context.startElement("","event");
                // idx_2 is a scratch copy, so fetching the same entry for its URIs and attributes
                // does not advance idx; only the final childAsBody call moves past the entry.
                int idx_2 = idx;
                context.childAsURIs(((JAXBObject)(_Event).get((idx_2 ++))),"Event");
                // The namespace pass is closed with endNamespaceDecls and the attribute pass with
                // endAttributes before the entry's body is written.
                context.endNamespaceDecls();
                idx_2 = idx;
                context.childAsAttributes(((JAXBObject)(_Event).get((idx_2 ++))),"Event");
                context.endAttributes();
                context.childAsBody(((JAXBObject)(_Event).get((idx ++))),"Event");
                context.endElement();
            }
        }
    }

    public void serializeAttributes(XMLSerializer context)
            throws SAXException {
        int idx = 0;
        int len = (_Event).size();
        while (idx!= len) {
            if ((_Event).get(idx) instanceof javax.xml.bind.Element) {
                context.childAsAttributes(((JAXBObject)(_Event).get((idx ++))),"Event");
            } else {
                // Non-Element entries put their attributes on their own event wrapper in
                // serializeBody, so they are skipped here, but idx must still advance or the loop
                // would never end.
                idx += 1;
            }
        }
    }

    public void serializeURIs(XMLSerializer context)
            throws SAXException {
        int idx = 0;
        int len = (_Event).size();
        while (idx!= len) {
            if ((_Event).get(idx) instanceof javax.xml.bind.Element) {
                context.childAsURIs(((JAXBObject)(_Event).get((idx ++))),"Event");
            } else {
                // Skipped for the same reason as in serializeAttributes; their namespaces are
                // written inside the wrapper.
                idx += 1;
            }
        }
    }

    public Class getPrimaryInterface() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.EventsType.class);
    }

    public DocumentDeclaration createRawValidator() {
        // The grammar is deserialized once and cached in the static field; each call still builds
        // a new document declaration around it.
        if(schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize(
                 (""));
        }
        return  new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    private static com.sun.msv.grammar.Grammar schemaFragment;

    static java.lang.Class class$(java.lang.String typeName) {
        try {
            return Class.forName(typeName);
        } catch (ClassNotFoundException e) {
            // Turns a failed class lookup into an error, keeping the original exception as its
            // cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * State machine driven by SAX events: 0 before any event, 1 after a complete event, 2 inside
     * an event element waiting for its type attribute, and 3 after that attribute until the event
     * element closes.
     */
    public class Unmarshaller
            extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----");
        }

        /**
         * Lets a caller start at a given state rather than 0.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        public Object owner() {
            // The enclosing object, whose _Event list the handlers below append to.
            return EventsTypeImpl.this;
        }

        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
                throws SAXException {
            switch (state) {
                case  0 :
                    if (("event" == ___local)&&("" == ___uri)) {
                        _Event.add(((EventElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventElementImpl.class),1,___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if (("event" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, false);
                        state = 2;
                        return ;
                    }
                    break;
                case  1 :
                    // Another event element in state 1 adds another entry, so the list can grow to
                    // any length.
                    if (("event" == ___local)&&("" == ___uri)) {
                        _Event.add(((EventElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventElementImpl.class),1,___uri, ___local, ___qname, __atts)));
                        return ;
                    }
                    if (("event" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, false);
                        state = 2;
                        return ;
                    }
                    // Anything other than an event element in state 1 ends this list and passes
                    // the event back to the parent handler.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                case  2 :
                    {
                        // The type attribute is consumed as attribute events first, which moves
                        // this handler on, and then the pending event is replayed on whichever
                        // handler is now current.
                        int idx = context.getAttribute("", "type");
                        if ((0 <= idx)) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        break;
                    }
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        public void leaveElement(String ___uri, String ___local, String ___qname)
                throws SAXException {
            switch (state) {
                case  1 :
                    // In state 1 a closing tag belongs to the parent, so control goes back there.
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                case  2 :
                    {
                        int idx = context.getAttribute("", "type");
                        if ((0 <= idx)) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    }
                case  3 :
                    // Closing the event element ends one entry: the attributes pushed when it
                    // opened are popped, and the handler returns to state 1, ready for another
                    // event or for handing back to its parent.
                    if (("event" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 1;
                        return ;
                    }
                    break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        public void enterAttribute(String ___uri, String ___local, String ___qname)
                throws SAXException {
            switch (state) {
                case  1 :
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                case  2 :
                    if (("type" == ___local)&&("" == ___uri)) {
                        // The type attribute is read by a child EventTypeImpl, which is added to
                        // the list; 3 is passed as the state this handler continues in once the
                        // child is done.
                        _Event.add(((EventTypeImpl) spawnChildFromEnterAttribute((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventTypeImpl.class),3,___uri, ___local, ___qname)));
                        return ;
                    }
                    break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
                throws SAXException {
            switch (state) {
                case  1 :
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
                case  2 :
                    {
                        int idx = context.getAttribute("", "type");
                        if ((0 <= idx)) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    }
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        public void handleText(String value) throws SAXException {
            try {
                switch (state) {
                    case  1 :
                        revertToParentFromText(value);
                        return ;
                    case  2 :
                        {
                            int idx = context.getAttribute("", "type");
                            if ((0 <= idx)) {
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            break;
                        }
                }
            } catch (java.lang.RuntimeException e) {
                // A runtime failure while handling text is reported through
                // handleUnexpectedTextException instead of propagating unchanged.
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
