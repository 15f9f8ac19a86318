/*
 * Defines the property table for a page component, along with typed accessors over it. The static
 * case-insensitive table starts from the inherited definitions. It adds a map of fixed choice
 * lists, per-list more-choices flags with a default, and a label placement whose names map to the
 * LABEL constants. The per-list helpers combine these map properties with the default:
 * getMoreChoicesEnabled(String) falls back to the default flag, and setMoreChoicesEnabled(String,
 * boolean) edits the flag map and stores it back through putAndRemote. A main method prints the
 * inherited and page-specific definitions.
 */
package com.zalnenex.internal.page;

import com.zalnenex.internal.common.AbstractGUIBrixPropertySet;
import com.zalnenex.internal.util.BloxConstants;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.InvalidPropertyException;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class PagePropertySet
    extends AbstractGUIBrixPropertySet
    implements BloxConstants
{

    private static transient Map propertyInfo = new CaseInsensitiveHashMap();

    /**
     * These are the integer values that the labelPlacement names none, left and top resolve to.
     */
    public static final int LABEL_NONE = 0;
    public static final int LABEL_LEFT = 1;
    public static final int LABEL_TOP = 2;

    static
    {
        propertyInfo.putAll(AbstractGUIBrixPropertySet.staticGetPropertyInfo());
        
        propertyInfo.put("fixedChoiceLists", new PropertyInfo(
                                AbstractGUIBrixPropertySet.getQuotedStringArrayMapResolver(), null));

        propertyInfo.put("moreChoicesEnabledDefault", new PropertyInfo(
                                AbstractGUIBrixPropertySet.getBooleanResolver(), Boolean.TRUE));

        propertyInfo.put("moreChoicesEnabled", new PropertyInfo(
                                AbstractGUIBrixPropertySet.getBooleanMapResolver(), null));

        // This first labelPlacement entry is replaced when the same key is put again below, so
        // only the mapped resolver with its LABEL_LEFT default stays in the table.
        PropertyInfo pi = new PropertyInfo(
                                AbstractGUIBrixPropertySet.getQuotedStringArrayMapResolver(), null);
        propertyInfo.put("labelPlacement", pi);

        // The keys of this map are the accepted labelPlacement names, and each value is the
        // constant that name stands for.
        Map map = new CaseInsensitiveHashMap();
        map.put("left", new Integer(LABEL_LEFT));
        map.put("top", new Integer(LABEL_TOP));
        map.put("none", new Integer(LABEL_NONE));

        // Placement defaults to LABEL_LEFT (1) when labelPlacement is not set.
        pi = new PropertyInfo(new MappedPropertyResolver("Label Placement", map), new Integer(LABEL_LEFT));
        propertyInfo.put("labelPlacement", pi);

    }

    public Map getPropertyInfo()
    {
        return propertyInfo;
    }

    public Map getFixedChoiceLists()
    {
        return (Map) get("fixedChoiceLists");
    }

    public void setFixedChoiceLists(Map choiceLists)
    {
        putAndRemoteNoCheck("fixedChoiceLists", choiceLists);
    }

    public boolean getMoreChoicesEnabledDefault()
    {
        return getBooleanProperty("moreChoicesEnabledDefault");
    }

    public void setMoreChoicesEnabledDefault(boolean yesno)
    {
        putAndRemote("moreChoicesEnabledDefault", new Boolean(yesno));
    }

    public Map getMoreChoicesEnabled()
    {
        return (Map) get("moreChoicesEnabled");
    }

    public void setMoreChoicesEnabled(Map moreChoicesEnabled)
    {
        this.putAndRemote("moreChoicesEnabled", moreChoicesEnabled);
    }

    public void setLabelPlacement(String labelPlacement)
        throws InvalidPropertyException
    {
        setProperty("labelPlacement", labelPlacement);
    }

    public String getLabelPlacement(Locale[] locales)
    {
        return getPropertyAsString("labelPlacement", locales);
    }


    /**
    * @return the vector of choices for the fixedChoiceList property for the specified name,
    *         null if the name is null or there are no fixedChoiceLists
    */
    public Vector getFixedChoiceList(String choiceListName)
    {
        Vector result = null;

        Map choiceLists = getFixedChoiceLists();
        // The result is null when the name is null or no map is set. A name with no entry in the
        // map passes a null array to the converter.
        if (choiceListName != null && choiceLists != null)
        {
            // The cast relies on the map values being String arrays, which is what
            // setFixedChoiceLists(String, String) stores.
            String[] values = (String[])choiceLists.get(choiceListName);
            result = BloxUtils.convertStringArrayToVector(values);
        }

        return result;
    }

    /**
    * Sets the named fixed choice list in the existing fixedChoiceLists map.
    * Nothing is changed if there are no fixedChoiceLists.
    * @param  choiceListName - the name of the filter choice list.
    * @param commaSeparatedChoices A list of values that the choice list contains.
    *                              The individual values separated by commas.
    */
    public void setFixedChoiceLists(String choiceListName, String commaSeparatedChoices)
    {
        // The choices are split before the map is checked, but nothing is stored when there is no
        // fixedChoiceLists map.
        String[] values = BloxUtils.commaSeparatedStringToArray(commaSeparatedChoices);
        Map choiceLists = getFixedChoiceLists();
        if (choiceLists != null)
        {
            // This changes the existing map in place and does not store it again through
            // putAndRemote, unlike setMoreChoicesEnabled(String, boolean).
            choiceLists.put(choiceListName, values);
		}
    }

    public boolean getMoreChoicesEnabled(String choiceListName)
    {
        // The default flag is the result unless the map has a Boolean entry for this name.
        boolean result = getMoreChoicesEnabledDefault();

        Map moreChoicesEnabled = getMoreChoicesEnabled();
        if (moreChoicesEnabled != null && choiceListName != null)
        {
            Object entryValue = moreChoicesEnabled.get(choiceListName);
            // Example: the default is true and the map holds {"Region": FALSE}, so "Region" gives
            // false. A missing entry, or one that is not a Boolean, keeps the default of true.
            boolean entryValueBool = ((entryValue instanceof Boolean) ? ((Boolean)entryValue).booleanValue() : result);
            result = entryValueBool;
        }

        return result;
    }

    /**
     * Sets individual flags for more choices for each fixed choice list
     * @param  choiceListName - the name of the filter choice list.
     */
    public void setMoreChoicesEnabled(String choiceListName, boolean yesno)
    {
        Map moreChoicesEnabled = getMoreChoicesEnabled();
        // With no flag map yet, a new one is created, so the first per-list flag starts the map.
        if (moreChoicesEnabled == null)
        {
            moreChoicesEnabled = new CaseInsensitiveHashMap();
        }

        moreChoicesEnabled.put(choiceListName, new Boolean(yesno));
        // The edited map is stored back through putAndRemote, even when it is the same map object
        // that was read.
        setMoreChoicesEnabled(moreChoicesEnabled);
    }

    public int getLabelPlacementAsInt()
    {
        // This reads the integer form of labelPlacement, where left gives LABEL_LEFT (1), top
        // gives LABEL_TOP (2) and none gives LABEL_NONE (0).
        return getIntegerProperty("labelPlacement");
    }
    /**
     * Main function for testing and documentation.
     */
    public static void main(String[] args)
    {
        Map inherited = AbstractGUIBrixPropertySet.staticGetPropertyInfo();
        System.out.println(" Inherited properties:");
        printParameterInfo(inherited, new Locale[] { Locale.getDefault()});

        // eliminate all of the inherited values
        Map pageLocal = PagePropertySet.propertyInfo;
        // pageLocal is the shared static table itself, so removing the inherited keys here also
        // drops them from propertyInfo for the rest of the run.
        Iterator it = inherited.entrySet().iterator();
        while(it.hasNext())
        {
           Map.Entry me = (Map.Entry)it.next();
           pageLocal.remove(me.getKey());
        }

        System.out.println("");
        System.out.println("Page specific properties");
        // Only the entries that PagePropertySet adds remain at this point.
        printParameterInfo(pageLocal, new Locale[] { Locale.getDefault()});

    }
}
