/*
 * Holds a component's settings as typed values in a case-insensitive map and converts them to and
 * from their string form. Each subclass returns a registry from the abstract getPropertyInfo that
 * maps a property name to a PropertyInfo holding its resolver, default value, description and
 * internal or deprecated flags; this class's own entries sit in the static propertyInfo.
 * setProperties(PropertyMap) parses strings through those resolvers and files unrecognized,
 * malformed and deprecated names in side maps that reportErrors later sends as debug messages,
 * while getPropertyMap writes entries back as strings. Reads through get fall back to a chained
 * defaults set and then to the registered default, and the setters go through putAndRemote, which
 * stores and calls the change listener only when the value seen through get changes.
 * getParameterInfo builds a table of names, types, descriptions and defaults from a registry,
 * which main prints sorted by name.
 */
package com.zalnenex.internal.common;

import com.zalnenex.internal.util.BloxStyle;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.Messages;
import com.zalnenex.resource.Resource;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.TextFormat;
import com.zalnenex.util.locale.ResourceFinder;

import java.awt.Rectangle;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Entries are looked up ignoring case through CaseInsensitiveHashMap; a subclass supplies the
 * registry through getPropertyInfo and may answer getArrayPropertyInfo for names that registry
 * does not list.
 */
public abstract class BloxPropertySet extends CaseInsensitiveHashMap {
    
    /**
     * Text written by putIntoPropertyMap in place of a null value and turned back into a stored
     * null by setProperties; a string property whose real value is exactly this text therefore
     * reads back as null.
     */
    public static final String NULL_REP = "{[null]}";
    
    private static final String MESSAGE_ID = "PropertySet";
    
    /**
     * Registry of the generic properties, filled by the static block; subclasses can reach it
     * through staticGetPropertyInfo, and main prints it.
     */
    private static transient CaseInsensitiveHashMap propertyInfo = new CaseInsensitiveHashMap();
    /**
     * Registered as the defaults of poppedOutWidth and poppedOutHeight, so an unset pop-out reads
     * as 800 by 600.
     */
    protected static final Integer DHTML_POPOUT_WIDTH = new Integer(800);
    protected static final Integer DHTML_POPOUT_HEIGHT = new Integer(600);
    
    /**
     * The static block registers formatName1 to formatName15 and formatMask1 to formatMask15, one
     * pair for each number from 1 up to this value.
     */
    public static final int MAXFORMATMASK = 15;

    /**
     * These fields must stay above the static block: Java runs static initializers in text order,
     * so an explicit "= null" placed after the block would run after it and wipe out the resolvers
     * the block created through the getters below.
     */
    private static IPropertyResolver stringResolverInstance = null;
    private static IPropertyResolver booleanResolverInstance = null;
    private static IPropertyResolver doubleResolverInstance = null;
    private static IPropertyResolver integerResolverInstance = null;
    private static IPropertyResolver styleResolverInstance = null;
    private static IPropertyResolver strArrayResolverInstance = null;
    private static IPropertyResolver quotedStrArrayResolverInstance = null;
    private static IPropertyResolver intArrayResolverInstance = null;
    private static IPropertyResolver booleanMapResolverInstance = null;
    private static IPropertyResolver quotedStringArrayMapResolverInstance = null;
    private static IPropertyResolver cellAlertPropertyResolverInstance = null;
    private static IPropertyResolver rectangleResolverInstance = null;
    private static IPropertyResolver stringMapResolverInstance = null;

    // Internal Members
    private transient String messageSourceText = null;
    /**
     * Listener told the property name after putAndClearCached, putAndRemoteNoCheck, and
     * putAndRemote when the value changed; while it is null no one is told.
     */
    private transient IPropertyChangeNotify notify = null;
    /**
     * Fallback set consulted by get, containsKey(key, true) and getPropertyMap(..., true) for
     * names this set does not hold; the message source text and reportErrors are passed down to it
     * as well.
     */
    private BloxPropertySet defaults = null;
    /**
     * These problem maps are created on first access by their getters and filled while
     * setProperties parses input; reportErrors reads them.
     */
    private transient Map unrecognizedProperties = null;
    private transient Map malformedProperties = null;
    private transient Map duplicateProperties = null;
    private transient Map deprecatedProperties = null;
    /**
     * Cache of the parsed removeAction list, built by checkForRemovedAction and set back to null
     * by clearCached and setRemoveAction so the next check parses again.
     */
    private PropertyMap removeActions = null;
    
    static {
    
        // Generic Properties
        propertyInfo.put("removeAction", new PropertyInfo(BloxPropertySet.getStringResolver(), null, "Light Client Only"));
        // The third argument is free description text that getParameterInfo shows; calling the
        // resolver getters here creates the shared resolver instances while the class initializes.
        propertyInfo.put("bloxEnabled", new PropertyInfo(BloxPropertySet.getBooleanResolver(), new Boolean(true), "Blox and Brix"));
        // With no stored value and no defaults set, getMaximumUndoSteps reads this default of 50
        // through get.
        propertyInfo.put("maximumUndoSteps", new PropertyInfo(BloxPropertySet.getIntegerResolver(), new Integer(50), "Blox only"));
        propertyInfo.put("numericDirection", new PropertyInfo(BloxPropertySet.getIntegerResolver(), new Integer(0), "Brix Only"));
        propertyInfo.put("brixDirection", new PropertyInfo(BloxPropertySet.getIntegerResolver(), new Integer(0), "Brix  only"));  

        propertyInfo.put("width", new PropertyInfo(BloxPropertySet.getStringResolver(), null, "Blox only"));
        propertyInfo.put("height", new PropertyInfo(BloxPropertySet.getStringResolver(), null, "Blox only"));
        
        propertyInfo.put("applicationName", new PropertyInfo(BloxPropertySet.getStringResolver(), null, "Blox only; required"));
        
        // Pop Out Properties
        propertyInfo.put("poppedOut", 
                new PropertyInfo(BloxPropertySet.getBooleanResolver(), Boolean.FALSE, "Blox only"));
        propertyInfo.put("poppedOutWidth", 
                new PropertyInfo(BloxPropertySet.getIntegerResolver(), DHTML_POPOUT_WIDTH, "Blox only"));
        propertyInfo.put("poppedOutHeight", 
                new PropertyInfo(BloxPropertySet.getIntegerResolver(), DHTML_POPOUT_HEIGHT, "Blox only"));
        propertyInfo.put("enablePoppedOut", 
                new PropertyInfo(BloxPropertySet.getBooleanResolver(), new Boolean(true), "Blox only"));
        propertyInfo.put("poppedOutTitle", new PropertyInfo(BloxPropertySet.getStringResolver(), null, "Blox only"));
        
        // Other Properties
        propertyInfo.put("bookmarkFilter", new PropertyInfo(BloxPropertySet.getStringResolver(), null, "Blox only"));
        propertyInfo.put("helpTargetFrame", new PropertyInfo(BloxPropertySet.getStringResolver(), "ZalneNexHelp", "Blox only"));
        propertyInfo.put("menubarVisible", new PropertyInfo(BloxPropertySet.getBooleanResolver(), Boolean.FALSE, "Blox only"));
        propertyInfo.put("toolbarVisible", new PropertyInfo(BloxPropertySet.getBooleanResolver(), Boolean.FALSE, "Blox only"));
        propertyInfo.put("applyParamsAfterBookmark", new PropertyInfo(BloxPropertySet.getBooleanResolver(), Boolean.FALSE, "Blox only"));
        propertyInfo.put("render", new PropertyInfo(BloxPropertySet.getStringResolver(), null, "Blox only"));
        propertyInfo.put("bloxDataSource", new PropertyInfo(BloxPropertySet.getStringResolver(), null, "Data Consuming Brix Only"));
        propertyInfo.put("noDataMessage", new PropertyInfo(BloxPropertySet.getStringResolver(), null, "Data Consuming Brix Only"));
        propertyInfo.put("visible", new PropertyInfo(BloxPropertySet.getBooleanResolver(), Boolean.TRUE, "Blox only"));
        // A null default here makes isRightClickMenuEnabled report true until false is stored.
        propertyInfo.put("rightClickMenuEnabled", new PropertyInfo(BloxPropertySet.getBooleanResolver(), null, "Blox and Brix"));
        // Uses the string map resolver, whose parsed maps are plain HashMaps with case-sensitive
        // keys.
        propertyInfo.put("userModelProperties", new PropertyInfo(BloxPropertySet.getStringMapResolver(), null, "UI Model Only"));
        
        // internal-use properties
        propertyInfo.put("serverSideBlox", new PropertyInfo(BloxPropertySet.getBooleanResolver(), Boolean.FALSE, true));
        
        //Format Properties
        for (int i = 1; i <= MAXFORMATMASK; i++) {
            // Defaults are tokens, for example formatMask3 defaults to "FORMATMASK3", which
            // getFormatMask replaces with the resource text of that name; the two-argument
            // PropertyInfo leaves the description null, so getParameterInfo shows the
            // NODESCRIPTION text.
            propertyInfo.put("formatName"+i, new PropertyInfo(
                BloxPropertySet.getStringResolver(), "FORMATNAME"+i));
            propertyInfo.put("formatMask"+i, new PropertyInfo(
                BloxPropertySet.getStringResolver(), "FORMATMASK"+i));
        }
    }

