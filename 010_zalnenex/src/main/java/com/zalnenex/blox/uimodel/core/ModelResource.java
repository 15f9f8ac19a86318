package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.grid.CellSelectionModel;
import com.zalnenex.blox.uimodel.core.grid.ColumnSelectionModel;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridColumn;
import com.zalnenex.blox.uimodel.core.grid.GridRow;
import com.zalnenex.blox.uimodel.core.grid.RowSelectionModel;
import com.zalnenex.blox.uimodel.core.grid.SelectionModel;
import com.zalnenex.blox.uimodel.core.grid.StandardSelectionModel;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.locale.ResourceFactory;
import com.zalnenex.util.locale.ResourceFinder;
import com.zalnenex.util.locale.ResourceHandle;
import com.zalnenex.util.xml.ParserFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A resource loader for UI objects.
 */
public class ModelResource implements ResourceFactory {

  /** The resource location */
  public static final String RESOURCE_LOCATION = "com/zalnenex/resource/uimodel/";
  public static final String RESOURCE_EXTENSION = ".xml";
  public static final int    RESOURCE_EXTENSION_LEN = RESOURCE_EXTENSION.length();

  private static final Class[] LAYOUT_ARG = new Class[] { Layout.class };
  private static final Class[] STRING_ARG = new Class[] { String.class };
  private static final Class[] BOOLEAN_ARG = new Class[] { Boolean.TYPE };
  private static final Class[] INTEGER_ARG = new Class[] { Integer.TYPE };
  private static final Class[] CHAR_ARG = new Class[] { Character.TYPE };
  private static final Class[] BOOLEAN_ARG2 = new Class[] { Boolean.class };
  private static final Class[] INTEGER_ARG2 = new Class[] { Integer.class };
  private static final Class[] STYLE_ARG = new Class[] { Style.class };
  private static final Class[] SELECTIONMODEL_ARG = new Class[] { SelectionModel.class };

  private static final String resourceEncoding = "utf-8";

  /** Shared resource loader */
  static ModelResource modelResource = new ModelResource();

  /** Resource cache */
  final HashMap resourceCache = new HashMap();

  /**
   * Clear this resource cache.
   */
  public static void clearResourceCache() {
   modelResource.reset();
  }

  /**
   * Load the specified model and locale.  The locale is default
   *
   * @param resourceKey the resource key, could be a file name or a resource key.
   * @return the Component tree
   * @throws ModelException - if an error occurs
   */
  public static Component loadResource(String resourceKey) throws ModelException {
    return loadResource(resourceKey, Locale.getDefault());
  }

  /**
   * Load the specified model and locale.
   *
   * @param resourceKey the resource key, could be a file name or a resource key.
   * @param l the locale
   * @return the Component tree
   * @throws ModelException - if an error occurs
   */
  public static Component loadResource(String resourceKey, Locale l) throws ModelException {
    return loadResourceInto(resourceKey, l, null);
  }

  /**
   * Load the specified model and locale.
   *
   * @param resourceKey the resource key.
   * @param l the locale
   * @return the Component tree
   * @throws ModelException - if an error occurs
   */
  public static Component loadResource(String resourceKey, Locale[] l) throws ModelException {
    return loadResourceInto(resourceKey, l, null);
  }

  /**
   * Load Resource from String
   * @param resource A resource XML contained in a String
   * @return the Component tree
   * @throws ModelException - if an error occurs
   */
  public static Component loadResourceFromString (String resource) throws ModelException {
    StringReader sreader = new StringReader(resource);
    ComponentContainer container;
    try {
      // A string resource has no key, so it is parsed each time and never cached.
      container = (ComponentContainer)modelResource.loadResource(sreader, null, Locale.getDefault()).getResource();
    } catch (Exception e) {
      throw new ModelException(-13331, new Object[] { "String" }, e);
    }
    return container;

  }

  /**
   * Load the specified model and locale, and place it in specified container.
   *
   * @param resourceKey the resource key, could be a file name or a resource key.
   * @param l the locale
   * @param replacement If non null, a container whose properties and values will be copied
   *               to the component returned.
   * @throws ModelException - if an error occurs
   */
  public static Component loadResourceInto(String resourceKey, Locale l, ComponentContainer replacement) throws ModelException {
    return loadResourceInto(resourceKey, new Locale[] { l }, replacement);
  }

