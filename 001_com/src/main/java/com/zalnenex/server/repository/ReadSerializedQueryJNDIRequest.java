/*
 * Loads a query object stored as serialized bytes. The ByteArrayRef bound at the resolved name is
 * deserialized with ObjectInputStream, and the resulting IQuery becomes the request's results.
 */
package com.zalnenex.server.repository;

import com.zalnenex.server.data.IQuery;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.ByteArrayRef;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import javax.naming.CompositeName;
import javax.naming.NamingException;

public class ReadSerializedQueryJNDIRequest extends RepRequest {
	private static final String requestType = "ReadSerializedQueryJNDIRequest";

	protected static int requestCounter = 0;

	protected ReadSerializedQueryJNDIRequest (String container) {
		super(container, 4);
	}

	protected short selectProcessType() throws RepositoryException {
		return 0;
	}

	protected void process() throws RepositoryException {

		try {
			CompositeName cn =  processRead(requestType);

			ByteArrayRef ref = (ByteArrayRef)RepositoryManager.context.lookup(cn);
			byte[] input = ref.getByteArray();
			ByteArrayInputStream bais = new ByteArrayInputStream(input);
			ObjectInputStream ois = new ObjectInputStream(bais);	
			// Any failure here, such as a stored object that is not an IQuery (ClassCastException)
			// or a class that can't be found, is wrapped in a RepositoryException by the general
			// catch below.
			IQuery objectRead = (IQuery) ois.readObject();

			results = objectRead;

			requestCounter++;
		} catch (NamingException e) {

			// NamingException is caught first, so naming errors keep their own conversion instead
			// of the generic wrap.
			throw formExceptionFromNamingException(requestType, e);

		} catch (java.lang.Exception e) {
			
			throw new RepositoryException(e);

		}

	}

	protected void processDatabaseOptimized() throws RepositoryException{
		throw new RepositoryException(-966, new String[]{"Read"});
	}

}
