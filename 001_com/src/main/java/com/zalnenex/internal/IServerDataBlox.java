/*
 * Declares the server-side operations of a data object: binding to a DataPeer, reading and writing
 * named properties, updating, fetching the result as an AASCubeXMLDocument, writing values back,
 * working with dimension roots, checking members and disconnecting. Every method except writeback
 * and the two memberExists overloads declares CouldNotBindToPeerException.
 */
package com.zalnenex.internal;

import com.zalnenex.blox.xml.AASCubeXMLDocument;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.server.xml.XmlDOMBuildingException;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CantLockDataBaseException;
import com.zalnenex.util.CouldNotBindToPeerException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;

public interface IServerDataBlox {
	public DataPeer getDataPeer() throws CouldNotBindToPeerException;
	
	public void setProperty(String name, String val)
		throws CouldNotBindToPeerException, InvalidPropertyException, Exception;
	public String getProperty(String name)
		throws CouldNotBindToPeerException, InvalidPropertyException, Exception;
	public void update()
		throws CouldNotBindToPeerException, Exception;
	/**
	 * Building the returned XML document can fail with XmlDOMBuildingException, which is separate
	 * from a peer binding failure.
	 */
	public AASCubeXMLDocument getResultSet()
		throws CouldNotBindToPeerException, XmlDOMBuildingException;
	public void writeback(String dimension, String member, String value)
		throws DataException, NotAuthorizedException, CantLockDataBaseException,
				BadConnectionException, Exception;
	/**
	 * Returns the root names as a single String, not an array.
	 */
	public String getDimensionRootNames(String dimension)
		throws CouldNotBindToPeerException, InvalidPropertyException, BadConnectionException,
				CouldNotCreateException, NotFoundException;
	public void setDimensionRoot(String dimension, String root)
		throws CouldNotBindToPeerException, Exception;
	public boolean memberExists(String member)
		throws NotAvailableException, NotAuthorizedException, NotFoundException, BadConnectionException,
		 		DataException, Exception;
	/**
	 * Overload of memberExists with a useRootVal flag; both overloads declare the same exceptions.
	 */
	public boolean memberExists(String member, boolean useRootVal)
		throws NotAvailableException, NotAuthorizedException, NotFoundException, BadConnectionException,
				DataException, Exception;
	/**
	 * The caller passes the flush flag on each disconnect; the signature declares only
	 * CouldNotBindToPeerException.
	 */
	public void disconnect(boolean flush)
		throws CouldNotBindToPeerException;
}
