package com.zalnenex.server.adapter.weblogic;

import com.zalnenex.util.XmlFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Contains a set of utility functions to help the class WeblogicAdapter
 * 
 * This class is not intended to be used by developers
 * The behavior and current interfaces of this class could
 * be changed or deleted at anytime
 *
 */

public class WebLogicUtils 
{
	/**
	 * Matched as a plain substring anywhere on a line, so a DOCTYPE split across lines or a file
	 * with no DOCTYPE yields no version.
	 */
	private final String APPLICTION_XML_DTD_12_STRING = "application_1_2.dtd";
	private final String APPLICTION_XML_DTD_13_STRING = "application_1_3.dtd";
	
	private final String APPLICTION_XML_DTD_VERSION_12 = "1.2";
	private final String APPLICTION_XML_DTD_VERSION_13  = "1.3";
	
	private final String TAG_MODULE      = "module";
	private final String TAG_WEB         = "web";
	private final String TAG_WEB_URI     = "web-uri";
	private final String TAG_CONTEXT_ROOT= "context-root";

	/**
	 * Return the version of the application.xml file.
	 * The version is found inside the file by looking for a line
	 * that references application_1_2.dtd or application_1_3.dtd.
	 * 
	 * In case neither string is found null is returned
	 * 
	 * @param xmlFile
	 * 
	 * @return a String containing the version of the application.xml file.
	 *  The possible values are 1.2 or 1.3
	 *  null in case it could not determine the version
	 */
	protected String detemineApplicationXMLVersion (File xmlFile)
	{

		BufferedReader br = null;
		try
		{
			FileInputStream fis = new FileInputStream( xmlFile);
			InputStreamReader isr = new InputStreamReader( fis, "UTF-8");

			br = new BufferedReader (isr);

			// Lines are scanned in file order and the first line naming either DTD decides, so a
			// 1.2 reference before a 1.3 one returns "1.2".
			String line = br.readLine ();
			while (line != null)
			{
				if (line.indexOf(APPLICTION_XML_DTD_12_STRING) >= 0)
				{
					return APPLICTION_XML_DTD_VERSION_12;
				}
				else
				{
					if (line.indexOf(APPLICTION_XML_DTD_13_STRING) >= 0)
					{
						return APPLICTION_XML_DTD_VERSION_13;
					}
				}			
				line = br.readLine ();
			}
			// Reached at end of file when neither DTD name appeared; an empty file also lands
			// here.
			return null;
		}
		catch (IOException e)
		{ 
			// A missing or unreadable file is reported the same way as an unknown version, as
			// null.
			return null;
		}
		finally
		{
			// Closing the reader also closes the wrapped stream; if opening failed, br is still
			// null and nothing is closed.
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException ee)
				{
				}
			}
		}
	}

	/**
	 * Returns the context-root of the first web module whose web-uri equals uri, ignoring case, or
	 * null when the file has no recognised DTD, no module matches, or any step throws.
	 */
	protected String getContextPathByURI (File applicationXMLFile, String uri)
	{
		String contextPath = null;

		try
		{
			// Files without a 1.2 or 1.3 DTD reference are not parsed at all.
			if (detemineApplicationXMLVersion (applicationXMLFile) == null)
			{
				return null;
			}

			// load the application.xml file			
			XmlFile appXMLInterface = new XmlFile();
			appXMLInterface.setXmlFile(applicationXMLFile);
			// Validation is off, so the DTD named in the DOCTYPE is not checked against.
			appXMLInterface.setValidating(false);

			Document appXMLDocument = appXMLInterface.getDocument();
			Element docElement = appXMLDocument.getDocumentElement();

			NodeList moduleNode = XPathAPI.selectNodeList(docElement, TAG_MODULE);
			if (moduleNode != null)
			{
        for (int index2 = 0; index2 < moduleNode.getLength(); index2++)
				{
					Node webNode = XPathAPI.selectSingleNode(moduleNode.item(index2), TAG_WEB);

					if (webNode != null)
					{
						Node webURINode = XPathAPI.selectSingleNode(webNode, TAG_WEB_URI);			

						if (webURINode != null)
						{
							// An empty web-uri element has no first child; the resulting exception
							// is caught below and turns the whole result into null.
							if (webURINode.getFirstChild().getNodeValue().equalsIgnoreCase(uri))
							{
								Node contextRootNode = XPathAPI.selectSingleNode(webNode, TAG_CONTEXT_ROOT);
								if (contextRootNode != null)
								{
									contextPath = contextRootNode.getFirstChild().getNodeValue();	
									// A matching module without a context-root is passed over, and
									// the search carries on to later modules.
									break;
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// assign null to contextPath
			contextPath = null;
		}

		return contextPath;
	}
}
