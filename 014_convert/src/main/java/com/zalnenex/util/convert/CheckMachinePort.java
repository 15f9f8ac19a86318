/*
 * Finds the TelnetConsolePort of a server instance and tests whether anything accepts connections
 * on it. The first two constructors add a trailing separator to the file root and then read the
 * port from the instance's Server.properties, falling back to server.copy. The constructor without
 * an instance first picks the instance itself. The host-and-port constructor skips all file
 * reading. isServerRunning opens and immediately closes a socket to host:port.
 */
package com.zalnenex.util.convert;

import com.zalnenex.util.PropertyMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

public class CheckMachinePort
{
	private int port = 0;
	private String host = null;
	private String fileRoot = null;
	private String instance = null;
	private String propertyDir = null;

	protected CheckMachinePort(String host, String fileRoot, String instance)
	throws Exception
	{
		this.host = host;
		if( fileRoot.endsWith(File.separator) )
			this.fileRoot = fileRoot;
		else
		{
			StringBuffer buf = new StringBuffer(fileRoot);
			buf.append(File.separator);
			this.fileRoot = buf.toString();    		
		}    	
		this.instance = instance;
		getPort();
	}

	protected CheckMachinePort(String host, String fileRoot)
	throws Exception
	{   	
		this.host = host;
		if(fileRoot.endsWith(File.separator))
			this.fileRoot = fileRoot;
		else
		{
			StringBuffer buf = new StringBuffer(fileRoot);
			buf.append(File.separator);
			this.fileRoot = buf.toString();       		
		}

		getInstance();
		getPort();
	}

	protected CheckMachinePort(String host, int port) throws Exception
	{
		this.host = host;
		this.port = port;
	}

	/**
	 * Takes the first subdirectory in listing order that holds Server.properties as the instance.
	 * fileRoot must already end in a separator, because names are appended to it directly. It
	 * throws if no subdirectory matches.
	 */
	private void getInstance() throws Exception
	{    	
		// the defined instace must contain the file 'Server.properties'
		boolean verified = false;
		File directory = new File(fileRoot);
		Vector subDirs = new Vector(3);
		String[] list = directory.list();
		int len = list.length;
		for(int i = 0; i < len; ++i)
		{
			StringBuffer filename = new StringBuffer(fileRoot);
			filename.append(list[i]);
			File file = new File(filename.toString());
			if( file.exists() && file.isDirectory() )
				subDirs.addElement(list[i]);
		}

		for(Enumeration e = subDirs.elements(); e.hasMoreElements();)
		{
			String name = (String)e.nextElement();
			StringBuffer buf = new StringBuffer(fileRoot);
			buf.append(name);
			buf.append(File.separator);
			buf.append("Server.properties");

			File fileToCheck = new File(buf.toString());
			if(fileToCheck.exists())
			{
				verified = true;
				instance = name;
				break;
			}
		}

		if(!verified)
			throw new Exception("Could not find a directory containing file Server.properties");  	 
	}

	private void getPort()
	throws Exception
	{   	
		// ensure that the file root ends with a separator
		if(!fileRoot.endsWith(File.separator))
		{
			StringBuffer tempBuffer = new StringBuffer();
			tempBuffer.append(fileRoot);
			tempBuffer.append(File.separator);
			fileRoot = tempBuffer.toString();
		}
		// For example, root "/srv/abx/" and instance "main" give
		// "/srv/abx/main/Server.properties".
		StringBuffer buffer = new StringBuffer(fileRoot);
		buffer.append(instance);
		String propDir = buffer.toString();
		this.propertyDir = propDir;
		StringBuffer fileBuf = new StringBuffer(propertyDir);
		fileBuf.append(File.separator);
		fileBuf.append("Server.properties");
		String file = fileBuf.toString();

		int port = -1;
		try
		{
			port = getPortFromPropertyFile(file);
		}
		catch(Exception oe)
		{
			// if not found in the 'Server.properties', search in the 'server.copy'
			fileBuf.delete(0, fileBuf.length());
			fileBuf.append(propertyDir);
			fileBuf.append(File.separator);
			fileBuf.append("server.copy");
			file = fileBuf.toString();
			try
			{
				port = getPortFromPropertyFile(file);
			}
			catch(Exception oe2)
			{
				// throw exception here; do not proceed
				throw new Exception("Could not find TelnetConsolePort number");
			}    		
		}
		this.port = port;
	}

	private void getPropertyMap(File propertyFile, PropertyMap propertyMap) throws FileNotFoundException,IOException
	{
		FileInputStream instream = new FileInputStream(propertyFile);	
		propertyMap.readFromStream(instream);
		instream.close();
	}    

	private int getPortFromPropertyFile(String propertyFileName) throws Exception
	{
		File file = new File(propertyFileName);
		PropertyMap props = new PropertyMap();
		// make sure that this property file exists
		if(!file.exists())
			throw new Exception( "Cannot find file: " + propertyFileName);    		

		getPropertyMap(file, props);
		String portString = props.get("TelnetConsolePort");
		if(portString == null)    			
			throw new Exception("TelnetConsolePort not found in Property file");    		    		

		// A value that is not a number throws NumberFormatException here, which getPort treats the
		// same as a missing key.
		int port = (new Integer(portString)).intValue();
		return(port);
	}

	protected int getPortNumber()
	{
		return(this.port);
	}

	protected boolean isServerRunning()
	{
		Socket socket = null;
		try
		{    		
			// A connect that succeeds shows only that some process listens on this port. Any
			// exception, including an unknown host or a refused connection, makes the method
			// return false.
			socket = new Socket(this.host, this.port);
			try		
			{
				socket.close();
			}
			catch(Exception ee) {}
		}
		catch(Exception e)
		{
			return(false);
		}
		// a connection could be made, so the server is running
		return(true);
	}
}
