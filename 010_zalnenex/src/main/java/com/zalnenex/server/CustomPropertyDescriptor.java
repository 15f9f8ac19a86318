package com.zalnenex.server;

import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.PropertyMap;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Describes a custom property of a server object. This class extends from standard
 * PropertyDescriptor but adds new properties: UserAccess, value list,
 * multi select, default value and the external flag.
 */
public class CustomPropertyDescriptor extends PropertyDescriptor {
    // Property Name constants
    private static final String PROP_NAME           = ".Name";
    /**
     * Each suffix is appended to the property name to form a map key, so "Color" is stored under
     * "Color.Name", "Color.UserAccess" and so on.
     */
    private static final String PROP_USERACCESS     = ".UserAccess";
    private static final String PROP_DESCRIPTION    = ".Description";
    private static final String PROP_VALUES         = ".ValueList";
    private static final String PROP_MULTISELECT    = ".Multiselect";
    private static final String PROP_DEFAULTVALUE   = ".Default";
    private static final String PROP_ISEXTERNAL     = ".isExternal";

    // User access levels
    public static final int UA_HIDDEN = 0;
    /**
     * Access levels stored by setUserAccess; the setter does not check that a value lies in the
     * range 0 to 2.
     */
    public static final int UA_VISIBLE = 1;
    public static final int UA_EDIT = 2;

    // Property descriptors
    private String[] values      = null;
    /**
     * Defaults to UA_HIDDEN, which is also the fallback used when a map has no UserAccess entry.
     */
    private int UserAccess       = 0;
    private boolean multiSelect  = false;
    private String defaultValue  = null;
    private boolean isExternal   = false;

// Constructors
    /**
     * Constructor with only property name
     * @param name String
     */
    public CustomPropertyDescriptor (String name, Class beanClass)
        throws java.beans.IntrospectionException, InvalidPropertyException {
     // Passing null read and write method names keeps the superclass from looking up accessors on
     // beanClass, so the property need not exist as a bean property.
     super(name, beanClass, null, null);
     // The name is checked only after the superclass has accepted it, so the superclass may reject
     // an empty name with an IntrospectionException before code -218 is reached.
     if (!isValidPropertyName(name))
        throw new com.zalnenex.util.InvalidPropertyException(-218,
                                                               new Object[]{name});
    }

    /**
     * Constructor with property name and property description (display name)
     * @param name
     * @param description
     */
    public CustomPropertyDescriptor (String name, String description, Class beanClass)
        throws java.beans.IntrospectionException, InvalidPropertyException {
     super(name, beanClass, null, null);
     // The display name is set before validation, but an invalid name still makes the constructor
     // throw, so the object is never handed out.
     super.setDisplayName(description);
     if (!isValidPropertyName(name)) {
        throw new com.zalnenex.util.InvalidPropertyException(-218,
                                                               new Object[]{name});
     }
    }

    /**
     * This method checks the Name property of the Custom Property Descriptor and returns false
     * if the property name has "illegal" characters in it.
     * e.g. hello_world is allowed, hello&world is not
     */
    private boolean isValidPropertyName(String propName)
    {
        if (propName == null || propName.length() == 0)
            return false;

        // first character has to be a letter or underscore ("_")
        char firstChar = propName.charAt(0);
        // Character.isLetter accepts any Unicode letter, not just ASCII, so a name like "éclair"
        // passes.
        if (!Character.isLetter(firstChar) && firstChar != '_')
            return false;

        // rest of the characters has to be either letters, digits, dash, underscore or dot
        for (int i = 1; i < propName.length(); i++) {
            char theChar = propName.charAt(i);
            // Dots are allowed after the first character, so a name such as "a.Name" builds keys
            // ending in ".Name" twice, and convertMapToArray finds both "a" and "a.name" as
            // candidate names.
            if (!Character.isLetterOrDigit(theChar) && theChar != '-' && theChar != '_' && theChar != '.')
                return false;
        }
        return true;
    }

    /**
     * Return the possible values for this property.
     */
    public String[] getValueList() {
        return values;
    }

    /**
     * Set the possible values for this property.
     *
     * @param values The possible values.
     */
    public void setValueList(String[] values) {
           this.values = values;
    }

    /**
     * Get the User Access Level
     * @return int
     */
    public int getUserAccess() {
           return UserAccess;
    }

    /**
     * Set the User Access level for a property
     * Hidden - 0, Visible - 1, Editable - 2
     * @param userAccess
     */
    public void setUserAccess(int userAccess) {
           this.UserAccess = userAccess;
    }

    /**
     * Get the Multi Select
     * @return boolean
     */
    public boolean getMultiSelect() {
           return multiSelect;
    }

    /**
     * Set the Multi Select, default is false or single-select
     * @param multiSelect
     */
    public void setMultiSelect(boolean multiSelect) {
           this.multiSelect = multiSelect;
    }

    /**
     * Get if the property value is external
     * @return boolean
     */
    public boolean getIsExternal() {
           return this.isExternal;
    }

