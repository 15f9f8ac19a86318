/*
 * Reads a Tomcat installation's conf/server.xml to fill and check installer variables for the
 * service, engine, host, port and security, and gives lookups for service names, the engine, host
 * names and the autoDeploy flag. populateVariables fills the $TOMCAT_*$ variables from a table of
 * values, following the path for version 8.4.1 and later or the older one. validate reads those
 * variables back, finds the port again and rejects a host whose autoDeploy is "false". Every
 * lookup method opens and parses server.xml afresh under the given directory and keeps no state of
 * its own; the only shared state is the lazily created singleton.
 */
package com.zalnenex.installer.common.StandAlone;

import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.Log;
import com.zalnenex.installer.util.Version;
import com.zalnenex.server.adapter.ServerXmlFile;
import com.zalnenex.util.XmlFile;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigureEngineHostCommon extends ZalnenexCommonPanel {

  /**
   * Stays null until the first getInstance call, which creates the one instance that every later
   * call returns.
   */
  private static ZalnenexCommonPanel singleton = null;

  public static ZalnenexCommonPanel getInstance() {
    if (singleton == null) {
      singleton = new ConfigureEngineHostCommon();
    }
    return singleton;
  }

  public String getName() {
    return "CONFIGURE_ENGINE_HOST";
  }

  /**
   * Selected only when $WAS$ substitutes to exactly "Tomcat"; the match is case-sensitive, so
   * "tomcat" is not selected.
   */
  public boolean isSelected(VariableAccess va) {
    String was = va.substitute("$WAS$");
    if (was.equals("Tomcat")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * A missing "Version" entry counts as new, so it takes the full branch; any version that Version
   * ranks at or above 8.4.1 takes it too, and older ones take the else branch.
   */
  public void populateVariables(Hashtable table, VariableAccess va) {
    String blox_version = (String) table.get("Version");
    if(blox_version == null || (new Version(blox_version)).isGreaterThanOrEqual(new Version("8.4.1"))) {
      /****************************************************************
       * Populate values for Tomcat Info
       * 
       * update service, engine, host, port and security
       ****************************************************************/
      
      String tomcat_dir = (String) table.get("TomcatDir");
       String tomcatService = (String)table.get("TomcatService");
       String tomcatEngine = (String)table.get("tc.admin.engine");
       String tomcatHost = (String)table.get("tc.admin.host");

      // Any exception in this block is logged and dropped, and variables set before the failure
      // stay set; if getTomcatPort throws, $TOMCAT_PORT$ and $TOMCAT_SECURITY$ are not written in
      // this call.
      try{
          // update $TOMCAT_SERVICE$, $TOMCAT_ENGINE$, $TOMCAT_HOST$
          IAVariableStore.setVariable(va,"$TOMCAT_SERVICE$",tomcatService);
          IAVariableStore.setVariable(va,"$TOMCAT_ENGINE$",tomcatEngine);
          IAVariableStore.setVariable(va,"$TOMCAT_HOST$",tomcatHost);          
          
          // obtain port from conf/server.xml
          int port = getTomcatPort(tomcat_dir, tomcatService);
          IAVariableStore.setVariable(va, "$TOMCAT_PORT$", String.valueOf(port));
          Log _log = getLog();
          _log
              .println("ConfigureEngineHostCommon: populated tomcat port: " + port);

          //populate Tomcat Security value now, reading the server.xml into file
          File engineDir = new File(tomcat_dir, "conf");
          File tomcatServerXmlFile = new File(engineDir, "server.xml");
          // The Realm is looked up under the engine and host names taken from the table, not under
          // names read from the file.
          ServerXmlFile serverFile = ServerXmlFile.newInstance(tomcatServerXmlFile);
          ServerXmlFile.Selection realm = serverFile.selectFirstNode(tomcatEngine,tomcatHost,"Realm");
          // Security is set to false first, so it stays false if the Realm lookup throws. It
          // becomes true only when the first Realm under the engine and host has appName
          // "Zalnenex".
          va.setVariable("$TOMCAT_SECURITY$","false");
          // If that Realm has no appName attribute, getNamedItem returns null, so the chained call
          // throws and the catch leaves security at "false".
          if ((!realm.isEmpty()) && "Zalnenex".equals(realm.getChild().getAttributes().getNamedItem("appName").getNodeValue()))
              va.setVariable("$TOMCAT_SECURITY$","true");

      } catch(Exception e)
      {
          getLog().printStackTrace(e);
      }
    }
    // versions before 8.4.1 only get the request port
    else{
      // Falls back to 80 when "RequestPort" is missing or is not an integer; Integer.valueOf
      // throws on null or on text such as "abc", and the empty catch keeps 80, while "8080" gives
      // 8080.
      int port = 80;
      try {
        port = Integer.valueOf((String) table.get("RequestPort")).intValue();
      } catch (Exception ex) {
      }
      // In this branch only the port is written; service, engine, host and security are left as
      // they were.
      IAVariableStore.setVariable(va, "$TOMCAT_PORT$", String.valueOf(port));
    }
  }

  public void printUpgradeSummary(PrintWriter out, VariableAccess va) {
  }

  /**
   * Delegates to printUpgradeSummary, so both summaries print the same output.
   */
  public void printPreInstallSummary(PrintWriter out, VariableAccess va) {
    printUpgradeSummary(out, va);
  }

  /**
   * The four empty-value checks run in a fixed order (service, engine, host, security), and the
   * first empty one throws, so only one message is shown at a time. The port and autoDeploy checks
   * read server.xml under $WAS_HOME$.
   */
  public void validate(VariableAccess va) throws PanelException {
    String tomcat_dir = va.substitute("$WAS_HOME$");
    String tomcat_service = va.substitute("$TOMCAT_SERVICE$");
    String tomcat_engine = va.substitute("$TOMCAT_ENGINE$");
    String tomcat_host = va.substitute("$TOMCAT_HOST$");
    String tomcat_security = va.substitute("$TOMCAT_SECURITY$");

    if (tomcat_service.length() == 0) {
      throw new PanelException(getResource("ChooseWAS.InvalidTomcat"),
          getResource("ConfigureEngineHostCommon.InvalidService"));
    }
    if (tomcat_engine.length() == 0) {
      throw new PanelException(getResource("ChooseWAS.InvalidTomcat"),
          getResource("ConfigureEngineHostCommon.InvalidEngine"));
    }
    if (tomcat_host.length() == 0) {
      throw new PanelException(getResource("ChooseWAS.InvalidTomcat"),
          getResource("ConfigureEngineHostCommon.InvalidHost"));
    }
    if (tomcat_security.length() == 0) {
      throw new PanelException(getResource("ChooseWAS.InvalidTomcat"),
          getResource("ConfigureEngineHostCommon.InvalidSecurity"));
    }
    // Look up the Tomcat port of the service
    int port = -1;
    try { 
      port = getTomcatPort(tomcat_dir, tomcat_service);
    } 
    catch (Exception ex) {
      // Any lookup failure is rewrapped under the generic InvalidTomcat title, with the original
      // message as the detail.
      throw new PanelException(getResource("ChooseWAS.InvalidTomcat"), ex.getLocalizedMessage());
    }
    // Overwrites whatever populateVariables stored, using the directory from $WAS_HOME$ rather
    // than the table's TomcatDir.
    IAVariableStore.setVariable(va, "$TOMCAT_PORT$", String.valueOf(port));

    // Check to ensure that autoDeploy has not been set to "false" -- the
    // default value for autoDeploy is "true"
    try {
      // isAutoDeploy returns false only for a literal autoDeploy="false"; a missing attribute
      // counts as true, and any other value throws and ends up in the generic catch below.
      if (!isAutoDeploy(tomcat_dir, tomcat_service, tomcat_host)) {
        // The host name fills the message template, and substitute then resolves any $VAR$
        // references left in it.
        String logText = va.substitute(LocaleResource.getResource("ConfigureEngineHostCommon.AutoDeploy.Msg", tomcat_host));
        Log _log = getLog();
        _log.printlnWarning(getResource("ConfigureEngineHostCommon.AutoDeploy.Title") + ": " + logText);
        
        throw new PanelException(getResource("ConfigureEngineHostCommon.AutoDeploy.Title"), logText);
      }
    }
    catch(PanelException panelEx)
    {
      throw panelEx;
    }
    catch (Exception ex) {
      throw new PanelException(getResource("ChooseWAS.InvalidTomcat"), ex.getLocalizedMessage());
    }
  }

  /**
   * Returns the name of each Service element directly under the root element, in document order,
   * one array slot per Service; a Service without a name attribute leaves null in its slot.
   */
  public String[] getServices(String blox_tomcat_dir) throws Exception {
    // The key, values from server.xml that we are looking for
    Log _log = getLog();
    _log.println(
        "ConfigureEngineHostCommon: Get Tomcat <Service> names for server at: "
            + blox_tomcat_dir);

    File tomcatServerXmlFile = new File(blox_tomcat_dir, "conf/server.xml");
    if (!tomcatServerXmlFile.exists()) {
        throw new Exception(LocaleResource.getResource("Log.FileDoesNotExist", tomcatServerXmlFile.getAbsolutePath()));
    }

    XmlFile xmlFile = new XmlFile();
    xmlFile.setXmlFile(tomcatServerXmlFile);

    // The relative path is evaluated against the document element, so only Service elements that
    // are direct children of the root are found.
    String xPath = "Service";
    NodeList list = XPathAPI.selectNodeList(xmlFile.getDocument()
        .getDocumentElement(), xPath);
    int nodeNum = list.getLength();
    String[] serviceNames = new String[nodeNum];
    for (int i = 0; i < nodeNum; i++) {
      Node currNode = list.item(i);

      NamedNodeMap attrs = currNode.getAttributes();
      int size = attrs.getLength();
      for (int k = 0; k < size; k++) {
        Node attr = attrs.item(k);
        String key = attr.getNodeName();
        String value = attr.getNodeValue();

        if (key.equals("name")) {
          serviceNames[i] = value;
          break;
        }
      }
    }
    // If we find no services, then throw an Exception
    //
    if (list.getLength() == 0) {
        throw new Exception(LocaleResource.getResource("ConfigureEngineHostCommon.CannotFindServices", tomcatServerXmlFile.getAbsolutePath()));
    }

    return serviceNames;
  }

  /**
   * Returns the name attribute of the first Engine under the Service with the given name; it
   * throws CannotFindEngine when there is no such Engine or when that Engine has no name.
   */
  public String getEngine(String blox_tomcat_dir, String serviceName)
      throws Exception {
    // The key, values from server.xml that we are looking for
    Log _log = getLog();
    _log
        .println("ConfigureEngineHostCommon: Get Tomcat <Engine> name for "
            + "for <Service name=\"" + serviceName
            + "\"> and server at: " + blox_tomcat_dir);
    File tomcatServerXmlFile = new File(blox_tomcat_dir, "conf/server.xml");
    if (!tomcatServerXmlFile.exists()) {
        throw new Exception(LocaleResource.getResource("Log.FileDoesNotExist", tomcatServerXmlFile.getAbsolutePath()));
    }

    XmlFile xmlFile = new XmlFile();
    xmlFile.setXmlFile(tomcatServerXmlFile);
    String xPath = "Service[@name=\"" + serviceName + "\"]/Engine";
    NodeList list = XPathAPI.selectNodeList(xmlFile.getDocument()
        .getDocumentElement(), xPath);
    if (list.getLength() == 0) {
        throw new Exception(LocaleResource.getResource("ConfigureEngineHostCommon.CannotFindEngine", tomcatServerXmlFile.getAbsolutePath(), serviceName));
    }
    // Only the first matching Engine is read; any later ones are ignored.
    NamedNodeMap attrs = list.item(0).getAttributes();
    int size = attrs.getLength();
    for (int k = 0; k < size; k++) {
      Node attr = attrs.item(k);
      String key = attr.getNodeName();
      String value = attr.getNodeValue();
      if (key.equals("name")) {
        return value;
      }
    }

    // If we find no engine for this service, then throw an Exception
    // Localize the message text
    //
    throw new Exception(LocaleResource.getResource("ConfigureEngineHostCommon.CannotFindEngine", tomcatServerXmlFile.getAbsolutePath(), serviceName));
  }

  /**
   * Collects the name of every Host under the named service's Engine elements, in document order;
   * one Host without a name makes the whole call fail rather than return a partial list.
   */
  public String[] getHosts(String blox_tomcat_dir, String serviceName)
      throws Exception {
    // The key, values from server.xml that we are looking for
    Log _log = getLog();
    _log
        .println("ConfigureEngineHostCommon: Get Tomcat <Host> names for "
            + "<Service name=\"" + serviceName + "\"> and server at: "
            + blox_tomcat_dir);

    File tomcatServerXmlFile = new File(blox_tomcat_dir, "conf/server.xml");
    if (!tomcatServerXmlFile.exists()) {
        throw new Exception(LocaleResource.getResource("Log.FileDoesNotExist", tomcatServerXmlFile.getAbsolutePath()));
    }

    XmlFile xmlFile = new XmlFile();
    xmlFile.setXmlFile(tomcatServerXmlFile);

    String xPath = "Service[@name=\"" + serviceName + "\"]/Engine/Host";
    NodeList list = XPathAPI.selectNodeList(xmlFile.getDocument()
        .getDocumentElement(), xPath);
    int nodeNum = list.getLength();
    String[] hostName = new String[nodeNum];
    for (int i = 0; i < nodeNum; i++) {
      Node currNode = list.item(i);
      // getAttribute gives null when the attribute is absent, which triggers the throw just below.
      hostName[i] = getAttribute(currNode, "name");
      if (hostName[i] == null) {
        throw new Exception(LocaleResource.getResource("ConfigureEngineHostCommon.CannotFindHosts", tomcatServerXmlFile.getAbsolutePath(), serviceName));
      }
    }

    // If we find no hosts, then throw an Exception
    //
    if (list.getLength() == 0) {
        // An empty result is an error as well, so callers never receive a zero-length array.
        throw new Exception(LocaleResource.getResource("ConfigureEngineHostCommon.CannotFindHosts", tomcatServerXmlFile.getAbsolutePath(), serviceName));
    }
    return hostName;
  }

  /**
   * The first Host whose name equals hostName decides the result; an absent autoDeploy counts as
   * "true". Only the exact lowercase values are accepted: "TRUE" or "yes" throw IllegalValue, and
   * no matching Host throws CannotFindHost.
   */
  public boolean isAutoDeploy(String blox_tomcat_dir, String serviceName,
      String hostName) throws Exception {
    Log _log = getLog();
    _log
        .println("ConfigureEngineHostCommon: Get the autoDeploy attribute "
            + "of <Host name='" + hostName + "'> <Service name='"
            + serviceName + "'> and server.xml at: " + blox_tomcat_dir);
    File tomcatServerXmlFile = new File(blox_tomcat_dir, "conf/server.xml");
    if (!tomcatServerXmlFile.exists()) {
        throw new Exception(LocaleResource.getResource("Log.FileDoesNotExist", tomcatServerXmlFile.getAbsolutePath()));
    }

    XmlFile xmlFile = new XmlFile();
    xmlFile.setXmlFile(tomcatServerXmlFile);
    // The key, values from server.xml that we are looking for
    String xPath = "Service[@name=\"" + serviceName + "\"]/Engine/Host";
    NodeList list = XPathAPI.selectNodeList(xmlFile.getDocument()
        .getDocumentElement(), xPath);

    for (int i = 0; i < list.getLength(); i++) {
      Node currNode = list.item(i);
      String currNodeName = getAttribute(currNode, "name");
      if (hostName.equals(currNodeName)) {
        String autoDeploy = getAttribute(currNode, "autoDeploy");
        if (autoDeploy == null) {
          autoDeploy = "true";
        }
        if (autoDeploy.equals("true") || autoDeploy.equals("false")) {
          // The value has just been checked to be exactly "true" or "false", so the parsed Boolean
          // matches it.
          return (new Boolean(autoDeploy)).booleanValue();
        }
        throw new Exception(LocaleResource.getResource("ConfigureEngineHostCommon.IllegalValue", tomcatServerXmlFile.getAbsolutePath(), "<Host autoDeploy='" + autoDeploy + "'...>"));
      }
    }

    // If we can't find a value for autoDeploy for the given Host
    // and Service, then throw an Exception
    //
    throw new Exception(LocaleResource.getResource("ConfigureEngineHostCommon.CannotFindHost", tomcatServerXmlFile.getAbsolutePath(), serviceName, hostName));
  }


  /**
   * The service, engine, host and security lines are written before isAutoDeploy runs, so if that
   * lookup throws they stay in the log without the autoDeploy line.
   */
  public void printValuesToLog(String serviceName, String engineName,
      String hostName, boolean isSecurity, String tomcatDir) throws Exception {
    Log _log = getLog();
    _log.println(LocaleResource.getResource("Log.Tomcat.Service", serviceName));
    _log.println(LocaleResource.getResource("Log.Tomcat.Engine", engineName));
    _log.println(LocaleResource.getResource("Log.Tomcat.Host", hostName));
    _log.println(LocaleResource.getResource("Log.Tomcat.Security", String.valueOf(isSecurity)));
    String autoDeploy = "";
    boolean isAutoDeploy = isAutoDeploy(tomcatDir, serviceName, hostName);
    if (isAutoDeploy)
      autoDeploy = LocaleResource.getResource("UpgradeSummary.True");
    else
      autoDeploy = LocaleResource.getResource("UpgradeSummary.False");
    _log.println(LocaleResource.getResource("Log.Tomcat.AutoDeploy", autoDeploy));
  }

  /**
   * Scans the Connector elements of the named service in document order and returns the port of
   * the first one not flagged as secure, non-HTTP, SSL or proxied. A non-numeric port value makes
   * Integer.parseInt throw out of this method.
   */
  protected int getTomcatPort(String blox_tomcat_dir, String serviceName)
      throws Exception {
    // The key, values from server.xml that we are looking for
    Log _log = getLog();
    _log
        .println("TomcatLocationCommon: Get Tomcat Port Number for web server at: "
            + blox_tomcat_dir);

    File tomcatServerXmlFile = new File(blox_tomcat_dir, "conf/server.xml");
    if (!tomcatServerXmlFile.exists()) {
        throw new Exception(LocaleResource.getResource("Log.FileDoesNotExist", tomcatServerXmlFile.getAbsolutePath()));
    }

    XmlFile xmlFile = new XmlFile();
    xmlFile.setXmlFile(tomcatServerXmlFile);

    String xPath = "Service[@name=\"" + serviceName + "\"]/Connector";
    NodeList list = XPathAPI.selectNodeList(xmlFile.getDocument()
        .getDocumentElement(), xPath);
    int port = -1;
    for (int i = 0; i < list.getLength(); i++) {
      Node connectorNode = list.item(i);
      NamedNodeMap attrs = connectorNode.getAttributes();
      int size = attrs.getLength();
      boolean foundSecure = false;
      boolean foundProtocol = false;
      boolean foundSslProtocol = false;
      boolean foundProxyPort = false;
      for (int k = 0; k < size; k++) {
        Node attr = attrs.item(k);
        String key = attr.getNodeName();
        String value = attr.getNodeValue();

        if (key.equals("secure") && value.equals("true")) {
          foundSecure = true;
        } else if (key.equals("protocol") && value.toUpperCase(Locale.ENGLISH).indexOf("HTTP") == -1) {
          foundProtocol = true;
        } else if (key.equals("sslProtocol")) {
          foundSslProtocol = true;
        } else if (key.equals("proxyPort")) {
          foundProxyPort = true;
        } else if (key.equals("port")) {
          // For example, port="8080" sets port to 8080.
          port = Integer.parseInt(value);
        }
      }
      // A connector is taken only when it has no secure="true", no non-HTTP protocol, no
      // sslProtocol and no proxyPort, and a port has been seen, so SSL, non-HTTP and proxied
      // connectors are passed over; the first one that qualifies wins.
      if (!foundSecure && !foundProtocol && !foundSslProtocol && !foundProxyPort && port != -1) {
        return port;
      }
    }
    // Reached when no Connector qualifies, including when the service has no Connector at all.
    throw new Exception(LocaleResource.getResource("TomcatLocationCommon.CannotFindPort", blox_tomcat_dir));
  }
  
  /**
   * Scans the attributes in order and returns the value of the first one whose name matches
   * exactly, or null when there is none.
   */
  private String getAttribute(Node node, String attrName)
  {
    NamedNodeMap attrs = node.getAttributes();
    String name = null;
    for (int i = 0; i < attrs.getLength(); i++) {
      Node attr = attrs.item(i);
      if (attr.getNodeName().equals(attrName)) {
        name = attr.getNodeValue();
        break;
      }
    }
    return name;
  }

}
