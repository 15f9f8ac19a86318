/*
 * Sends MDX to an XMLA server through XMLAConnection and wraps each response in an
 * XMLAMDResultSet. execute(String, String) either routes a +cancel command to a Cancel request or
 * builds an Execute SOAP envelope. It sends the envelope with con.xmlaRequest, checks the reply
 * with XMLAConnection.checkForFaults and parses it, keeping the newest result set for
 * getResultSet. Both envelope builders embed con.getSessionElement for the given session status.
 * Failures other than MDXException are wrapped in MDXException.UnknownError.
 */
package com.ibm.cubeservices.mdx.xmla.api;

import com.cognos.xqe.runtree.olap.mdx.util.StringSubstitutionEngine;
import com.ibm.cubeservices.mdx.api.IResultSet;
import com.ibm.cubeservices.mdx.api.IStatement;
import com.ibm.cubeservices.mdx.api.ITuple;
import com.ibm.cubeservices.mdx.common.MDXException;

import java.io.InputStream;
import java.util.Locale;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

/**
 * 
 * @ibm-api 
 */
public class XMLAStatement implements IStatement
{
	XMLAConnection con;
	int xmlaPort;
	/**
	 * The most recent result from an execute call, returned by getResultSet. It is null before the
	 * first execute and after close.
	 */
	IResultSet xmlaResultSet;

	public XMLAStatement( XMLAConnection con, int xmlaPort )
	{
		super();
		this.xmlaResultSet = null;
		this.con = con;
		this.xmlaPort = xmlaPort;
	}

	/**
	 * @see com.ibm.cubeservices.mdx.api.IStatement#cancel()
	 */
	public void cancel() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.ibm.cubeservices.mdx.api.IStatement#close()
	 */
	public void close() throws MDXException
	{
		// Only clears references. The held result set is not closed here.
		xmlaResultSet = null;
		xmlaPort = -1;
		con = null;
	}

	/**
	 * @see com.ibm.cubeservices.mdx.api.IStatement#execute(java.io.InputStream, java.lang.String)
	 */
	public IResultSet execute( InputStream instream, String locale ) throws MDXException
	{
		return null;
	}

	/**
	 * @see com.ibm.cubeservices.mdx.api.IStatement#execute(java.lang.String, java.lang.String)
	 */
	public IResultSet execute( String query, String locale ) throws MDXException
	{
		try
		{
			/* +cancel <requestId> cancels a running request instead of executing MDX */
			if ( query.startsWith( "+cancel" ) )
			{
				// A cancel returns null, and xmlaResultSet keeps the value it had before.
				cancel( query, 2 );
				return null;
			}
			// The locale argument is not read. The catalog name is fixed, and session status 2
			// goes to getSessionElement.
			String xmlaString = mdxToSoapBody( query, "Cubing Services", 2 );
			Document result = con.xmlaRequest( xmlaString, 2 );
			XMLAConnection.checkForFaults( result );
			xmlaResultSet = new XMLAMDResultSet( result );
			return xmlaResultSet;
		}
		catch ( MDXException mdxE )
		{
			// MDXException is rethrown unchanged so its subtype survives. Anything else, such as a
			// parse error from XMLAMDResultSet, becomes UnknownError.
			throw mdxE;
		}
		catch ( Exception e )
		{
			throw new MDXException.UnknownError( e );
		}
	}

	private String mdxToSoapBody( String mdx, String catalogName, int sessionStatus )
	{
		// Both values pass through StringSubstitutionEngine.escapeString before they are placed
		// inside XML elements.
		String escapedMDX = StringSubstitutionEngine.escapeString( mdx );
		String escapedCatalogName = StringSubstitutionEngine.escapeString( catalogName );

		StringBuffer xmlaString = new StringBuffer();
		xmlaString.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
				"<SOAP-ENV:Envelope " +
				"xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
				"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
				"xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n" );

		xmlaString.append( con.getSessionElement( sessionStatus ) );

		// The fixed properties ask for multidimensional output with TupleFormat axes and
		// non-concise XML. That gives the Axis, Tuples, Tuple and Member layout that
		// XMLAMDResultSet and XMLATuple read.
		xmlaString.append( "\t<SOAP-ENV:Body>\n" ).append( "\t\t<Execute xmlns=\"urn:schemas-microsoft-com:xml-analysis\">\n" ).append( "\t\t\t<Command>\n" ).append( "\t\t\t\t<Statement>" ).append( escapedMDX ).append( "</Statement>\n" ).append( "\t\t\t</Command>\n" ).append( "\t\t\t<Properties>\n" ).append( "\t\t\t\t<PropertyList>\n" ).append( "\t\t\t\t\t<DataSourceInfo>MDXTest Datasource</DataSourceInfo>\n" ).append( "\t\t\t\t\t<Catalog>" ).append( escapedCatalogName ).append( "</Catalog>\n" ).append( "\t\t\t\t\t<Format>Multidimensional</Format>\n" ).append( "\t\t\t\t\t<AxisFormat>TupleFormat</AxisFormat>\n" ).append( "\t\t\t\t\t<Content>Data</Content>\n" ).append( "\t\t\t\t\t<ConciseXMLA>false</ConciseXMLA>\n" ).append( "\t\t\t\t\t<StringDictionarySizeLimit>0</StringDictionarySizeLimit>\n" ).append( "\t\t\t\t</PropertyList>\n" ).append( "\t\t\t</Properties>\n" ).append( "\t\t</Execute>\n" ).append( "\t</SOAP-ENV:Body>\n" ).append( "</SOAP-ENV:Envelope>" );

