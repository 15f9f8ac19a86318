package com.zalnenex.server.xml;

import com.zalnenex.blox.xml.AASElementFactory;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.data.peer.DataPeer;

import org.w3c.dom.Document;

/**
 * Abstract base of XML DOM builder.
 */
public abstract class AbstractXmlDOMBuilder implements IXMLDocumentBuilder
{
    /** the prefix of the dtd files URL path */
    public static final String XML_DTD_FILES_URL_PREFIX__DEF = "xml/dtd";
    
    /**
     * The data peer used as the data source.
     */
    protected DataPeer dataPeer;

    /**
     * Blox Element Factory.
     */
    protected AASElementFactory elementFactory;
    
	/**
	 * Create a new AbstractXmlDOMBuilder with specified data peer
	 * @param dataPeerValue
	 */
    public AbstractXmlDOMBuilder(AbstractPeer dataPeerValue)
	{
		// setDataSource casts to DataPeer, so a peer of any other type fails here with
		// ClassCastException.
		super();
		setDataSource(dataPeerValue);
	}
    
	/**
	 * This method builds an XML document instance (org.w3c.dom.Document ) from the result set.
	 * The result set is to be processed according to the structure required by the XML Document.
	 * @return Document - the built XML document.
	 * @throws XmlDOMBuildingException - If the XML document failed to be built due some errors.
	 */
	abstract public Document buildXmlDOM() throws XmlDOMBuildingException;

    public Object getDataSource()
    {
        return this.dataPeer;
    }
    
    public void setDataSource(Object dataSource)
    {
        // A null source is accepted; any non-DataPeer source throws ClassCastException.
        this.dataPeer = (DataPeer)dataSource;
    }
    
    /**
     * This method return the element factory used by the builder for creating blox elements.
     * @return the element factory.
     * @see #setElementFactory
     */
    public AASElementFactory getElementFactory()
    {
        return elementFactory;
    }
    
    /**
     * This method set an element factory to be used by the builder.
     * @param elementFactory - the element factory.
     * @see #getElementFactory
     */
    public void setElementFactory( AASElementFactory elementFactory)
    {
        this.elementFactory = elementFactory;
    }

}
