package com.zalnenex.server.repository;

import com.zalnenex.blox.RepositoryBlox;
import com.zalnenex.internal.repository.peer.BloxRenameRequest;
import com.zalnenex.server.Server;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.util.HashRef;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.ServerRuntimeException;
import com.zalnenex.xsl.Transformer;
import com.zalnenex.util.ByteArrayRef;
import com.zalnenex.util.TextArrayRef;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.NamingException;

import org.w3c.dom.Document;

/**
 * Request that writes an item to the repository through JNDI.
 * Documents are converted to an XML string and written as text, strings
 * are written as text, byte arrays and serialized queries are written as
 * byte references, and property maps are written either directly or as a
 * HashRef. Without an item object a folder request creates a subcontext.
 */
public class WriteJNDIRequest extends RepRequest 
{
    private static final String requestType = "WriteJNDIRequest";
    /**
     * Shared across instances and counted without synchronization.
     */
    protected static int requestCounter = 0;
    
	protected Object itemObject;
	/**
	 * When set, a property map on the service provider is only rewritten if the stored map says it
	 * needs to be.
	 */
	protected boolean safeWrite = false;

    // Constructor used when writing a string to the repository
   protected WriteJNDIRequest(String bindName, String cubeName)
    {
        // The type codes follow the SearchJNDIRequest checks: 3 and 4 for text and byte
        // references, 1 for property maps and 2 for folders.
        super(bindName, 3);
		itemObject = cubeName;
    }

    // Constructor used when writing an IQuery to the repository
   protected WriteJNDIRequest(String bindName, IQuery data)
    {
        super(bindName, 4);
		itemObject = data;
    }

    // Constructor used when writing a PropertyMap to the repository
    protected WriteJNDIRequest(String bindName, PropertyMap propertyMap)
    {
        // A PropertyMap still gets type 4; the write path chooses by the class of the object, not
        // by this code.
        super(bindName, 4);
		itemObject = propertyMap;
    }

	// Constructor used when writing an XML doc to the repository
    protected WriteJNDIRequest(String bindName, Document doc)
    {
            super(bindName, 3);
            itemObject = doc;
    }

    // Constructor taking a binary request of RepositoryBlox
    protected WriteJNDIRequest(RepositoryBlox.BinaryJNDIRequest r, byte[] data)
    {
        super(r.getBinding(), 4);
		itemObject = data;
    }

    // Constructor taking a binary request of BloxRenameRequest
    protected WriteJNDIRequest(BloxRenameRequest.BinaryJNDIRequest r, byte[] data)
    {
        super(r.getBinding(), 4);
		itemObject = data;
    }

	// Constructor taking an explicit item type
	public WriteJNDIRequest(String bindName, int itemType, Object itemObject)
	{
		super(bindName, itemType);
		this.itemObject = itemObject;
	}

    // Constructor used when writing data to the repository
    protected WriteJNDIRequest(String name, byte[] buffer)
    {
        super(name, 4);
        itemObject = buffer;
    }

    // sets the safe writes flag
    public void setSafeWrite(boolean value){
		this.safeWrite = value;
	}

    protected void process() throws RepositoryException
    {
    	try
    	{
			// processWrite supplies the parent context and the last name component, so binding is
			// done relative to the parent.
			ContextEdit ce = processWrite(requestType);
			CompositeName bindName = ce.getLastComponent();
			Context context = ce.getContext();

			// The order matters only for the type checks; itemType is consulted just for folders,
			// when none of the object types match.
			if(itemObject instanceof Document) 
		    	processXmlDocument(Server.getServer().getServerCharacterEncoding(), context, bindName);
			    	
            else if(itemObject instanceof byte[]) 
            	processBytes(context,bindName); 
            	
            else if(itemObject instanceof String)
            	processText(context, bindName);
            	
            else if(itemObject instanceof IQuery)
                processSerializedQuery(context, bindName);

            else if(itemObject instanceof PropertyMap)
                processPropertyMap(context, bindName);

            else if(itemType == 2)
                context.createSubcontext(bindName);
                
            else
                throw new RepositoryException(-304);

            requestCounter++;
		}
		catch(NamingException ne) 
		{
			throw formExceptionFromNamingException(requestType, ne);
		}
    }