		return xmlaString.toString();
	}

	private void cancel( String command, int sessionStatus ) throws Exception
	{
		StringTokenizer tokenizer = new StringTokenizer( command );
		String requestId = null;
		while ( tokenizer.hasMoreTokens() )
		{
			// Delimiters passed to nextToken stay in force for later calls, and the loop keeps
			// only the last token. For "+cancel 42" the tokens are cancel and 42, so requestId is
			// 42.
			requestId = tokenizer.nextToken( "+ \t\r\n\f" );
		}
		if ( requestId == null || requestId.length() == 0 )
		{
			/*TODO this exception needs to be translated to MDXException */
			throw new Exception( "Must specify a requestId for +cancel" );
		}
		String xmlaString = cancelCommandToSoapBody( requestId, 2 );
		Document result = con.xmlaRequest( xmlaString, 3 );
		XMLAConnection.checkForFaults( result );
	}

	private String cancelCommandToSoapBody( String requestId, int sessionStatus )
	{
		String escapedRequestId = StringSubstitutionEngine.escapeString( requestId );
		StringBuffer xmlaString = new StringBuffer();
		xmlaString.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<SOAP-ENV:Envelope " + "xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" " + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n" );

		xmlaString.append( con.getSessionElement( sessionStatus ) );

		// The Cancel body carries only the escaped request id, inside the XMLA namespace.
		xmlaString.append( "\t<SOAP-ENV:Body>\n" ).append( "\t\t<Cancel xmlns=\"urn:schemas-microsoft-com:xml-analysis\">\n" ).append( "\t\t\t<RequestId>" ).append( escapedRequestId ).append( "</RequestId>\n" ).append( "\t\t</Cancel>\n" ).append( "\t</SOAP-ENV:Body>\n" ).append( "</SOAP-ENV:Envelope>" );

		return xmlaString.toString();
	}

	/**
	 * @see com.ibm.cubeservices.mdx.api.IStatement#execute(java.lang.String)
	 */
	public IResultSet execute( String query ) throws MDXException
	{

		// Delegates with a null locale, which execute(String, String) does not read.
		return execute( query, null );

	}

	/**
	 * @see com.ibm.cubeservices.mdx.api.IStatement#execute()
	 */
	public IResultSet execute() throws MDXException
	{
		try
		{
			// Sends an Execute with an empty Statement and session status 3, then handles the
			// reply the same way as execute(String, String).
			String xmlaString = mdxToSoapBody( "", "Cubing Services", 3 );
			Document result = con.xmlaRequest( xmlaString, 2 );
			XMLAConnection.checkForFaults( result );
			xmlaResultSet = new XMLAMDResultSet( result );
			return xmlaResultSet;
		}
		catch ( MDXException mdxE )
		{
			throw mdxE;
		}
		catch ( Exception e )
		{
			throw new MDXException.UnknownError( e );
		}
	}

	/**
	 * @see com.ibm.cubeservices.mdx.api.IStatement#getResultSet()
	 */
	public IResultSet getResultSet() throws MDXException
	{
		return xmlaResultSet;
	}

	/**
	 * @see com.ibm.cubeservices.mdx.api.IStatement#prepare(java.lang.String)
	 */
	public ITuple[] prepare( String query ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.ibm.cubeservices.mdx.api.IStatement#setResultMaxLimit(int, int)
	 */
	public void setResultMaxLimit( int maxRows, int maxCols ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.ibm.cubeservices.mdx.api.IStatement#getLocale()
	 */
	public Locale[] getLocale()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.ibm.cubeservices.mdx.api.IStatement#getOption(java.lang.String)
	 */
	public String getOption( String name )
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.ibm.cubeservices.mdx.api.IStatement#setLocale(java.util.Locale[])
	 */
	public void setLocale( Locale[] locales )
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.ibm.cubeservices.mdx.api.IStatement#setOption(java.lang.String, java.lang.String)
	 */
	public void setOption( String name, String value )
	{
		throw new UnsupportedOperationException();
	}
}