  /**
   * Load the specified model and locale, and place it in specified container.
   *
   * @param resourceKey the resource key, could be a file name or a resource key.
   * @param l the locales
   * @param replacement If non null, a container whose properties and values will be copied
   *               to the component returned.
   * @throws ModelException - if an error occurs
   */
  public static Component loadResourceInto(String resourceKey, Locale l[], ComponentContainer replacement) throws ModelException {
    // A null key loads nothing and returns the replacement as given, which may itself be null.
    if (resourceKey == null)
      return replacement;

    ComponentContainer container;

    try {
      ResourceHandle resourceHandle = ResourceFinder.mapResource(l, modelResource, resourceKey);
      if (resourceHandle == null)
        throw new ModelException(-13335, new Object[] { resourceKey });

      container = (ComponentContainer) resourceHandle.getResource();

      // If replacing another component container, modify the original container and use that
      if (replacement != null) {
        // move the children of the 'container' to the replacement
        while (container.size() > 0) {
          // add removes the child from its old container; otherwise this loop would never end.
          replacement.add(container.get(0));
        }
        // Copy the container fields over to the replacement and return the replacement
        container.copyContainerFields(replacement);
        container = replacement;
      }

    } catch (ModelException e) {
      throw e;
    } catch (Exception e) {
      throw new ModelException(e);
    }

    return container;
  }

  /**
   * Reset this resource.
   */
  public void reset() {
    resourceCache.clear();
  }

  // See ResourceFactory.
  public ResourceHandle getResource(Locale locale, Object key) throws Exception {
    if (!(key instanceof String))
      return null;

    String mappedResourceKey = (String) key;

    // Any dot counts, including the one in a ".xml" suffix, so "foo.xml" skips the default
    // resource location.
    boolean isExplicitPath = (mappedResourceKey.indexOf(".") != -1);
    boolean isExplicitFile = (mappedResourceKey.indexOf('/') != -1) || (mappedResourceKey.indexOf('\\') != -1);
    String baseKey = mappedResourceKey;

    // Suffix match is case-insensitive, so "Foo.XML" and "foo.xml" both lose the extension; the
    // full key (with extension) is still used for cache keys.
    if (baseKey.regionMatches(true, baseKey.length()-RESOURCE_EXTENSION_LEN, RESOURCE_EXTENSION, 0, RESOURCE_EXTENSION_LEN)) {
      baseKey = baseKey.substring(0, baseKey.length()-RESOURCE_EXTENSION_LEN);
    }

    String[] attParts = new String[3];
    attParts[0] = locale.getLanguage();
    attParts[1] = locale.getCountry();
    attParts[2] = locale.getVariant();

    StringBuffer attPart = new StringBuffer(100);
    int i=0;
    // Counts leading non-empty locale parts only, so a locale with a variant but no country stops
    // at language and the variant is never tried.
    for (; i<attParts.length && attParts[i] != null && attParts[i].length() > 0; ++i)
      ;

    String firstKey = null;
    ResourceHandle resourceHandle = null;
    // Walks from the most specific locale suffix down to none, e.g. en_US_POSIX: "_en_US_POSIX",
    // "_en_US", "_en", then "" for the base resource; the first hit wins.
    for (;i >= 0; --i) {
      attPart.setLength(0);

      for (int j=0; j<i; j++) {
        if (attParts[j] != null && attParts[j].length() > 0) {
          attPart.append('_');
          attPart.append(attParts[j]);
        }
      }

      String attPartString = attPart.toString();
      String localizedKey = mappedResourceKey + attPartString;

      // The cache key used for whatever is found is always the most specific name, so a fallback
      // hit for en_US is stored under "key_en_US" and the next lookup hits the cache at once.
      if (firstKey == null)
        firstKey = localizedKey;

      resourceHandle = loadResourceFromCache(localizedKey);
      if (resourceHandle != null)
        return resourceHandle;

      // Try for a class resource first!
      InputStream in = null;

      // A key with a dot or a slash is taken as a path, so only plain names are looked up under
      // RESOURCE_LOCATION.
      if (!isExplicitPath && !isExplicitFile) {
        in = loadLocalizedResourceFromClassPath(RESOURCE_LOCATION + baseKey, attPartString);
      }

      // Then the class path without the default location
      if (in == null && !isExplicitFile) {
        in = loadLocalizedResourceFromClassPath(baseKey, attPartString);
      }

      if (in == null) {
        in = loadLocalizedResourceFromFile(baseKey, attPartString);
      }

      if (in != null) {
        try {
          // This is a locale that may have subtracted a bit from the passed locale
          Locale mappedLocale = null;

          // Only if found something other than default
          if (i > 0) {
            // Blanks the parts beyond those found so the reported locale matches the file actually
            // loaded; this mutates attParts, which is safe only because the method returns right
            // after.
            for (int j=2; j>=i; --j)
              attParts[j] = "";
            mappedLocale = new Locale(attParts[0], attParts[1], attParts[2]);
          }
          else {
            // The base resource with no suffix is reported as English.
            mappedLocale = Locale.ENGLISH;
          }

          // Resource files are read as UTF-8 regardless of platform encoding.
          return loadResource(new BufferedReader(new InputStreamReader(in, resourceEncoding)), firstKey, mappedLocale);
        }
        catch (Exception e) {
          e.printStackTrace();
          // Any failure parsing a found stream aborts the search rather than falling back to a
          // less specific locale.
          throw new ModelException(-13331, new Object[] { baseKey }, e);
        }
      }
    }

    // Null tells the caller that no locale variant was found anywhere.
    return null;
  }


