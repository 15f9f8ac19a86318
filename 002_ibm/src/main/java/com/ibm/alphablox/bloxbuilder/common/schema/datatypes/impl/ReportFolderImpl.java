/*
 * Binds a report folder XML element to a Java object and back: it holds an optional hidden flag, a
 * display name, an optional description, and two ordered lists of child folders and reports. The
 * outer class stores these values and writes them through an XMLSerializer in three passes
 * (namespace URIs, attributes, body). The inner Unmarshaller is a state machine fed SAX-style
 * events; it fills the same fields in the fixed order display name, description, catalog folders,
 * reports. Child implementation classes are loaded by name on first use and cached in static Class
 * fields, and createRawValidator supplies a grammar-backed declaration for validation.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.Util;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportFolder;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.WhiteSpaceProcessor;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReportFolderImpl
    implements ReportFolder, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Backing list for report children, in document order. serializeBody writes them last, and the
     * unmarshaller appends to it from element events in states 12 and 15 and from a reportName
     * attribute in state 13.
     */
    protected ListImpl _Report = new ListImpl(new ArrayList());
    protected PropertyValueString _DefinitionDescription;
    /**
     * Becomes true once hidden is set by setHidden or parsed from input, and only then is the
     * hidden attribute written. Nothing in this class resets it to false, so once set it stays
     * set.
     */
    protected boolean has_Hidden;
    /**
     * Defaults to false, so isHidden alone cannot tell an absent attribute from an explicit false;
     * has_Hidden records the difference.
     */
    protected boolean _Hidden;
    /**
     * Catalog folders in document order. Entries are ReportCatalogFolderElementImpl when read as a
     * whole element, or ReportFolderImpl when a folder's content is read by a nested instance of
     * this class.
     */
    protected ListImpl _ReportCatalogFolder = new ListImpl(new ArrayList());
    protected PropertyValueString _DefinitionDisplayName;
    /**
     * The JAXBVersion class, loaded by the static initializer when this class is first
     * initialized.
     */
    public static final Class version;
    /**
     * Grammar shared by all instances; it is built on the first createRawValidator call and reused
     * after that.
     */
    private static Grammar schemaFragment;
    /**
     * Per-class cache fields: each starts null and is filled through loadClass the first time the
     * matching type is needed.
     */
    static Class jaxbVersionClass;
    static Class reportFolderClass;
    static Class definitionDisplayNameElementImplClass;
    static Class reportFolderImplClass;
    static Class reportElementImplClass;
    static Class reportCatalogFolderElementImplClass;
    static Class definitionDescriptionElementImplClass;
    static Class propertyValueStringImplClass;
    static Class reportTypeImplClass;

    public ReportFolderImpl()
    {
    }

    /**
     * Returns the ReportFolder interface class, loading it once and caching it in
     * reportFolderClass; getPrimaryInterface uses the same cache.
     */
    private static final Class PRIMARY_INTERFACE_CLASS()
    {
        return reportFolderClass != null ? reportFolderClass : (ReportFolderImpl.reportFolderClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportFolder"));
    }

    /**
     * Returns the backing list itself, so a caller's additions and removals change what
     * serializeBody writes.
     */
    public List getReport()
    {
        return _Report;
    }

    public PropertyValueString getDefinitionDescription()
    {
        return _DefinitionDescription;
    }

    /**
     * Null is accepted, and serializeBody then leaves the description element out.
     */
    public void setDefinitionDescription(PropertyValueString value)
    {
        _DefinitionDescription = value;
    }

    public boolean isHidden()
    {
        return _Hidden;
    }

    /**
     * Setting any value, including false, marks the attribute as present, so serializeAttributes
     * will write it.
     */
    public void setHidden(boolean value)
    {
        _Hidden = value;
        has_Hidden = true;
    }

    public List getReportCatalogFolder()
    {
        return _ReportCatalogFolder;
    }

    public PropertyValueString getDefinitionDisplayName()
    {
        return _DefinitionDisplayName;
    }

    /**
     * serializeBody always writes the display name and has no null branch like the one for the
     * description, so a value is expected here before serializing.
     */
    public void setDefinitionDisplayName(PropertyValueString value)
    {
        _DefinitionDisplayName = value;
    }

    /**
     * Returns a fresh handler whose fields writes go into this instance.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context)
    {
        return new Unmarshaller(context);
    }

    /**
     * Writes child elements in the order the unmarshaller expects: display name, optional
     * description, each catalog folder, then each report. A value that is itself an Element
     * carries its own tag and is written whole by childAsBody. Any other value gets its tag
     * written here, and the child then supplies namespace URIs, attributes and body in that order,
     * because the serializer needs namespace declarations closed before attributes and attributes
     * closed before content.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        // Sizes are read once, before any loop runs, and they bound both loops below.
        int idx = 0;
        int ctr5 = _Report.size();
        int idx6 = 0;
        int ctr8 = _ReportCatalogFolder.size();
        if (_DefinitionDisplayName instanceof Element)
        {
            context.childAsBody((JAXBObject)_DefinitionDisplayName, "DefinitionDisplayName");
        } else
        {
            // The empty namespace URI matches the unqualified names the unmarshaller compares
            // against.
            context.startElement("", "definition-display-name");
            context.childAsURIs((JAXBObject)_DefinitionDisplayName, "DefinitionDisplayName");
            context.endNamespaceDecls();
            context.childAsAttributes((JAXBObject)_DefinitionDisplayName, "DefinitionDisplayName");
            context.endAttributes();
            context.childAsBody((JAXBObject)_DefinitionDisplayName, "DefinitionDisplayName");
            context.endElement();
        }
        // A null description means the element is omitted.
        if (_DefinitionDescription != null)
            if (_DefinitionDescription instanceof Element)
            {
                context.childAsBody((JAXBObject)_DefinitionDescription, "DefinitionDescription");
            } else
            {
                context.startElement("", "definition-description");
                context.childAsURIs((JAXBObject)_DefinitionDescription, "DefinitionDescription");
                context.endNamespaceDecls();
                context.childAsAttributes((JAXBObject)_DefinitionDescription, "DefinitionDescription");
                context.endAttributes();
                context.childAsBody((JAXBObject)_DefinitionDescription, "DefinitionDescription");
                context.endElement();
            }
        // Catalog folders go before reports, the same order the unmarshaller's states 9 to 15
        // accept.
        for(; idx6 != ctr8; idx6++)
            if (_ReportCatalogFolder.get(idx6) instanceof Element)
            {
                context.childAsBody((JAXBObject)_ReportCatalogFolder.get(idx6), "ReportCatalogFolder");
            } else
            {
                context.startElement("", "report-catalog-folder");
                int idx_1 = idx6;
                context.childAsURIs((JAXBObject)_ReportCatalogFolder.get(idx_1++), "ReportCatalogFolder");
                context.endNamespaceDecls();
                int idx_2 = idx6;
                context.childAsAttributes((JAXBObject)_ReportCatalogFolder.get(idx_2++), "ReportCatalogFolder");
                context.endAttributes();
                context.childAsBody((JAXBObject)_ReportCatalogFolder.get(idx6), "ReportCatalogFolder");
                context.endElement();
            }

        // Reports come last. Example: with one folder and two reports, the folder loop runs once
        // and this loop twice, giving display name, optional description, folder, report, report.
        for(; idx != ctr5; idx++)
            if (_Report.get(idx) instanceof Element)
            {
                context.childAsBody((JAXBObject)_Report.get(idx), "Report");
            } else
            {
                context.startElement("", "report");
                int idx_3 = idx;
                context.childAsURIs((JAXBObject)_Report.get(idx_3++), "Report");
                context.endNamespaceDecls();
                int idx_4 = idx;
                context.childAsAttributes((JAXBObject)_Report.get(idx_4++), "Report");
                context.endAttributes();
                context.childAsBody((JAXBObject)_Report.get(idx), "Report");
                context.endElement();
            }

    }

    /**
     * Writes the hidden attribute only when has_Hidden is set, as the printBoolean text "true" or
     * "false". Children that are Elements are then asked for their attributes too, mirroring
     * serializeBody, where those children are written whole. Non-Element children write their
     * attributes inside their own wrapper tag in serializeBody instead.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int ctr5 = _Report.size();
        int idx6 = 0;
        int ctr8 = _ReportCatalogFolder.size();
        if (has_Hidden)
        {
            context.startAttribute("", "hidden");
            try
            {
                context.text(DatatypeConverter.printBoolean(_Hidden), "Hidden");
            }
            catch (Exception e)
            {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        // The description below is checked for null first; the display name is not.
        if (_DefinitionDisplayName instanceof Element)
            context.childAsAttributes((JAXBObject)_DefinitionDisplayName, "DefinitionDisplayName");
        if (_DefinitionDescription != null)
            if (_DefinitionDescription instanceof Element)
                context.childAsAttributes((JAXBObject)_DefinitionDescription, "DefinitionDescription");
        for(; idx6 != ctr8; idx6++)
            if (_ReportCatalogFolder.get(idx6) instanceof Element)
                context.childAsAttributes((JAXBObject)_ReportCatalogFolder.get(idx6), "ReportCatalogFolder");

        for(; idx != ctr5; idx++)
            if (_Report.get(idx) instanceof Element)
                context.childAsAttributes((JAXBObject)_Report.get(idx), "Report");

    }

    /**
     * Collects namespace URIs from Element children, with the same order and null rule as
     * serializeAttributes; non-Element children report their URIs inside their tag in
     * serializeBody.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        int idx = 0;
        int ctr5 = _Report.size();
        int idx6 = 0;
        int ctr8 = _ReportCatalogFolder.size();
        if (_DefinitionDisplayName instanceof Element)
            context.childAsURIs((JAXBObject)_DefinitionDisplayName, "DefinitionDisplayName");
        if (_DefinitionDescription != null)
            if (_DefinitionDescription instanceof Element)
                context.childAsURIs((JAXBObject)_DefinitionDescription, "DefinitionDescription");
        for(; idx6 != ctr8; idx6++)
            if (_ReportCatalogFolder.get(idx6) instanceof Element)
                context.childAsURIs((JAXBObject)_ReportCatalogFolder.get(idx6), "ReportCatalogFolder");

        for(; idx != ctr5; idx++)
            if (_Report.get(idx) instanceof Element)
                context.childAsURIs((JAXBObject)_Report.get(idx), "Report");

    }

    /**
     * The same lazy load and cache as PRIMARY_INTERFACE_CLASS, exposed through the public method.
     */
    public Class getPrimaryInterface()
    {
        return reportFolderClass != null ? reportFolderClass : (ReportFolderImpl.reportFolderClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportFolder"));
    }

    /**
     * Deserializes the grammar only while schemaFragment is null and caches it there. Each call
     * still returns a new REDocumentDeclaration over that shared grammar.
     */
    public DocumentDeclaration createRawValidator()
    {
        if (schemaFragment == null)
            schemaFragment = SchemaDeserializer.deserialize("");
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError with the
     * original as its cause, so callers handle no checked exception.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Runs when the class initializes; if JAXBVersion cannot be found, the NoClassDefFoundError
     * from loadClass makes initialization of this class fail.
     */
    static 
    {
        version = jaxbVersionClass != null ? jaxbVersionClass : (ReportFolderImpl.jaxbVersionClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion"));
    }

    /**
     * Event-driven reader for one report folder element. States 0 to 3 handle the hidden
     * attribute, 3 to 6 the display name, 6 to 9 the optional description, 9 to 12 the repeated
     * catalog folders and 12 to 15 the repeated reports. Once in state 15, the next event it does
     * not take is handed back to the parent handler. The states in between (1, 2, 4, 5, 7, 8, 10,
     * 11, 13, 14) are the steps used when a value arrives as attribute and text events.
     */
    public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl
    {

        /**
         * Returns the enclosing instance, the object that parsed values and spawned children are
         * stored into.
         */
        public Object owner()
        {
            return ReportFolderImpl.this;
        }

        /**
         * Each case either consumes the event and returns, or moves to a later state and uses
         * continue to re-run the switch on the same event; this is how optional and repeated
         * children are skipped. Example: with no description and no folders, a report element in
         * state 6 goes to 9, then 12, where it matches and a ReportElementImpl child is spawned
         * with return state 15.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            do
            {
                // Holds an attribute index from the context, negative when the attribute is not
                // pending.
                int idx = 0;
                switch (state)
                {
                // Hidden may be among the element's pending attributes rather than arriving as its
                // own event. eatAttribute removes it so it is not seen twice, and either way the
                // machine moves to state 3.
                case 0: // '\0'
                    idx = context.getAttribute("", "hidden");
                    if (idx >= 0)
                    {
                        parseHidden(context.eatAttribute(idx));
                        state = 3;
                        continue;
                    } else
                    {
                        state = 3;
                        continue;
                    }

                // Names are compared with ==, which matches only when the incoming strings are the
                // same instances as these literals. The display name must come first: any other
                // element in state 3 goes to the base handler. The spawned child reads the
                // element, and this handler resumes in state 6.
                case 3: // '\003'
                    if ("definition-display-name" == ___local && "" == ___uri)
                    {
                        _DefinitionDisplayName = (DefinitionDisplayNameElementImpl)spawnChildFromEnterElement((definitionDisplayNameElementImplClass != null ? definitionDisplayNameElementImplClass : (ReportFolderImpl.definitionDisplayNameElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDisplayNameElementImpl"))), 6, ___uri, ___local, ___qname, __atts);
                        return;
                    }
                    if ("definition-display-name" == ___local && "" == ___uri)
                    {
                        context.pushAttributes(__atts, true);
                        state = 4;
                        return;
                    }
                    break;

                // Inside a display-name tag whose attributes were pushed, a pending key attribute
                // is consumed. The event is then re-sent to the context's current handler, which
                // may by then be the child created for that attribute.
                case 4: // '\004'
                    idx = context.getAttribute("", "key");
                    if (idx >= 0)
                    {
                        context.consumeAttribute(idx);
                        context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                        return;
                    }
                    break;

                // The description is optional: any other element moves to state 9 without
                // consuming the event.
                case 6: // '\006'
                    if ("definition-description" == ___local && "" == ___uri)
                    {
                        _DefinitionDescription = (DefinitionDescriptionElementImpl)spawnChildFromEnterElement((definitionDescriptionElementImplClass != null ? definitionDescriptionElementImplClass : (ReportFolderImpl.definitionDescriptionElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDescriptionElementImpl"))), 9, ___uri, ___local, ___qname, __atts);
                        return;
                    }
                    if ("definition-description" == ___local && "" == ___uri)
                    {
                        context.pushAttributes(__atts, true);
                        state = 7;
                        return;
                    }
                    state = 9;
                    continue;

                case 7: // '\007'
                    idx = context.getAttribute("", "key");
                    if (idx >= 0)
                    {
                        context.consumeAttribute(idx);
                        context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                        return;
                    }
                    break;

                // Zero or more catalog folders: the first one leads to state 12, which accepts
                // further folders.
                case 9: // '\t'
                    if ("report-catalog-folder" == ___local && "" == ___uri)
                    {
                        _ReportCatalogFolder.add((ReportCatalogFolderElementImpl)spawnChildFromEnterElement((reportCatalogFolderElementImplClass != null ? reportCatalogFolderElementImplClass : (ReportFolderImpl.reportCatalogFolderElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportCatalogFolderElementImpl"))), 12, ___uri, ___local, ___qname, __atts));
                        return;
                    }
                    if ("report-catalog-folder" == ___local && "" == ___uri)
                    {
                        context.pushAttributes(__atts, false);
                        state = 10;
                        return;
                    }
                    state = 12;
                    continue;

                // Catalog folder content handled here is read by a nested ReportFolderImpl, so
                // folders can nest recursively. The nested reader is started on a hidden attribute
                // or a display-name element, and this handler resumes in state 11.
                case 10: // '\n'
                    idx = context.getAttribute("", "hidden");
                    if (idx >= 0)
                    {
                        context.consumeAttribute(idx);
                        context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                        return;
                    }
                    if ("definition-display-name" == ___local && "" == ___uri)
                    {
                        _ReportCatalogFolder.add((ReportFolderImpl)spawnChildFromEnterElement((reportFolderImplClass != null ? reportFolderImplClass : (ReportFolderImpl.reportFolderImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportFolderImpl"))), 11, ___uri, ___local, ___qname, __atts));
                        return;
                    }
                    if ("definition-display-name" == ___local && "" == ___uri)
                    {
                        _ReportCatalogFolder.add((ReportFolderImpl)spawnChildFromEnterElement((reportFolderImplClass != null ? reportFolderImplClass : (ReportFolderImpl.reportFolderImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportFolderImpl"))), 11, ___uri, ___local, ___qname, __atts));
                        return;
                    }
                    break;

                // Accepts more folders or the first report; any other element moves to state 15
                // without being consumed.
                case 12: // '\f'
                    if ("report-catalog-folder" == ___local && "" == ___uri)
                    {
                        _ReportCatalogFolder.add((ReportCatalogFolderElementImpl)spawnChildFromEnterElement((reportCatalogFolderElementImplClass != null ? reportCatalogFolderElementImplClass : (ReportFolderImpl.reportCatalogFolderElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportCatalogFolderElementImpl"))), 12, ___uri, ___local, ___qname, __atts));
                        return;
                    }
                    if ("report-catalog-folder" == ___local && "" == ___uri)
                    {
                        context.pushAttributes(__atts, false);
                        state = 10;
                        return;
                    }
                    if ("report" == ___local && "" == ___uri)
                    {
                        _Report.add((ReportElementImpl)spawnChildFromEnterElement((reportElementImplClass != null ? reportElementImplClass : (ReportFolderImpl.reportElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportElementImpl"))), 15, ___uri, ___local, ___qname, __atts));
                        return;
                    }
                    if ("report" == ___local && "" == ___uri)
                    {
                        context.pushAttributes(__atts, false);
                        state = 13;
                        return;
                    }
                    state = 15;
                    continue;

                // Inside a pushed report tag, a reportName attribute is consumed and the event is
                // passed to the current handler, which may be the ReportTypeImpl spawned for it in
                // enterAttribute.
                case 13: // '\r'
                    idx = context.getAttribute("", "reportName");
                    if (idx >= 0)
                    {
                        context.consumeAttribute(idx);
                        context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                        return;
                    }
                    break;

                // Reports repeat by returning to state 15. The first element that is not a report
                // ends this folder, and the event is handed back to the parent handler.
                case 15: // '\017'
                    if ("report" == ___local && "" == ___uri)
                    {
                        _Report.add((ReportElementImpl)spawnChildFromEnterElement((reportElementImplClass != null ? reportElementImplClass : (ReportFolderImpl.reportElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportElementImpl"))), 15, ___uri, ___local, ___qname, __atts));
                        return;
                    }
                    if ("report" == ___local && "" == ___uri)
                    {
                        context.pushAttributes(__atts, false);
                        state = 13;
                        return;
                    }
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return;

                case 1: // '\001'
                case 2: // '\002'
                case 5: // '\005'
                default:
                    break;
                }
                // Reached through break: the current state did not accept this event, so the base
                // handler deals with it.
                super.enterElement(___uri, ___local, ___qname, __atts);
                return;
            } while (true);
        }

        /**
         * Used by createUnmarshaller; the protected constructor below also sets a start state.
         */
        public Unmarshaller(UnmarshallingContext context)
        {
            super(context, "----------------");
        }

        /**
         * Lets a caller begin the machine at a given state after normal construction.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState)
        {
            this(context);
            state = startState;
        }

        // Parses the "hidden" attribute value and marks it as set.
        private void parseHidden(String value)
            throws SAXException
        {
            // Whitespace is collapsed first, so " true " parses as true. If parsing throws,
            // handleParseConversionException takes the error and has_Hidden stays as it was,
            // because it is set only after a successful parse.
            try
            {
                _Hidden = DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
                has_Hidden = true;
            }
            catch (Exception e)
            {
                handleParseConversionException(e);
            }
        }

        /**
         * Closing tags move the machine forward. States 5, 8, 11 and 14 pop the attributes pushed
         * when the matching wrapper tag opened, states 6, 9 and 12 fall through toward 15, and in
         * 15 the folder's own end tag returns control to the parent. State 3 has no case, so a
         * folder that closes before its display name goes to the base handler.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            do
            {
                int idx = 0;
                switch (state)
                {
                case 0: // '\0'
                    idx = context.getAttribute("", "hidden");
                    if (idx >= 0)
                    {
                        parseHidden(context.eatAttribute(idx));
                        state = 3;
                        continue;
                    } else
                    {
                        state = 3;
                        continue;
                    }

                case 4: // '\004'
                    idx = context.getAttribute("", "key");
                    if (idx >= 0)
                    {
                        context.consumeAttribute(idx);
                        context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                        return;
                    }
                    break;

                // Ends a display-name tag whose content came through the key-attribute path;
                // popAttributes balances the earlier pushAttributes for this tag and moves on to
                // the description.
                case 5: // '\005'
                    if ("definition-display-name" == ___local && "" == ___uri)
                    {
                        context.popAttributes();
                        state = 6;
                        return;
                    }
                    break;

                // The description was absent, so the end tag is retried in state 9 and then
                // further on.
                case 6: // '\006'
                    state = 9;
                    continue;

                case 7: // '\007'
                    idx = context.getAttribute("", "key");
                    if (idx >= 0)
                    {
                        context.consumeAttribute(idx);
                        context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                        return;
                    }
                    break;

                case 8: // '\b'
                    if ("definition-description" == ___local && "" == ___uri)
                    {
                        context.popAttributes();
                        state = 9;
                        return;
                    }
                    break;

                case 9: // '\t'
                    state = 12;
                    continue;

                case 10: // '\n'
                    idx = context.getAttribute("", "hidden");
                    if (idx >= 0)
                    {
                        context.consumeAttribute(idx);
                        context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                        return;
                    }
                    break;

                // Ends a catalog folder read by a nested ReportFolderImpl; the machine returns to
                // 12 so more folders or reports may follow.
                case 11: // '\013'
                    if ("report-catalog-folder" == ___local && "" == ___uri)
                    {
                        context.popAttributes();
                        state = 12;
                        return;
                    }
                    break;

                case 12: // '\f'
                    state = 15;
                    continue;

                case 13: // '\r'
                    idx = context.getAttribute("", "reportName");
                    if (idx >= 0)
                    {
                        context.consumeAttribute(idx);
                        context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                        return;
                    }
                    break;

                case 14: // '\016'
                    if ("report" == ___local && "" == ___uri)
                    {
                        context.popAttributes();
                        state = 15;
                        return;
                    }
                    break;

                case 15: // '\017'
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return;

                case 1: // '\001'
                case 2: // '\002'
                case 3: // '\003'
                default:
                    break;
                }
                super.leaveElement(___uri, ___local, ___qname);
                return;
            } while (true);
        }

        /**
         * Attribute events drive the attribute paths. In state 0, a hidden attribute moves to
         * state 1 so that handleText parses its value. In states 4, 7, 10 and 13, a key, hidden or
         * reportName attribute spawns the child that reads it, with return states 5, 8, 11 and 14.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            do
            {
                switch (state)
                {
                case 0: // '\0'
                    if ("hidden" == ___local && "" == ___uri)
                    {
                        state = 1;
                        return;
                    }
                    // Any other attribute means hidden is absent; the machine moves to 3 and
                    // retries the event, and there it reaches the base handler.
                    state = 3;
                    continue;

                case 4: // '\004'
                    if ("key" == ___local && "" == ___uri)
                    {
                        _DefinitionDisplayName = (PropertyValueStringImpl)spawnChildFromEnterAttribute((propertyValueStringImplClass != null ? propertyValueStringImplClass : (ReportFolderImpl.propertyValueStringImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl"))), 5, ___uri, ___local, ___qname);
                        return;
                    }
                    break;

                case 6: // '\006'
                    state = 9;
                    continue;

                case 7: // '\007'
                    if ("key" == ___local && "" == ___uri)
                    {
                        _DefinitionDescription = (PropertyValueStringImpl)spawnChildFromEnterAttribute((propertyValueStringImplClass != null ? propertyValueStringImplClass : (ReportFolderImpl.propertyValueStringImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl"))), 8, ___uri, ___local, ___qname);
                        return;
                    }
                    break;

                case 9: // '\t'
                    state = 12;
                    continue;

                // A hidden attribute here starts a nested folder read by ReportFolderImpl, and
                // this handler resumes at 11.
                case 10: // '\n'
                    if ("hidden" == ___local && "" == ___uri)
                    {
                        _ReportCatalogFolder.add((ReportFolderImpl)spawnChildFromEnterAttribute((reportFolderImplClass != null ? reportFolderImplClass : (ReportFolderImpl.reportFolderImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportFolderImpl"))), 11, ___uri, ___local, ___qname));
                        return;
                    }
                    break;

                case 12: // '\f'
                    state = 15;
                    continue;

                // A reportName attribute starts a ReportTypeImpl child for the report, and this
                // handler resumes at 14.
                case 13: // '\r'
                    if ("reportName" == ___local && "" == ___uri)
                    {
                        _Report.add((ReportTypeImpl)spawnChildFromEnterAttribute((reportTypeImplClass != null ? reportTypeImplClass : (ReportFolderImpl.reportTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl"))), 14, ___uri, ___local, ___qname));
                        return;
                    }
                    break;

                case 15: // '\017'
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return;

                case 1: // '\001'
                case 2: // '\002'
                case 3: // '\003'
                case 5: // '\005'
                case 8: // '\b'
                case 11: // '\013'
                case 14: // '\016'
                default:
                    break;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                return;
            } while (true);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            do
            {
                int idx = 0;
                switch (state)
                {
                case 0: // '\0'
                    idx = context.getAttribute("", "hidden");
                    if (idx >= 0)
                    {
                        parseHidden(context.eatAttribute(idx));
                        state = 3;
                        continue;
                    } else
                    {
                        state = 3;
                        continue;
                    }

                // Ends the hidden attribute after handleText parsed its value in state 1,
                // completing the path 0, 1, 2, 3.
                case 2: // '\002'
                    if ("hidden" == ___local && "" == ___uri)
                    {
                        state = 3;
                        return;
                    }
                    break;

                // Same forwarding as in enterElement: a pending key attribute is consumed, then
                // the event goes to the current handler.
                case 4: // '\004'
                    idx = context.getAttribute("", "key");
                    if (idx >= 0)
                    {
                        context.consumeAttribute(idx);
                        context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                        return;
                    }
                    break;

                case 6: // '\006'
                    state = 9;
                    continue;

                case 7: // '\007'
                    idx = context.getAttribute("", "key");
                    if (idx >= 0)
                    {
                        context.consumeAttribute(idx);
                        context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                        return;
                    }
                    break;

                case 9: // '\t'
                    state = 12;
                    continue;

                case 10: // '\n'
                    idx = context.getAttribute("", "hidden");
                    if (idx >= 0)
                    {
                        context.consumeAttribute(idx);
                        context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                        return;
                    }
                    break;

                case 12: // '\f'
                    state = 15;
                    continue;

                case 13: // '\r'
                    idx = context.getAttribute("", "reportName");
                    if (idx >= 0)
                    {
                        context.consumeAttribute(idx);
                        context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                        return;
                    }
                    break;

                case 15: // '\017'
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return;

                case 1: // '\001'
                case 3: // '\003'
                case 5: // '\005'
                case 8: // '\b'
                case 11: // '\013'
                case 14: // '\016'
                default:
                    break;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                return;
            } while (true);
        }

        /**
         * Text is parsed as the hidden value in state 1. Otherwise it is forwarded along with a
         * pending attribute, used to build a PropertyValueStringImpl for the display name or
         * description, or dropped in states that expect no text. A RuntimeException from any
         * branch goes to handleUnexpectedTextException.
         */
        public void handleText(String value)
            throws SAXException
        {
            try
            {
                do
                {
                    int idx = 0;
                    switch (state)
                    {
                    case 0: // '\0'
                        idx = context.getAttribute("", "hidden");
                        if (idx >= 0)
                        {
                            parseHidden(context.eatAttribute(idx));
                            state = 3;
                            continue;
                        } else
                        {
                            state = 3;
                            continue;
                        }

                    // This is the value of a hidden attribute event; state 2 then waits for
                    // leaveAttribute.
                    case 1: // '\001'
                        parseHidden(value);
                        state = 2;
                        return;

                    // These states expect no character data, so the text is dropped.
                    case 2: // '\002'
                    case 3: // '\003'
                    case 5: // '\005'
                    case 8: // '\b'
                    case 11: // '\013'
                    case 14: // '\016'
                    default:
                        return;

                    // With no pending key attribute, the text itself becomes a
                    // PropertyValueStringImpl display name, and the machine resumes at 5 to wait
                    // for the closing tag.
                    case 4: // '\004'
                        idx = context.getAttribute("", "key");
                        if (idx >= 0)
                        {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().text(value);
                            return;
                        }
                        _DefinitionDisplayName = (PropertyValueStringImpl)spawnChildFromText((propertyValueStringImplClass != null ? propertyValueStringImplClass : (ReportFolderImpl.propertyValueStringImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl"))), 5, value);
                        return;

                    case 6: // '\006'
                        state = 9;
                        continue;

                    // Same as state 4, for the description, resuming at 8.
                    case 7: // '\007'
                        idx = context.getAttribute("", "key");
                        if (idx >= 0)
                        {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().text(value);
                            return;
                        }
                        _DefinitionDescription = (PropertyValueStringImpl)spawnChildFromText((propertyValueStringImplClass != null ? propertyValueStringImplClass : (ReportFolderImpl.propertyValueStringImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl"))), 8, value);
                        return;

                    case 9: // '\t'
                        state = 12;
                        continue;

                    // With no pending hidden attribute, the text is dropped in this state.
                    case 10: // '\n'
                        idx = context.getAttribute("", "hidden");
                        if (idx >= 0)
                        {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().text(value);
                            return;
                        } else
                        {
                            return;
                        }

                    case 12: // '\f'
                        state = 15;
                        continue;

                    // With no pending reportName attribute, the text is dropped in this state.
                    case 13: // '\r'
                        idx = context.getAttribute("", "reportName");
                        if (idx >= 0)
                        {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().text(value);
                            return;
                        } else
                        {
                            return;
                        }

                    // Text after the last report belongs to the parent, so it is handed back
                    // there.
                    case 15: // '\017'
                        revertToParentFromText(value);
                        return;
                    }
                } while (true);
            }
            catch (RuntimeException e)
            {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
