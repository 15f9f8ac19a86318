/*
 * Builds the JAXB context for this package's bound data types and creates new instances of them.
 * During class initialization two static maps are filled. One maps each bound interface to the
 * name of its implementation class; the other maps element names in the "bbdt" namespace to the
 * interface bound to each. Both map objects go to one shared GrammarInfoImpl, which every
 * ObjectFactory passes to its DefaultJAXBContextImpl superclass. Interface classes are loaded by
 * name through classForName and cached in static Class fields; the create methods build
 * implementation classes directly, and the other public methods only delegate to the superclass.
 */
package com.ibm.alphablox.bloxbuilder.common.schema.datatypes;

import com.sun.tools.xjc.runtime.DefaultJAXBContextImpl;
import com.sun.tools.xjc.runtime.GrammarInfo;
import com.sun.tools.xjc.runtime.GrammarInfoImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListsElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListsTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ApplicationPropertiesElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ApplicationPropertiesTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ApplicationPropertyElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentDescriptorElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentListElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentListTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorsElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorsTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BrokerPropertyImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.CardinalityElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentsElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentsTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DataElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DataTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DatasetElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DatasetSchemaElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DatasetTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefaultValueElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDescriptionElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDisplayNameElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DescriptionElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DisplayNameElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventsElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventsTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.GroupElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.InputDescriptorElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.InputValuesElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.InputValuesTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LabelElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LayoutElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LocaleElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LocalesElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LocalesTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MetadataElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MetadataTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MethodElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MethodTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MethodsElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MethodsTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PaletteIconElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyGroupElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyGroupTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyNameElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyScopeElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyTypeElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.QueryPropertiesElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.QueryPropertiesTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.QueryPropertyElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportCatalogElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportCatalogFolderElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportFolderImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertiesElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertiesTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertyElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.RequiredElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ResourceBundleElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ThemeElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorElementImpl;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorTypeImpl;

import java.util.HashMap;

import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;
import javax.xml.namespace.QName;

/**
 * JAXB context implementation, to provide the interface to the
 * schema derived Java class implementations and additional support
 * processing.
 */
public class ObjectFactory extends DefaultJAXBContextImpl {

    /**
     * Interface-to-implementation table: each key is the Class of a bound interface and each value
     * is the fully qualified name, as a String, of its implementation class. Because it is a raw
     * HashMap, any key or value type compiles, so putting a Class where a name belongs shows up
     * only when the table is read. It stays empty until the static block fills it, and nothing
     * else in this class changes it afterwards.
     */
    private static HashMap defaultImplementations = new HashMap();
    /**
     * Element-name table: each key is a QName whose namespace is "bbdt" and whose local part is an
     * element name, and each value is the Class of the element interface bound to that name. Every
     * interface used as a value here is also a key of defaultImplementations, so any class reached
     * through an element name can also be mapped to its implementation. A second put with an equal
     * QName would silently replace the earlier class.
     */
    private static HashMap rootTagMap = new HashMap();

    /**
     * Cache for this class itself, filled while grammarInfo is initialized. It uses the same
     * null-check-then-classForName pattern as the interface caches instead of a class literal, so
     * a lookup failure surfaces as NoClassDefFoundError during class initialization.
     */
    static Class objectFactoryClass;

    /**
     * Cache for the JAXBVersion class of the impl package; only the version initializer below
     * fills and reads it.
     */
    static Class jaxbVersionClass;

    /**
     * From here down, each static Class field caches one bound interface and starts null. The
     * first ternary that needs it stores the result of classForName in it, and every later ternary
     * for the same interface finds it set and reuses it, so each interface is looked up by name at
     * most once. The fields cannot be final, since every one is read by its null check before it
     * is assigned.
     */
    static Class reportElementClass;
    static Class actionListTypeClass;
    static Class paletteIconElementClass;
    static Class propertyDescriptorsTypeClass;
    static Class queryPropertyElementClass;
    static Class actionListsElementClass;
    static Class methodTypeClass;
    static Class propertyDescriptorElementClass;
    static Class brokerPropertyClass;
    static Class reportCatalogFolderElementClass;
    static Class propertyGroupTypeClass;
    static Class eventTypeClass;
    static Class defaultValueElementClass;
    static Class applicationPropertiesElementClass;
    static Class propertyGroupElementClass;
    /**
     * Caches the PropertyType interface, which no element name is bound to. Do not confuse it with
     * propertyTypeElementClass, which caches PropertyTypeElement, the class bound to the
     * "property-type" name; the two point at different implementation classes.
     */
    static Class propertyTypeClass;
    static Class applicationPropertyElementClass;
    static Class inputValuesTypeClass;
    /**
     * Caches the ColumnType interface nested in DataType.RowType. The field name chains all three
     * levels so it stays distinct from metadataTypeColumnsTypeColumnTypeClass, which caches the
     * separate ColumnType nested in MetadataType.ColumnsType.
     */
    static Class dataTypeRowTypeColumnTypeClass;
    static Class cardinalityElementClass;
    static Class behaviorElementClass;
    static Class behaviorsTypeClass;
    static Class actionElementClass;
    static Class reportPropertiesTypeClass;
    static Class localeElementClass;
    static Class displayNameElementClass;
    static Class metadataTypeColumnsTypeColumnTypeClass;
    static Class reportTypeClass;
    static Class eventsTypeClass;
    static Class propertyValueElementClass;
    static Class metadataElementClass;
    static Class propertyDescriptorsElementClass;
    static Class methodsTypeClass;
    static Class reportCatalogElementClass;
    static Class propertyNameElementClass;
    static Class localesElementClass;
    static Class actionTypeClass;
    static Class reportPropertiesElementClass;
    static Class propertyElementClass;
    static Class datasetTypeClass;
    static Class actionListElementClass;
    static Class toolingDescriptorElementClass;
    static Class componentsTypeClass;
    static Class behaviorsElementClass;
    static Class propertyScopeElementClass;
    static Class eventsElementClass;
    static Class definitionDescriptionElementClass;
    static Class reportFolderClass;
    static Class argumentDescriptorElementClass;
    static Class applicationPropertiesTypeClass;
    static Class labelElementClass;
    static Class resourceBundleElementClass;
    static Class componentTypeClass;
    static Class inputValuesElementClass;
    static Class reportPropertyElementClass;
    static Class inputDescriptorElementClass;
    static Class definitionDisplayNameElementClass;
    static Class metadataTypeClass;
    static Class propertyTypeElementClass;
    static Class behaviorTypeClass;
    /**
     * Caches the ColumnsType interface nested in MetadataType, the middle level between
     * metadataTypeClass and metadataTypeColumnsTypeColumnTypeClass. Each nesting level is a
     * separate Class, so each gets its own cache field and its own table entry.
     */
    static Class metadataTypeColumnsTypeClass;
    /**
     * Caches I18NString, which is registered only in defaultImplementations; no element name in
     * rootTagMap is bound to it.
     */
    static Class i18NStringClass;
    static Class argumentListElementClass;
    static Class dataElementClass;
    static Class descriptionElementClass;
    static Class datasetElementClass;
    static Class propertyDescriptorTypeClass;
    static Class methodElementClass;
    static Class datasetSchemaElementClass;
    static Class dataTypeClass;
    static Class eventElementClass;
    /**
     * Caches DataType.RowType, the middle level between dataTypeClass and
     * dataTypeRowTypeColumnTypeClass; all three are registered as separate keys.
     */
    static Class dataTypeRowTypeClass;
    static Class localesTypeClass;
    /**
     * Caches PropertyValueString, which is distinct from PropertyValueElement cached in
     * propertyValueElementClass; only the latter is bound to the "property-value" name.
     */
    static Class propertyValueStringClass;
    static Class layoutElementClass;
    static Class themeElementClass;
    static Class propertiesTypeClass;
    static Class methodsElementClass;
    static Class argumentListTypeClass;
    static Class queryPropertiesTypeClass;
    static Class actionListsTypeClass;
    static Class componentElementClass;
    static Class groupElementClass;
    static Class requiredElementClass;
    static Class componentsElementClass;
    static Class propertiesElementClass;
    static Class queryPropertiesElementClass;
    /**
     * Last cache field. There is one field per key of defaultImplementations, so a newly bound
     * interface needs a field here, an entry in that table, and, if it is an element interface, an
     * entry in rootTagMap.
     */
    static Class toolingDescriptorTypeClass;

