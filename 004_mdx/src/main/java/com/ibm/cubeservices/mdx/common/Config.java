/*
 * Reads data-source and JDBC driver definitions from an XML file, where each matching element's
 * attributes become a Properties object that a model constructor consumes. getDataSources and
 * getJDBCDrivers each parse the file independently, using the same factory settings, and walk only
 * the direct children of the root element. getDataSource is a name lookup built on top of
 * getDataSources, and getNodeProperties is the shared attribute-to-properties step.
 */
package com.ibm.cubeservices.mdx.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Represents a configuration of a data source after it was processed from the
 * XML file.
 */
public class Config {

    /**
     * The file is parsed again on every call, and the result is the first entry whose name equals
     * the argument exactly (case-sensitive), or null when none matches; later duplicates are never
     * reached because of the break.
     */
    public static DataSource getDataSource( String name,
        File DataSource_xml_file )
        throws Exception {

        DataSource[] oneDSList = null;

        oneDSList = getDataSources( DataSource_xml_file );

        if ( oneDSList == null )
            return null;

        DataSource datasource = null;
        String dsname = null;
        for ( int i = 0; i < oneDSList.length; i++ ) {
            dsname = oneDSList[i].getName();
            // Entries that produced no name are skipped rather than compared, so a null argument
            // never matches anything.
            if ( dsname != null ) {
                if ( dsname.equals( name ) ) {
                    datasource = oneDSList[i];
                    break;
                }
            }
        }

        return datasource;
    }

    /**
     * Builds a data source straight from the arguments, without reading any XML file.
     */
    public static IDataSource generateNewDataSource( String name,
        String server,
        int port,
        String uid,
        String pwd ) {
        return new DataSource( name, server, port, uid, pwd );
    }

    /**
     * Only direct children of the root element whose tag is "DataSource" in any letter case are
     * read, so nested elements are ignored; the array keeps document order and is empty when none
     * match.
     */
    public static DataSource[] getDataSources( File DataSource_xml_file )
        throws Exception {

        // Receive the root node in the document tree.
        // traverse the tree and identify the appropriate information to process
        List allDataSources = new ArrayList();

        // static factory method to create a new parser
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
            .newInstance();
        // keep external entities and DTDs out of the parse
        docBuilderFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
        // If the JAXP implementation does not recognise a feature, setFeature throws, so the
        // method fails before any parse.
        docBuilderFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
        docBuilderFactory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
        docBuilderFactory.setExpandEntityReferences( false );

        DataSource[] oneDSList = null;
        try {
            DocumentBuilder parser = docBuilderFactory.newDocumentBuilder();
            Document document = parser.parse( DataSource_xml_file );
            Node root_node = document.getDocumentElement();

            Node fc = root_node.getFirstChild();

            for ( Node node = fc; node != null; node = node.getNextSibling() ) {
                // Whitespace and comment nodes have names like "#text", so this name test also
                // filters out everything that is not an element.
                if ( node.getNodeName().equalsIgnoreCase( "DataSource" ) ) {
                    Properties props = getNodeProperties( node );
                    DataSource ds = new DataSource( props );
                    allDataSources.add( ds );
                }
            }

            oneDSList = new DataSource[allDataSources.size()];
            for ( int m = 0; m < oneDSList.length; m++ ) {
                DataSource ds = (DataSource) allDataSources.get( m );
                oneDSList[m] = ds;
            }
            return oneDSList;
        }
        catch ( Exception e ) {
            throw e;
        }
    }

    /**
     * Collects getJDBCClassName() only from "JDBCDriver" children whose RelationalDataSource
     * reports isEnabled(), in document order and with duplicates kept.
     */
    public static ArrayList getJDBCDrivers( File DataSource_xml_file )
        throws Exception {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
            .newInstance();
        // keep external entities and DTDs out of the parse
        docBuilderFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
        docBuilderFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
        docBuilderFactory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
        docBuilderFactory.setExpandEntityReferences( false );

        ArrayList ret_list = new ArrayList();

        DocumentBuilder parser = docBuilderFactory.newDocumentBuilder();
        Document document = parser.parse( DataSource_xml_file );
        Node root_node = document.getDocumentElement();

        Node fc = root_node.getFirstChild();

        for ( Node node = fc; node != null; node = node.getNextSibling() ) {
            if ( node.getNodeName().equalsIgnoreCase( "JDBCDriver" ) ) {
                Properties props = getNodeProperties( node );
                RelationalDataSource ds = new RelationalDataSource( props );
                if ( ds.isEnabled() ) {
                    ret_list.add( ds.getJDBCClassName() );
                }
            }
        }

        return ret_list;
    }

    /**
     * Attribute names are upper-cased and values are kept as strings, so port="1234" becomes
     * PORT=1234; "name" and "NAME" collide, and the one set last wins.
     */
    public static Properties getNodeProperties( Node node ) {
        Properties ret_props = new Properties();

        NamedNodeMap attrs = node.getAttributes();
        int attr_len = attrs.getLength();
        for ( int i = 0; i < attr_len; i++ ) {
            Attr attr = (Attr) attrs.item( i );
            String nm = attr.getNodeName();
            String val = attr.getNodeValue();
            ret_props.setProperty( nm.toUpperCase(), val );
        }

        return ret_props;
    }
}