    /**
     * Change callback; it receives only the name, so a listener reads the new value through get.
     */
    public static interface IPropertyChangeNotify {

        public void propertyChangeNotify(String propertyName);

    }

    public BloxPropertySet() {}

    /**
     * String values are parsed and checked by setProperties; problems are only collected, and
     * reportErrors must be called to send them.
     */
    public BloxPropertySet(PropertyMap propertyMap) {
        super();
        setProperties(propertyMap);
    }
    
    /**
     * The map goes straight to the superclass constructor, so no resolver runs and no problem is
     * recorded; values must already be typed objects.
     */
    public BloxPropertySet(Map propertyMap) {
        super(propertyMap);
    }
    
    public void setChangeNotify(IPropertyChangeNotify notify) {
        this.notify = notify;
    }
    
    /**
     * putAndRemote stores only when the value differs from what get returns: on an empty set with
     * no defaults and the generic entries in the registry, a count of 50 equals the registered
     * default, so nothing is stored and no listener fires, while 40 is stored and announced.
     */
    public void setMaximumUndoSteps(int count) {
        putAndRemote("maximumUndoSteps", new Integer(count));
    }
    
    public int getMaximumUndoSteps() {
        return getIntegerProperty("maximumUndoSteps").intValue();
    }
    
    /**
     * Adds one key and value to a map-typed property: the value text is parsed by the property's
     * MapPropertyResolver and the resulting map is stored back under the property name. Names that
     * are not registered, or registered with another kind of resolver, only produce a debug
     * message.
     */
    public void addValueToMapProperty(String propertyName, String key, String aValString) {
        PropertyInfo info = (PropertyInfo)getPropertyInfo().get(propertyName);
        if (info != null) {
            IPropertyResolver propResolver = info.getPropertyResolver();
            if (propResolver instanceof MapPropertyResolver) {
                // The map comes from get, so it may be null or the instance held by the defaults
                // set; the resolver adds into that instance in place, or creates a new map when it
                // is null.
                Map aMap = (Map)get(propertyName);
                // A plain put, so neither the change listener nor the removeAction cache is
                // involved.
                put(propertyName, ((MapPropertyResolver)propResolver).put(aMap, key, aValString));
            } else {
                new Message(Message.DEBUG, getMessageSourceText(),
                        "Invalid Property " + propertyName + " passed to addValueToMapProperty (wrong type)").send();
            }
        } else {
            new Message(Message.DEBUG, getMessageSourceText(),
                    "Invalid Property " + propertyName + " passed to addValueToMapProperty (no such property)").send();
        }
    }
    
    /**
     * Falls back to "PropertySet" until setMessageSourceText supplies a name.
     */
    protected String getMessageSourceText() {
        return messageSourceText != null ? messageSourceText : MESSAGE_ID;
    }
    
    /**
     * Pushed down the whole defaults chain so messages from every level use the same source text.
     */
    public void setMessageSourceText(String messageSourceText) {
        this.messageSourceText = messageSourceText;
        if (defaults != null) {
            defaults.setMessageSourceText(messageSourceText);
        }
    }
    
    public void setDefaults(BloxPropertySet defaults) {
        this.defaults = defaults;
    }
    
    public BloxPropertySet getDefaults() {
        return this.defaults;
    }

    /**
     * Registry record for one property; every field is set only in the six-argument constructor,
     * which the other constructors and getDeprecatedPropertyInfo delegate to.
     */
    public static class PropertyInfo {
        private IPropertyResolver resolver;
        private Object defaultValue;
        private String description;
        private boolean internalUseOnly = false;
        private boolean isDeprecated = false;
        private String newNameForDepricatedProperty;
        
        public PropertyInfo(IPropertyResolver resolver, Object defaultValue) {
            this(resolver, defaultValue, null, false, false);
        }

        public PropertyInfo(IPropertyResolver resolver, Object defaultValue, boolean internalUseOnly) {
            this(resolver, defaultValue, null, internalUseOnly, false);
        }

        public PropertyInfo(IPropertyResolver resolver, Object defaultValue, String description) {
           this(resolver, defaultValue, description, false, false);
        }
        
        public PropertyInfo(IPropertyResolver resolver, Object defaultValue, String description, boolean internalUseOnly, boolean isDeprecated) {
           this(resolver, defaultValue, description, internalUseOnly, isDeprecated, null);
        }
        
        /**
         * Builds a deprecated entry whose description names newName as the replacement;
         * setProperties then moves values given under the old name to newName.
         */
        public static PropertyInfo getDeprecatedPropertyInfo(IPropertyResolver resolver, Object defaultValue, String newName) {
           return new PropertyInfo(resolver, defaultValue, null, false, true, newName);
        }
        
        /**
         * The description is finished here from the flags: for example, a deprecated entry with
         * replacement "x" and no description ends up with just the -5502 message filled with "x".
         */
        public PropertyInfo(IPropertyResolver resolver, Object defaultValue, String description, boolean internalUseOnly, boolean isDeprecated, String newNameForDepricatedProperty) {
            this.resolver = resolver;
            this.defaultValue = defaultValue;
            this.description = description;
            this.internalUseOnly = internalUseOnly;
            this.isDeprecated = isDeprecated;
            this.newNameForDepricatedProperty = newNameForDepricatedProperty;
            
            // Internal entries without text get the -5500 default message.
            if(this.internalUseOnly && this.description == null){
				this.description = Messages.getDefaultMessage(-5500);
            }
            // Deprecated entries get the -5502 message naming the replacement, or -5501 without
            // one, placed in front of any description already set, including the internal text
            // from the step above.
            if(this.isDeprecated){
				if(newNameForDepricatedProperty != null){
            		this.description = Messages.getDefaultMessage(-5502, new Object[] {newNameForDepricatedProperty}) + (this.description != null ? this.description : "");
            	}
            	else{
            		this.description = Messages.getDefaultMessage(-5501) + (this.description != null ? this.description : "");
            	}
            }
        }
        
        public IPropertyResolver getPropertyResolver() {
            return resolver;
        }
        
        public String getDescription() {
            return description;
        }
        
        public Object getDefaultValue() {
            return defaultValue;
        }
        
        public boolean isForInternalUseOnly() {
            return internalUseOnly;
        }
        
