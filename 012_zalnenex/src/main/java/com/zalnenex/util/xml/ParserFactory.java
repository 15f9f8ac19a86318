package com.zalnenex.util.xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Factory that creates DOM and SAX parsers using standard JAXP interface.
 */
public class ParserFactory {
	/** Mapping file for local, resource catalog */
	private final static String MAPPING_FILE = "catalog.properties";
	/** Comment identifier for the mapping file */
	private final static String COMMENT_CHAR = "#";
	
	/** Directory which holds xml files mentioned in catalog.properties. */
	private static File xmlDirectory;
	private static final Map catalogMappings = new HashMap();
	
	/**
	 * Initialize the factory by specifying the directory which holds
	 * xml documents in the local catalog mapping file <code>catalog.properties</code>
	 * 
	 * @param directory xml files directory
	 * 
	 * @throws java.io.IOException if mapping file could not be read.
	 */
	public static void setCatalogDirectory(final File directory)
		throws IOException
	{
		xmlDirectory = directory;
		
		File mapFile = new File(xmlDirectory, MAPPING_FILE);
		// Old mappings are cleared before reading, so if reading fails partway only the entries
		// read so far remain.
		catalogMappings.clear();

		// Read in mapping file
		BufferedReader in = new BufferedReader(
			new InputStreamReader(new FileInputStream(mapFile), "UTF-8"));
		for (;;) {
			String nextLine = in.readLine();
			if (nextLine == null) {
				break;
			}
			nextLine  = nextLine.trim();
			// Blank lines and lines starting with "#" are skipped.
			if (nextLine.length() == 0 || nextLine.startsWith(COMMENT_CHAR)) {
				continue;
			}
			int index = nextLine.indexOf('=');
			// Lines without "=" or with an empty key are ignored; only the first "=" splits, so
			// the path may itself contain "=".
			if (index <= 0) {
				// skipped invalid mapping;
				continue;
			}
			String url = nextLine.substring(0, index).trim();
			String localPath = nextLine.substring(index + 1).trim();
			// A repeated key keeps the later line's path.
			catalogMappings.put(url, localPath);
		}
		// The reader is closed only if the loop finishes; an IOException thrown while reading
		// leaves it open.
		in.close();
	}
	
	public static XMLReader createSaxParser()
		throws Exception
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		// External general entities are turned off for every SAX reader this returns.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		SAXParser parser = factory.newSAXParser();
		return parser.getXMLReader();
	}

	public static DocumentBuilder createDomParser(final boolean validate,
		final boolean ignoreWhiteSpace)
	{
		return createDomParser(validate, ignoreWhiteSpace, false, null);
	}

	public static DocumentBuilder createDomParser(final boolean validate,
		final boolean ignoreWhiteSpace, final ErrorHandler errorHandler)
	{
		return createDomParser(validate, ignoreWhiteSpace, false, errorHandler);
	}

	public static DocumentBuilder createDomParser(
		final boolean validate,
		final boolean ignoreWhiteSpace,
		final boolean validateSchema,
		final ErrorHandler errorHandler)
	{
		return createDomParser(
			validate,
			ignoreWhiteSpace,
			validateSchema,
			true,
			errorHandler);
	}
	public static DocumentBuilder createDomParser(
		final boolean validate,
		final boolean ignoreWhiteSpace,
		final boolean validateSchema,
		final boolean nameSpaces,
		final ErrorHandler errorHandler)
	{
		return createDomParser(
			validate,
			ignoreWhiteSpace,
			validateSchema,
			nameSpaces,
			true,
			errorHandler);
	}

	/**
	 * @param validate whether the parser validates documents
	 * @param ignoreWhiteSpace whether element content whitespace is ignored
	 * @param validateSchema whether schema validation features follow <code>validate</code>
	 * @param namespaces false to turn off the namespaces feature
	 * @param loadExternalDefs false to turn off loading of external DTDs and parameter entities
	 * @param errorHandler handler for parse errors, may be null
	 * @return DocumentBuilder, or null if it could not be configured
	 */
	public static DocumentBuilder createDomParser(
		final boolean validate,
		final boolean ignoreWhiteSpace,
		final boolean validateSchema,
		final boolean namespaces,
		final boolean loadExternalDefs,
		final ErrorHandler errorHandler)
	{
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try {
		    // Namespace awareness is always set on the factory here, whatever the namespaces flag
		    // is; the flag only affects the factory attribute below.
		    factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setXIncludeAware(false);
			factory.setIgnoringElementContentWhitespace(ignoreWhiteSpace);
			factory.setValidating(validate);
			if (!loadExternalDefs) {
				// These are set through setAttribute, so a parser that doesn't accept one throws
				// IllegalArgumentException, which the catch below does not handle.
				factory.setAttribute("http://xml.org/sax/features/namespaces",
					Boolean.valueOf(namespaces));
				factory.setAttribute("http://apache.org/xml/features/validation/schema",
						Boolean.FALSE);
				factory.setAttribute("http://xml.org/sax/features/external-parameter-entities",
					Boolean.FALSE);
				factory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd",
					Boolean.FALSE);
			}
			if (validateSchema) {
				// With validateSchema, the four validation attributes follow validate and override
				// the schema value set just above.
				final Boolean flag = new Boolean(validate);
				factory.setAttribute("http://xml.org/sax/features/validation", flag);
				factory.setAttribute("http://apache.org/xml/features/validation/schema", flag);
				factory.setAttribute("http://apache.org/xml/features/validation/schema-full-checking", flag);
				factory.setAttribute("http://apache.org/xml/features/validation/dynamic", flag);
			}
			if (!namespaces) {
				// turn off namespaces;				
				factory.setAttribute("http://xml.org/sax/features/namespaces", Boolean.FALSE);				
			}

			DocumentBuilder parser = factory.newDocumentBuilder();
			if (null != errorHandler)	{
				parser.setErrorHandler(errorHandler);
			}
			// Every parser resolves system ids through the local catalog before looking anywhere
			// else.
			parser.setEntityResolver(new CatalogEntityResolver());			
			return parser;
		}
		catch (ParserConfigurationException cfex) {
			// A configuration failure returns null instead of throwing, so callers have to check
			// for null.
			return null;
		}
	}
	
	/**
	 * Creates a DOM parser using the
	 * preferred values for ignoring whitespace (true),
	 * and validation (false).
	 * @return DOM parser.
	 */
	public static DocumentBuilder createDomParser() {
	    return createDomParser(false, true);
	}
	
	/**
	 * An Entity Resolver that looks in the local mapping directory
	 */
	public static class CatalogEntityResolver implements EntityResolver {
		public InputSource resolveEntity(
				final String publicId, 
				final String systemId)
			throws SAXException, IOException
		{
			// Only an exact match on the system id is looked up; the public id is ignored.
			String local = (String) catalogMappings.get(systemId);
			if (local == null) {
				// Returning null lets the parser resolve the entity in its usual way.
				return null;
			}
			File localFile = new File(xmlDirectory, local);
			// A mapping whose file is missing also falls back to the parser's usual resolution.
			if (!localFile.exists()) {
				return null;
			}
			InputStream is = new FileInputStream(localFile);
			Reader r = new InputStreamReader(is, "UTF-8");
			InputSource inputSource = new InputSource(r);
			// The original system id is kept so relative references and error messages still point
			// to it.
			inputSource.setSystemId(systemId);
			return inputSource;
		}
	}
}
