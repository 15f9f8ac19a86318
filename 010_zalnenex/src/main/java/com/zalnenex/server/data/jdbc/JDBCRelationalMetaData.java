package com.zalnenex.server.data.jdbc;

import com.zalnenex.server.data.IRDBMetaData;
import com.zalnenex.util.DataException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * <code>JDBCRelationalMetaData</code> is the meta data for the
 * JDBCRelational driver.
 * 
 */
public class JDBCRelationalMetaData implements IRDBMetaData {
	private Connection connection;
	private Object connectionLock;	
	
	protected String dbSchema								= null;
	/**
	 * Passed to DatabaseMetaData.getTables to restrict which object types are listed as tables.
	 */
	protected static final String[] TABLE_TYPES             = new String[]{"TABLE", "VIEW", "SYNONYM"};
	
	/**
	 * Constructor
	 * 
	 * @param connection JDBC connection object
	 * @param connectionLock lock guarding use of the connection
	 * @param dbSchema Database schema name
	 */
	public JDBCRelationalMetaData(Connection connection, Object connectionLock, String dbSchema){
		
		this.connection = connection;
		this.connectionLock = connectionLock;		
		this.dbSchema = dbSchema;		
	}
	

	/**
	 * Returns a distinct list of values from a table column of a table. 
	 * 
	 * @param table the table
	 * @param column the column
	 * @param maxRows maximum row count
	 * @exception DataException
	 */
	public Object[] getDistinctValues(ITable table, IColumn column, int maxRows) throws DataException {
		return getDistinctValues(table.getName(),column.getName(),maxRows);		
	}

	/**
	 * Returns a distinct list of values from a table column of a table. 
	 * 
	 * @param tableName the table name
	 * @param columnName the column name
	 * @param maxRows maximum row count
	 * @exception DataException
	 */
	public Object[] getDistinctValues(String tableName, String columnName, int maxRows) throws DataException {
		Vector<Object> values = new Vector<Object>();
		// Looks up the column type first; an unknown column throws DataException with code -6029
		// before any query runs.
		int columnType = getColumnType(tableName,columnName);
		//column types -1 to -4 (long and binary types) are not queried; an empty array is returned for them
		if ( columnType != -1 && columnType != -2 && columnType != -3 && columnType != -4 &&connection != null) {
			// The table and column names are concatenated into the SQL without quoting or bind
			// markers.
			StringBuffer queryStmt = new StringBuffer("SELECT DISTINCT ");
			queryStmt.append(columnName);
			queryStmt.append(" FROM ");
			if (dbSchema != null) {
				queryStmt.append(dbSchema);
				queryStmt.append('.');							
			}
			queryStmt.append(tableName);
			queryStmt.append(" ORDER BY ");
			queryStmt.append(columnName);
			
			String query = queryStmt.toString();
			Statement stmt = null;
			synchronized (connectionLock) {
				// Placeholder so the throw below is reached only after the catch replaced it with
				// the real error.
				DataException datae = new DataException(0);
	
				try {
					try {
						stmt = connection.createStatement();
						// A maxRows of 0 or less means no limit.
						if (maxRows > 0) {
							stmt.setMaxRows(maxRows);
						}
						ResultSet results = stmt.executeQuery(query);
						while (results.next()) {
							values.addElement(results.getObject(1));			
						}
						// The statement is only closed on success or after an SQLException; other
						// exceptions leave it open.
						stmt.close();
		
						Object[] result = new Object[values.size()];
						values.copyInto(result);
		
						return result;
		
					} catch (SQLException sqle) {
						datae = new DataException(-22528, (new String[] { tableName, columnName }),sqle);
						if (stmt != null)
							stmt.close();
					}
				} catch (SQLException sqle) { // ignore failure closing the statement
				}
	
				throw datae;
			}
		} else { //if unsupported type, return emtpy array not exception:
			// A missing connection also yields an empty array rather than an exception.
			return new Object[0];
		}
	}

	
	/**
	 * Returns a distinct list of values from a table column of a table. 
	 * 
	 * @param table the table
	 * @param column the column
	 * @exception DataException
	 */
	public Object[] getDistinctValues(ITable table, IColumn column) throws DataException {

		return getDistinctValues(table.getName(), column.getName());
	}
	
