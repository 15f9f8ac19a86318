/*
 * Stores one object in the repository's naming context, choosing how to wrap it by the object's
 * runtime type. process asks the inherited processWrite for the target context and the last
 * component of the name, then picks one branch: a DOM Document is turned into text with the
 * server's character encoding, Strings and byte arrays are wrapped in text and byte references, an
 * IQuery is Java-serialized into a byte reference, and a PropertyMap is bound either directly or
 * as a HashRef. Constructors set the item type: 3 for text and XML documents, 4 for queries,
 * property maps and binary data.
 */
package com.zalnenex.server.repository;

import com.zalnenex.blox.RepositoryBlox;
import com.zalnenex.internal.repository.peer.BloxRenameRequest;
import com.zalnenex.server.Server;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.util.ByteArrayRef;
import com.zalnenex.util.HashRef;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.ServerRuntimeException;
import com.zalnenex.util.TextArrayRef;
import com.zalnenex.xsl.Transformer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.NamingException;

import org.w3c.dom.Document;

public class WriteJNDIRequest extends RepRequest {
	private static final String requestType = "WriteJNDIRequest";

	/**
	 * Static, so it is shared by every instance; it goes up by one for each process call that
	 * finishes its write without an exception, and getStatRequestCount returns it.
	 */
	protected static int requestCounter = 0;

	protected Object itemObject = null;

	/**
	 * Only consulted for PropertyMap contents under the file-based provider; when true, an
	 * unchanged map is not rewritten.
	 */
	protected boolean safeWrite = false;

	protected WriteJNDIRequest(String parentContainer, String document) {
		super(parentContainer, 3);
		this.itemObject = document;
	}

	protected WriteJNDIRequest(String parentContainer, IQuery query) {
		super(parentContainer, 4);
		this.itemObject = query;
	}

	protected WriteJNDIRequest(String parentContainer, PropertyMap properties) {
		super(parentContainer, 4);
		this.itemObject = properties;
	}

	protected WriteJNDIRequest(String parentContainer, org.w3c.dom.Document xmlDocument) {
		super(parentContainer, 3);
		this.itemObject = xmlDocument;
	}

	protected WriteJNDIRequest(RepositoryBlox.BinaryJNDIRequest binReq, byte[] data) {
		super(binReq.getBinding(), 4);
		this.itemObject = data;
	}

	protected WriteJNDIRequest(BloxRenameRequest.BinaryJNDIRequest binReq, byte[] data) {
		super(binReq.getBinding(), 4);
		this.itemObject = data;
	}

	public WriteJNDIRequest(String fullName, int itemType, Object contents) {
		super(fullName, itemType);
		this.itemObject = contents;
	}

	public void setSafeWrite(boolean safe) {
		this.safeWrite = safe;
	}

	protected void process() throws RepositoryException {
		try {
			RepRequest.ContextEdit editor = processWrite(requestType);
			CompositeName concreteName = editor.getLastComponent();
			Context context = editor.getContext();

			// ENTRYPOINT: Document -> byte[] conversion
			if (this.itemObject instanceof Document) {
				// Checked before String and byte[], so a Document is always stored as text rather
				// than as a byte reference.
				processXmlDocument(Server.getServer().getServerCharacterEncoding(), context, concreteName);
			}
			// ENTRYPOINT: byte[] content
			else if (this.itemObject instanceof byte[]) {
				processBytes(context, concreteName);
			}
			// ENTRYPOINT: String content
			else if (this.itemObject instanceof String) {
				processText(context, concreteName);
			}
			// ENTRYPOINT: serialized content
			else if (this.itemObject instanceof IQuery) {
				processSerializedQuery(context, concreteName);
			}
			// ENTRYPOINT: PropertyMap content
			else if (this.itemObject instanceof PropertyMap) {
				processPropertyMap(context, concreteName);
			}
			// ENTRYPOINT: context creation only
			else if (this.itemType == 2) {
				// createSubcontext will bomb if it already exists
				context.createSubcontext(concreteName);
			} else {
				// bad data, entry type unknown
				throw new RepositoryException(-304);
			}

			this.requestCounter++;

		} catch (NamingException e) {
			throw formExceptionFromNamingException(requestType, e);
		}
	}

