/*
 * Holds a tooling descriptor's data and converts it to and from XML through the JAXB reference
 * runtime. The data is four lists (display names, descriptions, palette icons, property groups), a
 * palette-category-id and omit-from-layout attribute pair, and optional dataset-schema text. An
 * XMLSerializer drives three passes, serializeURIs, serializeAttributes and serializeBody, and
 * each walks the lists in one fixed order. Reading runs through the inner Unmarshaller, a state
 * machine over SAX events that writes straight into the outer object's fields and gives control
 * back to its parent when the content ends. The has_OmitFromLayout flag is shared by the setter,
 * the reader and the writers, and records whether the boolean was ever given.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl;

import com.sun.tools.xjc.runtime.AbstractUnmarshallingEventHandlerImpl;
import com.sun.tools.xjc.runtime.UnmarshallableObject;
import com.sun.tools.xjc.runtime.UnmarshallingContext;
import com.sun.tools.xjc.runtime.UnmarshallingEventHandler;
import com.sun.tools.xjc.runtime.ValidatableObject;
import com.sun.tools.xjc.runtime.XMLSerializable;
import com.sun.tools.xjc.runtime.XMLSerializer;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType;
import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.WhiteSpaceProcessor;
import com.sun.xml.bind.serializer.Util;
import com.sun.xml.bind.util.ListImpl;
import com.sun.xml.bind.validator.SchemaDeserializer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.Element;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Besides the schema interface, the runtime interfaces let an instance create its own reading
 * handler, emit itself across the serializer passes, and supply a validator built from a cached
 * schema fragment.
 */
