/*
 * Defines the property table for the composite "present" component. A static block copies the
 * inherited property descriptors into one case-insensitive map, then adds flags for which
 * sub-views exist and are shown, the split-pane layout and a divider position. Getters read
 * through the inherited typed accessors. Setters store through putAndRemote, except the string
 * orientation setter, which goes through setProperty so the mapped resolver can convert the name.
 * The main method prints the inherited properties and then the class-specific ones for the default
 * locale.
 */
package com.zalnenex.internal.present;

import com.zalnenex.internal.common.AbstractGUIBrixPropertySet;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.InvalidPropertyException;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class PresentPropertySet
    extends AbstractGUIBrixPropertySet {

    /**
     * Shared by every instance and returned by getPropertyInfo. Keys are matched without regard to
     * case, so "SplitPane" and "splitPane" reach the same entry.
     */
    private transient static Map propertyInfo = new CaseInsensitiveHashMap();
    private static final String ORIENTATION_NAME  = "orientation";

    static {
        // Inherited descriptors are copied first, so a later put under an existing name replaces
        // the inherited entry instead of being overwritten by it.
        propertyInfo.putAll( AbstractGUIBrixPropertySet.staticGetPropertyInfo() );
        propertyInfo.put("toolbarVisible", new PropertyInfo( getBooleanResolver(), Boolean.TRUE));
        propertyInfo.put("pageAvailable", new PropertyInfo( getBooleanResolver(), Boolean.TRUE));
        propertyInfo.put("gridAvailable", new PropertyInfo( getBooleanResolver(), Boolean.TRUE));
        propertyInfo.put("chartAvailable", new PropertyInfo( getBooleanResolver(), Boolean.TRUE));
        propertyInfo.put("dataLayoutAvailable", new PropertyInfo( getBooleanResolver(), Boolean.TRUE));
        propertyInfo.put("splitPane", new PropertyInfo( getBooleanResolver(), Boolean.TRUE));
        propertyInfo.put("chartFirst", new PropertyInfo( getBooleanResolver(), Boolean.FALSE));
        // The divider starts at 0.5, the same value switchToBoth in PresentPeer restores;
        // switchToGrid and switchToChart move it to 0 or 1.
        propertyInfo.put("dividerLocation", new PropertyInfo( getDoubleResolver(), new Double(0.5)));

        // Accepted orientation names map to integers: "vertical" to 1 and "horizontal" to 0. The
        // property's default of Integer 1 is therefore the vertical entry.
        Map map = new CaseInsensitiveHashMap();
        map.put("vertical", new Integer(1));
        map.put("horizontal", new Integer(0));

        propertyInfo.put("splitPaneOrientation", new PropertyInfo(new MappedPropertyResolver(ORIENTATION_NAME, map), new Integer(1)));

        propertyInfo.put("pageVisible", new PropertyInfo( getBooleanResolver(), Boolean.TRUE));
        propertyInfo.put("chartVisible", new PropertyInfo( getBooleanResolver(), Boolean.TRUE));
        propertyInfo.put("gridVisible", new PropertyInfo( getBooleanResolver(), Boolean.TRUE));
        propertyInfo.put("dataLayoutVisible", new PropertyInfo( getBooleanResolver(), Boolean.FALSE));

        propertyInfo.put("menubarVisible", new PropertyInfo( getBooleanResolver(), Boolean.TRUE));
    }

    @Override
    public Map getPropertyInfo() {
        return propertyInfo;
    }

    public boolean isSplitPane(){
       return getBooleanProperty("splitPane");
    }

    public void setSplitPane(boolean splitPane){
       putAndRemote("splitPane", new Boolean(splitPane));
    }

    public boolean isPageAvailable(){
       return getBooleanProperty("pageAvailable");
    }

    public boolean isGridAvailable(){
       return getBooleanProperty("gridAvailable");
    }

    public boolean isChartAvailable(){
       return getBooleanProperty("chartAvailable");
    }

    public boolean isDataLayoutAvailable(){
       return getBooleanProperty("dataLayoutAvailable");
    }

    public boolean isDataLayoutVisible(){
       return getBooleanProperty("dataLayoutVisible");
    }

   public boolean isToolbarVisible(){
       return getBooleanProperty( "toolbarVisible" );
   }

    public void setDataLayoutVisible(boolean dataLayoutVisible){
       putAndRemote("dataLayoutVisible", new Boolean(dataLayoutVisible));
    }

    public boolean isChartFirst(){
       return getBooleanProperty("chartFirst");
    }

    public void setChartFirst(boolean chartFirst){
       putAndRemote("chartFirst", new Boolean(chartFirst));
    }

    public int getSplitOrientation(){
       return getIntegerProperty("splitPaneOrientation");
    }

    /**
     * Reads the same entry as getSplitOrientation, but returns it as text formatted for the
     * supplied locales.
     */
    public String getSplitOrientationAsString(Locale[] localeList){
       return getPropertyAsString("splitPaneOrientation", localeList);
    }

    /**
     * Stores the raw integer without going through the name map, so 0 and 1 are the values that
     * match "horizontal" and "vertical".
     */
    public void setSplitOrientation(int splitPaneOrientation){
       putAndRemote("splitPaneOrientation", new Integer(splitPaneOrientation));
    }

    /**
     * Unlike the int overload, the text goes through setProperty, where the mapped resolver turns
     * a name such as "horizontal" into 0. InvalidPropertyException is declared on this path.
     */
    public void setSplitOrientation(String splitPaneOrientation)
        throws InvalidPropertyException {
       setProperty("splitPaneOrientation", splitPaneOrientation);
    }

    public double getDividerLocation(){
       return getDoubleProperty("dividerLocation");
    }

    public void setDividerLocation(double dividerLocation){
       putAndRemote("dividerLocation", new Double(dividerLocation));
    }

    public boolean isPageVisible(){
       return getBooleanProperty("pageVisible");
    }

    public void setPageVisible(boolean pageVisible){
       putAndRemote("pageVisible", new Boolean(pageVisible));
    }

    public boolean isGridVisible(){
       return getBooleanProperty("gridVisible");
    }

    public void setGridVisible(boolean gridVisible){
       putAndRemote("gridVisible", new Boolean(gridVisible));
    }

    public boolean isChartVisible(){
       return getBooleanProperty("chartVisible");
    }

    public void setChartVisible(boolean chartVisible){
       putAndRemote("chartVisible", new Boolean(chartVisible));
    }

    public static void main(String []args) {
        Map inheritedmap = AbstractGUIBrixPropertySet.staticGetPropertyInfo();
        System.out.println(" Inherited properties:");
        printParameterInfo(inheritedmap, new Locale[] {
                           Locale.getDefault()});

        // pMap refers to the shared static table itself, so removing keys here also changes what
        // getPropertyInfo returns afterwards in the same JVM.
        Map pMap = PresentPropertySet.propertyInfo;
        //Remove inherited params
        Iterator itr = inheritedmap.entrySet().iterator();
        // Each inherited key is dropped so that the second listing shows only the entries added by
        // this class's static block.
        while (itr.hasNext()) {

            Map.Entry entry = (Map.Entry)itr.next();
            Object key = entry.getKey();


            pMap.remove(key);
        }
        System.out.println("");
        System.out.println("Present specific properties");
        printParameterInfo(pMap, new Locale[] {
                           Locale.getDefault()});

    }
}
