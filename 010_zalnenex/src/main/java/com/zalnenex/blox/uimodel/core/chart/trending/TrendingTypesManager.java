/*
 * Loads the list of trend line algorithms once from an XML document into a static map and builds
 * algorithm objects from it on request. Each lookup loads the map on first use, reading
 * trendingTypes.xml through FileManager unless a document was given to setMockTrendingAlgorithms
 * beforehand. Lookups by unique id or class name return a new instance from the stored no-argument
 * constructor, with its unique id set.
 */
package com.zalnenex.blox.uimodel.core.chart.trending;

import com.zalnenex.server.file.FileManager;
import com.zalnenex.util.FileException;
import com.zalnenex.util.Message;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TrendingTypesManager
{
  /**
   * Maps class name to TrendInfo; null means not yet loaded, and once loaded the map is never
   * reset.
   */
  private static HashMap algorithms = null;
  private static final String CONFIG_FILENAME = "trendingTypes.xml";
  private static Document trendingTypes;
        
  /**
   * Takes effect only before the first successful load, since init runs only while algorithms is
   * null.
   */
  public static void setMockTrendingAlgorithms(Document doc)
  {
    trendingTypes = doc;
  }

  private static void init()
  {
    try {
      if (trendingTypes == null) {
        trendingTypes =
          FileManager.getFileManager().
          getReadXmlDocumentFileRequest("servers", CONFIG_FILENAME).
          readFileAsDocument();
      }

      // A read failure is only logged, and algorithms stays null. The lookup then returns null,
      // and the next lookup tries to read the file again.
      parseTrendDescriptions(trendingTypes);
    } catch (FileException e) {
      // log that this happened
      new Message(Message.ERROR, "TrendingTypesManager", -12110, new String[] { CONFIG_FILENAME }, e).send();
    }    
  }

  private static void parseTrendDescriptions(Document doc)
  {
    algorithms = new HashMap();
    NodeList nl;
    Element trend;
    NodeList children;
    TrendInfo curTrendInfo;

    nl = doc.getElementsByTagName("trend-type");
    for (int trendIdx = 0; trendIdx < nl.getLength(); trendIdx++) {
      curTrendInfo = new TrendInfo();
      curTrendInfo.displayNames = new HashMap();
      trend = (Element)nl.item(trendIdx);      
      children = trend.getElementsByTagName("class");
      // Each trend-type needs a class element whose first child holds the class name.
      String className = children.item(0).getFirstChild().getNodeValue();
      curTrendInfo.uniqueId = trend.getAttribute("id");

      // look for the class
      if (className != null) {
        Class algoClass = null;
        try {
          algoClass = Class.forName(className);
        } catch (ClassNotFoundException cnfE) {
          new Message(Message.ERROR, "TRENDLINES", -12102,
                      new Object [] { curTrendInfo.uniqueId }, cnfE).send();
          // Each failed entry is logged and skipped, and parsing goes on with the rest.
          continue;
        }
        
        try {
          // getConstructor finds only a public no-argument constructor.
          curTrendInfo.trendCtor = algoClass.getConstructor(new Class[] { });
        } catch (NoSuchMethodException nsme) {
          new Message(Message.ERROR, "TRENDLINES", -12102,
                      new Object [] { curTrendInfo.uniqueId }, nsme).send();
          continue;
        }
        
        // Entries whose class does not extend AbstractTrendingAlgorithm are dropped, which keeps
        // the casts in the lookups valid.
        if (!AbstractTrendingAlgorithm.class.isAssignableFrom(algoClass)) {
          new Message(Message.ERROR, "TRENDLINES", -12120,
                      new Object [] { curTrendInfo.uniqueId, className }).send();
          continue;
        }

        // find the display names
        NodeList dp = trend.getElementsByTagName("display-name");
        for (int dpi = 0; dpi < dp.getLength(); dpi++) {
          Element curDp = (Element)dp.item(dpi);
          String lang = curDp.getAttribute("lang");
          if (lang != null) {
            curTrendInfo.displayNames.put(lang, curDp.getNodeValue());
          }
        }
        
        // Keyed by class name, so a second entry for the same class replaces the first.
        algorithms.put(className, curTrendInfo);
      }
    }
  }

  public static AbstractTrendingAlgorithm getByUniqueId(String id)
    throws IllegalAccessException, InvocationTargetException, InstantiationException
  {
    if (algorithms == null)
      init();
    if (algorithms == null)
      return null;

    Iterator algoIter = algorithms.keySet().iterator();
    while (algoIter.hasNext()) {
      String key = (String)algoIter.next();
      TrendInfo ti = (TrendInfo)algorithms.get(key);
      // Ids match ignoring case by a scan of the whole map; if two entries share an id, HashMap
      // order decides which one is returned.
      if (ti.uniqueId.equalsIgnoreCase(id)) {
        // A fresh instance on every call, so parameters parsed into one algorithm do not reach
        // another.
        AbstractTrendingAlgorithm at = (AbstractTrendingAlgorithm)(ti.trendCtor.newInstance());
        at.setUniqueId(ti.uniqueId);
        return at;
      }        
    }
    
    return null;
  }  
  
  public static AbstractTrendingAlgorithm getByClassName(String className)
    throws IllegalAccessException, InvocationTargetException, InstantiationException
  {
    if (algorithms == null)
      init();
    if (algorithms == null)
      return null;

    // Exact, case-sensitive match against the class names stored during parsing.
    TrendInfo ti = (TrendInfo)algorithms.get(className);
    if (ti == null)
      return null;

    AbstractTrendingAlgorithm algo = (AbstractTrendingAlgorithm)(ti.trendCtor.newInstance());
    algo.setUniqueId(ti.uniqueId);
    return algo;
  }  

  static class TrendInfo
  {
    Constructor trendCtor;
    String uniqueId;
    HashMap displayNames; // lang attribute to display name
  }
}