  /**
   * Returns "true" if the resource is alredy in the cache
   *
   * @param resourceKey the resource key that needs to be tested
   * @param loc the locale
   * @return true if the resource is cached
   * @throws ModelException - if an error occurs
   */
  static boolean isResourceInCache (String resourceKey, Locale loc) throws ModelException
  {
       if (loc == null)
           loc = Locale.getDefault();

       String[] attParts = new String[3];
       attParts[0] = loc.getLanguage();
       attParts[1] = loc.getCountry();
       attParts[2] = loc.getVariant();

       StringBuffer attPart = new StringBuffer(100);
       int i=0;
       for (; i<attParts.length && attParts[i] != null && attParts[i].length() > 0; ++i)
          ;

      // Same fallback order as getResource, but only looks in the cache and never loads anything.
      for (;i >= 0; --i) {
           attPart.setLength(0);

           for (int j=0; j<i; j++) {
               if (attParts[j] != null && attParts[j].length() > 0) {
                  attPart.append('_');
                  attPart.append(attParts[j]);
              }
           }

           String attPartString = attPart.toString();
           String key = resourceKey + attPartString;
           ResourceHandle resourceHandle = modelResource.loadResourceFromCache(key);
           if (resourceHandle != null)
           {

              return true;

           }
       }

       return false;
      }



  /**
   * Load a localize resource from the file system
   *
   * @param resourceKey the resource key, could be a file name/path or a resource key.
   * @param attPart an extension to the file name/path
   * @return input stream, or null if not found
   */
  private InputStream loadLocalizedResourceFromFile(String resourceKey, String attPart) {
    String path = resourceKey + attPart + RESOURCE_EXTENSION;

    try {
      File file = new File(path);
      if (!file.exists())
        return null;

      return new FileInputStream(file);
    }
    catch (IOException fileException) {
      return null;
    }
  }

  /**
   * Load a localize resource from the class path
   *
   * @param str the resource key, could be a file name/path or a resource key.
   * @param attPart an extension to the class resource path
   * @return input stream, or null if not found
   */
  private InputStream loadLocalizedResourceFromClassPath(String str, final String attPart) {
    // Convert package separators to path separators
    str = str.replace('.', '/');

    // Class resource loading does not have a '/' at the beginning
    final String resourceName = str + attPart + RESOURCE_EXTENSION;

    // Runs privileged so the class loader of the server class can be read even when callers lack
    // permission.
    return (InputStream)AccessController.doPrivileged(new PrivilegedAction() {
        public Object run() {
            return com.zalnenex.server.Server.class.getClassLoader().getResourceAsStream(resourceName);
        }
    });
  }

