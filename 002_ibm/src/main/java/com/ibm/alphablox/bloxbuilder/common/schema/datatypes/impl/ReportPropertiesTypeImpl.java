/*
 * Holds an ordered list of report-property entries and converts it to and from XML through the
 * JAXB runtime. The list is the only per-instance state, and both directions work on it. The three
 * serialize methods walk it in the same order, and the inner Unmarshaller appends to it as SAX
 * events arrive. Entries that implement Element write their own tags. All other entries are
 * wrapped here in a "report-property" element. Class objects are resolved by name through
 * loadClass on first use and cached in static fields that every instance shares.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertiesType;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReportPropertiesTypeImpl implements ReportPropertiesType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{
    /**
     * Mixed list holding both self-contained Element entries and bare content objects. Each
     * entry's runtime type decides how it is serialized.
     */
    protected ListImpl _ReportProperty;
    public static final Class version;
    private static Grammar schemaFragment;
    /**
     * Lazily filled caches for classes resolved by name. Once set, later lookups reuse the cached
     * value instead of calling loadClass again.
     */
    static Class jaxbVersionClass;
    static Class reportPropertiesTypeClass;
    static Class brokerPropertyImplClass;
    static Class reportPropertyElementImplClass;
    
    /**
     * Returns the interface class, resolving it by name on the first call and returning the cached
     * value afterwards.
     */
    private static final Class PRIMARY_INTERFACE_CLASS() {
        if (ReportPropertiesTypeImpl.reportPropertiesTypeClass == null) {
            ReportPropertiesTypeImpl.reportPropertiesTypeClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertiesType");
            return ReportPropertiesTypeImpl.reportPropertiesTypeClass;
        }
        return ReportPropertiesTypeImpl.reportPropertiesTypeClass;
    }
    
    /**
     * Every instance starts with an empty list, so serializing a new object writes no children.
     */
    public ReportPropertiesTypeImpl() {
        this._ReportProperty = new ListImpl(new ArrayList());
    }
    
    /**
     * Returns the live list, not a copy, so callers' additions and removals change what
     * serializeBody later writes.
     */
    @Override
    public List getReportProperty() {
        return this._ReportProperty;
    }
    
    /**
     * Each call builds a fresh state machine tied to this instance, so unmarshalled children land
     * in this object's list.
     */
    public UnmarshallingEventHandler createUnmarshaller(final UnmarshallingContext unmarshallingContext) {
        return new Unmarshaller(unmarshallingContext);
    }
    
    /**
     * For an Element entry, only its body is delegated. For a bare entry, this method opens the
     * report-property tag, then writes the entry's namespace declarations, attributes and content
     * in that order, and closes the tag.
     */
    public void serializeBody(final XMLSerializer xmlSerializer) throws SAXException {
        int i = 0;
        final int size = this._ReportProperty.size();
        // The size is read once before the loop, and each branch advances i exactly once, so the
        // loop visits every entry and stops at the captured size.
        while (i != size) {
            if (this._ReportProperty.get(i) instanceof Element) {
                // Example: for the list [A (Element), B (bare)], A is written here and B goes to
                // the else branch, giving A's output followed by <report-property> holding B.
                xmlSerializer.childAsBody((JAXBObject)this._ReportProperty.get(i++), "ReportProperty");
            }
            else {
                xmlSerializer.startElement("", "report-property");
                // j and k are throwaway copies of i, so the first two calls read the same entry
                // without moving i. Only the childAsBody call below advances the index.
                int j = i;
                xmlSerializer.childAsURIs((JAXBObject)this._ReportProperty.get(j++), "ReportProperty");
                xmlSerializer.endNamespaceDecls();
                int k = i;
                xmlSerializer.childAsAttributes((JAXBObject)this._ReportProperty.get(k++), "ReportProperty");
                xmlSerializer.endAttributes();
                xmlSerializer.childAsBody((JAXBObject)this._ReportProperty.get(i++), "ReportProperty");
                xmlSerializer.endElement();
            }
        }
    }
    
    /**
     * Only Element entries contribute attributes at this level. A bare entry's attributes belong
     * to the report-property wrapper that serializeBody opens, so those entries are skipped.
     */
    public void serializeAttributes(final XMLSerializer xmlSerializer) throws SAXException {
        int i = 0;
        final int size = this._ReportProperty.size();
        while (i != size) {
            if (this._ReportProperty.get(i) instanceof Element) {
                xmlSerializer.childAsAttributes((JAXBObject)this._ReportProperty.get(i++), "ReportProperty");
            }
            else {
                ++i;
            }
        }
    }
    
    /**
     * Mirrors serializeAttributes: namespace URIs are gathered only from Element entries, because
     * a bare entry's URIs are emitted inside its own wrapper.
     */
    public void serializeURIs(final XMLSerializer xmlSerializer) throws SAXException {
        int i = 0;
        final int size = this._ReportProperty.size();
        while (i != size) {
            if (this._ReportProperty.get(i) instanceof Element) {
                xmlSerializer.childAsURIs((JAXBObject)this._ReportProperty.get(i++), "ReportProperty");
            }
            else {
                ++i;
            }
        }
    }
    
    /**
     * Same lazy lookup as PRIMARY_INTERFACE_CLASS, sharing the same static cache.
     */
    public Class getPrimaryInterface() {
        if (ReportPropertiesTypeImpl.reportPropertiesTypeClass == null) {
            ReportPropertiesTypeImpl.reportPropertiesTypeClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertiesType");
            return ReportPropertiesTypeImpl.reportPropertiesTypeClass;
        }
        return ReportPropertiesTypeImpl.reportPropertiesTypeClass;
    }
    
    /**
     * The grammar is deserialized once and kept in a static field. Each call still returns a new
     * REDocumentDeclaration built on that shared grammar.
     */
    public DocumentDeclaration createRawValidator() {
        if (ReportPropertiesTypeImpl.schemaFragment == null) {
            ReportPropertiesTypeImpl.schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new REDocumentDeclaration(ReportPropertiesTypeImpl.schemaFragment);
    }
    
    // Resolves a class by name, turning a missing class into a NoClassDefFoundError.
    static Class loadClass(final String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
    
    static {
        // Runs at class initialization, so a missing version class fails loading this class with
        // NoClassDefFoundError.
        version = ((ReportPropertiesTypeImpl.jaxbVersionClass == null) ? (ReportPropertiesTypeImpl.jaxbVersionClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion")) : ReportPropertiesTypeImpl.jaxbVersionClass);
    }
    
    /**
     * SAX-driven state machine. State 0 expects the first entry. State 1 is inside a
     * report-property tag whose attributes were pushed. State 2 waits for that tag's end. State 3
     * has finished an entry and may accept another or hand control back to the parent.
     */
    public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl
    {
        public Unmarshaller(final UnmarshallingContext unmarshallingContext) {
            super(unmarshallingContext, "----");
        }
        
        /**
         * Resumes at a chosen state instead of the starting one, keeping the same context.
         */
        protected Unmarshaller(final UnmarshallingContext unmarshallingContext, final int n) {
            this(unmarshallingContext);
            this.state = n;
        }
        
        @Override
        public Object owner() {
            return ReportPropertiesTypeImpl.this;
        }
        
        @Override
        public void enterElement(final String s, final String s2, final String s3, final Attributes attributes) throws SAXException {
            switch (this.state) {
                case 0: {
                    // Names are compared with ==, so a match requires the caller to pass the same
                    // interned String instances as these literals. The namespace must be the empty
                    // string.
                    if ("report-property" == s2 && "" == s) {
                        // A child handler for a ReportPropertyElementImpl consumes the whole
                        // element. The int argument 3 is the state resumed once that child
                        // returns.
                        ReportPropertiesTypeImpl.this._ReportProperty.add((ReportPropertyElementImpl)this.spawnChildFromEnterElement((ReportPropertiesTypeImpl.reportPropertyElementImplClass == null) ? (ReportPropertiesTypeImpl.reportPropertyElementImplClass = ReportPropertiesTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertyElementImpl")) : ReportPropertiesTypeImpl.reportPropertyElementImplClass, 3, s, s2, s3, attributes));
                        return;
                    }
                    if ("report-property" == s2 && "" == s) {
                        this.context.pushAttributes(attributes, false);
                        this.state = 1;
                        return;
                    }
                    break;
                }
                // Inside a pushed report-property tag, a property-scope or property-name element
                // starts a BrokerPropertyImpl child. When that child returns, the machine resumes
                // at state 2 to await the closing tag.
                case 1: {
                    if ("property-scope" == s2 && "" == s) {
                        ReportPropertiesTypeImpl.this._ReportProperty.add((BrokerPropertyImpl)this.spawnChildFromEnterElement((ReportPropertiesTypeImpl.brokerPropertyImplClass == null) ? (ReportPropertiesTypeImpl.brokerPropertyImplClass = ReportPropertiesTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BrokerPropertyImpl")) : ReportPropertiesTypeImpl.brokerPropertyImplClass, 2, s, s2, s3, attributes));
                        return;
                    }
                    if ("property-name" == s2 && "" == s) {
                        ReportPropertiesTypeImpl.this._ReportProperty.add((BrokerPropertyImpl)this.spawnChildFromEnterElement((ReportPropertiesTypeImpl.brokerPropertyImplClass == null) ? (ReportPropertiesTypeImpl.brokerPropertyImplClass = ReportPropertiesTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BrokerPropertyImpl")) : ReportPropertiesTypeImpl.brokerPropertyImplClass, 2, s, s2, s3, attributes));
                        return;
                    }
                    break;
                }
                // After a completed entry, another report-property starts a new child. Any other
                // element ends this object, and the event is replayed to the parent.
                case 3: {
                    if ("report-property" == s2 && "" == s) {
                        ReportPropertiesTypeImpl.this._ReportProperty.add((ReportPropertyElementImpl)this.spawnChildFromEnterElement((ReportPropertiesTypeImpl.reportPropertyElementImplClass == null) ? (ReportPropertiesTypeImpl.reportPropertyElementImplClass = ReportPropertiesTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertyElementImpl")) : ReportPropertiesTypeImpl.reportPropertyElementImplClass, 3, s, s2, s3, attributes));
                        return;
                    }
                    if ("report-property" == s2 && "" == s) {
                        this.context.pushAttributes(attributes, false);
                        this.state = 1;
                        return;
                    }
                    // Hands control back to the parent handler with the same event, so the sibling
                    // element is not lost.
                    this.revertToParentFromEnterElement(s, s2, s3, attributes);
                    return;
                }
            }
            super.enterElement(s, s2, s3, attributes);
        }
        
        @Override
        public void leaveElement(final String s, final String s2, final String s3) throws SAXException {
            switch (this.state) {
                // Closing the wrapper tag pops the attributes pushed on entry, keeping the
                // context's attribute stack balanced, and moves to state 3.
                case 2: {
                    if ("report-property" == s2 && "" == s) {
                        this.context.popAttributes();
                        this.state = 3;
                        return;
                    }
                    break;
                }
                // In state 3 the end tag belongs to the enclosing element, so it is forwarded to
                // the parent.
                case 3: {
                    this.revertToParentFromLeaveElement(s, s2, s3);
                    return;
                }
            }
            super.leaveElement(s, s2, s3);
        }
        
        @Override
        public void enterAttribute(final String s, final String s2, final String s3) throws SAXException {
            switch (this.state) {
                // Once an entry has finished, any attribute event belongs to the parent. Events in
                // other states go to the base handler.
                case 3: {
                    this.revertToParentFromEnterAttribute(s, s2, s3);
                    return;
                }
                default: {
                    super.enterAttribute(s, s2, s3);
                }
            }
        }
        
        @Override
        public void leaveAttribute(final String s, final String s2, final String s3) throws SAXException {
            switch (this.state) {
                case 3: {
                    this.revertToParentFromLeaveAttribute(s, s2, s3);
                    return;
                }
                default: {
                    super.leaveAttribute(s, s2, s3);
                }
            }
        }
        
        @Override
        public void handleText(final String s) throws SAXException {
            try {
                switch (this.state) {
                    // In state 3 text is passed to the parent. Because there is no break, control
                    // falls into the empty default, so text in every other state is dropped.
                    case 3: {
                        this.revertToParentFromText(s);
                    }
                    default: {
                    }
                }
            }
            catch (RuntimeException ex) {
                this.handleUnexpectedTextException(s, ex);
            }
        }
    }
}