	/**
	 * Returns a distinct list of values from a table column of a table. 
	 * 
	 * @param tableName the table name
	 * @param columnName the column name
	 * @exception DataException
	 */
	public synchronized Object[] getDistinctValues(String tableName, String columnName) throws DataException{
		return getDistinctValues(tableName, columnName, 0);
	}
	
	/**
	 * Returns an array of tables.
	 * 
	 * @exception DataException
	 */
	public ITable[] getTables() throws DataException { 
		Vector<Table> tableVector = new Vector<Table>();
		
		ResultSet results = null;
		try {
			synchronized (connectionLock) {
				try {
					// A null dbSchema leaves the schema unrestricted; "%" matches every table
					// name.
					results = connection.getMetaData().getTables(null, dbSchema, "%", TABLE_TYPES);

					JDBCMetaDataHelper helper = new JDBCMetaDataHelper(connection);
					while (results.next()) {
						String catalog = results.getString(1);
						String schema = results.getString(2); 
						String name = results.getString(3); 
						String type = results.getString(4);

						String fullName = helper.getFullyQualifiedTableName(catalog,schema,name);
						
						tableVector.addElement(new Table(catalog, schema, name, type, fullName));
					}
					results.close();						
						
					Table[] result = new Table[tableVector.size()];
					tableVector.copyInto(result);
					return result;
				} catch (SQLException e){
					// Any SQLException, including one while closing, ends in DataException -22529.
					if (results != null) {
						results.close();
					}
				} 
			}
		} catch (SQLException e) { // ignore failure closing the result set
		}
		
		throw new DataException(-22529);	
	}
	
	/**
	 * Returns an array of columns for a table
	 * @param table the table
	 * @exception DataException
	 */
	public IColumn[] getColumns(ITable table) throws DataException {
		return getColumns(table.getSchema(), table.getName());
	}
	
	/**
	 * Returns an array of columns for a table
	 * @param tableName the table name
	 * @exception DataException
	 */
	public IColumn[] getColumns(String tableName) throws DataException {
		return getColumns(dbSchema, tableName);
	}
	
	/**
	 * Returns an array of columns for a table
	 * @param tableSchema the schema for the table
	 * @param tableName the table name
	 * @exception DataException
	 */
	public IColumn[] getColumns(String tableSchema, String tableName) throws DataException{
		synchronized (connectionLock) {
			ResultSet results = null;
			try {
				try {
					Vector<Column> columnVector = new Vector<Column>();
					if(tableName != null) {
						results = connection.getMetaData().getColumns(null, tableSchema, tableName, "%");
						while (results.next()) {
							String name = results.getString(4);
							int type = results.getInt(5);
							//type code 11 is reported as 91
							columnVector.addElement(new Column(name, (type == 11) ? 91 : type));				
						}
						results.close();                          			
					}
					Column[] result = new Column[columnVector.size()];
					columnVector.copyInto(result);
					
					return result;
				} catch (SQLException sqle) {
					if (results != null) {
						results.close();
					}
				}
			} catch (SQLException sqle) { // ignore failure closing the result set
			}
			// Reached only when an SQLException occurred; a null tableName returns an empty array
			// instead.
			throw new DataException(-6028, new Object[]{tableName});
		}
	}
	
	/**
	 * Utility method to get a type of a column
	 * @param tableName the table name
	 * @param columnName the column name
	 * @return the column type
	 * @exception DataException
	 */
	private int getColumnType(String tableName, String columnName) throws DataException {
		IColumn[] columns = getColumns(tableName);
		for (int i = 0; i < columns.length; i++) {
		// Column names are matched ignoring case; the first match wins.
		if (columns[i].getName().equalsIgnoreCase(columnName)) {
				return columns[i].getType();
			}
		}		
		throw new DataException(-6029, new Object[]{tableName, columnName});
	}
}
