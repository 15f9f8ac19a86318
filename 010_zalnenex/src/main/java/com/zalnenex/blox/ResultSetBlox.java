package com.zalnenex.blox;

import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;

import java.io.Writer;
import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.util.HashMap;

/**
 *  
 * The ResultSetBlox provides a way to indirectly pass a java.sql.ResultSet to a <b>PresentBlox</b> or <b>DataBlox</b>. 
 * A result set is set directly on a DataBlox by using the DataBlox API as described in <b>DataBlox</b>.
 * <pre>
 * <b>ResultSetBlox</b>                      <b>Passed to</b>          <b>Description</b>
 *     ResultSet		e.g., DataBlox	  Set a java.sql.ResultSet directly on a DataBlox.
 *                       or PresentBlox
 *                       
 *     ResultSetHandler         DataBlox         Set a custom object that gets a java.sql.ResultSet directly on a DataBlox.
 *   
 * </pre> 
 * 
 * <p>The work object interacts with the ResultSetBlox in the following ways:</p>
 * 
 * <ul>
 * <li>Work Object to a request scope or session scope ResultSetBlox:<br>
 * Calling <code>loadResultSet(ResultSet)</code> is the same as passing a <code>ResultSet</code> 
 * to the current <code>DataBlox</code>. The <code>connect()</code>method of the 
 * current DataBlox is not required.</li>
 * 
 * <li>Work Object to an application scope ResultSetBlox:<br>
 * No effect.</li>
 * </ul>
 */


public class ResultSetBlox extends AbstractBlox {

	/** 
	 * The ResultSetHandler specified via setResultSetHandler()
	 */
	private IResultSetHandler resultSetHandler = null;

	/** 
	 * The DataBlox this ResultSetBlox feeds, held weakly.
	 */
	private java.lang.ref.WeakReference dbRef;
	/**
	 * Kept alongside the weak reference so that an error message can still name the DataBlox after
	 * it has been collected.
	 */
	private String dbName;


	public ResultSetBlox () {
		super ();
	}


	//
	// Methods related to the ResultSetHandler case.
	//

	/**
	 * Passes a custom object that gets a <code>java.sql.ResultSet</code> to the DataBlox.
	 * @param resultSetHandler Custom object that gets a <code>java.sql.ResultSet</code>
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setResultSetHandler(IResultSetHandler resultSetHandler) throws ServerBloxException  {

		// The handler is stored even when no DataBlox is attached; setDataBlox applies it later.
		this.resultSetHandler = resultSetHandler;

		if (dbRef != null) {
			// The weak reference may have been cleared, in which case nothing is pushed and no
			// error is raised.
			DataBlox db = (DataBlox) dbRef.get();
			if (db != null) {
	  			db.setQueryPassthrough(resultSetHandler);
	  			// The data source is set only after the passthrough handler, so the forced connect
	  			// that follows uses the new handler.
	  			db.setDataSourceName("canned");
	  			db.connect(true); // true means force a connect
			}
		}

	}	  


	/**
	 * Returns the custom object that gets a <code>java.sql.ResultSet</code>.
	 * @return IResultSetHandler
	 */
	public IResultSetHandler getResultSetHandler() {
		return this.resultSetHandler;
	}


	//
	// These methods are for the ResultSet case
	//

	/**
	 * Sets the DataBlox this ResultSetBlox passes its result set handler to.
	 * Passing <code>null</code> detaches the current DataBlox.
	 * @param db The DataBlox, or <code>null</code>.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setDataBlox(DataBlox db) throws ServerBloxException {

		if (db != null) {

			// Held weakly so that this blox does not keep the DataBlox alive.
			dbRef = new java.lang.ref.WeakReference(db);

			dbName = db.getBloxName();
			// A handler that was set earlier is applied immediately to the newly attached
			// DataBlox.
			if (resultSetHandler != null) {
	  			db.setQueryPassthrough(resultSetHandler);
	  			db.setDataSourceName("canned");
	  			db.connect(true); // true means force a connect
			}

		}
		else {
			if (dbRef != null) {
				DataBlox previous = (DataBlox) dbRef.get();
				if (previous != null) {
		  			// Clears the handler only on a DataBlox that is still reachable; its data
		  			// source name is left unchanged.
		  			previous.setQueryPassthrough((IResultSetHandler) null);
				}
			}
			dbRef = null;
			dbName = null;

		}


	}

	/**
	 * Gets the DataBlox passed to the current request scope ResultSetBlox.
	 * @return DataBlox
	 */
	public DataBlox getDataBlox() {
		if (dbRef == null) 
			return null;
		// May return null if the DataBlox has already been collected.
		return (DataBlox) dbRef.get();
	}