  /**
   * Load the specified model and locale.
   *
   * @param reader the xml resource
   * @param resourceKey the resource key, could be a file name or a resource key.
   * @param locale the locale
   * @return container
   * @throws Exception - if an error occurs
   */
  private ResourceHandle loadResource(Reader reader, String resourceKey, Locale locale) throws Exception {
    DocumentBuilder db = ParserFactory.createDomParser();
    InputSource in = new InputSource(reader);
    in.setEncoding(resourceEncoding);
    Document d = db.parse(in);
    ComponentContainer container = null;

    // Hebrew (language code "iw", or "he" as newer JVMs give it) and Arabic switch dialogs and
    // menubars to right-to-left and flip button alignment below.
    boolean rightToLeft = "iw".equals(locale.getLanguage()) || "he".equals(locale.getLanguage()) || "ar".equals(locale.getLanguage()) ? true : false;

    // The first element child is the root; comments and processing instructions before it are
    // skipped.
    Node n = d.getFirstChild();
    Element e = null;
    while (n != null) {
      if (n instanceof Element) {
        e = (Element) n;
        break;
      }
      n = n.getNextSibling();
    }

    if (e == null)
      throw new ModelException(-13336);

    boolean doCache = true;

    // The cache attribute is removed so applyAttributes does not look for a setCache method and
    // fail.
    if (e.hasAttribute("cache")) {
      doCache = !"false".equals(e.getAttribute("cache"));
      e.removeAttribute("cache");
    }

    if ("Dialog".equals(e.getNodeName())) {
      if (container == null)
        container = new Dialog();

      // switch a left-to-right container to right-to-left
      if (rightToLeft && container.getDirection()==0 )
        container.setDirection(2);
    }
    else if ("Menubar".equals(e.getNodeName())) {
      if (container == null)
        container = new Menubar();

      if (rightToLeft && container.getDirection()==0 )
         container.setDirection(2);
    }
    else if ("Toolbar".equals(e.getNodeName())) {
      if (container == null)
        container = new Toolbar();
    }
    else if ("ComponentContainer".equals(e.getNodeName())) {
      if (container == null)
        container = new ComponentContainer();
    }
    else if ("Menu".equals(e.getNodeName())) {
      if (container == null)
        container = new Menu();
    }
    else
      throw new ModelException(-13336);

    // Root attributes are applied after the direction switch, so an explicit direction attribute
    // overrides it.
    applyAttributes(container, e);
    processContainer(container, e, new Locale[]{locale});

    if (rightToLeft) {
      ArrayList buttonContainers = container.searchForAllComponents("buttonContainer");

      // right-aligned button containers become left-aligned
      for (int i=0; i<buttonContainers.size(); i++) {
        Component buttonContainer = (Component)buttonContainers.get(i);
        if (buttonContainer instanceof ComponentContainer &&   buttonContainer.getAlignment()==Component.ALIGN_RIGHT)
          buttonContainer.setAlignment(Component.ALIGN_LEFT);
      }
    }

    // Resources from a string have a null key and are never cached; a cached resource is returned
    // as a clone so the caller never holds the cached instance.
    if (resourceKey != null && doCache) {
      saveResourceInCache(resourceKey, new ResourceHandle(locale, container));
      return loadResourceFromCache(resourceKey);
    }

    return new ResourceHandle(locale, container);
  }

  /**
   * Process container.
   *
   * @param container the container
   * @param element the element
   * @param locale the locales
   * @throws Exception - if an error occurs
   */
  private static void processContainer(ComponentContainer container, Element element, Locale[] locale) throws Exception {
    Node n = element.getFirstChild();

    while (n != null) {
      // ClientLink children are not components; applyAttributes reads them instead.
      if (n instanceof Element && !"ClientLink".equals(n.getNodeName())) {
        Component component = createComponent((Element) n, locale);
        // Children are built depth first, so a nested container is complete before it is added to
        // its parent.
        if (component instanceof ComponentContainer)
          processContainer((ComponentContainer) component, (Element) n, locale);

        // A column placed directly in a Grid goes through addColumn rather than being added as a
        // child.
        if (component instanceof GridColumn && container instanceof Grid)
          ((Grid)container).addColumn((GridColumn)component);
        else
          container.add(component);
      }
      n = n.getNextSibling();
    }
  }