        public boolean isDeprecated() {
            return isDeprecated;
        }
        
        /**
         * An entry without a resolver still counts as a known name, but getPropertyMap leaves it
         * out of the saved map.
         */
        public boolean persistProperty(){
        	return resolver != null; 
        }
        
        public String newNameForDepricatedProperty(){
        	return newNameForDepricatedProperty; 
        }
        
    }

    /**
     * Each getter in this group builds its resolver on the first call and returns that one
     * instance afterwards, so every property of a type shares it.
     */
    public static IPropertyResolver getCellAlertPropertyResolver() {
        if(cellAlertPropertyResolverInstance == null){
            cellAlertPropertyResolverInstance = new BasicPropertyResolver("CELLALERT");
        }
        return cellAlertPropertyResolverInstance;
    }
    
    public static IPropertyResolver getStringArrayResolver() {
        if(strArrayResolverInstance == null){
            strArrayResolverInstance = new BasicPropertyResolver("STRINGARRAY");
        }
        return strArrayResolverInstance;
    }
    
    public static IPropertyResolver getQuotedStringArrayResolver() {
        if(quotedStrArrayResolverInstance == null){
            quotedStrArrayResolverInstance = new BasicPropertyResolver("QUOTEDSTRINGARRAY");
        }
        return quotedStrArrayResolverInstance;
    }
    
    public static IPropertyResolver getQuotedStringArrayMapResolver() {
        if(quotedStringArrayMapResolverInstance == null){
            quotedStringArrayMapResolverInstance = new MapPropertyResolver("QUOTEDSTRINGARRAYMAP");
        }
        return quotedStringArrayMapResolverInstance;
    }
    
    public static IPropertyResolver getBooleanMapResolver() {
        if(booleanMapResolverInstance == null){
            booleanMapResolverInstance = new MapPropertyResolver("BOOLEANMAP");
        }
        return booleanMapResolverInstance;
    }

    /**
     * Overrides createMap so parsed string maps are HashMaps that keep key case, while the other
     * map types use CaseInsensitiveHashMap.
     */
    public static IPropertyResolver getStringMapResolver() {
        if(stringMapResolverInstance == null){
            stringMapResolverInstance = new MapPropertyResolver("STRINGMAP") {
                protected Map createMap() {
                    return new HashMap();
                }
            };
        }
        return stringMapResolverInstance;
    }
    
    public static IPropertyResolver getIntegerArrayResolver() {
        if(intArrayResolverInstance == null){
            intArrayResolverInstance = new BasicPropertyResolver("INTEGERARRAY");
        }
        return intArrayResolverInstance;
    }
    
    public static IPropertyResolver getRectangleResolver() {
        if(rectangleResolverInstance == null){
            rectangleResolverInstance = new BasicPropertyResolver("RECTANGLE");
        }
        return rectangleResolverInstance;
    }
    
    public static IPropertyResolver getStringResolver() {
        if(stringResolverInstance == null){
            stringResolverInstance = new BasicPropertyResolver("STRING");
        }
        return stringResolverInstance;
    }
    
    /**
     * Not cached, because each resolver carries its own fallback resource key.
     */
    public static IPropertyResolver getLocalizedStringResolver(String key){
    	return new LocalizedStringPropertyResolver(key); 
    }
       
    public static IPropertyResolver getIntegerResolver() {
        if(integerResolverInstance == null){
            integerResolverInstance = new BasicPropertyResolver("INTEGER");
        }
        return integerResolverInstance;
    }
    
    public static IPropertyResolver getBooleanResolver() {
        if(booleanResolverInstance == null){
            booleanResolverInstance = new BasicPropertyResolver("BOOLEAN");
        }
        return booleanResolverInstance;
    }

    public static IPropertyResolver getDoubleResolver() {
        if(doubleResolverInstance == null){
            doubleResolverInstance = new BasicPropertyResolver("DOUBLE");
        }
        return doubleResolverInstance;
    }
    
    public static IPropertyResolver getStyleResolver() {
        if(styleResolverInstance == null){
            styleResolverInstance = new BasicPropertyResolver("STYLE");
        }
        return styleResolverInstance;
    }
    
    /**
     * Converts between a property's stored object and its string form; getType returns text for
     * display and messages.
     */
    public static interface IPropertyResolver {
        
        public String getType();
        
        public String convertValueToString(Object value, Locale[] locales) throws InvalidPropertyException;
        
        public Object convertValueFromString(String stringRep) throws InvalidPropertyException;
        
    }

    /**
     * Chooses behaviour by the type code passed in. Codes are compared with ==, which matches
     * because string literals are interned and the getters above pass literals; a code built at
     * runtime and not interned would not match any branch.
     */
    public static class BasicPropertyResolver implements IPropertyResolver {
        
        String type;
        
        public BasicPropertyResolver(String type) {
            this.type = type;
        }
        
        /**
         * Returns the text ZalneNex.getDefaultString gives for the type code, not the code itself.
         */
        public String getType(){
            return ZalneNex.getDefaultString(type); 
        }
        
        /**
         * STRING values are returned as they are, scalars and styles use toString, and arrays go
         * through BloxUtils builders; a value of the wrong class raises ClassCastException,
         * reported as -5018 with the value and type text.
         */
        public String convertValueToString(Object value, Locale[] locales) throws InvalidPropertyException{
            try {
                if (type == "STRING") {
                    return (String) value;
                } else if (type == "INTEGER") {
                    return value.toString();
                } else if (type == "DOUBLE") {
                    return value.toString();
                } else if (type == "BOOLEANANDNULL"
                    || type == "BOOLEAN") {
                    return value.toString();
                } else if (type == "STYLE") {
                    return value.toString();
                } else if (type == "CELLALERT") {
                    return value.toString();
                } else if (type == "STRINGARRAY") {
                    return BloxUtils.buildString((String[]) value, true);
                } else if (type == "QUOTEDSTRINGARRAY") {
                    return BloxUtils.buildString((String[]) value, true);
                } else if (type == "INTEGERARRAY") {
                    return BloxUtils.buildIntegerArray((Integer[]) value);
                } else if (type == "RECTANGLE") {
                    return BloxUtils.buildRectangle((Rectangle) value);
                } else {
                    // Unknown type codes yield null, which putIntoPropertyMap turns into a -5018
                    // error.
                    new Message(
                        Message.DEBUG,
                        "BasicPropertyResolver",
                            "Invalid type " + type);
                    return null;
                }
            } catch (ClassCastException e) {
                throw new InvalidPropertyException(-5018, new Object[] {value, getType()});
            }
        }
        
        /**
         * Inverse of convertValueToString; number parsing failures become -5017.
         */
        public Object convertValueFromString(String stringRep) throws InvalidPropertyException{
            try {
                if (type == "STRING") {
                    return stringRep;
                } else if (type == "INTEGER") {
                    return Integer.valueOf(stringRep);
                } else if (type == "DOUBLE") {
                    return Double.valueOf(stringRep);
                } else if (type == "BOOLEAN"
                    || type == "BOOLEANANDNULL") {
                    // Matching ignores case, so "TRUE" and "false" parse, while "yes" or a null
                    // string throws -5017; only BOOLEANANDNULL maps a null string to null.
                    if (stringRep != null && stringRep.equalsIgnoreCase(Boolean.TRUE.toString()))
                        return Boolean.TRUE;
                    else if (stringRep != null && stringRep.equalsIgnoreCase(Boolean.FALSE.toString()))
                        return Boolean.FALSE;
                    else if (stringRep == null && type == "BOOLEANANDNULL")
                        return null;
                    else
                        throw new InvalidPropertyException(-5017, new Object[] {stringRep, getType() });
                } else if (type == "STYLE") {
                    return BloxStyle.decode(stringRep);
                } else if (type == "CELLALERT") {
                    return CellAlert.decode(stringRep);
                } else if(type == "STRINGARRAY" || type == "QUOTEDSTRINGARRAY") {
                    // A null string yields null for both array types; other text goes to
                    // BloxUtils.commaSeparatedStringToArray.
                    return stringRep != null ? BloxUtils.commaSeparatedStringToArray(stringRep) : null;
                } else if (type == "INTEGERARRAY"){
                    return BloxUtils.createIntegerArray(stringRep);
                } else if (type == "RECTANGLE") {
                    return BloxUtils.createRectangle(stringRep);
                } else {
                    new Message(Message.DEBUG, "BasicPropertyResolver", 
                            "Invalid type " + type);
                    return null;
                }
            } catch (NumberFormatException e) {
                // For example "12a" for an INTEGER property throws NumberFormatException and
                // becomes -5017 with "12a" and the type text.
                throw new InvalidPropertyException(-5017, new Object[] { stringRep, getType() });
            }        
        }
        
    }
    
