/*
 * Reads a portal configuration XML file, copies each content-node or web-app subtree holding a
 * currencyPreference preference into a new update request document, and rewrites each such
 * preference group. main runs the steps in order: findAllNodes builds the copy, processDocument
 * finds the currencyPreference entries again inside that copy, and processNode reads the group
 * with getHashmap, strips listed preferences and appends one instancesConfiguration preference
 * whose value getNewJSON builds. The three metric helpers filter or reorder the parallel metrics,
 * currency and decimal arrays of the parsed currencyPreference JSON. saveXMLToFile writes the
 * result as indented UTF-8, and the static trace flag and removal list set in main are read by
 * every later step.
 */
package com.ibm.wbimonitor.dashboard.xmlparser;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Migrates dashboard currency preferences into a single "instancesConfiguration"
 * JSON preference and writes the result as a portal update request.
 *
 * Usage: DashboardPrefTransformer inputFile outputFile [enableTrace]
 */
public class DashboardPrefTransformer
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007, 2008.";

	/**
	 * Preference names that getHashmap deletes from a group after reading them;
	 * instancesConfiguration is included so an existing one is dropped before the new one is
	 * appended.
	 */
	private static String[] removeArray =
	{ "currencyPreference", "defaultSortCol", "filterString", "instancesPerPage", "refreshRate", "selectedMC", "selectedMetrics"
	, "selectedMetricsToPass"
	, "selectedMetricsToSort"
	, "selectedModelAndVersion"
	, "sortOrder"
	, "timefilterString", "xpathfilterString", "instancesConfiguration", "combinedSHandCandPVMetrics", "combinedSHAndCMetrics" };

	/**
	 * Empty until main fills it, so getHashmap removes nothing if called before main.
	 */
	private static List removeArrayList = new ArrayList();

	/**
	 * Set from the optional third argument; when true, counts and the built JSON are printed.
	 */
	private static boolean enableTrace = false;
	
	public static void main(String[] args)
	{
		removeArrayList = Arrays.asList(removeArray);
		String var = null;
		String xsdPath = null;
		// The usage line prints for any count other than two, but only fewer than two arguments
		// stop the run; a third argument is read as the trace switch.
		if (args.length != 2)
			System.out.println("Usage com.ibm.wbimonitor.dashboard.xmlparser.DashboardPrefTransformer inputFile outputFile");
		if (args.length < 2)
			return;
		
		String inputFile = args[0]; 
		String outputFile = args[1];
		if( args.length > 2)
		{
			// Only the text "true", in any letter case, enables tracing.
			enableTrace = args[2].equalsIgnoreCase("true") ? true: false;
		}

		System.out.println("Input File->" + inputFile);
		System.out.println("Output File->" + outputFile);
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs from the input file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = factory.newDocumentBuilder().parse(inputFile);
			// All later steps work on the new document; the parsed input is only read.
			Document outputDoc = findAllNodes(doc);
			// The returned document is the same object, changed in place, so the result is
			// ignored.
			processDocument(outputDoc);
			if(saveXMLToFile(outputDoc, outputFile))
				System.out.println("File saved successfully to: "+outputFile);
			else
				System.out.println("ERROR saving file to:  "+outputFile);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static Document findAllNodes(Document root) throws TransformerException, ParserConfigurationException
	{
		Document newDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		
		// The root and portal elements are built first; the root is attached to the document only
		// after the copied subtrees are appended to portal.
		Node newRoot = newDoc.createElement("request");
		((Element)newRoot).setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		((Element)newRoot).setAttribute("type", "update");
		((Element)newRoot).setAttribute("version", "6.0.1.1");
		((Element)newRoot).setAttribute("xsi:noNamespaceSchemaLocation", "PortalConfig_6.0.1.xsd");
		Node portal = newDoc.createElement("portal");
		newRoot.appendChild(portal);
		((Element)portal).setAttribute("action", "locate");
		
		NodeList nl = XPathAPI.selectNodeList(root, "//preferences[@name='currencyPreference']");
		for (int i = 0; i < nl.getLength(); i++)
		{
			Node node = nl.item(i);
			// Walks up from the preference to its nearest content-node or web-app ancestor, so the
			// whole owning node is copied with its siblings and context.
			while (!node.getNodeName().equals("content-node") && !node.getNodeName().equals("web-app"))
			{
				node = node.getParentNode();
			}
			// A deep import is needed because nodes from the input document cannot be appended to
			// a different document directly.
			portal.appendChild(newDoc.importNode(node, true));
		}
		newDoc.appendChild(newRoot);
		return newDoc;
	}

	private static Document processDocument(Document root) throws TransformerException, ParserConfigurationException, IOException
	{
		// Selects again in the copied document, since the nodes found in findAllNodes belong to
		// the input document.
		NodeList nl = XPathAPI.selectNodeList(root, "//preferences[@name='currencyPreference']");
		if(enableTrace)
			System.out.println("Found " + nl.getLength() + " instances to migrate.");
		for (int i = 0; i < nl.getLength(); i++)
		{
			Node n = nl.item(i);
			processNode(n);
		}
		return root;
	}

	private static void printNode(Node p)
	{
		// Writes the element to standard output with the serializer's default format.
		XMLSerializer xmlSerializer = new XMLSerializer(System.out, null);  
		try
		{
			xmlSerializer.serialize((Element)p);
		}
		catch (IOException e)
		{
			
			e.printStackTrace();
		}
	}

	private static void processNode(Node pref) throws IOException
	{
		Node prefsNode = pref.getParentNode();
		// The arguments run before createPrefsNode, so listed preferences, including any old
		// instancesConfiguration, are removed before the new one is appended.
		createPrefsNode(prefsNode, "instancesConfiguration", getNewJSON(getHashmap(prefsNode)));
	}
	
	/**
	 * Builds the JSON text by string concatenation, so values pasted without quotes, such as
	 * timePeriodFilterObject and xpathfilterString, must already be valid JSON, and any missing
	 * key is written as the text null.
	 */
	public static String getNewJSON(HashMap map)
	{
		String selectedMetrics = (String) map.get("selectedMetrics");
		String selectedMetricsToPass = (String) map.get("selectedMetricsToPass");
		String currencyPreferenceString = (String) map.get("currencyPreference");
		String combinedSHandCandPVMetricsString = (String) map.get("combinedSHandCandPVMetrics");
		String combinedSHAndCMetricsString = (String) map.get("combinedSHAndCMetrics");
		
		JSONObject currencyPreferenceObject = null;
		try
		{
			currencyPreferenceObject = JSONObject.parse(currencyPreferenceString);
		}
		catch (IOException e)
		{
			System.out.println("Error parsing currencyPreferences");
			e.printStackTrace();
		}
		
		JSONObject combinedSHandCandPVMetricsObject = null;
		JSONObject combinedSHAndCMetricsObject = null;
		
		// only call the below if we have not specified existing combined s&c or s h and c p vMetrics
		if (combinedSHandCandPVMetricsString == null)
				combinedSHandCandPVMetricsObject = getCombinedSHandCandPVMetrics(selectedMetrics, selectedMetricsToPass, currencyPreferenceObject);
		else
		{
			if(enableTrace)
				System.out.println("Assuming 6.1.1 iFix1");
			try
			{
				combinedSHandCandPVMetricsObject = JSONObject.parse(combinedSHandCandPVMetricsString);
			}
			catch (IOException e)
			{
				System.out.println("Error parsing combinedSHandCandPVMetrics");
				e.printStackTrace();
			}
		}
		if(combinedSHAndCMetricsString == null)
			combinedSHAndCMetricsObject = getsCombinedSHAndCMetrics(selectedMetrics, currencyPreferenceObject);
		else
		{
			try
			{
				combinedSHAndCMetricsObject = JSONObject.parse(combinedSHAndCMetricsString);
			}
			catch (IOException e)
			{
				System.out.println("Error parsing combinedSHandCandPVMetrics");
				e.printStackTrace();
			}
		}

		JSONObject currencyPreferencesObject = getCurrencyPreference(currencyPreferenceObject);


		StringBuffer buff = new StringBuffer();

		// The trailing quote is part of this string. With selectedModelAndVersion M and selectedMC
		// C it is M:C", giving {"default":"M:C", at the start and "M:C":{ as the key of the inner
		// object.
		String currentModelMC = map.get("selectedModelAndVersion") + ":" + map.get("selectedMC") + "\"";
		buff.append("{\"default\":\"");

		buff.append(currentModelMC + ",");
		buff.append("\"showAllChecked\":false,");
		if (map.get("cooperativeMode") != null)
			buff.append("\"cooperative\":" + map.get("cooperativeMode") + ",");
		buff.append("\"" + currentModelMC + ":{");
		buff.append("\"selectedMetrics\":" + "\"" + map.get("selectedMetrics") + "\"" + ",");
		buff.append("\"selectedMetricsToPass\":" + "\"" + map.get("selectedMetricsToPass") + "\"" + ",");
		buff.append("\"selectedMetricsToSort\":" + "\"" + map.get("selectedMetricsToSort") + "\"" + ",");
		buff.append("\"timePeriodFilterObject\":" + map.get("timePeriodFilterObject") + ",");
		// The filterString output key takes its value from the xpathfilterString preference, not
		// from filterString.
		buff.append("\"filterString\":" + map.get("xpathfilterString") + ",");
		
		buff.append("\"filterDescription\":" + "\"\"" + ",");
		buff.append("\"instancesPerPage\":" + "\"" + map.get("instancesPerPage") + "\"" + ",");
		buff.append("\"refreshRate\":" + "\"" + map.get("refreshRate") + "\"" + ",");
		buff.append("\"sortOrder\":" + "\"" + map.get("sortOrder") + "\"" + ",");
		// The sort column is left out when it is missing or holds the text undefined.
		if (map.get("defaultSortCol") != null && !map.get("defaultSortCol").equals("undefined"))
			buff.append("\"defaultSortCol\":" + "\"" + map.get("defaultSortCol") + "\"" + ",");
		try
		{
			buff.append("\"currencyPreference\":" + currencyPreferencesObject.serialize() + ",");
			buff.append("\"combinedSHAndCMetrics\":" + combinedSHAndCMetricsObject.serialize() + ",");
			buff.append("\"combinedSHandCandPVMetrics\":" + combinedSHandCandPVMetricsObject.serialize());
		}
		catch (IOException e)
		{
			System.out.println("Error serializing currencyPreferences");
			e.printStackTrace();
		}
		// Closes both the inner model object and the outer object.
		buff.append("}}");
		if(enableTrace)
			System.out.println("getNewJSON Exit->" + buff.toString());
		return buff.toString();
	}

	/**
	 * The value is wrapped in CDATA so the JSON quotes and braces are stored without XML escaping.
	 */
	private static void createPrefsNode(Node prefs, String PrefName, String value)
	{
		Element newPref = prefs.getOwnerDocument().createElement("preferences");
		newPref.setAttribute("name", PrefName);
		newPref.setAttribute("readonly", "false");
		newPref.setAttribute("update", "set");
		Element valueElement = prefs.getOwnerDocument().createElement("value");
		valueElement.appendChild(prefs.getOwnerDocument().createCDATASection(value));
		newPref.appendChild(valueElement);
		prefs.appendChild(newPref);
	}

	private static HashMap getHashmap(Node prefs)
	{
		HashMap map = new HashMap();
		NodeList prefNodes = prefs.getChildNodes();
		for (int j = 0; j < prefNodes.getLength(); j++)
		{
			Node node = prefNodes.item(j);
			if (node.getNodeName().equals("preferences"))
			{
				String name = node.getAttributes().getNamedItem("name").getNodeValue();
				// Takes the second child as the value element, on the assumption that the first
				// child is the whitespace text before it.
				NodeList valueNodes = node.getChildNodes().item(1).getChildNodes();
				String value = null;
				for (int i = 0; i < valueNodes.getLength(); i++)
				{
					// If the value element has several children, the last one's text wins.
					value = valueNodes.item(i).getNodeValue();
				}
				map.put(name, value);
				if (removeArrayList.contains(name))
				{
					// Removal happens after the value is stored, so removed preferences still
					// reach getNewJSON through the map.
					prefs.removeChild(node);
				}
			}
		}
		return map;
	}

	private static JSONObject getCurrencyPreference(JSONObject object)
	{
		JSONArray metrics = (JSONArray) object.get("metrics");
		JSONArray currency = (JSONArray) object.get("currency");
		JSONArray decimal = (JSONArray) object.get("decimal");
		
		JSONArray outputMetrics = new JSONArray();
		JSONArray outputCurrency = new JSONArray();
		JSONArray outputDecimal = new JSONArray();
		
		// Walks the three arrays by a shared index, so they must be parallel and at least as long
		// as currency.
		for(int i = 0; i< currency.size(); i++)
		{
			String metric = (String) metrics.get(i);
			String curr = (String) currency.get(i);
			Long dec = (Long) decimal.get(i);
			// Example: metrics [a,b], currency [null,"USD"], decimal [-1,2] keeps only b with USD
			// and 2.
			if(curr != null || dec.longValue() != -1)// keep only metrics with a currency or decimal setting
			{
				outputMetrics.add(metric);
				outputCurrency.add(curr);
				outputDecimal.add(dec);
			}
		}
		
		JSONObject output = new JSONObject();
		output.put("metrics", outputMetrics);
		output.put("decimal", outputDecimal);
		output.put("currency", outputCurrency);
		
		return output;
	}

	private static JSONObject getsCombinedSHAndCMetrics(String selectedMetrics, JSONObject currencyPreferenceObject)
	{
		JSONArray metrics = (JSONArray) currencyPreferenceObject.get("metrics");
		JSONArray currency = (JSONArray) currencyPreferenceObject.get("currency");
		JSONArray decimal = (JSONArray) currencyPreferenceObject.get("decimal");
		
		JSONArray outputMetrics = new JSONArray();
		JSONArray outputCurrency = new JSONArray();
		JSONArray outputDecimal = new JSONArray();
		
		// Each comma-separated metric is looked up in the full arrays and added once, in
		// first-seen order; "a,b,a" yields [a,b].
		StringTokenizer st = new StringTokenizer(selectedMetrics, ",");
		while(st.hasMoreTokens())
		{
			String metric = st.nextToken();
			if(!outputMetrics.contains(metric))
			{
				int index = metrics.indexOf(metric);
				outputMetrics.add(metrics.get(index));
				outputCurrency.add(currency.get(index));
				outputDecimal.add(decimal.get(index));
			}
		}
		
		JSONObject output = new JSONObject();
		output.put("metrics", outputMetrics);
		output.put("decimal", outputDecimal);
		output.put("currency", outputCurrency);
		
		return output;
	}

	private static JSONObject getCombinedSHandCandPVMetrics(String selectedMetrics, String selectedMetricsToPass, JSONObject currencyPreferenceObject)
	{
		JSONArray metrics = (JSONArray) currencyPreferenceObject.get("metrics");
		JSONArray currency = (JSONArray) currencyPreferenceObject.get("currency");
		JSONArray decimal = (JSONArray) currencyPreferenceObject.get("decimal");
		
		JSONArray outputMetrics = new JSONArray();
		JSONArray outputCurrency = new JSONArray();
		JSONArray outputDecimal = new JSONArray();
		
		// A missing pass list is treated as empty so only selectedMetrics contribute.
		if(selectedMetricsToPass == null)
			selectedMetricsToPass = "";
		// Pass metrics are added first, then selected metrics not already present; pass "b" and
		// selected "a,b" give [b,a].
		StringTokenizer st = new StringTokenizer(selectedMetricsToPass, ",");
		while(st.hasMoreTokens())
		{
			String metric = st.nextToken();
			if(!outputMetrics.contains(metric))
			{
				int index = metrics.indexOf(metric);
				outputMetrics.add(metrics.get(index));
				outputCurrency.add(currency.get(index));
				outputDecimal.add(decimal.get(index));
			}
		}
		
		st = new StringTokenizer(selectedMetrics, ",");
		while(st.hasMoreTokens())
		{
			String metric = st.nextToken();
			if(!outputMetrics.contains(metric))
			{
				int index = metrics.indexOf(metric);
				outputMetrics.add(metrics.get(index));
				outputCurrency.add(currency.get(index));
				outputDecimal.add(decimal.get(index));
			}
		}
		
		JSONObject output = new JSONObject();
		output.put("metrics", outputMetrics);
		output.put("decimal", outputDecimal);
		output.put("currency", outputCurrency);
		
		return output;
	}

	public static boolean saveXMLToFile(Document xmlDoc, String fileName)
	{
		boolean outputValue = false;
		try
		{
			XMLSerializer serializer = new XMLSerializer();

			FileOutputStream fos = new FileOutputStream(new File(fileName));
			// The writer and the output format both use UTF-8 so the declared encoding matches the
			// bytes written.
			OutputStreamWriter osw = new OutputStreamWriter(fos, Charset.forName("UTF-8"));
			serializer.setOutputCharStream(new BufferedWriter(osw));
			OutputFormat of = new OutputFormat();
			of.setEncoding("UTF-8");
			of.setIndenting(true);
			serializer.setOutputFormat(of);
			serializer.serialize(xmlDoc);
			// Reached only if serialization finished; any exception leaves the result false.
			outputValue = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return outputValue;
	}
}