  /**
   * Create component.
   *
   * @param element the element
   * @param locale the locales
   * @return component
   * @throws Exception - if an error occurs
   */
  private static Component createComponent(Element element, Locale[] locale) throws Exception {
    String type = element.getNodeName();

    // Names without a dot are short names: tree and chart types have fixed packages, anything
    // containing "Grid" goes to the grid package, the rest to the core package; dotted names are
    // used as full class names.
    if (type.indexOf('.') == -1) {
      if ("Tree".equals(type))
        type = "com.zalnenex.blox.uimodel.core.tree.Tree";
      else if ("PagingTree".equals(type))
        type = "com.zalnenex.blox.uimodel.core.tree.PagingTree";
      else if ("Chart".equals(type))
        type = "com.zalnenex.blox.uimodel.core.chart.Chart";
      else if ("Grid".equals(type))
          type = "com.zalnenex.blox.uimodel.core.grid.Grid";
      else if (type.indexOf("Grid") != -1)
        type = "com.zalnenex.blox.uimodel.core.grid." + type;
      else
        type = "com.zalnenex.blox.uimodel.core." + type;
    }

    try {
      Class c = Class.forName(type);
      Component component;

      try {
        // A constructor taking the locale list is preferred; the no-argument one is used only when
        // that constructor does not exist.
        component = (Component)c.getConstructor(LOCALE_LIST_PARAM).newInstance(new Object[] { locale });
      }
      catch (NoSuchMethodException err) {
        component = (Component)c.getConstructor(VOID_PARAM).newInstance(new Class[] {});
      }

      applyAttributes(component, element);
      return component;
    }
    catch (InvocationTargetException e) {
      // The exception thrown by the constructor or setter is reported, not the reflection wrapper.
      throw new LocalizedException(-13337, new Object[] { type, e.getTargetException().toString() });
    }
    catch (Exception e) {
      throw new LocalizedException(-13337, new Object[] { type, e.toString() });
    }
  }

  /**
   * Apply attributes.
   *
   * @param component the component
   * @param element the element
   * @throws Exception - if an error occurs
   */
  private static void applyAttributes(Component component, Element element) throws Exception {
    NamedNodeMap attributes = element.getAttributes();
    Class clazz = component.getClass();
    Method method;
    Object args[] = new Object[1];

    for (int i=0; i<attributes.getLength(); i++) {
      Node attribute = attributes.item(i);
      String key = attribute.getNodeName();
      String value = attribute.getNodeValue();

      if (value == null)
        throw new LocalizedException(-13343, new Object[] { key, element.getNodeName() });

      if ("alignment".equals(key))
        component.setAlignment(translateAlignment(value));
      else if ("valignment".equals(key))
        component.setValignment(translateValignment(value));
      else if ("height".equals(key))
        component.setHeight(translateSize(value));
      else if ("width".equals(key))
        component.setWidth(translateSize(value));
      else {
        // An attribute "fooBar" maps to setter "setFooBar"; an empty attribute name would make
        // charAt throw.
        String m = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);

        // Setter types are tried in a fixed order, so a class with both a String and an int setter
        // of the same name always gets the String one.
        if ((method = getMethod(clazz, m, STRING_ARG)) != null) {
          args[0] = loadConvert(value);
          method.invoke(component, args);
        }
        else if ((method = getMethod(clazz, m, BOOLEAN_ARG)) != null || (method = getMethod(clazz, m, BOOLEAN_ARG2)) != null) {
          // Only the exact text "true" is true; any other value, including "TRUE", gives false.
          args[0] = new Boolean("true".equals(value));
          method.invoke(component, args);
        }
        else if ((method = getMethod(clazz, m, INTEGER_ARG)) != null || (method = getMethod(clazz, m, INTEGER_ARG2)) != null) {
          // A non-numeric value throws NumberFormatException.
          args[0] = new Integer(value);
          method.invoke(component, args);
        }
        else if ((method = getMethod(clazz, m, LAYOUT_ARG)) != null) {
          args[0] = parseLayout(value, element);
          method.invoke(component, args);
        }
        else if ((method = getMethod(clazz, m, STYLE_ARG)) != null) {
          args[0] = new Style(value);
          method.invoke(component, args);
        }
        else if ((method = getMethod(clazz, m, SELECTIONMODEL_ARG)) != null) {
          args[0] = parseSelectionModel(value, element);
          method.invoke(component, args);
        }
        else if ((method = getMethod(clazz, m, CHAR_ARG)) != null) {
          // Only the first character is used; an empty value throws.
          args[0] = new Character(value.charAt(0));
          method.invoke(component, args);
        }
        else
          throw new LocalizedException(-13344, new Object[] { key, element.getNodeName() });
      }
    }