    /**
     * Converts through a fixed table from allowed strings to stored values. The table must be set
     * before use; only the POSITION type gets one from the constructor.
     */
    public static class MappedPropertyResolver extends BasicPropertyResolver {
        
        private Map mappings;
        
        public MappedPropertyResolver(String type) {
            super(type);
            // For example POSITION turns "left" into "West", and convertValueToString turns "West"
            // back into "left".
            if (type == "POSITION") {
                Map map = new HashMap();
                map.put("center", "Center");
                map.put("left", "West");
                map.put("right", "East");
                map.put("top", "North");
                map.put("bottom", "South");
                setMappings(map);
            }
        }
        
        /**
         * this(type) runs first, so a table passed here replaces any POSITION table.
         */
        public MappedPropertyResolver(String type, Map mappings) {
            this(type);
            setMappings(mappings);
        }
        
        public void setMappings(Map mappings) {
            this.mappings = mappings;
        }
        
        /**
         * Lists the allowed strings so messages show the choices, for POSITION the five names
         * center, left, right, top and bottom in the map's iteration order.
         */
        public String getType(){
            StringBuffer buffer = new StringBuffer();
            for (Iterator iter = mappings.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                buffer.append(entry instanceof CaseInsensitiveHashMap.Entry ? ((CaseInsensitiveHashMap.Entry) entry).getKeyAsString() : entry.getKey());
                if (iter.hasNext()) buffer.append(", ");
            }
            return buffer.toString();
        }
        
        /**
         * Reverse lookup: returns the key of the first entry whose value equals the given value,
         * taking the stored key text from CaseInsensitiveHashMap entries; no match throws -253.
         */
        public String convertValueToString(Object value, Locale[] locales) throws InvalidPropertyException{
            String result = null;
            for (Iterator iter = mappings.entrySet().iterator(); iter.hasNext();) {
            	Map.Entry entry = (Map.Entry)iter.next();
                if (entry.getValue().equals(value)) {
                    result = entry instanceof CaseInsensitiveHashMap.Entry ?
                        ((CaseInsensitiveHashMap.Entry)entry).getKeyAsString() : (String)entry.getKey();
                    break;
                }
            }
            if (result == null)
                throw new InvalidPropertyException(-253, new String [] { "MappedPropertyResolver.convertValueToString()", "null"});
                
            return result;
        }
        
        public Object convertValueFromString(String stringRep) throws InvalidPropertyException {
            return convertValueFromString(stringRep, null);
        }
        
        /**
         * The locale is ignored; an unlisted string throws -253 rather than returning null.
         */
        public Object convertValueFromString(String stringRep, Locale locale) throws InvalidPropertyException {
            Object result = mappings.get(stringRep);

            if(result == null)
                throw new InvalidPropertyException(-253, new String [] { "MappedPropertyResolver.convertValueFromString()", "null"}); 

            return result;
        }
        
    }

    /**
     * Resolves a missing or empty string to localized text for the key given at construction.
     */
    static class LocalizedStringPropertyResolver implements IPropertyResolver {

        String initialKey = null;
        String type = null;

        public LocalizedStringPropertyResolver(String string) {
            initialKey = string;
            type = ZalneNex.getDefaultString("STRING");
        }

        public Object convertValueFromString(String stringRep) throws InvalidPropertyException {
            return stringRep;
        }

        public Object convertValueFromString(String stringRep, Locale locale) throws InvalidPropertyException {
            return stringRep;
        }

        /**
         * Null or "" becomes the localized text for initialKey in the given locales, a non-String
         * becomes "", and any other string is returned unchanged; reading strings back keeps them
         * as they are.
         */
        public String convertValueToString(Object value, Locale[] locales) throws InvalidPropertyException {
            if (value == null)
               	return ZalneNex.getLocalizedString(locales, initialKey); 
            if(!(value instanceof String))
                return "";
			if(((String)value).equals(""))
              	return ZalneNex.getLocalizedString(locales, initialKey); 
			return (String) value;
        }

        public String getType() {
            return type;
        }

    }

    /**
     * Stores map-valued properties as text made of "key":value; per entry, with keys quoted and
     * values converted according to the type code.
     */
    static class MapPropertyResolver extends BasicPropertyResolver {
        
        
        public MapPropertyResolver(String type) {
            super(type);
        }
        
        /**
         * For example a STRINGMAP holding a mapped to x:y becomes "a":x%3ay; with the key quoted
         * and the colon inside the value escaped. Non-map values throw -5018.
         */
        public String convertValueToString(Object value, Locale[] locales) throws InvalidPropertyException {
            if (!(value instanceof Map))
                throw new InvalidPropertyException(-5018, new Object[] { value, getType()});
            
            Set entries = ((Map)value).entrySet();
            // Entries are copied to an array first and written in the map's iteration order.
            Map.Entry[] entrysAry = (Map.Entry[]) entries.toArray(new Map.Entry[entries.size()]);

            MutableString mStr = new MutableString();
            Object key = null;
            Object keyVal = null;
            for(int i = 0; i < entrysAry.length; i++) {
                key = entrysAry[i].getKey();
                keyVal = entrysAry[i].getValue();
                // append the key followed by seperator 
                appendKey(mStr, key);
                mStr.append(":");
                mStr.append(valueToString(keyVal));
                mStr.append(";");
            }
            return mStr.toString();
        }
        
        /**
         * BloxUtils.createMapStringArrays yields rows of key and value text, which are converted
         * and put into a new map; a repeated key keeps the last value.
         */
        public Object convertValueFromString(String stringRep) {
            
            Map aMap = createMap();
            String[][] valStr = BloxUtils.createMapStringArrays(stringRep);
            Object[][] vals = convertStringArraysToEntries(valStr);
            
            for (int i = 0; i < vals.length; i++)
                aMap.put(vals[i][0], vals[i][1]);

            return aMap;
        }
        
        /**
         * Each row's first element becomes the key with surrounding quotes stripped, and its
         * second becomes the value decoded for the type.
         */
        protected Object[][] convertStringArraysToEntries(String[][] aSSA) {
            Vector objectsVector = new Vector(aSSA.length);
            
            for (int i = 0; i < aSSA.length; i++) {
                Object[] anEntry = new Object[] {null, null};
                anEntry[0] = stringToKey(aSSA[i][0]);
                anEntry[1] = stringToValue(aSSA[i][1]);
                objectsVector.add(anEntry);
            }
            
            Object[][] objects = new Object[objectsVector.size()][];
            objectsVector.copyInto(objects);
            
            return objects;
        }

        /**
         * Default map kind; lookups in it ignore key case.
         */
        protected Map createMap() {
            return new CaseInsensitiveHashMap();
        }
        
