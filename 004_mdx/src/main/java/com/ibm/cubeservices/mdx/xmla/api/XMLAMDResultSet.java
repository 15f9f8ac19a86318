/*
 * Parses an XMLA multidimensional Execute response, held as a DOM Document, into in-memory axes,
 * an optional slicer tuple and a flat array of cell values. The constructor runs setupAxes and
 * then setupCells. The cells must come second because the cell array is sized from the product of
 * the axis lengths. Cell ordinals from the response are remapped so that axis 0 varies slowest in
 * cellValues, and getCellValue(int) indexes that array directly. Most other IMDResultSet
 * operations throw UnsupportedOperationException.
 */
package com.ibm.cubeservices.mdx.xmla.api;

import com.ibm.cubeservices.mdx.api.ICell;
import com.ibm.cubeservices.mdx.api.ICube;
import com.ibm.cubeservices.mdx.api.IDrillThroughResultSet;
import com.ibm.cubeservices.mdx.api.IMDResultSet;
import com.ibm.cubeservices.mdx.api.IPropertyName;
import com.ibm.cubeservices.mdx.api.ITuple;
import com.ibm.cubeservices.mdx.api.PropertyNameClient;
import com.ibm.cubeservices.mdx.common.MDXException;
import com.ibm.cubeservices.mdx.common.StringUtils;
import com.ibm.cubeservices.mdx.common.SyntaxException;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLAMDResultSet implements IMDResultSet
{
	Document doc;
	/**
	 * One tuple array per non-slicer axis, in the document order of the Axis elements.
	 */
	ITuple[][] axes;
	ITuple slicer;
	/**
	 * Cell values indexed by the ordinal that convertfromRowMajorOrdinal produces. Positions with
	 * no Cell element in the response stay null.
	 */
	Object[] cellValues;
	/**
	 * These patterns end in a quoted literal Z, and their zone is set to UTC in the constructor,
	 * so parsed values are read as UTC instants.
	 */
	private SimpleDateFormat xmlDateTimeFormat;
	private SimpleDateFormat xmlTimeFormat;
	private SimpleDateFormat xmlDateFormat;

	public XMLAMDResultSet( Document in_doc ) throws Exception
	{
		doc = null;
		axes = null;
		slicer = null;
		cellValues = new String[0];
		xmlDateTimeFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.S'Z'" ); // dateTime
		// like:
		// 2002-10-10T12:00:10.231Z
		xmlTimeFormat = new SimpleDateFormat( "HH:mm:ss.S'Z'" ); // time like:
		// 12:00:10.231Z
		xmlDateFormat = new SimpleDateFormat( "yyyy-MM-dd'Z'" ); // date like:
		// 2002-10-10Z
		xmlDateTimeFormat.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
		xmlTimeFormat.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
		xmlDateFormat.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
		// doc must be set before setupAxes reads it, and axes must exist before setupCells sizes
		// its array from them.
		doc = in_doc;
		setupAxes();
		setupCells();
	}

	/**
	 * Drops references only. Afterwards getNumCells returns 0 because cellValues is reset to an
	 * empty array.
	 */
	public void close() throws MDXException
	{
		//no resources to release
		axes = null;
		cellValues = new String[0];
		doc = null;
		slicer = null;
	}

	public IDrillThroughResultSet drillThrough( long cellOrdinal ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public IDrillThroughResultSet drillThrough( long cellOrdinal, long maxRows ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public IDrillThroughResultSet drillThrough( long cellOrdinal, long maxRows, String returnClause ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	private void setupAxes()
	{
		// Collects Axis elements from anywhere in the document, in document order.
		NodeList axes = doc.getElementsByTagName( "Axis" ); 
		int numAxes = axes.getLength();
		//slicer axis must be last
		if ( numAxes > 0 )
		{
			int slicerIndex = numAxes - 1;
			NamedNodeMap slicerAttrs = axes.item( slicerIndex ).getAttributes();
			Node slicerAxisNode = slicerAttrs.getNamedItem( "name" );
			// Only a last Axis whose name attribute is SlicerAxis is split off. It is left out of
			// axes and its first tuple becomes the slicer, so three Axis elements ending in a
			// slicer yield two entries in axes.
			if ( slicerAxisNode != null && slicerAxisNode.getTextContent().equals( "SlicerAxis" ) )
			{
				numAxes--;
				slicer = setupAxis( axes.item( slicerIndex ) )[0];
			}
		}
		this.axes = new XMLATuple[numAxes][];
		for ( int i = 0; i < numAxes; i++ )
		{
			Node currentAxis = axes.item( i );
			this.axes[i] = setupAxis( currentAxis );
		}
	}

	private ITuple[] setupAxis( Node currentAxis )
	{
		// Expects the Axis to hold a single Tuples container whose children are Tuple elements,
		// each holding Member elements. The assert runs only when assertions are enabled.
		NodeList tuples = currentAxis.getChildNodes();
		assert tuples.getLength() == 1;
		tuples = tuples.item( 0 ).getChildNodes();
		int numTuples = tuples.getLength();
		ITuple[] axis = new XMLATuple[numTuples];
		for ( int j = 0; j < numTuples; j++ )
		{
			Node currentTuple = tuples.item( j );
			NodeList members = currentTuple.getChildNodes();
			axis[j] = new XMLATuple( members );
		}
		return axis;
	}

	public ITuple[][] getAxes() throws MDXException
	{
		// Rebuilds the axes from doc whenever the axes field has been cleared.
		if ( axes == null )
		{
			setupAxes();
		}
		return axes;
	}

	public ICell getCell( int ordinal ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public ICell getCell( int[] location ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public ICell getCellByRowMajorOrdinal( int rowMajorOrdinal ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public ICell[] getCellSet( int startOrdinal, int endOrdinal ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Decomposes the XMLA ordinal with axis 0 varying fastest, then recomposes it with axis 0
	 * varying slowest. Example with 3 tuples on axis 0 and 2 on axis 1: ordinal 4 gives location
	 * {4 % 3, 4 / 3} = {1, 1}, and 1 * 2 + 1 yields 3.
	 */
	private int convertfromRowMajorOrdinal( int rowMajorOrdinal )
	{
		int[] location = new int[axes.length];
		if ( location.length > 0 )
		{
			for ( int i = 0; i < axes.length - 1; i++ )
			{
				// An empty axis leaves its coordinate at 0 and is skipped, so the modulo never
				// divides by zero.
				if ( axes[i].length > 0 )
				{
					location[i] = rowMajorOrdinal % axes[i].length;
					rowMajorOrdinal /= axes[i].length;
				}
			}
			//last axis doesn't require the remainder
			location[axes.length - 1] = rowMajorOrdinal;

			int ordinal = location[0];
			for ( int i = 1; i < location.length; i++ )
			{
				ordinal *= axes[i].length;
				ordinal += location[i];
			}
			return ordinal;
		}
		return 0;
	}

	private void setupCells() throws Exception
	{
		NodeList cells = doc.getElementsByTagName( "Cell" );
		int numCells = cells.getLength();
		// With no axes totalCells stays 1, which gives a single-cell array.
		int totalCells = 1;
		for ( int i = 0; i < axes.length; i++ )
		{
			totalCells *= axes[i].length;
		}
		cellValues = new Object[totalCells];
		for ( int i = 0; i < numCells; i++ )
		{
			Node currentCell = cells.item( i );
			NamedNodeMap attributes = currentCell.getAttributes();
			Node cellOrdinal = attributes.getNamedItem( "CellOrdinal" );
			// CellOrdinal must be a decimal integer. Otherwise Integer.valueOf throws
			// NumberFormatException, which propagates out of the constructor.
			int rowMajorOrdinal = Integer.valueOf( cellOrdinal.getNodeValue() ).intValue();
			int columnMajorOrdinal = convertfromRowMajorOrdinal( rowMajorOrdinal );
			NodeList cellChildren = currentCell.getChildNodes();
			int childIdx = 0;
			while ( childIdx < cellChildren.getLength() )
			{
				Node currentProperty = cellChildren.item( childIdx );
				// Skips children until the first one whose local name is Value, compared
				// case-insensitively. The break further down means only that first Value is read.
				if ( !currentProperty.getLocalName().equalsIgnoreCase( "Value" ) )
				{
					childIdx++;
					continue;
				}
				Node value = currentProperty.getFirstChild();
				if ( value == null )
				{
					// An empty Value element is stored as an empty string.
					cellValues[columnMajorOrdinal] = "";
				}
				else if ( value.getNodeType() == Node.TEXT_NODE )
				{
					NamedNodeMap currentPropertyAttrs = currentProperty.getAttributes();
					// The xsi:type attribute selects the Java type that getCellValue(String,
					// String) returns.
					Node type = currentPropertyAttrs.getNamedItem( "xsi:type" );
					cellValues[columnMajorOrdinal] = getCellValue( type.getTextContent(), currentProperty.getTextContent() );
				}
				//Value holding an Error element instead of text
				else if ( value.getNodeType() == Node.ELEMENT_NODE && value.getLocalName().equals( "Error" ) )
				{
					cellValues[columnMajorOrdinal] = "#ERR";
				}
				//any other content of Value leaves the cell unset
				break;
			}
		}
	}

	public Object getCellValue( int ordinal ) throws MDXException
	{
		// ordinal is the remapped index that setupCells uses, not the CellOrdinal from the
		// response. A cell that was never filled returns null.
		return cellValues[ordinal];
	}

	public Object getCellValue( int[] location ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public Object getCellValueByRowMajorOrdinal( int rowMajorOrdinal ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public ICube getCube() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public int[] getLocation( long cellOrdinal ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public int[] getLocationFromRowMajorOrdinal( int rowMajorOrdinal ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public int getMaxOrdinal() throws MDXException
	{
		// Multiplies the axis lengths and subtracts one, so 3 and 2 tuples give 5. With no axes
		// the result is 0.
		int ord = 1;
		if ( getAxes() != null )
		{
			for ( int ix = 0; ix < getAxes().length; ix++ )
			{
				ITuple[] axis = getAxes()[ix];
				ord = ord * axis.length;
			}
		}
		return ord - 1;
	}

	public int getNumCells() throws MDXException
	{
		return cellValues.length;
	}

	public int getOrdinal( int[] location ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public IPropertyName[] getPropertyNames( int axisId ) throws MDXException
	{
		IPropertyName[] properties = new IPropertyName[0];

		// axisId indexes the HierarchyInfo elements of the whole document, in document order.
		NodeList hierarchyInfo = doc.getElementsByTagName( "HierarchyInfo" );
		NodeList childNodes = hierarchyInfo.item( axisId ).getChildNodes();
		if ( childNodes == null )
		{
			return properties;
		}
		int idx = -1; //DisplayInfo
		for ( int i = 0; i < childNodes.getLength(); i++ ) {
			if ( "DisplayInfo".equals( childNodes.item( i ).getNodeName() ) ) {
				idx = i;
				break;
			}
		}
		//without a DisplayInfo element there are no property names
		if ( idx == -1 )
		{
			return properties;
		}
		// Every sibling after DisplayInfo is treated as a property. With DisplayInfo at index 1 of
		// 4 children, idx becomes 2 and two names are returned.
		idx++;

		//property name start after DisplayInfo
		properties = new PropertyNameClient[childNodes.getLength() - idx];
		for ( int i = 0; i < properties.length; i++ ) {
			NamedNodeMap propertyAttr = childNodes.item( idx + i ).getAttributes();
			Node nameAttr = propertyAttr.getNamedItem( "name" );
			String name = nameAttr.getTextContent();
			try
			{
				// Keeps only the last part returned by ParseQualifiedName. A SyntaxException is
				// rethrown as MDXException.UnknownError.
				String[] names = StringUtils.ParseQualifiedName( name );
				properties[i] = new PropertyNameClient( names[names.length - 1] );
			}
			catch ( SyntaxException e )
			{
				throw new MDXException.UnknownError( e );
			}
		}
		return properties;
	}

	public int getRowMajorOrdinal( int[] location ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public ITuple getSlicer() throws MDXException
	{
		return slicer;
	}

	public boolean isClosed() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public boolean isDDLResult()
	{
		return false;
	}

	public boolean isDrillThroughResultSet()
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.cubeservices.mdx.api.IResultSet#isMDResultSet()
	 */
	public boolean isMDResultSet()
	{
		return true;
	}

	/**
	 * Converts from an XML Serialized value to a Java object 
	 * 
	 * @param xmlType
	 * @param value
	 * @return Return an object depending on the implementation of this method 
	 * @throws Exception
	 */
	private Object getCellValue( String xmlType, String value ) throws Exception
	{
		// Dispatches on the exact xsi:type string, and any type not listed here throws.
		if ( xmlType.equals( "xsd:string" ) )
		{
			return value;
		}
		else if ( xmlType.equals( "xsd:int" ) )
		{
			return new Integer( value );
		}
		else if ( xmlType.equals( "xsd:double" ) )
		{
			try
			{
				return new Double( value );
			}
			catch ( NumberFormatException nfe )
			{
				// Double parsing rejects the XML Schema spellings INF and -INF, so they are mapped
				// to the infinities here. Any other unparsable text rethrows the original
				// exception.
				if ( value.equals( "INF" ) )
				{
					return new Double( Double.POSITIVE_INFINITY );
				}
				else if ( value.equals( "-INF" ) )
				{
					return new Double( Double.NEGATIVE_INFINITY );
				}
				else
				{
					throw nfe;
				}
			}
		}
		else if ( xmlType.equals( "xsd:date" ) )
		{
			return xmlDateFormat.parse( value );
		}
		else if ( xmlType.equals( "xsd:time" ) )
		{
			return xmlTimeFormat.parse( value );
		}
		else if ( xmlType.equals( "xsd:dateTime" ) )
		{
			return xmlDateTimeFormat.parse( value );
		}
		else if ( xmlType.equals( "xsd:boolean" ) )
		{
			// Only the lowercase literals are accepted, so 1, 0 or TRUE throw.
			if ( value.equals( "false" ) )
			{
				return new Boolean( false );
			}
			else if ( value.equals( "true" ) )
			{
				return new Boolean( true );
			}
			else
			{
				throw new Exception( "XMLAMDResultSet: Unexpected value for a boolean: " + value );
			}
		}
		else if ( xmlType.equals( "xsd:hexBinary" ) )
		{
			// Returns the bytes of the hex text itself in the platform default charset. The hex is
			// not decoded.
			return value.getBytes();
		}
		else
		{
			throw new Exception( "XMLAMDResultSet: Unexpected xml type: " + xmlType );
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.cubeservices.mdx.api.IResultSet#isV5Result()
	 */
	public boolean isV5Result()
	{
		return false;
	}
}
