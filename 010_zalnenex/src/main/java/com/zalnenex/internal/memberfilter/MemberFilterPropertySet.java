/*
 * Builds the property table for a member filter component and reads typed values from it. The
 * table is one static case-insensitive map shared by every instance. It starts with the base
 * class's definitions, then adds four entries, each pairing a resolver with a default value. The
 * getters read properties by the same names that the table registers.
 */
package com.zalnenex.internal.memberfilter;

import com.zalnenex.internal.common.AbstractGUIBrixPropertySet;
import com.zalnenex.util.CaseInsensitiveHashMap;

import java.util.Map;

public class MemberFilterPropertySet
    extends AbstractGUIBrixPropertySet
{
    private static transient Map propertyInfo = new CaseInsensitiveHashMap();

    static
    {
        // The inherited entries go in first, so any entry put afterwards under the same name
        // replaces the inherited one.
        propertyInfo.putAll(AbstractGUIBrixPropertySet.staticGetPropertyInfo());

        // dimensionSelectionEnabled
        propertyInfo.put("dimensionSelectionEnabled", new PropertyInfo(
                                AbstractGUIBrixPropertySet.getBooleanResolver(), Boolean.TRUE));

        // applyButtonEnabled
        propertyInfo.put("applyButtonEnabled", new PropertyInfo(
                                AbstractGUIBrixPropertySet.getBooleanResolver(), Boolean.TRUE));

        // selectedDimension
        propertyInfo.put("selectedDimension", new PropertyInfo(
                                AbstractGUIBrixPropertySet.getStringResolver(), null));

        // selectableDimensions
        propertyInfo.put("selectableDimensions", new PropertyInfo(
                                AbstractGUIBrixPropertySet.getStringArrayResolver(), null));

    }

    public Map getPropertyInfo()
    {
        return propertyInfo;
    }

    public boolean isApplyButtonEnabled()
    {
        return getBooleanProperty("applyButtonEnabled");
    }

    public boolean isDimensionSelectionEnabled()
    {
        return getBooleanProperty("dimensionSelectionEnabled");
    }

    public String getSelectedDimension()
    {
        return getStringProperty("selectedDimension");
    }

    public String[] getSelectableDimensions()
    {
        // The raw value is cast to a String array, to match the string-array resolver registered
        // for this name.
        return (String[]) get("selectableDimensions");
    }
}
