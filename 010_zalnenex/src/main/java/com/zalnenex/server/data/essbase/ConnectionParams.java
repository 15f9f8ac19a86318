package com.zalnenex.server.data.essbase;

import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.server.data.UserDetails;

 /**
  * Contains all parameters associated with an Essbase connection.
  */
public class ConnectionParams implements Cloneable {

	private String olapHost;
	private String application;
	private String db;
	private int maxRows;
	private int maxCols;
	/**
	 * -1 marks an unset port; only the second constructor stores a real value, and the first
	 * leaves the server and domain null.
	 */
	private int eesPortNum = -1;
	private String eesServerName = null;
	private String eesDomainName = null;
	private boolean useConnectionPool;
	private boolean useCluster;
	private IUserDetails userDetails; 
	

	/**
	 * Constructor
	 * @param olapHost
	 * @param application
	 * @param db
	 * @param userID
	 * @param password
	 * @param credential
	 * @param maxRows
	 * @param maxCols
	 */
	public ConnectionParams( 
		String olapHost,
		String application, 
		String db, 
		String userID, 
		String password,
		String credential, 
		int maxRows, 
		int maxCols ) 
	{
		this.olapHost = olapHost;
		this.application = application;
		this.db = db;
		// The credentials are wrapped in a new UserDetails, so this object never shares user
		// details with the caller in this path.
		this.userDetails = new UserDetails( userID, password, credential );
		this.maxRows = maxRows;
		this.maxCols = maxCols;
	}

	/**
	 * Constructor
	 * 
	 * @param eesServerName
	 * @param eesPortNum
	 * @param eesDomainName
	 * @param olapHost
	 * @param application
	 * @param db
	 * @param userDetails
	 * @param maxRows
	 * @param maxCols
	 * @param useCluster
	 * @param useConnectionPool
	 */
	public ConnectionParams( 
		String eesServerName,
		int eesPortNum,
		String eesDomainName,
		String olapHost,
		String application, 
		String db, 
		IUserDetails userDetails, 
		int maxRows, 
		int maxCols,
		boolean useCluster,
		boolean useConnectionPool) {

		// useCluster and useConnectionPool are stored as passed, and clone() carries them forward.
		this.eesServerName = eesServerName;
		this.eesPortNum = eesPortNum;
		this.eesDomainName = eesDomainName;
		this.olapHost = olapHost;
		this.application = application;
		this.userDetails = userDetails;
		this.db = db;
		this.maxRows = maxRows;
		this.maxCols = maxCols;
		this.useCluster = useCluster;
		this.useConnectionPool = useConnectionPool;
		
	}	
	
	/**
	 * Method clone
	 * 
	 * @return
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		  // The copy goes through the constructor and shares the same IUserDetails reference.
		  // Later setMaxRows or setMaxColumns calls on one copy do not touch the other.
		  return new ConnectionParams(
					eesServerName,
					eesPortNum,
					eesDomainName,
					olapHost,
					application, 
					db, 
					userDetails, 
					maxRows, 
					maxCols,
					useCluster,
					useConnectionPool );		  
	}
	
	
	/**
	 * Method getOlapHost
	 * 
	 * @return
	 */
	public String getOlapHost() {
		return olapHost;
	}

	
	/**
	 * Method getApplication
	 * 
	 * @return
	 */
	public String getApplication() {
		return application;
	}
	
	
	/**
	 * Method getDB
	 * 
	 * @return
	 */
	public String getDB() {
		return db;
	}
	
	
	/**
	 * Method getUser
	 * 
	 * @return
	 */
	public String getUser() {
		if (userDetails == null)
			return null;
		else
			return userDetails.getUserID();
	}
	
	
	/**
	 * Method getPassword
	 * 
	 * @return
	 */
	public String getPassword() {
		if (userDetails == null)
			return null;
		else
			return userDetails.getPassword();
	}
    
	
    /**
     * Method getCredential
     * 
     * @return
     */
    public String getCredential() {
    	// Unlike getUser and getPassword, which return null, this never returns null: a missing
    	// user, a null credential or a non-String credential all give "".
    	if (userDetails == null)
    		return "";
    	else {
    		Object credential = userDetails.getCredential();
    		if (credential == null)
    			return "";
    		else if (credential instanceof String)
    			return (String)credential;
    		else
    			return ""; 	
    	}
    }	
	
	/**
	 * Method getMaxRows
	 * 
	 * @return
	 */
	public int getMaxRows() {
		return maxRows;
	}
	
	
	/**
	 * Method getMaxColumns
	 * 
	 * @return
	 */
	public int getMaxColumns() {
		return maxCols;
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	public void setMaxColumns(int maxCols) {
		this.maxCols = maxCols;
	}
	/**
	 * Method getEESPortNum
	 * 
	 * @return
	 */
	public int getEESPortNum() {
		return eesPortNum;
	}
	
	
	/**
	 * Method getEESServerName
	 * 
	 * @return
	 */
	public String getEESServerName() {
		return eesServerName;
	}	
	
	
	/**
	 * Method getEESDomainName
	 * 
	 * @return
	 */
	public String getEESDomainName() {
		return eesDomainName;
	}	
	
	public IUserDetails getUserDetails() {
		return userDetails;
	}
	
	/**
	 * Method toString
	 * 
	 * @return
	 */
	public String toString() {
		// The password is masked, showing only whether it is null. userDetails is not null-checked
		// here, unlike the getters.
		return "[" + olapHost + "," + application + "," + db + "," + userDetails.getUserID() + "," + (userDetails.getPassword() == null ? "<null>" : "******") +
		         "," + maxRows + "," + maxCols + "]";
	}

	/**
	 * @return Returns the useConnectionPool.
	 */
	public boolean getUseConnectionPool() {
		return useConnectionPool;
	}

	/**
	 * @return Returns the useCluster.
	 */
	public boolean getUseCluster() {
		return useCluster;
	}
}
