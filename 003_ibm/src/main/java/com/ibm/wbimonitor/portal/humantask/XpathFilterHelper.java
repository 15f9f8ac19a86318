package com.ibm.wbimonitor.portal.humantask;

import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds the JSON filter string for the human task list from a diagram selection event.
 */
public class XpathFilterHelper {
	public static final String COPYRIGHT = "Copyright Example Vendor 2007,2008.";
    
	private static String className = XpathFilterHelper.class.getName();
	private static Logger logger = Logger.getLogger(className);

	/**
	 * This method formats the value of Xpath Metric so that it can be supplied to xpath filter criteria.
	 * The comma separated input is split and each value is wrapped in double and single quotes,
	 * its single quotes doubled for the XPath literal and its backslashes and double quotes escaped
	 * for the JSON string.
	 * 
	 * @param inputString
	 * @return
	 */
	static Vector formatXpathValue(String inputString) {
		Vector htInstanceIdList = new Vector();
		// "S" is a placeholder inside a double-quote/single-quote wrapper. For example, token abc
		// becomes "'abc'", which yields a JSON string that holds an XPath string literal.
		String html_quote = "\"'S'\"";
		String target = "S";
		// Splitting on commas means a value that itself contains a comma is broken into several
		// entries. StringTokenizer drops empty tokens, so ",a,,b" gives two entries.
		StringTokenizer commaSeparatedTokens = new StringTokenizer(inputString, ",");
		while (commaSeparatedTokens.hasMoreTokens()) {
			// String.replace swaps every "S" in the template. The template holds only one, so each
			// token is inserted once, escaped for the XPath literal first and then for the JSON string.
			htInstanceIdList.add(html_quote.replace(target, commaSeparatedTokens.nextToken().replace("'", "''")
					.replace("\\", "\\\\").replace("\"", "\\\"")));
		}
		// The Vector's toString gives "[x, y]", which callers paste directly into the JSON text as
		// an array.
		return htInstanceIdList;
	}

	public static void main(String[] args) {
		String inputString = "{\"HT_NAMESPACE\": \"namespace1\", \"HT_NAME\": "
				+ "\"Human Task1\", \"HT_INSTANCE\": \"\", \"EVENT_CODE\": \"HT_SELECTED\"}";		
				String filterString;
		try {
			filterString = XpathFilterHelper
					.xPathFilterHelper(inputString);
		} catch (IOException e) {
		
		}

	}