	/**
	 * Detaches the current DataBlox.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void detachDataBlox() throws ServerBloxException {
		setDataBlox(null);
	}

	/**
	 * Passes a <code>java.sql.ResultSet</code> to the DataBlox. Wrapper over DataBlox.loadRDBResultSet.
	 * @param rs A <code>java.sql.ResultSet</code>
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 * @exception DataException Thrown when there is a problem retrieving data from a source.
	*/
	public void loadResultSet(ResultSet rs) throws ServerBloxException, DataException  {
		if (rs == null) {
			// A null result set is rejected before any DataBlox lookup takes place.
			throw new IllegalArgumentException();
		}

		resolveDBRef();
		// resolveDB calls resolveDBRef again, so the preceding call only makes sure a missing
		// reference fails before any other work is done.
		resolveDB().loadRDBResultSet(rs);
	}


	/**
	 * Returns the DataBlox reference passed to this ResultSetBlox.
	 * @return DataBlox reference
	 * @exception InvalidBloxStateException Thrown when no DataBlox is found.
	 */
	private DataBlox resolveDB() {
		resolveDBRef();
		DataBlox db = (DataBlox) dbRef.get();
		// The reference was set but its DataBlox has been collected; the error is logged with the
		// remembered name and then thrown.
		if (db == null) {
			Object[] args = {dbName};
			new Message(Message.ERROR, "ResultSetBlox", -7300, args).send();
			throw new InvalidBloxStateException(-7300, args);
		}
		return db;
	}

	/**
	 * Returns the weak reference to the DataBlox.
	 * @return WeakReference
	 * @exception InvalidBloxStateException Thrown when no reference to a DataBlox is set.
	 */
	private java.lang.ref.WeakReference resolveDBRef() {
		// Raised when no DataBlox was ever attached, or after it was detached.
		if (dbRef == null) {
			Object[] args = new Object[0];
			new Message(Message.ERROR, "ResultSetBlox", -7301, args).send();
			throw new InvalidBloxStateException(-7301, args);
		}
		return dbRef;
	}



	/**
	 * Initialize a Result Set Object so users can specify a Result Set Blox in the jsp.
	 * @param bloxContext the Blox context
	 * @param blxName the Blox name
	 * @return boolean
	 * @exception InvalidParameterException Thrown when there is a parameter passed the contradicts the other parameters.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */	
    public boolean init(BloxContext bloxContext, String blxName) throws InvalidParameterException, ServerBloxException {
        return initWithoutPeer(bloxContext, blxName);
    }
    
	/**
	 * Returns the validation class name.
	 * @return class name.
	 */
	protected String getBloxClassName() {
		// Uses the runtime class, so a subclass reports its own name.
		return this.getClass().getName();
	}

	protected HashMap getBloxProperties() {
		// A new empty map on every call, so this blox exposes no properties.
		return new HashMap();
	}

	/**
	 * Properties are not supported; always throws.
	 * @param name Name of the property.
	 * @return never returns normally.
	 * @exception InvalidBloxPropertyNameException Declared for the overridden method.
	 * @exception ServerBloxException Always thrown as an InvalidBloxPropertyValueException.
	 */
	public String getProperty(String name) throws InvalidBloxPropertyNameException, ServerBloxException {
		// Always throws, whatever name is passed.
		throw new InvalidBloxPropertyValueException(-142);
	}
	/**
	 * Properties are not supported; always throws.
	 *
	 * @param name Name of property to be set.
	 * @param value Value to set property to.
	 * @exception InvalidBloxPropertyNameException Declared for the overridden method.
	 * @exception InvalidBloxPropertyValueException Always thrown.
	 * @exception ServerBloxException Thrown when there is a system error in the operation.
	 */
	public void setProperty(String name,String value) throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException {
		// Always throws; nothing is stored.
		throw new InvalidBloxPropertyValueException(-142);
	}
  
	// This Blox renders nothing.
	protected void renderInternal(BloxRequest request, Writer out, String renderId, String renderType, String passthru) 
   		throws ServerBloxMissingResourceException, ServerBloxRenderException, InvalidParameterException, ServerBloxException, DataBloxCannotConnectException {
	}

	/**
	 * Returns false always.
	 * @return boolean - Returns visible status.
	 */
	public boolean isVisible() {
		return false;
	}



}
