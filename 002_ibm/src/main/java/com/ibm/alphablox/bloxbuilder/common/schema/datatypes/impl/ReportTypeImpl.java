/*
 * Holds one report's name, id, optional hidden flag and three optional child values (display name,
 * description and report properties), and converts them to and from XML through the JAXB 1.0
 * runtime. Getters and setters only read and write the fields, except that setHidden also records
 * that the flag was given, so the hidden attribute is written only after that. Output is produced
 * by the serializer calling serializeURIs, serializeAttributes and serializeBody. Input is read by
 * the inner Unmarshaller, a state machine that takes the reportName, id and hidden attributes and
 * then the three child elements in a fixed order. It writes each value straight into the enclosing
 * object's fields and hands control back to its parent handler once every slot is done. Static
 * Class fields cache the child implementation classes, which are loaded on first use through
 * loadClass.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

/**
 * Implementation of <code>com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportType</code>.
 */
public class ReportTypeImpl implements com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportType, com.sun.xml.bind.JAXBObject, com.sun.tools.xjc.runtime.UnmarshallableObject, com.sun.tools.xjc.runtime.XMLSerializable, com.sun.tools.xjc.runtime.ValidatableObject {

    /**
     * Written out as the reportName attribute and filled from it when reading; kept exactly as
     * given, with no whitespace processing.
     */
    protected java.lang.String _ReportName;
    protected com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertiesType _ReportProperties;
    protected com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString _DefinitionDescription;
    /**
     * Tells an explicit false apart from a hidden flag that was never given, since _Hidden
     * defaults to false either way; serializeAttributes writes the hidden attribute only when this
     * is true.
     */
    protected boolean has_Hidden;
    protected boolean _Hidden;
    protected com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString _DefinitionDisplayName;
    protected java.lang.String _Id;
    public final static java.lang.Class version = (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion.class);

    /**
     * Grammar shared by every instance, built on the first createRawValidator call and reused
     * after that.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

    /**
     * Returns the ReportType interface, the same class object that getPrimaryInterface returns.
     */
    private final static Class PRIMARY_INTERFACE_CLASS() {
        return com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportType.class;
    }

    /**
     * Gets the value of the reportName property.
     *
     */
    public java.lang.String getReportName() {
        return this._ReportName;
    }

    /**
     * Sets the value of the reportName property.
     *
     */
    public void setReportName(java.lang.String value) {
        this._ReportName = value;
    }

    /**
     * Gets the value of the reportProperties property.
     *
     * @return
     *     possible object is
     *     {@link com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertiesType}
     */
    public com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertiesType getReportProperties() {
        return _ReportProperties;
    }

    /**
     * Sets the value of the reportProperties property.
     *
     * @param value
     *     allowed object is
     *     {@link com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertiesType}
     */
    public void setReportProperties(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertiesType value) {
        this._ReportProperties = value;
    }

    /**
     * Gets the value of the definitionDescription property.
     *
     * @return
     *     possible object is
     *     {@link com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString}
     */
    public com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString getDefinitionDescription() {
        return _DefinitionDescription;
    }

    /**
     * Sets the value of the definitionDescription property.
     *
     * @param value
     *     allowed object is
     *     {@link com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString}
     */
    public void setDefinitionDescription(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString value) {
        this._DefinitionDescription = value;
    }

    /**
     * Gets the value of the hidden property.
     *
     */
    public boolean isHidden() {
        return _Hidden;
    }

    /**
     * Sets the value of the hidden property.
     *
     */
    public void setHidden(boolean value) {
        this._Hidden = value;
        // Nothing in this class sets has_Hidden back to false, so once any value has been set, the
        // hidden attribute is written on every later serialization.
        this.has_Hidden = true;
    }

    /**
     * Gets the value of the definitionDisplayName property.
     *
     * @return
     *     possible object is
     *     {@link com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString}
     */
    public com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString getDefinitionDisplayName() {
        return _DefinitionDisplayName;
    }