        /**
         * Wraps the key in double quotes, adding each quote only where that end lacks one; for
         * char arrays the closing check looks at the end of everything written so far, and an
         * empty array writes "".
         */
        protected void appendKey(MutableString mStr, Object key) {
            if (key instanceof String) {
                String skey = (String)key;
                if (!skey.startsWith("\""))
                    mStr.append('"');
                mStr.append(skey);
                if (!skey.endsWith("\""))
                    mStr.append('"');
            } else if (key instanceof char[]) {
                char[] chars = (char [])key;
                if (chars.length > 0) {
                    if (chars[0] != '"')
                        mStr.append('"');

                    mStr.appendNullTermStr(chars);

                    if (!mStr.endsWith("\""))
                        mStr.append("\"");
                } else
                    mStr.append("\"\"");
            } else {
                new Message(Message.DEBUG, "MapPropertyResolver.appendKey()", "Invalid key " + key);
            }
        }

        /**
         * Quotes are removed only when both ends have one: "a" in quotes becomes a, while a key
         * with only a leading quote stays as it is. An empty key makes charAt(0) throw
         * StringIndexOutOfBoundsException.
         */
        protected Object stringToKey(String key) {
            boolean quoted = key.charAt(0) == '"';
            boolean endingQuoted = key.endsWith("\"");
            return (quoted && endingQuoted) ?  key.substring(1, key.length() - 1) : key;
        }
        
        /**
         * BOOLEANMAP writes toString, QUOTEDSTRINGARRAYMAP joins the array with BloxUtils, and
         * STRINGMAP percent-escapes the characters that would break the key:value; layout; a value
         * of the wrong class throws -5018.
         */
        protected String valueToString(Object value) throws InvalidPropertyException {
            String returnVal = null; 
            try{
                if (type == "BOOLEANMAP") {
                    returnVal = value.toString();
                } else if (type == "QUOTEDSTRINGARRAYMAP") {
                    returnVal = BloxUtils.buildString((String [])value, true);
                } else if (type == "STRINGMAP") {
     				// Percent goes first so the % signs added by the later steps are not escaped
     				// again; a value 50%; becomes 50%25%3b.
     				returnVal = TextFormat.replace((String)value, "%", "%25"); //escape the escape character
					returnVal = TextFormat.replace(returnVal, "\r", "%0d");
					returnVal = TextFormat.replace(returnVal, "\n", "%0a");
					returnVal = TextFormat.replace(returnVal, ":", "%3a");
					returnVal = TextFormat.replace(returnVal, ";", "%3b");
					returnVal = TextFormat.replace(returnVal, "\"", "%22");
                    return returnVal;
                } else {
                    new Message(Message.DEBUG,  "MapPropertyResolver", 
                            "Invalid type " + type);
                }
            }
            catch(ClassCastException e){
                throw new InvalidPropertyException(-5018, new Object[] { value, getType()});
            }            
            return returnVal;
        }
        
        /**
         * Reverses valueToString for each map type; unknown codes yield null.
         */
        protected Object stringToValue(String value) {
            if (type == "BOOLEANMAP") {
                // Anything other than "true" in any letter case becomes false, so no value is
                // rejected.
                return Boolean.valueOf(value);
            } else if (type == "QUOTEDSTRINGARRAYMAP") {
                return BloxUtils.commaSeparatedStringToArray(value);            
            }else if (type == "STRINGMAP") {
				// Decoding runs in reverse with %25 last: an original %3a was written as %253a,
				// which contains no %3a sequence, so only the final step turns it back into %3a;
				// decoding %25 first would give %3a and then a colon.
				String returnVal = TextFormat.replace(value, "%0d", "\r");
				returnVal = TextFormat.replace(returnVal, "%0a", "\n");
				returnVal = TextFormat.replace(returnVal, "%3a", ":");
				returnVal = TextFormat.replace(returnVal, "%3b", ";");
				returnVal = TextFormat.replace(returnVal, "%22", "\"");
				returnVal = TextFormat.replace(returnVal, "%25", "%");  //this one should be last.
                return returnVal;
            } else {
                new Message(Message.DEBUG, "MapPropertyResolver", 
                        "Invalid type " + type);
                return null;
            }
        }

        /**
         * Creates the map when none exists and returns the map used, so callers must store the
         * returned map, as addValueToMapProperty does.
         */
        Map put(Map aMap, String key, String aValString) {
            if (aMap == null)
                aMap = createMap();


            
            aMap.put(stringToKey(key), stringToValue(aValString));
            
            return aMap;
        }

    }
    
    /**
     * Null values are written as NULL_REP so setProperties can restore an explicit null; a
     * resolver that returns null for a non-null value causes -5018.
     */
    public void putIntoPropertyMap(IPropertyResolver propResolver, PropertyMap result, String key, Object value, Locale[] locales) throws InvalidPropertyException{
        //if value is null, persist a {[null]} instead
        if(value == null){
            result.put(key, NULL_REP); 
        }
        else{
            String svalue = propResolver.convertValueToString(value, locales);
            if (svalue == null) {
                throw new InvalidPropertyException(-5018, new Object[] { value, propResolver.getType()});
            }
            result.put(key, svalue);            
        }
    }
    
    /**
     * Replaces all contents with values parsed from strings. Each known name goes through its
     * resolver; unknown names, values that fail to parse and deprecated names are filed in the
     * side maps instead of throwing. A null argument leaves the set empty.
     */
    public void setProperties(PropertyMap properties) {
        clear();
        if (properties == null) return;
        
        Map propertyInfo = getPropertyInfo();
        for (Iterator iter = properties.keySet().iterator(); iter.hasNext();) {
            String key = (String)iter.next();
            // render is never taken from input, in any letter case.
            if(key.equalsIgnoreCase("render"))
            	continue;
            PropertyInfo info = (PropertyInfo)propertyInfo.get(key);
            if(info == null){
            	// Names not in the registry get a second chance through the subclass hook.
            	info = getArrayPropertyInfo(key);
            }
            if (info != null) {
    		String svalue = properties.getProperty(key);
                // The old name is recorded with its replacement, or with null when there is none;
                // when a replacement exists the value is stored under it with its own entry.
                if(info.isDeprecated()){
                	String newKey = info.newNameForDepricatedProperty();
                	getDeprecatedProperties().put(key, newKey);
                	if(newKey!= null){
                		key = newKey;
               			info = (PropertyInfo)propertyInfo.get(key);
                		// The new name wins in either order: if it was already stored it is kept
                		// here, and if it comes later its own put overwrites the value moved from
                		// the old name.
                		if(containsKey(key)){
                			// the replacement property is already set
                    		continue;
                		}
                	}
                }
    		IPropertyResolver propResolver = info.getPropertyResolver();
                try {
                    Object value = null;
                    // NULL_REP becomes a stored null, so the name is present and get no longer
                    // falls back to defaults for it.
                    if (svalue.equals(NULL_REP))
                        svalue = null;
                    else {
                        value = propResolver.convertValueFromString(svalue);
                        // A resolver that returns null for real text counts as a parse failure.
                        if (value == null) {
                            throw new InvalidPropertyException(-5017, new Object[] {
                                svalue, propResolver.getType()});
                        }
                    }
                    put(key, value);
                } catch (InvalidPropertyException e) {
                    // Empty text that fails to parse is dropped without a record, so "" for
                    // maximumUndoSteps leaves the name unset and get keeps the default, while
                    // "abc" is filed as malformed.
                    if (svalue.length() > 0) {
                        getMalformedProperties().put(key, properties.get(key));
                    }
                } catch (Exception e) {
                    getMalformedProperties().put(key, properties.get(key));
                }    
            } else {
                // Unrecognized names are recorded with a null value, which makes reportErrors use
                // message -5007.
                getUnrecognizedProperties().put(key, null);
            }
        }
    }
    