    /**
     * Internal grammar information for the schema.
     */
    public static final GrammarInfo grammarInfo = new GrammarInfoImpl(rootTagMap, defaultImplementations, (objectFactoryClass == null) ? objectFactoryClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ObjectFactory") : objectFactoryClass);

    /**
     * Loaded by name like the interfaces. If JAXBVersion is not on the class path, classForName
     * throws NoClassDefFoundError while ObjectFactory is being initialized, and the whole class
     * becomes unusable. Being public and final, the value can be read without creating a factory.
     */
    public static final Class version = (jaxbVersionClass == null) ? jaxbVersionClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.JAXBVersion") : jaxbVersionClass;

    static {
        // Static initializers run in textual order, so grammarInfo and version are already set
        // when this block starts, and grammarInfo has received these very map objects while they
        // were still empty; the entries added here go into those same objects. Trace for this
        // line: reportElementClass is still null, so classForName loads ReportElement and stores
        // it in the field, and put maps that Class to the ReportElementImpl name.
        defaultImplementations.put(((reportElementClass == null) ? reportElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportElement") : reportElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportElementImpl");
        // ActionListType has no element name in rootTagMap, so this implementation mapping is its
        // only registration. The "action-list" name is bound to ActionListElement instead, which
        // is registered further down.
        defaultImplementations.put(((actionListTypeClass == null) ? actionListTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionListType") : actionListTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListTypeImpl");
        // Registers PaletteIconElement, which is also bound below to the "palette-icon" name.
        // Because it is loaded here first, that later rootTagMap entry finds
        // paletteIconElementClass already set and skips classForName.
        defaultImplementations.put(((paletteIconElementClass == null) ? paletteIconElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PaletteIconElement") : paletteIconElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PaletteIconElementImpl");
        // PropertyDescriptorsType has no element name of its own; the "property-descriptors" name
        // is bound to PropertyDescriptorsElement, which gets its own key and implementation name
        // further down.
        defaultImplementations.put(((propertyDescriptorsTypeClass == null) ? propertyDescriptorsTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsType") : propertyDescriptorsTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsTypeImpl");
        defaultImplementations.put(((queryPropertyElementClass == null) ? queryPropertyElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.QueryPropertyElement") : queryPropertyElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.QueryPropertyElementImpl");
        defaultImplementations.put(((actionListsElementClass == null) ? actionListsElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionListsElement") : actionListsElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListsElementImpl");
        // MethodType is registered only for the implementation mapping. The "method" name in
        // rootTagMap points at MethodElement, so a lookup by element name never yields MethodType
        // directly.
        defaultImplementations.put(((methodTypeClass == null) ? methodTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MethodType") : methodTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MethodTypeImpl");
        defaultImplementations.put(((propertyDescriptorElementClass == null) ? propertyDescriptorElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorElement") : propertyDescriptorElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorElementImpl");
        // BrokerProperty is one of the keys whose name ends neither in Element nor in Type. Like
        // the Type interfaces, it has no element name and appears only here, mapped to
        // BrokerPropertyImpl.
        defaultImplementations.put(((brokerPropertyClass == null) ? brokerPropertyClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BrokerProperty") : brokerPropertyClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BrokerPropertyImpl");
        defaultImplementations.put(((reportCatalogFolderElementClass == null) ? reportCatalogFolderElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportCatalogFolderElement") : reportCatalogFolderElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportCatalogFolderElementImpl");
        // PropertyGroupType and PropertyGroupElement are separate keys; only PropertyGroupElement
        // is bound to the "property-group" name.
        defaultImplementations.put(((propertyGroupTypeClass == null) ? propertyGroupTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyGroupType") : propertyGroupTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyGroupTypeImpl");
        defaultImplementations.put(((eventTypeClass == null) ? eventTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.EventType") : eventTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventTypeImpl");
        defaultImplementations.put(((defaultValueElementClass == null) ? defaultValueElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DefaultValueElement") : defaultValueElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefaultValueElementImpl");
        defaultImplementations.put(((applicationPropertiesElementClass == null) ? applicationPropertiesElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ApplicationPropertiesElement") : applicationPropertiesElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ApplicationPropertiesElementImpl");
        defaultImplementations.put(((propertyGroupElementClass == null) ? propertyGroupElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyGroupElement") : propertyGroupElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyGroupElementImpl");
        // The key is PropertyType, not PropertyTypeElement. Both are registered, the latter
        // further down, and each maps to its own implementation class, so renaming one
        // implementation does not touch the other entry.
        defaultImplementations.put(((propertyTypeClass == null) ? propertyTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyType") : propertyTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyTypeImpl");
        defaultImplementations.put(((applicationPropertyElementClass == null) ? applicationPropertyElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ApplicationPropertyElement") : applicationPropertyElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ApplicationPropertyElementImpl");
        defaultImplementations.put(((inputValuesTypeClass == null) ? inputValuesTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.InputValuesType") : inputValuesTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.InputValuesTypeImpl");
        // A nested member interface must be named with '$' for Class.forName, which expects the
        // binary class name. A dotted DataType.RowType.ColumnType would make forName throw
        // ClassNotFoundException, which classForName turns into NoClassDefFoundError during class
        // initialization.
        defaultImplementations.put(((dataTypeRowTypeColumnTypeClass == null) ? dataTypeRowTypeColumnTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DataType$RowType$ColumnType") : dataTypeRowTypeColumnTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DataTypeImpl.RowTypeImpl.ColumnTypeImpl");
        // CardinalityElement is one of the element interfaces whose create method also has a
        // String overload. Its table entry is the same as for the others: one interface Class
        // mapped to one implementation name.
        defaultImplementations.put(((cardinalityElementClass == null) ? cardinalityElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.CardinalityElement") : cardinalityElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.CardinalityElementImpl");
        defaultImplementations.put(((behaviorElementClass == null) ? behaviorElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BehaviorElement") : behaviorElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorElementImpl");
        defaultImplementations.put(((behaviorsTypeClass == null) ? behaviorsTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BehaviorsType") : behaviorsTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorsTypeImpl");
        defaultImplementations.put(((actionElementClass == null) ? actionElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionElement") : actionElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionElementImpl");
        defaultImplementations.put(((reportPropertiesTypeClass == null) ? reportPropertiesTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertiesType") : reportPropertiesTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertiesTypeImpl");
        defaultImplementations.put(((localeElementClass == null) ? localeElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LocaleElement") : localeElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LocaleElementImpl");
        defaultImplementations.put(((displayNameElementClass == null) ? displayNameElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DisplayNameElement") : displayNameElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DisplayNameElementImpl");
        // Same binary-name rule for the ColumnType nested in MetadataType.ColumnsType. This key is
        // a different Class from the DataType one above, even though both simple names are
        // ColumnType, so the two entries coexist in the map.
        defaultImplementations.put(((metadataTypeColumnsTypeColumnTypeClass == null) ? metadataTypeColumnsTypeColumnTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MetadataType$ColumnsType$ColumnType") : metadataTypeColumnsTypeColumnTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MetadataTypeImpl.ColumnsTypeImpl.ColumnTypeImpl");
        // ReportType has no element name. The "report" name is bound to ReportElement, the first
        // key put in this block.
        defaultImplementations.put(((reportTypeClass == null) ? reportTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportType") : reportTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportTypeImpl");
        defaultImplementations.put(((eventsTypeClass == null) ? eventsTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.EventsType") : eventsTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventsTypeImpl");
        defaultImplementations.put(((propertyValueElementClass == null) ? propertyValueElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueElement") : propertyValueElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueElementImpl");
        defaultImplementations.put(((metadataElementClass == null) ? metadataElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MetadataElement") : metadataElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MetadataElementImpl");
        defaultImplementations.put(((propertyDescriptorsElementClass == null) ? propertyDescriptorsElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsElement") : propertyDescriptorsElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorsElementImpl");
        defaultImplementations.put(((methodsTypeClass == null) ? methodsTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MethodsType") : methodsTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MethodsTypeImpl");
        // ReportCatalogElement and ReportCatalogFolderElement are separate keys with separate
        // implementation names. HashMap compares the Class objects, not their names, so a shared
        // name prefix has no effect on either entry.
        defaultImplementations.put(((reportCatalogElementClass == null) ? reportCatalogElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportCatalogElement") : reportCatalogElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportCatalogElementImpl");
        defaultImplementations.put(((propertyNameElementClass == null) ? propertyNameElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyNameElement") : propertyNameElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyNameElementImpl");
        defaultImplementations.put(((localesElementClass == null) ? localesElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LocalesElement") : localesElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LocalesElementImpl");
        defaultImplementations.put(((actionTypeClass == null) ? actionTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionType") : actionTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionTypeImpl");
        defaultImplementations.put(((reportPropertiesElementClass == null) ? reportPropertiesElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertiesElement") : reportPropertiesElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertiesElementImpl");
        defaultImplementations.put(((propertyElementClass == null) ? propertyElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyElement") : propertyElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyElementImpl");
        // DatasetType is the unbound counterpart of two bound elements, DatasetElement for
        // "dataset" and DatasetSchemaElement for "dataset-schema"; all three are independent keys.
        defaultImplementations.put(((datasetTypeClass == null) ? datasetTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DatasetType") : datasetTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DatasetTypeImpl");
        defaultImplementations.put(((actionListElementClass == null) ? actionListElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionListElement") : actionListElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListElementImpl");
        defaultImplementations.put(((toolingDescriptorElementClass == null) ? toolingDescriptorElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorElement") : toolingDescriptorElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorElementImpl");
        defaultImplementations.put(((componentsTypeClass == null) ? componentsTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ComponentsType") : componentsTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentsTypeImpl");
        defaultImplementations.put(((behaviorsElementClass == null) ? behaviorsElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BehaviorsElement") : behaviorsElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorsElementImpl");
        defaultImplementations.put(((propertyScopeElementClass == null) ? propertyScopeElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyScopeElement") : propertyScopeElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyScopeElementImpl");
        defaultImplementations.put(((eventsElementClass == null) ? eventsElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.EventsElement") : eventsElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventsElementImpl");
        defaultImplementations.put(((definitionDescriptionElementClass == null) ? definitionDescriptionElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DefinitionDescriptionElement") : definitionDescriptionElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDescriptionElementImpl");
        // ReportFolder, like BrokerProperty and I18NString, has no Element or Type suffix and no
        // element name; it differs from ReportCatalogFolderElement, which is bound to
        // "report-catalog-folder".
        defaultImplementations.put(((reportFolderClass == null) ? reportFolderClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportFolder") : reportFolderClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportFolderImpl");
        defaultImplementations.put(((argumentDescriptorElementClass == null) ? argumentDescriptorElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentDescriptorElement") : argumentDescriptorElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentDescriptorElementImpl");
        defaultImplementations.put(((applicationPropertiesTypeClass == null) ? applicationPropertiesTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ApplicationPropertiesType") : applicationPropertiesTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ApplicationPropertiesTypeImpl");
        defaultImplementations.put(((labelElementClass == null) ? labelElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LabelElement") : labelElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LabelElementImpl");
        defaultImplementations.put(((resourceBundleElementClass == null) ? resourceBundleElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ResourceBundleElement") : resourceBundleElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ResourceBundleElementImpl");
        // ComponentType and ComponentsType differ by one letter and are separate keys; the bound
        // names "component" and "components" point at ComponentElement and ComponentsElement, not
        // at these Type interfaces.
        defaultImplementations.put(((componentTypeClass == null) ? componentTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ComponentType") : componentTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentTypeImpl");
        defaultImplementations.put(((inputValuesElementClass == null) ? inputValuesElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.InputValuesElement") : inputValuesElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.InputValuesElementImpl");
        defaultImplementations.put(((reportPropertyElementClass == null) ? reportPropertyElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertyElement") : reportPropertyElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ReportPropertyElementImpl");
        defaultImplementations.put(((inputDescriptorElementClass == null) ? inputDescriptorElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.InputDescriptorElement") : inputDescriptorElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.InputDescriptorElementImpl");
        defaultImplementations.put(((definitionDisplayNameElementClass == null) ? definitionDisplayNameElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DefinitionDisplayNameElement") : definitionDisplayNameElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DefinitionDisplayNameElementImpl");
        // MetadataType is registered separately from its nested ColumnsType and ColumnType. Lookup
        // in a HashMap is by exact key, so this entry says nothing about the nested interfaces,
        // and each level needs its own put.
        defaultImplementations.put(((metadataTypeClass == null) ? metadataTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MetadataType") : metadataTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MetadataTypeImpl");
        defaultImplementations.put(((propertyTypeElementClass == null) ? propertyTypeElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyTypeElement") : propertyTypeElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyTypeElementImpl");
        defaultImplementations.put(((behaviorTypeClass == null) ? behaviorTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BehaviorType") : behaviorTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.BehaviorTypeImpl");
        // Entries need not follow nesting or any other order, since a HashMap keeps no insertion
        // order. The only rule is one put per key, because a repeated key would replace the
        // earlier implementation name.
        defaultImplementations.put(((metadataTypeColumnsTypeClass == null) ? metadataTypeColumnsTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MetadataType$ColumnsType") : metadataTypeColumnsTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MetadataTypeImpl.ColumnsTypeImpl");
        defaultImplementations.put(((i18NStringClass == null) ? i18NStringClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.I18NString") : i18NStringClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.I18NStringImpl");
        defaultImplementations.put(((argumentListElementClass == null) ? argumentListElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentListElement") : argumentListElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentListElementImpl");
        defaultImplementations.put(((dataElementClass == null) ? dataElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DataElement") : dataElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DataElementImpl");
        defaultImplementations.put(((descriptionElementClass == null) ? descriptionElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DescriptionElement") : descriptionElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DescriptionElementImpl");
        defaultImplementations.put(((datasetElementClass == null) ? datasetElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DatasetElement") : datasetElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DatasetElementImpl");
        defaultImplementations.put(((propertyDescriptorTypeClass == null) ? propertyDescriptorTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorType") : propertyDescriptorTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyDescriptorTypeImpl");
        defaultImplementations.put(((methodElementClass == null) ? methodElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MethodElement") : methodElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MethodElementImpl");
        defaultImplementations.put(((datasetSchemaElementClass == null) ? datasetSchemaElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DatasetSchemaElement") : datasetSchemaElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DatasetSchemaElementImpl");
        // DataType is the outermost of three registered levels, alongside DataType$RowType and
        // DataType$RowType$ColumnType; the "data" name is bound to DataElement, not to DataType.
        defaultImplementations.put(((dataTypeClass == null) ? dataTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DataType") : dataTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DataTypeImpl");
        defaultImplementations.put(((eventElementClass == null) ? eventElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.EventElement") : eventElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.EventElementImpl");
        // Binary name with '$' again, as for every nested interface loaded in this block.
        defaultImplementations.put(((dataTypeRowTypeClass == null) ? dataTypeRowTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DataType$RowType") : dataTypeRowTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.DataTypeImpl.RowTypeImpl");
        defaultImplementations.put(((localesTypeClass == null) ? localesTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LocalesType") : localesTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LocalesTypeImpl");
        defaultImplementations.put(((propertyValueStringClass == null) ? propertyValueStringClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString") : propertyValueStringClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertyValueStringImpl");
        defaultImplementations.put(((layoutElementClass == null) ? layoutElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LayoutElement") : layoutElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.LayoutElementImpl");
        defaultImplementations.put(((themeElementClass == null) ? themeElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ThemeElement") : themeElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ThemeElementImpl");
        defaultImplementations.put(((propertiesTypeClass == null) ? propertiesTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertiesType") : propertiesTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesTypeImpl");
        defaultImplementations.put(((methodsElementClass == null) ? methodsElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MethodsElement") : methodsElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.MethodsElementImpl");
        defaultImplementations.put(((argumentListTypeClass == null) ? argumentListTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentListType") : argumentListTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ArgumentListTypeImpl");
        defaultImplementations.put(((queryPropertiesTypeClass == null) ? queryPropertiesTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.QueryPropertiesType") : queryPropertiesTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.QueryPropertiesTypeImpl");
        defaultImplementations.put(((actionListsTypeClass == null) ? actionListsTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionListsType") : actionListsTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ActionListsTypeImpl");
        // ComponentElement is the class bound to "component"; it is loaded here, so the rootTagMap
        // entry for that name reuses componentElementClass.
        defaultImplementations.put(((componentElementClass == null) ? componentElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ComponentElement") : componentElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentElementImpl");
        defaultImplementations.put(((groupElementClass == null) ? groupElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.GroupElement") : groupElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.GroupElementImpl");
        defaultImplementations.put(((requiredElementClass == null) ? requiredElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.RequiredElement") : requiredElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.RequiredElementImpl");
        defaultImplementations.put(((componentsElementClass == null) ? componentsElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ComponentsElement") : componentsElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ComponentsElementImpl");
        defaultImplementations.put(((propertiesElementClass == null) ? propertiesElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertiesElement") : propertiesElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.PropertiesElementImpl");
        defaultImplementations.put(((queryPropertiesElementClass == null) ? queryPropertiesElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.QueryPropertiesElement") : queryPropertiesElementClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.QueryPropertiesElementImpl");
        // Last interface entry, the 88th key of defaultImplementations. Every rootTagMap value
        // below was loaded by one of these puts, so each ternary below finds its cache field set
        // and takes the cached branch.
        defaultImplementations.put(((toolingDescriptorTypeClass == null) ? toolingDescriptorTypeClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorType") : toolingDescriptorTypeClass), "com.ibm.alphablox.bloxbuilder.common.schema.datatypes.impl.ToolingDescriptorTypeImpl");

        // The two-argument QName constructor takes the namespace URI first and the local part
        // second, so "bbdt" is the namespace URI of every key here, not a prefix. QName equality
        // compares exactly those two strings. A lookup for input-descriptor in another namespace,
        // or with different case, finds no entry.
        rootTagMap.put(new QName("bbdt", "input-descriptor"), (inputDescriptorElementClass == null) ? inputDescriptorElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.InputDescriptorElement") : inputDescriptorElementClass);
        // "action-list" maps to ActionListElement, while the unbound ActionListType was registered
        // only in defaultImplementations. Note the two names "action-list" and "action-lists" just
        // below, which map to different interfaces.
        rootTagMap.put(new QName("bbdt", "action-list"), (actionListElementClass == null) ? actionListElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionListElement") : actionListElementClass);
        // "definition-display-name" and "display-name" are different local parts, so they are
        // separate keys bound to DefinitionDisplayNameElement and DisplayNameElement respectively.
        rootTagMap.put(new QName("bbdt", "definition-display-name"), (definitionDisplayNameElementClass == null) ? definitionDisplayNameElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DefinitionDisplayNameElement") : definitionDisplayNameElementClass);
        rootTagMap.put(new QName("bbdt", "metadata"), (metadataElementClass == null) ? metadataElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MetadataElement") : metadataElementClass);
        rootTagMap.put(new QName("bbdt", "tooling-descriptor"), (toolingDescriptorElementClass == null) ? toolingDescriptorElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ToolingDescriptorElement") : toolingDescriptorElementClass);
        rootTagMap.put(new QName("bbdt", "methods"), (methodsElementClass == null) ? methodsElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MethodsElement") : methodsElementClass);
        // "action-lists" is a separate key from "action-list"; a single missing letter in either
        // string would send that element name to the wrong interface or to none.
        rootTagMap.put(new QName("bbdt", "action-lists"), (actionListsElementClass == null) ? actionListsElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionListsElement") : actionListsElementClass);
        rootTagMap.put(new QName("bbdt", "property-group"), (propertyGroupElementClass == null) ? propertyGroupElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyGroupElement") : propertyGroupElementClass);
        // "dataset" maps to DatasetElement; the related "dataset-schema" name is a separate key
        // bound to DatasetSchemaElement further down.
        rootTagMap.put(new QName("bbdt", "dataset"), (datasetElementClass == null) ? datasetElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DatasetElement") : datasetElementClass);
        rootTagMap.put(new QName("bbdt", "query-properties"), (queryPropertiesElementClass == null) ? queryPropertiesElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.QueryPropertiesElement") : queryPropertiesElementClass);
        // "property-value" maps to PropertyValueElement; PropertyValueString, registered in
        // defaultImplementations, has no element name.
        rootTagMap.put(new QName("bbdt", "property-value"), (propertyValueElementClass == null) ? propertyValueElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueElement") : propertyValueElementClass);
        rootTagMap.put(new QName("bbdt", "palette-icon"), (paletteIconElementClass == null) ? paletteIconElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PaletteIconElement") : paletteIconElementClass);
        rootTagMap.put(new QName("bbdt", "application-properties"), (applicationPropertiesElementClass == null) ? applicationPropertiesElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ApplicationPropertiesElement") : applicationPropertiesElementClass);
        // "group" maps to GroupElement, one of the element interfaces whose create method also
        // accepts a String value.
        rootTagMap.put(new QName("bbdt", "group"), (groupElementClass == null) ? groupElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.GroupElement") : groupElementClass);
        rootTagMap.put(new QName("bbdt", "components"), (componentsElementClass == null) ? componentsElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ComponentsElement") : componentsElementClass);
        rootTagMap.put(new QName("bbdt", "query-property"), (queryPropertyElementClass == null) ? queryPropertyElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.QueryPropertyElement") : queryPropertyElementClass);
        rootTagMap.put(new QName("bbdt", "definition-description"), (definitionDescriptionElementClass == null) ? definitionDescriptionElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DefinitionDescriptionElement") : definitionDescriptionElementClass);
        // "behavior" and "behaviors", added at the end of this block, are separate keys bound to
        // BehaviorElement and BehaviorsElement.
        rootTagMap.put(new QName("bbdt", "behavior"), (behaviorElementClass == null) ? behaviorElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BehaviorElement") : behaviorElementClass);
        rootTagMap.put(new QName("bbdt", "application-property"), (applicationPropertyElementClass == null) ? applicationPropertyElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ApplicationPropertyElement") : applicationPropertyElementClass);
        rootTagMap.put(new QName("bbdt", "events"), (eventsElementClass == null) ? eventsElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.EventsElement") : eventsElementClass);
        rootTagMap.put(new QName("bbdt", "property-descriptor"), (propertyDescriptorElementClass == null) ? propertyDescriptorElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorElement") : propertyDescriptorElementClass);
        rootTagMap.put(new QName("bbdt", "label"), (labelElementClass == null) ? labelElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LabelElement") : labelElementClass);
        rootTagMap.put(new QName("bbdt", "locale"), (localeElementClass == null) ? localeElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LocaleElement") : localeElementClass);
        rootTagMap.put(new QName("bbdt", "report-properties"), (reportPropertiesElementClass == null) ? reportPropertiesElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertiesElement") : reportPropertiesElementClass);
        rootTagMap.put(new QName("bbdt", "event"), (eventElementClass == null) ? eventElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.EventElement") : eventElementClass);
        // "report-catalog" and "report-catalog-folder" are separate keys; the folder name is bound
        // to ReportCatalogFolderElement further down.
        rootTagMap.put(new QName("bbdt", "report-catalog"), (reportCatalogElementClass == null) ? reportCatalogElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportCatalogElement") : reportCatalogElementClass);
        rootTagMap.put(new QName("bbdt", "layout"), (layoutElementClass == null) ? layoutElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LayoutElement") : layoutElementClass);
        rootTagMap.put(new QName("bbdt", "method"), (methodElementClass == null) ? methodElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MethodElement") : methodElementClass);
        rootTagMap.put(new QName("bbdt", "component"), (componentElementClass == null) ? componentElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ComponentElement") : componentElementClass);
        rootTagMap.put(new QName("bbdt", "report-property"), (reportPropertyElementClass == null) ? reportPropertyElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportPropertyElement") : reportPropertyElementClass);
        rootTagMap.put(new QName("bbdt", "action"), (actionElementClass == null) ? actionElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ActionElement") : actionElementClass);
        // "property-type" is bound to PropertyTypeElement, read through propertyTypeElementClass;
        // the PropertyType interface cached in propertyTypeClass has no element name.
        rootTagMap.put(new QName("bbdt", "property-type"), (propertyTypeElementClass == null) ? propertyTypeElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyTypeElement") : propertyTypeElementClass);
        rootTagMap.put(new QName("bbdt", "description"), (descriptionElementClass == null) ? descriptionElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DescriptionElement") : descriptionElementClass);
        rootTagMap.put(new QName("bbdt", "data"), (dataElementClass == null) ? dataElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DataElement") : dataElementClass);
        // "properties" and "property" are separate local parts mapping to PropertiesElement and
        // PropertyElement.
        rootTagMap.put(new QName("bbdt", "properties"), (propertiesElementClass == null) ? propertiesElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertiesElement") : propertiesElementClass);
        rootTagMap.put(new QName("bbdt", "property-name"), (propertyNameElementClass == null) ? propertyNameElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyNameElement") : propertyNameElementClass);
        rootTagMap.put(new QName("bbdt", "display-name"), (displayNameElementClass == null) ? displayNameElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DisplayNameElement") : displayNameElementClass);
        rootTagMap.put(new QName("bbdt", "locales"), (localesElementClass == null) ? localesElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.LocalesElement") : localesElementClass);
        rootTagMap.put(new QName("bbdt", "argument-list"), (argumentListElementClass == null) ? argumentListElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentListElement") : argumentListElementClass);
        rootTagMap.put(new QName("bbdt", "resource-bundle"), (resourceBundleElementClass == null) ? resourceBundleElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ResourceBundleElement") : resourceBundleElementClass);
        rootTagMap.put(new QName("bbdt", "report-catalog-folder"), (reportCatalogFolderElementClass == null) ? reportCatalogFolderElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportCatalogFolderElement") : reportCatalogFolderElementClass);
        rootTagMap.put(new QName("bbdt", "property-descriptors"), (propertyDescriptorsElementClass == null) ? propertyDescriptorsElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorsElement") : propertyDescriptorsElementClass);
        // "report" maps to ReportElement, the class cached by the very first put of this block, so
        // this ternary reuses that field.
        rootTagMap.put(new QName("bbdt", "report"), (reportElementClass == null) ? reportElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ReportElement") : reportElementClass);
        // "property" shares its start with "property-type", "property-name", "property-value",
        // "property-scope", "property-group", "property-descriptor" and "property-descriptors",
        // but QName compares whole strings, so none of these keys collide.
        rootTagMap.put(new QName("bbdt", "property"), (propertyElementClass == null) ? propertyElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyElement") : propertyElementClass);
        rootTagMap.put(new QName("bbdt", "argument-descriptor"), (argumentDescriptorElementClass == null) ? argumentDescriptorElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ArgumentDescriptorElement") : argumentDescriptorElementClass);
        rootTagMap.put(new QName("bbdt", "input-values"), (inputValuesElementClass == null) ? inputValuesElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.InputValuesElement") : inputValuesElementClass);
        rootTagMap.put(new QName("bbdt", "default-value"), (defaultValueElementClass == null) ? defaultValueElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DefaultValueElement") : defaultValueElementClass);
        // "dataset-schema" maps to DatasetSchemaElement, which also has a String overload of its
        // create method.
        rootTagMap.put(new QName("bbdt", "dataset-schema"), (datasetSchemaElementClass == null) ? datasetSchemaElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.DatasetSchemaElement") : datasetSchemaElementClass);
        rootTagMap.put(new QName("bbdt", "required"), (requiredElementClass == null) ? requiredElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.RequiredElement") : requiredElementClass);
        rootTagMap.put(new QName("bbdt", "cardinality"), (cardinalityElementClass == null) ? cardinalityElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.CardinalityElement") : cardinalityElementClass);
        rootTagMap.put(new QName("bbdt", "theme"), (themeElementClass == null) ? themeElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ThemeElement") : themeElementClass);
        rootTagMap.put(new QName("bbdt", "property-scope"), (propertyScopeElementClass == null) ? propertyScopeElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyScopeElement") : propertyScopeElementClass);
        // Last element name, the 53rd key of rootTagMap. Once this runs, both maps are complete
        // and class initialization of ObjectFactory is finished.
        rootTagMap.put(new QName("bbdt", "behaviors"), (behaviorsElementClass == null) ? behaviorsElementClass = classForName("com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BehaviorsElement") : behaviorsElementClass);
    }

    /**
     * Create the new instance for the object factory on retrieving
     * it from its corresponding class.
     */
    public ObjectFactory() {
        // Every instance receives the same static grammarInfo, so the maps filled above are the
        // only grammar any factory uses. Creating more factories reruns nothing: class
        // initialization and the classForName lookups happen once per loaded class, before the
        // first constructor call.
        super(grammarInfo);
    }

    /**
     * Create a new instance of our model for the requested
     * class.
     * @throws JAXBException On error creating the instance.
     * @param javaContentInterface The class to create a corresponding new instance for.
     * @return The new class instance.
     */
    public Object newInstance(Class javaContentInterface) throws JAXBException {
        // Delegates to DefaultJAXBContextImpl unchanged; this override adds no behaviour, and any
        // JAXBException comes from the superclass. Unlike the create methods, which name their
        // implementation class in code, this path leaves the choice of object to the superclass,
        // given only the Class argument.
        return super.newInstance(javaContentInterface);
    }

    /**
     * Return the specified configuration property.
     * @throws PropertyException.
     * @param name The name of the property to return.
     * @return The property value.
     */
    public Object getProperty(String name) throws PropertyException {
        // Pure delegation to the superclass; any PropertyException, such as one for an unsupported
        // name, is raised there, not here.
        return super.getProperty(name);
    }

    /**
     * Set the specified property to the requested value.
     * @throws PropertyException.
     * @param name The name of the property to set.
     * @param value The value to set the property to.
     */
    public void setProperty(String name, Object value) throws PropertyException {
        // Pure delegation as well; the stored value and any validation of name or value are the
        // superclass's concern.
        super.setProperty(name, value);
    }


    /**
     * Return a new ReportElement instance.
     */
    public ReportElement createReportElement() throws JAXBException {
        // Builds ReportElementImpl with new instead of looking up defaultImplementations. This
        // method and the table must therefore be kept in step by hand when an implementation class
        // is renamed or replaced. Each call returns a fresh object; nothing is cached or shared
        // between calls.
        return new ReportElementImpl();
    }

    /**
     * Return a new ActionListType instance.
     */
    public ActionListType createActionListType() throws JAXBException {
        // ActionListType has no entry in rootTagMap; the class bound to the "action-list" name is
        // ActionListElement, built by createActionListElement.
        return new ActionListTypeImpl();
    }

    /**
     * Return a new PaletteIconElement instance.
     */
    public PaletteIconElement createPaletteIconElement() throws JAXBException {
        // Returns the implementation of the interface bound to "palette-icon"; the same
        // implementation name is registered for PaletteIconElement in defaultImplementations.
        return new PaletteIconElementImpl();
    }

    /**
     * Return a new PropertyDescriptorsType instance.
     */
    public PropertyDescriptorsType createPropertyDescriptorsType() throws JAXBException {
        // The Type interface for property descriptors; the bound "property-descriptors" element
        // comes from createPropertyDescriptorsElement instead.
        return new PropertyDescriptorsTypeImpl();
    }

    /**
     * Return a new QueryPropertyElement instance.
     */
    public QueryPropertyElement createQueryPropertyElement() throws JAXBException {
        return new QueryPropertyElementImpl();
    }

    /**
     * Return a new ActionListsElement instance.
     */
    public ActionListsElement createActionListsElement() throws JAXBException {
        return new ActionListsElementImpl();
    }

    /**
     * Return a new MethodType instance.
     */
    public MethodType createMethodType() throws JAXBException {
        return new MethodTypeImpl();
    }

    /**
     * Return a new PropertyDescriptorElement instance.
     */
    public PropertyDescriptorElement createPropertyDescriptorElement() throws JAXBException {
        return new PropertyDescriptorElementImpl();
    }

    /**
     * Return a new BrokerProperty instance.
     */
    public BrokerProperty createBrokerProperty() throws JAXBException {
        // BrokerProperty has no element name, so this create method is the direct way in this
        // class to obtain one.
        return new BrokerPropertyImpl();
    }

    /**
     * Return a new ReportCatalogFolderElement instance.
     */
    public ReportCatalogFolderElement createReportCatalogFolderElement() throws JAXBException {
        // Matches the "report-catalog-folder" entry of rootTagMap.
        return new ReportCatalogFolderElementImpl();
    }

    /**
     * Return a new PropertyGroupType instance.
     */
    public PropertyGroupType createPropertyGroupType() throws JAXBException {
        // Returns the unbound PropertyGroupType; the object for the "property-group" name comes
        // from createPropertyGroupElement.
        return new PropertyGroupTypeImpl();
    }

    /**
     * Return a new EventType instance.
     */
    public EventType createEventType() throws JAXBException {
        return new EventTypeImpl();
    }

    /**
     * Return a new DefaultValueElement instance.
     */
    public DefaultValueElement createDefaultValueElement() throws JAXBException {
        return new DefaultValueElementImpl();
    }

    /**
     * Return a new ApplicationPropertiesElement instance.
     */
    public ApplicationPropertiesElement createApplicationPropertiesElement() throws JAXBException {
        return new ApplicationPropertiesElementImpl();
    }

    /**
     * Return a new PropertyGroupElement instance.
     */
    public PropertyGroupElement createPropertyGroupElement() throws JAXBException {
        return new PropertyGroupElementImpl();
    }

    /**
     * Return a new PropertyType instance.
     */
    public PropertyType createPropertyType() throws JAXBException {
        // Returns PropertyType, which has no String overload, unlike createPropertyTypeElement,
        // whose interface is bound to "property-type".
        return new PropertyTypeImpl();
    }

    /**
     * Return a new ApplicationPropertyElement instance.
     */
    public ApplicationPropertyElement createApplicationPropertyElement() throws JAXBException {
        return new ApplicationPropertyElementImpl();
    }

    /**
     * Return a new InputValuesType instance.
     */
    public InputValuesType createInputValuesType() throws JAXBException {
        return new InputValuesTypeImpl();
    }

    /**
     * Return a new DataType.RowType.ColumnType instance.
     */
    public DataType.RowType.ColumnType createDataTypeRowTypeColumnType() throws JAXBException {
        // The expression new DataTypeImpl.RowTypeImpl.ColumnTypeImpl() compiles without an
        // enclosing instance only because RowTypeImpl and ColumnTypeImpl are static nested
        // classes. The new object is not attached to any DataTypeImpl or RowTypeImpl; the caller
        // must add it to a row itself.
        return new DataTypeImpl.RowTypeImpl.ColumnTypeImpl();
    }

    /**
     * Return a new CardinalityElement instance.
     */
    public CardinalityElement createCardinalityElement() throws JAXBException {
        // The no-argument form leaves the element's value to the implementation's default
        // constructor; use the String overload below to set it at creation.
        return new CardinalityElementImpl();
    }

    /**
     * Return a new CardinalityElement instance initialized with the
     * provided value.
     */
    public CardinalityElement createCardinalityElement(String value) throws JAXBException {
        // Passes the String straight to the one-argument CardinalityElementImpl constructor. No
        // null or empty check happens here, so whatever the constructor does with such a value is
        // what the caller gets.
        return new CardinalityElementImpl(value);
    }

    /**
     * Return a new BehaviorElement instance.
     */
    public BehaviorElement createBehaviorElement() throws JAXBException {
        return new BehaviorElementImpl();
    }

    /**
     * Return a new BehaviorsType instance.
     */
    public BehaviorsType createBehaviorsType() throws JAXBException {
        return new BehaviorsTypeImpl();
    }

    /**
     * Return a new ActionElement instance.
     */
    public ActionElement createActionElement() throws JAXBException {
        // Matches the "action" name, distinct from "action-list" and "action-lists", which map to
        // other interfaces.
        return new ActionElementImpl();
    }

    /**
     * Return a new ReportPropertiesType instance.
     */
    public ReportPropertiesType createReportPropertiesType() throws JAXBException {
        return new ReportPropertiesTypeImpl();
    }

    /**
     * Return a new LocaleElement instance.
     */
    public LocaleElement createLocaleElement() throws JAXBException {
        // No-argument form; the locale value is left to the implementation's default constructor.
        return new LocaleElementImpl();
    }


    /**
     * Return a new LocaleElement instance initialized with the
     * provided value.
     */
    public LocaleElement createLocaleElement(String value) throws JAXBException {
        // The String goes unchanged to LocaleElementImpl's one-argument constructor; this method
        // does not parse or validate it as a locale.
        return new LocaleElementImpl(value);
    }

    /**
     * Return a new DisplayNameElement instance.
     */
    public DisplayNameElement createDisplayNameElement() throws JAXBException {
        return new DisplayNameElementImpl();
    }

    /**
     * Return a new MetadataType.ColumnsType.ColumnType instance.
     */
    public MetadataType.ColumnsType.ColumnType createMetadataTypeColumnsTypeColumnType() throws JAXBException {
        // Same static-nesting rule as for the DataType column. The ColumnTypeImpl built here
        // belongs to MetadataTypeImpl.ColumnsTypeImpl and is a different class from the DataType
        // one, despite the shared simple name.
        return new MetadataTypeImpl.ColumnsTypeImpl.ColumnTypeImpl();
    }

    /**
     * Return a new ReportType instance.
     */
    public ReportType createReportType() throws JAXBException {
        // ReportType has no element name; the "report" name is bound to ReportElement, built by
        // createReportElement.
        return new ReportTypeImpl();
    }

    /**
     * Return a new EventsType instance.
     */
    public EventsType createEventsType() throws JAXBException {
        return new EventsTypeImpl();
    }

    /**
     * Return a new PropertyValueElement instance.
     */
    public PropertyValueElement createPropertyValueElement() throws JAXBException {
        // PropertyValueElement is bound to "property-value"; for PropertyValueString use
        // createPropertyValueString.
        return new PropertyValueElementImpl();
    }

    /**
     * Return a new MetadataElement instance.
     */
    public MetadataElement createMetadataElement() throws JAXBException {
        return new MetadataElementImpl();
    }

    /**
     * Return a new PropertyDescriptorsElement instance.
     */
    public PropertyDescriptorsElement createPropertyDescriptorsElement() throws JAXBException {
        return new PropertyDescriptorsElementImpl();
    }

    /**
     * Return a new MethodsType instance.
     */
    public MethodsType createMethodsType() throws JAXBException {
        return new MethodsTypeImpl();
    }

    /**
     * Return a new ReportCatalogElement instance.
     */
    public ReportCatalogElement createReportCatalogElement() throws JAXBException {
        // Matches the "report-catalog" name; for its folders use createReportCatalogFolderElement.
        return new ReportCatalogElementImpl();
    }

    /**
     * Return a new PropertyNameElement instance.
     */
    public PropertyNameElement createPropertyNameElement() throws JAXBException {
        // No-argument form; the name text is left to the implementation's default constructor.
        return new PropertyNameElementImpl();
    }

    /**
     * Return a new PropertyNameElement instance initialized with the
     * provided value.
     */
    public PropertyNameElement createPropertyNameElement(String value) throws JAXBException {
        // The String goes unchanged to PropertyNameElementImpl's one-argument constructor; no
        // check for null, empty or duplicate names is made here.
        return new PropertyNameElementImpl(value);
    }

    /**
     * Return a new LocalesElement instance.
     */
    public LocalesElement createLocalesElement() throws JAXBException {
        return new LocalesElementImpl();
    }

    /**
     * Return a new ActionType instance.
     */
    public ActionType createActionType() throws JAXBException {
        return new ActionTypeImpl();
    }

    /**
     * Return a new ReportPropertiesElement instance.
     */
    public ReportPropertiesElement createReportPropertiesElement() throws JAXBException {
        return new ReportPropertiesElementImpl();
    }

    /**
     * Return a new PropertyElement instance.
     */
    public PropertyElement createPropertyElement() throws JAXBException {
        // Matches the "property" name, which QName keeps apart from every other name beginning
        // with "property".
        return new PropertyElementImpl();
    }

    /**
     * Return a new DatasetType instance.
     */
    public DatasetType createDatasetType() throws JAXBException {
        // DatasetType has no element name; "dataset" is bound to DatasetElement, built by
        // createDatasetElement.
        return new DatasetTypeImpl();
    }

    /**
     * Return a new ActionListElement instance.
     */
    public ActionListElement createActionListElement() throws JAXBException {
        return new ActionListElementImpl();
    }

    /**
     * Return a new ToolingDescriptorElement instance.
     */
    public ToolingDescriptorElement createToolingDescriptorElement() throws JAXBException {
        // Matches the "tooling-descriptor" name; its unbound counterpart comes from
        // createToolingDescriptorType at the end of this class.
        return new ToolingDescriptorElementImpl();
    }

    /**
     * Return a new ComponentsType instance.
     */
    public ComponentsType createComponentsType() throws JAXBException {
        return new ComponentsTypeImpl();
    }

    /**
     * Return a new BehaviorsElement instance.
     */
    public BehaviorsElement createBehaviorsElement() throws JAXBException {
        return new BehaviorsElementImpl();
    }

    /**
     * Return a new PropertyScopeElement instance.
     */
    public PropertyScopeElement createPropertyScopeElement() throws JAXBException {
        // No-argument form; the scope value is left to the implementation's default constructor.
        return new PropertyScopeElementImpl();
    }

    /**
     * Return a new PropertyScopeElement instance initialized with the
     * provided value.
     */
    public PropertyScopeElement createPropertyScopeElement(String value) throws JAXBException {
        // The String goes unchanged to PropertyScopeElementImpl's one-argument constructor; this
        // class does not restrict which scope strings are accepted.
        return new PropertyScopeElementImpl(value);
    }

    /**
     * Return a new EventsElement instance.
     */
    public EventsElement createEventsElement() throws JAXBException {
        return new EventsElementImpl();
    }

    /**
     * Return a new DefinitionDescriptionElement instance.
     */
    public DefinitionDescriptionElement createDefinitionDescriptionElement() throws JAXBException {
        return new DefinitionDescriptionElementImpl();
    }

    /**
     * Return a new ReportFolder instance.
     */
    public ReportFolder createReportFolder() throws JAXBException {
        // ReportFolder is registered in defaultImplementations but bound to no element name.
        return new ReportFolderImpl();
    }

    /**
     * Return a new ArgumentDescriptorElement instance.
     */
    public ArgumentDescriptorElement createArgumentDescriptorElement() throws JAXBException {
        return new ArgumentDescriptorElementImpl();
    }

    /**
     * Return a new ApplicationPropertiesType instance.
     */
    public ApplicationPropertiesType createApplicationPropertiesType() throws JAXBException {
        return new ApplicationPropertiesTypeImpl();
    }

    /**
     * Return a new LabelElement instance.
     */
    public LabelElement createLabelElement() throws JAXBException {
        return new LabelElementImpl();
    }

    /**
     * Return a new ResourceBundleElement instance.
     */
    public ResourceBundleElement createResourceBundleElement() throws JAXBException {
        // No-argument form; the bundle value is left to the implementation's default constructor.
        return new ResourceBundleElementImpl();
    }

    /**
     * Return a new ResourceBundleElement instance initialized with the
     * provided value.
     */
    public ResourceBundleElement createResourceBundleElement(String value) throws JAXBException {
        // The String goes unchanged to ResourceBundleElementImpl's one-argument constructor;
        // nothing here checks that a bundle of that name exists.
        return new ResourceBundleElementImpl(value);
    }

    /**
     * Return a new ComponentType instance.
     */
    public ComponentType createComponentType() throws JAXBException {
        // Returns the unbound ComponentType; the "component" name is bound to ComponentElement,
        // and "components" to ComponentsElement.
        return new ComponentTypeImpl();
    }

    /**
     * Return a new InputValuesElement instance.
     */
    public InputValuesElement createInputValuesElement() throws JAXBException {
        return new InputValuesElementImpl();
    }

    /**
     * Return a new ReportPropertyElement instance.
     */
    public ReportPropertyElement createReportPropertyElement() throws JAXBException {
        return new ReportPropertyElementImpl();
    }

    /**
     * Return a new InputDescriptorElement instance.
     */
    public InputDescriptorElement createInputDescriptorElement() throws JAXBException {
        return new InputDescriptorElementImpl();
    }

    /**
     * Return a new DefinitionDisplayNameElement instance.
     */
    public DefinitionDisplayNameElement createDefinitionDisplayNameElement() throws JAXBException {
        return new DefinitionDisplayNameElementImpl();
    }

    /**
     * Return a new MetadataType instance.
     */
    public MetadataType createMetadataType() throws JAXBException {
        return new MetadataTypeImpl();
    }

    /**
     * Return a new PropertyTypeElement instance.
     */
    public PropertyTypeElement createPropertyTypeElement() throws JAXBException {
        // No-argument form of the element bound to "property-type"; the value is left to the
        // implementation's default constructor.
        return new PropertyTypeElementImpl();
    }

    /**
     * Return a new PropertyTypeElement instance initialized with the
     * provided value.
     */
    public PropertyTypeElement createPropertyTypeElement(String value) throws JAXBException {
        // The String goes unchanged to PropertyTypeElementImpl's one-argument constructor; it is
        // not checked against any list of property types here.
        return new PropertyTypeElementImpl(value);
    }

    /**
     * Return a new BehaviorType instance.
     */
    public BehaviorType createBehaviorType() throws JAXBException {
        return new BehaviorTypeImpl();
    }

    /**
     * Return a new MetadataType.ColumnsType instance.
     */
    public MetadataType.ColumnsType createMetadataTypeColumnsType() throws JAXBException {
        // ColumnsTypeImpl is a static nested class of MetadataTypeImpl, which lets it be built
        // without a MetadataTypeImpl. The result is standalone until the caller attaches it.
        return new MetadataTypeImpl.ColumnsTypeImpl();
    }

    /**
     * Return a new I18NString instance.
     */
    public I18NString createI18NString() throws JAXBException {
        // I18NString is registered in defaultImplementations but bound to no element name, so this
        // method is the direct way to obtain one from this class.
        return new I18NStringImpl();
    }

    /**
     * Return a new ArgumentListElement instance.
     */
    public ArgumentListElement createArgumentListElement() throws JAXBException {
        return new ArgumentListElementImpl();
    }

    /**
     * Return a new DataElement instance.
     */
    public DataElement createDataElement() throws JAXBException {
        return new DataElementImpl();
    }

    /**
     * Return a new DescriptionElement instance.
     */
    public DescriptionElement createDescriptionElement() throws JAXBException {
        return new DescriptionElementImpl();
    }

    /**
     * Return a new DatasetElement instance.
     */
    public DatasetElement createDatasetElement() throws JAXBException {
        return new DatasetElementImpl();
    }

    /**
     * Return a new PropertyDescriptorType instance.
     */
    public PropertyDescriptorType createPropertyDescriptorType() throws JAXBException {
        return new PropertyDescriptorTypeImpl();
    }

    /**
     * Return a new MethodElement instance.
     */
    public MethodElement createMethodElement() throws JAXBException {
        return new MethodElementImpl();
    }

    /**
     * Return a new DatasetSchemaElement instance.
     */
    public DatasetSchemaElement createDatasetSchemaElement() throws JAXBException {
        // No-argument form of the element bound to "dataset-schema".
        return new DatasetSchemaElementImpl();
    }

    /**
     * Return a new DatasetSchemaElement instance initialized with the
     * provided value.
     */
    public DatasetSchemaElement createDatasetSchemaElement(String value) throws JAXBException {
        // The String goes unchanged to DatasetSchemaElementImpl's one-argument constructor; no
        // null or empty check is made here.
        return new DatasetSchemaElementImpl(value);
    }

    /**
     * Return a new DataType instance.
     */
    public DataType createDataType() throws JAXBException {
        return new DataTypeImpl();
    }

    /**
     * Return a new EventElement instance.
     */
    public EventElement createEventElement() throws JAXBException {
        return new EventElementImpl();
    }

    /**
     * Return a new DataType.RowType instance.
     */
    public DataType.RowType createDataTypeRowType() throws JAXBException {
        // RowTypeImpl is a static nested class of DataTypeImpl; the row is created empty of any
        // link to a DataTypeImpl and must be added by the caller.
        return new DataTypeImpl.RowTypeImpl();
    }

    /**
     * Return a new LocalesType instance.
     */
    public LocalesType createLocalesType() throws JAXBException {
        return new LocalesTypeImpl();
    }

    /**
     * Return a new PropertyValueString instance.
     */
    public PropertyValueString createPropertyValueString() throws JAXBException {
        // PropertyValueString has no element name, unlike PropertyValueElement, which is bound to
        // "property-value".
        return new PropertyValueStringImpl();
    }

    /**
     * Return a new LayoutElement instance.
     */
    public LayoutElement createLayoutElement() throws JAXBException {
        return new LayoutElementImpl();
    }

    /**
     * Return a new LayoutElement instance initialized with the
     * provided value.
     */
    public LayoutElement createLayoutElement(String value) throws JAXBException {
        // The String goes unchanged to LayoutElementImpl's one-argument constructor; the
        // no-argument form above leaves the value to the default constructor.
        return new LayoutElementImpl(value);
    }

    /**
     * Return a new ThemeElement instance.
     */
    public ThemeElement createThemeElement() throws JAXBException {
        return new ThemeElementImpl();
    }

    /**
     * Return a new ThemeElement instance initialized with the
     * provided value.
     */
    public ThemeElement createThemeElement(String value) throws JAXBException {
        // The String goes unchanged to ThemeElementImpl's one-argument constructor; no theme
        // lookup or validation happens here.
        return new ThemeElementImpl(value);
    }

    /**
     * Return a new PropertiesType instance.
     */
    public PropertiesType createPropertiesType() throws JAXBException {
        return new PropertiesTypeImpl();
    }

    /**
     * Return a new MethodsElement instance.
     */
    public MethodsElement createMethodsElement() throws JAXBException {
        return new MethodsElementImpl();
    }

    /**
     * Return a new ArgumentListType instance.
     */
    public ArgumentListType createArgumentListType() throws JAXBException {
        return new ArgumentListTypeImpl();
    }

    /**
     * Return a new QueryPropertiesType instance.
     */
    public QueryPropertiesType createQueryPropertiesType() throws JAXBException {
        return new QueryPropertiesTypeImpl();
    }

    /**
     * Return a new ActionListsType instance.
     */
    public ActionListsType createActionListsType() throws JAXBException {
        return new ActionListsTypeImpl();
    }

    /**
     * Return a new ComponentElement instance.
     */
    public ComponentElement createComponentElement() throws JAXBException {
        return new ComponentElementImpl();
    }

    /**
     * Return a new GroupElement instance.
     */
    public GroupElement createGroupElement() throws JAXBException {
        return new GroupElementImpl();
    }

    /**
     * Return a new GroupElement instance initialized with the
     * provided value.
     */
    public GroupElement createGroupElement(String value) throws JAXBException {
        // The String goes unchanged to GroupElementImpl's one-argument constructor; no null or
        // empty check is made here.
        return new GroupElementImpl(value);
    }

    /**
     * Return a new RequiredElement instance.
     */
    public RequiredElement createRequiredElement() throws JAXBException {
        return new RequiredElementImpl();
    }

    /**
     * Return a new RequiredElement instance initialized with the
     * provided value.
     */
    public RequiredElement createRequiredElement(String value) throws JAXBException {
        // The String goes unchanged to RequiredElementImpl's one-argument constructor; this method
        // does not convert or check it as a boolean.
        return new RequiredElementImpl(value);
    }

    /**
     * Return a new ComponentsElement instance.
     */
    public ComponentsElement createComponentsElement() throws JAXBException {
        return new ComponentsElementImpl();
    }

    /**
     * Return a new PropertiesElement instance.
     */
    public PropertiesElement createPropertiesElement() throws JAXBException {
        return new PropertiesElementImpl();
    }

    /**
     * Return a new QueryPropertiesElement instance.
     */
    public QueryPropertiesElement createQueryPropertiesElement() throws JAXBException {
        return new QueryPropertiesElementImpl();
    }

    /**
     * Return a new ToolingDescriptorType instance.
     */
    public ToolingDescriptorType createToolingDescriptorType() throws JAXBException {
        // Last create method. Every key of defaultImplementations has a matching no-argument
        // create method here, and eleven element interfaces also have a String overload.
        return new ToolingDescriptorTypeImpl();
    }
    /**
     * Loads a class by its fully qualified binary name, using Class.forName and so the loader of
     * this class, and rethrows a missing class as an unchecked error. The checked
     * ClassNotFoundException could not escape the field initializers and the static block that
     * call this. A NoClassDefFoundError thrown there is an Error, so it aborts initialization of
     * ObjectFactory as is, without being wrapped in ExceptionInInitializerError.
     */
    static Class classForName(String name) {
        try {
            // Class.forName also initializes the loaded class, so any static initializer of a
            // bound interface runs at this point, during initialization of ObjectFactory.
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            // The no-message constructor leaves the error's own message empty; the class name is
            // carried only by the ClassNotFoundException attached as its cause.
            NoClassDefFoundError e = new NoClassDefFoundError();
            // initCause may be called only once on a Throwable created without a cause, which
            // holds for the new error built just above; it keeps the original exception and its
            // stack trace available.
            e.initCause(ex);
            // The error leaves the method, so the caller's ternary never stores anything in its
            // cache field, and the map entry being built is not added.
            throw e;
        }
    }
}