    /**
     * Sets the value of the definitionDisplayName property.
     *
     * @param value
     *     allowed object is
     *     {@link com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString}
     */
    public void setDefinitionDisplayName(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString value) {
        this._DefinitionDisplayName = value;
    }

    /**
     * Gets the value of the id property.
     *
     * @return
     *     possible object is
     *     {@link java.lang.String}
     */
    public java.lang.String getId() {
        return _Id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value
     *     allowed object is
     *     {@link java.lang.String}
     */
    public void setId(java.lang.String value) {
        this._Id = value;
    }

    /**
     * Each call returns a new handler bound to this instance, so parsed values go straight into
     * this object's fields and not into a copy.
     */
    public com.sun.tools.xjc.runtime.UnmarshallingEventHandler createUnmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
        return new com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.Unmarshaller(context);
    }

    /**
     * Writes the child values in schema order (display name, description, report properties) and
     * skips any that are null. Element children are passed their own body only, because they emit
     * their own tag. Other children are wrapped here in an unqualified element with a fixed local
     * name.
     */
    public void serializeBody(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // A null field means the optional child is absent, so no tag is written for it at all.
        if (this._DefinitionDisplayName!= null) {
            // A value that is itself a javax.xml.bind.Element writes its own start and end tags,
            // and its namespace and attribute passes were already run from serializeURIs and
            // serializeAttributes.
            if (this._DefinitionDisplayName instanceof javax.xml.bind.Element) {
                context.childAsBody(((com.sun.xml.bind.JAXBObject) this._DefinitionDisplayName), "DefinitionDisplayName");
            } else {
                // Wrapper sequence: open the tag, declare namespaces, finish declarations, write
                // attributes, finish attributes, write content, close. Namespaces and attributes
                // have to be complete before any content, so these calls stay in this order.
                context.startElement("", "definition-display-name");
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) this._DefinitionDisplayName), "DefinitionDisplayName");
                context.endNamespaceDecls();
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) this._DefinitionDisplayName), "DefinitionDisplayName");
                context.endAttributes();
                context.childAsBody(((com.sun.xml.bind.JAXBObject) this._DefinitionDisplayName), "DefinitionDisplayName");
                context.endElement();
            }
        }
        // Same rule as the display name: skip it when null, delegate the body for an Element,
        // otherwise wrap it in a definition-description tag.
        if (this._DefinitionDescription!= null) {
            if (this._DefinitionDescription instanceof javax.xml.bind.Element) {
                context.childAsBody(((com.sun.xml.bind.JAXBObject) this._DefinitionDescription), "DefinitionDescription");
            } else {
                context.startElement("", "definition-description");
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) this._DefinitionDescription), "DefinitionDescription");
                context.endNamespaceDecls();
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) this._DefinitionDescription), "DefinitionDescription");
                context.endAttributes();
                context.childAsBody(((com.sun.xml.bind.JAXBObject) this._DefinitionDescription), "DefinitionDescription");
                context.endElement();
            }
        }
        // Report properties come last, wrapped in report-properties unless the value is an Element
        // itself.
        if (this._ReportProperties!= null) {
            if (this._ReportProperties instanceof javax.xml.bind.Element) {
                context.childAsBody(((com.sun.xml.bind.JAXBObject) this._ReportProperties), "ReportProperties");
            } else {
                context.startElement("", "report-properties");
                context.childAsURIs(((com.sun.xml.bind.JAXBObject) this._ReportProperties), "ReportProperties");
                context.endNamespaceDecls();
                context.childAsAttributes(((com.sun.xml.bind.JAXBObject) this._ReportProperties), "ReportProperties");
                context.endAttributes();
                context.childAsBody(((com.sun.xml.bind.JAXBObject) this._ReportProperties), "ReportProperties");
                context.endElement();
            }
        }
    }

    /**
     * reportName and id are always written as attribute passes, whatever their values. Hidden is
     * written only when has_Hidden is set. Element children then get their attribute pass, because
     * serializeBody calls only childAsBody for them.
     */
    public void serializeAttributes(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        // Each attribute is bracketed by startAttribute and endAttribute, with its text written in
        // between.
        context.startAttribute("", "reportName");
        try {
            context.text(((java.lang.String) this._ReportName), "ReportName");
        } catch (java.lang.Exception e) {
            // A failed conversion goes to the runtime's print-conversion handler instead of being
            // thrown straight to the caller. endAttribute still runs afterwards, so the bracket
            // stays balanced.
            com.sun.tools.xjc.runtime.Util.handlePrintConversionException(this,e,context);        }
        context.endAttribute();
        context.startAttribute("", "id");
        try {
            context.text(((java.lang.String) this._Id), "Id");
        } catch (java.lang.Exception e) {
            com.sun.tools.xjc.runtime.Util.handlePrintConversionException(this,e,context);        }
        context.endAttribute();
        // Without this check an unset flag would be written out as hidden="false", which is not
        // the same as leaving the attribute out.
        if (has_Hidden) {
            context.startAttribute("", "hidden");
            try {
                // printBoolean produces the xsd:boolean form, for example true becomes "true".
                context.text(((java.lang.String) javax.xml.bind.DatatypeConverter.printBoolean(this._Hidden)), "Hidden");
            } catch (java.lang.Exception e) {
                com.sun.tools.xjc.runtime.Util.handlePrintConversionException(this,e,context);            }
            context.endAttribute();
        }
        // Only Element children are handled here; a wrapped child runs its attribute pass inside
        // its own wrapper tag in serializeBody.
        if ((this._DefinitionDisplayName!= null)&&(this._DefinitionDisplayName instanceof javax.xml.bind.Element)) {
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject) this._DefinitionDisplayName), "DefinitionDisplayName");
        }
        if ((this._DefinitionDescription!= null)&&(this._DefinitionDescription instanceof javax.xml.bind.Element)) {
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject) this._DefinitionDescription), "DefinitionDescription");
        }
        if ((this._ReportProperties!= null)&&(this._ReportProperties instanceof javax.xml.bind.Element)) {
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject) this._ReportProperties), "ReportProperties");
        }
    }

    /**
     * Namespace pass: collects URIs only from Element children, because wrapped children declare
     * theirs inside serializeBody between startElement and endNamespaceDecls.
     */
    public void serializeURIs(com.sun.tools.xjc.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        if ((this._DefinitionDisplayName!= null)&&(this._DefinitionDisplayName instanceof javax.xml.bind.Element)) {
            context.childAsURIs(((com.sun.xml.bind.JAXBObject) this._DefinitionDisplayName), "DefinitionDisplayName");
        }
        if ((this._DefinitionDescription!= null)&&(this._DefinitionDescription instanceof javax.xml.bind.Element)) {
            context.childAsURIs(((com.sun.xml.bind.JAXBObject) this._DefinitionDescription), "DefinitionDescription");
        }
        if ((this._ReportProperties!= null)&&(this._ReportProperties instanceof javax.xml.bind.Element)) {
            context.childAsURIs(((com.sun.xml.bind.JAXBObject) this._ReportProperties), "ReportProperties");
        }
    }

    public java.lang.Class getPrimaryInterface() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportType.class);
    }

    /**
     * Builds the shared grammar at most once per static field lifetime, then wraps it in a new
     * REDocumentDeclaration on each call, so callers never share a declaration object even though
     * they share the grammar.
     */
    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * Class caches for the child handlers. A null value means the class has not been loaded yet;
     * the Unmarshaller fills each one the first time it needs it.
     */
    static java.lang.Class reportPropertiesTypeImplClass;
    static java.lang.Class reportPropertiesElementImplClass;
    static java.lang.Class definitionDisplayNameElementImplClass;
    static java.lang.Class definitionDescriptionElementImplClass;
    static java.lang.Class propertyValueStringImplClass;

    /**
     * Resolves a class by name for the lazy caches above.
     */
    static java.lang.Class loadClass(java.lang.String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into a NoClassDefFoundError with the
            // original exception as its cause, so the event methods need not declare it and a
            // missing class surfaces as an Error.
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Inner (non-static) class so it can assign the enclosing object's fields. States are 0
     * reportName, 1–2 inside reportName, 3 id, 4–5 inside id, 6 optional hidden, 7–8 inside
     * hidden, 9 optional definition-display-name, 10–11 inside it, 12 optional
     * definition-description, 13–14 inside it, 15 optional report-properties, 16–17 inside it, and
     * 18 done, where events go back to the parent.
     */
    public class Unmarshaller
        extends com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context) {
            super(context, "-------------------");
        }

        /**
         * Starts the machine at a given state instead of the base class's initial one. The public
         * constructor runs first, so its setup still applies before the state is overwritten.
         */
        protected Unmarshaller(com.sun.tools.xjc.runtime.UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * The object being filled: the enclosing ReportTypeImpl.
         */
        public java.lang.Object owner() {
            return com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.this;
        }

        /**
         * Each event is dispatched on the current state. A case either handles it and returns, or
         * moves to a new state and continues so the same event is tried again there, or breaks out
         * to the base class. Example for a report with reportName="R" and id="7" whose first child
         * is definition-description: state 0 takes R and goes to 3, 3 takes 7 and goes to 6, 6
         * finds no hidden and goes to 9, 9 does not match and goes to 12, and 12 spawns the
         * description child.
         */
        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, org.xml.sax.Attributes __atts)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            state:
            while (true) {
                switch (state) {
                    // Optional display-name slot: a matching element gets a child handler, and
                    // anything else skips on to the description slot.
                    case  9 :
                        // Spawns a DefinitionDisplayNameElementImpl handler for this element and
                        // stores it in the field. The 12 passed in is the state this handler
                        // continues in once the child is done.
                        if (( "definition-display-name" == ___local)&&( "" == ___uri)) {
                            com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.this._DefinitionDisplayName = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDisplayNameElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.definitionDisplayNameElementImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.definitionDisplayNameElementImplClass = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDisplayNameElementImpl")):com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.definitionDisplayNameElementImplClass, 12, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (( "definition-display-name" == ___local)&&( "" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 10;
                            return ;
                        }
                        // Not a display name, so that slot is empty; the same event is tried again
                        // against the description slot.
                        state = 12;
                        continue;
                    // The id attribute is required; if it is missing, the loop breaks and the
                    // event goes to the base class.
                    case  3 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            eatId(context.eatAttribute(attIdx));
                            state = 6;
                            continue state;
                        }
                        break;
                    // Attributes are read from the context here because the first child event can
                    // arrive before any separate attribute events. If reportName is missing, the
                    // event falls to the base class.
                    case  0 :
                        attIdx = context.getAttribute("", "reportName");
                        if (attIdx >= 0) {
                            eatReportName(context.eatAttribute(attIdx));
                            state = 3;
                            continue state;
                        }
                        break;
                    case  12 :
                        if (( "definition-description" == ___local)&&( "" == ___uri)) {
                            com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.this._DefinitionDescription = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDescriptionElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.definitionDescriptionElementImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.definitionDescriptionElementImplClass = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDescriptionElementImpl")):com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.definitionDescriptionElementImplClass, 15, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (( "definition-description" == ___local)&&( "" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 13;
                            return ;
                        }
                        // Not a description, so that slot is skipped and the report-properties
                        // slot is tried next.
                        state = 15;
                        continue;
                    case  15 :
                        if (( "report-properties" == ___local)&&( "" == ___uri)) {
                            com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.this._ReportProperties = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertiesElementImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.reportPropertiesElementImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.reportPropertiesElementImplClass = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertiesElementImpl")):com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.reportPropertiesElementImplClass, 18, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (( "report-properties" == ___local)&&( "" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 16;
                            return ;
                        }
                        state = 18;
                        continue;
                    // Inside a definition-description wrapper. The key attribute is replayed
                    // through this handler's attribute callbacks, where state 13 spawns the
                    // PropertyValueStringImpl child; that child is then the current handler and
                    // receives this element event.
                    case  13 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        break;
                    // Hidden is optional, so both branches end in state 9. The flag is set only if
                    // the attribute is present.
                    case  6 :
                        attIdx = context.getAttribute("", "hidden");
                        if (attIdx >= 0) {
                            eatHidden(context.eatAttribute(attIdx));
                            state = 9;
                            continue state;
                        }
                        state = 9;
                        continue;
                    // Every slot is done, so this element belongs to the parent; the handler hands
                    // the event back and stops.
                    case  18 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    // Inside a definition-display-name wrapper: the key attribute is handled the
                    // same way as in state 13, but the child value goes to the display-name field.
                    case  10 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        break;
                    // Inside the report-properties wrapper: a report-property element spawns a
                    // ReportPropertiesTypeImpl that replaces the field value, and the handler
                    // resumes at 17, which waits for the wrapper to close.
                    case  16 :
                        if (( "report-property" == ___local)&&( "" == ___uri)) {
                            com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.this._ReportProperties = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertiesTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.reportPropertiesTypeImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.reportPropertiesTypeImplClass = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertiesTypeImpl")):com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.reportPropertiesTypeImplClass, 17, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        if (( "report-property" == ___local)&&( "" == ___uri)) {
                            com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.this._ReportProperties = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertiesTypeImpl) spawnChildFromEnterElement((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.reportPropertiesTypeImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.reportPropertiesTypeImplClass = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertiesTypeImpl")):com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.reportPropertiesTypeImplClass, 17, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                }
                break;
            }
            // No state accepted the element, so the base class deals with it.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        /**
         * Whitespace is collapsed before parsing, so " true " reads as true; the xsd:boolean forms
         * true, false, 1 and 0 are accepted.
         */
        private void eatHidden(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.this._Hidden = javax.xml.bind.DatatypeConverter.parseBoolean(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value));
                // Set only after a successful parse, so a bad value goes to
                // handleParseConversionException and leaves has_Hidden as it was.
                com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.this.has_Hidden = true;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * The text is stored verbatim, without the whitespace collapsing that eatHidden applies.
         */
        private void eatReportName(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.this._ReportName = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * The id text is stored verbatim, like reportName.
         */
        private void eatId(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.this._Id = value;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * End-of-element handling. States 9, 12 and 15 skip empty optional slots, and 11, 14 and
         * 17 close wrappers. Example: an element with reportName="R" and id="7" but no children
         * ends in state 0, moves through 3, 6, 9, 12 and 15 to 18, and returns control to the
         * parent.
         */
        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            state:
            while (true) {
                switch (state) {
                    // The element ended with no description, so that slot is skipped.
                    case  12 :
                        state = 15;
                        continue;
                    // A display-name wrapper closing while its key attribute is still pending: the
                    // key is replayed first so the spawned child receives the end event.
                    case  10 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    // Closes the display-name wrapper. popAttributes balances the pushAttributes
                    // from entry; a missing pop would leave the context's attribute stack out of
                    // step for the parent.
                    case  11 :
                        if (( "definition-display-name" == ___local)&&( "" == ___uri)) {
                            context.popAttributes();
                            state = 12;
                            return ;
                        }
                        break;
                    case  15 :
                        state = 18;
                        continue;
                    // Required id is read from the context when the element closes before an
                    // attribute event delivered it.
                    case  3 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            eatId(context.eatAttribute(attIdx));
                            state = 6;
                            continue state;
                        }
                        break;
                    case  0 :
                        attIdx = context.getAttribute("", "reportName");
                        if (attIdx >= 0) {
                            eatReportName(context.eatAttribute(attIdx));
                            state = 3;
                            continue state;
                        }
                        break;
                    case  6 :
                        attIdx = context.getAttribute("", "hidden");
                        if (attIdx >= 0) {
                            eatHidden(context.eatAttribute(attIdx));
                            state = 9;
                            continue state;
                        }
                        state = 9;
                        continue;
                    // Closes the description wrapper, pops its attributes and moves on to the
                    // report-properties slot.
                    case  14 :
                        if (( "definition-description" == ___local)&&( "" == ___uri)) {
                            context.popAttributes();
                            state = 15;
                            return ;
                        }
                        break;
                    // The whole report element is finished, so the parent receives this end event.
                    case  18 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    case  9 :
                        state = 12;
                        continue;
                    case  13 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    // Closes the report-properties wrapper; after this only state 18 remains.
                    case  17 :
                        if (( "report-properties" == ___local)&&( "" == ___uri)) {
                            context.popAttributes();
                            state = 18;
                            return ;
                        }
                        break;
                }
                break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * Attribute-start events. In states 0, 3 and 6 the matching attribute moves to 1, 4 or 7
         * to wait for its text. Hidden is optional, so any other attribute in state 6 skips ahead
         * to 9.
         */
        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            state:
            while (true) {
                switch (state) {
                    case  12 :
                        state = 15;
                        continue;
                    // The id attribute opens; its text is expected next, in state 4.
                    case  3 :
                        if (( "id" == ___local)&&( "" == ___uri)) {
                            state = 4;
                            return ;
                        }
                        break;
                    case  9 :
                        state = 12;
                        continue;
                    // A key attribute inside the description wrapper spawns a
                    // PropertyValueStringImpl child that resumes at 14, the state that waits for
                    // definition-description to close.
                    case  13 :
                        if (( "key" == ___local)&&( "" == ___uri)) {
                            com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.this._DefinitionDescription = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl) spawnChildFromEnterAttribute((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.propertyValueStringImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.propertyValueStringImplClass = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl")):com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.propertyValueStringImplClass, 14, ___uri, ___local, ___qname));
                            return ;
                        }
                        break;
                    // Same as state 13, but the child goes to the display-name field and resumes
                    // at 11.
                    case  10 :
                        if (( "key" == ___local)&&( "" == ___uri)) {
                            com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.this._DefinitionDisplayName = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl) spawnChildFromEnterAttribute((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.propertyValueStringImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.propertyValueStringImplClass = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl")):com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.propertyValueStringImplClass, 11, ___uri, ___local, ___qname));
                            return ;
                        }
                        break;
                    case  15 :
                        state = 18;
                        continue;
                    case  6 :
                        if (( "hidden" == ___local)&&( "" == ___uri)) {
                            state = 7;
                            return ;
                        }
                        state = 9;
                        continue;
                    // Attribute belongs to the parent once every slot is done.
                    case  18 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    // The required reportName opens; its text is handled in state 1.
                    case  0 :
                        if (( "reportName" == ___local)&&( "" == ___uri)) {
                            state = 1;
                            return ;
                        }
                        break;
                }
                break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        /**
         * Attribute-end events. States 2, 5 and 8 close reportName, id and hidden and advance to
         * 3, 6 and 9; the others mirror enterElement's pull of attributes from the context.
         */
        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws org.xml.sax.SAXException
        {
            int attIdx;
            state:
            while (true) {
                switch (state) {
                    case  12 :
                        state = 15;
                        continue;
                    case  3 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            eatId(context.eatAttribute(attIdx));
                            state = 6;
                            continue state;
                        }
                        break;
                    case  9 :
                        state = 12;
                        continue;
                    case  13 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    // reportName text has been stored; the attribute closes and id comes next.
                    case  2 :
                        if (( "reportName" == ___local)&&( "" == ___uri)) {
                            state = 3;
                            return ;
                        }
                        break;
                    case  10 :
                        attIdx = context.getAttribute("", "key");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    // The hidden attribute closes, which opens the optional child-element slots.
                    case  8 :
                        if (( "hidden" == ___local)&&( "" == ___uri)) {
                            state = 9;
                            return ;
                        }
                        break;
                    case  15 :
                        state = 18;
                        continue;
                    case  18 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    case  0 :
                        attIdx = context.getAttribute("", "reportName");
                        if (attIdx >= 0) {
                            eatReportName(context.eatAttribute(attIdx));
                            state = 3;
                            continue state;
                        }
                        break;
                    // The id attribute closes; the optional hidden slot is next.
                    case  5 :
                        if (( "id" == ___local)&&( "" == ___uri)) {
                            state = 6;
                            return ;
                        }
                        break;
                    case  6 :
                        attIdx = context.getAttribute("", "hidden");
                        if (attIdx >= 0) {
                            eatHidden(context.eatAttribute(attIdx));
                            state = 9;
                            continue state;
                        }
                        state = 9;
                        continue;
                }
                break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Text events. States 1, 4 and 7 receive attribute values, and states 10 and 13 without a
         * key attribute build the child value from the text itself. A RuntimeException from any
         * step goes to handleUnexpectedTextException together with the text.
         */
        public void handleText(java.lang.String value)
            throws org.xml.sax.SAXException
        {
            try {
                int attIdx;
                state:
                while (true) {
                    switch (state) {
                        case  12 :
                            state = 15;
                            continue;
                        // If id is not yet available, the text is dropped and the state stays at
                        // 3.
                        case  3 :
                            attIdx = context.getAttribute("", "id");
                            if (attIdx >= 0) {
                                eatId(context.eatAttribute(attIdx));
                                state = 6;
                                continue state;
                            }
                            return ;
                        case  9 :
                            state = 12;
                            continue;
                        // Text inside the description wrapper: a pending key is replayed first;
                        // otherwise the text spawns a PropertyValueStringImpl that resumes at 14.
                        case  13 :
                            attIdx = context.getAttribute("", "key");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.this._DefinitionDescription = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl) spawnChildFromText((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.propertyValueStringImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.propertyValueStringImplClass = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl")):com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.propertyValueStringImplClass, 14, value));
                            return ;
                        // The value of the reportName attribute; state 2 then waits for the
                        // attribute to close.
                        case  1 :
                            eatReportName(value);
                            state = 2;
                            return ;
                        // Same as state 13, but for the display-name wrapper, resuming at 11.
                        case  10 :
                            attIdx = context.getAttribute("", "key");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.this._DefinitionDisplayName = ((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl) spawnChildFromText((com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.propertyValueStringImplClass == null)?(com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.propertyValueStringImplClass = com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl")):com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl.propertyValueStringImplClass, 11, value));
                            return ;
                        case  15 :
                            state = 18;
                            continue;
                        case  18 :
                            revertToParentFromText(value);
                            return ;
                        // Text before reportName is known is dropped after the context is checked,
                        // and the state stays at 0.
                        case  0 :
                            attIdx = context.getAttribute("", "reportName");
                            if (attIdx >= 0) {
                                eatReportName(context.eatAttribute(attIdx));
                                state = 3;
                                continue state;
                            }
                            return ;
                        // The value of the id attribute; state 5 waits for the attribute to close.
                        case  4 :
                            eatId(value);
                            state = 5;
                            return ;
                        // The value of the hidden attribute, parsed by eatHidden; state 8 waits
                        // for the close.
                        case  7 :
                            eatHidden(value);
                            state = 8;
                            return ;
                        case  6 :
                            attIdx = context.getAttribute("", "hidden");
                            if (attIdx >= 0) {
                                eatHidden(context.eatAttribute(attIdx));
                                state = 9;
                                continue state;
                            }
                            state = 9;
                            continue;
                    }
                    break;
                }
            } catch (java.lang.RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