    /**
     * Subclass hook for names the registry does not list; here every such name is unknown.
     */
    protected PropertyInfo getArrayPropertyInfo(String key){
    	return null; 
    }
    
    /**
     * Parses one value with the registered resolver without storing it. Unknown names throw -5043;
     * a deprecated name is reported at once and parsed with the old entry's resolver, but one with
     * no replacement also throws -5043, since handleDeprecatedProperty then returns null.
     */
    public Object mapPropertyValueToObject(String key, String value) throws InvalidPropertyException {
        Map propertyInfo = getPropertyInfo();
        PropertyInfo info = (PropertyInfo)propertyInfo.get(key);
        String replacementKey = handleDeprecatedProperty(key);    
        if(replacementKey != null){
            try {    
                return info.getPropertyResolver().convertValueFromString(value);
            }
            catch (NoSuchElementException e) {
                throw new InvalidPropertyException(-9500,         
                    new Object[] {key, value});
            }
        }
        else{
        	throw new InvalidPropertyException(-5043, new Object[] {key, "Blox ''" + getMessageSourceText() + "''"}); 
        }

    }
    
    /**
     * Copies typed values as they are, with no resolver, notification or problem tracking.
     */
    public final void setProperties(Map properties) {
        clear();
        putAll(properties);
    }
    
    /**
     * Changes the default held by the defaults set, notifying that set's listener, and resets this
     * set's cache; with no defaults set nothing happens.
     */
    public void setInitialProperty(String key, Object defaultValue) {
         if(defaults != null){
             defaults.putAndClearCached(key, defaultValue); 
             clearCached(key);
         } 
    }
    
    /**
     * Parses the text with the registered or hook-supplied resolver and stores it through
     * putAndRemote, so an unchanged value is not announced; null text stores null, parse errors
     * propagate, and an unknown name throws RuntimeException.
     */
    public void setProperty(String key, String aValString) throws InvalidPropertyException{
        PropertyInfo info = (PropertyInfo)getPropertyInfo().get(key);
        if (info == null) {
        	info = getArrayPropertyInfo(key);
        }
        if(info != null){
	        putAndRemote(key, aValString != null ? info.getPropertyResolver().convertValueFromString(aValString) : null);
     	}
        else{
        	throw new RuntimeException("Unknown property name in setProperty"); 
        }
    }
    
    /**
     * Returns null when the name is not registered, its value through get is null, or conversion
     * fails; the last case also sends a debug message. Unlike setProperty, it does not consult
     * getArrayPropertyInfo.
     */
    public String getPropertyAsString(String key, Locale[] locales) {
        PropertyInfo info = (PropertyInfo)getPropertyInfo().get(key);
        String stringPropertyValue = null;

        if (info != null) {
            Object propertyValue = get(key);
            if (propertyValue != null) {
                try {
                    stringPropertyValue = info.getPropertyResolver().convertValueToString(propertyValue, locales);
                } catch (InvalidPropertyException e) {
                    new Message(
                        Message.DEBUG, 
                        getMessageSourceText(), 
                        propertyValue + " is not a valid value for properties of type " 
                            + info.getPropertyResolver().getType())
                    .send();
                }
            }
        }
        return stringPropertyValue;
    }

    /**
     * Stores and notifies every time, even when the value is unchanged, unlike putAndRemote.
     */
    public Object putAndClearCached(String key, Object value) {
        clearCached(key);
        Object returnValue = put(key, value);
        if (notify != null) notify.propertyChangeNotify(key);
        return returnValue;
    }
    
    /**
     * The key is not used: the whole removeAction cache is dropped.
     */
    public void clearCached(String key) {
        removeActions = null;
    }
    
    public final PropertyMap getPropertyMap(Locale[] locales) {
        return getPropertyMap(new PropertyMap(), false, locales);
    }
    
    public final PropertyMap getPropertyMap(boolean includeDefaults, Locale[] locales) {
        return getPropertyMap(new PropertyMap(), includeDefaults, locales);
    }
    
    /**
     * Writes each locally held entry whose name is known and persistable into result as a string,
     * then, when asked, the defaults set's entries into the same map after them; values that fail
     * to convert are left out with a debug message.
     */
    public final PropertyMap getPropertyMap(PropertyMap result, boolean includeDefaults, Locale[] locales) {
        Map propertyInfo = getPropertyInfo();

        for (Iterator iter = entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            // Entries of this map are CaseInsensitiveHashMap entries, so the key is written in the
            // case it was stored with.
            String key = ((CaseInsensitiveHashMap.Entry)entry).getKeyAsString();
            Object value = entry.getValue();

            PropertyInfo info = (PropertyInfo)propertyInfo.get(key);
            if (info == null) {
            	info = getArrayPropertyInfo(key);
            }
            if (info != null) {
            	if(info.persistProperty()){
	                try {
	                        putIntoPropertyMap(info.getPropertyResolver(), result, key, value, locales);
	                } catch (InvalidPropertyException e) {
	                    new Message(Message.DEBUG, getMessageSourceText(), value + " is not a valid value for properties of type " 
	                            + info.getPropertyResolver().getType()).send();
	                }
            	}
            }
        }

        // The defaults are asked with includeDefaults false, so only one level of defaults is
        // written.
        if (includeDefaults && defaults != null) 
            result = defaults.getPropertyMap(result, false, locales);

        return result;
    }
    
    /**
     * Compares with the value seen through get, which includes defaults, so a value equal to the
     * effective default is neither stored nor announced; storing null over a non-null value counts
     * as a change. Returns that effective old value.
     */
    protected Object putAndRemote(String key, Object value) {
        Object oldValue = get(key);

        if ((oldValue == null && value != null) || 
            (oldValue!= null && !oldValue.equals(value))) {
            onPropertyChanged(key, value);
        }

        return oldValue;
    }

    /**
     * Stores and notifies without comparing.
     */
    public void putAndRemoteNoCheck(String key, Object value) {
        onPropertyChanged(key, value);
    }

    private void onPropertyChanged(String key, Object value) {
        // super.put bypasses any put override in subclasses, and the listener runs only after the
        // value is stored.
        super.put(key, value);
        if (notify != null) notify.propertyChangeNotify(key);
    }

    /**
     * With includeDefaults, the defaults set is checked through its one-argument containsKey, not
     * this two-argument form.
     */
    public boolean containsKey(String key, boolean includeDefaults) {
        boolean containsKey = super.containsKey(key);
        if (!containsKey && includeDefaults && defaults != null)
            containsKey = defaults.containsKey(key);
        return containsKey;
    }
    
    /**
     * A name held locally wins even when its value is null; otherwise the defaults set is asked,
     * which follows its own chain, and only a set with no defaults uses the registry default, or
     * null for unknown names.
     */
    public Object get(String key) {
        Object value = null;
        if (containsKey(key)) value = super.get(key);
        else if (defaults != null) value = defaults.get(key);
        else {
            PropertyInfo info = (PropertyInfo)getPropertyInfo().get(key);
            if (info != null) value = info.getDefaultValue();
        }
        return value;
    }
    
    protected abstract Map getPropertyInfo();
    
    /**
     * Each problem map is created on first access and kept; reportErrors does not empty them, so a
     * second call reports the same entries again.
     */
    public Map getUnrecognizedProperties() {
        if(unrecognizedProperties == null) {
            unrecognizedProperties = new HashMap();
        }
        
        return unrecognizedProperties;
    }
    
    public Map getMalformedProperties() {
        if(malformedProperties == null) {
            malformedProperties = new HashMap();
        }
        
        return malformedProperties;
    }
    
    public Map getDuplicateProperties() {
        if(duplicateProperties == null) {
            duplicateProperties = new HashMap();
        }
        
        return duplicateProperties;
    }
    
