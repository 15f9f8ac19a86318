package com.zalnenex.server.comments;

import com.zalnenex.server.Server;
import com.zalnenex.util.TextFormat;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.CharacterIterator;
import java.text.MessageFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Instances of this type represent a collection of comments.
 * A comment is associated with a given address in an analytic data source.
 * A comment includes a number of fields describing its author and timestamp,
 * as well as some number of additional user-defined fields.
 * <br><br>
 * This type also defines pre-defined constants for the names of 
 * certain fields common to all comment collections:
 * {@link #AUTHOR_FIELD_NAME} (a comment's author),
 * {@link #CONTEXT_KEY}, (a named comment set)
 * {@link #COMMENTTEXT_FIELD_NAME} (a comment's text),
 * and {@link #TIMESTAMP_FIELD_NAME} (a comment's creation time)
 *
 * @com.zalnenex.publicapi 
 *
 */

public class CommentsCollection {
	protected String collectionName;
	private CommentsDatabase database;
	private int collectionId = -1;
	
	private Record[] dimensionTable = new Record[0];
	private HashMap fieldTable = new HashMap(11);
	private HashMap fieldDescriptions = new HashMap(11);
	
	static final int COLLECTION_KEY_ID = 1;
	static final int ADDRESS_KEY_ID = 2;
	static final int DIM_KEY_ID = 3;
	static final int FIELD_KEY_ID = 4;
	static final int COMMENT_KEY_ID = 5;
	static final int MEMBERNAME_KEY_ID = 6;
	
	// SQL statement names
	private static final String SQL_COUNT_COLLECTIONS = "COUNTCOLLECTIONS";
	private static final String SQL_INSERT_COLLECTION = "INSERTCOLLECTION";
	private static final String SQL_GET_COUNTER_BY_TYPE = "GETCOUNTERBYTYPE";
	private static final String SQL_UPDATE_COUNTER_BY_TYPE = "UPDATECOUNTERBYTYPE";
	private static final String SQL_GET_COLLECTION_BY_NAME = "GETCOLLECTIONBYNAME";
	private static final String SQL_DELETE_DIMENSIONS = "DELETEDIMENSIONS";
	private static final String SQL_INSERT_DIMENSIONS = "INSERTDIMENSIONS";
	private static final String SQL_COUNT_FIELD_DEFINITIONS = "COUNTFIELDDEFINITIONS";
	private static final String SQL_INSERT_FIELD_DEFINITION = "INSERTFIELDDEFINITION";
	private static final String SQL_DELETE_FIELD_DEFINITION = "DELETEFIELDDEFINITION";
	private static final String SQL_GET_FIELDKEY_BY_COLLECTION_KEY = "GETFIELDKEYBYCOLLECTIONKEY";
	private static final String SQL_GET_DIMENSIONS_FOR_COLLECTION = "GETDIMENSIONSFORCOLLECTION";
	private static final String SQL_INSERT_COMMENT = "INSERTCOMMENT";
	private static final String SQL_DELETE_COMMENT = "DELETECOMMENT";
    private static final String SQL_DELETE_COMMENT_FIELDS = "DELETECOMMENTFIELDS";
	private static final String SQL_INSERT_FIELD_VALUES = "INSERTFIELDVALUES";
	private static final String SQL_DELETE_FIELD_VALUES_BY_KEY = "DELETEFIELDVALUESBYKEY";
	private static final String SQL_GET_COMMENT_FIELDS = "GETCOMMENTFIELDS";
	private static final String SQL_GET_COMMENTS_BY_COLLECTION_KEY = "GETCOMMENTSBYCOLKEY";
	private static final String SQL_DELETE_COLLECTION = "DELETECOLLECTION";
	private static final String SQL_DELETE_FIELD_DEFINITIONS = "DELETEFIELDDEFINITIONS";
	private static final String SQL_DELETE_FIELD_VALUES = "DELETEFIELDVALUES";
	private static final String SQL_DELETE_NAMED_COMMENTS = "DELETENAMEDCOMMENTS";
	private static final String SQL_DELETE_CONTEXTS = "DELETECONTEXTS";
	private static final String SQL_DELETE_COMMENTS_BY_COLLECTION_ID = "DELETECOMMENTSBYCOLLECTIONID";
	private static final String SQL_CLEANUP_CELL_ADDRESSES = "CLEANUPCELLADDRESSES";
	private static final String SQL_CLEANUP_NAMED_ADDRESSES = "CLEANUPNAMEDADDRESSES";
	
	private static final String CREATE_MEMBERS_TEMPLATE = "CREATEMEMBERSTMPLT";
	private static final String CREATE_MEMBERS_PK_INDEX_TEMPLATE = "CREATEMEMBERS_PK_IDX_TMPLT";

	// Flags read from the DML configuration; their values are compared against "TRUE"
	private static final String FLAG_ADDRESS_INDEX_EXPLICIT = "ADDRESS_INDEX_EXPLICIT";	
	private static final String FLAG_CREATE_PK_INDEX = "CREATE_PK_INDEX_FLAG";
	
	/**
	 * Name of the <code>Timestamp</code> field, which tracks the time at which
	 * a comment was created. All comments in all collections contain this field.
	 * You cannot use this field name when specifying the names of other fields
	 * in a Collection. 
	 * @com.zalnenex.publicapi
	 */
	public static final String TIMESTAMP_FIELD_NAME = "Timestamp";
    
    /**
     * Name of the <code>Author</code> field, which identifies the creator
     * of a comment. All comments in all collections contain this field.
     * You cannot use this field name when specifying the names 
     * of other fields in a Collection.
     *  
     * @com.zalnenex.publicapi
     */
    public static final String AUTHOR_FIELD_NAME = "Author";
    
    /**
     * Name of the <code>CommentText</code> field, which contains the text of
     * a comment.
     * @com.zalnenex.publicapi
     */
    public static final String COMMENTTEXT_FIELD_NAME = "CommentText";
    
    /**
     * Key name identifying a named comment set.
     * @com.zalnenex.publicapi
     */
    public static final String CONTEXT_KEY = "ContextName";
	
	// Prefix for address table column names
	protected static final String DIMENSION_COLUMN_PREFIX = "Dim";
	
	// Character encoding used for storing comment text
	private static final String ENCODING_PROPERTY = "comments.db.encoding";
	private static final String DEFAULT_ENCODING = "UTF-8";
	
	public CommentsCollection() {}

	

	/**
	 * Constructs a CommentsCollection.
	 *
	 * @param collectionName the name of the collection
	 * @param database the database holding the collection
	 * @throws CommentsException if the collection name is not valid
	 */
	
	CommentsCollection(String collectionName, CommentsDatabase database) throws CommentsException {
		this.database = database;
		validator = new CollectionValidator(this);
		
		validator.validateCollectionName(collectionName);
		this.collectionName = collectionName;        
	}

    private CollectionValidator validator;
    
    private String memberTableName;
	private String addressTableName;
 
                
	
	/*******************************
	 * Management APIs
	 *******************************/

	/**
	 * Creates a comments collection in the database.
	 * Throws a CommentsException if a collection with the same name already exists.
	 * 
	 * @throws CommentsException if unable to create the collection
	 */
	
	void create() throws CommentsException {
		Connection connection = database.getJDBCConnection();
		
		TransactionRunner runner = new TransactionRunner(connection) {			
			void runStatements() throws SQLException, CommentsException 
			{
                String dml = database.getDML(SQL_COUNT_COLLECTIONS);
				PreparedStatement statement = connection.prepareStatement(dml);
				statement.setString(1, collectionName);
				ResultSet results = statement.executeQuery();
				results.next();
				// Checking for an existing name inside the serializable transaction makes
				// check-then-insert atomic with respect to other creators.
				if (results.getInt(1) >= 1) 
				{
					// This collection already exists
					throw new CannotCreateCollectionException(-11012, new Object [] {collectionName});
				}
                String insertDML = database.getDML(SQL_INSERT_COLLECTION);
				statement = connection.prepareStatement(insertDML);
				// The collection key comes from the shared counter table inside this same
				// transaction, so a rollback also discards the key bump.
				int newCollectionKey = getNextTableKey(connection, COLLECTION_KEY_ID);
				statement.setInt(1, newCollectionKey);
				statement.setString(2, collectionName);
				statement.executeUpdate();
				
				// Insert the two default field definitions, Timestamp and Author
				insertFieldDefinition(connection, newCollectionKey, getNextTableKey(connection, FIELD_KEY_ID), TIMESTAMP_FIELD_NAME, null);
                insertFieldDefinition(connection, newCollectionKey, getNextTableKey(connection, FIELD_KEY_ID), AUTHOR_FIELD_NAME, null);

				// collectionId is set only after all inserts succeed, so isOpen stays false if
				// creation fails. A later retry reruns this body.
				collectionId = newCollectionKey;
			} 
		};
		try {
			runner.runTransaction();
	    } catch (SQLException sqlEx) {
	    	throw new CannotCreateCollectionException(sqlEx);
	    } finally {
			try {
				database.releaseJDBCConnection(connection);
			} catch (CommentsException ex) {} 
		}
    }
    
    
    //
    // Get and bump the next number to use for an ID field
    //
    int getNextTableKey(Connection connection, int tableKey) throws CommentsException 
    {
    	try {
	    	PreparedStatement statement = connection.prepareStatement(database.getDML(SQL_GET_COUNTER_BY_TYPE));
	    	statement.setInt(1, tableKey);
	    	ResultSet results = statement.executeQuery();
	    	
	    	// No row means the counter type was never seeded; keys cannot be generated.
	    	if (results.next() == false) {
	    		throw new CannotGetKeyException(-11010, new Object [] { new Integer(tableKey)} );
	    	}
	    	
	    	// The value read is returned, and the stored counter is then advanced by the update
	    	// statement. Callers get the pre-increment value.
	    	int counter = results.getInt(1);
	    	results.close();
	    	statement.close();
	    	
	    	// increment counter
	    	statement = connection.prepareStatement(database.getDML(SQL_UPDATE_COUNTER_BY_TYPE));
	    	statement.setInt(1, tableKey);
	    	statement.executeUpdate();
	    	statement.close();
	    	return counter;
    	} catch (SQLException sqlEx) {
    		throw new CannotGetKeyException (sqlEx);
    	}
    }
    


    // Called when the collection is no longer in use
    void close() {
    	// make sure we don't keep using this object
    	collectionId = -1;
    }
    
    //
	// Fetch information about this collection from database
	// Initialize the dimension and field tables
	//
    void open() throws CommentsException
    {
        Connection connection = database.getJDBCConnection();
        
        try {
            fetchCollectionID(connection);
            buildDimensionTable(connection);
            buildFieldTable(connection);
        } catch (SQLException ex) {
        	// make sure we didn't leave partially created structures around
        	resetDimensionTable();
        	// A failed open clears all cached structures. collectionId may still hold the fetched
        	// value.
        	fieldTable.clear();
        	fieldDescriptions.clear();
            throw new CommentsException(-11011, null, ex);
        } finally {
            database.releaseJDBCConnection(connection);
        }
    } 
    
 	//
   	// Look up this collection and fetch collection id
    // Make sure that the collection exists before going on
   	//
    private void fetchCollectionID(Connection connection) throws CommentsException 
    {
    	PreparedStatement statement = null;
    	
    	try {
    		statement = connection.prepareStatement(database.getDML(SQL_GET_COLLECTION_BY_NAME));
    		statement.setString(1, collectionName);
    		ResultSet results = statement.executeQuery();
    		
    		// An unknown name raises NoSuchCollectionException instead of leaving collectionId at
    		// -1 silently.
    		if (!results.next()) {
    			throw new NoSuchCollectionException(collectionName);
    		}
    		
    		collectionId = results.getInt(1);
    		results.close();
    		statement.close();
    	} catch (SQLException sqlException) {
    		throw new CommentsException(-11011, null, sqlException);
    	} finally {
    		if (statement != null) {
    			try {
    				statement.close();
    			} catch (SQLException ignore) {};
    		}
    	}
    }
    
    // Reset the dimension table to an initial empty state
    private void resetDimensionTable() {
    	dimensionTable = new Record[0];
    }

    // Reload the field table for this collection
    private void buildFieldTable(Connection connection) throws SQLException 
    {	
    	PreparedStatement statement = connection.prepareStatement(database.getDML(SQL_GET_FIELDKEY_BY_COLLECTION_KEY));
    	try {
	    	statement.setInt(1, collectionId);
	    	ResultSet results = statement.executeQuery();
	    	
	    	// remove old fields from table
	    	fieldTable.clear();
	    	fieldDescriptions.clear();
	    	
	    	// collect fields from database
	    	while (results.next()) {
	    		Integer fieldKey = new Integer(results.getInt(1));
	    		String fieldName = results.getString(2);
	    		String fieldDescription = results.getString(3);

	    		fieldTable.put(fieldName, fieldKey);
	    		fieldDescriptions.put(fieldName, fieldDescription);
	    	}
    	} finally {
    		statement.close();
    	}
		    	
    }
    
    //
    // Reload the dimension table for this collection
    //
    private void buildDimensionTable(Connection connection) throws SQLException 
    {
    	PreparedStatement statement = connection.prepareStatement(database.getDML(SQL_GET_DIMENSIONS_FOR_COLLECTION));
    	
    	statement.setInt(1, collectionId);
    	
    	// Build up an ArrayList of the dimensions
    	ArrayList dimensions = new ArrayList();
    	
    	try {
	    	ResultSet results = statement.executeQuery();
	    	while (results.next()) {
	    		dimensions.add(new Record(results.getInt(1), results.getString(2)));
	    	}
	    	results.close();  
    	} finally {
    		statement.close();
    	}
    	
    	// Now build dimension table
    	dimensionTable = new Record[dimensions.size()];
    	dimensions.toArray(dimensionTable);
    }
    
    /*******************************
	 * Attribute APIs
	 *******************************/
    


	/**
	 * @return true if this collection is currently open 
	 * @com.zalnenex.publicapi
	 */
	public boolean isOpen() {
		// -1 is the sentinel for "not open". It is set by the field initializer, close() and
		// delete().
		return collectionId != -1;
	}
	
	/**
	 * Returns the name of this collection
	 * 
	 * @return the name of this collection
	 * @com.zalnenex.publicapi
	 */
	public String getCollectionName() {
		return collectionName;
	}
	
	//
	// Return the collection ID for this collection.
	//
	int getCollectionId() {
		return collectionId;
	}
	
	/**
	 * Returns an array of dimension names for this collection. 
	 * Returns an array with length zero if no dimensions are defined for the collection.
	 * 
	 * @return an array of dimensions for this collection.
	 * @com.zalnenex.publicapi
	 */
	public String[] getDimensions() {
		String[] result = new String[dimensionTable.length];
		for (int i = 0; i < dimensionTable.length; i ++) {
			result[i] = dimensionTable[i].getRecordName();
		}
		return result;
	}
	
	/**
	 * Defines one or more dimensions for this collection. Dimensions can be
	 * used to associate a comment with a position in a member space. 
	 * Any previous dimensions and their address tables are replaced.
	 * Dimensions cannot be set on a collection that already contains comments.
	 * 
	 * @param dimensionNames the names of the dimensions to set on this collection
	 * @throws CommentsException if the names are not valid, the collection
	 * 			already contains comments, or the database cannot be updated
	 * @com.zalnenex.publicapi
	 */
	public void setDimensions(final String[] dimensionNames) throws CommentsException 
	{	
		validator.validateDimensionNames(dimensionNames);
		
		// dimensionTable is replaced once the new dimensions are committed, so a refused or
		// rolled-back change keeps the old ones. On SQLException it is reset to empty.
		final Record[] newTable = new Record[dimensionNames.length];
		
		Connection connection = database.getJDBCConnection();
		
		try {
			// Dimensions can only change while the collection holds no comments. checkForComments
			// throws InvalidOperationException otherwise, before anything is dropped.
			checkForComments(connection);
			// The old address and member tables are dropped outside the transaction. DDL uses its
			// own connection, and a failed drop of a missing table is ignored.
			dropAddressTable(connection);
			database.releaseJDBCConnection(connection);	
						
			connection = database.getJDBCConnection();			
			new TransactionRunner(connection) {
				void runStatements() throws SQLException, CommentsException {
					// Blow away any old dimensions
					PreparedStatement statement = connection.prepareStatement(database.getDML(SQL_DELETE_DIMENSIONS));
					statement.setInt(1, collectionId);
					statement.executeUpdate();
		
					// Now create the new ones
					statement = connection.prepareStatement(database.getDML(SQL_INSERT_DIMENSIONS));
					for (int i = 0; i < dimensionNames.length; i++) {
						int dimKey = getNextTableKey(connection, DIM_KEY_ID);
						statement.setInt(1, dimKey);
						statement.setInt(2, collectionId);
						statement.setString(3, dimensionNames[i]);
						// Dimension positions are stored 1-based in the order they were given.
						statement.setInt(4, i + 1); // position in collection
						statement.executeUpdate();
						newTable[i] = new Record(dimKey, dimensionNames[i]);
					}
					statement.close();
				}
			}.runTransaction();
			dimensionTable = newTable;
			
			database.releaseJDBCConnection(connection);	
			connection = database.getJDBCConnection();
	
			// Address and member tables are created only when there is at least one dimension.
			// With none, the collection uses named addresses instead.
			if (dimensionNames.length > 0) {
				createAddressTable(connection);
			}	
			
		} catch (SQLException e) {
			resetDimensionTable();
			throw new CommentsException(-11011, null, e);
		} finally {
			database.releaseJDBCConnection(connection);
		}
	}
	
	//
	// Creates a new address table using the dimensions in the
	// DimensionTable array. Assumes that the old table has already
	// been dropped.
	//
	private void createAddressTable(Connection connection) throws SQLException {
		
		// create dimension member table
		
		executeDDLStatement(connection, buildCreateMembersTableStatement());
		
		// Create the primary key index explicitly when the configuration asks for it
		String pkFlag = database.getDML(FLAG_CREATE_PK_INDEX);
		// Optional DDL steps are controlled by DML configuration flags, compared
		// case-insensitively with "TRUE". Any other value or no value skips the step.
		if ("TRUE".equalsIgnoreCase(pkFlag))
			executeDDLStatement(connection, createMembersTablePKIndex());  
			
		executeDDLStatement(connection, buildCreateMembersIndexStatement());
		
		
		// create address table
						
		executeDDLStatement(connection, buildCreateAddressTableStatement());
		
		// Create per-dimension indexes when the configuration asks for them
		String indexFlag = database.getDML(FLAG_ADDRESS_INDEX_EXPLICIT);
		if ("TRUE".equalsIgnoreCase(indexFlag)) {
			String indexes[] = buildCreateAddressIndexTableStatements();
			for (int i = 0; i < indexes.length; i ++) {
				executeDDLStatement(connection, indexes[i]);
			}
		}
		
	}
	
	//
	// Build the statement to create a new address table
	//
	private String buildCreateAddressTableStatement() {
		
		StringBuffer result = new StringBuffer("create table ");
		appendAddressTableName(result);
		// One integer column per dimension, each named Dim plus the dimension key and referencing
		// the member table. For dimension keys 7 and 9 this gives Dim7, Dim9.
		result.append(" (AddressKey int not null");
		for (int i = 0; i < dimensionTable.length; i ++) {
			result.append(", ");
			appendDimensionColumnName(result, i);
			result.append(" integer not null");
			// Add foreign key references to the member table
			result.append(", foreign key (");
			appendDimensionColumnName(result, i);
			result.append(") references ");
			result.append(getMemberTableName());
		}
		result.append(')');
		return result.toString();
	}
	
	//
	// Utility APIs for getting table and column names
	// Table names and column names are in fixed format, 
	// generated from the table_name/dimension name/dimension keys
	//
	
	//
	// Construct a column name of the form "Dimnnnnn"
	// Callers are expected to first make sure that dimensionTable is not null 		
	// and that the index is within the array bounds
	//
	
	void appendDimensionColumnName(StringBuffer result, int index) {
		result.append(DIMENSION_COLUMN_PREFIX);
		result.append(dimensionTable[index].getRecordKey());
	}
	
	//
	// Append the address table name, of the form
	// ABXADDR_Collectionname
	//
	void appendAddressTableName(StringBuffer result) {
		result.append("ABXADDR_");
		result.append(collectionName);	
	}

    // Return the address table name.
    String getAddressTableName() {
        if (addressTableName == null) {
            addressTableName = new StringBuffer()
				.append("ABXADDR_")
				.append(collectionName)
				.toString();    
        }
        return addressTableName;
    }
	
	//
	// Append a unique name for an index in this table
	//
	private void appendAddressIndexName(StringBuffer result, int dimensionIdx) {
		result.append("ABXINDX_");
		// Index names use the dimension key only. Dimension keys come from a global counter, so
		// the names stay distinct across collections.
		result.append(dimensionTable[dimensionIdx].getRecordKey());
	}

    // Build the index name for the index defined on the member table for this collection    
    private String getMemberIndexName() {
        // Make index name unique by appending the collection id
        return new StringBuffer()
            .append("ABXMBRI_")
            .append(getCollectionId())
            .toString();
    }
    
	//
	// Construct a series of "create index" statements
	// one for each dimension we've defined for this table
	//
	private String [] buildCreateAddressIndexTableStatements() {
		StringBuffer statement = new StringBuffer();
		String[] result = new String[dimensionTable.length];
		for (int i = 0; i < dimensionTable.length; i ++) {
			statement.setLength(0);
			statement.append("create index ");
			appendAddressIndexName(statement, i);
			statement.append(" on ");
			appendAddressTableName(statement);
			statement.append('(');
			statement.append(DIMENSION_COLUMN_PREFIX);
			statement.append(dimensionTable[i].getRecordKey());
			statement.append(')');
			result[i] = statement.toString();
		}
		
		return result;
	}
    
    
    //
    // Build up the DDL statement to create the member table.
    //
    private String buildCreateMembersTableStatement() 
    {   
        return MessageFormat.format(database.getDML(CREATE_MEMBERS_TEMPLATE), 
            new Object[] {getMemberTableName(), new Integer(database.getMemberNameMaxLength())});
    }
    
    //
    // Build and return the DDL statement to create the member table's
    // primary key index.
    //
    private String createMembersTablePKIndex() {
        
        return MessageFormat.format(database.getDML(CREATE_MEMBERS_PK_INDEX_TEMPLATE),
            new Object[] {getMemberIndexName(), getMemberTableName()});
    }
    
    //
    // Build and return a DDL statement to create an index on the MemberName
    // and MemberId columns.
    //
    private String buildCreateMembersIndexStatement() {
        // The index covers (MemberName, MemberId). The name includes the collection id, so it must
        // be built after the id is known.
        return MessageFormat.format("create index {0} on {1}(MemberName, MemberId)",
            new Object [] {getMemberIndexName(), getMemberTableName()});
    }
    
    private void executeDDLStatement(Connection connection, String ddlStatement) throws SQLException {
		Statement statement = connection.createStatement();
		try {
			statement.executeUpdate(ddlStatement);
		} finally {
			statement.close();
		}
    }

 	//
	// Drop the address table based on the collection name.
	//
	private void dropAddressTable(Connection connection) throws SQLException {
		// Drop the address table
		String tableName = new StringBuffer().append("ABXADDR_").append(collectionName).toString();
		executeDropTable(connection, tableName);
		
		// Drop the member table   
	    executeDropTable(connection, getMemberTableName());
	}
    
    //
    // Execute a drop table for the passed-in table name.
    // Eat up exceptions, since the table might or might not exist.
    //
    private void executeDropTable(Connection connection, String tableName) throws SQLException {
    	Statement statement = connection.createStatement();
    	// Drop failures are swallowed because the table may not exist yet, for example on the
    	// first setDimensions.
    	try {
    		statement.executeUpdate(new StringBuffer().append("drop table ").append(tableName).toString());
    	} catch (SQLException ignore) {
    	} finally {
    		statement.close();
    	}
    } 
	

	/*******************************
	 * Field APIs
	 *******************************/

	/**
	 * Returns an array of field names for this collection or returns an 
	 * array with length zero if no fields are defined for this collection.
	 * 
	 * @return an array of field names for this collection
	 * @com.zalnenex.publicapi
	 */
	public String[] getFieldNames() {
		String[] result = new String[fieldTable.size()];
		Iterator iterator = fieldTable.keySet().iterator();
		int i = 0;
		while (iterator.hasNext()) {
			result[i++] = (String) iterator.next();
		}
		return result;
	}
	
	/**
	 * Returns the description for the field with the specified name in this collection.
	 * Returns <code>null</code> if the field has no description or does not exist. 
	 * Use {@link #getFieldNames} to get the legal names of fields in a collection.   
	 *
	 * @param fieldName  Name of the field to retrieve 
	 * @return the description corresponding to the specified field
	 * @com.zalnenex.publicapi
	 */
	public String getFieldDescription(String fieldName) {
		return (String) fieldDescriptions.get(fieldName);
	}
	
	/**
	 * Adds a field for this collection.
	 * The specified field name cannot be <code>null</code> or empty and must not
	 * be longer than the database's field name limit.
	 * Specify a <code>null</code> description if you do not care for a description.  
	 *
	 * @param fieldName Name of the field to add
	 * @param fieldDescription Description of the field to add; can be <code>null</code>
	 * @throws BadFieldNameException if the field name is empty or longer than the limit 
	 * @throws BadFieldDescriptionException if the description is longer than the limit 
	 * @throws DuplicateFieldNameException if a field with the same name already exists 
	 * @com.zalnenex.publicapi
	 */
	public void addField(final String fieldName, final String fieldDescription) throws CommentsException  
	{
		// Check for illegal field names
		if (fieldName == null ||
			fieldName.length() == 0 ||
			fieldName.length() > database.getFieldNameMaxLength()) {
				throw new BadFieldNameException(fieldName);
		}
		if (fieldDescription != null && fieldDescription.length() > database.getFieldDescriptionMaxLength()) {
			throw new BadFieldDescriptionException(fieldName, database.getFieldDescriptionMaxLength());
		}
		Connection connection = database.getJDBCConnection();
		runTransaction(new TransactionRunner(connection) {
			void runStatements() throws SQLException, CommentsException {
				int fieldKey = getNextTableKey(connection, FIELD_KEY_ID);
				insertFieldDefinition(connection, collectionId, fieldKey, fieldName, fieldDescription);
			};
		}, connection, true);
	}

	/**
	 * Deletes the specified field and its associated field values for all comments in the collection. 
	 *       
	 * @param fieldName Name of the field to delete
	 * @throws BadFieldNameException if the specified field name is empty or longer than the limit 
	 * @throws NoSuchFieldException if the field does not exist in the collection 
	 * @com.zalnenex.publicapi
	 */	
	public void deleteField(final String fieldName) throws CommentsException 
	{
		// Check for illegal field names
		if (fieldName == null ||
			fieldName.length() == 0 ||
			fieldName.length() > database.getFieldNameMaxLength()) {
				throw new BadFieldNameException(fieldName);
		} else if (!isValidField(fieldName)) {
			
			throw new NoSuchFieldException(fieldName, collectionName);
		}
		Connection connection = database.getJDBCConnection();
		runTransaction(new TransactionRunner(connection) {
			void runStatements() throws SQLException {
				// isValidField was checked before the transaction, so the key is present unless
				// another thread removed it in the meantime.
				int fieldKey = ((Integer)fieldTable.get(fieldName)).intValue();
				// Values are removed before the definition that they belong to.
				deleteFieldValues(connection, fieldKey);
				deleteFieldDefinition(connection, collectionId, fieldKey, fieldName);
			};
		}, connection, true);
	}
	
	private void deleteFieldDefinition(Connection connection, int collectionId, int fieldKey, String fieldName) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(database.getDML(SQL_DELETE_FIELD_DEFINITION));
		statement.setInt(1, collectionId);
		statement.setInt(2, fieldKey);
		statement.executeUpdate();
		statement.close();
		// update in-memory fieldTable
		fieldTable.remove(fieldName);
		fieldDescriptions.remove(fieldName);
	}

	private void deleteFieldValues(Connection connection, int fieldKey) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(database.getDML(SQL_DELETE_FIELD_VALUES_BY_KEY));
		statement.setInt(1, fieldKey);
		statement.executeUpdate();
		statement.close();
	}

	// perform a collection update in a transaction, and convert SQL exceptions to CommentsExceptions   
	private void runTransaction(TransactionRunner runner, Connection connection, boolean releaseConnection) throws CommentsException {
		try {
			runner.runTransaction();
	    } catch (SQLException sqlEx) {
	    	throw new CommentsException(-11011, null, sqlEx);
	    } finally {
	    	if (releaseConnection)
	    		database.releaseJDBCConnection(connection);
	    } 
	}

	private void checkForComments(Connection connection) throws CommentsException 
	{
		PreparedStatement statement = null;
		
		try {
			statement = connection.prepareStatement(database.getDML(SQL_GET_COMMENTS_BY_COLLECTION_KEY));
			statement.setInt(1, getCollectionId());
			ResultSet results = statement.executeQuery();
			
			results.next();
			// The query returns a count. Any non-zero value blocks changes to the dimensions.
			if (results.getInt(1) != 0) {
				// Can't set dimensions on a collection with comments in it
				throw new InvalidOperationException(collectionName);
			}
			 		
		} catch (SQLException sqlException) {
			throw new CommentsException(-11011, null, sqlException);
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException ignore) {};
			}
		}	
	}
	
	/*******************************
	 * Comment APIs
	 *******************************/
	
	/**
	 * Creates a comment element for this collection. Comment elements are used
	 * when doing comment-related operations (e.g., adding a comment). You use the
	 * methods of the returned CommentElement object to add the text and field values
	 * for your comment.
	 * 
	 * @return the CommentElement created
	 * @com.zalnenex.publicapi
	 * @see #addComment
	 * @see #updateComment
	 * @see #deleteComment
	 */
	public CommentElement createComment() {
		return new CommentElement();
	}
	
	protected CommentsDatabase getDatabase() {
		return database;
	}

	
	/**
	 * Adds a comment to the collection. The comment's address, fields and text
	 * are validated first. The comment then receives a new comment key, the key
	 * of its address and a timestamp, and is stored together with its field values.
	 * 
	 * @param commentElement the comment to add, holding its address, fields and text
	 * @throws CommentsException if the address, fields or comment text are not valid,
	 *     or if the comment cannot be stored
	 * @com.zalnenex.publicapi
     * @see CommentsCollection#createComment
	 */
	public void addComment(final CommentElement commentElement) throws CommentsException {	
		final CommentAddress address = commentElement.getAddress();

		validator.validateAddress(address);
		validator.validateFields(commentElement.getFields());
		validator.validateCommentText(commentElement.getCommentText());		
				
		Connection connection = database.getJDBCConnection();
		runTransaction(new TransactionRunner(connection) {			
			void runStatements() throws SQLException, CommentsException
			{				
				// The address key is resolved, and presumably created, in the same transaction as
				// the comment, so a failed insert leaves no address behind.
				final int addressKey = address.getAddressKey(CommentsCollection.this, connection);
				
				final int commentKey = getNextTableKey(connection, COMMENT_KEY_ID);
				commentElement.setCommentKey(commentKey);	
				commentElement.setAddressKey(addressKey);
				// A fresh timestamp is set on every add. updateComment reinserts with the
				// element's existing timestamp, since it does not call this.
				commentElement.setTimestamp();
				
				insertCommentIntoRDB(commentElement, connection);
				// An explicit commit here runs before runTransaction's own commit. The comment,
				// its text rows and its field values are already in the same transaction at this
				// point.
				connection.commit();
			} 
		}, connection, true);
	}
	
    
    private void insertCommentIntoRDB(CommentElement commentElement, Connection connection) 
    throws CommentsException
    {
		int addressKey =  commentElement.getAddressKey();
        int commentKey = commentElement.getCommentKey();    
         
        int maxTextLength = database.getCommentTextMaxLength();
        String commentText = commentElement.getCommentText();
        
        try {	
        	PreparedStatement statement = connection.prepareStatement(database.getDML(SQL_INSERT_COMMENT));
			// Break comment text up into strings of appropriate length
            String [] commentTextArray = stringToStringArray(commentText, getEncoding(), maxTextLength);
            for (int i = 0; i < commentTextArray.length; i++) {
            	statement.setInt(1, commentKey);
				statement.setInt(2, addressKey);
				// The segment index starts at 0 for each comment. getComments relies on index 0 to
				// detect the start of a new comment.
				statement.setInt(3, i);
				statement.setInt(4, collectionId);
				statement.setString(5, commentTextArray[i]);
				statement.executeUpdate();
			}	
			statement.close();
			insertFieldValues(commentElement, connection);
        } catch (SQLException sqlEx) {
        	throw new CommentsException(-11011, null, sqlEx);
		} catch (UnsupportedEncodingException ex) {
			// An unknown encoding name in the server property surfaces as error -11027.
			throw new CommentsException(-11027, null, ex);
        } 
    }


	private static void closeStatement(Statement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException ignore) {}
		}
	}
	
	public static String quoteText(String text) {
		String result = "";
		if (text != null) {
			// Simple char search for common case
			if (text.indexOf('\'') == -1) {
				result = text;
			} else {
				// Double every single quote
				result = TextFormat.replace(text, "'", "''");
			}
		}
		// Embedded single quotes are doubled for an SQL literal; null becomes ''. For example,
		// O'Neil becomes 'O''Neil'.
		return new StringBuffer().append('\'').append(result).append('\'').toString();
	}
    
	//
	// Helper method that inserts the values of all fields of the specified
	// comment into the RDB. Fields with a null value are skipped; each other
	// field gets one insert of its field key, the comment key and the value.
	//
	private void insertFieldValues(CommentElement commentElement, Connection connection) throws CommentsException 
	{
		HashMap fieldMap = commentElement.getFields();
		
		PreparedStatement statement = null;
		
		try {			
			statement = connection.prepareStatement(database.getDML(SQL_INSERT_FIELD_VALUES));
			
			for (Iterator iter = fieldMap.keySet().iterator(); iter.hasNext(); ) {
                String fieldName = (String) iter.next();
                String fieldValue = (String) fieldMap.get(fieldName);
                // Null-valued fields are skipped, so no row is written for them. Every non-null
                // name must be in fieldTable, or the unboxing fails.
                if (fieldValue == null) {
                    continue;
                }   
               
                statement.setInt(1, ((Integer)fieldTable.get(fieldName)).intValue());    
                statement.setInt(2, commentElement.getCommentKey());    
                statement.setString(3, fieldValue);
                
                statement.executeUpdate();	
           }
	        
        } catch (SQLException sqlEx) {
        	throw new CommentsException(-11011, null, sqlEx);
		} finally {
			closeStatement(statement);
        } 
	}
	
    
    
	/**
	 * Does a quick check to determine if any comments exist for a given address.
	 * 
	 * @param address The address for which to check for comments.
	 * @return <code>true</code> if comment(s) exist for this collection/address; 
	 *  <code>false</code> otherwise
	 * @throws CommentsException if unable to gain access to the collection
	 * @com.zalnenex.publicapi
	 */
	public boolean hasComments(CommentAddress address) throws CommentsException {
		Connection connection = database.getJDBCConnection();
		try {
			return address.hasComments(connection, this);
		} finally {
			database.releaseJDBCConnection(connection);
		}
	}
    
	/**
	 * Retrieves all comments for this collection at the specified address.
	 * 
     * @param address the address for which all comments are to be retrieved
	 * @return all comments found for the specified address and collection as an
	 *         array of CommentElement objects
	 * @throws CommentsException if unable to access the comment collection
	 * @com.zalnenex.publicapi
	 */
	
	public CommentElement[] getComments(CommentAddress address) throws CommentsException {	
		
		Connection connection = database.getJDBCConnection();
		String getCommentsQuery = address.buildGetCommentsQuery(this);
		Statement statement = null;
		
		try {	
			// Auto-commit is turned off for this read, and the finally block commits, so the
			// connection goes back to the pool with no transaction left open. A commit failure
			// there replaces any exception already in flight.
			connection.setAutoCommit(false);
			statement = connection.createStatement();
			ResultSet resultset = statement.executeQuery(getCommentsQuery);

			ArrayList commentsArray = new ArrayList();
			
			boolean moreResults = resultset.next();
			StringBuffer commentText = new StringBuffer();
			
			while (moreResults) {
				// For each row fetched, check if we have a split comment
				// row that contains the entire comment text.
														
				// Clear the comment string
				commentText.setLength(0);
				
				// collect first segment
				String segmentText = resultset.getString(4);
				// A null first segment contributes nothing. Otherwise its final character, the "|"
				// added by stringToStringArray, is removed.
				if (!resultset.wasNull()) {
					commentText.append(segmentText);
					// ignore the "|" end-of-string separator
				    commentText.setLength(commentText.length() - 1);
				}
				
				int commentKey = resultset.getInt(1);
			    int addressKey = resultset.getInt(2);
				
			    // collect any remaining segments
				while ((moreResults = resultset.next()) && resultset.getInt(3) != 0) {
					commentText.append(resultset.getString(4));
					// ignore the "|" end-of-string separator
					commentText.setLength(commentText.length() - 1);
				}
				
				CommentElement commentElement = new CommentElement();
				commentElement.setCommentKey(commentKey);
				commentElement.setAddressKey(addressKey);
				commentElement.setAddress(address);
				commentElement.setCommentText(commentText.toString());
				
				getCommentFields(commentElement, connection);
				commentsArray.add(commentElement);
			}
			
			// copy array list into element array
			CommentElement[] commentsList = new CommentElement[commentsArray.size()];
			commentsArray.toArray(commentsList);
			return commentsList;
			
			
		} catch (SQLException e) {
			throw new CommentsException(-11011, null, e);
		} finally {
			closeStatement(statement);
			try {
				// This commit runs even after a failed query.
				connection.commit();
			} catch (SQLException e) {
				throw new CommentsException(-11011, null, e);
			}
			database.releaseJDBCConnection(connection);
		}	    
    }

	private void getCommentFields(CommentElement comment, Connection connection) throws CommentsException {
		PreparedStatement statement = null;
        try {
        	statement = connection.prepareStatement(database.getDML(SQL_GET_COMMENT_FIELDS));
        	statement.setInt(1, comment.getCommentKey());
        	ResultSet results = statement.executeQuery();
			while (results.next())
			{		
				comment.setField(results.getString(1), results.getString(2));
			}					
		} catch (SQLException sqlEx) {
        	throw new CommentsException(-11011, null, sqlEx);
        } 		finally {
        	closeStatement(statement);
		}			
	}
	
	// 
	// Get whether the collection has any dimensions
	//
	public boolean hasDimensions() {
		// Callers use this to choose between cell addresses and named addresses.
		return dimensionTable.length != 0;
	}
	
	
	//
	// Insert a field definition into the RDB 
	//
	private void insertFieldDefinition(Connection connection,
				int collectionKey, int fieldKey, String fieldName,
				String fieldDescription) throws SQLException, DuplicateFieldNameException {
			
        PreparedStatement statement = connection.prepareStatement(database.getDML(SQL_COUNT_FIELD_DEFINITIONS));
        statement.setInt(1, collectionKey);	
        statement.setString(2, fieldName);
        ResultSet results = statement.executeQuery();
        results.next();
        // Field names are unique per collection; the count query enforces this before the insert.
        if (results.getInt(1) != 0) {
        	throw new DuplicateFieldNameException(fieldName);
        }
        results.close();
        statement.close();
     
        statement = connection.prepareStatement(database.getDML(SQL_INSERT_FIELD_DEFINITION));
        statement.setInt(1, fieldKey);    
        statement.setInt(2, collectionKey);
		// A null description is stored as SQL NULL, so getFieldDescription returns null for it.
		if (fieldDescription == null) {
			statement.setNull(3, java.sql.Types.VARCHAR);
		} else {
			statement.setString(3, fieldDescription);
		}
        statement.setString(4, fieldName);	
        statement.executeUpdate();
        statement.close();
        
        // Update local attributes (since this method can be called by other methods in this object)
        fieldTable.put(fieldName, new Integer(fieldKey));
		fieldDescriptions.put(fieldName, fieldDescription);
	}	
	
	/**
	 * Deletes this collection including its comments, field
	 * definitions and field values. 
	 * 
     * @throws CommentsException if unable to access the collection
	 * @com.zalnenex.publicapi
	 */		
	public void delete() throws CommentsException {
		
		Connection connection = database.getJDBCConnection();
		
		try {			
			new TransactionRunner(connection)
			{
				void runStatements() throws SQLException, CommentsException
				{
					// The id and dimensions are reloaded from the database first, so delete works
					// even on a collection that has not been opened. Every statement below binds
					// that id.
					fetchCollectionID(connection);
		    		buildDimensionTable(connection);
					
					// Field values are deleted before comments and definitions, children before
					// parents, so that rows referencing them never outlive them.
					String dml = database.getDML(SQL_DELETE_FIELD_VALUES);
					executeDeleteWithCollectionId(connection, dml);
		            
                    dml = database.getDML(SQL_DELETE_COMMENTS_BY_COLLECTION_ID);
					executeDeleteWithCollectionId(connection, dml);
								
					// The address and member tables exist only for collections with dimensions, so
					// they are dropped only in that case.
					if (dimensionTable.length != 0) {
						dropAddressTable(connection);
					}
                    
                    dml = database.getDML(SQL_DELETE_NAMED_COMMENTS);
                    executeDeleteWithCollectionId(connection, dml);
						
					dml = database.getDML(SQL_DELETE_FIELD_DEFINITIONS);
					executeDeleteWithCollectionId(connection, dml);
						
					dml = database.getDML(SQL_DELETE_DIMENSIONS);
					executeDeleteWithCollectionId(connection, dml);
					
					dml = database.getDML(SQL_DELETE_CONTEXTS);
					executeDeleteWithCollectionId(connection, dml);
				
					dml = database.getDML(SQL_DELETE_COLLECTION);
					executeDeleteWithCollectionId(connection, dml);
				}
			}.runTransaction();
			// The collection is marked closed only after the transaction commits.
			collectionId = -1;
	    } catch (SQLException sqlEx) {
	    	throw new CannotDeleteCollectionException(sqlEx, collectionName);
	    } finally {
			try {
				database.releaseJDBCConnection(connection);
			} catch (CommentsException ex) {}
		}
	}


	
	//
	// Utility method used when deleting collections.  It prepares
	// a statement based on a template, sets the collection ID,
	// and executes it.
	//
	private void executeDeleteWithCollectionId(Connection connection,
				String sql) throws SQLException
	{
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(sql);
			statement.setInt(1, getCollectionId());
			statement.executeUpdate();
        } finally {
			closeStatement(statement);
        }
	}
 	
	
	/**
	 * Deletes a comment, including its comment text and its field values, from a collection.
	 * 
	 * @param comment The comment element to delete.
	 * @throws CommentsException if unable to gain access to the collection, or if the element doesn't exist
     * @com.zalnenex.publicapi
	 */	
	public void deleteComment(final CommentElement comment) throws CommentsException {	
        
        Connection connection = database.getJDBCConnection();
        
		runTransaction(new TransactionRunner(connection) {			
			void runStatements() throws SQLException, CommentsException
			{
				deleteCommentFromRDB(comment, connection);
			}
		}, connection, true);
        
		// Set element to deleted state, so it can't be re-used.
		comment.markDeleted();
    }

					
	private void deleteCommentFromRDB(CommentElement comment, Connection connection) throws SQLException, NoSuchCommentException
	{  	
	    PreparedStatement deleteStatement = null;
        	try {
			deleteStatement = connection.prepareStatement(database.getDML(SQL_DELETE_COMMENT));
			deleteStatement.setInt(1, comment.getCommentKey());
			// Zero deleted rows means the key does not exist in this collection. The field rows
			// are left untouched in that case.
			if (deleteStatement.executeUpdate() == 0) {
				throw new NoSuchCommentException(comment.getCommentKey(), collectionName);
			}
			deleteStatement.close();

            deleteStatement = connection.prepareStatement(database.getDML(SQL_DELETE_COMMENT_FIELDS));
            deleteStatement.setInt(1, comment.getCommentKey());
            deleteStatement.executeUpdate();
		} finally {
			closeStatement(deleteStatement);
        }	
	}

	
	/**
	 * Deletes and then re-inserts the comment to store its current text
	 * and field values.
	 * 
	 * @param comment The comment element to update
	 * @throws CommentsException if unable to gain access to the collection, or if the element doesn't exist
	 * @com.zalnenex.publicapi
	 */
	public void updateComment(final CommentElement comment) throws CommentsException 
	{	
		
		validator.validateFields(comment.getFields());		
        // Replace the stored comment by deleting it and inserting it again
		Connection connection = database.getJDBCConnection();
        runTransaction(new TransactionRunner(connection) {			
			void runStatements() throws SQLException, CommentsException
			{
				// Update is delete followed by insert in one transaction. A missing comment raises
				// NoSuchCommentException and nothing is inserted. Only the fields are validated
				// here.
				deleteCommentFromRDB(comment, connection);		
        		insertCommentIntoRDB(comment, connection);	
			}
		}, connection, true);
	}
	
	
	/*******************************
	 * Support APIs
	 *******************************/ 
		
	/**
	 * Returns <code>true</code> if the specified field name is defined in this collection;
	 * returns <code>false</code> otherwise.
	 * 
	 * @param fieldName name of the field to check
	 * @return <code>true</code> if the specified field name is defined in this collection; 
	 *   <code>false</code> otherwise
	 * @com.zalnenex.publicapi
	 */
	public boolean isValidField(String fieldName) {
		return fieldTable.get(fieldName) != null;
	}

	//
	// Returns the key of the named dimension, or -1 if it is not defined.
	//
	public int getDimensionKey(String dimName) {
		for (int i = 0; i < dimensionTable.length; i ++) {
			Record record = dimensionTable[i];
			// Dimension names are matched exactly and case-sensitively; -1 means not found.
			if (record.getRecordName().equals(dimName)) {
				return record.getRecordKey();
			}
		}
		return -1;
	}
	
    int getDimensionCount()
    {
        return dimensionTable.length;
    }
    
    String getDimensionName(int n)
    {
        return dimensionTable[n].getRecordName();
    }
    

    public Map getAddressesByMember(Map memberMap) throws CommentsException 
    {    	
		// Error -11026 is raised when the collection has no dimensions, since member-based lookup
		// needs an address table.
		if (! hasDimensions()) {
			throw new CommentsException(-11026,
					new Object[] {collectionName});
		}
		
		Connection connection = database.getJDBCConnection();
		String statement = CommentCellAddress.getCellAddressQuery(memberMap, this);
		Statement getAddresses = null;
		
		try {
			getAddresses = connection.createStatement();	
			ResultSet results = getAddresses.executeQuery(statement);
			
			HashMap resultMap = new HashMap();
			
			while (results.next()) {
        		CommentCellAddress address = new CommentCellAddress();
				
				for (int i = 0; i < dimensionTable.length; i ++) {
					// Result columns 1..n hold member names in dimensionTable order, and column
					// n+1 holds the address value. Values are trimmed because they may come back
					// padded.
					address.setAddressElement(dimensionTable[i].getRecordName(), results.getString(i + 1).trim());
				}
                
                resultMap.put(address, results.getString(dimensionTable.length + 1).trim());
            }
			return resultMap;
		} catch (SQLException sqlex) {
			throw new CommentsException(-11011, null, sqlex);
		} finally {
			closeStatement(getAddresses);
			database.releaseJDBCConnection(connection);
		}
	}
    
    //
    // Return the name of the member table for this collection.
    // Initialize the member table name field, if necessary.
    //
    String getMemberTableName() {
        
        if (memberTableName == null) {
            memberTableName = new StringBuffer()
				.append("ABXMBRT_")
				.append(getCollectionName())
				.toString();
        }
        
        return memberTableName;
    }
    
    //
    // Sets an existing dimension table without opening the collection.
    // Note that this method does no validation.
    //
    protected void setDimensionTable(Record [] dimensions) {
        dimensionTable = dimensions;
    }
    
	
	
	/**
	 * Returns <code>true</code> if the specified dimension exists, <code>false</code> otherwise. 
	 * 
	 * @param dimensionName name of the dimension to validate
	 * @return <code>true</code> if the specified dimension name exists for the collection; 
	 *   <code>false</code> otherwise
	 * @com.zalnenex.publicapi
	 */
	public boolean isValidDimension(String dimensionName) {
		if (!hasDimensions()) return false;
	    return getDimensionKey(dimensionName) >= 0;
    }
    
    
    

	public Record[] getDimensionTable()
	{
	    
        return dimensionTable;
    }


    //
    // Get all the available named comment sets for this collection.
    // Named comment set names are read from the Contexts table,
    // ordered by name.
    //
    public String [] getNamedCommentSets() throws CommentsException
    {
        Connection connection = database.getJDBCConnection();
        // The collection id is concatenated into the query. Names come back sorted by ContextName.
        String query = new StringBuffer()
        	.append("select ContextName from Contexts where CollectionKey=")
            .append(collectionId)
            .append(" order by ContextName")
            .toString();
        Statement getNamedCommentNames = null;
        
        try {
            getNamedCommentNames = connection.createStatement();
            ResultSet results = getNamedCommentNames.executeQuery(query);
            ArrayList commentSetArray = new ArrayList();
            
            while (results.next()) {
                commentSetArray.add(results.getString(1));
            }
            
            String[] commentSetList = new String[commentSetArray.size()];
            commentSetArray.toArray(commentSetList);
            return commentSetList;
            
        } catch (SQLException sqlEx) {
            throw new CommentsException(-11011, null, sqlEx);
        } finally {
            closeStatement(getNamedCommentNames);
            database.releaseJDBCConnection(connection);
        }
    }
    

    /**
     * Performs cleanup by deleting unreferenced comment addresses. For a collection
     * without dimensions, unreferenced named addresses are deleted; otherwise unreferenced
     * cell addresses and then unreferenced members are deleted.
     * 
     * @return an int array with the first element having the number of addresses deleted, and the 
     * second element having the number of members deleted (always 0 for a collection without dimensions) 
     * @throws CommentsException if unable to access the database
	 * @com.zalnenex.publicapi
     * 
     */
    public int [] performCleanUp() throws CommentsException
    {   
        Connection connection = database.getJDBCConnection();
		 
        int [] addressesDeleted = new int[2];
            
		// With no dimensions only named addresses exist, so one statement suffices and the second
		// count stays 0.
		if (dimensionTable.length == 0) {
			// toss unreferenced named sets
			String cleanupNamedAddressesDML = database.getDML(SQL_CLEANUP_NAMED_ADDRESSES);
			final String cleanupNamedAddresses = MessageFormat.format(cleanupNamedAddressesDML,
					new Object[] {new Integer(collectionId)});
				
			runTransaction(new TransactionRunner(connection) {
				void runStatements() throws SQLException {
					Statement statement = connection.createStatement();
					addressesDeleted[0] = statement.executeUpdate(cleanupNamedAddresses);
					// no member addresses to toss
					addressesDeleted[1] = 0; 
				}
			}, connection, true);
		} else {
			// toss unreferenced cell addresses
			Object [] cleanupCellAddressesDMLArgs = {getAddressTableName()};
			String cleanupCellAddressesDML = database.getDML(SQL_CLEANUP_CELL_ADDRESSES);
			final String cleanupCellAddresses = MessageFormat.format(cleanupCellAddressesDML,
					cleanupCellAddressesDMLArgs);
			// toss unreferenced member addresses 
			final String cleanupMemberAddresses = buildCleanupMembersStatement();
			// Cell addresses are deleted and committed before members, so members are freed only
			// once the addresses that used them are gone. The connection is released by the
			// second run, or after a failed first run.
			try {
			runTransaction(new TransactionRunner(connection) {
				void runStatements() throws SQLException {
				Statement statement = connection.createStatement();
					addressesDeleted[0] = statement.executeUpdate(cleanupCellAddresses);
				}
			}, connection, false);
			} catch (CommentsException e) {
				database.releaseJDBCConnection(connection);
				throw e;
			}
			runTransaction(new TransactionRunner(connection) {
				void runStatements() throws SQLException {
					Statement statement = connection.createStatement();
					addressesDeleted[1] = statement.executeUpdate(cleanupMemberAddresses);
				}
			}, connection, true);
		}
        return addressesDeleted;
    }
    
    private String buildCleanupMembersStatement() {
        // Statement looks like this:
        /** delete from ABXMBRT_TEST 
        where MemberId not in 
                (
                select distinct Dim2 from ABXADDR_TEST
                union all
                select distinct Dim3 from ABXADDR_TEST
                union all 
                select distinct Dim4 from ABXADDR_TEST
                ) */

        
        StringBuffer result = new StringBuffer("delete from ");
        result.append(getMemberTableName());
        result.append(" where MemberId not in (");
        
        for (int i = 0; i < dimensionTable.length; i++) {
            
            result.append("select distinct ");
            appendDimensionColumnName(result, i);
            result.append(" from ");
            appendAddressTableName(result);
            // Branches are joined with "union all". Duplicate ids do not affect "not in".
            if (i != dimensionTable.length - 1) {
                result.append(" union all ");
            }
        }
        // With zero dimensions this would produce "not in ()". performCleanUp only calls it when
        // dimensions exist.
        result.append(')');
        return result.toString();
    }
    

	
	/**
	 * Determines if the specified field name is a protected field name.
	 * 
	 * @param fieldName field name to verify
	 * @return <code>true</code> if the specified field name is a protected field name; 
	 *   <code>false</code> otherwise
	 * @com.zalnenex.publicapi
	 */
	public static boolean isProtectedField(String fieldName) {
		// The check ignores case, so "author" is also protected. A null name throws
		// NullPointerException.
		return fieldName.equalsIgnoreCase(AUTHOR_FIELD_NAME)
			|| fieldName.equalsIgnoreCase(TIMESTAMP_FIELD_NAME)
			|| fieldName.equalsIgnoreCase(COMMENTTEXT_FIELD_NAME);
	}

	// This method takes a string, a character encoding and a maximum
	// byte length, and returns an array containing one or more strings.
	// The strings are broken on character boundaries, and the encoded
	// content of each string stays below 'maxLength' bytes, so joining
	// *all* strings returned yields the original string 'inputString'.
	//
	// Note that every element, including the last, is terminated
	// with a "|" character, which readers strip again.
	// A null input or a non-positive 'maxLength' yields an empty array.
	
	static String[] stringToStringArray(String inputString, String encoding, int maxLength) throws UnsupportedEncodingException {

		// A null text or a non-positive limit yields zero segments, so insertCommentIntoRDB then
		// stores no text rows for the comment.
		if (inputString == null || maxLength <= 0) {
			return new String[0];
		}

		// The limit is compared in encoded bytes, not characters, so a short string with
		// multi-byte characters can still be split. The comparison is strict: a 10-byte string
		// with maxLength 10 takes the splitting path.
		if (inputString.getBytes(encoding).length < maxLength) {
			// Just return input string, adding "|", since it won't overrun the maxlength
			return new String[] {new StringBuffer().append(inputString).append('|').toString()} ;
		}

		StringCharacterIterator iterator = new StringCharacterIterator(inputString);
		
		StringBuffer resultBuffer = new StringBuffer(maxLength);
		char currentChar = iterator.current();
		int byteLength = 0;
		List resultArray = new ArrayList();

		while (currentChar != CharacterIterator.DONE) {
			// Create a String with the current char and see how big it is in the encoding

			byte[] charBuffer = new String(new char[] {currentChar}).getBytes(encoding);

			// Each segment's text holds at most maxLength - 1 bytes, which leaves room for the
			// trailing "|". For example, with maxLength 4 and ASCII "abcdef" the result is "abc|",
			// "def|".
			if ((byteLength + charBuffer.length) >= maxLength) {
				// won't fit in the result buffer, so add the contents of the result buffer to the array
				// and create a new result buffer for adding the current char.
				resultBuffer.append('|');
				resultArray.add(resultBuffer.toString());

				resultBuffer = new StringBuffer(maxLength);
				byteLength = 0;
			}
			resultBuffer.append(currentChar);
			byteLength += charBuffer.length;

			currentChar = iterator.next();
		}
		
		// The last segment also gets the "|" terminator, and readers always strip one trailing
		// character per segment.
		resultBuffer.append('|');
		resultArray.add(resultBuffer.toString());

		String[] stringResultArray = new String[resultArray.size()];
		stringResultArray = (String[]) resultArray.toArray(stringResultArray);

		return stringResultArray;
	}

	// Returns the encoding to use to store comment text in the database.
	// The encoding returned will be "UTF-8", unless overridden by a property
	// setting in the Server properties file.
	
	
	private String getEncoding() {
		// A missing property falls back to UTF-8, and stored text must be read back with the same
		// setting.
		Server server = Server.getServer();
		return server.getProperty(ENCODING_PROPERTY, DEFAULT_ENCODING);
		
	}
	
	//
	// This type defines the information about a dimension or named comment set in
	// a table.  It encapsulates a dimension or named comment set key and a 
	// dimension or named comment set name
	//
	public static class Record {
		
		private int recordKey; 
		private String recordName;
		
		Record(int key, String name)
		{
			recordKey = key;
			recordName = name;
		}
		
		int getRecordKey() { return recordKey; }
		
		String getRecordName() { return recordName; }
	}	
	
	///////////////////////////////////////////////////////////////////////////
	//
	// Inner class to handle common transaction processing needs.
	//
	//
	
	abstract static class TransactionRunner
	{
	    // retried if transient
		private static final int MAX_RETRIES = 10;
		
		Connection connection;
	
		TransactionRunner(Connection connection) {
				this.connection = connection;
		}
			
		// Code to set up appropriate isolation level, etc.
		private void beginTransaction(Connection connection) throws SQLException
		{
			connection.setAutoCommit(false);
			// SERIALIZABLE isolation keeps the read-then-update key counter in getNextTableKey
			// from handing the same key to two concurrent transactions, at the cost of the
			// serialization failures retried below.
			connection.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
		}
	
		abstract void runStatements() throws SQLException, CommentsException;
		
		void runTransaction() throws SQLException, CommentsException
		{
            SQLException transientException = null;     
			int attemptCount = 0;
	
			// Up to MAX_RETRIES (10) attempts in total; if every attempt fails with a transient
			// state, the last such exception is thrown.
			while (attemptCount < MAX_RETRIES) {
				beginTransaction(connection);
				try {
					runStatements();
					connection.commit();
					return;
				} catch (CommentsException ex) {
                    // A CommentsException thrown from runStatements rolls back all work done so
                    // far in this attempt and is never retried.
                    connection.rollback(); 
                    
                    // rethrow all CommentsExceptions
					throw ex;	
				} catch (SQLException sqlEx) {
                    
                    String sqlState = sqlEx.getSQLState();
					connection.rollback();	
                    
                    // SQLState 40001 (serialization failure) and 72000 are the only states treated
                    // as transient; the whole runStatements body is rerun from scratch after
                    // rollback, so it must be safe to repeat. Any other SQLException is rethrown
                    // at once.
                    if ("72000".equals(sqlState) || "40001".equals(sqlState)) {        
                        transientException = sqlEx;
                        attemptCount++;
                    }
                    else {
                        // non-transient SQLExceptions are thrown back to caller
                        throw sqlEx;
                    }
				}
			}  
            
            // num retries exceeded: rethrow transient exception
            throw transientException;
		}
	}
	
}
