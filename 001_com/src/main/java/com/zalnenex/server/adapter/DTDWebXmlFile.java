package com.zalnenex.server.adapter;

import org.apache.xml.serialize.OutputFormat;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

/**
 * The WebXmlFile class is the Zalnenex interface to an application's web.xml configuration file. The
 * web.xml file defines how the application is to run. There
 * is one web.xml file per web application.
 * <p>
 * In addition to the general functionality provided by WebXmlFile, this class handles
 * certain features that are specific to the DTD-style web.xml files of
 * servlet spec 2.2 and 2.3.
 *
 */
public class DTDWebXmlFile extends WebXmlFile
{
    // constants for determining the version number
    // of the servlet spec that a given web descriptor conforms to

    protected static final String SERVLET_SPEC_2_2     = "2.2";
    /**
     * The spec version strings are compared with equals(), so exact values matter.
     */
    protected static final String SERVLET_SPEC_2_3     = "2.3";

    protected static final String PUBLIC_ID_2_2        = "-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN";
    protected static final String SYSTEM_ID_2_2        = "http://java.sun.com/j2ee/dtds/web-app_2_2.dtd";

    protected static final String PUBLIC_ID_2_3        = "-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN";
    protected static final String SYSTEM_ID_2_3        = "http://java.sun.com/dtd/web-app_2_3.dtd";

    /**
     * Determines if the servlet spec doc should be of type 2.2 or 2.3
     */
    protected static String determineServletSpec(Document dom)
    {
        DocumentType docType = dom.getDoctype();
        // A document without a DOCTYPE, for example a schema-based web.xml, yields null.
        if (docType == null) {
            // A null result makes configureXmlDocument throw NullPointerException if
            // getServletSpec() returns it.
            return null;
        } else if (docType.getSystemId().equals(SYSTEM_ID_2_2)) {
            // Only the exact 2.2 system id is recognized; any other system id, including unknown
            // ones, is treated as 2.3. A DOCTYPE with no system id throws NullPointerException.
            return SERVLET_SPEC_2_2;
        } else {
            return SERVLET_SPEC_2_3;
        }
    }

    protected DTDWebXmlFile(String fullPath) 
    {
        super(fullPath);
    }

    protected void configureXmlDocument(OutputFormat format)
    {
        if (getServletSpec().equals(SERVLET_SPEC_2_2))
        {
            // The public and system ids written out must be the pair for the same spec version, or
            // validating parsers reject the file.
            format.setDoctype(PUBLIC_ID_2_2, SYSTEM_ID_2_2);
        }
        else
        {
            format.setDoctype(PUBLIC_ID_2_3, SYSTEM_ID_2_3);
        }
    }
    
    /**
     * Adds a new jsp taglib directive to the web.xml.
     *
     * @param tagLibraryUri
     * @param tagLibraryLocation
     */
    public void addTagLibrary(String tagLibraryUri, String tagLibraryLocation)
    {
        // Writes a taglib element with a taglib-uri and taglib-location child pair.
        addNameValuePair("taglib", "taglib-uri", tagLibraryUri,
                         "taglib-location", tagLibraryLocation);
    }
    
    /**
     * Gets the taglib directive for the given taglib uri location identifier(not the tag lib physical location).
     *
     * @param tagLibraryUri
     * @return the corresponding location LOCATION, returns null if not found
     */
    public String getTagLibrary(String tagLibraryUri)
    {
        return getNameValuePairValue("taglib", "taglib-uri", tagLibraryUri, "taglib-location");
    }
    
    /**
     * Removes the given taglib uri location identifier and its value.
     *
     * @param tagLibraryUri the taglib uri
     */
    public void removeTagLibrary(String tagLibraryUri)
    {
        removeNameValuePair("taglib", "taglib-uri", tagLibraryUri);
    }
    
    /**
     * Gets the taglib uris.
     *
     * @return the taglib uris
     */
    public String[] getTagLibraries()
    {
        return getNameValuePairNames("taglib", "taglib-uri");
    }
}