    if (component instanceof ListComponent) {
      // Searches all descendants, not only direct children, so Items of a nested list are added
      // here as well.
      NodeList nodes = element.getElementsByTagName("Item");
      for (int i=0; i<nodes.getLength(); i++) {
        Element e = (Element) nodes.item(i);
        String s = e.getAttribute("value");
        // fall back to the label when no value is given
        if (s == null || !e.hasAttribute("value"))
          s = e.getAttribute("label");
        if (s != null && s != null) {
          s = loadConvert(s);
          if (e.hasAttribute("userObject")) {
            ((ListComponent) component).add(s, e.getAttribute("userObject"));
          }
          else {
            ((ListComponent) component).add(s);
          }
        }
      }
    }
    if (component instanceof Grid) {
      int maxCells = 0;
      // One column is added per cell in the widest GridRow, e.g. rows of 2 and 5 cells give 5
      // columns; descendants of nested grids are counted too.
      NodeList nodes = element.getElementsByTagName("GridRow");
      if (nodes.getLength() > 0) {
        for (int i=0; i<nodes.getLength(); ++i) {
          Element e = (Element) nodes.item(i);
          NodeList cells = e.getElementsByTagName("GridCell");
          if (cells.getLength() > maxCells) maxCells = cells.getLength();
        }
        for (int i=0; i<maxCells; ++i) {
        ((Grid) component).addColumn(new GridColumn());
        }
      }
      maxCells=0;
      // Likewise, one row per cell in the tallest GridColumn.
      nodes = element.getElementsByTagName("GridColumn");
      if (nodes.getLength() > 0) {
        for (int i=0; i<nodes.getLength(); ++i) {
          Element e = (Element) nodes.item(i);
          NodeList cells = e.getElementsByTagName("GridCell");
          if (cells.getLength() > maxCells) maxCells = cells.getLength();
        }
        for (int i=0; i<maxCells; ++i)
          ((Grid) component).addRow(new GridRow());
      }
   }