    public Map getDeprecatedProperties() {
        if(deprecatedProperties == null) {
            deprecatedProperties = new HashMap();
        }
        
        return deprecatedProperties;
    }
    
    /**
     * Returns the name itself for a current property, null for an unknown one, and the replacement
     * name, possibly null, for a deprecated one, which is reported at once as -5045 without a
     * replacement or -5046 with one.
     */
    public String handleDeprecatedProperty(String property){
    	Map propertyInfo = getPropertyInfo();
        PropertyInfo info = (PropertyInfo)propertyInfo.get(property);
    	String newName = property;
    	if(info == null){
            newName = null;
    		
    	}
    	else if(info.isDeprecated()){
    		newName = info.newNameForDepricatedProperty();
    		reportError(property, newName, -5045, -5046);
    	}    		
    	
    	return newName;
    }
    
     /**
      * A cast of whatever get returns; a value of another class throws ClassCastException.
      */
     public Integer getIntegerProperty(String property) {
         return (Integer)get(property);
     }

    public Integer getPoppedOutWidth() {
        return getIntegerProperty("poppedOutWidth");
    }

    public int getBrixDirection() {
        return getIntegerProperty("brixDirection").intValue();
    }
    
    public void setBrixDirection(int direction) {
        putAndRemote("brixDirection", new Integer(direction));
    }

    public int getNumericDirection() {
        return getIntegerProperty("numericDirection").intValue();
    }
    
    public void setNumericDirection(int direction) {
        putAndRemote("numericDirection", new Integer(direction));
    }
    
    public Integer getPoppedOutHeight() {
        return getIntegerProperty("poppedOutHeight");
    }
    
    public void setPoppedOutWidth(int width) {
        putAndRemote("poppedOutWidth", new Integer(width));
    }

    public void setPoppedOutHeight(int height) {
        putAndRemote("poppedOutHeight", new Integer(height));
    }

    public void setEnablePoppedOut(boolean value) {
    	putAndRemote("enablePoppedOut", new Boolean(value));
    }
    
    public boolean getEnablePoppedOut() {
    	return getBooleanProperty("enablePoppedOut"); 
    }
    
    public void setPoppedOutTitle(String value) {
        putAndRemote("poppedOutTitle", value);
    }
    
    public String getPoppedOutTitle() {
        return getStringProperty("poppedOutTitle");
    }
    
    public void setBookmarkFilter(String value) {
        putAndRemote("bookmarkFilter", value);
    }
    
    public String getBookmarkFilter() {
        return getStringProperty("bookmarkFilter");
    }
    
    /**
     * Parsed userModelProperties come from the string map resolver, whose maps are HashMaps, so
     * the cast holds for them.
     */
    public HashMap getUserModelProperties() {
        return (HashMap) get("userModelProperties");
    }
    
    public void setUserModelProperties(HashMap value) {
        putAndRemote("userModelProperties", value);
    }
    
    /**
     * Parses through setProperty and then drops the cached list so checkForRemovedAction sees the
     * new text.
     */
    public void setRemoveAction(String value) throws InvalidPropertyException {
        setProperty("removeAction", value);
        removeActions = null;
    }
    
    public String getRemoveAction() {
        return getStringProperty("removeAction");
    }    
    
    public boolean isMenubarVisible() {
        return getBooleanProperty("menubarVisible").booleanValue();
    }

    public boolean isToolbarVisible() {
        return getBooleanProperty("toolbarVisible").booleanValue();
    }
    
    public boolean getApplyParamsAfterBookmark() {
        return getBooleanProperty("applyParamsAfterBookmark").booleanValue();
    }    
    
    public void setApplyParamsAfterBookmark(boolean value) {
        putAndRemote("applyParamsAfterBookmark", new Boolean(value));
    }
    
    public void setMenubarVisible(boolean value) {
        putAndRemote("menubarVisible", new Boolean(value));
    }

    public void setToolbarVisible(boolean value) {
        putAndRemote("toolbarVisible", new Boolean(value));
    }     
    
    public void setHelpTargetFrame(String value) {
        putAndRemote("helpTargetFrame", value);
    }
    
    public String getHelpTargetFrame() {
        return getStringProperty("helpTargetFrame");
    }

    
    public void setBloxEnabled(boolean value) {
        putAndRemote("bloxEnabled", new Boolean(value));
        }

    public boolean getBloxEnabled() {
        return getBooleanProperty("bloxEnabled").booleanValue();
    }
    
    /**
     * Null, the registered default, counts as enabled.
     */
    public boolean isRightClickMenuEnabled() {
        Boolean p = getBooleanProperty("rightClickMenuEnabled");
        return (p == null) || (p.booleanValue());
    }
    
    /**
     * True when bloxEnabled is held here or in the defaults set, regardless of the registered
     * default.
     */
    public boolean containsBloxEnabled() {
        return containsKey("bloxEnabled", true);
    }
    
    public boolean isBloxEnabled() {
        return getBloxEnabled();
    }
    
    public String getBloxDataSource() {
        return getStringProperty("bloxDataSource");
    }
    
    public void setBloxDataSource(String bloxDataSource) {
        putAndRemote("bloxDataSource", bloxDataSource);
    }
    
    /**
     * Reads through get, so a value from the defaults set is still returned; the registered
     * default of noDataMessage is null.
     */
    public String getNoDataMessageNoDefault() {
        return getStringProperty("noDataMessage");
    }
    
    public void setNoDataMessage(String noDataMessage) {
        putAndRemote("noDataMessage", noDataMessage);
    }
    
    /**
     * Sends one message per recorded name in this order: unrecognized, malformed, duplicate,
     * deprecated, then the same for the defaults set.
     */
    public void reportErrors() {
        reportErrors(getUnrecognizedProperties().entrySet().iterator(), -5007);
        reportErrors(getMalformedProperties().entrySet().iterator(), -5003);
        reportErrors(getDuplicateProperties().entrySet().iterator(), -5014);
        reportErrors(getDeprecatedProperties().entrySet().iterator(), -5045, -5046); 
        if (defaults != null) defaults.reportErrors();
        
    }
    
    protected void reportErrors(Iterator propertiesIterator, int noReplacement) {
    	reportErrors(propertiesIterator, noReplacement, noReplacement);
    }
    
    /**
     * The message id depends on each entry's value: null picks noReplacement and anything else
     * withReplacement, so a deprecated name with replacement "x" is sent as -5046 with the name
     * and "x".
     */
    protected void reportErrors(Iterator propertiesIterator, int noReplacement, int withReplacement) {
        while(propertiesIterator.hasNext()) {
            Map.Entry entry = (Map.Entry)propertiesIterator.next();
            reportError(
                entry instanceof CaseInsensitiveHashMap.Entry
                    ? ((CaseInsensitiveHashMap.Entry)entry).getKeyAsString()
                    : (String)entry.getKey(),
                (String)entry.getValue(), noReplacement, withReplacement);
        }
    }
    
    protected void reportError(String key, String value, int noReplacement, int withReplacement){
                   new Message(Message.DEBUG, getMessageSourceText(), value == null ? noReplacement : withReplacement,
                             new Object[] { key, value}).send();    	

    }

    /**
     * The defaults chain is printed recursively after this set's own entries.
     */
    public String toString() {
        StringBuffer b = new StringBuffer(super.toString());
        b.append("\nDefaults = ");
        b.append(defaults != null ? defaults.toString() : null);
        return b.toString();
    }
    
    public BloxPropertySetAPI getAPI() {
        return new BloxPropertySetAPI();
    }
    
    /**
     * Inner class, so each wrapper reads the set that created it; getAPI builds a new one per
     * call.
     */
    public class BloxPropertySetAPI {
        public String toString() {
            return BloxPropertySet.this.toString();
        }
        