public class ToolingDescriptorTypeImpl implements ToolingDescriptorType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Mixes DisplayNameElementImpl items, spawned from a display-name element, with I18NStringImpl
     * items, spawned from the wrapper's locale attribute or text. The serializers write a
     * display-name wrapper tag only around items that are not Element instances.
     */
    protected ListImpl _DisplayName;
    /**
     * Mixes PropertyGroupElementImpl items, spawned from a property-group element, with
     * PropertyGroupTypeImpl items, spawned from the wrapper's id attribute in state 20.
     * serializeBody wraps only the non-Element items in a property-group tag.
     */
    protected ListImpl _PropertyGroup;
    /**
     * Same mix as _DisplayName, with description wrapper tags and I18NStringImpl items added from
     * states 10 and 11.
     */
    protected ListImpl _Description;
    /**
     * Written as the palette-category-id attribute. The unmarshaller reads it first, either in
     * state 0 from the pushed attribute set or through states 1 and 2.
     */
    protected String _PaletteCategoryId;
    /**
     * Tracks whether _OmitFromLayout was ever assigned, since a primitive boolean cannot signal
     * absence. setOmitFromLayout and eatText2 set it, and nothing in this class clears it. Each
     * serializer pass reports a missing-object error while it is false.
     */
    protected boolean has_OmitFromLayout;
    protected boolean _OmitFromLayout;
    /**
     * Optional text of the dataset-schema element. When it is null, serializeBody leaves the
     * element out; eatText3 fills it from state 17.
     */
    protected String _DatasetSchema;
    /**
     * Same mix as _DisplayName, with palette-icon wrapper tags and I18NStringImpl items added from
     * states 13 and 14.
     */
    protected ListImpl _PaletteIcon;
    /**
     * Computed during class initialization by loading the version class by name. jaxbVersionClass
     * has no initializer of its own, so the value assigned here is not overwritten afterwards. A
     * missing class surfaces as NoClassDefFoundError from loadClass and fails initialization of
     * this class.
     */
    public final static Class version = (ToolingDescriptorTypeImpl.jaxbVersionClass == null
            ? (ToolingDescriptorTypeImpl.jaxbVersionClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion"))
            : ToolingDescriptorTypeImpl.jaxbVersionClass);
    /**
     * Built on the first createRawValidator call and reused by every instance after that.
     */
    private static Grammar schemaFragment;
    /**
     * These Class fields start null and are filled on first use through loadClass. Every later
     * lookup of the same name reuses the stored value.
     */
    static java.lang.Class jaxbVersionClass;
    static java.lang.Class toolingDescriptorTypeClass;
    static java.lang.Class propertyGroupElementImplClass;
    static java.lang.Class descriptionElementImplClass;
    static java.lang.Class paletteIconElementImplClass;
    static java.lang.Class displayNameElementImplClass;
    static java.lang.Class i18nStringImplClass;
    static java.lang.Class propertyGroupTypeImplClass;

    /**
     * Returns the interface as a class literal, with no name lookup or caching, unlike
     * getPrimaryInterface.
     */
    private static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType.class);
    }

    /**
     * All four lists start empty and are not reassigned anywhere in this class, so the getters and
     * the size() calls in the serializers do not meet null.
     */
    public ToolingDescriptorTypeImpl() {
        _DisplayName = new ListImpl(new ArrayList());
        _PropertyGroup = new ListImpl(new ArrayList());
        _Description = new ListImpl(new ArrayList());
        _PaletteIcon = new ListImpl(new ArrayList());
    }

    /**
     * Returns the backing list itself, so items added or removed through it are exactly what the
     * serializers later write.
     */
    public List getDisplayName() {
        return _DisplayName;
    }

    public List getPropertyGroup() {
        return _PropertyGroup;
    }

    public List getDescription() {
        return _Description;
    }

    public String getPaletteCategoryId() {
        return _PaletteCategoryId;
    }

    /**
     * Accepts any value, null included, with no check.
     */
    public void setPaletteCategoryId(String value) {
        _PaletteCategoryId = value;
    }

    public boolean isOmitFromLayout() {
        return _OmitFromLayout;
    }

    /**
     * Also sets has_OmitFromLayout, which stops the serializers from reporting the value as
     * missing; assigning _OmitFromLayout directly would not do that.
     */
    public void setOmitFromLayout(boolean value) {
        _OmitFromLayout = (value);
        has_OmitFromLayout = true;
    }

    public String getDatasetSchema() {
        return _DatasetSchema;
    }

    /**
     * Passing null drops the dataset-schema element from later serializeBody output.
     */
    public void setDatasetSchema(String value) {
        _DatasetSchema = value;
    }

    public List getPaletteIcon() {
        return _PaletteIcon;
    }

    /**
     * Each call returns a new handler bound to this instance, so unmarshalled values land in this
     * object's own fields and lists.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new ToolingDescriptorTypeImpl.Unmarshaller(context);
    }

    /**
     * Writes the child content in the order display names, descriptions, palette icons, property
     * groups, then dataset-schema. This is the order unmarshaller states 6 through 17 accept, so
     * the output reads back through the same machine.
     */
    public void serializeBody(XMLSerializer context)
            throws SAXException {
        // Index and size pairs per list: idx for display names, idx2 for property groups, idx3 for
        // descriptions, idx4 for palette icons. Each size is taken once, before any child is
        // written.
        int idx = 0;
        int len = 0;
        int idx2 = 0;
        int len2 = 0;
        int idx3 = 0;
        int len3 = 0;
        int idx4 = 0;
        len = _DisplayName.size();
        len2 = _PropertyGroup.size();
        len3 = _Description.size();
        // The same missing-flag check is repeated in all three passes and reports through the
        // serializer's error handling.
        if (!has_OmitFromLayout) {
            context.reportError(Util.createMissingObjectError(this, "OmitFromLayout"));
        }
        int len4 = 0;
        len4 = _PaletteIcon.size();
        // Element items emit themselves whole through childAsBody. Any other item gets a
        // display-name tag here, with the item supplying its namespace URIs, attributes and body
        // in that order. For [Element a, I18N b], the loop writes a with one call, then opens
        // display-name, lets b fill it and closes it, ending with idx at 2.
        while (idx != len) {
            if (_DisplayName.get(idx) instanceof Element) {
                context.childAsBody(((JAXBObject) _DisplayName.get(idx++)), "DisplayName");
            } else {
                context.startElement("", "display-name");
                // idx_2 and idx_3 are throwaway copies, so the URI and attribute calls read the
                // current item without advancing idx; only the body call moves on to the next
                // item.
                int idx_2 = idx;
                context.childAsURIs(((JAXBObject) _DisplayName.get(idx_2++)), "DisplayName");
                context.endNamespaceDecls();
                int idx_3 = idx;
                context.childAsAttributes(((JAXBObject) _DisplayName.get(idx_3++)), "DisplayName");
                context.endAttributes();
                context.childAsBody(((JAXBObject) _DisplayName.get(idx++)), "DisplayName");
                context.endElement();
            }
        }
        // Same wrapping logic as the display-name loop, under a description tag.
        while (idx3 != len3) {
            if (_Description.get(idx3) instanceof Element) {
                context.childAsBody(((JAXBObject) _Description.get(idx3++)), "Description");
            } else {
                context.startElement("", "description");
                int idx_4 = idx3;
                context.childAsURIs(((JAXBObject) _Description.get(idx_4++)), "Description");
                context.endNamespaceDecls();
                int idx_5 = idx3;
                context.childAsAttributes(((JAXBObject) _Description.get(idx_5++)), "Description");
                context.endAttributes();
                context.childAsBody(((JAXBObject) _Description.get(idx3++)), "Description");
                context.endElement();
            }
        }
        // Palette icons are written before property groups even though their index variables are
        // numbered the other way round.
        while (idx4 != len4) {
            if (_PaletteIcon.get(idx4) instanceof Element) {
                context.childAsBody(((JAXBObject) _PaletteIcon.get(idx4++)), "PaletteIcon");
            } else {
                context.startElement("", "palette-icon");
                int idx_6 = idx4;
                context.childAsURIs(((JAXBObject) _PaletteIcon.get(idx_6++)), "PaletteIcon");
                context.endNamespaceDecls();
                int idx_7 = idx4;
                context.childAsAttributes(((JAXBObject) _PaletteIcon.get(idx_7++)), "PaletteIcon");
                context.endAttributes();
                context.childAsBody(((JAXBObject) _PaletteIcon.get(idx4++)), "PaletteIcon");
                context.endElement();
            }
        }
        // Property groups are the last of the lists written; items that are not Element instances
        // get a property-group wrapper tag.
        while (idx2 != len2) {
            if (_PropertyGroup.get(idx2) instanceof Element) {
                context.childAsBody(((JAXBObject) _PropertyGroup.get(idx2++)), "PropertyGroup");
            } else {
                context.startElement("", "property-group");
                int idx_8 = idx2;
                context.childAsURIs(((JAXBObject) _PropertyGroup.get(idx_8++)), "PropertyGroup");
                context.endNamespaceDecls();
                int idx_9 = idx2;
                context.childAsAttributes(((JAXBObject) _PropertyGroup.get(idx_9++)), "PropertyGroup");
                context.endAttributes();
                context.childAsBody(((JAXBObject) _PropertyGroup.get(idx2++)), "PropertyGroup");
                context.endElement();
            }
        }
        // Written only when set, as a bare element with no namespace declarations or attributes of
        // its own.
        if (_DatasetSchema!= null) {
            context.startElement("", "dataset-schema");
            context.endNamespaceDecls();
            context.endAttributes();
            try {
                context.text(_DatasetSchema, "DatasetSchema");
            } catch (Exception e) {
                // Any exception from writing the text is passed to handlePrintConversionException
                // together with this object and the context.
                com.sun.tools.xjc.runtime.Util.handlePrintConversionException(this, e, context);
            }
            context.endElement();
        }
    }

    /**
     * Second pass: writes this object's two attributes, then lets each Element item in the lists
     * add its attributes. Other items are skipped here because serializeBody writes their
     * attributes inside their own wrapper tag.
     */
    public void serializeAttributes(XMLSerializer context)
            throws SAXException {
        int idx = 0;
        int len = 0;
        int idx2 = 0;
        int len2 = 0;
        int idx3 = 0;
        int len3 = 0;
        int idx4 = 0;
        len = _DisplayName.size();
        len2 = _PropertyGroup.size();
        len3 = _Description.size();
        if (!has_OmitFromLayout) {
            context.reportError(Util.createMissingObjectError(this, "OmitFromLayout"));
        }
        int len4 = 0;
        len4 = _PaletteIcon.size();
        // The attributes go out in the order palette-category-id then omit-from-layout, the same
        // order in which unmarshaller states 0 and 3 take them.
        context.startAttribute("", "palette-category-id");
        try {
            context.text(_PaletteCategoryId, "PaletteCategoryId");
        } catch (Exception e) {
            com.sun.tools.xjc.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        context.startAttribute("", "omit-from-layout");
        try {
            // printBoolean yields the lexical form, so false becomes "false". When
            // has_OmitFromLayout is false, the field's default false is still written after the
            // error report.
            context.text(DatatypeConverter.printBoolean(_OmitFromLayout), "OmitFromLayout");
        } catch (Exception e) {
            com.sun.tools.xjc.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endAttribute();
        while (idx != len) {
            if (_DisplayName.get(idx) instanceof Element) {
                context.childAsAttributes(((JAXBObject) _DisplayName.get(idx++)), "DisplayName");
            } else {
                // Non-Element items are stepped over with no output in this pass.
                idx += 1;
            }
        }
        while (idx3 != len3) {
            if (_Description.get(idx3) instanceof Element) {
                context.childAsAttributes(((JAXBObject) _Description.get(idx3++)), "Description");
            } else {
                idx3 += 1;
            }
        }
        while (idx4 != len4) {
            if (_PaletteIcon.get(idx4) instanceof Element) {
                context.childAsAttributes(((JAXBObject) _PaletteIcon.get(idx4++)), "PaletteIcon");
            } else {
                idx4 += 1;
            }
        }
        while (idx2 != len2) {
            if (_PropertyGroup.get(idx2) instanceof Element) {
                context.childAsAttributes(((JAXBObject) _PropertyGroup.get(idx2++)), "PropertyGroup");
            } else {
                idx2 += 1;
            }
        }
    }

    /**
     * First pass: collects namespace URIs from Element items in the same list order as the other
     * passes. Non-Element items give their URIs later, from inside serializeBody's wrapper tag.
     */
    public void serializeURIs(XMLSerializer context)
            throws SAXException {
        int idx = 0;
        int len = 0;
        int idx2 = 0;
        int len2 = 0;
        int idx3 = 0;
        int len3 = 0;
        int idx4 = 0;
        len = _DisplayName.size();
        len2 = _PropertyGroup.size();
        len3 = _Description.size();
        if (!has_OmitFromLayout) {
            context.reportError(Util.createMissingObjectError(this, "OmitFromLayout"));
        }
        int len4 = 0;
        len4 = _PaletteIcon.size();
        while (idx != len) {
            if (_DisplayName.get(idx) instanceof Element) {
                context.childAsURIs(((JAXBObject) _DisplayName.get(idx++)), "DisplayName");
            } else {
                idx += 1;
            }
        }
        while (idx3 != len3) {
            if (_Description.get(idx3) instanceof Element) {
                context.childAsURIs(((JAXBObject) _Description.get(idx3++)), "Description");
            } else {
                idx3 += 1;
            }
        }
        while (idx4 != len4) {
            if (_PaletteIcon.get(idx4) instanceof Element) {
                context.childAsURIs(((JAXBObject) _PaletteIcon.get(idx4++)), "PaletteIcon");
            } else {
                idx4 += 1;
            }
        }
        while (idx2 != len2) {
            if (_PropertyGroup.get(idx2) instanceof Element) {
                context.childAsURIs(((JAXBObject) _PropertyGroup.get(idx2++)), "PropertyGroup");
            } else {
                idx2 += 1;
            }
        }
    }

    /**
     * Looks the interface up by name on the first call and caches it in the static field for later
     * calls.
     */
    public java.lang.Class getPrimaryInterface() {
        if (toolingDescriptorTypeClass == null) {
            toolingDescriptorTypeClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType");
        }
        return toolingDescriptorTypeClass;
    }

    /**
     * The grammar is deserialized once from the embedded schema string and shared. Each call still
     * wraps it in a new REDocumentDeclaration, so each caller gets its own declaration object.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize((""));
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError with the original
     * exception as cause. This lets the static initializer and the lazy lookups call it without a
     * try block.
     */
    static java.lang.Class loadClass(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Reads this object's content as a state machine driven by the inherited state field. States 0
     * to 5 take the two attributes, 6 to 9 display names, 10 to 12 descriptions, 13 to 15 palette
     * icons, 16, 20 and 21 property groups, 17 and 18 dataset-schema text, and 19 hands control
     * back to the parent. Wrapper states 7, 10, 13 and 20 wait for an attribute, then spawn a
     * child that resumes at 8, 11, 14 or 21.
     */
    public class Unmarshaller
            extends AbstractUnmarshallingEventHandlerImpl {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----------------------");
        }

        /**
         * Starts the machine at a state chosen by the caller instead of the one the
         * single-argument form leaves it in.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Returns the outer instance that this handler fills.
         */
        public Object owner() {
            return ToolingDescriptorTypeImpl.this;
        }

        /**
         * States 0 and 3 read attributes from the context's current set before any child is
         * matched, then loop on with continue, so one call can pass through several states. For
         * palette-category-id="x" omit-from-layout="true" followed by display-name: state 0 stores
         * x and moves to 3, state 3 sets the flag and moves to 6, and state 6 then matches
         * display-name.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
                throws SAXException {
            int attIdx;
            bi_0 : while (true) {
                switch (state) {
                    case  0 :
                        // A negative index means the attribute is absent; the loop breaks out to
                        // the superclass's enterElement.
                        attIdx = context.getAttribute("", "palette-category-id");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx));
                            state = 3;
                            continue bi_0;
                        }
                        break bi_0;
                    case  3 :
                        attIdx = context.getAttribute("", "omit-from-layout");
                        if (attIdx >= 0) {
                            eatText2(context.eatAttribute(attIdx));
                            state = 6;
                            continue bi_0;
                        }
                        break bi_0;
                    case  6 :
                        // Names are compared with ==, which matches only when the runtime passes
                        // String objects identical to these interned literals. State 6 accepts
                        // display-name alone, so at least one display name must come first.
                        if (("display-name" == ___local) && ("" == ___uri)) {
                            // The spawned child takes over the event and resumes this handler in
                            // state 9 when it is done. It is added to the list at once, before its
                            // content is read.
                            ToolingDescriptorTypeImpl.this._DisplayName.add(((DisplayNameElementImpl) spawnChildFromEnterElement((ToolingDescriptorTypeImpl.displayNameElementImplClass
                                    == null) ? (ToolingDescriptorTypeImpl.displayNameElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DisplayNameElementImpl")) : ToolingDescriptorTypeImpl.displayNameElementImplClass
                                    , 9, ___uri, ___local, ___qname, __atts)));
                            return;
                        }
                        if (("display-name" == ___local) && ("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 7;
                            return;
                        }
                        break bi_0;
                    // Inside a display-name wrapper, the locale attribute is consumed and the
                    // element event is re-sent to the handler the context now reports as current.
                    // Attribute handling in enterAttribute state 7 can have replaced that handler
                    // with a spawned I18N string child.
                    case  7 :
                        attIdx = context.getAttribute("", "locale");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return;
                        }
                        break bi_0;
                    // Loop state after a display name: another display-name stays here, a
                    // description moves on to 12, and anything else falls to 12 without being
                    // consumed.
                    case  9 :
                        if (("display-name" == ___local) && ("" == ___uri)) {
                            ToolingDescriptorTypeImpl.this._DisplayName.add(((DisplayNameElementImpl) spawnChildFromEnterElement((ToolingDescriptorTypeImpl.displayNameElementImplClass
                                    == null) ? (ToolingDescriptorTypeImpl.displayNameElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DisplayNameElementImpl")) : ToolingDescriptorTypeImpl.displayNameElementImplClass
                                    , 9, ___uri, ___local, ___qname, __atts)));
                            return;
                        }
                        if (("display-name" == ___local) && ("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 7;
                            return;
                        }
                        // Description children resume in state 12 and are appended to
                        // _Description.
                        if (("description" == ___local) && ("" == ___uri)) {
                            ToolingDescriptorTypeImpl.this._Description.add(((DescriptionElementImpl) spawnChildFromEnterElement((ToolingDescriptorTypeImpl.descriptionElementImplClass
                                    == null) ? (ToolingDescriptorTypeImpl.descriptionElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DescriptionElementImpl")) : ToolingDescriptorTypeImpl.descriptionElementImplClass
                                    , 12, ___uri, ___local, ___qname, __atts)));
                            return;
                        }
                        if (("description" == ___local) && ("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 10;
                            return;
                        }
                        // No description matched: re-run the same event as state 12, so
                        // descriptions may be absent.
                        state = 12;
                        continue bi_0;
                    case  10 :
                        attIdx = context.getAttribute("", "locale");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return;
                        }
                        break bi_0;
                    // After descriptions: further descriptions loop back to 12, palette-icon moves
                    // on to 15, and anything else re-runs as state 15.
                    case  12 :
                        if (("description" == ___local) && ("" == ___uri)) {
                            ToolingDescriptorTypeImpl.this._Description.add(((DescriptionElementImpl) spawnChildFromEnterElement((ToolingDescriptorTypeImpl.descriptionElementImplClass
                                    == null) ? (ToolingDescriptorTypeImpl.descriptionElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DescriptionElementImpl")) : ToolingDescriptorTypeImpl.descriptionElementImplClass
                                    , 12, ___uri, ___local, ___qname, __atts)));
                            return;
                        }
                        if (("description" == ___local) && ("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 10;
                            return;
                        }
                        if (("palette-icon" == ___local) && ("" == ___uri)) {
                            ToolingDescriptorTypeImpl.this._PaletteIcon.add(((PaletteIconElementImpl) spawnChildFromEnterElement((ToolingDescriptorTypeImpl.paletteIconElementImplClass
                                    == null) ? (ToolingDescriptorTypeImpl.paletteIconElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PaletteIconElementImpl")) : ToolingDescriptorTypeImpl.paletteIconElementImplClass
                                    , 15, ___uri, ___local, ___qname, __atts)));
                            return;
                        }
                        if (("palette-icon" == ___local) && ("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 13;
                            return;
                        }
                        state = 15;
                        continue bi_0;
                    case  13 :
                        attIdx = context.getAttribute("", "locale");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return;
                        }
                        break bi_0;
                    // After palette icons: property-group children resume in 16, and any other
                    // event re-runs as state 16.
                    case  15 :
                        if (("palette-icon" == ___local) && ("" == ___uri)) {
                            ToolingDescriptorTypeImpl.this._PaletteIcon.add(((PaletteIconElementImpl) spawnChildFromEnterElement((ToolingDescriptorTypeImpl.paletteIconElementImplClass
                                    == null) ? (ToolingDescriptorTypeImpl.paletteIconElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PaletteIconElementImpl")) : ToolingDescriptorTypeImpl.paletteIconElementImplClass
                                    , 15, ___uri, ___local, ___qname, __atts)));
                            return;
                        }
                        if (("palette-icon" == ___local) && ("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 13;
                            return;
                        }
                        if (("property-group" == ___local) && ("" == ___uri)) {
                            ToolingDescriptorTypeImpl.this._PropertyGroup.add(((PropertyGroupElementImpl) spawnChildFromEnterElement((ToolingDescriptorTypeImpl.propertyGroupElementImplClass
                                    == null) ? (ToolingDescriptorTypeImpl.propertyGroupElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyGroupElementImpl")) : ToolingDescriptorTypeImpl.propertyGroupElementImplClass
                                    , 16, ___uri, ___local, ___qname, __atts)));
                            return;
                        }
                        if (("property-group" == ___local) && ("" == ___uri)) {
                            // Property-group wrappers go to state 20, which waits for an id
                            // attribute rather than locale.
                            context.pushAttributes(__atts, false);
                            state = 20;
                            return;
                        }
                        state = 16;
                        continue bi_0;
                    // After property groups, more of them loop back to 16. dataset-schema spawns
                    // no child object; its text is taken by handleText in state 17. Anything else
                    // ends the content at 19.
                    case  16 :
                        if (("property-group" == ___local) && ("" == ___uri)) {
                            ToolingDescriptorTypeImpl.this._PropertyGroup.add(((PropertyGroupElementImpl) spawnChildFromEnterElement((ToolingDescriptorTypeImpl.propertyGroupElementImplClass
                                    == null) ? (ToolingDescriptorTypeImpl.propertyGroupElementImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyGroupElementImpl")) : ToolingDescriptorTypeImpl.propertyGroupElementImplClass
                                    , 16, ___uri, ___local, ___qname, __atts)));
                            return;
                        }
                        if (("property-group" == ___local) && ("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 20;
                            return;
                        }
                        // The attributes pushed here stay on the context until state 18 pops them
                        // at the end tag.
                        if (("dataset-schema" == ___local) && ("" == ___uri)) {
                            context.pushAttributes(__atts, true);
                            state = 17;
                            return;
                        }
                        state = 19;
                        continue bi_0;
                    // Content is complete: the event belongs to the parent, which gets it back
                    // together with control.
                    case  19 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return;
                    // Inside a property-group wrapper: the id attribute is consumed and the event
                    // is re-sent to the current handler, as with locale in state 7.
                    case  20 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return;
                        }
                        break bi_0;
                    default :
                        break bi_0;
                }
            }
            // Every state that breaks out of the loop lands here, handing the element to the
            // superclass.
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        /**
         * Stores the attribute text as given, with no whitespace processing; any exception goes to
         * handleParseConversionException.
         */
        private void eatText1(final String value)
                throws SAXException {
            try {
                _PaletteCategoryId = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Whitespace is collapsed before parsing, so " true " becomes "true" and then true. The
         * has flag is set only after parseBoolean returns, so it stays false if parsing throws.
         */
        private void eatText2(final String value)
                throws SAXException {
            try {
                _OmitFromLayout = (DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value)));
                has_OmitFromLayout = true;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * States 8, 11, 14, 21 and 18 close wrappers: on the matching end tag they pop the
         * attributes pushed at its start and return to their list's loop state. States 9, 12, 15
         * and 16 chain forward to 19, so the end tag of this object's own element reaches the
         * parent; from 9 it passes through 12, 15 and 16 before reverting.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
                throws SAXException {
            int attIdx;
            bi_0 : while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "palette-category-id");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx));
                            state = 3;
                            continue bi_0;
                        }
                        break bi_0;
                    case  3 :
                        attIdx = context.getAttribute("", "omit-from-layout");
                        if (attIdx >= 0) {
                            eatText2(context.eatAttribute(attIdx));
                            state = 6;
                            continue bi_0;
                        }
                        break bi_0;
                    // The I18N child of a display-name wrapper has finished. Popping here balances
                    // the pushAttributes done when the wrapper opened.
                    case  8 :
                        if (("display-name" == ___local) && ("" == ___uri)) {
                            context.popAttributes();
                            state = 9;
                            return;
                        }
                        break bi_0;
                    case  7 :
                        attIdx = context.getAttribute("", "locale");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return;
                        }
                        break bi_0;
                    case  9 :
                        // An end tag with no more display names pending moves on through the later
                        // loop states toward the parent.
                        state = 12;
                        continue bi_0;
                    case  11 :
                        if (("description" == ___local) && ("" == ___uri)) {
                            context.popAttributes();
                            state = 12;
                            return;
                        }
                        break bi_0;
                    case  10 :
                        attIdx = context.getAttribute("", "locale");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return;
                        }
                        break bi_0;
                    case  12 :
                        state = 15;
                        continue bi_0;
                    case  14 :
                        if (("palette-icon" == ___local) && ("" == ___uri)) {
                            context.popAttributes();
                            state = 15;
                            return;
                        }
                        break bi_0;
                    case  13 :
                        attIdx = context.getAttribute("", "locale");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return;
                        }
                        break bi_0;
                    case  15 :
                        state = 16;
                        continue bi_0;
                    case  16 :
                        state = 19;
                        continue bi_0;
                    case  21 :
                        // The end of a property-group wrapper returns to the property-group loop
                        // state 16.
                        if (("property-group" == ___local) && ("" == ___uri)) {
                            context.popAttributes();
                            state = 16;
                            return;
                        }
                        break bi_0;
                    // The end of dataset-schema pops its attributes and moves to 19, so only the
                    // parent can take further events.
                    case  18 :
                        if (("dataset-schema" == ___local) && ("" == ___uri)) {
                            context.popAttributes();
                            state = 19;
                            return;
                        }
                        break bi_0;
                    case  19 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return;
                    case  20 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return;
                        }
                        break bi_0;
                    default :
                        break bi_0;
                }
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * Uses a plain loop: break leaves only the switch and falls to the superclass call, while
         * continue re-runs the switch in the new state. States 0 and 3 move to text states 1 and 4
         * for their attribute.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
                throws SAXException {
            while (true) {
                switch (state) {
                    case  0 :
                        if (("palette-category-id" == ___local) && ("" == ___uri)) {
                            state = 1;
                            return;
                        }
                        break;
                    case  3 :
                        if (("omit-from-layout" == ___local) && ("" == ___uri)) {
                            state = 4;
                            return;
                        }
                        break;
                    case  7 :
                        // A locale attribute inside a display-name wrapper spawns an
                        // I18NStringImpl that resumes this handler in state 8. Because it is added
                        // to _DisplayName, that list then holds a non-Element item.
                        if (("locale" == ___local) && ("" == ___uri)) {
                            ToolingDescriptorTypeImpl.this._DisplayName.add(((I18NStringImpl) spawnChildFromEnterAttribute((ToolingDescriptorTypeImpl.i18nStringImplClass
                                    == null) ? (ToolingDescriptorTypeImpl.i18nStringImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl")) : ToolingDescriptorTypeImpl.i18nStringImplClass
                                    , 8, ___uri, ___local, ___qname)));
                            return;
                        }
                        break;
                    case  9 :
                        state = 12;
                        continue;
                    case  11 :
                        break;
                    case  10 :
                        // Same as state 7, for description wrappers; the child resumes in state
                        // 11.
                        if (("locale" == ___local) && ("" == ___uri)) {
                            ToolingDescriptorTypeImpl.this._Description.add(((I18NStringImpl) spawnChildFromEnterAttribute((ToolingDescriptorTypeImpl.i18nStringImplClass
                                    == null) ? (ToolingDescriptorTypeImpl.i18nStringImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl")) : ToolingDescriptorTypeImpl.i18nStringImplClass
                                    , 11, ___uri, ___local, ___qname)));
                            return;
                        }
                        break;
                    case  12 :
                        state = 15;
                        continue;
                    case  14 :
                        break;
                    case  13 :
                        // Same as state 7, for palette-icon wrappers; the child resumes in state
                        // 14.
                        if (("locale" == ___local) && ("" == ___uri)) {
                            ToolingDescriptorTypeImpl.this._PaletteIcon.add(((I18NStringImpl) spawnChildFromEnterAttribute((ToolingDescriptorTypeImpl.i18nStringImplClass
                                    == null) ? (ToolingDescriptorTypeImpl.i18nStringImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl")) : ToolingDescriptorTypeImpl.i18nStringImplClass
                                    , 14, ___uri, ___local, ___qname)));
                            return;
                        }
                        break;
                    case  15 :
                        state = 16;
                        continue;
                    case  16 :
                        state = 19;
                        continue;
                    case  21 :
                        break;
                    case  20 :
                        // An id attribute inside a property-group wrapper spawns a
                        // PropertyGroupTypeImpl that resumes in state 21 and is added to
                        // _PropertyGroup.
                        if (("id" == ___local) && ("" == ___uri)) {
                            ToolingDescriptorTypeImpl.this._PropertyGroup.add(((PropertyGroupTypeImpl) spawnChildFromEnterAttribute((ToolingDescriptorTypeImpl.propertyGroupTypeImplClass
                                    == null) ? (ToolingDescriptorTypeImpl.propertyGroupTypeImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyGroupTypeImpl")) : ToolingDescriptorTypeImpl.propertyGroupTypeImplClass
                                    , 21, ___uri, ___local, ___qname)));
                            return;
                        }
                        break;
                    // Content is done: the attribute belongs to the parent.
                    case  19 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                return;
            }
        }

        /**
         * Pairs with enterAttribute: states 2 and 5, reached after the attribute text, close
         * palette-category-id and omit-from-layout and move on to 3 and 6.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
                throws SAXException {
            int attIdx;
            bi_0 : while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "palette-category-id");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx));
                            state = 3;
                            continue bi_0;
                        }
                        break bi_0;
                    // Reached after handleText state 1 has stored the value.
                    case  2 :
                        if (("palette-category-id" == ___local) && ("" == ___uri)) {
                            state = 3;
                            return;
                        }
                        break bi_0;
                    case  3 :
                        attIdx = context.getAttribute("", "omit-from-layout");
                        if (attIdx >= 0) {
                            eatText2(context.eatAttribute(attIdx));
                            state = 6;
                            continue bi_0;
                        }
                        break bi_0;
                    case  5 :
                        if (("omit-from-layout" == ___local) && ("" == ___uri)) {
                            state = 6;
                            return;
                        }
                        break bi_0;
                    case  7 :
                        attIdx = context.getAttribute("", "locale");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return;
                        }
                        break bi_0;
                    case  9 :
                        state = 12;
                        continue bi_0;
                    case  11 :
                        break bi_0;
                    case  10 :
                        attIdx = context.getAttribute("", "locale");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return;
                        }
                        break bi_0;
                    case  12 :
                        state = 15;
                        continue bi_0;
                    case  14 :
                        break bi_0;
                    case  13 :
                        attIdx = context.getAttribute("", "locale");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return;
                        }
                        break bi_0;
                    case  15 :
                        state = 16;
                        continue bi_0;
                    case  16 :
                        state = 19;
                        continue bi_0;
                    case  21 :
                        break bi_0;
                    case  20 :
                        attIdx = context.getAttribute("", "id");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return;
                        }
                        break bi_0;
                    case  19 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return;
                    default :
                        break bi_0;
                }
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Text arrives here for attribute values in states 1 and 4, for wrapper content in states
         * 7, 10 and 13, and for dataset-schema in state 17. Any RuntimeException raised while
         * handling it is passed to handleUnexpectedTextException along with the text.
         */
        public void handleText(final String value)
                throws SAXException {
            try {
                int attIdx;
                bi_0 : while (true) {
                    switch (state) {
                        case  0 :
                            attIdx = context.getAttribute("", "palette-category-id");
                            if (attIdx >= 0) {
                                eatText1(context.eatAttribute(attIdx));
                                state = 3;
                                continue bi_0;
                            }
                            break bi_0;
                        // Value of palette-category-id; state 2 then waits for leaveAttribute.
                        case  1 :
                            eatText1(value);
                            state = 2;
                            return;
                        case  3 :
                            attIdx = context.getAttribute("", "omit-from-layout");
                            if (attIdx >= 0) {
                                eatText2(context.eatAttribute(attIdx));
                                state = 6;
                                continue bi_0;
                            }
                            break bi_0;
                        // Value of omit-from-layout, parsed by eatText2; state 5 then waits for
                        // leaveAttribute.
                        case  4 :
                            eatText2(value);
                            state = 5;
                            return;
                        // With a locale attribute, the text goes to the current handler once the
                        // attribute is consumed. Without one, the text itself spawns the I18N
                        // child, which resumes in state 8, so a wrapper lacking locale is still
                        // read.
                        case  7 :
                            attIdx = context.getAttribute("", "locale");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return;
                            } else {
                                ToolingDescriptorTypeImpl.this._DisplayName.add(((I18NStringImpl) spawnChildFromText((ToolingDescriptorTypeImpl.i18nStringImplClass
                                        == null) ? (ToolingDescriptorTypeImpl.i18nStringImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl")) : ToolingDescriptorTypeImpl.i18nStringImplClass
                                        , 8, value)));
                                return;
                            }
                        // Text after the display names is not handled here; it is forwarded
                        // through 12, 15 and 16 to the parent.
                        case  9 :
                            state = 12;
                            continue bi_0;
                        case  11 :
                            break bi_0;
                        case  10 :
                            attIdx = context.getAttribute("", "locale");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return;
                            } else {
                                ToolingDescriptorTypeImpl.this._Description.add(((I18NStringImpl) spawnChildFromText((ToolingDescriptorTypeImpl.i18nStringImplClass
                                        == null) ? (ToolingDescriptorTypeImpl.i18nStringImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl")) : ToolingDescriptorTypeImpl.i18nStringImplClass
                                        , 11, value)));
                                return;
                            }
                        case  12 :
                            state = 15;
                            continue bi_0;
                        case  14 :
                            break bi_0;
                        case  13 :
                            attIdx = context.getAttribute("", "locale");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return;
                            } else {
                                ToolingDescriptorTypeImpl.this._PaletteIcon.add(((I18NStringImpl) spawnChildFromText((ToolingDescriptorTypeImpl.i18nStringImplClass
                                        == null) ? (ToolingDescriptorTypeImpl.i18nStringImplClass = loadClass("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl")) : ToolingDescriptorTypeImpl.i18nStringImplClass
                                        , 14, value)));
                                return;
                            }
                        case  15 :
                            state = 16;
                            continue bi_0;
                        case  16 :
                            state = 19;
                            continue bi_0;
                        case  21 :
                            break bi_0;
                        case  20 :
                            attIdx = context.getAttribute("", "id");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return;
                            }
                            break bi_0;
                        // Dataset-schema text; state 18 then waits for the end tag in
                        // leaveElement.
                        case  17 :
                            eatText3(value);
                            state = 18;
                            return;
                        case  19 :
                            revertToParentFromText(value);
                            return;
                        default :
                            break bi_0;
                    }
                }
            } catch (RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Stores the text unchanged, so any surrounding whitespace is kept.
         */
        private void eatText3(final String value)
                throws SAXException {
            try {
                _DatasetSchema = value;
            } catch (Exception e) {
                handleParseConversionException(e);
            }
        }

    }

}