   // Only the first ClientLink child is used; an empty target becomes null and an empty link is
   // ignored.
   NodeList nodes = element.getChildNodes();
   for (int i=0; i<nodes.getLength(); ++i) {
     if ("ClientLink".equals(nodes.item(i).getNodeName())) {
       Element clientLinkElement = (Element)nodes.item(i);
       String link = clientLinkElement.getAttribute("link");
       String target = clientLinkElement.getAttribute("target");

       String features = clientLinkElement.getAttribute("features");

       if (link != null && link.length() > 0) {
         if (target != null && target.length() == 0)
           target = null;
         component.setClientLink(new ClientLink(link, target, features));
       }
       break;
     }
   }
  }

  /** The selection mode **/
  private static Object parseSelectionModel(String key, Element element) throws LocalizedException {
    if ("cell".equals(key))
      return new CellSelectionModel();
    else if ("row".equals(key))
      return new RowSelectionModel();
    else if ("column".equals(key))
      return new ColumnSelectionModel();
    else if ("standard".equals(key))
      return new StandardSelectionModel();
    else
      throw new LocalizedException(-13334, new Object[] { key, element.getNodeName() });
  }

  /** The layout manager */
  private static Layout parseLayout(String key, Element element) throws LocalizedException {
    if ("vertical".equals(key))
      return new VerticalLayout();
    else if ("horizontal".equals(key))
      return new HorizontalLayout();
    else if (key.startsWith("grid(") && key.endsWith(")")) {
      try {
        // "grid(3)" gives a three-column GridLayout; a non-numeric count falls through to the
        // unsupported-value error.
        return new GridLayout(Integer.parseInt(key.substring(5, key.length() - 1)));
      }
      catch (NumberFormatException nfe) {
        // reported as an unsupported value below
      }
    }

    throw new LocalizedException(-13334, new Object[] { key, element.getNodeName() });
  }

  /** Quick utility to get a method */
  private static Method getMethod(Class clazz, String name, Class[] parameterTypes) {
    try {
      // Any lookup failure, including a non-public setter, counts as no such setter.
      return clazz.getMethod(name, parameterTypes);
    }
    catch (Exception e) {
      return null;
    }
  }

  /** Translate the value (size); percentages become negative */
  private static int translateSize(String value) {
    // "50%" gives -50 and "120" gives 120; callers tell percentages from pixels by sign.
    if (value.endsWith("%"))
      return -Integer.parseInt(value.substring(0, value.length() - 1));
    return Integer.parseInt(value);
  }

  /** Translate the value (align) */
  private static int translateAlignment(String value) throws Exception {
    if ("right".equals(value))
      return 3;
    else if ("left".equals(value))
      return 1;
    else if ("center".equals(value))
      return 2;
    else
      throw new LocalizedException(-13333);
  }

  /** Translate the value (vertical align) */
  private static int translateValignment(String value) throws Exception {
    if ("top".equals(value))
      return 1;
    else if ("bottom".equals(value))
      return 3;
    else if ("center".equals(value))
      return 2;
    else
      throw new LocalizedException(-13332);
  }

  /** Convert the escaped value to a string */
  private static String loadConvert(String s) {
    int len = s.length();
    StringBuffer outBuffer = new StringBuffer(len);
    for(int x=0; x<len; ) {
      char aChar = s.charAt(x++);
      if (aChar == '\\') {
        aChar = s.charAt(x++);
        if (aChar == 'u') {
          // Read the xxxx
          int value=0;
          for (int i=0; i<4; i++) {
            aChar = s.charAt(x++);
            switch (aChar) {
              case '0': case '1': case '2': case '3': case '4':
              case '5': case '6': case '7': case '8': case '9':
                 value = (value << 4) + aChar - '0';
                 break;
              case 'a': case 'b': case 'c':
              case 'd': case 'e': case 'f':
                 value = (value << 4) + 10 + aChar - 'a';
                 break;
              case 'A': case 'B': case 'C':
              case 'D': case 'E': case 'F':
                 value = (value << 4) + 10 + aChar - 'A';
                 break;
              default:
                  throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
            }
          }
          outBuffer.append((char)value);
        } else {
          if (aChar == 't') aChar = '\t';
          else if (aChar == 'r') aChar = '\r';
          else if (aChar == 'n') aChar = '\n';
          else if (aChar == 'f') aChar = '\f';
          outBuffer.append(aChar);
        }
      } else
        outBuffer.append(aChar);
    }
    return outBuffer.toString();
  }

  /**
   * Load the resource from the cache; returns a clone of the cached container.
   *
   * @param key the resource key
   * @return resource handle, or null if not cached
   * @throws ModelException - if an error occurs
   */
  private ResourceHandle loadResourceFromCache(String key) throws ModelException {
    ComponentContainer c = null;
    ComponentContainer container = null;
    ResourceHandle handle = null;

    // Only the map access is locked; cloning happens outside so one slow clone does not block
    // other lookups.
    synchronized (resourceCache) {
      handle = (ResourceHandle) resourceCache.get(key);
    }

    if (handle != null) {
      c = (ComponentContainer) handle.getResource();
      try {
        // Every caller gets its own clone, so changes to a loaded tree never reach the cached one.
        container = (ComponentContainer) c.clone();
      }
      catch (CloneNotSupportedException e) {
        throw new ModelException(e);
      }
      handle = new ResourceHandle(handle.getLocale(), container);
    }

    return handle;
  }

  /**
   * Save the resource in the cache.
   *
   * @param s the resource key
   * @param handle the resource handle
   */
  private void saveResourceInCache(String s, ResourceHandle handle) {
    synchronized (resourceCache) {
      resourceCache.put(s, handle);
    }
  }


    private static final Class[] LOCALE_LIST_PARAM = new Class[] { Locale[].class };
    private static final Class[] VOID_PARAM = new Class[] {};

}