    private void processPropertyMap(Context context, CompositeName bindName) throws NamingException
    {
        // Only the service provider stores PropertyMap objects directly; other providers get a
        // HashRef built from a Hashtable.
        if(RepositoryManager.isABXServiceProvider())
        {
            if(safeWrite)
            {
                // Any read failure is treated as no existing map, which leads to an unconditional
                // rebind.
                PropertyMap writeMap = getExistingMap();

                if(writeMap != null)
                {
                    // only write when the existing map reports that the new one needs writing
                    if(writeMap.needToWritePropertyMap((PropertyMap)itemObject))
                        writeSafeFile(context, bindName, (PropertyMap)itemObject);
                }
                else
                    context.rebind(bindName, itemObject);
            }
            else
                context.rebind(bindName, itemObject);

        } // end if the service provider is abx service provider
        else
        {
		    Hashtable hash = ((PropertyMap)itemObject).writeToHashtable();
		    context.rebind(bindName, new HashRef(hash));  		
    	}            	
    }

	// Need to see if the current PropertyMap exists.
	protected PropertyMap getExistingMap()
	{
		// Reads from container, not from the bind name that is being written.
		ReadPropertyMapJNDIRequest readRequest = new ReadPropertyMapJNDIRequest(container);
		PropertyMap writeMap = null;
		try
		{
			writeMap = (PropertyMap)readRequest.dispatchRequest();
		}
		catch(RepositoryException re)
		{
			writeMap = null;
		}		

		return writeMap;
	}

    private void processSerializedQuery(Context context, CompositeName bindName) throws NamingException 
    {
        IQuery query = (IQuery)itemObject;
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // The query must be Serializable, otherwise the IOException is rethrown unchecked as a
            // ServerRuntimeException.
            oos.writeObject(query);
        }
        catch (IOException ie) 
        {
        	ServerRuntimeException sre = new ServerRuntimeException(ie);
            throw sre;
        }

        byte[] serializedQuery = baos.toByteArray();
        
        context.rebind(bindName, new ByteArrayRef(serializedQuery));
    }

	private void processText(Context context, CompositeName bindName) throws NamingException 
	{
		String stringToWrite = (String)itemObject;
	    
	   	context.rebind(bindName, new TextArrayRef(stringToWrite)); 
	}

	private void processBytes(Context context, CompositeName bindName) throws NamingException 
	{
	    byte[] bytes = (byte[])itemObject;
	    
	   	context.rebind(bindName, new ByteArrayRef(bytes)); 
	}

    private void processXmlDocument(String charset, Context context, CompositeName bindName) throws NamingException 
    {
        Object event = null;
        
        // The server character encoding is passed on so the XML text carries the same charset the
        // server uses.
        String xmlString = Transformer.toString((Document)itemObject, true, charset);
        context.rebind(bindName, new TextArrayRef(xmlString));
    }       	
	
	// binds the given map under the name
	private void writeSafeFile(Context context, CompositeName name,
							   PropertyMap writeMap) throws NamingException
	{
		context.rebind(name, writeMap);
	}

	protected short selectProcessType() throws RepositoryException 
	{
		// write requests always use the default processing
        return 0;
    }
     
    protected void processDatabaseOptimized() throws RepositoryException
    {
        // Write requests have no optimized database path, and selectProcessType always returns 0.
        throw new RepositoryException(-966, new String[] {"Write"});
	}

    Object getWriteObject()
    {
        return itemObject;
    }
        
    public static int getStatRequestCount()
    {
        return requestCounter;
    }
   
}
