/*
 * Container property set whose property info is a case-insensitive map filled once from the base
 * class's static property info.
 */
package com.zalnenex.internal.container;

import com.zalnenex.internal.common.AbstractGUIBrixPropertySet;
import com.zalnenex.util.CaseInsensitiveHashMap;

import java.util.Map;

/**
 * Container Blox Properties
 */
public class ContainerPropertySet extends AbstractGUIBrixPropertySet {
    /**
     * Static, so one map is shared by every instance.
     */
    private static transient Map propertyInfo = new CaseInsensitiveHashMap();

    static {
        // Entries are copied once at class load; nothing in the shown code adds to this map later.
        propertyInfo.putAll(AbstractGUIBrixPropertySet.staticGetPropertyInfo());
    }

    public Map getPropertyInfo() {
        return ContainerPropertySet.propertyInfo;
    }

}
