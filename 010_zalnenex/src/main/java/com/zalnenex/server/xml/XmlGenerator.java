package com.zalnenex.server.xml;

import com.zalnenex.internal.common.peer.AbstractPeer;

import java.lang.reflect.Constructor;

import org.w3c.dom.Document;

public class XmlGenerator {
	
	final static String DEFAULT_TYPE = "Cube";
	final static String thisPackage = "com.zalnenex.server.xml";
	final static String DEFAULT_DOM_BUILDER_CLASS_NAME = thisPackage + ".ResultSetXMLDOMBuilder";
	
	/**
	 * Generate an XML document based on the AbstractPeer, using the Xml builder found for the
	 * peer and the given type.
	 * 
	 * @param abstractPeer
	 * @param type
	 */
	public static Document generateXml(AbstractPeer abstractPeer, String type) throws XmlDOMBuildingException {
		// Builder lookup and construction failures surface as XmlDOMBuildingException before any
		// DOM is built.
		return getXmlBuilder(abstractPeer, type).buildXmlDOM();
	}
	
	/**
	 * Generate an XML Document based on the AbstractPeer. This method 
	 * defaults the type to Cube.
	 * 
	 * @param abstractPeer
	 */
	public static Document generateXml(AbstractPeer abstractPeer) throws XmlDOMBuildingException {
		return generateXml(abstractPeer, DEFAULT_TYPE);
	}	

	/**
	 * Get the appropriate XmlBuilder for the given peer and type. This creates the class using the known
	 * constructor that takes an instance of the AbstractPeer subclass.  
	 * 
	 * @param abstractPeer
	 * @param type
	 * @throws XmlDOMBuildingException
	 */
	private static IXMLDocumentBuilder getXmlBuilder(AbstractPeer abstractPeer, String type) throws XmlDOMBuildingException {
		// Null peer or type fails with -9404 before any class lookup.
		if (type == null || abstractPeer == null) { 
			throw new XmlDOMBuildingException(-9404); 
		}
		String builderClassName = getXmlBuilderClassName(abstractPeer, type);
		// getXmlBuilderClassName never returns null, since it falls back to
		// ResultSetXMLDOMBuilder.
		if (builderClassName == null) {
			Object[] params = {type};
			throw new XmlDOMBuildingException(-9405, params);
		}
		// generate an instance of the XmlBuilder class
		try {
			Class xmlBuilderClass = Class.forName(builderClassName);
			// all xmlbuilder classes need a constructor that takes the peer
			Class[] classes = { AbstractPeer.class };
			// The constructor parameter must be exactly AbstractPeer, not a subclass, or
			// getConstructor fails.
			Constructor constructor = xmlBuilderClass.getConstructor(classes);

			// instantiate the new generator via the constructor and the peer
			Object[] arguments = {abstractPeer};
			return (IXMLDocumentBuilder) constructor.newInstance(arguments);
		} catch(Exception e) {
			Object[] params = {e.toString()};
			// Any reflection failure, including a builder that does not implement
			// IXMLDocumentBuilder, is reported as -9400 with the exception text.
			throw new XmlDOMBuildingException(-9400, params);
		}
	}	
	
	/**
	 * Gets the name of the Xml builder class for the particular peer.
	 * <p>
	 * The name is built from this package, the simple name of the peer's class,
	 * "Xml", the type and "Class". 
	 * <p>
	 * For example, if the peer is of class <code>
	 * com.zalnenex.blox.uimodel.core.GridModel</code> and the type is "Cube", then
	 * "GridModelXmlCubeClass" is tried first and "GridModelXmlClass" after it. If neither
	 * of these classes exist, it will return the name of
	 * <code>ResultSetXMLDOMBuilder</code> instead.
	 * 
	 */	
	private static String getXmlBuilderClassName(AbstractPeer abstractPeer, String type) {
		StringBuffer className = new StringBuffer("");
		
		// This is the package to look for 
		className.append(thisPackage);
		className.append(".");
		
		// Append the class name of the peer
		String abstractPeerFullClassName = abstractPeer.getClass().getName();
		// Keeps only the simple name; for "a.b.GridModel", lastIndexOf gives the position of the
		// final dot, leaving "GridModel".
		className.append(abstractPeerFullClassName.substring(abstractPeerFullClassName.lastIndexOf(".") + 1));
		className.append("Xml");
					
		String fullClassName = null;
		
		// First see if we can find the requested type
		try {
			// Try the specified type first
			fullClassName = className.toString()+type+"Class";
			Class.forName(fullClassName);
		} catch (ClassNotFoundException e) {
			// If that didn't work, try and default to the simple peer class name
			className.append("Class");
			try {
				fullClassName = className.toString();
				Class.forName(fullClassName);
			} catch (ClassNotFoundException ee) {
				// If that didn't work either, give up and default the Class to null
				fullClassName = null;
			} 
		}
		
		if (fullClassName == null) {
			// Everything failed, just use the ResultSetXMLDOMBuilder
			fullClassName = DEFAULT_DOM_BUILDER_CLASS_NAME;
		}
		
		return fullClassName;
	}
}
