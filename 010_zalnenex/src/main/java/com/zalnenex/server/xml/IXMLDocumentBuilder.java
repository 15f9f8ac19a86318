/*
 * Builds a W3C DOM Document from a settable data source and element factory, failing with
 * XmlDOMBuildingException.
 */
package com.zalnenex.server.xml;

import com.zalnenex.blox.xml.AASElementFactory;

import org.w3c.dom.Document;

public interface IXMLDocumentBuilder {
	
	Document buildXmlDOM() throws XmlDOMBuildingException;

	Object getDataSource();
	void setDataSource(Object dataSource);
	
	AASElementFactory getElementFactory();
	void setElementFactory(AASElementFactory elementFactory);
	
}