    /**
     * Set if the property value is external
     * @param isExternal
     */
    public void setIsExternal(boolean isExternal) {
           this.isExternal = isExternal;
    }

    /**
     * Get the default value
     * @return String
     */
    public String getDefaultValue() {
           return defaultValue;
    }

    /**
     * Set the default value
     * @param defaultValue
     */
    public void setDefaultValue(String defaultValue) {
           this.defaultValue = defaultValue;
    }

    /**
     * Get a String description/name of this Custom Property Descriptor.
     * Just returns the display name
     */
    public String toString() {
        return this.getDisplayName();
    }

    /**
     * Given an array of CustomPropertyDescriptors, this method will convert the array into
     * a PropertyMap and return it.
     * @param pds
     */
    public static PropertyMap convertArrayToMap(CustomPropertyDescriptor[] pds) {
        PropertyMap props = new PropertyMap();
        // A null array throws NullPointerException, and a null element fails at getName; an empty
        // array yields an empty map.
        for (int i = 0; i < pds.length; i++) {
            CustomPropertyDescriptor pd = pds[i];
            String name = pd.getName();
            String description = pd.getDisplayName();
            String[] values = pd.getValueList();
            String internalValue = pd.getDefaultValue();
            props.put(name+PROP_NAME, name);
            // UserAccess, Multiselect and isExternal are always written; Description, ValueList
            // and Default are written only when not null, so a reader must tolerate their absence.
            props.put(name+PROP_USERACCESS, pd.getUserAccess());
            props.put(name+PROP_MULTISELECT, pd.getMultiSelect());
            props.put(name+PROP_ISEXTERNAL, pd.getIsExternal());
            if (description != null) props.put(name+PROP_DESCRIPTION, description);
            if (values != null) props.put(name+PROP_VALUES, values);
            if (internalValue != null) props.put(name+PROP_DEFAULTVALUE, internalValue);
        }
        return props;
    }

    // Helper method to convert propertyMap to custom property descriptor array
    public static CustomPropertyDescriptor[] convertMapToArray (String owner, PropertyMap map, Class beanClass) {
        HashSet propNames = new HashSet();

        // A null map gives an empty array rather than null, so callers can iterate without a
        // check.
        if (map == null) return new CustomPropertyDescriptor[0];

        String lowerCaseName = PROP_NAME.toLowerCase();
        int len = lowerCaseName.length();

        Iterator keyList = map.keySet().iterator();

        // This loop finds property names by matching all the keys to the pattern
        // <Property Name>.<Property Attribute>, using the keys ending in ".Name".
        while ( keyList.hasNext()) {
            String key = (String)keyList.next();
            // Keys are lowercased here, so the names found are lowercase and the lookups below
            // depend on PropertyMap matching keys without regard to case.
            key = key.toLowerCase();
            if (key.endsWith(lowerCaseName)) {
                int end = key.length() - len;
                // For the key "Color.Name" this keeps the first 10 - 5 = 5 characters, "color".
                // The HashSet removes duplicates and makes the output order unpredictable.
                propNames.add(key.substring(0, end));
            }
        }

        List list = new ArrayList(10);

        // The loop processes all the property names and creates corresponding CustomPropertyDescriptor using map.getXX().
        Iterator itr = propNames.iterator();
        while (itr.hasNext()) {
            // A failure on one property does not stop processing of the following ones.
            try {
                String propname = (String) itr.next();
                // The real name comes from the ".Name" value, not the key, so its original case
                // survives even though the key was lowercased.
                String name     = map.getProperty(propname + PROP_NAME);
                String desc     = map.getProperty(propname + PROP_DESCRIPTION);
                String[] values = map.getPropertyAsStringArray(propname + PROP_VALUES);
                String defValue = map.getProperty(propname + PROP_DEFAULTVALUE);
                boolean isExternal = map.getPropertyAsBoolean(propname + PROP_ISEXTERNAL, false);
                int userAccess  = map.getPropertyAsInt(propname + PROP_USERACCESS, 0);
                boolean multiSelect = map.getPropertyAsBoolean(propname + PROP_MULTISELECT, false);
                // Entries without a name are ignored.
                if (name == null)
                    continue;
                // An invalid name throws here; the catch below reports it and skips only this
                // entry.
                CustomPropertyDescriptor pd = new CustomPropertyDescriptor(name, beanClass);
                pd.setUserAccess(userAccess);
                pd.setMultiSelect(multiSelect);
                pd.setIsExternal(isExternal);

                if (desc != null) pd.setDisplayName(desc);
                if (values != null) pd.setValueList(values);
                if (defValue != null) pd.setDefaultValue(defValue);
                list.add(pd);
            } catch (Exception e) {
                // Each failure is sent as message 6 with the owner and the exception, and none of
                // them are rethrown.
                new Message(Message.ERROR, owner, e).send();
            }
        }
        CustomPropertyDescriptor[] pdArray = new CustomPropertyDescriptor[list.size()];
        list.toArray(pdArray);
        return pdArray;
    }
}