        /**
         * key is typed Object, so Java binds this call to the get(Object) overload rather than
         * get(String) above. Array values are handed out as Vectors made by BloxUtils.
         */
        public Object get(Object key) {
            Object value = BloxPropertySet.this.get(key);
            if (value instanceof Object[])
                value = BloxUtils.convertArrayToVector((Object[])value);
            return value;
        }
    };

    public void setPoppedOut(boolean b) {
        putAndRemote("poppedOut", new Boolean(b));
    }

    public boolean isPoppedOut() {
        return getBooleanProperty("poppedOut").booleanValue();
    }

    public Boolean getBooleanProperty(String key) {
        return (Boolean)get(key);
    }

    public Double getDoubleProperty(String key) {
        return (Double)get(key);
    }

    public String getStringProperty(String key) {
        return (String)get(key);
    }
    
    public BloxStyle getStyleProperty(String key) {
        return (BloxStyle)get(key);
    }
    
    public CellAlert getCellAlertProperty(String key) {
        return (CellAlert)get(key);
    }

    
    /**
     * A stored value equal to its token, such as "FORMATMASK2" for number 2, is replaced by the
     * resource of that name for the given locales; any failure in the lookup returns null, and
     * other values are returned unchanged.
     */
    public String getFormatMask(int number, Locale[] locales) {
        String aMask = getStringProperty("formatMask"+number);
        // If the propery is a token (eg, FORMATMASK1), look it up in the properties
        // file.
        String token = "FORMATMASK"+number;
        if (token.equals(aMask)) {
            try {
                aMask = ((Resource) ResourceFinder.getStringResourceHandle(locales
                    ).getResource()).loadResource(token);
            } catch (Exception e){
            	aMask = null; 
            } 
        }
        return aMask;
    }

    public void setFormatMask(int number, String maskText) {
        putAndRemote("formatMask"+number, maskText);
    }

    
    /**
     * Same token lookup as getFormatMask, using "FORMATNAME" plus the number.
     */
    public String getFormatName(int number, Locale[] locales) {
        String aName = getStringProperty("formatName"+number);
        // If the propery is a token (eg, FORMATNAME1), look it up in the properties
        // file.
        String token = "FORMATNAME"+number;
        if (token.equals(aName)) {
            try {
                aName = ((Resource) ResourceFinder.getStringResourceHandle(locales
                    ).getResource()).loadResource(token);
            } catch (Exception e){
                aName = null; 
            } 
        }
        return aName;
    }

    public void setFormatName(int number, String name) {
        putAndRemote("formatName"+number, name);
    }
    
	/**
	 * The removeAction text is split on commas and trimmed once, then cached: for "print, export"
	 * a check for "export" is true. With no removeAction every check is false.
	 */
	public boolean checkForRemovedAction(String action){
		if(removeActions == null) {
			removeActions = new PropertyMap();
			
			String a = getRemoveAction();
			if(a != null) {
				StringTokenizer elements = new StringTokenizer(a, ",", false);
				
				while(elements.hasMoreTokens()) {
					removeActions.put(elements.nextToken().trim(), "removed");
				}
			}
		}
		
		return removeActions.get(action) != null;
	}
    
    public String[][] getParameterInfo(Locale[] locales){
        return getParameterInfo(getPropertyInfo(), locales); 
    }

    protected static Map staticGetPropertyInfo(){
    	return propertyInfo; 
    }
    
    public static String[][] getParameterInfo(Map propertyInfo, Locale[] locales){
        return getParameterInfo(propertyInfo, false, locales); 
    }
    
    /**
     * Returns one row per selected entry: name, type text, description or the NODESCRIPTION text,
     * and default as text. With deprecated false it picks public entries that are not deprecated,
     * with true only deprecated ones. The map's entries must be CaseInsensitiveHashMap entries
     * because of the cast.
     */
    public static String[][] getParameterInfo(Map propertyInfo, boolean deprecated, Locale[] locales){
        Vector rowVector = new Vector();
        for(Iterator iter = propertyInfo.entrySet().iterator(); iter.hasNext();){
            Map.Entry entry = (Map.Entry)iter.next();
            String key = ((CaseInsensitiveHashMap.Entry)entry).getKeyAsString();
            PropertyInfo info = (PropertyInfo)entry.getValue();
            boolean add = false;
            if(deprecated){
            	add = info.isDeprecated();	 
            }
            else{
            	add = !info.isForInternalUseOnly() && !info.isDeprecated();
            }
            if(add){
                String[] aRow = new String[4];

                aRow[0] =  key; 
                aRow[1] =  info.getPropertyResolver().getType(); 
                String desc = info.getDescription();
                if (desc == null) {
                    desc = ZalneNex.getDefaultString("NODESCRIPTION"); 
                } 
                aRow[2] = desc;
                Object dval = null; 
                Object value = info.getDefaultValue();
                String sval = null;
                try {
                    // A null default is shown as the word null, and a failed conversion as a
                    // placeholder plus a debug message.
                    sval = value != null ? info.getPropertyResolver().convertValueToString(value, locales) : "null";
                } catch (InvalidPropertyException e) {
                    sval = "[Error converting default value]";
                    new Message(Message.DEBUG, MESSAGE_ID, "Default value " + info.getDefaultValue() + " is not a valid value for properties of type " 
                            + info.getPropertyResolver().getType()).send();
                }
                // String defaults are shown in quotes, for example helpTargetFrame as
                // "ZalneNexHelp" including the quotes.
                if (value instanceof String) {
                    sval = "\"" + sval + "\"";
                } 
                aRow[3] = sval; 
                rowVector.addElement(aRow); 
            }
        }
        String[][] rowArray = new String[rowVector.size()][4];
        int i = 0; 
        for (Enumeration e = rowVector.elements(); e.hasMoreElements() ;) {
            rowArray[i++] = (String[])e.nextElement(); 
        }
        return rowArray; 
    }
    
    /**
     * Prints current properties first, then a deprecated heading and the deprecated ones if there
     * are any, each line starting with "*" and carrying HTML tags.
     */
    protected static void printParameterInfo(Map propertyInfo, Locale[] locales){
        sortAndPrintInfo(getParameterInfo(propertyInfo, locales)); 
        String[][] info = getParameterInfo(propertyInfo, true, locales); 
        if(info.length > 0){
        	System.out.println("*"); 
        	System.out.println("* <b>Deprecated:</b>"); 
        	System.out.println("*"); 
        	sortAndPrintInfo(info); 
        }
    }
    
    /**
     * Rows are keyed by name in a TreeMap, so output follows String.compareTo order, in which
     * uppercase letters sort before lowercase.
     */
    private static void sortAndPrintInfo(String[][] info){
        class StringComparator implements Comparator {
            public int compare(Object o1, Object o2) {
                // Returns -1 when either side is null, so a null never compares equal.
                int result = -1;
                if (o1 != null && o2 != null) 
                    result = o1.toString().compareTo(o2.toString());
                return result;
            };
        }
        TreeMap sortMap = new TreeMap(new StringComparator());
        for(int i = 0; i < info.length; i++){
            sortMap.put(info[i][0], info[i]); 
        }
        for(Iterator iter2 = sortMap.values().iterator(); iter2.hasNext();){
            String[] info2 = (String[])iter2.next();
            System.out.println("* <p>"); 
            System.out.println("* Name:" + "<strong>" + info2[0] 
                      + "</strong>" + "<br>"); 
            System.out.println("* Type:" + info2[1] + "<br>"); 
            System.out.println("* Description:" + info2[2] + "<br>"); 
            System.out.println("* Default:" + info2[3]); 
            System.out.println("* "); 
            
        }
    }
    
    /**
     * Prints only this class's own registry, using the default locale.
     */
    public static void main(String[] args) {
        System.out.println("Properties:"); 
        printParameterInfo(propertyInfo, new Locale[]{Locale.getDefault()});
    }
}
