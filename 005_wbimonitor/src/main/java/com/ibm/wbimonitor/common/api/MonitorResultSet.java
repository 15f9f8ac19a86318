/*
 * Presents an in-memory RecordSet through the java.sql.ResultSet interface, so code written
 * against JDBC can walk rows and read typed column values without a database. A single cursor,
 * fRowIndex, is shared by every navigation method and every getter: -1 means before the first row,
 * fSize means after the last, and 0 to fSize-1 address real rows. Getters take JDBC-style 1-based
 * column numbers (or names), check that the cursor sits on a row, subtract 1 and read from the
 * RecordSet, widening smaller numeric types by the column's type code. Extra setXxx methods write
 * to any row given by an explicit 0-based index, independent of the cursor. Update, stream and
 * most JDBC 4 methods are not supported and throw unchecked exceptions.
 */
package com.ibm.wbimonitor.common.api;

import com.ibm.ws.ffdc.FFDCFilter;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MonitorResultSet implements ResultSet {

	public static final String COPYRIGHT
		= "(C) Copyright IBM Corporation 2005,2006.";

	// The Recordset 
	private RecordSet fRecordSet = null;

	// Meta data for this recordSet
	private MonitorResultSetMetaData fResultSetMetaData;

	// Row Index in the recordSet
	private int fRowIndex = -1;

	/**
	 * Row count read once at construction. Navigation methods (absolute, last, relative,
	 * isAfterLast and the rest) compare against this snapshot, while the getters and setters
	 * re-read fRecordSet.size() on every call.
	 */
	private int fSize = 0;

	/**
	 * Creates a MonitorResultSet object with an initialized RecordSet
	 * @param recordSet
	 */
	public MonitorResultSet(RecordSet recordSet) {
		// Every column of the record set goes into the metadata, in the record set's own order.
		fRecordSet = recordSet;
		// Reading the size here means a null recordSet fails during construction with a
		// NullPointerException.
		fSize = fRecordSet.size();
		fResultSetMetaData = new MonitorResultSetMetaData(fRecordSet.getColumns());
	}

	/**
	 * Creates a MonitorResultSet whose meta data leaves out the given columns
	 * @param rs
	 * @param columnsToExclude
	 */
	public MonitorResultSet(RecordSet rs, List columnsToExclude) {
		fRecordSet = rs;
		fSize = fRecordSet.size();
		// The array holds the surviving columns, so its length is the total minus the number of
		// exclusions. Each entry of columnsToExclude must match exactly one record-set column
		// through equals and appear once. For example, with 5 columns and an exclusion list [B, Z]
		// where Z is not a column, the length is 3 but 4 columns pass the filter, and the copy
		// overruns the array.
		Column[] inputColumns = new Column[ rs.getColCount() - columnsToExclude.size() ];
		int insertedCols = 0;
		// Keeps the record set's column order and closes the gaps. With columns A, B, C, D and an
		// exclusion list [B], the array becomes A, C, D in slots 0, 1 and 2.
		for( int i = 0; i < rs.getColCount(); ++i) {
			Column thisCol = rs.getColumns()[ i ];
			if ( !columnsToExclude.contains( thisCol ) ) {
				inputColumns[insertedCols] = rs.getColumns()[ i ];
				insertedCols++;
			}
		}

		// Only the metadata is narrowed. The getters still address fRecordSet by its full column
		// positions, so metadata positions match getter positions only for columns that come
		// before the first excluded one.
		fResultSetMetaData = 
			new MonitorResultSetMetaData( inputColumns );

	}

	/**
	 * 
	 * @see java.sql.ResultSet#absolute(int)
	 */
	public boolean absolute( int row ) throws SQLException {
		// This is used for SCROLLABLE resultsets
		if ( fRecordSet != null ) {
			// A positive row is 1-based from the start. With fSize 5, absolute(3) sets the index
			// to 2 and returns true. absolute(7) parks the cursor after the last row, at index 5,
			// and returns false.
			if ( row > 0 ) {
				if ( row <= fSize ) {
					fRowIndex = row - 1; 
					return true;
				}
				else {
					fRowIndex = fSize;
					return false;
				}
			}
			else if ( row < 0 ) {
				// A negative row counts back from the end. With fSize 5, absolute(-1) gives index
				// 4 (the last row), absolute(-5) gives index 0, and absolute(-6) parks the cursor
				// before the first row and returns false. A row of 0 falls through to the
				// unchecked IndexOutOfBoundsException, not an SQLException.
				if ( row * -1 <= fSize ) {
					fRowIndex = fSize + row;
					return true;
				}
				else {
					fRowIndex = -1;
					return false;
				}
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#afterLast()
	 */
	public void afterLast() throws SQLException {
		// This is used for SCROLLABLE resultsets
		if ( fRecordSet != null ) { fRowIndex = fSize; }
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#beforeFirst()
	 */
	public void beforeFirst() throws SQLException {
		// This is used for SCROLLABLE resultsets
		if ( fRecordSet != null ) fRowIndex = -1;
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#cancelRowUpdates()
	 */
	public void cancelRowUpdates() throws SQLException {
		// This is used for updatable
		// Not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#clearWarnings()
	 */
	public void clearWarnings() throws SQLException {
		// Throws instead of doing nothing, so generic cleanup code that calls clearWarnings fails
		// here. IllegalStateException is unchecked, so callers that only catch SQLException do not
		// catch it; the same holds for every other method below that throws it.
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#close()
	 */
	public void close() throws SQLException {
	}

	/**
	 * 
	 * @see java.sql.ResultSet#deleteRow()
	 */
	public void deleteRow() throws SQLException {
		// SCROLLABLE and PENDING_DELETION are not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#findColumn(java.lang.String)
	 */
	public int findColumn( String columnName ) throws SQLException{
		if ( fRecordSet != null ) {
			try {
				// getColumnIndex is 0-based, so 1 is added to return the JDBC 1-based position.
				// For example, the third column resolves to 2 and is returned as 3.
				return fRecordSet.getColumnIndex( columnName ) + 1;
			} catch ( IllegalArgumentException e ) {
				// The lookup failure is first reported through FFDCFilter with this class/method
				// id and probe string, then mapped to SQLException. findColumn is the only name
				// lookup that maps it; the other name-based getters let whatever getColumnIndex
				// throws propagate unchanged.
				FFDCFilter.processException(e, "com.ibm.wbimonitor.common.api.MonitorResultSet.findColumn", "171", this);
				throw new SQLException( "Invalid Column" );
			}

		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#first()
	 */
	public boolean first() throws SQLException {
		if ( fRecordSet != null ) {
			// On an empty set the cursor is left where it was and false is returned, so a
			// following getter still hits the row guard.
			if ( fSize == 0 ) return false;
			fRowIndex = 0;
			return true;
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getArray(int)
	 */
	public Array getArray( int columnIndex ) throws SQLException {
		// Array columns are not readable through this class; getObject has no array branch either.
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getArray(java.lang.String)
	 */
	public Array getArray( String columnName ) throws SQLException {
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getAsciiStream(int)
	 */
	public InputStream getAsciiStream( int columnIndex ) throws SQLException {
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getAsciiStream(java.lang.String)
	 */
	public InputStream getAsciiStream( String columnName ) throws SQLException {
		// ASCII streams not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getBigDecimal(int)
	 */
	public BigDecimal getBigDecimal( int columnIndex ) throws SQLException {
		if ( fRecordSet != null ) {

			// Common guard for cursor-based reads: the index must be on a real row, between 0 and
			// fRecordSet.size() - 1. Before the first row (-1) or after the last (size) gives an
			// unchecked IndexOutOfBoundsException rather than an SQLException.
			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ){
				// 12 is the duration type
				if ( fRecordSet.getColType( columnIndex - 1) == 12 )
				    return new BigDecimal( fRecordSet.getDuration(fRowIndex , columnIndex - 1) ); 
				
				// Columns other than duration are read as long and wrapped with scale 0, so a
				// stored 42 becomes BigDecimal 42. Fractional types are not read as such here,
				// because getLong decides how to produce the long.
				return new BigDecimal(fRecordSet.getLong( fRowIndex , columnIndex - 1) ); 
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getBigDecimal(int, int)
	 */
	public BigDecimal getBigDecimal( int columnIndex, int scale ) throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ){
				// The long read from the record set becomes the unscaled value. For example, 12345
				// with scale 2 gives 123.45, and with scale -1 gives 1.2345E+5.
				if ( fRecordSet.getColType( columnIndex - 1) == 12 )
				    return BigDecimal.valueOf( fRecordSet.getDuration(fRowIndex , columnIndex - 1), scale ); 
				
				return BigDecimal.valueOf(fRecordSet.getLong( fRowIndex , columnIndex - 1), scale );  
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getBigDecimal(java.lang.String)
	 */
	public BigDecimal getBigDecimal( String columnName ) throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// Here the 0-based index from getColumnIndex is used directly, with no
				// subtraction, unlike the int overload that subtracts 1 from a caller's 1-based
				// number.
				int columnIndex = fRecordSet.getColumnIndex( columnName );
				if ( fRecordSet.getColType( columnIndex  ) == 12 )
				    return new BigDecimal( fRecordSet.getDuration(fRowIndex , columnIndex) );
				
				return new BigDecimal( fRecordSet.getLong( fRowIndex , columnIndex ) );
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getBigDecimal(java.lang.String, int)
	 */
	public BigDecimal getBigDecimal( String columnName, int scale )
			throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// Resolves the name after the row guard has passed, so a bad cursor is reported
				// before an unknown column name.
				int columnIndex = fRecordSet.getColumnIndex( columnName );
				if ( fRecordSet.getColType( columnIndex  ) == 12 )
				    return BigDecimal.valueOf( fRecordSet.getDuration(fRowIndex , columnIndex), scale );	
				
				return BigDecimal.valueOf(fRecordSet.getLong( fRowIndex , columnIndex), scale );  
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );

		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getBinaryStream(int)
	 */
	public InputStream getBinaryStream( int columnIndex ) throws SQLException {
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getBinaryStream(java.lang.String)
	 */
	public InputStream getBinaryStream( String columnName ) throws SQLException {
		// SCROLLABLE or BINARY not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getBlob(int)
	 */
	public Blob getBlob( int columnIndex ) throws SQLException {
		if ( fRecordSet != null ) {
			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// A null byte array means no value and yields null; any other array is wrapped in
				// a DBBlob for the Blob interface.
				byte [] value = fRecordSet.getBlob( this.fRowIndex ,
						(columnIndex -1 ) );
				if ( value == null )
					return null;
				
				return new DBBlob( value );
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );

		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getBlob(java.lang.String)
	 */
	public Blob getBlob( String columnName ) throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// No index is resolved here; a Column built from type code 16 (blob, per getValue)
				// and the name is handed to the record set's Column-based overload to find the
				// cell.
				byte [] value = fRecordSet.getBlob( fRowIndex , 
						new Column ( (byte) 16 , columnName ) );
				if ( value == null )
				    return null;
				
				return new DBBlob( value ); 
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	
	/**
	 * Returns the blob in the given column decoded as a UTF-8 string.
	 */
	public String getBlobString( int columnIndex ) throws SQLException ,java.io.UnsupportedEncodingException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// Reads the same raw bytes as getBlob(int), but returns text instead of a Blob
				// wrapper.
				byte [] value = fRecordSet.getBlob( fRowIndex ,	(columnIndex -1 ) );
				if ( value == null )
					return null;
				// UTF-8 is a charset every Java platform must support, so the declared
				// UnsupportedEncodingException is not raised for it. Byte sequences that are not
				// valid UTF-8 are replaced with the replacement character instead of failing.
				return new String( value ,"UTF-8");
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	
	/**
	 * Returns the blob in the named column decoded as a UTF-8 string.
	 */
	public String getBlobString( String columnName ) throws SQLException ,java.io.UnsupportedEncodingException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// Same Column-based lookup with code 16 as getBlob(String); only the result
				// conversion differs.
				byte [] value = fRecordSet.getBlob( fRowIndex , 
						new Column ( (byte) 16 , columnName ) );
				if ( value == null )
				    return null;
				
				return  new String( value ,"UTF-8"); 
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	

	/**
	 * 
	 * @see java.sql.ResultSet#getBoolean(int)
	 */
	public boolean getBoolean( int columnIndex ) throws SQLException {

		if ( fRecordSet != null ) {

			// Read straight from the record set's boolean accessor; unlike getInt, there is no
			// conversion by column type.
			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) 
				return fRecordSet.getBoolean( fRowIndex , ( columnIndex - 1 ) );
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );

		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getBoolean(java.lang.String)
	 */
	public boolean getBoolean( String columnName ) throws SQLException {
		if ( fRecordSet != null ) {

			// Column carries type code 2 (boolean in getValue's table) together with the name for
			// the record set's Column-based lookup.
			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) 
				return fRecordSet.getBoolean( fRowIndex , 
						new Column ( (byte) 2 , columnName ) );
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );

		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getByte(int)
	 */
	public byte getByte( int columnIndex ) throws SQLException {
		if ( fRecordSet != null ) {

			// No widening or narrowing by column type; the record set's byte accessor decides what
			// comes back.
			if ( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) 
				return fRecordSet.getByte( fRowIndex , ( columnIndex - 1 ) );
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );

		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getByte(java.lang.String)
	 */
	public byte getByte( String columnName ) throws SQLException {
		if ( fRecordSet != null ) {

			// Code 3 marks a byte column in getValue's table.
			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) 
				return fRecordSet.getByte( fRowIndex , 
						new Column ( (byte) 3 , columnName ) );
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );

		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getBytes(int)
	 */
	public byte[] getBytes( int columnIndex ) throws SQLException {
		if ( fRecordSet != null ) {

			// Returns the record set's blob bytes as they are, without a Blob wrapper. A null
			// value stays null.
			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() )
			    return fRecordSet.getBlob( fRowIndex , ( columnIndex - 1 ) );	
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );

		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getBytes(java.lang.String)
	 */
	public byte[] getBytes( String columnName ) throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) 
			    return fRecordSet.getBlob( fRowIndex , 
						new Column ( (byte) 16 , columnName ) );
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );

		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getCharacterStream(int)
	 */
	public Reader getCharacterStream( int columnIndex ) throws SQLException {
		if ( fRecordSet != null ) {
			// The row guard runs inside getString. A null value gives a null Reader, not an empty
			// one.
			String s = getString( columnIndex );
			return s == null ? null : new StringReader(s);
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getCharacterStream(java.lang.String)
	 */
	public Reader getCharacterStream( String columnName ) throws SQLException {
		if ( fRecordSet != null ) {
			// Name resolution and the row guard both happen inside getString(String).
			String s = getString( columnName);
			return s == null ? null : new StringReader( s ); 
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getClob(int)
	 */
	public Clob getClob( int columnIndex ) throws SQLException {
		if ( fRecordSet != null ) {
			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// A null string means no value; any other string is wrapped in a DBClob.
				String value = fRecordSet.getClob( fRowIndex , ( columnIndex - 1 ) );
				if ( value == null )
				    return null;
				
				return new DBClob( value );
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getClob(java.lang.String)
	 */
	public Clob getClob( String columnName ) throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// Code 18 marks a clob column in getValue's table.
				String value = fRecordSet.getClob( fRowIndex ,
						new Column ( (byte) 18 , columnName ) );
				if ( value == null )
				    return null;
				
				return new DBClob( value ); 
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	
	/**
	 * Returns the clob in the given column as a string.
	 */
	public String getClobString( int columnIndex ) throws SQLException  {
		if ( fRecordSet != null ) {
			// Returns the clob text directly, without a DBClob wrapper; null stays null.
			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) 
			    return fRecordSet.getClob( fRowIndex , (columnIndex -1 ) );
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	
	/**
	 * Returns the clob in the named column as a string.
	 */
	public String getClobString( String columnName ) throws SQLException {
		if ( fRecordSet != null ) {
			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) 
			    return fRecordSet.getClob( fRowIndex , 
																 new Column ( (byte) 18 , columnName ) );
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	

	/**
	 * 
	 * @see java.sql.ResultSet#getConcurrency()
	 */
	public int getConcurrency() throws SQLException {
		// Not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getCursorName()
	 */
	public String getCursorName() throws SQLException {
		// Not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getDate(int)
	 */
	public Date getDate( int columnIndex ) throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() )  {
				// The record set gives the date as a long that is passed to java.sql.Date as
				// milliseconds. 0 is treated as no value, so a date stored as exactly 0
				// milliseconds also reads back as null.
				long value = fRecordSet.getDate( fRowIndex ,
						( columnIndex - 1 ) );
				if ( value == 0 )
				    return null;
				
				return new java.sql.Date( value );
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getDate(int, java.util.Calendar)
	 */
	public Date getDate( int columnIndex, Calendar cal ) throws SQLException {
		// CALENDAR not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getDate(java.lang.String)
	 */
	public Date getDate( String columnName ) throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// Code 9 marks a date column in getValue's table; the same 0-means-null rule
				// applies.
				long value = fRecordSet.getDate( fRowIndex , 
						new Column ( (byte) 9 , columnName ) );
				if ( value == 0 )
				    return null;
				
				return new java.sql.Date( value ); 
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getDate(java.lang.String, java.util.Calendar)
	 */
	public Date getDate( String columnName, Calendar cal ) throws SQLException {
		// CALENDAR not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getDouble(int)
	 */
	public double getDouble( int columnIndex ) throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// Converts once from the JDBC 1-based column number to the record set's 0-based
				// index; both branches below use this value.
				int columnInRecordSetIndex = columnIndex - 1;
				// 7 is the float type
				if ( fRecordSet.getColType( columnInRecordSetIndex ) == 7 )
				    return new Float( fRecordSet.getFloat( fRowIndex , columnInRecordSetIndex ) ).doubleValue(); 
				
				// Every other type is read through the record set's double accessor, which decides
				// how non-double columns are handled.
				return fRecordSet.getDouble( fRowIndex , columnInRecordSetIndex );
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getDouble(java.lang.String)
	 */
	public double getDouble( String columnName ) throws SQLException {
		if ( fRecordSet != null )  {
			// getColumnIndex is 0-based and getDouble(int) subtracts 1, so 1 is added first. The
			// third column goes 2 → 3 → 2, and the row guard runs inside the delegate.
			int columnInRecordSetIndex = fRecordSet.getColumnIndex( columnName ) + 1;
			return getDouble( columnInRecordSetIndex );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getFetchDirection()
	 */
	public int getFetchDirection() throws SQLException {
		// 1000 is FETCH_FORWARD
		return 1000;
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getFetchSize()
	 */
	public int getFetchSize() throws SQLException {

		if ( fRecordSet != null ) {

			// Returns the total row count rather than a batch size. Because of the row guard, it
			// throws if the cursor is before the first row or after the last.
			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
			    return fRecordSet.size();
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );

		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getFloat(int)
	 */
	public float getFloat( int columnIndex ) throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// No widening from other numeric types. A float read through getDouble is widened,
				// but getFloat on a non-float column relies on the record set.
				return fRecordSet.getFloat( fRowIndex , 
						( columnIndex - 1 ) );
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getFloat(java.lang.String)
	 */
	public float getFloat( String columnName ) throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// Code 7 marks a float column in getValue's table.
				return fRecordSet.getFloat( fRowIndex , new Column ( (byte) 7 , columnName ) );
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );

		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getInt(int)
	 */
	public int getInt( int columnIndex ) throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// 1-based JDBC column turned into the record set's 0-based index for the type
				// lookup and the read.
				int columnInRecordSetIndex = columnIndex - 1;
				// Byte (3) and short (4) columns are widened to int. Every other code, including
				// long, goes to the record set's int accessor, so any narrowing of wider types
				// happens there and not here.
				switch( fRecordSet.getColType( columnInRecordSetIndex ) )
				{
					case 3 : // byte
						return fRecordSet.getByte( fRowIndex , columnInRecordSetIndex );
					
					case 4: // short
						return (int) fRecordSet.getShort( fRowIndex , columnInRecordSetIndex );
					
					default:
						return fRecordSet.getInt( fRowIndex , columnInRecordSetIndex );
				}
			} 
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );

		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getInt(java.lang.String)
	 */
	public int getInt( String columnName ) throws SQLException {
		if ( fRecordSet != null ) {

			// Adds 1 because getInt(int) subtracts it again. The row guard and the type-based
			// widening both run in the delegate.
			int columnInRecordSetIndex = fRecordSet.getColumnIndex( columnName ) + 1;
			return getInt( columnInRecordSetIndex);
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	
	/**
	 * @param columnIndex - index into the record set where the value will be set
	 * @param rowIndex    - row to update
	 * @param val - the data to set.
	 * @throws SQLException
	 */
	public void setInt(int columnIndex, int rowIndex, int val) throws SQLException{

		if ( fRecordSet != null ) {
			// Setters take the row as an explicit 0-based index and ignore the cursor, which they
			// never move. The bound is the live record-set size, and the error message includes
			// the bad row.
			if( rowIndex > -1 && rowIndex < fRecordSet.size() ) {
				// The column stays 1-based like the getters, so the method call setInt(1, 0, 5)
				// writes the first column of the first row.
				fRecordSet.setInt (rowIndex , columnIndex-1, val);
			} 
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" +" : " + rowIndex);
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	
	/**
	 * @param columnName - name of the column into which the value will be set
	 * @param rowIndex - index of the row into which the value wil be set
	 * @param val - value to set
	 * @throws SQLException
	 */
	public void setInt( String columnName, int rowIndex, int val ) throws SQLException {

		if ( fRecordSet != null ) {
			// Resolves the name before the row check, so an unknown name fails before a bad row
			// index is reported. The resolved index is already 0-based and is passed on unchanged.
			int columnInRecordSetIndex = fRecordSet.getColumnIndex( columnName );
			
			if( rowIndex > -1 && rowIndex < fRecordSet.size() ) {				
				fRecordSet.setInt (rowIndex , columnInRecordSetIndex, val);
			} 
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" +" : " + rowIndex );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	
	/**
	 * Rows are 0-based while columns are 1-based: setString(2, 0, "x") writes the second column of
	 * the first row, and the cursor stays where it was.
	 */
	public void setString(int columnIndex, int rowIndex, String val) throws SQLException{

		if ( fRecordSet != null ) {
			if( rowIndex > -1 && rowIndex < fRecordSet.size() ) {
				fRecordSet.setString (rowIndex , columnIndex-1, val);
			} 
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" +" : " + rowIndex);
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	
	/**
	 * Same order as setInt(String, ...): the column is resolved first, then the row is checked,
	 * then the value is written in place.
	 */
	public void setString( String columnName, int rowIndex, String val ) throws SQLException {

		if ( fRecordSet != null ) {
			int columnInRecordSetIndex = fRecordSet.getColumnIndex( columnName );
			if( rowIndex > -1 && rowIndex < fRecordSet.size() ) {				
				fRecordSet.setString (rowIndex , columnInRecordSetIndex, val);
			} 
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" +" : " + rowIndex );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	
	/**
	 * Writes through the record set's double setter. No type conversion happens here, so the
	 * target column's type is the caller's concern.
	 */
	public void setDouble(int columnIndex, int rowIndex, double val) throws SQLException{

		if ( fRecordSet != null ) {
			if( rowIndex > -1 && rowIndex < fRecordSet.size() ) {
				fRecordSet.setDouble (rowIndex , columnIndex-1, val);
			} 
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" +" : "+rowIndex);
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	
	/**
	 * The name resolves to a 0-based index, so no subtraction is applied before writing.
	 */
	public void setDouble( String columnName, int rowIndex, double val ) throws SQLException {

		if ( fRecordSet != null ) {
			int columnInRecordSetIndex = fRecordSet.getColumnIndex( columnName );

			if( rowIndex > -1 && rowIndex < fRecordSet.size() ) {				
				fRecordSet.setDouble (rowIndex , columnInRecordSetIndex, val);
			} 
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" +" : " + rowIndex );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	/**
	 * Same contract as the other index setters: the row is 0-based and explicit, and the column is
	 * 1-based.
	 */
	public void setLong(int columnIndex, int rowIndex, long val) throws SQLException{

		if ( fRecordSet != null ) {
			if( rowIndex > -1 && rowIndex < fRecordSet.size() ) {
				fRecordSet.setLong (rowIndex , columnIndex - 1, val);
			} 
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" +" : " + rowIndex);
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	
	/**
	 * The name resolves to a 0-based index before the row is checked, and the value is written in
	 * place.
	 */
	public void setLong( String columnName, int rowIndex, long val ) throws SQLException {

		if ( fRecordSet != null ) {
			int columnInRecordSetIndex = fRecordSet.getColumnIndex( columnName );

			if( rowIndex > -1 && rowIndex < fRecordSet.size() ) {
				fRecordSet.setLong (rowIndex , columnInRecordSetIndex, val);
			} 
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" +" : " + rowIndex );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	/**
	 * Float values go to the record set's float setter as they are, with no widening.
	 */
	public void setFloat(int columnIndex, int rowIndex, float val) throws SQLException{

		if ( fRecordSet != null ) {
			if( rowIndex > -1 && rowIndex < fRecordSet.size()) {
				fRecordSet.setFloat (rowIndex , columnIndex - 1, val);
			} 
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" +" : " + rowIndex);
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	
	/**
	 * The column name is resolved first, so an unknown name fails before the row index is checked.
	 */
	public void setFloat( String columnName, int rowIndex, float val ) throws SQLException {

		if ( fRecordSet != null ) {
			int columnInRecordSetIndex = fRecordSet.getColumnIndex( columnName );

			if( rowIndex > -1 && rowIndex < fRecordSet.size() ) {
				fRecordSet.setFloat (rowIndex , columnInRecordSetIndex, val);
			} 
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" +" : " + rowIndex );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	
	/**
	 * Only setTimestamp exists among the date and time types; dates and times have no setter here.
	 */
	public void setTimestamp( String columnName, int rowIndex, Timestamp val ) 
	throws SQLException {

		if ( fRecordSet != null ) {
			int columnInRecordSetIndex = fRecordSet.getColumnIndex( columnName );
			if( rowIndex > -1 && rowIndex < fRecordSet.size() ) {
				fRecordSet.setTimestamp( rowIndex , columnInRecordSetIndex, val );
			} 
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" +" : " + rowIndex );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	/**
	 * The column is 1-based and shifted down by one; the row is used as given.
	 */
	public void setTimestamp( int columnIndex , int rowIndex, Timestamp val ) 
	throws SQLException {

		if ( fRecordSet != null ) {
			if( rowIndex > -1 && rowIndex < fRecordSet.size() ) {
				fRecordSet.setTimestamp( rowIndex, columnIndex - 1, val );
			} 
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" +" : " + rowIndex );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}
	
	/**
	 * 
	 * @see java.sql.ResultSet#getLong(int)
	 */
	public long getLong( int columnIndex ) throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// 1-based JDBC column turned into the 0-based record-set index used for both the
				// type switch and the read.
				int columnInRecordSetIndex = columnIndex - 1;
				// Byte (3), short (4) and integer (5) columns are widened to long, and duration
				// (12) is read through getDuration. Every other type goes through the record set's
				// long accessor.
				switch( fRecordSet.getColType( columnInRecordSetIndex ) )
				{
				case 3: // byte
					return (long) fRecordSet.getByte( fRowIndex , columnInRecordSetIndex );
				
				case 4: // short
					return (long) fRecordSet.getShort( fRowIndex , columnInRecordSetIndex );
				
				case 5: // integer
					return (long) fRecordSet.getInt( fRowIndex , columnInRecordSetIndex );
				
				case 12: // duration
					return fRecordSet.getDuration( fRowIndex , columnInRecordSetIndex );

				default:
					return fRecordSet.getLong( fRowIndex , columnInRecordSetIndex );
				}
			} 
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getLong(java.lang.String)
	 */
	public long getLong( String columnName ) throws SQLException {
		if ( fRecordSet != null )  {
			// Adds 1 because getLong(int) subtracts it again; the row guard and widening run in
			// the delegate.
			int columnInRecordSetIndex = fRecordSet.getColumnIndex( columnName ) + 1;
			return getLong( columnInRecordSetIndex );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getMetaData()
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		// Returns the one metadata instance built by the constructor, which the second constructor
		// may have narrowed.
		return fResultSetMetaData;
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getObject(int)
	 */
	public Object getObject( int columnIndex ) throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 &&  fRowIndex < fRecordSet.size() ) {
				// getValue reuses the public typed getters, so the row guard runs again inside
				// them.
				return getValue( columnIndex );
			} 
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getObject(java.lang.String)
	 */
	public Object getObject( String columnName ) throws SQLException {
		if ( fRecordSet != null ) {
			// The column is resolved before the row check, so an unknown name fails first. The
			// 0-based index is raised back to 1-based for getValue.
			int columnInRecordSetIndex = fRecordSet.getColumnIndex( columnName );
			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) 
				return getValue( (columnInRecordSetIndex + 1) );
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getRef(int)
	 */
	public Ref getRef( int columnIndex ) throws SQLException {
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getRef(java.lang.String)
	 */
	public Ref getRef( String columnName ) throws SQLException {
		// Ref CURSOR not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getRow()
	 */
	public int getRow() throws SQLException {
		if ( fRecordSet != null ) {
			// -1 (before the first row) is reported as 0. Otherwise the 0-based index is shifted
			// to the 1-based JDBC row number.
			if ( fRowIndex == -1 ) return 0;
			return fRowIndex + 1;
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getShort(int)
	 */
	public short getShort( int columnIndex ) throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// 1-based JDBC column converted to the record set's 0-based index.
				int columnInRecordSetIndex = columnIndex - 1;
				// 3 is the byte type
				if ( fRecordSet.getColType( columnInRecordSetIndex ) == 3 )
				    return (short)fRecordSet.getByte( fRowIndex , columnInRecordSetIndex ); 
				
				// Only byte columns are widened here; any other type goes to the record set's
				// short accessor.
				return fRecordSet.getShort( fRowIndex , columnInRecordSetIndex );
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getShort(java.lang.String)
	 */
	public short getShort( String columnName ) throws SQLException {
		if ( fRecordSet != null ) {
			int columnInRecordSetIndex = fRecordSet.getColumnIndex( columnName );
			// getColumnIndex is 0-based, so 1 is added for getShort(int), which subtracts it
			// again.
			return getShort( columnInRecordSetIndex + 1 );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getStatement()
	 */
	public Statement getStatement() throws SQLException {
		// Not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getString(int)
	 */
	public String getString( int columnIndex ) throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ){
				// Reads the cell through the record set's generic accessor, so any column type can
				// be read as a string through its toString. A numeric cell holding 7 becomes "7".
				Object value = fRecordSet.getValue( fRowIndex , columnIndex - 1 );
				if ( value == null ) return null;
				return value.toString();
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getString(java.lang.String)
	 */
	public String getString( String columnName ) throws SQLException {
		if ( fRecordSet != null ) {
			int columnInRecordSetIndex = fRecordSet.getColumnIndex( columnName );
			// Adds 1 to the 0-based index for getString(int); the row guard runs there.
			return getString( columnInRecordSetIndex + 1 );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getTime(int)
	 */
	public Time getTime( int columnIndex ) throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// Milliseconds from the record set. 0 is treated as no value and returns null, so
				// a time stored as exactly 0 is also null.
				long value =fRecordSet.getTime( fRowIndex , ( columnIndex - 1 ) ); 
				if ( value == 0 ) return null;
				return new java.sql.Time(value);
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );

		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getTime(int, java.util.Calendar)
	 */
	public Time getTime( int columnIndex, Calendar cal ) throws SQLException {
		// CALENDAR not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getTime(java.lang.String)
	 */
	public Time getTime(String columnName) throws SQLException {

		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// Code 10 marks a time column in getValue's table; the same 0-means-null rule
				// applies.
				long value = fRecordSet.getTime( fRowIndex , 
						new Column ( (byte) 10 , columnName ) );
				if ( value == 0 )
				    return null;
				
				return new java.sql.Time( value ); 
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getTime(java.lang.String, java.util.Calendar)
	 */
	public Time getTime( String columnName, Calendar cal ) throws SQLException {
		// CALENDAR not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getTimestamp(int)
	 */
	public Timestamp getTimestamp( int columnIndex ) throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// The record set returns a Timestamp object, and one whose getTime() is 0 is
				// mapped to null. Otherwise the same object is returned to the caller.
				Timestamp ts = fRecordSet.getTimestamp( fRowIndex , (columnIndex - 1 ) ); 
				if ( ts.getTime() == 0 )
				    return null;
				
				return ts;
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );

		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getTimestamp(int, java.util.Calendar)
	 */
	public Timestamp getTimestamp( int columnIndex, Calendar cal ) throws SQLException {
		// CALENDAR not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getTimestamp(java.lang.String)
	 */
	public Timestamp getTimestamp(String columnName) throws SQLException {
		if ( fRecordSet != null ) {

			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() ) {
				// Code 17 marks a timestamp column in getValue's table.
				Timestamp ts = fRecordSet.getTimestamp( fRowIndex ,
						new Column ( (byte) 17 , columnName ) );
				if ( ts.getTime() == 0 )
				    return null;
				
				return ts;
			}
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getTimestamp(java.lang.String, java.util.Calendar)
	 */
	public Timestamp getTimestamp( String columnName, Calendar cal ) throws SQLException {
		// CALENDAR not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getType()
	 */
	public int getType() throws SQLException {
		// 1003 is TYPE_FORWARD_ONLY
		return 1003;
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getUnicodeStream(int)
	 */
	public InputStream getUnicodeStream( int columnIndex ) throws SQLException {
		// UNICODE not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#getUnicodeStream(java.lang.String)
	 */
	public InputStream getUnicodeStream( String columnName ) throws SQLException {
		// UNICODE not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getURL(int)
	 */
	public URL getURL(int columnindex) throws SQLException {
		try {
			// The row guard runs inside getString; a null cell gives a null URL instead of an
			// exception.
			String cell = getString(columnindex);
			return cell == null ? null : new URL(cell);
		} catch (MalformedURLException ex) {
			// The parse failure is reported through FFDCFilter and rethrown as SQLException
			// carrying only the message text; the original exception is not attached as the cause.
			FFDCFilter.processException(ex, "com.ibm.wbimonitor.common.api.MonitorResultSet.getURL", "1231", this);
			throw new SQLException(ex.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getURL(java.lang.String)
	 */
	public URL getURL(String columnname) throws SQLException {
		try {
			// Name resolution and the row guard both happen inside getString(String).
			String cell = getString(columnname);
			return cell == null ? null : new URL(cell);
		} catch (MalformedURLException ex) {
			// Same reporting and message-only SQLException as the index overload, with its own
			// probe string.
			FFDCFilter.processException(ex, "com.ibm.wbimonitor.common.api.MonitorResultSet.getURL", "1246", this);
			throw new SQLException(ex.getMessage());
		}
	}
	
	/**
	 * 
	 * @see java.sql.ResultSet#getWarnings()
	 */
	public SQLWarning getWarnings() throws SQLException {
		//  Not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#insertRow()
	 */
	public void insertRow() throws SQLException {
		// CONCUR_UPDATABLE not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#isAfterLast()
	 */
	public boolean isAfterLast() throws SQLException {
		if ( fRecordSet != null ) {
			// An empty set is never after the last row. The test is >=, so an index pushed past
			// fSize by repeated next calls still counts as after the last row.
			if ( fSize == 0 ) return false;
			if ( fRowIndex >= fSize ) return true;
			return false;
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#isBeforeFirst()
	 */
	public boolean isBeforeFirst() throws SQLException {
		if ( fRecordSet != null ) {
			// An empty set is never before the first row; otherwise any negative index counts.
			if ( fSize == 0 ) return false;
			if ( fRowIndex < 0 ) return true;
			return false;
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#isFirst()
	 */
	public boolean isFirst() throws SQLException {
		if ( fRecordSet != null ) {
			// Tests index 0 only; fSize is not consulted.
			if ( fRowIndex == 0 ) return true;
			return false;
		}

		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#isLast()
	 */
	public boolean isLast() throws SQLException {
		if ( fRecordSet != null ) {
			// On an empty set fSize - 1 is -1, which would match the before-first position, so the
			// empty case must be checked first.
			if ( fSize == 0 ) return false;
			if ( fRowIndex == (fSize - 1) ) return true;
			return false;
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#last()
	 */
	public boolean last() throws SQLException {
		if ( fRecordSet != null ) {
			// On an empty set the cursor is not moved and false is returned.
			if ( fSize == 0 ) return false;
			fRowIndex = (fSize - 1);
			return true;
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#moveToCurrentRow()
	 */
	public void moveToCurrentRow() throws SQLException {
		// Not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#moveToInsertRow()
	 */
	public void moveToInsertRow() throws SQLException {
		// Not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#next()
	 */
	public boolean next() throws SQLException {
		if ( fRecordSet != null ) {
			// The index is increased before the test, so each call past the end keeps increasing
			// it. With fSize 2, starting at -1: 0 true, 1 true, 2 false, 3 false.
			fRowIndex++; 
			if ( fRowIndex  < fRecordSet.size() ) return true;
			else return false;
		}
		else throw new java.lang.NullPointerException("Null RecordSet");	
	}

	/**
	 * 
	 * @see java.sql.ResultSet#previous()
	 */
	public boolean previous() throws SQLException {
		if ( fRecordSet != null ) {
			// Mirror of next: from index 0 the cursor drops to -1 and false is returned, and
			// further calls push it lower.
			fRowIndex--; 
			if ( fRowIndex  > -1) return true;
			else return false;
		}
		else throw new java.lang.NullPointerException("Null RecordSet");	
	}

	/**
	 * 
	 * @see java.sql.ResultSet#refreshRow()
	 */
	public void refreshRow() throws SQLException {
		// Not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 *  Moves relative to current
	 *  @see java.sql.ResultSet#relative(int)
	 */
	public boolean relative( int rows ) throws SQLException {
		if ( fRecordSet != null ) {
			// Positive moves are clamped to the after-last position. With fSize 5 at index 1,
			// relative(2) gives 3 and returns true, while relative(10) stops at 5 and returns
			// false.
			if ( rows > 0 ) {
				fRowIndex += rows;
				if ( fRowIndex >= fSize ) {
					fRowIndex = fSize;
					return false;
				}
			}
			else {
				// Zero and negative moves share this branch. From index 1, relative(-4) gives -3,
				// which is clamped to -1 and returns false. relative(0) returns true on a row and
				// false before the first row.
				fRowIndex +=  rows;
				if ( fRowIndex < 0) {
					fRowIndex = -1;
					return false;
				}
			}
			return true;
		}
		else throw new java.lang.NullPointerException("Null RecordSet");	
	}

	/**
	 * 
	 * @see java.sql.ResultSet#rowDeleted()
	 */
	public boolean rowDeleted() throws SQLException {
		// PENDING_DELETION not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#rowInserted()
	 */
	public boolean rowInserted() throws SQLException {
		// Not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#rowUpdated()
	 */
	public boolean rowUpdated() throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#setFetchDirection(int)
	 */
	public void setFetchDirection( int direction ) throws SQLException {
		// Not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#setFetchSize(int)
	 */
	public void setFetchSize( int rows ) throws SQLException {
		// Not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateArray(int, java.sql.Array)
	 */
	public void updateArray( int columnIndex, Array value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateArray(java.lang.String, java.sql.Array)
	 */
	public void updateArray( String columnName, Array value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateAsciiStream(int, java.io.InputStream, int)
	 */
	public void updateAsciiStream( int columnIndex, InputStream value, int length )
			throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateAsciiStream(java.lang.String, java.io.InputStream, int)
	 */
	public void updateAsciiStream( String columnName, InputStream value, int length )
			throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateBigDecimal(int, java.math.BigDecimal)
	 */
	public void updateBigDecimal( int columnIndex, BigDecimal value )
			throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateBigDecimal(java.lang.String, java.math.BigDecimal)
	 */
	public void updateBigDecimal( String columnName, BigDecimal value )
			throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateBinaryStream(int, java.io.InputStream, int)
	 */
	public void updateBinaryStream( int columnIndex, InputStream value, int length )
			throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateBinaryStream(java.lang.String, java.io.InputStream, int)
	 */
	public void updateBinaryStream( String columnName, InputStream value, int length )
			throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateBlob(int, java.sql.Blob)
	 */
	public void updateBlob( int columnIndex, Blob value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateBlob(java.lang.String, java.sql.Blob)
	 */
	public void updateBlob( String columnName, Blob value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateBoolean(int, boolean)
	 */
	public void updateBoolean( int columnIndex, boolean value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateBoolean(java.lang.String, boolean)
	 */
	public void updateBoolean( String columnName, boolean value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateByte(int, byte)
	 */
	public void updateByte( int columnIndex, byte value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateByte(java.lang.String, byte)
	 */
	public void updateByte( String columnName, byte value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateBytes(int, byte[])
	 */
	public void updateBytes( int columnIndex, byte[] value ) throws SQLException {
		// getupdate method for bytes not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateBytes(java.lang.String, byte[])
	 */
	public void updateBytes( String columnName, byte[] value ) throws SQLException {
		// getupdate method for bytes not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateCharacterStream(int, java.io.Reader, int)
	 */
	public void updateCharacterStream( int columnIndex, Reader value, int length )
			throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateCharacterStream(java.lang.String, java.io.Reader, int)
	 */
	public void updateCharacterStream( String columnName, Reader value, int length )
			throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateClob(int, java.sql.Clob)
	 */
	public void updateClob( int columnIndex, Clob value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateClob(java.lang.String, java.sql.Clob)
	 */
	public void updateClob( String columnName, Clob value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateDate(int, java.sql.Date)
	 */
	public void updateDate( int columnIndex, java.sql.Date value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateDate(java.lang.String, java.sql.Date)
	 */
	public void updateDate( String columnName, java.sql.Date value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateDouble(int, double)
	 */
	public void updateDouble( int columnIndex, double value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateDouble(java.lang.String, double)
	 */
	public void updateDouble( String columnName, double value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateFloat(int, float)
	 */
	public void updateFloat( int columnIndex, float value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateFloat(java.lang.String, float)
	 */
	public void updateFloat( String columnName, float value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateInt(int, int)
	 */
	public void updateInt( int columnIndex, int value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateInt(java.lang.String, int)
	 */
	public void updateInt( String columnName, int value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateLong(int, long)
	 */
	public void updateLong( int columnIndex, long value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateLong(java.lang.String, long)
	 */
	public void updateLong( String columnName, long value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateNull(int)
	 */
	public void updateNull( int columnIndex ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateNull(java.lang.String)
	 */
	public void updateNull( String columnName ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateObject(int, java.lang.Object)
	 */
	public void updateObject( int columnIndex, Object value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateObject(int, java.lang.Object, int)
	 */
	public void updateObject( int columnIndex, Object value, int scaleOrLength )
			throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateObject(java.lang.String, java.lang.Object)
	 */
	public void updateObject( String columnName, Object value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateObject(java.lang.String, java.lang.Object, int)
	 */
	public void updateObject( String columnName, Object value, int scaleOrLength )
			throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateRef(int, java.sql.Ref)
	 */
	public void updateRef( int columnIndex, Ref value ) throws SQLException {
		// CONCUR_UPDATABLE REF CURSOR not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateRef(java.lang.String, java.sql.Ref)
	 */
	public void updateRef( String columnName, Ref value ) throws SQLException {
		// CONCUR_UPDATABLE REF CURSOR not supported
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateRow()
	 */
	public void updateRow() throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateShort(int, short)
	 */
	public void updateShort( int columnIndex, short value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateShort(java.lang.String, short)
	 */
	public void updateShort( String columnName, short value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateString(int, java.lang.String)
	 */
	public void updateString( int columnIndex, String value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateString(java.lang.String, java.lang.String)
	 */
	public void updateString( String columnName, String value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateTime(int, java.sql.Time)
	 */
	public void updateTime( int columnIndex, java.sql.Time value ) throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateTime(java.lang.String, java.sql.Time)
	 */
	public void updateTime( String columnName, java.sql.Time value )
			throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateTimestamp(int, java.sql.Timestamp)
	 */
	public void updateTimestamp( int columnIndex, java.sql.Timestamp value )
			throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	/**
	 * 
	 * @see java.sql.ResultSet#updateTimestamp(java.lang.String, java.sql.Timestamp)
	 */
	public void updateTimestamp( String columnName, java.sql.Timestamp value )
			throws SQLException {
		// CONCUR_UPDATABLE
		throw new java.lang.IllegalStateException( "Method not Supported" );
	}

	public boolean wasNull() throws SQLException {
		// The answer comes from the record set's own flag, not from anything tracked here. Unlike
		// most methods, there is no null check on fRecordSet first.
		return fRecordSet.isWasNull();
	}

	public int getSize() {
		// Returns the row count captured at construction, the same value the navigation methods
		// compare against.
		return fSize;
	}

	/**
	 * getValue is the dispatcher behind both getObject overloads. It picks the public typed getter
	 * for the column's type code and boxes primitive results. Because it goes through those
	 * getters, their row guard and their null mapping (for example a 0 date giving null) apply to
	 * getObject as well.
	 */
	private Object getValue( int col ) throws SQLException {
		if ( fRecordSet != null ) {
			// Only the type lookup needs the 0-based index. Each getter below gets the 1-based col
			// unchanged, because it subtracts 1 itself.
			byte colType = fRecordSet.getColType( col - 1);
			switch( colType ) {
			case 1: // string
				return getString(col);
			case 16: // blob
				return getBlob(col);
			case 2: // boolean
				return new Boolean( getBoolean(col) );
			case 9: // date
				return getDate(col);
			case 8: // double
				return new Double( getDouble(col) );
			case 7: // float
			    return new Float( getFloat(col) );
			case 3: // byte
				return new Byte( getByte(col) );
			case 4: // short
				return new Short( getShort(col) );
			case 5: // integer
				return new Integer( getInt(col) );
			case 6: // long
				return new Long( getLong(col) );
			// Duration is boxed as Long, and getLong reads it through getDuration.
			case 12: // duration
			    return new Long( getLong(col) );
			case 10: // time
				return getTime(col);
			case 17: // timestamp
				return getTimestamp(col);
			case 18: // clob
				return getClob(col);
			default:
				// An unlisted type code gives an unchecked IllegalArgumentException, not an
				// SQLException.
				throw new IllegalArgumentException( "Invalid type: " + colType );
			}
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	/**
	 * Returns the negation of the record set's isSet answer for the current row. The column is 1-based.
	 */
	public boolean isNull( int columnIndex ) throws SQLException {
		if ( fRecordSet != null ) {

			// A column counts as null exactly when the record set reports the cell as not set in
			// the current row. The row guard applies as for the getters.
			if( fRowIndex > -1 && fRowIndex < fRecordSet.size() )
			    return !fRecordSet.isSet( fRowIndex , ( columnIndex - 1 ) );
			else throw new IndexOutOfBoundsException( "Out of bound recordSet row index" );
		}
		else throw new java.lang.NullPointerException( "Null RecordSet" );
	}

	public boolean isNull( String columnName ) throws SQLException {
		// Adds 1 because isNull(int) subtracts it. There is no null check on fRecordSet first.
		int columnIndex = fRecordSet.getColumnIndex( columnName ) + 1;
		return isNull ( columnIndex );
	}

	/**
	 * Throws instead of returning false. These later unsupported methods use
	 * UnsupportedOperationException, while the earlier ones use IllegalStateException, so callers
	 * must handle both unchecked types.
	 */
	@Override
	public boolean isWrapperFor( Class<?> iface ) throws SQLException {
		throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
	}

	/**
	 * No unwrapping is offered; callers needing the RecordSet must keep their own reference.
	 */
	@Override
	public <T> T unwrap( Class<T> iface ) throws SQLException {
		throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
	}

	/**
	 * Length-less stream updates are not supported, matching the length-taking variants above.
	 */
	@Override
	public void updateAsciiStream( String columnName, InputStream value )
			throws SQLException {
		throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
	}

	@Override
	public void updateAsciiStream( int columnIndex, InputStream value )
			throws SQLException {
		throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
	}

	/**
	 * Binary stream updates are not supported in any form.
	 */
	@Override
	public void updateBinaryStream( String columnName, InputStream value )
			throws SQLException {
		throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
	}

	@Override
	public void updateBinaryStream( int columnIndex, InputStream value )
			throws SQLException {
		throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
	}

	/**
	 * Character stream updates are not supported in any form.
	 */
	@Override
	public void updateCharacterStream( String columnName, Reader value )
			throws SQLException {
		throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
	}

	@Override
	public void updateCharacterStream( int columnIndex, Reader value )
			throws SQLException {
		throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
	}

    /**
     * Only the plain getObject overloads work, through getValue; the type-map forms do not.
     */
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException
    {
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
    }
	
  public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException
  {
    throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
  }

  /**
   * Typed getObject is not available; call the specific getter instead, for example getLong for a
   * duration.
   */
  public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
  {
    throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
  }

  public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
  {
    throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
  }
      
    /**
     * Holdability is not reported; there is no cursor lifetime beyond this object.
     */
    public int getHoldability() throws SQLException
    {
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
    }
    
    /**
     * National-character reads are not supported; getCharacterStream gives a Reader over
     * getString.
     */
    public Reader getNCharacterStream(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException
    {
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
    }

    /**
     * For text columns use getClob or getClobString instead.
     */
    public NClob getNClob(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
    }

    public NClob getNClob(String columnLabel) throws SQLException
    {
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
    }

    /**
     * getString already returns Java strings, but this N-variant does not delegate to it.
     */
    public String getNString(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
    }

    public String getNString(String columnLabel) throws SQLException
    {
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
    }

    /**
     * Row identifiers are not exposed; getRow gives only the 1-based cursor position.
     */
    public RowId getRowId(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
    }

    public RowId getRowId(String columnLabel) throws SQLException
    {
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
    }

    /**
     * XML values are not readable through this class.
     */
    public SQLXML getSQLXML(int columnIndex) throws SQLException
    {
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException
    {
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
    }

    /**
     * close keeps no state and releases nothing, and this method throws instead of answering. Code
     * that checks isClosed before reading must not be used with this class.
     */
    public boolean isClosed() throws SQLException
    {
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
    }
    
    /**
     * Long-length update variants are unsupported, like the int-length ones, but with a different
     * exception type.
     */
    public void updateAsciiStream(int columnIndex, InputStream x, long length)
		    		   throws SQLException
    {
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );    	
    }

	public void updateAsciiStream(String columnLabel, InputStream x, long length)
								throws SQLException
	{
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );    	
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length)
									throws SQLException
	{
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );		
	}
	public void updateBinaryStream(String columnLabel, InputStream x, long length)
	                  				throws SQLException
	{
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );		
	}
	/**
	 * Blob updates from streams are not supported; only the setXxx methods above write to the
	 * record set.
	 */
	public void updateBlob(int columnIndex, InputStream inputStream)
                  		  throws SQLException
	{
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );			
	}

	public void updateBlob(String columnLabel, InputStream inputStream)
    				  throws SQLException
	{
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );		
    }
	public void updateBlob(int columnIndex, InputStream inputStream, long length)
    						throws SQLException
	{
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );		
    }
	
	public void updateBlob(String columnLabel, InputStream inputStream, long length)
							throws SQLException
	{
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );		
    }
	/**
	 * Unsupported like the int-length overloads, with UnsupportedOperationException.
	 */
	public void updateCharacterStream(int columnIndex, Reader x, long length)
								  throws SQLException
	{
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );				
	}

	public void updateCharacterStream(String columnLabel, Reader reader, long length)
									  throws SQLException
	{
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );				
	}

	/**
	 * Clob updates from readers are not supported.
	 */
	public void updateClob(int columnIndex, Reader reader)
							throws SQLException
	{
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );						
	}

	public void updateClob(String columnLabel, Reader reader)
							throws SQLException
	{
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );				
	}		
	public void updateClob(int columnIndex, Reader reader, long length)
							throws SQLException
    {
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );    		
    }	
	public void updateClob(String columnLabel, Reader reader, long length)
							throws SQLException
    {
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );    			
    }
	
	/**
	 * National-character stream updates are not supported.
	 */
	public void updateNCharacterStream(int columnIndex, Reader x)
		    					   throws SQLException
	{
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );    				
	}

	public void updateNCharacterStream(String columnLabel, Reader reader)
									throws SQLException
	{
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );    				
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length)
									 throws SQLException
	{
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );    				
	}
	
	public void updateNCharacterStream(String columnLabel, Reader reader, long length)
										throws SQLException
	{
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );    				
	}

	/**
	 * NClob updates are not supported in any form.
	 */
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException
	{
    throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );		
	}

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException
	{
	    throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );		
	}
	
	public void updateNClob(int columnIndex, Reader reader)
				  throws SQLException
	{
	    throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );				
	}
	
	public void updateNClob(String columnLabel, Reader reader)
				  throws SQLException
	{
	   throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );			
	}

	public void updateNClob(int columnIndex, Reader reader, long length)
				   throws SQLException
	{
	   throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );			
	}
	
	public void updateNClob(String columnLabel, Reader reader, long length)
				  throws SQLException
	{
	   throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );
	}

	/**
	 * National-string updates are not supported; setString writes by explicit row instead.
	 */
	public void updateNString(int columnIndex, String nString) throws SQLException
	{
	  throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );	
	}
	
	public void updateNString(String columnLabel, String nString) throws SQLException
	{
	  throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );	
	}
	
	/**
	 * Row identifiers cannot be written.
	 */
	public void updateRowId(int columnIndex, RowId x) throws SQLException
	{
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );		
	}
	
	public void updateRowId(String columnLabel, RowId x) throws SQLException
	{
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );		
	}
	
	/**
	 * XML updates are not supported.
	 */
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException
	{
      throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );		
	}
	
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException
	{
	  throw new UnsupportedOperationException( "NOT IMPLEMENTED YET!" );		
	}
}
