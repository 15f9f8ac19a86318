/*
 * Holds one property descriptor as plain strings (name, type, and optional cardinality, required
 * flag and group) plus three lists of child objects for display names, descriptions and default
 * values. The nested Unmarshaller is a state machine driven by SAX-style events that fills the
 * fields of its enclosing instance in a fixed order: property-name, any display-name elements, any
 * description elements, property-type, any default-value elements, then optional cardinality,
 * required and group. serializeURIs, serializeAttributes and serializeBody write the same content
 * back through an XMLSerializer in that same order, deciding for each list item whether it writes
 * its own tags or needs a wrapper. Class objects for the child types are looked up by name on
 * first use and kept in static fields shared by every instance.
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
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorType;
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

public class PropertyDescriptorTypeImpl implements PropertyDescriptorType, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{

    /**
     * Display-name children. An item that is a javax.xml.bind.Element writes its own tags; any
     * other item is content only and serializeBody wraps it in a display-name element.
     */
    protected ListImpl _DisplayName;
    /**
     * Raw text of the optional required element; while null, serializeBody omits the element.
     */
    protected String _Required;
    /**
     * Description children, mixed in the same way as _DisplayName but wrapped in description
     * elements when needed.
     */
    protected ListImpl _Description;
    /**
     * Text of property-type; unlike the optional strings it has no null check before it is
     * written.
     */
    protected String _PropertyType;
    /**
     * Optional cardinality text; null suppresses the element on output.
     */
    protected String _Cardinality;
    /**
     * Default-value children; the unmarshaller appends either DefaultValueElementImpl or
     * PropertyValueStringImpl objects here.
     */
    protected ListImpl _DefaultValue;
    /**
     * Text of the property-name element, which serializeBody writes first and the unmarshaller
     * expects first.
     */
    protected String _PropertyName;
    /**
     * Optional group text, the last element this type reads or writes.
     */
    protected String _Group;
    /**
     * Assigned once in the static initializer from the JAXBVersion class of this package, so this
     * class cannot initialize if that class is missing.
     */
    public final static Class version;
    /**
     * Parsed schema fragment, built by the first createRawValidator call that finds it null and
     * reused after that.
     */
    private static Grammar schemaFragment;
    /**
     * Class caches: each starts null, is filled on first use through classForName, and is reused
     * by later lookups in this class and its Unmarshaller.
     */
    static Class jaxbVersionClass;
    static Class propertyDescriptorTypeClass;
    static Class defaultValueElementImplClass;
    static Class displayNameElementImplClass;
    static Class descriptionElementImplClass;
    static Class propertyValueStringImplClass;
    static Class i18nStringImplClass;

    /**
     * Same lazy lookup and shared cache as getPrimaryInterface, but callable without an instance.
     */
    private static final Class PRIMARY_INTERFACE_CLASS()
    {
        return propertyDescriptorTypeClass == null ? propertyDescriptorTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorType") : propertyDescriptorTypeClass;
    }

    /**
     * The three lists are created here, so the getters and the size() calls in the serializer
     * start with non-null lists.
     */
    public PropertyDescriptorTypeImpl()
    {
        _DisplayName = new ListImpl(new ArrayList());
        _Description = new ListImpl(new ArrayList());
        _DefaultValue = new ListImpl(new ArrayList());
    }

    /**
     * Returns the list object stored in the field itself. There is no setter, so callers change
     * display names by editing this list.
     */
    public List getDisplayName()
    {
        return _DisplayName;
    }

    public String getRequired()
    {
        return _Required;
    }

    public void setRequired(String value)
    {
        _Required = value;
    }

    public List getDescription()
    {
        return _Description;
    }

    public String getPropertyType()
    {
        return _PropertyType;
    }

    public void setPropertyType(String value)
    {
        _PropertyType = value;
    }

    public String getCardinality()
    {
        return _Cardinality;
    }

    public void setCardinality(String value)
    {
        _Cardinality = value;
    }

    /**
     * Returns the stored list object; items added here are written by serializeBody in list order.
     */
    public List getDefaultValue()
    {
        return _DefaultValue;
    }

    public String getPropertyName()
    {
        return _PropertyName;
    }

    public void setPropertyName(String value)
    {
        _PropertyName = value;
    }

    public String getGroup()
    {
        return _Group;
    }

    public void setGroup(String value)
    {
        _Group = value;
    }

    /**
     * Each call returns a new handler bound to this instance, so everything it reads lands in this
     * object's fields.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context)
    {
        return new PropertyDescriptorTypeImpl.Unmarshaller(context);
    }

    /**
     * Writes the content in the order the Unmarshaller accepts it: property-name, every display
     * name, every description, property-type, every default value, then cardinality, required and
     * group only when non-null. List sizes are read once at the start, so the loops assume the
     * lists do not change while writing. A failure while printing any text value goes to
     * Util.handlePrintConversionException with this object as the source.
     */
    public void serializeBody(XMLSerializer context)
        throws SAXException
    {
        int eidx2 = 0;
        int len2 = _DisplayName.size();
        int len3 = _Description.size();
        int len4 = _DefaultValue.size();
        // property-name has no namespace declarations or attributes of its own, so both phases of
        // its start tag are closed before its text is written.
        context.startElement("", "property-name");
        context.endNamespaceDecls();
        context.endAttributes();
        try
        {
        	context.text(_PropertyName, "PropertyName");
		}
		catch (Exception e)
		{
        	Util.handlePrintConversionException(this, e, context);
		}
        context.endElement();
        // Element items are delegated whole with childAsBody. Any other item gets a display-name
        // start and end tag written here around its URIs, attributes and body.
        for(; eidx2 != len2; eidx2++)
            if(_DisplayName.get(eidx2) instanceof Element)
            {
                context.childAsBody((JAXBObject)_DisplayName.get(eidx2), "DisplayName");
            } else
            {
                context.startElement("", "display-name");
                // Inside the wrapper, the child's namespace URIs must come before
                // endNamespaceDecls and its attributes before endAttributes, then its body.
                // Reordering these steps would put output in the wrong phase of the start tag.
                int idx2 = eidx2;
                context.childAsURIs((JAXBObject)_DisplayName.get(idx2), "DisplayName");
                context.endNamespaceDecls();
                idx2 = eidx2;
                context.childAsAttributes((JAXBObject)_DisplayName.get(idx2), "DisplayName");
                context.endAttributes();
                context.childAsBody((JAXBObject)_DisplayName.get(eidx2), "DisplayName");
                context.endElement();
            }

        // One counter drives all three list loops, so it is reset before each one.
        eidx2 = 0;
        for(; eidx2 != len3; eidx2++)
            if(_Description.get(eidx2) instanceof Element)
            {
                context.childAsBody((JAXBObject)_Description.get(eidx2), "Description");
            } else
            {
                context.startElement("", "description");
                int idx2 = eidx2;
                context.childAsURIs((JAXBObject)_Description.get(idx2), "Description");
                context.endNamespaceDecls();
                idx2 = eidx2;
                context.childAsAttributes((JAXBObject)_Description.get(idx2), "Description");
                context.endAttributes();
                context.childAsBody((JAXBObject)_Description.get(eidx2), "Description");
                context.endElement();
            }

        // property-type, like property-name, is written without a null check, whatever the field
        // holds.
        context.startElement("", "property-type");
        context.endNamespaceDecls();
        context.endAttributes();
        try
        {
        	context.text(_PropertyType, "PropertyType");
		}
		catch (Exception e)
		{
        	Util.handlePrintConversionException(this, e, context);
		}
        context.endElement();
        eidx2 = 0;
        // Default values follow the same rule as display names: Element items write themselves,
        // others are wrapped in default-value.
        for(; eidx2 != len4; eidx2++)
            if(_DefaultValue.get(eidx2) instanceof Element)
            {
                context.childAsBody((JAXBObject)_DefaultValue.get(eidx2), "DefaultValue");
            } else
            {
                context.startElement("", "default-value");
                int idx3 = eidx2;
                context.childAsURIs((JAXBObject)_DefaultValue.get(idx3), "DefaultValue");
                context.endNamespaceDecls();
                idx3 = eidx2;
                context.childAsAttributes((JAXBObject)_DefaultValue.get(idx3), "DefaultValue");
                context.endAttributes();
                context.childAsBody((JAXBObject)_DefaultValue.get(eidx2), "DefaultValue");
                context.endElement();
            }

        // The three optional strings each become an element only when non-null, in the order
        // cardinality, required, group.
        if(_Cardinality != null)
        {
            context.startElement("", "cardinality");
            context.endNamespaceDecls();
            context.endAttributes();
            try
            {
            	context.text(_Cardinality, "Cardinality");
			}
			catch (Exception e)
			{
            	Util.handlePrintConversionException(this, e, context);
			}
            context.endElement();
        }
        if(_Required != null)
        {
            context.startElement("", "required");
            context.endNamespaceDecls();
            context.endAttributes();
            try
            {
            	context.text(_Required, "Required");
			}
			catch (Exception e)
			{
            	Util.handlePrintConversionException(this, e, context);
			}
            context.endElement();
        }
        if(_Group != null)
        {
            context.startElement("", "group");
            context.endNamespaceDecls();
            context.endAttributes();
            try
            {
                context.text(_Group, "Group");
			}
			catch (Exception e)
			{
            	Util.handlePrintConversionException(this, e, context);
			}
            context.endElement();
        }
    }

    /**
     * Only Element items in the three lists contribute attributes in this pass; wrapped items
     * write theirs inside serializeBody. The string fields add no attributes because each is
     * written as a child element.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        int eidx2 = 0;
        int len2 = _DisplayName.size();
        int len3 = _Description.size();
        int len4 = _DefaultValue.size();
        for(; eidx2 != len2; eidx2++)
            if(_DisplayName.get(eidx2) instanceof Element)
                context.childAsAttributes((JAXBObject)_DisplayName.get(eidx2), "DisplayName");

        eidx2 = 0;
        for(; eidx2 != len3; eidx2++)
            if(_Description.get(eidx2) instanceof Element)
                context.childAsAttributes((JAXBObject)_Description.get(eidx2), "Description");

        eidx2 = 0;
        for(; eidx2 != len4; eidx2++)
            if(_DefaultValue.get(eidx2) instanceof Element)
                context.childAsAttributes((JAXBObject)_DefaultValue.get(eidx2), "DefaultValue");

    }

    /**
     * Makes the same selection as serializeAttributes but for namespace URIs: only Element items
     * declare theirs here, and wrapped items declare theirs inside serializeBody.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
        int eidx2 = 0;
        int len2 = _DisplayName.size();
        int len3 = _Description.size();
        int len4 = _DefaultValue.size();
        for(; eidx2 != len2; eidx2++)
            if(_DisplayName.get(eidx2) instanceof Element)
                context.childAsURIs((JAXBObject)_DisplayName.get(eidx2), "DisplayName");

        eidx2 = 0;
        for(; eidx2 != len3; eidx2++)
            if(_Description.get(eidx2) instanceof Element)
                context.childAsURIs((JAXBObject)_Description.get(eidx2), "Description");

        eidx2 = 0;
        for(; eidx2 != len4; eidx2++)
            if(_DefaultValue.get(eidx2) instanceof Element)
                context.childAsURIs((JAXBObject)_DefaultValue.get(eidx2), "DefaultValue");

    }

    /**
     * Resolves the interface by name on first call and caches it in propertyDescriptorTypeClass,
     * the same field PRIMARY_INTERFACE_CLASS uses.
     */
    public Class getPrimaryInterface()
    {
        return propertyDescriptorTypeClass == null ? propertyDescriptorTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorType") : propertyDescriptorTypeClass;
    }

    /**
     * The grammar is parsed only while the static field is still null, but each call wraps it in a
     * new REDocumentDeclaration. Callers therefore get separate declarations over one shared
     * grammar.
     */
    public DocumentDeclaration createRawValidator()
    {
        if(schemaFragment == null)
            schemaFragment = SchemaDeserializer.deserialize("");
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the original
     * as its cause. This lets the static initializer and the lazy lookups call it without a throws
     * clause.
     */
    static Class classForName(String name)
    {
		try
		{
    		return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
    	    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * Runs when the class loads; an error from classForName here stops initialization of this
	 * class.
	 */
	static 
	{
        version = jaxbVersionClass == null ? jaxbVersionClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion") : jaxbVersionClass;
    }

    /**
     * The int state marks the position in the content model. 0 is before property-name and 1 and 2
     * are inside it; 3 to 9 cover the display-name and description lists; 9 to 11 cover
     * property-type; 12 to 15 cover default values; 16 to 23 cover cardinality, required and
     * group. In 24 the object is complete and events go back to the parent handler.
     */
    public class Unmarshaller extends AbstractUnmarshallingEventHandlerImpl
    {

        /**
         * Gives the runtime the object being filled; every field update below goes to this
         * enclosing instance.
         */
        public Object owner()
        {
            return PropertyDescriptorTypeImpl.this;
        }

        /**
         * A start tag that fits the current state either pushes its attributes and moves to the
         * state that waits for its text, or spawns a child handler for a list item. In states
         * where the remaining content is optional, a tag that does not fit falls through to the
         * next state. Anything left unmatched goes to super.enterElement.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            switch(state)
            {
            default:
                break;

            case 0: // '\0'
                // Names are compared with ==, so a match needs the very same String object as the
                // literal; an equal but distinct string would not match.
                if("property-name" == ___local && "" == ___uri)
                {
                    // The attributes stay pushed until the property-name end tag pops them in
                    // state 2.
                    context.pushAttributes(__atts, true);
                    state = 1;
                    return;
                }
                break;

            case 3: // '\003'
                if("display-name" == ___local && "" == ___uri)
                {
                    // A child handler takes over the display-name element. The number passed is
                    // the state this handler resumes in when the child is done: 6, so more display
                    // names or descriptions may follow.
                    _DisplayName.add((DisplayNameElementImpl)spawnChildFromEnterElement(displayNameElementImplClass == null ? displayNameElementImplClass = PropertyDescriptorTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DisplayNameElementImpl") : displayNameElementImplClass, 6, ___uri, ___local, ___qname, __atts));
                    return;
                }
                if("display-name" == ___local && "" == ___uri)
                {
                    context.pushAttributes(__atts, true);
                    state = 4;
                    return;
                }
                // No display name here, so control falls into state 6, which also accepts the
                // first description.
                state = 6;
                // fall through

            case 6: // '\006'
                if("display-name" == ___local && "" == ___uri)
                {
                    _DisplayName.add((DisplayNameElementImpl)spawnChildFromEnterElement(displayNameElementImplClass == null ? displayNameElementImplClass = PropertyDescriptorTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DisplayNameElementImpl") : displayNameElementImplClass, 6, ___uri, ___local, ___qname, __atts));
                    return;
                }
                if("display-name" == ___local && "" == ___uri)
                {
                    context.pushAttributes(__atts, true);
                    state = 4;
                    return;
                }
                if("description" == ___local && "" == ___uri)
                {
                    _Description.add((DescriptionElementImpl)spawnChildFromEnterElement(descriptionElementImplClass == null ? descriptionElementImplClass = PropertyDescriptorTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DescriptionElementImpl") : descriptionElementImplClass, 9, ___uri, ___local, ___qname, __atts));
                    return;
                }
                if("description" == ___local && "" == ___uri)
                {
                    context.pushAttributes(__atts, true);
                    state = 7;
                    return;
                }
                // Neither list item matched, so control falls into state 9 to test for the
                // required property-type.
                state = 9;
                // fall through

            case 9: // '\t'
                if("description" == ___local && "" == ___uri)
                {
                    _Description.add((DescriptionElementImpl)spawnChildFromEnterElement(descriptionElementImplClass == null ? descriptionElementImplClass = PropertyDescriptorTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DescriptionElementImpl") : descriptionElementImplClass, 9, ___uri, ___local, ___qname, __atts));
                    return;
                }
                if("description" == ___local && "" == ___uri)
                {
                    context.pushAttributes(__atts, true);
                    state = 7;
                    return;
                }
                // If property-type is not the tag here, the event leaves the switch and reaches
                // super.enterElement.
                if("property-type" == ___local && "" == ___uri)
                {
                    context.pushAttributes(__atts, true);
                    state = 10;
                    return;
                }
                break;

            case 12: // '\f'
                if("default-value" == ___local && "" == ___uri)
                {
                    _DefaultValue.add((DefaultValueElementImpl)spawnChildFromEnterElement(defaultValueElementImplClass == null ? defaultValueElementImplClass = PropertyDescriptorTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefaultValueElementImpl") : defaultValueElementImplClass, 13, ___uri, ___local, ___qname, __atts));
                    return;
                }
                if("default-value" == ___local && "" == ___uri)
                {
                    context.pushAttributes(__atts, true);
                    state = 14;
                    return;
                }
                // Example: after the property-type end tag, a cardinality start tag is not a
                // default value, so the state passes from 12 to 13, matches there and moves to 16.
                state = 13;
                // fall through

            case 13: // '\r'
                if("default-value" == ___local && "" == ___uri)
                {
                    _DefaultValue.add((DefaultValueElementImpl)spawnChildFromEnterElement(defaultValueElementImplClass == null ? defaultValueElementImplClass = PropertyDescriptorTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefaultValueElementImpl") : defaultValueElementImplClass, 13, ___uri, ___local, ___qname, __atts));
                    return;
                }
                if("default-value" == ___local && "" == ___uri)
                {
                    context.pushAttributes(__atts, true);
                    state = 14;
                    return;
                }
                if("cardinality" == ___local && "" == ___uri)
                {
                    context.pushAttributes(__atts, true);
                    state = 16;
                    return;
                }
                // Each absent optional element moves one more step down the chain 18, 21, 24.
                state = 18;
                // fall through

            case 18: // '\022'
                if("required" == ___local && "" == ___uri)
                {
                    context.pushAttributes(__atts, true);
                    state = 19;
                    return;
                }
                state = 21;
                // fall through

            case 21: // '\025'
                if("group" == ___local && "" == ___uri)
                {
                    context.pushAttributes(__atts, true);
                    state = 22;
                    return;
                }
                state = 24;
                // fall through

            case 24: // '\030'
                // Nothing further belongs to this object, so the start tag is handed back to the
                // parent handler.
                revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                return;

            case 7: // '\007'
                // State 7 continues only while the pushed attributes still hold a locale. The code
                // consumes it and replays the start tag to the handler the context reports as
                // current.
                int aidx7 = context.getAttribute("", "locale");
                if(aidx7 >= 0)
                {
                    context.consumeAttribute(aidx7);
                    context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                    return;
                }
                break;

            case 14: // '\016'
                // Default values use the same pattern, keyed on the key attribute instead of
                // locale.
                int aidx14 = context.getAttribute("", "key");
                if(aidx14 >= 0)
                {
                    context.consumeAttribute(aidx14);
                    context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                    return;
                }
                break;

            case 4: // '\004'
                // Display names in state 4 use the locale attribute, as descriptions do in state
                // 7.
                int aidx4 = context.getAttribute("", "locale");
                if(aidx4 >= 0)
                {
                    context.consumeAttribute(aidx4);
                    context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                    return;
                }
                break;
            }
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        /**
         * An end tag either closes a single-value element (pop its attributes and advance) or,
         * where the rest is optional, runs down the state chain. Example: the parent's end tag in
         * state 12 steps through 13, 18, 21 and 24, then reverts to the parent.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch(state)
            {
            default:
                break;

            case 2: // '\002'
                // This pop pairs with the push in state 0; without it the property-name attributes
                // would stay on the context's stack.
                if("property-name" == ___local && "" == ___uri)
                {
                    context.popAttributes();
                    state = 3;
                    return;
                }
                break;

            // States 3 and 6 move to 9 and then break, so the end tag still reaches
            // super.leaveElement.
            case 3: // '\003'
                state = 6;
                // fall through

            case 6: // '\006'
                state = 9;
                break;

            case 11: // '\013'
                if("property-type" == ___local && "" == ___uri)
                {
                    context.popAttributes();
                    state = 12;
                    return;
                }
                break;

            case 12: // '\f'
                state = 13;
                // fall through

            case 13: // '\r'
                state = 18;
                // fall through

            case 18: // '\022'
                state = 21;
                // fall through

            case 21: // '\025'
                state = 24;
                // fall through

            case 24: // '\030'
                revertToParentFromLeaveElement(___uri, ___local, ___qname);
                return;

            // Same locale replay as in enterElement, forwarding the end tag instead.
            case 7: // '\007'
                int aidx8 = context.getAttribute("", "locale");
                if(aidx8 >= 0)
                {
                    context.consumeAttribute(aidx8);
                    context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                    return;
                }
                break;

            case 14: // '\016'
                int aidx15 = context.getAttribute("", "key");
                if(aidx15 >= 0)
                {
                    context.consumeAttribute(aidx15);
                    context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                    return;
                }
                break;

            case 4: // '\004'
                int aidx5 = context.getAttribute("", "locale");
                if(aidx5 >= 0)
                {
                    context.consumeAttribute(aidx5);
                    context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                    return;
                }
                break;

            // Closes a wrapped display name built in state 4; state 6 then accepts further display
            // names or descriptions.
            case 5: // '\005'
                if("display-name" == ___local && "" == ___uri)
                {
                    context.popAttributes();
                    state = 6;
                    return;
                }
                break;

            // Closes a wrapped description and returns to 9, which accepts another description or
            // property-type.
            case 8: // '\b'
                if("description" == ___local && "" == ___uri)
                {
                    context.popAttributes();
                    state = 9;
                    return;
                }
                break;

            // Closes a wrapped default value and returns to 13 for more default values or the
            // optional elements.
            case 15: // '\017'
                if("default-value" == ___local && "" == ___uri)
                {
                    context.popAttributes();
                    state = 13;
                    return;
                }
                break;

            // After cardinality, state 18 tests for required.
            case 17: // '\021'
                if("cardinality" == ___local && "" == ___uri)
                {
                    context.popAttributes();
                    state = 18;
                    return;
                }
                break;

            case 20: // '\024'
                if("required" == ___local && "" == ___uri)
                {
                    context.popAttributes();
                    state = 21;
                    return;
                }
                break;

            // Closing group reaches state 24, where only events for the parent remain.
            case 23: // '\027'
                if("group" == ___local && "" == ___uri)
                {
                    context.popAttributes();
                    state = 24;
                    return;
                }
                break;
            }
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * Attributes are taken up only in states 4, 7 and 14, where each one starts a child
         * content object appended to its list. In state 12 or later, an attribute instead runs
         * down the chain to 24 and goes to the parent.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch(state)
            {
            default:
                break;

            case 3: // '\003'
                state = 6;
                // fall through

            case 6: // '\006'
                state = 9;
                break;

            case 12: // '\f'
                state = 13;
                // fall through

            case 13: // '\r'
                state = 18;
                // fall through

            case 18: // '\022'
                state = 21;
                // fall through

            case 21: // '\025'
                state = 24;
                // fall through

            case 24: // '\030'
                revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                return;

            case 7: // '\007'
                if("locale" == ___local && "" == ___uri)
                {
                    // locale starts an I18NStringImpl appended to _Description; resuming at 8
                    // means the description end tag is expected next.
                    _Description.add((I18NStringImpl)spawnChildFromEnterAttribute(i18nStringImplClass == null ? i18nStringImplClass = PropertyDescriptorTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl") : i18nStringImplClass, 8, ___uri, ___local, ___qname));
                    return;
                }
                break;

            case 14: // '\016'
                if("key" == ___local && "" == ___uri)
                {
                    // key starts a PropertyValueStringImpl appended to _DefaultValue, resuming at
                    // 15 for the default-value end tag.
                    _DefaultValue.add((PropertyValueStringImpl)spawnChildFromEnterAttribute(propertyValueStringImplClass == null ? propertyValueStringImplClass = PropertyDescriptorTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl") : propertyValueStringImplClass, 15, ___uri, ___local, ___qname));
                    return;
                }
                break;

            case 4: // '\004'
                if("locale" == ___local && "" == ___uri)
                {
                    // For display names the child resumes at 5, where the display-name end tag is
                    // expected.
                    _DisplayName.add((I18NStringImpl)spawnChildFromEnterAttribute(i18nStringImplClass == null ? i18nStringImplClass = PropertyDescriptorTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl") : i18nStringImplClass, 5, ___uri, ___local, ___qname));
                    return;
                }
                break;
            }
            super.enterAttribute(___uri, ___local, ___qname);
        }

        /**
         * Mirrors enterAttribute: the optional-content states chain to the parent, and states 4, 7
         * and 14 replay through a pending attribute.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            switch(state)
            {
            default:
                break;

            case 3: // '\003'
                state = 6;
                // fall through

            case 6: // '\006'
                state = 9;
                break;

            case 12: // '\f'
                state = 13;
                // fall through

            case 13: // '\r'
                state = 18;
                // fall through

            case 18: // '\022'
                state = 21;
                // fall through

            case 21: // '\025'
                state = 24;
                // fall through

            case 24: // '\030'
                revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                return;

            case 7: // '\007'
                int aidx7 = context.getAttribute("", "locale");
                if(aidx7 >= 0)
                {
                    context.consumeAttribute(aidx7);
                    context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                    return;
                }
                break;

            case 14: // '\016'
                int aidx14 = context.getAttribute("", "key");
                if(aidx14 >= 0)
                {
                    context.consumeAttribute(aidx14);
                    context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                    return;
                }
                break;

            case 4: // '\004'
                int aidx4 = context.getAttribute("", "locale");
                if(aidx4 >= 0)
                {
                    context.consumeAttribute(aidx4);
                    context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                    return;
                }
                break;
            }
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Text in states 1, 10, 16, 19 and 22 is the body of a single-value element; an eatText
         * method stores it, then the state moves on to wait for the end tag. In 4, 7 and 14 text
         * either replays through a pending attribute or, with none left, starts a content child
         * itself. A RuntimeException raised while handling text is passed to
         * handleUnexpectedTextException with the text.
         */
        public void handleText(String value)
            throws SAXException
        {
            try
            {
                switch(state)
                {
                default:
                    break;

                case 1: // '\001'
                    // Example: for a property-name element holding x, the start tag moves 0 to 1,
                    // this stores x and moves to 2, and the end tag moves 2 to 3.
                    eatText1(value);
                    state = 2;
                    break;

                case 3: // '\003'
                    state = 6;
                    // fall through

                case 6: // '\006'
                    state = 9;
                    break;

                case 4: // '\004'
                    int aidx4 = context.getAttribute("", "locale");
                    if(aidx4 >= 0)
                    {
                        context.consumeAttribute(aidx4);
                        context.getCurrentHandler().text(value);
                        break;
                    }
                    // No locale attribute remains, so the text alone starts the I18NStringImpl
                    // item, resuming at 5 for the end tag.
                    _DisplayName.add((I18NStringImpl)spawnChildFromText(i18nStringImplClass == null ? i18nStringImplClass = PropertyDescriptorTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl") : i18nStringImplClass, 5, value));
                    break;

                case 7: // '\007'
                    int aidx7 = context.getAttribute("", "locale");
                    if(aidx7 >= 0)
                    {
                        context.consumeAttribute(aidx7);
                        context.getCurrentHandler().text(value);
                        break;
                    }
                    _Description.add((I18NStringImpl)spawnChildFromText(i18nStringImplClass == null ? i18nStringImplClass = PropertyDescriptorTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl") : i18nStringImplClass, 8, value));
                    break;

                case 10: // '\n'
                    eatText3(value);
                    state = 11;
                    break;

                case 14: // '\016'
                    int aidx14 = context.getAttribute("", "key");
                    if(aidx14 >= 0)
                    {
                        context.consumeAttribute(aidx14);
                        context.getCurrentHandler().text(value);
                        break;
                    }
                    // With no key attribute left, the text itself starts the
                    // PropertyValueStringImpl, resuming at 15.
                    _DefaultValue.add((PropertyValueStringImpl)spawnChildFromText(propertyValueStringImplClass == null ? propertyValueStringImplClass = PropertyDescriptorTypeImpl.classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl") : propertyValueStringImplClass, 15, value));
                    break;

                case 16: // '\020'
                    eatText2(value);
                    state = 17;
                    break;

                case 19: // '\023'
                    eatText5(value);
                    state = 20;
                    break;

                case 22: // '\026'
                    eatText4(value);
                    state = 23;
                    break;

                // Text where only optional elements could follow runs down to 24 and is handed to
                // the parent.
                case 12: // '\f'
                    state = 13;
                    // fall through

                case 13: // '\r'
                    state = 18;
                    // fall through

                case 18: // '\022'
                    state = 21;
                    // fall through

                case 21: // '\025'
                    state = 24;
                    // fall through

                case 24: // '\030'
                    revertToParentFromText(value);
                    break;
                }
            }
            catch(RuntimeException e)
            {
                handleUnexpectedTextException(value, e);
            }
        }

        /**
         * Stores the text as given, with no trimming or type conversion. The numbered eatText
         * methods differ only in the field they set, and their numbers do not follow element
         * order.
         */
        private void eatText1(String value)
            throws SAXException
        {
            try
            {
                _PropertyName = (value);
            }
            catch(Exception e)
            {
                handleParseConversionException(e);
            }
        }

        /**
         * Sets _Cardinality; called only from state 16.
         */
        private void eatText2(String value)
            throws SAXException
        {
            try
            {
                _Cardinality = (value);
            }
            catch(Exception e)
            {
                handleParseConversionException(e);
            }
        }

        /**
         * Sets _PropertyType; called only from state 10.
         */
        private void eatText3(String value)
            throws SAXException
        {
            try
            {
                _PropertyType = (value);
            }
            catch(Exception e)
            {
                handleParseConversionException(e);
            }
        }

        /**
         * Sets _Group; called only from state 22.
         */
        private void eatText4(String value)
            throws SAXException
        {
            try
            {
                _Group = (value);
            }
            catch(Exception e)
            {
                handleParseConversionException(e);
            }
        }

        /**
         * Sets _Required; called only from state 19.
         */
        private void eatText5(String value)
            throws SAXException
        {
            try
            {
                _Required = (value);
            }
            catch(Exception e)
            {
                handleParseConversionException(e);
            }
        }

        /**
         * Used by createUnmarshaller to read this object through the given context.
         */
        public Unmarshaller(UnmarshallingContext context)
        {
            super(context, "-------------------------");
        }

        /**
         * Runs the normal setup and then overrides state, so the handler can start part-way
         * through the content model.
         */
        protected Unmarshaller(UnmarshallingContext context, int state)
        {
            this(context);
            this.state = state;
        }
    }

}