	/**
	 * This method helps to create a Xpath filter based on incoming data from Diagram.
	 * 
	 * JSON format of incoming data is:
	 * {"HT_NAMESPACE": "...", "HT_NAME": "...", "HT_INSTANCE": "...",
	 * "HT_ANNOTATED": ..., "EVENT_CODE": "HT_SELECTED"}
	 * 
	 * 1. * Xpath filter criteria if HT_ANNOTATED is true: filterString=
	 * [{"Filter Metric ID": "HumanTaskInstanceID", "Filter Operator": "equals", "Filter Value": [...]}]
	 * 
	 * 2. * Xpath filter criteria otherwise: filterString= [{"Filter Metric ID":
	 * "Task_Name", "Filter Operator": "in", "Filter Value": [...]}]
	 * 
	 * @param inputString
	 * @return
	 * @throws IOException
	 */
	public static String xPathFilterHelper(String inputString) throws IOException {
		if (logger.isLoggable(Level.FINER)){
			logger.logp(Level.FINER, className,"xPathFilterHelper", "Entry");
		}
		String filterMetricName = null;
		String htInstanceId = null;
		String htName = null;
		String htAnnotation = "";
		String filterString = "";		
		Vector htList = new Vector();
		JSONObject json = JSONObject.parse(inputString);
		

		if (logger.isLoggable(Level.FINER)){logger.logp(Level.FINER, className, "xPathFilterHelper", "######### XPATH FILTER  ####### HT_ANNOTATED = " 
		+ json.get("HT_ANNOTATED"));
		}
		// Concatenating with "" turns a missing key into "null" and a Boolean into "true" or
		// "false". This lets both a JSON boolean and a string "true" match below.
		String annotated = "" + json.get("HT_ANNOTATED");
		if (logger.isLoggable(Level.FINER)){
			logger.logp(Level.FINER, className, "xPathFilterHelper", "##### XPATH FILTER  - annotated = " + annotated);
		}
		
		if ((json.containsKey("HT_ANNOTATED")) && (annotated.equalsIgnoreCase("true"))) {
			
			if (logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, className, "xPathFilterHelper", ">>>>>>>>>>>>>       XPATH FILTER   <<<<<<<<<<<<<<<");
				
				logger.logp(Level.FINER, className, "xPathFilterHelper", "HT_ANNOTATED = true");
				}
			// With annotated set but no HT_INSTANCE key, the filter stays empty and an empty
			// string is returned.
			if (json.containsKey("HT_INSTANCE")) {
				htInstanceId = (String) json.get("HT_INSTANCE");
				
				// A null or empty instance id is replaced by NONE_FOUND. The filter then matches
				// no instance rather than being dropped.
				if (htInstanceId == null || htInstanceId.length() == 0) {
					htInstanceId = "NONE_FOUND";
					if (logger.isLoggable(Level.FINER)){
						logger.logp(Level.FINER, className, "xPathFilterHelper",
								"######## XPATH FILTER  ##### htInstanceId ="
										+ htInstanceId);
					}
				}

				if (logger.isLoggable(Level.FINER)){
					logger.logp(Level.FINER, className, "xPathFilterHelper",
							"######## XPATH FILTER  #####  htInstanceId = "
									+ htInstanceId);
				}
				if (logger.isLoggable(Level.FINER)){
					logger.logp(Level.FINER, className, "xPathFilterHelper", "HT_ANNOTATED(true) - HT_INSTANCE ="
							+ htInstanceId);
				}
				
				// After the substitution above, this condition always holds inside this branch.
				if (htInstanceId != null && htInstanceId.length() != 0) {
					filterMetricName = "HumanTaskInstanceID";
					filterString = "[{\"Filter Metric ID\": \""
							+ filterMetricName + "\", "
							+ "\"Filter Operator\": \"equals\", "
							+ "\"Filter Value\": "
							+ formatXpathValue(htInstanceId).toString()
							+ ",\"Case Sensitive\": false}] ";
					if (logger.isLoggable(Level.FINER)){
						logger.logp(Level.FINER, className, "xPathFilterHelper",
								"HT_ANNOTATED(true) - filterString ="
										+ filterString);
					}
				}
			}
		} else {
			if (logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, className, "xPathFilterHelper",
						"XXXXXXXXXXXXXX       XPATH FILTER   XXXXXXXXXXXXXX");			
		
			
			}
			// filterString is still empty on this path, so this test always passes.
			if (filterString == null || filterString.length() == 0) {
				if (json.containsKey("HT_NAME")){
					htName = (String) json.get("HT_NAME");
					

					if (logger.isLoggable(Level.FINER)){
						logger.logp(Level.FINER, className, "xPathFilterHelper", " HT_ANNOTATED(false) htTaskname  = "
								+ htName);
					}
					// htAnnotation starts empty, so this is just the task name. If HT_NAME maps to
					// JSON null, the text "null" is used.
					htAnnotation = htAnnotation + htName;

					if (logger.isLoggable(Level.FINER)){
						logger.logp(Level.FINER, className, "xPathFilterHelper",
								" HT_ANNOTATED(false)intermediate taskNameFilter  = "
										+ htAnnotation);
					}
					
					if (json.containsKey("HT_NAMESPACE")){
						String htNamespace = (String) json.get("HT_NAMESPACE");
						

						if (logger.isLoggable(Level.FINER)){
							logger.logp(Level.FINER, className, "xPathFilterHelper", " HT_ANNOTATED(false) htNamespace  = "
									+ htNamespace);
						}
						// Adds the namespace-qualified form as a second comma-separated entry. For
						// example, name T and namespace N give "T,N/T", so the "in" filter matches
						// either form.
						htAnnotation = htAnnotation + "," + htNamespace + "/"+htName;
					}
				
				// Without HT_NAME, none of this runs and the method returns an empty string.
				htList = formatXpathValue(htAnnotation);
				if (logger.isLoggable(Level.FINER)){
					logger.logp(Level.FINER, className, "xPathFilterHelper", "HT_ANNOTATED(false) intermediate taskNameFilterXpath  = "
							+ htList);
				}
				
				/***
				 * Not annotated: filter on the task name, with and without
				 * its namespace
				 */

				filterMetricName = "Task_Name";
				filterString = " [{\"Filter Metric ID\": \""
						+ filterMetricName + "\", "
						+ "\"Filter Operator\": \"in\", "
						+ "\"Filter Value\": " + htList.toString()
						+ ",\"Case Sensitive\": false}] ";
				if (logger.isLoggable(Level.FINER)){
					logger.logp(Level.FINER, className, "xPathFilterHelper", "HT_ANNOTATED(false) final filterString   = "
						+ filterString);
				}
				}
			}
	}
		if (logger.isLoggable(Level.FINER)){
			logger.logp(Level.FINER, className, "xPathFilterHelper", "returning filterString   = "
				+ filterString);
		}
		// Returns an empty string when no filter could be built. Callers still pass that on as the
		// xpath filter.
		return filterString;

	}
	

}