	private void processPropertyMap(Context context, CompositeName concreteName) throws NamingException {
		// for regular file based stuff
		if (RepositoryManager.isABXServiceProvider()) {
			if (this.safeWrite) {
				// get the existing property map
				PropertyMap existingMap = getExistingMap();
				if (existingMap != null) {
					// check whether the propmap has changed in any significant
					// way
					boolean significantChange = existingMap.needToWritePropertyMap((PropertyMap) this.itemObject);
					// If the stored map exists but needToWritePropertyMap reports no significant
					// change, nothing is written and the old binding stays.
					if (significantChange)
						writeSafeFile(context, concreteName, (PropertyMap) this.itemObject);
				} else {
					// No existing map could be read, so the new one is bound unconditionally.
					context.rebind(concreteName, this.itemObject);
				}
			} else {
				context.rebind(concreteName, this.itemObject);
			}
		}
		// for database stuff
		else {
			Hashtable propertyTable = ((PropertyMap) this.itemObject).writeToHashtable();
			context.rebind(concreteName, new HashRef(propertyTable));
		}
	}

	protected PropertyMap getExistingMap() {
		// Reads the map stored under this request's own container name; any RepositoryException
		// from the read, such as a missing entry, yields null, which makes processPropertyMap fall
		// back to a plain rebind.
		ReadPropertyMapJNDIRequest readPMapReq = new ReadPropertyMapJNDIRequest(this.container);
		PropertyMap existingMap = null;
		try {
			existingMap = (PropertyMap) readPMapReq.dispatchRequest();
		} catch (RepositoryException re) {
			return null;
		}
		return existingMap;
	}

	private void processSerializedQuery(Context context, CompositeName concreteName) throws NamingException {
		IQuery query = (IQuery) this.itemObject;
		ByteArrayOutputStream memoryStream = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(memoryStream);
			oos.writeObject(query);
		} catch (IOException ioex) {
			// The NamingException signature cannot carry an IOException, so serialization failures
			// are rethrown as an unchecked ServerRuntimeException.
			throw new ServerRuntimeException(ioex);
		}
		// rebind replaces any binding already at the name, so a repeated write overwrites the
		// earlier entry instead of failing.
		context.rebind(concreteName, new ByteArrayRef(memoryStream.toByteArray()));
	}

	private void processText(Context context, CompositeName concreteName) throws NamingException {
		String text = (String) this.itemObject;
		context.rebind(concreteName, new TextArrayRef(text));
	}

	private void processBytes(Context context, CompositeName concreteName) throws NamingException {
		byte[] bytes = (byte[]) this.itemObject;
		context.rebind(concreteName, new ByteArrayRef(bytes));
	}

	private void processXmlDocument(String serverXMLEncoding, Context context, CompositeName concreteName)
		throws NamingException {
		java.io.ByteArrayOutputStream tempResultsStream = null;

		String xml = Transformer.toString((Document) this.itemObject, true, serverXMLEncoding);
		context.rebind(concreteName, new TextArrayRef(xml));
	}

	private void writeSafeFile(Context context, CompositeName concreteName, PropertyMap props) throws NamingException {
		context.rebind(concreteName, props);
	}

	// begin process type stubs

	protected short selectProcessType() throws RepositoryException {
		// Every write takes process type 0, the general path.
		return 0;
	}

	protected void processDatabaseOptimized() throws RepositoryException {
		// Writes have no database-optimized path; reaching it fails with error -966 naming the
		// Write operation.
		throw new RepositoryException(-966, new String[] {"Write"});
	}

	Object getWriteObject() {
		// Package-private accessor returning the contents exactly as they were passed to the
		// constructor, before any conversion.
		return itemObject;
	}

	public static int getStatRequestCount() {
		return requestCounter;
	}
}
