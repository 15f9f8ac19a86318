/*
 * Holds the property descriptors for the data layout blox and typed accessors for its two own
 * properties, hiddenDimensionsOnOtherAxis and interfaceType, which read and write through the
 * inherited get and put. A static map, seeded with the inherited descriptors plus these two, backs
 * getPropertyInfo. The main method prints the inherited descriptors, then the ones this class
 * adds.
 */
package com.zalnenex.internal.dataLayout;

import com.zalnenex.internal.common.AbstractGUIBrixPropertySet;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.util.CaseInsensitiveHashMap;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DataLayoutPropertySet extends AbstractGUIBrixPropertySet {
    /**
     * Built once in the static block and shared by every instance; getPropertyInfo hands out this
     * same map.
     */
    private static transient Map propertyInfo;

    static {
        propertyInfo = new CaseInsensitiveHashMap();
	    propertyInfo.putAll(AbstractGUIBrixPropertySet.staticGetPropertyInfo());
        // BrixProperties
    	propertyInfo.put("hiddenDimensionsOnOtherAxis", new PropertyInfo(getStringArrayResolver(),null));
    	propertyInfo.put("interfaceType", new PropertyInfo(getStringResolver(), "tree"));
    }
    public Map getPropertyInfo() {
        return propertyInfo;
    }

    // Property methods
    public String[] getHiddenDimensionsOnOtherAxis() {
        // The setters always store an array, but a string stored by another path is split on each
        // read; any other type, including null, gives null.
        Object obj = get("hiddenDimensionsOnOtherAxis");
        if (obj instanceof String[])
            return (String[])obj;
        else if (obj instanceof String)
            return BloxUtils.commaSeparatedStringToArray((String)obj);
        else
            return null;
    }

    public void setHiddenDimensionsOnOtherAxis(String[] arr) {
        put("hiddenDimensionsOnOtherAxis",arr);
    }

    public void setHiddenDimensionsOnOtherAxis(String str) {
        setHiddenDimensionsOnOtherAxis(BloxUtils.commaSeparatedStringToArray(str));
    }

    public void setInterfaceType(String interfaceType) {
        put("interfaceType",interfaceType);
    }

    public String getInterfaceType() {
        return getStringProperty("interfaceType");
    }


    public static void main(String[] args) {
        Map inheritedParamInfo=AbstractGUIBrixPropertySet.staticGetPropertyInfo();
        System.out.println(" Inherited properties:");
        printParameterInfo(inheritedParamInfo,new Locale[]{Locale.getDefault()});

        // This is the shared static map itself, so the removals below also drop the inherited
        // entries from what getPropertyInfo returns for the rest of the run.
        Map<String,PropertyInfo> m=propertyInfo;
                
        // Remove property info that duplicates inherited property info
        for (Map.Entry<String, PropertyInfo> ie: (Set<Map.Entry<String, PropertyInfo>>) inheritedParamInfo.entrySet())
        	m.remove(ie.getKey());

        System.out.println("");
        System.out.println("DataLayout specific properties");
        printParameterInfo(m, new Locale[]{Locale.getDefault()});
    }
}
